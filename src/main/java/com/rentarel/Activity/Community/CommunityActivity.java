/*
 * Shows a list of community entries loaded from a remote service in one of two modes: a default or
 * keyword-search listing, or a filtered listing. init reads login and locale preferences, picks
 * the mode from the starting intent's "flag" extra and sends the first request. Swipe refresh
 * repeats that choice, and scrolling near the end appends further pages to the shared list
 * mCommunityModel. The filter row either opens CommunityFilterActivity, whose result
 * onActivityResult applies, or clears the filter and reloads the default list. filterFlag, the
 * filter fields and the page counter are shared by all these paths, and every first-page load
 * resets the counter to 1 before more pages can be appended.
 */
package com.rentarel.Activity.Community;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.CommunityMainAdapter;
import com.rentarel.Models.CommunityModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the back image and the filter row share one onClick
 * handler.
 */
public class CommunityActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView_community;
    private CommunityMainAdapter mAdapter;

    /**
     * Both are refreshed on every scroll event and compared to decide when to ask for the next
     * page; isLoading stops a second page request from starting while one is still outstanding.
     */
    private int totalItemCount, lastVisibleItem;
    private boolean isLoading;

    /**
     * True while the list comes from the filter service; it also switches the filter row between
     * opening the filter screen and clearing the applied filter.
     */
    private boolean filterFlag = false;
    private String emailId, isLogin;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int FILTER_REQUEST = 6;

    /**
     * Shared by every loader: first-page loads clear and refill it, load-more appends to it, and
     * onResume edits one entry's favourite value in place.
     */
    ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();
    /**
     * Page number of the last requested page. Both first-page loaders reset it to 1, load-more
     * raises it before sending, and a failed load-more lowers it again: after page 1, a scroll
     * makes it 2, and if that fails it returns to 1 so the next scroll asks for page 2 again.
     */
    private int count = 1;
    /**
     * With a threshold of 1 and 20 items loaded, the next page is requested once position 19 is
     * visible, since 20 <= 19 + 1.
     */
    private int visibleThreshold = 1;
    private String languageFlag, countryFlag;
    private AppPreferences appPreferences;

    private Activity mContext;
    private ImageView img_Back;
    private TextView tv_Results, tv_Filter;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    private ProgressBar progressBar;
    private TextView noVal;

    /**
     * While this is true, the scroll listener sends no further page requests.
     */
    boolean lastcoloum = false;
    /**
     * Taken from the intent's "flag" extra: "Search", "Community" or any other value, which is
     * treated as filter mode; the starting intent must supply it because equals is called on it
     * directly.
     */
    private String pageFlag;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Search keyword and filter values for category, city, zip and title; they are concatenated
     * into request URLs, so they are kept as empty strings rather than null.
     */
    private String searchKeyword, cati, cty, zip, lkFr;

    private FloatingActionButton filterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        init();
    }

    private void init() {
        // set orientation portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // init application preference
        appPreferences = new AppPreferences();
        isLogin = appPreferences.getPreferences(this, "login");
        // emailId goes into every request URL.
        emailId = appPreferences.getPreferences(this, "email");
        // languageFlag and countryFlag are added to every request, and countryFlag also decides
        // whether a zip parameter is sent.
        languageFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "country_flag");

        img_Back = (ImageView) findViewById(R.id.img_Back);
        noVal = (TextView) findViewById(R.id.noVal);
        tv_Results = (TextView) findViewById(R.id.tv_Results);
        tv_Filter = (TextView) findViewById(R.id.tv_Filter);
        lL_Filter = (LinearLayout) findViewById(R.id.lL_Filter);
        lL_Bottom = (LinearLayout) findViewById(R.id.lL_Bottom);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        // init recycler view
        recyclerView_community = (RecyclerView) findViewById(R.id.recyclerView_community);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_community.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Fields start as null in Java, and concatenating null into a URL would insert the text
        // "null", so each value is defaulted to empty first.
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        if (emailId == null) {
            emailId = "";
        }
        if (cati == null) {
            cati = "";
        }
        if (cty == null) {
            cty = "";
        }
        if (zip == null) {
            zip = "";
        }
        if (lkFr == null) {
            lkFr = "";
        }

        // get value from home filter
        pageFlag = getIntent().getStringExtra("flag");
        // Only "Community" entries carry a category; every other flag reads the "Search" extra
        // instead.
        if (pageFlag.equals("Community")) {
            cati = getIntent().getStringExtra("category");
            Log.d("Test1", pageFlag + " " + cati);
        } else {
            searchKeyword = getIntent().getStringExtra("Search");
            Log.d("Test2", pageFlag + " " + searchKeyword);
        }

        // Search, or Community with an empty category, uses the default service; Community with a
        // category, or any other flag, uses the filter service and relabels the filter row as
        // Clear Filter.
        if (pageFlag.equals("Search")) {
            // get data from search
            filterFlag = false;
            getCommunityData();
        } else if (pageFlag.equals("Community")) {
            if (cati.equals("")) {
                // no category given, get default data
                filterFlag = false;
                getCommunityData();
            } else {
                filterFlag = true;
                tv_Filter.setText("Clear Filter");
                getCommunityFilterData();
            }
        } else {
            // get data from filter
            filterFlag = true;
            tv_Filter.setText("Clear Filter");
            getCommunityFilterData();
        }

        // set swipe refresh listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the same choice as the first load, so the list shown after
                // pulling matches the screen's entry mode. An applied filter is reloaded as it stands.
                if (!filterFlag && pageFlag.equals("Search")) {
                    // get data from search
                    filterFlag = false;
                    getCommunityData();
                } else if (pageFlag.equals("Community")) {
                    if (!filterFlag && cati.equals("")) {
                        // no category given, get default data
                        filterFlag = false;
                        getCommunityData();
                    } else {
                        filterFlag = true;
                        tv_Filter.setText("Clear Filter");
                        getCommunityFilterData();
                    }
                } else {
                    // get data from filter
                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    getCommunityFilterData();
                }
            }
        });

        // slide bottom view
        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        // Both animations are loaded once here and reused by every hide and show callback of the
        // scroll listener.
        Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        // hide show scroll listener
        recyclerView_community.addOnScrollListener(new HideShowScrollListener() {
            // hide views
            @Override
            public void onHide() {
                lL_Bottom.startAnimation(slide_down);
                lL_Bottom.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                // show hidden views
                lL_Bottom.startAnimation(slide_up);
                lL_Bottom.setVisibility(View.VISIBLE);
            }
        });

        // OnScroll listener for recycler view
        recyclerView_community.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Item count and last visible position are re-read on every scroll event, so
                    // they follow appended pages.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolling can trigger a page load; scrolling back up never
                    // does.
                    if (dy > 0) {
                        // loading of the list
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (!lastcoloum) {
                                // isLoading is set before the request goes out, so further scroll
                                // events arriving meanwhile fail the check above instead of asking
                                // for the same page again.
                                isLoading = true;
                                count = count + 1;

                                // load next page on scroll
                                String URL_GET_DATA_LIST;
                                // For the seven listed country codes the zip parameter is left
                                // out; all others send it. When a filter is active the search term
                                // is sent empty, so filtered pages are not narrowed by the
                                // keyword. Only search and title are URI-encoded here.
                                if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("JO")) {
                                    URL_GET_DATA_LIST = "https://www.service.example/appservice4.8.0/community_loadmore?servicename=community_loadmore&email=" + emailId + "&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&city=" + cty + "&title=" + Uri.encode(lkFr) + "&category=" + cati + "&lang=" + languageFlag + "&country=" + countryFlag;
                                } else {
                                    URL_GET_DATA_LIST = "https://www.service.example/appservice4.8.0/community_loadmore?servicename=community_loadmore&email=" + emailId + "&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&city=" + cty + "&zip=" + zip + "&title=" + Uri.encode(lkFr) + "&category=" + cati + "&lang=" + languageFlag + "&country=" + countryFlag;
                                }
                                Log.d("Community ReqL", URL_GET_DATA_LIST);
                                RequestGenerator.makeGetRequest(CommunityActivity.this, URL_GET_DATA_LIST, true, new ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(CommunityActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        // Undoing the increment makes the next downward scroll
                                        // retry the same page number instead of skipping it.
                                        isLoading = false;
                                        count = count - 1;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {
                                        Log.e("Community ResL", response);
                                        // The flag is cleared before parsing, so the next scroll
                                        // can request another page.
                                        isLoading = false;
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray mainRecordArray = jsonObject.getJSONArray("community");
                                        for (int j = 0; j < mainRecordArray.length(); j++) {
                                            JSONObject recordJson = mainRecordArray.getJSONObject(j);

                                            CommunityModel model = new CommunityModel();
                                            model.setItemID(recordJson.getString("id"));
                                            model.setTitle(recordJson.getString("title"));
                                            model.setImage(recordJson.getString("image"));
                                            model.setFavourite(recordJson.getString("favourite"));
                                            model.setAgentId(recordJson.getString("agentId"));

                                            // New records are appended after the existing ones;
                                            // the adapter created in onResume, which always runs
                                            // after onCreate, is notified of the change.
                                            mCommunityModel.add(model);
                                        }

                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                                isLoading = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the scroll handler is only printed, so scrolling
                    // continues.
                    e.printStackTrace();
                }
            }
        });

        // OnClick listener
        img_Back.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);
    }

    /**
     * Marks the first item whose id equals AppConstants.PROP_ID, ignoring case, with
     * AppConstants.PROP_LIKE, then rebuilds the adapter and scrolls to that item; with no match
     * position stays 0 and the list scrolls to the top. On the first resume the list is still
     * empty, and this creates the adapter that load-more relies on.
     */
    @Override
    public void onResume() {
        super.onResume();
        int position = 0;
        for (int i = 0; i < mCommunityModel.size(); i++) {
            String propID = mCommunityModel.get(i).getItemID();
            if (AppConstants.PROP_ID.equalsIgnoreCase(propID)) {
                mCommunityModel.get(i).setFavourite(AppConstants.PROP_LIKE);
                position = i;
                break;
            }
        }

        mAdapter = new CommunityMainAdapter(CommunityActivity.this, mCommunityModel);
        recyclerView_community.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView_community.scrollToPosition(position);
    }

    /**
     * Loads page 1 from the default service using the current search keyword; only the keyword is
     * URI-encoded.
     */
    private void getCommunityData() {
        count = 1;
        String URL_GET_DATA = "https://www.service.example/appservice4.8.0/community_default?servicename=community_default&search=" + Uri.encode(searchKeyword) + "&email=" + emailId + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("Community Req", URL_GET_DATA);
        RequestGenerator.makeGetRequest(this, URL_GET_DATA, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(CommunityActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Community Res", response);
                // The refresh spinner is stopped on both success and error, so a pull-to-refresh
                // never stays spinning after a response.
                swipeRefresh.setRefreshing(false);
                // An empty body leaves the list and the result count untouched.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray mainRecordArray = jsonObject.getJSONArray("community");

                    // The old list is cleared only after the "community" array has been found, so
                    // a response without it throws before anything is removed.
                    mCommunityModel.clear();
                    for (int j = 0; j < mainRecordArray.length(); j++) {
                        JSONObject recordJson = mainRecordArray.getJSONObject(j);

                        CommunityModel model = new CommunityModel();
                        // Each record must carry all five keys; a missing one throws JSONException
                        // partway through the loop, after the clear, leaving only the records read
                        // so far.
                        model.setItemID(recordJson.getString("id"));
                        model.setTitle(recordJson.getString("title"));
                        model.setImage(recordJson.getString("image"));
                        model.setFavourite(recordJson.getString("favourite"));
                        model.setAgentId(recordJson.getString("agentId"));

                        mCommunityModel.add(model);
                    }

                    if (!mCommunityModel.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        // The total comes from the response's "Count" key and is shown in black
                        // before "Results found"; an empty array shows the noVal message instead.
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("Count") + "</font> Results found"));
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                        tv_Results.setVisibility(View.GONE);
                    }

                    // A fresh adapter is attached on every first-page load rather than reusing the
                    // one from onResume.
                    mAdapter = new CommunityMainAdapter(CommunityActivity.this, mCommunityModel);
                    recyclerView_community.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == lL_Filter) {
            // With no filter applied the filter screen opens; with a filter applied, the same tap
            // clears it.
            if (!filterFlag) {
                Intent intent = new Intent(CommunityActivity.this, CommunityFilterActivity.class);
                startActivityForResult(intent, FILTER_REQUEST);
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;

                // clear filter values
                if (searchKeyword == null) {
                    searchKeyword = "";
                }
                if (emailId == null) {
                    emailId = "";
                }
                // Every filter value is reset to empty while searchKeyword is kept, so
                // getCommunityData reruns the original keyword search.
                if (cati == null || !cati.equals("")) {
                    cati = "";
                }
                if (cty == null || !cty.equals("")) {
                    cty = "";
                }
                if (zip == null || !zip.equals("")) {
                    zip = "";
                }
                if (lkFr == null || !lkFr.equals("")) {
                    lkFr = "";
                }
                getCommunityData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                tv_Filter.setText("Clear Filter");
                filterFlag = true;
                // getStringExtra returns null for an extra the filter screen did not set; the
                // checks below turn those nulls into empty strings.
                cati = data.getStringExtra("cati");
                cty = data.getStringExtra("cty");
                lkFr = data.getStringExtra("lkFr");
                if (!(countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) || countryFlag.equals("JO")) {
                    zip = data.getStringExtra("zip");
                }
                if (searchKeyword == null) {
                    searchKeyword = "";
                }
                if (cati == null) {
                    cati = "";
                }
                if (cty == null) {
                    cty = "";
                }
                if (zip == null) {
                    zip = "";
                }
                if (lkFr == null) {
                    lkFr = "";
                }
                // Loads page 1 of the filtered list with the values just returned.
                getCommunityFilterData();
            } else {
                // A cancelled filter screen only resets the label and flag; the list already shown
                // is not reloaded.
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    /**
     * Loads page 1 from the filter service; the country codes decide whether the zip is sent, as
     * txt_zip here rather than the zip key used by load-more.
     */
    private void getCommunityFilterData() {
        count = 1;
        String URL_FILTER;
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("JO")) {
            URL_FILTER = "https://www.service.example/appservice4.8.0/communityFilter_apply?servicename=communityFilter_apply&city=" + cty + "&title=" + Uri.encode(lkFr) + "&email=" + emailId + "&category=" + cati + "&lang=" + languageFlag + "&country=" + countryFlag;
        } else {
            URL_FILTER = "https://www.service.example/appservice4.8.0/communityFilter_apply?servicename=communityFilter_apply&city=" + cty + "&txt_zip=" + zip + "&title=" + Uri.encode(lkFr) + "&email=" + emailId + "&category=" + cati + "&lang=" + languageFlag + "&country=" + countryFlag;
        }
        // City, zip, category and email are not URI-encoded, so spaces are replaced by hand: a
        // city of "two words" is sent as "two%20words". Other characters are left as they are.
        URL_FILTER = URL_FILTER.replace(" ", "%20");
        Log.e("FilteredCommunity Req", URL_FILTER);
        RequestGenerator.makeGetRequest(this, URL_FILTER, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(CommunityActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("FilteredCommunity Res", response);
                swipeRefresh.setRefreshing(false);
                // An empty body leaves the current list and result count untouched, as in the
                // default loader.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray mainRecordArray = jsonObject.getJSONArray("community");

                    mCommunityModel.clear();
                    for (int j = 0; j < mainRecordArray.length(); j++) {
                        JSONObject recordJson = mainRecordArray.getJSONObject(j);

                        CommunityModel model = new CommunityModel();
                        model.setItemID(recordJson.getString("id"));
                        model.setTitle(recordJson.getString("title"));
                        model.setImage(recordJson.getString("image"));
                        model.setFavourite(recordJson.getString("favourite"));
                        model.setAgentId(recordJson.getString("agentId"));

                        mCommunityModel.add(model);
                    }

                    if (!mCommunityModel.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        // This response's total is read from the lowercase "count" key, whereas
                        // the default loader reads "Count".
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                        tv_Results.setVisibility(View.GONE);
                    }

                    // As with the default list, a new adapter replaces the old one so the view
                    // shows the refilled list.
                    mAdapter = new CommunityMainAdapter(CommunityActivity.this, mCommunityModel);
                    recyclerView_community.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

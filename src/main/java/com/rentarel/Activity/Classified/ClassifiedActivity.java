/*
 * Lists classified ads fetched over HTTP GET and lets the user sort, filter and page through them.
 * The launching intent picks the first load: a search page, or a category page with no category
 * and condition, calls getClassifiedSaleData; anything else calls getClassifiedFilterData. Both
 * loaders rebuild the shared arrayList and bind a fresh adapter from the response. A scroll
 * listener appends further pages to the same list, tracking the page number in count, which every
 * full reload resets to 1. filterFlag, sortFlag and the filter fields are shared state read by
 * refresh, sort, load-more and the filter button, and onActivityResult fills the filter fields
 * from ClassifiedFilterActivity.
 */
package com.rentarel.Activity.Classified;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.rentarel.Adapter.ClassifiedMainAdapter;
import com.rentarel.Models.ClassifiedModel;
import com.rentarel.Models.ImageArrayModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.DividerItemDecoration;
import com.rentarel.Utils.HideShowScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back, sort and filter views all go through the
 * single onClick registered at the end of init.
 */
public class ClassifiedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code handed to startActivityForResult for the filter screen; onActivityResult acts
     * only on results that carry it.
     */
    private static final int FILTER_REQUEST = 4;
    private ImageView img_Back;
    private TextView tv_Filter;
    private LinearLayout lL_Sort, lL_Filter;

    Activity mContext;

    private TextView tv_Results, noVal;
    private ProgressBar progressBar1;
    FloatingActionButton filterButton;
    private RecyclerView recyclerView_classified;
    /**
     * Backing list for every adapter the activity creates: full reloads clear and refill it,
     * load-more appends to it, and onResume edits one item's favourite value in place before
     * rebinding.
     */
    ArrayList<ClassifiedModel> arrayList = new ArrayList<>();
    private ClassifiedMainAdapter mAdapter;
    String ClassfiedId, languageFlag;

    /**
     * Sent as orderBy on every request; empty until a sort option sets ASC or DESC, after which
     * that value stays for later refreshes, filters and pages.
     */
    private String sortFlag = "";
    LinearLayoutManager linearLayoutManager;
    /**
     * True while the list comes from a filter request. It picks which loader sort and refresh
     * call, blanks the search value in load-more URLs, and decides whether the filter button opens
     * the filter screen or clears the filter.
     */
    private boolean filterFlag = false;
    /**
     * count is the last page fetched: full reloads set it to 1 and load-more raises it before
     * asking for the next page. lastVisibleItem and totalItemCount are re-read on every scroll
     * event.
     */
    private int count = 1, lastVisibleItem, totalItemCount;
    /**
     * How close to the end the last visible item must be before the next page is requested; with
     * 1, loading starts once the final item is on screen.
     */
    private int visibleThreshold = 1;
    /**
     * Blocks overlapping load-more requests; set when a page request goes out and cleared by its
     * success or error callback.
     */
    private boolean isLoading;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * cati, cty, zip, lkFr, minP, maxP, condi, ag and usg are sent as category, city, txt_zip,
     * title, minPrice, maxPrice, condition, age and usage. An empty string sends the parameter
     * blank. init and onActivityResult turn nulls into empty strings.
     */
    String pageFlag, isLogin, searchKeyword, cati, cty, zip, lkFr, minP, maxP, condi, ag, usg, emailId;

    boolean lastcoloum = false;
    /**
     * Country code from preferences. Seven codes (AE, SA, QA, OM, KW, BH, JO) get URLs without
     * txt_zip, and every other code sends it. Each URL builder calls equals on this value, so it
     * must be set.
     */
    String countryFlag;


    private LinearLayout lL_Bottom;
    private AppPreferences appPreferences;


    /**
     * Preferences are read before init because init already sends the first request, which carries
     * emailId, languageFlag and countryFlag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified);
        mContext = this;
        appPreferences = new AppPreferences();
        isLogin = appPreferences.getPreferences(getApplicationContext(), "login");
        emailId = appPreferences.getPreferences(getApplicationContext(), "email");

        languageFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "country_flag");

        init();
    }

    // Initialization of Views
    private void init() {

        img_Back = (ImageView) findViewById(R.id.img_Back);

        tv_Results = (TextView) findViewById(R.id.tv_Results);
        tv_Filter = (TextView) findViewById(R.id.tv_Filter);
        noVal = (TextView) findViewById(R.id.noVal);
        progressBar1 = (ProgressBar) findViewById(R.id.progress_bar);
        lL_Sort = (LinearLayout) findViewById(R.id.lL_Sort);
        lL_Filter = (LinearLayout) findViewById(R.id.lL_Filter);
        lL_Bottom = (LinearLayout) findViewById(R.id.lL_Bottom);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        /*************  initialize recycler view **********/
        recyclerView_classified = (RecyclerView) findViewById(R.id.recyclerView_clasified);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_classified.setLayoutManager(linearLayoutManager);

        recyclerView_classified.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Give every filter value and the email an empty string, so they join URLs as blank
        // parameters rather than as the word null. Values read from the intent below can still
        // replace them.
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
        if (minP == null) {
            minP = "";
        }
        if (maxP == null) {
            maxP = "";
        }
        if (condi == null) {
            condi = "";
        }
        if (ag == null) {
            ag = "";
        }
        if (usg == null) {
            usg = "";
        }
        if (emailId == null) {
            emailId = "";
        }


        // The launching intent is expected to carry a "flag" extra. A Classified page reads a
        // category and a condition, and any other page reads a search keyword.
        pageFlag = getIntent().getStringExtra("flag");
        if (pageFlag.equals("Classified")) {
            cati = getIntent().getStringExtra("ClassiCat");
            condi = getIntent().getStringExtra("ClassiCondi");
            Log.d("Test1", pageFlag + " "+ cati + " " + condi);

        } else {
            searchKeyword = getIntent().getStringExtra("Search");
            Log.d("Test2", pageFlag + " "+ searchKeyword);
        }

        // Choose the first load. Flag Search, or flag Classified with cati and condi both empty,
        // fetches the default list. Flag Classified with cati set but condi empty goes to
        // getClassifiedFilterData, and a flag other than these two also opens in filter mode.
        if (pageFlag.equals("Search")) {
            filterFlag = false;
            getClassifiedSaleData();

        } else if (pageFlag.equals("Classified") && cati.equals("") && condi.equals("")) {
            filterFlag = false;
            getClassifiedSaleData();
        } else {
            filterFlag = true;
            tv_Filter.setText("Clear Filter");
            getClassifiedFilterData();
        }


        // Refresh makes the same choice from pageFlag and the current cati and condi, and reloads
        // an applied filter as it stands. Once a filter is cleared, a Classified page refreshes
        // the default list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!filterFlag && pageFlag.equals("Search")) {
                    filterFlag = false;
                    getClassifiedSaleData();

                } else if (!filterFlag && pageFlag.equals("Classified") && cati.equals("") && condi.equals("")) {
                    filterFlag = false;
                    getClassifiedSaleData();
                } else {
                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    getClassifiedFilterData();
                }
            }
        });

        // Hide the bottom bar while scrolling down, show it while scrolling up
        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        recyclerView_classified.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                lL_Bottom.startAnimation(slide_down);
                lL_Bottom.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                lL_Bottom.startAnimation(slide_up);
                lL_Bottom.setVisibility(View.VISIBLE);
            }
        });

        // Load more
        recyclerView_classified.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // Read both values on each scroll so the trigger compares against the current
                    // list size, which grows as pages are appended.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fetch the next page only while scrolling down, with no request in flight,
                    // once the last visible position is within visibleThreshold of the end. With
                    // 20 items, position 19 gives 20 <= 20 and triggers a load, while position 18
                    // gives 20 <= 19 and waits.
                    if (dy > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (!lastcoloum) {
                            isLoading = true;
                            // The page is advanced before the URL is built, so the URL asks for
                            // the page after the last one loaded.
                            count++;
                            final String url;
                            // Countries in this list get a URL without txt_zip; others send zip as
                            // txt_zip. Only search and title pass through Uri.encode here, and the
                            // other values are inserted as stored.
                            if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                                    countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")
                                    || countryFlag.equals("JO")) {
                                // One load-more endpoint serves both modes. It carries the search
                                // keyword only in default mode, as the filter request has none,
                                // and every filter field.
                                url = "https://www.classifieds-service.example/appservice4.8.0/classifieds_loadmoreTest?servicename=classifieds_loadmore&email=" + emailId + "&page=" + count + ""
                                        + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + cati + "&city=" + cty + ""
                                        + "&title=" + Uri.encode(lkFr) + "&condition=" + condi + "&age=" + ag + "&usage=" + usg + "&minPrice=" + minP + ""
                                        + "&maxPrice=" + maxP + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;

                            } else {
                                url = "https://www.classifieds-service.example/appservice4.8.0/classifieds_loadmoreTest?servicename=classifieds_loadmore&email=" + emailId + "&page=" + count + ""
                                        + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + cati + "&city=" + cty + "&txt_zip=" + zip + "&title=" + Uri.encode(lkFr) + "&condition=" + condi + ""
                                        + "&age=" + ag + "&usage=" + usg + "&minPrice=" + minP + "&maxPrice=" + maxP + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;
                            }

                            Log.d("12345", url);
                            RequestGenerator.makeGetRequest(ClassifiedActivity.this, url, true,
                                    new ResponseListener() {
                                        @Override
                                        public void onError(VolleyError error) {

                                            Toast.makeText(ClassifiedActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                            // Clearing the guard and stepping count back lets the
                                            // next scroll ask for the same page again.
                                            isLoading = false;
                                            count = count - 1;

                                        }

                                        @Override
                                        public void onSuccess(String response) throws JSONException {

                                            Log.e("Classfied Res1", response);


                                            // The guard is cleared before parsing, so a parse
                                            // exception in this reply does not stop later paging.
                                            isLoading = false;
                                            JSONObject jsonObject = new JSONObject(response);

                                            JSONArray jsonArray = jsonObject.getJSONArray("classifieds");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject i1 = jsonArray.getJSONObject(i);
                                                ClassifiedModel model = new ClassifiedModel();
                                                model.setItemID(i1.getString("id"));
                                                model.setTitle(i1.getString("title"));
                                                model.setPrice(i1.getString("price"));
                                                model.setAge(i1.getString("age"));
                                                model.setCondition(i1.getString("condition"));
                                                model.setItemUseage(i1.getString("itemUseage"));
                                                model.setImage(i1.getString("image"));
                                                model.setFavourite(i1.getString("favourite"));
                                                model.setAgentId(i1.getString("agentId"));

                                                // Each image entry is stored as its string form, so
                                                // a non-string JSON value is kept as its text.
                                                JSONArray jsonArray2 = i1.getJSONArray("arrayImage");
                                                ArrayList<ImageArrayModel> list = new ArrayList<>();
                                                for (int j = 0; j < jsonArray2.length(); j++) {

                                                    ImageArrayModel model1 = new ImageArrayModel();
                                                    model1.setImage(jsonArray2.get(j).toString());
                                                    list.add(model1);

                                                }
                                                model.setImageArray(list);
                                                // Items are appended after those already shown;
                                                // nothing is cleared on a load-more.
                                                arrayList.add(model);
                                            }
                                            // Notifies the adapter already bound to arrayList.
                                            // onResume binds one before the user can scroll, so
                                            // mAdapter is set when a page arrives.
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    });
                            isLoading = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // The activity handles these three clicks in its own onClick.
        img_Back.setOnClickListener(this);
        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays 0 when no item matches, which scrolls the list to the top.
        int postion = 0;

        // Copy AppConstants.PROP_LIKE into the favourite value of the first item whose id matches
        // AppConstants.PROP_ID, ignoring case, and remember its position. The loop stops at that
        // first match.
        for (int i = 0; i < arrayList.size(); i++) {
            String propId = arrayList.get(i).getItemID();
            if (AppConstants.PROP_ID.equalsIgnoreCase(propId)) {
                arrayList.get(i).setFavourite(AppConstants.PROP_LIKE);
                postion = i;
                break;
            }
        }
        // A fresh adapter is bound on every resume. The first resume follows onCreate directly, so
        // it may bind arrayList before any response has filled it, but load-more then has an
        // adapter to notify.
        mAdapter = new ClassifiedMainAdapter(ClassifiedActivity.this, arrayList);
        recyclerView_classified.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Bring the updated item back into view.
        recyclerView_classified.scrollToPosition(postion);
    }

    // Get some Classified Data
    private void getClassifiedSaleData() {
        // A full reload restarts paging, so the next load-more asks for page 2.
        count = 1;

        final String url;
        // The search keyword goes through Uri.encode. The final replace turns spaces still present
        // in the other values into %20.
        url = ("https://www.classifieds-service.example/appservice4.8.0/classifieds_default?servicename=classifieds_default&search=" + Uri.encode(searchKeyword)
                + "&email=" + emailId + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag).replace(" ", "%20");

        Log.e("Classified Req", url);

        RequestGenerator.makeGetRequest(ClassifiedActivity.this, url, true,
                new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Both callbacks stop the pull-to-refresh spinner; on error the current
                        // list stays on screen.
                        Toast.makeText(ClassifiedActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        swipeRefresh.setRefreshing(false);

                        // An empty body changes nothing: the list, result label and adapter stay
                        // as they were.
                        if (!response.equals("")) {
                            Log.e("Classfied Res", response);

                            JSONObject jsonObject = new JSONObject(response);
                            // The array is read before arrayList is cleared, so a reply without
                            // "classifieds" throws before the old items are lost.
                            JSONArray jsonArray = jsonObject.getJSONArray("classifieds");
                            arrayList.clear();


                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject i1 = jsonArray.getJSONObject(i);
                                    ClassifiedModel model = new ClassifiedModel();
                                    model.setItemID(i1.getString("id"));
                                    model.setTitle(i1.getString("title"));
                                    model.setPrice(i1.getString("price"));
                                    model.setAge(i1.getString("age"));
                                    model.setCondition(i1.getString("condition"));
                                    model.setItemUseage(i1.getString("itemUseage"));
                                    model.setImage(i1.getString("image"));
                                    model.setFavourite(i1.getString("favourite"));
                                    model.setAgentId(i1.getString("agentId"));

                                    JSONArray jsonArray2 = i1.getJSONArray("arrayImage");
                                    ArrayList<ImageArrayModel> list = new ArrayList<>();
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        ImageArrayModel model1 = new ImageArrayModel();
                                        model1.setImage(jsonArray2.get(j).toString());
                                        list.add(model1);

                                    }
                                    model.setImageArray(list);

                                    arrayList.add(model);
                                }
                            }
                            if (!arrayList.isEmpty()) {
                                noVal.setVisibility(View.GONE);
                                tv_Results.setVisibility(View.VISIBLE);
                                // The label shows the server's count field, not the number of
                                // items parsed. A reply with count 42 and 20 items shows "42
                                // Results found".
                                tv_Results.setText(Html.fromHtml("<font color='" + "#000000" + "'>"
                                        + jsonObject.getString("count") + "</font> Results found"));
                            } else {
                                noVal.setVisibility(View.VISIBLE);
                                tv_Results.setVisibility(View.GONE);
                            }

                            // Rebinding shows the new list and gives load-more the adapter it will
                            // notify.
                            mAdapter = new ClassifiedMainAdapter(ClassifiedActivity.this, arrayList);
                            recyclerView_classified.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * The three checks are separate ifs, and a given view matches at most one of them.
     */
    @Override
    public void onClick(View v) {

        if (v == img_Back)
            onBackPressed();

        if (v == lL_Sort)
            openSortDialog();
        if (v == lL_Filter) {
            // The same button opens the filter screen when no filter is applied and clears the
            // filter when one is.
            if (!filterFlag) {
                Intent intent = new Intent(ClassifiedActivity.this, ClassifiedFilterActivity.class);
                startActivityForResult(intent, FILTER_REQUEST);
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
                // Clearing blanks every filter value, since each condition below leaves its field
                // empty whatever it held. searchKeyword is kept, so a search page returns to its
                // search results.
                if (searchKeyword == null) {
                    searchKeyword = "";
                }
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
                if (minP == null || !minP.equals("")) {
                    minP = "";
                }
                if (maxP == null || !maxP.equals("")) {
                    maxP = "";
                }
                if (condi == null || !condi.equals("")) {
                    condi = "";
                }
                if (ag == null || !ag.equals("")) {
                    ag = "";
                }
                if (usg == null || !usg.equals("")) {
                    usg = "";
                }

                if (emailId == null) {
                    emailId = "";
                }
                // Reload the default list from page 1 with the blanked filters.
                getClassifiedSaleData();
            }
        }

    }

    // Classified sort Dialog
    private void openSortDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);
        TextView tv_PriceLowHigh = (TextView) dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = (TextView) dialog.findViewById(R.id.tv_PriceHighLow);

        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ASC is sent as orderBy from now on, including on refreshes and later pages,
                // until the other option is picked. The list reloads in its current mode, filtered
                // or default.
                sortFlag = "ASC";
                count = 1;
                if (filterFlag) {
                    getClassifiedFilterData();
                } else {
                    getClassifiedSaleData();
                }
                dialog.dismiss();

            }
        });

        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as the other option, with DESC sent as orderBy.
                sortFlag = "DESC";
                count = 1;
                if (filterFlag) {
                    getClassifiedFilterData();
                } else {
                    getClassifiedSaleData();
                }
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Acts only on results for FILTER_REQUEST.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST) {
            // RESULT_OK applies the returned values. Any other result code, such as leaving the
            // filter screen with back, restores the Filter label and leaves the list as it was.
            if (resultCode == Activity.RESULT_OK) {
                tv_Filter.setText("Clear Filter");
                filterFlag = true;
                // A missing extra comes back as null from getStringExtra and is turned into an
                // empty string below.
                cati = data.getStringExtra("cati");
                cty = data.getStringExtra("cty");
                lkFr = data.getStringExtra("lkFr");
                minP = data.getStringExtra("minP");
                maxP = data.getStringExtra("maxP");
                condi = data.getStringExtra("condi");
                ag = data.getStringExtra("ag");
                usg = data.getStringExtra("usg");
                // && binds tighter than ||, so zip is read when the country is none of the first
                // six codes, or is JO. For example US reads the zip extra, while AE keeps its
                // previous zip value.
                if (!countryFlag.equals("AE") && !countryFlag.equals("SA") && !countryFlag.equals("QA") &&
                        !countryFlag.equals("OM") && !countryFlag.equals("KW") && !countryFlag.equals("BH")
                        || countryFlag.equals("JO")) {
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
                if (minP == null) {
                    minP = "";
                }
                if (maxP == null) {
                    maxP = "";
                }
                if (condi == null) {
                    condi = "";
                }
                if (ag == null) {
                    ag = "";
                }
                if (usg == null) {
                    usg = "";
                }

                if (emailId == null) {
                    emailId = "";
                }

                // Fetch page 1 with the new filter values.
                getClassifiedFilterData();
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    // Get the Filtered Classified Data
    private void getClassifiedFilterData() {

        // Filtering restarts paging, so the next load-more asks for page 2.
        count = 1;
        final String url;

        // No search parameter is sent, and the same seven countries omit txt_zip. The title goes
        // through Uri.encode, and the final replace turns spaces left in other values into %20, so
        // a city of "New York" is sent as New%20York.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")
                || countryFlag.equals("JO")) {
            url = ("https://www.classifieds-service.example/appservice4.8.0/classifiedsFilter_apply?servicename=classifiedsFilter_apply"
                    + "&category=" + cati + ""
                    + "&city=" + cty + ""
                    + "&title=" + Uri.encode(lkFr) + ""
                    + "&minPrice=" + minP + ""
                    + "&maxPrice=" + maxP + ""
                    + "&condition=" + condi + ""
                    + "&age=" + ag + ""
                    + "&usage=" + usg + ""
                    + "&email=" + emailId + ""
                    + "&orderBy=" + sortFlag + ""
                    + "&lang=" + languageFlag + ""
                    + "&country=" + countryFlag).replace(" ", "%20");
        } else {
            url = ("https://www.classifieds-service.example/appservice4.8.0/classifiedsFilter_apply?servicename=classifiedsFilter_apply"
                    + "&category=" + cati + ""
                    + "&city=" + cty + ""
                    + "&txt_zip=" + zip + ""
                    + "&title=" + Uri.encode(lkFr) + ""
                    + "&minPrice=" + minP + ""
                    + "&maxPrice=" + maxP + ""
                    + "&condition=" + condi + ""
                    + "&age=" + ag + ""
                    + "&usage=" + usg + ""
                    + "&email=" + emailId + ""
                    + "&orderBy=" + sortFlag + ""
                    + "&lang=" + languageFlag + ""
                    + "&country=" + countryFlag).replace(" ", "%20");
        }

        Log.e("ClassFilter Req", url);

        RequestGenerator.makeGetRequest(ClassifiedActivity.this, url, true,
                new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(ClassifiedActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // Handled as in getClassifiedSaleData: an empty body leaves everything as
                        // it was, and the array is read before the list is cleared.
                        swipeRefresh.setRefreshing(false);

                        if (!response.equals("")) {
                            Log.e("ClassiFilter Res", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("classifieds");
                            arrayList.clear();

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject i1 = jsonArray.getJSONObject(i);
                                    ClassifiedModel model = new ClassifiedModel();
                                    model.setItemID(i1.getString("id"));
                                    model.setTitle(i1.getString("title"));
                                    model.setPrice(i1.getString("price"));
                                    model.setAge(i1.getString("age"));
                                    model.setCondition(i1.getString("condition"));
                                    model.setItemUseage(i1.getString("itemUseage"));
                                    model.setImage(i1.getString("image"));
                                    model.setFavourite(i1.getString("favourite"));
                                    model.setAgentId(i1.getString("agentId"));

                                    JSONArray jsonArray2 = i1.getJSONArray("arrayImage");
                                    ArrayList<ImageArrayModel> list = new ArrayList<>();
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        ImageArrayModel model1 = new ImageArrayModel();
                                        model1.setImage(jsonArray2.get(j).toString());
                                        list.add(model1);

                                    }
                                    model.setImageArray(list);

                                    arrayList.add(model);
                                }
                            }
                            // Shows the server's count field when any item was parsed, and the
                            // empty-state view otherwise.
                            if (!arrayList.isEmpty()) {
                                noVal.setVisibility(View.GONE);
                                tv_Results.setVisibility(View.VISIBLE);
                                tv_Results.setText(Html.fromHtml("<font color='" + "#000000" + "'>"
                                        + jsonObject.getString("count") + "</font> Results found"));
                            } else {
                                noVal.setVisibility(View.VISIBLE);
                                tv_Results.setVisibility(View.GONE);
                            }
                            // Load-more later notifies this adapter when it appends pages to
                            // arrayList.
                            mAdapter = new ClassifiedMainAdapter(ClassifiedActivity.this, arrayList);
                            recyclerView_classified.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}

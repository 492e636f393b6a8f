/*
 * Shows a vertical list of community items loaded over HTTP, with a filter screen and page-by-page
 * loading as the user scrolls. init reads the stored email, country and language, sets up the list
 * and its scroll listeners, and requests the default first page. All three request paths write
 * into the one list mCommunityModel: the default and filter requests replace its contents, and
 * load-more appends to it. The filter button either opens FilterCommunityDataActivity, whose OK
 * result reloads with category, city and title values, or clears those values and reloads the
 * default list. onResume rebuilds the adapter over the same list and applies the favourite state
 * held in AppConstants.
 */
package com.rentarel.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Community.FilterCommunityDataActivity;
import com.rentarel.Adapter.CommunityMainAdapter;
import com.rentarel.Models.CommunityModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;
import com.facebook.FacebookSdk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment implements View.OnClickListener {
    private Activity mContext;
    /**
     * Request code that onActivityResult matches to recognise the result from the filter screen.
     */
    private static final int FILTER_REQUEST = 6;
    private String isLogin;
    private String languageFlag;
    private String countryFlag;
    private String emailId;
   private TextView noVal, tv_Filter;
    private String searchKeyword;
    /**
     * Filter values for category, city and title, taken from the filter screen. An empty string
     * means that value is not filtered on. Load-more and filter requests send them URI-encoded.
     */
    private String cati, cty, lkFr;
    private RecyclerView recyclerView_community;
    private CommunityMainAdapter mAdapter;
    private FloatingActionButton filterButton;
    /**
     * True while a filter is applied. It decides whether a tap on lL_Filter opens the filter
     * screen or clears the filter.
     */
    private boolean filterFlag = false;
    /**
     * Backing list shared by every adapter this class creates. Because each adapter wraps this
     * same list, appending to it and then calling notifyDataSetChanged is enough to show new
     * pages.
     */
    ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();
    //------------Pagination----------------
    private int count = 1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * When true, the pagination listener stops asking for further pages.
     */
    boolean lastcoloum = false;
    private LinearLayout lL_Bottom, lL_Filter,  lL_Sort;
    private ProgressBar progressBar;
    private AppPreferences appPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // Locks the host activity to portrait while this fragment's view is set up.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appPreferences = new AppPreferences();
        isLogin = appPreferences.getPreferences(getContext(), "login");
        emailId = appPreferences.getPreferences(getContext(), "email");
        countryFlag = appPreferences.getPreferencesCountry(getContext(), "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(getContext(), "language");
        noVal = view.findViewById(R.id.noVal);
        tv_Filter = view.findViewById(R.id.tv_Filter);
        lL_Filter= view.findViewById(R.id.lL_Filter);
        lL_Bottom= view.findViewById(R.id.lL_Bottom);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView_community = view.findViewById(R.id.recyclerView_community);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_community.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The search keyword comes from the host activity's intent extra "Search". This and the
        // other nulls are replaced with empty strings so no request URL contains the text "null".
        searchKeyword = getActivity().getIntent().getStringExtra("Search");
        if (searchKeyword == null) searchKeyword = "";
        if (emailId == null) emailId = "";
        if (cati == null) cati = "";
        if (cty == null) cty = "";
        if (lkFr == null) lkFr = "";

        // Loads page 1 before the scroll listeners are attached. The filter values are all empty
        // at this point.
        getCommunityData();
        // Both animations are loaded once here and reused by the hide/show listener below.
        Animation slide_down = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_down);
        Animation slide_up = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_up);

        // Slides the bottom bar out and removes it when the listener reports hide. Slides it back
        // in and shows it when the listener reports show.
        recyclerView_community.addOnScrollListener(new HideShowScrollListener() {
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

        // Pagination listener: it requests the next page when the last visible row gets close to
        // the end of the list.
        recyclerView_community.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {    //When recycler view scroll down
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolling (positive dy) can trigger a load. Upward scrolling never
                // does.
                if (dy > 0) // check for scroll down
                {
                    // Worked example with visibleThreshold 1 and 20 loaded items: lastVisibleItem
                    // 19 gives 20 <= 20, so a load starts. lastVisibleItem 18 gives 20 <= 19,
                    // which fails. isLoading blocks a second request while one is still pending.
                    if (!isLoading &&
                            totalItemCount <= (lastVisibleItem + visibleThreshold) &&
                            !(lastcoloum)) {
                        isLoading = true;

                        // The page number is advanced before the request is sent. If page 2 fails,
                        // onError puts count back to 1, so the next scroll asks for page 2 again.
                        count++;
                        // The search and filter values are encoded with Uri.encode. The email,
                        // language and country go into the URL as they are. Because the filter
                        // values are included, paging continues to respect an applied filter.
                        String url = "https://www.listings.example/appservice4.8.0/community_loadmore?servicename=community_loadmore" +
                                "&email=" + emailId +
                                "&page=" + count +
                                "&searchdata=" + Uri.encode(searchKeyword) +
                                "&txt_cat=" + Uri.encode(cati) +
                                "&txt_city=" + Uri.encode(cty) +
                                "&txt_title=" + Uri.encode(lkFr) +
                                "&lang=" + languageFlag +
                                "&country=" + countryFlag;
                        Log.d("Community Req1", url);
                        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError message) {
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                count--;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.e("Community Res1", response);
                                // Cleared before parsing, so a JSONException thrown below does not
                                // block later loads.
                                isLoading = false;

                                JSONObject jsonObject = new JSONObject(response);
                                // Reads the "community" array with the key "ItemID" and adds each
                                // item to the end of the list without clearing it. mAdapter
                                // already exists because onResume runs after the view is created.
                                JSONArray jsonArrayCom = jsonObject.getJSONArray("community");
                                for (int i = 0; i < jsonArrayCom.length(); i++) {
                                    jsonObject = jsonArrayCom.getJSONObject(i);
                                    CommunityModel mCommunityModel2 = new CommunityModel();
                                    mCommunityModel2.setItemID(jsonObject.getString("ItemID"));
                                    mCommunityModel2.setTitle(jsonObject.getString("title"));
                                    mCommunityModel2.setImage(jsonObject.getString("image"));
                                    mCommunityModel2.setFavourite(jsonObject.getString("favourite"));
                                    mCommunityModel.add(mCommunityModel2);
                                }

                                //update recycler adapter
                                mAdapter.notifyDataSetChanged();
                            }
                        });


                        isLoading = true;

                    }
                }
            }
        });


        lL_Filter.setOnClickListener(this);
        // Reads the search keyword from the intent a second time after the listeners are wired,
        // with the same null-to-empty rule.
        searchKeyword = getActivity().getIntent().getStringExtra("Search");
        if (searchKeyword == null) searchKeyword = "";
    }

    @Override
    public void onResume() {
        String id = "";
        int position = 0;
        super.onResume();
        // Finds the first item whose ID matches AppConstants.PROP_ID, ignoring case, and sets its
        // favourite value to AppConstants.PROP_LIKE. Only that first match changes.
        for (int i = 0; i < mCommunityModel.size(); i++) {
            id = mCommunityModel.get(i).getItemID();
            if (AppConstants.PROP_ID.equalsIgnoreCase(id)) {
                mCommunityModel.get(i).setFavourite(AppConstants.PROP_LIKE);
                position = i;
                break;
            }
        }
        // A fresh adapter is built over the same list, then the list scrolls to the matched index.
        // If no item matches, it scrolls to index 0.
        mAdapter = new CommunityMainAdapter(getActivity(), mCommunityModel);
        recyclerView_community.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView_community.scrollToPosition(position);
    }

    //-------------------------------------Load More------------------------------------------
    private int totalItemCount, lastVisibleItem;
    /**
     * True while a load-more request is pending. It keeps the listener from sending overlapping
     * page requests.
     */
    private boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 1;

    //------------------------------------------Url Request--------------------------------------------------------------
    private void getCommunityData() {
        // Resets paging so that the next load-more asks for page 2.
        count = 1;
        // Unlike in the load-more URL, the search keyword here is concatenated without encoding.
        String url = "https://www.listings.example/appservice4.8.0/community_default?servicename=community_default" +
                "&search=" + searchKeyword +
                "&email=" + emailId +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;
        Log.e("Community Req", url);
        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Community Res", response);
                // An empty response body leaves the current list and views unchanged.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayCom = jsonObject.getJSONArray("community");
                    // Clearing first means this response replaces the list rather than adding to
                    // it.
                    mCommunityModel.clear();
                    for (int i = 0; i < jsonArrayCom.length(); i++) {
                        jsonObject = jsonArrayCom.getJSONObject(i);
                        CommunityModel mCommunityModel2 = new CommunityModel();
                        mCommunityModel2.setItemID(jsonObject.getString("ItemID"));
                        mCommunityModel2.setTitle(jsonObject.getString("title"));
                        mCommunityModel2.setImage(jsonObject.getString("image"));
                        mCommunityModel2.setFavourite(jsonObject.getString("favourite"));
                        mCommunityModel.add(mCommunityModel2);
                    }

                    // The noVal view is shown only when the response held zero items.
                    if (!mCommunityModel.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new CommunityMainAdapter(getActivity(), mCommunityModel);
                    recyclerView_community.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // lL_Filter is the only view registered with this listener, in init.
        if (view == lL_Filter) {
            if (!filterFlag) {
                Intent intent = new Intent(getContext(), FilterCommunityDataActivity.class);
                startActivityForResult(intent, FILTER_REQUEST);
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
                if (searchKeyword == null) searchKeyword = "";
                if (emailId == null) emailId = "";
                // Each of these conditions is true for null and for any non-empty value. So after
                // these lines, cati, cty and lkFr are always empty, and the reload below is the
                // unfiltered default list.
                if (cati == null || !cati.equals("")) cati = "";
                if (cty == null || !cty.equals("")) cty = "";
                if (lkFr == null || !lkFr.equals("")) lkFr = "";
                getCommunityData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result other than RESULT_OK, only the label and flag are reset. The list keeps
        // whatever it showed before.
        if (requestCode == FILTER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                tv_Filter.setText("Clear Filter");

                filterFlag = true;
                // Each missing extra becomes null here and is turned into an empty string below
                // before the request is built.
                cati = data.getStringExtra("cati");
                cty = data.getStringExtra("cty");
                lkFr = data.getStringExtra("lkFr");
                if (searchKeyword == null) searchKeyword = "";
                if (cati == null) cati = "";
                if (cty == null) cty = "";
                if (lkFr == null) lkFr = "";
                getCommunityFilterData();
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    private void getCommunityFilterData() {
        // The page number is reset. Later scroll loads use the community_loadmore service, which
        // is sent the same filter values.
        count = 1;
        String url = "https://www.listings.example/appservice4.8.0/communityFilter_apply?servicename=communityFilter_apply" +
                "&txt_cat=" + Uri.encode(cati) +
                "&txt_city=" + Uri.encode(cty) +
                "&txt_title=" + Uri.encode(lkFr) +
                "&email=" + emailId +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;
        // The filter values are percent-encoded, as in the load-more URL.
        url = url.replace(" ", "%20");
        // Uri.encode already turns spaces into %20, so the replacement above only affects the
        // unencoded email, language and country parts.
        Log.e("FilteredCommunity Req", url);
        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("FilteredCommunity Res", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The filter response uses different keys from the default one: the array is
                    // "community_data" and the ID key is "itemID" in lower camel case.
                    JSONArray jsonArrayCom = jsonObject.getJSONArray("community_data");
                    mCommunityModel.clear();
                    for (int i = 0; i < jsonArrayCom.length(); i++) {
                        jsonObject = jsonArrayCom.getJSONObject(i);
                        CommunityModel mCommunityModel3 = new CommunityModel();
                        mCommunityModel3.setItemID(jsonObject.getString("itemID"));
                        mCommunityModel3.setTitle(jsonObject.getString("title"));
                        mCommunityModel3.setImage(jsonObject.getString("image"));
                        mCommunityModel3.setFavourite(jsonObject.getString("favourite"));
                        mCommunityModel.add(mCommunityModel3);
                    }
                    if (!mCommunityModel.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                    }
                    // The filtered results replace the whole list and get a new adapter, just like
                    // the default load.
                    mAdapter = new CommunityMainAdapter(getActivity(), mCommunityModel);
                    recyclerView_community.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

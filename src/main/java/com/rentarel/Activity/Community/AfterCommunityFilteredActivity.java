/*
 * Shows community items matching a category, city and title passed in the launching intent, first
 * fetching a filtered list and then appending further pages as the user scrolls down. init reads
 * the stored email, country and language plus the intent filters, issues the filter request and
 * attaches a scroll listener; both requests fill the shared mCommunityModel list that backs
 * CommunityMainAdapter. onResume rebuilds the adapter over that list whenever the screen returns,
 * first marking the item named by AppConstants.PROP_ID with AppConstants.PROP_LIKE. isLoading and
 * count coordinate paging so only one load-more request is in flight at a time.
 */
package com.rentarel.Activity.Community;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.CommunityMainAdapter;
import com.rentarel.Models.CommunityModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterCommunityFilteredActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Number of the last page loaded; the filter request counts as page 1, so the first load-more
     * asks for page 2, and a failed load-more steps it back.
     */
    private int count = 1;
    private String searchKeyword;
    private String age;
    private String usage;
    private String minP;
    private String maxP;
    private String cati;
    private String city;
    private String title;
    private String condi;
    private String emailId;
    /**
     * How many items from the end the last visible row must be before another page is requested.
     */
    private int visibleThreshold = 1;
    private LinearLayoutManager linearLayoutManager;
    private CommunityMainAdapter mAdapter;
    private ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();
    private boolean isLoading;
    private AppPreferences preferences;
    private int lastVisibleItem, totalItemCount;
    private ProgressBar progressBar1;
    /**
     * While true the scroll listener requests no more pages; it starts false.
     */
    boolean lastcoloum = false;
    private String countryFlag;
    private TextView noVal;
    private String languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_community_filtered);
        init();
    }

    private void init() {
        preferences = new AppPreferences();
        emailId = preferences.getPreferences(getApplicationContext(), "email");
        countryFlag = preferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = preferences.getPreferencesCountry(getApplicationContext(), "language");

        noVal = findViewById(R.id.noVal);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_filtered);

        cati = getIntent().getStringExtra("txt_cat");
        city = getIntent().getStringExtra("txt_city");
        title = getIntent().getStringExtra("txt_title");

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Null extras become empty strings, so each filter is sent as an empty parameter rather
        // than the text "null" that string concatenation would produce.
        if(searchKeyword==null){
            searchKeyword="";
        }
        if(cati==null){
            cati="";
        }
        if(city==null){
            city="";
        }
        if(title==null){
            title="";
        }

        // The filter request is asynchronous, so its result usually arrives after onResume has
        // already attached an adapter over the still-empty list.
        applyCommunityFilter();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Only downward scrolls trigger paging. With 10 items loaded, totalItemCount is
                // 10, and once lastVisibleItem reaches 9 the test 10 <= 9 + 1 holds and page count
                // + 1 is fetched.
                if (dy > 0) {
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (!lastcoloum) {
                            // isLoading is raised before the request so further scroll events are
                            // ignored until onSuccess or onError clears it.
                            isLoading = true;
                            count += 1;
                            String loadMoreCommunity = "https://www.community-app.example/appservice4.8.0/community_loadmore?servicename=community_loadmore" + "&email=" + emailId + "&page=" + count + "&searchdata=" + Uri.encode(searchKeyword) + "&txt_cat=" + Uri.encode(cati) + "&txt_city=" + Uri.encode(city) + "&txt_title=" + Uri.encode(title) + "&lang=" + languageFlag + "&country=" + countryFlag;
                            // Filter values are percent-encoded.
                            String encodedUrl2 = loadMoreCommunity.replace(" ", "%20");
                            Log.e("FilteredCommunity Req",encodedUrl2);
                            RequestGenerator.makeGetRequest(AfterCommunityFilteredActivity.this, encodedUrl2, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    Toast.makeText(AfterCommunityFilteredActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    // Undoing the increment makes the next qualifying scroll ask
                                    // for the same page again.
                                    count -= 1;
                                    isLoading = false;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    Log.e("FilteredCommunity Res",response);
                                    isLoading = false;
                                    // Load-more responses carry items under "community" with the
                                    // key "ItemID", unlike the filter response's "community_data"
                                    // and "itemID"; new items are appended to the existing list
                                    // rather than replacing it.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("community");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject js = jsonArray.getJSONObject(i);
                                        CommunityModel user = new CommunityModel();
                                        user.setItemID(js.getString("ItemID"));
                                        user.setTitle(js.getString("title"));
                                        user.setImage(js.getString("image"));
                                        user.setFavourite(js.getString("favourite"));
                                        mCommunityModel.add(user);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays 0 when no item matches, so the list then scrolls to the top.
        int indexPosition = 0;
        for (int i = 0; i < mCommunityModel.size(); i++) {
            String itemID = mCommunityModel.get(i).getItemID();
            // Applies the like state recorded in AppConstants to the first matching item only,
            // since the loop breaks on the first match.
            if (AppConstants.PROP_ID.equalsIgnoreCase(itemID)) {
                mCommunityModel.get(i).setFavourite(AppConstants.PROP_LIKE);
                indexPosition = i;
                break;
            }
        }
        // A fresh adapter is built on every resume over the same list, so the favourite change
        // above is displayed.
        mAdapter = new CommunityMainAdapter(AfterCommunityFilteredActivity.this, mCommunityModel);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Scroll to the specified position
        recyclerView.scrollToPosition(indexPosition);
    }

    private void applyCommunityFilter() {
        // Unlike the load-more request, this one sends no page or searchdata parameter.
        String applyCommunityFilter = "https://www.community-app.example/appservice4.8.0/communityFilter_apply?servicename=communityFilter_apply" + "&txt_cat=" + Uri.encode(cati) + "&txt_city=" + Uri.encode(city) + "&txt_title=" + Uri.encode(title) + "&email=" + emailId  + "&lang=" + languageFlag + "&country=" + countryFlag;
        String encodedUrl1 = applyCommunityFilter.replace(" ", "%20");
        Log.e("FilteredCommunity Req",encodedUrl1);
        RequestGenerator.makeGetRequest(this, encodedUrl1, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AfterCommunityFilteredActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("FilteredCommunity Res",response);
                // An empty body leaves the list, the adapter and noVal unchanged.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("community_data");
                    // Clearing before refilling makes a repeated filter call replace the list
                    // instead of appending to it.
                    mCommunityModel.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        CommunityModel user = new CommunityModel();
                        user.setItemID(js.getString("itemID"));
                        user.setTitle(js.getString("title"));
                        user.setImage(js.getString("image"));
                        user.setFavourite(js.getString("favourite"));
                        mCommunityModel.add(user);
                    }
                    // noVal is hidden when the parsed array had entries and shown when it had
                    // none; the adapter is only replaced in the non-empty case.
                    if (!mCommunityModel.isEmpty()) {
                        mAdapter = new CommunityMainAdapter(AfterCommunityFilteredActivity.this, mCommunityModel);
                        recyclerView.setAdapter(mAdapter);
                        noVal.setVisibility(View.GONE);
                    }else {
                        noVal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}

/*
 * Shows the signed-in user's own community ads in a vertical list, fetching the first page when
 * the view is created and appending further pages as the user scrolls down. init reads the user,
 * language and country from preferences and installs the scroll listener, and getCommunityAds then
 * loads the first page into mCommunityModel and attaches a new adapter over it. Load-more
 * responses are added to that same list, and the existing adapter is notified. The scroll listener
 * and the network callbacks share count, isLoading and the list.
 */
package com.rentarel.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.MyAdCommunityAdapter;
import com.rentarel.Models.CommunityModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdCommunityFragment extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    private MyAdCommunityAdapter adapter;
    /**
     * Single list behind the adapter, filled by the first load and extended by each later page;
     * keeping one instance lets notifyDataSetChanged show appended items.
     */
    private ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();
    private String userId, sEmail, countryFlag, languageFlag;
    private TextView tv_EmptyText;
    private AppPreferences preferences;
    LinearLayoutManager linearLayoutManager;
    /**
     * Last page number requested. The first load sends no page number and stands for page 1, so
     * the first load-more sends pageCount=2.
     */
    private int count = 1;
    /**
     * Guards against overlapping page requests: true from the moment a page is requested until its
     * success or error callback runs.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Distance from the end at which the next page is requested; 1 means the request fires once
     * the last item becomes visible.
     */
    private int visibleThreshold = 1;
    /**
     * While true, no further pages are requested.
     */
    boolean lastcoloum = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ads_community, container, false);

        mContext = view.getContext();

        // Must precede getCommunityAds, which builds its URL from the preference values and
        // attaches its adapter to the RecyclerView that init sets up.
        init(view);
        // Paging restarts whenever the view is recreated, matching the fresh first-page request
        // below.
        count = 1;
        getCommunityAds();
        return view;
    }

    private void init(View view) {
        preferences = new AppPreferences();
        // Read once per view creation and concatenated into each request URL.
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);

        recyclerView = view.findViewById(R.id.recyclerView_MyAdsCommunity);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Loads the next page when scrolling down near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Upward scrolls (dy <= 0) never request a page.
                if (dy > 0) {
                    if (!isLoading) {
                        // Example: 8 items with the last visible at position 7 give 8 <= 7 + 1, so
                        // a page is requested; at position 6 the test is 8 <= 7 and fails.
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (!lastcoloum) {
                                // Raised before the request is queued, so further scroll events
                                // before the reply do not request another page.
                                isLoading = true;
                                // Moves to the next page number; onError steps it back when the
                                // request fails.
                                count = count + 1;

                                String url = "https://www.adsportal.example/appservice4.8.0/"
                                        + "community_user.php?"
                                        + "servicename=myAdscommunityLoadmore"
                                        + "&userId=" + userId
                                        + "&pageCount=" + count
                                        + "&lang=" + languageFlag
                                        + "&country=" + countryFlag;

                                Log.d("MyAdsCommunityLM url", url);

                                RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(mContext, mContext.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        // Lets the next downward scroll try the same page again;
                                        // count is rolled back.
                                        count = count - 1;
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {
                                        Log.e("MyAdsCommunityLM Res", response);

                                        // Cleared before parsing, so a reply that throws while
                                        // being parsed does not block later paging.
                                        isLoading = false;

                                        JSONObject jsonobject = new JSONObject(response);
                                        // Records come from the community array; a missing key
                                        // makes getJSONArray throw and nothing is appended.
                                        JSONArray jsonArray = jsonobject.getJSONArray("community");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            CommunityModel communityModel = new CommunityModel();
                                            communityModel.setItemID(jsonObject.getString("ItemID"));
                                            communityModel.setTitle(jsonObject.getString("title"));
                                            communityModel.setImage(jsonObject.getString("image"));
                                            communityModel.setFavourite(jsonObject.getString("favourite"));
                                            communityModel.setActiveInactive(jsonObject.getString("activeInactive"));

                                            // Added after the items already shown. getString
                                            // throws on a missing key, which ends the loop with
                                            // only the earlier records of this page added.
                                            mCommunityModel.add(communityModel);
                                        }

                                        // Refreshes the adapter built by the first load, which
                                        // wraps this same list.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                // Set again after the call returns, so paging stays blocked until
                                // one of the callbacks resets it.
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    private void getCommunityAds() {
        try {
            // The first page is requested without pageCount.
            String url = "https://www.adsportal.example/appservice4.8.0/"
                    + "community_user.php?"
                    + "servicename=myAdscommunity"
                    + "&userId=" + userId
                    + "&lang=" + languageFlag
                    + "&country=" + countryFlag;

            Log.d("MyAdsCommunity Req", url);

            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty reply only shows a toast; the current list and views stay
                    // unchanged.
                    if (!response.equals("")) {
                        Log.e("MyAdsCommunity Res", response);

                        JSONObject jsonobject = new JSONObject(response);
                        JSONArray jsonArray = jsonobject.getJSONArray("community");
                        // Cleared after the community array has been found, so a reply without it
                        // throws before the shown items are dropped.
                        mCommunityModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommunityModel communityModel = new CommunityModel();
                            communityModel.setItemID(jsonObject.getString("ItemID"));
                            communityModel.setTitle(jsonObject.getString("title"));
                            communityModel.setImage(jsonObject.getString("image"));
                            communityModel.setFavourite(jsonObject.getString("favourite"));
                            communityModel.setActiveInactive(jsonObject.getString("activeInactive"));

                            mCommunityModel.add(communityModel);
                        }

                        // The empty-state text is visible only when the first page returned no
                        // records.
                        if (mCommunityModel.isEmpty()) {
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        } else {
                            tv_EmptyText.setVisibility(View.GONE);
                        }

                        // A fresh adapter is built over the shared list after each first load; the
                        // load-more callback notifies this instance.
                        adapter = new MyAdCommunityAdapter(getActivity(), mCommunityModel);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions from building the URL and calling makeGetRequest; request errors
            // are handled in onError above.
            e.printStackTrace();
        }
    }
}

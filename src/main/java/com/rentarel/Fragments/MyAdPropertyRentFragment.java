/*
 * Lists the signed-in user's own rental property ads, loading a first page when the view is
 * created and more pages as the user scrolls down. onCreateView inflates the layout, init reads
 * the user id, language and country from AppPreferences and attaches a scroll listener, and then
 * getPropertyAds requests the first page. The first-page and load-more responses both read the
 * "property" array into MyAdsPropertyModel rows in one shared list. The first response resets the
 * page counter and sets a new adapter with the "Rent" argument, and each later page is appended
 * and reported to that adapter.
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
import com.rentarel.Adapter.MyAdPropertyAdapter;
import com.rentarel.Models.MyAdsPropertyModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdPropertyRentFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and both response handlers; only the first-page response clears it.
     */
    private ArrayList<MyAdsPropertyModel> mMyAdsModel = new ArrayList<>();
    private MyAdPropertyAdapter adapter;
    private String userId, sEmail, languageFlag, countryFlag;
    private AppPreferences preferences;
    /**
     * count holds the page last requested, 1 for the initial load, so the first load-more sends
     * pageCount=2.
     */
    private int lastVisibleItem, totalItemCount,count=1;
    /**
     * Guards load-more: while true, scroll events send no further request.
     */
    private boolean isLoading;
    /**
     * Distance in rows from the end at which the next page is fetched; 1 fires once the last row
     * is visible.
     */
    private int visibleThreshold = 1;
    boolean lastcoloum = false;
    private TextView tv_EmptyText;
    private Context mContext;
    LinearLayoutManager linearLayoutManager;

    public MyAdPropertyRentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootview = inflater.inflate(R.layout.fragment_my_ads_property,
                container, false);
        // Context kept for Toasts, preference reads and the layout manager.
        mContext = rootview.getContext();

        // init comes first so the URL parts and the views exist before the first-page request is
        // sent.
        init(rootview);
        getPropertyAds();
        return rootview;
    }

    private void init(View rootview) {

        preferences = new AppPreferences();
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");

        tv_EmptyText=(TextView)rootview.findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView_MyAds);
        linearLayoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // to load more
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only scrolling down can load more. With 20 items, last visible position 19 and
                // threshold 1, 20 <= 19 + 1 holds and a request is made; at position 18 it does
                // not.
                if (dy > 0 && !isLoading) {
                    if (totalItemCount <= lastVisibleItem + visibleThreshold
                            && lastcoloum == false) {

                        // Marked before sending so scroll events during the request are skipped.
                        isLoading = true;
                        // Moves to the next page number ahead of building the URL.
                        count++;
                        String url = "https://www.adlistings.example/appservice4.8.0/properties_user.php?servicename=myAdsrentPropertyLoadMore&userId="+
                                userId + "&pageCount=" + count+"&lang="+languageFlag+"&country="+countryFlag;

                        Log.d("MyAdsPropRentLM url", url);
                        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                // Cleared so a later scroll can request the same page again.
                                count--;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.e("MyAdsPropRentLM Res", response);
                                // Cleared on any response before parsing, so the next scroll to
                                // the end can fetch the following page.
                                isLoading = false;
                                JSONObject jsnobject = new JSONObject(response);
                                // Rows are read from the same "property" array as the first page;
                                // a missing key in any element makes getString throw
                                // JSONException.
                                JSONArray jsonArray = jsnobject.getJSONArray("property");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsnObject = jsonArray.getJSONObject(i);

                                    MyAdsPropertyModel myAdsPropertyModel = new MyAdsPropertyModel();
                                    myAdsPropertyModel.setItemID(jsnObject.getString("ItemID"));
                                    myAdsPropertyModel.setTitle(jsnObject.getString("Title"));
                                    myAdsPropertyModel.setPrimaryImage(jsnObject.getString("PrimaryImage"));
                                    myAdsPropertyModel.setPrice(jsnObject.getString("Price"));
                                    myAdsPropertyModel.setArea(jsnObject.getString("area"));
                                    myAdsPropertyModel.setBedrooms(jsnObject.getString("Bedrooms"));
                                    myAdsPropertyModel.setBathrooms(jsnObject.getString("Bathrooms"));
                                    myAdsPropertyModel.setPropRef(jsnObject.getString("PropRef"));
                                    myAdsPropertyModel.setImage(jsnObject.getString("image"));
                                    myAdsPropertyModel.setActiveInactive(jsnObject.getString("activeInactive"));
                                    mMyAdsModel.add(myAdsPropertyModel);

                                }
                                // Appended rows sit in the list the adapter already holds, so this
                                // notification displays them.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Fetches the first page of the user's rental ads, with no pageCount parameter, and rebuilds
     * the list from it.
     */
    private void getPropertyAds() {
        try {
            String url = "https://www.adlistings.example/appservice4.8.0/properties_user.php?servicename=myAdsrentProperty&userId=" +
                    userId+"&lang="+languageFlag+"&country="+countryFlag;

            Log.d("MyAdsPropRent Req", url);
            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, mContext.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String response) throws JSONException {

                    // An empty response only shows "Not Found"; the list, adapter and empty text
                    // stay as they were.
                    if (!response.equals("")) {
                        Log.e("MyAdsPropRent Res", response);
                        JSONObject jsnobject = new JSONObject(response);
                        JSONArray jsonArray = jsnobject.getJSONArray("property");
                        // Resetting both the list and count means a later load-more starts again
                        // from page 2.
                        mMyAdsModel.clear();
                        count = 1;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsnObject = jsonArray.getJSONObject(i);

                            MyAdsPropertyModel myAdsPropertyModel = new MyAdsPropertyModel();
                            myAdsPropertyModel.setItemID(jsnObject.getString("ItemID"));
                            myAdsPropertyModel.setTitle(jsnObject.getString("Title"));
                            myAdsPropertyModel.setPrimaryImage(jsnObject.getString("PrimaryImage"));
                            myAdsPropertyModel.setPrice(jsnObject.getString("Price"));
                            myAdsPropertyModel.setArea(jsnObject.getString("area"));
                            myAdsPropertyModel.setBedrooms(jsnObject.getString("Bedrooms"));
                            myAdsPropertyModel.setBathrooms(jsnObject.getString("Bathrooms"));
                            myAdsPropertyModel.setPropRef(jsnObject.getString("PropRef"));
                            myAdsPropertyModel.setImage(jsnObject.getString("image"));
                            myAdsPropertyModel.setActiveInactive(jsnObject.getString("activeInactive"));
                            mMyAdsModel.add(myAdsPropertyModel);

                        }

                        // Shows the empty-state text only when the first page contains no rows.
                        if (mMyAdsModel.isEmpty()) {
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        } else {
                            tv_EmptyText.setVisibility(View.GONE);
                        }
                        // Creates a fresh adapter over the shared list and passes it "Rent"; it
                        // replaces any adapter already on the RecyclerView.
                        adapter = new MyAdPropertyAdapter(getActivity(), mMyAdsModel, "Rent");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions raised within the try block are printed and otherwise ignored, with no
            // message to the user.
            e.printStackTrace();
        }
    }

}

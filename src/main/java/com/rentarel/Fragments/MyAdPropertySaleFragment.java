/*
 * Shows the signed-in user's sale property ads in a vertical list, loading the first page when the
 * view is created and appending further pages as the user scrolls down. onCreateView runs init,
 * which reads the stored user, country and language values and attaches the scroll listener, then
 * calls getPropertyAds for the first page. Both paths parse the same "property" JSON array into
 * the shared mMyAdsModel list, which backs the adapter that getPropertyAds creates. The count
 * field holds the last page requested, and isLoading blocks a new page request while one is
 * pending.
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

public class MyAdPropertySaleFragment extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    private String userId, sEmail, countryFlag, languageFlag;
    private TextView tv_EmptyText;
    private MyAdPropertyAdapter adapter;
    /**
     * Backing list for the adapter: the first-page load clears and refills it, and each later page
     * only appends to it.
     */
    private ArrayList<MyAdsPropertyModel> mMyAdsModel = new ArrayList<>();
    private AppPreferences preferences;
    LinearLayoutManager linearLayoutManager;
    /**
     * Page number of the most recent request: reset to 1 when the first page arrives, raised
     * before each load-more request and lowered again if that request fails.
     */
    private int count = 1;
    private int totalItemCount;
    private boolean isLoading;
    /**
     * With a value of 1, the next page is requested once the last visible position plus one
     * reaches the item count.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    boolean lastcoloum = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_ads_property, container, false);

        // Taken from the inflated view and reused for preference reads and toasts in both request
        // callbacks.
        mContext = root.getContext();
        init(root);
        getPropertyAds();
        return root;
    }

    private void init(View v) {
        preferences = new AppPreferences();
        // userId, country and language are read once here and placed in every request URL this
        // fragment builds.
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");

        tv_EmptyText = v.findViewById(R.id.tv_EmptyText);
        recyclerView = v.findViewById(R.id.recyclerView_MyAds);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Loads the next page when the list is scrolled down near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both values are read again on every scroll event, so they reflect rows appended
                // since the previous event.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolls can start a load; upward scrolls and events with dy of 0
                // are ignored.
                if (dy > 0) {
                    // Example: with 20 items and last visible position 19, 20 <= 19 + 1 holds and
                    // a page is requested; at position 18, 20 <= 19 fails and nothing is sent.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (!lastcoloum) {
                            isLoading = true;
                            // Incremented before the URL is built, so the first load-more request
                            // after a fresh first page asks for page 2.
                            count = count + 1;
                            String url = "https://www.listings.example/appservice4.8.0/properties_user.php?servicename=myAdssalePropertyLoadMore&userId=" + userId + "&pageCount=" + count + "&lang=" + languageFlag + "&country=" + countryFlag;
                            Log.d("MyAdsPropSaleLM url", url);
                            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    // Clearing the flag lets a later scroll send a new request,
                                    // and the page counter is rolled back to ask for the same page.
                                    Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    isLoading = false;
                                    count = count - 1;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    Log.e("MyAdsPropSaleLM Res", response);
                                    // Cleared as soon as a reply arrives, so the next near-end
                                    // scroll can ask for the following page.
                                    isLoading = false;

                                    JSONObject object = new JSONObject(response);
                                    // getJSONArray throws JSONException if "property" is absent,
                                    // as does each getString below when its key is missing; an
                                    // empty array appends nothing.
                                    JSONArray arrayPrice = object.getJSONArray("property");
                                    for (int i = 0; i < arrayPrice.length(); i++) {
                                        JSONObject obj = arrayPrice.getJSONObject(i);
                                        MyAdsPropertyModel model = new MyAdsPropertyModel();
                                        model.setItemID(obj.getString("ItemID"));
                                        model.setTitle(obj.getString("Title"));
                                        model.setPrimaryImage(obj.getString("PrimaryImage"));
                                        model.setPrice(obj.getString("Price"));
                                        model.setArea(obj.getString("area"));
                                        model.setBedrooms(obj.getString("Bedrooms"));
                                        model.setBathrooms(obj.getString("Bathrooms"));
                                        model.setPropRef(obj.getString("PropRef"));
                                        model.setImage(obj.getString("image"));
                                        model.setActiveInactive(obj.getString("activeInactive"));
                                        mMyAdsModel.add(model);
                                    }
                                    // The adapter was built in getPropertyAds over this same list,
                                    // so the new rows show up below the existing ones.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the first page of the user's sale ads; a non-empty reply replaces the list
     * contents, resets the page counter, toggles the empty-state text and installs a new adapter,
     * while an empty body only shows a "Not Found" toast and leaves the list untouched.
     */
    private void getPropertyAds() {
        try {
            String url = "https://www.listings.example/appservice4.8.0/properties_user.php?servicename=myAdssaleProperty&userId=" + userId + "&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("MyAdsPropSale Req", url);
            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.e("MyAdsPropSale Res", response);
                        JSONObject object = new JSONObject(response);
                        JSONArray arrayPrice = object.getJSONArray("property");
                        // Clearing the list and resetting count here means a repeated first-page
                        // load starts over from page one instead of adding its rows after earlier
                        // pages.
                        mMyAdsModel.clear();
                        count = 1;
                        for (int i = 0; i < arrayPrice.length(); i++) {
                            JSONObject obj = arrayPrice.getJSONObject(i);
                            MyAdsPropertyModel model = new MyAdsPropertyModel();
                            model.setItemID(obj.getString("ItemID"));
                            model.setTitle(obj.getString("Title"));
                            model.setPrimaryImage(obj.getString("PrimaryImage"));
                            model.setPrice(obj.getString("Price"));
                            model.setArea(obj.getString("area"));
                            model.setBedrooms(obj.getString("Bedrooms"));
                            model.setBathrooms(obj.getString("Bathrooms"));
                            model.setPropRef(obj.getString("PropRef"));
                            model.setImage(obj.getString("image"));
                            model.setActiveInactive(obj.getString("activeInactive"));
                            mMyAdsModel.add(model);
                        }
                        // The empty-state text is shown only when the server returned zero
                        // properties for this user.
                        if (mMyAdsModel.isEmpty()){
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_EmptyText.setVisibility(View.GONE);
                        }
                        // A new adapter is created on every first-page load, wrapping the same
                        // list object that the load-more path appends to.
                        adapter = new MyAdPropertyAdapter(getActivity(), mMyAdsModel, "Sale");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

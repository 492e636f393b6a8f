/*
 * Shows the signed-in user's own classified ads in a vertical list, loading the first page when
 * the view is created and further pages as the user scrolls down. onCreateView calls init, which
 * reads the user, language and country from preferences and wires the scroll listener, then
 * getPropertyAds fetches the first page, refills mClassifiedModel and attaches a new adapter over
 * it. Each load-more response is appended to that same list, and the existing adapter is told to
 * redraw. count, isLoading and the list are state shared by the scroll listener and both network
 * callbacks.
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
import com.rentarel.Adapter.MyAdClassifiedsAdapter;
import com.rentarel.Models.ClassifiedModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdClassifiedsFragment extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    private MyAdClassifiedsAdapter adapter;
    /**
     * Backing list shared by the first load and every load-more page. The adapter wraps this same
     * instance, so items appended here appear after notifyDataSetChanged without building a new
     * adapter.
     */
    private ArrayList<ClassifiedModel> mClassifiedModel = new ArrayList<>();
    private String userId, sEmail, countryFlag, languageFlag;
    private TextView tv_EmptyText;
    private AppPreferences preferences;
    LinearLayoutManager linearLayoutManager;
    /**
     * Page number of the most recent request. The first request sends no page number and counts as
     * page 1, so the first load-more asks for pageCount=2.
     */
    private int count = 1;
    /**
     * True while a load-more request is outstanding; the scroll listener requests no further page
     * until a callback clears it.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * How close to the end the last visible position must come before the next page is requested.
     * With 1, loading starts once the final item is in view.
     */
    private int visibleThreshold = 1;
    /**
     * When true, the scroll listener requests no further pages.
     */
    boolean lastcoloum = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ads_classifieds, container, false);

        mContext = view.getContext();

        // init must run first: it fills userId, languageFlag and countryFlag, which the request
        // URL is built from, and sets up the RecyclerView that the response callback attaches the
        // adapter to.
        init(view);
        // Resets paging each time the view is created again, because the request below starts the
        // list over.
        count = 1;
        getPropertyAds();
        return view;
    }

    private void init(View view) {
        preferences = new AppPreferences();
        // These values are read once and concatenated into every request URL, so a preference
        // changed later only takes effect when the view is recreated.
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);

        recyclerView = view.findViewById(R.id.recyclerView_MyAdsClassified);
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

                // Only downward scrolls trigger paging; dy is positive when the content moves
                // toward later items.
                if (dy > 0) {
                    if (!isLoading) {
                        // Example: with 10 items (positions 0 to 9) and a threshold of 1, position
                        // 9 as last visible gives 10 <= 10 and a request is made; position 8 gives
                        // 10 <= 9 and nothing happens.
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (!lastcoloum) {
                                // Set before the request is queued, so scroll events that arrive
                                // before the response cannot start a second request for the next
                                // page.
                                isLoading = true;
                                // Advances to the next page before the URL is built; onError
                                // undoes this step when the request fails.
                                count = count + 1;

                                String url = "https://www.adsportal.example/appservice4.8.0/"
                                        + "classified_user.php?"
                                        + "servicename=myAdsclassifiedLoadMore"
                                        + "&userId=" + userId
                                        + "&pageCount=" + count
                                        + "&lang=" + languageFlag
                                        + "&country=" + countryFlag;

                                Log.d("MyAdsClassifiedLM url", url);

                                RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(mContext, mContext.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        // Clears the flag so a later scroll can request again;
                                        // count steps back so the same page is asked for again.
                                        count = count - 1;
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {
                                        Log.e("MyAdsClassifiedLM Res", response);

                                        // Cleared before parsing, so a response that throws below
                                        // still leaves paging open for the next scroll.
                                        isLoading = false;

                                        JSONObject jsonobject = new JSONObject(response);
                                        // A page with an empty array adds nothing, and the next
                                        // scroll near the end asks for the following page number.
                                        JSONArray jsonArray = jsonobject.getJSONArray("classifieds");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            ClassifiedModel classifiedModel = new ClassifiedModel();
                                            classifiedModel.setItemID(jsonObject.getString("ItemID"));
                                            classifiedModel.setTitle(jsonObject.getString("title"));
                                            classifiedModel.setPrice(jsonObject.getString("price"));
                                            classifiedModel.setAge(jsonObject.getString("age"));
                                            classifiedModel.setCondition(jsonObject.getString("condition"));
                                            classifiedModel.setItemUseage(jsonObject.getString("ItemUseage"));
                                            classifiedModel.setImage(jsonObject.getString("image"));
                                            classifiedModel.setFavourite(jsonObject.getString("favourite"));
                                            classifiedModel.setActiveInactive(jsonObject.getString("activeInactive"));

                                            // Appended after the items already shown, so earlier
                                            // pages are kept. Each field is read with getString,
                                            // which throws when a key is missing and stops the
                                            // loop part way.
                                            mClassifiedModel.add(classifiedModel);
                                        }

                                        // Uses the adapter created by the first load's success
                                        // callback, which wraps this same list.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                // Set again after the request is queued, so the flag stays true
                                // until one of the callbacks above clears it.
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    private void getPropertyAds() {
        try {
            // The first-page request carries no pageCount parameter, unlike the load-more URL.
            String url = "https://www.adsportal.example/appservice4.8.0/"
                    + "classified_user.php?"
                    + "servicename=myAdsclassified"
                    + "&userId=" + userId
                    + "&lang=" + languageFlag
                    + "&country=" + countryFlag;

            Log.d("MyAdsClassified Req", url);

            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body only shows a toast and leaves the list, the empty text and the
                    // adapter as they were.
                    if (!response.equals("")) {
                        Log.e("MyAdsClassified Res", response);

                        JSONObject jsonobject = new JSONObject(response);
                        JSONArray jsonArray = jsonobject.getJSONArray("classifieds");
                        // The list is cleared only after the body has parsed as far as the
                        // classifieds array, so a body without that key throws before any shown
                        // items are dropped.
                        mClassifiedModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ClassifiedModel classifiedModel = new ClassifiedModel();

                            classifiedModel.setItemID(jsonObject.getString("ItemID"));
                            classifiedModel.setTitle(jsonObject.getString("title"));
                            classifiedModel.setPrice(jsonObject.getString("price"));
                            classifiedModel.setAge(jsonObject.getString("age"));
                            classifiedModel.setCondition(jsonObject.getString("condition"));
                            classifiedModel.setItemUseage(jsonObject.getString("ItemUseage"));
                            classifiedModel.setImage(jsonObject.getString("image"));
                            classifiedModel.setFavourite(jsonObject.getString("favourite"));
                            classifiedModel.setActiveInactive(jsonObject.getString("activeInactive"));

                            mClassifiedModel.add(classifiedModel);
                        }

                        // Follows the parsed array: the empty-state text is visible when the
                        // server returned zero ads and hidden otherwise.
                        if (mClassifiedModel.isEmpty()) {
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        } else {
                            tv_EmptyText.setVisibility(View.GONE);
                        }

                        // A new adapter is made over the shared list on every successful first
                        // load; the load-more path later notifies this instance.
                        adapter = new MyAdClassifiedsAdapter(getContext(), mClassifiedModel);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised while the URL is built and makeGetRequest is called;
            // request failures go to onError above instead.
            e.printStackTrace();
        }
    }
}

/*
 * Shows property listings that match the filter values passed in the launching intent, and adds
 * further pages as the user scrolls down. init() reads the saved login, email, country and
 * language preferences and the filter extras, then requests the first result set with
 * getPropertySaleData() and attaches two scroll listeners. Both requests share one query-string
 * layout and one JSON parsing step; the first-page request replaces the contents of arrayList, and
 * each load-more request appends to it, using the shared page counter count. The sort dialog sets
 * sortFlag, resets the counter and reruns the first-page request, while onResume() builds a fresh
 * adapter over the same list.
 */
package com.rentarel.Activity.Property;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.PropertySaleMainAdapter;
import com.rentarel.Models.PropertySaleModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Property list screen that receives its filter values through the intent and handles clicks on
 * the sort bar itself.
 */
public class AfterFilteredPropertyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Single backing list for every adapter this screen creates; first-page results clear it and
     * load-more results are appended to it.
     */
    ArrayList<PropertySaleModel> arrayList = new ArrayList<>();

    private RecyclerView recyclerView;
    private PropertySaleMainAdapter mAdapter;
    private TextView noVal;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    /**
     * Value sent as orderBy in both requests; empty until a sort option is picked, then "ASC" or
     * "DESC".
     */
    private String sortFlag = "";
    private AppPreferences appPreferance;
    /**
     * With a threshold of 1, a downward scroll asks for the next page once the last visible
     * position plus one reaches the item count.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    private boolean isLoading;
    private ProgressBar progressBar1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Load-more runs only while this is false.
     */
    boolean lastcoloum = false;
    /**
     * Page number of the last page requested; it starts at 1 for the first-page request, so the
     * first load-more asks for page 2.
     */
    private int count = 1;
    String isLogin, email, countryFlag, languageFlag;
    /**
     * Filter values taken from the intent; searchKeyword is not among the extras read, so it stays
     * null until init() sets it to an empty string.
     */
    String emailId, prop, cati, comm, towr, cty, minP, maxP, minA, maxA, minB, maxB, srtBy, postBy, agent, rfNo, searchKeyword;
    String PropId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_data_sale);
        init();
    }


    /**
     * Reads preferences and extras, binds views, sets up the vertical list, starts the first
     * request and then attaches the scroll listeners.
     */
    private void init() {

        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(getApplicationContext(), "login");
        email = appPreferance.getPreferences(getApplicationContext(), "email");

        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");

        // Any missing extra comes back as null here and is replaced by an empty string further
        // down.
        prop = getIntent().getStringExtra("prop");
        cati = getIntent().getStringExtra("cati");
        comm = getIntent().getStringExtra("comm");
        towr = getIntent().getStringExtra("towr");
        cty = getIntent().getStringExtra("cty");
        minP = getIntent().getStringExtra("minP");
        maxP = getIntent().getStringExtra("maxP");
        minA = getIntent().getStringExtra("minA");
        maxA = getIntent().getStringExtra("maxA");
        minB = getIntent().getStringExtra("minB");
        maxB = getIntent().getStringExtra("maxB");
        srtBy = getIntent().getStringExtra("srtBy");
        postBy = getIntent().getStringExtra("postBy");
        agent = getIntent().getStringExtra("agent");
        rfNo = getIntent().getStringExtra("rfNo");

        noVal = findViewById(R.id.noVal);

        lL_Sort = findViewById(R.id.lL_Sort);
        lL_Bottom = findViewById(R.id.lL_Bottom);


        recyclerView = findViewById(R.id.recyclerView_filtered);

        linearLayoutManager = new LinearLayoutManager(AfterFilteredPropertyActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lL_Sort.setOnClickListener(this);

        // Each value below goes through Uri.encode when the URLs are built; replacing null with ""
        // ensures that an empty parameter is sent instead of encoding a null.
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        if (prop == null) {
            prop = "";
        }
        if (cati == null) {
            cati = "";
        }
        if (comm == null) {
            comm = "";
        }
        if (towr == null) {
            towr = "";
        }
        if (cty == null) {
            cty = "";
        }
        if (minP == null) {
            minP = "";
        }
        if (maxP == null) {
            maxP = "";
        }
        if (minA == null) {
            minA = "";
        }
        if (maxA == null) {
            maxA = "";
        }
        if (minB == null) {
            minB = "";
        }
        if (maxB == null) {
            maxB = "";
        }
        if (srtBy == null) {
            srtBy = "";
        }
        if (postBy == null) {
            postBy = "";
        }
        if (agent == null) {
            agent = "";
        }
        if (rfNo == null) {
            rfNo = "";
        }

        if (email == null) {
            email = "";
        }

        // The request goes out before the scroll listeners are added, and its response is handled
        // in the listener callbacks set up in getPropertySaleData().
        getPropertySaleData();

        //HIDE SHOW BOTTOM TABS
        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


        // Slides the bottom bar out when HideShowScrollListener signals hide and back in when it
        // signals show, changing visibility together with each animation.
        recyclerView.addOnScrollListener(new HideShowScrollListener() {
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

        //LOAD MORE

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reads the item count and the last visible position on every scroll event, but acts
            // only on downward scrolls (dy > 0).
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (dy > 0) //check for scroll down
                {
                    // Example: with 10 items and the last visible position at 9, 10 <= 9 + 1
                    // holds, so the next page is requested; isLoading blocks repeat requests while
                    // one is in flight.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !(lastcoloum)) {
                        isLoading = true;

                        // The counter is raised before the URL is built, so the URL carries the
                        // new page number.
                        count = count + 1;

                        // Uses the same parameters as the first-page request plus page and
                        // searchdata, so later pages follow the current filter and sort order.
                        String url = "https://www.listings.example/appservice4.8.0/property_loadmore.php?servicename=property_loadmore&page=" + count + "&searchdata=" + Uri.encode(searchKeyword)
                                + "&txt_property=" + Uri.encode(prop) + "&txt_cat=" + Uri.encode(cati) + "&txt_comm=" + Uri.encode(comm) + "&txt_tower=" + Uri.encode(towr)
                                + "&txt_city=" + Uri.encode(cty) + "&txt_priceMin=" + Uri.encode(minP) + "&txt_priceMax=" + Uri.encode(maxP) + "&txt_areaMin=" + Uri.encode(minA)
                                + "&txt_areaMax=" + Uri.encode(maxA) + "&txt_bedMin=" + Uri.encode(minB) + "&txt_bedMax=" + Uri.encode(maxB) + "&txt_sort=" + Uri.encode(srtBy)
                                + "&txt_post=" + Uri.encode(postBy) + "&select_agents1=" + Uri.encode(agent) + "&txt_ref=" + Uri.encode(rfNo) + "&email=" + email
                                + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;

                        // Filter values are percent-encoded above; remaining spaces are escaped here.
                        url = url.replace(" ", "%20");
                        Log.d("PropertyFilter LoadMore", url);

                        // The response is handled asynchronously through the listener below; both
                        // callbacks change isLoading and count.
                        RequestGenerator.makeGetRequest(AfterFilteredPropertyActivity.this, url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError message) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                // Clearing the flag lets a later scroll send another request. The
                                // page counter is moved back so the same page is requested again.
                                count = count - 1;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                // Clearing the flag before parsing allows another page to be
                                // requested even if parsing below throws.
                                isLoading = false;

                                JSONObject jsonObj = new JSONObject(response);
                                // Requires a "property" array in the response; if it is missing a
                                // JSONException is thrown and nothing is appended.
                                JSONArray jsonarray = jsonObj.getJSONArray("property");

                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                                    PropertySaleModel categoryItem = new PropertySaleModel();

                                    categoryItem.setProperty_id(jsonobject1.getString("newItemID"));
                                    categoryItem.setProperty_name(jsonobject1.getString("newTitle"));
                                    categoryItem.setProperty_description(jsonobject1.getString("newTitle1"));
                                    categoryItem.setProperty_image(jsonobject1.getString("newPrimaryImage"));

                                    categoryItem.setProperty_price(jsonobject1.getString("prices"));
                                    categoryItem.setProperty_area(jsonobject1.getString("newTotalArea"));
                                    categoryItem.setProperty_no_bath(jsonobject1.getString("newBathrooms"));
                                    categoryItem.setProperty_no_bed(jsonobject1.getString("newBedrooms"));
                                    categoryItem.setProperty_like_status(jsonobject1.getString("likeStatus"));



                                    // Appended items are added after the existing ones, and the
                                    // change is then reported to the current adapter.
                                    arrayList.add(categoryItem);
                                }
                                mAdapter.notifyDataSetChanged();

                            }
                        });

                        // Sets the in-flight flag again right after the request is sent.
                        isLoading = true;
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stays 0 when no id matches, so the list then scrolls to the top.
        int firstpos = 0;

        for (int k=0; k<arrayList.size(); k++){
            String id = arrayList.get(k).getProperty_id();

            // Ids are compared without regard to case, and the loop stops at the first match.
            if(AppConstants.PROP_ID.equalsIgnoreCase(id)){
                arrayList.get(k).setProperty_like_status(AppConstants.PROP_LIKE);
                firstpos = k;
                break;
            }
        }


        // A new adapter is created on every resume, so mAdapter always refers to the latest
        // adapter over the shared list.
        mAdapter = new PropertySaleMainAdapter(AfterFilteredPropertyActivity.this, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        recyclerView.scrollToPosition(firstpos);
    }

    /**
     * Sends the first-page filter request and replaces the list with its results; the sort dialog
     * calls it again with a new sortFlag.
     */
    private void getPropertySaleData() {

        String url = "https://www.listings.example/appservice4.8.0/propertyFilter_apply.php?servicename=propertyFilter_apply&txt_property=" + Uri.encode(prop)
                + "&txt_cat=" + Uri.encode(cati) + "&txt_comm=" + Uri.encode(comm) + "&txt_tower=" + Uri.encode(towr) + "&txt_city=" + Uri.encode(cty)
                + "&txt_priceMin=" + Uri.encode(minP) + "&txt_priceMax=" + Uri.encode(maxP) + "&txt_areaMin=" + Uri.encode(minA) + "&txt_areaMax=" + Uri.encode(maxA)
                + "&txt_bedMin=" + Uri.encode(minB) + "&txt_bedMax=" + Uri.encode(maxB) + "&txt_sort=" + Uri.encode(srtBy) + "&txt_post=" + Uri.encode(postBy)
                + "&select_agents1=" + Uri.encode(agent) + "&txt_ref=" + Uri.encode(rfNo) + "&email=" + email
                +"&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;

        // Filter values were percent-encoded; this replacement covers spaces in the parts added
        // without encoding, such as email and the preference values.
        url = url.replace(" ", "%20");
        Log.e("PropertyFilter Req", url);

        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("PropertyFilter Res", response);
                // An empty response body leaves the list, the adapter and the empty-state text
                // unchanged.
                if (!response.equals("")) {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonarray = jsonObj.getJSONArray("property");
                    // Clearing before parsing means a sorted rerun replaces the previous results
                    // instead of adding to them.
                    arrayList.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                        PropertySaleModel categoryItem = new PropertySaleModel();

                        categoryItem.setProperty_id(jsonobject1.getString("newItemID"));
                        categoryItem.setProperty_name(jsonobject1.getString("newTitle"));
                        categoryItem.setProperty_description(jsonobject1.getString("newTitle1"));
                        categoryItem.setProperty_image(jsonobject1.getString("newPrimaryImage"));

                        categoryItem.setProperty_price(jsonobject1.getString("prices"));
                        categoryItem.setProperty_area(jsonobject1.getString("newTotalArea"));
                        categoryItem.setProperty_no_bath(jsonobject1.getString("newBathrooms"));
                        categoryItem.setProperty_no_bed(jsonobject1.getString("newBedrooms"));
                        categoryItem.setProperty_like_status(jsonobject1.getString("likeStatus"));

                        arrayList.add(categoryItem);
                    }

                    // With results, a new adapter is attached and the empty-state text is hidden;
                    // with none, the existing adapter is refreshed so the cleared list shows as
                    // empty, which requires mAdapter to be set already, for example by onResume().
                    if (!arrayList.isEmpty()) {
                        mAdapter = new PropertySaleMainAdapter(AfterFilteredPropertyActivity.this, arrayList);
                        recyclerView.setAdapter(mAdapter);

                        noVal.setVisibility(View.GONE);

                    } else {
                        mAdapter.notifyDataSetChanged();
                        noVal.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

    }


    @Override
    public void onClick(View v) {

        // Only the sort bar is registered with this listener, so other views do nothing here.
        if (v == lL_Sort) {
            openSortDialog();

        }

    }



    //SORT BY
    private void openSortDialog() {
        // Builds a cancelable dialog without a title, holding two price sort options; each option
        // sets sortFlag, resets the page counter, requests the first page again and closes the
        // dialog.
        final Dialog dialog = new Dialog(AfterFilteredPropertyActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);

        TextView tv_PriceLowHigh, tv_PriceHighLow;

        tv_PriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        tv_PriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);

        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortFlag = "ASC";
                // Resetting to 1 makes the next load-more after the sorted reload request page 2
                // in the new order.
                count = 1;
                getPropertySaleData();
                dialog.dismiss();

            }
        });

        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same steps as the low-to-high option, with descending price order.
                sortFlag = "DESC";
                count = 1;
                getPropertySaleData();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

}

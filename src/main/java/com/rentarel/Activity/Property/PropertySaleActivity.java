/*
 * Shows a paged list of properties for sale. The list is fetched as JSON from a remote service,
 * kept in arrayList and drawn through PropertySaleMainAdapter. Start-up reads the "flag" extra and
 * picks one of two first-page loaders: getPropertySaleData for the default or keyword list, or
 * getPropertySaleFilterData for a list built from the filter string fields. filterFlag records
 * which mode is active and steers refresh, sort, the Filter button and load-more, while count
 * holds the page number that both loaders reset to 1. Values chosen on the filter screen come back
 * through onActivityResult, and onResume rebuilds the adapter over the shared list.
 */
package com.rentarel.Activity.Property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import com.rentarel.Adapter.PropertySaleMainAdapter;
import com.rentarel.Models.PropertySaleModel;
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
 * Also acts as the click listener for the back arrow, the sort bar and the filter bar, all of
 * which are routed into onClick.
 */
public class PropertySaleActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    FloatingActionButton filterButton;
    private TextView noVal;

    String isLogin;
    /**
     * Sent unencoded as the orderBy parameter of every request. It stays empty until the sort
     * dialog sets "ASC" or "DESC", and clearing a filter does not reset it.
     */
    private String sortFlag = "";
    private PropertySaleMainAdapter mAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for every adapter created here. The first-page loaders clear and refill it,
     * load-more appends to it, and onResume edits one item in place.
     */
    ArrayList<PropertySaleModel> arrayList = new ArrayList<>();
    private static final int FILTER_REQUEST = 1;
    /**
     * True while the list comes from the filter service. This decides whether sort and refresh
     * call the filter loader, whether load-more sends prop or "Sale" as propertyType, and whether
     * the Filter bar opens the filter screen or clears the filter.
     */
    private boolean filterFlag = false;

    private LinearLayout lL_Bottom, lL_Results, lL_Sort, lL_Filter;
    private TextView tv_Results, tv_Filter;
    private ImageView img_Back;

    private int totalItemCount, lastVisibleItem;
    /**
     * Page number last requested. The first-page loaders and the sort options reset it to 1,
     * load-more increments it before sending, and a load-more error rolls it back.
     */
    private int count = 1;
    /**
     * Number of items from the end at which load-more fires. With 1, the next page is requested
     * once the last item becomes visible.
     */
    private int visibleThreshold = 1;
    Activity mContext;
    /**
     * Blocks load-more while true, in addition to isLoading.
     */
    boolean lastcoloum = false;
    /**
     * Set while a load-more request is in flight, so further scroll events do not send the same
     * page twice.
     */
    private boolean isLoading;
    LinearLayoutManager linearLayoutManager;

    /**
     * Query state shared by all the request builders. The short-named fields hold filter values
     * taken from the filter screen's result extras, and most are forced to "" when null, so the
     * URL builders and the equals checks always work on strings.
     */
    String pageFlag, searchKeyword, prop, cati, comm, towr, cty, zip, minP, maxP, minA, maxA, minB, maxB, srtBy, postBy, agent, rfNo, emailId,languageFlag,countryFlag;

    private AppPreferences appPreferance;
    private ProgressBar progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before init because init immediately builds request URLs from
        // emailId, languageFlag and countryFlag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_sale);

         mContext = this ;
        appPreferance = new AppPreferences();
        // isLogin is read here but not used again in this class.
        isLogin = appPreferance.getPreferences(getApplicationContext(),"login");
        emailId = appPreferance.getPreferences(getApplicationContext(),"email");
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(),"language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(),"country_flag");

        init();
    }

    private void init() {

        // Every view must be bound before the rest of init runs, because the start-up loaders and
        // the listeners below write to these views.
        img_Back = findViewById(R.id.img_Back);
        noVal = findViewById(R.id.noVal);
        tv_Results = findViewById(R.id.tv_Results);
        tv_Filter = findViewById(R.id.tv_Filter);
        lL_Sort = findViewById(R.id.lL_Sort);
        lL_Filter = findViewById(R.id.lL_Filter);
        lL_Bottom = findViewById(R.id.lL_Bottom);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar1 = findViewById(R.id.progress_bar);

        // A vertical linear layout manager lets the load-more listener compare the last visible
        // position with the item count.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // On a fresh create all of these fields are still null. Defaulting them to "" keeps the
        // equals checks and URL concatenation below free of null.
        if (searchKeyword == null)
            searchKeyword ="";

        if (emailId == null)
            emailId ="";

        if (prop == null)
            prop ="";
        if (cati == null)
            cati ="";
        if (comm == null)
            comm ="";
        if (towr == null)
            towr ="";
        if (cty == null)
            cty ="";
        if (zip == null)
            zip ="";
        if (minP == null)
            minP ="";

        if (maxP == null)
            maxP ="";

        if (minA == null)
            minA ="";

        if (maxA == null)
            maxA ="";

        if (minB == null)
            minB ="";

        if (maxB == null)
            maxB ="";

        if (postBy == null)
            postBy ="";
        if (srtBy == null)
            srtBy ="";
        if (rfNo == null)
            rfNo ="";

        if (agent == null)
            agent ="";
        // "Sale" opens the category or community list, and any other value is treated as a keyword
        // search that uses the "Search" extra.
        pageFlag = getIntent().getStringExtra("flag");
        if(pageFlag.equals("Sale")){

            // The category comes from the intent, while the city field stays "" here. For
            // countries outside the listed six, comm also keeps its "" default.
            cati = getIntent().getStringExtra("category");
            // Gulf countries filter by community
            if (countryFlag.equals( "AE") || countryFlag.equals( "SA") || countryFlag.equals( "QA") || countryFlag.equals( "OM") || countryFlag.equals( "KW") || countryFlag.equals( "BH")) {

                comm = getIntent().getStringExtra("community");
            }
            Log.d("Test1", pageFlag+" "+cati+" "+comm+" "+cty);
        }else {
            searchKeyword = getIntent().getStringExtra("Search");
            Log.d("Test2", pageFlag+" "+searchKeyword);

        }

        // The first page is chosen as follows. A keyword search, or "Sale" with no category,
        // community or city, loads the default list. Anything else is loaded as a filter with
        // propertyType set to pageFlag. For example, flag "Sale" with category "Villa" takes the
        // filter path with prop "Sale" and cati "Villa".
        if(pageFlag.equals("Search")){
            filterFlag = false;
            getPropertySaleData();
        } else if(pageFlag.equals("Sale") && cati.equals("") && comm.equals("") && cty.equals("")){
            filterFlag = false;
            getPropertySaleData();
        }else{
            filterFlag = true;
            // The bar label is switched so that the next tap on it clears the filter instead of
            // opening the filter screen.
            tv_Filter.setText("Clear Filter");
            prop = pageFlag;
            getPropertySaleFilterData();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Repeats the start-up decision from pageFlag and the current fields, so a refresh
                // reloads page one the same way the screen first loaded. Where that is the default
                // list, an applied filter is cleared first, as the Filter button does.
                if(pageFlag.equals("Search")){
                    // onClick on the filter bar clears every filter field and reloads the default
                    // list itself. Returning here avoids sending a second, identical request.
                    if (filterFlag) {
                        onClick(lL_Filter);
                        return;
                    }
                    filterFlag = false;
                    getPropertySaleData();
                } else if(pageFlag.equals("Sale") && cati.equals("") && comm.equals("") && cty.equals("")){
                    if (filterFlag) {
                        onClick(lL_Filter);
                        return;
                    }
                    filterFlag = false;
                    getPropertySaleData();
                }else{
                    // prop is reset to pageFlag, so a refresh on this path discards any property
                    // type that was picked later on the filter screen.
                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    prop = pageFlag;
                    getPropertySaleFilterData();
                }

            }
        });
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Slides the bottom bar off-screen by its own height when the list scrolls one way and
        // back to 0 when it scrolls the other way, using the callbacks of the custom listener.
        recyclerView.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                lL_Bottom.animate().translationY(lL_Bottom.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onShow() {
                lL_Bottom.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        });

        // Infinite scroll: a downward scroll that reaches the last visible item asks for the next
        // page and appends it to arrayList.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls (dy > 0) count, so scrolling back up never triggers a
                    // page load.
                    if (dy > 0) {
                        // Worked example with visibleThreshold 1: if 10 items are loaded and
                        // position 9 is visible, then 10 <= 9 + 1 is true, so page 2 is requested,
                        // provided no request is pending and lastcoloum is false.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {
                            isLoading = true;
                            // count is increased before the request is sent, so the URL carries
                            // the new page number. onError undoes the increase so the same page
                            // can be asked for again.
                            count = count + 1;

                            String url = "";
                            if (countryFlag.equals( "AE") || countryFlag.equals( "SA") || countryFlag.equals( "QA") || countryFlag.equals( "OM") || countryFlag.equals( "KW") || countryFlag.equals( "BH")) {
                                // Load-more asks for the same propertyType and search as page
                                // one and repeats the filter fields and sortFlag, so later pages
                                // follow the same order as page one.
                                url = "https://www.listings.example/appservice4.8.0/property_loadmore.php?servicename=property_loadmore&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&propertyType=" + Uri.encode(filterFlag ? prop : "Sale") + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;
                            }
                            else {
                                // Same request as the branch above, with the extra txt_zip
                                // parameter sent for countries outside the listed six.
                                url = "https://www.listings.example/appservice4.8.0/property_loadmore.php?servicename=property_loadmore&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&propertyType=" + Uri.encode(filterFlag ? prop : "Sale") + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + "&txt_zip=" + Uri.encode(zip) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;
                            }
                            Log.d("PropertySaleL Req", url);

                            RequestGenerator.makeGetRequest(PropertySaleActivity.this, url, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    // The failed page is dropped: count goes back one and
                                    // isLoading is cleared, so the next qualifying scroll retries
                                    // that page.
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    isLoading = false;
                                    count = count - 1;

                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    // New rows are appended to the list, not swapped in, and the
                                    // existing adapter is told to redraw. This relies on onResume
                                    // or a first-page load having set mAdapter beforehand.
                                    isLoading = false;

                                    Log.d("PropertySaleL Res", response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("property");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject orgObj = jsonArray.getJSONObject(i);
                                        PropertySaleModel propertySaleModel = new PropertySaleModel();
                                        propertySaleModel.setProperty_id(orgObj.getString("id"));
                                        propertySaleModel.setProperty_name(orgObj.getString("title"));
                                        propertySaleModel.setProperty_image(orgObj.getString("image"));
                                        propertySaleModel.setProperty_price(orgObj.getString("price"));
                                        propertySaleModel.setProperty_area(orgObj.getString("area"));
                                        propertySaleModel.setProperty_no_bath(orgObj.getString("bathrooms"));
                                        propertySaleModel.setProperty_no_bed(orgObj.getString("bedrooms"));
                                        propertySaleModel.setProperty_like_status(orgObj.getString("likeStatus"));
                                        propertySaleModel.setProperty_agentId(orgObj.getString("agentId"));
                                        arrayList.add(propertySaleModel);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            // Set once more after the call, so the flag stays up until one of the
                            // callbacks clears it.
                            isLoading = true;

                        }
                    }
                } catch (Exception e) {
                    // Any failure while building or sending the request is only printed. In that
                    // case isLoading and count keep the values they were given above.
                    e.printStackTrace();
                }
            }
        });

        img_Back.setOnClickListener(this);
        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // onResume also runs right after the first create, before the first response arrives, so
        // at that point the loop is skipped and an adapter over the still-empty list is installed.
        super.onResume();
        int positionSelect = 0;
        // Finds the item whose id matches AppConstants.PROP_ID, ignoring case, and writes
        // AppConstants.PROP_LIKE into it. Only the first match is updated, and its index is
        // remembered.
        for (int j = 0; j < arrayList.size(); j++) {
            String cidTemp = arrayList.get(j).getProperty_id();
            if (AppConstants.PROP_ID.equalsIgnoreCase(cidTemp)) {
                arrayList.get(j).setProperty_like_status(AppConstants.PROP_LIKE);
                positionSelect = j;
                break;
            }
        }
        // A new adapter is set so the patched like status is redrawn. The list then scrolls to the
        // matched item, or to position 0 if there was no match.
        mAdapter = new PropertySaleMainAdapter(PropertySaleActivity.this, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(positionSelect);
    }

    /**
     * Loads page one of the default or keyword list. It replaces arrayList, updates the result
     * count or the empty message, and installs a new adapter.
     */
    private void getPropertySaleData() {
        try {
            // Load-more counts up from here, so a new first page always restarts the numbering at
            // 1.
            count = 1;
            String url = "https://www.listings.example/appservice4.8.0/propertySale_default.php?servicename=propertySale_default&search=" + Uri.encode(searchKeyword) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;
            // search and email are already passed through Uri.encode. This replacement only
            // affects spaces in the values concatenated unencoded, such as orderBy, lang and
            // country.
            url = url.replace(" ", "%20");
            Log.d("PropertySale Req", url);

            RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    // On error the list keeps what it showed before, and only the refresh spinner
                    // is stopped.
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body leaves the list and every view exactly as they were.
                    if (!response.equals("")) {
                        Log.d("PropertySale Res", response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("property");
                        // The list is cleared only after the body has parsed and the "property"
                        // array has been found, so a parse failure leaves the old rows in place.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject orgObj = jsonArray.getJSONObject(i);
                            PropertySaleModel propertySaleModel = new PropertySaleModel();
                            propertySaleModel.setProperty_id(orgObj.getString("id"));
                            propertySaleModel.setProperty_name(orgObj.getString("title"));
                            propertySaleModel.setProperty_image(orgObj.getString("image"));
                            propertySaleModel.setProperty_price(orgObj.getString("price"));
                            propertySaleModel.setProperty_area(orgObj.getString("area"));
                            propertySaleModel.setProperty_no_bath(orgObj.getString("bathrooms"));
                            propertySaleModel.setProperty_no_bed(orgObj.getString("bedrooms"));
                            propertySaleModel.setProperty_like_status(orgObj.getString("likeStatus"));
                            propertySaleModel.setProperty_agentId(orgObj.getString("agentId"));

                            arrayList.add(propertySaleModel);

                        }

                        if (!arrayList.isEmpty()) {
                            noVal.setVisibility(View.GONE);
                            tv_Results.setVisibility(View.VISIBLE);
                            // The total comes from the response's "count" field, not from the size
                            // of the list. For example, count "42" is shown as "42 Results found",
                            // with the number in black.
                            tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                        } else {
                            tv_Results.setVisibility(View.GONE);
                            noVal.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter is created over the refilled list. The load-more
                        // listener keeps appending to this same list afterwards.
                        mAdapter = new PropertySaleMainAdapter(PropertySaleActivity.this, arrayList);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, but a click comes from a single view, so at most
        // one of them matches.
        if (v == img_Back) {
            onBackPressed();
        }
        if (v == lL_Sort) {
            openSortDialog();
        }
        if (v == lL_Filter) {
            // The filter bar works as a toggle. With no filter active it opens the filter screen,
            // whose answer is handled in onActivityResult. With a filter active it clears all
            // filter fields and reloads the default list.
            if (!filterFlag) {
                Intent filter = new Intent(PropertySaleActivity.this, PropertyFilterActivity.class);
                filter.putExtra("propType", "sale");
                startActivityForResult(filter, FILTER_REQUEST);

            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
                // Every filter field ends up as "": a null value is defaulted first, and then any
                // non-empty value is blanked. searchKeyword, emailId and sortFlag keep their
                // values, so the reloaded default list keeps the same keyword and sort order.
                if (searchKeyword == null)
                    searchKeyword ="";

                if (emailId == null)
                    emailId ="";

                if (prop == null)
                    prop ="";

                if (prop != null) {
                    if (!prop.equals("")) {
                        prop = "";
                    }
                }
                if (cati == null)
                    cati ="";

                if (cati != null) {
                    if (!cati.equals("")) {
                        cati = "";
                    }
                }
                if (comm == null)
                    comm ="";

                if (comm != null) {
                    if (!comm.equals("")) {
                        comm = "";
                    }
                }
                if (towr == null)
                    towr ="";

                if (towr != null) {
                    if (!towr.equals("")) {
                        towr = "";
                    }
                }
                if (cty == null)
                    cty ="";

                if (cty != null) {
                    if (!cty.equals("")) {
                        cty = "";
                    }
                }
                if (zip == null)
                    zip ="";

                if (zip != null) {
                    if (!zip.equals("")) {
                        zip = "";
                    }
                }
                if (minP == null)
                    minP ="";

                if (minP != null) {
                    if (!minP.equals("")) {
                        minP = "";
                    }
                }

                if (maxP == null)
                    maxP ="";

                if (maxP != null) {
                    if (!maxP.equals("")) {
                        maxP = "";
                    }
                }
                if (minA == null)
                    minA ="";

                if (minA != null) {
                    if (!minA.equals("")) {
                        minA = "";
                    }
                }
                if (maxA == null)
                    maxA ="";

                if (maxA != null) {
                    if (!maxA.equals("")) {
                        maxA = "";
                    }
                }
                if (minB == null)
                    minB ="";

                if (minB != null) {
                    if (!minB.equals("")) {
                        minB = "";
                    }
                }

                if (maxB == null)
                    maxB ="";

                if (maxB != null) {
                    if (!maxB.equals("")) {
                        maxB = "";
                    }
                }
                if (postBy == null)
                    postBy ="";

                if (postBy != null) {
                    if (!postBy.equals("")) {
                        postBy = "";
                    }
                }
                if (srtBy == null)
                    srtBy ="";

                if (srtBy != null) {
                    if (!srtBy.equals("")) {
                        srtBy = "";
                    }
                }
                if (rfNo == null)
                    rfNo ="";

                if (rfNo != null) {
                    if (!rfNo.equals("")) {
                        rfNo = "";
                    }
                }
                if (agent == null)
                    agent ="";

                if (agent != null) {
                    if (!agent.equals("")) {
                        agent = "";
                    }
                }
                // Reloads page one through the default service, because filterFlag is now false.
                getPropertySaleData();
            }
        }
    }

    /**
     * Shows a two-option price sort dialog. Each option stores the order, restarts paging at 1,
     * reloads page one through the loader that matches the current mode, and then closes the
     * dialog.
     */
    private void openSortDialog() {
        final Dialog dialog = new Dialog(PropertySaleActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);
        TextView tv_PriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);
        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ASC" is sent as the orderBy value by every loader, including load-more, so
                // later pages follow the same order.
                sortFlag = "ASC";
                count = 1;
                if (filterFlag) {

                    getPropertySaleFilterData();
                } else {
                    getPropertySaleData();
                }
                dialog.dismiss();
            }
        });

        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "DESC";
                count = 1;
                if (filterFlag) {
                    getPropertySaleFilterData();
                } else {
                    getPropertySaleData();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only FILTER_REQUEST is handled. Any other request code falls through the switch without
     * effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILTER_REQUEST:
                // On RESULT_OK the chosen values replace the filter fields and a filtered page one
                // is loaded. On any other result code the bar label goes back to "Filter",
                // filterFlag is cleared and nothing is reloaded.
                if (resultCode == RESULT_OK) {
                    tv_Filter.setText("Clear Filter");
                    filterFlag = true;
                    prop = data.getStringExtra("prop");
                    cati = data.getStringExtra("cati");
                    comm = data.getStringExtra("comm");
                    cty = data.getStringExtra("cty");

                    minP = data.getStringExtra("minP");
                    maxP = data.getStringExtra("maxP");
                    minA = data.getStringExtra("minA");
                    maxA = data.getStringExtra("maxA");
                    minB = data.getStringExtra("minB");
                    maxB = data.getStringExtra("maxB");
                    srtBy = data.getStringExtra("srtBy");

                    postBy = data.getStringExtra("postBy");
                    agent = data.getStringExtra("agent");
                    rfNo = data.getStringExtra("rfNo");
                    // Only one location field is read from the result: tower for the listed six
                    // countries and zip for the others. The unread field keeps its previous value.
                    if (countryFlag.equals( "AE") || countryFlag.equals( "SA") || countryFlag.equals( "QA") || countryFlag.equals( "OM") || countryFlag.equals( "KW") || countryFlag.equals( "BH"))
                        towr = data.getStringExtra("towr");
                    else
                        zip = data.getStringExtra("zip");
                    // Any extra missing from the result comes back as null and is turned into ""
                    // here, before the URL is built.
                    if (searchKeyword == null)
                        searchKeyword ="";

                    if (prop == null)
                        prop ="";

                    if (cati == null)
                        cati ="";

                    if (comm == null)
                        comm ="";

                    if (towr == null)
                        towr ="";
                    if (cty == null)
                        cty ="";

                    if (zip == null)
                        zip ="";

                    if (minP == null)
                        minP ="";

                    if (maxP == null)
                        maxP ="";

                    if (minA == null)
                        minA ="";

                    if (maxA == null)
                        maxA ="";

                    if (minB == null)
                        minB ="";

                    if (maxB == null)
                        maxB ="";
                    if (srtBy == null)
                        srtBy ="";

                    if (postBy == null)
                        postBy ="";

                    if (agent == null)
                        agent ="";

                    if (rfNo == null)
                        rfNo ="";
                    if (emailId == null)
                        emailId ="";

                    getPropertySaleFilterData();

                    break;
                } else {
                    tv_Filter.setText("Filter");
                    filterFlag = false;

                    break;
                }
        }
    }

    /**
     * Loads page one of the filtered list from the filter service. It resets count to 1 and then
     * refreshes the list, the result count and the adapter exactly as getPropertySaleData does.
     */
    private void getPropertySaleFilterData() {
        count = 1;
        String url = "";
        // For the listed six countries zip is left out of the request. The other branch adds
        // txt_zip. search is always sent empty, so a keyword does not narrow a filtered list.
        if (countryFlag.equals( "AE") || countryFlag.equals( "SA") || countryFlag.equals( "QA") || countryFlag.equals( "OM") || countryFlag.equals( "KW") || countryFlag.equals( "BH"))
            url = "https://www.listings.example/appservice4.8.0/propertyFilter_apply.php?servicename=propertyFilter_apply&propertyType=" + Uri.encode(prop) + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&search=&country=" + countryFlag;
        else
            url = "https://www.listings.example/appservice4.8.0/propertyFilter_apply.php?servicename=propertyFilter_apply&propertyType=" + Uri.encode(prop) + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + "&txt_zip=" + Uri.encode(zip) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&search=&country=" + countryFlag;

        url = url.replace(" ", "%20");
        Log.e("PropertyFilter Req", url);

        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("PropertyFilter Res", response);
                // The response is logged before the empty check, but an empty body still leaves
                // the list and views untouched.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("property");
                    arrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orgObj = jsonArray.getJSONObject(i);
                        PropertySaleModel propertySaleModel = new PropertySaleModel();
                        propertySaleModel.setProperty_id(orgObj.getString("id"));
                        propertySaleModel.setProperty_name(orgObj.getString("title"));
                        propertySaleModel.setProperty_image(orgObj.getString("image"));
                        propertySaleModel.setProperty_price(orgObj.getString("price"));
                        propertySaleModel.setProperty_area(orgObj.getString("area"));
                        propertySaleModel.setProperty_no_bath(orgObj.getString("bathrooms"));
                        propertySaleModel.setProperty_no_bed(orgObj.getString("bedrooms"));
                        propertySaleModel.setProperty_like_status(orgObj.getString("likeStatus"));
                        propertySaleModel.setProperty_agentId(orgObj.getString("agentId"));

                        arrayList.add(propertySaleModel);

                    }

                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                    } else {
                        tv_Results.setVisibility(View.GONE);
                        noVal.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter over the refilled list, which load-more then extends. With
                    // filterFlag set, load-more sends prop as the propertyType.
                    mAdapter = new PropertySaleMainAdapter(PropertySaleActivity.this, arrayList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }
}

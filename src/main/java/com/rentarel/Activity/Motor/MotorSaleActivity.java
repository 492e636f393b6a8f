/*
 * Shows a paged list of motor listings fetched from a remote service, with sort and filter
 * controls. On launch, the "flag" intent extra decides whether the default endpoint (keyword only)
 * or the filter endpoint fills the list. Both loaders reset paging to page 1, replace the contents
 * of the shared arrayList and attach a new adapter. Scrolling down to the last row asks a
 * load-more endpoint for the next page and appends the results. Filter values come back from
 * MotorFilterActivity through onActivityResult and are kept as non-null strings that are
 * concatenated into URLs. filterFlag records which endpoint is current, and sortFlag applies to
 * every later request.
 */
package com.rentarel.Activity.Motor;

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
import com.rentarel.Adapter.MotorSaleMainAdapter;
import com.rentarel.Models.MotorSaleModel;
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
 * Acts as its own click listener for the back arrow, the sort bar and the filter bar, all
 * registered at the end of init().
 */
public class MotorSaleActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private TextView noVal, tv_Results, tv_Filter;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView_motor;
    private ProgressBar progressBar1;
    FloatingActionButton filterButton;
    Activity mContext;
    LinearLayoutManager linearLayoutManager;

    /**
     * Search and filter criteria, concatenated directly into request URLs. Before a request they
     * are normalized to "" (meaning "not set"), because concatenating a null String would put the
     * text "null" into the query.
     */
    String pageFlag, searchKeyword, vehType, make, modl, state, cty, zip, lkfr;
    String minMan, maxMan, minP, maxP, bdyTy, condi, cyl, flTy, postBy;
    String PropId, languageFlag, countryFlag, isLogin, emailId;
    /**
     * Page number of the most recent request. Each full reload sets it back to 1, so the first
     * scroll-triggered load asks for page 2.
     */
    private int count = 1;

    /**
     * Request code used to start MotorFilterActivity and matched again in onActivityResult.
     */
    private static final int FILTER_REQUEST = 3;
    /**
     * The single list that the default loader, the filter loader and the load-more callback all
     * write into, and that every adapter created here is built over.
     */
    ArrayList<MotorSaleModel> arrayList = new ArrayList<>();
    private MotorSaleMainAdapter mAdapter;
    private int lastVisibleItem, totalItemCount;
    /**
     * With a threshold of 1, paging fires only once the last row is on screen.
     */
    private int visibleThreshold = 1;
    /**
     * Set when a page request starts so further scroll events don't send duplicates; cleared again
     * when that request succeeds or fails.
     */
    private boolean isLoading;
    /**
     * Empty until the sort dialog sets "ASC" or "DESC". The value then travels with every later
     * default, filter and load-more request.
     */
    private String sortFlag = "";
    /**
     * True while filtered results are shown. It picks the endpoint for refresh and sort, the
     * filter button's label and action, and whether the keyword is sent when paging.
     */
    private boolean filterFlag = false;
    private AppPreferences appPreferance;

    boolean lastcoloum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_sale);
        mContext = this;
        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(getApplicationContext(), "login");
        emailId = appPreferance.getPreferences(getApplicationContext(), "email");
        // The language and country codes go out with every request. countryFlag also decides which
        // URL variant is built and whether state and zip are read back from the filter screen.
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");

        init();
    }

    private void init() {

        img_Back = findViewById(R.id.img_Back);
        noVal = findViewById(R.id.noVal);
        tv_Results = findViewById(R.id.tv_Results);
        tv_Filter = findViewById(R.id.tv_Filter);
        lL_Sort = findViewById(R.id.lL_Sort);
        lL_Filter = findViewById(R.id.lL_Filter);
        lL_Bottom = findViewById(R.id.lL_Bottom);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView_motor = findViewById(R.id.recyclerView_motor);
        progressBar1 = findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_motor.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // On a fresh activity every criterion field is still null, so these checks simply give
        // each one a starting value of "".
        if (searchKeyword == null) {
            searchKeyword = "";
        }

        if (vehType == null) {
            vehType = "";
        }

        if (make == null) {
            make = "";
        }

        if (modl == null) {
            modl = "";
        }

        if (state == null) {
            state = "";
        }

        if (cty == null) {
            cty = "";
        }

        if (zip == null) {
            zip = "";
        }

        if (lkfr == null) {
            lkfr = "";
        }

        if (minMan == null) {
            minMan = "";
        }

        if (maxMan == null) {
            maxMan = "";
        }

        if (minP == null) {
            minP = "";
        }

        if (maxP == null) {
            maxP = "";
        }

        if (bdyTy == null) {
            bdyTy = "";
        }

        if (condi == null) {
            condi = "";
        }

        if (cyl == null) {
            cyl = "";
        }

        if (flTy == null) {
            flTy = "";
        }

        if (postBy == null) {
            postBy = "";
        }
        if (emailId == null) {
            emailId = "";
        }

        // The launching intent must carry a "flag" extra; every branch below calls equals on it.
        pageFlag = getIntent().getStringExtra("flag");

        // A "Motors" launch takes vehicle type, make and model from the intent. Any other flag
        // takes only a search keyword from the "Search" extra.
        if (pageFlag.equals("Motors")){
            vehType = getIntent().getStringExtra("MotorType");
            make = getIntent().getStringExtra("MotorMakeId");
            modl = getIntent().getStringExtra("MotorModelId");
            Log.d("Test1",pageFlag+" "+vehType+" "+make+" "+modl);
        }else {
            searchKeyword = getIntent().getStringExtra("Search");
            Log.d("Test2",pageFlag+" "+searchKeyword);
        }



        // Launch decision, in three cases. A "Search" launch loads the default list. A "Motors"
        // launch with type, make and model all empty also loads the default list.
        if(pageFlag.equals("Search")){

            filterFlag = false;
            getMotorSaleData();

        }else if(pageFlag.equals("Motors") && vehType.equals("") && make.equals("") && modl.equals("")){
               filterFlag = false;
               getMotorSaleData();

        }else{

            // Any other case uses the filter endpoint and marks the filter as active. Examples are
            // a "Motors" launch with a type such as a car category, or a flag other than the two
            // named ones.
            filterFlag = true;
            tv_Filter.setText("Clear Filter");
            getMotorFilterData();

        }

        // Refresh repeats the launch decision using the current field values. For a "Search"
        // launch it reloads the default list unless a filter is applied.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(pageFlag.equals("Search") && !filterFlag){

                    filterFlag = false;
                    getMotorSaleData();

                }else if(!filterFlag && pageFlag.equals("Motors") && vehType.equals("") && make.equals("") && modl.equals("")){
                    filterFlag = false;
                    getMotorSaleData();

                }else{

                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    getMotorFilterData();

                }

            }
        });

        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        // Slides the bottom sort/filter bar out of view and back in again whenever the shared
        // scroll listener reports hide or show.
        recyclerView_motor.addOnScrollListener(new HideShowScrollListener() {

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

        // Infinite-scroll pager. It appends the next page to the current list, using whichever
        // criteria and sort order are current.
        recyclerView_motor.addOnScrollListener (new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Only downward scrolls can trigger paging; scrolling up never loads more.
                    if(dy>0)
                    {
                        // Load the next page once the end of the list is reached
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {

                            isLoading = true;
                            // count is advanced before the request so the URL names the next page.
                            // onError steps it back so the same page is asked for on the next
                            // attempt.
                            count = count + 1;
                            String url = "";
                            // For these six country codes the load-more URL carries city but no
                            // state or zip parameters. It sends the keyword only when no filter is
                            // active, so filtered paging matches the filter endpoint, which has no
                            // search parameter.
                            if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                                    countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {

                                url ="https://api.listings.example/appservice4.8.0/motors_loadmoreTest?servicename=motors_loadmore" +
                                        "&email="+emailId+"&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + vehType +
                                        "&city=" + cty + "&make=" + make + "&model=" + modl + "&yearMin=" + minMan +
                                        "&yearMax=" + maxMan + "&priceMin=" + minP + "&priceMax=" + maxP + "&bodyType=" + bdyTy +
                                        "&condition=" + condi + "&cylinder=" + cyl + "&fuelType=" + flTy + "&userType=" + postBy +
                                        "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;

                            } else {
                                // For all other country codes, the same URL also includes
                                // txt_state and txt_zip.
                                url = "https://api.listings.example/appservice4.8.0/motors_loadmoreTest?servicename=motors_loadmore" +
                                        "&email="+emailId+"&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + vehType +
                                        "&txt_state=" + state + "&city=" + cty + "&txt_zip=" + zip + "&make=" + make +
                                        "&model=" + modl + "&yearMin=" + minMan + "&yearMax=" + maxMan + "&priceMin=" + minP +
                                        "&priceMax=" + maxP + "&bodyType=" + bdyTy + "&condition=" + condi +
                                        "&cylinder=" + cyl + "&fuelType=" + flTy + "&userType=" + postBy + "&orderBy=" + sortFlag +
                                        "&lang=" + languageFlag + "&country=" + countryFlag;
                            }

                            // The keyword is encoded; in the other values only spaces are escaped.
                            url = url.replace(" ", "%20");
                            Log.d("12345", url);

                            RequestGenerator.makeGetRequest(MotorSaleActivity.this, url, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    // A failed page request shows a retry toast, reopens paging
                                    // and rolls back the page number.
                                    Toast.makeText(MotorSaleActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    isLoading = false;
                                    count = count - 1;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    // Paging is reopened before parsing so the next scroll can
                                    // load again.
                                    isLoading = false;
                                    JSONObject jo = new JSONObject(response);
                                    JSONArray ja = jo.getJSONArray("motors");

                                    // The response must be an object with a "motors" array. Each
                                    // entry needs ten string fields, and org.json's getString
                                    // throws JSONException if any key is missing. New rows are
                                    // appended, not cleared, so earlier pages stay in place.
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo1 = ja.getJSONObject(i);


                                        MotorSaleModel model = new MotorSaleModel();

                                        model.setMotor_id(jo1.getString("id"));
                                        model.setMotor_title(jo1.getString("title"));
                                        model.setMotor_verfied_status(jo1.getString("verified"));
                                        model.setMotor_price(jo1.getString("price"));
                                        model.setManufac_Year(jo1.getString("MfgYear"));
                                        model.setMotor_Color(jo1.getString("color"));
                                        model.setNo_Of_Door(jo1.getString("doors"));
                                        model.setMotor_image(jo1.getString("image"));
                                        model.setMotor_fav(jo1.getString("favourite"));
                                        model.setAgentId(jo1.getString("agentId"));

                                        arrayList.add(model);

                                    }
                                    // The existing adapter sees the longer list because it holds
                                    // the same arrayList.
                                    mAdapter.notifyDataSetChanged();


                                }
                            });


                            isLoading = true;

                        }
                    }
                }catch (Exception e){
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
        super.onResume();

        // Runs after onCreate too, when arrayList is usually still empty because the first request
        // is asynchronous. On returning from another screen, the row whose id matches
        // AppConstants.PROP_ID (case-insensitive) takes AppConstants.PROP_LIKE as its favourite
        // value.
        int intKey = 0;
        for (int i = 0; i < arrayList.size(); i++) {

            String strKey = arrayList.get(i).getMotor_id();

            // Only the first matching row is updated; intKey remembers its index and stays 0 if
            // nothing matches.
            if (AppConstants.PROP_ID.equalsIgnoreCase(strKey)) {

                arrayList.get(i).setMotor_fav(AppConstants.PROP_LIKE);

                intKey = i;
                break;

            }

        }

        // A new adapter resets the list position, so the scroll below brings the updated row back
        // into view. With no match, it scrolls to the top.
        mAdapter = new MotorSaleMainAdapter(MotorSaleActivity.this,arrayList);
        recyclerView_motor.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView_motor.scrollToPosition(intKey);
    }

    /**
     * Loads the first page of the default listing, which uses the keyword, email, sort order,
     * language and country but none of the filter fields.
     */
    private void getMotorSaleData() {

        // Restarts paging, so the next scroll-triggered load asks for page 2.
        count = 1;

        // Only the keyword is URL-encoded. The whole URL then has its spaces replaced with %20.
        String url = ("https://api.listings.example/appservice4.8.0/" +
                "motors_default?servicename=motors_default&search="+Uri.encode(searchKeyword)+"&email="+emailId+
                "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag).replace(" ", "%20");

        Log.e("Motor Request", url);

        RequestGenerator.makeGetRequest(MotorSaleActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MotorSaleActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty response body leaves the current list and views untouched.
                if (!response.equals("")) {
                    Log.e("Motor Sale Response", response);

                    JSONObject jo = new JSONObject(response);
                    JSONArray ja = jo.getJSONArray("motors");
                    // Clearing before parsing replaces the old list instead of appending to it,
                    // unlike the load-more callback.
                    arrayList.clear();

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo1 = ja.getJSONObject(i);

                        MotorSaleModel model = new MotorSaleModel();

                        model.setMotor_id(jo1.getString("id"));
                        model.setMotor_title(jo1.getString("title"));
                        model.setMotor_verfied_status(jo1.getString("verified"));
                        model.setMotor_price(jo1.getString("price"));
                        model.setManufac_Year(jo1.getString("MfgYear"));
                        model.setMotor_Color(jo1.getString("color"));
                        model.setNo_Of_Door(jo1.getString("doors"));
                        model.setMotor_image(jo1.getString("image"));
                        model.setMotor_fav(jo1.getString("favourite"));
                        model.setAgentId(jo1.getString("agentId"));

                        arrayList.add(model);

                    }

                    // The header shows the server's "count" field, not the number of rows
                    // received, because only the first page is loaded. Example: a count of 57 with
                    // 10 rows shows "57 Results found" with the number in black.
                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jo.getString("count") + "</font> Results found"));
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                        tv_Results.setVisibility(View.GONE);
                    }


                    // A new adapter over the same arrayList is attached each time, and the
                    // pull-to-refresh spinner is stopped.
                    mAdapter = new MotorSaleMainAdapter(MotorSaleActivity.this, arrayList);
                    recyclerView_motor.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }

            }

        });

    }

    @Override
    public void onClick(View v) {
        // Three independent checks; a click matches at most one view.
        if(v == img_Back){
            onBackPressed();
        }

        if(v == lL_Sort){
            openSortDialog();
        }

        if(v == lL_Filter){
            // The filter bar toggles. With no filter active it opens MotorFilterActivity and waits
            // for its result; with a filter active it clears the filter.
            if(!filterFlag){
                startActivityForResult(new Intent(this,MotorFilterActivity.class),FILTER_REQUEST);
            }else {
                tv_Filter.setText("Filter");
                filterFlag = false;
                if (searchKeyword == null) {
                    searchKeyword = "";
                }

                // Each of these conditions holds for null or for any non-empty value, and an empty
                // value already equals "". So every filter field ends up "" regardless of what it
                // held.
                if (vehType == null || !vehType.equals("")) {
                    vehType = "";
                }

                if (make == null || !make.equals("")) {
                    make = "";
                }

                if (modl == null || !modl.equals("")) {
                    modl = "";
                }

                if (cty == null || !cty.equals("")) {
                    cty = "";
                }

                if (state == null || !state.equals("")) {
                    state = "";
                }

                if (cty == null || !cty.equals("")) {
                    cty = "";
                }

                if (zip == null || !zip.equals("")) {
                    zip = "";
                }

                if (lkfr == null || !lkfr.equals("")) {
                    lkfr = "";
                }

                if (minMan == null || !minMan.equals("")) {
                    minMan = "";
                }

                if (maxMan == null || !maxMan.equals("")) {
                    maxMan = "";
                }

                if (minP == null || !minP.equals("")) {
                    minP = "";
                }

                if (maxP == null || !maxP.equals("")) {
                    maxP = "";
                }

                if (bdyTy == null || !bdyTy.equals("")) {
                    bdyTy = "";
                }

                if (condi == null || !condi.equals("")) {
                    condi = "";
                }

                if (cyl == null || !cyl.equals("")) {
                    cyl = "";
                }

                if (flTy == null || !flTy.equals("")) {
                    flTy = "";
                }

                if (postBy == null || !postBy.equals("")) {
                    postBy = "";
                }
                if (emailId == null) {
                    emailId = "";
                }

                // After clearing, the keyword is kept, so the default list is reloaded with the
                // original search term and the current sort order.
                getMotorSaleData();
            }
        }

    }

    /**
     * Shows a two-option price-sort dialog. Picking an option stores the order in sortFlag,
     * restarts paging and reloads through whichever endpoint is current.
     */
    private void openSortDialog(){
        final Dialog dialog = new Dialog(MotorSaleActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);

        TextView tvPriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tvPriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);

        tvPriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "ASC";
                count = 1;
                // The filter endpoint is used while a filter is active, so sorting keeps the
                // filtered results rather than falling back to the default list.
                if(filterFlag){
                    getMotorFilterData();
                }else{
                    getMotorSaleData();
                }
                dialog.dismiss();
            }
        });

        tvPriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "DESC";
                count = 1;
                if(filterFlag){
                    getMotorFilterData();
                }else{
                    getMotorSaleData();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's request code is handled; any other request code is ignored.
        switch (requestCode) {
            case FILTER_REQUEST:

                // On RESULT_OK the returned extras replace the filter criteria and the filter
                // endpoint is called. Any other result code marks the filter as inactive and
                // resets the button label.
                if (resultCode == Activity.RESULT_OK) {

                    tv_Filter.setText("Clear Filter");
                    filterFlag = true;
                    // All of these extras are read unconditionally, so a criterion the filter
                    // screen leaves out becomes null here and is normalized to "" below.
                    vehType = data.getStringExtra("VehType");
                    make = data.getStringExtra("Makes");
                    modl = data.getStringExtra("Models");
                    cty = data.getStringExtra("City");
                    minMan = data.getStringExtra("MinManfYr");
                    maxMan = data.getStringExtra("MaxManfYr");
                    minP = data.getStringExtra("MinPrice");
                    maxP = data.getStringExtra("MaxPrice");
                    bdyTy = data.getStringExtra("BodyType");
                    condi = data.getStringExtra("Condition");
                    cyl = data.getStringExtra("Cylinder");
                    flTy = data.getStringExtra("FuelType");
                    postBy = data.getStringExtra("PostedBy");

                    // State and zip are read back only for country codes outside the six listed.
                    // For those six, the URLs never send them, so they keep their earlier values.
                    if (!countryFlag.equals("AE") && !countryFlag.equals("SA") && !countryFlag.equals("QA") &&
                            !countryFlag.equals("OM") && !countryFlag.equals("KW") && !countryFlag.equals("BH")) {

                        state = data.getStringExtra("State");
                        zip = data.getStringExtra("Zipcode");

                    }

                    // Normalizing to "" means an unset criterion is sent as an empty parameter,
                    // e.g. "&make=&model=", rather than as the text "null".
                    if (searchKeyword == null) {
                        searchKeyword = "";
                    }

                    if (vehType == null) {
                        vehType = "";
                    }

                    if (make == null) {
                        make = "";
                    }

                    if (modl == null) {
                        modl = "";
                    }

                    if (state == null) {
                        state = "";
                    }

                    if (cty == null) {
                        cty = "";
                    }

                    if (zip == null) {
                        zip = "";
                    }

                    if (lkfr == null) {
                        lkfr = "";
                    }

                    if (minMan == null) {
                        minMan = "";
                    }

                    if (maxMan == null) {
                        maxMan = "";
                    }

                    if (minP == null) {
                        minP = "";
                    }

                    if (maxP == null) {
                        maxP = "";
                    }

                    if (bdyTy == null) {
                        bdyTy = "";
                    }

                    if (condi == null) {
                        condi = "";
                    }

                    if (cyl == null) {
                        cyl = "";
                    }

                    if (flTy == null) {
                        flTy = "";
                    }

                    if (postBy == null) {
                        postBy = "";
                    }
                    if (emailId == null) {
                        emailId = "";
                    }

                    // Loads page 1 of the filtered results with the new criteria.
                    getMotorFilterData();

                }else{
                    tv_Filter.setText("Filter");
                    filterFlag = false;
                }

                break;
        }
    }

    /**
     * Loads the first page of filtered results and replaces the list. It never sends the search
     * keyword, so filtered results depend only on the filter fields, the sort order and the email,
     * language and country.
     */
    private void getMotorFilterData(){

        // Restarts paging, so the next scroll-triggered load asks for page 2 using the same filter
        // fields.
        count = 1;
        String url = "";
        // The same country-code split as in paging: these six codes omit txt_state and txt_zip,
        // while all other codes send both.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {

            url = "https://api.listings.example/appservice4.8.0/" +
                    "motorsfilter_apply.php?servicename=motorsFilter_apply&category=" + vehType +
                    "&city=" + cty + "&make=" + make + "&model=" + modl + "&yearMin=" + minMan +
                    "&yearMax=" + maxMan + "&priceMin=" + minP + "&priceMax=" + maxP + "&bodyType=" + bdyTy +
                    "&condition=" + condi + "&cylinder=" + cyl + "&userType=" + postBy + "&fuelType=" + flTy +
                    "&email="+emailId+"&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;

        } else {
            url = "https://api.listings.example/appservice4.8.0/"+
                    "motorsfilter_apply.php?servicename=motorsFilter_apply&category=" + vehType +
                    "&txt_state=" + state + "&city=" + cty + "&txt_zip=" + zip + "&make=" + make +
                    "&model=" + modl + "&yearMin=" + minMan + "&yearMax=" + maxMan + "&priceMin=" + minP +
                    "&priceMax=" + maxP + "&bodyType=" + bdyTy + "&condition=" + condi + "&cylinder=" + cyl +
                    "&userType=" + postBy + "&fuelType=" + flTy + "&email="+emailId+"&orderBy=" + sortFlag +
                    "&lang=" + languageFlag + "&country=" + countryFlag;

        }

        url = url.replace(" ", "%20");
        Log.e("MotorFil Req", url);

        RequestGenerator.makeGetRequest(MotorSaleActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MotorSaleActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body changes nothing. Otherwise the list is cleared and refilled from
                // the "motors" array, which needs the same ten string fields per entry as the
                // other loaders.
                if(!response.equals("")) {
                    Log.e("MotorFil Res", response);
                    JSONObject jo = new JSONObject(response);
                    JSONArray ja = jo.getJSONArray("motors");
                    arrayList.clear();

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo1 = ja.getJSONObject(i);

                        MotorSaleModel model = new MotorSaleModel();

                        model.setMotor_id(jo1.getString("id"));
                        model.setMotor_title(jo1.getString("title"));
                        model.setMotor_verfied_status(jo1.getString("verified"));
                        model.setMotor_price(jo1.getString("price"));
                        model.setManufac_Year(jo1.getString("MfgYear"));
                        model.setMotor_Color(jo1.getString("color"));
                        model.setNo_Of_Door(jo1.getString("doors"));
                        model.setMotor_image(jo1.getString("image"));
                        model.setMotor_fav(jo1.getString("favourite"));
                        model.setAgentId(jo1.getString("agentId"));

                        arrayList.add(model);

                    }

                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jo.getString("count") + "</font> Results found"));
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                        tv_Results.setVisibility(View.GONE);
                    }

                    // As in the default loader, a new adapter is attached over the refilled list
                    // and the refresh spinner is stopped.
                    mAdapter = new MotorSaleMainAdapter(MotorSaleActivity.this, arrayList);
                    recyclerView_motor.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

    }

}

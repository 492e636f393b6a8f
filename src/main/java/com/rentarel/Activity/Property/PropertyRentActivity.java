/*
 * Shows a scrolling, paged list of rental properties fetched from a web service, either by keyword
 * or by filter criteria. onCreate reads login, email, language and country from preferences, then
 * init binds the views and uses the intent's "flag" extra to choose the first fetch:
 * getPropertyRentData for the keyword or default list, or getPropertyRentFilterData when criteria
 * apply. Each fetch clears arrayList, refills it and installs a new adapter. The scroll listener
 * then appends further pages from the load-more service, using count as the page number and
 * isLoading to hold off new requests while one is pending. Swipe-to-refresh, the sort dialog and
 * the filter screen's result all re-run one of the two fetches, chosen by filterFlag.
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
import com.rentarel.Adapter.PropertyRentMainAdapter;
import com.rentarel.Models.PropertyRentModel;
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
 * Acts as the click listener for the back arrow, the sort bar and the filter bar, so onClick tells
 * them apart by comparing the view reference.
 */
public class PropertyRentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filter criteria sent as query parameters. They start null and are set to "" in init, then
     * filled from the intent or the filter screen's result, so every request can encode them and
     * call equals on them.
     */
    String searchKeyword, prop, cati, comm, towr, cty, zip, minP, maxP, minA, maxA, minB, maxB, postBy, srtBy, rfNo, agent;
    /**
     * pageFlag holds the intent's "flag" extra. "Search" means keyword mode, "Rent" means
     * category/community mode, and any other value is used as the property type for a filtered
     * fetch.
     */
    String isLogin, emailId, languageFlag, countryFlag, pageFlag;

    private TextView tv_Results, tv_Filter;
    private RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ArrayList<PropertyRentModel> arrayList = new ArrayList<>();
    private PropertyRentMainAdapter mAdapter;
    /**
     * Refreshed on every scroll event and used only by the load-more threshold test.
     */
    private int totalItemCount, lastVisibleItem;
    private TextView noVal;
    private ProgressBar progressBar1;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView img_Back;
    private LinearLayout lL_Sort, lL_Filter,lL_Bottom;
    FloatingActionButton filterButton;
    /**
     * Sent unencoded as orderBy. It is "" until the sort dialog sets "ASC" or "DESC", and it stays
     * set for later fetches and pages.
     */
    private String sortFlag = "";
    /**
     * When true, reloads and load-more use the filter criteria with an empty keyword, and the
     * filter bar reads "Clear Filter" so that tapping it clears the criteria instead of opening
     * the filter screen.
     */
    private boolean filterFlag = false;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the filter screen's reply.
     */
    private static final int FILTER_REQUEST = 2;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 1;
    /**
     * Set when a page request starts and cleared in its callbacks, so fast scrolling does not send
     * duplicate page requests.
     */
    private boolean isLoading;
    boolean lastcoloum = false;
    /**
     * Page number of the last page loaded. The two full fetches reset it to 1, and load-more
     * raises it before each request.
     */
    private int count = 1;

    Activity mContext;
    private AppPreferences appPreferance;

    /**
     * countryFlag and emailId must be read before init, because init compares countryFlag against
     * country codes and puts both values into every request URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_rent);
        mContext = this;
        appPreferance =new AppPreferences();

        isLogin= appPreferance.getPreferences(getApplicationContext(),"login");
        emailId=appPreferance.getPreferences(getApplicationContext(),"email");
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");

        init();
    }

    /**
     * Binds views, sets defaults, runs the first fetch and then attaches the listeners. The first
     * fetch is asynchronous, so the listeners are in place before its response arrives.
     */
    private void init(){

        img_Back = (ImageView) findViewById(R.id.img_Back);
        noVal = (TextView) findViewById(R.id.noVal);
        tv_Results = (TextView) findViewById(R.id.tv_Results);
        tv_Filter = (TextView) findViewById(R.id.tv_Filter);
        lL_Sort = (LinearLayout) findViewById(R.id.lL_Sort);
        lL_Filter = (LinearLayout) findViewById(R.id.lL_Filter);
        lL_Bottom = (LinearLayout) findViewById(R.id.lL_Bottom);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_rent);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // On a fresh activity all criteria fields are null. These checks turn them into "" so the
        // later equals calls in the branch tests and refresh listener cannot fail on null.
        if (searchKeyword == null){
            searchKeyword = "";
        }

        if (emailId == null){
            emailId = "";
        }

        if (prop == null){
            prop = "";
        }

        if (cati == null){
            cati = "";
        }

        if (comm == null){
            comm = "";
        }

        if (towr == null){
            towr = "";
        }

        if (cty == null){
            cty = "";
        }

        if (zip == null){
            zip = "";
        }

        if (minP == null){
            minP = "";
        }

        if (maxP == null){
            maxP = "";
        }

        if (minA == null){
            minA = "";
        }

        if (maxA == null){
            maxA = "";
        }

        if (minB == null){
            minB = "";
        }


        if (maxB == null){
            maxB = "";
        }

        if (postBy == null){
            postBy = "";
        }

        if (srtBy == null){
            srtBy = "";
        }

        if (rfNo == null){
            rfNo = "";
        }

        if (agent == null){
            agent = "";
        }

        // The intent must carry "flag". Every later branch in this method and in the refresh
        // listener depends on it.
        pageFlag = getIntent().getStringExtra("flag");
        if (pageFlag.equals("Rent")){
            // Category and, in the listed countries, community come from the extras. They replace
            // the "" defaults set above.
            cati = getIntent().getStringExtra("category");
            // Community is only passed for Gulf countries
            if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")){
                comm = getIntent().getStringExtra("community");
            }

            Log.d("Test1", pageFlag+" "+cati+" "+comm);
        }else{

            // Every flag other than "Rent", including property-type flags that end in the filter
            // branch, reads the "Search" extra as the keyword.
            searchKeyword = getIntent().getStringExtra("Search");

            Log.d("Test2", pageFlag+" "+searchKeyword);
        }

        // Picks the first fetch. For example, flag "Rent" with an empty category and community
        // loads the default list. Flag "Rent" with category "Villa" goes to the filter branch with
        // prop set to "Rent".
        if (pageFlag.equals("Search")){
            filterFlag = false;

            getPropertyRentData();
        }else if(pageFlag.equals("Rent") && cati.equals("") && comm.equals("") && cty.equals("")) {
            filterFlag = false;

            getPropertyRentData();
        }else{
            // Marks filter mode before the fetch so that load-more pages also go through the
            // filter parameters, with prop as the property type.
            filterFlag = true;
            tv_Filter.setText("Clear Filter");
            prop = pageFlag;

            getPropertyRentFilterData();
        }

        // Repeats the same three-way choice as the first load, so a pull-to-refresh reloads the
        // same kind of list the screen opened with.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (pageFlag.equals("Search")){
                    // With a filter applied, the Filter button's clear path resets the filter
                    // fields and its text, then reloads the keyword list.
                    if (filterFlag) {
                        // Returning here skips the plain fetch below, because the clear path in
                        // onClick already calls getPropertyRentData.
                        onClick(lL_Filter);
                        return;
                    }
                    filterFlag = false;

                    getPropertyRentData();
                }else if(pageFlag.equals("Rent") && cati.equals("") && comm.equals("") && cty.equals("")){
                    if (filterFlag) {
                        onClick(lL_Filter);
                        return;
                    }
                    filterFlag = false;

                    getPropertyRentData();
                }else{
                    // Filter mode is set again on each refresh, so a filter the user cleared on
                    // this kind of screen comes back after a pull-to-refresh.
                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    prop = pageFlag;

                    getPropertyRentFilterData();
                }
            }
        });

        // Loaded once and reused by the hide/show callbacks, which slide the bottom sort/filter
        // bar out while scrolling down and back in when scrolling up.
        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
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

        // Infinite scroll: when a downward scroll shows the last row, it asks for the next page
        // and appends it to the current list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();


                    // Upward scrolls and layout passes with dy of 0 never trigger a page request.
                    if (dy > 0) //check for scroll down
                    {
                        // With 10 items and the last visible position 9, 10 <= 9 + 1 holds and
                        // page count+1 is requested. At position 8, 10 <= 9 fails and nothing is
                        // sent.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)  && !lastcoloum) {
                            isLoading = true;
                            // Raised before the request so the URL asks for the next page. For
                            // example, after the first fetch count is 1, so this request asks for
                            // page 2.
                            count = count+1;

                            String loadLisrtProperty = "";
                            if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")){
                                // Pages after the first come from property_loadmore with the same
                                // propertyType and keyword that page 1 used. Gulf countries send
                                // tower and community but no zip; others add txt_zip.
                                loadLisrtProperty = "https://www.rentals-portal.example/appservice4.8.0/property_loadmore.php?servicename=property_loadmore&page="+count+"&search="+Uri.encode(filterFlag ? "" : searchKeyword)+"&propertyType="+Uri.encode(filterFlag ? prop : "Rent")+"&category="+Uri.encode(cati)+"&community="+Uri.encode(comm)+"&tower="+Uri.encode(towr)+"&city="+Uri.encode(cty)+"&priceMin="+Uri.encode(minP)+"&priceMax="+Uri.encode(maxP)+"&areaMin="+Uri.encode(minA)+"&areaMax="+Uri.encode(maxA)+"&bedroomMin="+Uri.encode(minB)+"&bedroomMax="+Uri.encode(maxB)+"&sortBy="+Uri.encode(srtBy)+"&postedBy="+Uri.encode(postBy)+"&refNo="+Uri.encode(rfNo)+"&agent="+Uri.encode(agent)+"&email="+Uri.encode(emailId)+"&orderBy="+sortFlag+"&lang="+languageFlag+"&country="+countryFlag;
                            }else{
                                loadLisrtProperty = "https://www.rentals-portal.example/appservice4.8.0/property_loadmore.php?servicename=property_loadmore&page="+count+"&search="+Uri.encode(filterFlag ? "" : searchKeyword)+"&propertyType="+Uri.encode(filterFlag ? prop : "Rent")+"&category="+Uri.encode(cati)+"&community="+Uri.encode(comm)+"&tower="+Uri.encode(towr)+"&city="+Uri.encode(cty)+"&txt_zip="+Uri.encode(zip)+"&priceMin="+Uri.encode(minP)+"&priceMax="+Uri.encode(maxP)+"&areaMin="+Uri.encode(minA)+"&areaMax="+Uri.encode(maxA)+"&bedroomMin="+Uri.encode(minB)+"&bedroomMax="+Uri.encode(maxB)+"&sortBy="+Uri.encode(srtBy)+"&postedBy="+Uri.encode(postBy)+"&refNo="+Uri.encode(rfNo)+"&agent="+Uri.encode(agent)+"&email="+Uri.encode(emailId)+"&orderBy="+sortFlag+"&lang="+languageFlag+"&country="+countryFlag;
                            }
                            // The values are percent-encoded above; any remaining spaces are
                            // replaced here.
                            loadLisrtProperty = loadLisrtProperty.replace(" ", "%20");

                            Log.d("PropertyRentL Req", loadLisrtProperty);

                            // The response is handled asynchronously. Until one of the callbacks
                            // runs, isLoading stays true and blocks further page requests.
                            RequestGenerator.makeGetRequest(PropertyRentActivity.this, loadLisrtProperty, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {

                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    // Undoes the increment so the next scroll asks for the same
                                    // page again. For example, if page 2 fails, count returns to 1
                                    // and the next attempt sends page=2.
                                    count = count - 1;
                                    isLoading = false;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {

                                    Log.d("PropertyRentL Res", response);

                                    // Cleared before parsing, so a parse failure does not leave
                                    // paging locked.
                                    isLoading = false;

                                    JSONObject jo = new JSONObject(response);

                                    JSONArray jsonArray = jo.getJSONArray("property");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        PropertyRentModel rentModel = new PropertyRentModel();

                                        rentModel.setProperty_id(jsonObject.getString("id"));
                                        rentModel.setProperty_name(jsonObject.getString("title"));
                                        rentModel.setProperty_image(jsonObject.getString("image"));
                                        rentModel.setProperty_price(jsonObject.getString("price"));
                                        rentModel.setProperty_area(jsonObject.getString("area"));
                                        rentModel.setProperty_no_bath(jsonObject.getString("bathrooms"));
                                        rentModel.setProperty_no_bed(jsonObject.getString("bedrooms"));
                                        rentModel.setProperty_like_status(jsonObject.getString("likeStatus"));
                                        rentModel.setPropert_agentId(jsonObject.getString("agentId"));

                                        // Rows are appended without clearing, so the list grows
                                        // page by page.
                                        arrayList.add(rentModel);
                                    }

                                    // Notifies the adapter that init's fetch or onResume last
                                    // installed. The list object is the same one it was built
                                    // with.
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                            isLoading = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        img_Back.setOnClickListener(this);
        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);
    }

    /**
     * Re-applies a like state set on another screen. It finds the row whose id matches
     * AppConstants.PROP_ID, copies AppConstants.PROP_LIKE into it and scrolls there. If nothing
     * matches, the list scrolls to the top.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Apply the like status changed elsewhere and scroll back to that property
        int POSITION= 0;
        // Stops at the first id match. If ids repeat, later rows with the same id are not updated.
        for (int arrCount = 0; arrCount < arrayList.size(); arrCount++)
        {
            String c=arrayList.get(arrCount).getProperty_id();

           if( AppConstants.PROP_ID.equalsIgnoreCase(c)){
               arrayList.get(arrCount).setProperty_like_status(AppConstants.PROP_LIKE);
               POSITION= arrCount;
               break;
           }
        }

        // A new adapter is built on every resume. On first launch arrayList is still empty here,
        // and the fetch callback installs another adapter when data arrives.
        mAdapter = new PropertyRentMainAdapter(PropertyRentActivity.this, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(POSITION);
    }

    /**
     * Loads the first page of the keyword or default list and replaces the current rows. Only the
     * keyword, email, sort order, language and country are sent; the filter criteria fields are
     * not.
     */
    private void getPropertyRentData(){

        try {

         // Resetting to 1 means the next load-more request asks for page 2 of this new list.
         count=1;
                String getPropertyRent = "https://www.rentals-portal.example/appservice4.8.0/propertyRent_default.php?servicename=propertyRent_default&search="+Uri.encode(searchKeyword)+"&email="+Uri.encode(emailId)+"&orderBy="+sortFlag+"&lang="+languageFlag+"&country="+countryFlag;
                // Uri.encode has already encoded the parameter values. This replacement affects
                // only spaces left in the unencoded parts, such as the language and country
                // values.
                String getPropertyRent_ = getPropertyRent.replace(" ", "%20");

                Log.d("PropertyRent Req", getPropertyRent_);

                RequestGenerator.makeGetRequest(PropertyRentActivity.this, getPropertyRent_, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);

                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // The refresh spinner is stopped on both success and error, whether the
                        // fetch came from a pull or from a click.
                        swipeRefresh.setRefreshing(false);
                        // An empty body leaves the list and the other views as they were.
                        if (!response.equals("")){
                            Log.d("PropertyRent Res", response);

                            JSONObject jo = new JSONObject(response);

                            JSONArray jsonArray = jo.getJSONArray("property");

                            // Cleared only after the response has parsed as JSON with a "property"
                            // array, so a failed request or bad response keeps the old rows.
                            arrayList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                PropertyRentModel rentModel = new PropertyRentModel();

                                rentModel.setProperty_id(jsonObject.getString("id"));
                                rentModel.setProperty_name(jsonObject.getString("title"));
                                rentModel.setProperty_image(jsonObject.getString("image"));
                                rentModel.setProperty_price(jsonObject.getString("price"));
                                rentModel.setProperty_area(jsonObject.getString("area"));
                                rentModel.setProperty_no_bath(jsonObject.getString("bathrooms"));
                                rentModel.setProperty_no_bed(jsonObject.getString("bedrooms"));
                                rentModel.setProperty_like_status(jsonObject.getString("likeStatus"));
                                rentModel.setPropert_agentId(jsonObject.getString("agentId"));

                                arrayList.add(rentModel);
                            }

                            // The header number comes from the response's "count" field, not from
                            // arrayList.size(). That field can cover more rows than this first
                            // page holds.
                            if (!arrayList.isEmpty()){
                                noVal.setVisibility(View.GONE);
                                tv_Results.setVisibility(View.VISIBLE);
                                tv_Results.setText(Html.fromHtml("<font color='#000000'>"+jo.getString("count")+"</font>"+" Results found"));
                            }else{
                                tv_Results.setVisibility(View.GONE);
                                noVal.setVisibility(View.VISIBLE);
                            }

                            // Installing a new adapter resets the scroll position to the top,
                            // which suits a list that has just been replaced.
                            mAdapter = new PropertyRentMainAdapter(PropertyRentActivity.this, arrayList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == img_Back){
            this.onBackPressed();
        }

        if (v == lL_Sort){
            openSortDialog();
        }

        // The filter bar has two meanings that filterFlag selects. It opens the filter screen when
        // no filter is applied, or clears the criteria and reloads the plain list when one is.
        if (v == lL_Filter){

            if (!filterFlag) {
                Intent filterIntent = new Intent(this, PropertyFilterActivity.class);
                filterIntent.putExtra("propType", "rent");
                startActivityForResult(filterIntent, FILTER_REQUEST);
            }else{
                tv_Filter.setText("Filter");
                filterFlag = false;

                if (searchKeyword == null){
                    searchKeyword = "";
                }

                if (emailId == null){
                    emailId = "";
                }

                // Each of these conditions holds unless the field is already "", so every criteria
                // field ends as "" either way. searchKeyword and emailId are kept.
                if (prop == null || !prop.equals("")){
                    prop = "";
                }

                if (cati == null || !cati.equals("")){
                    cati = "";
                }

                if (comm == null || !comm.equals("")){
                    comm = "";
                }

                if (towr == null || !towr.equals("")){
                    towr = "";
                }

                if (cty == null || !cty.equals("")){
                    cty = "";
                }

                if (zip == null || !zip.equals("")){
                    zip = "";
                }

                if (minP == null || !minP.equals("")){
                    minP = "";
                }

                if (maxP == null || !maxP.equals("")){
                    maxP = "";
                }

                if (minA == null || !minA.equals("")){
                    minA = "";
                }

                if (maxA == null || !maxA.equals("")){
                    maxA = "";
                }

                if (minB == null || !minB.equals("")){
                    minB = "";
                }

                if (maxB == null || !maxB.equals("")){
                    maxB = "";
                }

                if (postBy == null || !postBy.equals("")){
                    postBy = "";
                }

                if (srtBy == null || !srtBy.equals("")){
                    srtBy = "";
                }

                if (rfNo == null || !rfNo.equals("")){
                    rfNo = "";
                }

                if (agent == null || !agent.equals("")){
                    agent = "";
                }


                // After the criteria are cleared, the list reloads through the keyword/default
                // endpoint with the existing keyword and sort order.
                getPropertyRentData();
            }
        }
    }

    /**
     * Shows a two-choice price sort dialog. Each choice stores the order, reloads page 1 through
     * whichever endpoint filterFlag selects and closes the dialog.
     */
    private void openSortDialog(){

        final Dialog dialog = new Dialog(PropertyRentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting custom layout to dialog
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);

        TextView tv_PriceLowHigh = (TextView) dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = (TextView) dialog.findViewById(R.id.tv_PriceHighLow);

        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "ASC";
                // Also reset inside both fetch methods. Either way, the next load-more after
                // sorting asks for page 2 in the new order.
                count = 1;
                if (filterFlag) {
                    getPropertyRentFilterData();
                }else {
                    getPropertyRentData();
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
                    getPropertyRentFilterData();
                }else {
                    getPropertyRentData();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //get result data from another activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the filter screen's reply. On RESULT_OK it replaces every criteria field, turns
        // filter mode on and fetches. On any other result it only resets the bar text and flag,
        // and the current rows stay.
        super.onActivityResult(requestCode, resultCode, data);

        //check if result data is returned or not
        if (requestCode == FILTER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                tv_Filter.setText("Clear Filter");

                filterFlag = true;
                // Extras the filter screen did not set come back as null, which the checks below
                // turn into "".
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

                // Only one of tower and zip is taken, by country, matching which parameter the
                // request URLs send. The other keeps its previous value.
                if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")){
                    towr = data.getStringExtra("towr");
                }else{
                    zip = data.getStringExtra("zip");
                }


                // Keeps every field non-null. The refresh listener calls equals on cati, comm and
                // cty, and the URLs concatenate all of these fields.
                if (searchKeyword == null){
                    searchKeyword = "";
                }

                if (prop == null){
                    prop = "";
                }

                if (cati == null){
                    cati = "";
                }

                if (comm == null){
                    comm = "";
                }

                if (towr == null){
                    towr = "";
                }

                if (cty == null){
                    cty = "";
                }

                if (zip == null){
                    zip = "";
                }

                if (minP == null){
                    minP = "";
                }

                if (maxP == null){
                    maxP = "";
                }

                if (minA == null){
                    minA = "";
                }

                if (maxA == null){
                    maxA = "";
                }

                if (minB == null){
                    minB = "";
                }


                if (maxB == null){
                    maxB = "";
                }

                if (srtBy == null){
                    srtBy = "";
                }

                if (postBy == null){
                    postBy = "";
                }

                if (agent == null){
                    agent = "";
                }

                if (rfNo == null){
                    rfNo = "";
                }

                if (emailId == null){
                    emailId = "";
                }

                getPropertyRentFilterData();
            }else{
                // A cancelled filter screen turns filter mode off without reloading. Load-more
                // then switches to the plain parameters for the rows already shown.
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    /**
     * Loads the first page of a filtered list from the filter endpoint and replaces the current
     * rows. The keyword is always sent empty, and the sort order comes from sortFlag.
     */
    private void getPropertyRentFilterData(){

        // Resets paging so the load-more listener continues this filtered list from page 2.
        count = 1;
        String propFilter = "";

        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")){
            // In the listed countries no txt_zip parameter is sent. Elsewhere zip is sent as
            // txt_zip next to the tower value.
            propFilter = "https://www.rentals-portal.example/appservice4.8.0/propertyFilter_apply.php?servicename=propertyFilter_apply&propertyType="+Uri.encode(prop)+"&category="+Uri.encode(cati)+"&community="+Uri.encode(comm)+"&tower="+Uri.encode(towr)+"&city="+Uri.encode(cty)+"&priceMin="+Uri.encode(minP)+"&priceMax="+Uri.encode(maxP)+"&areaMin="+Uri.encode(minA)+"&areaMax="+Uri.encode(maxA)+"&bedroomMin="+Uri.encode(minB)+"&bedroomMax="+Uri.encode(maxB)+"&sortBy="+Uri.encode(srtBy)+"&postedBy="+Uri.encode(postBy)+"&agent="+Uri.encode(agent)+"&refNo="+Uri.encode(rfNo)+"&email="+Uri.encode(emailId)+"&orderBy="+sortFlag+"&lang="+languageFlag+"&search="+"&country="+countryFlag;
        }else{
            propFilter = "https://www.rentals-portal.example/appservice4.8.0/propertyFilter_apply.php?servicename=propertyFilter_apply&propertyType="+Uri.encode(prop)+"&category="+Uri.encode(cati)+"&community="+Uri.encode(comm)+"&tower="+Uri.encode(towr)+"&txt_zip="+Uri.encode(zip)+"&city="+Uri.encode(cty)+"&priceMin="+Uri.encode(minP)+"&priceMax="+Uri.encode(maxP)+"&areaMin="+Uri.encode(minA)+"&areaMax="+Uri.encode(maxA)+"&bedroomMin="+Uri.encode(minB)+"&bedroomMax="+Uri.encode(maxB)+"&sortBy="+Uri.encode(srtBy)+"&postedBy="+Uri.encode(postBy)+"&agent="+Uri.encode(agent)+"&refNo="+Uri.encode(rfNo)+"&email="+Uri.encode(emailId)+"&orderBy="+sortFlag+"&lang="+languageFlag+"&search="+"&country="+countryFlag;
        }

        // Only spaces left in the unencoded sortFlag, language or country values are changed here.
        // The encoded criteria values contain no spaces.
        String propFilterFlag = propFilter.replace(" ", "%20");

        Log.e("PropertyFilter Req", propFilterFlag);

        RequestGenerator.makeGetRequest(PropertyRentActivity.this, propFilterFlag, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                swipeRefresh.setRefreshing(false);
                Log.e("PropertyFilter Res", response);

                // An empty body is ignored, so the rows, result header and empty-state label keep
                // their previous state.
                if (!response.equals("")){
                    JSONObject jo = new JSONObject(response);

                    JSONArray jsonArray = jo.getJSONArray("property");
                    // Cleared only after parsing succeeds, so a malformed response leaves the
                    // previous list on screen.
                    arrayList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PropertyRentModel rentModel = new PropertyRentModel();

                        rentModel.setProperty_id(jsonObject.getString("id"));
                        rentModel.setProperty_name(jsonObject.getString("title"));
                        rentModel.setProperty_image(jsonObject.getString("image"));
                        rentModel.setProperty_price(jsonObject.getString("price"));
                        rentModel.setProperty_area(jsonObject.getString("area"));
                        rentModel.setProperty_no_bath(jsonObject.getString("bathrooms"));
                        rentModel.setProperty_no_bed(jsonObject.getString("bedrooms"));
                        rentModel.setProperty_like_status(jsonObject.getString("likeStatus"));
                        rentModel.setPropert_agentId(jsonObject.getString("agentId"));

                        arrayList.add(rentModel);
                    }

                    // An empty result hides the result count and shows the empty-state label
                    // instead.
                    if (!arrayList.isEmpty()){
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>"+jo.getString("count")+"</font>"+" Results found"));
                    }else{
                        tv_Results.setVisibility(View.GONE);
                        noVal.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter over the same list resets the scroll position to the top for
                    // the new filtered results.
                    mAdapter = new PropertyRentMainAdapter(PropertyRentActivity.this, arrayList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }
}

/*
 * Shows the motor listings that match filter values passed in the launching intent, loads them
 * from a remote service, and supports paging and price sorting. init reads preferences and intent
 * extras, turns missing values into empty strings, sends the first filter request and attaches the
 * scroll listeners. onResume rebinds a fresh adapter to the shared arrayList. Downward scrolling
 * near the end requests the next page by count, and isLoading blocks overlapping page requests.
 * The sort dialog sets sortFlag, resets count to 1 and reruns the first request, so every later
 * page reuses the same filter fields and sort order.
 */
package com.rentarel.Activity.Motor;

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
import com.rentarel.Adapter.MotorSaleMainAdapter;
import com.rentarel.Models.MotorSaleModel;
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
 * The activity is its own click listener, and only the sort row is registered with it.
 */
public class AfterFilteredMotor extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar1;
    private LinearLayout lL_Sort , lL_Filter , lL_Bottom ;

    /**
     * One list backs the adapter and is shared by every path: the filter request clears and
     * refills it, paging appends to it, and onResume rebinds it to a new adapter.
     */
    ArrayList<MotorSaleModel> arrayList = new ArrayList<>();


    private MotorSaleMainAdapter mAdapter;
    /**
     * Sent as the orderBy value. It stays empty until a sort option is chosen, then holds "ASC" or
     * "DESC" for every later request.
     */
    private String sortFlag = "";
    /**
     * Page number of the last page requested. It starts at 1, standing for the page the filter
     * request loads, so the first load-more asks for page 2.
     */
    private int count = 1;
    LinearLayoutManager linearLayoutManager;
    // Holds the last visible item position
    private int lastVisibleItem;
    // Holds the total item count
    private int totalItemCount;
    // Holds the visible threshold value
    private int visibleThreshold = 1;
    // Holds whether a page is currently being loaded
    private boolean isLoading;

    String countryFlag , languageFlag;
    AppPreferences preferences;
    /**
     * When true, the paging listener stops requesting more pages.
     */
    boolean lastcoloum = false ;

    /**
     * Filter values copied from the intent extras. The filter request and every load-more request
     * read them, so all pages follow the same filter.
     */
    String vehType , cty ,  lkfr , minMan , maxMan , minP , maxP ,  bdyTy , condi , cyl , flTy , postBy , searchKeyword , emailId;
    private TextView noVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_motor_data);

        init();
    }

    /**
     * Order matters here: the layout manager must be attached and the fields filled before
     * getFilterMotor builds its URL, and the listeners read the views found here.
     */
    public void init()
    {
        preferences = new AppPreferences();
        emailId = preferences.getPreferences(getApplicationContext(), "email");
        countryFlag = preferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = preferences.getPreferencesCountry(getApplicationContext(), "language");

        vehType = getIntent().getStringExtra("txt_cat");
        cty = getIntent().getStringExtra("txt_city");
        lkfr = getIntent().getStringExtra("txt_model");
        minMan = getIntent().getStringExtra("txt_yearMin");
        maxMan = getIntent().getStringExtra("txt_yearMax");
        minP = getIntent().getStringExtra("txt_priceMin");
        maxP = getIntent().getStringExtra("txt_priceMax");
        bdyTy = getIntent().getStringExtra("txt_bodytype");
        condi = getIntent().getStringExtra("txt_condition");
        cyl = getIntent().getStringExtra("txt_cylinder");
        flTy = getIntent().getStringExtra("txt_fuel");
        postBy = getIntent().getStringExtra("postBy");

        noVal = (TextView) findViewById(R.id.noVal);
        lL_Sort= (LinearLayout) findViewById(R.id.lL_Sort);
        lL_Bottom= (LinearLayout) findViewById(R.id.lL_Bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_filtered);
        // The layout manager is kept in a field because the paging listener reads its item count
        // and last visible position.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Each missing extra becomes an empty string, so both request URLs are built from non-null
        // values. searchKeyword is not filled from the intent, so here it only gets this default.
        if (searchKeyword == null)
        {
            searchKeyword = "";
        }
        if (vehType == null)
        {
            vehType = "";
        }
        if (cty == null)
        {
            cty = "";
        }
        if (lkfr == null)
        {
            lkfr = "";
        }
        if (minMan == null)
        {
            minMan = "";
        }
        if (maxMan == null)
        {
            maxMan = "";
        }
        if (minP == null)
        {
            minP = "";
        }
        if (maxP == null)
        {
            maxP = "";
        }
        if (bdyTy == null)
        {
            bdyTy = "";
        }
        if (condi == null)
        {
            condi = "";
        }
        if (cyl == null)
        {
            cyl = "";
        }
        if (flTy == null)
        {
            flTy = "";
        }
        if (postBy == null)
        {
            postBy = "";
        }
        if (emailId == null)
        {
            emailId = "";
        }

        // The request is asynchronous. Its results arrive after onResume has already bound the
        // adapter to the still-empty list.
        getFilterMotor();

        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // Hides the bottom bar with the slide-down animation and shows it again with slide-up, as
        // HideShowScrollListener reports the scroll direction.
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

        // Loads the next page when scrolling down near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items, the last visible position 9 and visibleThreshold 1, the
                // test 10 <= 9 + 1 holds and the next page is requested. At position 8 it does
                // not.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Only downward scrolls can trigger paging, so scrolling back up never sends a
                // request.
                if (dy > 0) {
                    if (!isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {

                        isLoading = true;
                        // count advances before the request so the URL asks for the next page.
                        // Unlike the other values, sortFlag, lang and country are not encoded, and
                        // the final replace turns any spaces in the whole URL into %20.
                        count = count +  1 ;
                        // The email and filter values are URL-encoded before they go into the query.
                        String url = ("https://www.classifieds.example/appservice4.8.0/motors_loadmoreTest?servicename=motors_loadmore&email="+Uri.encode(emailId)+"&page=" + count + "&searchdata=" + Uri.encode(searchKeyword)
                                + "&txt_cat="+ Uri.encode(vehType) + "&txt_city=" + Uri.encode(cty) +  "&txt_model=" + Uri.encode(lkfr)
                                +"&txt_yearMin=" + Uri.encode(minMan) + "&txt_yearMax=" +  Uri.encode(maxMan)
                                +"&txt_priceMin=" +  Uri.encode(minP) + "&txt_priceMax=" +  Uri.encode(maxP)
                                +"&txt_bodytype=" +  Uri.encode(bdyTy) + "&txt_condition=" +  Uri.encode(condi)
                                +"&txt_cylinder=" +  Uri.encode(cyl) + "&txt_fuel=" +  Uri.encode(flTy)
                                +"&User_type=" +  Uri.encode(postBy)  +  "&orderBy=" + sortFlag  + "&lang=" + languageFlag + "&country=" + countryFlag).replace(" ", "%20");
                        Log.d("12345", url);


                        // On success the page's items are appended. On error, count goes back so
                        // the same page is asked for again.
                        RequestGenerator.makeGetRequest(AfterFilteredMotor.this, url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError message) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                // Cleared on error, with count stepped back, so the next
                                // downward scroll retries the same page.
                                count = count - 1;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {

                                // Cleared before parsing, so the next qualifying scroll can
                                // request another page even if this response fails to parse.
                                isLoading = false;
                                JSONObject jsonObject = new JSONObject(response);

                                // Paged responses use the "default_content" array with different
                                // key names (newItemID, newTitle, image) from the first filter
                                // response.
                                JSONArray data_response = jsonObject.getJSONArray("default_content");


                                for (int i = 0; i < data_response.length(); i++) {
                                    JSONObject object = data_response.getJSONObject(i);

                                    MotorSaleModel  motorSaleModel = new MotorSaleModel();
                                    motorSaleModel.setMotor_id(object.getString("newItemID"));
                                    motorSaleModel.setMotor_title(object.getString("newTitle"));
                                    motorSaleModel.setMotor_verfied_status(object.getString("newVerified"));
                                    motorSaleModel.setMotor_price(object.getString("price"));
                                    motorSaleModel.setManufac_Year(object.getString("MfgYear"));
                                    motorSaleModel.setMotor_Color(object.getString("Color"));
                                    motorSaleModel.setNo_Of_Door(object.getString("Doors"));
                                    motorSaleModel.setMotor_image(object.getString("image"));
                                    motorSaleModel.setMotor_fav(object.getString("favourite"));

                                    arrayList.add(motorSaleModel);
                                }


                                // Items are appended to the list the current adapter already
                                // holds, so notifying it is enough to show them.
                                mAdapter.notifyDataSetChanged();

                            }
                        });


                        // Set again right after the request is sent. Only the two callbacks above
                        // clear it.
                        isLoading = true;
                    }
                }
            }


        });

        lL_Sort.setOnClickListener(this);
    }




    /**
     * Runs after onCreate and on every return to this screen, so the list is rebound each time the
     * activity comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Looks for the item whose id matches AppConstants.PROP_ID and marks it with
        // AppConstants.PROP_LIKE. If none matches, positionN stays 0 and the list scrolls to the
        // top.
        int positionN = 0;
        for ( int kl = 0 ; kl < arrayList.size() ; kl ++ )
        {
            String likeId = arrayList.get(kl).getMotor_id();
            if ( AppConstants.PROP_ID.equalsIgnoreCase(likeId) )
            {
                arrayList.get(kl).setMotor_fav(AppConstants.PROP_LIKE);
                positionN =  kl ;
                break;
            }
        }

        // A new adapter is made over the same arrayList, so items loaded earlier and their updated
        // favourite state are shown again.
        mAdapter = new MotorSaleMainAdapter(AfterFilteredMotor.this, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        recyclerView.scrollToPosition(positionN);
    }

    /**
     * Loads the first page of results for the current filter and sort. It is called from init and
     * from both sort options.
     */
    private void getFilterMotor() {
        // No page parameter is sent here, while load-more requests send page=count.
        String url = ("https://www.classifieds.example/appservice4.8.0/motorsfilter_apply.php?servicename=motorsFilter_apply&txt_cat="+ Uri.encode(vehType) + "&txt_city=" + Uri.encode(cty) +
                "&txt_model=" + Uri.encode(lkfr) +  "&txt_yearMin=" + Uri.encode(minMan) + "&txt_yearMax=" +  Uri.encode(maxMan)
                +"&txt_priceMin=" +  Uri.encode(minP) + "&txt_priceMax=" +  Uri.encode(maxP)
                +"&txt_bodytype=" +  Uri.encode(bdyTy) + "&txt_condition=" +  Uri.encode(condi)
                +"&txt_cylinder=" +  Uri.encode(cyl) + "&User_type=" +  Uri.encode(postBy) + "&txt_fuel=" + Uri.encode(flTy)
                + "&email=" + Uri.encode(emailId)  + "&orderBy=" + sortFlag  + "&lang=" + languageFlag + "&country=" + countryFlag).replace(" ", "%20");

        Log.e("Motor Fil Req", url);

        RequestGenerator.makeGetRequest(AfterFilteredMotor.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(AfterFilteredMotor.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {

                // An empty response leaves the list and the adapter as they were.
                if ( !response.equals("") )
                {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data_response = jsonObject.getJSONArray("motors");
                    // Cleared only after the new JSON array is read, so the result replaces the
                    // list rather than adding to it, as a re-sort needs.
                    arrayList.clear();
                    for (int i = 0; i < data_response.length(); i++) {
                        JSONObject object = data_response.getJSONObject(i);

                        MotorSaleModel  motorSaleModel = new MotorSaleModel();
                        motorSaleModel.setMotor_id(object.getString("ItemID"));
                        motorSaleModel.setMotor_title(object.getString("Title"));
                        motorSaleModel.setMotor_verfied_status(object.getString("Verified"));
                        motorSaleModel.setMotor_price(object.getString("Price"));
                        motorSaleModel.setManufac_Year(object.getString("MfgYear"));
                        motorSaleModel.setMotor_Color(object.getString("Color"));
                        motorSaleModel.setNo_Of_Door(object.getString("Doors"));
                        motorSaleModel.setMotor_image(object.getString("Images"));
                        motorSaleModel.setMotor_fav(object.getString("favourite"));

                        arrayList.add(motorSaleModel);
                    }

                    // A new adapter is bound only when results exist. With no results, the
                    // current adapter is notified of the cleared list and the empty-state text is shown.
                    if (!arrayList.isEmpty()) {
                        mAdapter = new MotorSaleMainAdapter(AfterFilteredMotor.this, arrayList);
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
    public void onClick(View view) {

        // Only the sort row is registered with this listener.
        if ( view == lL_Sort)
        {
            openSortDialog();
        }
    }
    /**
     * Builds a title-less, cancelable dialog with two price-order choices. Each choice reloads the
     * list from the first page.
     */
    private void openSortDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);

        final TextView priceLowHighView = (TextView) dialog.findViewById(R.id.tv_PriceLowHigh);
        final TextView priceHighLowView = (TextView) dialog.findViewById(R.id.tv_PriceHighLow);

        priceLowHighView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ascending price order. It stays in sortFlag, so later load-more pages use the
                // same order.
                sortFlag = "ASC";
                // Paging restarts, so the next load-more after the reload asks for page 2.
                count = 1 ;
                getFilterMotor();

                // The dialog closes at once, and the reloaded list arrives later through
                // getFilterMotor's callback.
                dialog.dismiss();
            }
        });

        priceHighLowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortFlag = "DESC";
                count = 1 ;
                getFilterMotor();

                dialog.dismiss();
            }
        });

        dialog.show();

    }
}

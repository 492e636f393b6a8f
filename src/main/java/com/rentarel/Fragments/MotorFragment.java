/*
 * Shows motor listings in a RecyclerView. Each listing comes from JSON over a GET request and
 * becomes a MotorSaleModel row in one shared list. onCreateView reads saved preferences and the
 * host intent's search text, then loads the first page through getMotorSaleData; scrolling down
 * near the end asks for the next page and appends to the same list. The bottom bar opens a sort
 * dialog or a filter screen. A filter result fills the criteria fields and reloads through
 * getMotorFilterData, and a second press clears them and reloads the default list. sortFlag,
 * filterFlag and count are shared by every path, so each reload uses the current sort order and
 * filter state.
 */
package com.rentarel.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Motor.FilterMotorData;
import com.rentarel.Adapter.MotorSaleMainAdapter;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;
import com.facebook.FacebookSdk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorFragment extends Fragment implements View.OnClickListener {

    /**
     * The one backing list for every adapter built in this class; full reloads clear and refill
     * it, while load-more appends to it, and notifyDataSetChanged then refreshes the rows.
     */
    ArrayList<MotorSaleModel> arrayList = new ArrayList<>();
    private MotorSaleMainAdapter mAdapter;
    private TextView tv_Filter, noVal;
    private RecyclerView recyclerView_motor;
    Activity mContext;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    FloatingActionButton filterButton;
    /**
     * Empty until a sort option is picked, then "ASC" or "DESC"; it goes into every request URL as
     * orderBy, so a chosen order also applies to later pages and reloads.
     */
    private String sortFlag = "";
    /**
     * True only after the filter screen returned RESULT_OK; it turns the filter button into a
     * clear action and makes sorting reload through the filter request instead of the default one.
     */
    private boolean filterFlag = false;
    /**
     * Request code that onActivityResult matches to recognise the filter screen's result.
     */
    private static final int FILTER_REQUEST = 3;
    private ProgressBar progressBar1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed on every scroll event from the layout manager and compared to decide when the next
     * page is needed.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * Guards load-more so that only one page request is outstanding at a time.
     */
    private boolean isLoading;
    /**
     * count is the page number, starting at 1; visibleThreshold is how many positions before the
     * end loading starts, e.g. with 20 rows and last visible position 19, 20 <= 19 + 1 triggers a
     * load.
     */
    private int count = 1, visibleThreshold = 1;
    String countryFlag, languageFlag;
    /**
     * Filter criteria and search text, all concatenated straight into request URLs; Java turns a
     * null String into "null" there, which is why each is defaulted to "" before use.
     */
    String vehType, make, modl, cty, lkfr, isLogin, emailId, minMan, maxMan, minP, maxP, bdyTy, condi, cyl, flTy, postBy, PropId,
            searchKeyword;
    private AppPreferences appPreferance;
    /**
     * Checked before load-more; while it is true no further page is requested.
     */
    boolean lastcoloum = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_motor, container, false);
        // Locks the host activity to portrait while this fragment is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Login state, email, country and language come from stored preferences; country and
        // language are appended to every request this class sends.
        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(getContext(), "login");
        emailId = appPreferance.getPreferences(getContext(), "email");
        countryFlag = appPreferance.getPreferencesCountry(getContext(), "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(getContext(), "language");
        noVal = view.findViewById(R.id.noVal);
        tv_Filter = view.findViewById(R.id.tv_Filter);
        lL_Sort = view.findViewById(R.id.lL_Sort);
        lL_Filter = view.findViewById(R.id.lL_Filter);
        lL_Bottom = view.findViewById(R.id.lL_Bottom);


        recyclerView_motor = view.findViewById(R.id.recyclerView_motor);
        progressBar1 = view.findViewById(R.id.progress_bar);
        // The same layout manager is read by the load-more listener to find the last visible
        // position, so it must be the one set on the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_motor.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The search text comes from the host activity's intent extra "Search"; without it the
        // first request searches with an empty string.
        Intent intent = getActivity().getIntent();
        searchKeyword = intent.getStringExtra("Search");
        if (searchKeyword == null)
            searchKeyword = "";

        // On a fresh fragment these fields are still null, so they are set to "" here before any
        // URL is built from them.
        if (vehType == null)
            vehType = "";

        if (make == null)
            make = "";

        if (modl == null)
            modl = "";

        if (cty == null)
            cty = "";

        if (lkfr == null)
            lkfr = "";

        if (minMan == null)
            minMan = "";

        if (maxMan == null)
            maxMan = "";

        if (minP == null)
            minP = "";

        if (maxP == null)
            maxP = "";

        if (bdyTy == null)
            bdyTy = "";

        if (condi == null)
            condi = "";

        if (cyl == null)
            cyl = "";

        if (flTy == null)
            flTy = "";

        if (postBy == null)
            postBy = "";

        if (emailId == null)
            emailId = "";


        // Both bottom buttons share onClick, which tells them apart by comparing the clicked view.
        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);

        // First page request; mAdapter is created later, when this response arrives or in
        // onResume.
        getMotorSaleData();

        //Animations
        final Animation slide_down = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_down);
        // Slide animations for the bottom bar, loaded once and reused on every hide and show.
        final Animation slide_up = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_up);
        // The bar slides down and becomes GONE when the listener reports onHide, and slides up and
        // becomes VISIBLE on onShow.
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


        // Second scroll listener, independent of the bar one, that drives paging.
        recyclerView_motor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Only downward scrolls (dy > 0) can start loading; upward or horizontal movement
                // is ignored.
                if (dy > 0) {
                    if (!isLoading) {
                        // Loads when the last visible position plus the threshold reaches the item
                        // count, e.g. 10 rows with position 9 visible gives 10 <= 10.
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {
                            //On Load More
                            isLoading = true;
                            // The page number is raised before the request so the URL asks for the
                            // next page; onError lowers it again.
                            count = count + 1;
                            // This paging request always carries every filter field, empty when no
                            // filter is set, so the same request pages both filtered and default
                            // lists; values go in as they are, with only spaces replaced on the
                            // next line.
                            String url = "https://api.classifieds.example/appservice4.8.0/motors_loadmoreTest?servicename=motors_loadmore" +
                                    "&email=" + emailId +
                                    "&page=" + count +
                                    "&searchdata=" + searchKeyword +
                                    "&txt_cat=" + vehType +
                                    "&txt_city=" + cty +
                                    "&txt_make=" + make +
                                    "&txt_model=" + modl +
                                    "&txt_yearMin=" + minMan +
                                    "&txt_yearMax=" + maxMan +
                                    "&txt_priceMin=" + minP +
                                    "&txt_priceMax=" + maxP +
                                    "&txt_bodytype=" + bdyTy +
                                    "&txt_condition=" + condi +
                                    "&txt_cylinder=" + cyl +
                                    "&txt_fuel=" + flTy +
                                    "&User_type=" + postBy +
                                    "&orderBy=" + sortFlag +
                                    "&lang=" + languageFlag +
                                    "&country=" + countryFlag;
                            url = url.replace(" ", "%20");
                            Log.d("12345", url);
                            // The response is read from the "default_content" array with the same
                            // keys as the first-page response.
                            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                                    // Clearing the flag and rolling count back means the next
                                    // qualifying scroll asks for the same page again.
                                    isLoading = false;
                                    count = count - 1;
                                }

                                @Override
                                public void onSuccess(String jsonObject) throws JSONException {
                                    // Cleared as soon as a response arrives, so a further scroll
                                    // may request the following page.
                                    isLoading = false;
                                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                                    JSONArray jsonArray = jsonObject1.getJSONArray("default_content");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject mainObject = jsonArray.getJSONObject(i);

                                        //Instantiate the object
                                        MotorSaleModel motorModel = new MotorSaleModel();
                                        motorModel.setMotor_id(mainObject.getString("newItemID"));
                                        motorModel.setMotor_title(mainObject.getString("newTitle"));
                                        motorModel.setMotor_verfied_status(mainObject.getString("newVerified"));
                                        motorModel.setMotor_price(mainObject.getString("price"));
                                        motorModel.setManufac_Year(mainObject.getString("MfgYear"));
                                        motorModel.setMotor_Color(mainObject.getString("Color"));
                                        motorModel.setNo_Of_Door(mainObject.getString("Doors"));
                                        motorModel.setMotor_image(mainObject.getString("image"));
                                        motorModel.setMotor_fav(mainObject.getString("favourite"));

                                        //Add to arraylist
                                        arrayList.add(motorModel);

                                    }
                                    // Rows were appended to the list the adapter already wraps, so
                                    // a notify is enough; mAdapter has been set by onResume, which
                                    // runs after onCreateView.
                                    mAdapter.notifyDataSetChanged();

                                }
                            });

                            // Set again once the request has been queued, so scroll events before
                            // a callback skip loading.
                            isLoading = true;
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Looks for the row whose id matches AppConstants.PROP_ID, ignoring case, marks it with
     * AppConstants.PROP_LIKE and remembers its position. It then rebuilds the adapter over the
     * same list and scrolls there; with no match, pos stays 0 and the list scrolls to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            String id = arrayList.get(i).getMotor_id();
            if (AppConstants.PROP_ID.equalsIgnoreCase(id)) {
                pos = i;
                arrayList.get(i).setMotor_fav(AppConstants.PROP_LIKE);
                break;
            }
        }
        mAdapter = new MotorSaleMainAdapter(getContext(), arrayList);
        recyclerView_motor.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView_motor.scrollToPosition(pos);
    }

    /**
     * Requests the default, unfiltered list and replaces the shared list with it. Paging restarts
     * at 1, and search text and email go through Uri.encode while the other values are appended
     * raw. An empty response body changes nothing, and a body without "default_content" makes
     * getJSONArray throw JSONException out of onSuccess.
     */
    private void getMotorSaleData() {
        count = 1;
        String motorSaleurl = "https://api.classifieds.example/appservice4.8.0/motors_default?servicename=motors_default" +
                "&search=" + Uri.encode(searchKeyword) +
                "&email=" + Uri.encode(emailId) +
                "&orderBy=" + sortFlag +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;
        // Replaces any spaces left in the URL (the raw sort, language and country values) with
        // %20.
        motorSaleurl = motorSaleurl.replace(" ", "%20");
        Log.e("Motor Request", motorSaleurl);
        RequestGenerator.makeGetRequest(getActivity(), motorSaleurl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getContext(), "Some Problem Occured", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String jsonObject) throws JSONException {
                // An empty body leaves the current rows and the no-results label as they were.
                if (!jsonObject.equals("")) {
                    Log.e("Motor Sale Response", jsonObject);
                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                    JSONArray jsonArray = jsonObject1.getJSONArray("default_content");
                    // Cleared only after parsing starts, so a failed request keeps the old rows on
                    // screen.
                    arrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mainObject = jsonArray.getJSONObject(i);

                        //Instantiate the object
                        MotorSaleModel motorModel = new MotorSaleModel();
                        motorModel.setMotor_id(mainObject.getString("newItemID"));
                        motorModel.setMotor_title(mainObject.getString("newTitle"));
                        motorModel.setMotor_verfied_status(mainObject.getString("newVerified"));
                        motorModel.setMotor_price(mainObject.getString("price"));
                        motorModel.setManufac_Year(mainObject.getString("MfgYear"));
                        motorModel.setMotor_Color(mainObject.getString("Color"));
                        motorModel.setNo_Of_Door(mainObject.getString("Doors"));
                        motorModel.setMotor_image(mainObject.getString("image"));
                        motorModel.setMotor_fav(mainObject.getString("favourite"));

                        //Add to arraylist
                        arrayList.add(motorModel);

                    }

                    // The no-results text is visible only when the response held zero listings.
                    if (!arrayList.isEmpty())
                        noVal.setVisibility(View.GONE);
                    else
                        noVal.setVisibility(View.VISIBLE);

                    // A fresh adapter over the refilled list is set on every full reload.
                    mAdapter = new MotorSaleMainAdapter(getContext(), arrayList);
                    recyclerView_motor.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Sort always opens the dialog. Filter opens FilterMotorData for a result when no filter is
     * active; otherwise it resets the label, the flag and every criterion and reloads the default
     * list.
     */
    @Override
    public void onClick(View v) {
        if(v == lL_Sort)
            openSortDialog();
        if(v == lL_Filter){

            if(!filterFlag) {
                Intent i = new Intent(getContext(), FilterMotorData.class);
                startActivityForResult(i, FILTER_REQUEST);
            }else{
                tv_Filter.setText("Filter");
                filterFlag = false;

                // searchKeyword is not cleared here, so a search from the host intent stays in
                // force after a filter is removed.
                if (searchKeyword == null)
                    searchKeyword = "";

                // The pattern "null or not empty" means every criterion ends as "": "Sedan"
                // becomes "", null becomes "", and "" stays "".
                if (vehType == null || !vehType.equals(""))
                    vehType = "";

                if (make == null || !make.equals(""))
                    make = "";

                if (modl == null || !modl.equals(""))
                    modl = "";

                if (cty == null || !cty.equals(""))
                    cty = "";

                if (lkfr == null || !lkfr.equals(""))
                    lkfr = "";

                if (minMan == null || !minMan.equals(""))
                    minMan = "";

                if (maxMan == null || !maxMan.equals(""))
                    maxMan = "";

                if (minP == null || !minP.equals(""))
                    minP = "";

                if (maxP == null || !maxP.equals(""))
                    maxP = "";

                if (bdyTy == null || !bdyTy.equals(""))
                    bdyTy = "";

                if (condi == null || !condi.equals(""))
                    condi = "";

                if (cyl == null || !cyl.equals(""))
                    cyl = "";

                if (flTy == null || !flTy.equals(""))
                    flTy = "";

                if (postBy == null || !postBy.equals(""))
                    postBy = "";

                if (emailId == null)
                    emailId = "";

                // sortFlag is kept, so the chosen price order still applies to the unfiltered
                // reload.
                getMotorSaleData();
            }

        }
    }

    /**
     * Shows a title-less dialog with two price orders. Each option stores its order, restarts
     * paging and reloads through the filter request when a filter is active or the default one
     * otherwise, then closes the dialog. Because it is cancelable, back or an outside tap closes
     * it without changing anything.
     */
    private void openSortDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);

        TextView tv_PriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);
        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "ASC";
                count = 1;
                if(filterFlag)
                    getMotorFilterData();
                else
                    getMotorSaleData();
                dialog.dismiss();
            }
        });

        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortFlag = "DESC";
                count = 1;
                if(filterFlag)
                    getMotorFilterData();
                else
                    getMotorSaleData();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Handles only the filter screen's request code; other codes pass through to the superclass
     * call alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FILTER_REQUEST){
            if(resultCode == Activity.RESULT_OK){
                // On RESULT_OK the button becomes a clear action and the fourteen criteria are
                // read from the returned intent.
                tv_Filter.setText("Clear Filter");
                filterFlag = true;

                // An extra that the filter screen did not put in comes back as null and is turned
                // into "" below.
                vehType = data.getStringExtra("vehType");
                make = data.getStringExtra("make");
                modl = data.getStringExtra("modl");
                cty = data.getStringExtra("cty");
                lkfr = data.getStringExtra("lkfr");
                minMan = data.getStringExtra("minMan");
                maxMan = data.getStringExtra("maxMan");
                minP = data.getStringExtra("minP");
                maxP = data.getStringExtra("maxP");
                bdyTy = data.getStringExtra("bdyTy");
                condi = data.getStringExtra("condi");
                cyl = data.getStringExtra("cyl");
                flTy = data.getStringExtra("flTy");
                postBy = data.getStringExtra("postBy");

                if (searchKeyword == null)
                    searchKeyword = "";

                if (vehType == null)
                    vehType = "";

                if (make == null)
                    make = "";

                if (modl == null)
                    modl = "";

                if (cty == null)
                    cty = "";

                if (lkfr == null)
                    lkfr = "";

                if (minMan == null)
                    minMan = "";

                if (maxMan == null)
                    maxMan = "";

                if (minP == null)
                    minP = "";

                if (maxP == null)
                    maxP = "";

                if (bdyTy == null)
                    bdyTy = "";

                if (condi == null)
                    condi = "";

                if (cyl == null)
                    cyl = "";

                if (flTy == null)
                    flTy = "";

                if (postBy == null)
                    postBy = "";

                if (emailId == null)
                    emailId = "";

                // The filtered list replaces the current rows, using whatever sort order was
                // chosen before.
                getMotorFilterData();
            } else{
                // Any other result only resets the label and flag; the criteria fields and rows on
                // screen stay as they were.
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    /**
     * Requests the filtered list using every criterion, the email, sort order, language and
     * country, and replaces the shared list with the result. Values are appended raw and only
     * spaces become %20. The same rules apply on empty bodies and a missing array key as in
     * getMotorSaleData.
     */
    private void getMotorFilterData() {
        count = 1;
        String motorFilterURL = "https://api.classifieds.example/appservice4.8.0/motorsfilter_apply.php?servicename=motorsFilter_apply" +
                "&txt_cat=" + vehType +
                "&txt_city=" + cty +
                "&txt_make=" + make +
                "&txt_model=" + modl +
                "&txt_yearMin=" + minMan +
                "&txt_yearMax=" + maxMan +
                "&txt_priceMin=" + minP +
                "&txt_priceMax=" + maxP +
                "&txt_bodytype=" + bdyTy +
                "&txt_condition=" + condi +
                "&txt_cylinder=" + cyl +
                "&User_type=" + postBy +
                "&txt_fuel=" + flTy +
                "&email=" + emailId +
                "&orderBy=" + sortFlag +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;
        motorFilterURL = motorFilterURL.replace(" ", "%20");
        Log.e("MotorFil Req", motorFilterURL);
        RequestGenerator.makeGetRequest(getActivity(), motorFilterURL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getContext(), "Some Problem Occured", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String jsonObject) throws JSONException {
                if (!jsonObject.equals("")) {
                    Log.e("MotorFil Res", jsonObject);
                    JSONObject jsonObject1 = new JSONObject(jsonObject);
                    // Filtered results come back under "motors" rather than "default_content".
                    JSONArray jsonArray = jsonObject1.getJSONArray("motors");
                    arrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mainObject = jsonArray.getJSONObject(i);

                        //Instantiate the object
                        MotorSaleModel motorModel = new MotorSaleModel();
                        // This response uses different keys (ItemID, Title, Verified, Price,
                        // Images) mapped onto the same model fields, so the adapter shows both
                        // lists the same way.
                        motorModel.setMotor_id(mainObject.getString("ItemID"));
                        motorModel.setMotor_title(mainObject.getString("Title"));
                        motorModel.setMotor_verfied_status(mainObject.getString("Verified"));
                        motorModel.setMotor_price(mainObject.getString("Price"));
                        motorModel.setManufac_Year(mainObject.getString("MfgYear"));
                        motorModel.setMotor_Color(mainObject.getString("Color"));
                        motorModel.setNo_Of_Door(mainObject.getString("Doors"));
                        motorModel.setMotor_image(mainObject.getString("Images"));
                        motorModel.setMotor_fav(mainObject.getString("favourite"));

                        //Add to arraylist
                        arrayList.add(motorModel);

                    }

                    // As in the default load, the no-results text appears only when the filter
                    // matched nothing.
                    if(!arrayList.isEmpty())
                        noVal.setVisibility(View.GONE);
                    else
                        noVal.setVisibility(View.VISIBLE);

                    // A new adapter is set here too, so the filtered rows replace the earlier ones
                    // on screen.
                    mAdapter = new MotorSaleMainAdapter(getContext(), arrayList);
                    recyclerView_motor.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }
            }
        });
    }
}

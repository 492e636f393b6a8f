/*
 * Screen that loads filter options from a web service, lets the user pick at most one category,
 * city, condition, age and usage value plus a price range, a zip code and free text, and hands the
 * picks back to the calling activity as result extras. init binds the views, starts
 * getClassifiedFilterData (and getCity for country codes outside the checked set) and wires the
 * click and text listeners. Each tap on a list row arrives in onItemClick with a flag naming its
 * section, and that handler updates the shared selection strings (sCategory, sCity and the rest)
 * and the section's expanded state. Tapping Apply calls applyClassifiedFilter, which reads the
 * text fields, returns RESULT_CANCELED when every value is empty and RESULT_OK with the values
 * otherwise, and then finishes.
 */
package com.rentarel.Activity.Classified;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.appyvet.rangebar.RangeBar;
import com.rentarel.Adapter.CommonFilterAdapterSearch;
import com.rentarel.Models.CommonFilterModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to two kinds of events: View clicks on the back icon, the Apply text and the section
 * headers (onClick), and row taps from every CommonFilterAdapterSearch list (onItemClick), which
 * passes the row position and the flag string that was stored on the tapped model.
 */
public class ClassifiedFilterActivity extends AppCompatActivity implements View.OnClickListener, CommonFilterAdapterSearch.ClickListener{

    AppPreferences preferences;
    /**
     * countryFlag and languageFlag are read once in init and appended to every request URL;
     * countryFlag also picks which sections are shown, which JSON keys are parsed and which extras
     * are returned.
     */
    private String emailId, countryFlag, languageFlag;

    private ImageView img_Back;
    /**
     * The lL_*1 layouts are the collapsible bodies of the filter sections, while the rL_* headers
     * below are what the user taps to open or close them; lL_*Main wraps a whole section so it can
     * be hidden per country.
     */
    private LinearLayout lL_StateMain, lL_CityMain, lL_ZipCodeMain,lL_Category1, lL_State1, lL_City1, lL_ZipCode1, lL_LookingFor1,
            lL_Price1, lL_Condition1, lL_Age1, lL_Usage1;
    private RelativeLayout rL_Category, rL_State, rL_City, rL_ZipCode, rL_LookingFor, rL_Price, rL_Condition, rL_Age, rL_Usage;
    private TextView tv_Apply, tv_Category, tv_State, tv_City, tv_Condition, tv_Age, tv_Usage;
    /**
     * Toggles 1 to 9 pair with the sections in this order: category, state, city, zip code,
     * looking for, price, condition, age, usage; their checked state mirrors whether the matching
     * body is open.
     */
    private ToggleButton toggleBtn_DownArrow1, toggleBtn_DownArrow2, toggleBtn_DownArrow3, toggleBtn_DownArrow4, toggleBtn_DownArrow5,
    toggleBtn_DownArrow6, toggleBtn_DownArrow7, toggleBtn_DownArrow8, toggleBtn_DownArrow9;
    private CardView cardView_StateSearch, cardView_CitySearch;
    private EditText et_CategorySearch, et_StateSearch, et_CitySearch, et_ZipCode, et_LookingFor;
    private RangeBar rangeBar_Price;
    private RecyclerView recyclerView_Category, recyclerView_State, recyclerView_City, recyclerView_Condition, recyclerView_Age, recyclerView_Usage;
    private LinearLayoutManager linearLayoutManager1,linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5,
    linearLayoutManager6;

    /**
     * Adapters are rebuilt and reassigned whenever their list is refilled or re-filtered, so these
     * fields always refer to the adapter currently attached to the matching RecyclerView, and
     * onItemClick calls notifyDataSetChanged on that one.
     */
    private CommonFilterAdapterSearch mAdapterCategory, mAdapterState, mAdapterCity, mAdapterCondition, mAdapterAge, mAdapterUsage;
    /**
     * Full category list as parsed from the server; the list without a suffix is the source of
     * truth for selection state.
     */
    private ArrayList<CommonFilterModel> mModelCategory = new ArrayList<>();
    /**
     * Search results for the category box. It holds the same model objects as mModelCategory, not
     * copies, so setSelected on one list is seen through the other; the state and city pairs below
     * follow the same rule.
     */
    private ArrayList<CommonFilterModel> mModelCategory1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelState = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelState1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity1 = new ArrayList<>();
    /**
     * Price labels indexed by range-bar tick; the pin formatter reads names from here by tick
     * index.
     */
    private ArrayList<CommonFilterModel> mModelPrice = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCondition = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelAge = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelUsage = new ArrayList<>();

    /**
     * Each flag records whether its section body is currently expanded; onClick flips it and
     * onItemClick sets it when a row choice closes or reopens the section.
     */
    private boolean categoryFlag = false, stateFlag = false, cityFlag = false, zipCodeFlag = false, lookingForFlag = false,
            priceFlag = false, conditionFlag = false, ageFlag = false, usageFlag = false;

    /**
     * Current picks, all reset to empty strings in init. Category, condition, age and usage hold
     * the display name of the chosen row, state and city hold the row's id, and the price pair
     * holds the range-bar pin values.
     */
    private String sCategory, sState, sCity, sZipcode, sLookingFor, sMinPrice, sMaxPrice, sCondition, sAge, sUsage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_filter);
        init();
    }

    /**
     * Binds views, resets state, starts the network loads and registers listeners. The two
     * requests it may start are asynchronous, so the lists fill in whenever their responses
     * arrive.
     */
    private void init(){
        preferences = new AppPreferences();
        // emailId, countryFlag and languageFlag come from AppPreferences; the country helper is
        // used for both the country and the language key.
        emailId = preferences.getPreferences(this, "email");
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");
        // Clears the shared AppConstants.PROP_ID value every time this screen is created.
        AppConstants.PROP_ID = "";
        img_Back = (ImageView) findViewById(R.id.img_Back);
        lL_StateMain = (LinearLayout) findViewById(R.id.lL_StateMain);
        lL_CityMain = (LinearLayout) findViewById(R.id.lL_CityMain);
        lL_ZipCodeMain = (LinearLayout) findViewById(R.id.lL_ZipCodeMain);

        rL_Category = (RelativeLayout) findViewById(R.id.rL_Category);
        rL_State = (RelativeLayout) findViewById(R.id.rL_State);
        rL_City = (RelativeLayout) findViewById(R.id.rL_City);
        rL_ZipCode = (RelativeLayout) findViewById(R.id.rL_ZipCode);
        rL_LookingFor = (RelativeLayout) findViewById(R.id.rL_LookingFor);
        rL_Price = (RelativeLayout) findViewById(R.id.rL_Price);
        rL_Condition = (RelativeLayout) findViewById(R.id.rL_Condition);
        rL_Age = (RelativeLayout) findViewById(R.id.rL_Age);
        rL_Usage = (RelativeLayout) findViewById(R.id.rL_Usage);

        lL_Category1 = (LinearLayout) findViewById(R.id.lL_Category1);
        lL_State1 = (LinearLayout) findViewById(R.id.lL_State1);
        lL_City1 = (LinearLayout) findViewById(R.id.lL_City1);
        lL_ZipCode1 = (LinearLayout) findViewById(R.id.lL_ZipCode1);
        lL_LookingFor1 = (LinearLayout) findViewById(R.id.lL_LookingFor1);
        lL_Price1 = (LinearLayout) findViewById(R.id.lL_Price1);
        lL_Condition1 = (LinearLayout) findViewById(R.id.lL_Condition1);
        lL_Age1 = (LinearLayout) findViewById(R.id.lL_Age1);
        lL_Usage1 = (LinearLayout) findViewById(R.id.lL_Usage1);

        tv_Apply = (TextView) findViewById(R.id.tv_Apply);

        tv_Category = (TextView) findViewById(R.id.tv_Category);
        tv_State = (TextView) findViewById(R.id.tv_State);
        tv_City = (TextView) findViewById(R.id.tv_City);
        tv_Condition = (TextView) findViewById(R.id.tv_Condition);
        tv_Age = (TextView) findViewById(R.id.tv_Age);
        tv_Usage = (TextView) findViewById(R.id.tv_Usage);

        toggleBtn_DownArrow1 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow1);
        toggleBtn_DownArrow2 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow2);
        toggleBtn_DownArrow3 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow3);
        toggleBtn_DownArrow4 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow4);
        toggleBtn_DownArrow5 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow5);
        toggleBtn_DownArrow6 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow6);
        toggleBtn_DownArrow7 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow7);
        toggleBtn_DownArrow8 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow8);
        toggleBtn_DownArrow9 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow9);

        cardView_StateSearch = (CardView) findViewById(R.id.cardView_StateSearch);
        cardView_CitySearch = (CardView) findViewById(R.id.cardView_CitySearch);

        et_CategorySearch = (EditText) findViewById(R.id.et_CategorySearch);
        et_StateSearch = (EditText) findViewById(R.id.et_StateSearch);
        et_CitySearch = (EditText) findViewById(R.id.et_CitySearch);
        et_ZipCode = (EditText) findViewById(R.id.et_ZipCode);
        et_LookingFor = (EditText) findViewById(R.id.et_LookingFor);

        rangeBar_Price = (RangeBar) findViewById(R.id.rangeBar_Price);

        recyclerView_Category = (RecyclerView) findViewById(R.id.recyclerView_Category);
        recyclerView_State = (RecyclerView) findViewById(R.id.recyclerView_State);
        recyclerView_City = (RecyclerView) findViewById(R.id.recyclerView_City);
        recyclerView_Condition = (RecyclerView) findViewById(R.id.recyclerView_Condition);
        recyclerView_Age = (RecyclerView) findViewById(R.id.recyclerView_Age);
        recyclerView_Usage = (RecyclerView) findViewById(R.id.recyclerView_Usage);

        // Starting from empty strings lets applyClassifiedFilter test each pick with equals("")
        // and return RESULT_CANCELED when the user chose nothing.
        sCategory = "";
        sState = "";
        sCity = "";
        sZipcode = "";
        sLookingFor = "";
        sMinPrice = "";
        sMaxPrice = "";
        sCondition = "";
        sAge = "";
        sUsage = "";

        // Only countries outside this list show the zip code field and load cities up front
        if ((countryFlag.equals("AE")) || (countryFlag.equals("SA")) || (countryFlag.equals("QA")) || (countryFlag.equals("OM"))
                || (countryFlag.equals("KW")) || (countryFlag.equals("BH"))) {
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
        } else if (countryFlag.equals("SC")) {
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
        }  else {
            // The state section is hidden in every branch; only the zip code visibility differs
            // between branches.
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.VISIBLE);
            // For all other country codes the city list is loaded here with an empty state id,
            // since no state can be picked; getCity appends the language and country parameters
            // before sending.
            getCity("https://www.listings-app.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=");
        }

        // Each RecyclerView gets its own vertical, non-reversed LinearLayoutManager, because a
        // layout manager instance can belong to only one RecyclerView.
        linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Category.setLayoutManager(linearLayoutManager1);
        recyclerView_Category.setHasFixedSize(true);

        linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_State.setLayoutManager(linearLayoutManager2);
        recyclerView_State.setHasFixedSize(true);

        linearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_City.setLayoutManager(linearLayoutManager3);
        recyclerView_City.setHasFixedSize(true);

        linearLayoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Condition.setLayoutManager(linearLayoutManager4);
        recyclerView_Condition.setHasFixedSize(true);

        linearLayoutManager5 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Age.setLayoutManager(linearLayoutManager5);
        recyclerView_Age.setHasFixedSize(true);

        linearLayoutManager6 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Usage.setLayoutManager(linearLayoutManager6);
        recyclerView_Usage.setHasFixedSize(true);

        // Started before the listeners are attached; this is fine because the response is
        // delivered later, after init has finished wiring everything.
        getClassifiedFilterData();

        // Keeps the price range in sync with the pins on every drag, so Apply needs no extra read
        // from the bar.
        rangeBar_Price.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                sMinPrice = leftPinValue;
                sMaxPrice = rightPinValue;
            }
        });

        // Live, case-insensitive substring search over the category names, rerun on every
        // keystroke.
        et_CategorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filtered list is emptied and refilled in place, so the adapter created below
                // always sees only the matches for the current text.
                mModelCategory1.clear();
                // Lower-casing and trimming the query make "  CAR " match "Sports cars". An empty
                // query is contained in every name, so clearing the box puts every model back in
                // the filtered list in its original order.
                String mSearchedText = s.toString().toLowerCase().trim();
                for (CommonFilterModel model : mModelCategory){
                    if (model.getName().toLowerCase().contains(mSearchedText)){
                        mModelCategory1.add(model);
                    }
                }

                // A fresh adapter is attached on each change instead of notifying the old one, so
                // the view always shows the newest filtered list.
                mAdapterCategory = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCategory1,
                        ClassifiedFilterActivity.this);
                recyclerView_Category.setAdapter(mAdapterCategory);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same search scheme as the category box, applied to the city names so a long city list
        // can be narrowed before picking.
        et_CitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mModelCity1.clear();
                String mSearchedText = s.toString().toLowerCase().trim();
                for (CommonFilterModel model : mModelCity){
                    if (model.getName().toLowerCase().contains(mSearchedText)){
                        mModelCity1.add(model);
                    }
                }

                mAdapterCity = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCity1,
                        ClassifiedFilterActivity.this);
                recyclerView_City.setAdapter(mAdapterCity);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // One shared handler, onClick, tells these views apart by reference, so any new header has
        // to be both registered here and compared there.
        img_Back.setOnClickListener(this);
        tv_Apply.setOnClickListener(this);
        rL_Category.setOnClickListener(this);
        rL_State.setOnClickListener(this);
        rL_City.setOnClickListener(this);
        rL_ZipCode.setOnClickListener(this);
        rL_LookingFor.setOnClickListener(this);
        rL_Price.setOnClickListener(this);
        rL_Condition.setOnClickListener(this);
        rL_Age.setOnClickListener(this);
        rL_Usage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == img_Back){
            onBackPressed();
        }

        if (v == tv_Apply){
            // The free-text field is only read on Apply, so edits are picked up no matter when the
            // user typed them.
            sLookingFor = et_LookingFor.getText().toString();
            // Logs the current picks joined with "+" for debugging; the state value is not part of
            // this line.
            Log.e("StringValues", sCategory+"+"+sCity+"+"+sZipcode+"+"+sLookingFor+"+"+sMinPrice+"+"+sMaxPrice+"+"+
                    sCondition+"+"+sAge+"+"+sUsage);
            applyClassifiedFilter();
        }

        // Every header follows the same toggle: a closed section opens with its arrow checked, an
        // open one closes with the arrow unchecked, and the flag records the new state for the
        // next tap.
        if (v == rL_Category){
            if (!categoryFlag) {
                categoryFlag = true;
                toggleBtn_DownArrow1.setChecked(true);
                lL_Category1.setVisibility(View.VISIBLE);
            } else {
                categoryFlag = false;
                toggleBtn_DownArrow1.setChecked(false);
                lL_Category1.setVisibility(View.GONE);
            }
        }

        if (v == rL_State){
            if (!stateFlag) {
                stateFlag = true;
                toggleBtn_DownArrow2.setChecked(true);
                lL_State1.setVisibility(View.VISIBLE);
            } else {
                stateFlag = false;
                toggleBtn_DownArrow2.setChecked(false);
                lL_State1.setVisibility(View.GONE);
            }
        }

        if (v == rL_City){
            if (!cityFlag) {
                cityFlag = true;
                toggleBtn_DownArrow3.setChecked(true);
                lL_City1.setVisibility(View.VISIBLE);
            } else {
                cityFlag = false;
                toggleBtn_DownArrow3.setChecked(false);
                lL_City1.setVisibility(View.GONE);
            }
        }

        if (v == rL_ZipCode){
            if (!zipCodeFlag) {
                zipCodeFlag = true;
                toggleBtn_DownArrow4.setChecked(true);
                lL_ZipCode1.setVisibility(View.VISIBLE);
            } else {
                zipCodeFlag = false;
                toggleBtn_DownArrow4.setChecked(false);
                lL_ZipCode1.setVisibility(View.GONE);
            }
        }

        if (v == rL_LookingFor){
            if (!lookingForFlag) {
                lookingForFlag = true;
                toggleBtn_DownArrow5.setChecked(true);
                lL_LookingFor1.setVisibility(View.VISIBLE);
            } else {
                lookingForFlag = false;
                toggleBtn_DownArrow5.setChecked(false);
                lL_LookingFor1.setVisibility(View.GONE);
            }
        }

        // getClassifiedFilterData makes the price body visible without setting priceFlag, so after
        // data loads the first tap here keeps the panel open (flag goes true) and the second tap
        // closes it.
        if (v == rL_Price){
            if (!priceFlag) {
                priceFlag = true;
                toggleBtn_DownArrow6.setChecked(true);
                lL_Price1.setVisibility(View.VISIBLE);
            } else {
                priceFlag = false;
                toggleBtn_DownArrow6.setChecked(false);
                lL_Price1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Condition){
            if (!conditionFlag) {
                conditionFlag = true;
                toggleBtn_DownArrow7.setChecked(true);
                lL_Condition1.setVisibility(View.VISIBLE);
            } else {
                conditionFlag = false;
                toggleBtn_DownArrow7.setChecked(false);
                lL_Condition1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Age){
            if (!ageFlag) {
                ageFlag = true;
                toggleBtn_DownArrow8.setChecked(true);
                lL_Age1.setVisibility(View.VISIBLE);
            } else {
                ageFlag = false;
                toggleBtn_DownArrow8.setChecked(false);
                lL_Age1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Usage){
            if (!usageFlag) {
                usageFlag = true;
                toggleBtn_DownArrow9.setChecked(true);
                lL_Usage1.setVisibility(View.VISIBLE);
            } else {
                usageFlag = false;
                toggleBtn_DownArrow9.setChecked(false);
                lL_Usage1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fetches every option list in one request and rebuilds the category, price, condition, age
     * and usage sections, plus the city section for the six codes and SC. An empty response body
     * leaves all lists unchanged; a failed request only shows a retry toast.
     */
    private void getClassifiedFilterData(){

        // The language and country preferences are sent as query parameters, so the server can
        // return options in the user's language for the user's country.
        String url = "https://www.listings-app.example/appservice4.8.0/classifieds_filter?servicename=classifieds_filtercontent&lang="+
                languageFlag+"&country="+countryFlag;
        Log.e("ClassFilterData Req", url);

        RequestGenerator.makeGetRequest(ClassifiedFilterActivity.this, url, true,
                new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(ClassifiedFilterActivity.this,
                                getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.e("ClassFilterData Res", response);
                        // Parsing runs only for a non-empty body; any key missing from the object
                        // makes getJSONArray throw JSONException, which onSuccess passes on to its
                        // caller.
                        if (!(response.equals(""))) {
                            JSONObject jsonObject = new JSONObject(response);
                            // Category, price, condition, age and usage arrive as arrays of plain
                            // values and are turned into names with toString; each model's flag
                            // string is what onItemClick later uses to route the tap.
                            JSONArray jsonArrayCategory = jsonObject.getJSONArray("category");
                            mModelCategory.clear();
                            for (int i=0; i<jsonArrayCategory.length(); i++){
                                CommonFilterModel model = new CommonFilterModel();
                                model.setName(jsonArrayCategory.get(i).toString());
                                model.setSelected(false);
                                model.setFlag("Category");
                                mModelCategory.add(model);
                            }
                            mAdapterCategory = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCategory,
                                    ClassifiedFilterActivity.this);
                            recyclerView_Category.setAdapter(mAdapterCategory);

                            // The city list is parsed here only for the six codes and SC; for
                            // other codes it comes from getCity, so at startup exactly one of the
                            // two requests fills mModelCity.
                            if ((countryFlag.equals("AE")) || (countryFlag.equals("SA")) || (countryFlag.equals("QA")) || (countryFlag.equals("OM"))
                                    || (countryFlag.equals("KW")) || (countryFlag.equals("BH")) || (countryFlag.equals("SC"))) {
                                // City entries are objects; cityId becomes the model id (what
                                // sCity stores) and cityName the shown text.
                                JSONArray jsonArrayCity = jsonObject.getJSONArray("city_detail");
                                mModelCity.clear();
                                for (int i=0; i<jsonArrayCity.length(); i++){
                                    JSONObject jsonObject1 = jsonArrayCity.getJSONObject(i);
                                    CommonFilterModel model = new CommonFilterModel();
                                    model.setId(jsonObject1.getString("cityId"));
                                    model.setName(jsonObject1.getString("cityName"));
                                    model.setSelected(false);
                                    model.setFlag("City");
                                    mModelCity.add(model);
                                }
                                mAdapterCity = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCity,
                                        ClassifiedFilterActivity.this);
                                recyclerView_City.setAdapter(mAdapterCity);
                            }

                            // Price entries carry no flag because they feed the range bar, not a
                            // clickable list.
                            JSONArray jsonArrayPrice = jsonObject.getJSONArray("price");
                            mModelPrice.clear();
                            for (int i=0; i<jsonArrayPrice.length(); i++){
                                CommonFilterModel model = new CommonFilterModel();
                                model.setName(jsonArrayPrice.get(i).toString());
                                model.setSelected(false);
                                mModelPrice.add(model);
                            }
                            // The bar's ticks run from 0 to the last index of the price list, one
                            // tick per label; with five prices the ticks are 0 to 4, and an empty
                            // price array gives an end of -1.
                            rangeBar_Price.setTickStart(0.0f);
                            rangeBar_Price.setTickEnd(((float) mModelPrice.size()-1));
                            rangeBar_Price.setDrawTicks(true);
                            // The bar shows the price label on its pins instead of the raw tick
                            // number, using this formatter.
                            rangeBar_Price.setPinTextFormatter(new RangeBar.PinTextFormatter() {
                                @Override
                                public String getText(String index) {
                                    // Clamp the pin index into the price list and show its label
                                    String label;
                                    int indexFinal;
                                    // Example with five prices: index "7" becomes 4 and shows the
                                    // last label, "-2" becomes 0 and shows the first, and "3" is
                                    // used as is.
                                    if (Integer.parseInt(index) >= mModelPrice.size()){
                                        indexFinal = mModelPrice.size()-1;
                                        label = String.valueOf(indexFinal);
                                    }else if (Integer.parseInt(index) < 0){
                                        indexFinal = 0;
                                        label = String.valueOf(indexFinal);
                                    }else {
                                        label = index;
                                    }
                                    // The index is parsed again from label, which holds either the
                                    // clamped value or the original string, so the lookup stays
                                    // within 0 to size-1 for a non-empty list.
                                    return mModelPrice.get(Integer.parseInt(label)).getName();
                                }
                            });
                            // Seeds the price range from the pins' starting positions, so a user
                            // who never moves the bar still sends its values on Apply.
                            sMinPrice = rangeBar_Price.getLeftPinValue();
                            sMaxPrice = rangeBar_Price.getRightPinValue();
                            // The price section is opened as soon as its data is ready, while the
                            // other sections stay closed until tapped.
                            lL_Price1.setVisibility(View.VISIBLE);

                            JSONArray jsonArrayCondition = jsonObject.getJSONArray("condition");
                            mModelCondition.clear();
                            for (int i=0; i<jsonArrayCondition.length(); i++){
                                CommonFilterModel model = new CommonFilterModel();
                                model.setName(jsonArrayCondition.get(i).toString());
                                model.setSelected(false);
                                model.setFlag("Condition");
                                mModelCondition.add(model);
                            }
                            mAdapterCondition = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCondition,
                                    ClassifiedFilterActivity.this);
                            recyclerView_Condition.setAdapter(mAdapterCondition);

                            JSONArray jsonArrayAge = jsonObject.getJSONArray("age");
                            mModelAge.clear();
                            for (int i=0; i<jsonArrayAge.length(); i++){
                                CommonFilterModel model = new CommonFilterModel();
                                model.setName(jsonArrayAge.get(i).toString());
                                model.setSelected(false);
                                model.setFlag("Age");
                                mModelAge.add(model);
                            }
                            mAdapterAge = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelAge,
                                    ClassifiedFilterActivity.this);
                            recyclerView_Age.setAdapter(mAdapterAge);

                            // The usage options are read from the key "ItemUseage", spelled as the
                            // server sends it.
                            JSONArray jsonArrayUsage = jsonObject.getJSONArray("ItemUseage");
                            mModelUsage.clear();
                            for (int i=0; i<jsonArrayUsage.length(); i++){
                                CommonFilterModel model = new CommonFilterModel();
                                model.setName(jsonArrayUsage.get(i).toString());
                                model.setSelected(false);
                                model.setFlag("Usage");
                                mModelUsage.add(model);
                            }
                            mAdapterUsage = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelUsage,
                                    ClassifiedFilterActivity.this);
                            recyclerView_Usage.setAdapter(mAdapterUsage);

                        }
                    }
                }
        );
    }

    /**
     * Loads the city list for the state id already at the end of url, then swaps in a new city
     * adapter. A failed request shows a retry toast and keeps the old list.
     */
    private void getCity(String url){
        // Language and country are appended here so callers pass only the base URL ending with the
        // state id.
        url = url + "&lang="+languageFlag+"&country="+countryFlag;

        Log.d("ClassStateDetail Req", url);
        RequestGenerator.makeGetRequest(this, url, true,
                new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(ClassifiedFilterActivity.this,
                                getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException{
                        Log.d("ClassStateDetail Res", response);
                        if (!response.equals("")) {
                            JSONObject jsonObjectNew = new JSONObject(response);
                            // The "city" array works only as a guard: the list is cleared and
                            // rebuilt from "city_detail" just when "city" has at least one entry,
                            // otherwise the previous cities stay on screen.
                            JSONArray jsonArray = jsonObjectNew.getJSONArray("city");
                            if (jsonArray.length() > 0) {
                                mModelCity.clear();
                                JSONArray jsonArray1 = jsonObjectNew.getJSONArray("city_detail");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                    CommonFilterModel model = new CommonFilterModel();
                                    model.setId(jsonObject.getString("cityId"));
                                    model.setName(jsonObject.getString("cityName"));
                                    model.setSelected(false);
                                    model.setFlag("City");
                                    mModelCity.add(model);
                                }

                                // A new adapter over the refilled list replaces the old one,
                                // dropping any earlier city highlight; onItemClick's state branch
                                // has already emptied sCity and its label.
                                mAdapterCity = new CommonFilterAdapterSearch(ClassifiedFilterActivity.this, mModelCity,
                                        ClassifiedFilterActivity.this);
                                recyclerView_City.setAdapter(mAdapterCity);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(int position, String flag) {
        if (flag.equalsIgnoreCase("Category")){
            // A non-empty search box means the adapter is bound to the filtered list, so position
            // indexes mModelCategory1; with an empty box position indexes mModelCategory, which
            // then lines up because an empty query keeps every model in order.
            if (!et_CategorySearch.getText().toString().equals("")){
                // Only the tapped index is handled in this loop; other rows are reset through the
                // full list below, which works because both lists share the same model objects.
                for (int i=0; i<mModelCategory1.size(); i++){
                    if (i==position){
                        if (mModelCategory1.get(i).isSelected()){
                            mModelCategory1.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        }else {
                            // Unselecting every model in the full list also clears any highlight
                            // showing in the filtered list, before the tapped row is marked.
                            for (int j=0; j<mModelCategory.size(); j++){
                                mModelCategory.get(j).setSelected(false);
                            }
                            mModelCategory1.get(i).setSelected(true);
                            sCategory = mModelCategory1.get(i).getName();
                            tv_Category.setText(mModelCategory1.get(i).getName());
                            categoryFlag = false;
                            toggleBtn_DownArrow1.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    }
                }

                // The adapter attached during filtering is backed by mModelCategory1, so this
                // notify redraws the filtered rows with their new state.
                Log.e("Category1", mModelCategory1.get(position).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(position);
            }else {
                // In the unfiltered case one pass both toggles the tapped row and unselects every
                // other row, which keeps at most one row selected.
                for (int i=0; i<mModelCategory.size(); i++){
                    if (i==position){
                        if (mModelCategory.get(i).isSelected()){
                            mModelCategory.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        }else {
                            mModelCategory.get(i).setSelected(true);
                            sCategory = mModelCategory.get(i).getName();
                            tv_Category.setText(mModelCategory.get(i).getName());
                            categoryFlag = false;
                            toggleBtn_DownArrow1.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    }else {
                        mModelCategory.get(i).setSelected(false);
                    }

                }

                Log.e("Category", mModelCategory.get(position).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(position);
            }

        }else if (flag.equalsIgnoreCase("State")){
            // Choosing or clearing a state clears the city pick and its label first, since cities
            // depend on the state chosen.
            sCity = "";
            tv_City.setText("");
            if (!et_StateSearch.getText().toString().equals("")){
                for (int i=0; i<mModelState1.size(); i++){
                    if (i==position){
                        if (mModelState1.get(i).isSelected()){
                            mModelState1.get(i).setSelected(false);
                            sState = "";
                            tv_State.setText("");
                            stateFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        }else {
                            for (int j=0; j<mModelState.size(); j++){
                                mModelState.get(j).setSelected(false);
                            }
                            mModelState1.get(i).setSelected(true);
                            // State keeps the row id, not the name, because that id becomes the
                            // state_id parameter of the city request.
                            sState = mModelState1.get(i).getId();
                            tv_State.setText(mModelState1.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            // Picking a state reloads the city list for that state; clearing a
                            // state sends no request, so the old city list stays.
                            getCity("https://www.listings-app.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id="+
                                    mModelState1.get(position).getId());
                        }
                    }
                }

                Log.e("State1", mModelState1.get(position).getName());
                mAdapterState.notifyDataSetChanged();
                recyclerView_State.scrollToPosition(position);
            }else {
                for (int i=0; i<mModelState.size(); i++){
                    if (i==position){
                        if (mModelState.get(i).isSelected()){
                            mModelState.get(i).setSelected(false);
                            sState = "";
                            tv_State.setText("");
                            stateFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        }else {
                            mModelState.get(i).setSelected(true);
                            // Same id storage and city reload as the filtered branch above, but
                            // indexing the full state list.
                            sState = mModelState.get(i).getId();
                            tv_State.setText(mModelState.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            getCity("https://www.listings-app.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id="+
                                    mModelState.get(position).getId());
                        }
                    }else {
                        mModelState.get(i).setSelected(false);
                    }
                }

                Log.e("State", mModelState.get(position).getName());
                mAdapterState.notifyDataSetChanged();
                recyclerView_State.scrollToPosition(position);
            }

        }else if (flag.equalsIgnoreCase("City")){
            // City follows the category pattern, with the filtered list chosen while the city
            // search box has text.
            if (!et_CitySearch.getText().toString().equals("")){
                for (int i=0; i<mModelCity1.size(); i++){
                    if (i==position){
                        if (mModelCity1.get(i).isSelected()){
                            mModelCity1.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        }else {
                            for (int j=0; j<mModelCity.size(); j++){
                                mModelCity.get(j).setSelected(false);
                            }
                            mModelCity1.get(i).setSelected(true);
                            // City keeps the row id, which applyClassifiedFilter returns under the
                            // "cty" key.
                            sCity = mModelCity1.get(i).getId();
                            tv_City.setText(mModelCity1.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    }
                }

                Log.e("City1", mModelCity1.get(position).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(position);
            }else {
                for (int i=0; i<mModelCity.size(); i++){
                    if (i==position){
                        if (mModelCity.get(i).isSelected()){
                            mModelCity.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        }else {
                            mModelCity.get(i).setSelected(true);
                            sCity = mModelCity.get(i).getId();
                            tv_City.setText(mModelCity.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    }else {
                        mModelCity.get(i).setSelected(false);
                    }
                }

                Log.e("City", mModelCity.get(position).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(position);
            }

        }else if (flag.equalsIgnoreCase("Condition")){
            // Condition, age and usage have no search box, so position always indexes their full
            // list, and one pass toggles the tapped row while unselecting the rest.
            for (int i=0; i<mModelCondition.size(); i++){
                if (i==position){
                    if (mModelCondition.get(i).isSelected()){
                        mModelCondition.get(i).setSelected(false);
                        sCondition = "";
                        tv_Condition.setText("");
                        conditionFlag = true;
                        toggleBtn_DownArrow7.setChecked(true);
                        lL_Condition1.setVisibility(View.VISIBLE);
                    }else {
                        mModelCondition.get(i).setSelected(true);
                        // The condition name itself is the value sent back on Apply.
                        sCondition = mModelCondition.get(i).getName();
                        tv_Condition.setText(mModelCondition.get(i).getName());
                        conditionFlag = false;
                        toggleBtn_DownArrow7.setChecked(false);
                        lL_Condition1.setVisibility(View.GONE);
                    }
                }else {
                    mModelCondition.get(i).setSelected(false);
                }
            }

            Log.e("Condition", mModelCondition.get(position).getName());
            mAdapterCondition.notifyDataSetChanged();
            recyclerView_Condition.scrollToPosition(position);

        }else if (flag.equalsIgnoreCase("Age")){
            // Age uses the same single-select toggle, storing the chosen name in sAge and driving
            // section eight.
            for (int i=0; i<mModelAge.size(); i++){
                if (i==position){
                    if (mModelAge.get(i).isSelected()){
                        mModelAge.get(i).setSelected(false);
                        sAge = "";
                        tv_Age.setText("");
                        ageFlag = true;
                        toggleBtn_DownArrow8.setChecked(true);
                        lL_Age1.setVisibility(View.VISIBLE);
                    }else {
                        mModelAge.get(i).setSelected(true);
                        sAge = mModelAge.get(i).getName();
                        tv_Age.setText(mModelAge.get(i).getName());
                        ageFlag = false;
                        toggleBtn_DownArrow8.setChecked(false);
                        lL_Age1.setVisibility(View.GONE);
                    }
                }else {
                    mModelAge.get(i).setSelected(false);
                }
            }

            Log.e("Age", mModelAge.get(position).getName());
            mAdapterAge.notifyDataSetChanged();
            recyclerView_Age.scrollToPosition(position);

        }else if (flag.equalsIgnoreCase("Usage")){
            // Usage uses the same toggle, storing the chosen name in sUsage and driving section
            // nine.
            for (int i=0; i<mModelUsage.size(); i++){
                if (i==position){
                    if (mModelUsage.get(i).isSelected()){
                        mModelUsage.get(i).setSelected(false);
                        sUsage = "";
                        tv_Usage.setText("");
                        usageFlag = true;
                        toggleBtn_DownArrow9.setChecked(true);
                        lL_Usage1.setVisibility(View.VISIBLE);
                    }else {
                        mModelUsage.get(i).setSelected(true);
                        sUsage = mModelUsage.get(i).getName();
                        tv_Usage.setText(mModelUsage.get(i).getName());
                        usageFlag = false;
                        toggleBtn_DownArrow9.setChecked(false);
                        lL_Usage1.setVisibility(View.GONE);
                    }
                }else {
                    mModelUsage.get(i).setSelected(false);
                }
            }

            Log.e("Usage", mModelUsage.get(position).getName());
            mAdapterUsage.notifyDataSetChanged();
            recyclerView_Usage.scrollToPosition(position);

        }

    }

    /**
     * Builds the activity result from the current picks and closes the screen. The extra keys are
     * short codes ("cati", "cty", "lkFr" and so on), and the caller must read them under exactly
     * these names.
     */
    private void applyClassifiedFilter(){

        // Only the six codes take this branch; SC and all other codes go to the else branch, which
        // also reads and returns the zip code.
        if ((countryFlag.equals("AE")) || (countryFlag.equals("SA")) || (countryFlag.equals("QA")) || (countryFlag.equals("OM"))
                || (countryFlag.equals("KW")) || (countryFlag.equals("BH"))) {

            // All picks empty means nothing to filter on, so the caller gets RESULT_CANCELED with
            // an empty intent instead of a result full of empty extras.
            if ((sCategory.equals("")) && (sCity.equals("")) && (sLookingFor.equals(""))
                    && (sMinPrice.equals("")) && (sMaxPrice.equals("")) && (sCondition.equals(""))
                    && (sAge.equals("")) && (sUsage.equals(""))) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                // Every value is sent even when empty, so the caller receives the extras as empty
                // strings rather than missing keys; the zip code is left out in this branch.
                Intent i = new Intent();
                i.putExtra("cati", sCategory);
                i.putExtra("cty", sCity);
                i.putExtra("lkFr", sLookingFor);
                i.putExtra("minP", sMinPrice);
                i.putExtra("maxP", sMaxPrice);
                i.putExtra("condi", sCondition);
                i.putExtra("ag", sAge);
                i.putExtra("usg", sUsage);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }else {

            // The zip code is read only here at Apply time; no listener tracks it while typing.
            sZipcode = et_ZipCode.getText().toString();

            // Same all-empty test as above, with the zip code added as one more value that can
            // make the result RESULT_OK.
            if ((sCategory.equals("")) && (sCity.equals("")) && (sZipcode.equals("")) && (sLookingFor.equals(""))
                    && (sMinPrice.equals("")) && (sMaxPrice.equals("")) && (sCondition.equals(""))
                    && (sAge.equals("")) && (sUsage.equals(""))) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                Intent i = new Intent();
                i.putExtra("cati", sCategory);
                i.putExtra("cty", sCity);
                // The zip code is returned under "zip" only from this branch, so the caller gets
                // that key only for country codes outside the six.
                i.putExtra("zip", sZipcode);
                i.putExtra("lkFr", sLookingFor);
                i.putExtra("minP", sMinPrice);
                i.putExtra("maxP", sMaxPrice);
                i.putExtra("condi", sCondition);
                i.putExtra("ag", sAge);
                i.putExtra("usg", sUsage);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }

    }
}

/*
 * Runs a motor-listing filter screen: it loads option lists from the server, lets the user pick at
 * most one value per filter, and hands the picks back to the calling activity as intent extras.
 * init binds the views, uses the stored country code to decide which sections appear, and starts
 * the requests. The response callbacks fill the model lists and adapters, and the item-click
 * handlers toggle selection and write the chosen name or id into the matching s-prefixed string.
 * Picks cascade: a vehicle type fetches makes, a make fetches models, and a state fetches cities,
 * while each upstream change clears the downstream choice. applyMotorFilter reads those strings
 * last and finishes with RESULT_OK, or with RESULT_CANCELED when every string it checks is empty.
 */
package com.rentarel.Activity.Motor;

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
import com.rentarel.Adapter.CommonFilterAdapter;
import com.rentarel.Adapter.CommonFilterAdapterSearch;
import com.rentarel.Adapter.FilterColorAdapter;
import com.rentarel.Adapter.FilterCylinderAdapter;
import com.rentarel.Models.ColorModel;
import com.rentarel.Models.CommonFilterModel;
import com.rentarel.Models.CylinderModel;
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
 * Serves as the single click target for the header rows and for three adapter callbacks. Search
 * adapters call onItemClick(position, flag), and the flag string set on each model ("Makes",
 * "Models", "State", "City") routes the call. The cylinder adapter calls onCylinderItemClick and
 * the color adapter calls onColorItemClick. The plain CommonFilterAdapter lists get anonymous
 * listeners instead, attached where their data is parsed.
 */
public class MotorFilterActivity extends AppCompatActivity implements View.OnClickListener,
        CommonFilterAdapterSearch.ClickListener, FilterCylinderAdapter.ClickListener, FilterColorAdapter.ClickListener {

    private ImageView img_Back;
    /**
     * Text views that show the current pick of each section, written by the selection handlers and
     * blanked on deselect. tv_Makes1 is the heading of the makes section: getMakes sets its text,
     * and the make handlers compare against that text before loading models.
     */
    private TextView tv_VehType, tv_Makes, tv_Makes1, tv_Model, tv_Apply, tv_State, tv_City, tv_BodyType, tv_Condition,
            tv_FuelType, tv_PostedBy, tv_Cylinder, tv_Color;

    /**
     * Outer containers of whole sections. init hides or shows them per country, and the
     * vehicle-type and make cascade shows or hides the makes and models sections as their lists
     * arrive.
     */
    private LinearLayout lL_MakesMain, lL_ModelsMain, lL_StateMain, lL_ZipCodeMain, lL_ColorMain;
    /**
     * Collapsible bodies under each header row. onClick and the selection handlers switch them
     * between VISIBLE and GONE in step with the matching boolean flag.
     */
    private LinearLayout lL_VehicleType1, lL_Makes1, lL_Models1, lL_State1, lL_City1, lL_ZipCode1, lL_ManufYear1, lL_Price1,
            lL_BodyType1, lL_Condition1, lL_Cylinder1, lL_Color1, lL_FuelType1, lL_PostedBy1;
    /**
     * Header rows of the sections. A click on one of them reaches onClick, which flips that
     * section's flag and body.
     */
    private RelativeLayout rL_VehicleType, rL_Makes, rL_Models, rL_State, rL_City, rL_ZipCode, rL_ManufYear, rL_Price,
            rL_BodyType, rL_Condition, rL_Cylinder, rL_Color, rL_FuelType, rL_PostedBy;

    /**
     * Arrow toggles on the headers, set checked while a section's body is open so the arrow
     * reflects the expanded state.
     */
    private ToggleButton toggleBtn_DownArrow1, toggleBtn_DownArrow2, toggleBtn_DownArrow3, toggleBtn_DownArrow4,
            toggleBtn_DownArrow5, toggleBtn_DownArrow6, toggleBtn_DownArrow7, toggleBtn_DownArrow8, toggleBtn_DownArrow9,
            toggleBtn_DownArrow10, toggleBtn_DownArrow11, toggleBtn_DownArrow12, toggleBtn_DownArrow13, toggleBtn_DownArrow14;

    private RecyclerView recyclerView_VehicleType, recyclerView_Makes, recyclerView_Models, recyclerView_State,
            recyclerView_City, recyclerView_BodyType, recyclerView_Condition, recyclerView_Cylinder, recyclerView_FuelType,
            recyclerView_PostedBy, recyclerView_Color;
    /**
     * Adapters for the short lists that have no search box. Each one is recreated whenever its
     * data is parsed, and its click listener is attached at that time.
     */
    private CommonFilterAdapter mAdapterVehType, mAdapterBodyType, mAdapterCondition, mAdapterFuelType, mAdapterPostedBy;
    /**
     * Adapters for the lists that have a search box. The text watchers and the fetch callbacks
     * replace these fields, so at any moment each field refers to the adapter currently attached
     * to its RecyclerView.
     */
    private CommonFilterAdapterSearch mAdapterMakes, mAdapterModels, mAdapterState, mAdapterCity;
    /**
     * Option lists built from the server responses. Each list ending in 1 holds the search results
     * of its master list. It holds the same model objects rather than copies, because the watchers
     * add the very elements found in the master list, so a selection flag changed through one list
     * shows in the other.
     */
    private ArrayList<CommonFilterModel> mModelVehType = new ArrayList<>(), mModelMakes = new ArrayList<>(), mModelMakes1 = new ArrayList<>(),
            mModelModels = new ArrayList<>(), mModelModels1 = new ArrayList<>(), mModelState = new ArrayList<>(), mModelState1 = new ArrayList<>(),
            mModelCity = new ArrayList<>(), mModelCity1 = new ArrayList<>(), mModelManufYear = new ArrayList<>(), mModelPrice = new ArrayList<>(),
            mModelBodyType = new ArrayList<>(), mModelCondition = new ArrayList<>(), mModelFuelType = new ArrayList<>(),
            mModelPostedBy = new ArrayList<>();

    /**
     * Cylinder and color chips use their own adapters and model types, and both are laid out
     * horizontally.
     */
    private FilterCylinderAdapter mCylinderAdapter;
    private FilterColorAdapter mColorAdapter;
    /**
     * Cylinder options parsed from the filter response; at most one entry is selected at a time.
     */
    private ArrayList<CylinderModel> mCylinderModel = new ArrayList<>();
    /**
     * Color chips built locally from colorA in init, not from the server.
     */
    private ArrayList<ColorModel> mColorModel = new ArrayList<>();

    /**
     * Search boxes for the four searchable lists, plus the free-text zip code that
     * applyMotorFilter reads when Apply is pressed.
     */
    private EditText et_MakesSearch, et_ModelsSearch, et_StateSearch, et_CitySearch, et_ZipCode;
    /**
     * Range bars for manufacture year and price. The data callback sets their tick count and pin
     * labels.
     */
    private RangeBar rangeBar_ManufYear, rangeBar_Price;
    private CardView cardView_MakesSearch, cardView_ModelsSearch, cardView_StateSearch, cardView_CitySearch;

    /**
     * Preferences wrapper and the values read from it in init. countryFlag decides section
     * visibility, the city preload and the extras returned. languageFlag and countryFlag go into
     * every request query.
     */
    AppPreferences preferences;
    String emailId, countryFlag, languageFlag;
    /**
     * One layout manager per RecyclerView. A RecyclerView needs its own manager, so these
     * instances are not shared.
     */
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4,
            linearLayoutManager5, linearLayoutManager6, linearLayoutManager7, linearLayoutManager8, linearLayoutManager9,
            linearLayoutManager10, linearLayoutManager11;
    /**
     * Expanded state of each section, true while its body is open. Header clicks flip them, and
     * the selection handlers set them so that a pick collapses the section and a deselect reopens
     * it.
     */
    private boolean vehTypeFlag = false, makesFlag = false, modelsFlag = false, stateFlag = false, cityFlag = false,
            zipCodeFlag = false, manufYearFlag = false, priceFlag = false, bodyTypeFlag = false, conditionFlag = false,
            cylinderFlag = false, fuelTypeFlag = false, postedByFlag = false, colorFlag = false;

    /**
     * Current filter choices, with "" meaning nothing chosen. The makes, models, state and city
     * strings hold server ids, while the others hold display names or pin values. applyMotorFilter
     * compares every one against "", so none may be left null.
     */
    String sVehType, sMakes, sModels, sState, sCity, sZipcode, sMinManfYr, sMaxManfYr, sMinPrice, sMaxPrice,
            sBodyType, sCondition, sCylinder, sColor, sFuelType, sPostedBy;
    /**
     * Fixed color names used to build the color chips in this order. The position passed to
     * onColorItemClick indexes into this order.
     */
    private String[] colorA = {"RED", "PINK", "PURPLE", "INDIGO", "BLUE", "CYAN", "TEAL", "GREEN", "LIME", "YELLOW",
            "ORANGE", "DEEP_ORANGE", "BROWN", "GRAY"};

    /**
     * Only inflates the layout and delegates all setup to init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_filter);

        init();
    }

    /**
     * Binds views, resets the selection strings, applies country rules, sets up the lists and
     * listeners, and starts the network loads. The views must be bound before any request is
     * started, because the callbacks write into them.
     */
    private void init() {
        preferences = new AppPreferences();
        // The email is read into a field that the shown methods do not use further.
        emailId = preferences.getPreferences(MotorFilterActivity.this, "email");
        // Read with getPreferencesCountry. The equals calls below assume this returns a non-null
        // string.
        countryFlag = preferences.getPreferencesCountry(MotorFilterActivity.this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(getApplicationContext(), "language");

        // Clears the shared static property id each time this screen is set up, so other screens
        // reading AppConstants.PROP_ID see it empty afterwards.
        AppConstants.PROP_ID = "";

        img_Back = (ImageView) findViewById(R.id.img_Back);
        lL_MakesMain = (LinearLayout) findViewById(R.id.lL_MakesMain);
        lL_ModelsMain = (LinearLayout) findViewById(R.id.lL_ModelsMain);
        lL_StateMain = (LinearLayout) findViewById(R.id.lL_StateMain);
        lL_ZipCodeMain = (LinearLayout) findViewById(R.id.lL_ZipCodeMain);
        lL_ColorMain = (LinearLayout) findViewById(R.id.lL_ColorMain);

        rL_VehicleType = (RelativeLayout) findViewById(R.id.rL_VehicleType);
        rL_Makes = (RelativeLayout) findViewById(R.id.rL_Makes);
        rL_Models = (RelativeLayout) findViewById(R.id.rL_Models);
        rL_State = (RelativeLayout) findViewById(R.id.rL_State);
        rL_City = (RelativeLayout) findViewById(R.id.rL_City);
        rL_ZipCode = (RelativeLayout) findViewById(R.id.rL_ZipCode);
        rL_ManufYear = (RelativeLayout) findViewById(R.id.rL_ManufYear);
        rL_Price = (RelativeLayout) findViewById(R.id.rL_Price);
        rL_BodyType = (RelativeLayout) findViewById(R.id.rL_BodyType);
        rL_Condition = (RelativeLayout) findViewById(R.id.rL_Condition);
        rL_Cylinder = (RelativeLayout) findViewById(R.id.rL_Cylinder);
        rL_Color = (RelativeLayout) findViewById(R.id.rL_Color);
        rL_FuelType = (RelativeLayout) findViewById(R.id.rL_FuelType);
        rL_PostedBy = (RelativeLayout) findViewById(R.id.rL_PostedBy);

        lL_VehicleType1 = (LinearLayout) findViewById(R.id.lL_VehicleType1);
        lL_Makes1 = (LinearLayout) findViewById(R.id.lL_Makes1);
        lL_Models1 = (LinearLayout) findViewById(R.id.lL_Models1);
        lL_State1 = (LinearLayout) findViewById(R.id.lL_State1);
        lL_City1 = (LinearLayout) findViewById(R.id.lL_City1);
        lL_ZipCode1 = (LinearLayout) findViewById(R.id.lL_ZipCode1);
        lL_ManufYear1 = (LinearLayout) findViewById(R.id.lL_ManufYear1);
        lL_Price1 = (LinearLayout) findViewById(R.id.lL_Price1);
        lL_BodyType1 = (LinearLayout) findViewById(R.id.lL_BodyType1);
        lL_Condition1 = (LinearLayout) findViewById(R.id.lL_Condition1);
        lL_Cylinder1 = (LinearLayout) findViewById(R.id.lL_Cylinder1);
        lL_Color1 = (LinearLayout) findViewById(R.id.lL_Color1);
        lL_FuelType1 = (LinearLayout) findViewById(R.id.lL_FuelType1);
        lL_PostedBy1 = (LinearLayout) findViewById(R.id.lL_PostedBy1);

        tv_Apply = (TextView) findViewById(R.id.tv_Apply);
        tv_VehType = (TextView) findViewById(R.id.tv_VehType);
        tv_Makes1 = (TextView) findViewById(R.id.tv_Makes1);
        tv_Makes = (TextView) findViewById(R.id.tv_Makes);
        tv_Model = (TextView) findViewById(R.id.tv_Model);
        tv_State = (TextView) findViewById(R.id.tv_State);
        tv_City = (TextView) findViewById(R.id.tv_City);
        tv_BodyType = (TextView) findViewById(R.id.tv_BodyType);
        tv_Condition = (TextView) findViewById(R.id.tv_Condition);
        tv_Cylinder = (TextView) findViewById(R.id.tv_Cylinder);
        tv_Color = (TextView) findViewById(R.id.tv_Color);
        tv_FuelType = (TextView) findViewById(R.id.tv_FuelType);
        tv_PostedBy = (TextView) findViewById(R.id.tv_PostedBy);

        toggleBtn_DownArrow1 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow1);
        toggleBtn_DownArrow2 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow2);
        toggleBtn_DownArrow3 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow3);
        toggleBtn_DownArrow4 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow4);
        toggleBtn_DownArrow5 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow5);
        toggleBtn_DownArrow6 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow6);
        toggleBtn_DownArrow7 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow7);
        toggleBtn_DownArrow8 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow8);
        toggleBtn_DownArrow9 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow9);
        toggleBtn_DownArrow10 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow10);
        toggleBtn_DownArrow11 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow11);
        toggleBtn_DownArrow12 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow12);
        toggleBtn_DownArrow13 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow13);
        toggleBtn_DownArrow14 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow14);

        cardView_MakesSearch = (CardView) findViewById(R.id.cardView_MakesSearch);
        cardView_ModelsSearch = (CardView) findViewById(R.id.cardView_ModelsSearch);
        cardView_StateSearch = (CardView) findViewById(R.id.cardView_StateSearch);
        cardView_CitySearch = (CardView) findViewById(R.id.cardView_CitySearch);
        et_MakesSearch = (EditText) findViewById(R.id.et_MakesSearch);
        et_ModelsSearch = (EditText) findViewById(R.id.et_ModelsSearch);
        et_StateSearch = (EditText) findViewById(R.id.et_StateSearch);
        et_CitySearch = (EditText) findViewById(R.id.et_CitySearch);
        et_ZipCode = (EditText) findViewById(R.id.et_ZipCode);
        rangeBar_ManufYear = (RangeBar) findViewById(R.id.rangeBar_ManufYear);
        rangeBar_Price = (RangeBar) findViewById(R.id.rangeBar_Price);

        recyclerView_VehicleType = (RecyclerView) findViewById(R.id.recyclerView_VehicleType);
        recyclerView_Makes = (RecyclerView) findViewById(R.id.recyclerView_Makes);
        recyclerView_Models = (RecyclerView) findViewById(R.id.recyclerView_Models);
        recyclerView_State = (RecyclerView) findViewById(R.id.recyclerView_State);
        recyclerView_City = (RecyclerView) findViewById(R.id.recyclerView_City);
        recyclerView_BodyType = (RecyclerView) findViewById(R.id.recyclerView_BodyType);
        recyclerView_Condition = (RecyclerView) findViewById(R.id.recyclerView_Condition);
        recyclerView_Cylinder = (RecyclerView) findViewById(R.id.recyclerView_Cylinder);
        recyclerView_Color = (RecyclerView) findViewById(R.id.recyclerView_Color);
        recyclerView_FuelType = (RecyclerView) findViewById(R.id.recyclerView_FuelType);
        recyclerView_PostedBy = (RecyclerView) findViewById(R.id.recyclerView_PostedBy);

        // Every selection string starts as "" rather than null. That keeps the equals("") checks
        // in applyMotorFilter working even for sections the user never touched.
        sVehType = "";
        sMakes = "";
        sModels = "";
        sState = "";
        sCity = "";
        sZipcode = "";
        sMinManfYr = "";
        sMaxManfYr = "";
        sMinPrice = "";
        sMaxPrice = "";
        sBodyType = "";
        sCondition = "";
        sCylinder = "";
        sColor = "";
        sFuelType = "";
        sPostedBy = "";

        // For these six country codes there is no state or zip filter and no city search box.
        // Their city list comes from the main filter response instead of a state lookup.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") ||
                countryFlag.equals("KW") || countryFlag.equals("BH") ) {

            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
            cardView_CitySearch.setVisibility(View.GONE);

        } else if (countryFlag.equals("SC")) {
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
            cardView_CitySearch.setVisibility(View.VISIBLE);

        } else {
            lL_StateMain.setVisibility(View.VISIBLE);
            lL_ZipCodeMain.setVisibility(View.VISIBLE);
            cardView_CitySearch.setVisibility(View.VISIBLE);
            // getState appends the lang and country parameters itself, so only the base query is
            // passed here.
            getState("https://www.classifieds.example/appservice4.8.0/countryWiseContent.php?servicename=state");
        }

        // Plain vertical lists with fixed size, so item changes don't force the RecyclerView to
        // re-measure itself.
        linearLayoutManager1 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_VehicleType.setLayoutManager(linearLayoutManager1);
        recyclerView_VehicleType.setHasFixedSize(true);

        linearLayoutManager2 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_Makes.setLayoutManager(linearLayoutManager2);
        recyclerView_Makes.setHasFixedSize(true);

        linearLayoutManager3 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_Models.setLayoutManager(linearLayoutManager3);
        recyclerView_Models.setHasFixedSize(true);

        linearLayoutManager4 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_State.setLayoutManager(linearLayoutManager4);
        recyclerView_State.setHasFixedSize(true);

        linearLayoutManager5 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_City.setLayoutManager(linearLayoutManager5);
        recyclerView_City.setHasFixedSize(true);

        linearLayoutManager6 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_BodyType.setLayoutManager(linearLayoutManager6);
        recyclerView_BodyType.setHasFixedSize(true);

        linearLayoutManager7 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_Condition.setLayoutManager(linearLayoutManager7);
        recyclerView_Condition.setHasFixedSize(true);

        // Cylinder chips and color chips scroll horizontally. That is why their click handlers
        // adjust the scroll so that earlier chips stay in view.
        linearLayoutManager8 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.HORIZONTAL, false);
        recyclerView_Cylinder.setLayoutManager(linearLayoutManager8);
        recyclerView_Cylinder.setHasFixedSize(true);

        linearLayoutManager11 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.HORIZONTAL, false);
        recyclerView_Color.setLayoutManager(linearLayoutManager11);
        recyclerView_Color.setHasFixedSize(true);

        linearLayoutManager9 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_FuelType.setLayoutManager(linearLayoutManager9);
        recyclerView_FuelType.setHasFixedSize(true);

        linearLayoutManager10 = new LinearLayoutManager(MotorFilterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView_PostedBy.setLayoutManager(linearLayoutManager10);
        recyclerView_PostedBy.setHasFixedSize(true);

        // Starts the asynchronous load of vehicle types, years, prices and the other option lists.
        // Until it returns, those RecyclerViews have no adapter and the range bars have no labels.
        getMotorsFilterData();

        // Stores the reported pin values as the year bounds every time a pin moves. The data
        // callback seeds the same two strings once, so they hold values even if the bar is never
        // dragged.
        rangeBar_ManufYear.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar,
                                              int leftPinIndex,
                                              int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                sMinManfYr = leftPinValue;
                sMaxManfYr = rightPinValue;
            }
        });

        // Same as the year bar: each pin move overwrites the min and max price strings.
        rangeBar_Price.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar,
                                              int leftPinIndex,
                                              int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                sMinPrice = leftPinValue;
                sMaxPrice = rightPinValue;
            }
        });

        // Live filter for makes. Each keystroke rebuilds mModelMakes1 from the full list and swaps
        // in a new adapter over it. From then on, positions reported by the makes list refer to
        // mModelMakes1.
        et_MakesSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cleared first so each pass reflects only the current text and does not pile up
                // matches from earlier keystrokes.
                mModelMakes1.clear();
                // Matching is case-insensitive substring search on the name. For example, "to"
                // matches both "Toyota" and "Vento". An empty box matches every name, so
                // mModelMakes1 then equals the full list in the same order.
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel subCat : mModelMakes) {
                    if(subCat.getName().toLowerCase().contains(text))
                        mModelMakes1.add(subCat);
                }
                // A new adapter is created instead of notifying the old one. The old adapter may
                // be bound to mModelMakes after getMakes, while the search results live in
                // mModelMakes1.
                mAdapterMakes = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelMakes1, MotorFilterActivity.this);
                recyclerView_Makes.setAdapter(mAdapterMakes);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same filtering as for makes, applied to the models list and mModelModels1.
        et_ModelsSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mModelModels1.clear();
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel subCat : mModelModels) {
                    if(subCat.getName().toLowerCase().contains(text))
                        mModelModels1.add(subCat);
                }
                mAdapterModels = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelModels1, MotorFilterActivity.this);
                recyclerView_Models.setAdapter(mAdapterModels);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same filtering applied to the state list; positions then refer to mModelState1.
        et_StateSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mModelState1.clear();
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel subCat : mModelState) {
                    if(subCat.getName().toLowerCase().contains(text))
                        mModelState1.add(subCat);
                }
                mAdapterState = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelState1, MotorFilterActivity.this);
                recyclerView_State.setAdapter(mAdapterState);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same filtering applied to the city list; positions then refer to mModelCity1.
        et_CitySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mModelCity1.clear();
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel subCat : mModelCity) {
                    if(subCat.getName().toLowerCase().contains(text))
                        mModelCity1.add(subCat);
                }
                mAdapterCity = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelCity1, MotorFilterActivity.this);
                recyclerView_City.setAdapter(mAdapterCity);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Builds one unselected chip per entry of colorA, so the chip count always equals
        // colorA.length, which is 14.
        mColorModel.clear();
        for (int i = 0; i < colorA.length; i++) {
            ColorModel cylinderModel = new ColorModel();
            cylinderModel.setColorName(colorA[i]);
            cylinderModel.setSelected(false);
            mColorModel.add(cylinderModel);
        }
        // The activity is passed as listener, so taps on a chip arrive in onColorItemClick.
        mColorAdapter = new FilterColorAdapter(MotorFilterActivity.this, mColorModel, MotorFilterActivity.this);
        recyclerView_Color.setAdapter(mColorAdapter);

        // Listeners are attached at the end of init, after every view they touch in onClick has
        // been bound.
        img_Back.setOnClickListener(this);
        tv_Apply.setOnClickListener(this);
        rL_VehicleType.setOnClickListener(this);
        rL_Makes.setOnClickListener(this);
        rL_Models.setOnClickListener(this);
        rL_State.setOnClickListener(this);
        rL_City.setOnClickListener(this);
        rL_ZipCode.setOnClickListener(this);
        rL_ManufYear.setOnClickListener(this);
        rL_Price.setOnClickListener(this);
        rL_BodyType.setOnClickListener(this);
        rL_Condition.setOnClickListener(this);
        rL_Cylinder.setOnClickListener(this);
        rL_Color.setOnClickListener(this);
        rL_FuelType.setOnClickListener(this);
        rL_PostedBy.setOnClickListener(this);
    }


    /**
     * Runs each header's toggle by comparing view identity. The checks are independent ifs, so
     * exactly the branch for the clicked view runs and the rest fall through.
     */
    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }

        // Logs the collected strings, then builds the result and finishes the activity.
        if(v == tv_Apply) {
            Log.e("StringValues", sVehType+"+"+sMakes+"+"+sModels+"+"+sState+"+"+sCity+"+"+sZipcode+"+"+
                    sMinManfYr+"+"+sMaxManfYr+"+"+sMinPrice+"+"+sMaxPrice+"+"+sBodyType+"+"+sCondition+"+"+
                    sCylinder+"+"+sFuelType+"+"+sPostedBy);
            applyMotorFilter();
        }

        // First click opens the vehicle-type body and checks its arrow; the next click closes
        // both. The vehicle-type item handler also writes vehTypeFlag, so header clicks continue
        // from whatever state a pick left.
        if (v == rL_VehicleType) {
            if (!vehTypeFlag) {
                vehTypeFlag = true;
                toggleBtn_DownArrow1.setChecked(true);
                lL_VehicleType1.setVisibility(View.VISIBLE);
            } else {
                vehTypeFlag = false;
                toggleBtn_DownArrow1.setChecked(false);
                lL_VehicleType1.setVisibility(View.GONE);
            }
        }

        // Open and close pattern for makes. onItemClick sets makesFlag when a make is picked or
        // cleared, which keeps this toggle in step with the body.
        if (v == rL_Makes) {
            if (!makesFlag) {
                makesFlag = true;
                toggleBtn_DownArrow2.setChecked(true);
                lL_Makes1.setVisibility(View.VISIBLE);
            } else {
                makesFlag = false;
                toggleBtn_DownArrow2.setChecked(false);
                lL_Makes1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Models) {
            if (!modelsFlag) {
                modelsFlag = true;
                toggleBtn_DownArrow3.setChecked(true);
                lL_Models1.setVisibility(View.VISIBLE);
            } else {
                modelsFlag = false;
                toggleBtn_DownArrow3.setChecked(false);
                lL_Models1.setVisibility(View.GONE);
            }
        }

        if (v == rL_State) {
            if (!stateFlag) {
                stateFlag = true;
                toggleBtn_DownArrow4.setChecked(true);
                lL_State1.setVisibility(View.VISIBLE);
            } else {
                stateFlag = false;
                toggleBtn_DownArrow4.setChecked(false);
                lL_State1.setVisibility(View.GONE);
            }
        }

        if (v == rL_City) {
            if (!cityFlag) {
                cityFlag = true;
                toggleBtn_DownArrow5.setChecked(true);
                lL_City1.setVisibility(View.VISIBLE);
            } else {
                cityFlag = false;
                toggleBtn_DownArrow5.setChecked(false);
                lL_City1.setVisibility(View.GONE);
            }
        }

        if (v == rL_ZipCode) {
            if (!zipCodeFlag) {
                zipCodeFlag = true;
                toggleBtn_DownArrow6.setChecked(true);
                lL_ZipCode1.setVisibility(View.VISIBLE);
            } else {
                zipCodeFlag = false;
                toggleBtn_DownArrow6.setChecked(false);
                lL_ZipCode1.setVisibility(View.GONE);
            }
        }

        // The year and price bodies are made visible by the data callback, and these header clicks
        // only flip the flags, so they do not change what is shown.
        if (v == rL_ManufYear) {
            if (!manufYearFlag) {
                manufYearFlag = true;
            } else {
                manufYearFlag = false;
            }
        }

        if (v == rL_Price) {
            if (!priceFlag) {
                priceFlag = true;
            } else {
                priceFlag = false;
            }
        }

        if (v == rL_BodyType) {
            if (!bodyTypeFlag) {
                bodyTypeFlag = true;
                toggleBtn_DownArrow9.setChecked(true);
                lL_BodyType1.setVisibility(View.VISIBLE);
            } else {
                bodyTypeFlag = false;
                toggleBtn_DownArrow9.setChecked(false);
                lL_BodyType1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Condition) {
            if (!conditionFlag) {
                conditionFlag = true;
                toggleBtn_DownArrow10.setChecked(true);
                lL_Condition1.setVisibility(View.VISIBLE);
            } else {
                conditionFlag = false;
                toggleBtn_DownArrow10.setChecked(false);
                lL_Condition1.setVisibility(View.GONE);
            }
        }

        // Cylinder and color sections switch visibility with no arrow update, unlike the list
        // sections above.
        if (v == rL_Cylinder) {
            if (!cylinderFlag) {
                cylinderFlag = true;
                lL_Cylinder1.setVisibility(View.VISIBLE);
            } else {
                cylinderFlag = false;
                lL_Cylinder1.setVisibility(View.GONE);
            }
        }

        if (v == rL_Color) {
            if (!colorFlag) {
                colorFlag = true;
                lL_Color1.setVisibility(View.VISIBLE);
            } else {
                colorFlag = false;
                lL_Color1.setVisibility(View.GONE);
            }
        }

        // Same open and close pattern for fuel type. The fuel item handler sets the flag when a
        // value is picked or cleared.
        if (v == rL_FuelType) {
            if (!fuelTypeFlag) {
                fuelTypeFlag = true;
                toggleBtn_DownArrow12.setChecked(true);
                lL_FuelType1.setVisibility(View.VISIBLE);
            } else {
                fuelTypeFlag = false;
                toggleBtn_DownArrow12.setChecked(false);
                lL_FuelType1.setVisibility(View.GONE);
            }
        }

        if (v == rL_PostedBy) {
            if (!postedByFlag) {
                postedByFlag = true;
                toggleBtn_DownArrow13.setChecked(true);
                lL_PostedBy1.setVisibility(View.VISIBLE);
            } else {
                postedByFlag = false;
                toggleBtn_DownArrow13.setChecked(false);
                lL_PostedBy1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Requests the motors filter content for the current language and country, then fills every
     * non-cascading section from one JSON object. The response must contain the categoty, year,
     * price, bodyType, condition, Cylinder, fuel and user_type arrays, plus city_detail for the
     * city-preload countries. getJSONArray throws on a missing key, which stops parsing at that
     * point.
     */
    private void getMotorsFilterData() {
        final String url;
        if(countryFlag.equals("AE")) {
            url = "https://www.classifieds.example/appservice4.8.0/motors_filter?servicename=motorsFiltercontent&lang=" + languageFlag + "&country=" + countryFlag;
        } else {
            url = "https://www.classifieds.example/appservice4.8.0/motors_filter?servicename=motorsFiltercontent&lang=" + languageFlag + "&country=" + countryFlag;
        }
        Log.e("MotorsFilterData Req", url);
        RequestGenerator.makeGetRequest(MotorFilterActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Any request failure only shows a retry toast. The lists stay as they were, empty
                // on first load.
                Toast.makeText(MotorFilterActivity.this, getResources().getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is skipped, which leaves every section unfilled without an error
                // message.
                if (!response.equals("")) {
                    Log.e("MotorsFilterData Res", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Vehicle types come as plain strings under the key spelled "categoty". The
                    // parser reads that exact key, so the spelling must match what the server
                    // sends.
                    JSONArray categoryArray = jsonObject.getJSONArray("categoty");
                    mModelVehType.clear();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(categoryArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelVehType.add(cModel);
                    }
                    mAdapterVehType = new CommonFilterAdapter(MotorFilterActivity.this, mModelVehType);
                    recyclerView_VehicleType.setAdapter(mAdapterVehType);
                    // Single-choice toggle over vehicle types. Picking one loads its makes, and
                    // picking it again clears it. Either way the old make and model choices are
                    // dropped, because they belong to the previous type.
                    mAdapterVehType.setOnClickListener(new CommonFilterAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Cleared on every tap, before the selection is decided, so a make or
                            // model id from another type can never reach the result.
                            sMakes = "";
                            sModels = "";
                            tv_Makes.setText("");
                            tv_Model.setText("");

                            for (int i = 0; i < mModelVehType.size(); i++) {
                                if (i == position) {
                                    // Tapping the selected type deselects it, hides the makes
                                    // section and reopens the type list so the user can choose
                                    // again.
                                    if (mModelVehType.get(i).isSelected()) {
                                        mModelVehType.get(i).setSelected(false);
                                        lL_MakesMain.setVisibility(View.GONE);
                                        sVehType = "";
                                        tv_VehType.setText("");
                                        vehTypeFlag = true;
                                        toggleBtn_DownArrow1.setChecked(true);
                                        lL_VehicleType1.setVisibility(View.VISIBLE);
                                    } else {
                                        // A new pick stores the name (not an id), shows it on the
                                        // header, collapses the list and requests the makes for
                                        // that type.
                                        mModelVehType.get(i).setSelected(true);
                                        sVehType = mModelVehType.get(i).getName();
                                        tv_VehType.setText(sVehType);
                                        vehTypeFlag = false;
                                        toggleBtn_DownArrow1.setChecked(false);
                                        lL_VehicleType1.setVisibility(View.GONE);
                                        getMakes(mModelVehType.get(position).getName());
                                    }
                                } else {
                                    // Every other row is unselected, which keeps at most one type
                                    // selected.
                                    mModelVehType.get(i).setSelected(false);
                                }
                            }
                            // Models are hidden on every type tap, since they depend on a make
                            // that was just cleared.
                            lL_ModelsMain.setVisibility(View.GONE);
                            // Logs the tapped name; notifyDataSetChanged then redraws the
                            // checkmarks for all rows after the flags change.
                            Log.e("VehType", mModelVehType.get(position).getName());
                            mAdapterVehType.notifyDataSetChanged();
                        }
                    });

                    // The six Gulf codes plus SC receive cities directly in this response, keyed
                    // by cityId and cityName. Other countries fill mModelCity later through
                    // getCity.
                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") ||
                            countryFlag.equals("KW") || countryFlag.equals("BH")|| countryFlag.equals("SC")) {
                        mModelCity.clear();
                        JSONArray cityArray = jsonObject.getJSONArray("city_detail");
                        for (int i = 0; i < cityArray.length(); i++) {
                            JSONObject object = cityArray.getJSONObject(i);
                            CommonFilterModel cModel = new CommonFilterModel();
                            cModel.setId(object.getString("cityId"));
                            cModel.setName(object.getString("cityName"));
                            cModel.setSelected(false);
                            // The "City" flag makes a tap route to the city branch of onItemClick.
                            cModel.setFlag("City");
                            mModelCity.add(cModel);
                        }
                        mAdapterCity = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelCity, MotorFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }

                    // Years arrive as an ordered array of labels. The range bar works on indexes 0
                    // to size-1, and the formatter maps each index back to its label.
                    mModelManufYear.clear();
                    JSONArray manufYrArray = jsonObject.getJSONArray("year");
                    for (int i = 0; i < manufYrArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(manufYrArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelManufYear.add(cModel);
                    }
                    // Ticks run from index 0 to the last index. With 10 years, for example, the
                    // ticks are 0 to 9.
                    rangeBar_ManufYear.setTickStart((float) 0);
                    rangeBar_ManufYear.setTickEnd(mModelManufYear.size() - 1);
                    rangeBar_ManufYear.setDrawTicks(true);
                    // Turns a pin's numeric index into the year label shown on the pin.
                    rangeBar_ManufYear.setPinTextFormatter(new RangeBar.PinTextFormatter() {

                        @Override
                        public String getText(String value) {
                            // Clamps the parsed index into range before lookup. With 10 entries, a
                            // value of "12" becomes "9" and a value of "-1" becomes "0", so get
                            // never runs past either end.
                            if (Integer.parseInt(value) >= mModelManufYear.size()) {
                                value = String.valueOf(mModelManufYear.size() - 1);
                            } else if (Integer.parseInt(value) < 0) {
                                value = "0";
                            }
                            return mModelManufYear.get(Integer.parseInt(value)).getName();
                        }
                    });
                    // Seeds the min and max strings from the current pins. The bounds are then set
                    // even if the user never drags the bar.
                    sMinManfYr = rangeBar_ManufYear.getLeftPinValue();
                    sMaxManfYr = rangeBar_ManufYear.getRightPinValue();
                    // The year body is made visible only after its ticks exist, and onClick never
                    // hides it again.
                    lL_ManufYear1.setVisibility(View.VISIBLE);

                    // Price uses the same index-based scheme as the years: labels in mModelPrice,
                    // ticks 0 to size-1, and a clamped formatter.
                    mModelPrice.clear();
                    JSONArray priceArray = jsonObject.getJSONArray("price");
                    for (int i = 0; i < priceArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(priceArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelPrice.add(cModel);
                    }
                    rangeBar_Price.setTickStart((float) 0);
                    rangeBar_Price.setTickEnd(mModelPrice.size() - 1);
                    rangeBar_Price.setDrawTicks(true);
                    rangeBar_Price.setPinTextFormatter(new RangeBar.PinTextFormatter() {
                        @Override
                        public String getText(String value) {
                            if (Integer.parseInt(value) >= mModelPrice.size()) {
                                value = String.valueOf(mModelPrice.size() - 1);
                            } else if (Integer.parseInt(value) < 0) {
                                value = "0";
                            }
                            return mModelPrice.get(Integer.parseInt(value)).getName();
                        }
                    });
                    // Initial price bounds from the pins, so untouched bars still report a range.
                    sMinPrice = rangeBar_Price.getLeftPinValue();
                    sMaxPrice = rangeBar_Price.getRightPinValue();
                    lL_Price1.setVisibility(View.VISIBLE);

                    // Body types are plain strings; picking one stores its name in sBodyType.
                    JSONArray bodyTypeArray = jsonObject.getJSONArray("bodyType");
                    mModelBodyType.clear();
                    for (int i = 0; i < bodyTypeArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(bodyTypeArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelBodyType.add(cModel);
                    }
                    mAdapterBodyType = new CommonFilterAdapter(MotorFilterActivity.this, mModelBodyType);
                    recyclerView_BodyType.setAdapter(mAdapterBodyType);
                    // Single-choice toggle, the same as vehicle type but with no cascade. Picking
                    // collapses the section, and deselecting clears the value and reopens it.
                    mAdapterBodyType.setOnClickListener(new CommonFilterAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            for (int i = 0; i < mModelBodyType.size(); i++) {
                                if (i == position) {
                                    if (mModelBodyType.get(i).isSelected()) {
                                        mModelBodyType.get(i).setSelected(false);
                                        sBodyType = "";
                                        tv_BodyType.setText("");
                                        bodyTypeFlag = true;
                                        toggleBtn_DownArrow9.setChecked(true);
                                        lL_BodyType1.setVisibility(View.VISIBLE);
                                    } else {
                                        mModelBodyType.get(i).setSelected(true);
                                        sBodyType = mModelBodyType.get(i).getName();
                                        tv_BodyType.setText(sBodyType);
                                        bodyTypeFlag = false;
                                        toggleBtn_DownArrow9.setChecked(false);
                                        lL_BodyType1.setVisibility(View.GONE);
                                    }
                                } else {
                                    mModelBodyType.get(i).setSelected(false);
                                }
                            }
                            Log.e("BodyType", mModelBodyType.get(position).getName());
                            mAdapterBodyType.notifyDataSetChanged();
                        }
                    });

                    // Condition options, parsed and handled exactly like body type but writing
                    // sCondition.
                    JSONArray conditionArray = jsonObject.getJSONArray("condition");
                    mModelCondition.clear();
                    for (int i = 0; i < conditionArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(conditionArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelCondition.add(cModel);
                    }
                    mAdapterCondition = new CommonFilterAdapter(MotorFilterActivity.this, mModelCondition);
                    recyclerView_Condition.setAdapter(mAdapterCondition);
                    // Single-choice toggle that writes sCondition and keeps conditionFlag, the
                    // arrow and the body in step.
                    mAdapterCondition.setOnClickListener(new CommonFilterAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            for (int i = 0; i < mModelCondition.size(); i++) {
                                if (i == position) {
                                    if (mModelCondition.get(i).isSelected()) {
                                        mModelCondition.get(i).setSelected(false);
                                        sCondition = "";
                                        tv_Condition.setText("");
                                        conditionFlag = true;
                                        toggleBtn_DownArrow10.setChecked(true);
                                        lL_Condition1.setVisibility(View.VISIBLE);
                                    } else {
                                        mModelCondition.get(i).setSelected(true);
                                        sCondition = mModelCondition.get(i).getName();
                                        tv_Condition.setText(sCondition);
                                        conditionFlag = false;
                                        toggleBtn_DownArrow10.setChecked(false);
                                        lL_Condition1.setVisibility(View.GONE);
                                    }
                                } else {
                                    mModelCondition.get(i).setSelected(false);
                                }
                            }
                            Log.e("Condition", mModelCondition.get(position).getName());
                            mAdapterCondition.notifyDataSetChanged();
                        }
                    });

                    // Cylinder labels become CylinderModel chips. Their taps arrive in
                    // onCylinderItemClick because the activity is passed as listener.
                    JSONArray cylinderArray = jsonObject.getJSONArray("Cylinder");
                    mCylinderModel.clear();
                    for (int i = 0; i < cylinderArray.length(); i++) {
                        CylinderModel cylinderModel = new CylinderModel();
                        cylinderModel.setCylinderName(cylinderArray.get(i).toString());
                        cylinderModel.setSelected(false);
                        mCylinderModel.add(cylinderModel);
                    }
                    mCylinderAdapter = new FilterCylinderAdapter(MotorFilterActivity.this, mCylinderModel, MotorFilterActivity.this);
                    recyclerView_Cylinder.setAdapter(mCylinderAdapter);

                    // Fuel options, handled like body type and writing sFuelType.
                    JSONArray fuelArray = jsonObject.getJSONArray("fuel");
                    mModelFuelType.clear();
                    for (int i = 0; i < fuelArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(fuelArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelFuelType.add(cModel);
                    }
                    mAdapterFuelType = new CommonFilterAdapter(MotorFilterActivity.this, mModelFuelType);
                    recyclerView_FuelType.setAdapter(mAdapterFuelType);
                    // Single-choice toggle that writes sFuelType and keeps fuelTypeFlag, the arrow
                    // and the body in step.
                    mAdapterFuelType.setOnClickListener(new CommonFilterAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            for (int i = 0; i < mModelFuelType.size(); i++) {
                                if (i == position) {
                                    if (mModelFuelType.get(i).isSelected()) {
                                        mModelFuelType.get(i).setSelected(false);
                                        sFuelType = "";
                                        tv_FuelType.setText("");
                                        fuelTypeFlag = true;
                                        toggleBtn_DownArrow12.setChecked(true);
                                        lL_FuelType1.setVisibility(View.VISIBLE);
                                    } else {
                                        mModelFuelType.get(i).setSelected(true);
                                        sFuelType = mModelFuelType.get(i).getName();
                                        tv_FuelType.setText(sFuelType);
                                        fuelTypeFlag = false;
                                        toggleBtn_DownArrow12.setChecked(false);
                                        lL_FuelType1.setVisibility(View.GONE);
                                    }
                                } else {
                                    mModelFuelType.get(i).setSelected(false);
                                }
                            }
                            Log.e("FuelType", mModelFuelType.get(position).getName());
                            mAdapterFuelType.notifyDataSetChanged();
                        }
                    });

                    // Seller types under the key "user_type" feed the posted-by section and
                    // sPostedBy.
                    JSONArray postedByArray = jsonObject.getJSONArray("user_type");
                    mModelPostedBy.clear();
                    for (int i = 0; i < postedByArray.length(); i++) {
                        CommonFilterModel cModel = new CommonFilterModel();
                        cModel.setName(postedByArray.get(i).toString());
                        cModel.setSelected(false);
                        mModelPostedBy.add(cModel);
                    }
                    mAdapterPostedBy = new CommonFilterAdapter(MotorFilterActivity.this, mModelPostedBy);
                    recyclerView_PostedBy.setAdapter(mAdapterPostedBy);
                    // Single-choice toggle that writes sPostedBy and keeps postedByFlag, the arrow
                    // and the body in step.
                    mAdapterPostedBy.setOnClickListener(new CommonFilterAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            for (int i = 0; i < mModelPostedBy.size(); i++) {
                                if (i == position) {
                                    if (mModelPostedBy.get(i).isSelected()) {
                                        mModelPostedBy.get(i).setSelected(false);
                                        sPostedBy = "";
                                        tv_PostedBy.setText("");
                                        postedByFlag = true;
                                        toggleBtn_DownArrow13.setChecked(true);
                                        lL_PostedBy1.setVisibility(View.VISIBLE);
                                    } else {
                                        mModelPostedBy.get(i).setSelected(true);
                                        sPostedBy = mModelPostedBy.get(i).getName();
                                        tv_PostedBy.setText(sPostedBy);
                                        postedByFlag = false;
                                        toggleBtn_DownArrow13.setChecked(false);
                                        lL_PostedBy1.setVisibility(View.GONE);
                                    }
                                } else {
                                    mModelPostedBy.get(i).setSelected(false);
                                }
                            }
                            Log.e("PostedBy", mModelPostedBy.get(position).getName());
                            mAdapterPostedBy.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    /**
     * POSTs the chosen vehicle type as {"category": type} and shows the makes section only if the
     * server reports success with at least one make. Any other outcome hides both makes and
     * models. The heading becomes the makes string for Cars and Motorcycles and the type string
     * otherwise, and that text later decides whether models are fetched.
     */
    private void getMakes(String vehType) {
        try{
            final String url;
            // The request body is a JSON object with a single category field holding the type
            // name.
            JSONObject map = new JSONObject();
            map.put("category", vehType);
            if (countryFlag.equals("AE")) {
                url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsMakes&lang=" + languageFlag + "&country=" + countryFlag;
            } else {
                url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsMakes&lang=" + languageFlag + "&country=" + countryFlag;
            }
            Log.d("MakesFilterData Req", map.toString() +" "+ url);
            RequestGenerator.makePostRequest(MotorFilterActivity.this, url, map, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MotorFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.d("MakesFilterData Res", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A status other than "success" is treated like an empty list in the else
                        // branch below.
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray makesArray = jsonObject.getJSONArray("makes");
                            if (makesArray.length() > 0) {
                                lL_MakesMain.setVisibility(View.VISIBLE);

                                // Compares against the literal names "Cars" and "Motorcycles", so
                                // a type name spelled any other way, in any other case, gets the
                                // type label.
                                if(vehType.equals("Cars") || vehType.equals("Motorcycles")) {
                                    tv_Makes1.setText(getResources().getString(R.string.makes));
                                } else {
                                    tv_Makes1.setText(getResources().getString(R.string.type));
                                }

                                // The master list is rebuilt in place. Objects from an earlier
                                // type are dropped, though mModelMakes1 keeps its own references
                                // until the next search pass.
                                mModelMakes.clear();
                                for (int i = 0; i < makesArray.length(); i++) {
                                    JSONObject object = makesArray.getJSONObject(i);
                                    CommonFilterModel cModel = new CommonFilterModel();
                                    cModel.setId(object.getString("makeId"));
                                    cModel.setName(object.getString("makeName"));
                                    cModel.setSelected(false);
                                    // The "Makes" flag routes taps to the makes branch of
                                    // onItemClick.
                                    cModel.setFlag("Makes");
                                    mModelMakes.add(cModel);
                                }
                                // Clearing the box first lets the text watcher run (if the text
                                // changes) and set its own adapter. The adapter over the master
                                // list created next replaces it, so the list shows the full set of
                                // makes.
                                et_MakesSearch.setText("");
                                mAdapterMakes = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelMakes, MotorFilterActivity.this);
                                recyclerView_Makes.setAdapter(mAdapterMakes);

                            } else {
                                // With no makes, the models section is hidden too, since models
                                // can only follow a make.
                                lL_MakesMain.setVisibility(View.GONE);
                                lL_ModelsMain.setVisibility(View.GONE);
                            }
                        } else {
                            lL_MakesMain.setVisibility(View.GONE);
                            lL_ModelsMain.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs {"makeId": id} and fills the models list with modelId and modelName pairs. The section
     * appears when at least one model comes back and is hidden on an empty list. A non-success
     * status leaves the section untouched.
     */
    private void getModels(String makeId) {
        try{
            final String url;
            JSONObject map = new JSONObject();
            map.put("makeId", makeId);
            if (countryFlag.equals("AE")) {
                url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsModels&lang=" + languageFlag + "&country=" + countryFlag;
            } else {
                url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsModels&lang=" + languageFlag + "&country=" + countryFlag;
            }
            Log.d("ModelFilterData Req", map.toString() +" "+ url);
            RequestGenerator.makePostRequest(MotorFilterActivity.this, url, map, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MotorFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.d("ModelFilterData Res", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray modelsArray = jsonObject.getJSONArray("models");
                            if (modelsArray.length() > 0) {
                                lL_ModelsMain.setVisibility(View.VISIBLE);

                                mModelModels.clear();
                                for (int i = 0; i < modelsArray.length(); i++) {
                                    JSONObject object = modelsArray.getJSONObject(i);
                                    CommonFilterModel cModel = new CommonFilterModel();
                                    cModel.setId(object.getString("modelId"));
                                    cModel.setName(object.getString("modelName"));
                                    cModel.setSelected(false);
                                    // The "Models" flag routes taps to the models branch of
                                    // onItemClick.
                                    cModel.setFlag("Models");
                                    mModelModels.add(cModel);
                                }
                                // Same order as in getMakes: clear the search box first, then bind
                                // an adapter over the full list so it is the one left showing.
                                et_ModelsSearch.setText("");
                                mAdapterModels = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelModels, MotorFilterActivity.this);
                                recyclerView_Models.setAdapter(mAdapterModels);

                            } else {
                                lL_ModelsMain.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the state list for the base url with lang and country appended. It fills mModelState
     * with stateId and statename pairs and the "State" flag. An empty array leaves the previous
     * list and adapter untouched.
     */
    private void getState(String url) {
        final String URL = url +"&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropCountryDetail url", URL);
        RequestGenerator.makeGetRequest(MotorFilterActivity.this, URL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MotorFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropCountryDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray stateArray = jsonObject.getJSONArray("state");
                    if (stateArray.length() > 0) {
                        mModelState.clear();
                        for (int i = 0; i < stateArray.length(); i++) {
                            JSONObject object = stateArray.getJSONObject(i);
                            CommonFilterModel cModel = new CommonFilterModel();
                            cModel.setId(object.getString("stateId"));
                            cModel.setName(object.getString("statename"));
                            cModel.setSelected(false);
                            cModel.setFlag("State");
                            mModelState.add(cModel);
                        }
                        mAdapterState = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelState, MotorFilterActivity.this);
                        recyclerView_State.setAdapter(mAdapterState);

                    }
                }
            }
        });
    }
    /**
     * The argument is the state id, sent as state_id, followed by the language and country
     * parameters.
     */
    private void getCity(String url) {
        // Builds a GET query for the cities of one state and appends language and country the same
        // way getState does.
        final String URL = "https://www.classifieds.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=" + url +"&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropStateDetail url", URL);
        RequestGenerator.makeGetRequest(MotorFilterActivity.this, URL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MotorFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropStateDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray cityArray = jsonObject.getJSONArray("city");
                    // The non-empty check is done on the "city" array, but the models are built
                    // from "city_detail". Both keys must be present for the list to update.
                    if (cityArray.length() > 0) {

                        mModelCity.clear();
                        JSONArray cityArray2 = jsonObject.getJSONArray("city_detail");
                        for (int i = 0; i < cityArray2.length(); i++) {
                            JSONObject object = cityArray2.getJSONObject(i);
                            CommonFilterModel cModel = new CommonFilterModel();
                            cModel.setId(object.getString("cityId"));
                            cModel.setName(object.getString("cityName"));
                            cModel.setSelected(false);
                            cModel.setFlag("City");
                            mModelCity.add(cModel);
                        }
                        // Clears any old city search before binding the new list, in the same
                        // order used in getMakes.
                        et_CitySearch.setText("");
                        mAdapterCity = new CommonFilterAdapterSearch(MotorFilterActivity.this, mModelCity, MotorFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);

                    }
                }
            }
        });
    }

    /**
     * Handles taps from the four searchable lists. It routes on the model flag, and on whether the
     * search box holds text, since that decides which list the position indexes. Picks store the
     * item id and cascade: makes then models, and state then city. Tapping the selected item
     * clears the value and reopens its section.
     */
    @Override
    public void onItemClick(int position, String flag) {
        if(flag.equalsIgnoreCase("Makes")) {
            // Any make tap drops the model choice, whether the make is picked or cleared.
            sModels = "";
            tv_Model.setText("");

            // A non-empty box means the list on screen is the filtered copy, so the position
            // indexes mModelMakes1. Otherwise it indexes mModelMakes, which matches mModelMakes1
            // in order after the box is cleared.
            if (!et_MakesSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelMakes1.size(); i++) {
                    if (i == position) {
                        if (mModelMakes1.get(i).isSelected()) {
                            mModelMakes1.get(i).setSelected(false);

                            lL_ModelsMain.setVisibility(View.GONE);
                            sMakes = "";
                            tv_Makes.setText("");
                            makesFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_Makes1.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing every master entry also clears the filtered rows, because
                            // both lists hold the same objects. After this, the new pick is the
                            // only selected make.
                            for (int j = 0; j < mModelMakes.size(); j++) {
                                mModelMakes.get(j).setSelected(false);
                            }
                            mModelMakes1.get(i).setSelected(true);
                            sMakes = mModelMakes1.get(i).getId();
                            tv_Makes.setText(mModelMakes1.get(i).getName());
                            makesFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_Makes1.setVisibility(View.GONE);
                            // Models are fetched only when the heading reads exactly "Makes",
                            // which is the label getMakes sets for Cars and Motorcycles. For other
                            // types the section works as a plain type list.
                            if (tv_Makes1.getText().toString().equals("Makes")) {
                                getModels(mModelMakes1.get(position).getId());
                            }
                        }
                    }
                }
                // Logs the tapped name, redraws the rows, and keeps the tapped row in view after
                // the redraw.
                Log.e("Makes1", mModelMakes1.get(position).getName());
                mAdapterMakes.notifyDataSetChanged();
                recyclerView_Makes.scrollToPosition(position);
            } else {
                // With no search text, this pass selects the tapped make and unselects every other
                // one by index in the master list.
                for (int i = 0; i < mModelMakes.size(); i++) {
                    if (i == position) {
                        if (mModelMakes.get(i).isSelected()) {
                            mModelMakes.get(i).setSelected(false);

                            lL_ModelsMain.setVisibility(View.GONE);
                            sMakes = "";
                            tv_Makes.setText("");
                            makesFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_Makes1.setVisibility(View.VISIBLE);
                        } else {
                            mModelMakes.get(i).setSelected(true);
                            sMakes = mModelMakes.get(i).getId();
                            tv_Makes.setText(mModelMakes.get(i).getName());
                            makesFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_Makes1.setVisibility(View.GONE);
                            if (tv_Makes1.getText().toString().equals("Makes")) {
                                getModels(mModelMakes.get(position).getId());
                            }
                        }
                    } else {
                        mModelMakes.get(i).setSelected(false);
                    }
                }
                Log.e("Makes", mModelMakes.get(position).getName());
                mAdapterMakes.notifyDataSetChanged();
                recyclerView_Makes.scrollToPosition(position);
            }

        } else if(flag.equalsIgnoreCase("Models")) {
            // Models follow the same two-list scheme as makes, with no further cascade.
            if (!et_ModelsSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelModels1.size(); i++) {
                    if (i == position) {
                        if (mModelModels1.get(i).isSelected()) {
                            mModelModels1.get(i).setSelected(false);

                            // On deselect the models section stays visible, and only the value and
                            // the open and close state change.
                            lL_ModelsMain.setVisibility(View.VISIBLE);
                            sModels = "";
                            tv_Model.setText("");
                            modelsFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_Models1.setVisibility(View.VISIBLE);
                        } else {
                            // Unselects every master model, and through the shared objects the
                            // filtered rows as well, before marking the new pick.
                            for (int j = 0; j < mModelModels.size(); j++) {
                                mModelModels.get(j).setSelected(false);
                            }
                            mModelModels1.get(i).setSelected(true);
                            sModels = mModelModels1.get(i).getId();
                            tv_Model.setText(mModelModels1.get(i).getName());
                            modelsFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_Models1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("Models1", mModelModels1.get(position).getName());
                mAdapterModels.notifyDataSetChanged();
                recyclerView_Models.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelModels.size(); i++) {
                    if (i == position) {
                        if (mModelModels.get(i).isSelected()) {
                            mModelModels.get(i).setSelected(false);

                            lL_ModelsMain.setVisibility(View.VISIBLE);
                            sModels = "";
                            tv_Model.setText("");
                            modelsFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_Models1.setVisibility(View.VISIBLE);
                        } else {
                            mModelModels.get(i).setSelected(true);
                            sModels = mModelModels.get(i).getId();
                            tv_Model.setText(mModelModels.get(i).getName());
                            modelsFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_Models1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelModels.get(i).setSelected(false);
                    }
                }
                Log.e("Models", mModelModels.get(position).getName());
                mAdapterModels.notifyDataSetChanged();
                recyclerView_Models.scrollToPosition(position);
            }

        } else if(flag.equalsIgnoreCase("State")) {
            // Any state tap drops the city choice, since cities belong to one state.
            sCity = "";
            tv_City.setText("");
            if (!et_StateSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelState1.size(); i++) {
                    if (i == position) {
                        if (mModelState1.get(i).isSelected()) {
                            mModelState1.get(i).setSelected(false);
                            sState = "";
                            tv_State.setText("");
                            stateFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        } else {
                            // Same shared-object reset as for makes, so exactly one state ends up
                            // selected.
                            for (int j = 0; j < mModelState.size(); j++) {
                                mModelState.get(j).setSelected(false);
                            }
                            mModelState1.get(i).setSelected(true);
                            sState = mModelState1.get(i).getId();
                            tv_State.setText(mModelState1.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            // A pick loads that state's cities. getCity replaces mModelCity and
                            // its adapter when the response arrives.
                            getCity(mModelState1.get(i).getId());
                        }
                    }
                }
                Log.e("State1", mModelState1.get(position).getName());
                mAdapterState.notifyDataSetChanged();
                recyclerView_State.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelState.size(); i++) {
                    if (i == position) {
                        if (mModelState.get(i).isSelected()) {
                            mModelState.get(i).setSelected(false);
                            sState = "";
                            tv_State.setText("");
                            stateFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        } else {
                            mModelState.get(i).setSelected(true);
                            sState = mModelState.get(i).getId();
                            tv_State.setText(mModelState.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            getCity(mModelState.get(i).getId());
                        }
                    } else {
                        mModelState.get(i).setSelected(false);
                    }
                }
                Log.e("State", mModelState.get(position).getName());
                mAdapterState.notifyDataSetChanged();
                recyclerView_State.scrollToPosition(position);
            }

        } else if(flag.equalsIgnoreCase("City")) {
            // City is the end of the cascade, so a pick only stores the id and collapses the list.
            if (!et_CitySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCity1.size(); i++) {
                    if (i == position) {
                        if (mModelCity1.get(i).isSelected()) {
                            mModelCity1.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow5.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            // Unselects every city through the master list before marking the one
                            // picked from the filtered view.
                            for (int j = 0; j < mModelCity.size(); j++) {
                                mModelCity.get(j).setSelected(false);
                            }
                            mModelCity1.get(i).setSelected(true);
                            sCity = mModelCity1.get(i).getId();
                            tv_City.setText(mModelCity1.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow5.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("City1", mModelCity1.get(position).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelCity.size(); i++) {
                    if (i == position) {
                        if (mModelCity.get(i).isSelected()) {
                            mModelCity.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow5.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCity.get(i).setSelected(true);
                            sCity = mModelCity.get(i).getId();
                            tv_City.setText(mModelCity.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow5.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelCity.get(i).setSelected(false);
                    }
                }
                Log.e("City", mModelCity.get(position).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(position);
            }
        }
    }

    /**
     * Single-choice toggle over cylinder chips that stores the chip's name in sCylinder, or ""
     * when the selected chip is tapped again.
     */
    @Override
    public void onCylinderItemClick(int position) {
        for (int i = 0; i < mCylinderModel.size(); i++) {
            if (i == position) {
                if (mCylinderModel.get(i).isSelected()) {
                    mCylinderModel.get(i).setSelected(false);
                    sCylinder = "";
                } else {
                    mCylinderModel.get(i).setSelected(true);
                    sCylinder = mCylinderModel.get(i).getCylinderName();
                }
            } else {
                mCylinderModel.get(i).setSelected(false);
            }
        }
        // Rebinds a fresh adapter over the same list, which redraws every chip from the updated
        // selection flags.
        mCylinderAdapter = new FilterCylinderAdapter(MotorFilterActivity.this, mCylinderModel, MotorFilterActivity.this);
        recyclerView_Cylinder.setAdapter(mCylinderAdapter);
        mCylinderAdapter.notifyDataSetChanged();

        // Keep a couple of preceding items visible to the left of the selection
        if (position == 0) {
            // Position 0 has no earlier chips, so it scrolls to itself.
            recyclerView_Cylinder.scrollToPosition(position);
        } else if (position == 1) {
            // Position 1 scrolls to 0, so the one chip before it stays visible.
            recyclerView_Cylinder.scrollToPosition(position - 1);
        } else if (position >= 2) {
            // From position 2 on, the scroll lands two chips earlier. Tapping position 5, for
            // example, scrolls to 3.
            recyclerView_Cylinder.scrollToPosition(position - 2);
        }

    }

    /**
     * Toggles one color chip on and unselects all others, using the same pattern as the cylinder
     * chips. Re-tapping the selected chip leaves no color selected.
     */
    @Override
    public void onColorItemClick(int position) {
        for (int i = 0; i < mColorModel.size(); i++) {
            if (i == position) {
                if (mColorModel.get(i).isSelected()) {
                    mColorModel.get(i).setSelected(false);
                } else {
                    mColorModel.get(i).setSelected(true);
                }
            } else {
                mColorModel.get(i).setSelected(false);
            }
        }
        // Rebinds a new adapter over mColorModel so every chip redraws from its updated flag.
        mColorAdapter = new FilterColorAdapter(MotorFilterActivity.this, mColorModel, MotorFilterActivity.this);
        recyclerView_Color.setAdapter(mColorAdapter);
        mColorAdapter.notifyDataSetChanged();

        // Keeps up to three chips before the tapped one in view. Position 2 scrolls to 0, and
        // position 7 scrolls to 4.
        if (position == 0) {
            recyclerView_Color.scrollToPosition(position);
        } else if (position == 1) {
            recyclerView_Color.scrollToPosition(position - 1);
        } else if (position == 2) {
            recyclerView_Color.scrollToPosition(position - 2);
        } else if (position >= 3) {
            recyclerView_Color.scrollToPosition(position - 3);
        }

    }

    /**
     * Turns the current selections into the activity result. The six Gulf codes send no State or
     * Zipcode extras. Every other code, SC included, reads the zip box and sends all fifteen
     * extras. If every string checked is empty, the result is RESULT_CANCELED with an empty
     * intent. Otherwise it is RESULT_OK, with each extra present even when its value is "".
     */
    private void applyMotorFilter() {
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") ||
                countryFlag.equals("KW") || countryFlag.equals("BH")) {

            // Only the strings this branch returns are checked. State and zip play no part for
            // these codes, since their sections are hidden.
            if (sVehType.equals("") && sMakes.equals("") && sModels.equals("") && sCity.equals("") &&
                    sMinManfYr.equals("") && sMaxManfYr.equals("") && sMinPrice.equals("") && sMaxPrice.equals("") &&
                    sBodyType.equals("") && sCondition.equals("") && sCylinder.equals("") && sFuelType.equals("") &&
                    sPostedBy.equals("")) {

                // No filter chosen, so the caller gets a cancel with an empty intent instead of a
                // result, and the screen closes.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();

            } else {
                // Extra keys are the names the caller reads. Renaming a key here without changing
                // the caller loses that value.
                Intent intent = new Intent();
                intent.putExtra("VehType",sVehType);
                intent.putExtra("Makes",sMakes);
                intent.putExtra("Models",sModels);
                intent.putExtra("City",sCity);
                intent.putExtra("MinManfYr",sMinManfYr);
                intent.putExtra("MaxManfYr",sMaxManfYr);
                intent.putExtra("MinPrice",sMinPrice);
                intent.putExtra("MaxPrice",sMaxPrice);
                intent.putExtra("BodyType",sBodyType);
                intent.putExtra("Condition",sCondition);
                intent.putExtra("Cylinder",sCylinder);
                intent.putExtra("FuelType",sFuelType);
                intent.putExtra("PostedBy",sPostedBy);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else {

            // The zip code is taken from the edit box only now, at Apply time, because no text
            // watcher stores it as it changes.
            sZipcode = et_ZipCode.getText().toString();
            // The same emptiness test as above, extended with state and zip.
            if (sVehType.equals("") && sMakes.equals("") && sModels.equals("") && sState.equals("") && sCity.equals("") &&
                    sZipcode.equals("") && sMinManfYr.equals("") && sMaxManfYr.equals("") && sMinPrice.equals("") &&
                    sMaxPrice.equals("") && sBodyType.equals("") && sCondition.equals("") && sCylinder.equals("") &&
                    sFuelType.equals("") && sPostedBy.equals("")) {

                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();

            } else {
                // The same extras as the first branch, plus State and Zipcode.
                Intent intent = new Intent();
                intent.putExtra("VehType",sVehType);
                intent.putExtra("Makes",sMakes);
                intent.putExtra("Models",sModels);
                intent.putExtra("State",sState);
                intent.putExtra("City",sCity);
                intent.putExtra("Zipcode",sZipcode);
                intent.putExtra("MinManfYr",sMinManfYr);
                intent.putExtra("MaxManfYr",sMaxManfYr);
                intent.putExtra("MinPrice",sMinPrice);
                intent.putExtra("MaxPrice",sMaxPrice);
                intent.putExtra("BodyType",sBodyType);
                intent.putExtra("Condition",sCondition);
                intent.putExtra("Cylinder",sCylinder);
                intent.putExtra("FuelType",sFuelType);
                intent.putExtra("PostedBy",sPostedBy);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

}

/*
 * Lets the user build a property search filter and returns it to the launching screen as result
 * extras. init looks up the views, shows or hides sections by the stored country code, and starts
 * network loads that fill the option lists and range bars. Row taps come back through onItemClick,
 * which records each choice in one of the string fields. Each searchable list keeps a full list
 * plus a filtered copy holding the same model objects, and the search box text decides which one a
 * tapped position indexes. Apply maps the sort label to a code, then applyPropertyFilter packs the
 * fields into an Intent and finishes.
 */
package com.rentarel.Activity.Property;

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
 * Acts as its own click listener for every section header and the Apply and back controls. It is
 * also the row-click listener handed to every CommonFilterAdapterSearch it builds, so onItemClick
 * must tell the lists apart by the flag string stored on each model. The sort and posted-by lists
 * use CommonFilterAdapter instead and get their own anonymous listeners.
 */
public class PropertyFilterActivity extends AppCompatActivity implements View.OnClickListener, CommonFilterAdapterSearch.ClickListener {

    private ImageView img_Back;
    private TextView tv_Apply, tv_Category, tv_Community, tv_State, tv_TowerName, tv_City, tv_SortBy, tv_PostedBy, tv_Agent, tv_ReferenceNo;
    /**
     * Each rL_ header row is tapped to expand or collapse the body of the same name with a 1
     * suffix (for example rL_Price toggles lL_Price1). The tap goes through onClick and one of the
     * boolean flags.
     */
    private RelativeLayout rL_Category, rL_Community, rL_State, rL_TowerName, rL_City, rL_ZipCode, rL_Price, rL_Area, rL_Bedrooms, rL_SortBy, rL_PostedBy, rL_Agent, rL_ReferenceNo;
    /**
     * The ones ending in Main wrap a whole section and are shown or hidden by country code or by
     * the posted-by choice. The ones ending in 1 are the collapsible bodies under each header.
     */
    private LinearLayout lL_CommunityMain, lL_StateMain, lL_TowerNameMain, lL_ZipCodeMain, lL_AgentMain, lL_Category1, lL_Community1, lL_State1, lL_TowerName1, lL_City1, lL_ZipCode1, lL_Price1, lL_Area1, lL_Bedrooms1, lL_SortBy1, lL_PostedBy1, lL_Agent1, lL_ReferenceNo1;
    /**
     * The arrows numbered 1 to 13 follow the section order Category, Community, State, TowerName,
     * City, ZipCode, Price, Area, Bedrooms, SortBy, PostedBy, Agent, ReferenceNo. Each arrow is
     * checked exactly when its body is expanded.
     */
    private ToggleButton toggleBtn_DownArrow1, toggleBtn_DownArrow2, toggleBtn_DownArrow3, toggleBtn_DownArrow4, toggleBtn_DownArrow5, toggleBtn_DownArrow6, toggleBtn_DownArrow7, toggleBtn_DownArrow8, toggleBtn_DownArrow9;
    private ToggleButton toggleBtn_DownArrow10, toggleBtn_DownArrow11, toggleBtn_DownArrow12, toggleBtn_DownArrow13;
    private RecyclerView recyclerView_Category, recyclerView_Community, recyclerView_State, recyclerView_TowerName, recyclerView_City, recyclerView_SortBy, recyclerView_PostedBy, recyclerView_Agent;
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5, linearLayoutManager6, linearLayoutManager7, linearLayoutManager8;
    private EditText et_CategorySearch, et_CommunitySearch, et_StateSearch, et_TowerNameSearch, et_CitySearch, et_ZipCode, et_AgentSearch, et_ReferenceNo;
    private RangeBar rangeBar_Price, rangeBar_Area, rangeBar_Bedrooms;

    /**
     * Full category list as parsed from the server. mModelCategory1 holds the subset that matches
     * the current search text. The filtered list is filled with references to these same objects,
     * so a selected flag set through either list shows in both. The same pairing holds for
     * community, state, tower, city and agent.
     */
    private ArrayList<CommonFilterModel> mModelCategory = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCategory1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCommunity = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCommunity1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelState = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelState1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelTowerName = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelTowerName1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity1 = new ArrayList<>();
    /**
     * Price, area and bedroom entries are never shown as rows. Their names serve as the labels of
     * the range-bar ticks, looked up by tick index in the pin formatters built when the filter
     * data loads.
     */
    private ArrayList<CommonFilterModel> mModelPrice = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelArea = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelBedrooms = new ArrayList<>();
    /**
     * Sort and posted-by lists are built locally in init from the two string arrays below, not
     * from the server.
     */
    private ArrayList<CommonFilterModel> mModelSortBy = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelPostedBy = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelAgent = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelAgent1 = new ArrayList<>();

    /**
     * Rebuilt with a new adapter whenever a list is reloaded or its search text changes. Each
     * field therefore always refers to the adapter over whichever list is currently on screen.
     */
    private CommonFilterAdapterSearch mAdapterCategory, mAdapterCommunity, mAdapterState, mAdapterTowerName, mAdapterCity, mAdapterAgent;
    private CommonFilterAdapter mAdapterSortBy, mAdapterPostedBy;
    private CardView cardView_StateSearch, cardView_CitySearch, cardView_AgentSearch;
    /**
     * Reused to join the ticked community names. It is emptied before each join, so sCommunity
     * always reflects communityArray exactly.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Names of the ticked communities, in tick order. Community is the only multi-select list.
     * Removal goes by name, so it drops the first equal entry.
     */
    private ArrayList<String> communityArray = new ArrayList<>();
    /**
     * True while the matching section body is expanded. A header tap flips it. Choosing an item
     * sets it false with the body collapsed, and clearing the chosen item sets it true with the
     * body open.
     */
    private boolean categoryFlag = false, communityFlag = false, stateFlag = false, towerNameFlag = false, cityFlag = false, zipCodeFlag = false, priceFlag = false;
    private boolean areaFlag = false, bedroomsFlag = false, sortByFlag = false, postedByFlag = false, agentFlag = false, referenceFlag = false;
    /**
     * Values sent on Apply, where an empty string means no choice. State and city hold server ids.
     * Category, tower and agent hold display names. sSortBy holds a label until Apply turns it
     * into a code.
     */
    private String sPropType = "", sCategory = "", sCommunity = "", sState = "", sTowerName = "", sCity = "", sZipcode = "", sMinPrice = "", sMaxPrice = "";
    private String sMinArea = "", sMaxArea = "", sMinBed = "", sMaxBed = "", sSortBy = "", sPostedBy = "", sAgent = "", sRefNo = "";
    /**
     * Read once in init. countryFlag and languageFlag are appended to every request URL.
     * countryFlag also picks which sections are visible and which set of extras
     * applyPropertyFilter sends.
     */
    private String emailId, countryFlag, languageFlag;
    AppPreferences preferences;
    /**
     * Posted-by options. Deselecting a row sets sPostedBy to All rather than empty. Only the Agent
     * label opens the agent section.
     */
    private String[] postedByString = {"All", "Agent", "Developer", "Owner"};
    /**
     * Sort labels shown to the user. onClick matches these exact strings to produce dateDesc,
     * priceAsc and priceDesc, so a label changed here also needs the matching string there.
     */
    private String[] sortByString = {"Newly Posted", "Price Low To High", "Price High To Low"};

    // Property Filter
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_filter);
        // init looks up views with findViewById, so it has to run after setContentView has
        // inflated the layout.
        init();
    }

    private void init() {

        preferences = new AppPreferences();
        emailId = preferences.getPreferences(this, "email");
        // Country code and language come from the country store and are reused for every
        // visibility decision and request in this screen.
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        AppConstants.PROP_ID = "";
        // The launcher passes the listing kind as the propType extra. Lowercase sale and rent are
        // capitalized below. Any other value is kept unchanged and returned under the prop key.
        sPropType = getIntent().getStringExtra("propType");

        img_Back = findViewById(R.id.img_Back);
        lL_CommunityMain = findViewById(R.id.lL_CommunityMain);
        lL_StateMain = findViewById(R.id.lL_StateMain);
        lL_TowerNameMain = findViewById(R.id.lL_TowerNameMain);
        lL_ZipCodeMain = findViewById(R.id.lL_ZipCodeMain);
        lL_AgentMain = findViewById(R.id.lL_AgentMain);
        rL_Category = findViewById(R.id.rL_Category);
        rL_Community = findViewById(R.id.rL_Community);
        rL_State = findViewById(R.id.rL_State);
        rL_TowerName = findViewById(R.id.rL_TowerName);
        rL_City = findViewById(R.id.rL_City);
        rL_ZipCode = findViewById(R.id.rL_ZipCode);
        rL_Price = findViewById(R.id.rL_Price);
        rL_Area = findViewById(R.id.rL_Area);
        rL_Bedrooms = findViewById(R.id.rL_Bedrooms);
        rL_SortBy = findViewById(R.id.rL_SortBy);
        rL_PostedBy = findViewById(R.id.rL_PostedBy);
        rL_Agent = findViewById(R.id.rL_Agent);
        rL_ReferenceNo = findViewById(R.id.rL_ReferenceNo);
        lL_Category1 = findViewById(R.id.lL_Category1);
        lL_Community1 = findViewById(R.id.lL_Community1);
        lL_State1 = findViewById(R.id.lL_State1);
        lL_TowerName1 = findViewById(R.id.lL_TowerName1);
        lL_City1 = findViewById(R.id.lL_City1);
        lL_ZipCode1 = findViewById(R.id.lL_ZipCode1);
        lL_Price1 = findViewById(R.id.lL_Price1);
        lL_Area1 = findViewById(R.id.lL_Area1);
        lL_Bedrooms1 = findViewById(R.id.lL_Bedrooms1);
        lL_SortBy1 = findViewById(R.id.lL_SortBy1);
        lL_PostedBy1 = findViewById(R.id.lL_PostedBy1);
        lL_Agent1 = findViewById(R.id.lL_Agent1);
        lL_ReferenceNo1 = findViewById(R.id.lL_ReferenceNo1);
        tv_Apply = findViewById(R.id.tv_Apply);
        tv_Category = findViewById(R.id.tv_Category);
        tv_Community = findViewById(R.id.tv_Community);
        tv_State = findViewById(R.id.tv_State);
        tv_TowerName = findViewById(R.id.tv_TowerName);
        tv_City = findViewById(R.id.tv_City);
        tv_SortBy = findViewById(R.id.tv_SortBy);
        tv_PostedBy = findViewById(R.id.tv_PostedBy);
        tv_Agent = findViewById(R.id.tv_Agent);
        tv_ReferenceNo = findViewById(R.id.tv_ReferenceNo);
        toggleBtn_DownArrow1 = findViewById(R.id.toggleBtn_DownArrow1);
        toggleBtn_DownArrow2 = findViewById(R.id.toggleBtn_DownArrow2);
        toggleBtn_DownArrow3 = findViewById(R.id.toggleBtn_DownArrow3);
        toggleBtn_DownArrow4 = findViewById(R.id.toggleBtn_DownArrow4);
        toggleBtn_DownArrow5 = findViewById(R.id.toggleBtn_DownArrow5);
        toggleBtn_DownArrow6 = findViewById(R.id.toggleBtn_DownArrow6);
        toggleBtn_DownArrow7 = findViewById(R.id.toggleBtn_DownArrow7);
        toggleBtn_DownArrow8 = findViewById(R.id.toggleBtn_DownArrow8);
        toggleBtn_DownArrow9 = findViewById(R.id.toggleBtn_DownArrow9);
        toggleBtn_DownArrow10 = findViewById(R.id.toggleBtn_DownArrow10);
        toggleBtn_DownArrow11 = findViewById(R.id.toggleBtn_DownArrow11);
        toggleBtn_DownArrow12 = findViewById(R.id.toggleBtn_DownArrow12);
        toggleBtn_DownArrow13 = findViewById(R.id.toggleBtn_DownArrow13);
        cardView_StateSearch = findViewById(R.id.cardView_StateSearch);
        cardView_CitySearch = findViewById(R.id.cardView_CitySearch);
        cardView_AgentSearch = findViewById(R.id.cardView_AgentSearch);
        et_CategorySearch = findViewById(R.id.et_CategorySearch);
        et_CommunitySearch = findViewById(R.id.et_CommunitySearch);
        et_StateSearch = findViewById(R.id.et_StateSearch);
        et_TowerNameSearch = findViewById(R.id.et_TowerNameSearch);
        et_CitySearch = findViewById(R.id.et_CitySearch);
        et_ZipCode = findViewById(R.id.et_ZipCode);
        et_AgentSearch = findViewById(R.id.et_AgentSearch);
        et_ReferenceNo = findViewById(R.id.et_ReferenceNo);
        rangeBar_Price = findViewById(R.id.rangeBar_Price);
        rangeBar_Area = findViewById(R.id.rangeBar_Area);
        rangeBar_Bedrooms = findViewById(R.id.rangeBar_Bedrooms);
        recyclerView_Category = findViewById(R.id.recyclerView_Category);
        recyclerView_Community = findViewById(R.id.recyclerView_Community);
        recyclerView_State = findViewById(R.id.recyclerView_State);
        recyclerView_TowerName = findViewById(R.id.recyclerView_TowerName);
        recyclerView_City = findViewById(R.id.recyclerView_City);
        recyclerView_SortBy = findViewById(R.id.recyclerView_SortBy);
        recyclerView_PostedBy = findViewById(R.id.recyclerView_PostedBy);
        recyclerView_Agent = findViewById(R.id.recyclerView_Agent);

        // Property Type
        if (sPropType.equals("sale")) {
            sPropType = "Sale";
        } else if (sPropType.equals("rent")) {
            sPropType = "Rent";
        }

        // Every filter value starts empty, which applyPropertyFilter treats as no choice for that
        // field.
        sCategory = "";
        sCommunity = "";
        sState = "";
        sTowerName = "";
        sCity = "";
        sZipcode = "";
        sMinPrice = "";
        sMaxPrice = "";
        sMinArea = "";
        sMaxArea = "";
        sMinBed = "";
        sMaxBed = "";
        sSortBy = "";
        sPostedBy = "";
        sAgent = "";
        sRefNo = "";

        // The six codes AE, SA, QA, OM, KW and BH get community and tower sections instead of
        // state and zip code. SC shows none of those four. Every other code shows state and zip
        // code and starts the state download, because for those countries cities are only loaded
        // after a state is chosen.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
            lL_CommunityMain.setVisibility(View.VISIBLE);
            lL_TowerNameMain.setVisibility(View.VISIBLE);
        } else if (countryFlag.equals("SC")) {
            lL_StateMain.setVisibility(View.GONE);
            lL_ZipCodeMain.setVisibility(View.GONE);
            lL_CommunityMain.setVisibility(View.GONE);
            lL_TowerNameMain.setVisibility(View.GONE);
        } else {
            lL_CommunityMain.setVisibility(View.GONE);
            lL_TowerNameMain.setVisibility(View.GONE);
            lL_StateMain.setVisibility(View.VISIBLE);
            lL_ZipCodeMain.setVisibility(View.VISIBLE);
            // getState appends the language and country parameters to this base address before
            // sending it.
            String url1 = "https://www.realestate.example/appservice4.8.0/countryWiseContent.php?servicename=state";
            getState(url1);

        }
        // Each RecyclerView gets its own vertical LinearLayoutManager, since a manager can serve
        // only one list. All managers are attached here before any network callback sets an
        // adapter on them.
        linearLayoutManager1 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Category.setLayoutManager(linearLayoutManager1);
        recyclerView_Category.setHasFixedSize(true);
        linearLayoutManager2 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Community.setLayoutManager(linearLayoutManager2);
        recyclerView_Community.setHasFixedSize(true);
        linearLayoutManager3 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_State.setLayoutManager(linearLayoutManager3);
        recyclerView_State.setHasFixedSize(true);
        linearLayoutManager4 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_TowerName.setLayoutManager(linearLayoutManager4);
        recyclerView_TowerName.setHasFixedSize(true);
        linearLayoutManager5 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_City.setLayoutManager(linearLayoutManager5);
        recyclerView_City.setHasFixedSize(true);
        linearLayoutManager6 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_SortBy.setLayoutManager(linearLayoutManager6);
        recyclerView_SortBy.setHasFixedSize(true);
        linearLayoutManager7 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_PostedBy.setLayoutManager(linearLayoutManager7);
        recyclerView_PostedBy.setHasFixedSize(true);
        linearLayoutManager8 = new LinearLayoutManager(PropertyFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Agent.setLayoutManager(linearLayoutManager8);
        recyclerView_Agent.setHasFixedSize(true);

        // Starts the asynchronous load of the option data. Its callback fills the category,
        // community, tower and city lists and configures the three range bars. It also seeds the
        // price, area and bedroom bounds from their current pins.
        getPropertyFilterData();

        // Price
        rangeBar_Price.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int i, int i1, String minValue, String maxValue) {
                sMinPrice = minValue;
                sMaxPrice = maxValue;
            }
        });

        // Area
        rangeBar_Area.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int i, int i1, String minValue, String maxValue) {
                sMinArea = minValue;
                sMaxArea = maxValue;
            }
        });

        // Bedrooms
        rangeBar_Bedrooms.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int i, int i1, String minValue, String maxValue) {
                sMinBed = minValue;
                sMaxBed = maxValue;
            }
        });

        // Category Filter
        et_CategorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelCategory1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelCategory.size(); j++) {
                    final String text = mModelCategory.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelCategory1.add(mModelCategory.get(j));
                    }
                }
                // A fresh adapter over the filtered list replaces the old one each time. While the
                // box holds text, a row position therefore indexes mModelCategory1, and
                // onItemClick relies on that.
                mAdapterCategory = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCategory1, PropertyFilterActivity.this);
                recyclerView_Category.setAdapter(mAdapterCategory);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Community Filter
        et_CommunitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelCommunity1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelCommunity.size(); j++) {
                    final String text = mModelCommunity.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelCommunity1.add(mModelCommunity.get(j));
                    }
                }
                mAdapterCommunity = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCommunity1, PropertyFilterActivity.this);
                recyclerView_Community.setAdapter(mAdapterCommunity);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // State Filter
        et_StateSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelState1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelState.size(); j++) {
                    final String text = mModelState.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelState1.add(mModelState.get(j));
                    }
                }
                mAdapterState = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelState1, PropertyFilterActivity.this);
                recyclerView_State.setAdapter(mAdapterState);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // TowerName Filter
        et_TowerNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelTowerName1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelTowerName.size(); j++) {
                    final String text = mModelTowerName.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelTowerName1.add(mModelTowerName.get(j));
                    }
                }
                mAdapterTowerName = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelTowerName1, PropertyFilterActivity.this);
                recyclerView_TowerName.setAdapter(mAdapterTowerName);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // City Filter
        et_CitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelCity1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelCity.size(); j++) {
                    final String text = mModelCity.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelCity1.add(mModelCity.get(j));
                    }
                }
                mAdapterCity = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCity1, PropertyFilterActivity.this);
                recyclerView_City.setAdapter(mAdapterCity);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Agent Filter
        et_AgentSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mModelAgent1.clear();
                String characterText = charSequence.toString().toLowerCase().trim();
                for (int j = 0; j < mModelAgent.size(); j++) {
                    final String text = mModelAgent.get(j).getName().toLowerCase();
                    if (text.contains(characterText)) {
                        mModelAgent1.add(mModelAgent.get(j));
                    }
                }
                mAdapterAgent = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelAgent1, PropertyFilterActivity.this);
                recyclerView_Agent.setAdapter(mAdapterAgent);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // SortBy
        mModelSortBy.clear();
        for (int j = 0; j < sortByString.length; j++) {
            CommonFilterModel model = new CommonFilterModel();
            model.setName(sortByString[j]);
            model.setSelected(false);
            mModelSortBy.add(model);
        }
        mAdapterSortBy = new CommonFilterAdapter(this, mModelSortBy);
        recyclerView_SortBy.setAdapter(mAdapterSortBy);

        // Single choice: the tapped row toggles and every other row is cleared. Selecting stores
        // the label and collapses the section. Tapping the selected row again empties sSortBy and
        // leaves the section open. Example: tapping Price Low To High and then Newly Posted leaves
        // only Newly Posted selected and sSortBy set to that label.
        mAdapterSortBy.setOnClickListener(new CommonFilterAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int j = 0; j < mModelSortBy.size(); j++) {
                    if (j == position) {
                        if (mModelSortBy.get(j).isSelected()) {
                            mModelSortBy.get(j).setSelected(false);
                            sSortBy = "";
                            tv_SortBy.setText(sSortBy);
                            sortByFlag = true;
                            toggleBtn_DownArrow10.setChecked(true);
                            lL_SortBy1.setVisibility(View.VISIBLE);
                        } else {
                            mModelSortBy.get(j).setSelected(true);
                            sSortBy = mModelSortBy.get(j).getName();
                            tv_SortBy.setText(sSortBy);
                            sortByFlag = false;
                            toggleBtn_DownArrow10.setChecked(false);
                            lL_SortBy1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelSortBy.get(j).setSelected(false);
                    }
                }
                Log.e("SortBy", mModelSortBy.get(position).getName());
                mAdapterSortBy.notifyDataSetChanged();
            }
        });

        // PostedBy
        mModelPostedBy.clear();
        for (int j = 0; j < postedByString.length; j++) {
            CommonFilterModel model = new CommonFilterModel();
            model.setName(postedByString[j]);
            model.setSelected(false);
            mModelPostedBy.add(model);
        }
        mAdapterPostedBy = new CommonFilterAdapter(this, mModelPostedBy);
        recyclerView_PostedBy.setAdapter(mAdapterPostedBy);

        // Single choice like sort, with two differences. Deselecting sets sPostedBy to All instead
        // of empty. The Agent row also shows or hides the agent section.
        mAdapterPostedBy.setOnClickListener(new CommonFilterAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int j = 0; j < mModelPostedBy.size(); j++) {
                    if (j == position) {
                        if (mModelPostedBy.get(j).isSelected()) {
                            // This check runs before sPostedBy is reset below, so it still sees
                            // the value being cleared. Clearing Agent hides the agent section and
                            // drops any chosen agent.
                            if (sPostedBy.equals("Agent")) {
                                lL_AgentMain.setVisibility(View.GONE);
                                lL_Agent1.setVisibility(View.GONE);
                                sAgent = "";
                                tv_Agent.setText(sAgent);
                            }
                            mModelPostedBy.get(j).setSelected(false);
                            sPostedBy = "All";
                            tv_PostedBy.setText("");
                            postedByFlag = true;
                            toggleBtn_DownArrow11.setChecked(true);
                            lL_PostedBy1.setVisibility(View.VISIBLE);
                        } else {
                            mModelPostedBy.get(j).setSelected(true);
                            sPostedBy = mModelPostedBy.get(j).getName();
                            tv_PostedBy.setText(sPostedBy);
                            postedByFlag = false;
                            toggleBtn_DownArrow11.setChecked(false);
                            lL_PostedBy1.setVisibility(View.GONE);

                            // Choosing Agent reveals the agent section and reloads the agent
                            // names. Any other choice hides that section and empties sAgent, so a
                            // chosen agent is not carried over to a different posted-by choice.
                            if (sPostedBy.equals("Agent")) {
                                lL_AgentMain.setVisibility(View.VISIBLE);
                                getAgentsData("Agent");
                            } else {
                                lL_AgentMain.setVisibility(View.GONE);
                                lL_Agent1.setVisibility(View.GONE);
                                sAgent = "";
                                tv_Agent.setText(sAgent);
                            }
                        }
                    } else {
                        mModelPostedBy.get(j).setSelected(false);
                    }
                }
                Log.e("PostedBy", mModelPostedBy.get(position).getName());
                mAdapterPostedBy.notifyDataSetChanged();
            }
        });

        // All header rows plus Apply and back share the single onClick below.
        img_Back.setOnClickListener(this);
        tv_Apply.setOnClickListener(this);
        rL_Category.setOnClickListener(this);
        rL_Community.setOnClickListener(this);
        rL_State.setOnClickListener(this);
        rL_TowerName.setOnClickListener(this);
        rL_City.setOnClickListener(this);
        rL_ZipCode.setOnClickListener(this);
        rL_Price.setOnClickListener(this);
        rL_Area.setOnClickListener(this);
        rL_Bedrooms.setOnClickListener(this);
        rL_SortBy.setOnClickListener(this);
        rL_PostedBy.setOnClickListener(this);
        rL_Agent.setOnClickListener(this);
        rL_ReferenceNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing here calls setResult, so leaving by back gives the launcher the platform default
        // result of RESULT_CANCELED with no extras.
        if (view == img_Back) {
            onBackPressed();
        }

        if (view == tv_Apply) {
            // Turns the sort label into the code returned to the launcher. An empty or unknown
            // label becomes empty. sSortBy is overwritten in place, and applyPropertyFilter
            // finishes the screen in every branch, so the label is not read again afterwards.
            if (sSortBy.equals("Newly Posted")) {
                sSortBy = "dateDesc";
            } else if (sSortBy.equals("Price Low To High")) {
                sSortBy = "priceAsc";
            } else if (sSortBy.equals("Price High To Low")) {
                sSortBy = "priceDesc";
            } else {
                sSortBy = "";
            }
            // The reference number is read from its box only at Apply time. The other list values
            // are stored as the user taps rows.
            sRefNo = et_ReferenceNo.getText().toString();
            Log.e("StringValues", sPropType + "+" + sCategory + "+" + sCommunity + "+" + sState + "+" + sTowerName + "+" + sCity + "+" +
                    sZipcode + "+" + sMinPrice + "+" + sMaxPrice + "+" + sMinArea + "+" + sMaxArea + "+" + sMinBed + "+" + sMaxBed + "+" +
                    sSortBy + "+" + sPostedBy + "+" + sAgent + "+" + sRefNo);
            applyPropertyFilter();
        }

        // Category Filter
        if (view == rL_Category) {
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

        // Community Filter
        if (view == rL_Community) {
            if (!communityFlag) {
                communityFlag = true;
                toggleBtn_DownArrow2.setChecked(true);
                lL_Community1.setVisibility(View.VISIBLE);
            } else {
                communityFlag = false;
                toggleBtn_DownArrow2.setChecked(false);
                lL_Community1.setVisibility(View.GONE);
            }
        }

        // State Filter
        if (view == rL_State) {
            if (!stateFlag) {
                stateFlag = true;
                toggleBtn_DownArrow3.setChecked(true);
                lL_State1.setVisibility(View.VISIBLE);
            } else {
                stateFlag = false;
                toggleBtn_DownArrow3.setChecked(false);
                lL_State1.setVisibility(View.GONE);
            }
        }

        // TowerName Filter
        if (view == rL_TowerName) {
            if (!towerNameFlag) {
                towerNameFlag = true;
                toggleBtn_DownArrow4.setChecked(true);
                lL_TowerName1.setVisibility(View.VISIBLE);
            } else {
                towerNameFlag = false;
                toggleBtn_DownArrow4.setChecked(false);
                lL_TowerName1.setVisibility(View.GONE);
            }
        }

        // City Filter
        if (view == rL_City) {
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

        // ZipCode Filter
        if (view == rL_ZipCode) {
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

        // Price Filter
        if (view == rL_Price) {
            // The data load also sets the price, area and bedroom bodies visible without setting
            // their flags. After a load, the first tap on one of these headers therefore leaves
            // the body shown, and the second tap hides it.
            if (!priceFlag) {
                priceFlag = true;
                toggleBtn_DownArrow7.setChecked(true);
                lL_Price1.setVisibility(View.VISIBLE);
            } else {
                priceFlag = false;
                toggleBtn_DownArrow7.setChecked(false);
                lL_Price1.setVisibility(View.GONE);
            }
        }

        // Area Filter
        if (view == rL_Area) {
            if (!areaFlag) {
                areaFlag = true;
                toggleBtn_DownArrow8.setChecked(true);
                lL_Area1.setVisibility(View.VISIBLE);
            } else {
                areaFlag = false;
                toggleBtn_DownArrow8.setChecked(false);
                lL_Area1.setVisibility(View.GONE);
            }
        }

        // Bedrooms Filter
        if (view == rL_Bedrooms) {
            if (!bedroomsFlag) {
                bedroomsFlag = true;
                toggleBtn_DownArrow9.setChecked(true);
                lL_Bedrooms1.setVisibility(View.VISIBLE);
            } else {
                bedroomsFlag = false;
                toggleBtn_DownArrow9.setChecked(false);
                lL_Bedrooms1.setVisibility(View.GONE);
            }
        }

        // SortBy Filter
        if (view == rL_SortBy) {
            // The sort row listener in init also writes sortByFlag. A header tap right after a
            // selection or clear toggles from whatever state that listener left.
            if (!sortByFlag) {
                sortByFlag = true;
                toggleBtn_DownArrow10.setChecked(true);
                lL_SortBy1.setVisibility(View.VISIBLE);
            } else {
                sortByFlag = false;
                toggleBtn_DownArrow10.setChecked(false);
                lL_SortBy1.setVisibility(View.GONE);
            }
        }

        // PostedBy Filter
        if (view == rL_PostedBy) {
            // The posted-by row listener in init also writes postedByFlag and the arrow, so this
            // toggle continues from the state that listener set.
            if (!postedByFlag) {
                postedByFlag = true;
                toggleBtn_DownArrow11.setChecked(true);
                lL_PostedBy1.setVisibility(View.VISIBLE);
            } else {
                postedByFlag = false;
                toggleBtn_DownArrow11.setChecked(false);
                lL_PostedBy1.setVisibility(View.GONE);
            }
        }

        // Agent Filter
        if (view == rL_Agent) {
            if (!agentFlag) {
                agentFlag = true;
                toggleBtn_DownArrow12.setChecked(true);
                lL_Agent1.setVisibility(View.VISIBLE);
            } else {
                agentFlag = false;
                toggleBtn_DownArrow12.setChecked(false);
                lL_Agent1.setVisibility(View.GONE);
            }
        }

        // ReferenceNo Filter
        if (view == rL_ReferenceNo) {
            if (!referenceFlag) {
                referenceFlag = true;
                toggleBtn_DownArrow13.setChecked(true);
                lL_ReferenceNo1.setVisibility(View.VISIBLE);
            } else {
                referenceFlag = false;
                toggleBtn_DownArrow13.setChecked(false);
                lL_ReferenceNo1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a POST with the JSON body {"posted_by": type}, with language and country in the query.
     * On success it replaces mModelAgent with the names in the response's agent array and attaches
     * a new adapter over the full list. It is called each time Agent is chosen, so the list is
     * reloaded rather than appended. A JSONException while building the body is only printed.
     */
    private void getAgentsData(String type) {
        try {
            JSONObject data = new JSONObject();
            data.put("posted_by", type);
            String url = "https://www.realestate.example/appservice4.8.0/mobileService.php?servicename=post_by&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("AgentsData Req", data.toString() + " " + url);

            RequestGenerator.makePostRequest(this, url, data, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.d("AgentsData Res", response);
                    // An empty body is skipped. getJSONArray runs before the list is cleared, so a
                    // body without an agent array throws and leaves the previous agent list in
                    // place.
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        // Get Agent Details
                        JSONArray jsonArrayAgent = object.getJSONArray("agent");
                        mModelAgent.clear();
                        for (int j = 0; j < jsonArrayAgent.length(); j++) {
                            CommonFilterModel model = new CommonFilterModel();
                            // Agents are stored by name only. The agent flag tells onItemClick to
                            // route taps on these rows to the agent branch.
                            model.setName(jsonArrayAgent.get(j).toString());
                            model.setSelected(false);
                            model.setFlag("Agent");
                            mModelAgent.add(model);
                        }
                        mAdapterAgent = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelAgent, PropertyFilterActivity.this);
                        recyclerView_Agent.setAdapter(mAdapterAgent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every option set in one GET and fills the sections in a fixed order: category;
     * community and tower for the six codes; city for those six plus SC; then the price, area and
     * bedroom bars. getJSONArray throws when a key is missing, so a missing key stops every
     * section after it from being filled.
     */
    private void getPropertyFilterData() {
        String url;
        if (countryFlag.equals("AE")) {
            url = "https://www.realestate.example/appservice4.8.0/propertyFilter_data.php?servicename=filter_content&lang=" + languageFlag + "&country=" + countryFlag;
        } else {
            url = "https://www.realestate.example/appservice4.8.0/propertyFilter_data.php?servicename=filter_content&lang=" + languageFlag + "&country=" + countryFlag;
        }
        Log.e("PropFilterData Req", url);

        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body changes nothing. The lists stay empty and the bars keep their
                // layout defaults.
                if (!response.equals("")) {
                    Log.e("PropFilterData Res", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Category
                    JSONArray jsonArrayCategory = jsonObject.getJSONArray("category");
                    mModelCategory.clear();
                    for (int j = 0; j < jsonArrayCategory.length(); j++) {
                        CommonFilterModel model = new CommonFilterModel();
                        model.setName(jsonArrayCategory.get(j).toString());
                        model.setSelected(false);
                        // The flag string is what onItemClick compares, case-insensitively, to
                        // route a tap back to this list.
                        model.setFlag("Category");
                        mModelCategory.add(model);
                    }
                    mAdapterCategory = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCategory, PropertyFilterActivity.this);
                    recyclerView_Category.setAdapter(mAdapterCategory);

                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {
                        // Community
                        JSONArray jsonArrayCommunity = jsonObject.getJSONArray("community");
                        mModelCommunity.clear();
                        for (int j = 0; j < jsonArrayCommunity.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayCommunity.getJSONObject(j);
                            CommonFilterModel model = new CommonFilterModel();
                            // Communities carry both an id and a name. Only the names are
                            // collected into communityArray and joined into sCommunity.
                            model.setId(jsonObject1.getString("communityID"));
                            model.setName(jsonObject1.getString("communityname"));
                            model.setSelected(false);
                            model.setFlag("Community");
                            mModelCommunity.add(model);
                        }
                        mAdapterCommunity = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCommunity, PropertyFilterActivity.this);
                        recyclerView_Community.setAdapter(mAdapterCommunity);
                    }

                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {
                        // Tower
                        JSONArray jsonArrayTower = jsonObject.getJSONArray("tower");
                        mModelTowerName.clear();
                        for (int j = 0; j < jsonArrayTower.length(); j++) {
                            CommonFilterModel model = new CommonFilterModel();
                            // Towers are plain strings in the response, so these models have a
                            // name but no id.
                            model.setName(jsonArrayTower.get(j).toString());
                            model.setSelected(false);
                            model.setFlag("Tower");
                            mModelTowerName.add(model);
                        }
                        mAdapterTowerName = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelTowerName, PropertyFilterActivity.this);
                        recyclerView_TowerName.setAdapter(mAdapterTowerName);
                    }

                    // SC has no state section and never calls getState, so this block is its only
                    // source of cities. Each model keeps cityID as the id that a city selection
                    // stores.
                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("SC")) {
                        // City
                        JSONArray jsonArrayCity = jsonObject.getJSONArray("city");
                        mModelCity.clear();
                        for (int j = 0; j < jsonArrayCity.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayCity.getJSONObject(j);
                            CommonFilterModel model = new CommonFilterModel();
                            model.setId(jsonObject1.getString("cityID"));
                            model.setName(jsonObject1.getString("name"));
                            model.setSelected(false);
                            model.setFlag("City");
                            mModelCity.add(model);
                        }
                        mAdapterCity = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCity, PropertyFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }

                    // Price
                    JSONArray jsonArrayPrice = jsonObject.getJSONArray("price_sale");
                    mModelPrice.clear();
                    for (int j = 0; j < jsonArrayPrice.length(); j++) {
                        CommonFilterModel model = new CommonFilterModel();
                        model.setName(jsonArrayPrice.get(j).toString());
                        model.setSelected(false);
                        mModelPrice.add(model);
                    }

                    rangeBar_Price.setTickStart(0);
                    // Example: seven price entries give ticks 0 through 6, one tick per entry.
                    rangeBar_Price.setTickEnd(mModelPrice.size() - 1);
                    rangeBar_Price.setDrawTicks(true);
                    rangeBar_Price.setPinTextFormatter(new RangeBar.PinTextFormatter() {
                        @Override
                        public String getText(String s) {
                            // Clamps the tick text into the list before the lookup. With seven
                            // entries, "9" becomes "6" and "-2" becomes "0", so get receives an
                            // index in range. The text must parse as an integer, or parseInt
                            // throws.
                            if (Integer.parseInt(s) >= mModelPrice.size()) {
                                s = String.valueOf(mModelPrice.size() - 1);
                            } else if (Integer.parseInt(s) < 0) {
                                s = "0";
                            }
                            return mModelPrice.get(Integer.parseInt(s)).getName();
                        }
                    });

                    // Seeds the bounds from the pins as they stand after setup. Apply therefore
                    // sends a price range even when the user never drags the bar.
                    sMinPrice = rangeBar_Price.getLeftPinValue();
                    sMaxPrice = rangeBar_Price.getRightPinValue();
                    lL_Price1.setVisibility(View.VISIBLE);

                    // Area
                    JSONArray jsonArrayArea = jsonObject.getJSONArray("area");
                    mModelArea.clear();
                    for (int j = 0; j < jsonArrayArea.length(); j++) {
                        CommonFilterModel model = new CommonFilterModel();
                        model.setName(jsonArrayArea.get(j).toString());
                        model.setSelected(false);
                        mModelArea.add(model);
                    }

                    rangeBar_Area.setTickStart(0);
                    rangeBar_Area.setTickEnd(mModelArea.size() - 1);
                    rangeBar_Area.setDrawTicks(true);
                    rangeBar_Area.setPinTextFormatter(new RangeBar.PinTextFormatter() {
                        @Override
                        public String getText(String s) {
                            if (Integer.parseInt(s) >= mModelArea.size()) {
                                s = String.valueOf(mModelArea.size() - 1);
                            } else if (Integer.parseInt(s) < 0) {
                                s = "0";
                            }
                            return mModelArea.get(Integer.parseInt(s)).getName();
                        }
                    });

                    // Seeding the area bounds here means sMinArea and sMaxArea are normally
                    // non-empty once the load succeeds.
                    sMinArea = rangeBar_Area.getLeftPinValue();
                    sMaxArea = rangeBar_Area.getRightPinValue();
                    lL_Area1.setVisibility(View.VISIBLE);

                    // Bedrooms
                    JSONArray jsonArrayBedrooms = jsonObject.getJSONArray("bed");
                    mModelBedrooms.clear();
                    for (int j = 0; j < jsonArrayBedrooms.length(); j++) {
                        CommonFilterModel model = new CommonFilterModel();
                        model.setName(jsonArrayBedrooms.get(j).toString());
                        model.setSelected(false);
                        mModelBedrooms.add(model);
                    }

                    rangeBar_Bedrooms.setTickStart(0);
                    rangeBar_Bedrooms.setTickEnd(mModelBedrooms.size() - 1);
                    rangeBar_Bedrooms.setDrawTicks(true);
                    rangeBar_Bedrooms.setPinTextFormatter(new RangeBar.PinTextFormatter() {
                        @Override
                        public String getText(String s) {
                            if (Integer.parseInt(s) >= mModelBedrooms.size()) {
                                s = String.valueOf(mModelBedrooms.size() - 1);
                            } else if (Integer.parseInt(s) < 0) {
                                s = "0";
                            }
                            return mModelBedrooms.get(Integer.parseInt(s)).getName();
                        }
                    });

                    // With the bedroom bounds seeded too, all six range values are filled after a
                    // successful load.
                    sMinBed = rangeBar_Bedrooms.getLeftPinValue();
                    sMaxBed = rangeBar_Bedrooms.getRightPinValue();
                    lL_Bedrooms1.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    // Get State
    private void getState(String url) {
        url = url + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropCountryDetail url", url);
        RequestGenerator.makeGetRequest(PropertyFilterActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropCountryDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("state");
                    if (jsonArray.length() > 0) {
                        mModelState.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CommonFilterModel model = new CommonFilterModel();
                            model.setId(object.getString("stateId"));
                            model.setName(object.getString("statename"));
                            model.setSelected(false);
                            model.setFlag("State");
                            mModelState.add(model);
                        }
                        mAdapterState = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelState, PropertyFilterActivity.this);
                        recyclerView_State.setAdapter(mAdapterState);
                    }
                }
            }
        });
    }

    // Get City
    private void getCity(String url) {
        url = url + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropStateDetail url", url);
        RequestGenerator.makeGetRequest(PropertyFilterActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropStateDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("city");
                    if (jsonArray.length() > 0) {
                        mModelCity.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CommonFilterModel model = new CommonFilterModel();
                            model.setId(object.getString("cityId"));
                            model.setName(object.getString("cityName"));
                            model.setSelected(false);
                            model.setFlag("City");
                            mModelCity.add(model);
                        }
                        // Clearing the search box fires the city watcher, which briefly attaches
                        // an adapter over the filtered copy. The setAdapter that follows replaces
                        // it with one over the full list, which matches onItemClick's empty-search
                        // branch.
                        et_CitySearch.setText("");
                        mAdapterCity = new CommonFilterAdapterSearch(PropertyFilterActivity.this, mModelCity, PropertyFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }
                }
            }
        });
    }

    /**
     * Routes a row tap by the model's flag. For single-choice lists the search text picks the
     * indexed list: the filtered copy while the box holds any text, the full list otherwise.
     * Tapping the selected row clears the value and keeps the section open. Tapping another row
     * selects it and collapses the section.
     */
    @Override
    public void onItemClick(int position, String flag) {
        if (flag.equalsIgnoreCase("Category")) {
            // Search text present. Positions refer to mModelCategory1, the list behind the
            // attached adapter.
            if (!et_CategorySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCategory1.size(); i++) {
                    if (i == position) {
                        if (mModelCategory1.get(i).isSelected()) {
                            mModelCategory1.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText(sCategory);
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing every item in the full list also clears the filtered
                            // copies, since both hold the same objects. Only the tapped category
                            // ends up selected.
                            for (int j = 0; j < mModelCategory.size(); j++) {
                                mModelCategory.get(j).setSelected(false);
                            }
                            mModelCategory1.get(i).setSelected(true);
                            sCategory = mModelCategory1.get(i).getName();
                            tv_Category.setText(sCategory);
                            categoryFlag = false;
                            toggleBtn_DownArrow1.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("Category1", mModelCategory1.get(position).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(position);
            } else {
                // Empty search: a single pass toggles the tapped row and clears all the others.
                for (int i = 0; i < mModelCategory.size(); i++) {
                    if (i == position) {
                        if (mModelCategory.get(i).isSelected()) {
                            mModelCategory.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText(sCategory);
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCategory.get(i).setSelected(true);
                            sCategory = mModelCategory.get(i).getName();
                            tv_Category.setText(sCategory);
                            categoryFlag = false;
                            toggleBtn_DownArrow1.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelCategory.get(i).setSelected(false);
                    }
                }
                Log.e("Category", mModelCategory.get(position).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(position);
            }

        } else if (flag.equalsIgnoreCase("Community")) {
            // Multi-select: only the tapped row toggles, and its name is added to or removed from
            // communityArray. Other ticks are left as they are.
            if (!et_CommunitySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCommunity1.size(); i++) {
                    if (i == position) {
                        if (mModelCommunity1.get(i).isSelected()) {
                            mModelCommunity1.get(i).setSelected(false);
                            communityArray.remove(mModelCommunity1.get(i).getName());
                        } else {
                            mModelCommunity1.get(i).setSelected(true);
                            communityArray.add(mModelCommunity1.get(i).getName());
                        }
                    }
                }
                Log.e("Community1", mModelCommunity1.get(position).getName());
                mAdapterCommunity.notifyDataSetChanged();
                recyclerView_Community.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelCommunity.size(); i++) {
                    if (i == position) {
                        if (mModelCommunity.get(i).isSelected()) {
                            mModelCommunity.get(i).setSelected(false);
                            communityArray.remove(mModelCommunity.get(i).getName());
                        } else {
                            mModelCommunity.get(i).setSelected(true);
                            communityArray.add(mModelCommunity.get(i).getName());
                        }
                    }
                }
                Log.e("Community", mModelCommunity.get(position).getName());
                mAdapterCommunity.notifyDataSetChanged();
                recyclerView_Community.scrollToPosition(position);
            }

            // Join the selected communities with commas
            builder.delete(0, builder.length());
            String delimiter = "";
            for (int x = 0; x < communityArray.size(); x++) {
                this.builder.append(delimiter);
                this.builder.append(communityArray.get(x));
                delimiter = ",";
            }
            sCommunity = String.valueOf(this.builder);
            if (communityArray.size() == 1) {
                tv_Community.setText(communityArray.size() + " community selected");
            } else if (communityArray.size() > 1) {
                tv_Community.setText(communityArray.size() + " communities selected");
            } else {
                tv_Community.setText("");
            }

        } else if (flag.equalsIgnoreCase("State")) {
            // Any state tap, whether it selects or clears, empties the chosen city first, because
            // cities are tied to a state. The city list itself is replaced only when the new
            // state's cities arrive.
            sCity = "";
            tv_City.setText(sCity);
            if (!et_StateSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelState1.size(); i++) {
                    if (i == position) {
                        if (mModelState1.get(i).isSelected()) {
                            mModelState1.get(i).setSelected(false);
                            sState = "";
                            tv_State.setText(sState);
                            stateFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        } else {
                            for (int j = 0; j < mModelState.size(); j++) {
                                mModelState.get(j).setSelected(false);
                            }
                            mModelState1.get(i).setSelected(true);
                            // sState keeps the server id for the request, while the label shows
                            // the name.
                            sState = mModelState1.get(i).getId();
                            tv_State.setText(mModelState1.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            // Get City
                            String url = "https://www.realestate.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=" + mModelState1.get(position).getId();
                            getCity(url);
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
                            tv_State.setText(sState);
                            stateFlag = true;
                            toggleBtn_DownArrow3.setChecked(true);
                            lL_State1.setVisibility(View.VISIBLE);
                        } else {
                            mModelState.get(i).setSelected(true);
                            sState = mModelState.get(i).getId();
                            tv_State.setText(mModelState.get(i).getName());
                            stateFlag = false;
                            toggleBtn_DownArrow3.setChecked(false);
                            lL_State1.setVisibility(View.GONE);
                            // Get City
                            String url = "https://www.realestate.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=" + mModelState.get(position).getId();
                            getCity(url);
                        }
                    } else {
                        mModelState.get(i).setSelected(false);
                    }
                }
                Log.e("State", mModelState.get(position).getName());
                mAdapterState.notifyDataSetChanged();
                recyclerView_State.scrollToPosition(position);
            }

        } else if (flag.equalsIgnoreCase("Tower")) {
            // Tower uses the single-choice pattern and stores the tower name, since tower models
            // have no id.
            if (!et_TowerNameSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelTowerName1.size(); i++) {
                    if (i == position) {
                        if (mModelTowerName1.get(i).isSelected()) {
                            mModelTowerName1.get(i).setSelected(false);
                            sTowerName = "";
                            tv_TowerName.setText(sTowerName);
                            towerNameFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_TowerName1.setVisibility(View.VISIBLE);
                        } else {
                            for (int j = 0; j < mModelTowerName.size(); j++) {
                                mModelTowerName.get(j).setSelected(false);
                            }
                            mModelTowerName1.get(i).setSelected(true);
                            sTowerName = mModelTowerName1.get(i).getName();
                            tv_TowerName.setText(sTowerName);
                            towerNameFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_TowerName1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("TowerName1", mModelTowerName1.get(position).getName());
                mAdapterTowerName.notifyDataSetChanged();
                recyclerView_TowerName.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelTowerName.size(); i++) {
                    if (i == position) {
                        if (mModelTowerName.get(i).isSelected()) {
                            mModelTowerName.get(i).setSelected(false);
                            sTowerName = "";
                            tv_TowerName.setText(sTowerName);
                            towerNameFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_TowerName1.setVisibility(View.VISIBLE);
                        } else {
                            mModelTowerName.get(i).setSelected(true);
                            sTowerName = mModelTowerName.get(i).getName();
                            tv_TowerName.setText(sTowerName);
                            towerNameFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_TowerName1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelTowerName.get(i).setSelected(false);
                    }
                }
                Log.e("TowerName", mModelTowerName.get(position).getName());
                mAdapterTowerName.notifyDataSetChanged();
                recyclerView_TowerName.scrollToPosition(position);
            }

        } else if (flag.equalsIgnoreCase("City")) {
            // City uses the single-choice pattern but stores the city id. The label still shows
            // the name.
            if (!et_CitySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCity1.size(); i++) {
                    if (i == position) {
                        if (mModelCity1.get(i).isSelected()) {
                            mModelCity1.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText(sCity);
                            cityFlag = true;
                            toggleBtn_DownArrow5.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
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
                            tv_City.setText(sCity);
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

        } else if (flag.equalsIgnoreCase("Agent")) {
            // Agent uses the single-choice pattern and stores the agent name. The posted-by
            // listener empties it whenever a non-Agent choice is made.
            if (!et_AgentSearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelAgent1.size(); i++) {
                    if (i == position) {
                        if (mModelAgent1.get(i).isSelected()) {
                            mModelAgent1.get(i).setSelected(false);
                            sAgent = "";
                            tv_Agent.setText(sAgent);
                            agentFlag = true;
                            toggleBtn_DownArrow12.setChecked(true);
                            lL_Agent1.setVisibility(View.VISIBLE);
                        } else {
                            for (int j = 0; j < mModelAgent.size(); j++) {
                                mModelAgent.get(j).setSelected(false);
                            }
                            mModelAgent1.get(i).setSelected(true);
                            sAgent = mModelAgent1.get(i).getName();
                            tv_Agent.setText(sAgent);
                            agentFlag = false;
                            toggleBtn_DownArrow12.setChecked(false);
                            lL_Agent1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("Agent1", mModelAgent1.get(position).getName());
                mAdapterAgent.notifyDataSetChanged();
                recyclerView_Agent.scrollToPosition(position);
            } else {
                for (int i = 0; i < mModelAgent.size(); i++) {
                    if (i == position) {
                        if (mModelAgent.get(i).isSelected()) {
                            mModelAgent.get(i).setSelected(false);
                            sAgent = "";
                            tv_Agent.setText(sAgent);
                            agentFlag = true;
                            toggleBtn_DownArrow12.setChecked(true);
                            lL_Agent1.setVisibility(View.VISIBLE);
                        } else {
                            mModelAgent.get(i).setSelected(true);
                            sAgent = mModelAgent.get(i).getName();
                            tv_Agent.setText(sAgent);
                            agentFlag = false;
                            toggleBtn_DownArrow12.setChecked(false);
                            lL_Agent1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelAgent.get(i).setSelected(false);
                    }
                }
                Log.e("Agent", mModelAgent.get(position).getName());
                mAdapterAgent.notifyDataSetChanged();
                recyclerView_Agent.scrollToPosition(position);
            }
        }
    }

    /**
     * Returns the filter to the launcher and finishes in every branch. For the six codes, the
     * extras include community as comma-joined names and tower. For every other code, including
     * SC, the zip box is read now, the state id goes out under the comm key, and zip replaces
     * towr.
     */
    private void applyPropertyFilter() {
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {
            // sPropType normally comes from the launching extra, and the range bounds are seeded
            // once data loads. This cancelled branch is reached only when all of them are empty as
            // well.
            if (sPropType.equals("") && sCategory.equals("") && sCommunity.equals("") && sTowerName.equals("") && sCity.equals("") &&
                    sMinPrice.equals("") && sMaxPrice.equals("") && sMinArea.equals("") && sMaxArea.equals("") && sMinBed.equals("") &&
                    sMaxBed.equals("") && sSortBy.equals("") && sPostedBy.equals("") && sAgent.equals("") && sRefNo.equals("")) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                Intent intent = new Intent();
                // Key names are abbreviated (cati, comm, towr, cty, srtBy, postBy, rfNo), so any
                // reader of this result has to use the same spellings.
                intent.putExtra("prop", sPropType);
                intent.putExtra("cati", sCategory);
                intent.putExtra("comm", sCommunity);
                intent.putExtra("towr", sTowerName);
                intent.putExtra("cty", sCity);
                intent.putExtra("minP", sMinPrice);
                intent.putExtra("maxP", sMaxPrice);
                intent.putExtra("minA", sMinArea);
                intent.putExtra("maxA", sMaxArea);
                intent.putExtra("minB", sMinBed);
                intent.putExtra("maxB", sMaxBed);
                intent.putExtra("srtBy", sSortBy);
                intent.putExtra("postBy", sPostedBy);
                intent.putExtra("agent", sAgent);
                intent.putExtra("rfNo", sRefNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // The zip code is read from its box only at Apply time, like the reference number.
            sZipcode = et_ZipCode.getText().toString();
            if (sPropType.equals("") && sCategory.equals("") && sState.equals("") && sCity.equals("") && sZipcode.equals("") &&
                    sMinPrice.equals("") && sMaxPrice.equals("") && sMinArea.equals("") && sMaxArea.equals("") && sMinBed.equals("") &&
                    sMaxBed.equals("") && sSortBy.equals("") && sPostedBy.equals("") && sAgent.equals("") && sRefNo.equals("")) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("prop", sPropType);
                intent.putExtra("cati", sCategory);
                // For these countries comm carries the state id instead of community names, so the
                // reader must interpret it by country.
                intent.putExtra("comm", sState);
                intent.putExtra("cty", sCity);
                intent.putExtra("zip", sZipcode);
                intent.putExtra("minP", sMinPrice);
                intent.putExtra("maxP", sMaxPrice);
                intent.putExtra("minA", sMinArea);
                intent.putExtra("maxA", sMaxArea);
                intent.putExtra("minB", sMinBed);
                intent.putExtra("maxB", sMaxBed);
                intent.putExtra("srtBy", sSortBy);
                intent.putExtra("postBy", sPostedBy);
                intent.putExtra("agent", sAgent);
                intent.putExtra("rfNo", sRefNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}

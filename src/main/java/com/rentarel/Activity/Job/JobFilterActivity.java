/*
 * Builds a job search filter screen whose choices are returned to the calling activity as a
 * result. On setup it reads the stored email, language and country code, then fetches one filter
 * payload from the server. It fills six lists from that payload: type, category, nationality,
 * city, experience and salary. It also fetches a separate city list when the country code is
 * outside a fixed set of eight. Taps on list items, routed back through
 * CommonFilterAdapterSearch.ClickListener, record one choice per section in the s-prefixed
 * strings. When Apply is pressed, those strings become Intent extras, or the screen is cancelled
 * if nothing was chosen.
 */
package com.rentarel.Activity.Job;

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
 * Acts as its own click handler for the header and section rows, and as the item-click callback
 * for every CommonFilterAdapterSearch it creates. Each item's flag string tells onItemClick which
 * section list the tapped position belongs to.
 */
public class JobFilterActivity extends AppCompatActivity implements View.OnClickListener, CommonFilterAdapterSearch.ClickListener {
    private ImageView img_Back;
    private TextView tv_Apply;
    private LinearLayout lL_ZipCodeMain;
    private RelativeLayout rL_Type, rL_Category, rL_LookingFor, rL_Nationality, rL_City, rL_ZipCode, rL_Experience, rL_SalaryRange;
    private LinearLayout lL_Type1, lL_Category1, lL_LookingFor1, lL_Nationality1, lL_City1, lL_ZipCode1, lL_Experience1, lL_SalaryRange1;
    private TextView tv_Type, tv_Category, tv_Nationality, tv_City, tv_Experience, tv_SalaryRange;
    private ToggleButton toggleBtn_DownArrow1, toggleBtn_DownArrow2, toggleBtn_DownArrow3, toggleBtn_DownArrow4,
            toggleBtn_DownArrow5, toggleBtn_DownArrow6, toggleBtn_DownArrow7, toggleBtn_DownArrow8;
    private CardView cardView_NationalitySearch, cardView_CitySearch;
    private EditText et_CategorySearch, et_NationalitySearch, et_CitySearch, et_ZipCode, et_LookingFor;
    private RecyclerView recyclerView_Type, recyclerView_Category, recyclerView_Nationality, recyclerView_City,
            recyclerView_Experience, recyclerView_SalaryRange;
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4,
            linearLayoutManager5, linearLayoutManager6;
    /**
     * Each section pairs a backing list with an adapter; the list is cleared and refilled in place
     * when the server responds, so the adapter built over it must be recreated or notified after
     * each fill.
     */
    private ArrayList<CommonFilterModel> mModelType = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterType;
    private ArrayList<CommonFilterModel> mModelCategory = new ArrayList<>();
    /**
     * Search copy of mModelCategory holding only matching items; it holds the same model objects,
     * so a selected flag set through either list shows in both.
     */
    private ArrayList<CommonFilterModel> mModelCategory1 = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterCategory;
    private ArrayList<CommonFilterModel> mModelNationality = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelNationality1 = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterNationality;
    private ArrayList<CommonFilterModel> mModelCity = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity1 = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterCity;
    private ArrayList<CommonFilterModel> mModelExperience = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterExperience;
    private ArrayList<CommonFilterModel> mModelSalaryRange = new ArrayList<>();
    private CommonFilterAdapterSearch mAdapterSalaryRange;
    /**
     * Chosen filter values, all starting as "" meaning not chosen; type, experience and salary
     * hold the item name, while category, nationality and city hold the item id.
     */
    private String sType, sCategory, sLookingFor, sNationality, sCity, sZipcode, sExperience, sSalaryRange;
    /**
     * Expanded state of each collapsible section; true means its body layout is VISIBLE and its
     * arrow toggle is checked, and onClick and onItemClick keep the three in step.
     */
    private boolean typeFlag = false, categoryFlag = false, lookingForFlag = false, nationalityFlag = false,
            cityFlag = false, zipCodeFlag = false, experienceFlag = false, salaryRangeFlag = false;
    AppPreferences preferences;
    /**
     * Read once in init; countryFlag decides which sections are shown, which city source is used
     * and which extras applyJobFilter returns.
     */
    private String languageFlag, countryFlag, emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_filter);
        init();
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout; it
     * also starts both network requests before the search watchers and click listeners are
     * attached.
     */
    private void init() {
        preferences = new AppPreferences();
        emailId = preferences.getPreferences(this, "email");
        languageFlag = preferences.getPreferencesCountry(this.getApplicationContext(), "language");
        countryFlag = preferences.getPreferencesCountry(JobFilterActivity.this, "country_flag");

        // Resets the shared static AppConstants.PROP_ID to an empty string each time this screen
        // is set up.
        AppConstants.PROP_ID = "";

        img_Back = (ImageView) findViewById(R.id.img_Back);
        lL_ZipCodeMain = (LinearLayout) findViewById(R.id.lL_ZipCodeMain);
        rL_Type = (RelativeLayout) findViewById(R.id.rL_Type);
        rL_Category = (RelativeLayout) findViewById(R.id.rL_Category);
        rL_LookingFor = (RelativeLayout) findViewById(R.id.rL_LookingFor);
        rL_Nationality = (RelativeLayout) findViewById(R.id.rL_Nationality);
        rL_City = (RelativeLayout) findViewById(R.id.rL_City);
        rL_ZipCode = (RelativeLayout) findViewById(R.id.rL_ZipCode);
        rL_Experience = (RelativeLayout) findViewById(R.id.rL_Experience);
        rL_SalaryRange = (RelativeLayout) findViewById(R.id.rL_SalaryRange);
        lL_Type1 = (LinearLayout) findViewById(R.id.lL_Type1);
        lL_Category1 = (LinearLayout) findViewById(R.id.lL_Category1);
        lL_LookingFor1 = (LinearLayout) findViewById(R.id.lL_LookingFor1);
        lL_Nationality1 = (LinearLayout) findViewById(R.id.lL_Nationality1);
        lL_City1 = (LinearLayout) findViewById(R.id.lL_City1);
        lL_ZipCode1 = (LinearLayout) findViewById(R.id.lL_ZipCode1);
        lL_Experience1 = (LinearLayout) findViewById(R.id.lL_Experience1);
        lL_SalaryRange1 = (LinearLayout) findViewById(R.id.lL_SalaryRange1);
        tv_Apply = (TextView) findViewById(R.id.tv_Apply);
        tv_Type = (TextView) findViewById(R.id.tv_Type);
        tv_Category = (TextView) findViewById(R.id.tv_Category);
        tv_Nationality = (TextView) findViewById(R.id.tv_Nationality);
        tv_City = (TextView) findViewById(R.id.tv_City);
        tv_Experience = (TextView) findViewById(R.id.tv_Experience);
        tv_SalaryRange = (TextView) findViewById(R.id.tv_SalaryRange);
        toggleBtn_DownArrow1 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow1);
        toggleBtn_DownArrow2 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow2);
        toggleBtn_DownArrow3 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow3);
        toggleBtn_DownArrow4 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow4);
        toggleBtn_DownArrow5 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow5);
        toggleBtn_DownArrow6 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow6);
        toggleBtn_DownArrow7 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow7);
        toggleBtn_DownArrow8 = (ToggleButton) findViewById(R.id.toggleBtn_DownArrow8);
        cardView_NationalitySearch = (CardView) findViewById(R.id.cardView_NationalitySearch);
        cardView_CitySearch = (CardView) findViewById(R.id.cardView_CitySearch);
        et_CategorySearch = (EditText) findViewById(R.id.et_CategorySearch);
        et_NationalitySearch = (EditText) findViewById(R.id.et_NationalitySearch);
        et_CitySearch = (EditText) findViewById(R.id.et_CitySearch);
        et_ZipCode = (EditText) findViewById(R.id.et_ZipCode);
        et_LookingFor = (EditText) findViewById(R.id.et_LookingFor);
        recyclerView_Type = (RecyclerView) findViewById(R.id.recyclerView_Type);
        recyclerView_Category = (RecyclerView) findViewById(R.id.recyclerView_Category);
        recyclerView_Nationality = (RecyclerView) findViewById(R.id.recyclerView_Nationality);
        recyclerView_City = (RecyclerView) findViewById(R.id.recyclerView_City);
        recyclerView_Experience = (RecyclerView) findViewById(R.id.recyclerView_Experience);
        recyclerView_SalaryRange = (RecyclerView) findViewById(R.id.recyclerView_SalaryRange);

        // Every selection starts empty so that applyJobFilter treats an untouched screen as no
        // filter and cancels.
        sType = "";
        sCategory = "";
        sLookingFor = "";
        sNationality = "";
        sCity = "";
        sZipcode = "";
        sExperience = "";
        sSalaryRange = "";

        // For the eight listed country codes the zip section is hidden and cities come from the
        // "location" array of the filter payload; for any other code the zip section shows and
        // cities come from the separate getCity request.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") ||
                countryFlag.equals("SC") || countryFlag.equals("JO")) {

            lL_ZipCodeMain.setVisibility(View.GONE);
        } else {
            lL_ZipCodeMain.setVisibility(View.VISIBLE);
            // The base URL ends with an open query parameter, and getCity appends the language and
            // country parameters after it.
            getCity("https://www.jobportal.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=");
        }

        // Each RecyclerView gets its own vertical LinearLayoutManager, because a layout manager
        // can be attached to only one RecyclerView at a time.
        linearLayoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_Type.setLayoutManager(linearLayoutManager1);
        recyclerView_Type.setHasFixedSize(true);
        linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_Category.setLayoutManager(linearLayoutManager2);
        recyclerView_Category.setHasFixedSize(true);
        linearLayoutManager6 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_Nationality.setLayoutManager(linearLayoutManager6);
        recyclerView_Nationality.setHasFixedSize(true);
        linearLayoutManager3 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_City.setLayoutManager(linearLayoutManager3);
        recyclerView_City.setHasFixedSize(true);
        linearLayoutManager4 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_Experience.setLayoutManager(linearLayoutManager4);
        recyclerView_Experience.setHasFixedSize(true);
        linearLayoutManager5 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_SalaryRange.setLayoutManager(linearLayoutManager5);
        recyclerView_SalaryRange.setHasFixedSize(true);

        // Runs after the layout managers are set, so the adapters created in its response land in
        // lists that can already lay them out.
        getJobFilterData();

        et_CategorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filters on every keystroke: an item matches when its lower-cased name contains the
            // trimmed, lower-cased query. For example, "  Sal" becomes "sal" and matches "Sales".
            // An empty query matches every item, so the copy rebuilds in the original order.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mModelCategory1.clear();
                String userInput = s.toString().toLowerCase().trim();
                for (CommonFilterModel item : mModelCategory) {
                    if (item.getName().toLowerCase().contains(userInput))
                        mModelCategory1.add(item);
                }
                // The list is replaced with a new adapter over the filtered copy, so later taps
                // report positions within that copy; onItemClick reads the search text to know
                // which list the position indexes.
                mAdapterCategory = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelCategory1, JobFilterActivity.this);
                recyclerView_Category.setAdapter(mAdapterCategory);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_NationalitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same substring match as the category search, applied to mModelNationality; the
                // filtered copy keeps references to the original items, not duplicates.
                mModelNationality1.clear();
                String userInput = s.toString().toLowerCase().trim();
                for (CommonFilterModel item : mModelNationality) {
                    if (item.getName().toLowerCase().contains(userInput))
                        mModelNationality1.add(item);
                }
                // After this swap, mAdapterNationality is the adapter onItemClick notifies, so
                // refreshes redraw the filtered view.
                mAdapterNationality = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelNationality1, JobFilterActivity.this);
                recyclerView_Nationality.setAdapter(mAdapterNationality);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_CitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filters whichever city list was filled last, from either the filter payload or
                // getCity, using the same case-insensitive contains test.
                mModelCity1.clear();
                String userInput = s.toString().toLowerCase().trim();
                for (CommonFilterModel item : mModelCity) {
                    if (item.getName().toLowerCase().contains(userInput))
                        mModelCity1.add(item);
                }
                mAdapterCity = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelCity1, JobFilterActivity.this);
                recyclerView_City.setAdapter(mAdapterCity);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // All ten views share onClick, which tells them apart by reference comparison.
        img_Back.setOnClickListener(this);
        tv_Apply.setOnClickListener(this);
        rL_Type.setOnClickListener(this);
        rL_Category.setOnClickListener(this);
        rL_LookingFor.setOnClickListener(this);
        rL_Nationality.setOnClickListener(this);
        rL_City.setOnClickListener(this);
        rL_ZipCode.setOnClickListener(this);
        rL_Experience.setOnClickListener(this);
        rL_SalaryRange.setOnClickListener(this);
    }

    /**
     * Each check is a separate if rather than else-if, but the views are distinct, so only one
     * branch matches a given click.
     */
    @Override
    public void onClick(View v) {

        if (v == img_Back) {
            onBackPressed();
        }

        // Apply reads the free-text field here, not through a watcher, so the text entered at
        // press time is what gets sent.
        if (v == tv_Apply) {
            sLookingFor = et_LookingFor.getText().toString();
            Log.e("FilterContent", sType + "+" + sCategory + "+" + sLookingFor + "+" + sNationality + "+" + sCity + "+" + sZipcode + "+" +
                    sExperience + "+" + sSalaryRange);

            applyJobFilter();
        }
        // Each section header flips its expanded flag, its arrow toggle and its body visibility
        // together. A second tap on the same header collapses it again.
        if (v == rL_Type) {
            if (typeFlag == false) {
                typeFlag = true;
                toggleBtn_DownArrow1.setChecked(true);
                lL_Type1.setVisibility(View.VISIBLE);
            } else {
                typeFlag = false;
                toggleBtn_DownArrow1.setChecked(false);
                lL_Type1.setVisibility(View.GONE);
            }
        }
        if (v == rL_Category) {
            if (categoryFlag == false) {
                categoryFlag = true;
                toggleBtn_DownArrow2.setChecked(true);
                lL_Category1.setVisibility(View.VISIBLE);
            } else {
                categoryFlag = false;
                toggleBtn_DownArrow2.setChecked(false);
                lL_Category1.setVisibility(View.GONE);
            }
        }
        if (v == rL_LookingFor) {
            if (lookingForFlag == false) {
                lookingForFlag = true;
                toggleBtn_DownArrow3.setChecked(true);
                lL_LookingFor1.setVisibility(View.VISIBLE);
            } else {
                lookingForFlag = false;
                toggleBtn_DownArrow3.setChecked(false);
                lL_LookingFor1.setVisibility(View.GONE);
            }
        }
        // Nationality is wired to toggleBtn_DownArrow8, while city, zip, experience and salary use
        // toggles 4 through 7; keep this mapping when adding or reordering sections.
        if (v == rL_Nationality) {
            if (nationalityFlag == false) {
                nationalityFlag = true;
                toggleBtn_DownArrow8.setChecked(true);
                lL_Nationality1.setVisibility(View.VISIBLE);
            } else {
                nationalityFlag = false;
                toggleBtn_DownArrow8.setChecked(false);
                lL_Nationality1.setVisibility(View.GONE);
            }
        }
        if (v == rL_City) {
            if (cityFlag == false) {
                cityFlag = true;
                toggleBtn_DownArrow4.setChecked(true);
                lL_City1.setVisibility(View.VISIBLE);
            } else {
                cityFlag = false;
                toggleBtn_DownArrow4.setChecked(false);
                lL_City1.setVisibility(View.GONE);
            }
        }
        if (v == rL_ZipCode) {
            if (zipCodeFlag == false) {
                zipCodeFlag = true;
                toggleBtn_DownArrow5.setChecked(true);
                lL_ZipCode1.setVisibility(View.VISIBLE);
            } else {
                zipCodeFlag = false;
                toggleBtn_DownArrow5.setChecked(false);
                lL_ZipCode1.setVisibility(View.GONE);
            }
        }
        if (v == rL_Experience) {
            if (experienceFlag == false) {
                experienceFlag = true;
                toggleBtn_DownArrow6.setChecked(true);
                lL_Experience1.setVisibility(View.VISIBLE);
            } else {
                experienceFlag = false;
                toggleBtn_DownArrow6.setChecked(false);
                lL_Experience1.setVisibility(View.GONE);
            }
        }
        if (v == rL_SalaryRange) {
            if (salaryRangeFlag == false) {
                salaryRangeFlag = true;
                toggleBtn_DownArrow7.setChecked(true);
                lL_SalaryRange1.setVisibility(View.VISIBLE);
            } else {
                salaryRangeFlag = false;
                toggleBtn_DownArrow7.setChecked(false);
                lL_SalaryRange1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches build the same URL, so the response shape read below is the same for every
     * country code.
     */
    private void getJobFilterData() {
        String url;
        if (countryFlag.equals("AE")) {
            url = "https://www.jobportal.example/appservice4.8.0/jobs_filter?servicename=jobs_filtercontent" + "&lang=" + languageFlag + "&country=" + countryFlag;
        } else {
            url = "https://www.jobportal.example/appservice4.8.0/jobs_filter?servicename=jobs_filtercontent" + "&lang=" + languageFlag + "&country=" + countryFlag;
        }
        Log.d("JobFilterData Req", url);
        // The response is handled in this callback. Nothing else on the screen waits for it, so
        // the lists stay empty until it arrives.
        RequestGenerator.makeGetRequest(JobFilterActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // A failed request only shows a short retry message; the sections stay empty and
                // Apply still works with whatever was typed.
                Toast.makeText(JobFilterActivity.this, JobFilterActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is ignored and leaves earlier list contents as they were. A
                // non-empty body must be a JSON object; any required array that is missing makes
                // getJSONArray throw JSONException and stops filling the remaining sections.
                if (!response.equals("")) {
                    Log.d("JobFilterData Res", response);
                    JSONObject jsonObject = new JSONObject(response);
                    CommonFilterModel mModelTypes;
                    // "type" is a plain array of strings, so each element's toString becomes the
                    // name, and these items have no id.
                    JSONArray jsonArrayType = jsonObject.getJSONArray("type");
                    mModelType.clear();
                    for (int i = 0; i < jsonArrayType.length(); i++) {
                        mModelTypes = new CommonFilterModel();
                        mModelTypes.setName(jsonArrayType.get(i).toString());
                        mModelTypes.setSelected(false);
                        // The flag string set on each item is what onItemClick matches,
                        // case-insensitively, to route the tap to the right section.
                        mModelTypes.setFlag("Type");
                        mModelType.add(mModelTypes);
                    }
                    mAdapterType = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelType, JobFilterActivity.this);
                    recyclerView_Type.setAdapter(mAdapterType);

                    CommonFilterModel mModelCategorys;
                    // "cat_detail" entries are objects; CatId becomes the value sent when selected
                    // and CatName is what the user sees.
                    JSONArray jsonArrayCategory = jsonObject.getJSONArray("cat_detail");
                    mModelCategory.clear();
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        JSONObject jsonObjCategory = jsonArrayCategory.getJSONObject(i);
                        mModelCategorys = new CommonFilterModel();
                        mModelCategorys.setId(jsonObjCategory.getString("CatId"));
                        mModelCategorys.setName(jsonObjCategory.getString("CatName"));
                        mModelCategorys.setSelected(false);
                        mModelCategorys.setFlag("Category");
                        mModelCategory.add(mModelCategorys);
                    }
                    mAdapterCategory = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelCategory, JobFilterActivity.this);
                    recyclerView_Category.setAdapter(mAdapterCategory);

                    CommonFilterModel mModelNationalitys;
                    // "Country_detail" supplies CountryID and CountryName; the id is what a
                    // selection stores in sNationality.
                    JSONArray jsonArrayNationality = jsonObject.getJSONArray("Country_detail");
                    mModelNationality.clear();
                    for (int i = 0; i < jsonArrayNationality.length(); i++) {
                        JSONObject jsonObjNationality = jsonArrayNationality.getJSONObject(i);
                        mModelNationalitys = new CommonFilterModel();
                        mModelNationalitys.setId(jsonObjNationality.getString("CountryID"));
                        mModelNationalitys.setName(jsonObjNationality.getString("CountryName"));
                        mModelNationalitys.setSelected(false);
                        mModelNationalitys.setFlag("Nationality");
                        mModelNationality.add(mModelNationalitys);
                    }
                    mAdapterNationality = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelNationality, JobFilterActivity.this);
                    recyclerView_Nationality.setAdapter(mAdapterNationality);

                    // This list of eight codes must match the one in init and in applyJobFilter.
                    // Otherwise the city list could be filled from both sources, or the zip
                    // section could be hidden while its value is still read.
                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                            countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") ||
                            countryFlag.equals("SC") || countryFlag.equals("JO")) {
                        CommonFilterModel mModelCitys;
                        // "location" is read only for the listed codes. Its LocationID and
                        // LocationName fill the same mModelCity list that getCity fills for other
                        // codes.
                        JSONArray jsonArrayCity = jsonObject.getJSONArray("location");
                        mModelCity.clear();
                        for (int i = 0; i < jsonArrayCity.length(); i++) {
                            JSONObject jsonObjCity = jsonArrayCity.getJSONObject(i);
                            mModelCitys = new CommonFilterModel();
                            mModelCitys.setId(jsonObjCity.getString("LocationID"));
                            mModelCitys.setName(jsonObjCity.getString("LocationName"));
                            mModelCitys.setSelected(false);
                            mModelCitys.setFlag("City");
                            mModelCity.add(mModelCitys);
                        }
                        mAdapterCity = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelCity, JobFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }

                    CommonFilterModel mModelExperiences;
                    // "Experience" is an array of plain strings; the chosen name is later passed
                    // through applyJobFilter's letter stripping before it is sent.
                    JSONArray jsonArrayExperience = jsonObject.getJSONArray("Experience");
                    mModelExperience.clear();
                    for (int i = 0; i < jsonArrayExperience.length(); i++) {
                        mModelExperiences = new CommonFilterModel();
                        mModelExperiences.setName(jsonArrayExperience.get(i).toString());
                        mModelExperiences.setSelected(false);
                        mModelExperiences.setFlag("Experience");
                        mModelExperience.add(mModelExperiences);
                    }
                    mAdapterExperience = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelExperience, JobFilterActivity.this);
                    recyclerView_Experience.setAdapter(mAdapterExperience);

                    CommonFilterModel mModelSalaryRanges;
                    // The salary items use the flag "Salary", not "SalaryRange", and onItemClick's
                    // last branch matches that exact word.
                    JSONArray jsonArraySalary = jsonObject.getJSONArray("Salary");
                    mModelSalaryRange.clear();
                    for (int i = 0; i < jsonArraySalary.length(); i++) {
                        mModelSalaryRanges = new CommonFilterModel();
                        mModelSalaryRanges.setName(jsonArraySalary.get(i).toString());
                        mModelSalaryRanges.setSelected(false);
                        mModelSalaryRanges.setFlag("Salary");
                        mModelSalaryRange.add(mModelSalaryRanges);
                    }
                    mAdapterSalaryRange = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelSalaryRange, JobFilterActivity.this);
                    recyclerView_SalaryRange.setAdapter(mAdapterSalaryRange);
                }
            }
        });
    }

    /**
     * Called only when the country code is outside the listed eight; the argument is a URL prefix,
     * and the language and country parameters are appended to it.
     */
    private void getCity(String name) {
        String url = name + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropStateDetail url", url);
        RequestGenerator.makeGetRequest(JobFilterActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(JobFilterActivity.this, JobFilterActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropStateDetail Res", response);
                // An empty body is skipped. Otherwise the "city" array must be present, and only a
                // non-empty one allows "city_detail" to be read.
                if(!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("city");
                    if(jsonArray1.length()>0) {

                        CommonFilterModel mModelCitys;
                        // The city list is cleared only after the check passes, so an empty "city"
                        // array leaves any existing entries in place.
                        mModelCity.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("city_detail");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            mModelCitys = new CommonFilterModel();
                            // The lower-case keys cityId and cityName differ from the LocationID
                            // and LocationName keys used for the filter payload's city data.
                            mModelCitys.setId(jsonObj.getString("cityId"));
                            mModelCitys.setName(jsonObj.getString("cityName"));
                            mModelCitys.setSelected(false);
                            mModelCitys.setFlag("City");
                            mModelCity.add(mModelCitys);
                        }
                        mAdapterCity = new CommonFilterAdapterSearch(JobFilterActivity.this, mModelCity, JobFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }
                }
            }
        });
    }

    /**
     * The position i indexes the list the tapped adapter was built over, which is the full list
     * or, for category, nationality and city, the filtered copy when its search box has text.
     * Every branch keeps at most one item selected per section and collapses the section after a
     * new pick.
     */
    @Override
    public void onItemClick(int i, String flag) {

        if (flag.equalsIgnoreCase("Type")) {
            for (int j = 0; j < mModelType.size(); j++) {
                // Tapping the already-selected item clears the choice and keeps the section open;
                // tapping another item selects it, stores its name, shows it in the header and
                // collapses the section. Every other index is deselected in the same pass.
                if (j == i) {
                    if (mModelType.get(j).isSelected() == true) {
                        mModelType.get(j).setSelected(false);
                        sType = "";
                        tv_Type.setText("");
                        typeFlag = true;
                        toggleBtn_DownArrow1.setChecked(true);
                        lL_Type1.setVisibility(View.VISIBLE);
                    } else {
                        mModelType.get(j).setSelected(true);
                        sType = mModelType.get(j).getName();
                        tv_Type.setText(mModelType.get(j).getName());
                        typeFlag = false;
                        toggleBtn_DownArrow1.setChecked(false);
                        lL_Type1.setVisibility(View.GONE);
                    }
                } else {
                    mModelType.get(j).setSelected(false);
                }
            }
            // get(i) assumes i is still a valid index into the list; the adapter reported it from
            // that same list, so it is in range.
            Log.e("Type", mModelType.get(i).getName());
            mAdapterType.notifyDataSetChanged();
            recyclerView_Type.scrollToPosition(i);
        } else if (flag.equalsIgnoreCase("Category")) {
            // An empty search box means the category adapter shows the full list in original
            // order, so i indexes mModelCategory directly. This also holds after the search text
            // is deleted, because an empty query rebuilds the copy with every item.
            if (et_CategorySearch.getText().toString().equals("")) {
                for (int j = 0; j < mModelCategory.size(); j++) {
                    if (j == i) {
                        if (mModelCategory.get(j).isSelected() == true) {
                            mModelCategory.get(j).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCategory.get(j).setSelected(true);
                            sCategory = mModelCategory.get(j).getId();
                            tv_Category.setText(mModelCategory.get(j).getName());
                            categoryFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelCategory.get(j).setSelected(false);
                    }
                }
                Log.e("Category", mModelCategory.get(i).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(i);
            } else {
                // With a query typed, i indexes the filtered copy, and the loop only acts when j
                // equals i.
                for(int j = 0; j < mModelCategory1.size(); j++) {
                    if(j==i) {
                        if (mModelCategory1.get(j).isSelected() == true) {
                            mModelCategory1.get(j).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing every item in the full list first ensures that a previously
                            // chosen category hidden by the search is also deselected; the copy
                            // holds the same objects, so this clears them there too.
                            for(int k = 0; k < mModelCategory.size(); k++) {
                                mModelCategory.get(k).setSelected(false);
                            }
                            // For example, with categories A, B, C and query "c", the copy holds
                            // only C, so i is 0. This line marks C selected and stores C's id, not
                            // A's.
                            mModelCategory1.get(j).setSelected(true);
                            sCategory = mModelCategory1.get(j).getId();
                            tv_Category.setText(mModelCategory1.get(j).getName());
                            categoryFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    }
                }
                // mAdapterCategory here is the adapter over the filtered copy, set by the text
                // watcher, so the refresh redraws the matching items.
                Log.e("Category1", mModelCategory1.get(i).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(i);
            }
        } else if (flag.equalsIgnoreCase("Nationality")) {
            // Nationality follows the same two paths as category: full list when the search box is
            // empty, filtered copy otherwise, with the id stored on selection.
            if (et_NationalitySearch.getText().toString().equals("")) {
                for (int j = 0; j < mModelNationality.size(); j++) {
                    if (j == i) {
                        if (mModelNationality.get(j).isSelected() == true) {
                            mModelNationality.get(j).setSelected(false);
                            sNationality = "";
                            tv_Nationality.setText("");
                            nationalityFlag = true;
                            toggleBtn_DownArrow8.setChecked(true);
                            lL_Nationality1.setVisibility(View.VISIBLE);
                        } else {
                            mModelNationality.get(j).setSelected(true);
                            sNationality = mModelNationality.get(j).getId();
                            tv_Nationality.setText(mModelNationality.get(j).getName());
                            nationalityFlag = false;
                            toggleBtn_DownArrow8.setChecked(false);
                            lL_Nationality1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelNationality.get(j).setSelected(false);
                    }
                }
                Log.e("Nationality", mModelNationality.get(i).getName());
                mAdapterNationality.notifyDataSetChanged();
                recyclerView_Nationality.scrollToPosition(i);
            } else {
                // When deselecting in the filtered copy, only the tapped item is cleared. Other
                // items are not touched, since at most one was selected.
                for(int j = 0; j < mModelNationality1.size(); j++) {
                    if(j==i) {
                        if (mModelNationality1.get(j).isSelected() == true) {
                            mModelNationality1.get(j).setSelected(false);
                            sNationality = "";
                            tv_Nationality.setText("");
                            nationalityFlag = true;
                            toggleBtn_DownArrow8.setChecked(true);
                            lL_Nationality1.setVisibility(View.VISIBLE);
                        } else {
                            for(int k = 0; k < mModelNationality.size(); k++) {
                                mModelNationality.get(k).setSelected(false);
                            }
                            mModelNationality1.get(j).setSelected(true);
                            sNationality = mModelNationality1.get(j).getId();
                            tv_Nationality.setText(mModelNationality1.get(j).getName());
                            nationalityFlag = false;
                            toggleBtn_DownArrow8.setChecked(false);
                            lL_Nationality1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("Nationality1", mModelNationality1.get(i).getName());
                mAdapterNationality.notifyDataSetChanged();
                recyclerView_Nationality.scrollToPosition(i);
            }
        } else if (flag.equalsIgnoreCase("City")) {
            // City uses the same two paths, reading the search box to choose between mModelCity
            // and mModelCity1; its arrow is toggleBtn_DownArrow4.
            if (et_CitySearch.getText().toString().equals("")) {
                for (int j = 0; j < mModelCity.size(); j++) {
                    if (j == i) {
                        if (mModelCity.get(j).isSelected() == true) {
                            mModelCity.get(j).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCity.get(j).setSelected(true);
                            sCity = mModelCity.get(j).getId();
                            tv_City.setText(mModelCity.get(j).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelCity.get(j).setSelected(false);
                    }
                }
                Log.e("City", mModelCity.get(i).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(i);
            } else {
                // Selecting from filtered cities stores the id from the copy, which is the same
                // object as in the full list whichever source filled it.
                for(int j = 0; j < mModelCity1.size(); j++) {
                    if(j==i) {
                        if (mModelCity1.get(j).isSelected() == true) {
                            mModelCity1.get(j).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow4.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            for(int k = 0; k < mModelCity.size(); k++) {
                                mModelCity.get(k).setSelected(false);
                            }
                            mModelCity1.get(j).setSelected(true);
                            sCity = mModelCity1.get(j).getId();
                            tv_City.setText(mModelCity1.get(j).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow4.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("City1", mModelCity1.get(i).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(i);
            }
        } else if (flag.equalsIgnoreCase("Experience")) {
            // Experience has no search box, so i always indexes mModelExperience, and the stored
            // value is the display name.
            for (int j = 0; j < mModelExperience.size(); j++) {
                if (j == i) {
                    if (mModelExperience.get(j).isSelected() == true) {
                        mModelExperience.get(j).setSelected(false);
                        sExperience = "";
                        tv_Experience.setText("");
                        experienceFlag = true;
                        toggleBtn_DownArrow6.setChecked(true);
                        lL_Experience1.setVisibility(View.VISIBLE);
                    } else {
                        mModelExperience.get(j).setSelected(true);
                        sExperience = mModelExperience.get(j).getName();
                        tv_Experience.setText(mModelExperience.get(j).getName());
                        experienceFlag = false;
                        toggleBtn_DownArrow6.setChecked(false);
                        lL_Experience1.setVisibility(View.GONE);
                    }
                } else {
                    mModelExperience.get(j).setSelected(false);
                }
            }
            Log.e("Experience", mModelExperience.get(i).getName());
            mAdapterExperience.notifyDataSetChanged();

            recyclerView_Experience.scrollToPosition(i);
        } else if (flag.equalsIgnoreCase("Salary")) {
            for (int j = 0; j < mModelSalaryRange.size(); j++) {
                if (j == i) {
                    if (mModelSalaryRange.get(j).isSelected() == true) {
                        mModelSalaryRange.get(j).setSelected(false);
                        sSalaryRange = "";
                        tv_SalaryRange.setText("");
                        salaryRangeFlag = true;
                        toggleBtn_DownArrow7.setChecked(true);
                        lL_SalaryRange1.setVisibility(View.VISIBLE);
                    } else {
                        mModelSalaryRange.get(j).setSelected(true);
                        sSalaryRange = mModelSalaryRange.get(j).getName();
                        tv_SalaryRange.setText(mModelSalaryRange.get(j).getName());
                        salaryRangeFlag = false;
                        toggleBtn_DownArrow7.setChecked(false);
                        lL_SalaryRange1.setVisibility(View.GONE);
                    }
                } else {
                    mModelSalaryRange.get(j).setSelected(false);
                }
            }
            Log.e("Salary", mModelSalaryRange.get(i).getName());
            mAdapterSalaryRange.notifyDataSetChanged();

            recyclerView_SalaryRange.scrollToPosition(i);
        }
    }

    /**
     * Builds the result and closes the screen in one step. The caller receives RESULT_CANCELED
     * with no extras when every relevant value is empty, or RESULT_OK with the extras otherwise.
     */
    private void applyJobFilter() {
        // Removes every lowercase 's' from the experience name before sending. For example, "2-5
        // years" becomes "2-5 year" and "Fresher" becomes "Freher"; an empty value stays empty.
        String sExperienceFilter = sExperience.replace("s", "");
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") ||
                countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") ||
                countryFlag.equals("SC") || countryFlag.equals("JO")) {

            // For the listed codes the emptiness check covers nationality but not zip, since the
            // zip section is hidden; a selection in any one of these seven fields is enough to
            // return RESULT_OK.
            if (sType.equals("") && sCategory.equals("") && sLookingFor.equals("") && sNationality.equals("") &&
                    sCity.equals("") && sExperienceFilter.equals("") && sSalaryRange.equals("")) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                // Extras are always sent with all seven keys; unchosen ones carry "" rather than
                // being left out.
                Intent intent = new Intent();
                intent.putExtra("type", sType);
                intent.putExtra("catTyp", sCategory);
                intent.putExtra("lkfr", sLookingFor);
                intent.putExtra("nat", sNationality);
                intent.putExtra("loc", sCity);
                intent.putExtra("exp", sExperienceFilter);
                intent.putExtra("sal", sSalaryRange);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // The zip text is read only for codes outside the list, and the value is used as
            // typed.
            sZipcode = et_ZipCode.getText().toString();
            // This check includes zip and leaves out nationality. A nationality picked here
            // neither prevents cancellation nor appears in the result.
            if (sType.equals("") && sCategory.equals("") && sLookingFor.equals("") && sCity.equals("") &&
                    sZipcode.equals("") && sExperienceFilter.equals("") && sSalaryRange.equals("")) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", sType);
                intent.putExtra("catTyp", sCategory);
                intent.putExtra("lkfr", sLookingFor);
                intent.putExtra("loc", sCity);
                // This branch sends "zip" in place of "nat", so the caller sees a different key
                // set depending on the country code.
                intent.putExtra("zip", sZipcode);
                intent.putExtra("exp", sExperienceFilter);
                intent.putExtra("sal", sSalaryRange);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}

/*
 * Shows a filter screen for community listings and hands the chosen category, city, zip code and
 * free-text "looking for" value back to the calling screen as an activity result. On creation it
 * reads country and language from preferences and requests filter content, which always supplies
 * categories and, for the country codes listed here, also supplies cities; other countries get
 * their cities from a separate request. Each response fills a full list that backs a RecyclerView.
 * Typing in a search box copies matching entries into a filtered list shown through a new adapter,
 * and item taps come back through onItemClick, which keeps one selection per list. Header taps
 * expand or collapse each section, and Apply packs the stored values into the result Intent.
 */
package com.rentarel.Activity.Community;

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
 * Acts as its own click handler for the headers, back and Apply, and as the adapter's
 * ClickListener, so every list tap arrives in onItemClick with the tapped position and the model's
 * flag.
 */
public class CommunityFilterActivity extends AppCompatActivity implements View.OnClickListener, CommonFilterAdapterSearch.ClickListener {

    /**
     * sCategory holds the chosen category name and sCity holds the chosen city id, not its name;
     * an empty string in these fields means nothing has been chosen, and the apply step relies on
     * that.
     */
    private String countryFlag, languageFlag, emailId, sCategory, sCity, sZipcode, sLookingFor;
    private ImageView img_Back;
    private LinearLayout lL_ZipCodeMain, lL_Category1, lL_City1, lL_ZipCode1, lL_LookingFor1, lL_CategoryMain, lL_CityMain, lL_LookingForMain;
    private RelativeLayout rL_Category, rL_City, rL_ZipCode, rL_LookingFor;
    private TextView tv_Apply, tv_Category, tv_City;
    private EditText et_CategorySearch, et_CitySearch, et_ZipCode, et_LookingFor;
    private ToggleButton toggleBtn_DownArrow1, toggleBtn_DownArrow2, toggleBtn_DownArrow3, toggleBtn_DownArrow4;
    AppPreferences preferences;
    private RecyclerView recyclerView_Category, recyclerView_City;
    private CommonFilterAdapterSearch mAdapterCategory, mAdapterCity;
    /**
     * mModelCategory and mModelCity are the full lists from the server; the lists ending in 1 hold
     * the same model objects filtered by the search text, so setting a selection through either
     * list changes the one shared object.
     */
    private ArrayList<CommonFilterModel> mModelCategory = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCategory1 = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity = new ArrayList<>();
    private ArrayList<CommonFilterModel> mModelCity1 = new ArrayList<>();
    /**
     * Each flag is true while its section's body is expanded; onClick and onItemClick flip it
     * together with the matching toggle arrow and the body's visibility, so the three must stay in
     * step.
     */
    private boolean categoryFlag = false, cityFlag = false, zipCodeFlag = false, lookingForFlag = false;
    private LinearLayoutManager linearLayoutManager1, linearLayoutManager2;
    private CardView cardView_CitySearch;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_filter);
        // The initialisation below has to run after setContentView, since every findViewById call
        // depends on the inflated layout.
        init();
    }

    //Method For initialisation
    private void init() {
        preferences = new AppPreferences();
        emailId = preferences.getPreferences(this, "email");
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");
        // Clears the shared static PROP_ID each time this screen opens.
        AppConstants.PROP_ID = "";
        img_Back = findViewById(R.id.img_Back);
        lL_ZipCodeMain = findViewById(R.id.lL_ZipCodeMain);
        rL_Category = findViewById(R.id.rL_Category);
        rL_City = findViewById(R.id.rL_City);
        rL_ZipCode = findViewById(R.id.rL_ZipCode);
        rL_LookingFor = findViewById(R.id.rL_LookingFor);
        lL_Category1 = findViewById(R.id.lL_Category1);
        lL_City1 = findViewById(R.id.lL_City1);
        lL_ZipCode1 = findViewById(R.id.lL_ZipCode1);
        lL_LookingFor1 = findViewById(R.id.lL_LookingFor1);
        tv_Apply = findViewById(R.id.tv_Apply);
        tv_Category = findViewById(R.id.tv_Category);
        tv_City = findViewById(R.id.tv_City);
        toggleBtn_DownArrow1 = findViewById(R.id.toggleBtn_DownArrow1);
        toggleBtn_DownArrow2 = findViewById(R.id.toggleBtn_DownArrow2);
        toggleBtn_DownArrow3 = findViewById(R.id.toggleBtn_DownArrow3);
        toggleBtn_DownArrow4 = findViewById(R.id.toggleBtn_DownArrow4);
        cardView_CitySearch = findViewById(R.id.cardView_CitySearch);
        et_CategorySearch = findViewById(R.id.et_CategorySearch);
        et_CitySearch = findViewById(R.id.et_CitySearch);
        et_ZipCode = findViewById(R.id.et_ZipCode);
        et_LookingFor = findViewById(R.id.et_LookingFor);
        recyclerView_Category = findViewById(R.id.recyclerView_Category);
        recyclerView_City = findViewById(R.id.recyclerView_City);
        // All four selections start empty, so Apply with no input ends with the cancelled result.
        sCategory = "";
        sCity = "";
        sZipcode = "";
        sLookingFor = "";
        // These countries have no zip code filter; their cities come with the filter content
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("SC") || countryFlag.equals("JO")) {
            lL_ZipCodeMain.setVisibility(View.GONE);
        } else {
            lL_ZipCodeMain.setVisibility(View.VISIBLE);
            // For every country outside the list, cities come only from this request;
            // getCommunityFilterData fills cities only for the listed codes, so the two requests
            // never both write mModelCity.
            getCity("https://www.listings-app.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=");
        }
        linearLayoutManager1 = new LinearLayoutManager(CommunityFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_Category.setLayoutManager(linearLayoutManager1);
        recyclerView_Category.setHasFixedSize(true);

        linearLayoutManager2 = new LinearLayoutManager(CommunityFilterActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_City.setLayoutManager(linearLayoutManager2);
        recyclerView_City.setHasFixedSize(true);

        // The filter-content request runs after both RecyclerViews have layout managers, so its
        // adapters can be attached directly when the response arrives.
        getCommunityFilterData();

        et_CategorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the filtered list on every keystroke: with categories "Rent" and
                // "Sale", typing "re" keeps only "Rent". An empty or all-space query matches every
                // entry, because contains("") is true.
                mModelCategory1.clear();
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel model : mModelCategory) {
                    if (model.getName().toLowerCase().contains(text)) {
                        mModelCategory1.add(model);
                    }
                }
                // A new adapter is bound to the filtered list each time, so positions reported by
                // later taps refer to mModelCategory1 while the search box has text.
                mAdapterCategory = new CommonFilterAdapterSearch(CommunityFilterActivity.this, mModelCategory1, CommunityFilterActivity.this);
                recyclerView_Category.setAdapter(mAdapterCategory);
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
                // Same filtering as for categories, applied to city names; the filtered list
                // mModelCity1 then drives the positions that onItemClick receives for cities.
                mModelCity1.clear();
                String text = s.toString().toLowerCase().trim();
                for (CommonFilterModel model : mModelCity) {
                    if (model.getName().toLowerCase().contains(text)) {
                        mModelCity1.add(model);
                    }
                }
                mAdapterCity = new CommonFilterAdapterSearch(CommunityFilterActivity.this, mModelCity1, CommunityFilterActivity.this);
                recyclerView_City.setAdapter(mAdapterCity);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_Back.setOnClickListener(this);
        tv_Apply.setOnClickListener(this);
        rL_Category.setOnClickListener(this);
        rL_City.setOnClickListener(this);
        rL_ZipCode.setOnClickListener(this);
        rL_LookingFor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }
        if (v == tv_Apply) {
            // The "looking for" text is read only at Apply time, unlike category and city, which
            // are stored as soon as they are tapped.
            sLookingFor = et_LookingFor.getText().toString();
            Log.e("FilterContent", sCategory + "+" + sCity + "+" + sZipcode + "+" + sLookingFor);
            applyCommunityFilter();
        }
        if (v == rL_Category) {
            // Each header tap toggles its section: a closed section opens with the arrow checked,
            // and a second tap closes it again.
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
        if (v == rL_City) {
            if (!cityFlag) {
                cityFlag = true;
                toggleBtn_DownArrow2.setChecked(true);
                lL_City1.setVisibility(View.VISIBLE);
            } else {
                cityFlag = false;
                toggleBtn_DownArrow2.setChecked(false);
                lL_City1.setVisibility(View.GONE);
            }
        }
        if (v == rL_ZipCode) {
            if (!zipCodeFlag) {
                zipCodeFlag = true;
                toggleBtn_DownArrow3.setChecked(true);
                lL_ZipCode1.setVisibility(View.VISIBLE);
            } else {
                zipCodeFlag = false;
                toggleBtn_DownArrow3.setChecked(false);
                lL_ZipCode1.setVisibility(View.GONE);
            }
        }
        if (v == rL_LookingFor) {
            if (!lookingForFlag) {
                lookingForFlag = true;
                toggleBtn_DownArrow4.setChecked(true);
                lL_LookingFor1.setVisibility(View.VISIBLE);
            } else {
                lookingForFlag = false;
                toggleBtn_DownArrow4.setChecked(false);
                lL_LookingFor1.setVisibility(View.GONE);
            }
        }
    }

    //Method For Getting available data for filter
    private void getCommunityFilterData() {
        // Requests the categories, plus the city list for the listed country codes, for the
        // current language and country; on failure only a retry toast is shown and the lists stay
        // as they were.
        String url = "https://www.listings-app.example/appservice4.8.0/community_filter?servicename=community_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("FilterCommunityData Req", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(CommunityFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("FilterCommunityData Res", response);
                // An empty response leaves both lists untouched; any other body must be a JSON
                // object with a "category" array, or a JSONException is thrown out of onSuccess.
                if (!response.equals("")) {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArrayCategory = jObj.getJSONArray("category");
                    mModelCategory.clear();
                    for (int i = 0; i < jArrayCategory.length(); i++) {
                        CommonFilterModel model = new CommonFilterModel();
                        // Each category is kept as a plain name with no id and the "Category"
                        // flag, which is how onItemClick tells category taps from city taps.
                        model.setName(jArrayCategory.get(i).toString());
                        model.setSelected(false);
                        model.setFlag("Category");
                        mModelCategory.add(model);
                    }
                    mAdapterCategory = new CommonFilterAdapterSearch(CommunityFilterActivity.this, mModelCategory, CommunityFilterActivity.this);
                    recyclerView_Category.setAdapter(mAdapterCategory);

                    // Only these country codes read cities from this response; the "city_detail"
                    // array then has to exist, or getJSONArray throws.
                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("SC") || countryFlag.equals("JO")) {

                        JSONArray jArrayCity = jObj.getJSONArray("city_detail");
                        mModelCity.clear();
                        for (int j = 0; j < jArrayCity.length(); j++) {
                            JSONObject jObj2 = jArrayCity.getJSONObject(j);
                            CommonFilterModel model = new CommonFilterModel();
                            model.setId(jObj2.getString("cityId"));
                            model.setName(jObj2.getString("cityName"));
                            model.setSelected(false);
                            model.setFlag("City");
                            mModelCity.add(model);
                        }

                        mAdapterCity = new CommonFilterAdapterSearch(CommunityFilterActivity.this, mModelCity, CommunityFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }
                }
            }
        });
    }

    //Method For Getting City Data according to State
    private void getCity(String _url) {
        // Appends language and country to the given address and loads cities for the other
        // countries; the list is rebuilt from "city_detail" with each entry's id and name and the
        // "City" flag.
        String url = _url + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("PropStateDetail Req", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(CommunityFilterActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropStateDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jObj = new JSONObject(response);
                    // The list is replaced only when the "city" array is non-empty, so an empty
                    // result keeps any cities already loaded; the entries themselves are read from
                    // "city_detail".
                    if (jObj.getJSONArray("city").length() > 0) {
                        mModelCity.clear();
                        JSONArray jArray = jObj.getJSONArray("city_detail");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj3 = jArray.getJSONObject(i);
                            CommonFilterModel model = new CommonFilterModel();
                            model.setId(jObj3.getString("cityId"));
                            model.setName(jObj3.getString("cityName"));
                            model.setSelected(false);
                            model.setFlag("City");
                            mModelCity.add(model);
                        }
                        mAdapterCity = new CommonFilterAdapterSearch(CommunityFilterActivity.this, mModelCity, CommunityFilterActivity.this);
                        recyclerView_City.setAdapter(mAdapterCity);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int pos, String flag) {
        // Keeps at most one selected entry per list. Tapping the selected entry clears it and
        // reopens the section, while tapping another entry selects it, stores it and collapses the
        // section.
        if (flag.equalsIgnoreCase("Category")) {
            // A non-empty search box means the adapter shows the filtered list, so pos indexes
            // mModelCategory1 rather than the full list.
            if (!et_CategorySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCategory1.size(); i++) {
                    if (i == pos) {
                        if (mModelCategory1.get(i).isSelected()) {
                            mModelCategory1.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing every entry in the full list also clears any selection
                            // hidden by the current filter, because both lists share the same
                            // model objects.
                            for (int j = 0; j < mModelCategory.size(); j++) {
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
                // pos must be valid for the filtered list here, since get(pos) is called again
                // outside the loop.
                Log.e("Category1", mModelCategory1.get(pos).getName());
                // mAdapterCategory is the adapter created by the last text change, so this refresh
                // redraws the filtered rows.
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(pos);
            } else {
                // Without search text, each entry other than pos is deselected in the same pass,
                // so selecting entry 2 after entry 0 leaves only entry 2 marked.
                for (int i = 0; i < mModelCategory.size(); i++) {
                    if (i == pos) {
                        if (mModelCategory.get(i).isSelected()) {
                            mModelCategory.get(i).setSelected(false);
                            sCategory = "";
                            tv_Category.setText("");
                            categoryFlag = true;
                            toggleBtn_DownArrow1.setChecked(true);
                            lL_Category1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCategory.get(i).setSelected(true);
                            sCategory = mModelCategory.get(i).getName();
                            tv_Category.setText(mModelCategory.get(i).getName());
                            categoryFlag = false;
                            toggleBtn_DownArrow1.setChecked(false);
                            lL_Category1.setVisibility(View.GONE);
                        }
                    } else {
                        // This reset runs on every pass, even when the tapped entry is being
                        // deselected, so the list never holds two selected entries.
                        mModelCategory.get(i).setSelected(false);
                    }
                }
                Log.e("Category", mModelCategory.get(pos).getName());
                mAdapterCategory.notifyDataSetChanged();
                recyclerView_Category.scrollToPosition(pos);
            }
        } else if (flag.equalsIgnoreCase("City")) {
            // City taps follow the category rules, except that the stored value is the city id
            // while the visible label shows the name.
            if (!et_CitySearch.getText().toString().equals("")) {
                for (int i = 0; i < mModelCity1.size(); i++) {
                    if (i == pos) {
                        if (mModelCity1.get(i).isSelected()) {
                            mModelCity1.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            for (int j = 0; j < mModelCity.size(); j++) {
                                mModelCity.get(j).setSelected(false);
                            }
                            mModelCity1.get(i).setSelected(true);
                            // Stores the id, not the name, so the caller receives the city's id
                            // under the "cty" key.
                            sCity = mModelCity1.get(i).getId();
                            tv_City.setText(mModelCity1.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    }
                }
                Log.e("City1", mModelCity1.get(pos).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(pos);
            } else {
                // Unfiltered city list: same single-selection pass as for categories, indexing
                // mModelCity by pos.
                for (int i = 0; i < mModelCity.size(); i++) {
                    if (i == pos) {
                        if (mModelCity.get(i).isSelected()) {
                            mModelCity.get(i).setSelected(false);
                            sCity = "";
                            tv_City.setText("");
                            cityFlag = true;
                            toggleBtn_DownArrow2.setChecked(true);
                            lL_City1.setVisibility(View.VISIBLE);
                        } else {
                            mModelCity.get(i).setSelected(true);
                            sCity = mModelCity.get(i).getId();
                            tv_City.setText(mModelCity.get(i).getName());
                            cityFlag = false;
                            toggleBtn_DownArrow2.setChecked(false);
                            lL_City1.setVisibility(View.GONE);
                        }
                    } else {
                        mModelCity.get(i).setSelected(false);
                    }
                }
                Log.e("City", mModelCity.get(pos).getName());
                mAdapterCity.notifyDataSetChanged();
                recyclerView_City.scrollToPosition(pos);
            }

        }
    }

    //Method For Getting the data from filter
    private void applyCommunityFilter() {
        // For the codes checked here the zip field is left out of both the empty test and the
        // result, so whatever is typed in it is ignored.
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("JO")) {
            if (sCategory.equals("") && sCity.equals("") && sLookingFor.equals("")) {
                // 0 is RESULT_CANCELED: with every value empty the caller receives no filter
                // values.
                setResult(0, new Intent());
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("cati", sCategory);
                intent.putExtra("cty", sCity);
                intent.putExtra("lkFr", sLookingFor);
                // -1 is RESULT_OK; the caller reads the values under "cati", "cty" and "lkFr", and
                // finish() right after returns control to it.
                setResult(-1, intent);
                finish();
            }
        } else {
            // The zip code is read from its field only on this branch, and it takes part in the
            // all-empty test alongside the other three values.
            sZipcode = et_ZipCode.getText().toString();
            if (sCategory.equals("") && sCity.equals("") && sZipcode.equals("") && sLookingFor.equals("")) {
                setResult(0, new Intent());
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("cati", sCategory);
                intent.putExtra("cty", sCity);
                intent.putExtra("zip", sZipcode);
                intent.putExtra("lkFr", sLookingFor);
                setResult(-1, intent);
                finish();
            }
        }
    }
}

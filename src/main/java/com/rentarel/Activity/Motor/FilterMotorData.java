/*
 * Builds a motor filter screen entirely in code: one tab per result key, and for every tab except
 * "looking for" a RadioGroup panel, with only the selected tab's panel shown. Option lists arrive
 * from the network. The content request fills vehicle type and the plain tabs, and cities come
 * with it or from a second request. Picking a type or a make empties the dependent tabs and
 * requests makes or models. The values array, indexed like RESULT_KEYS, TAB_TITLES, tabs and
 * groups, holds each tab's current choice, and applyMotorFilter copies it into the result intent.
 */
package com.rentarel.Activity.Motor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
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
 * Filter screen for the motor list fragment. It is opened for a result: applying returns the
 * chosen values with RESULT_OK, or RESULT_CANCELED when nothing was chosen.
 */
public class FilterMotorData extends AppCompatActivity implements View.OnClickListener {

    /**
     * Indexes into the parallel arrays; indexes 5 to 13, after LOOKING_FOR, are the plain option
     * tabs fed from CONTENT_KEYS.
     */
    private static final int TYPE = 0, MAKE = 1, MODEL = 2, CITY = 3, LOOKING_FOR = 4;

    /** Result keys read by MotorFragment, in tab order. */
    private static final String[] RESULT_KEYS = {"vehType", "make", "modl", "cty", "lkfr", "minMan", "maxMan",
            "minP", "maxP", "bdyTy", "condi", "cyl", "flTy", "postBy"};

    /**
     * Must match RESULT_KEYS in length and order, since init reads both with the same index.
     */
    private static final int[] TAB_TITLES = {R.string.fmd_vehicle_type, R.string.fmd_make, R.string.fmd_model,
            R.string.fmd_city, R.string.fmd_looking_for, R.string.fmd_min_year, R.string.fmd_max_year,
            R.string.fmd_min_price, R.string.fmd_max_price, R.string.fmd_body_type, R.string.fmd_condition,
            R.string.fmd_cylinder, R.string.fmd_fuel_type, R.string.fmd_posted_by};

    /** Content keys of motorsFiltercontent for the plain option tabs, from index 5 on. */
    private static final String[] CONTENT_KEYS = {"year", "year", "price", "price", "bodyType", "condition",
            "Cylinder", "fuel", "user_type"};

    private TextView clearAll, cancelBtn, applyFilter;
    private LinearLayout lL_MotorTabs, lL_MotorPanels;
    private EditText lookingFor;
    private TextView[] tabs = new TextView[RESULT_KEYS.length];
    /**
     * groups[LOOKING_FOR] stays null because that tab uses the lookingFor EditText, so every loop
     * over groups checks for null.
     */
    private RadioGroup[] groups = new RadioGroup[RESULT_KEYS.length];
    /** Current filter values, "" = not set. Make, model and city hold ids, the others labels. */
    private String[] values = new String[RESULT_KEYS.length];

    private AppPreferences preferences;
    private String languageFlag, countryFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_motor_data);

        preferences = new AppPreferences();
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        // Resets the shared PROP_ID to empty each time this screen is created.
        AppConstants.PROP_ID = "";

        init();
    }

    private void init() {
        clearAll = findViewById(R.id.clearAll);
        cancelBtn = findViewById(R.id.cancel);
        applyFilter = findViewById(R.id.applyfilter);
        lL_MotorTabs = findViewById(R.id.lL_MotorTabs);
        lL_MotorPanels = findViewById(R.id.lL_MotorPanels);
        lookingFor = findViewById(R.id.lookinForText);

        // Each index gets a tab and, except LOOKING_FOR, a panel; every value starts as "",
        // meaning unset.
        for (int i = 0; i < RESULT_KEYS.length; i++) {
            values[i] = "";

            TextView tab = new TextView(this);
            tab.setText(getResources().getString(TAB_TITLES[i]));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 14dp converted to pixels for this display's density, used on all four sides.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(this);
            lL_MotorTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabs[i] = tab;

            if (i != LOOKING_FOR) {
                RadioGroup group = new RadioGroup(this);
                lL_MotorPanels.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                groups[i] = group;
            }
        }

        clearAll.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        applyFilter.setOnClickListener(this);

        // Opens on the vehicle type tab while the content request fills the panels afterwards.
        showTab(TYPE);
        getMotorFilterContent();
    }

    /**
     * Colours the chosen tab black and the rest grey, and shows only its panel, or the EditText
     * when the index is LOOKING_FOR.
     */
    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == index ? "#000000" : "#bdbdbd"));
            if (groups[i] != null) {
                groups[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
        lookingFor.setVisibility(index == LOOKING_FOR ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the options of one tab. Each button keeps the value to return in its tag.
     */
    private void fillGroup(final int index, ArrayList<String> labels, ArrayList<String> ids) {
        RadioGroup group = groups[index];
        // The listener is detached during the rebuild and attached again only at the end, so no
        // checked-change event during removal or adding reaches the cascade below.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        // The old selection goes with the old buttons, so any refill, even with empty lists,
        // leaves this tab unset.
        values[index] = "";

        for (int i = 0; i < labels.size(); i++) {
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(labels.get(i));
            // labels and ids are paired by position, so ids needs at least as many entries as
            // labels.
            radioButton.setTag(ids.get(i));
            // Draws the radio circle on the right at fixed 60 by 80 pixel bounds and hides the
            // default button on the left.
            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
            img.setBounds(0, 0, 60, 80);
            radioButton.setCompoundDrawables(null, null, img, null);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setTextColor(Color.parseColor("#000000"));
            group.addView(radioButton, rprms);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = group.findViewById(checkedId);
                // A cleared check reports an id with no matching button; returning here keeps
                // clearCheck from touching values.
                if (btn == null) {
                    return;
                }
                values[index] = (String) btn.getTag();
                // Cascade: a new type empties make and model and fetches makes for that type; a
                // new make empties model and fetches its models. Choosing type "Cars" therefore
                // leaves make and model unset until the replies arrive.
                if (index == TYPE) {
                    fillGroup(MAKE, new ArrayList<String>(), new ArrayList<String>());
                    fillGroup(MODEL, new ArrayList<String>(), new ArrayList<String>());
                    getMakes(values[TYPE]);
                } else if (index == MAKE) {
                    fillGroup(MODEL, new ArrayList<String>(), new ArrayList<String>());
                    getModels(values[MAKE]);
                }
            }
        });
    }

    /**
     * For plain string arrays the label itself is the value returned.
     */
    private void fillGroup(int index, JSONArray array) throws JSONException {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            labels.add(array.getString(i));
        }
        fillGroup(index, labels, labels);
    }

    /**
     * The label comes from nameKey and the value from idKey; an item
     * {"makeId":"7","makeName":"Sedan"} gives a button "Sedan" that returns "7".
     */
    private void fillGroup(int index, JSONArray array, String idKey, String nameKey) throws JSONException {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ids.add(object.getString(idKey));
            labels.add(object.getString(nameKey));
        }
        fillGroup(index, labels, ids);
    }

    private void getMotorFilterContent() {
        String url = "https://www.classifieds.example/appservice4.8.0/motors_filter?servicename=motorsFiltercontent&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(FilterMotorData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is ignored and the tabs keep their current options.
                if (!response.equals("")) {
                    Log.e("MotorFilterData Res", response);
                    JSONObject jsonObject = new JSONObject(response);
                    fillGroup(TYPE, jsonObject.getJSONArray("categoty"));
                    for (int i = 0; i < CONTENT_KEYS.length; i++) {
                        // Maps content keys onto tabs: i = 0 fills index 5 (min year) from "year",
                        // i = 1 fills index 6 (max year) from "year", and i = 3 fills index 8 (max
                        // price) from "price". Min and max therefore share one list.
                        fillGroup(LOOKING_FOR + 1 + i, jsonObject.getJSONArray(CONTENT_KEYS[i]));
                    }
                    // Gulf countries and SC get their cities with the content; the others ask
                    // for all cities of the country.
                    JSONArray cityArray = jsonObject.optJSONArray("city_detail");
                    // A missing or empty "city_detail" array falls back to getCity.
                    if (cityArray != null && cityArray.length() > 0) {
                        fillGroup(CITY, cityArray, "cityId", "cityName");
                    } else {
                        getCity();
                    }
                }
            }
        });
    }

    private void getCity() {
        String url = "https://api.service.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(FilterMotorData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    fillGroup(CITY, new JSONObject(response).getJSONArray("city"), "cityId", "cityName");
                }
            }
        });
    }

    /**
     * Posts the chosen type as "category"; the make tab stays on the empty list set by the
     * listener unless the reply's status is "success".
     */
    private void getMakes(String vehicleType) {
        try {
            JSONObject params = new JSONObject();
            params.put("category", vehicleType);
            String url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsMakes&lang=" + languageFlag + "&country=" + countryFlag;
            RequestGenerator.makePostRequest(this, url, params, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(FilterMotorData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("success")) {
                            fillGroup(MAKE, jsonObject.getJSONArray("makes"), "makeId", "makeName");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getMakes, keyed by the chosen make id and filling the model tab.
     */
    private void getModels(String makeId) {
        try {
            JSONObject params = new JSONObject();
            params.put("makeId", makeId);
            String url = "https://www.classifieds.example/appservice4.8.0/propertyFilterData.php?servicename=motorsModels&lang=" + languageFlag + "&country=" + countryFlag;
            RequestGenerator.makePostRequest(this, url, params, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(FilterMotorData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("success")) {
                            fillGroup(MODEL, jsonObject.getJSONArray("models"), "modelId", "modelName");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs; each compares the clicked view with one control, and the
        // loop below compares it with every tab.
        if (view == clearAll) {
            for (int i = 0; i < groups.length; i++) {
                if (groups[i] != null) {
                    // clearCheck fires the listener with no matching button, which returns early;
                    // values are reset explicitly right after.
                    groups[i].clearCheck();
                }
                values[i] = "";
            }
            // Make and model options belonged to the cleared type, so they are emptied; the type,
            // city and plain tabs keep their options.
            fillGroup(MAKE, new ArrayList<String>(), new ArrayList<String>());
            fillGroup(MODEL, new ArrayList<String>(), new ArrayList<String>());
            lookingFor.setText("");
        }
        if (view == cancelBtn) {
            onBackPressed();
        }
        if (view == applyFilter) {
            applyMotorFilter();
        }
        for (int i = 0; i < tabs.length; i++) {
            if (view == tabs[i]) {
                showTab(i);
            }
        }
    }

    private void applyMotorFilter() {
        // Trimmed, so text of only spaces counts as unset.
        values[LOOKING_FOR] = lookingFor.getText().toString().trim();

        boolean empty = true;
        Intent filterIntent = new Intent();
        // Every key is put, including empty ones, so the receiver reads "" for unset filters. If
        // all 14 values are empty the result is RESULT_CANCELED with a bare intent. Choosing only
        // city id "12" gives RESULT_OK with cty "12" and the rest "".
        for (int i = 0; i < RESULT_KEYS.length; i++) {
            filterIntent.putExtra(RESULT_KEYS[i], values[i]);
            if (!values[i].equals("")) {
                empty = false;
            }
        }
        if (empty) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            setResult(RESULT_OK, filterIntent);
        }
        finish();
    }
}

/*
 * Shows a tabbed filter screen for job listings and returns the chosen filter values to the caller
 * as an activity result. On start it reads country and language from preferences, fetches the
 * filter options from the server and turns each option list into radio buttons. Outside "AE" a
 * second request loads cities into the location group, and a zip code tab is shown. Tapping a tab
 * header shows its panel and highlights it, and checking a radio button writes the chosen text or
 * id into one of the string fields. Apply reads the text inputs and returns RESULT_OK with those
 * strings as extras, or RESULT_CANCELED when every filter is empty; Clear All resets the fields
 * and reloads the options.
 */
package com.rentarel.Activity.Job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be started for a result: applyJobFilter always ends with setResult and finish, and the
 * caller reads the extras sltTyp, catTyp, lkfr, loc, exp and sal, plus nat on the "AE" branch or
 * zip on the other branch.
 */
public class FilterJobData extends AppCompatActivity implements View.OnClickListener {

    Context mContext;
    /**
     * Tab headers, each a click target handled in onClick; lL_JobZipCode is hidden when
     * countryFlag is "AE", so its branch cannot be reached there.
     */
    private LinearLayout lL_SelectType, lL_CategoryType, lL_LookingFor, lL_CurrntLocation,lL_JobZipCode, lL_Experience, lL_SalaryRange, zipCodeLL;
    /**
     * Tab titles; onClick paints the active one black and all others grey.
     */
    private TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7;
    /**
     * Content panels, one per tab (zipCodeLL is the zip one); onClick keeps exactly one of the
     * seven visible at a time.
     */
    private RelativeLayout selectTypeLL, categoryTypeLL, lookingLL, currntLocationLL, experienceLL, salaryRangeLL;
    /**
     * Underline markers under the tabs, shown and hidden in step with the panels.
     */
    private View view1, view2, view3, view4, view5, view6, view7;
    /**
     * Free-text inputs; their contents are copied into lkfr and zip only when the filter is
     * applied, not while the user types.
     */
    private EditText lookingFor, et_ZipCode;
    private TextView clearAll, cancelBtn, appltFilter;
    AppPreferences preferences;
    /**
     * Current filter choices, where "" means nothing chosen, which is exactly what applyJobFilter
     * tests. sltTyp, exp and sal keep a button's display text, while catTyp and loc keep an id
     * read from the server's JSON.
     */
    String emailId, sltTyp, catTyp, lkfr, nat, loc,zip, exp, sal, countryFlag, languageFlag;
    /**
     * Groups whose buttons are rebuilt from server responses; the location group is filled either
     * from the filter response or from the city response, depending on country.
     */
    RadioGroup radiogrp_selectType, radiogrp_categoryType,radiogrp_currntLocation, radiogrp_experience, radiogrp_salaryRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_job_data);
        mContext=this;
        preferences=new AppPreferences();
        emailId = preferences.getPreferences(FilterJobData.this, "email");
        countryFlag=preferences.getPreferencesCountry(FilterJobData.this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(FilterJobData.this, "language");
        // AppConstants.PROP_ID is a shared static, so this reset is visible to every other class
        // that reads it after this screen opens.
        AppConstants.PROP_ID = "";
        // init reads countryFlag and languageFlag, which is why the preferences must be loaded
        // before it is called.
        init();
    }

    /**
     * Binds views, picks the location source by country, registers click listeners, fills in empty
     * defaults and starts the filter request. It runs from onCreate and again from Clear All, so
     * every step must tolerate repeating: view lookups and listener registration simply overwrite,
     * and each request starts a fresh rebuild of the radio groups.
     */
    private void init() {
        lL_SelectType = findViewById(R.id.selectType);
        lL_CategoryType = findViewById(R.id.categoryType);
        lL_LookingFor = findViewById(R.id.lookinFor);
        lL_CurrntLocation = findViewById(R.id.currentLoca);
        lL_JobZipCode = findViewById(R.id.lL_JobZipCode);
        lL_Experience = findViewById(R.id.experence);
        lL_SalaryRange = findViewById(R.id.salaryRange);

        view1 = findViewById(R.id.viewJob1);
        view2 = findViewById(R.id.viewJob2);
        view3 = findViewById(R.id.viewJob3);
        view4 = findViewById(R.id.viewJob4);
        view5 = findViewById(R.id.viewJob5);
        view6 = findViewById(R.id.viewJob6);
        view7 = findViewById(R.id.viewJob7);

        txt1 = findViewById(R.id.txtJob1);
        txt2 = findViewById(R.id.txtJob2);
        txt3 = findViewById(R.id.txtJob3);
        txt4 = findViewById(R.id.txtJob4);
        txt5 = findViewById(R.id.txtJob5);
        txt6 = findViewById(R.id.txtJob6);
        txt7 = findViewById(R.id.txtJob7);

        selectTypeLL = findViewById(R.id.selectTypeMainLayout);
        categoryTypeLL = findViewById(R.id.categoryTypeMainLayout);
        lookingLL = findViewById(R.id.lookinForMainLayout);
        currntLocationLL = findViewById(R.id.currentLocaMainLayout);
        zipCodeLL = findViewById(R.id.lL_ZipCode);
        experienceLL = findViewById(R.id.experenceMainLayout);
        salaryRangeLL = findViewById(R.id.salaryRangeMainLayout);
        lookingFor = findViewById(R.id.lookinForText);
        et_ZipCode = findViewById(R.id.et_ZipCode);
        clearAll = findViewById(R.id.clearAll);
        cancelBtn = findViewById(R.id.cancel);
        appltFilter = findViewById(R.id.applyfilter);

        radiogrp_selectType = findViewById(R.id.radiogrp_selectType);
        radiogrp_categoryType =findViewById(R.id.radiogrp_categoryType);
        radiogrp_currntLocation = findViewById(R.id.radiogrp_curntLoca);
        radiogrp_experience =findViewById(R.id.radiogrp_experence);
        radiogrp_salaryRange = findViewById(R.id.radiogrp_salaryRange);

        // For "AE" the zip tab is hidden and locations arrive later from the filter response's
        // "location" array; for any other country the zip tab is shown and getCity supplies the
        // location buttons instead.
        if (countryFlag.equals("AE")) {
            lL_JobZipCode.setVisibility(View.GONE);
        }
        else {
            lL_JobZipCode.setVisibility(View.VISIBLE);
            // The state_id parameter is left without a value here; getCity appends the language
            // and country parameters after it.
            String getCityUrl = "https://www.listings.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=";
            getCity(getCityUrl);
        }
        // One listener serves all seven tab headers and the three buttons; onClick tells them
        // apart by comparing view references.
        lL_SelectType.setOnClickListener(this);
        lL_CategoryType.setOnClickListener(this);
        lL_LookingFor.setOnClickListener(this);
        lL_CurrntLocation.setOnClickListener(this);
        lL_JobZipCode.setOnClickListener(this);
        lL_Experience.setOnClickListener(this);
        lL_SalaryRange.setOnClickListener(this);
        clearAll.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        appltFilter.setOnClickListener(this);

        // These checks only matter on the first run, when the String fields still hold Java's
        // default null; on a later run from Clear All they pass over, and onClick resets the
        // fields itself.
        if (sltTyp == null)
            sltTyp = "";
        if (catTyp == null)
            catTyp = "";
        if (lkfr == null)
            lkfr = "";
        if (nat == null)
            nat = "";
        if (loc == null)
            loc = "";
        if (zip == null)
            zip = "";
        if (exp == null)
            exp = "";
        if (sal == null)
            sal = "";

        // Issued after the defaults are set so that a selection made on the rebuilt buttons
        // overwrites them; the reply arrives asynchronously, so the groups are empty until then.
        getALLJobFilter();
    }

    /**
     * Fetches all option lists in one response and rebuilds the type, category, experience and
     * salary groups, plus the location group for "AE". Each group is emptied before buttons are
     * added, so a repeat call from Clear All does not duplicate options, and each button's child
     * index lines up with its position in the JSON array.
     */
    private void getALLJobFilter() {
        // Language and country from preferences decide which option lists the server sends back.
        String url2 = "https://www.listings.example/appservice4.8.0/jobs_filter?servicename=jobs_filtercontent&lang="+languageFlag+"&country="+countryFlag;
        RequestGenerator.makeGetRequest(this, url2, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // On failure the groups keep whatever buttons they already had, which on the first
                // load means none.
                Toast.makeText(FilterJobData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is skipped; any other body must be a JSON object, and a missing
                // key makes getJSONArray throw JSONException out of onSuccess, leaving later
                // groups unbuilt.
                if (!response.equals("")) {
                    Log.d("JobFilterData Res", response);
                    JSONObject jobj = new JSONObject(response);

                    // "type" is a plain string array; each string is both the button label and,
                    // once checked, the value stored in sltTyp.
                    JSONArray jarray_Type = jobj.getJSONArray("type");
                    radiogrp_selectType.removeAllViews();

                    for (int index = 0; index < jarray_Type.length(); index++) {
                        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton rdbtn = new RadioButton(getApplicationContext());
                        rdbtn.setText(jarray_Type.getString(index));
                        // The standard radio indicator is drawn on the right: it is set as a 60 by
                        // 80 pixel end compound drawable, and the normal button drawable is made
                        // transparent so a second indicator does not also appear on the left.
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        rdbtn.setCompoundDrawables(null, null, img, null);
                        rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                        rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                        rdbtn.setButtonDrawable(android.R.color.transparent);
                        rdbtn.setTextColor(Color.parseColor("#000000"));
                        radiogrp_selectType.addView(rdbtn,params2);
                        // The group listener is replaced on every pass of the loop; every copy
                        // performs the same search, so the one set last stays in effect and an
                        // empty array leaves no listener.
                        radiogrp_selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // This will get the radiobutton that has changed in its check state
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    // RadioGroup gives each added button its own id, and checkedId
                                    // is matched against those ids; clearCheck reports -1, which
                                    // matches no child, so the field keeps its value.
                                    RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                    if (checkedRadioButton.getId() == checkedId) {
                                        // The label text itself is the stored value, so a button
                                        // showing a given type name is sent back with that exact
                                        // name.
                                        sltTyp = (String) checkedRadioButton.getText();

                                        return;
                                    }
                                }
                            }
                        });
                    }
                    // "cat_detail" items are objects: CatName is shown on the button while CatId
                    // is what gets stored.
                    JSONArray jarray_SelType = jobj.getJSONArray("cat_detail");
                    radiogrp_categoryType.removeAllViews();
                    for (int index = 0; index < jarray_SelType.length(); index++) {
                        JSONObject jobj_selType = jarray_SelType.getJSONObject(index);
                        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton rdbtn = new RadioButton(getApplicationContext());
                        rdbtn.setText(jobj_selType.getString("CatName"));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        rdbtn.setCompoundDrawables(null, null, img, null);
                        rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                        rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                        rdbtn.setButtonDrawable(android.R.color.transparent);
                        rdbtn.setTextColor(Color.parseColor("#000000"));
                        radiogrp_categoryType.addView(rdbtn,params2);
                        radiogrp_categoryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // This will get the radiobutton that has changed in its check state
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                    if (checkedRadioButton.getId() == checkedId) {
                                        try {
                                            // Child index i equals the JSON index because buttons
                                            // were added in array order into an emptied group; for
                                            // example checking the third button reads CatId from
                                            // element 2. The listener captures this response's
                                            // array, so it always reads from the array its buttons
                                            // were built from.
                                            catTyp = jarray_SelType.getJSONObject(i).getString("CatId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            }
                        });
                    }
                    // Only "AE" builds locations here; other countries leave this group to
                    // getCity, so the two responses never both fill it for the same country.
                    if (countryFlag.equals("AE")) {
                        JSONArray jarray_CurntLoc = jobj.getJSONArray("location");
                        radiogrp_currntLocation.removeAllViews();
                        for (int index = 0; index < jarray_CurntLoc.length(); index++) {
                            JSONObject jobj_selType = jarray_CurntLoc.getJSONObject(index);
                            RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            RadioButton rdbtn = new RadioButton(getApplicationContext());
                            rdbtn.setText(jobj_selType.getString("LocationName"));
                            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                            img.setBounds(0, 0, 60, 80);
                            rdbtn.setCompoundDrawables(null, null, img, null);
                            rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                            rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                            rdbtn.setButtonDrawable(android.R.color.transparent);
                            rdbtn.setTextColor(Color.parseColor("#000000"));
                            radiogrp_currntLocation.addView(rdbtn, params2);
                            radiogrp_currntLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // This will get the radiobutton that has changed in its check state
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                        if (checkedRadioButton.getId() == checkedId) {
                                            try {
                                                // loc receives LocationID, not the LocationName
                                                // shown on the button, using the same
                                                // child-to-element index match as the category list.
                                                loc = jarray_CurntLoc.getJSONObject(i).getString("LocationID");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Experience labels are stored as shown; applyJobFilter strips every lowercase
                    // s from them before sending.
                    JSONArray jarray_Exp = jobj.getJSONArray("Experience");
                    radiogrp_experience.removeAllViews();
                    for (int index = 0; index < jarray_Exp.length(); index++) {
                        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton rdbtn = new RadioButton(getApplicationContext());
                        rdbtn.setText(jarray_Exp.getString(index));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        rdbtn.setCompoundDrawables(null, null, img, null);
                        rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                        rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                        rdbtn.setButtonDrawable(android.R.color.transparent);
                        rdbtn.setTextColor(Color.parseColor("#000000"));
                        radiogrp_experience.addView(rdbtn,params2);
                        radiogrp_experience.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // This will get the radiobutton that has changed in its check state
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                    if (checkedRadioButton.getId() == checkedId) {
                                        exp = (String) checkedRadioButton.getText();
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // Salary labels are sent back exactly as shown on the button, with no id
                    // lookup.
                    JSONArray jarray_Sal = jobj.getJSONArray("Salary");
                    radiogrp_salaryRange.removeAllViews();
                    for (int index = 0; index < jarray_Sal.length(); index++) {
                        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton rdbtn = new RadioButton(getApplicationContext());
                        rdbtn.setText(jarray_Sal.getString(index));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        rdbtn.setCompoundDrawables(null, null, img, null);
                        rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                        rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                        rdbtn.setButtonDrawable(android.R.color.transparent);
                        rdbtn.setTextColor(Color.parseColor("#000000"));
                        radiogrp_salaryRange.addView(rdbtn,params2);
                        radiogrp_salaryRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // This will get the radiobutton that has changed in its check state
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                    if (checkedRadioButton.getId() == checkedId) {
                                        sal = (String) checkedRadioButton.getText();
                                        return;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Loads the city list for countries other than "AE" into the location group, storing the
     * chosen cityId in loc. When the city array is empty the group is not touched, so any earlier
     * buttons stay in place.
     */
    private void getCity(String url) {
        // The caller's URL already carries a query string, so the extra parameters are joined with
        // &.
        String url2 = url+"&lang="+languageFlag+"&country="+countryFlag;
        Log.d("PropStateDetail url", url2);
        RequestGenerator.makeGetRequest(this, url2, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(FilterJobData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // The raw body is logged before the empty check, so even an empty reply leaves a
                // log line.
                Log.d("PropStateDetail Res", response);
                if (!response.equals("")) {
                    JSONObject jobj = new JSONObject(response);
                    final JSONArray jarray_city = jobj.getJSONArray("city");
                    if (jarray_city.length() > 0) {
                        radiogrp_currntLocation.removeAllViews();
                        for (int index = 0; index < jarray_city.length(); index++) {
                            JSONObject jobj_selType = jarray_city.getJSONObject(index);
                            RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            RadioButton rdbtn = new RadioButton(getApplicationContext());
                            rdbtn.setText(jobj_selType.getString("cityname"));
                            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                            img.setBounds(0, 0, 60, 80);
                            rdbtn.setCompoundDrawables(null, null, img, null);
                            rdbtn.setGravity(Gravity.CENTER_VERTICAL);
                            rdbtn.setButtonDrawable(null); // use CompoundDrawables instead
                            rdbtn.setButtonDrawable(android.R.color.transparent);
                            rdbtn.setTextColor(Color.parseColor("#000000"));
                            radiogrp_currntLocation.addView(rdbtn, params2);
                            radiogrp_currntLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // This will get the radiobutton that has changed in its check state
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton checkedRadioButton = (RadioButton) group.getChildAt(i);
                                        if (checkedRadioButton.getId() == checkedId) {
                                            try {
                                                // Same index mapping as the category list: child i
                                                // matches element i of jarray_city because the group
                                                // was emptied before the buttons were added, and
                                                // cityname is only the label.
                                                loc = jarray_city.getJSONObject(i).getString("cityId");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches by view identity to Clear All, Cancel, Apply or one of the seven tab headers; the
     * checks are separate ifs, but a view equals at most one of these fields, so only one branch
     * does anything.
     */
    @Override
    public void onClick(View view) {
        if (view == clearAll) {
            // init repeats the data requests, so the option lists are reloaded from the server;
            // those replies arrive later and rebuild the groups from scratch.
            init();
            // Clearing a group fires its listener with -1, which matches no button, so the stored
            // choices are not touched here and are reset explicitly below.
            radiogrp_selectType.clearCheck();
            radiogrp_categoryType.clearCheck();
            radiogrp_currntLocation.clearCheck();
            radiogrp_experience.clearCheck();
            radiogrp_salaryRange.clearCheck();
            lookingFor.setText("");
            et_ZipCode.setText("");

            // These resets are required because init only replaces null values, and after the
            // first run none of these fields are null.
            sltTyp = "";
            catTyp = "";
            lkfr = "";
            nat = "";
            loc = "";
            zip = "";
            exp = "";
            sal = "";
        }
        if (view == cancelBtn) {
            // Goes back without calling setResult; an activity that finishes with no result set
            // returns RESULT_CANCELED to its caller.
            onBackPressed();
        }
        if (view == appltFilter) {
            applyJobFilter();
        }
        // Each tab branch shows one panel, one underline view and one black title, and hides or
        // greys the other six. The pairing is type with view1 and txt1, category with view2 and
        // txt2, looking-for with view3 and txt3, zip code with view4 and txt4, location with view5
        // and txt5, experience with view6 and txt6, salary with view7 and txt7.
        if (view == lL_SelectType) {
            selectTypeLL.setVisibility(View.VISIBLE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);

            // #000000 marks the active title and #bdbdbd the inactive ones; every tab branch
            // repeats this pattern.
            txt1.setTextColor(Color.parseColor("#000000"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        if (view == lL_CategoryType) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.VISIBLE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#000000"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        if (view == lL_LookingFor) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.VISIBLE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#000000"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        if (view == lL_CurrntLocation) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.VISIBLE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.VISIBLE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#000000"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        // Reachable only when countryFlag is not "AE", since init hides this header otherwise.
        if (view == lL_JobZipCode) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.VISIBLE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.VISIBLE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#000000"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        if (view == lL_Experience) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.VISIBLE);
            salaryRangeLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.VISIBLE);
            view7.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#000000"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));

        }
        if (view == lL_SalaryRange) {
            selectTypeLL.setVisibility(View.GONE);
            categoryTypeLL.setVisibility(View.GONE);
            lookingLL.setVisibility(View.GONE);
            currntLocationLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.GONE);
            salaryRangeLL.setVisibility(View.VISIBLE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.VISIBLE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Builds the activity result from the current selections and closes the screen. For "AE" the
     * empty test and the extras use nat; otherwise they use zip, read from its text field. In both
     * cases RESULT_CANCELED with no extras is returned when all seven values are empty.
     */
    private void applyJobFilter() {
        // Free text is read now because nothing copies it from the field while the user types.
        lkfr = lookingFor.getText().toString();
        // Removes every lowercase s from the experience label, so "3 years" becomes "3 year"; an
        // uppercase S is kept, and an empty exp stays empty.
        String ex = exp.replace("s", "");

        if (countryFlag.equals("AE")) {
            // nat is only ever assigned "" in this class, so on this branch the outcome rests on
            // the other six values.
            if (sltTyp.equals("") && catTyp.equals("") && lkfr.equals("") && nat.equals("") && loc.equals("") && ex.equals("") && sal.equals("")) {
                // An Intent with no extras and RESULT_CANCELED tells the caller that no filter was
                // chosen.
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            } else {
                // Every extra is a String, including empty ones for filters the user left unset.
                Intent i = new Intent();
                i.putExtra("sltTyp", sltTyp);
                i.putExtra("catTyp", catTyp);
                i.putExtra("lkfr", lkfr);
                i.putExtra("nat", nat);
                i.putExtra("loc", loc);
                i.putExtra("exp", ex);
                i.putExtra("sal", sal);
                setResult(RESULT_OK, i);
                finish();
            }
        }else {
            // zip is read only on this branch because the zip field is hidden for "AE".
            zip = et_ZipCode.getText().toString();
            if (sltTyp.equals("") && catTyp.equals("") && lkfr.equals("") && zip.equals("") && loc.equals("") && ex.equals("") && sal.equals("")) {
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            } else {
                Intent i = new Intent();
                i.putExtra("sltTyp", sltTyp);
                i.putExtra("catTyp", catTyp);
                i.putExtra("lkfr", lkfr);
                // No nat extra is sent on this branch; the caller receives zip instead.
                i.putExtra("loc", loc);
                i.putExtra("zip", zip);
                i.putExtra("exp", ex);
                i.putExtra("sal", sal);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}

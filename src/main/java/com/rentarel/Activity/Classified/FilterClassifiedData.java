/*
 * Lets the user pick filter values for classified listings and hands them back to the calling
 * screen as Intent extras. onCreate reads the email, country and language values from
 * AppPreferences, then calls init. init binds the views and shows or hides the zip code tab
 * depending on countryFlag. It also starts a city request through getCity for any country flag
 * other than "AE", and a filter-options request through getClassifiedFilterContent. Both responses
 * rebuild RadioGroups from JSON, and each group's checked-change listener writes the chosen text
 * or city id into string fields shared across the class. onClick switches which filter panel is
 * visible and handles clear, cancel and apply, and applyClassFilterMethod turns the stored fields
 * into the activity result before finishing.
 */
package com.rentarel.Activity.Classified;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
 * The activity is its own View.OnClickListener, so the single onClick method receives every tab
 * row and all three action buttons registered in init, and tells them apart by comparing the
 * clicked view against the fields.
 */
public class FilterClassifiedData extends AppCompatActivity implements View.OnClickListener
{
    /**
     * These groups are filled at runtime from server responses; every fill calls removeAllViews
     * first, so the buttons a group shows always come from the most recent response that reached
     * it.
     */
    RadioGroup radiogrp_category,radiogrp_city,radiogrp_conditon,radiogrp_age,radiogrp_usage,
            radiogrp_minPrice,radiogrp_maxPrice;
    /**
     * txt1 to txt9 are tab labels: onClick paints the label of the active tab black (#000000) and
     * every other label grey (#bdbdbd); txt9 belongs to the zip code tab, the others follow the
     * order category, city, looking-for, min price, max price, condition, age, usage.
     */
    private TextView clearAll,cancelBtn,appltFilter,
            txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9;
    /**
     * Clickable tab rows; onClick matches the clicked view against these fields by reference to
     * decide which option panel to reveal.
     */
    private LinearLayout lL_ClassiCategory,lL_ClassiCity,lL_ClassiLookinFor,lL_ClassiMinPrice,lL_ClassiMaxPrice,
            lL_ClassiCondition,lL_ClassiAge,lL_ClassiUsage, lL_ClassiZipCode;
    /**
     * Option panels, one per tab except zip code, which uses the separate LinearLayout zipCodeLL;
     * after any tab click, exactly one panel among these and zipCodeLL is left visible.
     */
    private RelativeLayout categoryLL,cityLL,lookinForLL,minPriceLL,maxPriceLL,conditionLL,ageLL,usageLL;
    /**
     * Indicator views with the same numbering as txt1 to txt9; a tab click leaves only the
     * indicator of the active tab visible.
     */
    private View view1,view2,view3,view4,view5,view6,view7,view8,view9;
    /**
     * Free-text inputs; unlike the radio choices, which are stored the moment they change, their
     * contents are read only when the filter is applied.
     */
    private EditText lookingFor, et_ZipCode;
    private LinearLayout zipCodeLL;
    /**
     * Filled from AppPreferences in onCreate; languageFlag and countryFlag are appended to every
     * request URL, and countryFlag picks between the "AE" path and the zip code path throughout
     * the class.
     */
    String emailId,languageFlag,countryFlag;
    /**
     * Current selection per filter: cti, minP, maxP, condi, ag and usg hold button text, cty holds
     * a city id rather than the shown name, and lkFr and zip hold typed text. init turns null ones
     * into "" and clearAll resets all of them, so applyClassFilterMethod can call equals("") on
     * each without a null check.
     */
    String cati,cty,zip,lkFr,minP,maxP,condi,ag,usg;

    Context mContext;
    AppPreferences preferences;
    /**
     * The preferences must be loaded before init runs, because init calls countryFlag.equals
     * straight away and the request builders concatenate languageFlag and countryFlag into their
     * URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_classified_data);

        mContext=this;
        preferences=new AppPreferences();
        emailId= preferences.getPreferences(FilterClassifiedData.this,"email");
        countryFlag=preferences.getPreferencesCountry(FilterClassifiedData.this,"country_flag");
        languageFlag=preferences.getPreferencesCountry(FilterClassifiedData.this,"language");

        // Empties the shared static AppConstants.PROP_ID each time this screen is created, so any
        // code that reads it afterwards sees "".
        AppConstants.PROP_ID="";

        // init has to follow setContentView, because every findViewById call in it depends on the
        // inflated layout.
        init();
    }

    /**
     * Binds views, chooses the zip code and city handling, registers click listeners, defaults the
     * selection fields and starts the options request. clearAll calls it a second time, so each
     * step has to tolerate repetition: rebinding gives the same views, re-registering replaces the
     * listener, and the repeated requests rebuild the radio groups. The null guards only touch
     * fields that are still null, so on a repeat call they leave earlier selections intact;
     * clearAll resets those itself afterwards.
     */
    private void init()
    {
        lL_ClassiCategory=(LinearLayout)findViewById(R.id.lL_ClassiCategory);
        lL_ClassiCity=(LinearLayout)findViewById(R.id.lL_ClassiCity);
        lL_ClassiZipCode=(LinearLayout)findViewById(R.id.lL_ClassiZipCode);
        lL_ClassiLookinFor=(LinearLayout)findViewById(R.id.lL_ClassiLookinFor);
        lL_ClassiMinPrice=(LinearLayout)findViewById(R.id.lL_ClassiMinPrice);
        lL_ClassiMaxPrice=(LinearLayout)findViewById(R.id.lL_ClassiMaxPrice);
        lL_ClassiCondition=(LinearLayout)findViewById(R.id.lL_ClassiCondition);
        lL_ClassiAge=(LinearLayout)findViewById(R.id.lL_ClassiAge);
        lL_ClassiUsage=(LinearLayout)findViewById(R.id.lL_ClassiUsage);

        view1=(View)findViewById(R.id.viewClassfilter1);
        view2=(View)findViewById(R.id.viewClassfilter2);
        view3=(View)findViewById(R.id.viewClassfilter3);
        view4=(View)findViewById(R.id.viewClassfilter4);
        view5=(View)findViewById(R.id.viewClassfilter5);
        view6=(View)findViewById(R.id.viewClassfilter6);
        view7=(View)findViewById(R.id.viewClassfilter7);
        view8=(View)findViewById(R.id.viewClassfilter8);
        view9=(View)findViewById(R.id.viewClassfilter9);

        txt1=(TextView)findViewById(R.id.txtClassi1);
        txt2=(TextView)findViewById(R.id.txtClassi2);
        txt3=(TextView)findViewById(R.id.txtClassi3);
        txt4=(TextView)findViewById(R.id.txtClassi4);
        txt5=(TextView)findViewById(R.id.txtClassi5);
        txt6=(TextView)findViewById(R.id.txtClassi6);
        txt7=(TextView)findViewById(R.id.txtClassi7);
        txt8=(TextView)findViewById(R.id.txtClassi8);
        txt9=(TextView)findViewById(R.id.txtClassi9);

        categoryLL=(RelativeLayout)findViewById(R.id.rL_ClassiCategory);
        cityLL=(RelativeLayout)findViewById(R.id.rL_ClassiCity);
        zipCodeLL=(LinearLayout)findViewById(R.id.lL_ZipCode);
        lookinForLL=(RelativeLayout)findViewById(R.id.rL_ClassiLookinFor);
        minPriceLL=(RelativeLayout)findViewById(R.id.rL_ClassiMinPrice);
        maxPriceLL=(RelativeLayout)findViewById(R.id.rL_ClassiMaxPrice);
        conditionLL=(RelativeLayout)findViewById(R.id.rL_ClassiCondition);
        ageLL=(RelativeLayout)findViewById(R.id.rL_ClassiAge);
        usageLL=(RelativeLayout)findViewById(R.id.rL_ClassiUsage);

        lookingFor=(EditText)findViewById(R.id.lookinForText);
        et_ZipCode=(EditText)findViewById(R.id.et_ZipCode);

        radiogrp_category=(RadioGroup) findViewById(R.id.radiogrp_category);
        radiogrp_city=(RadioGroup) findViewById(R.id.radiogrp_cityName);
        radiogrp_minPrice=(RadioGroup) findViewById(R.id.radiogrp_minPrice);
        radiogrp_maxPrice=(RadioGroup) findViewById(R.id.radiogrp_maxPrice);
        radiogrp_conditon=(RadioGroup) findViewById(R.id.radiogrp_condition);
        radiogrp_age=(RadioGroup) findViewById(R.id.radiogrp_age);
        radiogrp_usage=(RadioGroup) findViewById(R.id.radiogrp_usage);

        clearAll=(TextView) findViewById(R.id.clearAll);
        cancelBtn=(TextView) findViewById(R.id.cancel);
        appltFilter=(TextView) findViewById(R.id.applyfilter);

        // With countryFlag "AE", the zip tab is hidden, getCity is not called, and city options
        // come from the "city_detail" array of the filter-content response. With any other value,
        // the zip tab is shown and cities come from getCity, while that response's "city_detail"
        // is never read.
        if (countryFlag.equals("AE"))
        {
            lL_ClassiZipCode.setVisibility(View.GONE);
        }
        else
        {
            lL_ClassiZipCode.setVisibility(View.VISIBLE);
            // getCity appends "&lang=...&country=..." to whatever it receives, so the base URL
            // passed here must already carry a query string.
            getCity("https://api.service.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=");
        }


        // All nine tab rows are registered, including the zip row under "AE"; a row set to GONE is
        // not drawn and cannot be clicked.
        lL_ClassiCategory.setOnClickListener(this);
        lL_ClassiCity.setOnClickListener(this);
        lL_ClassiZipCode.setOnClickListener(this);
        lL_ClassiLookinFor.setOnClickListener(this);
        lL_ClassiMinPrice.setOnClickListener(this);
        lL_ClassiMaxPrice.setOnClickListener(this);
        lL_ClassiCondition.setOnClickListener(this);
        lL_ClassiAge.setOnClickListener(this);
        lL_ClassiUsage.setOnClickListener(this);

        // The three action buttons share the same onClick dispatcher as the tabs.
        clearAll.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        appltFilter.setOnClickListener(this);

        // These guards give each selection "" on first creation, when the String fields still hold
        // their default null, so later equals("") checks cannot throw.
        if (cati==null) {cati="";}
        if (cty==null) {cty="";}
        if (zip==null) {zip="";}
        if (lkFr==null) {lkFr="";}
        if (minP==null) {minP="";}
        if (maxP==null) {maxP="";}
        if (condi==null) {condi="";}
        if (ag==null) {ag="";}
        if (usg==null) {usg="";}

        // The options request goes out after all radio groups are bound above, because its
        // callback writes straight into those groups.
        getClassifiedFilterContent();
    }

    /**
     * Sends a GET with lang and country appended, then rebuilds one RadioGroup per response key:
     * "category", "city_detail" (only for "AE"), "price" twice (for min and max), "condition",
     * "age" and "ItemUseage". getJSONArray throws JSONException for a missing key, and onSuccess
     * lets that propagate, so every group after a missing key keeps its old buttons.
     */
    private void getClassifiedFilterContent()
    {
        String getClassFilterContent= "https://api.service.example/appservice4.8.0/classifieds_filter?servicename=classifieds_filtercontent"+"&lang="+languageFlag+"&country="+countryFlag;
        RequestGenerator.makeGetRequest(this, getClassFilterContent, true, new ResponseListener()
        {
            @Override
            public void onError(VolleyError volleyError)
            {
                // On a network error only a toast appears; the groups keep their previous buttons
                // and the selection fields keep their values.
                Toast.makeText(FilterClassifiedData.this,getResources().getString(R.string.please_try_again),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException
            {
                // The full response body is logged at error level on every success.
                Log.e("ClassFilterData Res",response);
                // An empty body skips all parsing and leaves the groups as they were, while a
                // non-empty body that is not a JSON object makes the JSONObject constructor throw.
                if (!response.equals(""))
                {
                    JSONObject jsonObject=new JSONObject(response);

                    final JSONArray categoryArray=jsonObject.getJSONArray("category");

                    // The group is cleared before filling, so a second response, such as the one
                    // triggered by clearAll calling init, replaces the buttons instead of
                    // appending duplicates.
                    radiogrp_category.removeAllViews();

                    // Each entry is read with getString, which coerces numbers or booleans to
                    // text, so a category button shows the raw value from the array in array
                    // order.
                    for (int catiLength=0;catiLength<categoryArray.length(); catiLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The button gets no id here; RadioGroup assigns a generated id to any
                        // child added without one, and the checked-change listener below depends
                        // on that id to find the checked button.
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(categoryArray.getString(catiLength));
                        // The platform radio drawable is placed in the right-hand compound slot
                        // with 60 by 80 bounds, and the standard button drawable is replaced, so
                        // the indicator appears to the right of the text instead of on the left.
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        // Two calls in a row: the second, with a transparent color resource, is
                        // the one left in effect.
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_category.addView(radioButton, rprms);

                        // Each loop pass installs a new listener that replaces the previous one;
                        // every copy behaves the same, so the one from the last pass is the one
                        // that runs.
                        radiogrp_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The listener scans the children for the checked id and stores
                                // that button's text in cati. After clearCheck, checkedId is -1,
                                // no child matches and cati stays as it was, which is why clearAll
                                // resets the field on its own.
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        cati=value;
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // Only on the "AE" path does the city list come from this response, using the
                    // fields "cityName" for display and "cityId" for the stored value.
                    if (countryFlag.equals("AE"))
                    {
                        final JSONArray cityArray = jsonObject.getJSONArray("city_detail");

                        // The city group is cleared here only on the "AE" path; on the other path
                        // getCity owns this group and this response never touches it.
                        radiogrp_city.removeAllViews();

                        for (int cityLength = 0; cityLength < cityArray.length(); cityLength++)
                        {
                            // c1 supplies only the button label; the id is looked up again from
                            // cityArray when a button is checked.
                            final JSONObject c1 = cityArray.getJSONObject(cityLength);
                            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            RadioButton radioButton = new RadioButton(getApplicationContext());
                            radioButton.setText(c1.getString("cityName"));
                            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                            img.setBounds(0, 0, 60, 80);
                            radioButton.setCompoundDrawables(null, null, img, null);
                            radioButton.setGravity(Gravity.CENTER_VERTICAL);
                            radioButton.setButtonDrawable(null);
                            radioButton.setButtonDrawable(android.R.color.transparent);
                            radioButton.setTextColor(Color.parseColor("#000000"));
                            radiogrp_city.addView(radioButton, rprms);

                            // The checked button's child position i is used as an index into
                            // cityArray. This works because the group was cleared and then filled
                            // in array order with nothing else added. Example: checking the third
                            // button gives i = 2, so
                            // cityArray.getJSONObject(2).getString("cityId") is stored in cty.
                            radiogrp_city.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton btn = (RadioButton) group.getChildAt(i);
                                        if (btn.getId() == checkedId) {
                                            try {
                                                // If that entry has no "cityId", the JSONException
                                                // is caught and printed, and cty keeps its earlier
                                                // value.
                                                String value = cityArray.getJSONObject(i).getString("cityId");
                                                cty=value;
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

                    // Minimum-price options come from the "price" array, and the button text
                    // becomes minP unchanged.
                    final JSONArray minPriceArray=jsonObject.getJSONArray("price");

                    radiogrp_minPrice.removeAllViews();

                    for (int minPriceLength=0;minPriceLength<minPriceArray.length(); minPriceLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(minPriceArray.getString(minPriceLength));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_minPrice.addView(radioButton, rprms);

                        radiogrp_minPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        minP=value;
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // The maximum-price group reads the same "price" key, so both groups list
                    // identical options; minP and maxP are stored independently of each other.
                    final JSONArray maxPriceArray=jsonObject.getJSONArray("price");

                    radiogrp_maxPrice.removeAllViews();

                    for (int maxPriceLength=0;maxPriceLength<maxPriceArray.length(); maxPriceLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(maxPriceArray.getString(maxPriceLength));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_maxPrice.addView(radioButton, rprms);

                        // Stores the checked button's text in maxP; a cleared check matches no
                        // child and leaves maxP unchanged.
                        radiogrp_maxPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        maxP=value;
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // Condition options; the checked text becomes condi.
                    final JSONArray conditionArray=jsonObject.getJSONArray("condition");

                    radiogrp_conditon.removeAllViews();

                    for (int conditionLength=0;conditionLength<conditionArray.length(); conditionLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(conditionArray.getString(conditionLength));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_conditon.addView(radioButton, rprms);

                        // Same lookup-by-id pattern as the other groups, writing into condi.
                        radiogrp_conditon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        condi=value;
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // Age options; the checked text becomes ag.
                    final JSONArray ageArray=jsonObject.getJSONArray("age");

                    radiogrp_age.removeAllViews();

                    for (int ageLength=0;ageLength<ageArray.length(); ageLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(ageArray.getString(ageLength));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_age.addView(radioButton, rprms);

                        // Stores the checked age text in ag; a cleared group leaves ag untouched.
                        radiogrp_age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        ag=value;
                                        return;
                                    }
                                }
                            }
                        });
                    }

                    // The key is read exactly as "ItemUseage", so it must match the response key
                    // character for character or getJSONArray throws.
                    final JSONArray usageArray=jsonObject.getJSONArray("ItemUseage");

                    radiogrp_usage.removeAllViews();

                    for (int usageLength=0;usageLength<usageArray.length(); usageLength++)
                    {
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RadioButton radioButton = new RadioButton(getApplicationContext());
                        radioButton.setText(usageArray.getString(usageLength));
                        Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                        img.setBounds(0, 0, 60, 80);
                        radioButton.setCompoundDrawables(null, null, img, null);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioButton.setButtonDrawable(null);
                        radioButton.setButtonDrawable(android.R.color.transparent);
                        radioButton.setTextColor(Color.parseColor("#000000"));
                        radiogrp_usage.addView(radioButton, rprms);

                        // Stores the checked usage text in usg, the last selection field filled by
                        // this response.
                        radiogrp_usage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                for (int i = 0; i < group.getChildCount(); i++) {
                                    RadioButton btn = (RadioButton) group.getChildAt(i);
                                    if (btn.getId() == checkedId) {
                                        String value =(String) btn.getText();

                                        usg=value;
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
     * Loads the city list used on the non-"AE" path: it appends lang and country to url, reads the
     * "city" array, shows each entry's "cityname" (lowercase n, unlike "cityName" in the
     * filter-content response), and stores the matching "cityId" in cty when a button is checked.
     */
    private void getCity(String url)
    {
        String getCity =url+"&lang="+languageFlag+"&country="+countryFlag;
        // Logs the final request URL at debug level.
        Log.d("PropStateDetail Req",getCity);

        RequestGenerator.makeGetRequest(this, getCity, true, new ResponseListener() {
            @Override
            public void onError(VolleyError volleyError)
            {
                // On error only a toast appears; the city group keeps whatever buttons it had.
                Toast.makeText(FilterClassifiedData.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws JSONException
            {
                Log.d("PropStateDetail Res",response);
                // An empty body skips parsing; a body without a "city" array makes getJSONArray
                // throw out of onSuccess.
                if (!response.equals(""))
                {
                    JSONObject jobj = new JSONObject(response);

                    final JSONArray jsonArray = jobj.getJSONArray("city");
                    // An empty "city" array leaves the city group unchanged, unlike the
                    // filter-content response, which clears its groups before looping even when an
                    // array is empty.
                    if (jsonArray.length()>0)
                    {
                        // The group is cleared before refilling, so calling getCity again through
                        // clearAll replaces the city buttons rather than adding more.
                        radiogrp_city.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            final JSONObject c = jsonArray.getJSONObject(i);

                            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            RadioButton radioButton = new RadioButton(getApplicationContext());
                            radioButton.setText(c.getString("cityname"));
                            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                            img.setBounds(0, 0, 60, 80);
                            radioButton.setCompoundDrawables(null, null, img, null);
                            radioButton.setGravity(Gravity.CENTER_VERTICAL);
                            radioButton.setButtonDrawable(null);
                            radioButton.setButtonDrawable(android.R.color.transparent);
                            radioButton.setTextColor(Color.parseColor("#000000"));
                            radiogrp_city.addView(radioButton, rprms);

                            // As with the other groups, each pass replaces the listener with an
                            // identical one. Inside it, i is the listener's own child index, not
                            // the loop index from when the button was created, and it indexes
                            // jsonArray because the buttons were added in array order.
                            radiogrp_city.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton btn = (RadioButton) group.getChildAt(i);
                                        if (btn.getId() == checkedId) {
                                            try {
                                                // Example: checking the first city button gives i =
                                                // 0, so
                                                // jsonArray.getJSONObject(0).getString("cityId")
                                                // becomes cty.
                                                String value = jsonArray.getJSONObject(i).getString("cityId");
                                                cty=value;
                                            } catch (JSONException e) {
                                                // A missing "cityId" is only printed; cty keeps its
                                                // previous value.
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
     * Dispatches on reference equality against the bound fields. The checks are separate ifs
     * rather than else-if, but every field is a different view, so one click matches at most one
     * branch.
     */
    @Override
    public void onClick(View view)
    {
        // Clear all: init runs again, rebinding listeners and resending both requests, whose
        // responses later rebuild the radio groups with nothing checked. Then the current groups
        // and text inputs are cleared and every selection field is set to "". The explicit resets
        // are needed because the radio listeners ignore a cleared check and init's null guards
        // skip fields that already hold a value.
        if(view==clearAll)
        {
            init();

            // These calls act on the buttons present right now; buttons from the re-sent requests
            // replace them later and start unchecked.
            radiogrp_category.clearCheck();
            radiogrp_city.clearCheck();
            radiogrp_minPrice.clearCheck();
            radiogrp_maxPrice.clearCheck();
            radiogrp_conditon.clearCheck();
            radiogrp_age.clearCheck();
            radiogrp_usage.clearCheck();
            lookingFor.setText("");
            et_ZipCode.setText("");

            cati="";
            cty="";
            zip="";
            lkFr="";
            minP="";
            maxP="";
            condi="";
            ag="";
            usg="";
        }

        // Cancel finishes through onBackPressed without calling setResult, so the caller receives
        // RESULT_CANCELED with null data.
        if(view==cancelBtn)
        {
            onBackPressed();
        }

        // Apply is the only path that sets extras on the result.
        if(view==appltFilter)
        {
            applyClassFilterMethod();
        }

        // Category tab: reveals categoryLL, hides every other panel including zipCodeLL, shows
        // only view1 and makes only txt1 black. Every tab branch below repeats this pattern with
        // its own number: city 2, looking-for 3, min price 4, max price 5, condition 6, age 7,
        // usage 8, zip code 9.
        if(view==lL_ClassiCategory)
        {
            categoryLL.setVisibility(View.VISIBLE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#000000"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // City tab: shows cityLL with indicator view2 and a black txt2; the buttons inside come
        // from getCity or from "city_detail", depending on countryFlag.
        if(view==lL_ClassiCity)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.VISIBLE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#000000"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Zip code tab: the only branch that shows view9 and blackens txt9, revealing zipCodeLL
        // with the et_ZipCode input. Its row is GONE under "AE", so this branch only runs on the
        // other path.
        if(view==lL_ClassiZipCode)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.VISIBLE);

            view9.setVisibility(View.VISIBLE);
            txt9.setTextColor(Color.parseColor("#000000"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Looking-for tab: shows the free-text panel, indicator view3 and a black txt3; the typed
        // text is picked up later by applyClassFilterMethod.
        if(view==lL_ClassiLookinFor)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.VISIBLE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#000000"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Minimum price tab, numbered 4: shows minPriceLL and view4.
        if(view==lL_ClassiMinPrice)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.VISIBLE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.VISIBLE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#000000"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Maximum price tab, numbered 5: shows maxPriceLL and view5.
        if(view==lL_ClassiMaxPrice)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.VISIBLE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.VISIBLE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#000000"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Condition tab, numbered 6: shows conditionLL and view6.
        if(view==lL_ClassiCondition)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.VISIBLE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.VISIBLE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#000000"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Age tab, numbered 7: shows ageLL and view7.
        if(view==lL_ClassiAge)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.VISIBLE);
            usageLL.setVisibility(View.GONE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.VISIBLE);
            view8.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#000000"));
            txt8.setTextColor(Color.parseColor("#bdbdbd"));
        }
        // Usage tab, numbered 8: shows usageLL and view8; the panel, indicator and label all
        // follow the same one-visible rule as the other tabs.
        if(view==lL_ClassiUsage)
        {
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);
            minPriceLL.setVisibility(View.GONE);
            maxPriceLL.setVisibility(View.GONE);
            conditionLL.setVisibility(View.GONE);
            ageLL.setVisibility(View.GONE);
            usageLL.setVisibility(View.VISIBLE);
            zipCodeLL.setVisibility(View.GONE);

            view9.setVisibility(View.GONE);
            txt9.setTextColor(Color.parseColor("#bdbdbd"));
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.VISIBLE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));
            txt5.setTextColor(Color.parseColor("#bdbdbd"));
            txt6.setTextColor(Color.parseColor("#bdbdbd"));
            txt7.setTextColor(Color.parseColor("#bdbdbd"));
            txt8.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Reads the text inputs, which are not tracked while typing, then checks the selection fields.
     * If every field is "", it finishes with result code 0, which equals RESULT_CANCELED, and an
     * empty Intent. Otherwise it finishes with RESULT_OK and every field put in as a string extra,
     * empty ones included, so the caller gets "" instead of a missing key.
     */
    private void applyClassFilterMethod()
    {
        lkFr=lookingFor.getText().toString();

        // On the "AE" path, zip is neither read nor checked nor sent, matching the hidden zip tab
        // there.
        if (countryFlag.equals("AE"))
        {
            // Example: if only "sofa" was typed into lookingFor, lkFr becomes "sofa" and this test
            // fails, so the result is RESULT_OK with eight extras: "lkFr" as "sofa" and the other
            // seven as "".
            if (cati.equals("") && cty.equals("") && lkFr.equals("") && minP.equals("") && maxP.equals("") && condi.equals("") && ag.equals("") && usg.equals(""))
            {
                // The caller gets the same code as for cancel, but with a non-null empty Intent
                // instead of null data.
                setResult(0, new Intent());
                finish();
            }
            else
            {
                // Extra keys are the field names themselves, which the receiving screen must read
                // with the same spellings.
                final Intent filterIntent = new Intent();
                filterIntent.putExtra("cati", cati);
                filterIntent.putExtra("cty", cty);
                filterIntent.putExtra("lkFr", lkFr);
                filterIntent.putExtra("minP", minP);
                filterIntent.putExtra("maxP", maxP);
                filterIntent.putExtra("condi", condi);
                filterIntent.putExtra("ag", ag);
                filterIntent.putExtra("usg", usg);
                setResult(RESULT_OK, filterIntent);
                finish();
            }
        }
        else
        {
            // On the non-"AE" path, the zip input is read only at apply time, just like
            // lookingFor.
            zip=et_ZipCode.getText().toString();

            // Nine fields are checked here instead of eight, so a zip code alone is enough to
            // return RESULT_OK.
            if (cati.equals("") && cty.equals("") && zip.equals("") && lkFr.equals("") && minP.equals("") && maxP.equals("") && condi.equals("") && ag.equals("") && usg.equals(""))
            {
                setResult(0, new Intent());
                finish();
            }
            else
            {
                // Builds the same extras as on the "AE" path, plus "zip".
                final Intent filterIntent = new Intent();
                filterIntent.putExtra("cati", cati);
                filterIntent.putExtra("cty", cty);
                filterIntent.putExtra("zip", zip);
                filterIntent.putExtra("lkFr", lkFr);
                filterIntent.putExtra("minP", minP);
                filterIntent.putExtra("maxP", maxP);
                filterIntent.putExtra("condi", condi);
                filterIntent.putExtra("ag", ag);
                filterIntent.putExtra("usg", usg);
                setResult(RESULT_OK, filterIntent);
                finish();
            }
        }
    }
}

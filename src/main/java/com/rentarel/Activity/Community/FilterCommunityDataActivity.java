/*
 * Presents a filter screen for community listings and hands the chosen filter back to the calling
 * activity as its result. onCreate reads email, country and language from preferences, then init
 * binds the views and starts requests that fill radio groups. Categories always come from the
 * community filter-content service. Cities come from that same response when the country is "AE",
 * and otherwise from a separate city request, in which case a zip-code tab is also shown. Radio
 * selections write straight into the cati and cty fields, the text fields are read only on apply,
 * and four tab headers switch which panel is visible.
 */
package com.rentarel.Activity.Community;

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

public class FilterCommunityDataActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout category,city, lookinFor,lL_ZipCode;
    private RelativeLayout categoryLL, cityLL,lookinForLL;
    private LinearLayout zipCodeMainLL;
    private RadioGroup radiogrp_category,radiogrp_city, radiogrp_usage;
    private View view1,view2,view3,view4;
    private EditText lookingFor,et_ZipCode;
    private TextView txt1,txt2,txt3,txt4,clearAll,cancelBtn,appltFilter;

    private String usg;
    /**
     * Current filter values, where an empty string means not chosen; applyCommunityFilterMethod
     * treats all of them being empty as no filter at all.
     */
    private String cati="";
    private String cty="";
    private String zip="";
    private String lkFr ="";

    AppPreferences preferences;
    /**
     * Read once in onCreate; countryFlag chooses between the "AE" path and the zip-code path, and
     * together with languageFlag it is sent as a query parameter on every request.
     */
    String emailId,countryFlag,languageFlag;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_community_data);
        mContext=this;
        preferences = new AppPreferences();
        emailId = preferences.getPreferences(this, "email");
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");
        // Resets the shared static PROP_ID each time this screen is created, before any request
        // starts.
        AppConstants.PROP_ID="";

        // Must come after the preferences are read, because init branches on countryFlag and
        // builds URLs from languageFlag.
        init();
    }

    /**
     * Looks up every view, picks the city source for the country, starts the network requests and
     * registers this activity as the click listener for the tabs and buttons. Clear All calls it
     * again, which repeats the lookups and re-issues the requests, so the radio groups are rebuilt
     * when the responses arrive.
     */
    private void init() {

        category =findViewById(R.id.Category);
        city =findViewById(R.id.cityName);
        lL_ZipCode =findViewById(R.id.lL_ZipCode);
        lookinFor =findViewById(R.id.lookinFor);

        categoryLL =findViewById(R.id.CategoryMainLayout);
        cityLL =findViewById(R.id.cityNameMainLayout);
        zipCodeMainLL =findViewById(R.id.lL_ZipCodeMain);
        lookinForLL =findViewById(R.id.lookinForMainLayout);

        radiogrp_category =findViewById(R.id.radiogrp_category);
        radiogrp_city =findViewById(R.id.radiogrp_cityName);
        view1 =findViewById(R.id.viewClassfilter1);
        view2 =findViewById(R.id.viewClassfilter2);
        view3 =findViewById(R.id.viewClassfilter3);
        view4 =findViewById(R.id.viewClassfilter4);

        lookingFor =findViewById(R.id.lookinForText);
        et_ZipCode =findViewById(R.id.et_ZipCode);
        txt1 =findViewById(R.id.txtClassi1);
        txt2 =findViewById(R.id.txtClassi2);
        txt3 =findViewById(R.id.txtClassi3);
        txt4 =findViewById(R.id.txtClassi4);

        clearAll =findViewById(R.id.clearAll);
        cancelBtn =findViewById(R.id.cancel);
        appltFilter =findViewById(R.id.applyfilter);

        // For "AE" the zip tab is hidden and cities arrive with the filter content; any other
        // country shows the zip tab and loads cities through getCity.
        if (countryFlag.equals("AE")) {
            lL_ZipCode.setVisibility(View.GONE);
        }else{
            lL_ZipCode.setVisibility(View.VISIBLE);
            // getCity appends the language and country parameters after the state_id parameter in
            // this base URL.
            String url="https://www.service-host.example/appservice4.8.0/countryWiseContent.php?servicename=state_wise_city&state_id=";
            getCity(url);
        }

        if(cati==null){
            cati="";
        }if(cty==null){
            cty="";
        }if(zip==null){
            zip="";
        }if(lkFr==null){
            lkFr="";
        }

        // Runs for every country; its response always fills the category group, and fills the city
        // group as well when the country is "AE".
        getCommunityFilterContent();

        category.setOnClickListener(this);
        city.setOnClickListener(this);
        lL_ZipCode.setOnClickListener(this);
        lookinFor.setOnClickListener(this);
        clearAll.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        appltFilter.setOnClickListener(this);
    }


    /**
     * Appends lang and country to url, sends a GET through RequestGenerator, and on success
     * rebuilds radiogrp_city from the "city" array. For example,
     * {"city":[{"cityname":"A","cityId":"7"}]} produces one button labelled A, and checking it
     * sets cty to "7". On error it only shows a retry toast and leaves the group as it was.
     */
    private void getCity(String url) {
        String req_url=url+"&lang="+languageFlag+"&country="+countryFlag;
        Log.d("PropStateDetail Req", req_url);
        RequestGenerator.makeGetRequest(this, req_url,true, new ResponseListener() {

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(FilterCommunityDataActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.d("PropStateDetail Res", response);

                // An empty body is skipped without feedback; a body without a "city" key makes
                // getJSONArray throw JSONException out of onSuccess.
                if (!response.equals("")) {

                    final JSONObject jobj = new JSONObject(response);

                    final JSONArray jsonArray_cityLst = jobj.getJSONArray("city");
                    // An empty array leaves the existing buttons in place, because removeAllViews
                    // runs only when at least one city arrives.
                    if (jsonArray_cityLst.length() > 0) {

                        radiogrp_city.removeAllViews();
                        for (int i = 0; i < jsonArray_cityLst.length(); i++) {

                            JSONObject jsonObjectgrp_cityLst = jsonArray_cityLst.getJSONObject(i);

                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            final RadioButton radioBtn = new RadioButton(getApplicationContext());
                            radioBtn.setText(jsonObjectgrp_cityLst.getString("cityname"));
                            // Draws the system radio image on the right as a compound drawable
                            // bounded to 60 by 80 pixels and makes the normal left-hand button
                            // transparent, so the indicator appears at the end of each row.
                            Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                            img.setBounds(0, 0, 60, 80);
                            radioBtn.setCompoundDrawables(null, null, img, null);
                            radioBtn.setGravity(Gravity.CENTER_VERTICAL);
                            radioBtn.setButtonDrawable(null);
                            radioBtn.setButtonDrawable(android.R.color.transparent);
                            radioBtn.setTextColor(Color.parseColor("#000000"));
                            radiogrp_city.addView(radioBtn, params);

                            // Set on every pass; each call replaces the previous listener, so one
                            // listener remains and it closes over the whole array. Its index
                            // lookup holds only while the group's children are exactly the buttons
                            // added here, in array order.
                            radiogrp_city.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // The child position matches the index in the city array
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton btn = (RadioButton) group.getChildAt(i);
                                        if (btn.getId() == checkedId) {
                                            try {
                                                // For example, checking the third child (i = 2)
                                                // stores the cityId of array element 2; the
                                                // displayed name is not kept.
                                                cty = jsonArray_cityLst.getJSONObject(i).getString("cityId");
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
     * The first chain handles Clear All, Cancel and Apply, and the second switches tabs; the views
     * are distinct objects, so a click matches at most one branch across both chains.
     */
    @Override
    public void onClick(View view) {

        if(view==clearAll){
            // Re-running init re-sends both requests. clearCheck fires the check listeners with an
            // id that matches no child, so they leave the fields alone, and the explicit resets
            // below clear them.
            init();
            radiogrp_category.clearCheck();
            radiogrp_city.clearCheck();

            lookingFor.setText("");
            et_ZipCode.setText("");

            cati="";
            cty="";
            zip="";
            lkFr ="";
        }else if(view==cancelBtn){
            // Leaves without calling setResult, so the caller receives the activity default of
            // RESULT_CANCELED with no data.
            onBackPressed();
        }else if(view== appltFilter){
            applyCommunityFilterMethod();
        }

        // Each tab shows its own panel and underline, turns its label black and greys the other
        // three. The pairs are category with view1 and txt1, city with view2 and txt2, looking-for
        // with view3 and txt3, and zip with view4 and txt4.
        if(view==category){
            categoryLL.setVisibility(View.VISIBLE);
            cityLL.setVisibility(View.GONE);
            zipCodeMainLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#000000"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));

        }else if(view==city){
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.VISIBLE);
            zipCodeMainLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#000000"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));

        }else if(view==lL_ZipCode){
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            zipCodeMainLL.setVisibility(View.VISIBLE);
            lookinForLL.setVisibility(View.GONE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.VISIBLE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#bdbdbd"));
            txt4.setTextColor(Color.parseColor("#000000"));

        }else if(view==lookinFor){
            categoryLL.setVisibility(View.GONE);
            cityLL.setVisibility(View.GONE);
            zipCodeMainLL.setVisibility(View.GONE);
            lookinForLL.setVisibility(View.VISIBLE);

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            view4.setVisibility(View.GONE);

            txt1.setTextColor(Color.parseColor("#bdbdbd"));
            txt2.setTextColor(Color.parseColor("#bdbdbd"));
            txt3.setTextColor(Color.parseColor("#000000"));
            txt4.setTextColor(Color.parseColor("#bdbdbd"));

        }
    }


    /**
     * Requests the filter content for the current language and country. "category" is read as an
     * array of plain strings that become button labels. When the country is "AE", "city_detail"
     * objects also become city buttons. On error it only shows a retry toast.
     */
    private void getCommunityFilterContent() {
        String url = "https://www.service-host.example/appservice4.8.0/community_filter?servicename=community_filtercontent&lang="+languageFlag+"&country="+countryFlag;
        RequestGenerator.makeGetRequest(this, url,
                true, new ResponseListener() {

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(FilterCommunityDataActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT)
                                .show();
                    }
                    @Override
                    public void onSuccess(String response)
                            throws JSONException {
                        Log.e("FilterCommunity Res", response);

                        if (!response.equals("")) {

                            final JSONObject jobj_main = new JSONObject(response);

                            // getJSONArray throws if "category" is absent, which also stops the
                            // city section below from running.
                            final JSONArray jsonArray_category = jobj_main.getJSONArray("category");
                            radiogrp_category.removeAllViews();
                            for (int i = 0; i < jsonArray_category.length(); i++) {

                                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                final RadioButton radioBtn = new RadioButton(getApplicationContext());
                                radioBtn.setText(jsonArray_category.getString(i));
                                Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                                img.setBounds(0, 0, 60, 80);
                                radioBtn.setCompoundDrawables(null, null, img, null);
                                radioBtn.setGravity(Gravity.CENTER_VERTICAL);
                                radioBtn.setButtonDrawable(null);
                                radioBtn.setButtonDrawable(android.R.color.transparent);
                                radioBtn.setTextColor(Color.parseColor("#000000"));
                                radiogrp_category.addView(radioBtn, params);

                                // Replaced on each pass like the city listener. It stores the
                                // checked button's label text as cati, so the category filter is
                                // sent as a display string rather than an id.
                                radiogrp_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        for(int i=0; i< group.getChildCount(); i++){
                                            RadioButton btn = (RadioButton) group.getChildAt(i);
                                            if(btn.getId() == checkedId){
                                                cati = (String) btn.getText();
                                                return;
                                            }
                                        }
                                    }
                                });

                            }

                            // Only "AE" reads cities here, and only non-"AE" countries call
                            // getCity, so the two never both fill radiogrp_city. The name key is
                            // "cityName" in this response but "cityname" in getCity's.
                            if (countryFlag.equals("AE")) {
                                final JSONArray jsonArray_cityLst = jobj_main.getJSONArray("city_detail");
                                radiogrp_city.removeAllViews();
                                for (int i = 0; i < jsonArray_cityLst.length(); i++) {

                                    JSONObject jsonObjectgrp_cityLst = jsonArray_cityLst.getJSONObject(i);

                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    final RadioButton radioBtn = new RadioButton(getApplicationContext());
                                    radioBtn.setText(jsonObjectgrp_cityLst.getString("cityName"));
                                    Drawable img = getResources().getDrawable(android.R.drawable.btn_radio);
                                    img.setBounds(0, 0, 60, 80);
                                    radioBtn.setCompoundDrawables(null, null, img, null);
                                    radioBtn.setGravity(Gravity.CENTER_VERTICAL);
                                    radioBtn.setButtonDrawable(null);
                                    radioBtn.setButtonDrawable(android.R.color.transparent);
                                    radioBtn.setTextColor(Color.parseColor("#000000"));
                                    radiogrp_city.addView(radioBtn, params);

                                    radiogrp_city.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                            for (int i = 0; i < group.getChildCount(); i++) {
                                                RadioButton btn = (RadioButton) group.getChildAt(i);
                                                if (btn.getId() == checkedId) {
                                                    try {
                                                        // Same index mapping as in getCity: the child
                                                        // position selects the "city_detail" element whose
                                                        // cityId becomes cty.
                                                        cty = jsonArray_cityLst.getJSONObject(i).getString("cityId");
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
     * Radio selections are already held in cati and cty; only the text fields are read here, at
     * apply time. The activity then finishes with a result in every case.
     */
    private void applyCommunityFilterMethod() {

        lkFr = lookingFor.getText().toString();

        // For "AE" the zip field is neither read nor sent, and the result has no "zip" extra.
        if (countryFlag.equals("AE")){

            // All three empty ends with RESULT_CANCELED. Otherwise RESULT_OK carries all three
            // extras, so unchosen ones arrive as empty strings; for example, choosing only a
            // category sends that label with cty and lkFr empty.
            if (cati.equals("") && cty.equals("") && lkFr.equals("")) {

                Intent resultIntent=new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            } else {

                Intent resultIntent=new Intent();
                resultIntent.putExtra("cati",cati);
                resultIntent.putExtra("cty",cty);
                resultIntent.putExtra("lkFr",lkFr);
                setResult(RESULT_OK,resultIntent);
                finish();
            }

        }else{
            // Read only on the non-"AE" path; the text is not trimmed, so a zip field holding only
            // spaces counts as a chosen value.
            zip=et_ZipCode.getText().toString();

            // Same rule as the "AE" branch, with zip added as a fourth value that must also be
            // empty for the result to be cancelled.
            if (cati.equals("") && cty.equals("") && zip.equals("") && lkFr.equals("")) {

                Intent resultIntent=new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            } else {

                Intent resultIntent=new Intent();
                resultIntent.putExtra("cati",cati);
                resultIntent.putExtra("cty",cty);
                resultIntent.putExtra("zip",zip);
                resultIntent.putExtra("lkFr",lkFr);
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        }
    }

}

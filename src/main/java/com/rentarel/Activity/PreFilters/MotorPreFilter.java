/*
 * Runs a three-level drill-down for motor listings: motor types, then the makes for the chosen
 * type, then the models for the chosen make. Each level is fetched from the listings service and
 * shown in its own RecyclerView. Adapter taps come back through passData, passDataMake and
 * onEventComm, which either request the next level or open MotorSaleActivity with the MotorType,
 * MotorMakeId, MotorModelId and flag extras gathered so far. Which list is visible is the only
 * record of the current level, and onBackPressed reads those visibilities to step back one level.
 * categor and makerId carry earlier choices into later requests and intents.
 */
package com.rentarel.Activity.PreFilters;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Adapter.SearchFilterAdapter.MotorFilterAdapter;
import com.rentarel.Adapter.SearchFilterAdapter.MotorFilterMakesAdapter;
import com.rentarel.Adapter.SearchFilterAdapter.MotorFilterModelAdapter;
import com.rentarel.Models.CommunityModel1;
import com.rentarel.Models.MotorTypeModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three adapter callback interfaces, so taps in the type, make and model lists all
 * return to this activity.
 */
public class MotorPreFilter extends AppCompatActivity implements MotorFilterAdapter.callOnClick, MotorFilterMakesAdapter.callOnClickMake, MotorFilterModelAdapter.callBackDataComm {
    /**
     * txt1 shows flagg, txt2 the chosen motor type and txt3 the chosen make. txt2's text is read
     * back as the MotorType extra whenever a sale listing is opened.
     */
    TextView textHd, txt1, txt2, txt3, txt4;
    ImageView img_Back;
    RecyclerView motorPreFilterRV, motorPreFilterMakeRV, motorPreFilterModelRV;
    //arraylist
    ArrayList<MotorTypeModel> arrayList = new ArrayList<>();
    /**
     * Make and model rows are id/name pairs, and each list begins with a synthetic row whose id is
     * "0", which the callbacks treat as no filter at that level.
     */
    ArrayList<CommunityModel1> arrayListMake = new ArrayList<>();
    ArrayList<CommunityModel1> arrayListModel = new ArrayList<>();
    //adapter
    MotorFilterAdapter adapter;
    MotorFilterMakesAdapter adapter1;
    MotorFilterModelAdapter adapter2;
    AppPreferences appPreferance;
    LinearLayoutManager layoutManager, layoutManager1, layoutManager2;
    /**
     * categor holds the tapped type name and is sent with the makes request. makerId holds the
     * tapped make id for the model-level intents. flagg and sourceFlag come from the launching
     * intent's "flag" and "source" extras.
     */
    String languageFlag, categor, countryFlag, flagg, makerId, sourceFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_prefilter);

        appPreferance = new AppPreferences();
        // The saved language and country are appended to every request URL built below.
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");
        // flagg is used as the first breadcrumb, as the "all" label for non-Arabic languages and
        // as the flag extra of every sale intent.
        flagg = getIntent().getStringExtra("flag");
        sourceFlag = getIntent().getStringExtra("source");

        // init must run after the preferences and extras are read, because it calls getMotorType,
        // which builds its URL from languageFlag and countryFlag.
        init();
    }
    //initialization

    public void init() {
        textHd = (TextView) findViewById(R.id.headTxt);
        img_Back = (ImageView) findViewById(R.id.img_Back);

        txt1 = (TextView) findViewById(R.id.firstM);
        txt2 = (TextView) findViewById(R.id.secondM);
        txt3 = (TextView) findViewById(R.id.thirdM);
        txt4 = (TextView) findViewById(R.id.fourthM);

        //recycler view
        motorPreFilterRV = (RecyclerView) findViewById(R.id.motorMainRVAll);
        motorPreFilterMakeRV = (RecyclerView) findViewById(R.id.motorMainRVMakes);
        motorPreFilterModelRV = (RecyclerView) findViewById(R.id.motorMainRVModel);

        //Linear layout
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //recycler view layout

        motorPreFilterRV.setLayoutManager(layoutManager);
        motorPreFilterMakeRV.setLayoutManager(layoutManager1);
        motorPreFilterModelRV.setLayoutManager(layoutManager2);


        textHd.setText(getString(R.string.motor_for_sale));
        //call API
        getMotorType();

        //click method
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed, so the arrow steps back one list
                // level instead of always closing the screen.
                onBackPressed();
            }
        });


    }

    // type of motor API
    private void getMotorType() {
        String url = "https://www.listings.example/appservice4.8.0/propertyFilterData.php?servicename=motorsType&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("RequestMotor", url);

        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray array1 = jsonObject.getJSONArray("motorsType");
                // Clearing is needed because getMotorType runs again when back is pressed from the
                // makes list. Without it the type rows would be duplicated.
                arrayList.clear();
                // For Arabic the localized motor word is used, otherwise flagg. The first row is
                // the "all" string, a space, then that word, and passData treats its position 0 as
                // "show everything".
                String test = languageFlag.equals("ar") ? getResources().getString(R.string.motor) : flagg;

                MotorTypeModel model2 = new MotorTypeModel(getString(R.string.all) + " " + test);
                arrayList.add(model2);

                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object1 = array1.getJSONObject(i);
                    String motorType = object1.getString("motorsType");

                    MotorTypeModel model = new MotorTypeModel(motorType);
                    arrayList.add(model);
                }
                //visiblity
                motorPreFilterRV.setVisibility(View.VISIBLE);
                motorPreFilterMakeRV.setVisibility(View.GONE);
                motorPreFilterModelRV.setVisibility(View.GONE);

                //object
                adapter = new MotorFilterAdapter(MotorPreFilter.this, arrayList, MotorPreFilter.this);
                motorPreFilterRV.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        });
    }

    //API CALL
    private void getMotorMakes() {
        String url = "https://www.listings.example/appservice4.8.0/propertyFilterData.php?servicename=motorsMakes&lang=" + languageFlag + "&country=" + countryFlag;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The makes request is a POST whose body is {"category": categor}, so categor must
            // already be set, which passData does before calling this method.
            jsonObject.put("category", categor);

            Log.e("Motor PreFilter Req", url + " " + jsonObject);

            RequestGenerator.makePostRequest(this, url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array1 = jsonObject.getJSONArray("makes");
                    // The list is cleared because back from the model list refetches makes into
                    // the same list.
                    arrayListMake.clear();
                    // Cars and Motorcycles, compared ignoring case, get an "All Makers" lead row,
                    // and every other category gets "All Types". Both use id "0", which
                    // passDataMake reads as no make filter.
                    if (categor.equalsIgnoreCase("Cars") || categor.equalsIgnoreCase("Motorcycles")) {
                        CommunityModel1 model1 = new CommunityModel1("0", "All Makers");
                        arrayListMake.add(model1);
                    } else {
                        CommunityModel1 model1 = new CommunityModel1("0", "All Types");
                        arrayListMake.add(model1);
                    }
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String makeId = object1.getString("makeId");
                        String makeName = object1.getString("makeName");

                        CommunityModel1 model = new CommunityModel1(makeId, makeName);
                        arrayListMake.add(model);
                    }
                    //visiblity
                    motorPreFilterRV.setVisibility(View.GONE);
                    motorPreFilterMakeRV.setVisibility(View.VISIBLE);
                    motorPreFilterModelRV.setVisibility(View.GONE);

                    //object
                    adapter1 = new MotorFilterMakesAdapter(MotorPreFilter.this, arrayListMake, MotorPreFilter.this);
                    motorPreFilterMakeRV.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //Model
    private void getMotorModel(String maekrId, final String maekeName) {
        String url;

        if (countryFlag.equals("AE"))
            url = "https://www.listings.example/appservice4.8.0/propertyFilterData.php?servicename=motorsModels&lang=" + languageFlag + "&country=" + countryFlag;
        else
            url = "https://www.listings.example/appservice4.8.0/propertyFilterData.php?servicename=motorsModels&lang=" + languageFlag + "&country=" + countryFlag;


        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The models request body is {"makeId": maekrId}.
            jsonObject.put("makeId", maekrId);

            RequestGenerator.makePostRequest(this, url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array1 = jsonObject.getJSONArray("models");
                    // A make with models gets a model list led by an "All Models" row with id "0".
                    // A make with no models skips that level and opens the sale listing filtered
                    // by type and make, with an empty model id.
                    if (array1.length() > 0) {
                        txt3.setVisibility(View.VISIBLE);
                        // txt3 becomes the make breadcrumb only when the model level is actually
                        // shown.
                        txt3.setText(maekeName);

                        arrayListModel.clear();
                        CommunityModel1 model1 = new CommunityModel1("0", "All Models");
                        arrayListModel.add(model1);

                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String modelId = object1.getString("modelId");
                            String modelName = object1.getString("modelName");

                            CommunityModel1 model = new CommunityModel1(modelId, modelName);
                            arrayListModel.add(model);
                        }
                        //visiblity
                        motorPreFilterRV.setVisibility(View.GONE);
                        motorPreFilterMakeRV.setVisibility(View.GONE);
                        // Showing only the models list marks the model level for onBackPressed.
                        motorPreFilterModelRV.setVisibility(View.VISIBLE);

                        //object
                        adapter2 = new MotorFilterModelAdapter(MotorPreFilter.this, arrayListModel, MotorPreFilter.this);
                        motorPreFilterModelRV.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    } else {
                        Intent saleIntent = new Intent(MotorPreFilter.this, MotorSaleActivity.class);
                        saleIntent.putExtra("MotorType", txt2.getText().toString());
                        saleIntent.putExtra("MotorMakeId", maekrId);
                        saleIntent.putExtra("MotorModelId", "");
                        saleIntent.putExtra("flag", flagg);
                        startActivity(saleIntent);
                        // txt3 is hidden because no model level was entered for this make.
                        txt3.setVisibility(View.GONE);
                    }



                }
            });
        } catch (JSONException e) {

        }

    }

    //interface method
    @Override
    public void passData(int pos, String text) {
        // Position 0 is the synthetic "all" row and opens the sale listing with all three filters
        // empty. Any other position stores the type name in categor and requests its makes.
        if (pos == 0) {
            //case for all
            Intent allIntent = new Intent(MotorPreFilter.this, MotorSaleActivity.class);
            allIntent.putExtra("MotorType", "");
            allIntent.putExtra("MotorMakeId", "");
            allIntent.putExtra("MotorModelId", "");

            allIntent.putExtra("flag", flagg);
            startActivity(allIntent);

        } else {
            //case for category click
            categor = text;
            // The request is asynchronous, so the list switches to makes only when the response
            // arrives. The breadcrumbs below are set at once, before that.
            getMotorMakes();


            txt1.setVisibility(View.VISIBLE);
            txt1.setText(flagg);

            txt2.setVisibility(View.VISIBLE);
            txt2.setText(text);
        }

        //set on click
        if (txt1.getVisibility() == View.VISIBLE) {
            // Once the breadcrumb is showing, tapping it steps back through onBackPressed.
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void passDataMake(String categoryItemId, String subTitle) {

        // Builds an analytics event with the source page, the category path (flagg, the type in
        // txt2, the tapped make) and, for registered users, nationality, age and gender read from
        // the PREF_RENTAREL shared preferences.
        final CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());

        HashMap<String, Object> map = new HashMap<>();
        map.put(AppConstants.CLEVERTAP_UTM, "");
        map.put(AppConstants.CLEVERTAP_SOURCE, "From " + sourceFlag + " Page");
        boolean isUserReg = this.getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false);
        if (isUserReg) {
            map.put(AppConstants.CLEVERTAP_NATIONALITY, this.getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
            map.put(AppConstants.CLEVERTAP_AGE, this.getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
            map.put(AppConstants.CLEVERTAP_GENDER, this.getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
        }
        map.put(AppConstants.CLEVERTAP_CATEGORY, flagg);
        map.put(AppConstants.CLEVERTAP_SUBCATEGORY, txt2.getText().toString());
        map.put(AppConstants.CLEVERTAP_SUBCATEGORY2, subTitle);

        // sourceFlag comes from the "source" extra, absent when opened from a home tile. "Home"
        // picks one event name, and any other value picks the navigation bar event.
        if ("Home".equals(sourceFlag))
            cleverTap.pushEvent("SubcategoryClicked", map);
        else
            cleverTap.pushEvent("SubCategoryClickedThroughNavigationBar", map);

        // Id "0" is the "All Makers" or "All Types" row, so the listing is filtered only by type.
        // Otherwise the make id is kept in makerId, because onEventComm needs it after the models
        // load.
        if (categoryItemId.equals("0")) {
            Intent saleIntent = new Intent(MotorPreFilter.this, MotorSaleActivity.class);
            saleIntent.putExtra("MotorType", txt2.getText().toString());
            saleIntent.putExtra("MotorMakeId", "");
            saleIntent.putExtra("MotorModelId", "");
            saleIntent.putExtra("flag", flagg);
            startActivity(saleIntent);
        } else {
            makerId = categoryItemId;
            getMotorModel(makerId, subTitle);
        }

        //set on click
        if (txt1.getVisibility() == View.VISIBLE) {
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // Tapping the type breadcrumb steps back through onBackPressed. From the model list that
        // returns to the makes list.
        if (txt2.getVisibility() == View.VISIBLE) {
            txt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onEventComm(String title, String subTitle, int position) {
        // title carries the model id. "0" is the "All Models" row and sends an empty MotorModelId,
        // so only type and make filter. Both branches rely on the makerId stored by passDataMake.
        if (title.equals("0")) {
            Intent saleIntent = new Intent(MotorPreFilter.this, MotorSaleActivity.class);
            saleIntent.putExtra("MotorType", txt2.getText().toString());
            saleIntent.putExtra("MotorMakeId", makerId);
            saleIntent.putExtra("MotorModelId", "");
            saleIntent.putExtra("flag", flagg);
            startActivity(saleIntent);

        } else {

            Intent saleIntent = new Intent(MotorPreFilter.this, MotorSaleActivity.class);
            saleIntent.putExtra("MotorType", txt2.getText().toString());
            saleIntent.putExtra("MotorMakeId", makerId);
            saleIntent.putExtra("MotorModelId", title);
            saleIntent.putExtra("flag", flagg);
            startActivity(saleIntent);
        }

    }

    @Override
    public void onBackPressed() {
        // Steps back one level by checking which list is visible. From makes it reloads types and
        // hides the breadcrumbs. From models it reloads makes for the stored categor and hides
        // only txt3. With types showing, or no list showing, it closes the activity. Each step
        // back refetches the earlier level from the network rather than reusing the earlier list
        // contents.
        if (motorPreFilterRV.getVisibility() == View.GONE && motorPreFilterMakeRV.getVisibility() == View.GONE && motorPreFilterModelRV.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else if (motorPreFilterRV.getVisibility() == View.GONE && motorPreFilterMakeRV.getVisibility() == View.VISIBLE && motorPreFilterModelRV.getVisibility() == View.GONE) {
            getMotorType();
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
        } else if (motorPreFilterRV.getVisibility() == View.GONE && motorPreFilterMakeRV.getVisibility() == View.GONE && motorPreFilterModelRV.getVisibility() == View.VISIBLE) {
            // getMotorMakes reuses categor, which still holds the type chosen before the model
            // list was opened.
            getMotorMakes();
            txt1.setVisibility(View.VISIBLE);
            txt2.setVisibility(View.VISIBLE);

            txt3.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }
}

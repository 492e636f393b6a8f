/*
 * Runs a two-step property filter screen for sale or rent listings. It first loads category names
 * from the server into one RecyclerView, then, in some countries, loads communities into a second
 * one. Taps in either list arrive through onEvent or onEventComm, which open the sale or rent
 * listing activity with category, community and flag extras. Which list is visible is the shared
 * state that onBackPressed reads. txt1 and txt2 show the chosen type and category as a breadcrumb,
 * and onEventComm reads the category back from txt2, so the two steps must run in order.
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
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Adapter.SearchFilterAdapter.PropFilterAdapter;
import com.rentarel.Adapter.SearchFilterAdapter.PropFilterCommunityAdapter;
import com.rentarel.Models.CommunityModel1;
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
 * Acts as the callback target for both adapters, so each row tap returns here with the row's data
 * and position.
 */
public class PropPreFilter extends AppCompatActivity implements PropFilterAdapter.callBackData, PropFilterCommunityAdapter.callBackDataComm {

    /**
     * propType comes from the "flag" extra and is compared with "Sale" and "Rent". sourceFlag
     * comes from the "source" extra and is used only in the analytics event.
     */
    private String languageFlag, countryFlag, propType, sourceFlag;

    AppPreferences appPreferance;

    PropFilterAdapter adapter;
    LinearLayoutManager layoutManager;

    PropFilterCommunityAdapter adapter1;
    LinearLayoutManager layoutManager1;

    RecyclerView SalePreFilterRV, SalePreFilterCommRV;
    TextView headTxt, txt1, txt2, txt3, txt4;

    ImageView img_Back;

    /**
     * Category labels from the server, with a synthetic "all properties" label added at index 0
     * after each load.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Communities for the second step, always headed by a synthetic row with id "0" that stands
     * for all communities.
     */
    ArrayList<CommunityModel1> arrayList1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop_prefilter);

        // Language and country are read once here and reused in every request URL and in the
        // country check in onEvent.
        appPreferance = new AppPreferences();
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");


        // The "flag" extra must be present, because init and onEvent call equals on propType.
        propType = getIntent().getStringExtra("flag");
        sourceFlag = getIntent().getStringExtra("source");
        // Must run after propType is set, because init sets the heading and builds the first
        // request from it.
        init();
    }

    public void init() {
        img_Back = findViewById(R.id.img_Back);
        headTxt = findViewById(R.id.headTxt);

        txt1 = findViewById(R.id.first);
        txt2 = findViewById(R.id.second);
        txt3 = findViewById(R.id.third);
        txt4 = findViewById(R.id.fourth);

        SalePreFilterRV = findViewById(R.id.saleMainRV);
        SalePreFilterCommRV = findViewById(R.id.saleMainRVCommu);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        SalePreFilterRV.setLayoutManager(layoutManager);
        SalePreFilterCommRV.setLayoutManager(layoutManager1);

        // Anything other than exactly "Sale" gets the rent heading.
        if (propType.equals("Sale")) {
            headTxt.setText(getText(R.string.property_for_sale));
        } else {
            headTxt.setText(getText(R.string.property_for_rent));
        }
        // The request is asynchronous, so the category list stays empty until the response
        // arrives.
        getPreFilterList();

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void getPreFilterList() {
        String url = "https://www.propertyapp.example/appservice4.8.0/propertyFilterData.php?servicename=propertyCategory&type=" + propType + "&lang=" + languageFlag + "&country=" + countryFlag;

        Log.e("Request", url);
        // On error only a toast is shown, and the list keeps whatever rows it had before.
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(PropPreFilter.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws JSONException {

                JSONObject jsonObject = new JSONObject(response);
                Log.e("Response", "" + response);
                // getJSONArray throws JSONException if "CatName" is missing or not an array, and
                // the list is then left unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("CatName");
                // Clearing matters because onBackPressed calls this method again, and without it
                // the categories would be appended twice.
                arrayList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    arrayList.add(id);
                }

                // Showing categories and hiding communities puts the screen back in the state that
                // onBackPressed treats as the first step.
                SalePreFilterRV.setVisibility(View.VISIBLE);
                SalePreFilterCommRV.setVisibility(View.GONE);

                // The raw type is used in the label except in Arabic, where the localized sale or
                // rent string replaces it. For example, type "Sale" with language "en" gives the
                // label built from allPropof followed by " Sale".
                String pType = propType;
                if (languageFlag.equals("ar")) {
                    if (propType.equals("Sale")) {
                        pType = getResources().getString(R.string.sale);
                    } else {
                        pType = getResources().getString(R.string.rent);
                    }
                }

                // Inserting at index 0 shifts server categories to positions 1 through n, which is
                // why onEvent treats position 0 as "all properties".
                arrayList.add(0, getString(R.string.allPropof) + " " + pType);

                adapter = new PropFilterAdapter(PropPreFilter.this, arrayList, PropPreFilter.this);
                SalePreFilterRV.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void getPreFilterCommunityList() {
        String url = "https://www.propertyapp.example/appservice4.8.0/propertyFilterData.php?servicename=propertyCommunity&lang=" + languageFlag + "&country=" + countryFlag;

        Log.e("Request", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(PropPreFilter.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws JSONException {

                JSONObject jsonObject = new JSONObject(response);
                Log.e("Response", response);
                // Each entry must have string fields "commId" and "commName", or getString throws
                // before the adapter is set.
                JSONArray jsonArray = jsonObject.getJSONArray("communityData");

                String allcommunity = getString(R.string.allcommunity);
                arrayList1.clear();
                // onEventComm relies on this row's id "0"; a server community whose id is also "0"
                // would take the same path.
                arrayList1.add(new CommunityModel1("0", allcommunity));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    CommunityModel1 communityModel1 = new CommunityModel1(object.getString("commId"), object.getString("commName"));

                    arrayList1.add(communityModel1);
                }

                // Hiding the category list is the signal onBackPressed uses to step back to
                // categories instead of closing.
                SalePreFilterRV.setVisibility(View.GONE);
                SalePreFilterCommRV.setVisibility(View.VISIBLE);

                adapter1 = new PropFilterCommunityAdapter(PropPreFilter.this, arrayList1, PropPreFilter.this);
                SalePreFilterCommRV.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEvent(String category, int position) {
        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> cleverMap = new HashMap<String, Object>();
        cleverMap.put(AppConstants.CLEVERTAP_UTM, "");
        cleverMap.put(AppConstants.CLEVERTAP_SOURCE, "From " + sourceFlag + " Page");

        // Demographic fields are added only when the stored registered flag is true, and missing
        // values default to empty strings.
        if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
            cleverMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
            cleverMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
            cleverMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
        }

        cleverMap.put(AppConstants.CLEVERTAP_CATEGORY, propType);
        cleverMap.put(AppConstants.CLEVERTAP_SUBCATEGORY, category);
        // The constant-first equals also handles a missing "source" extra. A null sourceFlag picks
        // the navigation-bar event name and appears as "From null Page" in the source field.
        if ("Home".equals(sourceFlag)) {
            cleverTapDefaultInstance.pushEvent("SubcategoryClicked", cleverMap);
        } else {
            cleverTapDefaultInstance.pushEvent("SubCategoryClickedThroughNavigationBar", cleverMap);
        }

        // Position 0 is the synthetic "all properties" row, so both category and community are
        // sent as empty strings.
        if (position == 0) {
            if (propType.equals("Sale")) {
                Intent intent = new Intent(PropPreFilter.this, PropertySaleActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("community", "");
                intent.putExtra("flag", propType);
                startActivity(intent);

            } else if (propType.equals("Rent")) {

                Intent intent = new Intent(PropPreFilter.this, PropertyRentActivity.class);
                intent.putExtra("category", "");
                intent.putExtra("community", "");
                intent.putExtra("flag", propType);
                startActivity(intent);
            }
        } else {

            // In these countries a community is picked before the listing opens
            if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH")) {
                // The community list loads asynchronously, but the breadcrumb is set at once; txt2
                // keeps the category for onEventComm.
                getPreFilterCommunityList();
                txt1.setVisibility(View.VISIBLE);
                txt1.setText(propType);

                txt2.setVisibility(View.VISIBLE);
                txt2.setText(category);

            } else {
                // Outside those countries the community step is skipped, and no "community" extra
                // is added.
                if (propType.equals("Sale")) {

                    Intent intent = new Intent(PropPreFilter.this, PropertySaleActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("flag", propType);
                    startActivity(intent);

                } else if (propType.equals("Rent")) {

                    Intent intent = new Intent(PropPreFilter.this, PropertyRentActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("flag", propType);
                    startActivity(intent);
                }
            }

        }


        // The listener is attached only once the breadcrumb is shown, so tapping txt1 acts like
        // back from the community step.
        if (txt1.getVisibility() == View.VISIBLE) {
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The category sent with each intent is the text of txt2, set in onEvent before the community
     * list appeared.
     */
    @Override
    public void onEventComm(String commId, String commName, int position) {
        // Id "0" is the synthetic "all communities" row, so an empty community is sent instead of
        // an id.
        if (commId.equals("0")) {

            if (propType.equals("Sale")) {
                Intent intent = new Intent(PropPreFilter.this, PropertySaleActivity.class);
                intent.putExtra("category", txt2.getText().toString());
                intent.putExtra("community", "");
                intent.putExtra("flag", propType);
                startActivity(intent);

            } else if (propType.equals("Rent")) {
                Intent intent = new Intent(PropPreFilter.this, PropertyRentActivity.class);
                intent.putExtra("category", txt2.getText().toString());
                intent.putExtra("community", "");
                intent.putExtra("flag", propType);
                startActivity(intent);
            }
        } else {
            // Any other id is sent as the community filter along with the category.
            if (propType.equals("Sale")) {
                Intent intent = new Intent(PropPreFilter.this, PropertySaleActivity.class);
                intent.putExtra("category", txt2.getText().toString());
                intent.putExtra("community", commId);
                intent.putExtra("flag", propType);
                startActivity(intent);

            } else if (propType.equals("Rent")) {
                Intent intent = new Intent(PropPreFilter.this, PropertyRentActivity.class);
                intent.putExtra("category", txt2.getText().toString());
                intent.putExtra("community", commId);
                intent.putExtra("flag", propType);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With both lists hidden, there is no step to return to, so the activity closes normally.
        if (SalePreFilterRV.getVisibility() == View.GONE && SalePreFilterCommRV.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            // From the community list, go back to the category list
            if (SalePreFilterRV.getVisibility() == View.GONE) {

                // The category list is shown again at once; the reload refreshes its rows when it
                // succeeds.
                getPreFilterList();
                SalePreFilterRV.setVisibility(View.VISIBLE);
                SalePreFilterCommRV.setVisibility(View.GONE);

                // Clearing the breadcrumb keeps the screen consistent with the category step,
                // since txt2 is only meaningful while communities are shown.
                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);

                txt1.setText("");
                txt2.setText("");
            } else {
                // From the category list, back leaves the activity.
                super.onBackPressed();
            }
        }
    }
}

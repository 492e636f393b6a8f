/*
 * Reads the device's last known location once location permission is held or granted. It sends
 * that location as lat, long and radius query parameters to two listing services, one for sale and
 * one for rent. Each response's "property" array is parsed into saleList or rentList in place, and
 * then the matching adapter is notified. The selected tab decides which adapter the single
 * RecyclerView shows. showList runs again after each response and each tab change to swap the
 * adapter and toggle the empty message. init must run before any load, because the load paths use
 * the views and adapters it sets up.
 */
package com.rentarel.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.rentarel.Adapter.PropertyRentMainAdapter;
import com.rentarel.Adapter.PropertySaleMainAdapter;
import com.rentarel.Models.PropertyRentModel;
import com.rentarel.Models.PropertySaleModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Properties for sale and for rent within RADIUS_KM of the device's last known location, nearest
 * first, in two tabs. Rows open the detail screens through the list adapters.
 */
public class AroundMeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult checks to recognise the answer to this screen's
     * location prompt.
     */
    private static final int LOCATION_REQUEST = 301;
    /**
     * Sent as the radius query value, so with the location appended the URL ends in "&radius=5".
     */
    private static final int RADIUS_KM = 5;

    private ImageView img_Back;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView noVal;
    private AppPreferences appPreferences;
    private String emailId, countryFlag, languageFlag;
    /**
     * The adapters are built around these exact list objects, so the lists are cleared and
     * refilled, never reassigned. A new list object would leave the adapter drawing the old one.
     */
    private ArrayList<PropertySaleModel> saleList = new ArrayList<>();
    private ArrayList<PropertyRentModel> rentList = new ArrayList<>();
    private PropertySaleMainAdapter saleAdapter;
    private PropertyRentMainAdapter rentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_me);

        appPreferences = new AppPreferences();
        emailId = appPreferences.getPreferences(this, "email");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");

        // init comes before any load because showNoLocation writes to noVal and the response
        // handlers notify the adapters; both are null until init runs.
        init();
        // Either grant is enough to try the lookup; fine or coarse is not asked again when one of
        // them is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadAroundMe();
        } else {
            // Both permissions are asked for in one prompt. The grant results come back in this
            // array order: index 0 for fine, index 1 for coarse.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // Index 0 is fine and index 1 is coarse, matching the request array. The length checks
            // cover an empty result array, which Android returns when the prompt is cancelled, and
            // that case falls through to showNoLocation.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                loadAroundMe();
            } else {
                showNoLocation();
            }
        }
    }

    /**
     * The lint check is silenced because both callers reach this method only after a location
     * permission is known to be granted.
     */
    @SuppressLint("MissingPermission")
    private void loadAroundMe() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only a cached fix is read, network first and then GPS; no new fix is requested, so this
        // is null when neither provider has one stored.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            showNoLocation();
            return;
        }
        // Example: latitude 25.2 and longitude 55.3 give "&lat=25.2&long=55.3&radius=5". This is
        // appended to the end of both service URLs.
        String near = "&lat=" + location.getLatitude() + "&long=" + location.getLongitude() + "&radius=" + RADIUS_KM;
        // The two requests run independently. Whichever answers first fills its own list and calls
        // showList without waiting for the other.
        getSaleData(near);
        getRentData(near);
    }

    private void showNoLocation() {
        // Reuses the empty-list label for the no-location message. No request is sent in this
        // case, so nothing later hides it.
        noVal.setText(getResources().getString(R.string.aroundme_no_location));
        noVal.setVisibility(View.VISIBLE);
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        tabLayout = findViewById(R.id.tabLayout_AroundMe);
        recyclerView = findViewById(R.id.recyclerView_AroundMe);
        noVal = findViewById(R.id.noVal);

        // The sale adapter is attached first to match tab 0, which TabLayout selects when the
        // first tab is added.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        saleAdapter = new PropertySaleMainAdapter(this, saleList);
        rentAdapter = new PropertyRentMainAdapter(this, rentList);
        recyclerView.setAdapter(saleAdapter);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.aroundme_for_sale)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.aroundme_for_rent)));
        // Only a change of selection triggers showList; tapping the tab already shown, or leaving
        // a tab, does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        img_Back.setOnClickListener(this);
    }

    private void showList() {
        // Position 1 is the rent tab by the order of addTab. Any other position, including -1 when
        // no tab is selected, shows the sale list.
        if (tabLayout.getSelectedTabPosition() == 1) {
            recyclerView.setAdapter(rentAdapter);
            // noVal is shown only when the list behind the selected tab holds no rows.
            noVal.setVisibility(rentList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            recyclerView.setAdapter(saleAdapter);
            noVal.setVisibility(saleList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the sale listings near the given location. On success it refills saleList; on a
     * network error it only shows a retry toast and leaves the list unchanged.
     */
    private void getSaleData(String near) {
        String url = "https://www.listings.example/appservice4.8.0/propertySale_default.php?servicename=propertySale_default&search=&email=" + emailId + "&orderBy=&lang=" + languageFlag + "&country=" + countryFlag + near;
        Log.d("AroundMeSale Req", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AroundMeActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is skipped, so the list keeps its previous rows. A non-empty body
                // without a "property" array makes getJSONArray throw JSONException, which leaves
                // through onSuccess's throws clause.
                if (!response.equals("")) {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("property");
                    // Clearing before the refill stops a second response from duplicating rows.
                    saleList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orgObj = jsonArray.getJSONObject(i);
                        PropertySaleModel model = new PropertySaleModel();
                        // Every key is required. getString throws JSONException on a missing one,
                        // which ends the parse before the adapter is notified.
                        model.setProperty_id(orgObj.getString("id"));
                        model.setProperty_name(orgObj.getString("title"));
                        model.setProperty_image(orgObj.getString("image"));
                        model.setProperty_price(orgObj.getString("price"));
                        model.setProperty_area(orgObj.getString("area"));
                        model.setProperty_no_bath(orgObj.getString("bathrooms"));
                        model.setProperty_no_bed(orgObj.getString("bedrooms"));
                        model.setProperty_like_status(orgObj.getString("likeStatus"));
                        model.setProperty_agentId(orgObj.getString("agentId"));
                        saleList.add(model);
                    }
                    saleAdapter.notifyDataSetChanged();
                    // showList picks the adapter and empty message for whichever tab is selected
                    // now. A sale response that arrives while the rent tab is open therefore
                    // leaves the rent view on screen.
                    showList();
                }
            }
        });
    }

    /**
     * Follows the same flow as getSaleData, but uses the rent service, passes false as the third
     * request argument, and fills rentList and rentAdapter.
     */
    private void getRentData(String near) {
        String url = "https://www.rentals-portal.example/appservice4.8.0/propertyRent_default.php?servicename=propertyRent_default&search=&email=" + emailId + "&orderBy=&lang=" + languageFlag + "&country=" + countryFlag + near;
        Log.d("AroundMeRent Req", url);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AroundMeActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("property");
                    rentList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orgObj = jsonArray.getJSONObject(i);
                        PropertyRentModel model = new PropertyRentModel();
                        model.setProperty_id(orgObj.getString("id"));
                        model.setProperty_name(orgObj.getString("title"));
                        model.setProperty_image(orgObj.getString("image"));
                        model.setProperty_price(orgObj.getString("price"));
                        model.setProperty_area(orgObj.getString("area"));
                        model.setProperty_no_bath(orgObj.getString("bathrooms"));
                        model.setProperty_no_bed(orgObj.getString("bedrooms"));
                        model.setProperty_like_status(orgObj.getString("likeStatus"));
                        model.setPropert_agentId(orgObj.getString("agentId"));
                        rentList.add(model);
                    }
                    rentAdapter.notifyDataSetChanged();
                    showList();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view that registers this listener.
        if (v == img_Back) {
            onBackPressed();
        }
    }
}

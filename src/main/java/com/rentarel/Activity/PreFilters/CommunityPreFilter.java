/*
 * Shows community categories, headed by an "all community" entry, and opens CommunityActivity for
 * the one picked. onCreate reads the "flag" and "source" extras and the language and country
 * settings, then init wires the views and fetches the category list from the community filter
 * service. Each pick sends a CleverTap event, named according to whether the source was "Home". It
 * then starts CommunityActivity with the chosen category, which is empty for entry 0, together
 * with flagg. There is only one step, so Back simply leaves.
 */
package com.rentarel.Activity.PreFilters;

import android.content.Context;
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
import com.rentarel.Activity.Community.CommunityActivity;
import com.rentarel.Adapter.SearchFilterAdapter.CommuFilterCatAdapter;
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

public class CommunityPreFilter extends AppCompatActivity implements CommuFilterCatAdapter.onClickCall {
    RecyclerView commPreFilterRV;
    LinearLayoutManager layoutManager;
    CommuFilterCatAdapter adapter1;
    /**
     * Holds category names, with the localized "all community" label at index 0, so position 0
     * means no category filter.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ImageView img_Back;
    TextView textHd, txt1, txt2, txt3, txt4;
    /**
     * flagg and sourceFlag come from the "flag" and "source" extras. flagg is forwarded to
     * CommunityActivity and sent as the analytics category, and sourceFlag chooses the event name.
     */
    private String countryFlag, languageFlag, flagg, sourceFlag;
    private AppPreferences appPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_prefilter);
        flagg = getIntent().getStringExtra("flag");
        sourceFlag = getIntent().getStringExtra("source");

        appPreferences = new AppPreferences();
        // Read before init, because init starts the request whose URL embeds these values.
        languageFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        init();
    }

    public void init() {
        img_Back = findViewById(R.id.img_Back);
        textHd = findViewById(R.id.headTxt);
        txt1 = findViewById(R.id.firstC1);
        txt2 = findViewById(R.id.secondC1);
        txt3 = findViewById(R.id.thirdC1);
        txt4 = findViewById(R.id.fourthC1);
        commPreFilterRV = findViewById(R.id.communiMainRVAll);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commPreFilterRV.setLayoutManager(layoutManager);
        textHd.setText(getString(R.string.community));
        getCommunityCategory();
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getCommunityCategory() {
        // Language and country are passed as query parameters. The response is expected to hold a
        // "category" array of strings.
        String url = "https://www.shop-app.example/appservice4.8.0/community_filter.php?servicename=community_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("Comm PreFilter Req", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // A missing "category" array makes getJSONArray throw JSONException, which
                // onSuccess declares rather than handles.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("category");

                arrayList.clear();
                // This label is added first, so a response of ["Events","Help"] becomes [all
                // community, Events, Help], and Help reports position 2.
                arrayList.add(getString(R.string.allcommunity));
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                commPreFilterRV.setVisibility(View.VISIBLE);
                // The activity is passed as the click callback, so taps arrive in passData.
                adapter1 = new CommuFilterCatAdapter(CommunityPreFilter.this, arrayList, CommunityPreFilter.this);
                commPreFilterRV.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void passData(String categoryTitle, int position) {

        //CleverTapAPI
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());
        // Builds the event properties. Nationality, age and gender are added only for registered
        // users, read from the app's private shared preferences with empty-string defaults.
        HashMap<String, Object> prod = new HashMap<String, Object>();
        prod.put(AppConstants.CLEVERTAP_UTM, "");
        prod.put(AppConstants.CLEVERTAP_SOURCE, "From " + sourceFlag + " Page");
        if (getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
            prod.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
            prod.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
            prod.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
        }
        prod.put(AppConstants.CLEVERTAP_CATEGORY, flagg);
        // The subcategory is the picked title, including the "all community" label when entry 0 is
        // chosen.
        prod.put(AppConstants.CLEVERTAP_SUBCATEGORY, categoryTitle);
        // The equals call is written on the literal, so a null source does not throw. Any source
        // other than "Home" gets the navigation-bar event name.
        if ("Home".equals(sourceFlag)) {
            cleverTap.pushEvent("SubcategoryClicked", prod);
        } else {
            cleverTap.pushEvent("SubCategoryClickedThroughNavigationBar", prod);
        }



        // Entry 0 sends an empty category extra, and other entries send the picked title. Both
        // send flagg.
        if (position == 0) {
            Intent intent = new Intent(this, CommunityActivity.class);
            intent.putExtra("category", "");
            intent.putExtra("flag", flagg);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CommunityActivity.class);
            intent.putExtra("category", categoryTitle);
            intent.putExtra("flag", flagg);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // There is no intermediate step to unwind, so Back always closes the screen.
        super.onBackPressed();

    }
}

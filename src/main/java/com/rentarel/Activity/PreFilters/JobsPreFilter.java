/*
 * Two-step job filter screen: it loads a list of job types from a remote filter service and, after
 * a type is picked, loads that service's category list for the same language and country. Picking
 * "All" or a category opens JobActivity with "JobType", "JobCateId" and "flag" extras. txt1 and
 * txt2 act as a breadcrumb: txt2 holds the chosen type and is read again when a category is
 * picked. The two RecyclerViews are shown one at a time, and their visibility is the state that
 * onBackPressed reads to decide whether to step back or close.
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
import com.rentarel.Activity.Job.JobActivity;
import com.rentarel.Adapter.SearchFilterAdapter.JobsFilterAdapter;
import com.rentarel.Adapter.SearchFilterAdapter.JobsFilterCatAdapter;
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
 * Implements the two adapter callbacks: passDataClass for the type list and passDataJobCat for the
 * category list.
 */
public class JobsPreFilter extends AppCompatActivity implements JobsFilterAdapter.callOnClick, JobsFilterCatAdapter.callOnClickMake {
    RecyclerView jobPreFilterRV, jobPreFilterCatRV;
    ImageView img_Back;
    LinearLayoutManager layoutManager, layoutManager1;
    /**
     * Job type names from the response's "type" array; rebuilt on each getJobType success.
     */
    ArrayList<String> arrayList = new ArrayList<>();

    /**
     * Category entries; index 0 is always the synthetic "all categories" row with id "0".
     */
    ArrayList<CommunityModel1> arrayListJobCat = new ArrayList<>();
    JobsFilterAdapter adapter;
    JobsFilterCatAdapter adapter1;
    TextView txt1, txt2, txt3, txt4, textHd;
    /**
     * flagg is passed on unchanged to JobActivity and shown as the first breadcrumb; sourceFlag
     * only chooses the analytics event name.
     */
    private String flagg, sourceFlag, languageFlag, countryFlag;
    private AppPreferences appPreferance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_prefilter);
        appPreferance = new AppPreferences();
        // Language and country come from stored preferences and are added to both filter requests,
        // so the lists follow the user's locale settings.
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");
        flagg = getIntent().getStringExtra("flag");
        sourceFlag = getIntent().getStringExtra("source");
        // init needs the extras above to be read first, because its getJobType request uses
        // languageFlag and countryFlag.
        init();
    }

    public void init() {
        img_Back = findViewById(R.id.img_Back);
        textHd = findViewById(R.id.headTxt);
        txt1 = findViewById(R.id.firstJ);
        txt2 = findViewById(R.id.secondJ);
        txt3 = findViewById(R.id.thirdJ);
        txt4 = findViewById(R.id.fourthJ);
        jobPreFilterRV = findViewById(R.id.jobMainRVAll);
        jobPreFilterCatRV = findViewById(R.id.jobsMainRVCat);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jobPreFilterRV.setLayoutManager(layoutManager);
        jobPreFilterCatRV.setLayoutManager(layoutManager1);
        textHd.setText(getString(R.string.job));
        // The first screen always starts on the job type list.
        getJobType();


        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /*Job Type*/

    private void getJobType() {
        // The list content depends on the lang and country query values; a null preference would
        // be sent as the text "null".
        String Args = "https://www.jobboard.example/appservice4.8.0/jobs_filter?servicename=jobs_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("Job PreFilter Req", Args);
        // Runs asynchronously; a failure only shows a toast and keeps whatever list is already
        // displayed.
        RequestGenerator.makeGetRequest(this, Args, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Response", response);
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("type");
                // Clearing first keeps repeated loads, such as after returning from categories,
                // from adding duplicate types.
                arrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                // Switching to the type list here is what lets onBackPressed later know the user
                // is on the first step.
                jobPreFilterRV.setVisibility(View.VISIBLE);
                jobPreFilterCatRV.setVisibility(View.GONE);
                adapter = new JobsFilterAdapter(JobsPreFilter.this, arrayList, JobsPreFilter.this);
                jobPreFilterRV.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the same URL as getJobType but reads the "cat_detail" array of objects with CatId
     * and CatName.
     */
    public void getJobCategory() {
        String Args = "https://www.jobboard.example/appservice4.8.0/jobs_filter?servicename=jobs_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("Job PreFilter Req", Args);
        RequestGenerator.makeGetRequest(this, Args, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Response1", response);
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("cat_detail");
                arrayListJobCat.clear();
                // With a response of two categories, the list holds three entries: ("0", all
                // categories) followed by both of them in response order.
                arrayListJobCat.add(new CommunityModel1("0", getString(R.string.all_categories)));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommunityModel1 model = new CommunityModel1(jsonObject.getString("CatId"), jsonObject.getString("CatName"));
                    arrayListJobCat.add(model);
                }
                // Hiding the type list marks the category step; onBackPressed checks for this
                // state.
                jobPreFilterRV.setVisibility(View.GONE);
                jobPreFilterCatRV.setVisibility(View.VISIBLE);
                adapter1 = new JobsFilterCatAdapter(JobsPreFilter.this, arrayListJobCat, JobsPreFilter.this);
                jobPreFilterCatRV.setAdapter(adapter1);
            }
        });
    }

    @Override
    public void passDataClass(int position, String jobType) {
        // Matches the literal "All" sent by the adapter; it skips the category step and clears
        // both filters with empty strings.
        if (jobType.equals("All")) {
            Intent intent = new Intent(JobsPreFilter.this, JobActivity.class);
            intent.putExtra("JobType", "");
            intent.putExtra("JobCateId", "");
            intent.putExtra("flag", flagg);
            startActivity(intent);
        } else {
            // The lists switch only when this response arrives, while the breadcrumb updates at
            // once.
            getJobCategory();
            txt1.setVisibility(View.VISIBLE);
            txt1.setText(flagg);
            txt2.setText(jobType);
            txt2.setVisibility(View.VISIBLE);
        }

        // txt1 becomes a tap target that behaves like back, which from the category step returns
        // to the type list.
        if (txt1.getVisibility() == View.VISIBLE) {
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });
        }
    }

    @Override
    public void passDataJobCat(String cateId, String subCategory2) {
        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> cleverTapMap = new HashMap<String, Object>();
        cleverTapMap.put(AppConstants.CLEVERTAP_UTM, "");
        cleverTapMap.put(AppConstants.CLEVERTAP_SOURCE, "From " + sourceFlag + " Page");

        // Nationality, age and gender are added to the event only for registered users, with empty
        // strings as defaults.
        if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
            cleverTapMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
            cleverTapMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
            cleverTapMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
        }

        cleverTapMap.put(AppConstants.CLEVERTAP_CATEGORY, flagg);
        // The subcategory is the job type stored in txt2 by passDataClass, not a value passed to
        // this method.
        cleverTapMap.put(AppConstants.CLEVERTAP_SUBCATEGORY, txt2.getText().toString());
        cleverTapMap.put(AppConstants.CLEVERTAP_SUBCATEGORY2, subCategory2);

        // The "source" extra is absent when opened from a home tile; that counts as navigation.
        if ("Home".equals(sourceFlag)) {
            cleverTapDefaultInstance.pushEvent("SubcategoryClicked", cleverTapMap);
        } else {
            cleverTapDefaultInstance.pushEvent("SubCategoryClickedThroughNavigationBar", cleverTapMap);
        }

        // Id "0" is the synthetic all-categories row: it keeps the job type filter but sends an
        // empty category id, so only the type filter applies.
        if (cateId.equals("0")) {
            Intent intent = new Intent(JobsPreFilter.this, JobActivity.class);
            intent.putExtra("JobType", txt2.getText().toString());
            intent.putExtra("JobCateId", "");
            intent.putExtra("flag", flagg);
            startActivity(intent);
        } else {
            Intent intent = new Intent(JobsPreFilter.this, JobActivity.class);
            intent.putExtra("JobType", txt2.getText().toString());
            intent.putExtra("JobCateId", cateId);
            intent.putExtra("flag", flagg);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Neither list is shown, so there is no step to go back to and the activity closes.
        if (jobPreFilterRV.getVisibility() == View.GONE && jobPreFilterCatRV.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else if (jobPreFilterRV.getVisibility() == View.GONE) {
            getJobType();
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
            txt1.setText("");
            txt2.setText("");
        } else {
            super.onBackPressed();
        }
    }
}

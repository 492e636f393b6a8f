/*
 * Lets the user narrow classified listings in two steps, category and then condition, before
 * opening ClassifiedActivity. init fetches the filter content and fills the category list, headed
 * by an "all categories" entry. Picking entry 0 opens ClassifiedActivity unfiltered. Any other
 * entry fetches the condition list, swaps which RecyclerView is visible, and shows the flag and
 * the chosen category as breadcrumb texts. Picking a condition sends a CleverTap event and opens
 * ClassifiedActivity with the category read back from txt2 and the condition. onBackPressed treats
 * which list is visible as the current step, returning from conditions to categories before
 * leaving.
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
import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Adapter.SearchFilterAdapter.ClassifiFilterAdapter;
import com.rentarel.Adapter.SearchFilterAdapter.ClassifiFilterCondiAdapter;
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

public class ClassifiedPreFilter extends AppCompatActivity implements ClassifiFilterAdapter.callOnClick, ClassifiFilterCondiAdapter.callOnClick {
    RecyclerView classiPreFilterRV, classiPreFilterCondRV;
    LinearLayoutManager layoutManager, layoutManager1;
    ClassifiFilterAdapter adapter;
    ClassifiFilterCondiAdapter adapter1;
    /**
     * Holds category names, with the localized "all categories" label always at index 0, so
     * adapter position 0 means no category filter.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Holds condition names, with the localized "all conditions" label always at index 0.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();
    ImageView img_Back;
    /**
     * txt1 and txt2 act as breadcrumbs. txt1 shows flagg and txt2 the chosen category, and txt2's
     * text is later read back as the category extra.
     */
    TextView textHd, txt1, txt2, txt3, txt4;
    /**
     * flagg and sourceFlag come from the "flag" and "source" intent extras. flagg is forwarded to
     * ClassifiedActivity and sent as the analytics category, and sourceFlag chooses the event
     * name.
     */
    String languageFlag, countryFlag, flagg, sourceFlag;
    private AppPreferences appPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_pre_filter);
        // These extras are read before init, because init starts the category fetch whose later
        // clicks use flagg.
        flagg = getIntent().getStringExtra("flag");
        sourceFlag = getIntent().getStringExtra("source");
        init();
    }

    public void init() {
        appPreferences = new AppPreferences();
        languageFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        sourceFlag = getIntent().getStringExtra("source");

        img_Back = findViewById(R.id.img_Back);
        textHd = findViewById(R.id.headTxt);
        txt1 = findViewById(R.id.firstC);
        txt2 = findViewById(R.id.secondC);
        txt3 = findViewById(R.id.thirdC);
        txt4 = findViewById(R.id.fourthC);
        classiPreFilterRV = findViewById(R.id.classiMainRVAll);
        classiPreFilterCondRV = findViewById(R.id.classiMainRVCond);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        classiPreFilterRV.setLayoutManager(layoutManager);
        classiPreFilterCondRV.setLayoutManager(layoutManager1);
        textHd.setText(getString(R.string.classifieds));

        // The fetch is asynchronous, so the category list stays empty until onSuccess fills it.
        getCategory();

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void getCategory() {
        // Language and country are passed as query parameters. The same URL serves both the
        // category and the condition requests, and each callback reads a different array from it.
        String url = "https://www.shop-app.example/appservice4.8.0/classifieds_filter?servicename=classifieds_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;
        Log.e("url", url);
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
                // This label is added first so that adapter position 0 is "all categories". For
                // example, a response of ["Cars","Phones"] yields [all categories, Cars, Phones],
                // so tapping Phones reports position 2.
                arrayList.add(getString(R.string.all_categories));
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                // Showing categories and hiding conditions is what onBackPressed later reads as
                // being on the first step.
                classiPreFilterRV.setVisibility(View.VISIBLE);
                classiPreFilterCondRV.setVisibility(View.GONE);
                // The activity is passed as the click callback, so taps come back to
                // passDataClass.
                adapter = new ClassifiFilterAdapter(ClassifiedPreFilter.this, arrayList, ClassifiedPreFilter.this);
                classiPreFilterRV.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void getCondition() {
        String url = "https://www.shop-app.example/appservice4.8.0/classifieds_filter?servicename=classifieds_filtercontent&lang=" + languageFlag + "&country=" + countryFlag;

        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // Reads the "condition" array from the same filter content the category step used.
                JSONArray jsonArray = jsonObject.getJSONArray("condition");

                arrayList1.clear();
                // Index 0 is "all conditions", which passDataClassiCondi maps to an empty
                // condition extra.
                arrayList1.add(getString(R.string.allcondi));
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList1.add(jsonArray.getString(i));
                }
                // Hiding the category list marks the condition step for onBackPressed.
                classiPreFilterRV.setVisibility(View.GONE);
                classiPreFilterCondRV.setVisibility(View.VISIBLE);
                // The activity is the click callback here too, so condition taps arrive in
                // passDataClassiCondi.
                adapter1 = new ClassifiFilterCondiAdapter(ClassifiedPreFilter.this, arrayList1, ClassifiedPreFilter.this);
                classiPreFilterCondRV.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void passDataClass(int position, String categoryTitle) {
        // Entry 0 skips the condition step and opens listings with both the category and condition
        // extras empty.
        if (position == 0) {
            Intent intent = new Intent(this, ClassifiedActivity.class);
            intent.putExtra("ClassiCat", "");
            intent.putExtra("ClassiCondi", "");
            intent.putExtra("flag", flagg);
            startActivity(intent);
        } else {
            // The condition list appears only when its request succeeds, but the breadcrumbs below
            // are set immediately.
            getCondition();
            txt1.setVisibility(View.VISIBLE);
            txt1.setText(flagg);
            txt2.setVisibility(View.VISIBLE);
            // txt2 holds the chosen category. passDataClassiCondi reads it back as the category
            // filter, so it must be set before a condition is picked.
            txt2.setText(categoryTitle);

        }
        // Tapping the first breadcrumb behaves like Back and returns to the category step.
        if (txt1.getVisibility() == View.VISIBLE) {
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void passDataClassiCondi(int position, String categoryTitleNew) {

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
        // SUBCATEGORY is the category from txt2. SUBCATEGORY2 is the condition title, including
        // the "all conditions" label when entry 0 is picked.
        prod.put(AppConstants.CLEVERTAP_SUBCATEGORY, txt2.getText().toString());
        prod.put(AppConstants.CLEVERTAP_SUBCATEGORY2, categoryTitleNew);
        // The equals call is written on the literal, so a null source does not throw. Any source
        // other than "Home", including null, gets the navigation-bar event name.
        if ("Home".equals(sourceFlag)) {
            cleverTap.pushEvent("SubcategoryClicked", prod);
        } else {
            cleverTap.pushEvent("SubCategoryClickedThroughNavigationBar", prod);
        }




        // Both branches send the category from txt2. Only a non-zero position adds a condition
        // value.
        if (position == 0) {
            Intent intent = new Intent(this, ClassifiedActivity.class);
            intent.putExtra("ClassiCat", txt2.getText().toString());
            intent.putExtra("ClassiCondi", "");
            intent.putExtra("flag", flagg);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ClassifiedActivity.class);
            intent.putExtra("ClassiCat", txt2.getText().toString());
            intent.putExtra("ClassiCondi", categoryTitleNew);
            intent.putExtra("flag", flagg);
            startActivity(intent);
        }


        // Tapping the category breadcrumb also goes through onBackPressed, which returns to the
        // category step.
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
    public void onBackPressed() {
        // The visibility of the two lists is the step state. If both are hidden, no list has been
        // shown yet, so Back leaves the screen.
        if (classiPreFilterRV.getVisibility() == View.GONE && classiPreFilterCondRV.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else if (classiPreFilterRV.getVisibility() == View.GONE) {
            getCategory();
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
            txt1.setText("");
            txt2.setText("");
        } else {
            // On the category step, Back leaves the screen normally.
            super.onBackPressed();
        }
    }
}

/*
 * Collects a job ad for either a seeker or a provider and hands it to PostFormHelper. Unlike the
 * other post forms it has no pictures, so null is passed where they pass images. Category and
 * experience come from one filter request and cities from another, while salary period and
 * employment type come from string arrays that are ready at once. loadAd refills the form after
 * the requests have started: the answers read sCategory, sExperience and sCity when they arrive,
 * and fillForm sets the two array-backed spinners directly.
 */
package com.rentarel.Activity.AddPostForms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.Adapter.AdapterSubCategory;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts a job as "Job Seeker" or "Job Provider" ("person" extra): job category and experience
 * from jobs_filtercontent. Without an active package it goes to PackageActivity with the typed
 * data as "json" and comes back with page "Package". EditJobForm is this form loading and saving
 * an existing ad.
 */
public class AddJobForm extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    protected TextView tv_Title;
    private EditText edt_Title, edt_Salary, edt_Education, edt_ShortDesc, edt_LongDesc;
    protected Spinner sp_Category, sp_Experience, sp_City;
    private Spinner sp_SalaryPeriod, sp_EmpType;
    protected Button btn_Submit;

    protected AppPreferences appPreferences;
    /**
     * person holds Job Seeker or Job Provider; it picks the title and is sent as who and as the
     * person extra.
     */
    protected String userId, countryFlag, languageFlag, person;
    /**
     * Values to select once their lists arrive; only fillForm sets them.
     */
    protected String sCategory = "", sExperience = "", sCity = "";

    protected ArrayList<CategoryModel> categories = new ArrayList<>();
    protected ArrayList<SubCategoryModel> experiences = new ArrayList<>();
    protected ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<String> salaryPeriods = new ArrayList<>();
    private ArrayList<String> empTypes = new ArrayList<>();
    protected CustomAdpterForCategory categoryAdapter;
    protected AdapterSubCategory experienceAdapter;
    protected CustomAdapterSpinner cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        person = getIntent().getStringExtra("person");
        // A missing or empty person extra falls back to Job Provider.
        if (person == null || person.equals("")) {
            person = "Job Provider";
        }
        // init must come before loadCities, which receives cityAdapter, and before loadAd, whose
        // fillForm writes to the views found there.
        init();
        getFilterContent();
        PostFormHelper.loadCities(this, languageFlag, countryFlag, cities, cityAdapter, new Runnable() {
            @Override
            public void run() {
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
        loadAd();
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        tv_Title = findViewById(R.id.tv_Title);
        edt_Title = findViewById(R.id.edt_Title);
        edt_Salary = findViewById(R.id.edt_Salary);
        edt_Education = findViewById(R.id.edt_Education);
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_Experience = findViewById(R.id.sp_Experience);
        sp_City = findViewById(R.id.sp_City);
        sp_SalaryPeriod = findViewById(R.id.sp_SalaryPeriod);
        sp_EmpType = findViewById(R.id.sp_EmpType);
        btn_Submit = findViewById(R.id.btn_Submit);

        // Only the exact string Job Seeker gets the seeker title; any other value shows the job
        // title.
        tv_Title.setText(getString(person.equals("Job Seeker") ? R.string.form_add_job_seeker : R.string.form_add_job));

        // In this form categories carry the server CatId as their id, and getFormData sends that
        // id rather than the name.
        categories.add(PostFormHelper.category("0", "Category"));
        experiences.add(PostFormHelper.subCategory(getString(R.string.form_experience)));
        cities.add(PostFormHelper.city("0", "City"));
        // These lists are filled from resources at once, so fillForm can select in them without
        // waiting for a request.
        salaryPeriods.addAll(Arrays.asList(getResources().getStringArray(R.array.form_salary_periods)));
        empTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.form_employment_types)));

        makeAdapters();
        sp_Category.setAdapter(categoryAdapter);
        sp_Experience.setAdapter(experienceAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_SalaryPeriod.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, salaryPeriods));
        sp_EmpType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, empTypes));

        img_Back.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
    }

    /**
     * Builds the adapters whose constructors take the form itself (one overload per form).
     */
    protected void makeAdapters() {
        categoryAdapter = new CustomAdpterForCategory(this, categories);
        experienceAdapter = new AdapterSubCategory(this, experiences);
        cityAdapter = new CustomAdapterSpinner(this, cities);
    }

    /**
     * Fills the form again with the data handed back by PackageActivity, if any.
     */
    protected void loadAd() {
        JSONObject object = PostFormHelper.returnedData(getIntent());
        if (object != null) {
            fillForm(object);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == btn_Submit && isValid()) {
            try {
                submit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("jobs_filter", "jobs_filtercontent", languageFlag, countryFlag);
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                // Categories come from cat_detail as CatId and CatName pairs and are appended
                // after the placeholder. If cat_detail is missing, getJSONArray throws and
                // Experience is never loaded.
                JSONArray array = object.getJSONArray("cat_detail");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject category = array.getJSONObject(i);
                    categories.add(PostFormHelper.category(category.getString("CatId"), category.getString("CatName")));
                }
                categoryAdapter.notifyDataSetChanged();
                // sCategory is read here at answer time, so a category restored by fillForm is
                // selected.
                sp_Category.setSelection(PostFormHelper.categoryIndex(categories, sCategory));
                PostFormHelper.addSubCategories(object.getJSONArray("Experience"), experiences, experienceAdapter, sp_Experience, sExperience);
            }
        });
    }

    private boolean isValid() {
        // Checks run in screen order and stop at the first failure, so a missing title is caught
        // before the category.
        return PostFormHelper.filled(this, edt_Title, R.string.form_enter_title)
                && PostFormHelper.chosen(this, sp_Category, R.string.form_select_category)
                && PostFormHelper.chosen(this, sp_City, R.string.form_select_city)
                && PostFormHelper.filled(this, edt_Salary, R.string.form_enter_salary)
                && PostFormHelper.filled(this, edt_LongDesc, R.string.form_enter_description);
    }

    /**
     * The typed fields under the key names jobsDetail answers with.
     */
    protected JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("title", PostFormHelper.text(edt_Title));
        int category = sp_Category.getSelectedItemPosition();
        // Category goes by id, experience by name under the key experiance, and city by id;
        // position 0 of each gives "".
        object.put("subCategory", category > 0 ? categories.get(category).getCategoryId() : "");
        int experience = sp_Experience.getSelectedItemPosition();
        object.put("experiance", experience > 0 ? experiences.get(experience).getCatName() : "");
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("salary", PostFormHelper.text(edt_Salary));
        // Salary period and type are taken from the resource lists, whose first entry is a real
        // value rather than a placeholder.
        object.put("salary_period", PostFormHelper.selected(sp_SalaryPeriod, salaryPeriods));
        object.put("type", PostFormHelper.selected(sp_EmpType, empTypes));
        object.put("education", PostFormHelper.text(edt_Education));
        object.put("shortdes", PostFormHelper.text(edt_ShortDesc));
        object.put("longdescription", PostFormHelper.text(edt_LongDesc));
        return object;
    }

    protected void fillForm(JSONObject object) {
        sCategory = object.optString("subCategory");
        sExperience = object.optString("experiance");
        sCity = object.optString("city");
        edt_Title.setText(object.optString("title"));
        edt_Salary.setText(object.optString("salary"));
        edt_Education.setText(object.optString("education"));
        edt_ShortDesc.setText(object.optString("shortdes"));
        edt_LongDesc.setText(object.optString("longdescription"));
        // indexOf gives -1 for a value not in the list, and Math.max turns that into 0. For
        // example, a stored period missing from form_salary_periods selects the first entry.
        sp_SalaryPeriod.setSelection(Math.max(salaryPeriods.indexOf(object.optString("salary_period")), 0));
        sp_EmpType.setSelection(Math.max(empTypes.indexOf(object.optString("type")), 0));
    }

    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        // There is no picture list, so null goes where other forms pass images. person rides on
        // the intent so that it is known again when the form returns.
        Intent intent = PostFormHelper.packageIntent(this, "AdJob", body, null);
        intent.putExtra("person", person);
        body.put("userId", userId);
        body.put("category", "Job");
        // who carries the same person value that the title was chosen from.
        body.put("who", person);
        PostFormHelper.postIfAvailable(this, userId, countryFlag, languageFlag, body, null, intent);
    }
}

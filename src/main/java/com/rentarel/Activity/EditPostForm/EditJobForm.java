package com.rentarel.Activity.EditPostForm;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Adapter.AdapterSubCategory;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits one of the user's job ads ("Id" extra): loads it through jobsDetail, then sends the
 * changed fields to editPost.
 */
public class EditJobForm extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_Salary, edt_Education, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_Experience, sp_City, sp_SalaryPeriod, sp_EmpType;
    private Button btn_Submit;

    private AppPreferences appPreferences;
    private String userId, emailId, id, countryFlag, languageFlag, person = "";
    private String sCategory = "", sExperience = "", sCity = "";

    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<SubCategoryModel> experiences = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<String> salaryPeriods = new ArrayList<>();
    private ArrayList<String> empTypes = new ArrayList<>();
    private CustomAdpterForCategory categoryAdapter;
    private AdapterSubCategory experienceAdapter;
    private CustomAdapterSpinner cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        emailId = appPreferences.getPreferences(this, "email");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        id = getIntent().getStringExtra("Id");
        init();
        getFilterContent();
        PostFormHelper.loadCities(this, languageFlag, countryFlag, cities, cityAdapter, new Runnable() {
            @Override
            public void run() {
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
        getDetail();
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

        tv_Title.setText(getString(R.string.form_edit_job));
        btn_Submit.setText(getString(R.string.form_update));

        categories.add(category("0", "Category"));
        experiences.add(experience(getString(R.string.form_experience)));
        cities.add(PostFormHelper.city("0", "City"));
        salaryPeriods.addAll(Arrays.asList(getResources().getStringArray(R.array.form_salary_periods)));
        empTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.form_employment_types)));

        categoryAdapter = new CustomAdpterForCategory(this, categories);
        experienceAdapter = new AdapterSubCategory(this, experiences);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        sp_Category.setAdapter(categoryAdapter);
        sp_Experience.setAdapter(experienceAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_SalaryPeriod.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, salaryPeriods));
        sp_EmpType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, empTypes));

        img_Back.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == btn_Submit) {
            if (isValid()) {
                updateAd();
            }
        }
    }

    private static CategoryModel category(String id, String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(id);
        category.setCategory_name(name);
        return category;
    }

    private static SubCategoryModel experience(String name) {
        SubCategoryModel experience = new SubCategoryModel();
        experience.setCatId(name);
        experience.setCatName(name);
        return experience;
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("jobs_filter", "jobs_filtercontent", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditJobForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("cat_detail");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject category = array.getJSONObject(i);
                        categories.add(category(category.getString("CatId"), category.getString("CatName")));
                        if (category.getString("CatId").equals(sCategory)) {
                            selected = categories.size() - 1;
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                    sp_Category.setSelection(selected);

                    array = object.getJSONArray("Experience");
                    selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        experiences.add(experience(array.getString(i)));
                        if (array.getString(i).equals(sExperience)) {
                            selected = experiences.size() - 1;
                        }
                    }
                    experienceAdapter.notifyDataSetChanged();
                    sp_Experience.setSelection(selected);
                }
            }
        });
    }

    private boolean isValid() {
        if (edt_Title.getText().toString().trim().equals("")) {
            edt_Title.setError(getString(R.string.form_enter_title));
            edt_Title.requestFocus();
            return false;
        }
        if (sp_Category.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_category), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (sp_City.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_city), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_Salary.getText().toString().trim().equals("")) {
            edt_Salary.setError(getString(R.string.form_enter_salary));
            edt_Salary.requestFocus();
            return false;
        }
        if (edt_LongDesc.getText().toString().trim().equals("")) {
            edt_LongDesc.setError(getString(R.string.form_enter_description));
            edt_LongDesc.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The typed fields under the key names jobsDetail answers with.
     */
    private JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("title", edt_Title.getText().toString().trim());
        int category = sp_Category.getSelectedItemPosition();
        object.put("subCategory", category > 0 ? categories.get(category).getCategoryId() : "");
        int experience = sp_Experience.getSelectedItemPosition();
        object.put("experiance", experience > 0 ? experiences.get(experience).getCatName() : "");
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("salary", edt_Salary.getText().toString().trim());
        object.put("salary_period", PostFormHelper.selected(sp_SalaryPeriod, salaryPeriods));
        object.put("type", PostFormHelper.selected(sp_EmpType, empTypes));
        object.put("education", edt_Education.getText().toString().trim());
        object.put("shortdes", edt_ShortDesc.getText().toString().trim());
        object.put("longdescription", edt_LongDesc.getText().toString().trim());
        return object;
    }

    private void getDetail() {
        String url = PostFormHelper.BASE_URL + "jobsDetail?servicename=jobsDetail&ID=" + id + "&userId=" + emailId
                + "&type=&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditJobForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    person = object.optString("who");
                    sCategory = object.optString("subCategory");
                    sExperience = object.optString("experiance");
                    sCity = object.optString("city");
                    edt_Title.setText(object.optString("title"));
                    edt_Salary.setText(object.optString("salary"));
                    edt_Education.setText(object.optString("education"));
                    edt_ShortDesc.setText(object.optString("shortdes"));
                    edt_LongDesc.setText(object.optString("longdescription"));
                    sp_SalaryPeriod.setSelection(Math.max(salaryPeriods.indexOf(object.optString("salary_period")), 0));
                    sp_EmpType.setSelection(Math.max(empTypes.indexOf(object.optString("type")), 0));
                    selectLoaded();
                }
            }
        });
    }

    private void selectLoaded() {
        for (int i = 1; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId().equals(sCategory)) {
                sp_Category.setSelection(i);
            }
        }
        for (int i = 1; i < experiences.size(); i++) {
            if (experiences.get(i).getCatName().equals(sExperience)) {
                sp_Experience.setSelection(i);
            }
        }
        sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
    }

    private void updateAd() {
        try {
            JSONObject body = getFormData();
            body.put("userId", userId);
            body.put("id", id);
            body.put("category", "Job");
            if (!person.equals("")) {
                body.put("who", person);
            }

            String url = PostFormHelper.url("editPost.php", "editPost", languageFlag, countryFlag);
            RequestGenerator.makePostRequest(this, url, body, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(EditJobForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("success")) {
                            Toast.makeText(EditJobForm.this, getString(R.string.form_ad_updated), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditJobForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

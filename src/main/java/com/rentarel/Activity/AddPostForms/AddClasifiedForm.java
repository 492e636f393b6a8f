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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.AdapterSubCategory;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.CallBacks.AvailablePostsCallBack;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Webservices.AvailablePostAndVideos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a classified: category and condition from classifieds_filtercontent, age and usage from
 * the same lists the filter screen offers. Without an active package it goes to PackageActivity
 * with the typed data as "json" and comes back with page "Package".
 */
public class AddClasifiedForm extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_Warranty, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_Condition, sp_City, sp_Age, sp_Usage;
    private Button btn_AddImages, btn_Submit;
    private RecyclerView recyclerView_Images;

    private AppPreferences appPreferences;
    private String userId, countryFlag, languageFlag;
    private String sCategory = "", sCondition = "", sCity = "", sAge = "", sUsage = "";

    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<SubCategoryModel> conditions = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<String> ages = new ArrayList<>();
    private ArrayList<String> usages = new ArrayList<>();
    private ArrayList<ImageDataResponse> images = new ArrayList<>();
    private CustomAdpterForCategory categoryAdapter;
    private AdapterSubCategory conditionAdapter;
    private CustomAdapterSpinner cityAdapter;
    private ArrayAdapter<String> ageAdapter, usageAdapter;
    private AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        if (getIntent().getStringExtra("cat_name") != null) {
            sCategory = getIntent().getStringExtra("cat_name");
        }
        init();

        String json = getIntent().getStringExtra("json");
        if ("Package".equals(getIntent().getStringExtra("page")) && json != null && !json.equals("")) {
            try {
                fillForm(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getFilterContent();
        PostFormHelper.loadCities(this, languageFlag, countryFlag, cities, cityAdapter, new Runnable() {
            @Override
            public void run() {
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        tv_Title = findViewById(R.id.tv_Title);
        edt_Title = findViewById(R.id.edt_Title);
        edt_Price = findViewById(R.id.edt_Price);
        edt_Warranty = findViewById(R.id.edt_Warranty);
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_Condition = findViewById(R.id.sp_Condition);
        sp_City = findViewById(R.id.sp_City);
        sp_Age = findViewById(R.id.sp_Age);
        sp_Usage = findViewById(R.id.sp_Usage);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_Submit = findViewById(R.id.btn_Submit);
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(R.string.form_add_classified));

        categories.add(category("Category"));
        conditions.add(condition(getString(R.string.form_condition)));
        cities.add(PostFormHelper.city("0", "City"));
        ages.add(getString(R.string.form_age));
        usages.add(getString(R.string.form_usage));

        categoryAdapter = new CustomAdpterForCategory(this, categories);
        conditionAdapter = new AdapterSubCategory(this, conditions);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        ageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ages);
        usageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, usages);
        sp_Category.setAdapter(categoryAdapter);
        sp_Condition.setAdapter(conditionAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_Age.setAdapter(ageAdapter);
        sp_Usage.setAdapter(usageAdapter);

        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, new AdapterImageAdded.ClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemClick1(int position) {
            }
        });
        recyclerView_Images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_Images.setAdapter(imageAdapter);

        img_Back.setOnClickListener(this);
        btn_AddImages.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == btn_AddImages) {
            PostFormHelper.openPicker(this, images.size(), REQUEST_IMAGES);
        }
        if (view == btn_Submit) {
            if (isValid()) {
                checkAvailablePosts();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK) {
            PostFormHelper.addPicked(data, images, 0);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private static CategoryModel category(String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(name);
        category.setCategory_name(name);
        return category;
    }

    private static SubCategoryModel condition(String name) {
        SubCategoryModel condition = new SubCategoryModel();
        condition.setCatId(name);
        condition.setCatName(name);
        return condition;
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("classifieds_filter", "classifieds_filtercontent", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AddClasifiedForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("category");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(category(array.getString(i)));
                        if (array.getString(i).equals(sCategory)) {
                            selected = categories.size() - 1;
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                    sp_Category.setSelection(selected);

                    array = object.getJSONArray("condition");
                    selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        conditions.add(condition(array.getString(i)));
                        if (array.getString(i).equals(sCondition)) {
                            selected = conditions.size() - 1;
                        }
                    }
                    conditionAdapter.notifyDataSetChanged();
                    sp_Condition.setSelection(selected);

                    PostFormHelper.addAll(object.getJSONArray("age"), ages, ageAdapter, sp_Age, sAge);
                    PostFormHelper.addAll(object.getJSONArray("ItemUseage"), usages, usageAdapter, sp_Usage, sUsage);
                }
            }
        });
    }

    private boolean isValid() {
        if (sp_Category.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_category), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (sp_Condition.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_condition), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_Title.getText().toString().trim().equals("")) {
            edt_Title.setError(getString(R.string.form_enter_title));
            edt_Title.requestFocus();
            return false;
        }
        if (edt_Price.getText().toString().trim().equals("")) {
            edt_Price.setError(getString(R.string.form_enter_price));
            edt_Price.requestFocus();
            return false;
        }
        if (sp_City.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_city), Toast.LENGTH_SHORT).show();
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
     * The typed fields under the key names classifieds_detail answers with.
     */
    private JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        int category = sp_Category.getSelectedItemPosition();
        object.put("subCategory", category > 0 ? categories.get(category).getCategory_name() : "");
        int condition = sp_Condition.getSelectedItemPosition();
        object.put("newItemCondition", condition > 0 ? conditions.get(condition).getCatName() : "");
        object.put("title", edt_Title.getText().toString().trim());
        object.put("newPrice", edt_Price.getText().toString().trim());
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("newItemAge", PostFormHelper.selected(sp_Age, ages));
        object.put("newItemUseage", PostFormHelper.selected(sp_Usage, usages));
        object.put("newWarranty", edt_Warranty.getText().toString().trim());
        object.put("newShortDesc", edt_ShortDesc.getText().toString().trim());
        object.put("newLongDesc", edt_LongDesc.getText().toString().trim());
        return object;
    }

    private void fillForm(JSONObject object) throws JSONException {
        sCategory = object.optString("subCategory");
        sCondition = object.optString("newItemCondition");
        sCity = object.optString("city");
        sAge = object.optString("newItemAge");
        sUsage = object.optString("newItemUseage");
        edt_Title.setText(object.optString("title"));
        edt_Price.setText(object.optString("newPrice"));
        edt_Warranty.setText(object.optString("newWarranty"));
        edt_ShortDesc.setText(object.optString("newShortDesc"));
        edt_LongDesc.setText(object.optString("newLongDesc"));
        PostFormHelper.addPaths(object.optJSONArray("imagePaths"), images);
        imageAdapter.notifyDataSetChanged();
    }

    private void checkAvailablePosts() {
        AvailablePostAndVideos.checkForAvailablePosts(this, userId, countryFlag, languageFlag, new AvailablePostsCallBack() {
            @Override
            public void callBackAvailablePosts(String response) {
                try {
                    if (response.equals("Error")) {
                        Toast.makeText(AddClasifiedForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    } else if (new JSONObject(response).getString("status").equals("success")) {
                        postAd();
                    } else {
                        JSONObject json = getFormData();
                        json.put("imagePaths", PostFormHelper.paths(images));
                        Toast.makeText(AddClasifiedForm.this, new JSONObject(response).optString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AddClasifiedForm.this, PackageActivity.class);
                        intent.putExtra("page", "AdClassified");
                        intent.putExtra("json", json.toString());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void postAd() throws JSONException {
        JSONObject body = getFormData();
        body.put("userId", userId);
        body.put("category", "Classified");
        body.put("images", PostFormHelper.dataUris(images));
        String url = PostFormHelper.url("addPost.php", "addPost", languageFlag, countryFlag);
        RequestGenerator.makePostRequest(this, url, body, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AddClasifiedForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("success")) {
                        Intent intent = new Intent(AddClasifiedForm.this, SuccessActivity.class);
                        intent.putExtra("page", "AddPost");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AddClasifiedForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}

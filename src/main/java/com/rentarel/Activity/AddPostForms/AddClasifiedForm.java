/*
 * Collects a classified ad on one screen and hands it to PostFormHelper for posting. onCreate
 * wires the views and adapters in init, starts the filter-content and city requests, and then
 * refills the fields from returned data in loadAd. The request answers read the s* fields when
 * they arrive, so values restored by fillForm still select the matching spinner rows. Every
 * spinner list starts with a placeholder at index 0, and getFormData sends position 0 as an empty
 * string. Pictures gathered through the picker collect in images, and submit hands the body and
 * the package intent on together.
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
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.AdapterSubCategory;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a classified: category and condition from classifieds_filtercontent, age and usage from
 * the same lists the filter screen offers. Without an active package it goes to PackageActivity
 * with the typed data as "json" and comes back with page "Package". EditClasifiedForm is this
 * form loading and saving an existing ad.
 */
public class AddClasifiedForm extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to the picker and matched in onActivityResult; any other code, or a
     * cancelled pick, leaves images as it is.
     */
    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    protected TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_Warranty, edt_ShortDesc, edt_LongDesc;
    protected Spinner sp_Category, sp_Condition, sp_City, sp_Age, sp_Usage;
    private Button btn_AddImages;
    protected Button btn_Submit;
    private RecyclerView recyclerView_Images;

    protected AppPreferences appPreferences;
    protected String userId, countryFlag, languageFlag;
    /**
     * Values each spinner should show once its list has loaded. sCategory may come from the
     * cat_name extra; fillForm sets all five.
     */
    protected String sCategory = "", sCondition = "", sCity = "", sAge = "", sUsage = "";

    protected ArrayList<CategoryModel> categories = new ArrayList<>();
    protected ArrayList<SubCategoryModel> conditions = new ArrayList<>();
    protected ArrayList<CityModel> cities = new ArrayList<>();
    protected ArrayList<String> ages = new ArrayList<>();
    protected ArrayList<String> usages = new ArrayList<>();
    protected ArrayList<ImageDataResponse> images = new ArrayList<>();
    /** Pictures already online: only the edit form has any; they count towards MAX_IMAGES. */
    protected ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    protected CustomAdpterForCategory categoryAdapter;
    protected AdapterSubCategory conditionAdapter;
    protected CustomAdapterSpinner cityAdapter;
    private ArrayAdapter<String> ageAdapter, usageAdapter;
    protected AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        // A category given by the caller is only remembered here; it selects its row when the
        // filter content answer arrives.
        if (getIntent().getStringExtra("cat_name") != null) {
            sCategory = getIntent().getStringExtra("cat_name");
        }
        // init must run first, because it creates cityAdapter, which is handed to loadCities
        // below, and it also finds the edit fields that fillForm writes to.
        init();
        getFilterContent();
        PostFormHelper.loadCities(this, languageFlag, countryFlag, cities, cityAdapter, new Runnable() {
            @Override
            public void run() {
                // sCity is read when this callback runs, not when it is created, so a city that
                // loadAd restored first is still picked.
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
        loadAd();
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

        // Index 0 of each list is a placeholder row; isValid rejects position 0 and getFormData
        // sends it as an empty string.
        categories.add(PostFormHelper.category("Category", "Category"));
        conditions.add(PostFormHelper.subCategory(getString(R.string.form_condition)));
        cities.add(PostFormHelper.city("0", "City"));
        ages.add(getString(R.string.form_age));
        usages.add(getString(R.string.form_usage));

        makeAdapters();
        // These adapters wrap the same ages and usages lists that addAll later receives, together
        // with the adapters, when the filter content answer arrives.
        ageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ages);
        usageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, usages);
        sp_Category.setAdapter(categoryAdapter);
        sp_Condition.setAdapter(conditionAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_Age.setAdapter(ageAdapter);
        sp_Usage.setAdapter(usageAdapter);
        PostFormHelper.showImages(recyclerView_Images, imageAdapter);

        img_Back.setOnClickListener(this);
        btn_AddImages.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
    }

    /**
     * Builds the adapters whose constructors take the form itself (one overload per form).
     */
    protected void makeAdapters() {
        categoryAdapter = new CustomAdpterForCategory(this, categories);
        conditionAdapter = new AdapterSubCategory(this, conditions);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, PostFormHelper.NO_CLICKS);
    }

    /**
     * Fills the form again with the data handed back by PackageActivity, if any.
     */
    protected void loadAd() {
        JSONObject object = PostFormHelper.returnedData(getIntent());
        if (object != null) {
            fillForm(object);
            // optJSONArray gives null when imagePaths is absent. The adapter is notified only
            // after the returned paths are appended to images.
            PostFormHelper.addPaths(object.optJSONArray("imagePaths"), images);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == btn_AddImages) {
            // The count passed covers pictures already online plus those picked on this screen, so
            // both count towards the same limit.
            PostFormHelper.openPicker(this, oldImages.size() + images.size(), REQUEST_IMAGES);
        }
        if (view == btn_Submit && isValid()) {
            try {
                submit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK) {
            // oldImages.size() tells addPicked how many places the existing pictures already take.
            PostFormHelper.addPicked(data, images, oldImages.size());
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("classifieds_filter", "classifieds_filtercontent", languageFlag, countryFlag);
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                // Each list grows after its placeholder, and the s* value is read now, at answer
                // time, so a selection restored by fillForm is applied. getJSONArray throws on a
                // missing key, and that stops the lists after it from being filled.
                PostFormHelper.addCategories(object.getJSONArray("category"), categories, categoryAdapter, sp_Category, sCategory);
                PostFormHelper.addSubCategories(object.getJSONArray("condition"), conditions, conditionAdapter, sp_Condition, sCondition);
                PostFormHelper.addAll(object.getJSONArray("age"), ages, ageAdapter, sp_Age, sAge);
                PostFormHelper.addAll(object.getJSONArray("ItemUseage"), usages, usageAdapter, sp_Usage, sUsage);
            }
        });
    }

    private boolean isValid() {
        // The && chain stops at the first check that fails, so the checks run in screen order and
        // later ones are skipped.
        return PostFormHelper.chosen(this, sp_Category, R.string.form_select_category)
                && PostFormHelper.chosen(this, sp_Condition, R.string.form_select_condition)
                && PostFormHelper.filled(this, edt_Title, R.string.form_enter_title)
                && PostFormHelper.filled(this, edt_Price, R.string.form_enter_price)
                && PostFormHelper.chosen(this, sp_City, R.string.form_select_city)
                && PostFormHelper.filled(this, edt_LongDesc, R.string.form_enter_description);
    }

    /**
     * The typed fields under the key names classifieds_detail answers with.
     */
    protected JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        int category = sp_Category.getSelectedItemPosition();
        // Category and condition are sent by name, city by id. For example, picking row 2 sends
        // categories.get(2)'s name, while position 0 sends "".
        object.put("subCategory", category > 0 ? categories.get(category).getCategory_name() : "");
        int condition = sp_Condition.getSelectedItemPosition();
        object.put("newItemCondition", condition > 0 ? conditions.get(condition).getCatName() : "");
        object.put("title", PostFormHelper.text(edt_Title));
        object.put("newPrice", PostFormHelper.text(edt_Price));
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        // Age and usage come from plain string lists, so selected is given the spinner together
        // with its list.
        object.put("newItemAge", PostFormHelper.selected(sp_Age, ages));
        object.put("newItemUseage", PostFormHelper.selected(sp_Usage, usages));
        object.put("newWarranty", PostFormHelper.text(edt_Warranty));
        object.put("newShortDesc", PostFormHelper.text(edt_ShortDesc));
        object.put("newLongDesc", PostFormHelper.text(edt_LongDesc));
        return object;
    }

    protected void fillForm(JSONObject object) {
        // Spinner values are only stored here, because the spinners may still hold just their
        // placeholder; each is set when its list arrives.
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
    }

    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        // packageIntent gets body while it holds only the form fields; userId and the fixed
        // category are put in afterwards.
        Intent intent = PostFormHelper.packageIntent(this, "AdClassified", body, images);
        body.put("userId", userId);
        body.put("category", "Classified");
        // postIfAvailable receives the full body, the picked images and the prepared intent in one
        // call.
        PostFormHelper.postIfAvailable(this, userId, countryFlag, languageFlag, body, images, intent);
    }
}

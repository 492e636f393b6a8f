package com.rentarel.Activity.EditPostForm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.AdapterImageAdded1;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Adapter.CustomCommunityAdapterSpinner;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.CommunityModel1;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits one of the user's property ads ("Id" extra; "prop" is Sale or Rent): loads it through
 * propertyDetail, then sends the changed fields to editPost. Pictures already online stay as
 * their URLs, new ones go as data URIs.
 */
public class EditPropertyForm extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_RefNo, edt_Bedrooms, edt_Bathrooms, edt_Area, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_Community, sp_City;
    private Button btn_AddImages, btn_Submit;
    private RecyclerView recyclerView_OldImages, recyclerView_Images;

    private AppPreferences appPreferences;
    private String userId, emailId, countryFlag, languageFlag, prop, id;
    private String sCategory = "", sCommunity = "", sCity = "";

    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<CommunityModel1> communities = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    private ArrayList<ImageDataResponse> images = new ArrayList<>();
    private CustomAdpterForCategory categoryAdapter;
    private CustomCommunityAdapterSpinner communityAdapter;
    private CustomAdapterSpinner cityAdapter;
    private AdapterImageAdded1 oldImageAdapter;
    private AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        emailId = appPreferences.getPreferences(this, "email");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        id = getIntent().getStringExtra("Id");
        prop = getIntent().getStringExtra("prop");
        if (prop == null || prop.equals("")) {
            prop = "Sale";
        }
        init();
        getCategories();
        getCommunities();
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
        edt_Price = findViewById(R.id.edt_Price);
        edt_RefNo = findViewById(R.id.edt_RefNo);
        edt_Bedrooms = findViewById(R.id.edt_Bedrooms);
        edt_Bathrooms = findViewById(R.id.edt_Bathrooms);
        edt_Area = findViewById(R.id.edt_Area);
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_Community = findViewById(R.id.sp_Community);
        sp_City = findViewById(R.id.sp_City);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_Submit = findViewById(R.id.btn_Submit);
        recyclerView_OldImages = findViewById(R.id.recyclerView_OldImages);
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(R.string.form_edit_property));
        btn_Submit.setText(getString(R.string.form_update));
        findViewById(R.id.sp_Amenities).setVisibility(View.GONE);

        categories.add(category("0", "Category"));
        communities.add(new CommunityModel1("0", "Community"));
        cities.add(PostFormHelper.city("0", "City"));
        categoryAdapter = new CustomAdpterForCategory(this, categories);
        communityAdapter = new CustomCommunityAdapterSpinner(this, communities);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        sp_Category.setAdapter(categoryAdapter);
        sp_Community.setAdapter(communityAdapter);
        sp_City.setAdapter(cityAdapter);

        oldImageAdapter = new AdapterImageAdded1(this, oldImages, PostFormHelper.MAX_IMAGES, new AdapterImageAdded1.ClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemClick1(int position) {
            }
        });
        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, new AdapterImageAdded.ClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemClick1(int position) {
            }
        });
        recyclerView_OldImages.setVisibility(View.VISIBLE);
        recyclerView_OldImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_OldImages.setAdapter(oldImageAdapter);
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
            PostFormHelper.openPicker(this, oldImages.size() + images.size(), REQUEST_IMAGES);
        }
        if (view == btn_Submit) {
            if (isValid()) {
                updateAd();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK) {
            PostFormHelper.addPicked(data, images, oldImages.size());
            imageAdapter.notifyDataSetChanged();
        }
    }

    private static CategoryModel category(String id, String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(id);
        category.setCategory_name(name);
        return category;
    }

    private void getCategories() {
        String url = PostFormHelper.BASE_URL + "propertyFilterData.php?servicename=propertyCategory&type=" + prop + "&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("CatName");
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(category(array.getString(i), array.getString(i)));
                    }
                    categoryAdapter.notifyDataSetChanged();
                    selectLoaded();
                }
            }
        });
    }

    private void getCommunities() {
        String url = PostFormHelper.url("propertyFilterData.php", "propertyCommunity", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("communityData");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        communities.add(new CommunityModel1(object.getString("commId"), object.getString("commName")));
                    }
                    communityAdapter.notifyDataSetChanged();
                    selectLoaded();
                }
            }
        });
    }

    private void getDetail() {
        String url = PostFormHelper.BASE_URL + "propertyDetail?servicename=propertyDetail&ID=" + id + "&userId=" + emailId
                + "&type=" + prop + "&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    edt_Title.setText(object.optString("title"));
                    edt_Price.setText(object.optString("Price"));
                    edt_RefNo.setText(object.optString("PropRef"));
                    edt_Bedrooms.setText(object.optString("Bedrooms"));
                    edt_Bathrooms.setText(object.optString("Bathrooms"));
                    edt_Area.setText(object.optString("TotalArea"));
                    edt_ShortDesc.setText(object.optString("ShortDesc"));
                    edt_LongDesc.setText(object.optString("LongDesc"));
                    sCategory = object.optString("subCategory");
                    sCommunity = object.optString("community");
                    sCity = object.optString("city");
                    JSONArray array = object.optJSONArray("imagesall");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        if (!array.getString(i).equals("")) {
                            oldImages.add(PostFormHelper.urlImage(array.getString(i)));
                        }
                    }
                    oldImageAdapter.notifyDataSetChanged();
                    selectLoaded();
                }
            }
        });
    }

    private void selectLoaded() {
        for (int i = 1; i < categories.size(); i++) {
            if (categories.get(i).getCategory_name().equals(sCategory)) {
                sp_Category.setSelection(i);
            }
        }
        for (int i = 1; i < communities.size(); i++) {
            if (communities.get(i).getComminityId().equals(sCommunity)) {
                sp_Community.setSelection(i);
            }
        }
        sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
    }

    private boolean isValid() {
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
        if (edt_Area.getText().toString().trim().equals("")) {
            edt_Area.setError(getString(R.string.form_enter_area));
            edt_Area.requestFocus();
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
        if (edt_LongDesc.getText().toString().trim().equals("")) {
            edt_LongDesc.setError(getString(R.string.form_enter_description));
            edt_LongDesc.requestFocus();
            return false;
        }
        return true;
    }

    private void updateAd() {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("id", id);
            body.put("category", prop);
            body.put("title", edt_Title.getText().toString().trim());
            body.put("Price", edt_Price.getText().toString().trim());
            body.put("PropRef", edt_RefNo.getText().toString().trim());
            body.put("Bedrooms", edt_Bedrooms.getText().toString().trim());
            body.put("Bathrooms", edt_Bathrooms.getText().toString().trim());
            body.put("TotalArea", edt_Area.getText().toString().trim());
            body.put("ShortDesc", edt_ShortDesc.getText().toString().trim());
            body.put("LongDesc", edt_LongDesc.getText().toString().trim());
            body.put("subCategory", categories.get(sp_Category.getSelectedItemPosition()).getCategory_name());
            int community = sp_Community.getSelectedItemPosition();
            body.put("community", community > 0 ? communities.get(community).getComminityId() : "");
            body.put("city", cities.get(sp_City.getSelectedItemPosition()).getCityId());
            JSONArray imagesArray = PostFormHelper.paths(oldImages);
            JSONArray newImages = PostFormHelper.dataUris(images);
            for (int i = 0; i < newImages.length(); i++) {
                imagesArray.put(newImages.getString(i));
            }
            body.put("images", imagesArray);

            String url = PostFormHelper.url("editPost.php", "editPost", languageFlag, countryFlag);
            RequestGenerator.makePostRequest(this, url, body, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(EditPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("success")) {
                            Toast.makeText(EditPropertyForm.this, getString(R.string.form_ad_updated), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditPropertyForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

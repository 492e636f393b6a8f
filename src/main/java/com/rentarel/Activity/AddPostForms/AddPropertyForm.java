package com.rentarel.Activity.AddPostForms;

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
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Adapter.CustomAminitiesSpinner;
import com.rentarel.Adapter.CustomCommunityAdapterSpinner;
import com.rentarel.CallBacks.AvailablePostsCallBack;
import com.rentarel.Models.AminitiesModel;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.CommunityModel1;
import com.rentarel.Models.ImageDataResponse;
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
 * Posts a property for sale or rent ("prop" extra) as agent or owner ("person" extra). Without an
 * active package it goes to PackageActivity with the typed data as "json" and is started again
 * from there with page "Package" and that json.
 */
public class AddPropertyForm extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_RefNo, edt_Bedrooms, edt_Bathrooms, edt_Area, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_Community, sp_City, sp_Amenities;
    private Button btn_AddImages, btn_Submit;
    private RecyclerView recyclerView_Images;

    private AppPreferences appPreferences;
    private String userId, countryFlag, languageFlag, prop, person;
    private String sCategory = "", sCommunity = "", sCity = "";

    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<CommunityModel1> communities = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<AminitiesModel> amenities = new ArrayList<>();
    private ArrayList<ImageDataResponse> images = new ArrayList<>();
    private CustomAdpterForCategory categoryAdapter;
    private CustomCommunityAdapterSpinner communityAdapter;
    private CustomAdapterSpinner cityAdapter;
    private AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        prop = getIntent().getStringExtra("prop");
        person = getIntent().getStringExtra("person");
        if (prop == null || prop.equals("")) {
            prop = "Sale";
        }
        if (person == null || person.equals("")) {
            person = "Agent";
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
        getCategories();
        getCommunities();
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
        edt_RefNo = findViewById(R.id.edt_RefNo);
        edt_Bedrooms = findViewById(R.id.edt_Bedrooms);
        edt_Bathrooms = findViewById(R.id.edt_Bathrooms);
        edt_Area = findViewById(R.id.edt_Area);
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_Community = findViewById(R.id.sp_Community);
        sp_City = findViewById(R.id.sp_City);
        sp_Amenities = findViewById(R.id.sp_Amenities);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_Submit = findViewById(R.id.btn_Submit);
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(prop.equals("Rent") ? R.string.form_add_property_rent : R.string.form_add_property_sale));

        categories.add(category("0", "Category"));
        communities.add(new CommunityModel1("0", "Community"));
        cities.add(PostFormHelper.city("0", "City"));
        String[] names = getResources().getStringArray(R.array.form_amenities);
        for (int i = 0; i < names.length; i++) {
            AminitiesModel amenity = new AminitiesModel();
            amenity.setAmiId(String.valueOf(i));
            amenity.setAmiName(names[i]);
            amenities.add(amenity);
        }

        categoryAdapter = new CustomAdpterForCategory(this, categories);
        communityAdapter = new CustomCommunityAdapterSpinner(this, communities);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        sp_Category.setAdapter(categoryAdapter);
        sp_Community.setAdapter(communityAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_Amenities.setAdapter(new CustomAminitiesSpinner(this, amenities));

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
                Toast.makeText(AddPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("CatName");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(category(array.getString(i), array.getString(i)));
                        if (array.getString(i).equals(sCategory)) {
                            selected = categories.size() - 1;
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                    sp_Category.setSelection(selected);
                }
            }
        });
    }

    private void getCommunities() {
        String url = PostFormHelper.url("propertyFilterData.php", "propertyCommunity", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AddPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("communityData");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        communities.add(new CommunityModel1(object.getString("commId"), object.getString("commName")));
                        if (object.getString("commId").equals(sCommunity)) {
                            selected = communities.size() - 1;
                        }
                    }
                    communityAdapter.notifyDataSetChanged();
                    sp_Community.setSelection(selected);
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

    /**
     * The typed fields under the key names propertyDetail answers with.
     */
    private JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("title", edt_Title.getText().toString().trim());
        object.put("Price", edt_Price.getText().toString().trim());
        object.put("PropRef", edt_RefNo.getText().toString().trim());
        object.put("Bedrooms", edt_Bedrooms.getText().toString().trim());
        object.put("Bathrooms", edt_Bathrooms.getText().toString().trim());
        object.put("TotalArea", edt_Area.getText().toString().trim());
        object.put("ShortDesc", edt_ShortDesc.getText().toString().trim());
        object.put("LongDesc", edt_LongDesc.getText().toString().trim());
        int category = sp_Category.getSelectedItemPosition();
        object.put("subCategory", category > 0 ? categories.get(category).getCategory_name() : "");
        int community = sp_Community.getSelectedItemPosition();
        object.put("community", community > 0 ? communities.get(community).getComminityId() : "");
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        int amenity = sp_Amenities.getSelectedItemPosition();
        object.put("tags", amenity > 0 ? amenities.get(amenity).getAmiName() : "");
        return object;
    }

    private void fillForm(JSONObject object) throws JSONException {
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
        for (int i = 1; i < amenities.size(); i++) {
            if (amenities.get(i).getAmiName().equals(object.optString("tags"))) {
                sp_Amenities.setSelection(i);
            }
        }
        PostFormHelper.addPaths(object.optJSONArray("imagePaths"), images);
        imageAdapter.notifyDataSetChanged();
    }

    private void checkAvailablePosts() {
        AvailablePostAndVideos.checkForAvailablePosts(this, userId, countryFlag, languageFlag, new AvailablePostsCallBack() {
            @Override
            public void callBackAvailablePosts(String response) {
                try {
                    if (response.equals("Error")) {
                        Toast.makeText(AddPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    } else if (new JSONObject(response).getString("status").equals("success")) {
                        postAd();
                    } else {
                        JSONObject json = getFormData();
                        json.put("imagePaths", PostFormHelper.paths(images));
                        Toast.makeText(AddPropertyForm.this, new JSONObject(response).optString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AddPropertyForm.this, PackageActivity.class);
                        intent.putExtra("page", "AdProperty");
                        intent.putExtra("prop", prop);
                        intent.putExtra("person", person);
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
        body.put("category", prop);
        body.put("who", person);
        body.put("images", PostFormHelper.dataUris(images));
        String url = PostFormHelper.url("addPost.php", "addPost", languageFlag, countryFlag);
        RequestGenerator.makePostRequest(this, url, body, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AddPropertyForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("success")) {
                        Intent intent = new Intent(AddPropertyForm.this, SuccessActivity.class);
                        intent.putExtra("page", "AddPost");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AddPropertyForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}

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
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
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
 * Edits one of the user's community posts ("Id" extra): loads it through community_detail, then
 * sends the changed fields to editPost. Pictures already online stay as their URLs, new ones go
 * as data URIs.
 */
public class EditCommunityForm extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_City;
    private Button btn_AddImages, btn_Submit;
    private RecyclerView recyclerView_OldImages, recyclerView_Images;

    private AppPreferences appPreferences;
    private String userId, emailId, id, countryFlag, languageFlag;
    private String sCategory = "", sCity = "";

    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    private ArrayList<ImageDataResponse> images = new ArrayList<>();
    private CustomAdpterForCategory categoryAdapter;
    private CustomAdapterSpinner cityAdapter;
    private AdapterImageAdded1 oldImageAdapter;
    private AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        emailId = appPreferences.getPreferences(this, "email");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        id = getIntent().getStringExtra("Id");
        init();
        getCategories();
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
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_City = findViewById(R.id.sp_City);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_Submit = findViewById(R.id.btn_Submit);
        recyclerView_OldImages = findViewById(R.id.recyclerView_OldImages);
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(R.string.form_edit_community));
        btn_Submit.setText(getString(R.string.form_update));

        categories.add(category("Category"));
        cities.add(PostFormHelper.city("0", "City"));
        categoryAdapter = new CustomAdpterForCategory(this, categories);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        sp_Category.setAdapter(categoryAdapter);
        sp_City.setAdapter(cityAdapter);

        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, new AdapterImageAdded.ClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemClick1(int position) {
            }
        });
        oldImageAdapter = new AdapterImageAdded1(this, oldImages, PostFormHelper.MAX_IMAGES, new AdapterImageAdded1.ClickListener() {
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

    private static CategoryModel category(String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(name);
        category.setCategory_name(name);
        return category;
    }

    private void getCategories() {
        String url = PostFormHelper.url("community_filter.php", "community_filtercontent", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditCommunityForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("category");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(category(array.getString(i)));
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

    private boolean isValid() {
        if (sp_Category.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_category), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_Title.getText().toString().trim().equals("")) {
            edt_Title.setError(getString(R.string.form_enter_title));
            edt_Title.requestFocus();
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
     * The typed fields under the key names community_detail answers with.
     */
    private JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        int category = sp_Category.getSelectedItemPosition();
        object.put("subCategory", category > 0 ? categories.get(category).getCategory_name() : "");
        object.put("title", edt_Title.getText().toString().trim());
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("newShortDesc", edt_ShortDesc.getText().toString().trim());
        object.put("newLongDesc", edt_LongDesc.getText().toString().trim());
        return object;
    }

    private void getDetail() {
        String url = PostFormHelper.BASE_URL + "communityDetail?servicename=community_detail&ID=" + id + "&userId=" + emailId
                + "&type=Community&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditCommunityForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    sCategory = object.optString("subCategory");
                    sCity = object.optString("city");
                    edt_Title.setText(object.optString("title"));
                    edt_ShortDesc.setText(object.optString("newShortDesc"));
                    edt_LongDesc.setText(object.optString("newLongDesc"));
                    JSONArray array = object.optJSONArray("images");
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
        sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
    }

    private void updateAd() {
        try {
            JSONObject body = getFormData();
            body.put("userId", userId);
            body.put("id", id);
            body.put("category", "Community");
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
                    Toast.makeText(EditCommunityForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("success")) {
                            Toast.makeText(EditCommunityForm.this, getString(R.string.form_ad_updated), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditCommunityForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.rentarel.Activity.EditPostForm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.AdapterImageAdded1;
import com.rentarel.Adapter.CustomAdapterForMakes;
import com.rentarel.Adapter.CustomAdapterForModels;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Adapter.CustomColorAdapter;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.ColorModel;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.Models.MakesModel;
import com.rentarel.Models.ModelsModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits one of the user's motor ads ("Id" extra): loads it through motorsDetail, then sends the
 * changed fields to editPost. Pictures already online stay as their URLs, new ones go as data
 * URIs.
 */
public class EditMotorForm extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_IMAGES = 1;
    private ImageView img_Back;
    private TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_Year, edt_Doors, edt_Cylinders, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Category, sp_Makes, sp_Models, sp_City, sp_Color, sp_Fuel, sp_BodyType, sp_Condition;
    private Button btn_AddImages, btn_Submit;
    private RecyclerView recyclerView_OldImages, recyclerView_Images;

    private AppPreferences appPreferences;
    private String userId, emailId, countryFlag, languageFlag, id;
    private String sType = "", sMake = "", sModel = "", sCity = "", sFuel = "", sBodyType = "", sCondition = "";

    private ArrayList<CategoryModel> types = new ArrayList<>();
    private ArrayList<MakesModel> makes = new ArrayList<>();
    private ArrayList<ModelsModel> models = new ArrayList<>();
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<ColorModel> colors = new ArrayList<>();
    private ArrayList<String> fuels = new ArrayList<>();
    private ArrayList<String> bodyTypes = new ArrayList<>();
    private ArrayList<String> conditions = new ArrayList<>();
    private ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    private ArrayList<ImageDataResponse> images = new ArrayList<>();
    private CustomAdpterForCategory typeAdapter;
    private CustomAdapterForMakes makesAdapter;
    private CustomAdapterForModels modelsAdapter;
    private CustomAdapterSpinner cityAdapter;
    private ArrayAdapter<String> fuelAdapter, bodyTypeAdapter, conditionAdapter;
    private AdapterImageAdded1 oldImageAdapter;
    private AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        emailId = appPreferences.getPreferences(this, "email");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        id = getIntent().getStringExtra("Id");
        init();
        getTypes();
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
        edt_Price = findViewById(R.id.edt_Price);
        edt_Year = findViewById(R.id.edt_Year);
        edt_Doors = findViewById(R.id.edt_Doors);
        edt_Cylinders = findViewById(R.id.edt_Cylinders);
        edt_ShortDesc = findViewById(R.id.edt_ShortDesc);
        edt_LongDesc = findViewById(R.id.edt_LongDesc);
        sp_Category = findViewById(R.id.sp_Category);
        sp_Makes = findViewById(R.id.sp_Makes);
        sp_Models = findViewById(R.id.sp_Models);
        sp_City = findViewById(R.id.sp_City);
        sp_Color = findViewById(R.id.sp_Color);
        sp_Fuel = findViewById(R.id.sp_Fuel);
        sp_BodyType = findViewById(R.id.sp_BodyType);
        sp_Condition = findViewById(R.id.sp_Condition);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_Submit = findViewById(R.id.btn_Submit);
        recyclerView_OldImages = findViewById(R.id.recyclerView_OldImages);
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(R.string.form_edit_motor));
        btn_Submit.setText(getString(R.string.form_update));

        types.add(type("Category"));
        makes.add(make("0", getString(R.string.form_make)));
        models.add(model("0", getString(R.string.form_model)));
        cities.add(PostFormHelper.city("0", "City"));
        colors.add(color(getString(R.string.form_color)));
        for (String name : AddMotorForm.COLORS) {
            colors.add(color(name));
        }
        fuels.add(getString(R.string.form_fuel));
        bodyTypes.add(getString(R.string.form_body_type));
        conditions.add(getString(R.string.form_condition));

        typeAdapter = new CustomAdpterForCategory(this, types);
        makesAdapter = new CustomAdapterForMakes(this, makes);
        modelsAdapter = new CustomAdapterForModels(this, models);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        fuelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fuels);
        bodyTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, bodyTypes);
        conditionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, conditions);
        sp_Category.setAdapter(typeAdapter);
        sp_Makes.setAdapter(makesAdapter);
        sp_Models.setAdapter(modelsAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_Color.setAdapter(new CustomColorAdapter(this, colors));
        sp_Fuel.setAdapter(fuelAdapter);
        sp_BodyType.setAdapter(bodyTypeAdapter);
        sp_Condition.setAdapter(conditionAdapter);

        sp_Category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearMakes();
                if (position > 0) {
                    getMakes(types.get(position).getCategory_name());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_Makes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearModels();
                if (position > 0) {
                    getModels(makes.get(position).getMakesId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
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

    private static CategoryModel type(String name) {
        CategoryModel type = new CategoryModel();
        type.setCategoryId(name);
        type.setCategory_name(name);
        return type;
    }

    private static MakesModel make(String id, String name) {
        MakesModel make = new MakesModel();
        make.setMakesId(id);
        make.setMakesname(name);
        return make;
    }

    private static ModelsModel model(String id, String name) {
        ModelsModel model = new ModelsModel();
        model.setModelsId(id);
        model.setModelsname(name);
        return model;
    }

    private static ColorModel color(String name) {
        ColorModel color = new ColorModel();
        color.setColorId(name);
        color.setColorName(name);
        return color;
    }

    private void clearMakes() {
        while (makes.size() > 1) {
            makes.remove(1);
        }
        makesAdapter.notifyDataSetChanged();
        sp_Makes.setSelection(0);
        clearModels();
    }

    private void clearModels() {
        while (models.size() > 1) {
            models.remove(1);
        }
        modelsAdapter.notifyDataSetChanged();
        sp_Models.setSelection(0);
    }

    private void getTypes() {
        String url = PostFormHelper.url("propertyFilterData.php", "motorsType", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("motorsType");
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        types.add(type(array.getJSONObject(i).getString("motorsType")));
                        if (types.get(types.size() - 1).getCategory_name().equals(sType)) {
                            selected = types.size() - 1;
                        }
                    }
                    typeAdapter.notifyDataSetChanged();
                    sp_Category.setSelection(selected);
                }
            }
        });
    }

    private void getMakes(String type) {
        try {
            JSONObject body = new JSONObject();
            body.put("category", type);
            String url = PostFormHelper.url("propertyFilterData.php", "motorsMakes", languageFlag, countryFlag);
            RequestGenerator.makePostRequest(this, url, body, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONArray array = new JSONObject(response).getJSONArray("makes");
                        while (makes.size() > 1) {
                            makes.remove(1);
                        }
                        int selected = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            makes.add(make(object.getString("makeId"), object.getString("makeName")));
                            if (object.getString("makeId").equals(sMake)) {
                                selected = makes.size() - 1;
                            }
                        }
                        makesAdapter.notifyDataSetChanged();
                        sp_Makes.setSelection(selected);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getModels(String makeId) {
        try {
            JSONObject body = new JSONObject();
            body.put("makeId", makeId);
            String url = PostFormHelper.url("propertyFilterData.php", "motorsModels", languageFlag, countryFlag);
            RequestGenerator.makePostRequest(this, url, body, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONArray array = new JSONObject(response).getJSONArray("models");
                        while (models.size() > 1) {
                            models.remove(1);
                        }
                        int selected = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            models.add(model(object.getString("modelId"), object.getString("modelName")));
                            if (object.getString("modelId").equals(sModel)) {
                                selected = models.size() - 1;
                            }
                        }
                        modelsAdapter.notifyDataSetChanged();
                        sp_Models.setSelection(selected);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("motors_filter", "motorsFiltercontent", languageFlag, countryFlag);
        RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    PostFormHelper.addAll(object.getJSONArray("fuel"), fuels, fuelAdapter, sp_Fuel, sFuel);
                    PostFormHelper.addAll(object.getJSONArray("bodyType"), bodyTypes, bodyTypeAdapter, sp_BodyType, sBodyType);
                    PostFormHelper.addAll(object.getJSONArray("condition"), conditions, conditionAdapter, sp_Condition, sCondition);
                }
            }
        });
    }

    private boolean isValid() {
        if (sp_Category.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_type), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (makes.size() > 1 && sp_Makes.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getString(R.string.form_select_make), Toast.LENGTH_SHORT).show();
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
        if (edt_Year.getText().toString().trim().length() != 4) {
            edt_Year.setError(getString(R.string.form_enter_year));
            edt_Year.requestFocus();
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
     * The typed fields under the key names motorsDetail answers with.
     */
    private JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        int type = sp_Category.getSelectedItemPosition();
        object.put("subCategory", type > 0 ? types.get(type).getCategory_name() : "");
        int make = sp_Makes.getSelectedItemPosition();
        object.put("makeId", make > 0 ? makes.get(make).getMakesId() : "");
        int model = sp_Models.getSelectedItemPosition();
        object.put("modelId", model > 0 ? models.get(model).getModelsId() : "");
        object.put("newTitle", edt_Title.getText().toString().trim());
        object.put("newPrice", edt_Price.getText().toString().trim());
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("newMfgYear", edt_Year.getText().toString().trim());
        int color = sp_Color.getSelectedItemPosition();
        object.put("newColor", color > 0 ? colors.get(color).getColorName() : "");
        object.put("newDoors", edt_Doors.getText().toString().trim());
        object.put("newTotalCylinder", edt_Cylinders.getText().toString().trim());
        object.put("newFuelType", PostFormHelper.selected(sp_Fuel, fuels));
        object.put("bodyType", PostFormHelper.selected(sp_BodyType, bodyTypes));
        object.put("condition", PostFormHelper.selected(sp_Condition, conditions));
        object.put("newShortDesc", edt_ShortDesc.getText().toString().trim());
        object.put("newLongDesc", edt_LongDesc.getText().toString().trim());
        return object;
    }

    private void getDetail() {
        String url = PostFormHelper.BASE_URL + "motorsDetail?servicename=motorsDetail&ID=" + id + "&userId=" + emailId
                + "&type=Motors&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    sType = object.optString("subCategory");
                    sMake = object.optString("makeId");
                    sModel = object.optString("modelId");
                    sCity = object.optString("city");
                    sFuel = object.optString("newFuelType");
                    sBodyType = object.optString("bodyType");
                    sCondition = object.optString("condition");
                    edt_Title.setText(object.optString("newTitle"));
                    edt_Price.setText(object.optString("newPrice"));
                    edt_Year.setText(object.optString("newMfgYear"));
                    edt_Doors.setText(object.optString("newDoors"));
                    edt_Cylinders.setText(object.optString("newTotalCylinder"));
                    edt_ShortDesc.setText(object.optString("newShortDesc"));
                    edt_LongDesc.setText(object.optString("newLongDesc"));
                    for (int i = 1; i < colors.size(); i++) {
                        if (colors.get(i).getColorName().equalsIgnoreCase(object.optString("newColor"))) {
                            sp_Color.setSelection(i);
                        }
                    }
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
        for (int i = 1; i < types.size(); i++) {
            if (types.get(i).getCategory_name().equals(sType)) {
                sp_Category.setSelection(i);
            }
        }
        sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
        sp_Fuel.setSelection(Math.max(fuels.indexOf(sFuel), 0));
        sp_BodyType.setSelection(Math.max(bodyTypes.indexOf(sBodyType), 0));
        sp_Condition.setSelection(Math.max(conditions.indexOf(sCondition), 0));
    }

    private void updateAd() {
        try {
            JSONObject body = getFormData();
            body.put("userId", userId);
            body.put("id", id);
            body.put("category", "Motor");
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
                    Toast.makeText(EditMotorForm.this, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("success")) {
                            Toast.makeText(EditMotorForm.this, getString(R.string.form_ad_updated), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditMotorForm.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

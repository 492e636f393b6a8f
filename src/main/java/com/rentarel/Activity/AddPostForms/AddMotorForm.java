/*
 * Collects a motor ad and hands it to PostFormHelper. Its type, make and model spinners form a
 * chain in which each choice loads the next list. Picking a type clears the makes and models and
 * posts the type to the make request; picking a make clears the models and posts its id to the
 * model request. fillForm stores sType, sMake and sModel, and each answer selects the matching
 * row, which fires the next listener, so a returned ad rebuilds the whole chain. Fuel, body type
 * and condition come from one filter request, and colors come from a fixed list.
 */
package com.rentarel.Activity.AddPostForms;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.AdapterImageAdded;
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
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a motor: vehicle type, then make and model loaded for that type and make. Without an
 * active package it goes to PackageActivity with the typed data as "json" and comes back with
 * page "Package". EditMotorForm is this form loading and saving an existing ad.
 */
public class AddMotorForm extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the picker, checked together with RESULT_OK in onActivityResult.
     */
    private static final int REQUEST_IMAGES = 1;
    /**
     * Sixteen fixed names. Each becomes a ColorModel with the same id and name after the
     * placeholder, so colors holds seventeen rows.
     */
    private static final String[] COLORS = {"RED", "PINK", "PURPLE", "INDIGO", "BLUE", "CYAN", "TEAL", "GREEN", "LIME", "YELLOW",
            "ORANGE", "DEEP_ORANGE", "BROWN", "GRAY", "BLACK", "WHITE"};

    private ImageView img_Back;
    protected TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_Year, edt_Doors, edt_Cylinders, edt_ShortDesc, edt_LongDesc;
    private Spinner sp_Makes, sp_Models, sp_Color;
    protected Spinner sp_Category, sp_City, sp_Fuel, sp_BodyType, sp_Condition;
    private Button btn_AddImages;
    protected Button btn_Submit;
    private RecyclerView recyclerView_Images;

    protected AppPreferences appPreferences;
    protected String userId, countryFlag, languageFlag;
    /**
     * sMake and sModel hold ids from returned data and are matched against makeId and modelId in
     * the chain answers.
     */
    private String person, sMake = "", sModel = "";
    /**
     * Values to select once their lists arrive; only fillForm sets them.
     */
    protected String sType = "", sCity = "", sFuel = "", sBodyType = "", sCondition = "";

    protected ArrayList<CategoryModel> types = new ArrayList<>();
    protected ArrayList<MakesModel> makes = new ArrayList<>();
    protected ArrayList<ModelsModel> models = new ArrayList<>();
    protected ArrayList<CityModel> cities = new ArrayList<>();
    protected ArrayList<ColorModel> colors = new ArrayList<>();
    protected ArrayList<String> fuels = new ArrayList<>();
    protected ArrayList<String> bodyTypes = new ArrayList<>();
    protected ArrayList<String> conditions = new ArrayList<>();
    protected ArrayList<ImageDataResponse> images = new ArrayList<>();
    /** Pictures already online: only the edit form has any; they count towards MAX_IMAGES. */
    protected ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    protected CustomAdpterForCategory typeAdapter;
    protected CustomAdapterForMakes makesAdapter;
    protected CustomAdapterForModels modelsAdapter;
    protected CustomAdapterSpinner cityAdapter;
    protected CustomColorAdapter colorAdapter;
    private ArrayAdapter<String> fuelAdapter, bodyTypeAdapter, conditionAdapter;
    protected AdapterImageAdded imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_form);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        person = getIntent().getStringExtra("person");
        // A missing or empty person extra falls back to Agent, which is sent as who and as the
        // person extra.
        if (person == null || person.equals("")) {
            person = "Agent";
        }
        init();
        // Types, filter content and cities are requested separately, and each answer fills only
        // its own lists, so the order in which they arrive does not matter.
        getTypes();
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
        recyclerView_Images = findViewById(R.id.recyclerView_Images);

        tv_Title.setText(getString(R.string.form_add_motor));

        // Placeholder rows at index 0. Make and model use id "0", but the code checks positions,
        // not ids.
        types.add(PostFormHelper.category("Category", "Category"));
        makes.add(make("0", getString(R.string.form_make)));
        models.add(model("0", getString(R.string.form_model)));
        cities.add(PostFormHelper.city("0", "City"));
        // Colors are filled here at once, so fillForm can select one without waiting for a
        // request.
        colors.add(color(getString(R.string.form_color)));
        for (String name : COLORS) {
            colors.add(color(name));
        }
        fuels.add(getString(R.string.form_fuel));
        bodyTypes.add(getString(R.string.form_body_type));
        conditions.add(getString(R.string.form_condition));

        makeAdapters();
        fuelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fuels);
        bodyTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, bodyTypes);
        conditionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, conditions);
        sp_Category.setAdapter(typeAdapter);
        sp_Makes.setAdapter(makesAdapter);
        sp_Models.setAdapter(modelsAdapter);
        sp_City.setAdapter(cityAdapter);
        sp_Color.setAdapter(colorAdapter);
        sp_Fuel.setAdapter(fuelAdapter);
        sp_BodyType.setAdapter(bodyTypeAdapter);
        sp_Condition.setAdapter(conditionAdapter);

        // Selecting a type always empties the makes and models. Makes are fetched only for a real
        // row: for example, position 2 posts types.get(2)'s name as category.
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
        // Selecting a make always empties the models. Models are fetched only for a real make, by
        // its id.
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
        PostFormHelper.showImages(recyclerView_Images, imageAdapter);

        img_Back.setOnClickListener(this);
        btn_AddImages.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
    }

    /**
     * Builds the adapters whose constructors take the form itself (one overload per form).
     */
    protected void makeAdapters() {
        typeAdapter = new CustomAdpterForCategory(this, types);
        makesAdapter = new CustomAdapterForMakes(this, makes);
        modelsAdapter = new CustomAdapterForModels(this, models);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        colorAdapter = new CustomColorAdapter(this, colors);
        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, PostFormHelper.NO_CLICKS);
    }

    /**
     * Fills the form again with the data handed back by PackageActivity, if any.
     */
    protected void loadAd() {
        JSONObject object = PostFormHelper.returnedData(getIntent());
        if (object != null) {
            fillForm(object);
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
            PostFormHelper.addPicked(data, images, oldImages.size());
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a make row; it is also used for the placeholder.
     */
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

    /**
     * The color name serves as both id and name, and getFormData sends the name.
     */
    private static ColorModel color(String name) {
        ColorModel color = new ColorModel();
        color.setColorId(name);
        color.setColorName(name);
        return color;
    }

    /**
     * Keeps only the placeholder. For example, five makes shrink to one. The models are cleared
     * too, because they belong to the old make.
     */
    private void clearMakes() {
        while (makes.size() > 1) {
            makes.remove(1);
        }
        makesAdapter.notifyDataSetChanged();
        sp_Makes.setSelection(0);
        clearModels();
    }

    /**
     * Keeps only the model placeholder and resets the spinner to it.
     */
    private void clearModels() {
        while (models.size() > 1) {
            models.remove(1);
        }
        modelsAdapter.notifyDataSetChanged();
        sp_Models.setSelection(0);
    }

    private void getTypes() {
        // Each motorsType name is used as both the id and the name of its row.
        String url = PostFormHelper.url("propertyFilterData.php", "motorsType", languageFlag, countryFlag);
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                JSONArray array = object.getJSONArray("motorsType");
                for (int i = 0; i < array.length(); i++) {
                    String name = array.getJSONObject(i).getString("motorsType");
                    types.add(PostFormHelper.category(name, name));
                }
                typeAdapter.notifyDataSetChanged();
                // sType is read at answer time. When this changes the selection, the type listener
                // runs and loads that type's makes.
                sp_Category.setSelection(PostFormHelper.categoryIndex(types, sType));
            }
        });
    }

    private void getMakes(String type) {
        try {
            JSONObject body = new JSONObject();
            // The type name is posted as category, matching the name the type listener passes in.
            body.put("category", type);
            String url = PostFormHelper.url("propertyFilterData.php", "motorsMakes", languageFlag, countryFlag);
            PostFormHelper.post(this, url, body, false, new PostFormHelper.Answer() {
                @Override
                public void onAnswer(JSONObject object) throws JSONException {
                    JSONArray array = object.getJSONArray("makes");
                    // Rows are removed again in case an answer to an earlier request appended
                    // after the latest clearMakes; this leaves only this answer's makes.
                    while (makes.size() > 1) {
                        makes.remove(1);
                    }
                    // selected stays 0, the placeholder, unless a makeId equals sMake. For
                    // example, sMake matching the third answer row gives 3, because the
                    // placeholder is row 0.
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject make = array.getJSONObject(i);
                        makes.add(make(make.getString("makeId"), make.getString("makeName")));
                        if (make.getString("makeId").equals(sMake)) {
                            selected = makes.size() - 1;
                        }
                    }
                    makesAdapter.notifyDataSetChanged();
                    // A changed selection runs the make listener, which clears the models and
                    // loads them for this make.
                    sp_Makes.setSelection(selected);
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
            PostFormHelper.post(this, url, body, false, new PostFormHelper.Answer() {
                @Override
                public void onAnswer(JSONObject object) throws JSONException {
                    JSONArray array = object.getJSONArray("models");
                    // As with makes, rows from an earlier answer are dropped so that models holds
                    // one answer's list.
                    while (models.size() > 1) {
                        models.remove(1);
                    }
                    // selected picks the row whose modelId equals sModel, or the placeholder when
                    // none matches.
                    int selected = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject model = array.getJSONObject(i);
                        models.add(model(model.getString("modelId"), model.getString("modelName")));
                        if (model.getString("modelId").equals(sModel)) {
                            selected = models.size() - 1;
                        }
                    }
                    modelsAdapter.notifyDataSetChanged();
                    sp_Models.setSelection(selected);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFilterContent() {
        String url = PostFormHelper.url("motors_filter", "motorsFiltercontent", languageFlag, countryFlag);
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                // The s* values are read at answer time, so restored fuel, body type and condition
                // are selected. A missing key throws and stops the lists after it.
                PostFormHelper.addAll(object.getJSONArray("fuel"), fuels, fuelAdapter, sp_Fuel, sFuel);
                PostFormHelper.addAll(object.getJSONArray("bodyType"), bodyTypes, bodyTypeAdapter, sp_BodyType, sBodyType);
                PostFormHelper.addAll(object.getJSONArray("condition"), conditions, conditionAdapter, sp_Condition, sCondition);
            }
        });
    }

    private boolean isValid() {
        // A make is required only when the chosen type returned makes; with just the placeholder
        // (size 1) the check is skipped. The year text must be exactly four characters long: 2019
        // passes, 19 fails.
        return PostFormHelper.chosen(this, sp_Category, R.string.form_select_type)
                && (makes.size() <= 1 || PostFormHelper.chosen(this, sp_Makes, R.string.form_select_make))
                && PostFormHelper.filled(this, edt_Title, R.string.form_enter_title)
                && PostFormHelper.filled(this, edt_Price, R.string.form_enter_price)
                && PostFormHelper.chosen(this, sp_City, R.string.form_select_city)
                && PostFormHelper.check(this, PostFormHelper.text(edt_Year).length() == 4, edt_Year, R.string.form_enter_year)
                && PostFormHelper.filled(this, edt_LongDesc, R.string.form_enter_description);
    }

    /**
     * The typed fields under the key names motorsDetail answers with.
     */
    protected JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        int type = sp_Category.getSelectedItemPosition();
        // The type is sent by name, make and model by id, and color by name; each placeholder
        // position gives "".
        object.put("subCategory", type > 0 ? types.get(type).getCategory_name() : "");
        int make = sp_Makes.getSelectedItemPosition();
        object.put("makeId", make > 0 ? makes.get(make).getMakesId() : "");
        int model = sp_Models.getSelectedItemPosition();
        object.put("modelId", model > 0 ? models.get(model).getModelsId() : "");
        object.put("newTitle", PostFormHelper.text(edt_Title));
        object.put("newPrice", PostFormHelper.text(edt_Price));
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        object.put("newMfgYear", PostFormHelper.text(edt_Year));
        int color = sp_Color.getSelectedItemPosition();
        object.put("newColor", color > 0 ? colors.get(color).getColorName() : "");
        object.put("newDoors", PostFormHelper.text(edt_Doors));
        object.put("newTotalCylinder", PostFormHelper.text(edt_Cylinders));
        object.put("newFuelType", PostFormHelper.selected(sp_Fuel, fuels));
        object.put("bodyType", PostFormHelper.selected(sp_BodyType, bodyTypes));
        object.put("condition", PostFormHelper.selected(sp_Condition, conditions));
        object.put("newShortDesc", PostFormHelper.text(edt_ShortDesc));
        object.put("newLongDesc", PostFormHelper.text(edt_LongDesc));
        return object;
    }

    protected void fillForm(JSONObject object) {
        // sMake and sModel are only stored here, because the make and model lists stay empty until
        // the restored type's chain loads them.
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
        // Colors are already loaded, so the spinner is set here. The loop skips the placeholder,
        // ignores case, and leaves the selection unchanged when nothing matches.
        for (int i = 1; i < colors.size(); i++) {
            if (colors.get(i).getColorName().equalsIgnoreCase(object.optString("newColor"))) {
                sp_Color.setSelection(i);
            }
        }
    }

    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        // packageIntent gets body with the form fields only; person, userId, category and who are
        // added after it.
        Intent intent = PostFormHelper.packageIntent(this, "AdMotor", body, images);
        intent.putExtra("person", person);
        body.put("userId", userId);
        body.put("category", "Motor");
        // who and the person extra carry the same value, which is Agent unless the caller passed
        // one.
        body.put("who", person);
        PostFormHelper.postIfAvailable(this, userId, countryFlag, languageFlag, body, images, intent);
    }
}

/*
 * Collects a property ad, checks it and hands it to PostFormHelper.postIfAvailable, which either
 * posts it or sends the user to PackageActivity with the typed data. onCreate reads the user and
 * locale preferences and the prop and person extras, builds the views and their prompt-first
 * lists, sends three list requests and then refills the form from any returned data. The request
 * answers select the entries named by sCategory, sCommunity and sCity, which only fillForm sets.
 * New pictures live in images, and oldImages (empty here) only counts against the picture limit.
 */
package com.rentarel.Activity.AddPostForms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.CustomAdapterSpinner;
import com.rentarel.Adapter.CustomAdpterForCategory;
import com.rentarel.Adapter.CustomAminitiesSpinner;
import com.rentarel.Adapter.CustomCommunityAdapterSpinner;
import com.rentarel.Models.AminitiesModel;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.CommunityModel1;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a property for sale or rent ("prop" extra) as agent or owner ("person" extra). Without an
 * active package it goes to PackageActivity with the typed data as "json" and is started again
 * from there with page "Package" and that json. EditPropertyForm is this form loading and
 * saving an existing ad.
 */
public class AddPropertyForm extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code of the picker started by openPicker; onActivityResult accepts only results that
     * carry it.
     */
    private static final int REQUEST_IMAGES = 1;

    private ImageView img_Back;
    protected TextView tv_Title;
    private EditText edt_Title, edt_Price, edt_RefNo, edt_Bedrooms, edt_Bathrooms, edt_Area, edt_ShortDesc, edt_LongDesc;
    protected Spinner sp_Category, sp_Community, sp_City, sp_Amenities;
    private Button btn_AddImages;
    protected Button btn_Submit;
    private RecyclerView recyclerView_Images;

    protected AppPreferences appPreferences;
    /**
     * prop and person fall back to "Sale" and "Agent" when their extras are missing or empty; prop
     * picks the title, the category request's type and the body's category, and person goes into
     * who.
     */
    protected String userId, countryFlag, languageFlag, prop;
    private String person;
    /**
     * Values to select once the lists arrive: sCategory holds a category name, while sCommunity
     * and sCity hold ids.
     */
    protected String sCategory = "", sCommunity = "", sCity = "";

    /**
     * Each list holds its prompt at position 0, so position 0 means nothing chosen throughout the
     * form.
     */
    protected ArrayList<CategoryModel> categories = new ArrayList<>();
    protected ArrayList<CommunityModel1> communities = new ArrayList<>();
    protected ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<AminitiesModel> amenities = new ArrayList<>();
    protected ArrayList<ImageDataResponse> images = new ArrayList<>();
    /** Pictures already online: only the edit form has any; they count towards MAX_IMAGES. */
    protected ArrayList<ImageDataResponse> oldImages = new ArrayList<>();
    protected CustomAdpterForCategory categoryAdapter;
    protected CustomCommunityAdapterSpinner communityAdapter;
    protected CustomAdapterSpinner cityAdapter;
    protected AdapterImageAdded imageAdapter;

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
        // A missing or empty extra gives the sale and agent variant.
        if (prop == null || prop.equals("")) {
            prop = "Sale";
        }
        if (person == null || person.equals("")) {
            person = "Agent";
        }
        init();
        getCategories();
        getCommunities();
        // loadCities replaces the whole list, prompt included; the callback then selects sCity, or
        // the prompt when no city id matches.
        PostFormHelper.loadCities(this, languageFlag, countryFlag, cities, cityAdapter, new Runnable() {
            @Override
            public void run() {
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
        // loadAd runs after the requests are sent; the selections made in their answers read the
        // sCategory, sCommunity and sCity values it records.
        loadAd();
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

        // Any prop other than "Rent" gets the sale title.
        tv_Title.setText(getString(prop.equals("Rent") ? R.string.form_add_property_rent : R.string.form_add_property_sale));

        // Prompt entries at position 0; getFormData and the spinner checks treat position 0 as no
        // choice.
        categories.add(PostFormHelper.category("0", "Category"));
        communities.add(new CommunityModel1("0", "Community"));
        cities.add(PostFormHelper.city("0", "City"));
        // Amenity ids are array indices as strings; the first name sits at position 0 and acts as
        // the prompt, since loadAd and getAddData both skip it.
        String[] names = getResources().getStringArray(R.array.form_amenities);
        for (int i = 0; i < names.length; i++) {
            AminitiesModel amenity = new AminitiesModel();
            amenity.setAmiId(String.valueOf(i));
            amenity.setAmiName(names[i]);
            amenities.add(amenity);
        }

        // makeAdapters needs the lists already holding their prompts, and the spinners need the
        // adapters, so this order matters.
        makeAdapters();
        sp_Category.setAdapter(categoryAdapter);
        sp_Community.setAdapter(communityAdapter);
        sp_City.setAdapter(cityAdapter);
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
        communityAdapter = new CustomCommunityAdapterSpinner(this, communities);
        cityAdapter = new CustomAdapterSpinner(this, cities);
        imageAdapter = new AdapterImageAdded(this, images, PostFormHelper.MAX_IMAGES, PostFormHelper.NO_CLICKS);
        sp_Amenities.setAdapter(new CustomAminitiesSpinner(this, amenities));
    }

    /**
     * Fills the form again with the data handed back by PackageActivity, if any.
     */
    protected void loadAd() {
        // null unless PackageActivity restarted the form with page "Package" and a parseable json.
        JSONObject object = PostFormHelper.returnedData(getIntent());
        if (object != null) {
            // fillForm sets the texts at once but only records the category, community and city,
            // which the list answers select later.
            fillForm(object);
            // Matches the saved tags by name from position 1, so an empty or unknown tag leaves
            // the prompt; if names repeat, the last match wins.
            for (int i = 1; i < amenities.size(); i++) {
                if (amenities.get(i).getAmiName().equals(object.optString("tags"))) {
                    sp_Amenities.setSelection(i);
                }
            }
            // Only paths travel through the json, so each one is decoded again into a thumbnail.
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
            // The count includes pictures already online, so the picker gets only what is left of
            // MAX_IMAGES: e.g. 3 online and 4 new let it pick 3 more.
            PostFormHelper.openPicker(this, oldImages.size() + images.size(), REQUEST_IMAGES);
        }
        // isValid runs only for the submit button; a JSONException while building the body is only
        // logged and nothing is sent.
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
            // Picked paths are added only while images plus oldImages stay under MAX_IMAGES; the
            // rest are dropped.
            PostFormHelper.addPicked(data, images, oldImages.size());
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void getCategories() {
        // Unlike the other list requests this one also sends type, so sale and rent get their own
        // categories.
        String url = PostFormHelper.BASE_URL + "propertyFilterData.php?servicename=propertyCategory&type=" + prop + "&lang=" + languageFlag + "&country=" + countryFlag;
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                // Categories are appended after the prompt and selected by name, because each
                // category's id equals its name.
                PostFormHelper.addCategories(object.getJSONArray("CatName"), categories, categoryAdapter, sp_Category, sCategory);
            }
        });
    }

    private void getCommunities() {
        String url = PostFormHelper.url("propertyFilterData.php", "propertyCommunity", languageFlag, countryFlag);
        PostFormHelper.get(this, url, false, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                JSONArray array = object.getJSONArray("communityData");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject community = array.getJSONObject(i);
                    // Each community keeps its id, which getFormData sends and communityIndex
                    // compares against sCommunity.
                    communities.add(new CommunityModel1(community.getString("commId"), community.getString("commName")));
                }
                communityAdapter.notifyDataSetChanged();
                sp_Community.setSelection(communityIndex());
            }
        });
    }

    /**
     * Position of the last community past the prompt whose id equals sCommunity, else 0; e.g. ids
     * [0, 4, 9] and sCommunity "9" give 2.
     */
    protected int communityIndex() {
        int index = 0;
        for (int i = 1; i < communities.size(); i++) {
            if (communities.get(i).getComminityId().equals(sCommunity)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The checks run in screen order and stop at the first failure, so one error shows per tap;
     * reference number, rooms, short description and community are optional.
     */
    private boolean isValid() {
        return PostFormHelper.filled(this, edt_Title, R.string.form_enter_title)
                && PostFormHelper.filled(this, edt_Price, R.string.form_enter_price)
                && PostFormHelper.filled(this, edt_Area, R.string.form_enter_area)
                && PostFormHelper.chosen(this, sp_Category, R.string.form_select_category)
                && PostFormHelper.chosen(this, sp_City, R.string.form_select_city)
                && PostFormHelper.filled(this, edt_LongDesc, R.string.form_enter_description);
    }

    /**
     * The typed fields under the key names propertyDetail answers with.
     */
    protected JSONObject getFormData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("title", PostFormHelper.text(edt_Title));
        object.put("Price", PostFormHelper.text(edt_Price));
        object.put("PropRef", PostFormHelper.text(edt_RefNo));
        object.put("Bedrooms", PostFormHelper.text(edt_Bedrooms));
        object.put("Bathrooms", PostFormHelper.text(edt_Bathrooms));
        object.put("TotalArea", PostFormHelper.text(edt_Area));
        object.put("ShortDesc", PostFormHelper.text(edt_ShortDesc));
        object.put("LongDesc", PostFormHelper.text(edt_LongDesc));
        // Position 0 is the prompt and sends an empty string; category sends its name, community
        // and city send their ids.
        int category = sp_Category.getSelectedItemPosition();
        object.put("subCategory", category > 0 ? categories.get(category).getCategory_name() : "");
        int community = sp_Community.getSelectedItemPosition();
        object.put("community", community > 0 ? communities.get(community).getComminityId() : "");
        int city = sp_City.getSelectedItemPosition();
        object.put("city", city > 0 ? cities.get(city).getCityId() : "");
        return object;
    }

    /**
     * getFormData with the amenity, which only this form offers.
     */
    private JSONObject getAddData() throws JSONException {
        JSONObject object = getFormData();
        int amenity = sp_Amenities.getSelectedItemPosition();
        // Stores the amenity's name rather than its id; loadAd matches it back by name.
        object.put("tags", amenity > 0 ? amenities.get(amenity).getAmiName() : "");
        return object;
    }

    protected void fillForm(JSONObject object) {
        edt_Title.setText(object.optString("title"));
        edt_Price.setText(object.optString("Price"));
        edt_RefNo.setText(object.optString("PropRef"));
        edt_Bedrooms.setText(object.optString("Bedrooms"));
        edt_Bathrooms.setText(object.optString("Bathrooms"));
        edt_Area.setText(object.optString("TotalArea"));
        edt_ShortDesc.setText(object.optString("ShortDesc"));
        edt_LongDesc.setText(object.optString("LongDesc"));
        // Only recorded here: the spinners select these when their list answers arrive.
        sCategory = object.optString("subCategory");
        sCommunity = object.optString("community");
        sCity = object.optString("city");
    }

    protected void submit() throws JSONException {
        JSONObject body = getAddData();
        // packageIntent copies body now, so userId, category and who, added below, stay out of the
        // json handed back; the prop and person extras keep the variant when the form is started
        // again.
        Intent intent = PostFormHelper.packageIntent(this, "AdProperty", body, images);
        intent.putExtra("prop", prop);
        intent.putExtra("person", person);
        body.put("userId", userId);
        // category carries prop, while the chosen category's name is already under subCategory.
        body.put("category", prop);
        body.put("who", person);
        // images goes along so postIfAvailable can add them as data URIs once a listing is
        // available; otherwise it starts intent and closes this form.
        PostFormHelper.postIfAvailable(this, userId, countryFlag, languageFlag, body, images, intent);
    }
}

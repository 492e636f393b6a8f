/*
 * Reuses the add-property form for editing. onCreate relabels the title and submit button and
 * hides the amenities spinner. makeAdapters adds a second adapter over oldImages. loadAd fetches
 * the ad and fills the fields, images and spinners. submit extends the form data with the ad id
 * and both image lists.
 */
package com.rentarel.Activity.EditPostForm;

import android.os.Bundle;
import android.view.View;

import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Adapter.AdapterImageAdded1;
import com.rentarel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one of the user's property ads ("Id" extra, "prop" Sale or Rent): loads it through
 * propertyDetail into AddPropertyForm's fields (without the amenity), then sends them to
 * editPost. Pictures already online stay as their URLs, new ones go as data URIs.
 */
public class EditPropertyForm extends AddPropertyForm {

    private String id;
    private AdapterImageAdded1 oldImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_Title.setText(getString(R.string.form_edit_property));
        btn_Submit.setText(getString(R.string.form_update));
        sp_Amenities.setVisibility(View.GONE);
        // oldImageAdapter is only assigned in makeAdapters, so super.onCreate must already have
        // called it or a null adapter is passed here.
        PostFormHelper.showImages(findViewById(R.id.recyclerView_OldImages), oldImageAdapter);
    }

    @Override
    protected void makeAdapters() {
        super.makeAdapters();
        // Wraps oldImages, the pictures already online, with the same MAX_IMAGES limit and the
        // NO_CLICKS_ONLINE mode.
        oldImageAdapter = new AdapterImageAdded1(this, oldImages, PostFormHelper.MAX_IMAGES, PostFormHelper.NO_CLICKS_ONLINE);
    }

    @Override
    protected void loadAd() {
        // Kept in a field because submit sends it back as "id".
        id = getIntent().getStringExtra("Id");
        String url = PostFormHelper.BASE_URL + "propertyDetail?servicename=propertyDetail&ID=" + id + "&userId=" + appPreferences.getPreferences(this, "email")
                + "&type=" + prop + "&lang=" + languageFlag + "&country=" + countryFlag;
        PostFormHelper.get(this, url, true, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                fillForm(object);
                // The URLs from "imagesall" go into oldImages, so the refresh below is what makes
                // them appear.
                PostFormHelper.addUrls(object.optJSONArray("imagesall"), oldImages);
                oldImageAdapter.notifyDataSetChanged();
                // Spinner positions are looked up only after fillForm has run, from the category
                // and city values and the loaded lists.
                sp_Category.setSelection(PostFormHelper.categoryIndex(categories, sCategory));
                sp_Community.setSelection(communityIndex());
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
    }

    @Override
    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        body.put("userId", userId);
        body.put("id", id);
        body.put("category", prop);
        // Combines the kept online URLs in oldImages with the newly picked images into one field.
        body.put("images", PostFormHelper.allImages(oldImages, images));
        PostFormHelper.editPost(this, body, languageFlag, countryFlag);
    }
}

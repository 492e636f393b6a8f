/*
 * Turns the add-classified form into an edit form for an existing ad. It retitles the screen,
 * shows the ad's existing pictures in their own list, and replaces the load and submit steps.
 * loadAd fetches the ad named by the "Id" extra, fills the inherited fields, copies its picture
 * URLs into oldImages and moves each spinner to the stored value. submit adds userId, id, a fixed
 * category and the merged pictures to the form data and passes it to editPost. id is set in loadAd
 * and read in submit, so loading must happen first.
 */
package com.rentarel.Activity.EditPostForm;

import android.os.Bundle;

import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Adapter.AdapterImageAdded1;
import com.rentarel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one of the user's classified ads ("Id" extra): loads it through classifieds_detail into
 * AddClasifiedForm's fields, then sends them to editPost. Pictures already online stay as their
 * URLs, new ones go as data URIs.
 */
public class EditClasifiedForm extends AddClasifiedForm {

    private String id;
    private AdapterImageAdded1 oldImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_Title.setText(getString(R.string.form_edit_classified));
        btn_Submit.setText(getString(R.string.form_update));
        // oldImageAdapter must already exist here, so makeAdapters has to have run before this
        // line.
        PostFormHelper.showImages(findViewById(R.id.recyclerView_OldImages), oldImageAdapter);
    }

    @Override
    protected void makeAdapters() {
        super.makeAdapters();
        // Shares the inherited oldImages list, so the notify after addUrls redraws it without
        // rebuilding the adapter.
        oldImageAdapter = new AdapterImageAdded1(this, oldImages, PostFormHelper.MAX_IMAGES, PostFormHelper.NO_CLICKS_ONLINE);
    }

    @Override
    protected void loadAd() {
        id = getIntent().getStringExtra("Id");
        String url = PostFormHelper.BASE_URL + "classifiedsDetail?servicename=classifieds_detail&ID=" + id + "&userId=" + appPreferences.getPreferences(this, "email")
                + "&type=Classified&lang=" + languageFlag + "&country=" + countryFlag;
        PostFormHelper.get(this, url, true, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                fillForm(object);
                PostFormHelper.addUrls(object.optJSONArray("images"), oldImages);
                oldImageAdapter.notifyDataSetChanged();
                // The index helpers match the loaded values against the option lists for the
                // category, condition and city spinners.
                sp_Category.setSelection(PostFormHelper.categoryIndex(categories, sCategory));
                sp_Condition.setSelection(PostFormHelper.subCategoryIndex(conditions, sCondition));
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
                // indexOf returns -1 for a value not in the list; Math.max turns that into 0, so
                // an unknown age selects the first entry.
                sp_Age.setSelection(Math.max(ages.indexOf(sAge), 0));
                sp_Usage.setSelection(Math.max(usages.indexOf(sUsage), 0));
            }
        });
    }

    @Override
    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        body.put("userId", userId);
        body.put("id", id);
        body.put("category", "Classified");
        // Hosted URLs from oldImages and newly picked pictures from images go out together under
        // one "images" key.
        body.put("images", PostFormHelper.allImages(oldImages, images));
        PostFormHelper.editPost(this, body, languageFlag, countryFlag);
    }
}

/*
 * Turns the add-job form into an edit form for an existing job ad. It is the only one of these
 * edit forms without a picture list. loadAd fetches the ad by the "Id" extra, records its "who"
 * value in person, fills the inherited fields and positions the category, experience and city
 * spinners. submit sends the form data with userId, id and the "Job" category to editPost, adding
 * "who" only when the ad had one.
 */
package com.rentarel.Activity.EditPostForm;

import android.os.Bundle;

import com.rentarel.Activity.AddPostForms.AddJobForm;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one of the user's job ads ("Id" extra): loads it through jobsDetail into AddJobForm's
 * fields, then sends them to editPost, with the ad's "who" when it has one.
 */
public class EditJobForm extends AddJobForm {

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_Title.setText(getString(R.string.form_edit_job));
        btn_Submit.setText(getString(R.string.form_update));
    }

    @Override
    protected void loadAd() {
        id = getIntent().getStringExtra("Id");
        // person is reset before the request. Until an answer arrives, and when the ad has no
        // "who", it stays empty and submit leaves the key out.
        person = "";
        String url = PostFormHelper.BASE_URL + "jobsDetail?servicename=jobsDetail&ID=" + id + "&userId=" + appPreferences.getPreferences(this, "email")
                + "&type=&lang=" + languageFlag + "&country=" + countryFlag;
        PostFormHelper.get(this, url, true, new PostFormHelper.Answer() {
            @Override
            public void onAnswer(JSONObject object) {
                // optString returns "" for a missing "who", which submit treats as no value.
                person = object.optString("who");
                fillForm(object);
                sp_Category.setSelection(PostFormHelper.categoryIndex(categories, sCategory));
                sp_Experience.setSelection(PostFormHelper.subCategoryIndex(experiences, sExperience));
                sp_City.setSelection(PostFormHelper.cityIndex(cities, sCity));
            }
        });
    }

    @Override
    protected void submit() throws JSONException {
        JSONObject body = getFormData();
        body.put("userId", userId);
        body.put("id", id);
        body.put("category", "Job");
        // Example: a loaded "who" of "Employer" is sent back unchanged, while an empty value is
        // not sent at all.
        if (!person.equals("")) {
            body.put("who", person);
        }
        PostFormHelper.editPost(this, body, languageFlag, countryFlag);
    }
}

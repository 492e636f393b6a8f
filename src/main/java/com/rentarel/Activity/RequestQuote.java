/*
 * Sends a quote request for the category given as "type". Name, email and mobile are prefilled
 * from the saved profile. Submit validates the fields in a fixed order, stopping at the first
 * failure with focus and an error on that field. Otherwise it posts them with the user id and type
 * as JSON. Only a "success" status closes the screen; anything else shows a retry toast.
 */
package com.rentarel.Activity;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quote request for a customised package of the category passed as "type".
 */
public class RequestQuote extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private TextView tv_QuoteType, tv_Submit;
    private EditText et_Name, et_Email, et_Mobile, et_Message;
    private AppPreferences appPreferences;
    private String userId, type, countryFlag, languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_quote);

        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        type = getIntent().getStringExtra("type");
        // Defaults a missing extra to "", so the label and the "type" parameter always get a
        // string.
        if (type == null) {
            type = "";
        }

        init();
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        tv_QuoteType = findViewById(R.id.tv_QuoteType);
        et_Name = findViewById(R.id.et_Name);
        et_Email = findViewById(R.id.et_Email);
        et_Mobile = findViewById(R.id.et_Mobile);
        et_Message = findViewById(R.id.et_Message);
        tv_Submit = findViewById(R.id.tv_Submit);

        tv_QuoteType.setText(type);
        // Joins first and last name with a space and trims it, so a missing part leaves no stray
        // space: "Ann" and "" give "Ann".
        et_Name.setText((appPreferences.getPreferences(this, "fname") + " " + appPreferences.getPreferences(this, "lname")).trim());
        et_Email.setText(appPreferences.getPreferences(this, "email"));
        et_Mobile.setText(appPreferences.getPreferences(this, "mobNo"));

        img_Back.setOnClickListener(this);
        tv_Submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Independent checks; each compares the clicked view with one control.
        if (v == img_Back) {
            onBackPressed();
        }
        if (v == tv_Submit) {
            sendQuoteRequest();
        }
    }

    private void sendQuoteRequest() {
        String name = et_Name.getText().toString().trim();
        String email = et_Email.getText().toString().trim();
        String mobile = et_Mobile.getText().toString().trim();
        String message = et_Message.getText().toString().trim();

        // Checks run in order: name, email present, email format, mobile present, mobile format,
        // message. Only the first failing field gets an error, and nothing is sent.
        if (name.equals("")) {
            et_Name.requestFocus();
            et_Name.setError(getResources().getString(R.string.rq_enter_name));
        } else if (email.equals("")) {
            et_Email.requestFocus();
            et_Email.setError(getResources().getString(R.string.rq_enter_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_Email.requestFocus();
            et_Email.setError(getResources().getString(R.string.rq_enter_valid_email));
        } else if (mobile.equals("")) {
            et_Mobile.requestFocus();
            et_Mobile.setError(getResources().getString(R.string.rq_enter_mobile));
        } else if (!mobile.matches("^[+]?[0-9]{8,15}$")) {
            et_Mobile.requestFocus();
            et_Mobile.setError(getResources().getString(R.string.rq_enter_valid_mobile));
        } else if (message.equals("")) {
            et_Message.requestFocus();
            et_Message.setError(getResources().getString(R.string.rq_enter_message));
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("userid", userId);
                // Sent even when type is "".
                params.put("type", type);
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("message", message);

                String url = "https://www.marketplace.example/appservice4.8.0/dashboard.php?servicename=requestQuote&lang=" + languageFlag + "&country=" + countryFlag;
                Log.d("RequestQuote Req", params.toString() + " " + url);
                RequestGenerator.makePostRequest(this, url, params, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(RequestQuote.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        if (!response.equals("")) {
                            Log.d("RequestQuote Res", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Any status other than "success" keeps the screen open with the form
                            // still filled for another try.
                            if (jsonObject.getString("status").equals("success")) {
                                Toast.makeText(RequestQuote.this, getResources().getString(R.string.rq_sent), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(RequestQuote.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

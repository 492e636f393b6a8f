/*
 * Lets the signed-in user change their password. A tap on the change button checks the three
 * fields in a fixed order and stops at the first one that fails, giving it focus and an inline
 * error. When every check passes it posts the user id with the old and new passwords as a JSON
 * body, with language and country in the URL. On success it opens the profile screen and finishes;
 * on the incorrect-old-password status it clears all three fields.
 */
package com.rentarel.Activity.MyAccount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;

    private EditText et_OldPass,et_NewPass,et_ConfirmNewPass;
    private Button btn_ChangePass;

    private AppPreferences preferences;
    private String userId,languageFlag;
    /**
     * Starts empty but is overwritten in init by the stored country value.
     */
    private String countryFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init() {

//        Preference
        preferences=new AppPreferences();
        // Read once here: the id goes into the request body and the two flags go into the URL
        // query.
        userId=preferences.getPreferences(this,"userId");
        countryFlag=preferences.getPreferencesCountry(this,"country_flag");
        languageFlag=preferences.getPreferencesCountry(this,"language");


        img_Back=(ImageView)findViewById(R.id.img_Back);
        et_OldPass=(EditText)findViewById(R.id.et_OldPass);
        et_NewPass=(EditText)findViewById(R.id.et_NewPass);
        et_ConfirmNewPass=(EditText)findViewById(R.id.et_ConfirmNewPass);
        btn_ChangePass=(Button)findViewById(R.id.btn_ChangePass);



        img_Back.setOnClickListener(this);
        btn_ChangePass.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if (view==img_Back){
            onBackPressed();
        }

        if (view==btn_ChangePass){
            changePassword();
        }
    }

    /**
     * Only one error shows per tap, checked in this order: old empty, new empty, new equal to old
     * ignoring case, confirm empty, confirm not exactly equal to new. For example, old "Abc1" and
     * new "abc1" fail the third check even though their case differs.
     */
    private void changePassword() {
        if (et_OldPass.getText().toString().equals("")){
            et_OldPass.requestFocus();
            et_OldPass.setError("Please enter Old password!");
        }else if (et_NewPass.getText().toString().equals("")){
            et_NewPass.requestFocus();
            et_NewPass.setError("Please enter New password!");
        }else if (et_NewPass.getText().toString().equalsIgnoreCase(et_OldPass.getText().toString())){
            et_NewPass.requestFocus();
            et_NewPass.setError("New password must not be same as old password!");
        }else if (et_ConfirmNewPass.getText().toString().equals("")){
            et_ConfirmNewPass.requestFocus();
            et_ConfirmNewPass.setError("Please confirm New password!");
        }else if (!et_NewPass.getText().toString().equals(et_ConfirmNewPass.getText().toString())){
            et_ConfirmNewPass.requestFocus();
            et_ConfirmNewPass.setError("Confirm password does not match with New password!");
        }
        else {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("id",userId);
                jsonObject.put("oldPassword", et_OldPass.getText().toString());
                jsonObject.put("newPassword", et_NewPass.getText().toString());

                // The log line holds only the id; the passwords in the body are not logged.
                Log.e("ChangePassword Req","id="+userId);
                String Url="https://www.marketplace.example/appservice4.8.0/changePassword?servicename=changePassword&lang="+languageFlag+"&country="+countryFlag;

                RequestGenerator.makePostRequest(ChangePasswordActivity.this, Url, jsonObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        if (!response.equals("")){
                            Log.e("ChangePassword Res",response);
                            JSONObject jsonObject=new JSONObject(response);
                            String status=jsonObject.getString("status");
                            if (status.equals("success")){
                                // The profile screen gets the Page extra "Home", and finish()
                                // removes this screen so back does not return to the form.
                                Intent intent=new Intent(ChangePasswordActivity.this,MyProfileActivity.class);
                                intent.putExtra("Page","Home");
                                startActivity(intent);
                                finish();
                                Toast.makeText(ChangePasswordActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                            }else if (status.equals("Incorrect old password")){
                                Toast.makeText(ChangePasswordActivity.this, "Incorrect old password!", Toast.LENGTH_SHORT).show();
                                et_OldPass.setText("");
                                et_NewPass.setText("");
                                et_ConfirmNewPass.setText("");
                            }
                            else {
                                Toast.makeText(ChangePasswordActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows a login choice screen with three options: skip, email sign-in or Facebook sign-in. For
 * Facebook, a tap on tv_FacebookLogin hides the main layout, shows a spinner and clicks the SDK
 * LoginButton, whose click registers the login callback, and the SDK result comes back through
 * onActivityResult to the CallbackManager. On success, a Graph "me" request fills the profile
 * fields, and socialSignIn sends them to the service. The service either reports a new account,
 * which continues in SignUpActivity, or an existing one, whose profile is saved to preferences
 * before HomeActivity opens. The cancel and error handlers hide the spinner, restore the main
 * layout and show a toast.
 */
package com.rentarel.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_Skip, tv_EmailLogin, tv_FacebookLogin;
    private Dialog dialog;

    //FaceBook Integration
    private LoginButton login_button;
    private CallbackManager callbackManager;
    /**
     * These profile fields of the Facebook user are written by the Graph callback and read by
     * socialSignIn and the SignUpActivity extras; they stay null until that callback runs.
     */
    String email;
    String gender;
    private AccessTokenTracker accessTokenTracker;
    String name, fName, lName, birthday;
    private ProgressBar progressBar;
    private RelativeLayout rL_Main;
    String id,imageurl;
    AppPreferences preferences;

    /**
     * Read from preferences in onCreate and appended as the lang and country query parameters of
     * the login URL.
     */
    private String countryFlag, languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preferences = new AppPreferences();
        countryFlag = preferences.getPreferencesCountry(LoginActivity.this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(LoginActivity.this, "language");

        init();
    }

    private void init() {
        tv_Skip = (TextView)findViewById(R.id.tv_Skip);
        tv_EmailLogin = (TextView)findViewById(R.id.tv_EmailLogin);
        tv_FacebookLogin = (TextView)findViewById(R.id.tv_FacebookLogin);
        login_button = (LoginButton)findViewById(R.id.login_button);

        rL_Main = (RelativeLayout)findViewById(R.id.rL_Main);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        tv_Skip.setOnClickListener(this);
        tv_EmailLogin.setOnClickListener(this);
        tv_FacebookLogin.setOnClickListener(this);
        login_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_Skip){
            onBackPressed();
        }
        // Hides the choices and shows the spinner before login starts. callOnClick triggers the
        // button's click handling, which reaches this onClick as the login_button case and so
        // registers the Facebook callback.
        if (v == tv_FacebookLogin){
            rL_Main.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            login_button.callOnClick();
        }
        if (v == login_button){
            loginWithFacebook();
        }
        // Finishes this screen after starting email sign-in, so going back from there does not
        // return here.
        if (v == tv_EmailLogin){
            startActivity(new Intent(LoginActivity.this,SignInActivity.class));
            finish();
        }
    }

    private void loginWithFacebook() {
        // Asks for profile, email, birthday and friends permissions. A new CallbackManager is
        // created on every call, and onActivityResult must forward results to it for the callback
        // below to fire.
        login_button.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        callbackManager = CallbackManager.Factory.create();
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // Requests the user's own profile with the fresh access token; executeAsync
                // delivers the reply to onCompleted, and the fields set below choose which keys
                // come back.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {

                                    Log.d("Facebook Responce", object.toString());
                                    // getString throws JSONException when a key is absent. Email
                                    // is checked with has and becomes "" when missing, but a
                                    // missing id, name or gender lands in the catch below with the
                                    // failure toast and the layout restored.
                                    id = object.getString("id");
                                    name = object.getString("name");
                                    fName = object.getString("first_name");
                                    lName = object.getString("last_name");
                                    if (object.has("email")) {
                                         email = object.getString("email");
                                    }else
                                    {
                                        email="";
                                    }
                                    gender = object.getString("gender");
                                    // Builds the large profile picture address by putting the id
                                    // into the Graph picture path with type=large.
                                    imageurl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                    Log.d("ok", "Name - " + name + " EmailId - " + email + " Id - " + "" + id + " Image - " + imageurl);
                                    socialSignIn();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Facebook sign up Failed", Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    rL_Main.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph reply to the keys read in onCompleted.
                parameters.putString("fields", "id,name,first_name,last_name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();

                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken accessToken, AccessToken currentAccessToken) {

                    }
                };

            }


            @Override
            public void onCancel() {

                // The user backed out of the Facebook dialog, so the layout hidden by the
                // tv_FacebookLogin tap is brought back.
                Toast.makeText(getApplicationContext(), "Facebook sign up Cancelled", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                rL_Main.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();

                Toast.makeText(getApplicationContext(), "Facebook sign up Failed", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                rL_Main.setVisibility(View.VISIBLE);

            }
        });
    }

    private void socialSignIn() {
            // Only email, id, first and last name and gender go through Uri.encode. imageurl,
            // languageFlag and countryFlag are appended as they are, and mobile and dob are sent
            // empty.
            String url = "https://www.marketplace.example/appservice4.8.0/login_facebook?servicename=loginFacebook&email=" + Uri.encode(email) + "&facebook_id=" + Uri.encode(id) + "&fName=" + Uri.encode(fName) + "&lName=" + Uri.encode(lName) + "&gender=" + Uri.encode(gender) + "&mobile=&dob=&profilePic=" + imageurl+"&lang="+languageFlag+"&country="+countryFlag;
            // Uri.encode already writes spaces as %20, so this replacement only changes spaces in
            // the unencoded parts, such as languageFlag or countryFlag.
            url = url.replace(" ", "%20");
            Log.e("Login Url", url);
            // onError restores the layout and shows the retry string. onSuccess declares
            // JSONException, which is thrown out of it when status, msg or userId is missing from
            // the reply.
            RequestGenerator.makeGetRequest(LoginActivity.this, url, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {

                    progressBar.setVisibility(View.GONE);
                    rL_Main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // Closes RequestGenerator's progress dialog first. An empty body then skips
                    // every branch, leaving the spinner showing and the main layout hidden.
                    RequestGenerator.cancelProgressDialog();
                    if (!response.equals("")) {
                        Log.e("Login success", response);

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        String userId = jsonObject.getString("userId");
                        // On "success", only the login type is saved here. The Facebook profile,
                        // plus the server's profilePic and userId, go to SignUpActivity as extras.
                        if (status.equals("success")){
                            preferences.setPreferences(LoginActivity.this, "logintype", "facebook");
                            Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                            i.putExtra("id", id);
                            i.putExtra("fName", fName);
                            i.putExtra("lName", lName);
                            i.putExtra("email", email);
                            i.putExtra("gender", gender);
                            i.putExtra("imageurl", jsonObject.getString("profilePic"));
                            i.putExtra("userId", userId);
                            startActivity(i);
                            finish();
                        }else if (status.equals("exist")){
                            // On "exist", the login flag, login type, returned name, email,
                            // gender, userId and profilePic are stored before HomeActivity opens.
                            // The reply must carry FirstName, LastName, Email, Gender and
                            // profilePic, or getString throws.
                            preferences.setPreferences(LoginActivity.this, "login", "Login");
                            preferences.setPreferences(LoginActivity.this, "logintype", "facebook");
                            preferences.setPreferences(LoginActivity.this, "fname", jsonObject.getString("FirstName"));
                            preferences.setPreferences(LoginActivity.this, "lname", jsonObject.getString("LastName"));
                            preferences.setPreferences(LoginActivity.this, "email", jsonObject.getString("Email"));
                            preferences.setPreferences(LoginActivity.this, "gender", jsonObject.getString("Gender"));
                            preferences.setPreferences(LoginActivity.this, "userId", userId);
                            preferences.setPreferences(LoginActivity.this, "imageurl", jsonObject.getString("profilePic"));

                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();

                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(i);
                            finish();
                        }else {
                            // Any other status shows the server's msg and brings the login choices
                            // back.
                            progressBar.setVisibility(View.GONE);
                            rL_Main.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

    }

    //login with facbebook
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null until loginWithFacebook has run, so results arriving before any
        // Facebook tap go only to the superclass.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //alert dialog
    private void dialogLogout() {

        // Builds a title-less dialog that cannot be dismissed by the user, using the facebook
        // login layout, and shows a spinning progress bar. That local progressBar belongs to the
        // dialog and shadows the field. The image and name views are looked up but given no
        // content here.
        dialog=new Dialog(LoginActivity.this,R.style.MyDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.item_facebook_login);

        dialog.setCancelable(false);

        ImageView ivImage=(ImageView)dialog.findViewById(R.id.iv_Image);

        TextView tvName = (TextView) dialog.findViewById(R.id.tv_Name);

        ProgressBar progressBar =  (ProgressBar) dialog.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        dialog.show();
    }
}

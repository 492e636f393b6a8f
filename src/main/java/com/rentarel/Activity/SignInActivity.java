/*
 * Runs the sign-in screen: email and password login, Facebook login, launching Google sign-in, and
 * a forgot-password dialog. onCreate calls init to bind views and listeners, and onClick then
 * routes each tap. Email login goes through validateLoginForm to SignIn. The Facebook row clicks
 * the LoginButton, whose callback fetches the Graph profile and passes it to socialSignIn.
 * Successful logins store the returned profile in AppPreferences and open the next screen.
 * languageFlag and countryFlag go into every request URL, and registrationId is sent as the device
 * token with both logins.
 */
package com.rentarel.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.bumptech.glide.Glide;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its buttons and as the Google API client's
 * connection-failure listener, so every tap lands in onClick and is told apart by comparing the
 * view with the stored fields.
 */
public class SignInActivity extends AppCompatActivity
        implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private LinearLayout lSignUp;
    private Button btnLogin;
    private AppPreferences appPreferance;
    private EditText edt_EmailId, edt_Pass;
    private Dialog dialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private ProgressBar progressBar;
    private TextView txt_SignUp, txt_ForgotPassword;
    private LinearLayout lFacebookLogin,lGoogleLogin;
    private LoginButton login_button;
    private CallbackManager callbackManager;
    /**
     * Replaced on each successful Facebook login after the old one is stopped, and stopped again
     * in onDestroy.
     */
    private AccessTokenTracker accessTokenTracker;
    private String strbase = "";
    /**
     * Filled from the Graph response in loginWithFacebookN and read by socialSignIn; gender is not
     * assigned there, so it keeps its initial empty value.
     */
    String fName, lName, email, gender = "", imageurl, name, id;
    /**
     * Device token loaded from the "regId" preference in init; sent as "token" in both logins, and
     * filled in from Firebase when it is empty at click time.
     */
    private String registrationId;
    /**
     * Written by the Firebase instance-ID listeners when their task succeeds; stays empty if the
     * task fails.
     */
    String refreshedToken = "";
    /**
     * Read from preferences in init and appended as the country and lang query parameters of each
     * request URL.
     */
    private String countryFlag;
    private String languageFlag;
    String birthday = "";
    GoogleApiClient googleApiClient;

    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView relativeLayout1;
    private SignInButton googleSignInButton;

    TextView signIn_btn;
    CheckBox img_check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is set up before setContentView inflates the layout that holds the
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_loginpage);
        // init must run after setContentView, since it looks up views in the inflated layout.
        init();
        // Fetches the Firebase token asynchronously; the result lands in refreshedToken some time
        // after onCreate returns, and registrationId is not touched here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A failed task leaves refreshedToken at its previous value, empty at first.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                refreshedToken = Objects.requireNonNull(task.getResult()).getToken();

            }
        });

    }

    // Initialization of Components
    private void init() {
        // These three values come through getPreferencesCountry, separate from the setPreferences
        // calls used for the profile after login.
        appPreferance = new AppPreferences();
        registrationId = appPreferance.getPreferencesCountry(this, "regId");
        countryFlag = appPreferance.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(this, "language");
        lSignUp = (LinearLayout) findViewById(R.id.lSignUp);
        btnLogin = (Button) findViewById(R.id.btnlogin);
        login_button = (LoginButton) findViewById(R.id.btnfacebookLogin);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lFacebookLogin = (LinearLayout) findViewById(R.id.lFacebookLogin);
        txt_ForgotPassword = (TextView) findViewById(R.id.tvForgotpassword);
        lGoogleLogin = (LinearLayout) findViewById(R.id.lGoogleLogin);
        googleSignInButton = (SignInButton) findViewById(R.id.googleSignInButton);
        relativeLayout1 = (ImageView) findViewById(R.id.relativeLayout1);

        //google sign up
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // failures to onConnectionFailed; the client is only used by GoogleIntegration to build
        // the sign-in intent.
        googleApiClient = new GoogleApiClient.Builder(getApplication())
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        // Glide loads the background drawable into the ImageView asynchronously.
        Glide.with(this).load(R.drawable.loginbg).into(relativeLayout1);

        img_check=(CheckBox)findViewById(R.id.checkBox);
        edt_EmailId = (EditText) findViewById(R.id.etemail);
        edt_Pass = (EditText) findViewById(R.id.etpass);


        // All six clickable views share this activity as listener; onClick tells them apart by
        // identity.
        lFacebookLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        lSignUp.setOnClickListener(this);
        login_button.setOnClickListener(this);
        txt_ForgotPassword.setOnClickListener(this);
        lGoogleLogin.setOnClickListener(this);
        edt_Pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check box shows only while the password field has text: typing "a" shows it,
                // deleting that character hides it again.
                if(edt_Pass.getText().length()==0){
                    img_check.setVisibility(View.GONE);
                }else {
                    img_check.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sign-up replaces this screen; finish removes it so back does not return here.
        if (v == lSignUp) {
            startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
            finish();
        }

        // Email login sends three analytics events first, then makes sure a device token is set
        // and validates the form.
        if (v == btnLogin) {
            CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "Email Login");
            map.put(AppConstants.CLEVERTAP_SOURCE, "From Login Page");
            clevertap.pushEvent("Login", map);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Sign In (Email)");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Sign In Clicked (Email)");
            logger.logEvent("Sign In Clicked OR Login", parameters);

            Bundle bundle = new Bundle();
            // The item id is the stored "regId" preference, which can be empty before a token has
            // been saved.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signed In(Email)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Signed In(Email)");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            // With no stored token, a fresh Firebase request is started; its listener runs later,
            // when the task completes, while the lines after it use the value refreshedToken holds
            // at this moment, such as one already fetched by onCreate.
            if (registrationId.equals("")) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {

                            return;
                        }
                        // Get new Instance ID token
                        refreshedToken = task.getResult().getToken();

                    }
                });

                // A non-empty value saved here makes later launches skip this branch, since init
                // reads the same "regId" key.
                appPreferance.setPreferencesCountry(this, "regId", refreshedToken);
                Log.e("RegistrationId2", refreshedToken);
                registrationId = refreshedToken;
                // Both branches end in validation, so the form is checked whether or not a token
                // had to be fetched.
                validateLoginForm();
            } else {
                validateLoginForm();
            }
        }
        if (v == txt_ForgotPassword) {
            openForgetDialog();
        }
        // Facebook row: logs three events, makes sure a device token is set, shows the progress
        // bar and then clicks login_button programmatically.
        if (v == lFacebookLogin) {
            CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "Facebook SignIn");
            map.put(AppConstants.CLEVERTAP_SOURCE, "From Login Page");
            clevertap.pushEvent("Signed-in(FB)", map);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Sign In (FB)");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Sign In Clicked (FB)");
            logger.logEvent("Sign In Clicked FB", parameters);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signed In(FB)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Signed In(FB)");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            if (registrationId.equals("")) {
                // getToken can return null before a token exists; Objects.toString turns that into
                // an empty string, so registrationId is never null here.
                String regId = Objects.toString(FirebaseInstanceId.getInstance().getToken(), "");
                appPreferance.setPreferencesCountry(this, "regId", regId);
                Log.e("RegistrationId3", regId);
                registrationId = regId;
                // The progress bar stays visible until the Facebook callback or the server
                // response hides it, or this screen is finished.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                // callOnClick runs the button's click handling; because this activity is its click
                // listener, that reaches the login_button branch below, which registers the
                // Facebook callback.
                login_button.callOnClick();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                login_button.callOnClick();
            }
        }
        // Reached from a direct tap or from callOnClick above; the callback is registered anew
        // each time.
        if(v == login_button){
            loginWithFacebookN();
        }
        if (v==lGoogleLogin){
            GoogleIntegration();
        }
    }

    private void GoogleIntegration() {
        // The intent is started with startActivity, so its result is not delivered to
        // onActivityResult.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivity(intent);
    }

    //Validation Login
    private void validateLoginForm() {

        // Checking Valid Email Address
        if (edt_EmailId.getText().toString().equals("")) {
            // Checks run in order and stop at the first failure, which focuses that field and
            // shows the error.
            edt_EmailId.requestFocus();
            edt_EmailId
                    .setError(getResources().getString(R.string.please_enter_email_address));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_EmailId.getText().toString()).matches()) {
            edt_EmailId.requestFocus();
            edt_EmailId
                    .setError(getResources().getString(R.string.please_enter_valid_email_address));
        }

        // Checking Password Field
        else if (edt_Pass.getText().toString().equals("")) {
            // An empty password is the only password check; any length passes.
            edt_Pass.requestFocus();
            edt_Pass.setError(getResources().getString(R.string.please_enter_password));
        } else {
            // Only reached when the email is non-empty and well formed and the password is
            // non-empty.
            SignIn();
        }
    }

    // Sends the email login request
    private void SignIn() {
        try {
            // The body carries the email and password as typed plus the device token; the URL adds
            // lang and country from preferences.
            JSONObject postDataParams = new JSONObject();
            postDataParams.put("username", edt_EmailId.getText().toString());
            postDataParams.put("password", edt_Pass.getText().toString());
            postDataParams.put("deviceType", "android");
            postDataParams.put("loginFrom", "sampleapp");
            postDataParams.put("token", registrationId);
            String url = "https://www.app-backend.example/appservice4.8.0/login?servicename=login&lang="+languageFlag+"&country="+countryFlag;
            Log.e("Login Req", url);
            // The response is parsed only when non-empty; an empty body leaves the screen
            // unchanged.
            RequestGenerator.makePostRequest(this, url, postDataParams, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(SignInActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.e("Login Response", response);
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException when status or msg is missing; onSuccess
                        // lets it propagate to RequestGenerator.
                        String status = obj.getString("status");
                        String msg = obj.getString("msg");

                        // Only "success" stores the session; any other status just shows the
                        // server message.
                        if (status.equals("success")) {
                            // Every listed key must be in the response, or getString throws
                            // partway with some preferences already written.
                            appPreferance.setPreferences(SignInActivity.this, "login", "Login");
                            appPreferance.setPreferences(SignInActivity.this, "logintype", "email");
                            appPreferance.setPreferences(SignInActivity.this, "fname", obj.getString("firstName"));
                            appPreferance.setPreferences(SignInActivity.this, "lname", obj.getString("lastName"));
                            appPreferance.setPreferences(SignInActivity.this, "userId", obj.getString("userId"));
                            appPreferance.setPreferences(SignInActivity.this, "email", obj.getString("email"));
                            appPreferance.setPreferences(SignInActivity.this, "gender", obj.getString("gender"));
                            appPreferance.setPreferences(SignInActivity.this, "mobNo", obj.getString("mobileNo"));
                            appPreferance.setPreferences(SignInActivity.this, "imageurl", obj.getString("profilePic"));
                            appPreferance.setPreferences(SignInActivity.this, "ORN_number", obj.getString("orn"));
                            appPreferance.setPreferences(SignInActivity.this, "RERA_Permit_number", obj.getString("rera"));
                            // USER_GUIDE is set to "Y" in memory while the stored USER_GUIDE_FLAG
                            // is set to "N".
                            AppConstants.USER_GUIDE = "Y";
                            appPreferance.setPreferencesCountry(SignInActivity.this, AppConstants.USER_GUIDE_FLAG, "N");
                            Toast.makeText(SignInActivity.this, msg, Toast.LENGTH_SHORT).show();

                            // A non-null "goTo" extra in the launching intent sends the user to
                            // PackageActivity with page "Signin"; this path skips the CleverTap
                            // profile update.
                            if (getIntent().getStringExtra("goTo") != null) {
                                Intent intent = new Intent(SignInActivity.this, PackageActivity.class);
                                intent.putExtra("page", "Signin");
                                startActivity(intent);
                                finish();
                            } else {
                                // Profile pushed to CleverTap under its own keys, with fixed
                                // messaging opt-ins: push and WhatsApp on, email and SMS off.
                                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                                profileUpdate.put("Name", obj.getString("firstName"));
                                profileUpdate.put("Identity", obj.getString("userId"));
                                profileUpdate.put("Email", obj.getString("email"));
                                profileUpdate.put("Phone", obj.getString("mobileNo"));
                                profileUpdate.put("Gender", obj.getString("gender"));
                                profileUpdate.put("MSG-email", false);
                                profileUpdate.put("MSG-push", true);
                                profileUpdate.put("MSG-sms", false);
                                profileUpdate.put("MSG-whatsapp", true);
                                CleverTapAPI.getDefaultInstance(getApplicationContext()).onUserLogin(profileUpdate);

                                Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task,
                                // dropping this screen and anything beneath it from the back
                                // stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(SignInActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void openForgetDialog() {

        // Built on each call and kept only in this local; non-cancelable, so back presses and
        // outside taps do not close it, only the cancel icon or a valid submit.
        final Dialog alertDialog = new Dialog(SignInActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.forgot_layout);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The transparent window background leaves only the layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final EditText regEmail=(EditText)alertDialog.findViewById(R.id.regMobile);
        final TextView status=(TextView)alertDialog.findViewById(R.id.status);
        TextView subBtn=(TextView)alertDialog.findViewById(R.id.subBtn);
        ImageView img_cancel=(ImageView)alertDialog.findViewById(R.id.cancel);


        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation trims the text and reports problems in the status view rather than as
                // a field error.
                if (regEmail.getText().toString().trim().equals("")) {
                    status.setText(getResources().getString(R.string.please_enter_email_address));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(regEmail.getText().toString().trim()).matches()) {
                    status.setText(getResources().getString(R.string.please_enter_valid_email_address));
                }else{
                    status.setText("");
                    // The dialog closes right after the request is sent; the outcome arrives later
                    // as a toast.
                    SendForgotReq(regEmail.getText().toString());
                    alertDialog.cancel();
                }
            }
        });
        alertDialog.show();
    }

    //Forgot Password

    private void SendForgotReq(String emailId) {
        String urlreq = "https://www.app-backend.example/appservice4.8.0/forgotPassword.php?servicename=forgotPassword&password_email=" + Uri.encode(emailId) + "&lang="+languageFlag+"&country="+countryFlag;
        Log.e("ForgotReq", urlreq);
        RequestGenerator.makeGetRequest(this, urlreq, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(SignInActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Empty responses are ignored; any status other than "success" shows a generic
                // failure toast without the server message.
                if (!response.equals("")) {
                    Log.e("ForgotRes", response);
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        Toast.makeText(SignInActivity.this, "Password Sent To You Mail Id", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SignInActivity.this, "Failure", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //Login with Facebook
    private void loginWithFacebookN() {
        // A new CallbackManager replaces any earlier one on every call; onActivityResult forwards
        // results to whichever is current, which is how the LoginButton's result reaches the
        // callback below.
        callbackManager = CallbackManager.Factory.create();
        // Permissions asked at login; email can still be missing from the profile, which the Graph
        // callback handles.
        login_button.setPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Asks the Graph API for the signed-in user's own profile using the token from
                // this login.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                try {
                                    Log.d("Facebook Responce", object.toString());
                                    SignInActivity.this.id = object.getString("id");
                                    SignInActivity.this.name = object.getString("name");
                                    SignInActivity.this.fName = object.getString("first_name");
                                    SignInActivity.this.lName = object.getString("last_name");

                                    // Email is optional and falls back to an empty string; id,
                                    // name, first_name and last_name are required, and a missing
                                    // one lands in the catch below.
                                    if (object.has("email")) {
                                        email = object.getString("email");
                                    } else
                                        email = "";

                                    // The picture URL is built from the profile id rather than
                                    // read from the response.
                                    imageurl = "https://graph.facebook.com/" + id + "/picture?type=large";

                                    Log.d("ok", "Name - " + name + " EmailId - " + email + " Id - "
                                            + id + " Image - " + imageurl);


                                    // Called only after all profile fields above are set, since
                                    // socialSignIn reads them from the fields.
                                    socialSignIn();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Hides the progress bar shown by the Facebook row click,
                                    // since no server request follows.
                                    progressBar.setVisibility(View.GONE);
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Lists the fields the response should contain; gender is requested but not read
                // in the callback.
                parameters.putString(
                        "fields",
                        "id,name,first_name,last_name,email,gender");
                request.setParameters(parameters);
                // The request runs in the background; the callback above fires once the response
                // arrives, after onSuccess has returned.
                request.executeAsync();
                // Any earlier tracker is stopped before being replaced, so only one stays active.
                if (accessTokenTracker != null) {
                    accessTokenTracker.stopTracking();
                }
                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(
                            AccessToken oldAccessToken,
                            AccessToken currentAccessToken) {
                    }
                };
            }

            @Override
            public void onCancel() {
                // Cancelling hides the progress bar and leaves the user on this screen to try
                // again.
                Toast.makeText(getApplicationContext(), "Facebook sign up Cancelled",
                        Toast.LENGTH_LONG).show();

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Facebook sign up Failed",
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callbackManager is null until the first Facebook attempt; after that every activity
        // result is passed on to it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the last tracker created by a Facebook login before the activity goes away.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }


    //Check Facebook Credentials
    private void socialSignIn() {
        try {
            // The same profile values go into this JSON object, which is written to the log next
            // to the URL; the request is a GET carrying them in the query string.
            JSONObject postDataParams = new JSONObject();
            postDataParams.put("facebook_id", id);
            postDataParams.put("fName", fName);
            postDataParams.put("lName", lName);
            postDataParams.put("email", email);
            postDataParams.put("mobile", "");
            postDataParams.put("dob", "");
            postDataParams.put("gender", gender);
            postDataParams.put("profilePic", imageurl);
            postDataParams.put("deviceType", "android");
            postDataParams.put("loginFrom", "sampleapp");
            postDataParams.put("token", registrationId);
            // Email, id and names go through Uri.encode, so a name like "Ana Maria" becomes
            // "Ana%20Maria"; gender, profilePic, token, lang and country are appended as they are,
            // and the replace below turns spaces left in them into %20.
            String url = "https://www.app-backend.example/appservice4.8.0/login_facebook?servicename=loginFacebook" +
                    "&email=" + Uri.encode(email) + "&facebook_id=" + Uri.encode(id) + "&fName=" + Uri.encode(fName) + "&lName=" + Uri.encode(lName) +
                    "&gender=" + gender + "&mobile=" + "&dob=" + "&profilePic=" + imageurl + "&deviceType=" + "android" + "&loginFrom=" + "sampleapp" + "&token=" + registrationId + "&lang="+languageFlag+"&country="+countryFlag;
            url=url.replace(" ", "%20");
            Log.e("Login Url", url + " " + postDataParams.toString());
            RequestGenerator.makeGetRequest(this, url, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // A failed request hides the progress bar and keeps the user here.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SignInActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    RequestGenerator.cancelProgressDialog();
                    if (!response.equals("")) {
                        Log.e("Login success", response);
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        String msg = obj.getString("msg");
                        // userId is read before the status check, so a response without it throws
                        // JSONException whatever the status.
                        String uId = obj.getString("userId");
                        // "success" hands the Facebook profile, the server's userId and profilePic
                        // to SignUpActivity and stores only the login type; the session itself is
                        // not stored on this path.
                        if (status.equals("success")) {
                            appPreferance.setPreferences(SignInActivity.this, "logintype", "facebook");
                            Intent intent1 = new Intent(SignInActivity.this, SignUpActivity.class);
                            intent1.putExtra("id", id);
                            intent1.putExtra("fName", fName);
                            intent1.putExtra("lName", lName);
                            intent1.putExtra("email", email);
                            intent1.putExtra("gender", gender);
                            intent1.putExtra("imageurl", obj.getString("profilePic"));
                            intent1.putExtra("userId", uId);
                            startActivity(intent1);
                            finish();
                        } else if (status.equals("exist")) {
                            // "exist" stores the full session as email login does, marked as a
                            // Facebook login, and opens HomeActivity in a new task.
                            appPreferance.setPreferences(SignInActivity.this, "login", "Login");
                            appPreferance.setPreferences(SignInActivity.this, "logintype", "facebook");
                            appPreferance.setPreferences(SignInActivity.this, "fname", obj.getString("firstName"));
                            appPreferance.setPreferences(SignInActivity.this, "lname", obj.getString("lastName"));
                            appPreferance.setPreferences(SignInActivity.this, "email", obj.getString("email"));
                            appPreferance.setPreferences(SignInActivity.this, "gender", obj.getString("gender"));
                            appPreferance.setPreferences(SignInActivity.this, "mobNo", obj.getString("mobileNo"));
                            appPreferance.setPreferences(SignInActivity.this, "userId", uId);
                            appPreferance.setPreferences(SignInActivity.this, "imageurl", obj.getString("profilePic"));
                            appPreferance.setPreferences(SignInActivity.this, "ORN_number", obj.getString("orn"));
                            appPreferance.setPreferences(SignInActivity.this, "RERA_Permit_number", obj.getString("rera"));
                            AppConstants.USER_GUIDE = "Y";
                            appPreferance.setPreferencesCountry(SignInActivity.this, AppConstants.USER_GUIDE_FLAG, "N");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other status hides the progress bar, shows the server message
                            // and stays on this screen.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Required because enableAutoManage reports connection failures here; the body is empty, so a
     * failed Google connection gives no feedback.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}

/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a set of category tiles and a
 * fragment area that starts on the home fragment. onCreate reads the login, country and language
 * values from AppPreferences and binds every view. It then handles any deep-link URI, and for a
 * signed-in user it refreshes the push token and profile. Next it posts the home fragment load,
 * runs a one-time guide and fetches the notification badge count. Tile and drawer clicks all go
 * through onClick, which logs analytics events before starting the target screen. Static fields
 * carry the selected index, fragment tag, country, language and badge callback between static
 * helpers and the instance.
 */
package com.rentarel.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Job.JobActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.ChatActivity;
import com.rentarel.Activity.MyAccount.MyAccountActivity;
import com.rentarel.Activity.MyAccount.MyAdsActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.MyAccount.TransactionHistoryActivity;
import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.CallBacks.NotificationCountCallBack;
import com.rentarel.Fragments.ClassifiedFragment;
import com.rentarel.Fragments.CommunityFragment;
import com.rentarel.Fragments.HomeFragment;
import com.rentarel.Fragments.JobFragment;
import com.rentarel.Fragments.MotorFragment;
import com.rentarel.Fragments.PropertyRentFragment;
import com.rentarel.Fragments.PropertySaleFragment;
import com.rentarel.Interface.NotificationCountInterface;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.rentarel.Webservices.NotificationCountWebService;
import com.clevertap.android.sdk.CTInboxListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile and drawer entry, receives the notification-count
 * response through notificationCount, and implements the two inbox callbacks. It does this because
 * onCreate registers it as the CleverTap inbox listener.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, NotificationCountInterface,CTInboxListener {


    /**
     * Tag given to the fragment placed in R.id.frame. loadHomeFragment looks a fragment up by this
     * tag to decide whether a reload is needed. It is static so refreshUI can use it without an
     * instance. onCreate, onResume, onBackPressed and the drawer's home item set it back to the
     * home tag.
     */
    public static String CURRENT_TAG = "home";

    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_HOME = "home";
    private static final String TAG_SALE = "sale";
    private static final String TAG_RENT = "rent";
    private static final String TAG_MOTORS = "motors";
    private static final String TAG_CLASSIFIED = "classified";
    private static final String TAG_COMMUNITY = "community";
    private static final String TAG_JOB = "job";

    /**
     * Read once in onCreate and not re-read in onResume, so a sign-in or sign-out made on another
     * screen shows here only after the activity is recreated. An empty isLogin means signed out,
     * and every login gate in this class compares it against the empty string.
     */
    String LoginType, isLogin, emailId, fName, lName, profilePic, userId, registrationId;

    /**
     * Static because getNotificationCount is static and builds its query string from them. They
     * are loaded in onCreate and reloaded in onResume, so a country or language picked on another
     * screen reaches the next request.
     */
    private static String countryFlag, languageFlag;

    /**
     * Last count parsed by notificationCount. A badge is shown only when this is above zero.
     */
    static int notificationCount;
    /**
     * Static view reference assigned in onCreate, so it always points at the badge of the most
     * recently created instance of this activity.
     */
    private static TextView tv_NotificationCount;

    /**
     * Created in onCreate from the drawer and toolbar. drawerSetupToggle switches it between the
     * hamburger indicator and a back arrow.
     */
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;
    /**
     * Passed to setHomeAsUpIndicator when drawerSetupToggle shows the back arrow instead of the
     * drawer indicator.
     */
    private Drawable drawable;

    /**
     * Together with a non-zero navItemIndex, this makes Back return to the home fragment instead
     * of leaving the activity. Nothing shown here ever sets it to false.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * Created in onCreate before the first loadHomeFragment call, because that method posts its
     * fragment transaction to this handler.
     */
    private Handler mHandler;

    /* Toolbar */
    private Toolbar toolbar;
    private ImageView iv_Settings;
    private ImageView img_Back;
    /**
     * Only one of tv_SignIn and tv_Logout is made visible, chosen by whether isLogin is empty in
     * onCreate.
     */
    private TextView tv_SignIn;
    private TextView tv_Favourites;
    private TextView tv_Chats;
    private TextView tv_MyAds;
    private TextView tv_Logout;
    private TextView tv_Language;
    private TextView tv_Notifications;
    private TextView tv_Packages;
    private TextView tv_Share;
    private TextView tv_TransactionHistory;
    private TextView tv_Support;

    /**
     * Clicks go through onClick, which opens SearchActivity with no extras.
     */
    private RelativeLayout rL_Search;

    /* Navigation View */
    private NavigationView navigationView;

    /**
     * Toolbar avatar. Its visibility and image depend on the login state and on whether the stored
     * image URL is usable. A usable URL is one that is non-empty and not the literal "Invalid
     * Image".
     */
    private CircleImageView impProfilenew;

    /**
     * These header views are read by loadNavHeader to show the user's name and picture.
     */
    private View navHeader;
    private RelativeLayout rL_DrawerLayout;
    private ImageView imgNavHeaderBg, imgProfile;
    private TextView txtName, txtWebsite;
    private ImageView iv_ProfilePlaceholder;

    /**
     * Menu whose logout, my-account and sign-in items loadNavHeader shows or hides for the current
     * login state.
     */
    Menu nav_Menu;

    /* HomeFragment - TopTiles */
    private CardView cardView_Sale;
    /**
     * Each tile opens a pre-filter screen with its own flag extra, and all of them are handled in
     * onClick.
     */
    private CardView cardView_Rent;
    private CardView cardView_Motors;
    private CardView cardView_Classifieds;
    private CardView cardView_Jobs;
    private CardView cardView_Community;

    /* Language Switch */
    private Spinner spinnerLanguage;
    private ToggleButton toggleLanguage;

    /* Internet checking */
    private InternetChecking internetChecking;

    /* AppPreferance */
    AppPreferences appPreferance;

    /**
     * Static instance reference that refreshUI uses to reach the fragment manager and
     * getHomeFragment.
     */
    static HomeActivity homeActivity;
    /**
     * Set by setToolbarTitle from countryFlag. For codes outside its seven branches it keeps
     * whatever value it held before.
     */
    private String sCountry;

    Dialog countryDialog;

    /**
     * Obtained in onCreate and used by every tile and drawer click to log a SELECT_CONTENT event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Default CleverTap instance. It may be null, so the inbox listener is attached and the inbox
     * initialised only when an instance exists.
     */
    private CleverTapAPI cleverTapDefaultInstance;


    /**
     * Builds the whole screen in a fixed order: analytics, toolbar and drawer, preferences,
     * dialling code, view binding, deep link, login-dependent profile work, listeners, first
     * fragment load, guide and badge count. The toolbar and drawer come first because
     * setUpNavigationView and the toggle both need them. The handler must exist before
     * loadHomeFragment posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //CleverTap
        cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(this);
        // getDefaultInstance can return null, for example when no account credentials are
        // configured. Both inbox calls are therefore skipped in that case.
        if (cleverTapDefaultInstance != null) {
            //set the notification inbox listener
            cleverTapDefaultInstance.setCTNotificationInboxListener(this);
            //initialize the inbox and wait for callbacks on overridden methods
            cleverTapDefaultInstance.initializeInbox();
        }


        //Toolbar top Icon
            toolbar = findViewById(R.id.toolbar);

            // The toolbar must become the support action bar before the toggle is built, so that
            // drawerSetupToggle can later reach getSupportActionBar.
            setSupportActionBar(toolbar);

            mHandler = new Handler();

            drawer = findViewById(R.id.drawer_layout);

            rL_DrawerLayout = findViewById(R.id.drawerPane);
            navigationView = findViewById(R.id.nav_view);
            // The drawer and navigation view must already be found, because the item listener
            // closes the drawer through the drawer field.
            setUpNavigationView();

            // Binds the drawer and toolbar so the hamburger opens the drawer. syncState then
            // matches the indicator to the drawer's current open or closed state.
            toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            // This is set after syncState so the custom icon replaces the one the toggle just
            // installed.
            toolbar.setNavigationIcon(R.drawable.ic_nav_icon);

            // The toggle calls this listener when its drawer indicator is disabled, that is, when
            // drawerSetupToggle shows the back arrow. In that state the arrow acts like Back.
            toggle.setToolbarNavigationClickListener(toolbarMenuListener);

        /* Search button click */
        rL_Search = findViewById(R.id.rL_Search_new);
        rL_Search.setOnClickListener(this);

        /* Generate KeyHash for FB */
        generateFacebookKeyHash();

        /* Internet checking */
        internetChecking = new InternetChecking();

        // Each value comes back as a string. The code compares them with equals and
        // equalsIgnoreCase without null checks, so it expects empty strings rather than null for
        // missing keys.
        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(HomeActivity.this, "login");
        emailId = appPreferance.getPreferences(HomeActivity.this, "email");
        fName = appPreferance.getPreferences(HomeActivity.this, "fname");
        lName = appPreferance.getPreferences(HomeActivity.this, "lname");
        LoginType = appPreferance.getPreferences(HomeActivity.this, "logintype");
        userId = appPreferance.getPreferences(HomeActivity.this, "userId");
        profilePic = appPreferance.getPreferences(HomeActivity.this, "imageurl");
        // Country, language and regId are read through getPreferencesCountry, a separate accessor
        // from the getPreferences calls above it.
        countryFlag = appPreferance.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(this, "language");
        registrationId = appPreferance.getPreferencesCountry(this, "regId");
        Log.e("token", registrationId);

        impProfilenew = findViewById(R.id.profilePicNew);

        // Maps the stored two-letter country to a dialling prefix saved as country_code. The
        // comparison ignores case, so "in" and "IN" both store "+91". An empty or unlisted code
        // falls to the final else and stores "+971".
        if (countryFlag.equalsIgnoreCase("AE")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+971");
        } else if (countryFlag.equalsIgnoreCase("IN")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+91");
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+63");
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+966");
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+974");
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+968");
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+965");
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+973");
        } else if (countryFlag.equalsIgnoreCase("US")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+1");
        } else if (countryFlag.equalsIgnoreCase("CN")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+1");
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+61");
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+64");
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+248");
        } else if (countryFlag.equalsIgnoreCase("JO")) {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+962");
        } else {
            appPreferance.setPreferences(getApplicationContext(), "country_code", "+971");
        }

        /* HomeFragment - TopTiles */
        cardView_Sale = findViewById(R.id.cardView_Sale);
        cardView_Rent = findViewById(R.id.cardView_Rent);
        cardView_Motors = findViewById(R.id.cardView_Motors);
        cardView_Classifieds = findViewById(R.id.cardView_Classifieds);
        cardView_Jobs = findViewById(R.id.cardView_Jobs);
        cardView_Community = findViewById(R.id.cardView_Community);
        tv_Language = findViewById(R.id.tv_Language);
        tv_Notifications = findViewById(R.id.tv_Notifications);
        tv_NotificationCount = findViewById(R.id.tv_NotificationCount);
        tv_Favourites = findViewById(R.id.tv_Favourites);
        tv_Chats = findViewById(R.id.tv_Chat);
        tv_MyAds = findViewById(R.id.tv_MyAds);
        tv_Packages = findViewById(R.id.tv_Packages);
        tv_Share = findViewById(R.id.tv_Share);
        tv_TransactionHistory = findViewById(R.id.tv_TransactionHistory);
        tv_Support = findViewById(R.id.tv_Support);
        tv_SignIn = findViewById(R.id.tv_SignIn);
        tv_Logout = findViewById(R.id.tv_Logout);

        img_Back = findViewById(R.id.img_Back);
        // Routes through onBackPressed, so the back image follows the same order: close the
        // drawer, then return to the home fragment, then leave.
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_Settings = findViewById(R.id.iv_Settings);
        // Settings icon. It pushes a SettingIcon CleverTap event with an empty UTM value and a
        // source of navigation page, then opens SettingsActivity.
        iv_Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
                // Nationality, age and gender are added only when IsUserRegistered is true.
                // getProfileDetails sets that flag after a successful profile fetch, and the
                // signed-out branch of onCreate resets it to false.
                if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                    prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                }
                clevertapDefaultInstance.pushEvent("SettingIcon",prodViewedAction);

                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // A launch carrying a data URI is treated as a deep link. openIntent may start another
        // screen and, for a referral link when signed out, finish this one.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            openIntent(intent);
        }
        //For change Profile Pic
        if (!isLogin.equals("")) {
            // Signed-in branch: show the avatar, swap the sign-in entry for logout, send the push
            // token if it changed and load the profile for analytics.
            impProfilenew.setVisibility(View.VISIBLE);
            // An empty URL or the literal "Invalid Image" counts as no picture, so the bundled
            // placeholder drawable is shown instead.
            if ((!profilePic.equals("")) && !profilePic.equalsIgnoreCase("Invalid Image")) {
                Picasso.with(this).load(profilePic).placeholder(R.drawable.ic_profile_placeholder).into(impProfilenew);
            } else {
                impProfilenew.setImageResource(R.drawable.ic_profile_placeholder);

            }
            tv_SignIn.setVisibility(View.GONE);
            tv_Logout.setVisibility(View.VISIBLE);

            String token = FirebaseInstanceId.getInstance().getToken();

            // The token is re-sent only when it differs from the stored regId, so an unchanged
            // token costs no request per launch. The new value is stored once the post succeeds.
            if (!registrationId.equals(token)) {
                updateRegistrationToken(token);
            }
            // Runs asynchronously. Its results only fill analytics preferences and the CleverTap
            // profile, and nothing on this screen waits for them.
            getProfileDetails();
        } else {
            // Signed-out branch: the avatar is shown only if a usable image URL is still stored,
            // and hidden otherwise.
            if ((profilePic.equals("")) || profilePic.equalsIgnoreCase("Invalid Image")) {
                impProfilenew.setVisibility(View.GONE);
            } else {
                impProfilenew.setVisibility(View.VISIBLE);
                Picasso.with(this).load(profilePic).placeholder(R.drawable.ic_profile_placeholder).into(impProfilenew);
            }
            // Clearing IsUserRegistered stops the click handlers from attaching demographic values
            // to analytics events for a signed-out user.
            SharedPreferences sharedpreferences = getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
            sharedpreferences.edit().putBoolean("IsUserRegistered", false).apply();
            tv_SignIn.setVisibility(View.VISIBLE);
            tv_Logout.setVisibility(View.GONE);

        }

        // The version name is kept in AppConstants.currentVersion. Because that field is assigned
        // just before, the preference is written under a key equal to the version name itself,
        // with the same string as its value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConstants.currentVersion = pInfo.versionName;
            appPreferance.setPreferences(getApplicationContext(), AppConstants.currentVersion, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The language entry is shown only for AE, SA, QA, OM, KW, BH and JO, case-insensitively,
        // and hidden for every other or empty country.
        if (countryFlag.equalsIgnoreCase("AE") || countryFlag.equalsIgnoreCase("SA") || countryFlag.equalsIgnoreCase("QA") || countryFlag.equalsIgnoreCase("OM") || countryFlag.equalsIgnoreCase("KW") || countryFlag.equalsIgnoreCase("BH") || countryFlag.equalsIgnoreCase("JO")) {
            tv_Language.setVisibility(View.VISIBLE);
        } else {
            tv_Language.setVisibility(View.GONE);
        }

        /* HomeFragment - TopTiles */
        impProfilenew.setOnClickListener(this);
        cardView_Sale.setOnClickListener(this);
        cardView_Rent.setOnClickListener(this);
        cardView_Motors.setOnClickListener(this);
        cardView_Classifieds.setOnClickListener(this);
        cardView_Jobs.setOnClickListener(this);
        cardView_Community.setOnClickListener(this);
        tv_Language.setOnClickListener(this);
        tv_Notifications.setOnClickListener(this);
        tv_Favourites.setOnClickListener(this);
        tv_Chats.setOnClickListener(this);
        tv_MyAds.setOnClickListener(this);
        tv_Packages.setOnClickListener(this);
        tv_Share.setOnClickListener(this);
        tv_TransactionHistory.setOnClickListener(this);
        tv_Support.setOnClickListener(this);
        tv_SignIn.setOnClickListener(this);
        tv_Logout.setOnClickListener(this);

        // A null state means a fresh start. After a configuration change the fragment manager
        // restores the existing fragment, so the load is skipped to avoid stacking a second one.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }

        /* Show the user guide once */
        if (AppConstants.USER_GUIDE.equals("Y")) {
            // A signed-in user gets three targets: the navigation icon, the profile picture and
            // search. A signed-out user gets two, because the avatar may be hidden.
            if (!isLogin.equals("")) {
                SpannableString str=new SpannableString("To navigate press here");
                str.setSpan(new StyleSpan(Typeface.ITALIC),str.length(),str.length(), 0);

                // The sequence highlights each target in turn. It starts right away, after the
                // toolbar has been set as the action bar.
                new TapTargetSequence(HomeActivity.this)
                        .targets(
                                // Navigation icon
                                TapTarget.forToolbarNavigationIcon(toolbar, "This is the navigation icon", str)
                                        .dimColor(R.color.white)
                                        .outerCircleColor(R.color.blue)
                                        .targetCircleColor(R.color.white)
                                        .transparentTarget(true)
                                        .textColor(R.color.white),

                                // Profile picture
                                TapTarget.forToolbarMenuItem(toolbar, R.id.profilePicNew, "This is the profile picture", "You can see your profile here")
                                        .dimColor(R.color.white)
                                        .outerCircleColor(R.color.pink)
                                        .targetCircleColor(R.color.white)
                                        .transparentTarget(true)
                                        .textColor(android.R.color.white),

                                // Search field
                                TapTarget.forToolbarMenuItem(toolbar, R.id.iv_Search_new, "This is the search field", "You can find your wish here")
                                        .dimColor(R.color.white)
                                        .outerCircleColor(R.color.colorPrimary)
                                        .targetCircleColor(R.color.black)
                                        .transparentTarget(true)
                                        .textColor(android.R.color.white))
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceFinish() {
                                // Finishing the sequence only writes a log line. No state changes.
                                Log.e("123456", "123456");
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {

                                // If the user cancels, an alert dialog appears with one positive
                                // button.
                                final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
                                        .setTitle("Uh oh")
                                        .setMessage("You canceled the sequence")
                                        .setPositiveButton("Oops", null).show();
                                // A non-cancelable tap target then sits over the dialog's positive
                                // button. Tapping it runs the default handling and dismisses the
                                // dialog.
                                TapTargetView.showFor(dialog,
                                        TapTarget.forView(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "Uh oh!", "You canceled the sequence ")
                                                .cancelable(false)
                                                .tintTarget(false), new TapTargetView.Listener() {
                                            @Override
                                            public void onTargetClick(TapTargetView view) {
                                                super.onTargetClick(view);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }).start();
            } else {
                SpannableString str=new SpannableString("To navigate press here");
                str.setSpan(new StyleSpan(Typeface.ITALIC),str.length(),str.length(), 0);

                new TapTargetSequence(HomeActivity.this)
                        .targets(
                                // Navigation icon
                                TapTarget.forToolbarNavigationIcon(toolbar, "This is the navigation icon", str)
                                        .dimColor(R.color.white)
                                        .outerCircleColor(R.color.blue)
                                        .targetCircleColor(R.color.white)
                                        .transparentTarget(true)
                                        .textColor(R.color.white),

                                // Search field
                                TapTarget.forToolbarMenuItem(toolbar, R.id.iv_Search_new, "This is the search field", "You can find your wish here")
                                        .dimColor(R.color.white)
                                        .outerCircleColor(R.color.colorPrimary)
                                        .targetCircleColor(R.color.black)
                                        .transparentTarget(true)
                                        .textColor(android.R.color.white))
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceFinish() {
                                Log.e("123456", "123456");
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {

                                final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
                                        .setTitle("Uh oh")
                                        .setMessage("You canceled the sequence")
                                        .setPositiveButton("Oops", null).show();
                                TapTargetView.showFor(dialog,
                                        TapTarget.forView(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "Uh oh!", "You canceled the sequence ")
                                                .cancelable(false)
                                                .tintTarget(false), new TapTargetView.Listener() {
                                            @Override
                                            public void onTargetClick(TapTargetView view) {
                                                super.onTargetClick(view);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }).start();
            }
            // Setting the shared flag to "N" stops later onCreate calls from showing the guide
            // again for as long as the flag keeps that value.
            AppConstants.USER_GUIDE = "N";
        }

        // The badge is fetched only for a signed-in user with a connection. The callback is
        // created first because the static getNotificationCount passes the static
        // notificationCountCallBack to the web service.
        if (!isLogin.equals("")) {
            if (internetChecking.checkConnection(HomeActivity.this)) {
                notificationCountCallBack = new NotificationCountCallBack(HomeActivity.this);
                getNotificationCount(getApplicationContext(), userId);
            } else {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * It is used to Getting Notification count from Webservices and set into Textview
     */
    public static void getNotificationCount(Context context, String userId) {

        // Builds the count request as a URL with query parameters: id, then lang and country from
        // the static flags. The web service runs it with the callback created from this activity.
        // Any exception while building or starting it is printed and the badge stays unchanged.
        try {
            String pushResponseWebservice = "https://www.marketplace.example/appservice4.8.0/onloadServices.php?servicename=notificationCount&id=" + userId + "&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("NotificationCount Req", pushResponseWebservice);
            NotificationCountWebService notificationCountWebService = new NotificationCountWebService(context, pushResponseWebservice, notificationCountCallBack);
            notificationCountWebService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so the static getNotificationCount can reach it. onCreate and onResume replace it
     * with a new instance before each request.
     */
    public static NotificationCountCallBack notificationCountCallBack;

    /**
     * Parses the count response. For example, {"status":"success","count":3} shows the badge with
     * "3". A count of 0 or a status other than success hides it. Malformed JSON or a missing key
     * is caught, and the badge is left as it was.
     */
    @Override
    public void notificationCount(String msg) {

        try {
            JSONObject jo = new JSONObject(msg);

            if (jo.getString("status").equals("success")) {
                notificationCount = jo.getInt("count");
                if (notificationCount > 0) {
                    tv_NotificationCount.setVisibility(View.VISIBLE);
                    tv_NotificationCount.setText(notificationCount + "");
                } else {
                    tv_NotificationCount.setVisibility(View.GONE);
                }

            } else {
                tv_NotificationCount.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh instance of this activity and finishes the current one, so onCreate runs
     * again and re-reads every stored preference.
     */
    private void refreshActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Resets the selection to home and swaps in a new home fragment directly, without the handler
     * post or the drawer close used by loadHomeFragment. It depends on the static homeActivity
     * reference. commitAllowingStateLoss lets the commit go through even after the activity's
     * state has been saved.
     */
    public static void refreshUI() {

        HomeActivity.navItemIndex = 0;
        HomeActivity.CURRENT_TAG = HomeActivity.TAG_HOME;

        // load home fragment
        Fragment fragment = homeActivity.getHomeFragment();
        FragmentTransaction fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /***
     * Load navigation menu header information
     * like profile image, name and the menu items for the login state
     */
    public void loadNavHeader() {

        // The signed-out and signed-in branches differ only in the name text and in which menu
        // items are visible. The picture handling is the same in both.
        if (isLogin.equals("")) {
            txtName.setText("");

            /* Image gone and place Holder visible */
            if ((!profilePic.equals("")) && !profilePic.equalsIgnoreCase("Invalid Image")) {
                iv_ProfilePlaceholder.setVisibility(View.GONE);
                imgProfile.setVisibility(View.VISIBLE);
                impProfilenew.setVisibility(View.VISIBLE);
                Picasso.with(HomeActivity.this).load(profilePic).placeholder(R.drawable.ic_rentarel_logo).into(imgProfile);
                Picasso.with(HomeActivity.this).load(profilePic).placeholder(R.drawable.ic_rentarel_logo).into(impProfilenew);
            } else {
                imgProfile.setVisibility(View.INVISIBLE);
                impProfilenew.setVisibility(View.INVISIBLE);
                iv_ProfilePlaceholder.setVisibility(View.VISIBLE);

                Picasso.with(HomeActivity.this).load(R.drawable.ic_profile_placeholder_icon).placeholder(R.drawable.ic_profile_placeholder_icon).into(iv_ProfilePlaceholder);
            }

            // Signed out: hide logout and my account, show sign-in.
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
            nav_Menu.findItem(R.id.nav_myAccount).setVisible(false);
            nav_Menu.findItem(R.id.nav_SignIn_menu).setVisible(true);

        } else {

            // First and last name joined by one space. If both are empty, the result is a single
            // space.
            txtName.setText(fName + " " + lName);

            /* Image gone and place Holder visible */
            if ((!profilePic.equals("")) && !profilePic.equalsIgnoreCase("Invalid Image")) {
                iv_ProfilePlaceholder.setVisibility(View.GONE);
                imgProfile.setVisibility(View.VISIBLE);
                impProfilenew.setVisibility(View.VISIBLE);
                Picasso.with(HomeActivity.this).load(profilePic).placeholder(R.drawable.ic_rentarel_logo).into(imgProfile);
                Picasso.with(HomeActivity.this).load(profilePic).placeholder(R.drawable.ic_rentarel_logo).into(impProfilenew);
            } else {
                imgProfile.setVisibility(View.INVISIBLE);
                impProfilenew.setVisibility(View.INVISIBLE);
                iv_ProfilePlaceholder.setVisibility(View.VISIBLE);

                Picasso.with(HomeActivity.this).load(R.drawable.ic_profile_placeholder_icon).placeholder(R.drawable.ic_profile_placeholder_icon).into(iv_ProfilePlaceholder);
            }

            // Signed in: show logout and my account, hide sign-in.
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
            nav_Menu.findItem(R.id.nav_myAccount).setVisible(true);
            nav_Menu.findItem(R.id.nav_SignIn_menu).setVisible(false);

        }
    }

    /***
     * Loads the fragment for the selected navigation menu item
     */
    public void loadHomeFragment() {
        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            // If a fragment with the current tag is already attached, the same item was chosen
            // again. Only the drawer closes and nothing is rebuilt.
            drawer.closeDrawers();
            return;
        }

        // The fragment is loaded through a runnable with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Replacing with CURRENT_TAG as the tag is what lets the check at the top of this
                // method find the fragment on the next call.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // commitAllowingStateLoss avoids an exception when the post runs after
                // onSaveInstanceState. The cost is that this change can be lost if the activity is
                // then recreated.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // The post is queued before the drawer is closed and the options menu is invalidated, so
        // both of those happen first.
        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /* Returns respected fragment that user select from navigation menu */
    public Fragment getHomeFragment() {
        // Each call returns a new fragment instance. Indexes 1 to 6 pick the category fragments,
        // and any other value, including negative ones, falls back to a new HomeFragment.
        switch (navItemIndex) {
            case 0:
                // HomeFragment
                HomeFragment homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                // Property Sale fragment
                PropertySaleFragment saleFragment = new PropertySaleFragment();
                return saleFragment;

            case 2:
                // Property Rent fragment
                PropertyRentFragment rentFragment = new PropertyRentFragment();
                return rentFragment;

            case 3:
                // Motor fragment
                MotorFragment motorFragment = new MotorFragment();
                return motorFragment;

            case 4:
                // Classified fragment
                ClassifiedFragment classifiedFragment = new ClassifiedFragment();
                return classifiedFragment;

            case 5:
                // Jobs fragment
                JobFragment jobFragment = new JobFragment();
                return jobFragment;

            case 6:
                // Community fragment
                CommunityFragment communityFragment = new CommunityFragment();
                return communityFragment;

            default:
                HomeFragment homeFragment1 = new HomeFragment();
                return homeFragment1;
        }
    }

    /**
     * Sets Toolbar Title and back button Icon according to the navIndex.
     * For the app title it shows the hamburger menu with the country name,
     * for other titles it shows the current fragment name and the back button.
     */
    public void setToolbarTitle() {

        // Picks a localised country name from resources. For example, "ae" or "AE" gives the uae
        // string. Codes outside these seven branches leave sCountry unchanged.
        if (countryFlag.equalsIgnoreCase("IN")) {
            sCountry = getResources().getString(R.string.india);
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            sCountry = getResources().getString(R.string.philippines);
        } else if (countryFlag.equalsIgnoreCase("AE")) {
            sCountry = getResources().getString(R.string.uae);
        } else if (countryFlag.equalsIgnoreCase("US")) {
            sCountry = getResources().getString(R.string.usa);
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            sCountry = getResources().getString(R.string.canada);
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            sCountry = getResources().getString(R.string.australia);
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            sCountry = getResources().getString(R.string.new_zealand);
        }

        // If the title at navItemIndex matches either of the two literals, ignoring case, it is
        // treated as the app title and shown with the hamburger. With country "IN" that title
        // becomes title + "-" + the india string, and with an empty country the title alone is
        // shown. Any other title gets the back arrow.
        if (activityTitles[navItemIndex].equalsIgnoreCase("Rentarel") || activityTitles[navItemIndex].equalsIgnoreCase("\u0628\u063a\u064a\u062a")) {
            if (countryFlag.equals("")) {
                drawerSetupToggle(false, activityTitles[navItemIndex]);
            } else {
                drawerSetupToggle(false, activityTitles[navItemIndex] + "-" + sCountry);
            }
        } else {
            drawerSetupToggle(true, activityTitles[navItemIndex]);
        }


    }

    /**
     * A true isDrawerLocked disables the drawer indicator and shows the up arrow, whose clicks
     * reach toolbarMenuListener. false restores the hamburger. The method returns this so calls
     * can be chained.
     */
    public HomeActivity drawerSetupToggle(boolean isDrawerLocked, String title) {
        if (isDrawerLocked) {
            Log.v("DrawerIcon Click", "show drawer back icon");
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(drawable);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            Log.v("DrawerIcon Click", "show hamburger menu");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            toggle.setDrawerIndicatorEnabled(true);
        }

        setTitle(title);
        return this;
    }

    /**
     * Fires only while the drawer indicator is disabled, and treats the toolbar arrow as Back.
     */
    private View.OnClickListener toolbarMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("DrawerIcon Click", "toggle onClick:" + v.getId() + " android.R.id.home:" + android.R.id.home);
            onBackPressed();

        }
    };

    /**
     * Checks the menu item at position navItemIndex, so this works only while the menu order
     * matches the fragment indexes used by getHomeFragment.
     */
    public void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Registers one listener for every drawer item. Returning true from it lets NavigationView
     * mark the item as selected.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // The home item is the only entry that changes the fragment. Every other entry
                    // starts a separate screen.
                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        loadHomeFragment();

                        break;
                    // Each category entry closes the drawer and opens its pre-filter screen with a
                    // flag extra. Unlike the tile clicks in onClick, no source extra and no
                    // analytics event are added.
                    case R.id.nav_Sale: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), PropPreFilter.class);
                        intent.putExtra("flag", "Sale");
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_Rent: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), PropPreFilter.class);
                        intent.putExtra("flag", "Rent");
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_Motor: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), MotorPreFilter.class);
                        intent.putExtra("flag", "Motors");
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_Clasified: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), ClassifiedPreFilter.class);
                        intent.putExtra("flag", "Classified");
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_Job: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), JobsPreFilter.class);
                        intent.putExtra("flag", "Jobs");
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_Community: {
                        drawer.closeDrawers();
                        Intent intent = new Intent(getApplicationContext(), CommunityPreFilter.class);
                        intent.putExtra("flag", "Community");
                        startActivity(intent);
                        break;
                    }
                    // Sign-in returns right away after starting SignInActivity and leaves the
                    // navigation state untouched.
                    case R.id.nav_SignIn_menu: {

                        drawer.closeDrawers();
                        Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
                        startActivity(intent);
                        return true;
                    }
                    // The drawer stays open while the confirmation dialog is shown. dialogLogout
                    // closes it only on the paths that clear preferences.
                    case R.id.nav_logout:
                        dialogLogout();
                        return true;
                    // The account screen opens only for a signed-in user, and this activity is
                    // finished after starting it. A signed-out user gets a toast instead.
                    case R.id.nav_myAccount:
                        if (!isLogin.equals("")) {
                            drawer.closeDrawers();
                            Intent intent = new Intent(HomeActivity.this, MyAccountActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(HomeActivity.this, "Please Login to see Profile!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    default:
                        // An unknown item id resets the index to home but loads nothing.
                        navItemIndex = 0;
                }

                return true;
            }
        });

    }

    /**
     * Writes a Locale built from lang into the app's resource configuration. Only resources looked
     * up afterwards use it, and views already on screen keep their current text.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /* openDialog Logout */
    private void dialogLogout() {

        // The dialog cannot be cancelled, so only Ok or Cancel closes it.
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tv_SuccessTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = dialog.findViewById(R.id.tv_Cancel);

        tv_SuccessTitle.setText(getResources().getString(R.string.confirmation));
        tv_SuccessMessage.setText(getResources().getString(R.string.logout_confirmation));

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login type decides the cleanup: facebook also signs out of the Facebook SDK.
                // Both known types clear stored preferences and relaunch this activity, so the new
                // instance reads a signed-out state.
                if (LoginType.equalsIgnoreCase("facebook")) {

                    LoginManager.getInstance().logOut();

                    appPreferance.clearSharedPreference(getApplicationContext());

                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    drawer.closeDrawers();

                } else if (LoginType.equalsIgnoreCase("email")) {
                    appPreferance.clearSharedPreference(getApplicationContext());

                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    drawer.closeDrawers();
                }
                // Runs for every login type, including ones matching neither branch, where
                // preferences stay as they are. It still has the user and token because it reads
                // the fields captured in onCreate, not the cleared preferences.
                logoutServiceCall();

                dialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Posts the user id, a fixed source label, the device type and the stored regId to the logout
     * service. Success and failure each show only a toast, which may appear after this activity
     * has finished.
     */
    private void logoutServiceCall() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("loginFrom", "rentarel");
            jsonObject.put("deviceType", "android");
            jsonObject.put("token", registrationId);

            String pushResponseWebservice = "https://www.marketplace.example/appservice4.8.0/login?servicename=logout&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("Logout Req", jsonObject.toString() + " " + pushResponseWebservice);
            RequestGenerator.makePostRequest(this, pushResponseWebservice, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("Logout Res", response);
                    Toast.makeText(HomeActivity.this, "User loged out!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new push token for userId and stores it as regId once the post succeeds. Errors
     * are ignored, so the token is sent again on a later launch.
     */
    private void updateRegistrationToken(final String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("loginFrom", "rentarel");
            jsonObject.put("deviceType", "android");
            jsonObject.put("token", token);
            String pushResponseWebservice = "https://www.marketplace.example/appservice4.8.0/updatetoken?servicename=updateToken" + "&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("UpdateToken Req", jsonObject.toString() + " " + pushResponseWebservice);
            RequestGenerator.makePostRequest(this, pushResponseWebservice, jsonObject, true, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    Log.d("UpdateToken Res", response);
                    // The token is saved as regId only after the server accepts it. A failed post
                    // leaves the old value, so the comparison in onCreate sends the token again on
                    // the next launch.
                    appPreferance.setPreferencesCountry(HomeActivity.this, "regId", token);
                }

                @Override
                public void onError(VolleyError volleyError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Calls when activity HomeActivity resumes from other activity.*/
    @Override
    protected void onResume() {
        // Reloads country and language so changes made on other screens reach the next request. It
        // resets the selection to home and fetches the badge count again. isLogin is not reloaded,
        // so the login gate uses the value read in onCreate.
        super.onResume();
        countryFlag = appPreferance.getPreferencesCountry(HomeActivity.this, "country_flag");

        languageFlag = appPreferance.getPreferencesCountry(HomeActivity.this, "language");

        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;

        if (!isLogin.equals("")) {
            if (internetChecking.checkConnection(HomeActivity.this)) {
                /* Note : To get Notification Count */
                notificationCountCallBack = new NotificationCountCallBack(HomeActivity.this);
                getNotificationCount(getApplicationContext(), userId);
            } else {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back works in steps: first close an open drawer, then return from a non-home fragment to
     * home, and only then fall through to the default handling that finishes the activity.
     */
    @Override
    public void onBackPressed() {

        // If drawer is opened, then it will be closed when you press back button
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // When you press back the current Fragment will be replaced with HomeFragment
        if (shouldLoadHomeFragOnBackPress && navItemIndex != 0) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawer.isDrawerOpen(rL_DrawerLayout);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Compares the clicked view with each stored field by identity. The checks are separate if
     * statements, but because the views are distinct only one branch runs per click.
     */
    @Override
    public void onClick(View view) {

        /* Search button click */
        if (view == rL_Search) {
            Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
            startActivity(intent);
        }
        // The avatar opens the profile screen with Page set to Home, without checking login first.
        // It logs a CleverTap event from the home page, without the demographic fields.
        if (view==impProfilenew){
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Home Page");
            clevertapDefaultInstance.pushEvent("MyProfileClicked",prodViewedAction);

            Intent intent = new Intent(HomeActivity.this, MyProfileActivity.class);
            intent.putExtra("Page","Home");
            startActivity(intent);
        }

        /* Sale Button Click */
        if (view == cardView_Sale) {
            // Each tile click follows the same pattern. It closes the drawer and logs a Facebook
            // event with the userId, read through getPreferencesCountry rather than the
            // getPreferences accessor used in onCreate. It logs a Firebase SELECT_CONTENT event
            // whose item id is the stored regId. Then it opens the pre-filter screen.
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Sale)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Sale", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Sale)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), PropPreFilter.class);
            // The pre-filter screen receives both its category flag and a source of Navigation.
            // The drawer menu entries send only the flag.
            intent.putExtra("flag", "Sale");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }
        /* Rent Button Click */
        if (view == cardView_Rent) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Rent)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Rent", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Rent)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), PropPreFilter.class);
            // Same pattern as the sale tile, with flag Rent for the property pre-filter.
            intent.putExtra("flag", "Rent");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }
        /* Motors Button Click */
        if (view == cardView_Motors) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Motors)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Motors", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Motors)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), MotorPreFilter.class);
            // The motors tile sends flag Motors to the motor pre-filter.
            intent.putExtra("flag", "Motors");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }
        /* Classifieds Button Click */
        if (view == cardView_Classifieds) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Classifieds)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Classifieds", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Classifieds)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), ClassifiedPreFilter.class);
            // The classifieds tile sends flag Classified to the classified pre-filter.
            intent.putExtra("flag", "Classified");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }
        /* Jobs Button Click */
        if (view == cardView_Jobs) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Jobs)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Jobs", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Jobs)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), JobsPreFilter.class);
            // The jobs tile sends flag Jobs to the jobs pre-filter.
            intent.putExtra("flag", "Jobs");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }
        /* Community Button Click */
        if (view == cardView_Community) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Sub Category Clicked Through Navigation Bar(Community)");
            params.putString("fb_content_type", "Sub Category Clicked Through Navigation Bar");
            logger.logEvent("Sub Category Clicked Through Navigation Bar Community", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Clicked Through Navigation Bar(Community)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Clicked Through Navigation Bar");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(getApplicationContext(), CommunityPreFilter.class);
            // The community tile sends flag Community to the community pre-filter.
            intent.putExtra("flag", "Community");
            intent.putExtra("source", "Navigation");
            startActivity(intent);
        }

        // Opens the language screen with no login check. onResume picks up any language the user
        // saves there.
        if (view == tv_Language) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Language)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Language", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Language)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(HomeActivity.this, LanguageActivity.class);
            startActivity(intent);
        }

        // Analytics events are logged before the login check, so a signed-out tap is recorded even
        // though only a toast follows.
        if (view == tv_Notifications) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("NotificationsClickedThroughNavigationBar",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Notifications)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Notifications", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Notifications)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to see Notifications!", Toast.LENGTH_SHORT).show();
            }
        }
        // Favourites are gated on login in the same way: the events are logged first, then the
        // screen opens only if isLogin is non-empty.
        if (view == tv_Favourites) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Favourites)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Favourites", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Favourites)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, MyFavoritesActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to see Favorites!", Toast.LENGTH_SHORT).show();
            }
        }
        // Chats open with page Home for a signed-in user. A signed-out user gets a toast.
        if (view == tv_Chats) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Chats)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Chats", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Chats)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, ChatActivity.class);
                intent.putExtra("page","Home");
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to see Chat List!", Toast.LENGTH_SHORT).show();
            }
        }
        // My ads open with page Home for a signed-in user. A signed-out user gets a toast.
        if (view == tv_MyAds) {
            drawer.closeDrawers();

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(MyAds)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked MyAds", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(MyAds)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, MyAdsActivity.class);
                intent.putExtra("page","Home");
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to see Ads!", Toast.LENGTH_SHORT).show();
            }
        }
        // This is the only gated entry that sends a signed-out user to SignInActivity, with goTo
        // Package so sign-in can continue to packages. A toast is shown as well.
        if (view == tv_Packages) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("Packages",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Packages)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Packages", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Packages)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, PackageActivity.class);
                intent.putExtra("page","Home");
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
                intent.putExtra("goTo", "Package");
                startActivity(intent);
                Toast.makeText(HomeActivity.this, "Please Login to see Packages!", Toast.LENGTH_SHORT).show();
            }
        }
        // Share opens ShareActivity only for a signed-in user, after CleverTap, Facebook and
        // Firebase events are logged.
        if (view == tv_Share) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("Share&Earn",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Share & Earn)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Share & Earn", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Share & Earn)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, ShareActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to Share & Earn!", Toast.LENGTH_SHORT).show();
            }
        }
        // Transaction history is gated on isLogin like the other account entries.
        if (view == tv_TransactionHistory) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("TransactionHistory",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Transaction History)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Transaction History", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Transaction History)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (!isLogin.equals("")) {
                Intent intent = new Intent(HomeActivity.this, TransactionHistoryActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "Please Login to see Transaction History!", Toast.LENGTH_SHORT).show();
            }
        }
        // Support logs its events and then opens an email chooser addressed to the support_mail
        // string resource.
        if (view == tv_Support) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("Support",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Support)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Support", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Support)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]


            if (AppConstants.isMailClientPresent(HomeActivity.this)) {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
                // setData is called after setType, and since setData clears any type set before
                // it, the intent carries the URI only. The intent is sent only when
                // isMailClientPresent reports a client. Otherwise a toast is shown.
                Intent in = new Intent(Intent.ACTION_SENDTO);
                in.setType("text/plain");
                in.setData(Uri.parse("mailto:"));
                in.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_mail)});
                in.putExtra(Intent.EXTRA_SUBJECT, "HELP: ");
                in.putExtra(Intent.EXTRA_TEXT, "");
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(in, "Send Email"));
            } else {
                Toast.makeText(HomeActivity.this, "NO Email CLient Found!", Toast.LENGTH_SHORT).show();
            }

        }
        // Sign-in logs CleverTap, Facebook and Firebase events and then opens SignInActivity
        // without extras.
        if (view == tv_SignIn) {
            drawer.closeDrawers();
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("Sign-inClickedThroughNavigationBar",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(SignIn)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked SignIn", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(SignIn)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
            startActivity(intent);
        }
        // Logout logs its events and then shows the same confirmation dialog as the drawer's
        // logout item.
        if (view == tv_Logout) {
            drawer.closeDrawers();

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM,"");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From Navigation Page");
            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            clevertapDefaultInstance.pushEvent("LogoutClickedThroughNavigationBar",prodViewedAction);

            // Logs an app event.
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());

            Bundle params = new Bundle();
            params.putString("userId", appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString("fb_content", "Navigation Tab Clicked(Logout)");
            params.putString("fb_content_type", "Navigation Tab");
            logger.logEvent("Navigation Tab Clicked Logout", params);

            // [START select_content]
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(HomeActivity.this, "regId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Navigation Tab Clicked(Logout)");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Navigation Tab");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content]

            dialogLogout();
        }
    }

    /**
     * Splits the URI path on "/". The leading slash makes segment 0 empty, and String.split drops
     * trailing empty parts. So "/r/ABC" has 3 segments, "/x/AE/Sale" has 4 and
     * "/x/AE/SaleDetail/42" has 5, and a trailing slash does not add one. Segment 1 is never read,
     * and paths with any other segment count are ignored.
     */
    private void openIntent(Intent intent) {
        String action = intent.getAction();
        String path = intent.getData().getPath();
        String[] segm = path.split("/");
        // Two segments, for example "/X", are only logged. Nothing is started.
        if (segm.length == 2) {
            String url = segm[0];
            String CashCode = segm[1];
            Log.e("Datatat", segm.length + "  " + path);
        } else if (segm.length == 3) {
            Log.e("Datatat", segm.length + path);
            String RefCode = segm[2];
            // A three-segment link starts sign-up with segment 2 as the referral code, and
            // finishes this activity, but only for a signed-out user. A signed-in user stays here.
            if (isLogin.equalsIgnoreCase("")) {
                Intent intent1 = new Intent(HomeActivity.this, SignUpActivity.class);
                intent1.putExtra("referalCode", RefCode);
                startActivity(intent1);
                finish();
            }
        } else if (segm.length == 4) {
            String Country = segm[2];
            Log.e("Datatat", segm.length + "  " + Country + "  " + path);
            // The country from the link is saved to preferences right away. onResume runs after
            // onCreate, reloads countryFlag from that value and so uses it.
            appPreferance.setPreferencesCountry(HomeActivity.this, "country_flag", Country);
            String Type = segm[3];
            // Segment 3 picks the listing screen by exact, case-sensitive match. Each screen gets
            // empty filter extras. An unknown type starts nothing.
            if (Type.equals("Sale")) {
                Intent intent1 = new Intent(getApplicationContext(), PropertySaleActivity.class);
                intent1.putExtra("flag", "Sale");
                intent1.putExtra("category", "");
                intent1.putExtra("community", "");
                startActivity(intent1);
            } else if (Type.equals("Rent")) {
                Intent intent1 = new Intent(getApplicationContext(), PropertyRentActivity.class);
                intent1.putExtra("flag", "Rent");
                intent1.putExtra("category", "");
                intent1.putExtra("community", "");
                startActivity(intent1);
            } else if (Type.equals("Motor")) {
                Intent intent1 = new Intent(getApplicationContext(), MotorSaleActivity.class);
                intent1.putExtra("MotorType", "");
                intent1.putExtra("MotorMakeId", "");
                intent1.putExtra("MotorModelId", "");
                intent1.putExtra("flag", "Motor");
                startActivity(intent1);
            } else if (Type.equals("Classified")) {
                Intent intent1 = new Intent(getApplicationContext(), ClassifiedActivity.class);
                intent1.putExtra("ClassiCat", "");
                intent1.putExtra("ClassiCondi", "");
                intent1.putExtra("flag", "Classified");
                startActivity(intent1);
            } else if (Type.equals("Community")) {
                Intent intent1 = new Intent(getApplicationContext(), CommunityActivity.class);
                intent1.putExtra("flag", "Community");
                intent1.putExtra("category", "");
                startActivity(intent1);
            } else if (Type.equals("Job")) {
                Intent intent1 = new Intent(getApplicationContext(), JobActivity.class);
                intent1.putExtra("JobType", "");
                intent1.putExtra("JobCateId", "");
                intent1.putExtra("flag", "Jobs");
                startActivity(intent1);
            }
        } else if (segm.length == 5) {
            String Country = segm[2];
            Log.e("Datatat", segm.length + "  " + Country + "  " + path);
            appPreferance.setPreferencesCountry(HomeActivity.this, "country_flag", Country);
            String Type = segm[3];
            String ID = segm[4];
            // Five segments add an id in segment 4. Each detail type passes that id under the
            // extra name its screen expects. The two job types open the same screen and differ
            // only in the Who extra. An unknown type starts nothing.
            if (Type.equals("SaleDetail")) {
                Intent intent1 = new Intent(getApplicationContext(), PropertySaleDetailsActivity.class);
                intent1.putExtra("Page", "Sale");
                intent1.putExtra("PropertyId", ID);
                startActivity(intent1);
            } else if (Type.equals("RentDetail")) {
                Intent intent1 = new Intent(getApplicationContext(), PropertyRentDetailsActivity.class);
                intent1.putExtra("Page", "Rent");
                intent1.putExtra("PropertyId", ID);
                startActivity(intent1);
            } else if (Type.equals("MotorDetail")) {
                Intent intent1 = new Intent(getApplicationContext(), MotorSaleDetailActivity.class);
                intent1.putExtra("Page", "Motor");
                intent1.putExtra("motorId", ID);
                startActivity(intent1);
            } else if (Type.equals("ClassifiedDetail")) {
                Intent intent1 = new Intent(getApplicationContext(), ClassifiedDetailsActivity.class);
                intent1.putExtra("Page", "Classifieds");
                intent1.putExtra("ClassifiedId", ID);
                startActivity(intent1);
            } else if (Type.equals("CommunityDetail")) {
                Intent intent1 = new Intent(getApplicationContext(), CommunityDetailsActivity.class);
                intent1.putExtra("Page", "Community");
                intent1.putExtra("CommunityId", ID);
                startActivity(intent1);
            } else if (Type.equals("JobSeeker")) {
                Intent intent1 = new Intent(getApplicationContext(), JobDetailActivity.class);
                intent1.putExtra("Page", "Job");
                intent1.putExtra("jobId", ID);
                intent1.putExtra("Who", "Job Seeker");
                startActivity(intent1);
            } else if (Type.equals("JobProvider")) {
                Intent intent1 = new Intent(getApplicationContext(), JobDetailActivity.class);
                intent1.putExtra("Page", "Job");
                intent1.putExtra("jobId", ID);
                intent1.putExtra("Who", "Job Provider");
                startActivity(intent1);
            }
        }
    }

    /**
     * Logs the Base64 of a SHA-1 digest for each signing certificate of the hard-coded package
     * name. If the installed package name differs, the lookup throws and the exception is only
     * printed.
     */
    public void generateFacebookKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.rentarel", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the signed-in user's profile and caches name, gender, age and nationality under
     * PREF_RENTAREL for analytics. It then pushes a profile to CleverTap. Exceptions while building
     * the request are dropped silently, and a failed response leaves the cached values as they
     * were.
     */
    private void getProfileDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", userId);
            String pushResponseWebservice = "https://www.marketplace.example/appservice4.8.0/myProfile?servicename=profile&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("Profile Req", jsonObject.toString() + " " + pushResponseWebservice);
            RequestGenerator.makePostRequest(this, pushResponseWebservice, jsonObject, true, new ResponseListener() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body is skipped. Only a status of success leads to reading the
                    // first element of the profileData array.
                    if (!response.equals("")) {
                        Log.e("Profile Res", response);
                        JSONObject json = new JSONObject(response);
                        if (json.getString("status").equals("success")) {
                            JSONObject jo = json.getJSONArray("profileData").getJSONObject(0);

                            String DOB = jo.getString("dob");
                            getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().putString(AppConstants.CLEVERTAP_NAME, jo.getString("fName")).apply();
                            getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().putString(AppConstants.CLEVERTAP_GENDER, jo.getString("gender")).apply();
                            // dob is day/month/year
                            String[] separated = DOB.split("/");
                            // dob is expected as day/month/year. For example, "15/06/1990" calls
                            // getAge(1990, 6, 15). With fewer than three parts the stored age is
                            // left unchanged.
                            if (separated.length >= 3) {
                                String day = separated[0];
                                String month = separated[1];
                                String year = separated[2];
                                getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().putString(AppConstants.CLEVERTAP_AGE, getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day))).apply();
                            }
                            getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().putString(AppConstants.CLEVERTAP_NATIONALITY, jo.getString("nationality")).apply();
                            // Setting IsUserRegistered here is what makes the click handlers
                            // attach the cached nationality, age and gender to CleverTap events.
                            getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().putBoolean("IsUserRegistered", true).apply();
                            getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).edit().apply();

                            // The profile map is pushed to CleverTap further down, together with
                            // fixed messaging preferences: push and both do-not-disturb flags on,
                            // email and SMS off.
                            HashMap<String, Object> profileUpdate = new HashMap<>();
                            profileUpdate.put("Name", jo.getString("fName"));
                            profileUpdate.put("Identity", userId);
                            profileUpdate.put("Email", jo.getString("email"));
                            profileUpdate.put("Phone", jo.getString("phone"));

                            profileUpdate.put("Gender", jo.getString("gender"));
                            profileUpdate.put("DOB", jo.getString("dob"));
                            profileUpdate.put("Photo", jo.getString("image"));
                            profileUpdate.put("MSG-email", false);      // Enable or disable email communications
                            profileUpdate.put("MSG-push", true);        // Enable or disable push communications
                            profileUpdate.put("MSG-sms", false);        // Enable or disable sms communications
                            profileUpdate.put("MSG-dndPhone", true);    // Enable or disable dndPhone communications
                            profileUpdate.put("MSG-dndEmail", true);    // Enable or disable dndEmail communications

                            String location = Context.LOCATION_SERVICE;
                            LocationManager locationManager = (LocationManager) getSystemService(location);
                            boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            boolean enabledWiFi = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                            // The CleverTap profile push, location and notification channel setup
                            // all run only when both the GPS and network providers are enabled. If
                            // either is off, the cached preferences above are still written, but
                            // CleverTap gets nothing.
                            if (enabledGPS && enabledWiFi) {
                                // Check Permissions Now
                                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    // already have permission
                                } else {
                                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        // permissions are not requested here
                                    }
                                }
                                // Fine permission implies coarse here. The network provider's last
                                // fix is tried when either permission is granted, and GPS is tried
                                // only if that gave nothing and fine permission is granted. For
                                // example, with only coarse granted and no network fix, loc stays
                                // null.
                                boolean fineGranted = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                                boolean coarseGranted = fineGranted || ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                                Location loc = coarseGranted ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
                                if (loc == null && fineGranted) {
                                    loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                }
                                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());


                                Geocoder gcd = new Geocoder(HomeActivity.this, Locale.getDefault());
                                // Reverse geocoding runs only for a known location. The resulting
                                // fields are local and only the address line is printed, so none
                                // of them reach the profile.
                                if (loc != null) {
                                try {
                                    List<Address> addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                                    String address = addresses.get(0).getAddressLine(0);
                                    String locality = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String postalCode = addresses.get(0).getPostalCode();
                                    String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                                    System.out.println(address+"-------------");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                }

                                // The profile is pushed even when loc is null. Device location is
                                // set on CleverTap only when a fix was found.
                                clevertapDefaultInstance.pushProfile(profileUpdate);
                                clevertapDefaultInstance.enableDeviceNetworkInfoReporting(true);
                                if (loc != null) {
                                    clevertapDefaultInstance.setLocation(loc);
                                }
                                // Clearing opt-out and offline mode lets CleverTap send the pushed
                                // profile and later events.
                                clevertapDefaultInstance.setOptOut(false);
                                clevertapDefaultInstance.setOffline(false);

                                clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                                // Creates a notification channel group and channel with the same
                                // literal used as group id, channel id, name and description. The
                                // true flag is passed as the last argument.
                                CleverTapAPI.createNotificationChannelGroup(HomeActivity.this.getApplicationContext(),"RentarelChannelId","RentarelChannelId");
                                CleverTapAPI.createNotificationChannel(HomeActivity.this.getApplicationContext(),"RentarelChannelId","RentarelChannelId","RentarelChannelId", 5, true);
                            }
                        }
                    }
                }

                // Network errors are ignored, so the cached analytics values and the
                // IsUserRegistered flag stay as they were.
                @Override
                public void onError(VolleyError volleyError) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Calendar months are zero-based, hence month - 1. The age is the difference in calendar
     * years, minus one if today's day of the year comes before the birth date's day of the year.
     * For example, a birthday later in the year than today gives one year less than the plain year
     * difference.
     */
    public String getAge(int year, int month, int day) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        // The integer is boxed and converted to a string because the age is stored as a string
        // preference.
        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();

        return ageS;
    }

    /**
     * Required by CTInboxListener. It does nothing when CleverTap finishes initialising the inbox
     * that onCreate requested.
     */
    @Override
    public void inboxDidInitialize() {

    }

    /**
     * Required by CTInboxListener. Inbox message updates are received here but not acted on.
     */
    @Override
    public void inboxMessagesDidUpdate() {

    }
}

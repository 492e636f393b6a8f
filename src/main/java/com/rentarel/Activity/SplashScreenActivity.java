/*
 * Picks the country and language the app will run under at launch, then opens the next screen.
 * onCreate logs a launch event to Facebook, Firebase and CleverTap, and after one second init
 * reads stored preferences and checkConditions turns the consent flags into AppConstants globals.
 * A stored country goes straight to nextScreen. Without one, the activity requests location
 * permission, reverse-geocodes the last known fix to an ISO country code and passes that to
 * nextScreen; the permission, explanation and location-settings dialogs each re-enter that check.
 * When no country can be derived, getCountryList lets the user pick one; both nextScreen and the
 * picker save country_flag and country_code, apply the locale, start the home, language or terms
 * screen, and finish.
 */
package com.rentarel.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.rentarel.Utils.UtilClass;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Preference helper used for every read and write of country, language and consent keys; it is
     * created in init, one second after onCreate, and every method that uses it is reached only
     * from init onward.
     */
    private AppPreferences appPreferance;
    private LinearLayout lL_NoInternet;
    private Button btn_NoInternet;
    /**
     * Created in init; checkConnection gates both calls to nextScreen made from checkConditions
     * and checkForLocationPermission, while the manual country picker routes without that gate.
     */
    private InternetChecking internetChecking;
    private ImageView iv_RentarelName;
    /**
     * Holds the Locale most recently built by setLocale.
     */
    Locale myLocale;
    /**
     * Stored language code read in init; an empty value makes most routes save and apply "en",
     * while the Gulf routes send the user to LanguageActivity or a language-flagged terms screen
     * instead.
     */
    private String lang = "";
    /**
     * Stored ISO country code from a previous run; when non-empty, checkConditions routes with it
     * directly and no location lookup happens.
     */
    private String countryFlag = "";
    /**
     * ISO country code (for example "AE") set by getlocation from the first geocoder address; it
     * stays null if geocoding fails, and nextScreen then throws on it and falls back to the
     * country picker.
     */
    private String countryCode;
    /**
     * Country name from the same geocoder address; it is passed as nextScreen's second argument,
     * which the routing does not read, and is otherwise only logged.
     */
    private String countryName;
    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSIONS_REQUEST = 1;
    private final static int REQUEST_LOCATION = 2;
    /**
     * Set to this in onCreate; the dialog helpers cast it to Activity so they can skip showing a
     * dialog once the activity is finishing.
     */
    private Context mContext;
    /**
     * Receives the File returned by UtilClass.writeToTempFile at the start of each nextScreen
     * call.
     */
    private File file;
    /**
     * Held as a field so the item-click listener can dismiss the picker before it routes.
     */
    Dialog countryDialog;
    /**
     * Labels shown in the picker, filled from string resources each time getCountryList runs; the
     * click listener indexes this array with the clicked position and then matches the label text
     * against literals.
     */
    private String[] countryList;
    /**
     * Coordinates of the last fix returned by getlocation; both are 0.0 when geocoding found no
     * address or threw, because the returned array keeps its default values.
     */
    double lat, lng;

    /**
     * Firebase Analytics instance obtained in onCreate and used for the launch event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Raw stored guide and consent flags, read in init and translated into AppConstants globals by
     * checkConditions.
     */
    private String userGuide = "";
    private String termsCondition="";
    private String privacyPolicy="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // CleverTap default instance from the application context, used only for the launch event
        // at the end of onCreate.
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());

        mContext = this;    // For getting current context

        // Routing starts only after a 1000 ms delay on the main looper, so the splash layout stays
        // visible for at least that second; the analytics calls below run first, inside onCreate,
        // and init and everything after it run on this delayed callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 1000);

        // Initialize the Facebook SDK
        FacebookSdk.fullyInitialize();
        // Configures the Facebook SDK after full initialization: automatic app-event logging and
        // auto-init on, advertiser ID collection off, and debug logging enabled for app events
        // through the APP_EVENTS behaviour.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // Log the app launch with the Facebook logger
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        // Custom event "App Launched" carrying a content label and a content-type label as
        // parameters.
        Bundle appLaunched = new Bundle();
        appLaunched.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "App Launched Screen");
        appLaunched.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "App Launched");
        logger.logEvent("App Launched", appLaunched);

        // Firebase receives the launch as a SELECT_CONTENT event with an empty item ID and the
        // same name and type strings as the Facebook event.
        Bundle appFirebase = new Bundle();
        appFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "");
        appFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "App Launched Screen");
        appFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "App Launched");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, appFirebase);

        //CleverTap
        // Raise an Event

        Map<String,Object> eventValue=new HashMap<>();
        // CleverTap payload: UTM and user-data entries are sent as empty strings and the source is
        // fixed to a welcome-page label, under the event name "App launched".
        eventValue.put(AppConstants.CLEVERTAP_UTM,"");
        eventValue.put(AppConstants.CLEVERTAP_SOURCE,"From welcome page");
        eventValue.put(AppConstants.CLEVERTAP_USERDATA,"");
        cleverTap.pushEvent("App launched",eventValue);

    }

    /**
     * Loads every stored value the routing needs, using the preferences helper created here, then
     * runs checkConditions; the fields must be filled first because checkConditions compares them
     * directly.
     */
    private void init() {

        internetChecking = new InternetChecking();

        appPreferance = new AppPreferences();

        // Keys "language" and "country_flag" are plain strings here, while the three consent keys
        // come from AppConstants; nextScreen and the picker write under the same plain names.
        lang = appPreferance.getPreferencesCountry(SplashScreenActivity.this, "language");

        countryFlag = appPreferance.getPreferencesCountry(SplashScreenActivity.this, "country_flag");

        termsCondition=appPreferance.getPreferencesCountry(this,AppConstants.TERMS_CONDITION_FLAG);
        privacyPolicy=appPreferance.getPreferencesCountry(this,AppConstants.PRIVACY_POLICY_FLAG);

        userGuide=appPreferance.getPreferencesCountry(this,AppConstants.USER_GUIDE_FLAG);

        checkConditions();
    }

    /**
     * Converts the stored flags into the static AppConstants values that every route reads, then
     * chooses between the stored-country path and the location path.
     */
    private void checkConditions() {

        // A stored "N" means the guide state is already recorded; any other value, including an
        // empty first-run value, sets USER_GUIDE to "Y" and saves "N". Example: first launch reads
        // "" and sets "Y"; the second launch reads "N" and sets "N".
        if(userGuide.equals("N")){

            AppConstants.USER_GUIDE="N";
        }else {
            appPreferance.setPreferencesCountry(this,AppConstants.USER_GUIDE_FLAG,"N");
            AppConstants.USER_GUIDE="Y";
        }

        // The stored value is inverted into the global: a value that is neither empty nor "N" (say
        // "Y") gives TERMS_CONDITION "N", while "" or "N" gives "Y". Routes go straight home only
        // when both TERMS_CONDITION and PRIVACY_POLICY are "N", so on a first run both are "Y" and
        // the terms screen opens.
        if(!termsCondition.equals("") &&  !termsCondition.equals("N")){
            AppConstants.TERMS_CONDITION="N";
        }else {
            AppConstants.TERMS_CONDITION="Y";
        }
        // Same inversion for the privacy flag, so a first run with nothing stored yields "Y" here
        // too.
        if(!privacyPolicy.equals("") &&  !privacyPolicy.equals("N")){
            AppConstants.PRIVACY_POLICY="N";
        }else {
            AppConstants.PRIVACY_POLICY="Y";
        }



        // A country saved on an earlier run wins over location, so once any route has stored
        // country_flag, the permission and geocoding steps are skipped on later launches.
        if(!countryFlag.equals("")){
            if (internetChecking.checkConnection(SplashScreenActivity.this)) {
                nextScreen(countryFlag, "");
                Log.e("CounteryFlag", countryFlag + "  " + countryCode + " " + countryName);
            } else {
                // Without a connection only a toast is shown and nothing retries, so the activity
                // stays on the splash layout.
                Toast.makeText(SplashScreenActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        }else {
            // With no stored country, the country is derived from device location, starting with
            // the permission check.
            checkForLocationPermission();
        }
    }

    /**
     * Routes by ISO country code: it first passes a cache file through UtilClass.writeToTempFile,
     * then compares iso_code case-insensitively against the supported codes. A match saves
     * country_flag and the dialing code under country_code, applies the language, starts the next
     * activity and calls finish(). The calling_code parameter is not read. A null iso_code throws
     * NullPointerException at the first comparison, which the catch turns into the manual country
     * picker.
     */
    public void nextScreen(final String iso_code, final String calling_code) {

        // The cache-directory file is passed to the helper with an empty string and 0, and the
        // File it returns replaces the field.
        file = new File(getCacheDir(), "rentarel_home");
        file = UtilClass.writeToTempFile(getApplicationContext(), file, "", 0);

        try {
            // India: dialing code +91; an empty stored language is saved as "en" before it is
            // applied, so the next launch reads "en" and skips this default.
            if (iso_code.equalsIgnoreCase("IN")) {     // Location is India
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+91");

                if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                    setLocale("en");
                } else {

                    setLocale(lang);
                }

                // When both globals are "N", HomeActivity opens directly; otherwise
                // TermsAndConditionActivity opens with flag "home" and the current global values
                // as the terms and privacy extras. finish() runs in both cases, so back does not
                // return to the splash.
                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){

                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }else {

                    Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                    intent.putExtra("flag","home");
                    intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                    intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                    startActivity(intent);
                    finish();


                }

            } else if (iso_code.equalsIgnoreCase("PH")) {   // Location is Philippines
                // Philippines follows the India route with dialing code +63.
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+63");

                if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                    setLocale("en");
                } else {

                    setLocale(lang);
                }

                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){

                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }else {

                    Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                    intent.putExtra("flag","home");
                    intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                    intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                    startActivity(intent);
                    finish();
                }
            }

            else if (iso_code.equalsIgnoreCase("AE") || iso_code.equalsIgnoreCase("SA") || iso_code.equalsIgnoreCase("QA")
                    || iso_code.equalsIgnoreCase("OM") || iso_code.equalsIgnoreCase("KW") || iso_code.equalsIgnoreCase("BH")
                    || iso_code.equalsIgnoreCase("JO")) {   // Location is in Gulf

                // Gulf codes AE, SA, QA, OM, KW and BH, plus JO: unlike the other groups, an empty
                // language is not defaulted to "en", and the next screen depends on both the
                // consent globals and whether a language is stored.
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);

                // Each code in the group gets its own dialing code, and this chain covers all
                // seven codes accepted by the enclosing condition, so country_code is always
                // written here.
                if (iso_code.equalsIgnoreCase("AE")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+971");
                } else if (iso_code.equalsIgnoreCase("SA")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+966");
                } else if (iso_code.equalsIgnoreCase("QA")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+974");
                } else if (iso_code.equalsIgnoreCase("OM")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+968");
                } else if (iso_code.equalsIgnoreCase("KW")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+965");
                } else if (iso_code.equalsIgnoreCase("BH")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+973");
                } else if (iso_code.equalsIgnoreCase("JO")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+962");
                }


                // Four outcomes. Example: globals "N"/"N" with an empty language open
                // LanguageActivity; "N"/"N" with lang "fr" apply fr and open HomeActivity; any "Y"
                // global with an empty language opens the terms screen with flag "language"; any
                // "Y" with a stored language applies it and opens the terms screen with flag
                // "home".
                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        startActivity(new Intent(SplashScreenActivity.this, LanguageActivity.class));
                        finish();
                    } else {

                        setLocale(lang);
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }
                }else {
                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","language");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();

                    } else {

                        setLocale(lang);
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();

                    }

                }





            } else if (iso_code.equalsIgnoreCase("US") || iso_code.equalsIgnoreCase("CA") || iso_code.equalsIgnoreCase("TH")) {  // Location is in USA, Canada or Thailand

                // US, CA and TH share this route; US and CA both map to +1 and TH to +66, and the
                // language and consent handling then matches the India route.
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);


                if (iso_code.equalsIgnoreCase("US") || iso_code.equalsIgnoreCase("CA")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+1");
                } else if (iso_code.equalsIgnoreCase("TH")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+66");
                }

                if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                    setLocale("en");
                } else {

                    setLocale(lang);
                }

                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){

                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }else {

                    Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                    intent.putExtra("flag","home");
                    intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                    intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                    startActivity(intent);
                    finish();
                }



            } else if (iso_code.equalsIgnoreCase("AU") || iso_code.equalsIgnoreCase("NZ")) {                   // Loaction in Australia or NewZeland
                // Australia gets +61 and New Zealand +64; the rest is identical to the India
                // route.
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);

                if (iso_code.equalsIgnoreCase("AU")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+61");
                } else if (iso_code.equalsIgnoreCase("NZ")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+64");
                }
                if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                    setLocale("en");
                } else {

                    setLocale(lang);
                }

                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }else {
                    Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                    intent.putExtra("flag","home");
                    intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                    intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                    startActivity(intent);
                    finish();
                }

            } else if (iso_code.equalsIgnoreCase("SC")) {       // Location is Seychelles
                // Seychelles gets +248; the rest is identical to the India route.
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", iso_code);
                appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+248");

                if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                    setLocale("en");
                } else {

                    setLocale(lang);
                }

                if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    finish();
                }else {
                    Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                    intent.putExtra("flag","home");
                    intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                    intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Any other code, such as "GB", shows the not-available dialog, whose button
                // finishes the activity; nothing is stored, so the next launch goes through
                // location again.
                openDialog();
            }
        } catch (NullPointerException nP) {
            // Reached when iso_code is null, for example when getlocation found no address and
            // countryCode was never set; the user then picks a country from the list instead.
            getCountryList();
            nP.printStackTrace();
        }
    }

    /**
     * Builds a Locale from the language code alone, with no country, and pushes it into this
     * activity's Resources configuration through updateConfiguration, so strings resolved through
     * those Resources afterwards use that language; each route calls it before startActivity.
     */
    private void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * This Function for ask location permission
     */
    private void checkForLocationPermission() {

        // The request is issued only when neither coarse nor fine location is granted; holding
        // either one goes straight to the provider checks below.
        if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if ((ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) && (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))) {

                // Both branches send the same request for coarse and fine together; the answer
                // arrives in onRequestPermissionsResult under LOCATION_PERMISSIONS_REQUEST.
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSIONS_REQUEST);
            } else {
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSIONS_REQUEST);

            }

        } else {

            LocationManager locationManager = (LocationManager) SplashScreenActivity.this.getSystemService(Context.LOCATION_SERVICE);

            // Each provider check has its own try, so a failure in one still lets the other be
            // read; a provider whose check throws counts as disabled, which sends the flow to the
            // settings request.
            boolean gps_enabled = false;
            boolean network_enabled = false;

            try {
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }


            // The last-known-location path needs both the GPS and network providers enabled; if
            // either is off, the Play services settings check below runs instead.
            if (gps_enabled && network_enabled) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                }

                // The network provider's cached fix is tried first and the GPS one only when that
                // is null; neither call starts a new fix, so on a device with no cached location
                // both return null.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                if (location != null) {


                    // getlocation also sets countryCode and countryName as a side effect, and
                    // nextScreen below relies on them.
                    double locations[] = getlocation(location);
                    lat = locations[0];
                    lng = locations[1];

                    // Both values go into a separate named preferences file in private mode (0),
                    // with the coordinate's text as the key and an empty string as the value.
                    SplashScreenActivity.this.getSharedPreferences("PREF_RENTAREL", 0).edit().putString(Double.toString(lat), "").apply();
                    SplashScreenActivity.this.getSharedPreferences("PREF_RENTAREL", 0).edit().putString(Double.toString(lng), "").apply();

                    if (internetChecking.checkConnection(SplashScreenActivity.this)) {
                        // Routes with the geocoded ISO code; a null countryCode reaches the picker
                        // through nextScreen's catch.
                        nextScreen(countryCode, countryName);
                        Log.e("CounteryFlag1", countryFlag + "  " + countryCode + " " + countryName);
                    } else {
                        Toast.makeText(SplashScreenActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    // With no cached fix at all, the user chooses a country manually.
                    getCountryList();
                }
            } else if (!gps_enabled || !network_enabled) {

                // Asks Play services whether the location settings can be met; its callback
                // re-runs this method on success.
                displayLocationSettingsRequest(this);
            }
        }
    }

    /*Handle Permission Requests*/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is coarse location given the order of the
        // requested array; granting it re-runs the check, now on the provider path, while denial
        // shows the explanation dialog.
        if (requestCode == LOCATION_PERMISSIONS_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkForLocationPermission();
            } else {

                showExplaination();
            }
        }
    }

    /**
     * Non-cancelable dialog with a single OK button; OK runs the permission check again, so a
     * denial leads back to another request.
     */
    private void showExplaination() {

        final Dialog dialog = new Dialog(SplashScreenActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tV_Title = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tV_Msg = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tV_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tV_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        // The shared layout has a cancel view; hiding it leaves OK as the only way out, because
        // setCancelable(false) also blocks back and outside taps.
        tV_Cancel.setVisibility(View.GONE);
        tV_Title.setText("Rentarel");
        tV_Msg.setText("Rentarel needs your location to enhance your experience.");

        tV_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForLocationPermission();
                dialog.dismiss();
            }
        });
        // Showing a dialog from a finishing activity can fail with a bad window token, so the
        // dialog is shown only while the activity is not finishing.
        if(!((Activity) mContext).isFinishing())
        {
            //show dialog
            dialog.show();
        }

    }

    /**
     * Reverse-geocodes the fix with Geocoder, asking for at most one address; countryCode,
     * countryName and the returned latitude and longitude are set only when an address comes back.
     * Example: a fix that resolves to an address with code "IN" sets countryCode "IN" and returns
     * {lat, lng}; no address or an exception returns {0.0, 0.0} and leaves countryCode as it was.
     */
    private double[] getlocation(Location location) {
        double pos[] = new double[2];
        Geocoder geocoder = new Geocoder(SplashScreenActivity.this, Locale.getDefault());

        try {

            List<Address> listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // getFromLocation can return null or an empty list, and both are treated as no
            // address.
            if (listAddresses != null && listAddresses.size() > 0) {


                countryCode = listAddresses.get(0).getCountryCode();

                countryName = listAddresses.get(0).getCountryName();
                pos[0] = location.getLatitude();
                pos[1] = location.getLongitude();

                Log.e("Location", listAddresses.toString() + " Location1 " + location.getLatitude() + " " + location.getLongitude() + "   " + countryCode + " " + countryName);

            }
        } catch (Exception e) {
            // Geocoder I/O failures and other exceptions are logged and swallowed, so the caller
            // still receives the zero array.
            Log.e("Loaction Error", e.toString());
            e.printStackTrace();
        }

        return pos;

    }

    /**
     * Asks Play services, through a GoogleApiClient connected just for this call, whether the
     * current settings satisfy a high-accuracy request every 10 s with a 5 s fastest interval. The
     * asynchronous result decides the next step: a re-check, the GPS dialog, or only a log.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                // The client is disconnected as soon as the result arrives, since a new one is
                // built on every call.
                googleApiClient.disconnect();

                // SUCCESS re-runs checkForLocationPermission after 5000 ms; RESOLUTION_REQUIRED
                // shows this class's own GPS dialog rather than resolving the status;
                // SETTINGS_CHANGE_UNAVAILABLE only logs, and any other code does nothing, leaving
                // the splash screen up.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Settings are satisfied; check the permission and location again after a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkForLocationPermission();
                            }
                        }, 5000);
                        Log.e("TAG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("TAG1", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        enableLocation();

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        Log.e("TAG3", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });

    }

    /**
     * Dialog that sends the user to the system location settings screen, started with request code
     * 123 so onActivityResult can restart the settings check on return.
     */
    private void enableLocation() {


        final Dialog dialog = new Dialog(SplashScreenActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tV_Title = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tV_Msg = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tV_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tV_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        tV_Cancel.setVisibility(View.GONE);
        tV_Title.setText("Rentarel");
        tV_Msg.setText("Rentarel needs your location, turn on GPS.");

        tV_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 123);
            }
        });
        if(!((Activity) mContext).isFinishing())
        {
            //show dialog
            dialog.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult()", Integer.toString(resultCode));

        // Only request code 123 is handled. RESULT_OK and RESULT_CANCELED both re-run the settings
        // check, so however the user leaves the settings screen, location is checked again, and if
        // it is still off the GPS dialog may appear once more.
        switch (requestCode) {

                case 123:
                    switch (resultCode) {
                        case Activity.RESULT_OK:

                            displayLocationSettingsRequest(this);
                            break;
                        case Activity.RESULT_CANCELED:
                            displayLocationSettingsRequest(this);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

    /**
     * Dead-end dialog for an unsupported country code: the title comes from the app_name resource,
     * and OK finishes the activity without saving anything.
     */
    private void openDialog() {

        final Dialog dialog = new Dialog(SplashScreenActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tV_Title = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tV_Msg = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tV_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tV_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        tV_Cancel.setVisibility(View.GONE);
        tV_Title.setText(getResources().getString(R.string.app_name));
        tV_Msg.setText("Sorry, this app is not available in your region.");

        tV_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Manual country picker: builds a cancelable dialog with a ListView of 14 country labels from
     * string resources. On tap it saves country_flag and country_code and routes the same way
     * nextScreen does, without an internet check.
     */
    private void getCountryList() {

        countryDialog = new Dialog(SplashScreenActivity.this);

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater1.inflate(R.layout.item_country_list, null, false);

        countryDialog.setContentView(view);
        // Cancelable, so back or an outside tap dismisses it without a choice, which leaves the
        // activity on the splash layout with no further routing.
        countryDialog.setCancelable(true);


        // Labels come from resources and follow the current locale; the click handler compares
        // them against English literals and a second escaped spelling, so a resource whose text
        // matches neither selects no branch.
        countryList = new String[]{
                getResources().getString(R.string.india),
                getResources().getString(R.string.uae),
                getResources().getString(R.string.saudi_arabia),
                getResources().getString(R.string.qatar),
                getResources().getString(R.string.oman),
                getResources().getString(R.string.kuwait),
                getResources().getString(R.string.bahrain),
                getResources().getString(R.string.usa),
                getResources().getString(R.string.canada),
                getResources().getString(R.string.australia),
                getResources().getString(R.string.new_zealand),
                getResources().getString(R.string.seychelles),
                getResources().getString(R.string.jordan),
                getResources().getString(R.string.thailand)

        };

        ListView lv_Country = (ListView) countryDialog.findViewById(R.id.lv_Country);
        // Each row uses the item_gender_type layout, and the adapter shares the countryList array,
        // so a clicked position i indexes the same label that was shown.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(SplashScreenActivity.this, R.layout.item_gender_type, countryList);
        lv_Country.setAdapter(adapter);

        lv_Country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissed before matching, so a label that matches no branch leaves neither a
                // dialog nor any navigation.
                countryDialog.dismiss();

                String selectedCountry = countryList[i];

                Log.e("Selected country", selectedCountry);

                // Case-insensitive match on the English label or the escaped alternative; India
                // sets IN and +91 and handles language and consent like nextScreen's India route.
                if (selectedCountry.equalsIgnoreCase("India") || selectedCountry.equalsIgnoreCase("\u0625\u0646\u062f\u064a\u0627")) {
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "IN");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+91");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }

                } else if (selectedCountry.equalsIgnoreCase("Philippines") || selectedCountry.equalsIgnoreCase("\u0641\u064a\u0644\u064a\u0628\u064a\u0646\u0635")) {          // Location is Philippines
                    // Philippines stores PH and +63, with the same handling as India.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "PH");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+63");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("UAE") || selectedCountry.equalsIgnoreCase("\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629")) {          // Location is in Gulf

                    // UAE stores AE and +971 and, like nextScreen's Gulf group, has no "en"
                    // default; the four outcomes depend on the consent globals and on whether a
                    // language is stored.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "AE");

                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+971");




                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                    }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }

                    }

                } else if (selectedCountry.equalsIgnoreCase("Saudi Arabia") || selectedCountry.equalsIgnoreCase("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629")) {
                    // Saudi Arabia stores SA and +966 and uses the same four-way routing as UAE.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "SA");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+966");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                    }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }

                    }
                } else if (selectedCountry.equalsIgnoreCase("Qatar") || selectedCountry.equalsIgnoreCase("\u062f\u0648\u0644\u0629 \u0642\u0637\u0631")) {
                    // Qatar stores QA and +974 and uses the same four-way routing as UAE.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "QA");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+974");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                            }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }
                            }
                } else if (selectedCountry.equalsIgnoreCase("Oman") || selectedCountry.equalsIgnoreCase("\u0633\u0644\u0637\u0646\u0629 \u0639\u0645\u0627\u0646")) {
                    // Oman stores OM and +968 and uses the same four-way routing as UAE.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "OM");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+968");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                    }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }
                    }
                } else if (selectedCountry.equalsIgnoreCase("Kuwait") || selectedCountry.equalsIgnoreCase("\u0627\u0644\u0643\u0648\u064a\u062a")) {
                    // Kuwait stores KW and +965 and uses the same four-way routing as UAE.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "KW");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+965");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                            }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }
                            }
                } else if (selectedCountry.equalsIgnoreCase("Bahrain") || selectedCountry.equalsIgnoreCase("\u0627\u0644\u0628\u062d\u0631\u064a\u0646")) {
                    // Bahrain stores BH and +973 and uses the same four-way routing as UAE.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "BH");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+973");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                            }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }
                    }
                } else if (selectedCountry.equalsIgnoreCase("USA") || selectedCountry.equalsIgnoreCase("\u0627\u0644\u0648\u0644\u0627\u064a\u0627\u062a \u0627\u0644\u0645\u062a\u062d\u062f\u0629 \u0627\u0644\u0623\u0645\u0631\u064a\u0643\u064a\u0629")) {
                    // USA stores US and +1; an empty language defaults to "en" and is saved, and
                    // the consent globals then decide between home and terms.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "US");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+1");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("Canada") || selectedCountry.equalsIgnoreCase("\u0643\u0646\u062f\u0627")) {
                    // Canada shares +1 with the USA but stores CA, so the two are still told apart
                    // by country_flag.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "CA");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+1");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("Thailand") || selectedCountry.equalsIgnoreCase("\u062a\u0627\u064a\u0644\u0627\u0646\u062f")) {
                    // Thailand stores TH and +66, with the "en" default and consent routing of the
                    // USA entry.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "TH");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+66");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("Australia") || selectedCountry.equalsIgnoreCase("\u0623\u0633\u062a\u0631\u0627\u0644\u064a\u0627")) {
                    // Australia stores AU and +61, with the "en" default and consent routing of
                    // the USA entry.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "AU");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+61");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("New Zealand") || selectedCountry.equalsIgnoreCase("\u0646\u064a\u0648\u0632\u064a\u0644\u0627\u0646\u062f\u0627")) {
                    // New Zealand stores NZ and +64, with the "en" default and consent routing of
                    // the USA entry.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "NZ");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+64");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                } else if (selectedCountry.equalsIgnoreCase("Jordan") || selectedCountry.equalsIgnoreCase("\u062c\u0648\u0631\u062f\u0627\u0646")) {
                    // Jordan stores JO and +962 and is routed like the Gulf entries, with no "en"
                    // default.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "JO");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+962");

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,LanguageActivity.class);
                            startActivity(indIntent);
                            finish();
                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,HomeActivity.class);
                        startActivity(indIntent);
                        finish();
                    }
                    }else {
                        if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                            Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","language");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();

                    } else {

                        setLocale(lang);
                        Intent indIntent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                            indIntent.putExtra("flag","home");
                            indIntent.putExtra("terms",AppConstants.TERMS_CONDITION);
                            indIntent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                            startActivity(indIntent);
                            finish();
                    }
                    }
                } else if (selectedCountry.equalsIgnoreCase("Seychelles") || selectedCountry.equalsIgnoreCase("\u0633\u064a\u0634\u064a\u0644")) {       // Location is Seychelles
                    // Seychelles stores SC and +248, with the "en" default and consent routing of
                    // the USA entry.
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_flag", "SC");
                    appPreferance.setPreferencesCountry(SplashScreenActivity.this, "country_code", "+248");

                    if (lang.isEmpty() || lang.equals("") || lang.equals(null)) {

                        appPreferance.setPreferencesCountry(SplashScreenActivity.this, "language", "en");
                        setLocale("en");
                    } else {

                        setLocale(lang);
                    }

                    if(AppConstants.TERMS_CONDITION.equals("N") && AppConstants.PRIVACY_POLICY.equals("N")){
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                        finish();
                    }else {
                        Intent intent=new Intent(SplashScreenActivity.this,TermsAndConditionActivity.class);
                        intent.putExtra("flag","home");
                        intent.putExtra("terms",AppConstants.TERMS_CONDITION);
                        intent.putExtra("privacy",AppConstants.PRIVACY_POLICY);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });


        // Shown only while the activity is not finishing, as with the other dialogs in this class.
        if(!((Activity) mContext).isFinishing())
        {
            //show dialog
            countryDialog.show();
        }


    }

    /**
     * Logs, for each signing certificate of this app's package, the Base64 of its "SHA" digest, a
     * name that standard providers resolve to SHA-1; any failure, including the package not being
     * found, is printed and ignored.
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
     * Reads the action and data URI of the given intent and logs the URI; the action and the URI's
     * path are kept only in locals.
     */
    private void openIntent(Intent intent) {
        String action = intent.getAction();
        Uri appLinkData = intent.getData();
        Log.e("appLinkData", appLinkData + "");
        String path = appLinkData.getPath();


    }

}

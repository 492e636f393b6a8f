package com.rentarel.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * App-wide keys, Telr store settings and the screen-to-screen values the app keeps in static fields.
 */
public final class AppConstants {

    // CleverTap event property keys, also used as keys in the "PREF_RENTAREL" preferences.
    public static final String CLEVERTAP_UTM = "UTM";
    public static final String CLEVERTAP_SOURCE = "Source";
    public static final String CLEVERTAP_USERDATA = "User Data";
    public static final String CLEVERTAP_NAME = "User Name";
    public static final String CLEVERTAP_EMAIL = "User Email";
    public static final String CLEVERTAP_MOBILENUMBER = "Mobile Number";
    public static final String CLEVERTAP_DOB = "Date Of Birth";
    public static final String CLEVERTAP_AGE = "Age";
    public static final String CLEVERTAP_GENDER = "User Gender";
    public static final String CLEVERTAP_NATIONALITY = "Nationality";
    public static final String CLEVERTAP_CATEGORY = "Category";
    public static final String CLEVERTAP_SUBCATEGORY = "Sub Category";
    public static final String CLEVERTAP_SUBCATEGORY2 = "Sub Category 2";
    public static final String CLEVERTAP_LISTINGCATEGORY = "Listing Category";
    public static final String CLEVERTAP_LISTINGNAME = "Listing Name";
    public static final String CLEVERTAP_PRICE = "Price";
    public static final String CLEVERTAP_SEARCHQUERY = "Search Query";
    public static final String CLEVERTAP_PACKAGENAME = "Package Name";
    public static final String CLEVERTAP_PURCHASEDAMOUNT = "Purchased Amount";
    public static final String CLEVERTAP_COMMONCURRENCY = "Common Currency";
    public static final String CLEVERTAP_LOCALCURRENCY = "Local Currency";

    // Device-level preference keys (AppPreferences keeps them across logout).
    public static final String TERMS_CONDITION_FLAG = "terms_condition_flag";
    public static final String PRIVACY_POLICY_FLAG = "privacy_policy_flag";
    public static final String USER_GUIDE_FLAG = "user_guide_flag";

    // Telr payment store (placeholders).
    public static final String STOREID = "00000";
    public static final String KEY = "TELR-STORE-KEY-PLACEHOLDER";

    // "Y" = the screen still has to be shown in this run.
    public static String TERMS_CONDITION = "";
    public static String PRIVACY_POLICY = "";
    public static String USER_GUIDE = "";

    public static String SELECTED_COUNTRY_FLAG = "";
    public static String SELECTED_LANGUAGE_FLAG = "";

    // Last item opened in a details screen and its favourite state, read by the lists on resume.
    public static String PROP_ID = "";
    public static String PROP_LIKE = "";

    public static String AD_POST_FORM_FLAG = "";

    // Package purchase in progress (PackageActivity to SuccessTransactionActivity).
    public static String PackageId = "";
    public static String currentAmt = "";
    public static String cuurentPage = "";
    public static String propType = "";
    public static String currentUserType = "";
    public static String currentJson = "";
    public static String currentVersion = "";

    // Home feed page counter.
    public static int count = 1;

    private AppConstants() {
    }

    public static boolean isMailClientPresent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }
}

package com.rentarel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings in two preference files: the signed-in user's data, emptied by
 * clearSharedPreference on logout, and the device settings (country, language, push token and
 * the terms / privacy / user guide flags), which survive logout. A key always lives in the same
 * file, whichever pair of methods reads or writes it. A missing key reads as "".
 */
public class AppPreferences {

    private static final String USER_PREFS = "rentarel_user";
    private static final String DEVICE_PREFS = "rentarel_device";

    private static final List<String> DEVICE_KEYS = Arrays.asList(
            "country_flag", "country_code", "language", "regId",
            AppConstants.TERMS_CONDITION_FLAG, AppConstants.PRIVACY_POLICY_FLAG, AppConstants.USER_GUIDE_FLAG);

    public String getPreferences(Context context, String key) {
        return prefs(context, key).getString(key, "");
    }

    public void setPreferences(Context context, String key, String value) {
        prefs(context, key).edit().putString(key, value).apply();
    }

    public String getPreferencesCountry(Context context, String key) {
        return getPreferences(context, key);
    }

    public void setPreferencesCountry(Context context, String key, String value) {
        setPreferences(context, key, value);
    }

    public void clearSharedPreference(Context context) {
        context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private SharedPreferences prefs(Context context, String key) {
        String name = DEVICE_KEYS.contains(key) ? DEVICE_PREFS : USER_PREFS;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

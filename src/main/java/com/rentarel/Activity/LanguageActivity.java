/*
 * Lets the user pick English or Arabic. A tap stores the language code in preferences and in
 * AppConstants.SELECTED_LANGUAGE_FLAG, applies it to the resource configuration, and relaunches
 * HomeActivity as the root of a new task. The language read in init is the value from before the
 * tap, and comparing it with the new choice decides whether the cached home file is rewritten.
 * Both branches of onClick run the same steps with different codes.
 */
package com.rentarel.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.UtilClass;

import java.io.File;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_English,tv_Arabic;

    private AppPreferences mAppPreferences;
    private Locale myLocale;
    private File file;
    /**
     * languageFlag keeps the language saved before this screen opened, because onClick overwrites
     * the preference but never this field.
     */
    private String countryFlag,languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        init();
    }

    private void init() {
        mAppPreferences = new AppPreferences();
        countryFlag = mAppPreferences.getPreferencesCountry(LanguageActivity.this, "country_flag");
        languageFlag = mAppPreferences.getPreferencesCountry(LanguageActivity.this, "language");

        tv_English = (TextView)findViewById(R.id.tv_English);
        tv_Arabic = (TextView)findViewById(R.id.tv_Arabic);

        tv_English.setOnClickListener(this);
        tv_Arabic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_English){
            mAppPreferences.setPreferencesCountry(LanguageActivity.this,"language","en");
            AppConstants.SELECTED_LANGUAGE_FLAG = "en";
            setLocale("en");
            // True when the new code does not end with the previous one. For example, with
            // previous "ar" and new "en", "en".endsWith("ar") is false, so the rentarel_home file
            // in the cache directory is passed to writeToTempFile with empty content.
            if (!AppConstants.SELECTED_LANGUAGE_FLAG.endsWith(languageFlag)){
                /** Cache Files **/
                file = new File(getCacheDir(),"rentarel_home");
                file = UtilClass.writeToTempFile(getApplicationContext(),file,"",0);
            }
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TASK together with NEW_TASK clears the whole task before HomeActivity starts,
            // so no screen built under the old locale stays on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        if (v == tv_Arabic){
            mAppPreferences.setPreferencesCountry(LanguageActivity.this,"language","ar");
            AppConstants.SELECTED_LANGUAGE_FLAG = "ar";
            setLocale("ar");
            if (!AppConstants.SELECTED_LANGUAGE_FLAG.endsWith(languageFlag)){
                /** Cache Files **/
                file = new File(getCacheDir(),"rentarel_home");
                file = UtilClass.writeToTempFile(getApplicationContext(),file,"",0);
            }
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets the new locale on this Resources object's configuration and pushes it back with
     * updateConfiguration, so later lookups through it use the chosen language.
     */
    private void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}

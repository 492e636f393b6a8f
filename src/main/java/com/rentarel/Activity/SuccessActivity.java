/*
 * Shows a confirmation message chosen by the "page" extra. Whichever way the user leaves, by the
 * close icon or by back, it reapplies the saved language and starts HomeActivity as the root of a
 * fresh task. The language code is read once in onCreate and applied to the app resources only at
 * exit, just before HomeActivity is launched.
 */
package com.rentarel.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;

import java.util.Locale;

public class SuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_Close;
    private TextView tv_SuccessMessage;
    private AppPreferences mAppPreferences;
    private String languageFlag, page;
    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        iv_Close = findViewById(R.id.iv_Close);
        tv_SuccessMessage = findViewById(R.id.tv_SuccessMessage);
        mAppPreferences = new AppPreferences();
        languageFlag = mAppPreferences.getPreferencesCountry(this, "language");

        // Callers must supply an extras bundle containing "page". The exact, case-sensitive value
        // "Package" selects the subscription message, and any other value shows the ad-posted
        // message.
        page = getIntent().getExtras().getString("page");
        if (page.equals("Package")) {
            tv_SuccessMessage.setText(getResources().getString(R.string.package_subscibe_successfully));
        } else {
            tv_SuccessMessage.setText(getResources().getString(R.string.ad_posted_successfully));
        }
        iv_Close.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == iv_Close) {
            setLocale(languageFlag);
            Intent intent = new Intent(SuccessActivity.this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so HomeActivity becomes
            // its only activity and back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the same HomeActivity launch as the close icon
        // follows.
        super.onBackPressed();
        setLocale(languageFlag);
        Intent intent = new Intent(SuccessActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Builds a Locale from the stored language code and writes it into the shared resource
     * configuration, so strings resolved afterwards, including HomeActivity's, use that language.
     */
    private void setLocale(String localLang) {
        myLocale = new Locale(localLang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }
}

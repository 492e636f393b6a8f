/*
 * Settings menu whose rows open other screens. App info gets a plain Intent. Terms and privacy
 * both open WebViewActivity with a "Flag" extra that tells them apart. The back icon leaves the
 * screen.
 */
package com.rentarel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private RelativeLayout rL_AppInfo;
    private RelativeLayout rL_TermsAndCondition;
    private RelativeLayout rL_PrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();
    }

    private void init() {

        img_Back = (ImageView) findViewById(R.id.img_Back);
        rL_AppInfo = (RelativeLayout) findViewById(R.id.rL_AppInfo);
        rL_TermsAndCondition = (RelativeLayout) findViewById(R.id.rL_TermsAndCondition);
        rL_PrivacyPolicy = (RelativeLayout) findViewById(R.id.rL_PrivacyPolicy);

        img_Back.setOnClickListener(this);
        rL_AppInfo.setOnClickListener(this);
        rL_TermsAndCondition.setOnClickListener(this);
        rL_PrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Separate ifs rather than else-if. A click comes from one view, so only one branch acts.
        if(v == img_Back){
            onBackPressed();
        }
        if(v == rL_AppInfo){
            startActivity(new Intent(SettingsActivity.this, AppInfoActivity.class));
        }
        if(v == rL_TermsAndCondition){
            Intent intent1 = new Intent(SettingsActivity.this,WebViewActivity.class);
            // The extra key here is "Flag" with a capital F, and "Terms" is its value. The privacy
            // row sends "Privacy" under the same key.
            intent1.putExtra("Flag","Terms");
            startActivity(intent1);
        }
        if(v == rL_PrivacyPolicy){
            Intent intent1 = new Intent(SettingsActivity.this,WebViewActivity.class);
            intent1.putExtra("Flag","Privacy");
            startActivity(intent1);
        }

    }
}

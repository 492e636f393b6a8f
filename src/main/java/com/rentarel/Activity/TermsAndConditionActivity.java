/*
 * Gates the app on accepting the terms and the privacy policy. onCreate reads the three extras and
 * fills in defaults, then init hides the row of each document marked "N" and registers the three
 * clickable views. Tapping a document title opens WebViewActivity to read it. The continue button
 * checks only the rows still shown, records acceptance and starts the next screen, then finishes.
 */
package com.rentarel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

/**
 * First-start acceptance of the terms and the privacy policy. Extras "terms" and "privacy" are
 * "Y" when that document still has to be accepted; "flag" is the next screen ("home" or
 * "language").
 */
public class TermsAndConditionActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout lL_Terms, lL_Privacy;
    private CheckBox cb_TermsAndCondition, cb_PrivacyPolicy;
    private TextView tv_TermsAndCondition, tv_PrivacyPolicy;
    private Button btn_Continue;
    private AppPreferences appPreferences;
    /**
     * In terms and privacy only the exact value "N" counts as already accepted; "Y", any other
     * text or a missing extra means the row is shown and its box must be ticked.
     */
    private String flag, terms, privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        appPreferences = new AppPreferences();
        flag = getIntent().getStringExtra("flag");
        terms = getIntent().getStringExtra("terms");
        privacy = getIntent().getStringExtra("privacy");
        // The defaults keep the later equals calls from running on null. With no extras at all,
        // both documents are shown and the user goes to HomeActivity afterwards.
        if (flag == null) {
            flag = "home";
        }
        if (terms == null) {
            terms = "Y";
        }
        if (privacy == null) {
            privacy = "Y";
        }

        init();
    }

    private void init() {
        lL_Terms = findViewById(R.id.lL_Terms);
        lL_Privacy = findViewById(R.id.lL_Privacy);
        cb_TermsAndCondition = findViewById(R.id.cb_TermsAndCondition);
        cb_PrivacyPolicy = findViewById(R.id.cb_PrivacyPolicy);
        tv_TermsAndCondition = findViewById(R.id.tv_TermsAndCondition);
        tv_PrivacyPolicy = findViewById(R.id.tv_PrivacyPolicy);
        btn_Continue = findViewById(R.id.btn_Continue);

        // A document accepted earlier is not asked for again.
        lL_Terms.setVisibility(terms.equals("N") ? View.GONE : View.VISIBLE);
        lL_Privacy.setVisibility(privacy.equals("N") ? View.GONE : View.VISIBLE);

        tv_TermsAndCondition.setOnClickListener(this);
        tv_PrivacyPolicy.setOnClickListener(this);
        btn_Continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the three views registered in init reach a
        // branch. Opening a document leaves this screen on the stack, so the user comes back here
        // to tick the box.
        if (v == tv_TermsAndCondition) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("Flag", "Terms");
            startActivity(intent);
        }
        if (v == tv_PrivacyPolicy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("Flag", "Privacy");
            startActivity(intent);
        }
        if (v == btn_Continue) {
            // Only a document still shown needs its box ticked. Example: with terms "N" and
            // privacy "Y" the first test is skipped, so an unticked privacy box alone raises the
            // privacy toast and nothing is saved.
            if (!terms.equals("N") && !cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions), Toast.LENGTH_SHORT).show();
            } else if (!privacy.equals("N") && !cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy), Toast.LENGTH_SHORT).show();
            } else {
                // Both preference keys get "Y" even when one document was accepted earlier. The
                // static AppConstants values are set to "N" in the same step, so code that reads
                // them later in this process sees both documents as accepted.
                appPreferences.setPreferencesCountry(this, AppConstants.TERMS_CONDITION_FLAG, "Y");
                appPreferences.setPreferencesCountry(this, AppConstants.PRIVACY_POLICY_FLAG, "Y");
                AppConstants.TERMS_CONDITION = "N";
                AppConstants.PRIVACY_POLICY = "N";

                // Any flag other than "language", including the "home" default, leads to
                // HomeActivity.
                if (flag.equals("language")) {
                    startActivity(new Intent(this, LanguageActivity.class));
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                // finish removes this screen from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }
    }
}

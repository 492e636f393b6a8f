/*
 * Loads the terms or the privacy-policy page into a WebView. onCreate reads the stored language
 * and country values and the "Flag" extra. init then sets the toolbar title and picks the matching
 * address constant, adds lang and country query parameters, and loads the result through
 * RequestGenerator.resolveUrl. A progress bar covers each page load, and Back steps through the
 * WebView's history before it leaves the screen.
 */
package com.rentarel.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Utils.AppPreferences;

/**
 * Shows the terms and conditions (extra "Flag" = "Terms") or the privacy policy ("Privacy") page.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Both addresses already carry a query string, which is why init appends its parameters with
     * "&" and not "?".
     */
    public static final String TERMS_URL = "https://www.app-backend.example/appservice4.8.0/cms.php?servicename=termsAndConditions";
    public static final String PRIVACY_URL = "https://www.app-backend.example/appservice4.8.0/cms.php?servicename=privacyPolicy";

    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private AppPreferences appPreferences;
    private String flag, languageFlag, countryFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        appPreferences = new AppPreferences();
        languageFlag = appPreferences.getPreferencesCountry(this, "language");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        flag = getIntent().getStringExtra("Flag");
        // Only the exact value "Privacy" selects the privacy page; a missing extra or any other
        // value shows the terms page.
        if (flag == null) {
            flag = "Terms";
        }

        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_WebView);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar_WebView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url;
        if (flag.equals("Privacy")) {
            toolbar.setTitle(getResources().getString(R.string.webview_privacy_title));
            url = PRIVACY_URL;
        } else {
            toolbar.setTitle(getResources().getString(R.string.webview_terms_title));
            url = TERMS_URL;
        }
        // Example: languageFlag "en" and countryFlag "ae" on the privacy page give PRIVACY_URL
        // followed by "&lang=en&country=ae". A null preference is concatenated as the text "null".
        url = url + "&lang=" + languageFlag + "&country=" + countryFlag;

        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app. Its two callbacks show the progress bar at every page start and hide it
        // at every page finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(RequestGenerator.resolveUrl(url));
    }

    @Override
    public void onBackPressed() {
        // Pages followed inside the WebView are undone one at a time; the activity closes only
        // when the WebView has no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

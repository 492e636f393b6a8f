/*
 * Fetches the signed-in user's referral code from the server and lets the user copy it or share it
 * as a registration link. init reads the stored user id, binds the views, starts the request only
 * when the connection check passes, and attaches the click handlers. The code TextView is the
 * state shared between the steps: the network callback writes into it, and the copy and share
 * actions read whatever text it holds at the moment of the click. Until a code has arrived, both
 * actions use the text the view starts with.
 */
package com.rentarel.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    AppPreferences appPreferance;
    String countryFlag,languageFlag;
    String userId;
    ImageView back_img;
    RelativeLayout copyTxtBtn;
    TextView referealCode,shareBtn;
    InternetChecking internetChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        init();
    }
    private void init() {
        appPreferance = new AppPreferences();
        internetChecking= new InternetChecking();

        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag =appPreferance.getPreferencesCountry(getApplicationContext(),"language");
        // The user id read here is the only value sent in the referral request body.
        userId = appPreferance.getPreferences(getApplicationContext(), "userId");

        back_img = findViewById(R.id.back_img);
        referealCode =  findViewById(R.id.txt_shareCode);
        shareBtn =  findViewById(R.id.txt_Share);
        copyTxtBtn = findViewById(R.id.copyrel);

        // Without a connection no request is made and only a toast appears, so the code view keeps
        // its initial text.
        if (internetChecking.checkConnection(getApplicationContext())) {
            getReferalCode();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Listeners are attached whatever the network result, so back, copy and share still
        // respond when offline.
        back_img.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        copyTxtBtn.setOnClickListener(this);

    }

    /**
     * Posts {"userId": userId} and fills the code view from the "referralcode" field when "status"
     * equals "success", ignoring case. On any other status the server's "msg" is shown as a toast,
     * and on a transport error a generic retry message is shown.
     */
    private void getReferalCode() {
        try {
            JSONObject jsonPostInfo = new JSONObject();
            jsonPostInfo.put("userId",userId);

            String url = "https://www.portal.example/appservice4.8.0/referralcode.php?servicename=referralcode";
            Log.e("Request", jsonPostInfo.toString() + " " + url);

            RequestGenerator.makePostRequest(ShareActivity.this, url, jsonPostInfo, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(ShareActivity.this,getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body is ignored. A body missing "status" or "msg" makes getString
                    // throw JSONException before the status is checked.
                    if (!response.equalsIgnoreCase("")) {
                        Log.e("Response", response);
                        JSONObject jsonRHome = new JSONObject(response);
                        String status = jsonRHome.getString("status");
                        String msg = jsonRHome.getString("msg");
                        if (status.equalsIgnoreCase("success")) {
                            String referralCode = jsonRHome.getString("referralcode");
                            referealCode.setText(referralCode);

                        }else {
                            Toast.makeText(ShareActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity, so a click runs at most one action.
        if (view == back_img) {
            onBackPressed();
        }
        if(view == copyTxtBtn){
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the code view's current text with an empty clip label.
            ClipData clip = ClipData.newPlainText("", referealCode.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Referal code  ", Toast.LENGTH_SHORT).show();
        }
        if(view == shareBtn){
            String shareUrl = referealCode.getText().toString();
            // The code is appended as the refc query parameter of the registration address, so a
            // code "AB12" ends in "?refc=AB12".
            String value = "www.portal.example/register1?refc=" + shareUrl;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, value);
            // The chooser lets the user pick any app that accepts ACTION_SEND with plain text.
            startActivity(Intent.createChooser(intent, "Share link using"));
        }
    }

}

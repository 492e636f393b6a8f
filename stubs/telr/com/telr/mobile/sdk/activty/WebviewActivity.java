// Stand-in for com.telr.mobile.sdk.activty.WebviewActivity (Telr mobile SDK, not served here). It is
// a billing stand-in that never charges: on start it answers "not paid" by starting the app's class
// named in extra "failedClass" (with no "paymentResponse") and finishes.
package com.telr.mobile.sdk.activty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String failedClass = getIntent().getStringExtra("failedClass");
        if (failedClass != null) {
            try {
                startActivity(new Intent().setClassName(this, failedClass));
            } catch (ActivityNotFoundException e) {
                Log.e("WebviewActivity", "failedClass not found: " + failedClass, e);
            }
        }
        finish();
    }
}

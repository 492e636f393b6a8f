/*
 * Shows the installed app's version name in a text view, prefixed with " v", and closes the screen
 * when the back image is tapped; the activity is its own click listener.
 */
package com.rentarel.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;

public class AppInfoActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView tv_AppVersion;
	private ImageView img_Back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_info);

		tv_AppVersion = (TextView)findViewById(R.id.tv_AppVersion);
		img_Back = (ImageView)findViewById(R.id.img_Back);

		String verName = "";
		try {
			// Flag 0 asks PackageManager for basic package info only; if NameNotFoundException is
			// thrown, verName stays empty and the label reads just " v".
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			verName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_AppVersion.setText(" v"+verName);

		img_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == img_Back){
			onBackPressed();
		}
	}
}

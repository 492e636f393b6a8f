/*
 * Shows the account menu and routes its rows to the profile, favourites, ads and support-email
 * screens. init reads the login flag, picture and user name from preferences once at creation and
 * wires every row to the single onClick handler. The profile, favourites and ads rows open their
 * screens only when the stored login value is non-empty; otherwise they show a toast. Back always
 * leads to HomeActivity.
 */
package com.rentarel.Activity.MyAccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.Activity.HomeActivity;
import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_Back;
    private CircleImageView img_ProfilePic;
    private RelativeLayout rL_MyProfile;
    private RelativeLayout rL_MyFavorites, rL_MyAds,rL_Support;
    private AppPreferences preferences;
    private String isLogin,userName,userPic;
    private TextView tv_UserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        init();

    }

    //Views initialization and click listeners
    private void init()
    {
        preferences=new AppPreferences();
        // Read once at creation; a login made while this screen stays open is not seen until the
        // screen is created again.
        isLogin = preferences.getPreferences(this, "login");
        userPic = preferences.getPreferences(this, "userPic");
        userName = preferences.getPreferences(this, "username");

        img_Back=findViewById(R.id.img_Back);

        rL_MyProfile=findViewById(R.id.rL_MyProfile);
        rL_MyFavorites=findViewById(R.id.rL_MyFavorites);
        rL_MyAds=findViewById(R.id.rL_MyAds);
        rL_Support=findViewById(R.id.rL_Support);

        img_Back.setOnClickListener(this);
        rL_MyProfile.setOnClickListener(this);
        rL_MyFavorites.setOnClickListener(this);
        rL_MyAds.setOnClickListener(this);
        rL_Support.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==img_Back)
        {
           // Goes through the overridden onBackPressed below, which opens HomeActivity.
           onBackPressed();
        }
        if(v==rL_MyProfile)
        {
            // Any non-empty login value counts as signed in; the same test guards the favourites
            // and ads rows.
            if(!isLogin.equals(""))
            {
                Intent intent = new Intent(this, MyProfileActivity.class);
                // The Page extra marks this screen as the caller, and this screen is finished,
                // while favourites and ads leave it on the back stack.
                intent.putExtra("Page","MyAccount");
                startActivity(intent);
                finish();
            }
            else
            {
                Toast.makeText(this, "Please Login to see Profile!", Toast.LENGTH_SHORT).show();
            }

        }
        if(v==rL_MyFavorites)
        {
            if(!isLogin.equals(""))
            {
                startActivity(new Intent(this, MyFavoritesActivity.class));
            }
            else
            {
                Toast.makeText(this, "Please Login to see Favorites!", Toast.LENGTH_SHORT).show();
            }

        }
        if(v==rL_MyAds)
        {
            if(!isLogin.equals(""))
            {
                startActivity(new Intent(this, MyAdsActivity.class));
            }
            else
            {
                Toast.makeText(this, "Please Login to see Ads!", Toast.LENGTH_SHORT).show();
            }
        }

        if(v==rL_Support)
        {
            // The mail client check comes first, so the chooser is shown only when some app can
            // take the message.
            if(AppConstants.isMailClientPresent(this)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                // The mailto: data makes the intent resolve to apps that handle that scheme; the
                // recipient comes from a string resource and the subject starts with HELP:.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.support_mail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "HELP: ");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
            else
            {
                Toast.makeText(this, "NO Email CLient Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then HomeActivity is started, so back from here returns to
        // Home rather than to whatever opened this screen.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}

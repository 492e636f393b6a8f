/*
 * Lets the user type a query and pick a category to search in. Each category row is revealed one
 * after another through timed callbacks. Clicking a row pushes a "SearchBarClicked" CleverTap
 * event carrying the query, a fixed source and, for registered users, profile values read from
 * shared preferences. It then starts that category's screen with the extras "flag"="Search" and
 * "Search"=query. The clear link empties the box, and the back icon leaves the screen.
 */
package com.rentarel.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Activity.Community.CommunityActivity;
import com.rentarel.Activity.Job.JobActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

/**
 * Single click listener for every tappable view on the screen. onClick tells the views apart by
 * reference, so each view must be assigned in init before its listener is set.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private EditText edt_Search;
    private TextView tv_Clear;
    private TextView tv_SearchInPropertySale;
    private TextView tv_SearchInPropertyRent;
    private TextView tv_SearchInMotors;
    private TextView tv_SearchInClassifieds;
    private TextView tv_SearchInJobs;
    private TextView tv_SearchInCommunity;
    private TextView tv_SearchInAllCategory;
    /**
     * view1 to view6 are each revealed together with the category row at the same position, in the
     * same callback.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;

    /**
     * Holds this activity and is used as the context of each outgoing Intent.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mContext = this;

        // Must run after setContentView: findViewById searches the inflated layout and would
        // return null before it, which would make the listener calls in init throw.
        init();
    }

    private void init() {

        img_Back = (ImageView) findViewById(R.id.img_Back);
        tv_Clear = (TextView) findViewById(R.id.tv_Clear);
        edt_Search = (EditText) findViewById(R.id.edt_Search);
        tv_SearchInPropertySale = (TextView) findViewById(R.id.tv_SearchInPropertySale);
        tv_SearchInPropertyRent = (TextView) findViewById(R.id.tv_SearchInPropertyRent);
        tv_SearchInMotors = (TextView) findViewById(R.id.tv_SearchInMotors);
        tv_SearchInClassifieds = (TextView) findViewById(R.id.tv_SearchInClassifieds);
        tv_SearchInJobs = (TextView) findViewById(R.id.tv_SearchInJobs);
        tv_SearchInCommunity = (TextView) findViewById(R.id.tv_SearchInCommunity);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);


        // Each no-argument Handler is bound to the looper of the thread running onCreate (the UI
        // thread), so the callbacks can touch views. The delays are 10, 150, 250, 350, 450 and 550
        // ms, so rows appear top to bottom, 140 ms apart at first and 100 ms apart after that.
        // Until its callback runs, each row keeps the visibility given in the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               tv_SearchInPropertySale.setVisibility(View.VISIBLE);
               view1.setVisibility(View.VISIBLE);
            }
        },10);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_SearchInPropertyRent.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);

            }
        },150);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_SearchInMotors.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);

            }
        },250);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_SearchInClassifieds.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            }
        },350);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_SearchInJobs.setVisibility(View.VISIBLE);
                view5.setVisibility(View.VISIBLE);
            }
        },450);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_SearchInCommunity.setVisibility(View.VISIBLE);
                view6.setVisibility(View.VISIBLE);
            }
        },550);



        // Back, clear and the six category rows share this listener.
        img_Back.setOnClickListener(this);
        tv_SearchInPropertySale.setOnClickListener(this);
        tv_SearchInPropertyRent.setOnClickListener(this);
        tv_SearchInMotors.setOnClickListener(this);
        tv_SearchInClassifieds.setOnClickListener(this);
        tv_SearchInJobs.setOnClickListener(this);
        tv_SearchInCommunity.setOnClickListener(this);
        tv_Clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v == img_Back){
            onBackPressed();
        }

        if(v == tv_Clear){
            // Only clears the box. No event is sent and no screen is started.
            edt_Search.setText("");
        }else if(v == tv_SearchInPropertySale){
            // Each category branch builds a fresh map. UTM is always an empty string and the
            // source is always the fixed text "From Search Page".
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM, "");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE, "From Search Page");
            // Nationality, age and gender are added only when "IsUserRegistered" is true in the
            // private "PREF_RENTAREL" preferences. A stored value that is missing is sent as "". For
            // unregistered users the event carries only UTM, source and query.
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                mapProp.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            // The query is read at click time. An empty box is still logged as "" and passed on
            // unchanged.
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY, edt_Search.getText().toString());
            // No key names the category. Events from different rows therefore share one event name
            // and the same set of keys, differing only in the query and profile values.
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);



            // The target screen gets "flag"="Search" plus the raw query under "Search". The other
            // category branches send the same two extras.
            Intent intent = new Intent(mContext, PropertySaleActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);
        }else if(v == tv_SearchInPropertyRent){
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM, "");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE, "From Search Page");
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                mapProp.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY, edt_Search.getText().toString());
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);

            Intent intent = new Intent(mContext, PropertyRentActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);
        }else if(v == tv_SearchInMotors){
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM, "");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE, "From Search Page");
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                mapProp.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY, edt_Search.getText().toString());
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);

            Intent intent = new Intent(mContext, MotorSaleActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);
        }else if(v == tv_SearchInClassifieds){
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM,"");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE,"From Search Page");
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY,getSharedPreferences("PREF_RENTAREL",MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                mapProp.put(AppConstants.CLEVERTAP_AGE,getSharedPreferences("PREF_RENTAREL",MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER,getSharedPreferences("PREF_RENTAREL",MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY,edt_Search.getText().toString());
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);

            Intent intent = new Intent(mContext, ClassifiedActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);
        }else if(v == tv_SearchInJobs){
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM, "");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE, "From Search Page");
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                mapProp.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY, edt_Search.getText().toString());
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);

            Intent intent = new Intent(mContext, JobActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);
        }else if(v == tv_SearchInCommunity){

            // Here the screen is started before the event is built, the reverse of the other
            // branches. startActivity returns at once, so the event is still pushed during this
            // click.
            Intent intent = new Intent(mContext, CommunityActivity.class);
            intent.putExtra("flag","Search");
            intent.putExtra("Search",edt_Search.getText().toString());
            startActivity(intent);

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> mapProp = new HashMap<String, Object>();
            mapProp.put(AppConstants.CLEVERTAP_UTM, "");
            mapProp.put(AppConstants.CLEVERTAP_SOURCE, "From Search Page");
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                mapProp.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                mapProp.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                mapProp.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            mapProp.put(AppConstants.CLEVERTAP_SEARCHQUERY, edt_Search.getText().toString());
            clevertapDefaultInstance.pushEvent("SearchBarClicked", mapProp);

        }
    }


}

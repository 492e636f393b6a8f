/*
 * Shows another user's profile and lets the signed-in user follow or unfollow them. onCreate calls
 * init, which reads the login, user, country and language values from preferences, binds the views
 * and reads the agent id, source and product name from the intent extras before fetching the
 * profile with a GET request. The profile response fills the text views, sets the follower count
 * and the button label, and pushes an analytics event built from the response and from stored
 * registration data. A tap on the follow button either sends the follow/unfollow request or, when
 * the login value is empty, opens sign-in; a successful follow/unfollow flips the button label and
 * moves the shared followers counter by one.
 */
package com.rentarel.Activity.MyAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_Title,tv_FName,tv_LName,tv_DOB,tv_Gender,tv_CountryMobileCode,tv_Email,tv_MobileNo,tv_Followers;
    private TextView tv_Followers1;
    private CircleImageView img_ProfilePic;
    private ImageView img_Back;
    private Button btn_Follow;
    /**
     * Follower count shown on screen; set from the profile response and moved by one on each
     * successful toggle, so both callbacks pick the singular or plural label from the same value.
     */
    private int followers;

    /**
     * Read once in init from preferences; userId and the two flags go into every request URL, and
     * an empty isLogin is what sends a follow tap to sign-in instead of the server.
     */
    private String agentId,userId,emailId,isLogin;
    /**
     * Taken from the intent extras and used only in the analytics event, never in a request.
     */
    private String Source,productname;
    //    Flag
    private String countryFlag,languageFlag;
    //    Preferences
    private AppPreferences appPreferance;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_profile);
        init();
    }

    /**
     * Views are bound before getAgentProfileDetails runs, because its callback writes straight
     * into them.
     */
    private void init() {
//        Preferences
        appPreferance=new AppPreferences();
        isLogin=appPreferance.getPreferences(this, "login");
        userId=appPreferance.getPreferences(this, "userId");
        emailId=appPreferance.getPreferences(this, "email");
        countryFlag=appPreferance.getPreferencesCountry(this,"country_flag");
        languageFlag=appPreferance.getPreferencesCountry(this,"language");



        img_Back=(ImageView)findViewById(R.id.img_Back);
        //profile
        img_ProfilePic=(CircleImageView)findViewById(R.id.img_ProfilePic);

        //Profile Info
        tv_Title=(TextView)findViewById(R.id.tv_Title);
        tv_FName=(TextView)findViewById(R.id.tv_FName);
        tv_LName=(TextView)findViewById(R.id.tv_LName);
        tv_DOB=(TextView)findViewById(R.id.tv_DOB);
        tv_Gender=(TextView)findViewById(R.id.tv_Gender);
        tv_CountryMobileCode=(TextView)findViewById(R.id.tv_CountryMobileCode);
        tv_Followers=(TextView)findViewById(R.id.tv_Followers);
        tv_Followers1=(TextView)findViewById(R.id.tv_Followers1);


        btn_Follow=(Button)findViewById(R.id.btn_Follow);

        // The extras are read before the request is made because agentId is part of its URL.
        Bundle bundle = getIntent().getExtras();
        agentId = bundle.getString("AgentId");
        Source = bundle.getString("Source");
        productname = bundle.getString("productname");

        getAgentProfileDetails();



        img_Back.setOnClickListener(this);
        btn_Follow.setOnClickListener(this);


    }

    private void getAgentProfileDetails() {

        // A missing user id becomes empty so the URL carries "userId=" rather than the text
        // "null"; the profile is still fetched for a visitor who is not signed in.
        if(userId==null){
            userId="";
        }

        String Url="https://www.marketplace.example/appservice4.8.0/agentProfile.php?servicename=agentProfile&agentId="+agentId+"&userId="+userId+"&lang="+languageFlag+"&country="+countryFlag;
        Log.e("AgentProfile Req",Url);

        RequestGenerator.makeGetRequest(AgentProfileActivity.this, Url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError volleyError) {
                Toast.makeText(AgentProfileActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                // The event map is filled before the response is checked, but it is pushed only at
                // the end of the try block, so an empty response or a parse failure sends no
                // event.
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
                Map<String, Object> profileUpdate = new HashMap<String, Object>();
                profileUpdate.put(AppConstants.CLEVERTAP_UTM,"");

                // String concatenation adds no spaces, so a Source of "Car" is stored as
                // "FromCarDetail Page"; a null or empty Source gives "From Home Page".
                if(Source != null && !Source.isEmpty()){
                    profileUpdate.put(AppConstants.CLEVERTAP_SOURCE,"From"+Source+"Detail Page");
                }else {
                    profileUpdate.put(AppConstants.CLEVERTAP_SOURCE,"From Home Page");
                }
                // Nationality, age and gender come from stored preferences only when the
                // registered flag is true; a non-empty gender in the response later replaces the
                // stored one under the same key.
                if(getSharedPreferences("PREF_RENTAREL",Context.MODE_PRIVATE).getBoolean("IsUserRegistered",false)){
                    profileUpdate.put(AppConstants.CLEVERTAP_NATIONALITY,getSharedPreferences("PREF_RENTAREL",Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                    profileUpdate.put(AppConstants.CLEVERTAP_AGE,getSharedPreferences("PREF_RENTAREL",Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                    profileUpdate.put(AppConstants.CLEVERTAP_GENDER,getSharedPreferences("PREF_RENTAREL",Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                }
                profileUpdate.put(AppConstants.CLEVERTAP_LISTINGCATEGORY,Source);
                profileUpdate.put(AppConstants.CLEVERTAP_LISTINGNAME,productname);
                // An empty body shows the not-available toast and leaves every view and the event
                // untouched.
                if (!response.equals("")){
                    Log.e("AgentProfile Res",response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
//                        Profile Info
                        if (! jsonObject.getString("Image").equals("")){
                            Picasso.with(AgentProfileActivity.this).load(jsonObject.getString("Image")).placeholder(R.drawable.ic_profile_placeholder).into(img_ProfilePic);
                        }else {
                            img_ProfilePic.setImageResource(R.drawable.ic_profile_placeholder);
                        }

                        // getString returns the text "null" for a JSON null, so both that and an
                        // empty value show NA. Each field below follows the same pattern, and only
                        // first name, DOB and gender also go into the event when present.
                        if (jsonObject.getString("title").equals("null") || jsonObject.getString("title").equals("")){
                            tv_Title.setText(" :  NA");
                        }else {
                            tv_Title.setText(" :  "+jsonObject.getString("title"));
                        }
                        if (jsonObject.getString("firstName").equals("null") || jsonObject.getString("firstName").equals("")){
                            tv_FName.setText(" :  NA");
                        }else {
                            tv_FName.setText(" :  "+jsonObject.getString("firstName"));
                            profileUpdate.put(AppConstants.CLEVERTAP_NAME,jsonObject.getString("firstName"));
                        }
                        if (jsonObject.getString("lastName").equals("null") || jsonObject.getString("lastName").equals("")){
                            tv_LName.setText(" :  NA");
                        }else {
                            tv_LName.setText(" :  "+jsonObject.getString("lastName"));
                        }
                        if (jsonObject.getString("DOB").equals("null") || jsonObject.getString("DOB").equals("")){
                            tv_DOB.setText(" :  NA");
                        }else {
                            tv_DOB.setText(" :  "+jsonObject.getString("DOB"));
                            profileUpdate.put(AppConstants.CLEVERTAP_DOB,jsonObject.getString("DOB"));
                        }
                        if (jsonObject.getString("Gender").equals("null") || jsonObject.getString("Gender").equals("")){
                            tv_Gender.setText(" :  NA");
                        }else {
                            tv_Gender.setText(" :  "+jsonObject.getString("Gender"));
                            profileUpdate.put(AppConstants.CLEVERTAP_GENDER,jsonObject.getString("Gender"));
                        }


                        // An empty value counts as 0. Text that is not a number makes parseInt
                        // throw, and the catch below then skips the remaining fields and the
                        // event.
                        if (jsonObject.getString("followers").equals("")){
                            followers=0;
                            tv_Followers.setText("0");
                        }else {
                            followers=Integer.parseInt(jsonObject.getString("followers"));
                            tv_Followers.setText(jsonObject.getString("followers"));
                        }

//                        Change Follower and Followers
                        if(followers<2){
                            tv_Followers1.setText("Follower");
                        }else {
                            tv_Followers1.setText("Followers");
                        }

                        // The button text doubles as the follow state, because followUnfollow
                        // reads it to decide whether the count goes up or down.
                        if (jsonObject.getString("followStatus").equals("following")){
                            btn_Follow.setText("Unfollow");
                        }else {
                            btn_Follow.setText("Follow");
                        }

                        // Reached only if every field above parsed without an exception.
                        cleverTapAPI.pushEvent("OtherUsersProfile",profileUpdate);
                    } catch (Exception e) {
                        // A failure part way through only prints the trace; views already filled
                        // keep their new values.
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(AgentProfileActivity.this, getResources().getString(R.string.not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view==img_Back){
            onBackPressed();
        }

        if (view==btn_Follow){
            // A non-empty login value calls the server. An empty one opens sign-in and does not
            // change the button or the count.
            if (!isLogin.equals("")){
                followUnfollow();
            }else {
                Intent intent=new Intent(this, SignInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * The request carries no direction, so the same URL both follows and unfollows; the callback
     * decides the new state from the current button label.
     */
    private void followUnfollow() {
        try{
            String Url="https://www.marketplace.example/appservice4.8.0/follow_user.php?servicename=followUnfollow&agentId="+agentId+"&userId="+userId+"&lang="+languageFlag+"&country="+countryFlag;
            Log.e("FollowUnfollow Req",Url);

            RequestGenerator.makeGetRequest(AgentProfileActivity.this, Url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    Toast.makeText(AgentProfileActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")){
                        Log.e("FollowUnfollow Res",response);
                        JSONObject jsonObject=new JSONObject(response);
                        // Only the status "success" changes anything. Any other status leaves the
                        // label and the count as they are and shows no message.
                        if (jsonObject.getString("status").equals("success")){
                            // For example, "Follow" with 1 follower becomes "Unfollow" with 2 and
                            // the plural label; any other label becomes "Follow" and the count
                            // drops by one.
                            if (btn_Follow.getText().toString().equals("Follow")){
                                btn_Follow.setText("Unfollow");
                                followers=followers+1;
                                tv_Followers.setText(""+followers);
                                if(followers<2){
                                    tv_Followers1.setText("Follower");
                                }else {
                                    tv_Followers1.setText("Followers");
                                }
                            }else {
                                btn_Follow.setText("Follow");
                                followers=followers-1;
                                tv_Followers.setText(""+followers);
                                if(followers<2){
                                    tv_Followers1.setText("Follower");
                                }else {
                                    tv_Followers1.setText("Followers");
                                }
                            }
                        }
                    }else {
                        Toast.makeText(AgentProfileActivity.this, getResources().getString(R.string.not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

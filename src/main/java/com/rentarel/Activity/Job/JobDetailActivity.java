/*
 * Shows one job listing loaded from a remote service, and lets the viewer like it, share it, ask
 * for details, report it, or download the résumé attached to it. onCreate reads the source page,
 * the job id and the viewer role from the launching intent. init then loads the stored account and
 * locale values, wires the views and calls getJobDetail. The detail response fills the screen and
 * sets the fields agentId, title, longDesc and resume, which the click handlers read later. The
 * download task records the file path and extension that showPdf needs, so opening the file only
 * works after a download has finished.
 */
package com.rentarel.Activity.Job;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import at.blogc.android.views.ExpandableTextView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for most of its views, and onClick matches the clicked view
 * by identity against the view fields.
 */
public class JobDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PERMISSION_CALL_PHONE = 3210;
    /**
     * Dialog id that is passed to showDialog and dismissDialog by the download task and matched in
     * onCreateDialog to build the progress dialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * page names the screen that opened this one. "JobAds" hides the like, share, request and
     * report controls, and "Notification" is rewritten to "Job" in onCreate.
     */
    String jobId,page;
    /**
     * who is compared with "Job Seeker" to decide whether the résumé row and the résumé field are
     * used. isLogin is treated as signed out when it is an empty string.
     */
    String userId, mobNo, emailId, who, isLogin, languageFlag, countryFlag, agentEmail;
    AppPreferences preferences;
    private TextView tv_Title, tv_Sal, tv_Exp, tv_Quali, tv_SalPaid, tv_EmpType, tv_PostedBy, tv_PostedOn, tv_ShortDes, tv_ReadMore;
    ExpandableTextView expandableTextView;
    private ImageView img_Back, img_Like, img_Share, img_Google, img_Facebook, img_Twitter, img_LinkedIn, img_Owner;
    private Button btn_RequestInfo, btn_ReportAdmin;
    String title,longDesc,shortDesc;
    TagFlowLayout addHashtagLayout;
    List<String> tagsList;
    private CardView cv_RequestInfo, cv_ReportToAdmin, cv_DownloadCV;
    private LinearLayout lL_DownloadCV;
    /**
     * Created in onCreateDialog and updated from onProgressUpdate, so it exists only after
     * showDialog(progress_bar_type) has run.
     */
    private ProgressDialog pDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * User id of the poster, taken from the detail response. Comparing it with userId blocks
     * requests and reports on your own post and chooses between the own-profile and poster-profile
     * screens.
     */
    private String agentId = "";
    /**
     * Set by the download task to the tail of the résumé URL from its last dot, dot included (for
     * example ".pdf"). showPdf matches it to pick a MIME type.
     */
    private String extension = "";
    String[] permissions= new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Absolute path of the most recently downloaded résumé. Written on the background thread and
     * read by showPdf when the user confirms.
     */
    private String cv_Path = "";
    /**
     * Kept as a field so the request callbacks can dismiss the dialog after the server answers.
     */
    Dialog dialogRequestInfo;
    /**
     * Résumé URL from the detail response. An empty value means no résumé, which the download
     * click checks before starting the task.
     */
    String resume = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A notification launch is relabelled "Job" so the later page checks and analytics labels
        // treat it like a normal job view. Both branches read jobId and Who the same way.
        page = getIntent().getStringExtra("Page");
        if(page.equals("Notification")){
            page = "Job";
            jobId = getIntent().getStringExtra("jobId");
            who = getIntent().getStringExtra("Who");
        }else {
            jobId = getIntent().getStringExtra("jobId");
            who = getIntent().getStringExtra("Who");
        }
        // The assignment inside the log call also stores jobId in the static AppConstants.PROP_ID,
        // which any other screen can read.
        Log.e("jobId", AppConstants.PROP_ID = jobId);
        // Must run after page, jobId and who are set, because init uses them for view visibility
        // and for the detail request.
        init();
    }

    private void init() {
        preferences = new AppPreferences();
        // Account values saved at sign-in. An empty login value makes every action that needs an
        // account send the user to SignInActivity instead.
        isLogin = preferences.getPreferences(JobDetailActivity.this, "login");
        userId = preferences.getPreferences(JobDetailActivity.this, "userId");
        emailId = preferences.getPreferences(JobDetailActivity.this, "email");
        mobNo = preferences.getPreferences(JobDetailActivity.this, "mobNo");
        // Country and language come from a separate country store. They are appended to every
        // request URL, and the country also picks the salary currency and the share-link path.
        countryFlag = preferences.getPreferencesCountry(JobDetailActivity.this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(JobDetailActivity.this, "language");

        tv_ReadMore =  findViewById(R.id.tv_ReadMore);
        tv_Title =  findViewById(R.id.tv_Title);
        tv_Sal =  findViewById(R.id.tv_Sal);
        tv_Exp =  findViewById(R.id.tv_Expe);
        tv_Quali =  findViewById(R.id.tv_Quali);
        tv_SalPaid =  findViewById(R.id.tv_SalPaid);
        tv_EmpType =  findViewById(R.id.tv_EmpType);
        tv_PostedBy =  findViewById(R.id.tv_postedBy);
        tv_PostedOn =  findViewById(R.id.tv_postedOn);
        tv_ShortDes =  findViewById(R.id.tv_ShortDesc);
        expandableTextView = (ExpandableTextView) findViewById(R.id.expandableTextView_job);
        final ImageButton buttonToggle = (ImageButton) findViewById(R.id.button_toggle_job);
        // The same overshoot interpolator is used for expanding and collapsing the description, so
        // both animations slightly overshoot before settling.
        expandableTextView.setFocusable(true);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());
        img_Like =  findViewById(R.id.img_Like);
        img_Share =  findViewById(R.id.img_Share);
        img_Back =  findViewById(R.id.img_Back);
        img_Owner =  findViewById(R.id.img_Owner);
        addHashtagLayout = (TagFlowLayout) findViewById(R.id.id_dispHashtags);
        cv_RequestInfo =  findViewById(R.id.cv_RequestInfo);
        cv_ReportToAdmin =  findViewById(R.id.cv_ReportToAdmin);
        cv_DownloadCV =  findViewById(R.id.cv_DownloadCV);
        lL_DownloadCV =  findViewById(R.id.lL_DownloadCV);


        // The résumé row depends only on who in both branches. Coming from "JobAds" additionally
        // hides like, share, request-info and report.
        if(page.equals("JobAds")){
            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
            if(who.equals("Job Seeker")){
                lL_DownloadCV.setVisibility(View.VISIBLE);
            }else {
                lL_DownloadCV.setVisibility(View.GONE);
            }
            cv_RequestInfo.setVisibility(View.GONE);
            cv_ReportToAdmin.setVisibility(View.GONE);
        }else {
            img_Like.setVisibility(View.VISIBLE);
            img_Share.setVisibility(View.VISIBLE);
            if(who.equals("Job Seeker")){
                lL_DownloadCV.setVisibility(View.VISIBLE);
            }else {
                lL_DownloadCV.setVisibility(View.GONE);
            }
            cv_RequestInfo.setVisibility(View.VISIBLE);
            cv_ReportToAdmin.setVisibility(View.VISIBLE);
        }

        // All of these views go to the shared onClick below, which tells them apart by comparing
        // references.
        tv_ReadMore.setOnClickListener(this);
        img_Like.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        img_Back.setOnClickListener(this);
        cv_RequestInfo.setOnClickListener(this);
        cv_ReportToAdmin.setOnClickListener(this);
        cv_DownloadCV.setOnClickListener(this);
        img_Owner.setOnClickListener(this);

        // The toggle does nothing until the detail response has set longDesc, and then only when
        // the text is longer than 250 characters. A 200-character description therefore never
        // expands or collapses.
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(longDesc != null && longDesc.length() > 250){
                    if (expandableTextView.isExpanded()) {
                        buttonToggle.setImageResource(R.drawable.ic_arrow_down);
                        expandableTextView.collapse();
                    }
                    else {
                        expandableTextView.expand();
                        buttonToggle.setImageResource(R.drawable.ic_arrow_up);
                    }
                }

            }
        });

        // Called last so that every view field is assigned before the response callback writes
        // into them.
        getJobDetail();
    }

    private void getJobDetail() {
        // Parameters are joined by plain concatenation. The stored email is sent under the userId
        // parameter, and who is sent as the type.
        String url = "https://www.jobsboard.example/appservice4.8.0/jobsDetail?servicename=jobsDetail" +
                "&ID=" + jobId + "&userId=" + emailId + "&type=" + who + "&lang=" + languageFlag + "&country=" + countryFlag;
        // Only spaces are escaped. For example, who "Job Seeker" becomes "Job%20Seeker", while
        // other reserved characters pass through unchanged.
        String finalUrl = url.replace(" ", "%20");
        Log.e("JobDetail Req", finalUrl);
        RequestGenerator.makeGetRequest(JobDetailActivity.this, finalUrl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(JobDetailActivity.this, JobDetailActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("JobDetail Res", response);
                // An empty body leaves the screen as laid out. A missing key makes getString throw
                // JSONException out of this callback.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Stored before anything is drawn so the own-post checks in onClick compare
                    // against the real poster once the response has arrived.
                    agentId = jsonObject.getString("UserId");
                    tv_Title.setText(jsonObject.getString("title"));

                    // The currency prefix is chosen by a case-insensitive country match. For
                    // example, "ae" with salary "5000" shows "AED 5000". Country codes not listed
                    // leave the salary view untouched.
                    if(countryFlag.equalsIgnoreCase("AE")){
                        tv_Sal.setText("AED "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("SA")){
                        tv_Sal.setText("SAR "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("QA")){
                        tv_Sal.setText("QAR "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("OM")){
                        tv_Sal.setText("OMR "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("KW")){
                        tv_Sal.setText("KWD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("BH")){
                        tv_Sal.setText("BHD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("US")){
                        tv_Sal.setText("USD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("CA")){
                        tv_Sal.setText("CAD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("AU")){
                        tv_Sal.setText("AUD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("NZ")){
                        tv_Sal.setText("NZD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("SC")){
                        tv_Sal.setText("SCR "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("JO")){
                        tv_Sal.setText("JOD "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("IN")){
                        tv_Sal.setText("INR "+jsonObject.getString("salary"));
                    }else if (countryFlag.equalsIgnoreCase("PH")){
                        tv_Sal.setText("PESO "+jsonObject.getString("salary"));
                    }

                    tv_Exp.setText(jsonObject.getString("experiance"));
                    tv_Quali.setText(jsonObject.getString("education"));
                    tv_SalPaid.setText(jsonObject.getString("salary_period"));
                    tv_EmpType.setText(jsonObject.getString("type"));

                    // An empty company name shows "NA" without the posted-by label. Otherwise the
                    // label and the name are joined with a space.
                    if(jsonObject.getString("CompanyName").equals("")) {
                        tv_PostedBy.setText("NA");
                    }else {
                        tv_PostedBy.setText(getResources().getString(R.string.posted_by)+" "+jsonObject.getString("CompanyName"));
                    }

                    tv_PostedOn.setText(getResources().getString(R.string.posted_date)+" "+jsonObject.getString("date"));

                    // The raw like status is also kept in the static AppConstants.PROP_LIKE. Only
                    // "true", in any case, draws the red heart.
                    AppConstants.PROP_LIKE = jsonObject.getString("likeStatus");
                    if (jsonObject.getString("likeStatus").equalsIgnoreCase("true")) {
                        Picasso.with(JobDetailActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                    } else {
                        Picasso.with(JobDetailActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                    }

                    // Kept in fields for shareJob, readMoreDialog and the expand toggle, which all
                    // run after this response.
                    title = jsonObject.getString("title");
                    longDesc = jsonObject.getString("longdescription");

                    // Tags arrive as one comma-separated string, so "sales,retail" shows "#sales"
                    // and "#retail". Spaces after commas are kept in the tag text. An empty string
                    // leaves the list empty and shows no tags.
                    tagsList = new ArrayList<>();
                    String tags = jsonObject.optString("tags");

                    if(!tags.equals("")){
                        tagsList = Arrays.asList(tags.split(","));
                    }

                    // The selection callbacks only defer to the library. Only getView adds
                    // behaviour: it turns each tag into a hash-prefixed label.
                    TagAdapter adapter = new TagAdapter(tagsList) {
                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);

                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);

                        }

                        @Override
                        public View getView(FlowLayout parent, int position, Object o) {

                            // The flow layout is passed as parent only for layout parameters. With
                            // attachToRoot false the library adds the view itself.
                            TextView tv = (TextView) LayoutInflater.from(JobDetailActivity.this).inflate(R.layout.hash_tags_translated, addHashtagLayout, false);
                            tv.setText("#" + o.toString());
                            return tv;
                        }
                    };
                    addHashtagLayout.setAdapter(adapter);

                    // When the short description is empty, the long one fills both the short view
                    // and the expandable view.
                    if(!jsonObject.getString("shortdes").equals("")){
                        tv_ShortDes.setText(jsonObject.getString("shortdes"));
                        expandableTextView.setText(longDesc);
                    }else {
                        expandableTextView.setText(longDesc);
                        tv_ShortDes.setText(longDesc);
                    }

                    // The read-more link is hidden when there is no long description, since the
                    // dialog would be empty.
                    if(longDesc.equals("")){
                        tv_ReadMore.setVisibility(View.GONE);
                    }else {
                        tv_ReadMore.setVisibility(View.VISIBLE);
                    }

                    // The placeholder shows while the logo loads. An empty logo URL sets the
                    // placeholder directly, with no request.
                    if (!jsonObject.getString("CompanyLogo").equals("")) {
                        Picasso.with(JobDetailActivity.this)
                                .load(jsonObject.getString("CompanyLogo"))
                                .placeholder(R.drawable.ic_profile_placeholder)
                                .into(img_Owner);
                    } else {
                        img_Owner.setImageResource(R.drawable.ic_profile_placeholder);
                    }

                    // The résumé is read only for Job Seeker viewers. A gray card signals that
                    // none exists, and the empty resume field stops the download click.
                    if (who.equals("Job Seeker")) {
                        if(jsonObject.getString("resume").equals("")){
                            resume = "";
                            cv_DownloadCV.setCardBackgroundColor(getResources().getColor(R.color.lgray));
                        }else {
                            resume = jsonObject.getString("resume");
                            cv_DownloadCV.setCardBackgroundColor(getResources().getColor(R.color.white));
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if. Because v can equal at most one of these fields, only
        // one branch does any work per click.
        if (v == img_Back) {
            onBackPressed();
        }

        if (v == tv_ReadMore) {
            readMoreDialog();
        }

        // The wishlist event is built and pushed before likeJobs checks sign-in, so signed-out
        // taps are also recorded. Age, gender and nationality are added only when the registered
        // flag is set.
        if (v == img_Like) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page!= null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            SharedPreferences prefs = getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE);
            boolean isUserRegistered = prefs.getBoolean("IsUserRegistered", false);
            if (isUserRegistered) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, prefs.getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, prefs.getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, prefs.getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME,tv_Title.getText().toString());
            cleverTapDefaultInstance.pushEvent("Wishlist", prodViewedAction);
            likeJobs();
        }

        // Same event shape as the like branch, but named "ShareIcon". shareJob returns without
        // effect if the detail response has not arrived yet.
        if (v == img_Share) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            SharedPreferences prefs = getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE);
            boolean isUserRegistered = prefs.getBoolean("IsUserRegistered", false);
            if (isUserRegistered) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, prefs.getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, prefs.getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, prefs.getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME,tv_Title.getText().toString());
            cleverTapDefaultInstance.pushEvent("ShareIcon", prodViewedAction);
            shareJob();
        }

        // Sends one CleverTap event and one Firebase SELECT_CONTENT event with the stored
        // registration id. It then compares the viewer with the poster, and only a different user
        // gets the request dialog. No sign-in check is made here.
        if (v == cv_RequestInfo) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            SharedPreferences prefs = getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE);
            boolean isUserRegistered = prefs.getBoolean("IsUserRegistered", false);
            if (isUserRegistered) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, prefs.getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, prefs.getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, prefs.getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            cleverTapDefaultInstance.pushEvent("RequestInfo", prodViewedAction);

            Bundle firebase = new Bundle();
            firebase.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(JobDetailActivity.this, "regId"));
            firebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Request Info");
            firebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Request Info Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebase);
            if(!userId.equals(agentId)){
                openDialog();
            }else {
                Toast.makeText(this, getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
            }

        }

        // The own-post check runs before the sign-in check. A signed-out user viewing someone
        // else's job is sent to SignInActivity rather than shown the report dialog.
        if (v == cv_ReportToAdmin) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            SharedPreferences prefs = getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE);
            boolean isUserRegistered = prefs.getBoolean("IsUserRegistered", false);
            if (isUserRegistered) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, prefs.getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, prefs.getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, prefs.getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME,tv_Title.getText().toString());
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            cleverTapDefaultInstance.pushEvent("ReportToAdminClicked", prodViewedAction);

            Bundle firebase = new Bundle();
            firebase.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(JobDetailActivity.this, "regId"));
            firebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
            firebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebase);
            if(!userId.equals(agentId)){
                if (isLogin.equals("")) {
                    startActivity(new Intent(JobDetailActivity.this, SignInActivity.class));
                } else {
                    openReportDialog();
                }
            }else {
                Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }

        // Only Job Seeker viewers can download. A signed-out user is sent to sign in, and an empty
        // resume shows a toast instead of starting the task.
        if (v == cv_DownloadCV) {
            if(who.equals("Job Seeker")){
                if (isLogin.equals("")) {
                    startActivity(new Intent(JobDetailActivity.this, SignInActivity.class));
                } else {
                    if(resume.equals("")){
                        Toast.makeText(this, getResources().getString(R.string.resume_not_available), Toast.LENGTH_SHORT).show();
                    }else {
                        new DownloadCVFromURL().execute(resume);
                    }
                }
            }

        }

        // Tapping the owner image opens your own profile for your own post. Otherwise it logs a
        // Firebase event and opens the poster's profile with its id, the source page and the job
        // title.
        if(v == img_Owner){
            if(userId.equals(agentId)){
                startActivity(new Intent(JobDetailActivity.this, MyProfileActivity.class));
            } else {
                Bundle firebase = new Bundle();
                firebase.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(JobDetailActivity.this, "regId"));
                firebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                firebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebase);

                Intent intent = new Intent(JobDetailActivity.this, AgentProfileActivity.class);
                intent.putExtra("AgentId", agentId);
                intent.putExtra("Source", page);
                intent.putExtra("productname",tv_Title.getText().toString());
                startActivity(intent);
            }
        }
    }

    /**
     * A null title means the detail response has not arrived, so nothing is shared. Spaces in the
     * title become hyphens, so job 42 titled "Sales Manager" ends in
     * "/jobsDetails/42/Sales-Manager/".
     */
    private void shareJob() {
        if (title == null) {
            return;
        }
        String s= title;
        s= s.replace(" ","-");
        String socialLink =  "";
        // The country match here is case-sensitive, unlike the salary prefix. Any code not listed,
        // including an unexpected case, falls back to the same path segment as AE.
        if(countryFlag.equals("AE")){
            socialLink = "www.jobsboard.example/uae/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("IN")){
            socialLink = "www.jobsboard.example/in/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("SA")){
            socialLink = "www.jobsboard.example/sar/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("QA")){
            socialLink = "www.jobsboard.example/qar/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("OM")){
            socialLink = "www.jobsboard.example/omr/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("KW")){
            socialLink = "www.jobsboard.example/kwd/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("BH")){
            socialLink = "www.jobsboard.example/bhd/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("US")){
            socialLink = "www.jobsboard.example/usa/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("CN")){
            socialLink = "www.jobsboard.example/cn/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("AU")){
            socialLink = "www.jobsboard.example/aus/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("NZ")){
            socialLink = "www.jobsboard.example/nz/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("SC")){
            socialLink = "www.jobsboard.example/sc/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("JO")){
            socialLink = "www.jobsboard.example/jod/jobsDetails/" + jobId + "/" + s + "/";
        }else if(countryFlag.equals("PH")){
            socialLink = "www.jobsboard.example/phl/jobsDetails/" + jobId + "/" + s + "/";
        }else{
            socialLink = "www.jobsboard.example/uae/jobsDetails/" + jobId + "/" + s + "/";
        }

        // The link is shared as plain text through a system chooser, so the user picks the
        // receiving app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, socialLink);
        startActivity(Intent.createChooser(share, "Share link using"));

    }

    /**
     * Reached through showDialog(progress_bar_type) in the download task. Builds a horizontal 0 to
     * 100 dialog and stores it in pDialog for progress updates. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background download. Progress
     * values travel as strings and are parsed back to integers in onProgressUpdate.
     */
    private class DownloadCVFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            int fileLength;
            // Taken from the last dot of the URL with the dot included, so ".../cv.docx" gives
            // ".docx". This runs before the try block.
            extension = f_url[0].substring(f_url[0].lastIndexOf("."));
            // Any failure while connecting, creating the folder, reading or writing is logged and
            // returns null, which onPostExecute turns into a retry toast.
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // total size, used for the 0-100% progress bar
                fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Saved under the app's own external files directory. mkdirs creates any missing
                // nested folders.
                File dir = new File(getExternalFilesDir(null), "Rentarel/Resumes/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The current time in milliseconds gives each download a distinct file name, so
                // repeated downloads never overwrite each other.
                cv_Path = dir.getAbsolutePath() + "/downloadedCV_" + System.currentTimeMillis() + "." + extension;
                // Output stream
                OutputStream output = new FileOutputStream(cv_Path);
                // Copies in 1024-byte chunks. The percentage is computed in long arithmetic before
                // the cast, so 51200 of 102400 bytes reports 50.
                byte[] data = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress; onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "CV download failed", e);
                return null;
            }
            // The same path is also left in the cv_Path field, which is what showPdf later opens.
            return cv_Path;

        }

        /**
         * Runs on the UI thread, so it can touch pDialog, which onCreateDialog must already have
         * created.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * The dialog is dismissed before the result check, so it closes on both success and
         * failure.
         */
        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(progress_bar_type);
            if (file_url == null) {
                Toast.makeText(JobDetailActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            notifyDialog(getResources().getString(R.string.rentarel), getResources().getString(R.string.download_cv_msg));
        }
    }

    /**
     * A non-cancelable dialog: OK opens the downloaded file through showPdf and then closes, and
     * Cancel only closes.
     */
    private void notifyDialog(String title, String message) {
        final Dialog dialog = new Dialog(JobDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tv_SuccessTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage =  dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel =  dialog.findViewById(R.id.tv_Cancel);

        tv_SuccessTitle.setText(title);
        tv_SuccessMessage.setText(message);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPdf();
                dialog.dismiss();
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a view intent over a content URI for cv_Path with a one-off read grant, so the
     * receiving app can open a file in this app's storage. Any failure, such as no app handling
     * the type, is printed and ignored.
     */
    public void showPdf() {
        try {
            // The action given here is replaced by setAction below. setType is in turn replaced by
            // setDataAndType for the three known extensions.
            Intent intent = new Intent("com.adobe.reader");
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the external files folder. Otherwise getUriForFile throws, which the catch below
            // absorbs.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cv_Path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Other extensions leave the intent with only the PDF type and no data URI.
            if (extension.equalsIgnoreCase(".pdf"))
                intent.setDataAndType(uri, "application/pdf");
            else if (extension.equalsIgnoreCase(".doc"))
                intent.setDataAndType(uri, "application/msword");
            else if (extension.equalsIgnoreCase(".docx"))
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Slides up a dialog with the job title and the full description. Both stay null if it is
     * opened before the detail response arrives.
     */
    private void readMoreDialog() {
        final Dialog dialog = new Dialog(JobDetailActivity.this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;

        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolbar_title);
        TextView translatedLongDesc = (TextView) dialog.findViewById(R.id.tv_ReadMore);
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.img_Back);

        toolbarTitle.setText(title);
        translatedLongDesc.setText(longDesc);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The form is prefilled from the stored country code, email and mobile number. The button
     * trims the country code and joins it to the number, so "+971" and "501234567" are sent as
     * "+971501234567".
     */
    private void openDialog() {
        dialogRequestInfo = new Dialog(JobDetailActivity.this);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        final EditText et_CountryCode = (EditText) dialogRequestInfo.findViewById(R.id.countryCode);
        et_CountryCode.setText(preferences.getPreferences(getApplicationContext(), "country_code"));
        final EditText et_EmailId =  dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo =  dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message =  dialogRequestInfo.findViewById(R.id.et_Message);

        Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestInfo(et_EmailId.getText().toString(), et_CountryCode.getText().toString().trim() + et_MobileNo.getText().toString(), et_Message.getText().toString(), et_CountryCode, et_EmailId, et_MobileNo, et_Message);
            }
        });

        dialogRequestInfo.show();
    }

    /**
     * Only the email is validated. If it is empty or fails the standard email pattern, the field
     * is focused with an error and nothing is sent. Phone and message go as entered.
     */
    private void requestInfo(String emailId, String mobNo, String message, EditText et_CountryCode, EditText et_EmailId, EditText et_MobileNo, EditText et_Message) {
        if (emailId.equals("")) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter valid Email Address!");
        } else {
            JSONObject userObject = null;
            try {
                userObject = new JSONObject();
                userObject.put("txt_type", "job");
                userObject.put("txt_email", emailId);
                userObject.put("txt_phoneno", mobNo);
                userObject.put("txt_query", message);
                userObject.put("id", jobId);
                String url = "https://www.jobsboard.example/appservice4.8.0/interest.php?servicename=interested" + "&lang=" + languageFlag + "&country=" + countryFlag;
                Log.e("RequestInfo Req", url + " " + userObject.toString());
                // Posts the form as JSON tagged with type "job" and this job's id. Both a network
                // error and any non-empty reply close the dialog, while an empty reply leaves it
                // open.
                RequestGenerator.makePostRequest(JobDetailActivity.this, url, userObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(JobDetailActivity.this, JobDetailActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("RequestInfo Res", response);
                        String res;
                        if (!response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            res = jsonObject.getString("status");
                            // Matched case-sensitively against lowercase "success". Any other
                            // status shows a generic retry toast.
                            if (res.equals("success")) {
                                Toast.makeText(JobDetailActivity.this, "Your request has been submitted successfully. You will be contacted shortly.",  Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(JobDetailActivity.this, "Please try again!",  Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * For signed-in users the same endpoint is called on every tap without sending the current
     * state, so the server's reply decides the heart icon. Signed-out users go to SignInActivity
     * with the clear-task and clear-top flags.
     */
    private void likeJobs() {
        if(!isLogin.equals("")){
            String url = "https://www.jobsboard.example/appservice4.8.0/favourite?servicename=favourite&email="+emailId+"&adID="+jobId+"&type="+who+"&lang="+languageFlag+"&country="+countryFlag;
            String finalUrl = url.replace(" ", "%20");
            Log.e("Url",finalUrl);
            RequestGenerator.makeGetRequest(JobDetailActivity.this, finalUrl, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(JobDetailActivity.this, JobDetailActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Url",response);
                    String status;
                    if(!response.equals("")){
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        // This endpoint is matched on capitalised "Success" and "Existing". Any
                        // other status leaves the icon and PROP_LIKE unchanged.
                        if (status.equals("Success")) {
                            Picasso.with(JobDetailActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                            AppConstants.PROP_LIKE = "true";
                        } else if (status.equals("Existing")) {
                            Picasso.with(JobDetailActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                            AppConstants.PROP_LIKE = "false";
                        }
                    }
                }
            });
        }else {
            Intent intent = new Intent(JobDetailActivity.this, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    private void showExplaination(String title, String message) {
        final Dialog dialog = new Dialog(JobDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tv_SuccessTitle =  dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage =  dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok =  dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel =  dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText("Rentarel");
        tv_SuccessMessage.setText(message);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog is built first but shown only after the cause list loads. On a network error only
     * a toast appears. The causes are fetched again each time the dialog opens.
     */
    private void openReportDialog() {
        final Dialog alertDialog = new Dialog(JobDetailActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        alertDialog.setCancelable(false);
        // The blur flag and the transparent window background let the layout's own shape and the
        // blurred screen show around it.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView tv_Report =  alertDialog.findViewById(R.id.tv_Report);
        final TextView tv_Cancel =  alertDialog.findViewById(R.id.tv_Cancel);
        final Spinner spinner_reportList =  alertDialog.findViewById(R.id.spinner_reportList);
        String url = "https://www.jobsboard.example/appservice4.8.0/reportToAdmin.php?servicename=reportContent" + "&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(JobDetailActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(JobDetailActivity.this, JobDetailActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each entry of the Data array contributes its reportcauses text, in server
                    // order, as one spinner row.
                    JSONArray contentArray = jsonObject.getJSONArray("Data");
                    List<String> dataList = new ArrayList<>();
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject contentObject = contentArray.getJSONObject(i);
                        dataList.add(contentObject.getString("reportcauses"));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(JobDetailActivity.this, android.R.layout.simple_spinner_item, dataList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(dataAdapter);
                    // The row reading "Select Cause" is drawn in the accent colour and real causes
                    // in black. The cast works because simple_spinner_item is a single TextView.
                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                            } else {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                tv_Report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting the "Select Cause" row only shows a toast. A real cause is
                        // sent, and the dialog closes at once without waiting for the server
                        // reply.
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(JobDetailActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            String selreason_type = spinner_reportList.getSelectedItem().toString();
                            submitReport(selreason_type);
                            alertDialog.cancel();
                        }
                    }
                });

                tv_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });
    }

    /**
     * Posts the job id, the reporting user, the cause and the type "jobs". Replies "success" and
     * "existing" get their own toasts, and any other non-empty status shows "Not reported!".
     */
    private void submitReport(String cause) {
        JSONObject reportObject = null;
        try {
            reportObject = new JSONObject();
            reportObject.put("itemId", jobId);
            reportObject.put("report_user", userId);
            reportObject.put("report", cause);
            reportObject.put("type", "jobs");

            String url = "https://www.jobsboard.example/appservice4.8.0/reportToAdmin.php?" +
                    "servicename=report" + "&lang=" + languageFlag + "&country=" + countryFlag;
            RequestGenerator.makePostRequest(JobDetailActivity.this, url, reportObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(JobDetailActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    String res;
                    if (!response.equals("")) {
                        // An empty reply shows no toast at all, so the user gets no feedback in
                        // that case.
                        JSONObject jsonObject = new JSONObject(response);
                        res = jsonObject.getString("status");
                        if (res.equals("success")) {
                            Toast.makeText(JobDetailActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();
                        } else if (res.equals("existing")) {
                            Toast.makeText(JobDetailActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JobDetailActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

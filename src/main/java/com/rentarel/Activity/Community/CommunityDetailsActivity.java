/*
 * Shows one community listing fetched from the server by the id in the launching intent, and lets
 * the viewer like, share, request info, report it, or open a buyer chat with its poster. onCreate
 * reads the intent, init() loads the signed-in user's stored values, binds views and starts the
 * detail request, and ConfigureFirebaseDB() then watches the user's BuyerList node in Firebase for
 * an earlier conversation about this listing. The detail response fills shared fields such as
 * agentId, title, longDesc and ImagesArray1, which later clicks, sharing, reporting and chat setup
 * read, so those actions see empty or null values until it arrives. Chat either reuses the
 * conversation key found in BuyerList or pushes a new buyer entry, mirrors it under SellerList
 * with the same key, and opens the chat screen.
 */
package com.rentarel.Activity.Community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.blogc.android.views.ExpandableTextView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.ChatMessageActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Adapter.HomeViewPagerAdapter;
import com.rentarel.Adapter.SimilarListingAdapter;
import com.rentarel.Models.BuyyerProductListModel;
import com.rentarel.Models.SellerProductListModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: init() registers it on the buttons, and onClick tells
 * them apart by comparing the clicked view with the bound fields.
 */
public class CommunityDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private AppBarLayout mAppBarLayout;
    Toolbar toolbar;
    private TextView tv_Title, tv_price, tv_ReadMore, tvPostedBy, tvUsage, tvWarranty, tvCondi, tvShortDesc, tvReport,
            tvBidd, tvpostedOn, tvYear, title_toolbar;
    private LinearLayout reportLL, timerLL, noTimeLL;
    private ImageView img_Like, img_Share, img_Share1, img_Facebook, img_Google, img_LinkedIn, img_Twitter, img_Back, img_Chat, img_Chat1,
            img_moreOption;
    ExpandableTextView expandableTextView;
    RecyclerView recySimilarList;
    LinearLayoutManager layoutManager;
    SimilarListingAdapter listingAdapter;
    Dialog dialogRequestInfo;
    /**
     * communityId and backEndProdId both hold the CommunityId extra. backEndProdId is compared
     * with the productId of BuyerList entries, while communityId builds request URLs, share links
     * and the SellerList path. page is the origin tag from the intent; "CommunityAds" hides the
     * social and contact controls, and the value is also sent as the source in analytics events
     * and chat extras.
     */
    String bidCurrentAmount, page, backEndProdId, communityId, lat, lang, title, shortDesc, longDesc, agentEmail;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    private CardView cv_Chat, cv_RequestInfo, cv_ReportToAdmin;
    private Button btn_RequestInfo, btn_ReportAdmin;
    private ViewPager viewPager;
    CircleIndicator indicator;
    /**
     * Static page counters. NUM_PAGES is reset to the image count each time setUpPager runs, and
     * because the fields are static the values are shared by every instance of this screen.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Image links from the latest detail response, in server order. The pager, the chat extras and
     * the new BuyerList entry all read from this list.
     */
    private ArrayList<String> ImagesArray1 = new ArrayList<String>();
    /**
     * True once a BuyerList entry whose productId equals backEndProdId has been found. The chat
     * button uses it to choose between opening the known conversation and creating a new entry.
     */
    Boolean isProductExistOnFirebase = false;
    /**
     * Firebase node holding buyer-side conversation entries, grouped by user id and then by push
     * key.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";
    /**
     * Copy of the children under BuyerList/<userId>, rebuilt from scratch on each snapshot; each
     * entry carries its own Firebase push key as its chat key.
     */
    ArrayList<BuyyerProductListModel> fectedFireBaseList = new ArrayList<>();
    /**
     * fireBaseProdId and fireBaseOwnerId end up holding the values of the last entry a lookup loop
     * examined. fireBaseKey is the push key of the matching entry; it stays empty until a match is
     * found and the lookups do not reset it when a later snapshot has no match.
     */
    String fireBaseProdId = "";
    String fireBaseOwnerId = "";
    String fireBaseKey = "";
    /**
     * agentId is the listing owner's user id from the response's UserID field. Comparing it with
     * userId blocks reporting, requesting info and chatting on one's own listing; it is empty
     * until the details load. imagLink holds the video thumbnail passed to the pager adapter.
     */
    private String agentId = "", imagLink = "";
    String contact, agentPic, postedDateStr;
    /**
     * Signed-in user's values copied from AppPreferences in init(). An empty isLogin is read as
     * signed out by the report, chat and like paths.
     */
    String someAmount, isLogin, emailId, userId, userName, userPic, mobNo, countryFlag, languageFlag;
    AppPreferences preferences;
    TagFlowLayout addHashtagLayout;
    List<String> tagsList;
    private Spinner spinner_reportList;
    private String reportText;
    CircleImageView img_Primary,img_Primary1;
    NestedScrollView scrollView;
    private static final int PERMISSION_CALL_PHONE = 3210;
    String[] permissions = new String[]{"android.permission.CALL_PHONE"};
    private LinearLayout lL_AgentDetail;
    /**
     * Static, so the instance assigned in onCreate stays reachable through the class rather than
     * through one activity instance.
     */
    public static FirebaseAuth firebaseAuth;
    private FirebaseUser mFirebaseUser;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Kept so onDestroy can detach the very listener instance that ConfigureFirebaseDB attached.
     */
    private ValueEventListener buyerListListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseApp firebaseApp;
    /**
     * startCountDown multiplies bitTimeINMS by 1000 to get milliseconds, so the value is read
     * there as seconds.
     */
    long bitTimeINMS;
    String bitStatus;
    String bitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);

        firebaseAuth = FirebaseAuth.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The Page extra is required here: equals is called on it straight away, before any other
        // setup.
        page = getIntent().getStringExtra("Page");

        // Launches from a notification are relabelled as coming from the Community page, which
        // changes the visible controls and the analytics source; both branches read the listing id
        // from the same CommunityId extra.
        if (page.equals("Notification")) {
            page = "Community";
            communityId = getIntent().getStringExtra("CommunityId");
            backEndProdId = getIntent().getStringExtra("CommunityId");

        } else {
            communityId = getIntent().getStringExtra("CommunityId");
            backEndProdId = getIntent().getStringExtra("CommunityId");
        }
        // Copied into the static AppConstants.PROP_ID before any request is made, and logged for
        // debugging.
        AppConstants.PROP_ID = communityId;

        Log.e("CommunityId", AppConstants.PROP_ID);
        // init() must run before ConfigureFirebaseDB(): it loads userId, which the Firebase path
        // uses as a child segment, and it also starts the detail request.
        init();
        ConfigureFirebaseDB();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the persistent listener so later BuyerList changes no longer update this
        // finished activity. The path must match the one used when attaching, which holds while
        // userId is unchanged.
        if (buyerListListener != null) {
            FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId).removeEventListener(buyerListListener);
        }
    }

    /**
     * Attaches a persistent listener to BuyerList/<userId>. Every change below that node rebuilds
     * fectedFireBaseList and re-runs the chat-key lookup. The listener is removed in
     * onDestroy.
     */
    private void ConfigureFirebaseDB() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // The assignment inside the call stores the listener in buyerListListener at the moment it
        // is attached, so onDestroy can remove it.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addValueEventListener(buyerListListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node gives a null value and a child count of zero; in that case the
                // previous list, flag and key are left as they were.
                if ((dataSnapshot.getValue() != null) || (dataSnapshot.getChildrenCount() > 0)) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            // Each child is read as a raw map, so a field absent from the stored
                            // entry comes back as null in the model.
                            HashMap hashMap = (HashMap) snapshot.getValue();
                            BuyyerProductListModel taskItem = new BuyyerProductListModel();
                            taskItem.setFromWhere((String) hashMap.get("fromWhere"));
                            taskItem.setSellerId((String) hashMap.get("sellerId"));
                            taskItem.setCountryCode((String) hashMap.get("countryCode"));
                            taskItem.setLanguage((String) hashMap.get("language"));
                            // The child's push key, not a stored field, becomes the chat key that
                            // the lookups copy into fireBaseKey.
                            taskItem.setChatFirebaseKey(snapshot.getKey());
                            taskItem.setPhotoURL((String) hashMap.get("photoURL"));
                            taskItem.setPrice((String) hashMap.get("price"));
                            taskItem.setProductId((String) hashMap.get("productId"));
                            taskItem.setProductName((String) hashMap.get("productName"));
                            taskItem.setMsgCount((String) hashMap.get("msgCount"));
                            taskItem.setProductOwnerName((String) hashMap.get("productOwnerName"));
                            taskItem.setPostedOn((String) hashMap.get("postedOn"));
                            taskItem.setStatus((String) hashMap.get("status"));
                            taskItem.setLastTime("");
                            fectedFireBaseList.add(taskItem);
                        }
                    }
                    // Runs on every change under the node, so a conversation created later,
                    // including by ProductInitiateInFirebase, is picked up here as well.
                    getFirebaseChatKey();
                }
            }

            // A cancelled read is ignored; the list, flag and key keep their last values.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Linear search for the first entry whose productId equals backEndProdId. A hit stores that
     * entry's key, sets the flag and stops; each miss clears the flag, so after the loop the flag
     * is true exactly when some entry matched. With entries for p1 and p7 and backEndProdId p7,
     * the first pass clears the flag and the second sets it and stores p7's key. An empty list
     * leaves flag and key untouched.
     */
    private void getFirebaseChatKey() {
        for (int z = 0; z < fectedFireBaseList.size(); z++) {
            fireBaseProdId = fectedFireBaseList.get(z).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(z).getSellerId();
            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(z).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            } else {
                isProductExistOnFirebase = false;
            }
        }
    }

    /**
     * Loads the user's saved values, binds every view, hides controls for ad pages, wires the
     * click listeners, starts the detail request and attaches the app-bar listener, in that order.
     */
    private void init() {
        preferences = new AppPreferences();
        isLogin = preferences.getPreferences(this, "login");
        userId = preferences.getPreferences(this, "userId");
        emailId = preferences.getPreferences(this, "email");
        userName = preferences.getPreferences(this, "fname") + " " + preferences.getPreferences(this, "lname");
        userPic = preferences.getPreferences(this, "imageurl");
        mobNo = preferences.getPreferences(this, "mobNo");
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        scrollView = findViewById(R.id.nestedScroll);
        expandableTextView = (ExpandableTextView) findViewById(R.id.expandableTextView_commu);
        final ImageButton buttonToggle = (ImageButton) findViewById(R.id.button_toggle_commu);
        expandableTextView.setFocusable(true);
        // The expand and collapse animations use an overshoot curve, so the text slightly passes
        // its final height before settling.
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_ReadMore = findViewById(R.id.tv_ReadMore);
        tv_Title = findViewById(R.id.tv_Title);
        tv_price = findViewById(R.id.tv_Price_commu);
        tvPostedBy = findViewById(R.id.tv_propHosted_commu);
        tvpostedOn = findViewById(R.id.postedOn);
        tvYear = findViewById(R.id.yearUsed);
        tvUsage = findViewById(R.id.usage);
        tvCondi = findViewById(R.id.condi);
        tvWarranty = findViewById(R.id.warranty);
        tvShortDesc = findViewById(R.id.tv_ShortDesc);
        tvReport = findViewById(R.id.report);
        tvBidd = findViewById(R.id.bidd);
        reportLL = findViewById(R.id.bottomLL);
        timerLL = findViewById(R.id.timerLL);
        noTimeLL = findViewById(R.id.noTimeLL);
        title_toolbar = findViewById(R.id.title_toolbar);
        addHashtagLayout = findViewById(R.id.id_dispHashtags);
        img_Primary = (CircleImageView) findViewById(R.id.img_Owner_commu);
        img_Primary1 = (CircleImageView) findViewById(R.id.img_Owner_commu1);
        img_Like = findViewById(R.id.img_Like_commu);
        img_Share = findViewById(R.id.img_Share_commu);
        img_Share1 = findViewById(R.id.img_Share_commu1);
        img_Back = findViewById(R.id.img_Back_commu);
        img_moreOption = findViewById(R.id.moreOption);
        cv_RequestInfo = findViewById(R.id.cv_RequestInfo);
        cv_ReportToAdmin = findViewById(R.id.cv_ReportToAdmin);
        cv_Chat = findViewById(R.id.cv_Chat);
        lL_AgentDetail = findViewById(R.id.lL_AgentDetail);
        viewPager = (ViewPager) findViewById(R.id.img_Main_commu);
        indicator = (CircleIndicator) findViewById(R.id.view_pager_indicator_commu);

        // A missing email becomes an empty string because it is placed in the detail URL and the
        // request-info form; concatenating null would insert the text null instead.
        if (emailId == null) {
            emailId = "";
        }

        // Ads opened from the "CommunityAds" source hide like, share, report and contact controls.
        // img_Share1 is not set here; the app-bar listener shows or hides it as the toolbar
        // collapses.
        if (page.equals("CommunityAds")) {
            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
            reportLL.setVisibility(View.GONE);
            cv_RequestInfo.setVisibility(View.GONE);
            cv_ReportToAdmin.setVisibility(View.GONE);
            cv_Chat.setVisibility(View.GONE);
        } else {
            img_Like.setVisibility(View.VISIBLE);
            img_Share.setVisibility(View.VISIBLE);
            cv_RequestInfo.setVisibility(View.VISIBLE);
            cv_ReportToAdmin.setVisibility(View.VISIBLE);
            cv_Chat.setVisibility(View.VISIBLE);
        }

        // All of these views route to onClick in this class.
        tv_ReadMore.setOnClickListener(this);
        img_Like.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        img_Share1.setOnClickListener(this);
        img_Back.setOnClickListener(this);
        img_moreOption.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        cv_RequestInfo.setOnClickListener(this);
        cv_ReportToAdmin.setOnClickListener(this);
        cv_Chat.setOnClickListener(this);
        img_Primary.setOnClickListener(this);
        lL_AgentDetail.setOnClickListener(this);

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The toggle acts only on descriptions longer than 250 characters; a shorter or
                // not yet loaded longDesc leaves the text and icon unchanged. Otherwise it
                // collapses an expanded view and shows the down arrow, or expands and shows the up
                // arrow.
                if (longDesc != null && longDesc.length() > 250) {
                    if (expandableTextView.isExpanded()) {
                        buttonToggle.setImageResource(R.drawable.ic_arrow_down);
                        expandableTextView.collapse();
                    } else {
                        expandableTextView.expand();
                        buttonToggle.setImageResource(R.drawable.ic_arrow_up);
                    }
                }
            }
        });

        // The detail request is started before the app-bar listener is attached; its response
        // fills the views bound above when it returns.
        getCommunityDetails();
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State kept across calls: scrollRange is captured on the first call, and isShow
            // records whether the collapsed-state changes are currently applied.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int collapsingHeight = mAppBarLayout.getTotalScrollRange();
                int offsetFromTop = Math.abs(verticalOffset);

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals minus the total range, for
                // example range 420 and offset -420. Then the owner row appears, the like icon is
                // tinted white, and the second share icon shows unless the page is CommunityAds.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    lL_AgentDetail.setVisibility(View.VISIBLE);
                    img_Like.setColorFilter(CommunityDetailsActivity.this.getResources().getColor(R.color.white));
                    if (page.equals("CommunityAds")) {
                        img_Share1.setVisibility(View.GONE);
                    } else {
                        img_Share1.setVisibility(View.VISIBLE);
                    }
                } else if (isShow) {
                    isShow = false;
                    img_Share1.setVisibility(View.GONE);
                    lL_AgentDetail.setVisibility(View.GONE);
                    img_Like.setColorFilter(CommunityDetailsActivity.this.getResources().getColor(R.color.red));
                }
            }
        });

    }

    /**
     * Requests the listing and, on a non-empty reply, fills title, owner, dates, like state,
     * descriptions, tags, images and logo while storing the values other actions rely on. A key
     * missing from the reply makes getString throw JSONException out of onSuccess, which stops the
     * fill at that point.
     */
    private void getCommunityDetails() {
        // The email, not the user id, is sent as the userId parameter; language and country come
        // from the country preferences.
        String communityDetailURl = "https://www.marketplace.example/appservice4.8.0/communityDetail?" + "servicename=community_detail&ID=" + communityId + "&userId=" + emailId + "&type="
                + "Community&lang=" + languageFlag + "&country=" + countryFlag;

        Log.e("CommunityDetails Req", communityDetailURl);

        RequestGenerator.makeGetRequest(this, communityDetailURl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // A failed request only shows a toast, so title, agentId, longDesc and the images
                // keep their start values.
                Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("CommunityDetails Res", response);
                // An empty body is skipped entirely, with no message.
                if (!response.equals("")) {
                    JSONObject mainObject = new JSONObject(response);
                    // agentId is set first; it drives the own-listing checks in onClick.
                    agentId = mainObject.getString("UserID");
                    tv_Title.setText(mainObject.getString("title"));

                    // An empty company name shows NA in the owner field, while the toolbar title
                    // below still receives the raw, possibly empty, value.
                    if (mainObject.getString("CompanyName").equals("")) {
                        tvPostedBy.setText("NA");
                    }else {
                        tvPostedBy.setText(mainObject.getString("CompanyName"));
                    }


                    // postedDateStr is kept for the BuyerList entry that ProductInitiateInFirebase
                    // may create.
                    postedDateStr = mainObject.getString("postedDate");
                    tvpostedOn.setText(getResources().getString(R.string.posted_date) + " " + mainObject.getString("postedDate"));
                    title_toolbar.setText(mainObject.getString("CompanyName"));

                    // The like state is cached in a static and shown as a red or outline heart;
                    // only the text true, ignoring case, counts as liked.
                    AppConstants.PROP_LIKE = mainObject.getString("likeStatus");

                    if (mainObject.getString("likeStatus").equalsIgnoreCase("true")) {
                        Picasso.with(CommunityDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                    } else {
                        Picasso.with(CommunityDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                    }

                    // title is kept for sharing and the read-more dialog, and the thumbnail link
                    // goes to the pager adapter with the images.
                    imagLink = mainObject.getString("videosThumbNail");
                    title = mainObject.getString("title");
                    // longDesc feeds the expandable view, the read-more dialog and the
                    // 250-character toggle check.
                    longDesc = mainObject.getString("newLongDesc");
                    // With a short description, it fills the short field and the long text goes in
                    // the expandable view; without one, the long text fills both.
                    if (!mainObject.getString("newShortDesc").equals("")) {
                        tvShortDesc.setText(mainObject.getString("newShortDesc"));
                        expandableTextView.setText(longDesc);
                    } else {
                        tvShortDesc.setText(longDesc);
                        expandableTextView.setText(longDesc);
                    }

                    // Read more is hidden when there is no long text to show.
                    if (longDesc.equals("")) {
                        tv_ReadMore.setVisibility(View.GONE);
                    } else {
                        tv_ReadMore.setVisibility(View.VISIBLE);
                    }

                    // tags is optional: optString returns an empty string when it is absent,
                    // leaving the empty list. Otherwise the text is split on commas with no
                    // trimming, so "sale, kids" becomes "sale" and " kids".
                    tagsList = new ArrayList<>();
                    String tagsStr = mainObject.optString("tags");
                    if (!tagsStr.equals("")) {
                        tagsList = Arrays.asList(tagsStr.split(","));
                    }
                    final TagAdapter tagAdapter = new TagAdapter(tagsList) {
                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);
                        }

                        // Each tag gets its own inflated TextView with a leading hash, so "sale"
                        // is shown as "#sale".
                        @Override
                        public View getView(FlowLayout parent, int position, Object o) {
                            TextView tv = (TextView) LayoutInflater.from(CommunityDetailsActivity.this).inflate(R.layout.hash_tags_translated, addHashtagLayout, false);
                            tv.setText("#" + o.toString());
                            return tv;
                        }
                    };
                    addHashtagLayout.setAdapter(tagAdapter);

                    // Replaces the previous images. The chat launch and the Firebase entry both
                    // read index 0 when there is one.
                    JSONArray jsonArray = mainObject.getJSONArray("images");
                    ImagesArray1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String link = jsonArray.get(i).toString();
                        ImagesArray1.add(link);
                    }
                    // The pager is rebuilt only after the list is complete, so its adapter and
                    // NUM_PAGES see the new images.
                    setUpPager();

                    // agentPic is later sent to chat as the owner's picture; the logo loads into
                    // both round avatars, with a placeholder shown while loading.
                    agentPic = mainObject.getString("CompanyLogo");
                    Picasso.with(CommunityDetailsActivity.this).load(mainObject.getString("CompanyLogo"))
                            .placeholder(R.drawable.ic_profile_placeholder).into(img_Primary);
                    Picasso.with(CommunityDetailsActivity.this).load(mainObject.getString("CompanyLogo"))
                            .placeholder(R.drawable.ic_profile_placeholder).into(img_Primary1);

                }
            }
        });

    }

    /**
     * Turns a Unix time in seconds into text in the given pattern in three steps: format it, parse
     * that text back as UTC, and format the parsed instant in the device's zone. The pattern must
     * be able to parse its own output. Any exception is printed; the method then returns null, or
     * the first formatted text if only a later step failed.
     */
    public String getDateFromUTCTimestamp(long time, String pattern) {
        String date = null;
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Seconds are multiplied by 1000 to give the milliseconds the calendar expects.
            cal.setTimeInMillis(time * 1000L);
            date = DateFormat.format(pattern, cal.getTimeInMillis()).toString();

            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(date);

            SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            date = dateFormatter.format(value);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Runs a countdown to the auction end in bitTimeINMS, updating days, hours, minutes and
     * seconds once a second, and swaps the timer row for the no-time row when it ends.
     */
    public void startCountDown() {

        final TextView days = (TextView) findViewById(R.id.days);
        final TextView hours = (TextView) findViewById(R.id.hours);
        final TextView mins = (TextView) findViewById(R.id.minutes);
        final TextView seconds = (TextView) findViewById(R.id.seconds);
        final TextView noTime = (TextView) findViewById(R.id.noTime);

        long mills = System.currentTimeMillis();
        Log.e("Current Time", String.valueOf(mills));
        long converter = 1000;

        // Remaining time is the end time in milliseconds minus the current time, minus a fixed
        // offset of 14400000 ms. If the result is zero or negative, the timer finishes as soon as
        // it starts and shows the ended state.
        long curenttime = (long) (bitTimeINMS * converter - mills - 14400000);

        new CountDownTimer(curenttime, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {

                // Each field is the total in its unit minus what the next larger unit already
                // covers. For 90061000 ms: total hours 25, so days 1; hours 25 - 24 = 1; minutes
                // 1501 - 1500 = 1; seconds 90061 - 90060 = 1.
                days.setText("" + TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                hours.setText("" + (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))));
                mins.setText("" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                seconds.setText("" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            }

            // Ended state: the days field carries the message in red, the other three are blanked,
            // then the timer row is hidden and the no-time row shown.
            public void onFinish() {
                days.setText("Auction Ended");
                days.setTextColor(getResources().getColor(R.color.red));
                hours.setText("");
                mins.setText("");
                seconds.setText("");
                timerLL.setVisibility(View.GONE);
                noTimeLL.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }

        if (v == tv_ReadMore) {
            readMoreDialog();
        }

        // Logs a Wishlist event with the source, category, title and shown price, then calls
        // likeCommunities, which itself sends signed-out viewers to sign-in.
        if (v == img_Like) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            // An empty or null page falls back to a Home Page source label.
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            // Nationality, age and gender are attached only once the user is marked registered in
            // PREF_RENTAREL.
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            // page doubles as the listing category, and the title and price are read from the
            // views, so they are empty before the details load.
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            prodViewedAction.put(AppConstants.CLEVERTAP_PRICE, tv_price.getText().toString());
            cleverTapDefaultInstance.pushEvent("Wishlist", prodViewedAction);
            likeCommunities();

        }
        // The collapsed-toolbar share icon logs to Facebook and Firebase only; the expanded one
        // below also sends a CleverTap ShareIcon event. Both end in shareCommunity.
        if (v == img_Share1) {

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle b = new Bundle();
            b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            b.putString("fb_content", "Share Icon Clicked On Listing Page");
            b.putString("fb_content_type", "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Community", b);

            Bundle params5 = new Bundle();
            params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
            params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
            shareCommunity();

        }

        // Same tracking as the collapsed share icon plus a CleverTap event, then the same share
        // call.
        if (v == img_Share) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            cleverTapDefaultInstance.pushEvent("ShareIcon", prodViewedAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle b = new Bundle();
            b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            b.putString("fb_content", "Share Icon Clicked On Listing Page");
            b.putString("fb_content_type", "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Community", b);

            Bundle params5 = new Bundle();
            params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
            params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
            shareCommunity();
        }

        // Reporting through the text link needs only that the viewer is not the owner; this path
        // has no sign-in check, unlike the report card below. Before the details load agentId is
        // empty, so the check passes for any non-empty userId.
        if (v == tvReport) {
            if (!userId.equals(agentId)) {
                opDialog();
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }

        // The request-info click is logged first; the form then opens unless the viewer owns the
        // listing, with no sign-in check on this path.
        if (v == cv_RequestInfo) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            cleverTapDefaultInstance.pushEvent("RequestInfo", prodViewedAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle b = new Bundle();
            b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            b.putString("fb_content", "Request Info");
            b.putString("fb_content_type", "Request Info");
            logger.logEvent("Request Info Community", b);

            Bundle params5 = new Bundle();
            params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
            params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Request Info");
            params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Request Info Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
            if (!userId.equals(agentId)) {
                openDialog();
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
            }
        }

        // The report card is logged, then checks ownership and sign-in in that order: owners get a
        // toast, signed-out viewers go to SignInActivity, and others get openReportDialog.
        if (v == cv_ReportToAdmin) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            cleverTapDefaultInstance.pushEvent("ReportToAdminClicked", prodViewedAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle b = new Bundle();
            b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            b.putString("fb_content", "Report to Admin");
            b.putString("fb_content_type", "Report to Admin Clicked");
            logger.logEvent("Report to Admin Clicked Community", b);

            Bundle params5 = new Bundle();
            params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
            params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
            params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    Intent goLogin = new Intent(CommunityDetailsActivity.this, SignInActivity.class);
                    startActivity(goLogin);
                } else {
                    openReportDialog();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }

        // Chat is refused for one's own listing and sends signed-out viewers to sign-in before any
        // Firebase work.
        if (v == cv_Chat) {

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle b = new Bundle();
            b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            b.putString("fb_content", "Chat Clicked from Listing Page");
            b.putString("fb_content_type", "Chat Clicked from Listing Page");
            logger.logEvent("Chat Clicked from Listing Page Community", b);

            Bundle params5 = new Bundle();
            params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
            params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat Clicked from Listing Page");
            params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Chat Clicked from Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    Intent goLogin = new Intent(CommunityDetailsActivity.this, SignInActivity.class);
                    startActivity(goLogin);
                } else {
                    // A known conversation opens directly with its key. With no match, an empty
                    // key means none was ever found, so a new BuyerList entry is created; a
                    // non-empty key without a current match only shows a toast.
                    if (isProductExistOnFirebase) {
                        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
                        intent.putExtra("productname", tv_Title.getText().toString());
                        intent.putExtra("postOwnerName", tvPostedBy.getText().toString());
                        intent.putExtra("postOwnerId", agentId);
                        intent.putExtra("postOwnerPic", agentPic);
                        intent.putExtra("comingFrom", page);
                        // The first image is the conversation's picture, or none without images.
                        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
                        intent.putExtra("productId", backEndProdId);
                        intent.putExtra("conversationChatKey", fireBaseKey);
                        intent.putExtra("type", "Buyer");
                        startActivity(intent);
                    } else {
                        if (fireBaseKey.equalsIgnoreCase("")) {
                            ProductInitiateInFirebase();
                        } else {
                            Toast.makeText(CommunityDetailsActivity.this, "Some Issue", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Can't chat for own Ads", Toast.LENGTH_SHORT).show();
            }
        }

        // Tapping the owner avatar opens the viewer's own profile when they own the listing, and
        // otherwise logs the visit and opens the owner's profile with the source page and listing
        // title.
        if (v == img_Primary) {

            if (userId.equals(agentId)) {
                Intent myProfile = new Intent(CommunityDetailsActivity.this, MyProfileActivity.class);
                startActivity(myProfile);
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle b = new Bundle();
                b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
                b.putString("fb_content", "Other Users (Listed products) Profile");
                b.putString("fb_content_type", "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", b);

                Bundle params5 = new Bundle();
                params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
                params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
                Intent agentProfile = new Intent(CommunityDetailsActivity.this, AgentProfileActivity.class);
                agentProfile.putExtra("AgentId", agentId);
                agentProfile.putExtra("Source", page);
                agentProfile.putExtra("productname", tv_Title.getText().toString());
                startActivity(agentProfile);

            }
        }

        // Same routing as the avatar, for the owner row that is shown while the app bar is
        // collapsed.
        if (v == lL_AgentDetail) {

            if (userId.equals(agentId)) {
                Intent myProfile = new Intent(CommunityDetailsActivity.this, MyProfileActivity.class);
                startActivity(myProfile);
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle b = new Bundle();
                b.putString("fb_content_id", preferences.getPreferencesCountry(getApplicationContext(), "userId"));
                b.putString("fb_content", "Other Users (Listed products) Profile");
                b.putString("fb_content_type", "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", b);

                Bundle params5 = new Bundle();
                params5.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(CommunityDetailsActivity.this, "regId"));
                params5.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params5.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params5);
                Intent agentProfile = new Intent(CommunityDetailsActivity.this, AgentProfileActivity.class);
                agentProfile.putExtra("AgentId", agentId);
                agentProfile.putExtra("Source", page);
                agentProfile.putExtra("productname", tv_Title.getText().toString());
                startActivity(agentProfile);
            }
        }
    }

    /**
     * Creates the buyer-side conversation entry for this listing under BuyerList/<userId>, built
     * from the loaded details plus the user's country and language, with a message count of 0 and
     * blank status and last time.
     */
    private void ProductInitiateInFirebase() {
        BuyyerProductListModel taskItem1 = new BuyyerProductListModel();
        taskItem1.setCountryCode(countryFlag);
        taskItem1.setFromWhere(page);
        taskItem1.setLanguage(languageFlag);
        taskItem1.setMsgCount("0");
        // photoURL is null when the listing has no images.
        taskItem1.setPhotoURL(ImagesArray1.isEmpty() ? null : ImagesArray1.get(0));
        taskItem1.setPostedOn(postedDateStr);
        taskItem1.setPrice(tv_price.getText().toString());
        // productId is communityId, which equals backEndProdId, so both lookup loops can match
        // this new entry.
        taskItem1.setProductId(communityId);
        taskItem1.setProductName(tv_Title.getText().toString());
        taskItem1.setProductOwnerName(tvPostedBy.getText().toString());
        taskItem1.setSellerId(agentId);
        taskItem1.setStatus("");
        taskItem1.setLastTime("");
        FirebaseDatabase databaseRef = FirebaseDatabase.getInstance(); // to save data to firebase
        // push() adds a child under a new unique key, and that key becomes the conversation key.
        // The persistent listener from ConfigureFirebaseDB also receives this change.
        databaseRef.getReference().child(MESSAGES_CHILDList).child(userId).push().setValue(taskItem1);

        // Reads the same path once more: the lookup, the seller write and the chat launch.
        ConfigureFirebaseDB1();
    }

    /**
     * Reads BuyerList/<userId> once, rebuilds the list, finds and opens the conversation through
     * getFirebaseChatKey1, then writes the seller-side entry at
     * SellerList/<agentId>/<communityId>/<fireBaseKey>, so buyer and seller entries share the same
     * push key.
     */
    private void ConfigureFirebaseDB1() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // A single-value listener fires once and then detaches itself, so it needs no removal in
        // onDestroy.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if ((dataSnapshot.getValue() != null) || (dataSnapshot.getChildrenCount() > 0)) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            HashMap hashMap = (HashMap) snapshot.getValue();
                            BuyyerProductListModel taskItem = new BuyyerProductListModel();
                            taskItem.setFromWhere((String) hashMap.get("fromWhere"));
                            taskItem.setSellerId((String) hashMap.get("sellerId"));
                            taskItem.setCountryCode((String) hashMap.get("countryCode"));
                            taskItem.setLanguage((String) hashMap.get("language"));
                            taskItem.setChatFirebaseKey(snapshot.getKey());
                            taskItem.setPhotoURL((String) hashMap.get("photoURL"));
                            taskItem.setPrice((String) hashMap.get("price"));
                            taskItem.setProductId((String) hashMap.get("productId"));
                            taskItem.setProductName((String) hashMap.get("productName"));
                            taskItem.setMsgCount((String) hashMap.get("msgCount"));
                            taskItem.setProductOwnerName((String) hashMap.get("productOwnerName"));
                            taskItem.setPostedOn((String) hashMap.get("postedOn"));
                            taskItem.setStatus((String) hashMap.get("status"));
                            taskItem.setLastTime("");
                            fectedFireBaseList.add(taskItem);
                        }
                    }

                    // Runs before the seller write so that fireBaseKey holds the matching entry's
                    // key when the SellerList path is built.
                    getFirebaseChatKey1();

                    // The seller entry describes the buyer by id, name and picture, starts with
                    // status Active and a message count of 0, and records the listing's origin
                    // page, country and language.
                    SellerProductListModel taskItemSeller = new SellerProductListModel();
                    taskItemSeller.setBuyerId(userId);
                    taskItemSeller.setBuyerName(userName);
                    taskItemSeller.setBuyerPic(userPic);
                    taskItemSeller.setBuyerStatus("Active");
                    taskItemSeller.setCountryCode(countryFlag);
                    taskItemSeller.setFromWhere(page);
                    taskItemSeller.setLanguage(languageFlag);
                    taskItemSeller.setStatus("");
                    taskItemSeller.setLastMessage("");
                    taskItemSeller.setMsgCount("0");
                    taskItemSeller.setLastTime("");

                    FirebaseDatabase databaseRef = FirebaseDatabase.getInstance(); // to save data to firebase
                    databaseRef.getReference().child("SellerList").child(agentId).child(communityId)
                            .child(fireBaseKey).setValue(taskItemSeller);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Same search as getFirebaseChatKey, but a miss does not clear the flag, and the chat screen
     * is always started afterwards with whatever key the search left in fireBaseKey.
     */
    private void getFirebaseChatKey1() {
        for (int z = 0; z < fectedFireBaseList.size(); z++) {
            fireBaseProdId = fectedFireBaseList.get(z).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(z).getSellerId();
            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(z).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            }
        }

        // The extras match those of the direct chat launch in onClick, so ChatMessageActivity
        // receives the same data on both paths.
        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
        intent.putExtra("productname", tv_Title.getText().toString());
        intent.putExtra("postOwnerName", tvPostedBy.getText().toString());
        intent.putExtra("postOwnerId", agentId);
        intent.putExtra("postOwnerPic", agentPic);
        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
        intent.putExtra("productId", backEndProdId);
        intent.putExtra("comingFrom", page);
        intent.putExtra("conversationChatKey", fireBaseKey);
        intent.putExtra("type", "Buyer");
        startActivity(intent);
    }

    /**
     * Shares a web link built from the listing id and title through the system chooser. Before the
     * details arrive title is null, and only a toast is shown.
     */
    private void shareCommunity() {
        if (title == null) {
            Toast.makeText(this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // Spaces in the title become hyphens: id 42 with title "Yoga Club" gives the path
        // communityDetails/42/Yoga-Club/. One link is built for each country prefix listed below.
        String shareBody = "www.marketplace.example/uae/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody1 = "www.marketplace.example/in/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody2 = "www.marketplace.example/sar/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody3 = "www.marketplace.example/qar/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody4 = "www.marketplace.example/omr/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody5 = "www.marketplace.example/kwd/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody6 = "www.marketplace.example/bhd/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody7 = "www.marketplace.example/usa/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody8 = "www.marketplace.example/cn/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody9 = "www.marketplace.example/aus/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody10 = "www.marketplace.example/nz/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody11 = "www.marketplace.example/sc/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody12 = "www.marketplace.example/jod/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";
        String shareBody13 = "www.marketplace.example/phl/communityDetails/" + communityId + "/" + title.replace(" ", "-") + "/";

        // countryFlag selects the prefix, so "IN" takes the in form; a code not in the list falls
        // back to the first, AE form.
        String finalShare = "";
        if (countryFlag.equals("AE")) {
            finalShare = shareBody;
        } else if (countryFlag.equals("IN")) {
            finalShare = shareBody1;
        } else if (countryFlag.equals("SA")) {
            finalShare = shareBody2;
        } else if (countryFlag.equals("QA")) {
            finalShare = shareBody3;
        } else if (countryFlag.equals("OM")) {
            finalShare = shareBody4;
        } else if (countryFlag.equals("KW")) {
            finalShare = shareBody5;
        } else if (countryFlag.equals("BH")) {
            finalShare = shareBody6;
        } else if (countryFlag.equals("US")) {
            finalShare = shareBody7;
        } else if (countryFlag.equals("CN")) {
            finalShare = shareBody8;
        } else if (countryFlag.equals("AU")) {
            finalShare = shareBody9;
        } else if (countryFlag.equals("NZ")) {
            finalShare = shareBody10;
        } else if (countryFlag.equals("SC")) {
            finalShare = shareBody11;
        } else if (countryFlag.equals("JO")) {
            finalShare = shareBody12;
        } else if (countryFlag.equals("PH")) {
            finalShare = shareBody13;
        } else {
            finalShare = shareBody;
        }
        // The link is sent as plain text, and the chooser lets the user pick the target app each
        // time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, finalShare);
        startActivity(Intent.createChooser(sharingIntent, "Share link using"));
    }


    /**
     * Shows a non-cancelable bid dialog with bidCurrentAmount and sends the entered amount to the
     * bidding endpoint when it is higher.
     */
    private void openBidDial() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.bid_dialog);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView oldBidValue = (TextView) alertDialog.findViewById(R.id.oldBidValue);
        final EditText bidAmount = (EditText) alertDialog.findViewById(R.id.bidAmount);
        final TextView bidTxtBtn = (TextView) alertDialog.findViewById(R.id.bidTxtBtn);
        final ImageView cancel = (ImageView) alertDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        oldBidValue.setText("Bidding Value :" + bidCurrentAmount + " AED");

        bidTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                someAmount = bidAmount.getText().toString();
                // The URL is built before validation but is used only after the amount passes both
                // checks.
                String url = "bidding.php?userId=" + userId + "&productId=" + communityId + "&biddingAmount=" + someAmount +
                        "&lang=" + languageFlag + "&country=" + countryFlag;

                // An empty amount is rejected first. Both values are then parsed as int and the
                // bid must be strictly greater: with 500 current, 500 is refused while 501 is
                // sent. Both strings must hold whole numbers for the parse to succeed.
                if (!someAmount.equals("")) {
                    if (Integer.parseInt(someAmount) > Integer.parseInt(bidCurrentAmount)) {
                        RequestGenerator.makeGetRequest(CommunityDetailsActivity.this, url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                if (!response.equals("")) {
                                    JSONObject mainObject = new JSONObject(response);
                                    Log.e("Success", response);
                                    // Only status success closes the dialog; any other status
                                    // leaves it open for another try.
                                    if (mainObject.getString("status").equals("success")) {
                                        Toast.makeText(CommunityDetailsActivity.this, "Bid Place Successfully", Toast.LENGTH_SHORT).show();
                                        alertDialog.cancel();
                                    } else {
                                        Toast.makeText(CommunityDetailsActivity.this, "Bid Place Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(CommunityDetailsActivity.this, "Your Bid Amount Should Be Greater ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CommunityDetailsActivity.this, "Please Enter Bid Amount ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Report dialog for the text link. It fetches the report causes first and shows the dialog
     * only when that request returns, so a failed fetch ends with just a toast.
     */
    private void opDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView submit = (TextView) alertDialog.findViewById(R.id.tv_Report);
        final TextView cancel = (TextView) alertDialog.findViewById(R.id.tv_Cancel);
        final EditText reportEditText = (EditText) alertDialog.findViewById(R.id.editReport);
        // The spinner is kept in the field, which the no-argument submitReport reads when sending.
        spinner_reportList = alertDialog.findViewById(R.id.spinner_reportList);

        String URl = "https://www.marketplace.example/appservice4.8.0/reportToAdmin.php?" + "servicename=reportContent&lang=" + languageFlag + "&country=" + countryFlag;

        RequestGenerator.makeGetRequest(CommunityDetailsActivity.this, URl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject obj = new JSONObject(response);
                    // Each Data item's reportcauses text becomes a spinner entry, in server order.
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    List<String> languageList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String reportcauses = jsonObject.getString("reportcauses");
                        languageList.add(reportcauses);
                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(CommunityDetailsActivity.this,
                            android.R.layout.simple_spinner_item, languageList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(adapter);

                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder entry Select Cause is drawn in the accent colour and
                            // real causes in black, which depends on the list containing that
                            // exact text.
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

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting with the placeholder still selected only shows a toast;
                        // otherwise the report is sent and the dialog closed without waiting for
                        // the reply.
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(CommunityDetailsActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            submitReport();
                            alertDialog.cancel();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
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
     * Posts the selected cause for this listing with type classifieds, reading it from the spinner
     * field set by opDialog.
     */
    private void submitReport() {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("itemId", communityId);
            object.put("report_user", userId);
            object.put("report", spinner_reportList.getSelectedItem().toString());
            object.put("type", "classifieds");

            Log.e("Report req", object.toString());

            RequestGenerator.makePostRequest(CommunityDetailsActivity.this,
                    "https://www.marketplace.example/appservice4.8.0/reportToAdmin.php?" + "servicename=report&lang=" + languageFlag + "&country=" + countryFlag, object, true, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            if (!response.equals("")) {
                                JSONObject mainObject = new JSONObject(response);
                                // The reply's status picks the toast: success, existing for an
                                // earlier report by this user, or anything else as not reported.
                                // An empty reply shows nothing.
                                if (mainObject.getString("status").equals("success")) {
                                    Toast.makeText(CommunityDetailsActivity.this, "You Have Reported Successfully", Toast.LENGTH_SHORT).show();
                                } else if (mainObject.getString("status").equals("existing")) {
                                    Toast.makeText(CommunityDetailsActivity.this, "Already Reported By You", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CommunityDetailsActivity.this, "Not Reported", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
        }

    }

    /**
     * Shows the title and full long description in a styled dialog that slides in and out; before
     * the details load both are null and the views stay blank.
     */
    private void readMoreDialog() {

        final Dialog dialog = new Dialog(CommunityDetailsActivity.this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;

        final TextView toolbar_title, tv_ReadMore;
        ImageView img_Back;

        toolbar_title = (TextView) dialog.findViewById(R.id.toolbar_title);
        tv_ReadMore = (TextView) dialog.findViewById(R.id.tv_ReadMore);
        img_Back = (ImageView) dialog.findViewById(R.id.img_Back);

        toolbar_title.setText(title);
        tv_ReadMore.setText(longDesc);

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request-info form, pre-filled with the saved country code, email and mobile
     * number, and keeps it in dialogRequestInfo so requestInfo's callbacks can close it.
     */
    public void openDialog() {
        // custom dialog
        dialogRequestInfo = new Dialog(this);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        final EditText et_CountryCode = (EditText) dialogRequestInfo.findViewById(R.id.countryCode);
        et_CountryCode.setText(preferences.getPreferences(getApplicationContext(), "country_code"));
        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);
        Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone sent is the trimmed country code joined directly to the mobile number,
                // so " 971" and "5550100" give "9715550100".
                requestInfo(et_EmailId.getText().toString(), et_CountryCode.getText().toString().trim() + et_MobileNo.getText().toString(), et_Message.getText().toString(), et_CountryCode, et_EmailId, et_MobileNo, et_Message);
            }
        });

        dialogRequestInfo.show();
    }

    /**
     * Checks the email, then posts the request for this listing. An empty email and a malformed
     * one each focus the email field with an error and send nothing; phone and message are sent as
     * typed.
     */
    public void requestInfo(String emailId, String phoneNo, String msg, EditText country_Name, EditText editText_email, EditText editText_phone, EditText editText_msg) {
        if (emailId.equals("")) {
            editText_email.requestFocus();
            editText_email.setError("Please enter your Email Address!");

        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            editText_email.requestFocus();
            editText_email.setError("Please enter valid Email Address!");

        } else {

            try {
                JSONObject object = new JSONObject();
                object.put("txt_type", "community");
                object.put("txt_email", emailId);
                object.put("txt_phoneno", phoneNo);
                object.put("txt_query", msg);
                object.put("id", communityId);

                String url = "https://www.marketplace.example/appservice4.8.0/interest.php?" + "servicename=interested&lang=" + languageFlag + "&country=" + countryFlag;

                Log.e("RequestInfo Req", url + " " + object.toString());

                RequestGenerator.makePostRequest(this, url, object, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        // The form is closed after an error or any non-empty reply, so retrying
                        // means opening it again.
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("RequestInfo Res", response);

                        if (!response.equals("")) {
                            JSONObject mainObject = new JSONObject(response);

                            if (mainObject.getString("status").equals("success")) {
                                Toast.makeText(CommunityDetailsActivity.this, "Your request has been submitted successfully. You will be contacted shortly.",
                                        Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(CommunityDetailsActivity.this, "Please try again!", Toast.LENGTH_SHORT).show();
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
     * Sets a new adapter holding the images and the video thumbnail link, records the image count,
     * re-links the dot indicator and returns to the first page.
     */
    private void setUpPager() {
        viewPager.setAdapter(new HomeViewPagerAdapter(this, ImagesArray1, imagLink));
        NUM_PAGES = ImagesArray1.size();
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Signed-in viewers send a favourite request: status Success shows the red heart and sets
     * PROP_LIKE to true, Existing shows the outline heart and sets it to false, and other statuses
     * change nothing. Signed-out viewers are sent to SignInActivity.
     */
    private void likeCommunities() {

        if (!isLogin.equals("")) {

            String URl = "https://www.marketplace.example/appservice4.8.0/favourite?" + "servicename=favourite&email=" + Uri.encode(emailId) + "&adID=" + communityId
                    + "&type=Community&lang=" + languageFlag + "&country=" + countryFlag;

            Log.e("Url", URl);

            RequestGenerator.makeGetRequest(CommunityDetailsActivity.this, URl, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Url", response);
                    if (!response.equals("")) {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equals("Success")) {
                            Picasso.with(CommunityDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                            AppConstants.PROP_LIKE = "true";
                        } else if (status.equals("Existing")) {
                            Picasso.with(CommunityDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                            AppConstants.PROP_LIKE = "false";
                        }
                    }
                }
            });

        } else {
            Intent goLogin = new Intent(CommunityDetailsActivity.this, SignInActivity.class);
            goLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            goLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goLogin);
        }
    }

    /**
     * Non-cancelable message dialog with the cancel button hidden; the heading is fixed text, the
     * message comes from the argument, and OK dismisses it.
     */
    private void showExplaination(String title, String message) {
        final Dialog dialogExplanation = new Dialog(CommunityDetailsActivity.this);
        dialogExplanation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExplanation.setContentView(R.layout.item_success_message);
        dialogExplanation.setCancelable(false);

        TextView tv_SuccessTitle = (TextView) dialogExplanation.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = (TextView) dialogExplanation.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = (TextView) dialogExplanation.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = (TextView) dialogExplanation.findViewById(R.id.tv_Cancel);

        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText("Marketplace");
        tv_SuccessMessage.setText(message);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExplanation.dismiss();
            }
        });

        dialogExplanation.show();
    }

    /**
     * Same flow as opDialog for the report card, but with a local spinner, and submission goes
     * through submitReport(String) with the chosen text.
     */
    private void openReportDialog() {
        final Dialog alertDialog = new Dialog(CommunityDetailsActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView tv_Report = (TextView) alertDialog.findViewById(R.id.tv_Report);
        final TextView tv_Cancel = (TextView) alertDialog.findViewById(R.id.tv_Cancel);
        final Spinner spinner_reportList = alertDialog.findViewById(R.id.spinner_reportList);

        String URl = "https://www.marketplace.example/appservice4.8.0/reportToAdmin.php?" + "servicename=reportContent&lang=" + languageFlag + "&country=" + countryFlag;

        RequestGenerator.makeGetRequest(CommunityDetailsActivity.this, URl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    List<String> languageList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String reportcauses = jsonObject.getString("reportcauses");
                        languageList.add(reportcauses);
                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(CommunityDetailsActivity.this,
                            android.R.layout.simple_spinner_item, languageList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(adapter);

                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                            } else {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                tv_Report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(CommunityDetailsActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            // The cause is read at submit time and passed on, so this path does
                            // not depend on the spinner field.
                            String reportText = spinner_reportList.getSelectedItem().toString();
                            submitReport(reportText);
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
     * Posts the given cause with type communities, unlike the classifieds type of the no-argument
     * version; replies map to the same three outcomes with different wording, and an empty reply
     * shows nothing.
     */
    private void submitReport(String reportText) {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("itemId", communityId);
            object.put("report_user", userId);
            object.put("report", reportText);
            object.put("type", "communities");

            RequestGenerator.makePostRequest(CommunityDetailsActivity.this,
                    "https://www.marketplace.example/appservice4.8.0/reportToAdmin.php?" + "servicename=report&lang=" + languageFlag + "&country=" + countryFlag, object, true, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(CommunityDetailsActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            if (!response.equals("")) {
                                JSONObject mainObject = new JSONObject(response);
                                if (mainObject.getString("status").equals("success")) {
                                    Toast.makeText(CommunityDetailsActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();
                                } else if (mainObject.getString("status").equals("existing")) {
                                    Toast.makeText(CommunityDetailsActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CommunityDetailsActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

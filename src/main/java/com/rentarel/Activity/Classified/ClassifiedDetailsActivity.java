/*
 * Shows one classified listing's details and lets the viewer like, share, report, request
 * information about, or chat with the poster of that listing. onCreate reads the listing id and
 * source page from the intent. init then loads the signed-in user's stored profile, binds views
 * and click handlers, and fires the detail GET request whose reply fills the text, price, tags,
 * image pager and poster logo. ConfigureFirebaseDB keeps the user's buyer chat list from the
 * realtime database in fectedFireBaseList and derives from it whether a conversation for this
 * listing already exists. A chat click either opens that conversation, or first pushes a new buyer
 * entry, reads the list back once for its key, writes the matching seller entry and opens the
 * chat.
 */
package com.rentarel.Activity.Classified;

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
import android.view.View.OnClickListener;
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
import com.facebook.appevents.AppEventsConstants;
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

public class ClassifiedDetailsActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Root node of buyer-side chat entries in the realtime database; each user's entries sit under
     * a child named by their userId, and each entry's push key serves as the conversation key.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";
    private static final int PERMISSION_CALL_PHONE = 3210;
    /**
     * Static, so currentPage and NUM_PAGES are shared by every instance of this activity;
     * setUpPager sets NUM_PAGES to the image count of the latest detail reply.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Public static and reassigned in every onCreate, so it holds the instance fetched by the most
     * recently created screen.
     */
    public static FirebaseAuth firebaseAuth;
    NestedScrollView scrollView;
    ExpandableTextView expandableTextView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set to true by getFirebaseChatKey or getFirebaseChatKey1 when a buyer-list entry's productId
     * equals backEndProdId; the chat click uses it to choose between opening that conversation and
     * creating one.
     */
    Boolean isProductExistOnFirebase = false;
    /**
     * Rebuilt from the realtime database on each snapshot of the user's buyer list, one model per
     * child, with the child's key kept as the chat key.
     */
    ArrayList<BuyyerProductListModel> fectedFireBaseList = new ArrayList<>();
    /**
     * Set while scanning fectedFireBaseList: the two id fields hold the last entry examined, and
     * fireBaseKey keeps the matched entry's key, or its earlier value when nothing matches.
     */
    String fireBaseProdId = "", fireBaseOwnerId = "", fireBaseKey = "";
    AppPreferences preferences;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    private LinearLayout lL_AgentDetail;
    private Button btn_ReportAdmin, btn_RequestInfo;
    private LinearLayout timerLL, noTimeLL, reportLL;
    private TextView tv_Title, tvShortDesc, tvUsage, tvPostedBy, tvReport, tv_price, tvBidd, tvpostedOn, tvYear, tvWarranty, tvCondi;
    private TextView title_toolbar, tv_ReadMore;
    private ImageView img_Like, img_Share, img_Share1, img_Back, img_moreOption, img_Twitter, img_Facebook, img_LinkedIn, img_Google, img_chat, img_chat1;
    private ViewPager viewPager;
    CircleIndicator indicator;
    /**
     * Image URLs from the detail reply, in server order; the first one doubles as the photo of a
     * new conversation and of the chat screen.
     */
    private ArrayList<String> ImagesArray1 = new ArrayList<>();
    /**
     * agentId is the poster's user id from the detail reply; comparing it with userId blocks
     * requests, reports and chats on the viewer's own listing, and it stays empty until the reply
     * arrives.
     */
    private String agentId = "", agentName = "", imagLink = "";
    private CardView cv_RequestInfo, cv_ReportToAdmin, cv_Chat;
    CircleImageView img_Primary, img_Primary1;
    private AppBarLayout mAppBarLayout;
    private Spinner spinner_reportList;
    private String reportText;
    TagFlowLayout addHashtagLayout;
    List<String> tagsList;
    LinearLayoutManager layoutManager;
    RecyclerView recySimilarList;
    SimilarListingAdapter listingAdapter;
    String isLogin, userId;
    Dialog dialogRequestInfo;
    /**
     * ClassId and backEndProdId both come from the same intent extra; ClassId goes into requests
     * and database paths, and backEndProdId is what buyer-list entries are matched against.
     */
    String ClassId, emailId, userName, backEndProdId, userPic, mobNo;
    String someAmount, contact, page, title, shortDesc, longDesc, agentPic, agentEmail, postedDateStr;
    /**
     * Bid end time in seconds; startCountDown multiplies it by 1000 before comparing it with the
     * clock.
     */
    long bitTimeINMS;
    String bitStatus, bidCurrentAmount, bitTime;
    private FirebaseUser mFirebaseUser;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Kept so onDestroy can detach the persistent buyer-list listener from the same path it was
     * added to.
     */
    private ValueEventListener buyerListListener;
    //Flags
    String countryFlag, languageFlag;
    String lat, lang;
    FirebaseApp firebaseApp;
    String[] permissions = {"android.permission.CALL_PHONE"};

    /**
     * Order matters here: page and ClassId must be read before init, which branches on page and
     * starts the detail request with ClassId, and init must run before ConfigureFirebaseDB because
     * it loads userId, which names the listened database path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_details);

        firebaseAuth = FirebaseAuth.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Intent
        page = getIntent().getStringExtra("Page");
        // A launch from a notification is recorded as a normal Classifieds launch, so later
        // analytics and chat entries carry Classifieds as the source; the id is read the same way
        // in both branches.
        if (page.equals("Notification")) {
            page = "Classifieds";
            ClassId = getIntent().getStringExtra("ClassifiedId");
            backEndProdId = getIntent().getStringExtra("ClassifiedId");
        } else {
            ClassId = getIntent().getStringExtra("ClassifiedId");
            backEndProdId = getIntent().getStringExtra("ClassifiedId");
        }
        // Published in a shared app-wide constant so other screens can read the current listing
        // id.
        AppConstants.PROP_ID = ClassId;
        Log.e("ClassiFiedId", ClassId);

        init();
        ConfigureFirebaseDB();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener only if ConfigureFirebaseDB attached one, using the same
        // BuyerList/userId path; realtime listeners stay active until removed, so without this it
        // would keep firing after the screen is gone.
        if (buyerListListener != null) {
            FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId).removeEventListener(buyerListListener);
        }
        super.onDestroy();
    }

    /**
     * Attaches a persistent value listener to the signed-in user's buyer list, so the list and the
     * existing-chat flag are refreshed on the first load and again on every later change to that
     * node, including the entry ProductInitiateInFirebase pushes.
     */
    private void ConfigureFirebaseDB() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        buyerListListener = mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing node skips the rebuild, so fectedFireBaseList and the flag
                // keep their previous values.
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            // Each child is read as a map of string fields; a field absent from
                            // the map becomes null in the model.
                            HashMap hashMap = (HashMap) snapshot.getValue();
                            BuyyerProductListModel model = new BuyyerProductListModel();
                            model.setFromWhere((String) hashMap.get("fromWhere"));
                            model.setSellerId((String) hashMap.get("sellerId"));
                            model.setCountryCode((String) hashMap.get("countryCode"));
                            model.setLanguage((String) hashMap.get("language"));
                            // The child's database key, not a stored field, is the conversation
                            // key later passed to the chat screen.
                            model.setChatFirebaseKey(snapshot.getKey());
                            model.setPhotoURL((String) hashMap.get("photoURL"));
                            model.setPrice((String) hashMap.get("price"));
                            model.setProductId((String) hashMap.get("productId"));
                            model.setProductName((String) hashMap.get("productName"));
                            model.setMsgCount((String) hashMap.get("msgCount"));
                            model.setProductOwnerName((String) hashMap.get("productOwnerName"));
                            model.setPostedOn((String) hashMap.get("postedOn"));
                            model.setStatus((String) hashMap.get("status"));
                            fectedFireBaseList.add(model);
                        }
                    }
                    getFirebaseChatKey();
                }
            }

            // Cancellation, such as a denied read, is ignored and leaves the previous list in
            // place.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Linear scan for the entry whose productId equals backEndProdId. On a match it stores that
     * entry's key, sets the flag and stops. For example, entries for products 7, 12 and 30 with
     * backEndProdId 12 stop at the second entry with the flag true, while backEndProdId 99 ends
     * with the flag false. An empty list changes nothing.
     */
    private void getFirebaseChatKey() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            } else {
                // Each non-matching entry resets the flag, so without a match the flag ends false
                // even if an earlier scan had set it.
                isProductExistOnFirebase = false;
            }
        }
    }

    /**
     * Loads stored profile values, binds views, sets visibility by source page, registers click
     * handlers, starts the detail request and installs the header collapse listener. The request
     * is asynchronous, so fields filled from its reply are still empty when init returns.
     */
    private void init() {

        preferences = new AppPreferences();
        // An empty login value is what the click handlers treat as signed out.
        isLogin = preferences.getPreferences(this, "login");
        userId = preferences.getPreferences(this, "userId");
        // The stored email; a null value is replaced with an empty string further down, since it
        // is URL-encoded into requests and prefills the request-info form.
        emailId = preferences.getPreferences(this, "email");
        // First and last name joined with a space; stored later as the buyer name in the
        // seller-side chat entry.
        userName = preferences.getPreferences(this, "fname") + " " + preferences.getPreferences(this, "lname");
        userPic = preferences.getPreferences(this, "imageurl");
        mobNo = preferences.getPreferences(this, "mobNo");
        // Country and language codes go into every request as the country and lang parameters, and
        // they select the price prefix and the share path.
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        expandableTextView = (ExpandableTextView) findViewById(R.id.expandableTextView_classi);
        final ImageButton buttonToggle = (ImageButton) findViewById(R.id.button_toggle_classi);
        // Overshoot interpolators make the description overrun slightly before settling when it
        // expands or collapses.
        expandableTextView.setFocusable(true);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_price = (TextView) findViewById(R.id.tv_Price_classi);
        tvPostedBy = (TextView) findViewById(R.id.tv_propHosted_classi);
        tvYear = (TextView) findViewById(R.id.yearUsed_classi);
        tvUsage = (TextView) findViewById(R.id.usage_classi);
        tvCondi = (TextView) findViewById(R.id.condi_classi);
        tvWarranty = (TextView) findViewById(R.id.warranty_classi);
        title_toolbar = (TextView) findViewById(R.id.title_toolbar);
        img_Primary = (CircleImageView) findViewById(R.id.img_Owner_classi);
        img_Primary1 = (CircleImageView) findViewById(R.id.img_Owner_classi1);
        addHashtagLayout = (TagFlowLayout) findViewById(R.id.id_dispHashtags);

        img_Like = (ImageView) findViewById(R.id.img_Like_classi);
        img_chat = (ImageView) findViewById(R.id.chatImage);
        img_chat1 = (ImageView) findViewById(R.id.chatImage1);
        img_Share = (ImageView) findViewById(R.id.img_Share_classi);
        img_Share1 = (ImageView) findViewById(R.id.img_Share_classi1);
        img_Back = (ImageView) findViewById(R.id.img_Back_classi);

        lL_AgentDetail = (LinearLayout) findViewById(R.id.lL_AgentDetail);
        cv_RequestInfo = (CardView) findViewById(R.id.cv_RequestInfo);
        cv_ReportToAdmin = (CardView) findViewById(R.id.cv_ReportToAdmin);
        cv_Chat = (CardView) findViewById(R.id.cv_Chat);

        //Pager
        viewPager = (ViewPager) findViewById(R.id.img_Main_classi);
        indicator = (CircleIndicator) findViewById(R.id.view_pager_indicator_classi);

        //Check Empty
        if (emailId == null) emailId = "";

        //Check Parent
        if (page.equals("ClassifiedsAds")) {
            // When opened from the ClassifiedsAds source, the like, share, request, report and
            // chat controls are hidden; any other source shows them.
            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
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

        //Click
        img_Like.setOnClickListener(this);
        // The activity itself handles these clicks in onClick, which tells them apart by view
        // identity.
        img_Share.setOnClickListener(this);
        img_Share1.setOnClickListener(this);
        img_Back.setOnClickListener(this);
        cv_RequestInfo.setOnClickListener(this);
        cv_ReportToAdmin.setOnClickListener(this);
        cv_Chat.setOnClickListener(this);
        img_Primary.setOnClickListener(this);
        lL_AgentDetail.setOnClickListener(this);

        // The arrow toggles the description only when longDesc exists and is longer than 250
        // characters. Before the detail reply arrives, longDesc is null and clicks do nothing. The
        // icon is swapped to show the next action: up while expanded, down while collapsed.
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Started only after the views it fills are bound, since its reply writes into them.
        getClassifiedDetail();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Switches the header between its expanded and collapsed looks as the page scrolls.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollrange = mAppBarLayout.getTotalScrollRange();
                int currentScroll = Math.abs(verticalOffset);
                // The full scroll range is read once, on the first offset callback, and reused
                // afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded down to minus the range when
                // fully collapsed, so with a range of 600 the sum is zero only at -600. At that
                // point the compact agent strip appears, the like icon turns white, and the second
                // share icon shows unless the source is ClassifiedsAds.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    lL_AgentDetail.setVisibility(View.VISIBLE);
                    img_Like.setColorFilter(getResources().getColor(R.color.white));
                    if (page.equals("ClassifiedsAds")) {
                        img_Share1.setVisibility(View.GONE);
                    } else {
                        img_Share1.setVisibility(View.VISIBLE);
                    }
                } else if (isShow) {
                    isShow = false;
                    lL_AgentDetail.setVisibility(View.GONE);
                    img_Share1.setVisibility(View.GONE);
                    img_Like.setColorFilter(getResources().getColor(R.color.red));
                }
            }
        });
    }

    /**
     * Fetches the listing by ClassId and fills the screen from the JSON reply. Each getString call
     * throws JSONException when its key is missing, so the lines after a missing key do not run.
     */
    private void getClassifiedDetail() {
        // The userId parameter carries the stored email address, which is an empty string when
        // none is stored. The email is encoded; other values are joined into the query as they are.
        String vollyRequest = "https://www.tradeboard.example/appservice4.8.0/classifiedsDetail?servicename=classifieds_detail"
                + "&ID=" + ClassId + "&userId=" + Uri.encode(emailId) + "&type=Classified&lang=" + languageFlag + "&country=" + countryFlag;

        Log.e("Classified Req", vollyRequest);

        RequestGenerator.makeGetRequest(ClassifiedDetailsActivity.this, vollyRequest, true, new ResponseListener() {
            @Override
            public void onError(VolleyError response) {
                // On a network error only a retry toast appears, and the screen keeps its layout
                // defaults.
                Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Classified Res", response);
                // An empty body is skipped entirely.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Stored first, so own-listing checks work as soon as the reply is parsed.
                    agentId = jsonObject.getString("UserID");
                    tv_Title.setText(jsonObject.getString("title"));
                    // The currency prefix comes from the country code, compared
                    // case-insensitively; for example AE with newPrice 1500 shows AED 1500. A code
                    // not listed here, such as CN, leaves the price text unchanged.
                    if (countryFlag.equalsIgnoreCase("AE")) {
                        tv_price.setText("AED " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("SA")) {
                        tv_price.setText("SAR " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("QA")) {
                        tv_price.setText("QAR " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("OM")) {
                        tv_price.setText("OMR " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("KW")) {
                        tv_price.setText("KWD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("BH")) {
                        tv_price.setText("BHD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("US")) {
                        tv_price.setText("USD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("CA")) {
                        tv_price.setText("CAD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("AU")) {
                        tv_price.setText("AUD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("NZ")) {
                        tv_price.setText("NZD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("SC")) {
                        tv_price.setText("SCR " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("JO")) {
                        tv_price.setText("JOD " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("IN")) {
                        tv_price.setText("INR " + jsonObject.getString("newPrice"));
                    } else if (countryFlag.equalsIgnoreCase("PH")) {
                        tv_price.setText("PESO " + jsonObject.getString("newPrice"));
                    }
                    // An empty CompanyName shows NA as the poster name; the toolbar title further
                    // down uses CompanyName as received.
                    if (jsonObject.getString("CompanyName").equals("")) {
                        tvPostedBy.setText("NA");
                    } else {
                        tvPostedBy.setText(jsonObject.getString("CompanyName"));
                    }
                    // Kept for the postedOn field of a new buyer chat entry.
                    postedDateStr = jsonObject.getString("postedDate");
                    tvYear.setText(jsonObject.getString("newItemAge"));
                    tvUsage.setText(jsonObject.getString("newItemUseage"));
                    tvCondi.setText(jsonObject.getString("newItemCondition"));
                    tvWarranty.setText(jsonObject.getString("newWarranty"));

                    // The like state is published app-wide and shown by the heart icon; the string
                    // true, in any letter case, means already liked.
                    AppConstants.PROP_LIKE = jsonObject.getString("likeStatus");
                    if (jsonObject.getString("likeStatus").equalsIgnoreCase("true")) {
                        Picasso.with(ClassifiedDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                    } else {
                        Picasso.with(ClassifiedDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                    }

                    bitStatus = jsonObject.getString("biddingStatus");

                    tagsList = new ArrayList<>();

                    // optString yields an empty string for a missing tags key, where getString
                    // would throw. A value such as a, b splits into a and " b", shown as #a and #
                    // b. An empty value leaves the list empty, so no tags are drawn. Arrays.asList
                    // returns a fixed-size list.
                    String tags = jsonObject.optString("tags");

                    if (!tags.equals("")) {
                        tagsList = Arrays.asList(tags.split(","));
                    }

                    // Each tag is inflated fresh from the tag layout and prefixed with #;
                    // selection callbacks keep the base behavior.
                    TagAdapter adapter = new TagAdapter<String>(tagsList) {

                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);
                        }

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Inflated without attaching to the parent, because the flow layout
                            // adds each view the adapter returns.
                            TextView tagView = (TextView) LayoutInflater.from(ClassifiedDetailsActivity.this).inflate(R.layout.hash_tags_translated, addHashtagLayout, false);
                            tagView.setText("#" + s.toString());
                            return tagView;
                        }
                    };
                    addHashtagLayout.setAdapter(adapter);

                    //Title
                    ClassifiedDetailsActivity.this.title_toolbar.setText(jsonObject.getString("CompanyName"));

                    ClassifiedDetailsActivity.this.title = jsonObject.getString("title");
                    ClassifiedDetailsActivity.this.longDesc = jsonObject.getString("newLongDesc");
                    // The video thumbnail link is handed to the pager adapter together with the
                    // images.
                    imagLink = jsonObject.getString("videosThumbNail");

                    // The long description is shown whichever branch runs.
                    if (!jsonObject.getString("newShortDesc").equals("")) {
                        expandableTextView.setText(longDesc);
                    } else {
                        expandableTextView.setText(longDesc);
                    }

                    // The images key is required; each element's string form is kept as a URL, and
                    // the list is cleared first so a repeated reply does not duplicate pages.
                    JSONArray jsonArray = jsonObject.getJSONArray("images");
                    ImagesArray1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.get(i).toString();
                        ClassifiedDetailsActivity.this.ImagesArray1.add(url);
                    }
                    // Built only after ImagesArray1 and imagLink are filled, since the adapter
                    // receives both.
                    setUpPager();
                    // The company logo goes into both the expanded and the collapsed avatar, with
                    // a placeholder until it loads.
                    ClassifiedDetailsActivity.this.agentPic = jsonObject.getString("CompanyLogo");
                    Picasso.with(ClassifiedDetailsActivity.this).load(jsonObject.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary);
                    Picasso.with(ClassifiedDetailsActivity.this).load(jsonObject.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary1);
                }
            }
        });
    }

    /**
     * Takes a time in seconds and multiplies it by 1000. It formats the result with the given
     * pattern, parses that text back as UTC, and reformats it in the device's default time zone.
     * The same pattern string goes to android.text.format.DateFormat and to SimpleDateFormat, so
     * it must be valid for both. Any exception is printed and the method returns whatever date
     * holds then: null if the first format failed, otherwise the first formatted text.
     */
    public String getDateFromUTCTimestamp(long currentTime, String format) {
        String date = null;
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(currentTime * 1000);
            date = DateFormat.format(format, cal.getTimeInMillis()).toString();

            //Create A Date Formate who has parsed input from same Formate manner
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = sdf.parse(date);// here date is momentarily assigned same

            //Here date related to timezone
            sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getDefault());
            date = sdf.format(dt);// finally date changed to same as per our timezone
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Runs a once-per-second countdown into four text views. The duration is bitTimeINMS converted
     * to milliseconds, minus the current clock, minus a fixed 14400000 ms. A non-positive result
     * makes CountDownTimer call onFinish at once.
     */
    public void startCountDown() {
        final TextView days = (TextView) findViewById(R.id.days);
        final TextView hours = (TextView) findViewById(R.id.hours);
        final TextView mins = (TextView) findViewById(R.id.minutes);
        final TextView seconds = (TextView) findViewById(R.id.seconds);
        final TextView noTimeE = (TextView) findViewById(R.id.noTime);
        long millis = System.currentTimeMillis();
        Log.e("Current Time", String.valueOf(millis));
        long expiryTime = bitTimeINMS * 1000 - millis;
        long rem = 14400000;
        long newTime = expiryTime - rem;
        new CountDownTimer(newTime, 1000) {

            // Splits the remaining time into whole units. For 90061000 ms, total hours 25 give 1
            // day and 25 - 24 = 1 hour; total minutes 1501 give 1501 - 1500 = 1 minute; total
            // seconds 90061 give 1 second.
            public void onTick(long millisUntilFinished) {
                days.setText("" + TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                hours.setText("" + (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))));
                mins.setText("" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                seconds.setText("" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // The days view carries the ended message in red and the other three views are
            // blanked.
            public void onFinish() {
                days.setText("Auction Ended");
                days.setTextColor(getResources().getColor(R.color.red));
                hours.setText("");
                mins.setText("");
                seconds.setText("");
            }
        }.start();
    }

    /**
     * Each branch compares v by reference with one bound view, and no view appears in two
     * branches, so at most one branch acts per click. Most branches log the tap to analytics
     * first; the real action comes at the end of each branch.
     */
    @Override
    public void onClick(View v) {

        if (v == img_Back) onBackPressed();
        if (v == img_Like) {
            // CleverTap event properties hold an empty UTM value and the source built from page.
            // Registered users also add nationality, age and gender, read from stored preferences.
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewAction = new HashMap<String, Object>();
            prodViewAction.put(AppConstants.CLEVERTAP_UTM, "");
            // The source text starts with a space, for example " From Classifieds Detail Page"; a
            // null or empty page falls back to a Home Page label.
            if (page != null && !page.isEmpty()) {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            prodViewAction.put(AppConstants.CLEVERTAP_PRICE, tv_price.getText().toString());
            // The Wishlist event is pushed before the like request, whether or not the user is
            // signed in.
            clevertapDefaultInstance.pushEvent("Wishlist", prodViewAction);

            likeClassifieds();

        }
        // The second share icon, shown only in the collapsed header, logs to Facebook and Firebase
        // but not to CleverTap, then shares the same way as the first.
        if (v == img_Share1) {

            // The Facebook content id is the stored userId, and the Firebase item id is the stored
            // regId, both read through getPreferencesCountry.
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters1 = new Bundle();
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Classified", parameters1);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            shareClassifieds();
        }
        // The first share icon also pushes a CleverTap ShareIcon event; shareClassifieds does
        // nothing until the title has loaded.
        if (v == img_Share) {

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewAction = new HashMap<String, Object>();
            prodViewAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            clevertapDefaultInstance.pushEvent("ShareIcon", prodViewAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters1 = new Bundle();
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Classified", parameters1);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            shareClassifieds();
        }
        // Request info is logged for everyone, but the form opens only when the viewer is not the
        // poster; before the detail reply arrives, agentId is empty.
        if (v == cv_RequestInfo) {

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewAction = new HashMap<String, Object>();
            prodViewAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            clevertapDefaultInstance.pushEvent("RequestInfo", prodViewAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters1 = new Bundle();
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Request Info");
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Request Info");
            logger.logEvent("Request Info Classified", parameters1);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Request Info");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Request Info Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            if (!userId.equals(agentId)) {
                openDialog();
            } else {
                Toast.makeText(ClassifiedDetailsActivity.this, getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
            }
        }
        // Reporting needs a different poster and a signed-in user; a user with no login value is
        // sent to sign in instead of the report dialog.
        if (v == cv_ReportToAdmin) {

            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> prodViewAction = new HashMap<String, Object>();
            prodViewAction.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty()) {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, " From " + page + " Detail Page");
            } else {
                prodViewAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewAction.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewAction.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            prodViewAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            clevertapDefaultInstance.pushEvent("ReportToAdminClicked", prodViewAction);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters1 = new Bundle();
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Report to Admin");
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Report to Admin Clicked");
            logger.logEvent("Report to Admin Clicked Classified", parameters1);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    startActivity(intent);
                } else {
                    openReportDialog();
                }
            } else {
                Toast.makeText(ClassifiedDetailsActivity.this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }
        // Chat checks, in order, that the listing is not the viewer's own and that the user is
        // signed in. If the buyer list already holds this product, that conversation opens
        // directly. Otherwise, a new conversation is created when no key is known, and a known key
        // without the flag only shows a toast.
        if (v == cv_Chat) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters1 = new Bundle();
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Chat Clicked from Listing Page");
            parameters1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Chat Clicked from Listing Page");
            logger.logEvent("Chat Clicked from Listing Page Classified", parameters1);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat Clicked from Listing Page");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Chat Clicked from Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    startActivity(intent);
                } else {
                    if (isProductExistOnFirebase) {
                        // Opens the existing conversation as the buyer, under the key found in the
                        // buyer list.
                        Intent i = new Intent(getApplicationContext(), ChatMessageActivity.class);
                        i.putExtra("productname", tv_Title.getText().toString());
                        i.putExtra("postOwnerName", tvPostedBy.getText().toString());
                        i.putExtra("postOwnerId", agentId);
                        i.putExtra("postOwnerPic", agentPic);
                        i.putExtra("comingFrom", page);
                        // An empty ImagesArray1, for example before the detail response arrives,
                        // passes an empty picture URL.
                        i.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
                        i.putExtra("productId", backEndProdId);
                        i.putExtra("conversationChatKey", fireBaseKey);
                        i.putExtra("type", "Buyer");
                        startActivity(i);
                    } else {
                        // An empty key means no buyer-list entry has matched this listing, so a
                        // new conversation is created.
                        if (fireBaseKey.equalsIgnoreCase("")) {
                            // Pushes a new buyer entry, then opens the chat once its key has been
                            // read back.
                            ProductInitiateInFirebase();
                        } else {
                            Toast.makeText(ClassifiedDetailsActivity.this, "Some Issue", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(ClassifiedDetailsActivity.this, "Can't chat for own Ads", Toast.LENGTH_SHORT).show();
            }
        }
        // Tapping the poster's avatar opens the viewer's own profile when the ids match. Otherwise
        // it logs the visit and opens the poster's profile with the listing name and source page.
        if (v == img_Primary) {
            if (userId.equals(agentId)) {
                startActivity(new Intent(ClassifiedDetailsActivity.this, MyProfileActivity.class));
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", parameters);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                Intent i = new Intent(ClassifiedDetailsActivity.this, AgentProfileActivity.class);
                i.putExtra("AgentId", agentId);
                i.putExtra("Source", page);
                i.putExtra("productname", tv_Title.getText().toString());
                startActivity(i);
            }
        }
        // The collapsed agent strip behaves exactly like the avatar.
        if (v == lL_AgentDetail) {
            if (userId.equals(agentId)) {
                startActivity(new Intent(ClassifiedDetailsActivity.this, MyProfileActivity.class));
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, preferences.getPreferencesCountry(getApplicationContext(), "userId"));
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", parameters);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, preferences.getPreferencesCountry(this, "regId"));
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                Intent i = new Intent(ClassifiedDetailsActivity.this, AgentProfileActivity.class);
                i.putExtra("AgentId", agentId);
                i.putExtra("Source", page);
                i.putExtra("productname", tv_Title.getText().toString());
                startActivity(i);
            }
        }
    }

    /**
     * Creates the buyer-side record for a new conversation under BuyerList/userId. It copies the
     * displayed price and poster texts, so the price keeps its currency prefix, for example AED
     * 1500. The write is not awaited; ConfigureFirebaseDB1 reads the node afterwards to find the
     * new key.
     */
    private void ProductInitiateInFirebase() {
        BuyyerProductListModel model = new BuyyerProductListModel();
        model.setCountryCode(countryFlag);
        model.setFromWhere(page);
        model.setLanguage(languageFlag);
        model.setMsgCount("0");
        // The first listing image becomes the conversation photo; none is stored when there is no image.
        model.setPhotoURL(ImagesArray1.isEmpty() ? null : ImagesArray1.get(0));
        model.setPostedOn(postedDateStr);
        model.setPrice(tv_price.getText().toString());
        model.setProductId(ClassId);
        model.setProductName(tv_Title.getText().toString());
        model.setProductOwnerName(tvPostedBy.getText().toString());
        model.setSellerId(agentId);
        model.setStatus("");
        // push generates a new unique child key, and that key becomes the conversation key read
        // back as chatFirebaseKey.
        FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId).push().setValue(model);
        ConfigureFirebaseDB1();

    }

    /**
     * One read of the same node as ConfigureFirebaseDB, with the current data, which already holds
     * the entry just pushed. It rebuilds the list, takes the key, writes the seller-side entry and
     * starts ChatMessageActivity.
     */
    private void ConfigureFirebaseDB1() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // A single-value read fires once and detaches itself, so unlike ConfigureFirebaseDB it
        // needs no removal in onDestroy.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty node skips everything, including opening the chat and writing the
                // seller entry.
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            HashMap hashMap = (HashMap) snapshot.getValue();
                            BuyyerProductListModel model = new BuyyerProductListModel();
                            model.setFromWhere((String) hashMap.get("fromWhere"));
                            model.setSellerId((String) hashMap.get("sellerId"));
                            model.setCountryCode((String) hashMap.get("countryCode"));
                            model.setLanguage((String) hashMap.get("language"));
                            model.setChatFirebaseKey(snapshot.getKey());
                            model.setPhotoURL((String) hashMap.get("photoURL"));
                            model.setPrice((String) hashMap.get("price"));
                            model.setProductId((String) hashMap.get("productId"));
                            model.setProductName((String) hashMap.get("productName"));
                            model.setMsgCount((String) hashMap.get("msgCount"));
                            model.setProductOwnerName((String) hashMap.get("productOwnerName"));
                            model.setPostedOn((String) hashMap.get("postedOn"));
                            model.setStatus((String) hashMap.get("status"));
                            fectedFireBaseList.add(model);
                        }
                    }
                    // Runs before the seller entry is written because it sets fireBaseKey, which
                    // names the seller-side child. It also starts the chat screen, so the write
                    // below happens while that screen launches.
                    getFirebaseChatKey1();
                    // Seller-side mirror stored at SellerList/agentId/ClassId/fireBaseKey, so the
                    // poster finds this buyer's conversation under the same key; the buyer starts
                    // as Active with no messages.
                    SellerProductListModel model = new SellerProductListModel();
                    model.setBuyerId(userId);
                    model.setBuyerName(userName);
                    model.setBuyerPic(userPic);
                    model.setBuyerStatus("Active");
                    model.setCountryCode(countryFlag);
                    model.setFromWhere(page);
                    model.setLanguage(languageFlag);
                    model.setStatus("");
                    model.setLastMessage("");
                    model.setMsgCount("0");
                    model.setLastTime("");
                    FirebaseDatabase.getInstance().getReference().child("SellerList").child(agentId).child(ClassId).
                            child(fireBaseKey).setValue(model);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Same scan as getFirebaseChatKey, but it never clears the flag, and it always starts the chat
     * screen afterwards. fireBaseKey is either the matched key or, with no match, its earlier
     * value.
     */
    private void getFirebaseChatKey1() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            }
        }
        // The extras mirror those of the direct chat launch in onClick, with type Buyer.
        Intent i = new Intent(getApplicationContext(), ChatMessageActivity.class);
        i.putExtra("postOwnerName", tvPostedBy.getText().toString());
        i.putExtra("postOwnerId", agentId);
        i.putExtra("postOwnerPic", agentPic);
        i.putExtra("comingFrom", page);
        i.putExtra("productname", tv_Title.getText().toString());
        // Passes an empty picture URL when there is no image, like the other chat launches.
        i.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
        i.putExtra("productId", backEndProdId);
        i.putExtra("conversationChatKey", fireBaseKey);
        i.putExtra("type", "Buyer");
        startActivity(i);
    }

    /**
     * Builds a share link from the country path, ClassId and the title with spaces turned into
     * hyphens, then offers it through the system share chooser. For example, the title Used
     * Mountain Bike becomes Used-Mountain-Bike; only spaces are replaced. Country matching here is
     * case-sensitive, and an unlisted code uses the same path as AE.
     */
    private void shareClassifieds() {
        // Nothing is shared until the detail reply has set title.
        if (title == null) {
            return;
        }
        String newTitle = title.replace(" ", "-");
        String postUrl;
        if (countryFlag.equals("AE")) {
            postUrl = "www.tradeboard.example/uae/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("IN")) {
            postUrl = "www.tradeboard.example/in/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("SA")) {
            postUrl = "www.tradeboard.example/sar/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("QA")) {
            postUrl = "www.tradeboard.example/qar/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("OM")) {
            postUrl = "www.tradeboard.example/omr/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("KW")) {
            postUrl = "www.tradeboard.example/kwd/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("BH")) {
            postUrl = "www.tradeboard.example/bhd/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("US")) {
            postUrl = "www.tradeboard.example/usa/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("CN")) {
            postUrl = "www.tradeboard.example/cn/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("AU")) {
            postUrl = "www.tradeboard.example/aus/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("NZ")) {
            postUrl = "www.tradeboard.example/nz/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("SC")) {
            postUrl = "www.tradeboard.example/sc/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("JO")) {
            postUrl = "www.tradeboard.example/jod/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else if (countryFlag.equals("PH")) {
            postUrl = "www.tradeboard.example/phl/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        } else {
            postUrl = "www.tradeboard.example/uae/classifiedsDetails/" + ClassId + "/" + newTitle + "/";
        }
        // ACTION_SEND with plain text lists every app that accepts text, and createChooser shows
        // the picker each time.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, postUrl);
        startActivity(Intent.createChooser(shareIntent, "Share link using"));
    }


    /**
     * Shows a bid form with the current amount and sends the entered amount to the bidding
     * endpoint. Both values are parsed as int, so a bid must be a whole number strictly above
     * bidCurrentAmount: 1200 against 1000 is sent, while 1000 against 1000 shows the
     * greater-amount toast. The dialog is not cancelable, so only the cancel icon or a success
     * reply closes it.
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
        final TextView bidBtn = (TextView) alertDialog.findViewById(R.id.bidTxtBtn);
        final ImageView cancel = (ImageView) alertDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        oldBidValue.setText("Bidding Value :" + bidCurrentAmount + " AED");
        bidBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                someAmount = bidAmount.getText().toString();
                // The request path is assembled on every tap, before the empty check, from the
                // text as typed.
                String biddingAPi = "bidding.php" + "?userId=" + userId + "&productId=" + ClassId + "&biddingAmount=" + someAmount + "&lang=" + languageFlag + "&country=" + countryFlag;
                if (!someAmount.equals("")) {
                    if (Integer.parseInt(someAmount) > Integer.parseInt(bidCurrentAmount)) {
                        RequestGenerator.makeGetRequest(ClassifiedDetailsActivity.this, biddingAPi, true, new ResponseListener() {
                            public void onError(VolleyError response) {
                                Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }

                            public void onSuccess(String response) throws JSONException {
                                if (!response.equals("")) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.e("Success", response);
                                    // A failed status keeps the dialog open so the user can try
                                    // another amount.
                                    if (jsonObject.getString("status").equals("success")) {
                                        Toast.makeText(ClassifiedDetailsActivity.this, "Bid Place Successfully", Toast.LENGTH_SHORT).show();
                                        alertDialog.cancel();
                                    } else {
                                        Toast.makeText(ClassifiedDetailsActivity.this, "Bid Place Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(ClassifiedDetailsActivity.this, "Your Bid Amount Should Be Greater ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClassifiedDetailsActivity.this, "Please Enter Bid Amount ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the title and the full long description in a dialog with the MyDialog style and a
     * slide animation; the back icon dismisses it.
     */
    private void readMoreDialog() {
        final Dialog dialog = new Dialog(ClassifiedDetailsActivity.this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;
        TextView cancel = (TextView) dialog.findViewById(R.id.toolbar_title);
        TextView produName = (TextView) dialog.findViewById(R.id.tv_ReadMore);
        ImageView back = (ImageView) dialog.findViewById(R.id.img_Back);
        cancel.setText(ClassifiedDetailsActivity.this.title);
        produName.setText(ClassifiedDetailsActivity.this.longDesc);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the request-info form prefilled with the stored country code, email and mobile. The
     * dialog is kept in dialogRequestInfo so the callbacks in requestInfo can dismiss it.
     */
    private void openDialog() {
        dialogRequestInfo = new Dialog(this);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);
        final EditText et_CountryCode = (EditText) dialogRequestInfo.findViewById(R.id.countryCode);
        et_CountryCode.setText(preferences.getPreferences(getApplicationContext(), "country_code"));
        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);
        final Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone sent is the trimmed country code followed by the mobile text as typed;
                // for example, +971 and 501234567 give +971501234567.
                requestInfo(et_EmailId.getText().toString(), et_CountryCode.getText().toString().trim() + et_MobileNo.getText().toString(),
                        et_Message.getText().toString(), et_CountryCode, et_EmailId, et_MobileNo, et_Message);
            }
        });
        dialogRequestInfo.show();
    }

    /**
     * Validates only the email: an empty value, or one that does not match the platform email
     * pattern, puts an error on the field, sends nothing and keeps the dialog open. Otherwise it
     * posts type, email, phone, message and listing id as JSON. The emailId and mobNo parameters
     * shadow the fields of the same name, so the values typed in the form are the ones sent.
     */
    private void requestInfo(String emailId, String mobNo, String message, EditText countryCode, EditText etEmail, EditText mobile_no, EditText etMessage) {
        if (emailId.equals("")) {
            etEmail.requestFocus();
            etEmail.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            etEmail.requestFocus();
            etEmail.setError("Please enter valid Email Address!");
        } else {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("txt_type", "classified");
                jsonObject.put("txt_email", emailId);
                jsonObject.put("txt_phoneno", mobNo);
                jsonObject.put("txt_query", message);
                jsonObject.put("id", ClassId);
                // Language and country travel on the query string, while the form data goes in the
                // JSON body.
                String vollyRequest = "https://www.tradeboard.example/appservice4.8.0/interest.php?servicename=interested" + "&lang=" + languageFlag + "&country=" + countryFlag;

                Log.e("RequestInfo Req", jsonObject.toString() + " " + vollyRequest);

                RequestGenerator.makePostRequest(ClassifiedDetailsActivity.this, vollyRequest, jsonObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError response) {
                        Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("RequestInfo Res", response);
                        // Any reply status, and any network error, dismisses the dialog; only an
                        // empty body leaves it open.
                        if (!response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("status");
                            if (msg.equals("success")) {
                                Toast.makeText(ClassifiedDetailsActivity.this, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(ClassifiedDetailsActivity.this, "Please try again!", Toast.LENGTH_SHORT).show();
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
     * Rebuilds the image pager from ImagesArray1 and the video thumbnail link, and records the
     * page count in NUM_PAGES. The indicator is attached after the adapter is set, since it draws
     * one dot per page of the pager's current adapter.
     */
    private void setUpPager() {

        viewPager.setAdapter(new HomeViewPagerAdapter(ClassifiedDetailsActivity.this, ImagesArray1, imagLink));
        NUM_PAGES = ImagesArray1.size();
        indicator.setViewPager(viewPager);
        // Each rebuild starts again at the first image.
        viewPager.setCurrentItem(0);
    }

    /**
     * When signed in, sends the favourite request with the encoded email and the listing id, and
     * the reply sets the icon. Success shows the filled heart and stores true, Existing shows the
     * outline and stores false, and any other status leaves both unchanged. Without a login value
     * it opens sign-in with clear-task and clear-top flags instead.
     */
    private void likeClassifieds() {
        if (!isLogin.equals("")) {
            // The email is URL-encoded because it can hold characters such as @ and +; ClassId and
            // the flags are joined as they are.
            String vollyRequest = "https://www.tradeboard.example/appservice4.8.0/favourite?servicename=favourite" + "&email=" + Uri.encode(emailId) + "&adID=" + ClassId + "&type=Classified" + "&lang=" + languageFlag + "&country=" + countryFlag;

            Log.e("Url", vollyRequest);
            RequestGenerator.makeGetRequest(ClassifiedDetailsActivity.this, vollyRequest, false, new ResponseListener() {
                @Override
                public void onError(VolleyError response) {
                    Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Url", response);
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("Success")) {
                            Picasso.with(ClassifiedDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                            AppConstants.PROP_LIKE = "true";
                        } else if (status.equals("Existing")) {
                            Picasso.with(ClassifiedDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                            AppConstants.PROP_LIKE = "false";
                        }
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Posts the chosen cause for this listing, with the user id as reporter. The reply status
     * success, existing or anything else picks one of three toasts; a network error shows only the
     * retry toast.
     */
    private void submitReport(String subsubCtaegory) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemId", ClassId);
            jsonObject.put("report_user", userId);
            jsonObject.put("report", subsubCtaegory);
            jsonObject.put("type", "classifieds");
            String vollyRequest = "https://www.tradeboard.example/appservice4.8.0/reportToAdmin.php?servicename=report" + "&lang=" + languageFlag + "&country=" + countryFlag;
            RequestGenerator.makePostRequest(ClassifiedDetailsActivity.this, vollyRequest, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError response) {
                    Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject jsonObject1 = new JSONObject(response);
                        String msg = jsonObject1.getString("status");
                        if (msg.equals("success")) {
                            Toast.makeText(ClassifiedDetailsActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();
                        } else if (msg.equals("existing")) {
                            Toast.makeText(ClassifiedDetailsActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ClassifiedDetailsActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an info dialog with the given message. The heading is a fixed string, the cancel
     * button is hidden and the dialog cannot be cancelled, so OK is the only way to close it.
     */
    private void showExplaination(String title, String message) {
        final Dialog dialog = new Dialog(ClassifiedDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);
        TextView tv_SuccessTitle = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText("Tradeboard");
        tv_SuccessMessage.setText(message);
        tv_Ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the list of report causes first and shows the dialog only inside the success
     * callback. On a network error only a toast appears and the dialog never opens. The spinner
     * lists each Data entry's reportcauses string in server order.
     */
    private void openReportDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tv_Report = (TextView) alertDialog.findViewById(R.id.tv_Report);
        final TextView tv_Cancel = (TextView) alertDialog.findViewById(R.id.tv_Cancel);
        // A local spinner from the dialog layout, shadowing the field of the same name.
        final Spinner spinner_reportList = (Spinner) alertDialog.findViewById(R.id.spinner_reportList);

        String vollyRequest = "https://www.tradeboard.example/appservice4.8.0/reportToAdmin.php?servicename=reportContent"
                + "&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, vollyRequest, true, new ResponseListener() {
            @Override
            public void onError(VolleyError response) {
                Toast.makeText(ClassifiedDetailsActivity.this, ClassifiedDetailsActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The Data key is required, and each element must be an object holding a
                    // reportcauses string.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    List<String> list = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String id = jsonObject1.getString("reportcauses");
                        list.add(id);
                    }
                    // Standard platform layouts are used for the closed spinner and its dropdown
                    // rows.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassifiedDetailsActivity.this, android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(dataAdapter);
                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The entry Select Cause, when the server list contains it, acts as a
                            // placeholder: it shows in the accent color when selected, and the
                            // Report button refuses it.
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
                // Handlers are attached and the dialog is shown even when the reply body is empty;
                // in that case the spinner has no adapter.
                tv_Report.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(ClassifiedDetailsActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            String cause = spinner_reportList.getSelectedItem().toString();
                            // The report is sent and the dialog closed at once, without waiting
                            // for the server's reply.
                            submitReport(cause);
                            alertDialog.cancel();
                        }
                    }
                });
                tv_Cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                // The dialog appears only from this callback, once the causes reply has arrived.
                alertDialog.show();
            }
        });
    }
}

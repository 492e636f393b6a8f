/*
 * Shows the details of one motor listing and lets the viewer like it, share it, request
 * information, report it, chat with the lister or open the lister's profile. onCreate reads the
 * page source and listing id from the Intent. init then binds the views and reads the signed-in
 * user's stored profile, and getAllMotorDetail fetches the listing and fills the text, the tags
 * and the image pager. Alongside this, ConfigureFirebaseDB watches the user's BuyerList node in
 * the Firebase Realtime Database to learn whether a chat for this listing already exists. The chat
 * button either opens that chat, or creates matching buyer and seller entries through
 * ProductInitiateInFirebase and ConfigureFirebaseDB1 and then opens the new one. Fields such as
 * agentId, title, price and ImagesArray1 are filled only by the detail response and are read later
 * by the click handlers, so what they hold depends on whether that response has arrived.
 */
package com.rentarel.Activity.Motor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view that init registers; onClick tells the
 * views apart by reference.
 */
public class MotorSaleDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PERMISSION_CALL_PHONE = 3210;
    private AppBarLayout mAppBarLayout;
    private TextView title_toolbar, postedBy, tv_Price_detail, manYear, noOfDoorDetail,
            noOfCylenDetail, deatilType, colorDetail;
    TagFlowLayout addHashtagLayout;
    List<String> tagsList;
    private ImageView img_Like, img_Share, img_Back, img_Share1, img_Chat, img_Chat1;
    private ViewPager viewPager;
    /**
     * Static, so the value is shared by every instance of this screen rather than kept per
     * listing; setUpPager overwrites NUM_PAGES each time a detail response arrives.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    CircleIndicator indicator;
    CircleImageView img_Primary, img_Primary1;
    private CardView cv_RequestInfo, cv_ReportToAdmin, cv_Chat;
    private TextView tv_Title;
    private LinearLayout lL_AgentDetail;
    String isLogin;
    String motorId;
    private Button btn_RequestInfo, btn_ReportAdmin;
    private TextView postedDate, postedById;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton makeCall, makeSms;
    private TextView descriptionShort;
    Dialog dialogRequestInfo;
    Toolbar toolbar;
    private DatabaseReference mFirebaseDatabaseReference;
    private ValueEventListener buyerListListener;
    private FirebaseUser mFirebaseUser;
    /**
     * Root child in the Firebase Realtime Database under which each user's buyer-side chat entries
     * are stored, one push key per listing.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";
    String userId, emailId, mobNo, userName, userPic;
    String countryFlag, languageFlag;
    /**
     * Set by getFirebaseChatKey and getFirebaseChatKey1 and read by the chat click: true means
     * fireBaseKey names this listing's chat entry.
     */
    Boolean isProductExistOnFirebase = false;
    /**
     * Rebuilt from scratch on every BuyerList snapshot, with one model per child and the child's
     * push key kept as its chat key.
     */
    ArrayList<BuyyerProductListModel> fectedFireBaseList = new ArrayList<>();
    /**
     * fireBaseKey stays "" until a matching BuyerList entry is found. The chat click treats "" as
     * the sign that no entry exists yet and creates one.
     */
    String fireBaseProdId = "", fireBaseOwnerId = "", fireBaseKey = "";
    /**
     * Holds the same Intent value as motorId and is the id compared against each Firebase entry's
     * productId.
     */
    String backEndProdId;
    CollapsingToolbarLayout collapsingToolbarLayout = null;
    /**
     * Public and static, so it is reassigned on every onCreate and shared by all instances.
     */
    public static FirebaseAuth firebaseAuth;
    String title, shortDes, longDesc, lat, price, postedDateStr;
    ExpandableTextView expandableTextView;
    /**
     * Image URLs from the detail response in server order. Index 0 is passed on as the listing
     * picture for chat and for the Firebase entry.
     */
    private ArrayList<String> ImagesArray1 = new ArrayList<String>();
    /**
     * agentId stays "" until the detail response sets it, so owner checks made before then compare
     * userId against "".
     */
    private String imagLink = "", agentId = "";
    String agentEmail;
    LinearLayoutManager layoutManager;
    SimilarListingAdapter listingAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    String agentPic, page;
    /**
     * Wraps the app's stored preferences. getPreferences holds the user's profile, and
     * getPreferencesCountry holds the country and language selection.
     */
    AppPreferences appPreferance;
    FirebaseApp firebaseApp;
    NestedScrollView scrollView;
    RecyclerView recySimilarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because init looks up every view with
        // findViewById.
        setContentView(R.layout.activity_motor_sale_detail);
        firebaseAuth = FirebaseAuth.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // page must be present in the Intent, because it is compared with equals right away. Later
        // it is checked against "MotorAds" and sent as the source label in analytics and chat
        // extras.
        page = getIntent().getStringExtra("Page");
        // A notification open is relabelled "Motor", so later checks and analytics treat it like a
        // normal open. The listing id is read the same way in both branches.
        if (page.equals("Notification")){
            page = "Motor";
            motorId = getIntent().getStringExtra("motorId");
            backEndProdId = getIntent().getStringExtra("motorId");
            // AppConstants.PROP_ID is a static value, so the id is also visible to any other
            // screen that reads it after this one opens.
            AppConstants.PROP_ID = motorId;
            Log.d("motorId",AppConstants.PROP_ID);
        }else {
            motorId = getIntent().getStringExtra("motorId");
            backEndProdId = getIntent().getStringExtra("motorId");
            AppConstants.PROP_ID = motorId;
            Log.d("motorId",AppConstants.PROP_ID);
        }

        // init must run before ConfigureFirebaseDB, because the listener path is built from
        // userId, which init reads from preferences.
        init();
        ConfigureFirebaseDB();
    }


    @Override
    protected void onDestroy() {
        // Detaches the persistent BuyerList listener from the same path it was attached to.
        // Without this, snapshots would keep rebuilding the list after the screen is gone.
        if (buyerListListener != null) {
            FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId).removeEventListener(buyerListListener);
        }
        super.onDestroy();
    }

    /**
     * Keeps fectedFireBaseList in step with BuyerList/<userId>, where each child is one listing
     * this user has chatted about, keyed by its push key. The listener stays attached until
     * onDestroy, so every later change rebuilds the list and runs the key lookup again. userId must
     * already have been read by init().
     */
    private void ConfigureFirebaseDB() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        buyerListListener = mFirebaseDatabaseReference.child(MESSAGES_CHILDList)
                .child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node has no value and no children, so both tests fail and the previous
                // list and flags are kept as they were.
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            // Each entry is read as a string map, so any field absent from that
                            // entry gives null in the model.
                            Map<String, String> map = (HashMap<String, String>) snapshot.getValue();
                            BuyyerProductListModel model = new BuyyerProductListModel();
                            model.setFromWhere(map.get("fromWhere"));
                            model.setSellerId(map.get("sellerId"));
                            model.setCountryCode(map.get("countryCode"));
                            model.setLanguage(map.get("language"));
                            // The push key is what later identifies the conversation, both in
                            // ChatMessageActivity and under SellerList.
                            model.setChatFirebaseKey(snapshot.getKey());
                            model.setPhotoURL(map.get("photoURL"));
                            model.setPrice(map.get("price"));
                            model.setProductId(map.get("productId"));
                            model.setProductName(map.get("productName"));
                            model.setMsgCount(map.get("msgCount"));
                            model.setProductOwnerName(map.get("productOwnerName"));
                            model.setPostedOn(map.get("postedOn"));
                            model.setStatus(map.get("status"));
                            model.setLastTime("");
                            fectedFireBaseList.add(model);
                        }
                    }
                    // The lookup runs only after the whole list has been rebuilt, so it always
                    // scans a complete snapshot.
                    getFirebaseChatKey();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Scans the list in order for an entry whose productId equals backEndProdId. The first match
     * stores its key and sets the flag, and each entry before a match sets the flag false.
     * Example: entries for ids 7 then 9, with backEndProdId 9, give false and then true, and the
     * key comes from the second entry. An empty list changes neither value, and a key found by an
     * earlier scan is never reset to "" here.
     */
    private void getFirebaseChatKey() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            // Calling equals on backEndProdId means an entry with a null productId simply counts
            // as no match.
            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            } else {
                isProductExistOnFirebase = false;
            }
        }
    }


    /**
     * Preferences are read first because getAllMotorDetail, called further down, builds its URL
     * from emailId, languageFlag and countryFlag.
     */
    private void init() {
        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(MotorSaleDetailActivity.this, "login");
        userId = appPreferance.getPreferences(this,"userId");
        emailId = appPreferance.getPreferences(MotorSaleDetailActivity.this, "email");
        // The display name is the stored first and last names joined by one space. It is written
        // into the seller-side Firebase entry.
        userName = appPreferance.getPreferences(MotorSaleDetailActivity.this, "fname") + " "
                + appPreferance.getPreferences(MotorSaleDetailActivity.this, "lname");
        userPic = appPreferance.getPreferences(MotorSaleDetailActivity.this, "imageurl");
        mobNo = appPreferance.getPreferences(MotorSaleDetailActivity.this, "mobNo");
        // The country and language come from a separate preference accessor. They choose the price
        // currency and the share link path, and they are sent on every server request.
        countryFlag = appPreferance.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(this, "language");
        scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        expandableTextView = (ExpandableTextView)findViewById(R.id.expandableTextView);
        // Declared final so the toggle listener below can change its icon.
        final ImageButton buttonToggle = (ImageButton)findViewById(R.id.button_toggle);

        // The same overshoot interpolator style is applied to the general, expand and collapse
        // animations of the description.
        expandableTextView.setFocusable(true);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Sets separate text styles for the collapsed and expanded title of the toolbar.
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        title_toolbar = (TextView) findViewById(R.id.title_toolbar_motor);
        postedBy = (TextView) findViewById(R.id.tv_propHosted_motor);
        tv_Price_detail = (TextView) findViewById(R.id.tv_Price_motor);
        manYear = (TextView)findViewById(R.id.manYear);
        colorDetail=(TextView)findViewById(R.id.colorDetail);
        noOfDoorDetail=(TextView)findViewById(R.id.noOfDoorDetail);
        noOfCylenDetail=(TextView) findViewById(R.id.noOfCylenDetail);
        deatilType=(TextView)findViewById(R.id.deatilType);
        addHashtagLayout=(TagFlowLayout)findViewById(R.id.id_dispHashtags);
        viewPager = (ViewPager) findViewById(R.id.viewPagerMotor);
        indicator = (CircleIndicator) findViewById(R.id.view_pager_indicator);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        img_Primary = (CircleImageView) findViewById(R.id.img_Owner_motor);
        img_Primary1 = (CircleImageView) findViewById(R.id.img_Owner_motor1);
        img_Like = (ImageView) findViewById(R.id.img_Like_motor);
        img_Share = (ImageView) findViewById(R.id.img_Share_motor);
        img_Share1 = (ImageView)findViewById(R.id.img_Share_motor1);
        img_Chat = (ImageView)findViewById(R.id.chatImagemotor);
        img_Chat1 = (ImageView)findViewById(R.id.chatImagemotor1);
        img_Back = (ImageView) findViewById(R.id.img_Back_motor);
        cv_RequestInfo = (CardView) findViewById(R.id.cv_RequestInfo);
        cv_ReportToAdmin = (CardView) findViewById(R.id.cv_ReportToAdmin);
        cv_Chat = (CardView) findViewById(R.id.cv_Chat);
        lL_AgentDetail = (LinearLayout)findViewById(R.id.lL_AgentDetail);


        // Listings opened from the "MotorAds" page hide like, share, request info, report and
        // chat. Other pages show them. img_Share1 is left to the app bar listener, which shows it
        // only when the bar is collapsed.
        if (page.equals("MotorAds")){

            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
            img_Share1.setVisibility(View.GONE);
            cv_RequestInfo.setVisibility(View.GONE);
            cv_ReportToAdmin.setVisibility(View.GONE);
            cv_Chat.setVisibility(View.GONE);
        }else {

            img_Like.setVisibility(View.VISIBLE);
            img_Share.setVisibility(View.VISIBLE);
            cv_RequestInfo.setVisibility(View.VISIBLE);
            cv_ReportToAdmin.setVisibility(View.VISIBLE);
            cv_Chat.setVisibility(View.VISIBLE);

        }

        // All these views go through this class's onClick, which picks the action by comparing the
        // clicked view.
        img_Like.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        img_Share1.setOnClickListener(this);
        img_Chat.setOnClickListener(this);
        img_Chat1.setOnClickListener(this);
        img_Back.setOnClickListener(this);
        cv_RequestInfo.setOnClickListener(this);
        cv_ReportToAdmin.setOnClickListener(this);
        cv_Chat.setOnClickListener(this);
        img_Primary.setOnClickListener(this);
        lL_AgentDetail.setOnClickListener(this);
        buttonToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle does anything only once the description has loaded and is longer than
                // 250 characters. A 300-character text expands and collapses, a 200-character text
                // ignores taps, and nothing happens before the response arrives.
                if (longDesc != null && longDesc.length()>250){
                    if (expandableTextView.isExpanded()){
                        buttonToggle.setImageResource(R.drawable.ic_arrow_down);
                        expandableTextView.collapse();
                    }else {
                        expandableTextView.expand();
                        buttonToggle.setImageResource(R.drawable.ic_arrow_up);
                    }
                }
            }
        });

        // The detail request is sent while init is still running; the app bar listener below does
        // not depend on its result.
        getAllMotorDetail();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // These two fields live in the anonymous listener, so they keep their state across
            // offset callbacks.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScroll = mAppBarLayout.getTotalScrollRange();
                int absoluteScroll = Math.abs(verticalOffset);
                // The total scroll range is cached from the first callback and reused after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar counts as fully collapsed when the offset equals minus the range. With a
                // range of 600, an offset of -600 gives 0, so the agent strip and the white like
                // tint are shown.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    lL_AgentDetail.setVisibility(View.VISIBLE);
                    img_Like.setColorFilter(getResources().getColor(R.color.white));
                    if (page.equals("MotorAds")){
                        img_Share1.setVisibility(View.GONE);
                    }else {
                        img_Share1.setVisibility(View.VISIBLE);
                    }

                } else if (isShow) {
                    isShow = false;
                    img_Share1.setVisibility(View.GONE);
                    lL_AgentDetail.setVisibility(View.GONE);
                    img_Like.setColorFilter(getResources().getColor(R.color.red));
                }
            }
        });
    }


    /**
     * Fetches the listing by id and fills the screen. The user's email is sent in the userId
     * parameter, which lets the server report this user's like status.
     */
    private void getAllMotorDetail() {
        String URL = "https://www.classifieds.example/appservice4.8.0/" +
                "motorsDetail?servicename=motorsDetail" +
                "&ID=" + motorId +
                "&userId=" + emailId +
                "&type=Motors" +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;

        // Only spaces are percent-encoded; every other character of the id, email, language or
        // country goes into the query as it is.
        URL = URL.replace(" ", "%20");
        Log.e("MotorRequest", URL);


        RequestGenerator.makeGetRequest(this, URL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // On failure only a toast is shown, and the views keep their layout defaults.
                Toast.makeText(MotorSaleDetailActivity.this, getResources()
                                .getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is ignored and nothing on screen changes.
                if (!response.equals("")) {
                    Log.e("Motor Detail Res", response);
                    // Each getString throws JSONException when its key is missing, which ends
                    // onSuccess at that point and leaves the later views unfilled.
                    JSONObject object = new JSONObject(response);
                    tv_Title.setText(object.getString("newTitle"));
                    // agentId is the lister's id, used by every own-listing check and as the
                    // seller id in Firebase.
                    agentId = object.getString("UserID");
                    price = object.getString("newPrice");
                    // The currency prefix is chosen by a case-insensitive country match, and ".00"
                    // is always appended. "AE" with newPrice "25000" shows "AED 25000.00". A code
                    // not listed leaves the price text unchanged.
                    if (countryFlag.equalsIgnoreCase("AE")) {
                        tv_Price_detail.setText("AED " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("SA")) {
                        tv_Price_detail.setText("SAR " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("QA")) {
                        tv_Price_detail.setText("QAR " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("OM")) {
                        tv_Price_detail.setText("OMR " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("KW")) {
                        tv_Price_detail.setText("KWD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("BH")) {
                        tv_Price_detail.setText("BHD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("US")) {
                        tv_Price_detail.setText("USD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("CA")) {
                        tv_Price_detail.setText("CAD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("AU")) {
                        tv_Price_detail.setText("AUD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("NZ")) {
                        tv_Price_detail.setText("NZD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("SC")) {
                        tv_Price_detail.setText("SCR " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("JO")) {
                        tv_Price_detail.setText("JOD " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("IN")) {
                        tv_Price_detail.setText("INR " + object.getString("newPrice") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("PH")) {
                        tv_Price_detail.setText("PESO " + object.getString("newPrice") + ".00");
                    }
                    // The company name is shown both as the poster and as the toolbar title, and
                    // it is later sent to chat as the owner name.
                    postedBy.setText(object.getString("CompanyName"));
                    title_toolbar.setText(object.getString("CompanyName"));

                    // postedDateStr is stored in the buyer-side Firebase entry when a chat is
                    // created.
                    postedDateStr = object.getString("postedDate");
                    manYear.setText(object.getString("newMfgYear"));
                    colorDetail.setText(object.getString("newColor"));
                    noOfDoorDetail.setText(object.getString("newDoors"));
                    noOfCylenDetail.setText(object.getString("newTotalCylinder"));
                    deatilType.setText(object.getString("newFuelType"));
                    tagsList = new ArrayList<>();
                    // optString returns "" for a missing key, so the absence of tags gives an
                    // empty tag list instead of an exception.
                    String taglist = object.optString("tags");
                    if(!taglist.equals("")){
                        // A comma-separated string such as "red,4x4" becomes two tags, shown as
                        // "#red" and "#4x4". Spaces around commas are kept in the tag text.
                        tagsList = Arrays.asList(taglist.split(","));
                    }
                    TagAdapter tagAdapter = new TagAdapter(tagsList) {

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
                            // The tag view is inflated against the flow layout for its layout
                            // parameters but not attached, since the adapter's caller adds it.
                            TextView tvHash = (TextView) LayoutInflater.from(MotorSaleDetailActivity.this).inflate(R.layout.hash_tags_translated, addHashtagLayout, false);
                            tvHash.setText("#"+o.toString());
                            return tvHash;
                        }
                    };
                    addHashtagLayout.setAdapter(tagAdapter);
                    // title feeds shareMotors and readMoreDialog, and longDesc feeds the
                    // description toggle and the read-more dialog.
                    title = object.getString("newTitle");
                    longDesc = object.getString("newLongDesc");

                    // The video thumbnail is kept only when non-empty; otherwise imagLink keeps
                    // its earlier value, "" at first. It is passed to the pager adapter.
                    if (!object.getString("videosThumbNail").equals("")) {
                        imagLink = object.getString("videosThumbNail");
                    }
                    // Both branches show the long description, so the short description has no
                    // effect on the text shown.
                    if (!object.getString("newShortDesc").equals("")) {
                        expandableTextView.setText(longDesc);
                    } else {
                        expandableTextView.setText(longDesc);
                    }
                    // The like state is also published through a static field for other screens,
                    // and likeMotors updates it on every toggle.
                    AppConstants.PROP_LIKE = object.getString("likeStatus");
                    if (object.getString("likeStatus").equalsIgnoreCase("true")) {
                        Picasso.with(MotorSaleDetailActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                    } else {
                        Picasso.with(MotorSaleDetailActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                    }
                    // agentPic is passed to ChatMessageActivity as the owner's picture. Both
                    // avatar views use a placeholder until the logo loads.
                    agentPic = object.getString("CompanyLogo");
                    Picasso.with(MotorSaleDetailActivity.this).load(object.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary1);
                    Picasso.with(MotorSaleDetailActivity.this).load(object.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary);


                    // The image list is cleared before filling, so a repeated response replaces
                    // the images instead of appending to them.
                    JSONArray imagesArray = object.getJSONArray("imagesall");
                    ImagesArray1.clear();
                    for (int im = 0; im < imagesArray.length(); im++) {
                        String tempImageLink = imagesArray.get(im).toString();
                        ImagesArray1.add(tempImageLink);
                    }
                    // The pager is built only after the image list is complete, because the
                    // adapter and page count read it.
                    setUpPager();
                }
            }
        });
    }


    /**
     * Each block compares v by identity, and each registered view matches exactly one block.
     */
    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }
        // The Wishlist event is pushed before likeMotors runs, so it is recorded even when the
        // user is signed out and gets sent to sign-in.
        if (v == img_Like) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "");

            // The source label names the page that opened this screen, or the home page when page
            // is empty.
            if (page != null && !page.isEmpty()) {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            // Nationality, age and gender are added to the event only for registered users, read
            // from the same preference file.
            SharedPreferences pref1 = getSharedPreferences("PREF_RENTAREL", 0);
            Boolean isUser1 = pref1.getBoolean("IsUserRegistered", false);

            if (isUser1) {
                map.put(AppConstants.CLEVERTAP_NATIONALITY,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map.put(AppConstants.CLEVERTAP_AGE,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                map.put(AppConstants.CLEVERTAP_GENDER,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            map.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            map.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            map.put(AppConstants.CLEVERTAP_PRICE, tv_Price_detail.getText().toString());
            cleverTapDefaultInstance.pushEvent("Wishlist", map);
            likeMotors();
        }
        // The expanded share icon logs to CleverTap, the Facebook event logger and Firebase
        // Analytics before opening the share chooser.
        if (v == img_Share) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "");

            if (page != null && !page.isEmpty()) {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            SharedPreferences pref2 = getSharedPreferences("PREF_RENTAREL", 0);
            Boolean isUser2 = pref2.getBoolean("IsUserRegistered", false);

            if (isUser2) {
                map.put(AppConstants.CLEVERTAP_NATIONALITY,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map.put(AppConstants.CLEVERTAP_AGE,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                map.put(AppConstants.CLEVERTAP_GENDER,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            map.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            map.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            cleverTapDefaultInstance.pushEvent("ShareIcon", map);


            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Motor", params);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            shareMotors();
        }
        // The collapsed-bar share icon logs only the Facebook and Firebase events, then shares the
        // same link.
        if (v == img_Share1){
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page Motor", params);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            shareMotors();
        }

        ImageView imageView = img_Chat;
        ImageView chatImage1 = img_Chat1;


        // Request info needs no sign-in. It opens the form for anyone who is not the lister.
        if (v == cv_RequestInfo) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "");

            if (page != null && !page.isEmpty()) {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From" + page + "Detail Page");
            } else {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            SharedPreferences pref3 = getSharedPreferences("PREF_RENTAREL", 0);
            Boolean isUser3 = pref3.getBoolean("IsUserRegistered", false);

            if (isUser3) {
                map.put(AppConstants.CLEVERTAP_NATIONALITY,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map.put(AppConstants.CLEVERTAP_AGE,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                map.put(AppConstants.CLEVERTAP_GENDER,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            cleverTapDefaultInstance.pushEvent("RequestInfo", map);

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Request Info");
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Request Info");
                logger.logEvent("Request Info Motor", params);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Request Info");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Request Info Clicked");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                // Before the detail response arrives agentId is "", so for a signed-in user this
                // check passes and the form opens.
                if (!userId.equals(agentId)){
                    openDialog();
                }else {
                    Toast.makeText(this, getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
                }


        }

        // Report requires sign-in as well as not being the lister. The own-listing check is done
        // first, so the lister gets a toast even when signed out.
        if (v == cv_ReportToAdmin) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(AppConstants.CLEVERTAP_UTM, "");

            if (page != null && !page.isEmpty()) {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From" + page + "Detail Page");
            } else {
                map.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            SharedPreferences pref4 = getSharedPreferences("PREF_RENTAREL", 0);
            Boolean isUser4 = pref4.getBoolean("IsUserRegistered", false);

            if (isUser4) {
                map.put(AppConstants.CLEVERTAP_NATIONALITY,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map.put(AppConstants.CLEVERTAP_AGE,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                map.put(AppConstants.CLEVERTAP_GENDER,
                        getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            map.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            map.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);

            cleverTapDefaultInstance.pushEvent("ReportToAdminClicked", map);

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Report to Admin");
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Report to Admin Clicked");
                logger.logEvent("Report to Admin Clicked Motor", params);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                if (!userId.equals(agentId)){
                    if (isLogin.equals("")){
                        startActivity(new Intent(MotorSaleDetailActivity.this, SignInActivity.class));
                    }else {
                        openReportDialog();
                    }
                }else {
                    Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
                }

        }
        // Chat is allowed only for signed-in users who are not the lister. It either opens the
        // known conversation or creates one.
        if (v == cv_Chat) {

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Chat Clicked from Listing Page");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Chat Clicked from Listing Page");
            logger.logEvent("Chat Clicked from Listing Page Motor", params);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat Clicked from Listing Page");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Chat Clicked from Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            if (!userId.equals(agentId)){
                if (!isLogin.equals("")) {
                    // The flag comes from the latest BuyerList snapshot, so a chat created earlier
                    // from any screen is found here.
                    if (isProductExistOnFirebase) {
                        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
                        intent.putExtra("postOwnerName", postedBy.getText().toString());
                        intent.putExtra("postOwnerId", agentId);
                        intent.putExtra("postOwnerPic", agentPic);
                        // An empty picture URL is passed when no image is loaded.
                        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
                        intent.putExtra("productId", backEndProdId);
                        intent.putExtra("comingFrom",page);
                        intent.putExtra("productname", tv_Title.getText().toString());
                        // The push key of the buyer entry is the conversation key
                        // ChatMessageActivity works with.
                        intent.putExtra("conversationChatKey", fireBaseKey);
                        intent.putExtra("type", "Buyer");
                        startActivity(intent);
                    } else {
                        // A non-empty key with the flag false happens when an earlier snapshot
                        // matched and a later one did not, because the scan resets the flag but
                        // keeps the key.
                        if (fireBaseKey.equalsIgnoreCase("")) {
                            // No chat entry yet: register the product under the buyer in Firebase
                            ProductInitiateInFirebase();
                        } else {
                            Toast.makeText(this, "Some Issue", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    startActivity(new Intent(MotorSaleDetailActivity.this, SignInActivity.class));
                }
            }else {
                Toast.makeText(this, "Can't chat for own Ads", Toast.LENGTH_SHORT).show();
            }
        }
        // Tapping the lister's avatar opens the user's own profile when they are the lister.
        // Otherwise it logs an event and opens the lister's public profile with the listing name.
        if (v == img_Primary){
            if (userId.equals(agentId)){
                startActivity(new Intent(MotorSaleDetailActivity.this,MyProfileActivity.class));
            }else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", params);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent agentIntent = new Intent(this,AgentProfileActivity.class);
                agentIntent.putExtra("AgentId",agentId);
                agentIntent.putExtra("Source",page);
                agentIntent.putExtra("productname",tv_Title.getText().toString());
                startActivity(agentIntent);
            }

        }
        // The agent strip in the collapsed bar behaves exactly like the avatar tap.
        if (v == lL_AgentDetail){
            if (userId.equals(agentId)){
                startActivity(new Intent(MotorSaleDetailActivity.this,MyProfileActivity.class));
            }else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", params);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent agentIntent = new Intent(this,AgentProfileActivity.class);
                agentIntent.putExtra("AgentId",agentId);
                agentIntent.putExtra("Source",page);
                agentIntent.putExtra("productname",tv_Title.getText().toString());
                startActivity(agentIntent);
            }

        }
    }

    /**
     * Creates the buyer-side entry for this listing under BuyerList/<userId> with a fresh push
     * key, and starts with a message count of "0". Without an image no photo is stored. The
     * push key is not known here;
     * ConfigureFirebaseDB1 reads it back from the database.
     */
    private void ProductInitiateInFirebase() {
        BuyyerProductListModel chatProdDetailModel = new BuyyerProductListModel();
        chatProdDetailModel.setCountryCode(countryFlag);
        chatProdDetailModel.setFromWhere(page);
        chatProdDetailModel.setLanguage(languageFlag);
        // The message count is stored as the string "0", matching the string map the readers
        // expect.
        chatProdDetailModel.setMsgCount("0");
        chatProdDetailModel.setPhotoURL(ImagesArray1.isEmpty() ? null : ImagesArray1.get(0));
        // postedDateStr, price and agentId are still null or "" if the detail response has not
        // arrived yet.
        chatProdDetailModel.setPostedOn(postedDateStr);
        chatProdDetailModel.setPrice(price);
        chatProdDetailModel.setProductId(motorId);
        chatProdDetailModel.setProductName(tv_Title.getText().toString());
        chatProdDetailModel.setProductOwnerName(postedBy.getText().toString());
        chatProdDetailModel.setSellerId(agentId);
        chatProdDetailModel.setStatus("");
        chatProdDetailModel.setLastTime("");
        // push() makes a new child key for every call, so each call adds a separate entry instead
        // of overwriting one.
        FirebaseDatabase.getInstance().getReference()
                .child("BuyerList")
                .child(userId)
                .push()
                .setValue(chatProdDetailModel);
        // The Realtime Database applies the pushed value to its local cache at once, so the single
        // read that follows can already see the new entry. The persistent listener from
        // ConfigureFirebaseDB is notified of it too.
        ConfigureFirebaseDB1();
    }

    /**
     * Reads this buyer's BuyerList node once after a new entry has been pushed. The read rebuilds
     * the list, looks the product up, opens the chat and writes the matching seller-side entry.
     */
    private void ConfigureFirebaseDB1() {
        // Points the shared reference at the database root again before the one-time read.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList)
                .child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With the node missing, nothing is rebuilt, no chat is opened and no seller entry
                // is written.
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            Map<String, String> singleSnapshot = (HashMap<String, String>) snapshot.getValue();
                            BuyyerProductListModel model = new BuyyerProductListModel();
                            model.setFromWhere(singleSnapshot.get("fromWhere"));
                            model.setSellerId(singleSnapshot.get("sellerId"));
                            model.setCountryCode(singleSnapshot.get("countryCode"));
                            model.setLanguage(singleSnapshot.get("language"));
                            model.setChatFirebaseKey(snapshot.getKey());
                            model.setPhotoURL(singleSnapshot.get("photoURL"));
                            model.setPrice(singleSnapshot.get("price"));
                            model.setProductId(singleSnapshot.get("productId"));
                            model.setProductName(singleSnapshot.get("productName"));
                            model.setMsgCount(singleSnapshot.get("msgCount"));
                            model.setProductOwnerName(singleSnapshot.get("productOwnerName"));
                            model.setPostedOn(singleSnapshot.get("postedOn"));
                            model.setStatus(singleSnapshot.get("status"));
                            model.setLastTime("");
                            fectedFireBaseList.add(model);
                        }
                    }
                    // The lookup runs before the seller write, because that write is keyed by the
                    // fireBaseKey the lookup sets, and the lookup also starts the chat screen.
                    getFirebaseChatKey1();

                    // The seller-side entry describes the buyer: id, name, picture and an "Active"
                    // status. It has an empty last message and a zero count.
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
                    // Stored under SellerList, then the lister's id, then the listing id, then the
                    // buyer's push key. Both sides therefore share one conversation key.
                    FirebaseDatabase.getInstance().getReference()
                            .child("SellerList")
                            .child(agentId)
                            .child(motorId)
                            .child(fireBaseKey)
                            .setValue(model);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Unlike getFirebaseChatKey, a mismatch does not reset the flag, and the chat screen opens
     * whether or not a match was found. With no match, fireBaseKey keeps whatever value it had
     * before.
     */
    public void getFirebaseChatKey1() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();

            if (backEndProdId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            }
        }
        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
        intent.putExtra("postOwnerName", postedBy.getText().toString());
        intent.putExtra("postOwnerId", agentId);
        intent.putExtra("postOwnerPic", agentPic);
        intent.putExtra("comingFrom",page);
        intent.putExtra("productname", tv_Title.getText().toString());
        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
        intent.putExtra("productId", backEndProdId);
        intent.putExtra("conversationChatKey", fireBaseKey);
        intent.putExtra("type", "Buyer");
        startActivity(intent);
    }

    /**
     * Builds a share link from the country code and the title, with spaces turned into hyphens, so
     * "Blue Sedan" becomes "Blue-Sedan". Country matching here is case-sensitive, unlike the price
     * prefix, and any code not listed falls to the default path. title is only set by the detail
     * response; nothing is shared before it.
     */
    private void shareMotors() {
        // Sharing does nothing until the detail response has set title.
        if (title == null) {
            return;
        }
        String link = "";
        String newTitle = title.replace(" ", "-");
        if (countryFlag.equals("AE")) {
            link = "www.classifieds.example/uae/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("IN")) {
            link = "www.classifieds.example/in/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("SA")) {
            link = "www.classifieds.example/sar/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("QA")) {
            link = "www.classifieds.example/qar/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("OM")) {
            link = "www.classifieds.example/omr/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("KW")) {
            link = "www.classifieds.example/kwd/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("BH")) {
            link = "www.classifieds.example/bhd/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("US")) {
            link = "www.classifieds.example/usa/motorsDetails/" + motorId + "/" + newTitle + "/";
        } else if (countryFlag.equals("CN")) {
            link = "www.classifieds.example/cn/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else if (countryFlag.equals("AU")) {
            link = "www.classifieds.example/aus/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else if (countryFlag.equals("NZ")) {
            link = "www.classifieds.example/nz/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else if (countryFlag.equals("SC")) {
            link = "www.classifieds.example/sc/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else if (countryFlag.equals("JO")) {
            link = "www.classifieds.example/jod/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else if (countryFlag.equals("PH")) {
            link = "www.classifieds.example/phl/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        else{
            // A country code not matched above gets the same path as "AE".
            link = "www.classifieds.example/uae/motorsDetails/" + motorId + "/" + newTitle + "/";
        }
        // Sends the link as plain text through the system chooser, so the user picks the receiving
        // app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, "Share link using"));
    }

    private void setUpPager() {
        // The adapter gets the image URLs and the video thumbnail link, which stays "" when the
        // listing has none.
        viewPager.setAdapter(new HomeViewPagerAdapter(this, ImagesArray1, imagLink));

        // The indicator is bound after the adapter is set, and the pager starts on the first
        // image.
        NUM_PAGES = ImagesArray1.size();
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Builds a full-width dialog showing the listing title and the whole long description, closed
     * by its back icon.
     */
    private void readMoreDialog() {
        final Dialog dialog = new Dialog(MotorSaleDetailActivity.this, R.style.MyDialog);
        // requestWindowFeature must be called before setContentView; Android rejects window
        // features requested after content is added.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;
        TextView title = (TextView) dialog.findViewById(R.id.toolbar_title);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.tv_ReadMore);
        ImageView img_Back = (ImageView) dialog.findViewById(R.id.img_Back);
        // this.title is needed because the local TextView named title hides the field.
        title.setText(this.title);
        descriptionText.setText(longDesc);

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request-info form, filled in advance with the stored email, mobile number and
     * country code, and sends it through requestInfo on submit.
     */
    private void openDialog() {
        dialogRequestInfo = new Dialog(MotorSaleDetailActivity.this);
        dialogRequestInfo.requestWindowFeature(dialogRequestInfo.getWindow().FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);
        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);
        final Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);
        final EditText et_CountryCode = (EditText) dialogRequestInfo.findViewById(R.id.countryCode);
        // The country code is read with getPreferences, the profile accessor, not the
        // country-selection accessor used for countryFlag.
        et_CountryCode.setText(appPreferance.getPreferences(getApplicationContext(),"country_code"));

        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);
        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String countrycode = et_CountryCode.getText().toString().trim();
                String mobNo = et_MobileNo.getText().toString().trim();
                // The code and the number are joined with nothing between them, so code "971" and
                // number "500" give "971500".
                String mobNo1 = countrycode + mobNo;
                requestInfo(et_EmailId.getText().toString().trim(),
                        mobNo1,
                        et_Message.getText().toString(), et_CountryCode, et_EmailId, et_MobileNo, et_Message);
            }
        });
        dialogRequestInfo.show();
    }

    /**
     * Only the email is checked: an empty address and a malformed one each get their own error.
     * The phone number and message are sent as entered.
     */
    private void requestInfo(String email, String mobileNo, String message, EditText et_CountryCode, EditText et_EmailId, EditText et_MobileNo, EditText et_Message) {
        if (email.equals("")) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter valid Email Address!");
        } else {
            try {
                // The request body carries the listing type "motor", the contact details, the
                // message and the listing id.
                JSONObject object = new JSONObject();
                object.put("txt_type", "motor");
                object.put("txt_email", email);
                object.put("txt_phoneno", mobileNo);
                object.put("txt_query", message);
                object.put("id", motorId);
                Log.e("RequestInfo Req",object.toString());
                RequestGenerator.makePostRequest(this,
                        "https://www.classifieds.example/appservice4.8.0/interest.php?servicename" +
                                "=interested" +
                                "&lang=" + languageFlag +
                                "&country=" + countryFlag, object,
                        true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(MotorSaleDetailActivity.this, getResources().getString(R.string.please_try_again),
                                        Toast.LENGTH_SHORT).show();
                                // The form is dismissed on a network error as well, so anything
                                // typed into it is lost.
                                dialogRequestInfo.dismiss();
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.d("RequestInfo Res",response);
                                // An empty body leaves the form open and shows no message.
                                if (!response.equals("")){
                                    JSONObject object1 = new JSONObject(response);
                                    String status = object1.getString("status");
                                    // The status is compared case-sensitively against lowercase
                                    // "success"; any other value shows the retry message and
                                    // closes the form.
                                    if (status.equals("success")){
                                        Toast.makeText(MotorSaleDetailActivity.this, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                        dialogRequestInfo.dismiss();
                                    }else {
                                        Toast.makeText(MotorSaleDetailActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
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
     * Toggles the like on the server for a signed-in user. The server's reply decides which icon
     * is shown.
     */
    private void likeMotors() {
        // isLogin is "" when no login value is stored, and that is how signed-out users are
        // detected.
        if (!isLogin.equals("")){
            String URL = "https://www.classifieds.example/" +
                    "appservice4.8.0/favourite?servicename=favourite" +
                    "&email="+emailId+"&" +
                    "adID="+motorId+"&" +
                    "type=Motors" +
                    "&lang=" + languageFlag +
                    "&country=" + countryFlag;

            Log.e("Url",URL);
            RequestGenerator.makeGetRequest(this, URL, false, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MotorSaleDetailActivity.this, getResources().getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Url",response);
                    if (!response.equals("")){
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // "Success" means the listing was added to favourites, so the icon turns
                        // red. "Existing" means it was already there and has been removed. Any
                        // other status leaves the icon as it is.
                        if (status.equals("Success")){
                            Picasso.with(MotorSaleDetailActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                            AppConstants.PROP_LIKE = "true";
                        }else if (status.equals("Existing")){
                            Picasso.with(MotorSaleDetailActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                            AppConstants.PROP_LIKE = "false";
                        }
                    }
                }
            });
        }else {
            // Signed-out users go to sign-in. The flags ask Android to clear the back stack above
            // the sign-in screen.
            Intent loginInent = new Intent(MotorSaleDetailActivity.this,SignInActivity.class);
            loginInent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginInent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginInent);
        }
    }

    /**
     * Holds the phone-call permission as a one-element array.
     */
    String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE};

    /**
     * Shows a single-button message dialog. The heading is always "Marketplace" and only the
     * message argument is displayed.
     */
    private void showExplaination(String title, String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        // The dialog cannot be dismissed by back or outside taps, and only the OK text closes it.
        dialog.setCancelable(false);
        TextView title_ = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView msg_ = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setVisibility(View.GONE);
        title_.setText("Marketplace");
        msg_.setText(message);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the report causes from the server before showing the dialog. If the load fails, only a
     * toast appears and no dialog is shown.
     */
    private void openReportDialog() {
        final Dialog alertDialog = new Dialog(MotorSaleDetailActivity.this);
        alertDialog.requestWindowFeature(alertDialog.getWindow().FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        // Not cancelable, so the dialog closes only through Report or Cancel. The window
        // background is made transparent so the layout's own shape shows.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tv_Report = (TextView) alertDialog.findViewById(R.id.tv_Report);
        TextView tv_Cancel = (TextView) alertDialog.findViewById(R.id.tv_Cancel);
        final Spinner spinner_reportList = (Spinner) alertDialog.findViewById(R.id.spinner_reportList);

        String URL = "https://www.classifieds.example/appservice4.8.0/" +
                "reportToAdmin.php?servicename=reportContent" +
                "&lang=" + languageFlag +
                "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(this, URL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MotorSaleDetailActivity.this, getResources()
                                .getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONObject object = new JSONObject(response);
                    JSONArray dataArray = object.getJSONArray("Data");

                    // Collects the cause strings in server order, and they become the spinner
                    // entries.
                    List<String> genderList = new ArrayList<String>();

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object1 = dataArray.getJSONObject(i);

                        String data = object1.getString("reportcauses");
                        genderList.add(data);
                    }

                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MotorSaleDetailActivity.this,
                            android.R.layout.simple_spinner_item, genderList);

                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // attaching data adapter to spinner
                    spinner_reportList.setAdapter(dataAdapter);

                    // The entry "Select Cause" is coloured with the accent colour as a prompt, and
                    // real causes are shown in black.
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

                // The buttons are wired and the dialog is shown even when the body was empty, in
                // which case the spinner has no entries.
                tv_Report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting is refused while the prompt entry is selected.
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(MotorSaleDetailActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            String report = spinner_reportList.getSelectedItem().toString();
                            // The dialog closes at once, and the outcome of the report arrives
                            // later as a toast from submitReport.
                            submitReport(report);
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
     * Posts the chosen cause for this listing, sent with the user's id and the type "motors". Each
     * server status is shown as a toast.
     */
    private void submitReport(String report) {
        try {
            JSONObject object = new JSONObject();
            object.put("itemId", motorId);
            object.put("report_user", userId);
            object.put("report", report);
            object.put("type", "motors");

            String URL = "https://www.classifieds.example/appservice4.8.0/" +
                    "reportToAdmin.php?servicename=report" +
                    "&lang=" + languageFlag +
                    "&country=" + countryFlag;
            RequestGenerator.makePostRequest(this, URL, object, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MotorSaleDetailActivity.this, getResources()
                                    .getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // Statuses are compared case-sensitively. "success" and "existing" have
                        // their own messages, and anything else shows "Not reported!".
                        if (status.equals("success")) {
                            Toast.makeText(MotorSaleDetailActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();
                        } else if (status.equals("existing")) {
                            Toast.makeText(MotorSaleDetailActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MotorSaleDetailActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

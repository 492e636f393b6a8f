/*
 * Shows one for-sale property listing. onCreate reads the property id and source page from the
 * launching intent, and init binds the views and requests the listing JSON. The response fills the
 * text, price, tags, image pager, agent logo and map. Map readiness and the listing response can
 * arrive in either order, so both onMapReady and the response handler place the marker from the
 * shared lat, lang and City fields. A Firebase listener keeps this property's chat key current;
 * the Chat card uses it to open an existing conversation, or creates the buyer and seller entries
 * first. The other clicks run like, share, schedule-visit, report and agent-profile actions and
 * log analytics events.
 */
package com.rentarel.Activity.Property;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Adapter.HomeViewPagerAdapter;
import com.rentarel.Adapter.SimilarListingAdapter;
import com.rentarel.Models.BuyyerProductListModel;
import com.rentarel.Models.PropSaleDetailModel;
import com.rentarel.Models.SellerProductListModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.CustomViewPager;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in init, comparing each clicked view by
 * identity, and as the map callback for the fragment requested in onCreate; the network and
 * Firebase callbacks share their state through the instance fields below.
 */
public class PropertySaleDetailsActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    SimilarListingAdapter listingAdapter;
    RecyclerView recySimilarList;
    FloatingActionMenu materialDesignFAM;

    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    /**
     * proprId identifies the listing in every request URL, Firebase path and chat-key match.
     * logDes and titleDes hold the long description and title from the listing response and stay
     * null until it arrives, which the description toggle and the share link both allow for.
     */
    String proprId, logDes, titleDes, postedDateStr = "";
    NestedScrollView scrollView;
    ExpandableTextView expandableTextView;
    Toolbar toolbar;
    private TextView noData, tv_ReadMore, tv_Title, tv_Price, tv_propRefNo, tv_propHosted, tv_BedCount, tv_BathCount, tv_AreaCount, tv_shortDes, title_toolbar;

    CollapsingToolbarLayout collapsingToolbarLayout = null;
    TagFlowLayout addHashtagLayout;

    /**
     * Replaced on each listing response and handed to the tag adapter; it is empty when the
     * response has no tags.
     */
    List<String> tagsList;

    private AppBarLayout mAppBarLayout;
    private LinearLayout lL_AgentDetail;
    AppPreferences appPreferance;
    /**
     * userId and emailId are loaded from stored preferences in init. userId keys the Firebase
     * buyer list and is compared with agentId to detect the viewer's own listing. emailId
     * identifies the user to the detail and favourite services.
     */
    String userId, emailId, agentEmail, contact;
    CircleImageView img_Primary, img_Primary1;

    private ImageView img_LinkedIn, img_Google, img_Facebook, img_Twitter, img_Share, img_Like, img_chat, img_Back, img_Share1, img_chat1;
    FloatingActionButton makeCall, makeSms;

    private Button btn_ReportAdmin, btn_ScheduleVisit;
    private CardView cv_Chat, cv_ReportToAdmin, cv_ScheduleVisit;

    /**
     * isLogin is an empty string when no user is signed in, and every sign-in gate in onClick and
     * likeSaleProperty tests for that empty value. page is the source screen from the intent; it
     * decides which actions init hides and is sent as the source in analytics and chat extras.
     */
    String countryFlag, languageFlag, page, isLogin;

    /**
     * Shared between the listing response and both onMapReady overloads. lat and lang are strings
     * that are parsed to doubles when a marker is placed, so a non-empty value that is not numeric
     * throws NumberFormatException there.
     */
    String City, lat, lang;
    /**
     * Null until the map fragment calls back; the response handler only moves the map when this
     * has been set.
     */
    private GoogleMap mMap;

    //Set Pager
    private CustomViewPager customViewPager;
    private ViewPager viewPager;
    private static int currentPage;
    /**
     * Static, so shared by every instance of this activity; setUpPager sets NUM_PAGES to the
     * number of loaded images.
     */
    private static int NUM_PAGES;
    CircleIndicator indicator;
    /**
     * PrimaryImage from the listing response, handed to the pager adapter together with the full
     * image list.
     */
    private String imagLink = "";
    String userName, userPic;
    /**
     * Image URLs from the listing response, cleared and refilled on each response. The first entry
     * is the picture sent with chat entries; when the list is empty, an empty string is sent to
     * the chat screen and null is sent to Firebase.
     */
    private ArrayList<String> ImagesArray1 = new ArrayList<>();
    ArrayList<PropSaleDetailModel> arrayList = new ArrayList<>();

    /**
     * The listing owner's id, taken from the response's UserID. Until the response arrives it is
     * empty, so the own-listing checks in onClick treat the viewer as a different user. agentPic
     * stays empty unless the response has a company logo.
     */
    private String agentId = "";
    private String agentPic = "";

    public static FirebaseAuth firebaseAuth;
    /**
     * Root child of the buyer-side chat index; each entry lives under BuyerList/<userId>/<push
     * key>.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";
    private DatabaseReference mFirebaseDatabaseReference;
    private DatabaseReference buyerListRef;
    /**
     * Kept so that onDestroy can detach the continuous listener registered in ConfigureFirebaseDB.
     */
    private ValueEventListener buyerListListener;

    /**
     * The user's buyer list, rebuilt from scratch by whichever Firebase listener fired last; both
     * key lookups scan it.
     */
    ArrayList<BuyyerProductListModel> fectedFireBaseList = new ArrayList<>();
    /**
     * fireBaseKey is the push key of this property's buyer entry once it has been found. It names
     * the conversation passed to ChatMessageActivity and the child written under SellerList.
     */
    String fireBaseProdId = "", fireBaseOwnerId = "", fireBaseKey = "";

    /**
     * Becomes true once a buyer entry with this property id is found. The Chat card then opens the
     * conversation directly; while it is false, the Chat card creates the Firebase entries first.
     */
    Boolean isProductExistOnFirebase = false;
    private FirebaseUser mFirebaseUser;
    FirebaseApp firebaseApp;
    LinearLayoutManager layoutManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    private static final int PERMISSION_CALL_PHONE = 3210;
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * The order of steps matters: the map is requested first, init loads userId from preferences,
     * and only then can ConfigureFirebaseDB build its Firebase path from that id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_sale_details);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The Page extra must be present, because equals is called on it directly. A Notification
        // source is relabelled Sale; in both branches the property id comes from the PropertyId
        // extra.
        page = getIntent().getStringExtra("Page");
        if (page.equals("Notification")) {
            page = "Sale";
            proprId = getIntent().getStringExtra("PropertyId");
        } else {
            proprId = getIntent().getStringExtra("PropertyId");
        }
        // Also copied into the static AppConstants.PROP_ID, which outlives this activity instance.
        AppConstants.PROP_ID = proprId;
        Log.d("propid",AppConstants.PROP_ID);

        // init must run before ConfigureFirebaseDB, because it sets userId, which becomes a child
        // name in the Firebase path.
        init();
        ConfigureFirebaseDB();
    }

    @Override
    protected void onDestroy() {
        // Both fields are null if ConfigureFirebaseDB never ran. Removing the listener stops its
        // callbacks from writing into this finished activity's fields.
        if (buyerListRef != null && buyerListListener != null) {
            buyerListRef.removeEventListener(buyerListListener);
        }
        super.onDestroy();
    }

    /**
     * On every change, rebuilds fectedFireBaseList from each child of the user's buyer node and
     * then rescans it for this property's key.
     */
    private void ConfigureFirebaseDB() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // The listener stays attached until onDestroy and fires again on every change under
        // BuyerList/<userId>, including the entry pushed by ProductInitiateInFirebase.
        buyerListRef = mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId);
        buyerListListener = buyerListRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        // A missing node has a null value and no children. In that case the list,
                        // the key and the flag keep their previous values instead of being
                        // cleared.
                        if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                            fectedFireBaseList.clear();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                if (postSnapshot.getValue() != null) {
                                    HashMap<String, Object> Data = new HashMap();
                                    // Each child is read as a map of field names to values. The
                                    // casts below expect strings, and fields that are absent
                                    // become null in the model.
                                    Data = (HashMap<String, Object>) postSnapshot.getValue();

                                    BuyyerProductListModel productbean = new BuyyerProductListModel();
                                    productbean.setFromWhere((String) Data.get("fromWhere"));
                                    productbean.setSellerId((String) Data.get("sellerId"));
                                    productbean.setCountryCode((String) Data.get("countryCode"));
                                    productbean.setLanguage((String) Data.get("language"));
                                    // The child's push key, not a stored field, becomes the chat
                                    // key.
                                    productbean.setChatFirebaseKey(postSnapshot.getKey());
                                    productbean.setPhotoURL((String) Data.get("photoURL"));
                                    productbean.setPrice((String) Data.get("price"));
                                    productbean.setProductId((String) Data.get("productId"));
                                    productbean.setProductName((String) Data.get("productName"));
                                    productbean.setMsgCount((String) Data.get("msgCount"));
                                    productbean.setProductOwnerName((String) Data.get("productOwnerName"));
                                    productbean.setPostedOn((String) Data.get("postedOn"));
                                    productbean.setLastTime("");
                                    productbean.setStatus((String) Data.get("status"));

                                    fectedFireBaseList.add(productbean);
                                }
                            }
                            getFirebaseChatKey();
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });


    }

    /**
     * Stops at the first entry whose productId equals proprId and records its key. Each
     * non-matching entry before that point sets the flag to false. With entries [other, this] the
     * flag ends true; with [other] alone it ends false; an empty list leaves the flag and key
     * unchanged. fireBaseProdId and fireBaseOwnerId end up holding the last entry examined.
     */
    private void getFirebaseChatKey() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            if (proprId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            } else {
                isProductExistOnFirebase = false;
            }
        }

    }


    /**
     * Loads the signed-in user's details from preferences, binds the views and click handlers,
     * hides the buyer actions when the source is SaleAds, starts the listing request and wires the
     * collapsing app bar.
     */
    private void init() {
        appPreferance = new AppPreferences();
        isLogin = appPreferance.getPreferences(this, "login");
        userId = appPreferance.getPreferences(this, "userId");
        emailId = appPreferance.getPreferences(this, "email");
        // First and last name are joined with a space, so missing names still give a single-space
        // string. This name and userPic go into the seller-side chat entry.
        userName = appPreferance.getPreferences(this, "fname") + " " + appPreferance.getPreferences(this, "lname");
        userPic = appPreferance.getPreferences(this, "imageurl");
        // The country flag and language come from a separate preference store through
        // getPreferencesCountry. They supply the currency prefix, the share path and the lang and
        // country query parameters.
        countryFlag = appPreferance.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");

        scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        expandableTextView = (ExpandableTextView) findViewById(R.id.expandableTextView);
        // Declared final so the toggle listener below can change its icon.
        final ImageButton buttonToggle = (ImageButton) findViewById(R.id.button_toggle);

        expandableTextView.setFocusable(true);
        expandableTextView.setInterpolator(new OvershootInterpolator());
        expandableTextView.setExpandInterpolator(new OvershootInterpolator());
        expandableTextView.setCollapseInterpolator(new OvershootInterpolator());

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);

        //set toolbar as appbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        noData = (TextView) findViewById(R.id.noData);
        tv_ReadMore = (TextView) findViewById(R.id.tv_ReadMore);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Price = (TextView) findViewById(R.id.tv_Price_new);
        tv_propRefNo = (TextView) findViewById(R.id.tv_propRefNo);
        tv_propHosted = (TextView) findViewById(R.id.tv_propHosted_new);
        tv_BedCount = (TextView) findViewById(R.id.tv_BedCount_new);
        tv_BathCount = (TextView) findViewById(R.id.tv_BathCount_new);
        tv_AreaCount = (TextView) findViewById(R.id.tv_AreaSize_new);
        tv_shortDes = (TextView) findViewById(R.id.tv_shortDes);
        title_toolbar = (TextView) findViewById(R.id.title_toolbar);
        img_Primary = (CircleImageView) findViewById(R.id.img_Owner_new);
        img_Primary1 = (CircleImageView) findViewById(R.id.img_Owner_new1);

        lL_AgentDetail = (LinearLayout) findViewById(R.id.lL_AgentDetail);

        //image button
        img_Like = (ImageView) findViewById(R.id.img_Like_new);
        img_chat = (ImageView) findViewById(R.id.chatImage);
        img_chat1 = (ImageView) findViewById(R.id.chatImage1);
        img_Share = (ImageView) findViewById(R.id.img_Share_new);
        img_Share1 = (ImageView) findViewById(R.id.img_Share_new1);
        img_Back = (ImageView) findViewById(R.id.img_Back_new);

        // Hidden at first; the offset listener below shows it only when the app bar is fully
        // collapsed, and never for the SaleAds source.
        img_Share1.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.viewPager_PropSale);
        indicator = (CircleIndicator) findViewById(R.id.view_pager_indicator);

        cv_ScheduleVisit = (CardView) findViewById(R.id.cv_ScheduleVisit);
        cv_ReportToAdmin = (CardView) findViewById(R.id.cv_ReportToAdmin);
        cv_Chat = (CardView) findViewById(R.id.cv_Chat);

        addHashtagLayout = (TagFlowLayout) findViewById(R.id.id_dispHashtags);

        // SaleAds hides the like and share icons and the three action cards; every other source
        // shows them.
        if (page.equals("SaleAds")) {
            img_Share1.setVisibility(View.GONE);
            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
            cv_ScheduleVisit.setVisibility(View.GONE);
            cv_ReportToAdmin.setVisibility(View.GONE);
            cv_Chat.setVisibility(View.GONE);
        } else {
            img_Like.setVisibility(View.VISIBLE);
            img_Share.setVisibility(View.VISIBLE);
            cv_ScheduleVisit.setVisibility(View.VISIBLE);
            cv_ReportToAdmin.setVisibility(View.VISIBLE);
            cv_Chat.setVisibility(View.VISIBLE);
        }

        //setTitle on toolbar
        toolbar.setTitle(tv_propHosted.getText().toString());
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        //click
        tv_ReadMore.setOnClickListener(this);
        img_Like.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        img_Share1.setOnClickListener(this);
        img_chat.setOnClickListener(this);
        img_chat1.setOnClickListener(this);
        img_Back.setOnClickListener(this);
        cv_ScheduleVisit.setOnClickListener(this);
        cv_ReportToAdmin.setOnClickListener(this);
        cv_Chat.setOnClickListener(this);
        img_Primary.setOnClickListener(this);
        lL_AgentDetail.setOnClickListener(this);

        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand and collapse only respond for descriptions longer than 250 characters;
                // shorter descriptions, or a description that has not loaded yet, ignore the
                // button. Collapsing switches to the down arrow and expanding switches to the up
                // arrow.
                if (logDes != null && logDes.length() > 250) {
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

        //default lat long
        if (lang == null || lang.equals("")) {
            lang = "24.3870785";
        }
        if (lat == null || lat.equals("")) {
            lat = "54.4181932";
        }

        getAllDataDetail();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        //call my appbarlayout
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 means the range has not been measured yet; the first callback captures it and
            // later callbacks reuse it.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = mAppBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 when the bar is expanded to minus the scroll range
                // when it is collapsed. The sum is therefore 0 only at full collapse, for example
                // a range of 600 with an offset of -600. At that point the agent strip and the
                // second share icon appear and the like icon is tinted white.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    lL_AgentDetail.setVisibility(View.VISIBLE);
                    img_Like.setColorFilter(getResources().getColor(R.color.white));
                    if (page.equals("SaleAds")) {
                        img_Share1.setVisibility(View.GONE);
                    } else {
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
     * GET ALL DATA LISTING
     **/
    private void getAllDataDetail() {
        // The query carries the listing id, the user's email, the Sale type and the language and
        // country flags. Only spaces are percent-encoded afterwards: a value with a space gets
        // %20, and other reserved characters pass through unchanged.
        String registerUrl = ("https://www.propertyportal.example/appservice4.8.0/propertyDetail?servicename=propertyDetail&ID=" + proprId +
                "&userId=" + emailId + "&type=Sale&lang=" + languageFlag + "&country=" + countryFlag);
        registerUrl = registerUrl.replace(" ", "%20");
        Log.e("PropSaleDetail Req", registerUrl);
        RequestGenerator.makeGetRequest(PropertySaleDetailsActivity.this, registerUrl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                // A failed request replaces the whole screen with the noData message and hides
                // both the scroll content and the app bar.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT).show();
                scrollView.setVisibility(View.GONE);
                mAppBarLayout.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                noData.setText("Some Problem Occured");
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body changes nothing, so the screen keeps its initial state.
                if (!response.equals("")) {
                    Log.e("PropSaleDetail Res", response);
                    scrollView.setVisibility(View.VISIBLE);
                    mAppBarLayout.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    // Most fields are read with getString, so a missing key throws JSONException
                    // out of onSuccess and the fields after it stay unset. Only tags uses
                    // optString and tolerates a missing value.
                    JSONObject jsonObject = new JSONObject(response);

                    // The owner id is used in the own-listing checks, in the chat extras and in
                    // the seller-side Firebase path.
                    agentId = jsonObject.getString("UserID");
                    tv_Title.setText(jsonObject.getString("title"));
                    // The country flag, matched ignoring case, picks a currency prefix, and ".00"
                    // is appended to the raw price text. For example, Price "250000" with flag ae
                    // shows "AED 250000.00". A flag not in this chain leaves tv_Price unchanged.
                    if (countryFlag.equalsIgnoreCase("IN")) {
                        tv_Price.setText("INR " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("PH")) {
                        tv_Price.setText("PESO " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("AE")) {
                        tv_Price.setText("AED " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("SA")) {
                        tv_Price.setText("SAR " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("QA")) {
                        tv_Price.setText("QAR " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("OM")) {
                        tv_Price.setText("OMR " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("KW")) {
                        tv_Price.setText("KWD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("BH")) {
                        tv_Price.setText("BHD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("US")) {
                        tv_Price.setText("USD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("CA")) {
                        tv_Price.setText("CAD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("AU")) {
                        tv_Price.setText("AUD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("NZ")) {
                        tv_Price.setText("NZD " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("SC")) {
                        tv_Price.setText("SCR " + jsonObject.getString("Price") + ".00");
                    } else if (countryFlag.equalsIgnoreCase("JO")) {
                        tv_Price.setText("JOD " + jsonObject.getString("Price") + ".00");
                    }
                    // An empty company name is shown as NA in the details, but title_toolbar
                    // receives the raw value even when it is empty.
                    if (jsonObject.getString("CompanyName").equals("")) {
                        tv_propHosted.setText("NA");
                    } else {
                        tv_propHosted.setText(jsonObject.getString("CompanyName"));
                    }
                    title_toolbar.setText(jsonObject.getString("CompanyName"));
                    tv_propRefNo.setText(getResources().getString(R.string.reference_no) + " " + jsonObject.getString("PropRef"));
                    tv_BedCount.setText(jsonObject.getString("Bedrooms"));
                    tv_BathCount.setText(jsonObject.getString("Bathrooms"));
                    tv_AreaCount.setText(jsonObject.getString("TotalArea"));
                    logDes = jsonObject.getString("LongDesc");
                    titleDes = jsonObject.getString("title");

                    // These values overwrite the defaults from init and become the map position
                    // used by either onMapReady path.
                    lat = jsonObject.getString("map_lat");
                    lang = jsonObject.getString("map_long");
                    City = jsonObject.getString("city_name");
                    imagLink = jsonObject.getString("PrimaryImage");

                    if (!jsonObject.getString("ShortDesc").equals("")) {
                        expandableTextView.setText(logDes);
                    } else {
                        expandableTextView.setText(logDes);
                    }

                    // The raw like status is stored in the static AppConstants.PROP_LIKE. Only a
                    // case-insensitive "true" shows the red icon; any other value shows the
                    // outline icon.
                    AppConstants.PROP_LIKE = jsonObject.getString("likeStatus");
                    if (jsonObject.getString("likeStatus").equalsIgnoreCase("true")) {
                        Picasso.with(PropertySaleDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                    } else {
                        Picasso.with(PropertySaleDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
                    }

                    // Moves the map here only if onMapReady has already run. Otherwise
                    // onMapReady(GoogleMap) reads these same fields when it runs, and by then City
                    // has been set.
                    if (mMap != null && !lat.equals("") && !lang.equals("")) {
                        LatLng sydney = new LatLng(Double.parseDouble(lat), Double.parseDouble(lang));
                        Log.e("latlan", sydney.toString());
                        if (sydney.toString().equals("")) {
                            onMapReady(mMap);
                        } else {
                            onMapReady(mMap, sydney, City);
                        }
                    }


                    /**SET_TAG**/
                    tagsList = new ArrayList<>();
                    String s = jsonObject.optString("tags");

                    if (!s.equals("")) {
                        tagsList = Arrays.asList(s.split(","));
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
                            // attachToRoot is false, so the inflated view takes its layout
                            // parameters from addHashtagLayout but is returned unattached for the
                            // flow layout to add.
                            TextView tv = (TextView) LayoutInflater.from(PropertySaleDetailsActivity.this).inflate(
                                    R.layout.hash_tags_translated,
                                    addHashtagLayout,
                                    false);
                            tv.setText("#" +o.toString());
                            return tv;
                        }
                    };
                    addHashtagLayout.setAdapter(tagAdapter);

                    // The Read more link is hidden when the long description is empty.
                    if (logDes.equals("")) {
                        tv_ReadMore.setVisibility(View.GONE);
                    } else {
                        tv_ReadMore.setVisibility(View.VISIBLE);
                    }
                    // Each entry of imagesall is converted to a string, in order. The list is
                    // cleared first, so a repeated response does not duplicate images.
                    JSONArray jsonArray = jsonObject.getJSONArray("imagesall");

                    ImagesArray1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String string = jsonArray.get(i).toString();
                        ImagesArray1.add(string);
                    }

                    // The same logo is loaded into both owner images, and agentPic is set only in
                    // this branch. Without a logo, agentPic stays empty and both images show the
                    // placeholder.
                    if (!jsonObject.getString("CompanyLogo").equals("")) {
                        Picasso.with(PropertySaleDetailsActivity.this).load(jsonObject.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary);
                        Picasso.with(PropertySaleDetailsActivity.this).load(jsonObject.getString("CompanyLogo")).placeholder(R.drawable.ic_profile_placeholder).into(img_Primary1);
                        agentPic = jsonObject.getString("CompanyLogo");
                    } else {
                        img_Primary.setImageResource(R.drawable.ic_profile_placeholder);
                        img_Primary1.setImageResource(R.drawable.ic_profile_placeholder);
                    }
                    // Called last, after ImagesArray1 and imagLink have been filled, because the
                    // pager adapter is built from them.
                    setUpPager();
                }
            }
        });


    }


    /**
     * Fades the view in for VISIBLE and out for any other value, over duration milliseconds.
     * setFillAfter keeps the final alpha, and the view's visibility flag itself is not changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * The checks are separate ifs, but each compares against a different view object, so at most
     * one branch runs for a click.
     */
    @Override
    public void onClick(View view) {

        if (view == img_Back) {
            onBackPressed();
        }
        if (view == tv_ReadMore) {
            readMoreDialog();
        }
        // The Wishlist event is pushed before likeSaleProperty runs, so it is also recorded when a
        // signed-out user is sent to sign-in.
        if (view == img_Like) {
            final CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> actionArgs = new HashMap<String, Object>();
            actionArgs.put(AppConstants.CLEVERTAP_UTM, "");

            // A page of "Sale" gives the source "From Sale Detail Page"; a null or empty page
            // gives "From Home Page".
            if (page != null && !page.isEmpty()) {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            // Nationality, age and gender are added only for users flagged as registered in
            // PREF_RENTAREL.
            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                actionArgs.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                actionArgs.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                actionArgs.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            actionArgs.put(AppConstants.CLEVERTAP_PRICE, tv_Price.getText().toString());
            clevertapDefaultInstance.pushEvent("Wishlist", actionArgs);
            likeSaleProperty();
        }
        // This collapsed-bar share icon logs only the Facebook and Firebase events, while
        // img_Share below also pushes a CleverTap ShareIcon event. Both end in shareProperty.
        if (view == img_Share1) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);

            Bundle facebook = new Bundle();
            // The analytics content id is read through getPreferencesCountry, not through the
            // getPreferences call that init uses for userId.
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");

            logger.logEvent("Share Icon Clicked On Listing Page Sale", facebook);

            Bundle firebaseAnalytics = new Bundle();
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);
            shareProperty();
        }
        if (view == img_Share) {
            final CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> actionArgs = new HashMap<String, Object>();
            actionArgs.put(AppConstants.CLEVERTAP_UTM, "");

            if (page != null && !page.isEmpty()) {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                actionArgs.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                actionArgs.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                actionArgs.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            clevertapDefaultInstance.pushEvent("ShareIcon", actionArgs);
            AppEventsLogger logger = AppEventsLogger.newLogger(this);

            Bundle facebook = new Bundle();
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Share Icon Clicked On Listing Page");
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Share Icon Clicked On Listing Page");

            logger.logEvent("Share Icon Clicked On Listing Page Sale", facebook);

            Bundle firebaseAnalytics = new Bundle();
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);

            shareProperty();
        }

        // Viewers of their own listing get a toast, and signed-out users go to sign-in. Anyone
        // else opens the visit form with the listing id and email, and the CleverTap event is
        // pushed after the form has been started.
        if (view == cv_ScheduleVisit) {
            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                } else {
                    Intent intent = new Intent(this, SheduleVisitForm.class);
                    intent.putExtra("ItemId", proprId);
                    intent.putExtra("emailId", emailId);
                    startActivity(intent);

                    final CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                    HashMap<String, Object> actionArgs = new HashMap<String, Object>();
                    actionArgs.put(AppConstants.CLEVERTAP_UTM, "");

                    if (page != null && !page.isEmpty()) {
                        actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
                    } else {
                        actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
                    }

                    if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                        actionArgs.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        actionArgs.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                        actionArgs.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    actionArgs.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
                    actionArgs.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
                    clevertapDefaultInstance.pushEvent("ScheduleVisitClicked", actionArgs);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_schedule_visit_on_own_property), Toast.LENGTH_SHORT).show();
            }
        }

        // All three analytics events are logged before the own-listing and sign-in checks, so
        // blocked attempts still produce events.
        if (view == cv_ReportToAdmin) {
            final CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> actionArgs = new HashMap<String, Object>();
            actionArgs.put(AppConstants.CLEVERTAP_UTM, "");

            if (page != null && !page.isEmpty()) {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From " + page + " Detail Page");
            } else {
                actionArgs.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }

            if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                actionArgs.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                actionArgs.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                actionArgs.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            actionArgs.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            clevertapDefaultInstance.pushEvent("ReportToAdminClicked", actionArgs);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle facebook = new Bundle();
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Report to Admin");
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Report to Admin Clicked");

            logger.logEvent("Report to Admin Clicked Sale", facebook);

            Bundle firebaseAnalytics = new Bundle();
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
            firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);
            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                } else {
                    openReportDialog();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }
        // Analytics are logged before the gates. A signed-in user viewing someone else's listing
        // either opens the conversation found by the Firebase listener or, if none exists yet,
        // goes through ProductInitiateInFirebase, which creates the entries and then opens the
        // chat.
        if (view == cv_Chat) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);

            Bundle facebook = new Bundle();
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Chat Clicked from Listing Page");
            facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Chat Clicked from Listing Page");

            logger.logEvent("Chat Clicked from Listing Page Sale", facebook);

            Bundle firebaseAnalytics = new Bundle();
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "userId"));
            firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat Clicked from Listing Page");
            firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Chat Clicked from Listing Page");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);

            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                } else {
                    if (isProductExistOnFirebase) {
                        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
                        intent.putExtra("postOwnerName", tv_propHosted.getText().toString());
                        intent.putExtra("postOwnerId", agentId);
                        intent.putExtra("postOwnerPic", agentPic);
                        // Sends the first image as the post picture, or an empty string when no
                        // images have loaded.
                        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
                        intent.putExtra("productId", proprId);
                        intent.putExtra("comingFrom", page);
                        intent.putExtra("productname", tv_Title.getText().toString());
                        intent.putExtra("conversationChatKey", fireBaseKey);
                        intent.putExtra("type", "Buyer");
                        startActivity(intent);
                    } else {
                        ProductInitiateInFirebase();
                    }
                }
            } else {
                Toast.makeText(this, "Can't chat for own Ads", Toast.LENGTH_SHORT).show();
            }
        }
        // The viewer's own logo opens their own profile. Any other owner's logo logs both
        // analytics events and opens the agent profile with the owner id, the source page and the
        // listing title. The Firebase event's item id comes from the regId preference.
        if (view == img_Primary) {
            if (userId.equals(agentId)) {
                Intent intent = new Intent(this, MyProfileActivity.class);
                startActivity(intent);
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);

                Bundle facebook = new Bundle();
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");

                logger.logEvent("Other Users (Listed products) Profile", facebook);

                Bundle firebaseAnalytics = new Bundle();
                firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "regId"));
                firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);

                Intent intent = new Intent(this, AgentProfileActivity.class);
                intent.putExtra("AgentId", agentId);
                intent.putExtra("Source", page);
                intent.putExtra("productname", tv_Title.getText().toString());
                startActivity(intent);
            }
        }
        // The agent strip shown in the collapsed app bar routes exactly like the owner image
        // above.
        if (view == lL_AgentDetail) {
            if (userId.equals(agentId)) {
                Intent intent = new Intent(this, MyProfileActivity.class);
                startActivity(intent);
            } else {
                AppEventsLogger logger = AppEventsLogger.newLogger(this);

                Bundle facebook = new Bundle();
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(getApplicationContext(), "userId"));
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Other Users (Listed products) Profile");
                facebook.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Other Users (Listed products) Profile");

                logger.logEvent("Other Users (Listed products) Profile", facebook);

                Bundle firebaseAnalytics = new Bundle();
                firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferance.getPreferencesCountry(this, "regId"));
                firebaseAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                firebaseAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalytics);

                Intent intent = new Intent(this, AgentProfileActivity.class);
                intent.putExtra("AgentId", agentId);
                intent.putExtra("Source", page);
                intent.putExtra("productname", tv_Title.getText().toString());
                startActivity(intent);
            }
        }

    }

    /**
     * Writes a new buyer-side entry for this property under a key generated by push(). It then
     * reads the buyer list so that key can be found and mirrored on the seller side.
     */
    private void ProductInitiateInFirebase() {
        BuyyerProductListModel productbean = new BuyyerProductListModel();
        productbean.setCountryCode(countryFlag);
        productbean.setFromWhere(page);
        productbean.setLanguage(languageFlag);
        productbean.setMsgCount("0");
        // msgCount starts as "0", postedOn takes postedDateStr, and photoURL is null when no
        // images have loaded.
        productbean.setPhotoURL(ImagesArray1.isEmpty() ? null : ImagesArray1.get(0));
        productbean.setPostedOn(postedDateStr);
        productbean.setPrice(tv_Price.getText().toString());
        productbean.setProductId(proprId);
        productbean.setProductName(tv_Title.getText().toString());
        productbean.setProductOwnerName(tv_propHosted.getText().toString());
        productbean.setSellerId(agentId);
        productbean.setLastTime("");
        productbean.setStatus("");

        // push() creates a fresh key on each call. The continuous listener from
        // ConfigureFirebaseDB also sees the new entry and sets isProductExistOnFirebase, so later
        // Chat taps take the direct path.
        FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId).push().setValue(productbean);

        // The read is issued straight after the write without waiting for it to finish. The
        // Realtime Database client applies pending writes locally first, so the snapshot already
        // contains the pushed entry.
        ConfigureFirebaseDB1();

    }

    /**
     * Rebuilds fectedFireBaseList the same way ConfigureFirebaseDB does, then starts the chat and
     * writes the seller-side record under the push key it finds.
     */
    private void ConfigureFirebaseDB1() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // A single read: the seller-side record is written once, for the entry just pushed.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        if (postSnapshot.getValue() != null) {
                            HashMap<String, Object> Data = new HashMap();
                            Data = (HashMap<String, Object>) postSnapshot.getValue();

                            BuyyerProductListModel productbean = new BuyyerProductListModel();
                            productbean.setFromWhere((String) Data.get("fromWhere"));
                            productbean.setSellerId((String) Data.get("sellerId"));
                            productbean.setCountryCode((String) Data.get("countryCode"));
                            productbean.setLanguage((String) Data.get("language"));
                            productbean.setChatFirebaseKey(postSnapshot.getKey());
                            productbean.setPhotoURL((String) Data.get("photoURL"));
                            productbean.setPrice((String) Data.get("price"));
                            productbean.setProductId((String) Data.get("productId"));
                            productbean.setProductName((String) Data.get("productName"));
                            productbean.setMsgCount((String) Data.get("msgCount"));
                            productbean.setProductOwnerName((String) Data.get("productOwnerName"));
                            productbean.setPostedOn((String) Data.get("postedOn"));
                            productbean.setLastTime("");
                            productbean.setStatus((String) Data.get("status"));

                            fectedFireBaseList.add(productbean);
                        }
                    }
                    // Must run before the SellerList write, because it sets fireBaseKey, which
                    // names the child written below. With key K, the record goes to
                    // SellerList/<agentId>/<proprId>/K. It also starts ChatMessageActivity, so the
                    // chat screen is launched before this write.
                    getFirebaseChatKey1();

                    // The seller-side record describes the buyer: their id, name, picture and
                    // Active status, the source page, country and language, a zero message count
                    // and empty last-message fields.
                    SellerProductListModel sellerLisModel = new SellerProductListModel();
                    sellerLisModel.setBuyerId(userId);
                    sellerLisModel.setBuyerName(userName);
                    sellerLisModel.setBuyerPic(userPic);
                    sellerLisModel.setBuyerStatus("Active");
                    sellerLisModel.setCountryCode(countryFlag);
                    sellerLisModel.setFromWhere(page);
                    sellerLisModel.setLanguage(languageFlag);
                    sellerLisModel.setStatus("");
                    sellerLisModel.setLastMessage("");
                    sellerLisModel.setMsgCount("0");
                    sellerLisModel.setLastTime("");
                    FirebaseDatabase.getInstance().getReference().child("SellerList").child(agentId)
                            .child(proprId).child(fireBaseKey)
                            .setValue(sellerLisModel);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });


    }


    /**
     * Unlike getFirebaseChatKey, this never sets the flag back to false and always starts the chat
     * afterwards. If no entry matches, fireBaseKey keeps its previous value, which is the empty
     * string when no key was found before.
     */
    private void getFirebaseChatKey1() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            if (proprId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            }
        }
        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
        intent.putExtra("postOwnerName", tv_propHosted.getText().toString());
        intent.putExtra("postOwnerId", agentId);
        intent.putExtra("postOwnerPic", agentPic);
        intent.putExtra("postPic", ImagesArray1.isEmpty() ? "" : ImagesArray1.get(0));
        intent.putExtra("productId", proprId);
        intent.putExtra("comingFrom", page);
        intent.putExtra("productname", tv_Title.getText().toString());
        intent.putExtra("conversationChatKey", fireBaseKey);
        intent.putExtra("type", "Buyer");
        startActivity(intent);
    }

    /**
     * Builds a plain-text link to the listing's web page. The country flag picks a region path
     * segment using an exact, case-sensitive match, and unknown flags fall back to the same
     * segment as AE. Spaces in the title become hyphens: id 42 with the title "Sea View Villa"
     * ends the link with 42/Sea-View-Villa/. A null title, possible before the response arrives,
     * gives an empty title segment.
     */
    private void shareProperty() {
        String propTitle = titleDes == null ? "" : titleDes.replace(" ", "-");
        String shareWeb = "";
        if (countryFlag.equals("AE")) {
            shareWeb = "www.propertyportal.example/uae/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("IN")) {
            shareWeb = "www.propertyportal.example/in/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("SA")) {
            shareWeb = "www.propertyportal.example/sar/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("QA")) {
            shareWeb = "www.propertyportal.example/qar/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("OM")) {
            shareWeb = "www.propertyportal.example/omr/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("KW")) {
            shareWeb = "www.propertyportal.example/kwd/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("BH")) {
            shareWeb = "www.propertyportal.example/bhd/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("US")) {
            shareWeb = "www.propertyportal.example/usa/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("CN")) {
            shareWeb = "www.propertyportal.example/cn/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("AU")) {
            shareWeb = "www.propertyportal.example/aus/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("NZ")) {
            shareWeb = "www.propertyportal.example/nz/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("SC")) {
            shareWeb = "www.propertyportal.example/sc/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("JO")) {
            shareWeb = "www.propertyportal.example/jod/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else if (countryFlag.equals("PH")) {
            shareWeb = "www.propertyportal.example/phl/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        } else {
            shareWeb = "www.propertyportal.example/uae/propertySaleDetails/" + proprId + "/" + propTitle + "/";
        }

        // The link is sent as plain text through the system chooser, so the user picks the app
        // that receives it.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareWeb);
        startActivity(Intent.createChooser(sharingIntent, "Share link using"));
    }

    /**
     * Shows the title and the full long description in a dialog that its back icon closes.
     */
    private void readMoreDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        // The slide animation is set on the window attributes before show so that it applies when
        // the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;

        TextView toolbar_title = (TextView) dialog.findViewById(R.id.toolbar_title);
        // These locals shadow the fields of the same names and refer to the views inside the
        // dialog.
        final TextView tv_ReadMore = (TextView) dialog.findViewById(R.id.tv_ReadMore);
        ImageView img_Back = (ImageView) dialog.findViewById(R.id.img_Back);


        toolbar_title.setText(titleDes);
        tv_ReadMore.setText(logDes);
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The adapter is built from the image list and the primary image link. The indicator is
     * attached after the adapter is set so that it sees this adapter's pages, and the pager is
     * reset to the first image.
     */
    private void setUpPager() {
        viewPager.setAdapter(new HomeViewPagerAdapter(PropertySaleDetailsActivity.this, ImagesArray1, imagLink));
        NUM_PAGES = ImagesArray1.size();
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Called by the listing response, not by the map fragment. Centres the map at zoom 15 on the
     * given point, adds a marker titled with the city and turns off scroll gestures.
     */
    public void onMapReady(GoogleMap googleMap, LatLng latLng, String city) {
        mMap = googleMap;
        City = city;
        LatLng sydney = new LatLng(latLng.latitude, latLng.longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f));

        mMap.addMarker(new MarkerOptions().title(City).position(sydney));
        mMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker at the listing location if already loaded, else the default, and move the camera
        LatLng sydney = new LatLng(24.3870785, 54.4181932);
        // Only the listing response assigns City, so a non-null City means that lat and lang also
        // came from the response.
        if (City != null && !lat.equals("") && !lang.equals("")) {
            sydney = new LatLng(Double.parseDouble(lat), Double.parseDouble(lang));
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15f));

        mMap.addMarker(new MarkerOptions().title(City).position(sydney));
        mMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    //Like Process
    private void likeSaleProperty() {
        if (!isLogin.equals("")) {
            String registerUrl = ("https://www.propertyportal.example/appservice4.8.0/favourite?servicename=favourite&email=" + emailId + "&adID=" + proprId + "&type=Property Sale&lang=" + languageFlag + "&country=" + countryFlag);
            registerUrl = registerUrl.replace(" ", "%20");
            Log.e("Url", registerUrl);
            RequestGenerator.makeGetRequest(PropertySaleDetailsActivity.this, registerUrl, false, new ResponseListener() {
                @Override
                public void onError(VolleyError message) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Url", response);
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("Success")) {
                            Picasso.with(PropertySaleDetailsActivity.this).load(R.drawable.ic_like_red).into(img_Like);
                            AppConstants.PROP_LIKE = "true";
                        } else if (status.equals("Existing")) {
                            Picasso.with(PropertySaleDetailsActivity.this).load(R.drawable.ic_like_icon).into(img_Like);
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

    //Show Message Dialog
    private void showExplaination(String title, String title_msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tv_SuccessTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setVisibility(View.GONE);

        tv_SuccessTitle.setText("PropertyPortal");
        tv_SuccessMessage.setText(title_msg);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the report dialog but shows it only after the causes request succeeds; on error only
     * a toast appears. Because the dialog is not cancelable, Report and Cancel are the only ways
     * to close it.
     */
    private void openReportDialog() {
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_data);
        dialog.setCancelable(false);
        // Blurs the screen behind the dialog and uses a transparent window background so that only
        // the layout's own shape is drawn.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_Report, tv_Cancel;
        final Spinner spinner_reportList;
        tv_Report = (TextView) dialog.findViewById(R.id.tv_Report);
        tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        spinner_reportList = (Spinner) dialog.findViewById(R.id.spinner_reportList);

        String registerUrl = ("https://www.propertyportal.example/appservice4.8.0/reportToAdmin.php?servicename=reportContent&lang=" + languageFlag + "&country=" + countryFlag);
        RequestGenerator.makeGetRequest(PropertySaleDetailsActivity.this, registerUrl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError message) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Each entry of Data contributes its reportcauses text, in order, as one spinner
                // item.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    List<String> tagsList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        tagsList.add(jsonObject1.getString("reportcauses"));
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(PropertySaleDetailsActivity.this, android.R.layout.simple_spinner_item, tagsList);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(spinnerArrayAdapter);
                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // An item equal to "Select Cause" counts as no choice: it is tinted
                            // with the accent colour here and rejected by Report below, while any
                            // other selection is shown in black.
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
                        // A choice is required. Report then submits the cause and closes the
                        // dialog without waiting, and the result arrives later as a toast from
                        // submitReport.
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(PropertySaleDetailsActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            String reportCause = spinner_reportList.getSelectedItem().toString();
                            submitReport(reportCause);
                            dialog.cancel();
                        }
                    }
                });
                tv_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });


    }

    /*
     * SUBMIT REPORT TO ADMIN
     * */
    private void submitReport(String reportCause) {
        // Posts the item id, the reporting user, the cause and the type SaleProperty as a JSON
        // body. Statuses are compared exactly, here in lower case: "success" and "existing" get
        // their own toasts, and anything else shows "Not reported!". An empty body shows nothing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemId", proprId);
            jsonObject.put("report_user", userId);
            jsonObject.put("report", reportCause);
            jsonObject.put("type", "SaleProperty");
            String registerUrl = "https://www.propertyportal.example/appservice4.8.0/reportToAdmin.php?servicename=report&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("ReportAdmin Req", jsonObject.toString() + " " + registerUrl);
            RequestGenerator.makePostRequest(PropertySaleDetailsActivity.this, registerUrl, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError message) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            Toast.makeText(PropertySaleDetailsActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();
                        } else if (status.equals("existing")) {
                            Toast.makeText(PropertySaleDetailsActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PropertySaleDetailsActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

}

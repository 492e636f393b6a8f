/*
 * Displays one rental listing and the actions a viewer can take on it. onCreate reads the Page and
 * PropertyId extras, init binds preferences and views and starts the details request, and
 * ConfigureFirebaseDB mirrors the user's buyer chat list. The details response fills agentId,
 * logDes, titleDes, imagLink and ImagesArray1, which click handlers, sharing and chat read later,
 * so those actions see empty values until it arrives. Map readiness and details may arrive in
 * either order, and pendingLatLng bridges them. Chat reopens a known conversation key or first
 * creates buyer and seller entries in the realtime database.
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
import com.clevertap.android.sdk.CleverTapAPI;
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
 * One onClick serves all the views that init registers with setOnClickListener(this), and the map
 * requested with getMapAsync reaches onMapReady(GoogleMap) through the OnMapReadyCallback
 * interface.
 */
public class PropertyRentDetailsActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    //Detail Part and Count Part
    private TextView tv_Title, tv_Price, tv_propHosted, tv_BedCount, tv_BathCount, tv_AreaCount,
            tv_ReadMore, tv_shortDes, tv_refo;
    ExpandableTextView expandableTextView;

    // Ability Views
    private ImageView img_Like, img_Share,img_chat, img_chat1, img_Share1, img_Back;

    private CircleImageView img_Primary,img_Primary1;

    // Map
    private GoogleMap mMap;
    /**
     * Holds the listing position parsed from the details response while mMap is still null.
     * onMapReady(GoogleMap) uses it, so the marker lands on the listing rather than the fixed
     * default whichever callback comes first.
     */
    private LatLng pendingLatLng;

    private ViewPager viewPager;
    /**
     * These are static, so every instance of this activity in the process shares them; NUM_PAGES
     * is rewritten by setUpPager with the gallery size each time images load.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    private TextView title_toolbar;

    /**
     * Most of these come from AppPreferences in init. lat, lang and City instead hold the map_lat,
     * map_long and city_name strings from the details response. isLogin is tested against the
     * empty string to decide whether the user is signed in.
     */
    String isLogin, userId, emailId, lat, lang, countryFlag, lang_flag,
            userName, userPic, City;

    AppPreferences appPreference;
    LinearLayout lL_AgentDetail;
    CircleIndicator indicator;
    public static FirebaseAuth firebaseAuth;
    NestedScrollView scrollView;

    RecyclerView recySimilarList;
    SimilarListingAdapter listingAdapter;
    LinearLayoutManager layoutManager;

    Toolbar toolbar;
    private CardView cv_ScheduleVisit, cv_ReportToAdmin, cv_Chat;

    // Report
    private Button btn_ScheduleVisit, btn_ReportAdmin;

        CollapsingToolbarLayout collapsingToolbarLayout = null;

    /**
     * Gallery image URLs from the imagesall array, cleared and refilled on each details response.
     * Its first entry is the picture passed to chat and stored with a new buyer entry, with
     * imagLink as the fallback when the list is empty.
     */
    private ArrayList<String> ImagesArray1 = new ArrayList<String>();
    ArrayList<PropSaleDetailModel> arrayList = new ArrayList<>();

    /**
     * page is the normalised Page extra used for visibility rules and analytics sources, and
     * proprId is the listing id used in the detail, like and report requests and in chat entries.
     * imagLink starts as an empty string so the chat fallbacks can compare it before the details
     * response sets PrimaryImage.
     */
    private String page, contact, proprId, logDes, imagLink = "", titleDes;


    /**
     * Becomes true once a buyer entry for proprId is found in the user's BuyerList; cv_Chat then
     * opens the chat directly with fireBaseKey instead of creating new entries.
     */
    Boolean isProductExistOnFirebase = false;
    /**
     * Root node of the realtime database whose children are keyed by user id, each holding that
     * user's buyer-side chat entries under pushed keys.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";
    private FirebaseUser mFirebaseUser;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Kept so onDestroy can detach the persistent listener from the same BuyerList/<userId> path;
     * without removal it would keep firing after the screen closes.
     */
    private ValueEventListener buyerListListener;
    /**
     * In-memory copy of BuyerList/<userId>, rebuilt from scratch on each snapshot by both database
     * readers.
     */
    ArrayList<BuyyerProductListModel> fectedFireBaseList = new ArrayList<>();
    /**
     * fireBaseKey is the push key of the matching buyer entry and doubles as the conversation key.
     * It stays an empty string until a match is found, which cv_Chat reads as no conversation yet.
     * fireBaseProdId and fireBaseOwnerId end up holding the last entry the lookup inspected.
     */
    String fireBaseProdId = "", fireBaseOwnerId = "", fireBaseKey = "", agentEmail;
    FirebaseApp firebaseApp;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * agentId comes from the UserID field of the details response and is compared with userId to
     * block scheduling, reporting and chatting on one's own listing. agentPic takes CompanyLogo
     * when that value is non-empty.
     */
    private String agentId = "", agentPic = "";
    /**
     * Hashtags split from the comma-separated tags field; the list is empty when the field is
     * missing or empty.
     */
    List<String> tagsList;
    TagFlowLayout addHashtagLayout;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton makeSms,makeCall;
    private static final int PERMISSION_CALL_PHONE = 3210;
    String [] permissions = new String[] {Manifest.permission.CALL_PHONE};
    private AppBarLayout mAppBarLayout;


    /**
     * Order matters here. The map request starts before any data exists, and the extras are read
     * before init because init's visibility rules and the details URL use page and proprId. init
     * must also run before ConfigureFirebaseDB, because init loads userId, the path of the buyer
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_rent_details);

        // The fragment comes from the layout. getMapAsync returns at once and delivers the map
        // later through onMapReady(GoogleMap), before or after the details response.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // The Page extra must be present, because page is dereferenced right away and again in
        // init, onClick and the app bar listener.
        page = getIntent().getStringExtra("Page");
        // A launch from a notification is treated as an ordinary rent page, so the RentAds hiding
        // rules do not apply and analytics report the source as Rent. Both branches read
        // PropertyId the same way.
        if (page.equals("Notification"))
        {
            page = "Rent";
            proprId = getIntent().getStringExtra("PropertyId");
        }
        else
            proprId = getIntent().getStringExtra("PropertyId");

        // The second argument is an assignment, so this line both stores proprId in the static
        // AppConstants.PROP_ID and logs the same value.
        Log.d("propid", AppConstants.PROP_ID = proprId);

        init();
        ConfigureFirebaseDB();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener added by ConfigureFirebaseDB needs removing, since the single-value
        // read in ConfigureFirebaseDB1 detaches itself after firing. The path is rebuilt from
        // userId, so it matches the one used at registration while userId is unchanged.
        if (buyerListListener != null) {
            FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId)
                    .removeEventListener(buyerListListener);
        }
    }

    /**
     * Subscribes to BuyerList/<userId> for the life of the activity. Each change to that node,
     * including entries this screen pushes, rebuilds fectedFireBaseList and reruns the lookup for
     * proprId. isProductExistOnFirebase and fireBaseKey therefore follow the database.
     */
    private void ConfigureFirebaseDB() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        buyerListListener = mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs only when the node has content. An empty or missing node leaves the
                // previous list and lookup results as they were instead of clearing them.
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    // Cleared so that entries removed on the server do not linger from one
                    // snapshot to the next.
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            // Each child must be a map whose fields are strings. A child of
                            // another shape makes this cast throw, and a non-string field makes
                            // the String casts below throw.
                            HashMap message = (HashMap) snapshot.getValue();
                            BuyyerProductListModel buyyerProductListModel = new BuyyerProductListModel();

                            buyyerProductListModel.setFromWhere((String) message.get("fromWhere"));
                            buyyerProductListModel.setSellerId((String) message.get("sellerId"));
                            buyyerProductListModel.setCountryCode((String) message.get("countryCode"));
                            buyyerProductListModel.setLanguage((String) message.get("language"));
                            // The child's push key, not a stored field, becomes the conversation
                            // key later handed to ChatMessageActivity.
                            buyyerProductListModel.setChatFirebaseKey(snapshot.getKey());
                            buyyerProductListModel.setPhotoURL((String) message.get("photoURL"));
                            buyyerProductListModel.setPrice((String) message.get("price"));
                            buyyerProductListModel.setProductId((String) message.get("productId"));
                            buyyerProductListModel.setProductName((String) message.get("productName"));
                            buyyerProductListModel.setMsgCount((String) message.get("msgCount"));
                            buyyerProductListModel.setProductOwnerName((String) message.get("productOwnerName"));
                            buyyerProductListModel.setPostedOn((String) message.get("postedOn"));
                            // lastTime is reset to an empty string here instead of being read from
                            // the snapshot.
                            buyyerProductListModel.setLastTime("");
                            buyyerProductListModel.setStatus((String) message.get("status"));

                            fectedFireBaseList.add(buyyerProductListModel);
                        }
                    }
                    // Runs after the whole list is rebuilt, so the lookup sees the current
                    // entries.
                    getFirebaseChatKey();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Scans the cached buyer entries for the first one whose productId equals proprId. For entries
     * [X, P, Y] where only P matches, X sets the flag false, P sets fireBaseKey to P's push key
     * and the flag true, and the loop stops before Y. With an empty list nothing changes; when
     * nothing matches, fireBaseKey keeps its earlier value while the flag ends false.
     */
    private void getFirebaseChatKey() {
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            // proprId.equals(null) is false, so entries without a productId never match; proprId
            // itself must be non-null.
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
     * Loads user settings, binds views, applies the visibility rules that depend on page,
     * registers click handlers and starts the details request. Views show their layout content
     * until getAllRentDataDetail's response replaces it.
     */
    private void init() {
        appPreference = new AppPreferences();

        // Each sign-in check in this class treats an empty login value as signed out.
        isLogin = appPreference.getPreferences(this, "login");
        userId = appPreference.getPreferences(this, "userId");
        emailId = appPreference.getPreferences(this, "email");
        // Joins the two name parts with a space, as in "First Last"; this buyer name is stored on
        // the seller-side chat entry.
        userName = appPreference.getPreferences(this, "fname")
                + " " + appPreference.getPreferences(this, "lname");
        userPic = appPreference.getPreferences(this, "imageurl");
        // Country and language come from getPreferencesCountry. They choose the price currency and
        // the share link path, and they fill the lang and country parameters of each service URL.
        countryFlag = appPreference.getPreferencesCountry(this, "country_flag");
        lang_flag = appPreference.getPreferencesCountry(this, "language");

        scrollView = findViewById(R.id.nestedScroll);

        expandableTextView = (ExpandableTextView) findViewById(R.id.expandableTextView_rent);
        final ImageButton buttonToggle = (ImageButton) findViewById(R.id.button_toggle_rent);
        expandableTextView.setFocusable(true);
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
        tv_Price = findViewById(R.id.tv_Price_rent);
        tv_propHosted = findViewById(R.id.tv_propHosted_rent);
        tv_BedCount = findViewById(R.id.tv_BedCount_rent);
        tv_BathCount = findViewById(R.id.tv_BathCount_rent);
        tv_AreaCount = findViewById(R.id.tv_AreaSize_rent);

        title_toolbar = findViewById(R.id.title_toolbar);
        tv_shortDes = findViewById(R.id.tv_shortDes);
        tv_refo = findViewById(R.id.tv_ref);

        img_Primary = findViewById(R.id.img_Owner_rent);
        img_Primary1 = findViewById(R.id.img_Owner_rent_1);


        img_Like = findViewById(R.id.img_Like_rent_1);
        img_Share = findViewById(R.id.img_Share_rent);
        img_chat = findViewById(R.id.chatImage);
        img_chat1 = findViewById(R.id.chatImage1);

        img_Share = findViewById(R.id.img_Share_rent);
        img_Share1 = findViewById(R.id.img_Share_rent_1);
        img_Back = findViewById(R.id.img_Back_rent_1);

        lL_AgentDetail = findViewById(R.id.lL_AgentDetail);

        addHashtagLayout = findViewById(R.id.id_dispHashtags);

        viewPager = findViewById(R.id.img_Main_rent);
        indicator = findViewById(R.id.view_pager_indicator_rent);

        cv_ScheduleVisit = findViewById(R.id.cv_ScheduleVisit);
        cv_ReportToAdmin = findViewById(R.id.cv_ReportToAdmin);
        cv_Chat = findViewById(R.id.cv_Chat);

        // RentAds hides like, both share icons and the three action cards. In the other branch,
        // img_Share1 keeps its layout visibility until the app bar listener changes it.
        if (page.equals("RentAds")) {
            img_Like.setVisibility(View.GONE);
            img_Share.setVisibility(View.GONE);
            img_Share1.setVisibility(View.GONE);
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

        // Runs before any data arrives, so the title is whatever text tv_propHosted has in the
        // layout; the details response later fills title_toolbar, not this toolbar title.
        toolbar.setTitle(tv_propHosted.getText().toString());
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

         //Set Event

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

        // The owner image and the collapsed agent strip both route to the same profile logic in
        // onClick.
        img_Primary.setOnClickListener(this);
        lL_AgentDetail.setOnClickListener(this);

        // These fallbacks only cover the time before the details response, which overwrites lat
        // and lang with map_lat and map_long. The map's default position is set separately in
        // onMapReady(GoogleMap).
        if (lang == null || lang.equals("")) {
            lang = "24.3870785";
        }
        if (lat == null || lat.equals("")) {
            lat = "54.4181932";
        }


        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle acts only on descriptions longer than 250 characters, and only after
                // the details response has set logDes; before that, or for shorter text, a tap
                // does nothing. The arrow icon switches to match the new state.
                if (logDes != null && logDes.length()>250)
                {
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


        // The request is asynchronous, so the app bar listener below is registered before the
        // response fills any view.
        getAllRentDataDetail();


        mAppBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        // Switches the header between its expanded and collapsed looks. scrollRange is captured on
        // the first offset callback, and the bar counts as collapsed when verticalOffset equals
        // minus that range: for range 600 that is offset -600. isShow makes the return to the
        // expanded look run once per collapse rather than on each offset.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = mAppBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    lL_AgentDetail.setVisibility(View.VISIBLE);
                    img_Like.setColorFilter(getResources().getColor(R.color.white));
                    // The collapsed share icon stays hidden on RentAds, matching the hiding done
                    // in init.
                    if (page.equals("RentAds")) {
                        img_Share1.setVisibility(View.GONE);
                    } else {
                        img_Share1.setVisibility(View.VISIBLE);

                    }
                } else if (isShow) {
                    // Reverses the collapsed look: hides the share icon and agent strip and tints
                    // the like icon red again.
                    isShow = false;
                    img_Share1.setVisibility(View.GONE);
                    lL_AgentDetail.setVisibility(View.GONE);
                    img_Like.setColorFilter(getResources().getColor(R.color.red));

                }
            }
        });
    }


    /**
     * Fetches the listing by id and fills the screen from the JSON reply. The request carries the
     * email as userId, plus type Rent, language and country. The reply also sets the like icon,
     * map marker, tags and image gallery.
     */
    private void getAllRentDataDetail() {
        String Url;

        Url = "https://www.listings.example/appservice4.8.0/propertyDetail?servicename=propertyDetail&ID=" + proprId +
                "&userId=" + emailId + "&type=Rent&lang=" + lang_flag + "&country=" + countryFlag;
        // Only spaces are escaped, and other characters from the preferences are sent as they are:
        // a value "a b" becomes "a%20b".
        Url = Url.replace(" ", "%20");

        Log.e("PropRentDetail Req", Url);
        RequestGenerator.makeGetRequest(PropertyRentDetailsActivity.this, Url, true,
                new ResponseListener() {
                    @Override
                    public void onError(VolleyError e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        // An empty body is ignored and the placeholders stay. getString throws
                        // JSONException for any missing key, so a reply lacking a required field
                        // stops at that field and skips later steps such as the gallery and logo.
                        if (!response.equals("")) {
                            Log.e("PropRentDetail", response);
                            JSONObject mainJson = new JSONObject(response);

                            // Set first, because every ownership check in onClick compares userId
                            // with agentId to tell the viewer from the poster.
                            agentId = mainJson.getString("UserID");
                            tv_Title.setText(mainJson.getString("title"));

                            // The currency code is chosen from the country preference, ignoring
                            // case, and ".00" is appended to the raw Price text: country KW with
                            // Price 1200 shows "KWD 1200.00". A country not in this chain leaves
                            // tv_Price as it was in the layout.
                            if (countryFlag.equalsIgnoreCase("AE")) {
                                tv_Price.setText("AED" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("SA")) {
                                tv_Price.setText("SAR" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("QA")) {
                                tv_Price.setText("QAR" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("OM")) {
                                tv_Price.setText("OMR" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("KW")) {
                                tv_Price.setText("KWD" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("BH")) {
                                tv_Price.setText("BHD" + " " + mainJson.getString("Price") + ".00");
                            }  else if (countryFlag.equalsIgnoreCase("US")) {
                                tv_Price.setText("USD" + " " + mainJson.getString("Price") + ".00");
                            }  else if (countryFlag.equalsIgnoreCase("CA")) {
                                tv_Price.setText("CAD" + " " + mainJson.getString("Price") + ".00");
                            }  else if (countryFlag.equalsIgnoreCase("AU")) {
                                tv_Price.setText("AUD" + " " + mainJson.getString("Price") + ".00");
                            }  else if (countryFlag.equalsIgnoreCase("NZ")) {
                                tv_Price.setText("NZD" + " " + mainJson.getString("Price") + ".00");
                            }  else if (countryFlag.equalsIgnoreCase("SC")) {
                                tv_Price.setText("SCR" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("JO")) {
                                tv_Price.setText("JOD" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("IN")) {
                                tv_Price.setText("INR" + " " + mainJson.getString("Price") + ".00");
                            } else if (countryFlag.equalsIgnoreCase("PH")) {
                                tv_Price.setText("PESO" + " " + mainJson.getString("Price") + ".00");
                            }

                            // An empty CompanyName shows NA with no posted-by prefix. The toolbar
                            // title below receives the raw value even when it is empty.
                            if (mainJson.getString("CompanyName").equals("")){
                                tv_propHosted.setText("NA");
                            }else {
                                tv_propHosted.setText(getResources().getString(R.string.posted_by) + " " + mainJson.getString("CompanyName"));

                            }
                            title_toolbar.setText(mainJson.getString("CompanyName"));
                            tv_refo.setText(getResources().getString(R.string.reference_no) + " " + mainJson.getString("PropRef"));
                            tv_BedCount.setText(mainJson.getString("Bedrooms"));
                            tv_BathCount.setText(mainJson.getString("Bathrooms"));
                            tv_AreaCount.setText(mainJson.getString("TotalArea"));
                            // logDes and titleDes are kept for the read-more dialog, the expand
                            // toggle and the share link; lat, lang and City feed the map.
                            logDes = mainJson.getString("LongDesc");
                            titleDes = mainJson.getString("title");
                            lat = mainJson.getString("map_lat");
                            lang = mainJson.getString("map_long");
                              City = mainJson.getString("city_name");
                            imagLink = mainJson.getString("PrimaryImage");

                            tagsList = new ArrayList<>();

                            // optString returns an empty string for a missing tags key, so only a
                            // non-empty value is split. "pool,gym" gives [pool, gym], shown as
                            // #pool and #gym, and text between commas is not trimmed.
                            String tagString = mainJson.optString("tags");
                            if (!tagString.equals("")) {
                                tagsList = Arrays.asList(tagString.split(","));
                            }
                            // The selection hooks only defer to the library defaults. Each tag
                            // view is inflated from hash_tags_translated and prefixed with #.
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
                                public View getView(FlowLayout parent, int position, Object s) {
                                    // Inflated without attaching to the parent, since getView
                                    // returns the view for the flow layout to place.
                                    TextView tv = (TextView) LayoutInflater.from(PropertyRentDetailsActivity.this)
                                            .inflate(R.layout.hash_tags_translated, addHashtagLayout, false);
                                    tv.setText("#" + s.toString());
                                    return tv;
                                }
                            };

                            addHashtagLayout.setAdapter(adapter);

                            // When ShortDesc is empty the long description stands in for it, so
                            // the summary line is not left blank while LongDesc has text. The
                            // expandable view gets the long text in both cases.
                            String shortDes = mainJson.getString("ShortDesc");
                            if (!shortDes.equals("")) {
                                tv_shortDes.setText(shortDes);
                                expandableTextView.setText(logDes);
                            } else {
                                tv_shortDes.setText(logDes);
                                expandableTextView.setText(logDes);
                            }

                            // The raw like state is stored in the static AppConstants.PROP_LIKE,
                            // and the icon is red only when the value is "true" in any letter
                            // case.
                            AppConstants.PROP_LIKE = mainJson.getString("likeStatus");
                            if (mainJson.getString("likeStatus").equalsIgnoreCase("true")) {
                                Picasso.with(PropertyRentDetailsActivity.this)
                                        .load(R.drawable.ic_like_red)
                                        .into(img_Like);
                            } else {
                                Picasso.with(PropertyRentDetailsActivity.this)
                                        .load(R.drawable.ic_like_icon)
                                        .into(img_Like);
                            }
                            // Skipped when either coordinate is empty. A non-numeric value makes
                            // parseDouble throw NumberFormatException, which the catch below only
                            // logs, and the map then keeps its default position.
                            if (!lat.equals("") && !lang.equals("")) {
                                try {
                                    LatLng latlan = new LatLng(Double.parseDouble(lat), Double.parseDouble(lang));
                                    if (latlan.toString().equals("")) {



                                        onMapReady(mMap);
                                    } else {
                                        // If the map is not ready yet, the position waits in
                                        // pendingLatLng for onMapReady(GoogleMap). Otherwise the
                                        // marker is placed now, titled with city_name.
                                        if (mMap == null) {
                                            pendingLatLng = latlan;
                                        } else {
                                            onMapReady(mMap, latlan,City);
                                        }
                                    }
                                    Log.e("latlan", latlan.toString());
                                } catch (Exception e) {
                                    Log.e("Error", String.valueOf(e));
                                }
                            }

                            // The read-more link appears only when there is a long description to
                            // show.
                            if (logDes.equals("")) {
                                tv_ReadMore.setVisibility(View.GONE);
                            } else {
                                tv_ReadMore.setVisibility(View.VISIBLE);
                            }

                            // The list is cleared before refilling, so a repeated response does
                            // not duplicate images; each element is taken in its string form.
                            JSONArray slideArrays = mainJson.getJSONArray("imagesall");
                            ImagesArray1.clear();
                            for (int i = 0; i < slideArrays.length(); i++) {
                                String imgLinks = slideArrays.get(i).toString();
                                ImagesArray1.add(imgLinks);
                            }

                            // Called only after ImagesArray1 is complete, since the adapter and
                            // indicator are built from the list at this point.
                            setUpPager();

                            Log.d("Images Array", ImagesArray1.toString());
                            // A non-empty CompanyLogo goes to both owner avatars and becomes
                            // agentPic for chat. Otherwise both show the placeholder and agentPic
                            // stays an empty string.
                            if (!mainJson.getString("CompanyLogo").equals("")) {
                                Picasso.with(PropertyRentDetailsActivity.this)
                                        .load(mainJson.getString("CompanyLogo"))
                                        .placeholder(R.drawable.ic_profile_placeholder)
                                        .into(img_Primary);
                                Picasso.with(PropertyRentDetailsActivity.this)
                                        .load(mainJson.getString("CompanyLogo"))
                                        .placeholder(R.drawable.ic_profile_placeholder)
                                        .into(img_Primary1);
                                agentPic = mainJson.getString("CompanyLogo");

                            } else {
                                img_Primary.setImageResource(R.drawable.ic_profile_placeholder);
                                img_Primary1.setImageResource(R.drawable.ic_profile_placeholder);

                            }


                        }
                    }
                });
    }


    //Event Implementing Code Start

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity, so a tap runs at most one block even
        // though the ifs are not chained with else.
        if (view == img_Back) {
            onBackPressed();
        }

        if (view == tv_ReadMore) {
            readMoreDialog();
        }

        // The Wishlist event is pushed before the login check in likeRentProperty, so signed-out
        // taps are recorded too. The source reads "From Rent Detail Page" when page is Rent and
        // "From Home Page" when page is empty.
        if (view == img_Like) {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty())
            {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From "+page+" Detail Page");

            }else {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            // Demographic fields come from PREF_RENTAREL only for registered users; for others the
            // event is sent without them.
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered",false))
            {
                hashMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                hashMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE,""));
                hashMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER,""));
            }

            hashMap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            hashMap.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());

            hashMap.put(AppConstants.CLEVERTAP_PRICE, tv_Price.getText().toString());
            cleverTapAPI.pushEvent("Wishlist", hashMap);


            // Sends the favourite request, or opens sign-in when isLogin is empty.
            likeRentProperty();

        }

        ImageView img_chat = this.img_chat;
        ImageView img_chat1 = this.img_chat1;



        // The collapsed-bar share icon logs to the Facebook and Firebase analytics but, unlike
        // img_Share, sends no CleverTap event before sharing.
        if (view == img_Share1) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params1 = new Bundle();
            params1.putString("fb_content_id", appPreference.getPreferencesCountry
                    (getApplicationContext(), "userId"));
            params1.putString("fb_content", "Share Icon Clicked On Listing Page");
            params1.putString("fb_content_type", "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page" + " " + "Rent",params1);


            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                    (PropertyRentDetailsActivity.this, "userId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            shareProperty();
        }
        // Logs ShareIcon to CleverTap, then the same Facebook and Firebase events as img_Share1,
        // then opens the share chooser.
        if (view == img_Share) {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty())
            {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From "+page+" Detail Page");

            }else {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
        if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered",false))
        {
            hashMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
            hashMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE,""));
            hashMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER,""));
        }

            hashMap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            hashMap.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());

        cleverTapAPI.pushEvent("ShareIcon", hashMap);



            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params1 = new Bundle();
            params1.putString("fb_content_id", appPreference.getPreferencesCountry
                    (getApplicationContext(), "userId"));
            params1.putString("fb_content", "Share Icon Clicked On Listing Page");
            params1.putString("fb_content_type", "Share Icon Clicked On Listing Page");
            logger.logEvent("Share Icon Clicked On Listing Page" + " " + "Rent",params1);


            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                    (PropertyRentDetailsActivity.this, "userId"));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Icon Clicked On Listing Page");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Icon Clicked On Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            shareProperty();
        }

        // Ownership is checked before login. The poster gets a toast and a signed-out viewer goes
        // to sign-in. Only a signed-in other user logs ScheduleVisitClicked and opens the form
        // with the listing id and email. agentId stays an empty string until the details response
        // arrives.
        if (view == cv_ScheduleVisit) {
            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                }
                else {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());

                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put(AppConstants.CLEVERTAP_UTM, "");
                    if (page != null && !page.isEmpty())
                    {
                        hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From "+page+" Detail Page");

                    }else {
                        hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
                    }
                    if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered",false))
                    {
                        hashMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                        hashMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE,""));
                        hashMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER,""));
                    }

                    hashMap.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
                    hashMap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
                    cleverTapAPI.pushEvent("ScheduleVisitClicked", hashMap);
                    Intent i = new Intent(this, SheduleVisitForm.class);
                    i.putExtra("ItemId", proprId);
                    i.putExtra("emailId", emailId);
                    startActivity(i);
                }
            }
            else {
                Toast.makeText(this, getResources().getString(R.string.cant_schedule_visit_on_own_property), Toast.LENGTH_SHORT).show();
            }
        }

        // All three analytics events are sent before the ownership and login checks, so refused
        // attempts are logged too; only a signed-in non-owner reaches openReportDialog.
        if (view == cv_ReportToAdmin) {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(AppConstants.CLEVERTAP_UTM, "");
            if (page != null && !page.isEmpty())
            {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From "+page+" Detail Page");

            }else {
                hashMap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            }
            if (getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered",false))
            {
                hashMap.put(AppConstants.CLEVERTAP_NATIONALITY, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                hashMap.put(AppConstants.CLEVERTAP_AGE, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE,""));
                hashMap.put(AppConstants.CLEVERTAP_GENDER, getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER,""));
            }
            hashMap.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
            hashMap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, page);
            cleverTapAPI.pushEvent("ReportToAdminClicked", hashMap);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString("fb_content_id", appPreference.getPreferencesCountry
                    (getApplicationContext(), "userId"));
            params.putString("fb_content", "Report to Admin");
            params.putString("fb_content_type", "Report to Admin Clicked");
            logger.logEvent("Report to Admin Clicked" + " " + "Rent",params);


            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                    (this, "userId"));
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Report to Admin");
            params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Report to Admin Clicked");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                }
                else {
                    openReportDialog();
                }
            }
            else {
                Toast.makeText(this, getResources().getString(R.string.cant_report_on_own_post), Toast.LENGTH_SHORT).show();
            }
        }

        // Chat analytics are logged first. Then the poster is refused and a signed-out user is
        // sent to sign-in. Otherwise the cached lookup from ConfigureFirebaseDB decides between
        // opening the existing conversation and creating one.
        if (view == cv_Chat) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString("fb_content_id", appPreference.getPreferencesCountry
                    (getApplicationContext(), "userId"));
            params.putString("fb_content", "Chat Clicked from Listing Page");
            params.putString("fb_content_type", "Chat Clicked from Listing Page");
            logger.logEvent("Chat Clicked from Listing Page" + " " + "Chat",params);


            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                    (this, "userId"));
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat Clicked from Listing Page");
            params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Chat Clicked from Listing Page");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

            if (!userId.equals(agentId)) {
                if (isLogin.equals("")) {
                    startActivity(new Intent(this, SignInActivity.class));
                }
                else {
                    // A found conversation opens directly, with fireBaseKey as the conversation
                    // key and the viewer in the Buyer role.
                    if (isProductExistOnFirebase) {
                        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
                        intent.putExtra("postOwnerName", tv_propHosted.getText().toString());
                        intent.putExtra("postOwnerId", agentId);
                        intent.putExtra("postOwnerPic", agentPic);
                        // Falls back to the primary image when ImagesArray1 is empty.
                        intent.putExtra("postPic", ImagesArray1.isEmpty() ? imagLink : ImagesArray1.get(0));
                        intent.putExtra("productId", proprId);
                        intent.putExtra("comingFrom", page);
                        intent.putExtra("productname", tv_Title.getText().toString());
                        intent.putExtra("conversationChatKey", fireBaseKey);
                        intent.putExtra("type", "Buyer");

                        startActivity(intent);
                    } else {
                        // No match and no key means no conversation exists yet, so entries are
                        // created; a leftover key without a current match only shows a toast.
                        if (fireBaseKey.equalsIgnoreCase(""))
                            ProductInitiateInFirebase();
                        else
                            Toast.makeText(this, "Some Issue", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "Can't Chat at Own Ads", Toast.LENGTH_SHORT).show();
            }
            }

        // The owner sees their own profile. Anyone else logs a profile-view event and opens the
        // poster's profile, with the listing name and page as source.
        if (view == img_Primary) {
            if (userId.equals(agentId)) {
                startActivity(new Intent(this, MyProfileActivity.class));
            } else {

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString("fb_content_id", appPreference.getPreferencesCountry
                        (getApplicationContext(), "userId"));
                params.putString("fb_content", "Other Users (Listed products) Profile");
                params.putString("fb_content_type", "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile", params);


                Bundle params1 = new Bundle();
                params1.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                        (this, "userId"));
                params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

                Intent i = new Intent(this, AgentProfileActivity.class);
                i.putExtra("AgentId", agentId);
                i.putExtra("Source", page);
                i.putExtra("productname", tv_Title.getText().toString());
                startActivity(i);
            }
        }
        // Same routing as img_Primary, reached from the agent strip shown while the app bar is
        // collapsed.
        if (view == lL_AgentDetail) {
            if (userId.equals(agentId)) {
                startActivity(new Intent(this, MyProfileActivity.class));
            } else {

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle params = new Bundle();
                params.putString("fb_content_id", appPreference.getPreferencesCountry
                        (getApplicationContext(), "userId"));
                params.putString("fb_content", "Other Users (Listed products) Profile");
                params.putString("fb_content_type", "Other Users (Listed products) Profile");
                logger.logEvent("Other Users (Listed products) Profile",params);


                Bundle params1 = new Bundle();
                params1.putString(FirebaseAnalytics.Param.ITEM_ID, appPreference.getPreferencesCountry
                        (this, "userId"));
                params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Other Users (Listed products) Profile");
                params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Other Users (Listed products) Profile");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

                Intent i = new Intent(this, AgentProfileActivity.class);
                i.putExtra("AgentId", agentId);
                i.putExtra("Source", page);
                i.putExtra("productname", tv_Title.getText().toString());
                startActivity(i);
            }
        }
    }

    //Functions Code Start

    private void ProductInitiateInFirebase() {
        // Creates the buyer-side entry for this listing under a new push key in
        // BuyerList/<userId>. Fields are copied from the screen as displayed, so price is the
        // formatted text such as "AED 5000.00" and the owner name includes the posted-by prefix or
        // NA. msgCount starts at "0" and the time fields start empty.
        BuyyerProductListModel buyyerProductListModel = new BuyyerProductListModel();
        buyyerProductListModel.setCountryCode(countryFlag);
        buyyerProductListModel.setFromWhere(page);
        buyyerProductListModel.setLanguage(lang_flag);
        buyyerProductListModel.setMsgCount("0");
        // Falls back to the primary image when ImagesArray1 is empty, and stores none without one.
        buyyerProductListModel.setPhotoURL(ImagesArray1.isEmpty() ? (imagLink.equals("") ? null : imagLink) : ImagesArray1.get(0));
        buyyerProductListModel.setPostedOn("");
        buyyerProductListModel.setPrice(tv_Price.getText().toString());
        buyyerProductListModel.setProductId(proprId);
        buyyerProductListModel.setProductName(tv_Title.getText().toString());
        buyyerProductListModel.setProductOwnerName(tv_propHosted.getText().toString());
        buyyerProductListModel.setSellerId(agentId);
        buyyerProductListModel.setLastTime("");
        buyyerProductListModel.setStatus("");

        // push generates the key that becomes the conversation key. setValue returns before the
        // write is confirmed, and the persistent listener from ConfigureFirebaseDB also sees the
        // new child.
        FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILDList).child(userId)
                .push().setValue(buyyerProductListModel);

        // This reads the same BuyerList/<userId> node once, which now holds the new entry.
        ConfigureFirebaseDB1();

    }

    /**
     * Reads BuyerList/<userId> once and rebuilds the cache the same way as ConfigureFirebaseDB. It
     * then resolves the conversation key, opens the chat and writes the matching seller-side
     * entry. If the node is empty, the whole step is skipped and no chat opens.
     */
    private void ConfigureFirebaseDB1() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {
                    fectedFireBaseList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue() != null) {
                            HashMap message = (HashMap) snapshot.getValue();
                            BuyyerProductListModel buyyerProductListModel = new BuyyerProductListModel();

                            buyyerProductListModel.setFromWhere((String) message.get("fromWhere"));
                            buyyerProductListModel.setSellerId((String) message.get("sellerId"));
                            buyyerProductListModel.setCountryCode((String) message.get("countryCode"));
                            buyyerProductListModel.setLanguage((String) message.get("language"));
                            buyyerProductListModel.setChatFirebaseKey(snapshot.getKey());
                            buyyerProductListModel.setPhotoURL((String) message.get("photoURL"));
                            buyyerProductListModel.setPrice((String) message.get("price"));
                            buyyerProductListModel.setProductId((String) message.get("productId"));
                            buyyerProductListModel.setProductName((String) message.get("productName"));
                            buyyerProductListModel.setMsgCount((String) message.get("msgCount"));
                            buyyerProductListModel.setProductOwnerName((String) message.get("productOwnerName"));
                            buyyerProductListModel.setPostedOn((String) message.get("postedOn"));
                            buyyerProductListModel.setLastTime("");
                            buyyerProductListModel.setStatus((String) message.get("status"));

                            fectedFireBaseList.add(buyyerProductListModel);
                        }
                    }
                    // ChatMessageActivity is started here, before the seller entry below is
                    // written. startActivity does not block, so the write still runs in this
                    // callback.
                    getFirebaseChatKey1();
                    // The seller-side entry describes the buyer: id, joined name, picture and
                    // status Active, plus page, country and language.
                    SellerProductListModel sellerProductListModel = new SellerProductListModel();
                    sellerProductListModel.setBuyerId(userId);
                    sellerProductListModel.setBuyerName(userName);
                    sellerProductListModel.setBuyerPic(userPic);
                    sellerProductListModel.setBuyerStatus("Active");
                    sellerProductListModel.setCountryCode(countryFlag);
                    sellerProductListModel.setFromWhere(page);
                    sellerProductListModel.setLanguage(lang_flag);
                    sellerProductListModel.setStatus("");
                    sellerProductListModel.setLastMessage("");
                    sellerProductListModel.setMsgCount("0");
                    sellerProductListModel.setLastTime("");

                    // setValue replaces the whole seller entry, starting msgCount at "0" and
                    // lastMessage and lastTime at "". Keying the entry by the buyer's
                    // push key gives the buyer and seller lists the same conversation key.
                    FirebaseDatabase.getInstance().getReference().child("SellerList")
                            .child(agentId).child(proprId)
                            .child(fireBaseKey).setValue(sellerProductListModel);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Uses the same first-match rule as getFirebaseChatKey, run on the snapshot that follows a
     * newly pushed buyer entry, then opens the chat.
     */
    private void getFirebaseChatKey1() {
        // If no entry matches, fireBaseKey keeps whatever it held before, and the chat below opens
        // with that key.
        for (int i = 0; i < fectedFireBaseList.size(); i++) {
            fireBaseProdId = fectedFireBaseList.get(i).getProductId();
            fireBaseOwnerId = fectedFireBaseList.get(i).getSellerId();
            if (proprId.equals(fireBaseProdId)) {
                fireBaseKey = fectedFireBaseList.get(i).getChatFirebaseKey();
                isProductExistOnFirebase = true;
                break;
            }
        }
        // These extras match the ones cv_Chat sends for an existing conversation, so
        // ChatMessageActivity receives the same extras in both cases.
        Intent intent = new Intent(getApplicationContext(), ChatMessageActivity.class);
        intent.putExtra("postOwnerName", tv_propHosted.getText().toString());
        intent.putExtra("postOwnerId", agentId);
        intent.putExtra("postOwnerPic", agentPic);
        intent.putExtra("comingFrom", page);


        intent.putExtra("postPic", ImagesArray1.isEmpty() ? imagLink : ImagesArray1.get(0));
        intent.putExtra("productId", proprId);
        intent.putExtra("productname", tv_Title.getText().toString());
        intent.putExtra("conversationChatKey", fireBaseKey);
        intent.putExtra("type", "Buyer");

        startActivity(intent);

    }
    /**
     * Builds a text share link from a per-country path segment, the listing id and the title, then
     * offers it through the system chooser.
     */
    private void shareProperty() {

        String link;
        // Spaces in the title become hyphens, and a title not yet loaded gives an empty segment.
        // For id 812 and title "Sea View Flat" the tail is 812/Sea-View-Flat/.
        String title = titleDes == null ? "" : titleDes.replace(" ", "-");

        // Country codes are compared case-sensitively here, unlike the price chain. The sets also
        // differ: CN has a path here but no currency there, while CA has a currency there but
        // falls through to the default path here.
        if (countryFlag.equals("AE") ) {
            link = "www.listings.example/uae/propertyRentDetails/" + proprId + "/" + title+ "/";

        } else if (countryFlag.equals("IN")) {
            link = "www.listings.example/in/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
       else if (countryFlag.equals("SA")) {
            link = "www.listings.example/sar/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("QA")) {
            link = "www.listings.example/qar/propertyRentDetails/" + proprId + "/" + title+ "/";

        }

        else if (countryFlag.equals("OM")) {
            link = "www.listings.example/omr/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("KW")) {
            link = "www.listings.example/kwd/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("BH")) {
            link = "www.listings.example/bhd/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("US")) {
            link = "www.listings.example/usa/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("CN")) {
            link = "www.listings.example/cn/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("AU")) {
            link = "www.listings.example/aus/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else if (countryFlag.equals("NZ")) {
            link = "www.listings.example/nz/propertyRentDetails/" + proprId + "/" + title+ "/";

        }else if (countryFlag.equals("SC")) {
            link = "www.listings.example/sc/propertyRentDetails/" + proprId + "/" + title+ "/";

        }else if (countryFlag.equals("JO")) {
            link = "www.listings.example/jod/propertyRentDetails/" + proprId + "/" + title+ "/";

        }else if (countryFlag.equals("PH")) {
            link = "www.listings.example/phl/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        else {
            // Any other country, including one not yet set, uses the same path as AE.
            link = "www.listings.example/uae/propertyRentDetails/" + proprId + "/" + title+ "/";

        }
        // ACTION_SEND with text/plain lets any app that accepts plain text receive the link; the
        // link has no scheme prefix.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share link using"));

    }
    /**
     * Shows the full title and long description in a separate dialog with its own style and slide
     * animation; the back image only dismisses it.
     */
    private void readMoreDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.read_more_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpDownAnim;
        // These locals belong to the dialog layout and shadow the activity fields of the same
        // names, so the activity's views are not touched.
        TextView toolbar_title, tv_ReadMore;
        ImageView img_Back;
        toolbar_title = dialog.findViewById(R.id.toolbar_title);
        tv_ReadMore = dialog.findViewById(R.id.tv_ReadMore);

        img_Back = dialog.findViewById(R.id.img_Back);
        toolbar_title.setText(titleDes);
        tv_ReadMore.setText(logDes);

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Rebuilds the gallery adapter from the current image list with imagLink passed as well, ties
     * the dot indicator to the pager and returns to the first page.
     */
    private void setUpPager() {
        HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(this, ImagesArray1, imagLink);
        viewPager.setAdapter(adapter);
        // The static page count follows the list size, so an empty gallery gives 0.
        NUM_PAGES = ImagesArray1.size();
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    //Open GoogleMap USing Lat Lang
    public void onMapReady(GoogleMap googleMap, LatLng latLng, String city) {
        // Saves the map and city for later calls. The camera jumps to the position at zoom 15, a
        // marker titled with the city is added and map scrolling by gesture is turned off. The map
        // is not cleared first, so a second call adds a second marker.
        mMap = googleMap;
        City = city;

        LatLng sydney = new LatLng(latLng.latitude, latLng.longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
        mMap.addMarker(new MarkerOptions().title(City).position(sydney));
        mMap.getUiSettings().setScrollGesturesEnabled(false);

    }
    /**
     * Called once by getMapAsync when the map is ready, and centres on fixed default coordinates
     * unless the listing's position has already arrived.
     * The listing's own position is placed by the three-argument overload. City may still be null
     * here, leaving the marker untitled.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The details arrived first, so the waiting listing position is placed and the default is
        // skipped.
        if (pendingLatLng != null) {
            onMapReady(googleMap, pendingLatLng, City);
            return;
        }
        mMap = googleMap;


        // Fixed default coordinates, used until the listing's own position is known.
        LatLng sydney = new LatLng(24.3870785, 54.4181932);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
        mMap.addMarker(new MarkerOptions().title(City).position(sydney));
        mMap.getUiSettings().setScrollGesturesEnabled(false);
    }

    /**
     * When signed in, sends the favourite request for this listing and lets the server reply set
     * the icon. Signed-out users are sent to sign-in with the CLEAR_TASK and CLEAR_TOP flags.
     */
    private void likeRentProperty() {
        if (!isLogin.equals("")) {
            // The type value holds a space, so after the replace below the query carries
            // type=Property%20Rent.
            String likeUrl = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite&email=" + emailId +
                    "&adID=" + proprId + "&type=Property Rent&lang=" + lang_flag + "&country=" + countryFlag;
            likeUrl = likeUrl.replace(" ", "%20");
            Log.e("Url", likeUrl);
            RequestGenerator.makeGetRequest(PropertyRentDetailsActivity.this, likeUrl, false,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Url", response);
                            if (!response.equals("")) {
                                JSONObject mainJson = new JSONObject(response);
                                // Success marks the listing liked and Existing marks it unliked,
                                // and each updates the icon and AppConstants.PROP_LIKE together.
                                // Any other status, or an empty reply, leaves both unchanged, and
                                // the comparison is case-sensitive.
                                if (mainJson.getString("status").equals("Success")) {
                                    Picasso.with(PropertyRentDetailsActivity.this)
                                            .load(R.drawable.ic_like_red)
                                            .into(img_Like);
                                    AppConstants.PROP_LIKE = "true";

                                } else if (mainJson.getString("status").equals("Existing")) {
                                    Picasso.with(PropertyRentDetailsActivity.this)
                                            .load(R.drawable.ic_like_icon)
                                            .into(img_Like);
                                    AppConstants.PROP_LIKE = "false";

                                }

                            }
                        }
                    });
        } else {
            Intent i = new Intent(this, SignInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Shows a message in a non-cancelable dialog with a fixed title. Only the OK view closes it,
     * since the cancel view is hidden and back or outside taps are ignored.
     */
    private void showExplaination(String title, String Message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);
        TextView tv_SuccessTitle = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);

        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText("Homefinder");
        tv_SuccessMessage.setText(Message);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the report dialog but shows it only after the list of causes loads. On a network
     * error the dialog never appears and a retry toast shows instead. setCancelable(false) means
     * only Report or Cancel closes it.
     */
    private void openReportDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.report_data);
        alertDialog.setCancelable(false);

        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The transparent window background leaves only the layout's own drawn area visible over
        // the screen.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView tv_Report = (TextView) alertDialog.findViewById(R.id.tv_Report);
        final TextView tv_Cancel = (TextView) alertDialog.findViewById(R.id.tv_Cancel);

        final Spinner spinner_reportList = (Spinner) alertDialog.findViewById(R.id.spinner_reportList);

        // The causes request carries only language and country, not the listing id.
        String url = "https://www.listings.example/appservice4.8.0/reportToAdmin.php?servicename=reportContent&lang="
                + lang_flag + "&country=" + countryFlag;
        Log.e("Requestr", url);
        RequestGenerator.makeGetRequest(PropertyRentDetailsActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Each element of the Data array adds its reportcauses text as one spinner entry,
                // in server order.
                if (!response.equals("")) {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray mainArray = mainJson.getJSONArray("Data");
                    List<String> value = new ArrayList<>();
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject languageJson = mainArray.getJSONObject(i);
                        value.add(languageJson.getString("reportcauses"));
                    }
                    ArrayAdapter adapter = new ArrayAdapter(PropertyRentDetailsActivity.this, android.R.layout.simple_spinner_item, value);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_reportList.setAdapter(adapter);
                    spinner_reportList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The entry whose text is "Select Cause" counts as a placeholder and
                            // is drawn in the accent colour, while real causes are drawn black.
                            // The colour is set on the selected view itself.
                            if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));

                            }
                            else {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                // The Report and Cancel handlers and show() sit outside the empty-body check, so
                // an empty reply still shows the dialog, with no causes listed.
                tv_Report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting is refused while the placeholder is selected. Otherwise the
                        // chosen text is posted and the dialog closes without waiting for the
                        // reply.
                        if (spinner_reportList.getSelectedItem().toString().equals("Select Cause")) {
                            Toast.makeText(PropertyRentDetailsActivity.this, "Please Select Query", Toast.LENGTH_SHORT).show();
                        } else {
                            String selectedReport = spinner_reportList.getSelectedItem().toString();
                            submitReport(selectedReport);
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
     * Posts the chosen cause as JSON with the listing id, the reporting user id and type
     * RentProperty, then reports the outcome by toast. If building the body fails, the stack trace
     * is printed and nothing is sent.
     */
    private void submitReport(String selectedReport) {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("itemId", proprId);
            mainObj.put("report_user", userId);
            mainObj.put("report", selectedReport);
            mainObj.put("type", "RentProperty");

            String url = "https://www.listings.example/appservice4.8.0/reportToAdmin.php?servicename=report&lang="
                    + lang_flag + "&country=" + countryFlag;
            Log.e("ReportAdmin Req", mainObj.toString()+" "+url);
            RequestGenerator.makePostRequest(PropertyRentDetailsActivity.this, url, mainObj, true, new ResponseListener() {
                @Override
                public void onError(VolleyError e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        JSONObject mainJson = new JSONObject(response);
                        String statusRes = mainJson.getString("status");
                        // Statuses here are lowercase, unlike the favourite service. success and
                        // existing each get their own toast, any other value shows a generic
                        // failure, and an empty reply shows nothing.
                        if (statusRes.equals("success")) {
                            Toast.makeText(PropertyRentDetailsActivity.this, "You have reported successfully!", Toast.LENGTH_SHORT).show();

                        } else {
                            if (statusRes.equals("existing")) {
                                Toast.makeText(PropertyRentDetailsActivity.this, "You already reported this post!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PropertyRentDetailsActivity.this, "Not reported!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

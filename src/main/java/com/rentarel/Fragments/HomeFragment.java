/*
 * Runs the home screen: a horizontal category strip, a two-column grid of mixed listings loaded
 * page by page from a remote service, four horizontal carousels filled by a separate content
 * request, and a floating menu that starts the post-creation forms. onCreateView binds views and
 * listeners, then calls getAllHomeDataMix, which sets the shared page counter AppConstants.count
 * to 1, writes the raw reply to a cache file and rebuilds the grid adapter. The scroll listener
 * raises that counter and appends later pages to the same list and to the cached JSON. onClick
 * dispatches on view identity, sending CleverTap and Facebook analytics events before it starts
 * activities or dialogs. Login state and the language and country flags come from AppPreferences
 * when the view is created and again on resume, and every request URL carries the two flags.
 */
package com.rentarel.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.AddCommunityForm;
import com.rentarel.Activity.AddPostForms.AddJobForm;
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.AroundMeActivity;
import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.SearchActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Adapter.CategoryListAdapter;
import com.rentarel.Adapter.ClassifiedsAdapter;
import com.rentarel.Adapter.HomeMixDataAdpater;
import com.rentarel.Adapter.MotorsAdapter;
import com.rentarel.Adapter.PropertyRentAdapter;
import com.rentarel.Adapter.PropertySaleAdapter;
import com.rentarel.Interface.AvailablePostsInterface;
import com.rentarel.Models.ClassifiedModel;
import com.rentarel.Models.MixHomeDataModel;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.Models.PropertyRentModel;
import com.rentarel.Models.PropertySaleModel;
import com.rentarel.Models.UIModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.rentarel.Utils.UtilClass;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the category tiles, see-more buttons and floating menu
 * items. It implements AvailablePostsInterface so that a posting-eligibility reply can open the
 * floating menu or ask the user to subscribe. It must be hosted by HomeActivity, because
 * onCreateView casts getActivity() to that type.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AvailablePostsInterface {

    /**
     * Horizontal carousels. Only getAllHomeData attaches adapters to them; each carousel holds its
     * own LinearLayoutManager.
     */
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    private PropertySaleAdapter mAdapter1;
    private PropertyRentAdapter mAdapter2;
    private ClassifiedsAdapter mAdapter3;
    private MotorsAdapter mAdapter4;
    /**
     * Backing lists for the four carousels. getAllHomeData clears each list before refilling it,
     * so a repeated call replaces the items instead of duplicating them.
     */
    private ArrayList<PropertySaleModel> arrayListSale = new ArrayList<>();
    private ArrayList<PropertyRentModel> arrayListRent = new ArrayList<>();
    private ArrayList<MotorSaleModel> arrayListMotor = new ArrayList<>();
    private ArrayList<ClassifiedModel> arrayListClassi = new ArrayList<>();
    /**
     * Backing list of the mixed grid, shared by reference with mixDataAdpater. A first-page load
     * clears and refills it, and each load-more page appends to it, so its order is page one
     * followed by later pages in request order.
     */
    private ArrayList<MixHomeDataModel> arrayListMixData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private ImageView iv_Search;
    private RelativeLayout rL_Search;
    /**
     * Values read from AppPreferences. An empty isLogin means no user is logged in and selects the
     * floating-button layout. languageFlag and countryFlag become the lang and country query
     * parameters of every request. ornNumber and reraPermitNumber are read only in onCreateView
     * and decide which fields the ORN/RERA dialog shows.
     */
    private String isLogin, userId, emailId, userKaName, languageFlag, countryFlag, ornNumber, reraPermitNumber;
    private LinearLayout lL_PropertySale, lL_PropertyRent, lL_Motors, lL_Classifieds, lL_Jobs, lL_Community, lL_Category, lL_NoInternet;
    private TextView tv_EmptyText;
    private Button btn_SeeMore1, btn_SeeMore2, btn_SeeMore3, btn_SeeMore4;
    /**
     * fab_Menu holds the five add-post items and is shown to logged-in users. fab_Login stands in
     * its place for users who are not logged in and opens the sign-in screen.
     */
    FloatingActionMenu fab_Menu;
    public FloatingActionButton fab_Login;
    FloatingActionButton addProp, addMotor, addClassified, addJob, addcommunity;
    private AppPreferences appPreferance;
    private RecyclerView headRecycler;
    private RecyclerView mixRecycler;
    private InternetChecking internetChecking;
    private CategoryListAdapter categoryAdapter;
    private Button btn_NoInternet;
    Button button;
    /**
     * Grid adapter, created anew by each first-page load. The load-more callback only notifies it,
     * so it relies on a first page having set it up.
     */
    private HomeMixDataAdpater mixDataAdpater;
    /**
     * Two-column grid manager. The scroll listener reads the item count and the last visible
     * position from it to decide when to request another page.
     */
    GridLayoutManager mixLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * Guards against a second load-more request while one is in flight. It is set before the
     * request is sent and cleared by both the success and the error callback.
     */
    private boolean isLoading;

    /**
     * Choices carried from the add-post dialogs into the form intents. prop holds "Sale" or
     * "Rent", and person holds the chosen poster role. The property dialog's back button resets
     * both to "".
     */
    private String prop;
    private String person;

    private Toolbar toolbar;
    HomeActivity homeActivity;
    /**
     * file points at the home cache file in the activity cache directory. getAllHomeDataMix and
     * the load-more callback both pass it to UtilClass.writeToTempFile. registrationfile receives
     * the return value of the load-more write.
     */
    private File file, registrationfile;

    /**
     * Load-more trigger state. With visibleThreshold 1 and 20 items loaded, the next page is
     * requested once the last visible position reaches 19, because 20 <= 19 + 1.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    /**
     * The load-more condition requires this flag to be false.
     */
    boolean lastcoloum = false;
    /**
     * JSON text of the cached home data. The load-more path replaces it with the merged document
     * before writing that document back to the cache.
     */
    private String jsonString = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the returned view itself, so the layout is inflated with
        // attachToRoot false.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Locks the hosting activity to portrait while this fragment creates its view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        internetChecking = new InternetChecking();
        appPreferance = new AppPreferences();
        // Login and user values come from the getPreferences store, while the language and country
        // flags come from the separate getPreferencesCountry store.
        isLogin = appPreferance.getPreferences(getContext(), "login");
        userId = appPreferance.getPreferences(getContext(), "userId");
        emailId = appPreferance.getPreferences(getContext(), "email");
        userKaName = appPreferance.getPreferences(getContext(), "username");
        languageFlag = appPreferance.getPreferencesCountry(getContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getContext(), "country_flag");
        ornNumber = appPreferance.getPreferences(getContext(), "ORN_number");
        reraPermitNumber = appPreferance.getPreferences(getContext(), "RERA_Permit_number");
        getResources().getConfiguration().locale.getDisplayLanguage();
        // This cast throws ClassCastException if the fragment is placed in any activity other than
        // HomeActivity.
        homeActivity = (HomeActivity) getActivity();

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        recyclerView3 = view.findViewById(R.id.recyclerView3);
        recyclerView4 = view.findViewById(R.id.recyclerView4);
        headRecycler = view.findViewById(R.id.headRecycler);
        mixRecycler = view.findViewById(R.id.mixRecycler);
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);
        button = view.findViewById(R.id.aroundMe);
        lL_PropertySale = view.findViewById(R.id.lL_PropertySale);
        lL_PropertyRent = view.findViewById(R.id.lL_PropertyRent);
        lL_Motors = view.findViewById(R.id.lL_Motors);
        lL_Classifieds = view.findViewById(R.id.lL_Classifieds);
        lL_Jobs = view.findViewById(R.id.lL_Jobs);
        lL_Community = view.findViewById(R.id.lL_Community);
        lL_Category = view.findViewById(R.id.lL_Category);
        toolbar = view.findViewById(R.id.toolbar);
        lL_NoInternet = view.findViewById(R.id.lL_NoInternet);
        btn_NoInternet = view.findViewById(R.id.btn_NoInternet);
        rL_Search = view.findViewById(R.id.rL_Search);
        iv_Search = view.findViewById(R.id.iv_Search);
        btn_SeeMore1 = view.findViewById(R.id.btn_SeeMore1);
        btn_SeeMore2 = view.findViewById(R.id.btn_SeeMore2);
        btn_SeeMore3 = view.findViewById(R.id.btn_SeeMore3);
        btn_SeeMore4 = view.findViewById(R.id.btn_SeeMore4);
        fab_Menu = view.findViewById(R.id.floating_menu);
        fab_Login = view.findViewById(R.id.floating_menu1);
        addProp = view.findViewById(R.id.add_sale);
        addMotor = view.findViewById(R.id.add_motor);
        addClassified = view.findViewById(R.id.add_classified);
        addJob = view.findViewById(R.id.add_job);
        addcommunity = view.findViewById(R.id.add_community);

        // Each carousel gets its own LinearLayoutManager, because RecyclerView does not allow one
        // LayoutManager to be attached to two views. Setting the orientation after attaching still
        // makes the carousel scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView1.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        recyclerView2.setLayoutManager(layoutManager2);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getContext());
        recyclerView3.setLayoutManager(layoutManager3);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(getContext());
        recyclerView4.setLayoutManager(layoutManager4);
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The category strip has six fixed entries, in this order: sale, rent, motor, classifieds,
        // job and community. Each entry pairs a drawable with a localized label, and
        // CategoryListAdapter renders them.
        headRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        UIModel[] items = {new UIModel(R.drawable.ic_sale_new_icon, getResources().getString(R.string.sale)),
                new UIModel(R.drawable.ic_rent_new_icon, getResources().getString(R.string.rent)),
                new UIModel(R.drawable.ic_motors_new_icon, getResources().getString(R.string.motor)),
                new UIModel(R.drawable.ic_classifieds_new_icon, getResources().getString(R.string.classifieds)),
                new UIModel(R.drawable.ic_jobs_new_icon, getResources().getString(R.string.job)),
                new UIModel(R.drawable.ic_community_new_icon, getResources().getString(R.string.community))
        };

        categoryAdapter = new CategoryListAdapter(getActivity(), items);
        headRecycler.setAdapter(categoryAdapter);

        // Two columns per row. The scroll listener depends on this manager to find the last
        // visible position.
        mixLayoutManager = new GridLayoutManager(getContext(), 2);
        mixRecycler.setLayoutManager(mixLayoutManager);

        // Turns off nested scrolling for the four carousels, so they do not pass scroll events up
        // to a nested-scrolling parent.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView3.setNestedScrollingEnabled(false);
        recyclerView4.setNestedScrollingEnabled(false);

        // Every view registered here routes to onClick below, which matches the clicked view by
        // reference.
        lL_PropertySale.setOnClickListener(this);
        lL_PropertyRent.setOnClickListener(this);
        lL_Motors.setOnClickListener(this);
        lL_Classifieds.setOnClickListener(this);
        lL_Jobs.setOnClickListener(this);
        lL_Community.setOnClickListener(this);
        rL_Search.setOnClickListener(this);
        btn_SeeMore1.setOnClickListener(this);
        btn_SeeMore2.setOnClickListener(this);
        btn_SeeMore3.setOnClickListener(this);
        btn_SeeMore4.setOnClickListener(this);
        // The listener sits on the menu's icon view rather than on fab_Menu, so onClick has to
        // compare against getMenuIconView() to recognise the toggle.
        fab_Menu.getMenuIconView().setOnClickListener(this);
        fab_Login.setOnClickListener(this);
        addProp.setOnClickListener(this);
        addMotor.setOnClickListener(this);
        addClassified.setOnClickListener(this);
        addJob.setOnClickListener(this);
        addcommunity.setOnClickListener(this);
        // The around-me button uses its own listener rather than the shared onClick and starts
        // AroundMeActivity with no extras.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), AroundMeActivity.class);
                startActivity(i);
            }
        });

        // Requests the first page each time the view is created. The reply arrives asynchronously,
        // after the visibility setup below has already run.
        getAllHomeDataMix();

        // Logged-out users see fab_Login, and the menu is set INVISIBLE so it still takes its
        // layout space. Logged-in users get the menu with all five add items visible, and
        // fab_Login is set GONE.
        if (isLogin.equals("")) {
            fab_Menu.setVisibility(View.INVISIBLE);
            fab_Login.setVisibility(View.VISIBLE);
        } else {
            fab_Menu.setVisibility(View.VISIBLE);
            fab_Login.setVisibility(View.GONE);
            addProp.setVisibility(View.VISIBLE);
            addClassified.setVisibility(View.VISIBLE);
            addcommunity.setVisibility(View.VISIBLE);
            addMotor.setVisibility(View.VISIBLE);
            addJob.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh reloads page one and resets the page counter. The indicator is cleared
        // when the reply or an error arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllHomeDataMix();
            }
        });
        // Loads the next page of home items when the grid is scrolled to its end
        mixRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Both values are re-read on every scroll callback, so they reflect items
                    // appended by earlier pages.
                    totalItemCount = mixLayoutManager.getItemCount();
                    lastVisibleItem = mixLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls (positive dy) can trigger a load. Upward scrolls and
                    // layout passes with dy 0 are ignored.
                    if (dy > 0) {
                        if (!isLoading) {
                            if (totalItemCount <= (lastVisibleItem + visibleThreshold) && lastcoloum == false) {
                                isLoading = true;
                                // The counter holds the page number. After a first-page load it is
                                // 1, so the first load-more asks for count=2, the next one for 3,
                                // and so on.
                                AppConstants.count++;

                                String loadMorrData = "https://www.listings.example/appservice4.8.0/Homedata?servicename=homeDataLoadMore&count=" + AppConstants.count
                                        + "&lang="+languageFlag+"&country="+countryFlag;
                                Log.d("HomedataLoadMore", loadMorrData);
                                RequestGenerator.makeGetRequest(getActivity(), loadMorrData, true, new ResponseListener() {

                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        // A failed page puts the counter back, so the next
                                        // downward scroll asks for the same page again. Clearing
                                        // isLoading allows that retry.
                                        AppConstants.count--;
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {

                                        isLoading = false;
                                // Reads the cached document of the pages seen so far. Each new
                                // item is appended to its data array, so the cache grows in step
                                // with arrayListMixData.
                                jsonString = UtilClass.readFromTempFile(file);
                                JSONObject jsonObjectStored = new JSONObject(jsonString);
                                JSONArray jsonArrayStored = jsonObjectStored.getJSONArray("data");

                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Every item must contain all seven string keys. getString throws
                                // JSONException on a missing key, and the loop stops at that point
                                // with the earlier items already added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);

                                jsonArrayStored.put(obj1);

                                MixHomeDataModel mixHomeDataModel = new MixHomeDataModel();
                                mixHomeDataModel.setUserid(obj1.getString("userId"));
                                mixHomeDataModel.setProductId(obj1.getString("productId"));
                                mixHomeDataModel.setTitle(obj1.getString("title"));
                                mixHomeDataModel.setImage(obj1.getString("Image"));
                                mixHomeDataModel.setCompanyName(obj1.getString("CompanyName"));
                                mixHomeDataModel.setCompanyImage(obj1.getString("CompanyImage"));
                                mixHomeDataModel.setType(obj1.getString("Type"));
                                arrayListMixData.add(mixHomeDataModel);
                                }
                                // A full data-set change is reported, so the grid rebinds every
                                // visible cell rather than only the appended range.
                                mixDataAdpater.notifyDataSetChanged();
                                // The merged document replaces jsonString and overwrites the cache
                                // file, so a later read of the cache returns every page loaded so
                                // far.
                                jsonString = jsonObjectStored.toString();
                                registrationfile = UtilClass.writeToTempFile(getActivity(), file, jsonString, 0);
                                }
                                });
                                // Runs right after the request is queued. The callbacks run later
                                // and clear the flag again.
                                isLoading = true;
                            }
                        }


                    }

                } catch (Exception e) {
                    // Any exception raised while handling a scroll is printed and swallowed, so
                    // the scroll itself goes on.
                    e.printStackTrace();
                }
            }
        });

        // Logs a home-page-visited event to the Facebook app events logger each time the view is
        // created.
        AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
        Bundle esp = new Bundle();
        esp.putString("fb_content", "Home Page Screen");
        esp.putString("fb_content_type", "Home Page Visited");
        logger.logEvent("Home Page Visited", esp);

        // Obtains the CleverTap default instance through the application context held by
        // FacebookSdk.
        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
        HashMap<String, Object> hashmap = new HashMap<>();

        // The UTM value is sent as an empty string, and the source labels this screen as the
        // origin of the event.
        hashmap.put(AppConstants.CLEVERTAP_UTM, "");
        hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Screen");

        // Nationality, age and gender are attached only when the IsUserRegistered flag is set in
        // PREF_RENTAREL. Missing values are sent as empty strings.
        if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
        {
            hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
            hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
            hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
        }

        // Pushes the visit event together with the demographic fields gathered above, if any were
        // added.
        cleverTapDefaultInstance.pushEvent("HomePageVisited", hashmap);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Re-reads the preference values so that a login, logout or language change made on
        // another screen applies to later requests from this fragment.
        isLogin = appPreferance.getPreferences(getContext(), "login");
        userId = appPreferance.getPreferences(getContext(), "userId");
        emailId = appPreferance.getPreferences(getContext(), "email");
        userKaName = appPreferance.getPreferences(getContext(), "username");
        languageFlag = appPreferance.getPreferencesCountry(getContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getContext(), "country_flag");

        // Points file at the home cache file. The cache writes in getAllHomeDataMix and in the
        // load-more callback use this field.
        file = new File(getActivity().getCacheDir(), "rentarel_home");
        if (file == null) {
            // Cached-content path: an empty cache, or a cached document with an empty data array,
            // leads to a fresh fetch. Otherwise the stored JSON is rendered through setHomeContent
            // without a network call.
            jsonString = UtilClass.readFromTempFile(file);
            if (jsonString.equals("")){
                getAllHomeDataMix();
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        setHomeContent(jsonString);
                    } else {
                        getAllHomeDataMix();
                    }
                } catch (JSONException e) {
                    // A malformed cached document is printed and skipped, which leaves the grid as
                    // it was.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the first page of the mixed grid. On a non-empty reply it caches the raw text,
     * rebuilds the list and adapter, and stops the refresh indicator. Every reply path and the
     * error path clear the refresh indicator, so a pull-to-refresh does not keep spinning.
     * Exceptions thrown while building or sending the request are printed and swallowed.
     */
    private void getAllHomeDataMix() {
        try {

            // Resets the shared page counter, so the next load-more asks for page 2 whether this
            // call comes from creation or from a refresh.
            AppConstants.count = 1;

            String url = "https://www.listings.example/appservice4.8.0/Homedata?servicename=homeData"+"&lang="+languageFlag+"&country="+countryFlag;
            Log.e("requestDataHome", url);
            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // On a network error, only a retry toast is shown. The existing list and
                    // adapter stay as they are.
                    Toast.makeText(getContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) throws JSONException {

                    // An empty reply body is treated as "no data" and shows the empty-state text.
                    if (!response.equals("")) {
                        // Writes the raw first page to the cache before parsing it, replacing any
                        // pages appended earlier, so the cache and the list both start again at
                        // page one.
                        file = UtilClass.writeToTempFile(getActivity(), file, response, 0);
                        tv_EmptyText.setVisibility(View.GONE);
                        Log.e("responseData", response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared before refilling, so a refresh replaces the grid contents
                        // instead of appending a second copy of page one.
                        arrayListMixData.clear();
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);

                                MixHomeDataModel mixHomeDataModel = new MixHomeDataModel();
                                mixHomeDataModel.setUserid(obj1.getString("userId"));
                                mixHomeDataModel.setProductId(obj1.getString("productId"));
                                mixHomeDataModel.setTitle(obj1.getString("title"));
                                mixHomeDataModel.setImage(obj1.getString("Image"));
                                mixHomeDataModel.setCompanyName(obj1.getString("CompanyName"));
                                mixHomeDataModel.setCompanyImage(obj1.getString("CompanyImage"));
                                mixHomeDataModel.setType(obj1.getString("Type"));
                                arrayListMixData.add(mixHomeDataModel);
                            }


                            // A new adapter is built for each first page and given userId, so the
                            // grid binds against the user value read most recently.
                            mixDataAdpater = new HomeMixDataAdpater(getContext(), arrayListMixData, userId);
                            mixRecycler.setAdapter(mixDataAdpater);
                            mixDataAdpater.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);

                        } else {
                            // When the array is empty, the empty-state text is shown and the
                            // refresh indicator is stopped.
                            tv_EmptyText.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);

                        }
                    } else {
                        tv_EmptyText.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders home data from a JSON string, usually the cached document, with the same field
     * mapping as getAllHomeDataMix. It makes no network call and does not write to the cache. The
     * refresh indicator is cleared only when items are shown. An empty string or an empty data
     * array shows the empty-state text, and a JSONException is printed and swallowed.
     */
    private void setHomeContent(String response){
        try {
            if (!response.equals("")){
                tv_EmptyText.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Cleared first, so rendering the cache after a network load replaces the items
                // instead of doubling them.
                arrayListMixData.clear();
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj1 = jsonArray.getJSONObject(i);

                        MixHomeDataModel mixHomeDataModel = new MixHomeDataModel();
                        mixHomeDataModel.setUserid(obj1.getString("userId"));
                        mixHomeDataModel.setProductId(obj1.getString("productId"));
                        mixHomeDataModel.setTitle(obj1.getString("title"));
                        mixHomeDataModel.setImage(obj1.getString("Image"));
                        mixHomeDataModel.setCompanyName(obj1.getString("CompanyName"));
                        mixHomeDataModel.setCompanyImage(obj1.getString("CompanyImage"));
                        mixHomeDataModel.setType(obj1.getString("Type"));
                        arrayListMixData.add(mixHomeDataModel);
                    }


                    mixDataAdpater = new HomeMixDataAdpater(getContext(), arrayListMixData, userId);
                    mixRecycler.setAdapter(mixDataAdpater);
                    mixDataAdpater.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);

                } else {
                    tv_EmptyText.setVisibility(View.VISIBLE);
                }
            } else {
                tv_EmptyText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four carousels from a separate content endpoint whose reply holds the arrays
     * sale_content, rent_content, classifieds_content and motors_content. The arrays are processed
     * in that fixed order. If a key is missing, getJSONArray throws and the carousels after it
     * keep their old state. An empty reply changes nothing, and an error only shows a toast.
     */
    private void getAllHomeData() {
        try {

            String url = "https://www.listings.example/appservice4.8.0/home_content?servicename=homeContent"+"&lang="+languageFlag+"&country="+countryFlag;
            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {

                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArraySale = jsonObject.getJSONArray("sale_content");
                        arrayListSale.clear();
                        for (int i = 0; i < jsonArraySale.length(); i++) {
                            JSONObject obj1 = jsonArraySale.getJSONObject(i);

                            PropertySaleModel propertySaleModel = new PropertySaleModel();
                            propertySaleModel.setProperty_id(obj1.getString("ItemID"));
                            // Sale items take their name from newTitle, while the rent, classified
                            // and motor items below read title.
                            propertySaleModel.setProperty_name(obj1.getString("newTitle"));
                            propertySaleModel.setProperty_image(obj1.getString("image"));
                            arrayListSale.add(propertySaleModel);
                        }
                        // Each carousel receives a new adapter bound to its freshly filled list,
                        // so no notify call is needed.
                        mAdapter1 = new PropertySaleAdapter(getContext(), arrayListSale);
                        recyclerView1.setAdapter(mAdapter1);

                        JSONArray jsonArrayRent = jsonObject.getJSONArray("rent_content");
                        arrayListRent.clear();
                        for (int i = 0; i < jsonArrayRent.length(); i++) {
                            JSONObject obj1 = jsonArrayRent.getJSONObject(i);

                            PropertyRentModel propertyRentModel = new PropertyRentModel();
                            propertyRentModel.setProperty_id(obj1.getString("ItemID"));
                            propertyRentModel.setProperty_name(obj1.getString("title"));
                            propertyRentModel.setProperty_image(obj1.getString("image"));
                            arrayListRent.add(propertyRentModel);
                        }
                        mAdapter2 = new PropertyRentAdapter(getContext(), arrayListRent);
                        recyclerView2.setAdapter(mAdapter2);


                        JSONArray jsonArrayClassi = jsonObject.getJSONArray("classifieds_content");
                        arrayListClassi.clear();
                        for (int i = 0; i < jsonArrayClassi.length(); i++) {
                            JSONObject obj1 = jsonArrayClassi.getJSONObject(i);

                            ClassifiedModel classifiedModel = new ClassifiedModel();
                            classifiedModel.setItemID(obj1.getString("ItemID"));
                            classifiedModel.setTitle(obj1.getString("title"));
                            classifiedModel.setImage(obj1.getString("image"));
                            arrayListClassi.add(classifiedModel);
                        }
                        mAdapter3 = new ClassifiedsAdapter(getContext(), arrayListClassi);
                        recyclerView3.setAdapter(mAdapter3);


                        JSONArray jsonArrayMotor = jsonObject.getJSONArray("motors_content");
                        arrayListMotor.clear();
                        for (int i = 0; i < jsonArrayMotor.length(); i++) {
                            JSONObject obj1 = jsonArrayMotor.getJSONObject(i);

                            MotorSaleModel motorSaleModel = new MotorSaleModel();
                            motorSaleModel.setMotor_id(obj1.getString("ItemID"));
                            motorSaleModel.setMotor_title(obj1.getString("title"));
                            motorSaleModel.setMotor_image(obj1.getString("image"));
                            arrayListMotor.add(motorSaleModel);
                        }
                        mAdapter4 = new MotorsAdapter(getContext(), arrayListMotor);
                        recyclerView4.setAdapter(mAdapter4);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks by comparing the clicked view with each stored reference. The checks are
     * separate if statements rather than else-if, but each view matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view == rL_Search) {
            Intent i = new Intent(getContext(), SearchActivity.class);
            startActivity(i);
        }
        if (view == fab_Login) {
            Intent i = new Intent(getContext(), SignInActivity.class);
            startActivity(i);
        }

        // Tapping the menu icon sends a CleverTap event and a Facebook event, then toggles the
        // menu open or closed with animation.
        if (view == fab_Menu.getMenuIconView()) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            // Demographic fields are added only when the registration flag is set. Missing stored
            // values are sent as empty strings.
            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            cleverTapDefaultInstance.pushEvent("PlusIcon", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked", esp);

            if (fab_Menu.isOpened()) {
                fab_Menu.close(true);
            } else {
                fab_Menu.open(true);
            }
        }
        // Each category tile opens its own pre-filter activity. The flag extra names the category:
        // "Sale" or "Rent" for property, then "Motors", "Classified", "Jobs" and "Community".
        if (view == lL_PropertySale) {
            Intent i = new Intent(getContext(), PropPreFilter.class);
            i.putExtra("flag", "Sale");
            startActivity(i);
        }

        if (view == lL_PropertyRent) {
            Intent i = new Intent(getContext(), PropPreFilter.class);
            i.putExtra("flag", "Rent");
            startActivity(i);
        }

        if (view == lL_Motors) {
            Intent i = new Intent(getContext(), MotorPreFilter.class);
            i.putExtra("flag", "Motors");
            startActivity(i);
        }

        if (view == lL_Classifieds) {
            Intent i = new Intent(getContext(), ClassifiedPreFilter.class);
            i.putExtra("flag", "Classified");
            startActivity(i);
        }

        if (view == lL_Jobs) {
            Intent i = new Intent(getContext(), JobsPreFilter.class);
            i.putExtra("flag", "Jobs");
            startActivity(i);
        }

        if (view == lL_Community) {
            Intent i = new Intent(getContext(), CommunityPreFilter.class);
            i.putExtra("flag", "Community");
            startActivity(i);
        }

        // Adding a property records the item's label as the listing category in CleverTap and logs
        // a Facebook event. It then closes the menu and opens the two-step dialog, where the
        // sale-or-rent choice and the agent-or-owner choice are made before the form starts.
        if (view == addProp) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            // Uses the floating item's visible label text as the category value, so the analytics
            // value follows the localized label.
            hashmap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, addProp.getLabelText());

            cleverTapDefaultInstance.pushEvent("PostClickUploadCategory ", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked Property", esp);

            fab_Menu.close(true);
            openDialogForAddProp();
        }

        // Adding a motor skips any role dialog: person is fixed to "Agent", and the shared
        // AppConstants.AD_POST_FORM_FLAG is set to "Motor" before AddMotorForm starts.
        if (view == addMotor) {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            hashmap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, addMotor.getLabelText());

            cleverTapDefaultInstance.pushEvent("PostClickUploadCategory ", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked Motor", esp);

            fab_Menu.close(true);

            person = "Agent";
            AppConstants.AD_POST_FORM_FLAG = "Motor";
            Intent i = new Intent(getActivity(), AddMotorForm.class);
            i.putExtra("page", "Home");
            i.putExtra("person", person);
            startActivity(i);
        }

        // The classified form starts with only the page extra. No person or form flag is set on
        // this path.
        if (view == addClassified) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            hashmap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, addClassified.getLabelText());

            cleverTapDefaultInstance.pushEvent("PostClickUploadCategory ", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked Classified", esp);

            fab_Menu.close(true);

            Intent i = new Intent(getContext(), AddClasifiedForm.class);
            i.putExtra("page", "Home");
            startActivity(i);
        }

        // Adding a job opens the job dialog, where the role is chosen before AddJobForm starts.
        if (view == addJob) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            hashmap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, addJob.getLabelText());

            cleverTapDefaultInstance.pushEvent("PostClickUploadCategory ", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked Job", esp);

            fab_Menu.close(true);

            openDialogForAddJobs();
        }

        // The community form starts with only the page extra, after the same analytics events as
        // the other add items.
        if (view == addcommunity) {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put(AppConstants.CLEVERTAP_UTM, "");
            hashmap.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

            if (getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false))
            {
                hashmap.put(AppConstants.CLEVERTAP_NATIONALITY, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                hashmap.put(AppConstants.CLEVERTAP_AGE, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                hashmap.put(AppConstants.CLEVERTAP_GENDER, getContext().getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            hashmap.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, addcommunity.getLabelText());

            cleverTapDefaultInstance.pushEvent("PostClickUploadCategory ", hashmap);

            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle esp = new Bundle();
            esp.putString("userId", appPreferance.getPreferencesCountry(getContext(), "userId"));
            esp.putString("fb_content", "Sub Category Icon(Circle)");
            esp.putString("fb_content_type", "Sub Category Icon(Circle) Clicked");
            logger.logEvent("Sub category icon(circle) clicked Community", esp);

            fab_Menu.close(true);

            Intent i = new Intent(getContext(), AddCommunityForm.class);
            i.putExtra("page", "Home");
            startActivity(i);
        }


        // The see-more buttons open the full listing screens. The filter extras are passed as
        // empty strings together with the category flag.
        if (view == btn_SeeMore1) {
            Intent intent1 = new Intent(getContext(), PropertySaleActivity.class);
            intent1.putExtra("category", "");
            intent1.putExtra("community", "");
            intent1.putExtra("flag", "Sale");
            startActivity(intent1);
        }

        if (view == btn_SeeMore2) {
            Intent intent2 = new Intent(getContext(), PropertyRentActivity.class);
            intent2.putExtra("category", "");
            intent2.putExtra("community", "");
            intent2.putExtra("flag", "Rent");
            startActivity(intent2);
        }

        if (view == btn_SeeMore3) {
            Intent intent3 = new Intent(getContext(), ClassifiedActivity.class);
            intent3.putExtra("ClassiCat", "");
            intent3.putExtra("ClassiCondi", "");
            intent3.putExtra("flag", "Classified");
            startActivity(intent3);
        }

        if (view == btn_SeeMore4) {
            Intent intent4 = new Intent(getContext(), MotorSaleActivity.class);
            intent4.putExtra("MotorType", "");
            intent4.putExtra("MotorMakeId", "");
            intent4.putExtra("MotorModelId", "");
            intent4.putExtra("flag", "Motors");
            startActivity(intent4);
        }


    }

    /**
     * Shows the two-step property dialog. The first step (sale or rent) sets prop and reveals the
     * role step and the back arrow. The second step (agent or owner) sets person, closes the
     * dialog, sets the shared form flag to "Property" and starts AddPropertyForm with prop and
     * person. Because the dialog is not cancelable, only the cancel icon or a role choice closes
     * it.
     */
    private void openDialogForAddProp(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_prop_start_ui);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 0.8 and makes the dialog full width and as tall as
        // its content. The window background is made transparent so that the layout's own
        // background shows.
        lp.dimAmount = 0.8f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        final LinearLayout typeOfProp = dialog.findViewById(R.id.typeeeeOfProp);
        final LinearLayout typeOfYou = dialog.findViewById(R.id.typeeeeOfYou);
        Button saleChooseBtn = dialog.findViewById(R.id.saleChooseBtn);
        Button rentChooseBtn = dialog.findViewById(R.id.rentChooseBtn);
        Button agentChooseBtn = dialog.findViewById(R.id.agentChooseBtn);
        Button ownerChooseBtn = dialog.findViewById(R.id.ownerChooseBtn);
        final ImageView backBtn = dialog.findViewById(R.id.backBtn);
        ImageView cancelBtn = dialog.findViewById(R.id.cancelBtn);

        // Goes back to the type step and clears both choices, so a half-made selection does not
        // carry into the next form.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeOfProp.setVisibility(View.VISIBLE);
                typeOfYou.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
                prop = "";
                person = "";
            }
        });

        // Choosing sale or rent only records prop and moves to the role step. No activity starts
        // yet.
        saleChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeOfProp.setVisibility(View.GONE);
                typeOfYou.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);
                prop = "Sale";
            }
        });

        rentChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeOfProp.setVisibility(View.GONE);
                typeOfYou.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);
                prop = "Rent";
            }
        });

        // A role choice finishes the flow. The dialog is cancelled first, then the form starts
        // with whatever prop the first step stored.
        agentChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Agent";
                dialog.cancel();

                AppConstants.AD_POST_FORM_FLAG = "Property";
                Intent i = new Intent(getActivity(), AddPropertyForm.class);
                i.putExtra("page", "Home");
                i.putExtra("prop", prop);
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        ownerChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Owner";
                dialog.cancel();

                AppConstants.AD_POST_FORM_FLAG = "Property";
                Intent i = new Intent(getActivity(), AddPropertyForm.class);
                i.putExtra("page", "Home");
                i.putExtra("prop", prop);
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


    }

    /**
     * Shows a one-step motor dialog in which the agent or owner button sets person, sets the
     * shared form flag to "Motor" and starts AddMotorForm. It uses the same window settings as the
     * property dialog and is not cancelable.
     */
    private void openDialogForAddMotor(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_motor_start_ui);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        Button agentChooseBtn = dialog.findViewById(R.id.agentChooseBtn);
        Button ownerChooseBtn = dialog.findViewById(R.id.ownerChooseBtn);
        ImageView cancelBtn = dialog.findViewById(R.id.cancelBtn);

        agentChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Agent";
                dialog.cancel();

                AppConstants.AD_POST_FORM_FLAG = "Motor";
                Intent i = new Intent(getActivity(), AddMotorForm.class);
                i.putExtra("page", "Home");
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        ownerChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Owner";
                dialog.cancel();

                AppConstants.AD_POST_FORM_FLAG = "Motor";
                Intent i = new Intent(getActivity(), AddMotorForm.class);
                i.putExtra("page", "Home");
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * Shows the job role dialog. The layout's agent button maps to "Job Seeker" and its owner
     * button to "Job Provider". Unlike the property and motor paths, it does not set
     * AppConstants.AD_POST_FORM_FLAG.
     */
    private void openDialogForAddJobs(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_job_start_ui);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        Button agentChooseBtn = dialog.findViewById(R.id.agentChooseBtn);
        Button ownerChooseBtn = dialog.findViewById(R.id.ownerChooseBtn);
        ImageView cancelBtn = dialog.findViewById(R.id.cancelBtn);

        agentChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Job Seeker";
                dialog.cancel();

                Intent i = new Intent(getActivity(), AddJobForm.class);
                i.putExtra("page", "Home");
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        ownerChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person = "Job Provider";
                dialog.cancel();

                Intent i = new Intent(getActivity(), AddJobForm.class);
                i.putExtra("page", "Home");
                i.putExtra("person", person);
                startActivity(i);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * Asks for the missing ORN and RERA permit numbers. If an ORN is stored, only the RERA field
     * is shown. Otherwise, if a RERA number is stored, only the ORN field is shown. If neither is
     * stored, both fields are shown. On submit it sends the update and then starts AddPropertyForm
     * at once with the current prop and person, without waiting for the server reply.
     */
    private void openDialogForORNnumAndRERAnum(){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_for_orn_and_rera);
        dialog.setCancelable(true);

        TextView tv_Title = dialog.findViewById(R.id.tv_Title);
        TextView tv_ORNno = dialog.findViewById(R.id.tv_ORNno);
        TextView tv_RERAno = dialog.findViewById(R.id.tv_RERAno);
        final EditText et_ORNno = dialog.findViewById(R.id.et_ORNno);
        final EditText et_RERAno = dialog.findViewById(R.id.et_RERAno);
        Button btn_Submit = dialog.findViewById(R.id.btn_Submit);

        tv_Title.setText(getResources().getString(R.string.fill_below_detail));

        // The ORN check comes first, so when both numbers are stored only the RERA field is shown.
        if (!ornNumber.equals("")){
            tv_ORNno.setVisibility(View.GONE);
            et_ORNno.setVisibility(View.GONE);
            tv_RERAno.setText(getResources().getString(R.string.rera_permit_no));
            et_RERAno.setHint(getResources().getString(R.string.rera_permit_no));

        }else if (!reraPermitNumber.equals("")){
            tv_RERAno.setVisibility(View.GONE);
            et_RERAno.setVisibility(View.GONE);
            tv_ORNno.setText(getResources().getString(R.string.orn_no));
            et_ORNno.setHint(getResources().getString(R.string.orn_no));

        }else {
            tv_ORNno.setVisibility(View.VISIBLE);
            et_ORNno.setVisibility(View.VISIBLE);
            tv_RERAno.setVisibility(View.VISIBLE);
            et_RERAno.setVisibility(View.VISIBLE);
            tv_ORNno.setText(getResources().getString(R.string.orn_no));
            et_ORNno.setHint(getResources().getString(R.string.orn_no));
            tv_RERAno.setText(getResources().getString(R.string.rera_permit_no));
            et_RERAno.setHint(getResources().getString(R.string.rera_permit_no));
        }

        btn_Submit.setText(getResources().getString(R.string.submit));
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so the form below can open before the preferences
                // are updated by a successful reply.
                updateORNandRERAno(et_ORNno.getText().toString(), et_RERAno.getText().toString());

                Intent i = new Intent(getActivity(), AddPropertyForm.class);
                i.putExtra("page", "Home");
                i.putExtra("prop", prop);
                i.putExtra("person", person);
                startActivity(i);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts a JSON body of userId, orn and rera to the ORN endpoint. Only a reply whose status is
     * "success" stores the two numbers in preferences. Any other status, an empty reply, or an
     * error (which shows a toast) leaves the stored values unchanged. ornNo and reraNo can be used
     * inside the callback because parameters that are never reassigned are effectively final.
     */
    private void updateORNandRERAno(String ornNo, String reraNo) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("orn", ornNo);
            jsonObject.put("rera", reraNo);

            String url = "https://www.listings.example/appservice4.8.0/ornEntry.php?servicename=updateddetailOrn"+"&lang="+languageFlag+"&country="+countryFlag;
            RequestGenerator.makePostRequest(getActivity(), url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getActivity(), "Problem Occured", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {

                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")){
                            appPreferance.setPreferences(getContext(), "ORN_number", ornNo);
                            appPreferance.setPreferences(getContext(), "RERA_Permit_number", reraNo);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the posting-eligibility reply. The literal "Error" marks a failed request and shows
     * a retry toast, and an empty reply shows a generic error. A status of "success" opens the
     * floating menu. Any other status opens the subscription prompt. Parse failures are printed
     * and swallowed.
     */
    @Override
    public void availablePosts(String response) {
        try {
            if (response.equals("Error")){
                Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                if (!response.equals("")){
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")){
                        fab_Menu.open(true);
                    } else {
                        openNotifyDialog("Rentarel", "Please subscribe for Posting Ads to Rentarel.");
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable message dialog with the given title and body. OK starts
     * PackageActivity with page set to "Home" and closes the dialog. Cancel closes the floating
     * menu as well as the dialog, so the menu does not stay open after a declined prompt.
     */
    private void openNotifyDialog(String message1, String message2) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView successTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        TextView successMessage = dialog.findViewById(R.id.tv_SuccessMessage);
        TextView ok = dialog.findViewById(R.id.tv_Ok);
        TextView cancel = dialog.findViewById(R.id.tv_Cancel);

        successTitle.setText(message1);
        successMessage.setText(message2);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PackageActivity.class);
                i.putExtra("page", "Home");
                startActivity(i);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab_Menu.close(true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

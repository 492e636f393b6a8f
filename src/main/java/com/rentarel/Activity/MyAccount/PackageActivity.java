/*
 * Shows the subscription packages a user can buy, handles the purchase, and then returns the user
 * to the screen that opened it. onCreate reads the caller's "page" extra and the ad-form context.
 * It fills two lists from a server request and two from a JSON string held in this class, and
 * every adapter reports a tap back through packageClickListener. A confirmation dialog copies the
 * purchase context into static AppConstants fields. It then either posts the subscription straight
 * to the server (price below 1) or opens the Telr payment web view. When the subscription call
 * succeeds, buyPackage pushes a CleverTap event, reopens the screen named by
 * AppConstants.cuurentPage and clears the stored context.
 */
package com.rentarel.Activity.MyAccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.AddCommunityForm;
import com.rentarel.Activity.AddPostForms.AddJobForm;
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.Adapter.PackageAdapter;
import com.rentarel.Models.PackagesModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.telr.mobile.sdk.activty.WebviewActivity;
import com.telr.mobile.sdk.entity.request.payment.Address;
import com.telr.mobile.sdk.entity.request.payment.App;
import com.telr.mobile.sdk.entity.request.payment.Billing;
import com.telr.mobile.sdk.entity.request.payment.MobileRequest;
import com.telr.mobile.sdk.entity.request.payment.Name;
import com.telr.mobile.sdk.entity.request.payment.Tran;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being an activity, it is the click listener for the back arrow and the callback target
 * for all four PackageAdapter instances it creates.
 */
public class PackageActivity extends AppCompatActivity implements View.OnClickListener, PackageAdapter.ClickListener {



    /**
     * Created in init and used to read the user id, email, name and country values; it must exist
     * before getPackages or getMobileRequest run.
     */
    private AppPreferences preferences;

    private ImageView img_Back;

    /**
     * Passed unchanged to the payment web view as its "securityEnabled" extra.
     */
    public static final boolean isSecurityEnabled = false;
    /**
     * Copied from AppConstants in init and read only when getMobileRequest fills the store, key
     * and app version of the payment request.
     */
    public String KEY;
    public String STORE_ID;
    public String APP_VERSION;

    private TextView tv_EmptyText;
    /**
     * Each view gets its own list: individual and business come from the server response, and job
     * seeker and job provider come from jobProviderJson.
     */
    private RecyclerView individualRecyclerView, businessRecyclerView, jobSeekerRecyclerView, jobProviderRecyclerView;
    /**
     * Reassigned for every list that is shown, so after onCreate's requests it refers to whichever
     * adapter was created last; each RecyclerView keeps its own adapter.
     */
    private PackageAdapter mAdapter;

    /**
     * Backing lists handed to the adapters; getPackages clears the first two before refilling
     * them, and getOfflinePackage clears only the job provider list.
     */
    private ArrayList<PackagesModel> mPackagesModel = new ArrayList<>();
    private ArrayList<PackagesModel> businessPackagesModel = new ArrayList<>();
    private ArrayList<PackagesModel> jobSeekerPackagesModel = new ArrayList<>();
    private ArrayList<PackagesModel> jobProviderPackagesModel = new ArrayList<>();

    private String userId;
    private String page;
    private String countryFlag;
    private String languageFlag;
    /**
     * Set only when the user confirms in the dialog; getMobileRequest reads it as the transaction
     * amount, so the payment request must not be built before a confirmation.
     */
    private String finalAmount;
    private String propType;
    private String sEmail;
    private String userType;
    /**
     * Opaque form data passed in by the ad screens and handed back to them unchanged after a
     * purchase.
     */
    private String json;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Job packages built into the app and parsed by getOfflinePackage, never fetched from the
     * server. Entries with category "3" (ids 17 to 20, four entries) go to the job seeker list,
     * and all others (ids 12 to 16, five entries) go to the job provider list. The escaped \\n
     * inside some offers becomes a real line break once the JSON is parsed.
     */
    String jobProviderJson="[\n" +
            "  {\n" +
            "    \"packageId\": \"12\",\n" +
            "    \"package\": \"Basic\",\n" +
            "    \"price\": \"2.50\",\n" +
            "    \"category\": \"1\",\n" +
            "    \"introductory_offer\": \"Introductory offer - First 30 days free USD 2.50 Per Month\",\n" +
            "    \"days\": \"3 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Unlimited access to cv's\",\n" +
            "    \"videos\": \"Job post: 1\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"13\",\n" +
            "    \"package\": \"Intermediate\",\n" +
            "    \"price\": \"5.00\",\n" +
            "    \"category\": \"1\",\n" +
            "    \"introductory_offer\": \"Introductory offer - First 45 days free USD 5.00 Per Month\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Unlimited access to cv's\",\n" +
            "    \"videos\": \"Job post: 5\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"14\",\n" +
            "    \"package\": \"Advanced\",\n" +
            "    \"price\": \"10.00\",\n" +
            "    \"category\": \"1\",\n" +
            "    \"introductory_offer\": \"Introductory offer - First 60 days free USD 10.00 Per Month\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Unlimited access to cv's\",\n" +
            "    \"videos\": \"Job post: 10\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"15\",\n" +
            "    \"package\": \"Pro\",\n" +
            "    \"price\": \"25.00\",\n" +
            "    \"category\": \"1\",\n" +
            "    \"introductory_offer\": \"Introductory offer - First 30 days free USD 25.00 Per Month\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Unlimited access to cv's\",\n" +
            "    \"videos\": \"Job post: 25\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"16\",\n" +
            "    \"package\": \"Customized\",\n" +
            "    \"price\": \"0.00\",\n" +
            "    \"category\": \"1\",\n" +
            "    \"introductory_offer\": \"Request a quote customized plan, banner ads, page takeover & more ad options\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"\",\n" +
            "    \"videos\": \"\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"17\",\n" +
            "    \"package\": \"Introductory offer\",\n" +
            "    \"price\": \"0.00\",\n" +
            "    \"category\": \"3\",\n" +
            "    \"introductory_offer\": \"First 50,000 Registered users get free lifetime listing\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"\",\n" +
            "    \"videos\": \"\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"18\",\n" +
            "    \"package\": \"Job Seeker Free\",\n" +
            "    \"price\": \"0.00\",\n" +
            "    \"category\": \"3\",\n" +
            "    \"introductory_offer\": \"USD 0.00 Per Month\\nUpload CV to database\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Video CV Upload: 0\",\n" +
            "    \"videos\": \"Apply job: 10 job per month\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"19\",\n" +
            "    \"package\": \"Job Seeker Pro\",\n" +
            "    \"price\": \"1.00\",\n" +
            "    \"category\": \"3\",\n" +
            "    \"introductory_offer\": \"USD 1.00 Per Month\\nUpload CV to database\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"Video CV Upload: 1\",\n" +
            "    \"videos\": \"Apply job: Unlimited\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"packageId\": \"20\",\n" +
            "    \"package\": \"Customized\",\n" +
            "    \"price\": \"0.00\",\n" +
            "    \"category\": \"3\",\n" +
            "    \"introductory_offer\": \"Request a quote customized plan, banner ads, page takeover & more ad options\",\n" +
            "    \"days\": \"30 Days\",\n" +
            "    \"flag\": \"1\",\n" +
            "    \"listings\": \"\",\n" +
            "    \"videos\": \"\"\n" +
            "  }\n" +
            "]";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id; getPackages
        // and getOfflinePackage both then write into those views.
        setContentView(R.layout.activity_package);
        init();
        getPackages();
        // Runs synchronously and hides the empty text right away. getPackages's response arrives
        // through its listener and can show the empty text again if the server returns no
        // packages.
        getOfflinePackage();

    }

    /**
     * Loads the user and locale values, binds the views and reads the caller's extras, which must
     * all be ready before either package loader or any click handler runs.
     */
    private void init() {
        preferences = new AppPreferences();
        KEY = AppConstants.KEY;
        STORE_ID = AppConstants.STOREID;
        APP_VERSION = AppConstants.currentVersion;
        userId = preferences.getPreferences(this, "userId");
        sEmail = preferences.getPreferences(this, "email");
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        img_Back = findViewById(R.id.img_Back);

        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        individualRecyclerView = findViewById(R.id.individual_Packages);
        businessRecyclerView = findViewById(R.id.business_Packages);
        jobSeekerRecyclerView = findViewById(R.id.jobseeker_Packages);
        jobProviderRecyclerView = findViewById(R.id.jobprovider_Packages);

        // Precondition: the launching intent must carry a "page" extra. Without it getExtras or
        // getString gives null and the following equals call throws, and onBackPressed and
        // OpenDialog also depend on page being non-null.
        page = getIntent().getExtras().getString("page");
        // Each ad-form page sends a different subset of extras: only AdProperty sends "prop", and
        // AdClassified and AdCommunity send no "person". Any other page value, such as Home or
        // Signin, leaves these fields null.
        if (page.equals("AdProperty")) {
            propType = getIntent().getStringExtra("prop");
            userType = getIntent().getStringExtra("person");
            json = getIntent().getStringExtra("json");
        } else if (page.equals("AdMotor")) {
            userType = getIntent().getStringExtra("person");
            json = getIntent().getStringExtra("json");
        } else if (page.equals("AdClassified")) {
            json = getIntent().getStringExtra("json");
        } else if (page.equals("AdJob")) {
            userType = getIntent().getStringExtra("person");
            json = getIntent().getStringExtra("json");
        } else if (page.equals("AdCommunity")) {
            json = getIntent().getStringExtra("json");
        }
        // Only the individual list gets a layout manager here: a two-column grid, so for example
        // four packages show as two rows of two.
        individualRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        img_Back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened after sign-in, back does not return to the previous screen.
        // It starts HomeActivity with CLEAR_TASK and CLEAR_TOP and finishes this one, so the user
        // lands on a fresh home screen.
        if (page.equals("Signin")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back arrow repeats the Signin redirect from onBackPressed and otherwise calls
        // onBackPressed, so both paths lead to the same result.
        if (v == img_Back) {
            if (page.equals("Signin")) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else
                onBackPressed();
        }
    }

    /**
     * Posts the user id to the packages service with the saved language and country as query
     * parameters. The response's "packageData" array is split by category into the individual and
     * business lists.
     */
    private void getPackages() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);

            RequestGenerator.makePostRequest(
                    this, "https://www.service-host.example/appservice4.8.0/dashboard.php?servicename=packages&lang=" + languageFlag + "&country=" + countryFlag,
                    jsonObject,
                    true,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(PackageActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Packages Res",response);
                            // An empty body counts as a failure and shows both the empty text and
                            // an error toast. A non-empty body must be a JSON object, or the
                            // JSONException is thrown out of onSuccess.
                            if (!response.equals("")) {
                                JSONObject jobj = new JSONObject(response);
                                // getJSONArray throws if "packageData" is absent, while an empty
                                // array is treated as no packages and only shows the empty text.
                                JSONArray jArray = jobj.getJSONArray("packageData");
                                if (jArray.length() > 0) {
                                    tv_EmptyText.setVisibility(View.GONE);
                                    mPackagesModel.clear();
                                    businessPackagesModel.clear();
                                    // Every field is read with getString, so an entry missing any
                                    // of the nine keys throws a JSONException and stops the loop.
                                    // The lists are already cleared by then, and no adapter gets
                                    // set.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject reader = jArray.getJSONObject(i);
                                        PackagesModel packagesModel = new PackagesModel();
                                        packagesModel.setPackageId(reader.getString("packageId"));
                                        packagesModel.setPackageName(reader.getString("package"));
                                        packagesModel.setIntroductory_offer(reader.getString("introductory_offer"));
                                        packagesModel.setPackagePrice(reader.getString("price"));
                                        packagesModel.setPackageListing(reader.getString("listings"));
                                        packagesModel.setPackageValidFor(reader.getString("days"));
                                        packagesModel.setPackageVideo(reader.getString("videos"));
                                        packagesModel.setCategory(reader.getString("category"));
                                        packagesModel.setFlag(reader.getString("flag"));


                                        // Only category "1" goes to the individual list; every
                                        // other value, for example "2" or "3", is shown in the
                                        // business list.
                                        if (reader.optString("category").equals("1")) {
                                            mPackagesModel.add(packagesModel);
                                        } else {
                                            businessPackagesModel.add(packagesModel);
                                        }
                                    }
                                    // Both adapters get an empty string as their fourth argument,
                                    // while the job lists built in getOfflinePackage pass
                                    // "JobProvider" and "JobSeeker".
                                    mAdapter = new PackageAdapter(PackageActivity.this, mPackagesModel, PackageActivity.this, "");
                                    individualRecyclerView.setAdapter(mAdapter);

                                    mAdapter = new PackageAdapter(PackageActivity.this, businessPackagesModel, PackageActivity.this, "");
                                    businessRecyclerView.setAdapter(mAdapter);
                                } else {
                                    tv_EmptyText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_EmptyText.setVisibility(View.VISIBLE);
                                Toast.makeText(PackageActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the job seeker and job provider lists from jobProviderJson alone, without any network
     * call, so these two lists appear as soon as the screen is created.
     */
    void getOfflinePackage(){
        try {
            // A JSONException here, for example from a malformed string or a missing key, is only
            // printed, and both job lists stay without adapters.
            JSONArray jArray = new JSONArray(jobProviderJson);
            if (jArray.length() > 0) {
                tv_EmptyText.setVisibility(View.GONE);
                jobProviderPackagesModel.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject reader = jArray.getJSONObject(i);
                    PackagesModel packagesModel = new PackagesModel();
                    packagesModel.setPackageId(reader.getString("packageId"));
                    packagesModel.setPackageName(reader.getString("package"));
                    packagesModel.setPackagePrice(reader.getString("price"));
                    packagesModel.setIntroductory_offer(reader.getString("introductory_offer"));
                    packagesModel.setPackageListing(reader.getString("listings"));
                    packagesModel.setPackageValidFor(reader.getString("days"));
                    packagesModel.setPackageVideo(reader.getString("videos"));
                    packagesModel.setCategory(reader.getString("category"));
                    packagesModel.setFlag(reader.getString("flag"));

                    // The split is the reverse of getPackages: category "3" goes to job seekers
                    // and anything else, including "1", goes to job providers.
                    if(reader.getString("category").equals("3")){
                        jobSeekerPackagesModel.add(packagesModel);
                    }else{
                        jobProviderPackagesModel.add(packagesModel);
                    }
                }
                mAdapter = new PackageAdapter(PackageActivity.this, jobProviderPackagesModel, PackageActivity.this, "JobProvider");
                jobProviderRecyclerView.setAdapter(mAdapter);

                mAdapter = new PackageAdapter(PackageActivity.this, jobSeekerPackagesModel, PackageActivity.this, "JobSeeker");
                jobSeekerRecyclerView.setAdapter(mAdapter);


            } else {
                tv_EmptyText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void packageClickListener(String packagaeId, String amount) {
        OpenDialog(packagaeId, userId, amount);
    }


    /**
     * Asks for confirmation and only acts on Confirm: it stores the purchase context and chooses
     * the direct subscription call or the payment gateway by price.
     */
    private void OpenDialog(String packagaeId, String userid, String amount) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation !");
        alertDialogBuilder.setMessage("Are you sure want to buy this package for " + amount + " USD");
        // Not cancelable, so a tap outside or the back key does not close it; only Confirm or
        // Cancel do, and Cancel has no listener, so it just closes.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finalAmount = amount;
                // Stored in static AppConstants fields rather than only in this activity.
                // buyPackage reads PackageId, currentAmt and cuurentPage from there, and the same
                // values stay available while the payment web view is in front.
                AppConstants.cuurentPage = page;
                AppConstants.PackageId = packagaeId;
                AppConstants.currentAmt = amount;
                AppConstants.currentUserType = userType;
                AppConstants.currentJson = json;
                // propType is kept only for AdProperty, and is cleared for every other page so a
                // stale value from an earlier purchase is not reused.
                if (page.equals("AdProperty")) {
                    AppConstants.propType = propType;
                } else {
                    AppConstants.propType = "";
                }
                // Amounts under 1 USD skip the payment gateway
                if (Double.parseDouble(finalAmount) < 1.0) {
                    // parseDouble throws NumberFormatException for a price that is not numeric. A
                    // price of "0.00", such as the Customized plans, subscribes at once, while
                    // "1.00" is not below 1.0 and, like "2.50", goes to the gateway.
                    buyPackage();
                } else
                    callPaymentMethod();
            }
        });
        // A null listener means Cancel only closes the dialog and changes no stored state.
        alertDialogBuilder.setNegativeButton("Cancel", null);

        // Any exception from showing the dialog is only printed, so no dialog appears and nothing
        // is bought.
        try {
            alertDialogBuilder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Hands the payment to the Telr SDK's web view activity. This activity is not finished, so it
     * stays on the back stack under the payment screen.
     */
    public void callPaymentMethod() {


        Intent intent = new Intent(this, WebviewActivity.class);

        MobileRequest mMobileObject = getMobileRequest();

        // The SDK reads the request from this extra key, so the key string must match exactly.
        intent.putExtra("com.telr.mobile.sdk.MESSAGE", mMobileObject);

        // The screens to open after payment are given as fully qualified class-name strings, so
        // renaming or moving those classes breaks this without a compile error.
        intent.putExtra("successClass", "com.rentarel.TelrPayment.SuccessTransactionActivity");
        intent.putExtra("failedClass", "com.rentarel.TelrPayment.FailedTransactionActivity");
        intent.putExtra("securityEnabled", isSecurityEnabled);

        startActivity(intent);

    }

    /**
     * Builds the payment request from the store id and key, this app's user and version, a sale
     * transaction in USD for finalAmount, and billing details taken from saved preferences.
     */
    public MobileRequest getMobileRequest() {
        MobileRequest mobile = new MobileRequest();
        mobile.setStore(STORE_ID);
        mobile.setKey(KEY);


        App app = new App();
        app.setId("123456789");
        app.setName("MarketApp");
        app.setUser(userId);
        app.setVersion(APP_VERSION);
        mobile.setApp(app);

        //Tran
        Tran tran = new Tran();
        tran.setTest("0");
        tran.setType("sale");
        tran.setClazz("paypage");
        // The cart id is a non-negative random 128-bit integer written in decimal, from 0 up to
        // 2^128 - 1 (at most 39 digits), so each payment attempt gets a new id.
        tran.setCartid(String.valueOf(new BigInteger(128, new Random())));
        tran.setDescription("Testing Mobile API");
        tran.setCurrency("USD");
        // finalAmount is the price string confirmed in the dialog, passed as is, for example
        // "2.50".
        tran.setAmount(finalAmount);

        mobile.setTran(tran);

        //Billing
        Billing billing = new Billing();

        Address address = new Address();
        address.setCity("");
        // City, region and first address line are sent as empty strings; only the country, first
        // and last name and email come from saved preferences.
        address.setCountry(preferences.getPreferences(getApplicationContext(), "country_flag"));
        address.setRegion("");
        address.setLine1("");
        billing.setAddress(address);

        Name name_address = new Name();
        name_address.setFirst(preferences.getPreferences(getApplicationContext(), "fname"));
        name_address.setLast(preferences.getPreferences(getApplicationContext(), "lname"));
        name_address.setTitle("");
        billing.setName(name_address);


        billing.setEmail(preferences.getPreferences(getApplicationContext(), "email"));

        mobile.setBilling(billing);

        return mobile;
    }

    /**
     * Records the subscription on the server with the package id and amount stored in AppConstants
     * by the dialog. On success it sends an analytics event and returns the user to the screen
     * recorded in AppConstants.cuurentPage.
     */
    private void buyPackage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);
            jsonObject.put("packageId", AppConstants.PackageId);
            jsonObject.put("amount", AppConstants.currentAmt);

            // Same service and query parameters as getPackages, but with the packageSubscription
            // service name.
            String url = "https://www.service-host.example/appservice4.8.0/dashboard.php?servicename=packageSubscription&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("BuyRequest", jsonObject.toString() + " " + url);

            RequestGenerator.makePostRequest(
                    this, url,
                    jsonObject,
                    true,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(PackageActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            // An empty response does nothing at all: there is no toast, no
                            // navigation, and the stored context stays as it is.
                            if (!response.equals("")) {
                                JSONObject jobj = new JSONObject(response);
                                Log.e("Respons",response);
                                // getString throws if "status" is missing; any value other than
                                // "success" only shows the failure toast and keeps the user on
                                // this screen.
                                String isSuccess = jobj.getString("status");
                                if (isSuccess.equals("success")) {

                                    // Maps the saved nationality code to a local currency code
                                    // without regard to case, for example "qa" or "QA" gives
                                    // "QAR". There are fourteen codes in the list, and an unknown
                                    // or unsaved code gives an empty string because the lookup
                                    // defaults to "".
                                    String currency;

                                    if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("AE"))
                                        currency = "AED";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("SA"))
                                        currency = "SAR";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("QA"))
                                        currency = "QAR";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("OM"))
                                        currency = "OMR";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("KW"))
                                        currency = "KWD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("BH"))
                                        currency = "BHD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("US"))
                                        currency = "USD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("CA"))
                                        currency = "CAD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("AU"))
                                        currency = "AUD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("NZ"))
                                        currency = "NZD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("SC"))
                                        currency = "SCR";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("JO"))
                                        currency = "JOD";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("IN"))
                                        currency = "INR";
                                    else if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                            .getString(AppConstants.CLEVERTAP_NATIONALITY, "").equalsIgnoreCase("PH"))
                                        currency = "PESO";
                                    else
                                        currency = "";

                                    // Both keys must be present in a successful response, or the
                                    // JSONException stops the handler before the event or the
                                    // navigation happens.
                                    String packageName = jobj.getString("packageName");
                                    String purchaseAmount = jobj.getString("amountPaid");

                                    // The event always reports AED as the common currency, next to
                                    // the local currency worked out above and the amount the
                                    // server says was paid.
                                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(PackageActivity.this.getApplicationContext());
                                    HashMap<String, Object> prod = new HashMap<String, Object>();
                                    prod.put(AppConstants.CLEVERTAP_UTM, "");
                                    prod.put(AppConstants.CLEVERTAP_SOURCE, "From Package Page");

                                    prod.put(AppConstants.CLEVERTAP_PACKAGENAME, packageName);
                                    prod.put(AppConstants.CLEVERTAP_PURCHASEDAMOUNT, purchaseAmount);

                                    prod.put(AppConstants.CLEVERTAP_COMMONCURRENCY, "AED");
                                    prod.put(AppConstants.CLEVERTAP_LOCALCURRENCY, currency);

                                    // Nationality, age and gender are added only for users marked
                                    // as registered; otherwise the event carries just the source,
                                    // package, amount and currencies.
                                    if (getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                                        prod.put(AppConstants.CLEVERTAP_NATIONALITY,
                                                getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                                        .getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                                        prod.put(AppConstants.CLEVERTAP_AGE,
                                                getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                                        .getString(AppConstants.CLEVERTAP_AGE, ""));
                                        prod.put(AppConstants.CLEVERTAP_GENDER,
                                                getSharedPreferences("PREF_RENTAREL", MODE_PRIVATE)
                                                        .getString(AppConstants.CLEVERTAP_GENDER, ""));
                                    }

                                    cleverTapAPI.pushEvent("PackagePurchased", prod);

                                    // Chooses the next screen from the page stored at
                                    // confirmation: Home opens the success screen, and the ad and
                                    // edit pages reopen their forms with "page" set to "Package".
                                    if (AppConstants.cuurentPage.equals("Home")) {
                                        Intent intent = new Intent(PackageActivity.this, SuccessActivity.class);
                                        intent.putExtra("page", "Package");
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("AdProperty")) {
                                        Intent intent = new Intent(PackageActivity.this, AddPropertyForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("prop", AppConstants.propType);
                                        intent.putExtra("person", AppConstants.currentUserType);
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("AdMotor")) {
                                        Intent intent = new Intent(PackageActivity.this, AddMotorForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("person", AppConstants.currentUserType);
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("AdClassified")) {
                                        Intent intent = new Intent(PackageActivity.this, AddClasifiedForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("AdJob")) {
                                        Intent intent = new Intent(PackageActivity.this, AddJobForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("person", AppConstants.currentUserType);
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("AdCommunity")) {
                                        Intent intent = new Intent(PackageActivity.this, AddCommunityForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("EditProperty")) {
                                        Intent intent = new Intent(PackageActivity.this, EditPropertyForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("prop", AppConstants.propType);
                                        intent.putExtra("person", AppConstants.currentUserType);
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("EditMotor")) {
                                        Intent intent = new Intent(PackageActivity.this, EditMotorForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("person", AppConstants.currentUserType);
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    } else if (AppConstants.cuurentPage.equals("EditClassified")) {
                                        Intent intent = new Intent(PackageActivity.this, EditClasifiedForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    }  else if (AppConstants.cuurentPage.equals("EditCommunity")) {
                                        Intent intent = new Intent(PackageActivity.this, EditCommunityForm.class);
                                        intent.putExtra("page", "Package");
                                        intent.putExtra("json", AppConstants.currentJson);
                                        startActivity(intent);
                                        finish();
                                    }

                                    // Runs after navigation is started, so the next form already
                                    // has its extras, and it clears the shared context so a later
                                    // purchase cannot pick up this page or form data. A page with
                                    // no matching branch, such as Signin, starts nothing but still
                                    // clears these values.
                                    AppConstants.cuurentPage = "";
                                    AppConstants.propType = "";
                                    AppConstants.currentUserType = "";
                                    AppConstants.currentJson = "";

                                    // Shown in every success case, including when no branch
                                    // matched and the user stays on this screen.
                                    Toast.makeText(PackageActivity.this, "Transaction Successful!", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Covers any status other than "success"; the stored
                                    // AppConstants context is kept, so it is still there if the
                                    // user tries another package.
                                    Toast.makeText(PackageActivity.this, "Transaction Failed!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

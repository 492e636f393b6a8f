/*
 * Collects a new account's personal, birth-date, address and contact details, checks them by
 * country, and posts them as one JSON object to a registration service. onCreate reads stored
 * preferences and optional intent extras (pre-filled profile data and a referral code), builds the
 * form in init, and starts an asynchronous Firebase instance-token request. Spinner listeners copy
 * the chosen country, state, city and birth-date parts into shared fields, and
 * validateRegistrationForm reads those fields when the sign-up button is pressed. A passing form
 * calls getIPAddr, and only its successful response calls SignUp, so the public IP is fetched
 * before the registration request is built. The server's reply either logs a user whose login type
 * is "facebook" straight in, or shows a dialog that leads back to sign-in.
 */
package com.rentarel.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.FindMACAddress;
import com.rentarel.Utils.InternetChecking;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the sign-up button, the sign-in link and the two policy links, telling them
 * apart by reference. Every spinner has its own anonymous listener, registered in init.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Per-country address and phone groups. When a listed country is chosen, the country listener
     * makes one group visible and hides the other six. lL_IN serves India and the Philippines.
     * lL_AE serves the UAE, Saudi Arabia, Qatar, Oman, Kuwait, Bahrain and Jordan.
     */
    private LinearLayout lL_IN, lL_AE, lL_US, lL_CA, lL_AU, lL_NZ,lL_SC;
    /**
     * Spinner contents, each with a placeholder at index 0. The country preselection in init uses
     * fixed indices, so it relies on countryArray keeping its order.
     */
    private String[] title, genderArray, countryArray, monthsArray;
    /**
     * Cleared and refilled by setDays on every month or year change, then wrapped in a new adapter
     * for sp_Day.
     */
    private ArrayList<String> daysArray = new ArrayList<>();
    /**
     * Filled once in init with the placeholder plus 100 birth years, newest first.
     */
    private ArrayList<String> yearsArray = new ArrayList<>();
    /**
     * Text of the selected birth-date spinners, placeholders included. They start empty, and
     * validation treats both empty and placeholder values as not chosen. SignUp parses sYear and
     * sDay with Integer.parseInt and maps sMonth back to 1–12.
     */
    private String sYear = "", sMonth = "", sDay = "";
    private EditText edt_EmailId, edt_Pass, edt_CPass;
    private EditText edt_CityIN, edt_CityUS, edt_CityCA, edt_CityAU, edt_CityNZ;
    private EditText edt_ZipCodeIN, edt_ZipCodeUS, edt_ZipCodeCA, edt_ZipCodeAU, edt_ZipCodeNZ;
    private EditText edt_MobileNoIN, edt_MobileNoAE, edt_MobileNoUS, edt_MobileNoCA, edt_MobileNoAU, edt_MobileNoNZ,edt_MobileNoSC;
    private EditText edt_Nationality;
    private Spinner sp_Title, sp_Gender, sp_Country;
    private Spinner sp_Day, sp_Month, sp_Year;
    private Spinner sp_StateIN, sp_CityAE, sp_StateUS, sp_ProvienceCA, sp_ProvienceAU, sp_CitySC;
    private CheckBox cb_TermsAndCondition, cb_PrivacyPolicy;
    private TextView tv_TermsAndCondition, tv_PrivacyPolicy;
    private EditText edt_Gender, edt_Title, edt_FName, edt_LName, edt_referalField;
    /**
     * Checked before any sign-up work begins; without a connection the user only gets a toast.
     */
    private InternetChecking internetChecking;
    private TextView txt_SignIn;
    /**
     * Used for every preference read and write in this activity: the stored login type, country,
     * language and token are read, and login data is written after registration.
     */
    private AppPreferences appPreferance;
    /**
     * loginType, countryFlag, languageFlag and registrationId are read from preferences in
     * onCreate. countryFlag picks the initial country, both flags go into the registration URL,
     * and loginType selects formType and how the success reply is handled.
     */
    private String loginType, countryFlag, languageFlag, registrationId, fName, lName;
    /**
     * country, state and city are written by the spinner listeners. validateRegistrationForm also
     * overwrites city with the typed text for countries that use a city text field. SignUp reads
     * all three when it builds the request.
     */
    private String email, gender, lang, id, city, state, country, sFlag;
    private DatePickerDialog dateOFBirth;
    private static SimpleDateFormat dateFormatter;
    Button signUp_btn;
    /**
     * Public IP address, set by getIPAddr immediately before it calls SignUp, which sends it as
     * the "ip" field.
     */
    private String IPaddress;
    private String userId;
    /**
     * Profile image link from the intent. It is empty when the extra is missing or blank;
     * otherwise getBitmap downloads it. It is stored in preferences after a successful
     * registration under login type "facebook".
     */
    private String imageurl;
    /**
     * Firebase instance token, written by the completion listeners in onCreate and onClick. It
     * stays empty until a token task succeeds.
     */
    String refreshedToken = "";
    /**
     * Optional referral code from the intent. Unlike the other extras it is not defaulted to an
     * empty string; init checks it for null itself.
     */
    private String referalCode;
    Bitmap bitmap;
    /**
     * Base64 text of the downloaded profile image, set by getBitmap.onPostExecute. It stays empty
     * if there is no image link or the download fails.
     */
    private String strbase = "";
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Each array starts with a placeholder resource. Validation compares the selected item
        // with those same resources to detect a spinner that was left untouched.
        title = new String[]{getResources().getString(R.string.title),
                getResources().getString(R.string.mr), getResources().getString(R.string.mrs),
                getResources().getString(R.string.miss)};
        genderArray = new String[]{getResources().getString(R.string.gender),
                getResources().getString(R.string.male), getResources().getString(R.string.female)};
        // Order matters: init maps stored country codes to these positions ("IN" → 1, …, "PH" →
        // 14). The country listener, validateRegistrationForm and SignUp all match the selected
        // text against these same resources.
        countryArray = new String[]{getResources().getString(R.string.country),
                getResources().getString(R.string.india), getResources().getString(R.string.uae),
                getResources().getString(R.string.saudi_arabia), getResources().getString(R.string.qatar),
                getResources().getString(R.string.oman), getResources().getString(R.string.kuwait),
                getResources().getString(R.string.bahrain), getResources().getString(R.string.usa),
                getResources().getString(R.string.canada), getResources().getString(R.string.australia),
                getResources().getString(R.string.new_zealand), getResources().getString(R.string.seychelles),
                getResources().getString(R.string.jordan), getResources().getString(R.string.philippines)};

        // Month labels are fixed English text, not resources, because setDays and SignUp compare
        // against exactly "Jan" … "Dec", and sp_Year's listener compares against fixed strings as
        // well.
        monthsArray = new String[]{"Month", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        internetChecking = new InternetChecking();
        appPreferance = new AppPreferences();
        // Preferences are read before init, which uses countryFlag to preselect the country, and
        // before any click, since onClick checks registrationId.
        loginType = appPreferance.getPreferences(this, "logintype");
        countryFlag = appPreferance.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferance.getPreferencesCountry(this, "language");
        registrationId = appPreferance.getPreferencesCountry(this, "regId");

        // Every extra is optional. Each missing value except the referral code becomes an empty
        // string, so init's setText calls and the JSON built in SignUp get a string instead of
        // null.
        id = getIntent().getStringExtra("id");
        fName = getIntent().getStringExtra("fName");
        lName = getIntent().getStringExtra("lName");
        email = getIntent().getStringExtra("email");
        gender = getIntent().getStringExtra("gender");
        imageurl = getIntent().getStringExtra("imageurl");
        userId = getIntent().getStringExtra("userId");
        referalCode = getIntent().getStringExtra("referalCode");

        if (id == null) {
            id = "";
        }
        if (fName == null) {
            fName = "";
        }
        if (lName == null) {
            lName = "";
        }
        if (email == null) {
            email = "";
        }
        if (gender == null) {
            gender = "";
        }
        // A non-empty image link starts a background download whose Base64 result is stored in
        // strbase. An empty or missing link skips the download, and imageurl is normalised to "".
        if (imageurl == null || imageurl.equals("")) {
            imageurl = "";
        } else {
            new getBitmap(imageurl).execute();
        }

        if (userId == null) {
            userId = "";
        }

        // init runs after the extras are defaulted because it copies fName, lName and email into
        // the form and picks the title and gender from gender.
        init();

        //get firebase registration id
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // The token request is asynchronous, so refreshedToken stays empty until this
                // listener runs. A failed task returns early and leaves it unchanged.
                // requireNonNull throws if a successful task has a null result.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                refreshedToken = Objects.requireNonNull(task.getResult()).getToken();
            }
        });
    }

    /**
     * Compresses the bitmap to JPEG at quality 75 in memory and Base64-encodes the bytes with the
     * DEFAULT flags, which wrap the output in lines. A null bitmap yields null, not an empty
     * string.
     */
    public static String getBase64String(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            byte[] imageBytes = baos.toByteArray();

            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            return encodedImage;
        } else {
            return null;
        }
    }

    /**
     * Binds every view, fills the spinners, preselects values from intent and preference data, and
     * registers listeners. It must run after setContentView, since findViewById searches the
     * layout set there.
     */
    private void init() {
        edt_referalField = (EditText) findViewById(R.id.edt_ReferalCode);

        // The referral field is filled only when a non-null, non-empty code came in the intent.
        // Otherwise it keeps whatever the layout gives it, and SignUp sends the trimmed field text
        // either way.
        if (referalCode != null && !referalCode.equalsIgnoreCase("")) {
            edt_referalField.setText(referalCode);
        }

        txt_SignIn = (TextView) findViewById(R.id.txt_SignIn);
        edt_FName = (EditText) findViewById(R.id.edt_FName);
        edt_LName = (EditText) findViewById(R.id.edt_LName);
        edt_EmailId = (EditText) findViewById(R.id.edt_EmailId);
        edt_Pass = (EditText) findViewById(R.id.edt_Pass);
        edt_CPass = (EditText) findViewById(R.id.edt_CPass);
        sp_Title = (Spinner) findViewById(R.id.sp_Title);
        sp_Gender = (Spinner) findViewById(R.id.sp_Gender);
        sp_Country = (Spinner) findViewById(R.id.sp_Country);
        sp_Day = (Spinner) findViewById(R.id.sp_Day);
        sp_Month = (Spinner) findViewById(R.id.sp_Month);
        sp_Year = (Spinner) findViewById(R.id.sp_Year);
        lL_IN = (LinearLayout) findViewById(R.id.lL_IN);
        lL_AE = (LinearLayout) findViewById(R.id.lL_AE);
        lL_US = (LinearLayout) findViewById(R.id.lL_US);
        lL_CA = (LinearLayout) findViewById(R.id.lL_CA);
        lL_AU = (LinearLayout) findViewById(R.id.lL_AU);
        lL_NZ = (LinearLayout) findViewById(R.id.lL_NZ);
        lL_SC = (LinearLayout) findViewById(R.id.lL_SC);
        sp_StateIN = (Spinner) findViewById(R.id.sp_StateIN);
        sp_StateUS = (Spinner) findViewById(R.id.sp_StateUS);
        sp_ProvienceCA = (Spinner) findViewById(R.id.sp_ProvienceCA);
        sp_ProvienceAU = (Spinner) findViewById(R.id.sp_ProvienceAU);
        edt_CityIN = (EditText) findViewById(R.id.edt_CityIN);
        sp_CityAE = (Spinner) findViewById(R.id.sp_CityAE);
        sp_CitySC = (Spinner) findViewById(R.id.sp_CitySC);
        edt_CityUS = (EditText) findViewById(R.id.edt_CityUS);
        edt_CityCA = (EditText) findViewById(R.id.edt_CityCA);
        edt_CityAU = (EditText) findViewById(R.id.edt_CityAU);
        edt_CityNZ = (EditText) findViewById(R.id.edt_CityNZ);
        edt_ZipCodeIN = (EditText) findViewById(R.id.edt_ZipCodeIN);
        edt_ZipCodeUS = (EditText) findViewById(R.id.edt_ZipCodeUS);
        edt_ZipCodeCA = (EditText) findViewById(R.id.edt_ZipCodeCA);
        edt_ZipCodeAU = (EditText) findViewById(R.id.edt_ZipCodeAU);
        edt_ZipCodeNZ = (EditText) findViewById(R.id.edt_ZipCodeNZ);
        edt_MobileNoIN = (EditText) findViewById(R.id.edt_MobileNoIN);
        edt_MobileNoAE = (EditText) findViewById(R.id.edt_MobileNoAE);
        edt_MobileNoUS = (EditText) findViewById(R.id.edt_MobileNoUS);
        edt_MobileNoCA = (EditText) findViewById(R.id.edt_MobileNoCA);
        edt_MobileNoAU = (EditText) findViewById(R.id.edt_MobileNoAU);
        edt_MobileNoNZ = (EditText) findViewById(R.id.edt_MobileNoNZ);
        edt_MobileNoSC = (EditText) findViewById(R.id.edt_MobileNoSC);
        signUp_btn = (Button) findViewById(R.id.signUp_btn);
        cb_TermsAndCondition = (CheckBox) findViewById(R.id.cb_TermsAndCondition);
        cb_PrivacyPolicy = (CheckBox) findViewById(R.id.cb_PrivacyPolicy);
        tv_TermsAndCondition = (TextView) findViewById(R.id.tv_TermsAndCondition);
        tv_PrivacyPolicy = (TextView) findViewById(R.id.tv_PrivacyPolicy);

        // These fields are pre-filled from the intent extras, which are empty strings when absent,
        // leaving the fields blank.
        edt_FName.setText(fName);
        edt_LName.setText(lName);
        edt_EmailId.setText(email);

        // Year options start 15 years before the current year and go back 100 years. With current
        // year N the list is "Year", N−15, N−16, …, N−114, which is 101 entries. A birth year less
        // than 15 years ago cannot be chosen.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 15;
        yearsArray.clear();
        yearsArray.add("Year");
        for (int i = 0; i < 100; i++) {
            yearsArray.add(String.valueOf(year));
            year--;
        }

        // All spinners share the item_gender_type row layout. The listeners cast the selected row
        // view to TextView to recolour it, so that layout's root has to be a TextView.
        ArrayAdapter adapterTitle = new ArrayAdapter(this, R.layout.item_gender_type, title);
        sp_Title.setAdapter(adapterTitle);
        ArrayAdapter adapterGender = new ArrayAdapter(this, R.layout.item_gender_type, genderArray);
        sp_Gender.setAdapter(adapterGender);
        ArrayAdapter adapterCountry = new ArrayAdapter(this, R.layout.item_gender_type, countryArray);
        sp_Country.setAdapter(adapterCountry);
        ArrayAdapter adapterMonths = new ArrayAdapter(this, R.layout.item_gender_type, monthsArray);
        sp_Month.setAdapter(adapterMonths);
        ArrayAdapter adapterYears = new ArrayAdapter(this, R.layout.item_gender_type, yearsArray);
        sp_Year.setAdapter(adapterYears);

        // The title is guessed from the intent gender, ignoring case: "Male" → index 1, "Female" →
        // index 2, and anything else, including the empty default, → the placeholder.
        if (gender != null) {
            if (gender.equalsIgnoreCase("Male")) {
                sp_Title.setSelection(1);
            } else if (gender.equalsIgnoreCase("Female")) {
                sp_Title.setSelection(2);
            } else {
                sp_Title.setSelection(0);
            }
        } else {
            sp_Title.setSelection(0);
        }

        // The placeholder shows in the accent colour and a real choice in black. This check
        // compares with the literal "Title", while validation compares with the title string
        // resource.
        sp_Title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_Title.getSelectedItem().toString().equals("Title")) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The gender spinner is preselected the same way, with "Male" → 1, "Female" → 2, and
        // anything else keeping the placeholder at index 0.
        if (gender != null) {
            if (gender.equalsIgnoreCase("Male")) {
                sp_Gender.setSelection(1);
            } else if (gender.equalsIgnoreCase("Female")) {
                sp_Gender.setSelection(2);
            } else {
                sp_Gender.setSelection(0);
            }
        } else {
            sp_Title.setSelection(0);
        }

        // Recolours the gender row. The placeholder test uses the literal "Gender", while
        // validation uses the gender resource.
        sp_Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_Gender.getSelectedItem().toString().equals("Gender")) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the country from the stored two-letter code, ignoring case. Each index is the
        // position of that country's name in countryArray: "KW" → 6, "SC" → 12. An unknown or
        // empty code selects the placeholder.
        if (countryFlag.equalsIgnoreCase("IN")) {
            sp_Country.setSelection(1);
        } else if (countryFlag.equalsIgnoreCase("AE")) {
            sp_Country.setSelection(2);
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            sp_Country.setSelection(3);
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            sp_Country.setSelection(4);
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            sp_Country.setSelection(5);
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            sp_Country.setSelection(6);
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            sp_Country.setSelection(7);
        } else if (countryFlag.equalsIgnoreCase("US")) {
            sp_Country.setSelection(8);
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            sp_Country.setSelection(9);
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            sp_Country.setSelection(10);
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            sp_Country.setSelection(11);
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            sp_Country.setSelection(12);
        } else if (countryFlag.equalsIgnoreCase("JO")) {
            sp_Country.setSelection(13);
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            sp_Country.setSelection(14);
        } else {
            sp_Country.setSelection(0);
        }

        // Shows the address group for the chosen country and loads that group's state or city
        // list. If the placeholder is chosen, no branch matches and the groups keep the visibility
        // set by the previous country.
        sp_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (sp_Country.getSelectedItem().toString().equals(getResources().getString(R.string.country))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                // Clears state on every country change so a state from another country is not
                // carried over. The state or province spinner's listener fills it again when that
                // spinner reports a selection.
                state = "";
                // country holds the display name, not a code. SignUp turns the name back into a
                // two-letter nationality code.
                country = sp_Country.getSelectedItem().toString();
                // India and the Philippines share lL_IN and the Indian state list from
                // in_states_array. Their city is typed, not picked.
                if (country.equalsIgnoreCase(getResources().getString(R.string.india)) || country.equalsIgnoreCase(getResources().getString(R.string.philippines))) {

                    lL_IN.setVisibility(View.VISIBLE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    // The state list comes from a string-array resource. The chosen entry reaches
                    // state only through sp_StateIN's listener.
                    String[] cityArray = getResources().getStringArray(R.array.in_states_array);
                    ArrayAdapter<String> countryAdapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_StateIN.setAdapter(countryAdapter);

                } else if (country.equalsIgnoreCase(getResources().getString(R.string.uae))) {
                    // The UAE, Saudi Arabia, Qatar, Oman, Kuwait, Bahrain and Jordan all reuse
                    // lL_AE and sp_CityAE and differ only in which city array they load. city is
                    // therefore whatever sp_CityAE's listener last reported from the current list.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.ae_city_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_CityAE.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.saudi_arabia))) {
                    // Saudi Arabia uses the shared AE group with its own city array. Its
                    // mobile-number rule in validation is stricter (exactly 9 digits).
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] stateArray = getResources().getStringArray(R.array.sa_city_array);
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, stateArray);
                    sp_CityAE.setAdapter(stateAdapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.qatar))) {
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.qa_city_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_CityAE.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.oman))) {
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);


                    String[] cityArray = getResources().getStringArray(R.array.om_city_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_CityAE.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.kuwait))) {
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.kw_city_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_CityAE.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.bahrain))) {
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.bh_city_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_CityAE.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.usa))) {
                    // For the USA the state comes from sp_StateUS, and city, zip code and mobile
                    // are typed into the US group's fields.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.VISIBLE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] stateArray = getResources().getStringArray(R.array.us_states_array);
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, stateArray);
                    sp_StateUS.setAdapter(stateAdapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.canada))) {
                    // For Canada the province comes from sp_ProvienceCA. Validation compares it
                    // with the provinces resource and requires a 6-digit zip code.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.VISIBLE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.cn_states_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_ProvienceCA.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.australia))) {

                    // For Australia the state comes from sp_ProvienceAU. City, a 4-digit zip code
                    // and the mobile number come from the AU group.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.VISIBLE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.au_states_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_ProvienceAU.setAdapter(adapter);
                } else if (country.equalsIgnoreCase(getResources().getString(R.string.new_zealand))) {

                    // Only lL_NZ is shown here. New Zealand's validation reads the city, zip code
                    // and mobile number from that group and checks no state or province.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.VISIBLE);
                    lL_SC.setVisibility(View.GONE);

                    String[] cityArray = getResources().getStringArray(R.array.cn_states_array);
                    ArrayAdapter<String> adapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, cityArray);
                    sp_ProvienceAU.setAdapter(adapter);
                }else if (country.equalsIgnoreCase(getResources().getString(R.string.seychelles))) {

                    // Seychelles has its own group. Its city comes from sp_CitySC's listener and
                    // its mobile number from edt_MobileNoSC.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.GONE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.VISIBLE);

                    String[] stateArray = getResources().getStringArray(R.array.sc_city_array);
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, stateArray);
                    sp_CitySC.setAdapter(stateAdapter);
                }
                else if (country.equalsIgnoreCase(getResources().getString(R.string.jordan))) {
                    // Jordan uses the shared AE group with its own city array and is validated
                    // together with the UAE.
                    lL_IN.setVisibility(View.GONE);
                    lL_AE.setVisibility(View.VISIBLE);
                    lL_US.setVisibility(View.GONE);
                    lL_CA.setVisibility(View.GONE);
                    lL_AU.setVisibility(View.GONE);
                    lL_NZ.setVisibility(View.GONE);
                    lL_SC.setVisibility(View.GONE);

                    String[] stateArray = getResources().getStringArray(R.array.jo_city_array);
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, stateArray);
                    sp_CityAE.setAdapter(stateAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores the chosen year and rebuilds the day list so that February's length follows the
        // year. Because sMonth starts empty, a year chosen before any month passes "" to setDays,
        // which then offers only the "Day" placeholder.
        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder "Year" is stored too, so validation can tell that no real year
                // was picked.
                sYear = sp_Year.getSelectedItem().toString();
                if (!sMonth.equals("Year")) {
                    setDays(sMonth, sYear);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each month change rebuilds the day list. The placeholder "Month" matches no branch in
        // setDays, so only "Day" is offered until a real month is picked.
        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sMonth = sp_Month.getSelectedItem().toString();
                // setDays installs a new adapter on sp_Day, so a day chosen earlier is not kept
                // after the month or year changes.
                setDays(sMonth, sYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies the selected day text, placeholder included. SignUp later parses it as an
        // integer.
        sp_Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sDay = sp_Day.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shared by every country that uses lL_AE. It writes the chosen city, placeholder
        // included, into city, and validation rejects a value equal to the city resource or empty.
        sp_CityAE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (sp_CityAE.getSelectedItem().toString().equals(getResources().getString(R.string.city))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                // India, the USA, Canada, Australia and New Zealand take city from their text
                // fields at validation time, which overwrites this value.
                city = sp_CityAE.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the chosen Indian (or Philippine) state. Validation rejects the states
        // placeholder resource and an empty value.
        sp_StateIN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_StateIN.getSelectedItem().toString().equals(getResources().getString(R.string.states))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                state = sp_StateIN.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The US state listener works the same way, writing into the same shared state field.
        sp_StateUS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_StateUS.getSelectedItem().toString().equals(getResources().getString(R.string.states))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                state = sp_StateUS.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the Canadian province. The colour test uses the literal "Provinces", while
        // validation compares with the provinces resource, ignoring case.
        sp_ProvienceCA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_ProvienceCA.getSelectedItem().toString().equals("Provinces")) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                state = sp_ProvienceCA.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the Australian state. Here the colour test uses the provinces resource.
        sp_ProvienceAU.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_ProvienceAU.getSelectedItem().toString().equals(getResources().getString(R.string.provinces))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                state = sp_ProvienceAU.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the Seychelles city into the same shared city field that sp_CityAE writes. The
        // last listener to fire wins, and only the visible group's spinner is shown.
        sp_CitySC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_CitySC.getSelectedItem().toString().equals(getResources().getString(R.string.city))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }

                city = sp_CitySC.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // All four clickable views route to onClick, which tells them apart by reference.
        signUp_btn.setOnClickListener(this);
        txt_SignIn.setOnClickListener(this);

        tv_TermsAndCondition.setOnClickListener(this);
        tv_PrivacyPolicy.setOnClickListener(this);
    }

    /**
     * Builds the day list for a month label and a year label and installs it on sp_Day. Labels are
     * the exact spinner texts: "Jan" … "Dec" for the month, and a year number, "Year" or "" for
     * the year.
     */
    private void setDays(String month, String year) {
        // y stays 0 for the placeholder "Year", becomes the current year for an empty year, and
        // otherwise is the parsed year. Because 0 % 400 == 0, an unchosen year counts as a leap
        // year and February offers 29 days.
        int y = 0;
        if (!year.equalsIgnoreCase("Year")) {
            if (year.equals("")) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                y = Integer.parseInt(sdf.format(new Date()));
            } else {
                y = Integer.parseInt(year);
            }
        }

        // The "Day" placeholder stays at index 0 so validation can spot an unchosen day. A month
        // label outside "Jan"–"Dec", such as "Month" or "", leaves only the placeholder.
        daysArray.clear();
        daysArray.add("Day");
        // Month lengths: 31 days for Jan, Mar, May, Jul, Aug, Oct and Dec; 30 days for Apr, Jun,
        // Sep and Nov; 28 or 29 days for Feb.
        if (month.equalsIgnoreCase("Jan") || month.equalsIgnoreCase("Mar") || month.equalsIgnoreCase("May")
                || month.equalsIgnoreCase("Jul") || month.equalsIgnoreCase("Aug") || month.equalsIgnoreCase("Oct")
                || month.equalsIgnoreCase("Dec")) {
            for (int i = 1; i <= 31; i++) {
                daysArray.add(String.valueOf(i));
            }
        } else if (month.equalsIgnoreCase("Apr") || month.equalsIgnoreCase("Jun") || month.equalsIgnoreCase("Sep")
                || month.equalsIgnoreCase("Nov")) {
            for (int i = 1; i <= 30; i++) {
                daysArray.add(String.valueOf(i));
            }
        } else if (month.equalsIgnoreCase("Feb")) {
            // Gregorian leap rule: 2024 is divisible by 4 and not by 100 → 29 days; 1900 is
            // divisible by 100 but not by 400 → 28 days; 2000 is divisible by 400 → 29 days.
            if (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0)) {
                for (int i = 1; i <= 29; i++) {
                    daysArray.add(String.valueOf(i));
                }
            } else {
                for (int i = 1; i <= 28; i++) {
                    daysArray.add(String.valueOf(i));
                }
            }
        }
        // A fresh adapter replaces the old one on every call. The same daysArray instance is
        // reused, so it must not be changed elsewhere while the spinner shows it.
        ArrayAdapter adapterDays = new ArrayAdapter(SignUpActivity.this, R.layout.item_gender_type, daysArray);
        sp_Day.setAdapter(adapterDays);
    }

    /**
     * Checks a day of month against a 1-based month using the Gregorian leap rule, with no side
     * effects. (31, 4, y) → false because April allows at most 30; (29, 2, 2000) → true; (29, 2,
     * 1900) → false; (0, m, y) → false. A month outside 1–12 matches no branch, so the result
     * stays false.
     */
    public boolean checkBirthDate(int date, int month, int year) {
        boolean check = false;
        if (date <= 0) {
            check = false;
        } else {
            if ((month == 4 || month == 6 || month == 9 || month == 11) && date <= 30) {
                check = true;
            }
            if ((month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) && date <= 31) {
                check = true;
            }
            // February is tested last and can overwrite the result: 28 or less always passes, 29
            // passes only in a leap year, and anything higher fails.
            if (month == 2) {
                if (date <= 28) {
                    check = true;
                } else if (date == 29 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                    check = true;
                } else {
                    check = false;
                }
            }
        }

        return check;
    }

    /**
     * Separate if statements, not else-ifs, but each view matches at most one of them because all
     * four are distinct references.
     */
    @Override
    public void onClick(View view) {
        // Finishing after starting SignInActivity removes this form from the back stack, so Back
        // from sign-in does not return here.
        if (view == txt_SignIn) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }

        // The terms and privacy links open the same WebViewActivity, and the "Flag" extra ("Terms"
        // or "Privacy") tells it which page to show.
        if (view == tv_TermsAndCondition) {
            Intent intent = new Intent(SignUpActivity.this, WebViewActivity.class);
            intent.putExtra("Flag", "Terms");
            startActivity(intent);
        }

        if (view == tv_PrivacyPolicy) {
            Intent intent = new Intent(SignUpActivity.this, WebViewActivity.class);
            intent.putExtra("Flag", "Privacy");
            startActivity(intent);
        }

        // Sign-up proceeds only with a connection. Without one, a toast is shown and nothing else
        // happens.
        if (view == signUp_btn) {
            if (internetChecking.checkConnection(this)) {
                // With no stored registration id, a new token request starts. Its listener runs
                // only when the task completes, after this method has returned. The two lines
                // below therefore copy refreshedToken as it stands now, which holds a token only
                // if the onCreate request has already finished.
                if (registrationId.equals("")) {
                    //get firebase registration id
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new Instance ID token
                            refreshedToken = task.getResult().getToken();
                        }
                    });
                    // Saves the copied value under "regId" and keeps it in registrationId, which
                    // SignUp sends as "token".
                    appPreferance.setPreferencesCountry(this, "regId", refreshedToken);
                    registrationId = refreshedToken;
                    validateRegistrationForm();
                } else {
                    validateRegistrationForm();
                }
            } else {
                // Shown for a failed connection check on the sign-up button only; the links are
                // handled above without a check.
                Toast.makeText(this, getResources().getString(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing a toast for
     * spinners and checkboxes or an inline error for text fields. Only a form that passes every
     * check for the selected country reaches getIPAddr, which in turn calls SignUp. The shared
     * order is: title, first and last name, gender, year, month, day, email, password,
     * confirmation, country; then the country's address fields, the optional mobile number, the
     * terms checkbox and the privacy checkbox.
     */
    private void validateRegistrationForm() {
        // These locals hide the fields of the same names inside this method and hold the spinners'
        // current text.
        String title = sp_Title.getSelectedItem().toString();
        String gender = sp_Gender.getSelectedItem().toString();

        // A spinner still on its placeholder resource counts as not chosen.
        if (title.equals(getResources().getString(R.string.title))) {
            sp_Title.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_title),
                    Toast.LENGTH_SHORT).show();
        } else if (edt_FName.getText().toString().trim().equals("")) {
            // First and last names are trimmed before the emptiness test, so a name of only spaces
            // is rejected. Passwords below are not trimmed.
            edt_FName.requestFocus();
            edt_FName.setError(getResources().getString(R.string.please_enter_first_name));
        } else if (edt_LName.getText().toString().trim().equals("")) {
            edt_LName.requestFocus();
            edt_LName.setError(getResources().getString(R.string.please_enter_last_name));
        } else if (gender.equals(getResources().getString(R.string.gender))) {
            sp_Gender.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_your_gender),
                    Toast.LENGTH_SHORT).show();
        } else if (sYear.equals("") || sYear.equals(getResources().getString(R.string.year))) {
            // sYear is "" if the year listener never ran, and the placeholder text once it has
            // run. Both count as missing, and the same holds for month and day below.
            sp_Year.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_your_year_of_birth),
                    Toast.LENGTH_SHORT).show();
        } else if (sMonth.equals("") || sMonth.equals(getResources().getString(R.string.month))) {
            sp_Month.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_month_of_birth),
                    Toast.LENGTH_SHORT).show();
        } else if (sDay.equals("") || sDay.equals(getResources().getString(R.string.day))) {
            sp_Day.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_day_of_birth),
                    Toast.LENGTH_SHORT).show();
        } else if (edt_EmailId.getText().toString().trim().equals("")) {
            edt_EmailId.setError(getResources().getString(R.string.please_enter_email_address));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_EmailId.getText().toString()).matches()) {
            // The email is matched untrimmed against the platform pattern, so leading or trailing
            // spaces make a non-empty address fail here.
            edt_EmailId.setError(getResources().getString(R.string.please_enter_valid_email_address));
            edt_EmailId.requestFocus();
        } else if (edt_Pass.getText().toString().equals("")) {
            // Any non-empty password is accepted; no length or character rules are applied.
            edt_Pass.setError(getResources().getString(R.string.please_enter_password));
            edt_Pass.requestFocus();
        } else if (edt_CPass.getText().toString().equals("")) {
            edt_CPass.setError(getResources().getString(R.string.please_confirm_password));
            edt_CPass.requestFocus();
        } else if (!edt_Pass.getText().toString().equals(edt_CPass.getText().toString())) {
            // Password and confirmation must be identical, compared exactly and case-sensitively.
            edt_CPass.setError(getResources().getString(R.string.password_does_not_machted));
            edt_CPass.requestFocus();
        } else if (country.equals(getResources().getString(R.string.country)) || country.equals("")) {
            // country is the display name set by the country listener. The placeholder resource
            // and an empty value both count as not chosen.
            sp_Country.requestFocus();
            Toast.makeText(this, getResources().getString(R.string.please_select_your_country),
                    Toast.LENGTH_SHORT).show();
        } else if (country.equals(getResources().getString(R.string.india)) || country.equalsIgnoreCase(getResources().getString(R.string.philippines))) {
            // India and the Philippines take city from the typed field, overwriting whatever a
            // city spinner stored, before checking state and city.
            city = edt_CityIN.getText().toString();
            // state must not be the states placeholder (case ignored) and must not be empty. The
            // country listener clears it to "" on each country change.
            if (state.equalsIgnoreCase(getResources().getString(R.string.states)) || state.equals("")) {
                sp_StateIN.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_state),
                        Toast.LENGTH_SHORT).show();
            } else if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                edt_CityIN.requestFocus();
                edt_CityIN.setError(getResources().getString(R.string.please_select_your_city));
            } else if (edt_ZipCodeIN.getText().toString().equals("")) {
                edt_ZipCodeIN.requestFocus();
                edt_ZipCodeIN.setError(getResources().getString(R.string.please_enter_zip_code));
            } else if (!edt_ZipCodeIN.getText().toString().trim().matches("\\d{6}")) {
                // The trimmed zip code must be exactly six digits: "123456" passes, "12345" and
                // "12 456" fail.
                edt_ZipCodeIN.requestFocus();
                edt_ZipCodeIN.setError(getResources().getString(R.string.please_enter_valid_zip_code_ca));
            } else if (!edt_MobileNoIN.getText().toString().equals("")) {
                // The mobile number is optional. If entered, the trimmed value must be exactly ten
                // digits. An empty number skips this test and goes straight to the checkbox checks
                // in the outer else-ifs, which end in the same getIPAddr call.
                if (!edt_MobileNoIN.getText().toString().trim().matches("\\d{10}")) {
                    edt_MobileNoIN.setError(getResources().getString(R.string.please_enter_valid_mob_no_us));
                    edt_MobileNoIN.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every check for this country has passed, including both
                    // checkboxes.
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.uae)) || country.equals(getResources().getString(R.string.jordan))) {
            // For UAE and Jordan, the mobile number may have one leading "+" followed by 8 or 9 digits, with
            // no trimming: 8 digits pass, and 7 digits or an inner space fail.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                // The city must be a real entry from sp_CityAE, not the city placeholder and not
                // empty.
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{8,9}$")) {
                    edt_MobileNoAE.requestFocus();
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_ae));
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.saudi_arabia))) {
            // Saudi Arabia: city from sp_CityAE, then an optional mobile number of exactly 9
            // digits with one optional leading "+", untrimmed. "+123456789" passes; "12345678"
            // fails.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                // The pattern is anchored at both ends, so any extra character, including a
                // trailing space, fails the match.
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{9}$")) {
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_sa));
                    edt_MobileNoAE.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.qatar))) {
            // Qatar: city from sp_CityAE, then an optional mobile number of exactly 8 digits with
            // one optional leading "+", untrimmed. "+12345678" passes; "123456789" fails.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{8}$")) {
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_qa));
                    edt_MobileNoAE.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.oman))) {
            // Oman uses the same rules as Qatar: a chosen city and an optional 8-digit mobile
            // number with an optional "+". Only the error message differs.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{8}$")) {
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_om));
                    edt_MobileNoAE.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.kuwait))) {
            // Kuwait uses the same rules as Qatar and Oman, with its own error message.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{8}$")) {
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_kw));
                    edt_MobileNoAE.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.bahrain))) {
            // Bahrain uses the same rules as Qatar, Oman and Kuwait, with its own error message.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoAE.getText().toString().equals("")) {
                if (!edt_MobileNoAE.getText().toString().matches("^[+]?[0-9]{8}$")) {
                    edt_MobileNoAE.setError(getResources().getString(R.string.please_enter_valid_mob_no_bh));
                    edt_MobileNoAE.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.usa))) {
            // USA: city is read from the typed field; state comes from sp_StateUS and must not be
            // the placeholder or empty.
            city = edt_CityUS.getText().toString();
            if (state.equalsIgnoreCase(getResources().getString(R.string.states)) || state.equals("")) {
                sp_StateUS.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_state),
                        Toast.LENGTH_SHORT).show();
            } else if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                edt_CityUS.requestFocus();
                edt_CityUS.setError(getResources().getString(R.string.please_select_your_city));
            } else if (edt_ZipCodeUS.getText().toString().equals("")) {
                edt_ZipCodeUS.requestFocus();
                edt_ZipCodeUS.setError(getResources().getString(R.string.please_enter_zip_code));
            } else if (!edt_ZipCodeUS.getText().toString().trim().matches("\\d{5}")) {
                edt_ZipCodeUS.requestFocus();
                // The trimmed US zip code must be exactly five digits: "12345" passes; "1234" and
                // "12345-6789" fail.
                edt_ZipCodeUS.setError(getResources().getString(R.string.please_enter_valid_zip_code_us));
            } else if (!edt_MobileNoUS.getText().toString().equals("")) {
                // The optional US mobile number, trimmed, must be exactly ten digits.
                if (!edt_MobileNoUS.getText().toString().trim().matches("\\d{10}")) {
                    edt_MobileNoUS.setError(getResources().getString(R.string.please_enter_valid_mob_no_us));
                    edt_MobileNoUS.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.canada))) {
            // Canada: city is typed. The province comes from sp_ProvienceCA and is compared with
            // the provinces resource, ignoring case.
            city = edt_CityCA.getText().toString();
            if (state.equalsIgnoreCase(getResources().getString(R.string.provinces)) || state.equals("")) {
                sp_ProvienceCA.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_province),
                        Toast.LENGTH_SHORT).show();
            } else if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                edt_CityCA.requestFocus();
                edt_CityCA.setError(getResources().getString(R.string.please_select_your_city));
            } else if (edt_ZipCodeCA.getText().toString().equals("")) {
                edt_ZipCodeCA.requestFocus();
                edt_ZipCodeCA.setError(getResources().getString(R.string.please_enter_zip_code));
            } else if (!edt_ZipCodeCA.getText().toString().trim().matches("\\d{6}")) {
                edt_ZipCodeCA.requestFocus();
                // The trimmed Canadian zip code must be exactly six digits, so letters are
                // rejected; the optional mobile number must be ten digits.
                edt_ZipCodeCA.setError(getResources().getString(R.string.please_enter_valid_zip_code_ca));
            } else if (!edt_MobileNoCA.getText().toString().equals("")) {
                if (!edt_MobileNoCA.getText().toString().trim().matches("\\d{10}")) {
                    edt_MobileNoCA.setError(getResources().getString(R.string.please_enter_valid_mob_no_ca));
                    edt_MobileNoCA.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.australia))) {
            // Australia: city is typed, the state comes from sp_ProvienceAU, and the same
            // provinces placeholder test applies.
            city = edt_CityAU.getText().toString();
            if (state.equalsIgnoreCase(getResources().getString(R.string.provinces)) || state.equals("")) {
                sp_ProvienceAU.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_province),
                        Toast.LENGTH_SHORT).show();
            } else if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                edt_CityAU.requestFocus();
                edt_CityAU.setError(getResources().getString(R.string.please_select_your_city));
            } else if (edt_ZipCodeAU.getText().toString().equals("")) {
                edt_ZipCodeAU.requestFocus();
                edt_ZipCodeAU.setError(getResources().getString(R.string.please_enter_zip_code));
            } else if (!edt_ZipCodeAU.getText().toString().trim().matches("\\d{4}")) {
                // The trimmed Australian zip code must be exactly four digits ("1234" passes,
                // "123" fails); the optional mobile number must be ten digits.
                edt_ZipCodeAU.requestFocus();
                edt_ZipCodeAU.setError(getResources().getString(R.string.please_enter_valid_zip_code_au));
            } else if (!edt_MobileNoAU.getText().toString().equals("")) {
                if (!edt_MobileNoAU.getText().toString().trim().matches("\\d{10}")) {
                    edt_MobileNoAU.setError(getResources().getString(R.string.please_enter_valid_mob_no_au));
                    edt_MobileNoAU.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        } else if (country.equals(getResources().getString(R.string.new_zealand))) {
            // New Zealand checks only the typed city, a 4-digit trimmed zip code, the optional
            // 10-digit mobile number and the checkboxes. It checks no state.
            city = edt_CityNZ.getText().toString();
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                edt_CityNZ.requestFocus();
                edt_CityNZ.setError(getResources().getString(R.string.please_select_your_city));
            } else if (edt_ZipCodeNZ.getText().toString().equals("")) {
                edt_ZipCodeNZ.requestFocus();
                edt_ZipCodeNZ.setError(getResources().getString(R.string.please_enter_zip_code));
            } else if (!edt_ZipCodeNZ.getText().toString().trim().matches("\\d{4}")) {
                // The pattern needs exactly four digits after trimming: " 1234 " passes, "12345"
                // fails.
                edt_ZipCodeNZ.requestFocus();
                edt_ZipCodeNZ.setError(getResources().getString(R.string.please_enter_valid_zip_code_nz));
            } else if (!edt_MobileNoNZ.getText().toString().equals("")) {
                if (!edt_MobileNoNZ.getText().toString().trim().matches("\\d{10}")) {
                    edt_MobileNoNZ.setError(getResources().getString(R.string.please_enter_valid_mob_no_nz));
                    edt_MobileNoNZ.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        }else if (country.equals(getResources().getString(R.string.seychelles))) {
            // Seychelles: city is whatever sp_CitySC's listener last stored. The optional mobile
            // number follows the UAE rule of 8 or 9 digits with an optional leading "+",
            // untrimmed.
            if (city.equals(getResources().getString(R.string.city)) || city.equals("")) {
                sp_CityAE.requestFocus();
                Toast.makeText(this, getResources().getString(R.string.please_select_your_city),
                        Toast.LENGTH_SHORT).show();
            } else if (!edt_MobileNoSC.getText().toString().equals("")) {
                // "+12345678" and "123456789" pass; "1234567" and "12 345678" fail.
                if (!edt_MobileNoSC.getText().toString().matches("^[+]?[0-9]{8,9}$")) {
                    edt_MobileNoSC.setError(getResources().getString(R.string.please_enter_valid_mob_no_sc));
                    edt_MobileNoSC.requestFocus();
                } else if (!cb_TermsAndCondition.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                            Toast.LENGTH_SHORT).show();
                } else if (!cb_PrivacyPolicy.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    getIPAddr();
                }
            } else if (!cb_TermsAndCondition.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_terms_conditions),
                        Toast.LENGTH_SHORT).show();
            } else if (!cb_PrivacyPolicy.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.please_accept_privacy_policy),
                        Toast.LENGTH_SHORT).show();
            } else {
                getIPAddr();
            }
        }
    }

    /**
     * Asks the public ipify service for the device's public address as JSON, stores its "ip" value
     * in IPaddress, and only then calls SignUp. An error shows a retry toast and does not sign up;
     * an empty body does nothing.
     */
    private void getIPAddr() {
        // A one-element array lets the anonymous listener write a value declared in this method.
        final String[] ip = new String[1];
        try {

            RequestGenerator.makeGetRequest(SignUpActivity.this, "https://api.ipify.org/?format=json", true,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            // On failure the user sees a retry message and the form stays as
                            // filled in. Pressing sign-up again reruns the whole validation.
                            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String string) throws JSONException {

                            if (!string.isEmpty()) {
                                JSONObject object = new JSONObject(string);
                                // getString throws JSONException if the response has no "ip" key.
                                // onSuccess declares that exception, so it propagates out of the
                                // listener and SignUp is not called.
                                ip[0] = object.getString("ip");
                                Log.e("IPAddress", ip[0]);

                                // IPaddress must be set before SignUp, which reads it when
                                // building the request.
                                IPaddress = ip[0];

                                // SignUp is called only from here, so every registration request
                                // carries the address just fetched.
                                SignUp();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Failures while issuing the request are only logged; the user gets no message from
            // this path.
            e.printStackTrace();
        }
    }


    /**
     * Turns the validated form into the registration JSON and posts it. It expects
     * validateRegistrationForm to have passed, since sYear and sDay are parsed with
     * Integer.parseInt and a placeholder such as "Year" would throw NumberFormatException.
     */
    private void SignUp() {
        // sYear is one of the yearsArray entries, such as N−15 for current year N.
        int year = Integer.parseInt(sYear);
        // Maps the month label back to 1–12 ("Mar" → 3). A label outside "Jan"–"Dec" leaves selM
        // at 0.
        int selM = 0;
        if (sMonth.equals("Jan")) {
            selM = 1;
        } else if (sMonth.equals("Feb")) {
            selM = 2;
        } else if (sMonth.equals("Mar")) {
            selM = 3;
        } else if (sMonth.equals("Apr")) {
            selM = 4;
        } else if (sMonth.equals("May")) {
            selM = 5;
        } else if (sMonth.equals("Jun")) {
            selM = 6;
        } else if (sMonth.equals("Jul")) {
            selM = 7;
        } else if (sMonth.equals("Aug")) {
            selM = 8;
        } else if (sMonth.equals("Sep")) {
            selM = 9;
        } else if (sMonth.equals("Oct")) {
            selM = 10;
        } else if (sMonth.equals("Nov")) {
            selM = 11;
        } else if (sMonth.equals("Dec")) {
            selM = 12;
        }
        // sDay is one of the numbers setDays offered for the chosen month and year, so it fits
        // that month.
        int selD = Integer.parseInt(sDay);

        // Day/month/year, zero-padded: day 5, "Mar", 1990 gives selD 5, selM 3 and "05/03/1990".
        String dob = String.format("%02d/%02d/%04d", selD, selM, year);
        // GregorianCalendar takes a 0-based month, hence selM − 1: March becomes 2. This Date goes
        // to CleverTap as DOB after a successful registration with login type "facebook".
        final Date dobDate = new GregorianCalendar(year, selM - 1, selD).getTime();

        // Device details sent with the request: MAC address from the helper, plus the manufacturer
        // and model reported by the platform.
        String macAddr = FindMACAddress.getMacAddr();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Local time in the device's default time zone, formatted as "yyyy-MM-dd HH:mm:ss".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String localTime = dateFormat.format(Calendar.getInstance().getTime());

        try {
            // The key names are the field names the registration service receives. "facebookId"
            // carries the id extra, which is empty when absent.
            JSONObject object = new JSONObject();
            object.put("facebookId", id);
            object.put("txt_title", sp_Title.getSelectedItem().toString());
            object.put("txt_firstName", edt_FName.getText().toString());
            object.put("txt_lastName", edt_LName.getText().toString());
            object.put("txt_gender", sp_Gender.getSelectedItem().toString());
            object.put("txt_dob", dob);
            object.put("txt_email", edt_EmailId.getText().toString());
            // Both password fields are sent as typed, untrimmed; validation has already checked
            // that they match.
            object.put("txt_pass1", edt_Pass.getText().toString());
            object.put("txt_pass2", edt_CPass.getText().toString());
            // Turns the display name back into a two-letter nationality code, matching names
            // case-insensitively. Each branch reads the mobile field of the group that country
            // uses.
            if (country.equalsIgnoreCase(getResources().getString(R.string.india))) {
                String mobileNo = edt_MobileNoIN.getText().toString();

                // India and the Philippines read the same lL_IN widgets and differ only in the
                // code they send ("IN" or "PH").
                object.put("txt_nationality", "IN");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeIN.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.philippines))) {
                String mobileNo = edt_MobileNoIN.getText().toString();

                object.put("txt_nationality", "PH");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeIN.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.uae))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                // The Gulf countries, Seychelles and Jordan send empty state and zipcode values
                // because their groups have no such fields. city comes from their city spinner.
                object.put("txt_nationality", "AE");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.saudi_arabia))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "SA");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.qatar))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "QA");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.oman))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "OM");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.kuwait))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "KW");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.bahrain))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "BH");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.usa))) {
                // The USA, Canada, Australia and New Zealand send state, the typed city and their
                // own zip code field.
                String mobileNo = edt_MobileNoUS.getText().toString();

                object.put("txt_nationality", "US");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeUS.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.canada))) {
                String mobileNo = edt_MobileNoCA.getText().toString();

                object.put("txt_nationality", "CA");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeCA.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.australia))) {
                String mobileNo = edt_MobileNoAU.getText().toString();

                object.put("txt_nationality", "AU");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeAU.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.new_zealand))) {
                String mobileNo = edt_MobileNoNZ.getText().toString();

                object.put("txt_nationality", "NZ");
                object.put("state", state);
                object.put("city", city);
                object.put("zipcode", edt_ZipCodeNZ.getText().toString());
                object.put("txt_mobile", mobileNo);
            } else if (country.equalsIgnoreCase(getResources().getString(R.string.seychelles))) {
                String mobileNo = edt_MobileNoSC.getText().toString();

                // Seychelles reads its own mobile field, edt_MobileNoSC; Jordan, below, reads the
                // shared AE field.
                object.put("txt_nationality", "SC");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            }else if (country.equalsIgnoreCase(getResources().getString(R.string.jordan))) {
                String mobileNo = edt_MobileNoAE.getText().toString();

                object.put("txt_nationality", "JO");
                object.put("state", "");
                object.put("city", city);
                object.put("zipcode", "");
                object.put("txt_mobile", mobileNo);
            } else {
                // After this toast the method carries on, so the request below is still built and
                // sent without nationality, state, city, zipcode or mobile entries.
                Toast.makeText(this, getResources().getString(R.string.please_select_your_country),
                        Toast.LENGTH_SHORT).show();
            }
            // These fields are added for every country.
            object.put("relevant", "");
            // formType is "update" when the stored login type is "facebook" (case ignored) and
            // empty otherwise. The same test chooses how the success reply is handled below.
            if (loginType.equalsIgnoreCase("facebook")) {
                object.put("formType", "update");
            } else {
                object.put("formType", "");
            }
            object.put("loginFrom", "rentarel");
            object.put("deviceType", "android");
            // registrationId is the value read from preferences in onCreate, or the copy of
            // refreshedToken made in onClick.
            object.put("token", registrationId);
            // Set by getIPAddr just before this method was called.
            object.put("ip", IPaddress);
            object.put("mac", macAddr);
            object.put("modal", model);
            object.put("manufacturer", manufacturer);
            object.put("dateTime", localTime);
            // The referral code is trimmed before it is sent. It is empty when the field was left
            // blank and no code came in the intent.
            object.put("referral", edt_referalField.getText().toString().trim());

            // The language and country flags read in onCreate are appended to the query string as
            // they are.
            String url = "https://www.app-host.example/appservice4.8.0/registration?servicename=registration"
                    + "&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("Register Url", " " + url);

            // The server's reply decides the next screen: HomeActivity for login type "facebook",
            // a success dialog for others, or a toast with the server's message.
            RequestGenerator.makePostRequest(SignUpActivity.this, url, object, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String string) throws JSONException {
                    // An empty body is ignored with no message. A non-empty body must be JSON with
                    // "status" and "msg", and getString throws JSONException if either is missing.
                    if (!string.equals("")) {
                        Log.e("Register Res", string);
                        JSONObject object = new JSONObject(string);
                        String status = object.getString("status");
                        String msg = object.getString("msg");
                        // Only the exact status "regiSuccess" counts as success. Any other status
                        // shows the server's msg.
                        if (status.equals("regiSuccess")) {
                            // Users with login type "facebook" are logged in at once. The reply
                            // must then also contain firstName, lastName, email, gender and
                            // mobileNo, or getString throws.
                            if (loginType.equalsIgnoreCase("facebook")) {
                                // The "login" flag and the profile values are saved from the
                                // server's reply. The userId and imageurl values are saved from
                                // the intent extras.
                                appPreferance.setPreferences(SignUpActivity.this, "login", "Login");
                                appPreferance.setPreferences(SignUpActivity.this, "fname", object.getString("firstName"));
                                appPreferance.setPreferences(SignUpActivity.this, "lname", object.getString("lastName"));
                                appPreferance.setPreferences(SignUpActivity.this, "email", object.getString("email"));
                                appPreferance.setPreferences(SignUpActivity.this, "gender", object.getString("gender"));
                                appPreferance.setPreferences(SignUpActivity.this, "mobNo", object.getString("mobileNo"));
                                appPreferance.setPreferences(SignUpActivity.this, "userId", userId);
                                appPreferance.setPreferences(SignUpActivity.this, "imageurl", imageurl);

                                // Profile sent to CleverTap's onUserLogin: identity is the
                                // intent's userId, and DOB is the Date built from the form.
                                HashMap<String, Object> profileUpdate = new HashMap<>();
                                profileUpdate.put("Name", object.getString("firstName"));
                                profileUpdate.put("Identity", userId);
                                profileUpdate.put("Email", object.getString("email"));
                                profileUpdate.put("Phone", object.getString("mobileNo"));
                                profileUpdate.put("Gender", object.getString("gender"));
                                profileUpdate.put("DOB", dobDate);

                                // Messaging preferences: email and SMS are turned off, push and
                                // WhatsApp are turned on.
                                profileUpdate.put("MSG-email", false);                 // Disable email notifications
                                profileUpdate.put("MSG-push", true);                   // Enable push notifications
                                profileUpdate.put("MSG-sms", false);                    // Disable SMS notifications
                                profileUpdate.put("MSG-whatsapp", true);
                                CleverTapAPI.getDefaultInstance(SignUpActivity.this.getApplicationContext()).onUserLogin(profileUpdate);

                                // Opens the home screen and finishes this activity, so Back does
                                // not return to the form.
                                Intent in = new Intent(SignUpActivity.this, HomeActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                                finish();
                            } else {
                                // Other users are saved with login type "email" and shown a dialog
                                // saying the account creation request has been sent to their mail.
                                // They are not logged in here.
                                appPreferance.setPreferences(SignUpActivity.this, "logintype", "email");
                                openDialog();
                            }
                        } else {
                            // The server's msg text is shown as is for any status other than
                            // "regiSuccess".
                            Toast.makeText(SignUpActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // A JSONException while building the request body is only logged, and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable success dialog with only the OK button. OK dismisses it, opens
     * SignInActivity and finishes this activity.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(SignUpActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        // setCancelable(false) blocks Back and outside taps, so OK is the only way to leave the
        // dialog.
        dialog.setCancelable(false);
        TextView tv_SuccessTitle = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
        TextView tv_SuccessMessage = (TextView) dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        // The shared dialog layout has a cancel button, which is hidden here so the only choice is
        // OK.
        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText(getResources().getString(R.string.app_name));
        tv_SuccessMessage.setText(getResources().getString(R.string.request_for_account_creation_sent_to_mail));

        // Dismissing before finish() ensures the dialog does not outlive its activity window.
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Downloads the image at fileurl on a background thread and decodes it. On the main thread it
     * then stores the Base64 JPEG in the activity's strbase. Like any AsyncTask, an instance can
     * be executed only once.
     */
    public class getBitmap extends AsyncTask<Void,Void,Void> {
        String fileurl;
        /**
         * The task's own decoded image, separate from the activity's bitmap field. It stays null
         * if the download or decoding fails.
         */
        Bitmap bitmap;

        public getBitmap(String fileurl){
            this.fileurl = fileurl;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A MalformedURLException is only logged, and url stays null.
            URL url = null;
            try {
                url = new URL(fileurl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Log.e("Url",url.toString());
            try {
                // The connection and the stream are released in nested finally blocks, so both
                // close even if decoding throws.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    InputStream in = connection.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode, leaving bitmap
                        // null.
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
            catch (IOException e1) {
                // Network failures are only logged. bitmap stays null and onPostExecute then
                // leaves strbase unchanged.
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // strbase is written only for a decoded image. Otherwise it keeps its initial empty
            // string.
            if(bitmap != null) {

                strbase = getBase64String(bitmap);
            }

        }
    }
}

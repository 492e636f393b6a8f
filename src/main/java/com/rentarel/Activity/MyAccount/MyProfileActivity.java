/*
 * Shows and edits the profile of the user whose id is kept in preferences. On creation it reads
 * the stored user id, country and language, wires up the views, and posts a profile request whose
 * answer fills the fields and spinners. The birth date comes from three spinners: picking a year
 * or month rebuilds the day list through setDays, and a shared dayFlag holds that rebuild off
 * while a loaded date is being applied. Tapping the picture runs a permission check and then an
 * image picker, whose result is scaled, JPEG-compressed and kept as Base64 until the update is
 * sent. The update button checks the form in a fixed order and then posts the edited profile,
 * while picking a country saves it to preferences and a global constant that the back button
 * compares on exit.
 */
package com.rentarel.Activity.MyAccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.rentarel.Activity.AddPostForms.PostFormHelper;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.UtilClass;
import com.clevertap.android.sdk.CleverTapAPI;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen activity that is also the one click listener for the back icon, the profile picture,
 * the change-password row, the change-country row and the update button. onClick tells these views
 * apart by identity.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    public String name;
    private ImageView img_Back;
    private CircleImageView img_ProfilePic;
    private RelativeLayout rL_ChangePassword, rL_ChangeCountry;

    private EditText et_FName, et_LName, et_Email, et_MobileNo, et_Title, et_Gender, et_Nationality;
    private TextView tv_DOB, tv_ChangeCountry, tv_CountryMobileCode;
    private Button btn_UpdateProfile;

    private DatePickerDialog dateOFBirth;
    private SimpleDateFormat dateFormatter;

    private AppPreferences preferences;

    /**
     * Request code for the image picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_GALLERY = 0;
    /**
     * image holds the picture URL from the server, or empty when there is none. strbase holds the
     * Base64 JPEG of a newly picked picture and stays empty until a pick succeeds. updateProfile
     * prefers strbase over image.
     */
    private String image = "", strbase = "";
    /**
     * Written only when the chosen country changes, as a file in the cache directory.
     */
    private File file;
    private String userId, title;

    /**
     * Index 0 of every option array is a placeholder entry. After it, nationalityArray lists
     * countries in the same order as countryList.
     */
    private Spinner sp_Title, sp_Gender, sp_Nationality, sp_Day, sp_Month, sp_Year;
    private String[] titleArray, genderArray, nationalityArray, countryList, monthsArray;
    /**
     * sTitle, sGender and sNationality are read from the spinners when the form is submitted.
     * countryFlag is the two-letter code loaded in init, later compared with
     * AppConstants.SELECTED_COUNTRY_FLAG.
     */
    private String sTitle, sGender, sNationality, countryFlag = "", countryUrlFlag = "";
    /**
     * Backing lists for the day and year spinners. setDays clears the day list, refills it and
     * attaches a new adapter each time it runs.
     */
    private ArrayList<String> daysArray = new ArrayList<>(), yearsArray = new ArrayList<>();

    private String languageFlag;
    private Locale myLocale;

    /**
     * Both permissions must be granted before the picker opens. checkGalleryPermission requests
     * the missing ones under REQUEST_GALLERY_PERMISSION.
     */
    String permissions[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int REQUEST_GALLERY_PERMISSION = 1;

    // Profile Details
    private String fName, lName, dob, gender, nationality, email, phone;

    private String page;
    Dialog countryDialog;
    private String sProfileImage, sCountry;

    private String registrationId;

    /**
     * Current text of the year, month and day spinners, placeholders included. updateProfile
     * checks them and serviceCall parses them into the date it submits.
     */
    private String sYear = "", sMonth = "", sDay = "";
    /**
     * While true, the year and month listeners skip setDays. setUI sets it before restoring a
     * loaded date, and the day listener clears it.
     */
    private boolean dayFlag = false;

    /**
     * Builds the localized option arrays before init runs, because init hands them to adapters and
     * the loaded profile is matched against them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        titleArray = new String[]{getResources().getString(R.string.title), getResources().getString(R.string.mr),
                getResources().getString(R.string.mrs), getResources().getString(R.string.miss)};
        genderArray = new String[]{getResources().getString(R.string.gender), getResources().getString(R.string.male),
                getResources().getString(R.string.female)};
        nationalityArray = new String[]{getResources().getString(R.string.nationality), getResources().getString(R.string.india),
                getResources().getString(R.string.uae), getResources().getString(R.string.saudi_arabia), getResources().getString(R.string.qatar),
                getResources().getString(R.string.oman), getResources().getString(R.string.kuwait), getResources().getString(R.string.bahrain),
                getResources().getString(R.string.usa), getResources().getString(R.string.canada), getResources().getString(R.string.australia),
                getResources().getString(R.string.new_zealand), getResources().getString(R.string.seychelles), getResources().getString(R.string.jordan),
                getResources().getString(R.string.thailand), getResources().getString(R.string.philippines)};
        // The same countries as nationalityArray without the placeholder, so countryList[i] equals
        // nationalityArray[i + 1]. Both init and the country dialog index into it.
        countryList = new String[]{getResources().getString(R.string.india), getResources().getString(R.string.uae),
                getResources().getString(R.string.saudi_arabia), getResources().getString(R.string.qatar),
                getResources().getString(R.string.oman), getResources().getString(R.string.kuwait), getResources().getString(R.string.bahrain),
                getResources().getString(R.string.usa), getResources().getString(R.string.canada), getResources().getString(R.string.australia),
                getResources().getString(R.string.new_zealand), getResources().getString(R.string.seychelles), getResources().getString(R.string.jordan),
                getResources().getString(R.string.thailand), getResources().getString(R.string.philippines)};
        // Kept in English because setDays and serviceCall compare these exact abbreviations. The
        // placeholder sits at 0, so each month's index equals its number, for example Mar at 3.
        monthsArray = new String[]{"Month","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };

        // Installs a VM policy with no checks turned on, replacing any earlier policy for the
        // whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        init();
    }

    /**
     * Loads stored values, binds views, attaches adapters and listeners, and only then requests
     * the profile, so setUI finds every adapter already in place.
     */
    @SuppressLint("WrongViewCast")
    private void init() {
        preferences = new AppPreferences();
        // userId goes into both the load and the update request. countryFlag and languageFlag
        // become query parameters there, and countryFlag also picks the country label below.
        userId = preferences.getPreferences(MyProfileActivity.this, "userId");
        countryFlag = preferences.getPreferencesCountry(MyProfileActivity.this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(MyProfileActivity.this, "language");
        registrationId = preferences.getPreferencesCountry(MyProfileActivity.this, "regId");

        img_Back = findViewById(R.id.img_Back);
        img_ProfilePic = findViewById(R.id.img_ProfilePic);

        et_FName = findViewById(R.id.et_FName);
        et_LName = findViewById(R.id.et_LName);
        et_Email = findViewById(R.id.et_Email);

        et_MobileNo = findViewById(R.id.et_MobileNo);
        tv_ChangeCountry = findViewById(R.id.tv_ChangeCountry);
        tv_CountryMobileCode = findViewById(R.id.tv_CountryMobileCode);

        btn_UpdateProfile = findViewById(R.id.btn_UpdateProfile);

        rL_ChangePassword = findViewById(R.id.rL_ChangePassword);
        rL_ChangeCountry = findViewById(R.id.rL_ChangeCountry);
        sp_Title = findViewById(R.id.sp_Title);
        sp_Gender = findViewById(R.id.sp_Gender);
        sp_Nationality = findViewById(R.id.sp_Nationality);

        sp_Day = findViewById(R.id.sp_Day);
        sp_Month = findViewById(R.id.sp_Month);
        sp_Year = findViewById(R.id.sp_Year);

        // Maps the stored two-letter code to its country name and dialing prefix, ignoring case,
        // so the Th and Ph tests also match TH and PH. An unknown code leaves both views as laid
        // out. An empty code shows the generic change-country label.
        if (!countryFlag.equals("")) {
            if (countryFlag.equalsIgnoreCase("IN")) {
                tv_ChangeCountry.setText(countryList[0]);
                tv_CountryMobileCode.setText("+91");
            } else if (countryFlag.equalsIgnoreCase("AE")) {
                tv_ChangeCountry.setText(countryList[1]);
                tv_CountryMobileCode.setText("+971");
            } else if (countryFlag.equalsIgnoreCase("SA")) {
                tv_ChangeCountry.setText(countryList[2]);
                tv_CountryMobileCode.setText("+966");
            } else if (countryFlag.equalsIgnoreCase("QA")) {
                tv_ChangeCountry.setText(countryList[3]);
                tv_CountryMobileCode.setText("+974");
            } else if (countryFlag.equalsIgnoreCase("OM")) {
                tv_ChangeCountry.setText(countryList[4]);
                tv_CountryMobileCode.setText("+968");
            } else if (countryFlag.equalsIgnoreCase("KW")) {
                tv_ChangeCountry.setText(countryList[5]);
                tv_CountryMobileCode.setText("+965");
            } else if (countryFlag.equalsIgnoreCase("BH")) {
                tv_ChangeCountry.setText(countryList[6]);
                tv_CountryMobileCode.setText("+973");
            } else if (countryFlag.equalsIgnoreCase("US")) {
                tv_ChangeCountry.setText(countryList[7]);
                tv_CountryMobileCode.setText("+1");
            } else if (countryFlag.equalsIgnoreCase("CA")) {
                tv_ChangeCountry.setText(countryList[8]);
                tv_CountryMobileCode.setText("+1");
            } else if (countryFlag.equalsIgnoreCase("AU")) {
                tv_ChangeCountry.setText(countryList[9]);
                tv_CountryMobileCode.setText("+61");
            } else if (countryFlag.equalsIgnoreCase("NZ")) {
                tv_ChangeCountry.setText(countryList[10]);
                tv_CountryMobileCode.setText("+64");
            } else if (countryFlag.equalsIgnoreCase("SC")) {
                tv_ChangeCountry.setText(countryList[11]);
                tv_CountryMobileCode.setText("+248");
            } else if (countryFlag.equalsIgnoreCase("JO")) {
                tv_ChangeCountry.setText(countryList[12]);
                tv_CountryMobileCode.setText("+962");
            } else if (countryFlag.equalsIgnoreCase("Th")) {
                tv_ChangeCountry.setText(countryList[13]);
                tv_CountryMobileCode.setText("+66");
            } else if (countryFlag.equalsIgnoreCase("Ph")) {
                tv_ChangeCountry.setText(countryList[14]);
                tv_CountryMobileCode.setText("+63");
            }
        }else {
            tv_ChangeCountry.setText(getResources().getString(R.string.change_country));
        }

        // The year list runs from 15 years before the current year back across 100 years. With a
        // current year Y, index 1 holds Y minus 15 and index 100 holds Y minus 114, and the Year
        // placeholder stays at index 0.
        int myCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        myCurrentYear = myCurrentYear - 15;

        yearsArray.clear();
        yearsArray.add("Year");

        for (int i = 0; i < 100; i++) {
            yearsArray.add(String.valueOf(myCurrentYear));
            myCurrentYear--;
        }

        // All spinners share one row layout. The day spinner gets its adapter later, from setDays.
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, titleArray);
        sp_Title.setAdapter(titleAdapter);

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, genderArray);
        sp_Gender.setAdapter(genderAdapter);

        ArrayAdapter<String> nationalityAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, nationalityArray);
        sp_Nationality.setAdapter(nationalityAdapter);

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, monthsArray);
        sp_Month.setAdapter(monthAdapter);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, yearsArray);
        sp_Year.setAdapter(yearAdapter);

        // Shows the selected row in the accent colour while the placeholder is chosen and in black
        // otherwise. Title and gender are compared with fixed English text, while nationality is
        // compared with its localized resource.
        sp_Title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sp_Title.getSelectedItem().toString().equals("Title")) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sp_Gender.getSelectedItem().toString().equals("Gender")) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_Nationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sp_Nationality.getSelectedItem().toString().equals(getResources().getString(R.string.nationality))) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the year text and, unless dayFlag is set, rebuilds the day list. The rebuild
        // attaches a new adapter, which moves the day spinner back to its first entry.
        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sYear = sp_Year.getSelectedItem().toString();

                if (!sMonth.equals("Year") && !dayFlag) {
                    setDays(sMonth, sYear);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the month text and, unless dayFlag is set, rebuilds the day list for it and the
        // current sYear.
        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sMonth = sp_Month.getSelectedItem().toString();

                if(!dayFlag) {
                    setDays(sMonth, sYear);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the day text and clears dayFlag. After the day restored by setUI has been
        // applied, later year or month changes rebuild the day list again.
        sp_Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sDay = sp_Day.getSelectedItem().toString();
                dayFlag = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        img_Back.setOnClickListener(MyProfileActivity.this);
        img_ProfilePic.setOnClickListener(MyProfileActivity.this);
        rL_ChangePassword.setOnClickListener(MyProfileActivity.this);
        rL_ChangeCountry.setOnClickListener(MyProfileActivity.this);
        btn_UpdateProfile.setOnClickListener(MyProfileActivity.this);

        getProfileDetails();
    }

    /**
     * Each view is checked with its own if rather than else-if. The picture opens the picker at
     * once only when both permissions are already granted; otherwise the grant callback opens it.
     */
    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }

        if (view == img_ProfilePic && checkGalleryPermission()) {
            openGallery();
        }

        if (view == rL_ChangePassword) {
            startActivity(new Intent(MyProfileActivity.this, ChangePasswordActivity.class));
        }

        if (view == rL_ChangeCountry) {
            getCountryList();
        }

        if (view == btn_UpdateProfile) {
            updateProfile();
        }
    }


    /**
     * Builds a new cancelable dialog listing countryList each time it is called. A tap stores the
     * chosen country's code and language, updates both labels and closes the dialog.
     */
    private void getCountryList() {
        countryDialog = new Dialog(MyProfileActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.item_country_list, null, false);

        countryDialog.setContentView(dialogView);
        countryDialog.setCancelable(true);

        ListView lv_Country = countryDialog.findViewById(R.id.lv_Country);

        // Overrides getView only to force black row text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyProfileActivity.this, R.layout.item_gender_type, countryList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(Color.parseColor("#000000"));
                return textView;
            }
        };

        lv_Country.setAdapter(adapter);

        lv_Country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes countryList directly, because the list has no
                // placeholder row.
                String selectedCountry = countryList[i];

                // Starts as +1, which USA and Canada keep because their branches leave it
                // unchanged. A name that matches no branch clears it.
                String mobCode = "+1";
                Log.e("Selected country", selectedCountry);

                // Each branch accepts either the English name or the second, non-English string
                // beside it. India, UAE, Saudi Arabia, Qatar, Oman, Kuwait, Bahrain, the
                // Philippines and Jordan keep the current language. USA, Canada, Thailand,
                // Australia, New Zealand and Seychelles store en.
                if (selectedCountry.equalsIgnoreCase("India") || selectedCountry.equalsIgnoreCase("إنديا")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "IN");
                    AppConstants.SELECTED_COUNTRY_FLAG = "IN";
                    mobCode = "+91";
                } else if (selectedCountry.equalsIgnoreCase("Philippines") || selectedCountry.equalsIgnoreCase("فيليبينص")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "PH");
                    AppConstants.SELECTED_COUNTRY_FLAG = "PH";
                    mobCode = "+63";
                } else if (selectedCountry.equalsIgnoreCase("UAE") || selectedCountry.equalsIgnoreCase("الإمارات العربية المتحدة")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "AE");
                    AppConstants.SELECTED_COUNTRY_FLAG = "AE";
                    mobCode = "+971";
                } else if (selectedCountry.equalsIgnoreCase("Saudi Arabia") || selectedCountry.equalsIgnoreCase("المملكة العربية السعودية")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "SA");
                    AppConstants.SELECTED_COUNTRY_FLAG = "SA";
                    mobCode = "+966";
                } else if (selectedCountry.equalsIgnoreCase("Qatar") || selectedCountry.equalsIgnoreCase("دولة قطر")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "QA");
                    AppConstants.SELECTED_COUNTRY_FLAG = "QA";
                    mobCode = "+974";
                } else if (selectedCountry.equalsIgnoreCase("Oman") || selectedCountry.equalsIgnoreCase("سلطنة عمان")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "OM");
                    AppConstants.SELECTED_COUNTRY_FLAG = "OM";
                    mobCode = "+968";
                } else if (selectedCountry.equalsIgnoreCase("Kuwait") || selectedCountry.equalsIgnoreCase("الكويت")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "KW");
                    AppConstants.SELECTED_COUNTRY_FLAG = "KW";
                    mobCode = "+965";
                } else if (selectedCountry.equalsIgnoreCase("Bahrain") || selectedCountry.equalsIgnoreCase("البحرين")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "BH");
                    AppConstants.SELECTED_COUNTRY_FLAG = "BH";
                    mobCode = "+973";
                } else if (selectedCountry.equalsIgnoreCase("USA") || selectedCountry.equalsIgnoreCase("الولايات المتحدة الأمريكية")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "US");
                    AppConstants.SELECTED_COUNTRY_FLAG = "US";
                } else if (selectedCountry.equalsIgnoreCase("Canada") || selectedCountry.equalsIgnoreCase("كندا")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "CA");
                    AppConstants.SELECTED_COUNTRY_FLAG = "CA";
                } else if (selectedCountry.equalsIgnoreCase("Thailand") || selectedCountry.equalsIgnoreCase("تايلاند")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "TH");
                    AppConstants.SELECTED_COUNTRY_FLAG = "TH";
                    mobCode = "+66";
                } else if (selectedCountry.equalsIgnoreCase("Australia") || selectedCountry.equalsIgnoreCase("أستراليا")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "AU");
                    AppConstants.SELECTED_COUNTRY_FLAG = "AU";
                    mobCode = "+61";
                } else if (selectedCountry.equalsIgnoreCase("New Zealand") || selectedCountry.equalsIgnoreCase("نيوزيلاندا")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "NZ");
                    AppConstants.SELECTED_COUNTRY_FLAG = "NZ";
                    mobCode = "+64";
                } else if (selectedCountry.equalsIgnoreCase("Seychelles") || selectedCountry.equalsIgnoreCase("سيشيل")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", "en");
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "SC");
                    AppConstants.SELECTED_COUNTRY_FLAG = "SC";
                    mobCode = "+248";
                } else if (selectedCountry.equalsIgnoreCase("Jordan") || selectedCountry.equalsIgnoreCase("جوردان")) {
                    preferences.setPreferencesCountry(MyProfileActivity.this, "language", languageFlag);
                    preferences.setPreferencesCountry(MyProfileActivity.this, "country_flag", "JO");
                    AppConstants.SELECTED_COUNTRY_FLAG = "JO";
                    mobCode = "+962";
                } else {
                    mobCode = "";
                }
                tv_ChangeCountry.setText(selectedCountry);
                tv_CountryMobileCode.setText(mobCode);
                countryDialog.dismiss();

                // Runs when the global code does not end with the code read in init, for example
                // after a change from IN to AE. The cache file is then rewritten through UtilClass
                // with empty text and 0.
                if (!AppConstants.SELECTED_COUNTRY_FLAG.endsWith(countryFlag)) {

                    file = new File(getCacheDir(), "rentarel_home");
                    file = UtilClass.writeToTempFile(getApplicationContext(), file, "", 0);
                }
            }
        });
        countryDialog.show();
    }

    /**
     * Posts the stored user id, with language and country as query parameters. On a success status
     * it copies the first profileData entry into the fields, saves the image URL and calls setUI.
     * An empty response is ignored, and any other status shows Not Found.
     */
    private void getProfileDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", userId);

            String url = "https://www.shoplane.example/appservice4.8.0/myProfile?servicename=profile&lang=" + languageFlag + "&country=" + countryFlag;

            Log.e("Profile Req", jsonObject.toString() + " " + url);

            RequestGenerator.makePostRequest(MyProfileActivity.this, url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.e("Profile Res", response);
                        JSONObject jsonObject1 = new JSONObject(response);

                        if (jsonObject1.getString("status").equals("success")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("profileData");
                            // Only the first element of profileData is read, and getString throws
                            // if any of these keys is missing.
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                            title = jsonObject2.getString("title");
                            image = jsonObject2.getString("image");
                            fName = jsonObject2.getString("fName");
                            lName = jsonObject2.getString("lName");

                            dob = jsonObject2.getString("dob");
                            gender = jsonObject2.getString("gender");
                            nationality = jsonObject2.getString("nationality");

                            email = jsonObject2.getString("email");
                            phone = jsonObject2.getString("phone");

                            // Saved under imageurl, the same key serviceCall overwrites after a
                            // successful update.
                            preferences.setPreferences(getApplicationContext(), "imageurl", jsonObject2.getString("image"));

                            // setUI relies on every field above being set, because it calls equals
                            // on image, dob and nationality.
                            setUI();

                        } else {
                            Toast.makeText(MyProfileActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // Only building the request body can end up here. The callbacks run later, outside
            // this try block.
            e.printStackTrace();
        }
    }

    /**
     * Copies the loaded profile into the views in this order: picture, text fields, the three
     * birth-date spinners, then the title, gender and nationality spinners.
     */
    private void setUI() {
        // A non-empty URL is loaded through Picasso, with a placeholder shown while it downloads.
        // An empty URL shows the logo drawable.
        if (!image.equals("")) {
            Picasso.with(MyProfileActivity.this).load(image).placeholder(R.drawable.ic_profile_placeholder).into(img_ProfilePic);
        } else {
            img_ProfilePic.setImageResource(R.drawable.ic_rentarel_logo);
        }

        et_FName.setText(fName);
        et_LName.setText(lName);
        et_Email.setText(email);
        et_MobileNo.setText(phone);

        // dob is read as day/month/year and must split into at least three parts. For example,
        // 05/03/1990 gives day 05, month 03 and year 1990, which become 5 and Mar below.
        if (!dob.equals("")) {

            String[] tokens = dob.split("/");

            String day = tokens[0];
            String month = tokens[1];
            String year = tokens[2];

            String monthStr = "", dayStr = "";

            // Accepts the month with or without a leading zero. Any other text leaves monthStr
            // empty; that matches no entry, so the month spinner keeps its current selection.
            if (month.equals("01") || month.equals("1")) {
                monthStr = "Jan";
            } else if (month.equals("02") || month.equals("2")) {
                monthStr = "Feb";
            } else if (month.equals("03") || month.equals("3")) {
                monthStr = "Mar";
            } else if (month.equals("04") || month.equals("4")) {
                monthStr = "Apr";
            } else if (month.equals("05") || month.equals("5")) {
                monthStr = "May";
            } else if (month.equals("06") || month.equals("6")) {
                monthStr = "Jun";
            } else if (month.equals("07") || month.equals("7")) {
                monthStr = "Jul";
            } else if (month.equals("08") || month.equals("8")) {
                monthStr = "Aug";
            } else if (month.equals("09") || month.equals("9")) {
                monthStr = "Sep";
            } else if (month.equals("10")) {
                monthStr = "Oct";
            } else if (month.equals("11")) {
                monthStr = "Nov";
            } else if (month.equals("12")) {
                monthStr = "Dec";
            }

            // Drops the leading zero from days 01 to 09 so the text matches setDays entries such
            // as 5. Days 10 and up pass through unchanged.
            if (day.equals("01") || day.equals("1")) {
                dayStr = "1";
            } else if (day.equals("02") || day.equals("2")) {
                dayStr = "2";
            } else if (day.equals("03") || day.equals("3")) {
               dayStr = "3";
            } else if (day.equals("04") || day.equals("4")) {
                dayStr = "4";
            } else if (day.equals("05") || day.equals("5")) {
                dayStr = "5";
            } else if (day.equals("06") || day.equals("6")) {
                dayStr = "6";
            } else if (day.equals("07") || day.equals("7")) {
                dayStr = "7";
            } else if (day.equals("08") || day.equals("8")) {
                dayStr = "8";
            } else if (day.equals("09") || day.equals("9")) {
                dayStr = "9";
            } else{
                dayStr = day;
            }

            // Selects the loaded year only if it is among the 100 listed years; otherwise the year
            // spinner stays where it was.
            for (int i = 0; i < yearsArray.size(); i++) {
                if (yearsArray.get(i).equalsIgnoreCase(year)) {
                    sp_Year.setSelection(i);
                    dayFlag = false;
                    break;
                }
            }

            for (int i = 0; i < monthsArray.length; i++) {
                if (monthsArray[i].equalsIgnoreCase(monthStr)) {
                    sp_Month.setSelection(i);
                    dayFlag = false;
                    break;
                }
            }

            // Reads back what the spinners now hold rather than the parsed strings. It then sets
            // dayFlag so the year and month listeners, which fire after these selections, do not
            // rebuild the days and undo the day chosen below.
            sMonth = sp_Month.getSelectedItem().toString();
            sYear = sp_Year.getSelectedItem().toString();
            dayFlag = true;
            // Builds the day list for the restored month and year straight away, because a day can
            // be selected only once the list contains it. For Feb 2000 this gives Day followed by
            // 1 to 29.
            setDays(sMonth, sYear);

            for (int i = 0; i < daysArray.size(); i++) {
                if (daysArray.get(i).equalsIgnoreCase(dayStr)) {
                    sp_Day.setSelection(i);
                    break;
                }
            }
        }

        // Title and gender are matched against the localized display text, ignoring case. A value
        // that matches nothing leaves the spinner unchanged.
        for (int i = 0; i < titleArray.length; i++) {
            if (titleArray[i].equalsIgnoreCase(title)) {
                sp_Title.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < genderArray.length; i++) {
            if (genderArray[i].equalsIgnoreCase(gender)) {
                sp_Gender.setSelection(i);
                break;
            }
        }
        // Maps the two-letter code to a spinner position, which is one more than the country's
        // index in countryList. Any other code selects the placeholder at 0.
        if (nationality.equalsIgnoreCase("IN")) {
            sp_Nationality.setSelection(1);
        } else if (nationality.equalsIgnoreCase("AE")) {
            sp_Nationality.setSelection(2);
        } else if (nationality.equalsIgnoreCase("SA")) {
            sp_Nationality.setSelection(3);
        } else if (nationality.equalsIgnoreCase("QA")) {
            sp_Nationality.setSelection(4);
        } else if (nationality.equalsIgnoreCase("OM")) {
            sp_Nationality.setSelection(5);
        } else if (nationality.equalsIgnoreCase("KW")) {
            sp_Nationality.setSelection(6);
        } else if (nationality.equalsIgnoreCase("BH")) {
            sp_Nationality.setSelection(7); // BH
        } else if (nationality.equalsIgnoreCase("US")) {
            sp_Nationality.setSelection(8);
        } else if (nationality.equalsIgnoreCase("CA")) {
            sp_Nationality.setSelection(9);
        } else if (nationality.equalsIgnoreCase("AU")) {
            sp_Nationality.setSelection(10);
        } else if (nationality.equalsIgnoreCase("NZ")) {
            sp_Nationality.setSelection(11);
        } else if (nationality.equalsIgnoreCase("SC")) {
            sp_Nationality.setSelection(12);
        } else if (nationality.equalsIgnoreCase("JO")) {
            sp_Nationality.setSelection(13);
        } else if (nationality.equalsIgnoreCase("TH")) {
            sp_Nationality.setSelection(14);
        } else if (nationality.equalsIgnoreCase("PH")) {
            sp_Nationality.setSelection(15);
        } else {
            sp_Nationality.setSelection(0);
        }
    }

    /**
     * Reads the spinners and turns the nationality name back into its code. It then runs the
     * checks in order and stops at the first failure with a toast or a field error. serviceCall
     * runs only when every check passes.
     */
    private void updateProfile() {

        sTitle = sp_Title.getSelectedItem().toString();
        sGender = sp_Gender.getSelectedItem().toString();
        sNationality = sp_Nationality.getSelectedItem().toString();

        // Compares against the same resources that built nationalityArray, so the mapping holds in
        // any language. The placeholder and unknown text become empty and fail the nationality
        // check below.
        if (sNationality.equalsIgnoreCase(getResources().getString(R.string.india))) {
            sNationality = "IN";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.uae))) {
            sNationality = "AE";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.saudi_arabia))) {
            sNationality = "SA";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.qatar))) {
            sNationality = "QA";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.oman))) {
            sNationality = "OM";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.kuwait))) {
            sNationality = "KW";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.bahrain))) {
            sNationality = "BH"; // BH
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.usa))) {
            sNationality = "US";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.canada))) {
            sNationality = "CA";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.australia))) {
            sNationality = "AU";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.new_zealand))) {
            sNationality = "NZ";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.seychelles))) {
            sNationality = "SC";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.jordan))) {
            sNationality = "JO";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.thailand))) {
            sNationality = "TH";
        } else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.philippines))) {
            sNationality = "PH";
        } else {
            sNationality = "";
        }

        // A picture is required: either a newly picked one in strbase or the URL loaded from the
        // server.
        if (strbase.equals("") && image.equals("")) {
            Toast.makeText(MyProfileActivity.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
        } else if (sTitle.equalsIgnoreCase("Title") || sTitle.equals("")) {
            Toast.makeText(MyProfileActivity.this, "Title Required!", Toast.LENGTH_SHORT).show();
            sp_Title.requestFocus();
        } else if (et_FName.getText().toString().equals("")) {
            et_FName.requestFocus();
            et_FName.setError("Please enter First Name!");
        } else if (et_LName.getText().toString().equals("")) {
            et_LName.requestFocus();
            et_LName.setError("Please enter Last Name!");
        } else if (sYear.equals("") || sYear.equals("Year")) {
            sp_Year.requestFocus();
            Toast.makeText(this, "Select Year of Birth", Toast.LENGTH_SHORT).show();
        } else if (sMonth.equals("") || sMonth.equals("Month")) {
            sp_Month.requestFocus();
            Toast.makeText(this, "Select month of Birth", Toast.LENGTH_SHORT).show();
        } else if (sDay.equals("") || sDay.equals("Day")) {
            sp_Day.requestFocus();
            Toast.makeText(this, "Select Day of Birth", Toast.LENGTH_SHORT).show();
        } else if (sGender.equals("Gender") || sGender.equals("")) {
            Toast.makeText(this, "Select Gender", Toast.LENGTH_SHORT).show();
            sp_Gender.requestFocus();
        } else if (sNationality.equals("Nationality") || sNationality.equals("")) {
            Toast.makeText(this, "select Nationality", Toast.LENGTH_SHORT).show();
            sp_Nationality.requestFocus();
        } else if (et_Email.getText().toString().equals("")) {
            et_Email.requestFocus();
            et_Email.setError("Please enter Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(et_Email.getText().toString()).matches()) {
            et_Email.requestFocus();
            et_Email.setError("Enter valid Email Address!");
        } else if (et_MobileNo.getText().toString().equals("")) {
            // A newly picked picture is sent as a JPEG data URI built from strbase; otherwise the
            // existing URL is sent back unchanged.
            if (!strbase.equals("")) {
                serviceCall("data:image/jpeg;base64," + strbase);
            } else if (!image.equals("")) {
                serviceCall(image);
            } else {
                Toast.makeText(MyProfileActivity.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
            }
        } else if (!et_MobileNo.getText().toString().matches("^[+]?[0-9]{8,9}$")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Enter valid 8 - 9 digit Number!");
        } else {
            if (!strbase.equals("")) {
                serviceCall("data:image/jpeg;base64," + strbase);
            } else if (!image.equals("")) {
                serviceCall(image);
            } else {
                Toast.makeText(MyProfileActivity.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the zero-padded birth date, reports the edit to CleverTap and posts the profile. On a
     * success status it copies the sent values and the returned profilePic URL into preferences.
     * The image parameter hides the field of the same name, so the picture sent is the one
     * updateProfile chose.
     */
    public void serviceCall(String image) {
        // sYear must be numeric here; updateProfile has already rejected the Year placeholder.
        int myYear = Integer.parseInt(sYear);
        int myMoth = 0;

        // Turns the abbreviation back into its month number; a value that matches nothing keeps 0.
        if (sMonth.equals("Jan")) {
            myMoth = 1;
        } else if (sMonth.equals("Feb")) {
            myMoth = 2;
        } else if (sMonth.equals("Mar")) {
            myMoth = 3;
        } else if (sMonth.equals("Apr")) {
            myMoth = 4;
        } else if (sMonth.equals("May")) {
            myMoth = 5;
        } else if (sMonth.equals("Jun")) {
            myMoth = 6;
        } else if (sMonth.equals("Jul")) {
            myMoth = 7;
        } else if (sMonth.equals("Aug")) {
            myMoth = 8;
        } else if (sMonth.equals("Sep")) {
            myMoth = 9;
        } else if (sMonth.equals("Oct")) {
            myMoth = 10;
        } else if (sMonth.equals("Nov")) {
            myMoth = 11;
        } else if (sMonth.equals("Dec")) {
            myMoth = 12;
        }

        // Day 5 of Mar 1990 gives 05/03/1990, the same day/month/year order that setUI splits when
        // loading.
        String myDob = String.format("%02d/%02d/%04d", Integer.parseInt(sDay), myMoth, myYear);

        // Read once and reused for the analytics event, the request body and the saved preference.
        final String fMonbileNo = et_MobileNo.getText().toString();

        try {
            // The analytics event is pushed before the request is sent, so it does not wait for
            // the update to succeed. Its utm entry is always empty.
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            HashMap<String, Object> profileUpdate = new HashMap<>();

            profileUpdate.put(AppConstants.CLEVERTAP_UTM, "");
            profileUpdate.put(AppConstants.CLEVERTAP_SOURCE, "From Profile Page");
            profileUpdate.put(AppConstants.CLEVERTAP_NAME, et_FName.getText().toString());
            profileUpdate.put(AppConstants.CLEVERTAP_DOB, myDob);
            profileUpdate.put(AppConstants.CLEVERTAP_GENDER, sGender);
            profileUpdate.put(AppConstants.CLEVERTAP_NATIONALITY, sNationality);
            profileUpdate.put(AppConstants.CLEVERTAP_EMAIL, et_Email.getText().toString());
            profileUpdate.put(AppConstants.CLEVERTAP_MOBILENUMBER, fMonbileNo);
            cleverTapDefaultInstance.pushEvent("ProfileUpdate", profileUpdate);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", userId);
            jsonObject.put("title", sTitle);
            jsonObject.put("fName", et_FName.getText().toString());
            jsonObject.put("lName", et_LName.getText().toString());
            jsonObject.put("dob", myDob);
            jsonObject.put("gender", sGender);
            jsonObject.put("nationality", sNationality);
            jsonObject.put("email", et_Email.getText().toString());
            jsonObject.put("mobile", fMonbileNo);
            jsonObject.put("image", image);

            // Carries the same language and country parameters as the load request.
            String url = "https://www.shoplane.example/appservice4.8.0/editProfile?servicename=editprofile&lang=" + languageFlag + "&country=" + countryFlag;

            Log.e("UpdateProfile Req1", jsonObject.toString() + " " + url);

            RequestGenerator.makePostRequest(MyProfileActivity.this, url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    if (!response.equals("")) {
                        Log.e("UpdateProfile Res", response);
                        JSONObject jsonObject1 = new JSONObject(response);

                        // Only a success status updates the stored copies, and the response must
                        // then include profilePic or getString throws.
                        if (jsonObject1.getString("status").equals("success")) {
                            Toast.makeText(MyProfileActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                            preferences.setPreferences(MyProfileActivity.this, "fname", et_FName.getText().toString());
                            preferences.setPreferences(MyProfileActivity.this, "lname", et_LName.getText().toString());
                            preferences.setPreferences(MyProfileActivity.this, "email", et_Email.getText().toString());
                            preferences.setPreferences(MyProfileActivity.this, "gender", sGender);
                            preferences.setPreferences(MyProfileActivity.this, "mobNo", fMonbileNo);
                            // Stores the URL the server returns, not the data URI that was sent.
                            preferences.setPreferences(MyProfileActivity.this, "imageurl", jsonObject1.getString("profilePic"));
                        } else {
                            Toast.makeText(MyProfileActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the listed permissions that are not yet granted. If any remain, it asks for them
     * and returns false, leaving the picker to onRequestPermissionsResult. It returns true only
     * when all are granted.
     */
    private boolean checkGalleryPermission() {
        final List<String> permissionsList = new ArrayList<String>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(p);
            }
        }

        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_GALLERY_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Opens the picker when the first result in the answer is a grant. Later entries are not
     * checked, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            }
        }
    }

    /**
     * Starts the multi-image selector set up for a single picture with a camera option, with the
     * result coming back under REQUEST_GALLERY.
     */
    void openGallery() {
        Intent intent = new Intent(MyProfileActivity.this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode: single
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Handles only successful picker results. It takes the first selected path, shows it at once,
     * and stores its Base64 JPEG in strbase so the next update sends it instead of the server URL.
     * A cancelled pick leaves the earlier picture in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                // With max_select_count set to 1, the list holds a single path, read at index 0.
                ArrayList<String> imagesList = data.getStringArrayListExtra("select_result");
                Log.d("ImgNM", imagesList.get(0));
                File imageFile = new File(imagesList.get(0));
                Picasso.with(MyProfileActivity.this).load(imageFile).into(img_ProfilePic);

                sProfileImage = imageFile.getPath();

                // Decodes a large image at a power-of-two scale, its longer side under 2560 pixels, before it is encoded.
                Bitmap bitmap = PostFormHelper.decode(sProfileImage, 1280);
                strbase = getBase64String(bitmap);
            }
        }
    }


    /**
     * Compresses the bitmap to JPEG at quality 75 and returns the bytes as Base64 using the
     * DEFAULT flag, which wraps the output into lines. A null bitmap returns null.
     */
    public static String getBase64String(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            byte[] byte_arr = stream.toByteArray();
            return Base64.encodeToString(byte_arr, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Lets the default back behaviour finish this screen first. If the global country code no
     * longer equals the one loaded in init, it then starts the home screen with flags that clear
     * the existing back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!AppConstants.SELECTED_COUNTRY_FLAG.equals(countryFlag)) {
            Intent intent = new Intent(MyProfileActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets the given language as the locale in this activity's resource configuration. Strings
     * looked up through those resources afterwards use it; views already drawn keep their text.
     */
    private void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Shows a one-button message dialog, which cannot be cancelled, saying the email address
     * cannot be changed. The cancel button is hidden, and OK only dismisses the dialog.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(MyProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);

        TextView tv_SuccessTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        final TextView tv_SuccessMessage = dialog.findViewById(R.id.tv_SuccessMessage);
        TextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        TextView tv_Cancel = dialog.findViewById(R.id.tv_Cancel);

        tv_Cancel.setVisibility(View.GONE);

        tv_SuccessTitle.setText("Shoplane");
        tv_SuccessMessage.setText("You can not change your Email Address!");

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds daysArray as the Day placeholder followed by the days of the given month. It then
     * gives the day spinner a new adapter, which starts it on the placeholder again.
     */
    private void setDays(String strMonth, String strYear) {

        int numOfDays = 0;
        int year = 0;

        // The Year placeholder leaves year at 0; any other text must parse as an integer.
        if (!strYear.equalsIgnoreCase("Year")) {
            year = Integer.parseInt(strYear);
        }

        daysArray.clear();
        daysArray.add("Day");
        // Month text outside Jan to Dec, such as the Month placeholder, adds no days and leaves
        // only the Day entry.
        if (strMonth.equalsIgnoreCase("Jan") || strMonth.equalsIgnoreCase("Mar") || strMonth.equalsIgnoreCase("May") ||
                strMonth.equalsIgnoreCase("Jul") || strMonth.equalsIgnoreCase("Aug") || strMonth.equalsIgnoreCase("Oct") ||
                strMonth.equalsIgnoreCase("Dec")) {
            numOfDays = 31;

            for (int i = 1; i <= numOfDays; i++) {
                daysArray.add(String.valueOf(i));
            }
        }
        else if (strMonth.equalsIgnoreCase("Apr") || strMonth.equalsIgnoreCase("Jun") || strMonth.equalsIgnoreCase("Sep") ||
                strMonth.equalsIgnoreCase("Nov")) {
            numOfDays = 30;

            for (int i = 1; i <= numOfDays; i++) {
                daysArray.add(String.valueOf(i));
            }
        }
        else if (strMonth.equalsIgnoreCase("Feb")) {
            // Gregorian leap rule: 2000 and 2024 get 29 days, while 1900 and 2023 get 28. A year
            // of 0 from the placeholder counts as a leap year, so Feb shows 29 days until a year
            // is picked.
            if(((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
                numOfDays = 29;

                for (int i = 1; i <= numOfDays; i++) {
                    daysArray.add(String.valueOf(i));
                }
            } else {
                numOfDays = 28;

                for (int i = 1; i <= numOfDays; i++) {
                    daysArray.add(String.valueOf(i));
                }
            }
        }

        ArrayAdapter<String> daysAdapter = new ArrayAdapter<>(MyProfileActivity.this, R.layout.item_gender_type, daysArray);
        sp_Day.setAdapter(daysAdapter);
    }
}

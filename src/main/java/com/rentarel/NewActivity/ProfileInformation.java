/*
 * Loads the profile of the user whose id is stored in preferences from a web service, fills a form
 * of text fields and spinners, and posts the edited values back. onCreate builds the localized
 * choice arrays and calls init, which binds views, fills the country label and year list, attaches
 * listeners and starts the profile fetch, whose response setUI applies. The birth date is held as
 * three strings, sYear, sMonth and sDay, written by the spinner listeners; setDays rebuilds the
 * day choices when month or year changes, and dayFlag stops that rebuild while setUI restores a
 * saved date. A picked gallery image is encoded into strbase, and updateProfile validates the form
 * before serviceCall sends either that encoding or the existing image URL. Choosing a country in
 * the dialog writes preferences and a shared static flag, which onBackPressed compares with the
 * flag read at start.
 */
package com.rentarel.NewActivity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.rentarel.Activity.MyAccount.ChangePasswordActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.UtilClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick tells the clicked view apart by comparing references
 * with each bound view.
 */
public class ProfileInformation extends AppCompatActivity implements View.OnClickListener{
	
	private ImageView img_Back;
	private CircleImageView img_ProfilePic;
	private TextView tvSkip,tv_ChangeCountry,tv_CountryMobileCode;
	private EditText et_FName, et_LName, et_Email, et_MobileNo,et_Title,et_Gender,et_Nationality;
	private TextView tv_DOB;
	private Button btn_UpdateProfile;
	private RelativeLayout rL_ChangePassword,rL_ChangeCountry;
	/**
	 * Built anew on each call of getCountryList and dismissed by that dialog's item click handler.
	 */
	Dialog countryDialog;
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog dateOFBirth;
	private Spinner sp_Title,sp_Gender,sp_Nationality,sp_Month,sp_Day,sp_Year;
	/**
	 * titleArray, genderArray, nationalityArray and monthsArray start with a placeholder at index
	 * 0, while countryList has none, so each country sits one index higher in nationalityArray
	 * than in countryList (India is 1 there against 0).
	 */
	private String[] titleArray,genderArray,nationalityArray,countryList,monthsArray;
	/**
	 * daysArray is rebuilt by setDays, yearsArray is filled once in init, and both begin with a
	 * placeholder entry.
	 */
	private ArrayList<String> daysArray=new ArrayList<>(),yearsArray=new ArrayList<>();
	private String sGender,sNationality,sProfileImage;
	public String name;
	private File file;
	/**
	 * Request code for the image selector, checked in onActivityResult.
	 */
	private static final int REQUEST_GALLERY = 0;
	private AppPreferences preferences;
	private String userId,page,registrationId,languageFlag;
	/**
	 * image holds the profile image URL from the server and strbase the Base64 JPEG of a newly
	 * picked image; updateProfile needs at least one of them non-empty and prefers strbase.
	 */
	private String image="",strbase="",sTitle;
	/**
	 * Passed to requestPermissions and checked in onRequestPermissionsResult.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 1;
	/**
	 * Both are checked together, and only the missing ones are requested, before the image
	 * selector opens.
	 */
	String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};
	private String countryUrlFlag="";
	/**
	 * countryFlag is the country code read from preferences at start; it goes on every request and
	 * is compared with the static selected flag after a country change.
	 */
	private String title,fName,lName,dob,gender,nationality,email,phone,countryFlag="";
	/**
	 * Birth date parts exactly as the spinners show them, so a value may be a placeholder such as
	 * "Year" or "Month"; empty until a listener or setUI sets it.
	 */
	private String sYear="",sMonth="",sDay="";
	/**
	 * True while setUI restores a saved birth date, so the year and month listeners leave the day
	 * list alone; the day listener sets it back to false.
	 */
	private boolean dayFlag=false;
	private Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profileinfo);
		
		// Choice lists come from string resources so their text follows the current locale; the
		// first entry of each is the placeholder shown before a choice.
		titleArray=new String[]{
				getResources().getString(R.string.title),
				getResources().getString(R.string.mr),
				getResources().getString(R.string.mrs),
				getResources().getString(R.string.miss)
		};

		genderArray=new String[]{
				getResources().getString(R.string.gender),
				getResources().getString(R.string.male),
				getResources().getString(R.string.female)
		};

		nationalityArray=new String[]{
				getResources().getString(R.string.nationality),
				getResources().getString(R.string.india),
				getResources().getString(R.string.uae),
				getResources().getString(R.string.saudi_arabia),
				getResources().getString(R.string.qatar),
				getResources().getString(R.string.oman),
				getResources().getString(R.string.kuwait),
				getResources().getString(R.string.bahrain),
				getResources().getString(R.string.usa),
				getResources().getString(R.string.canada),
				getResources().getString(R.string.australia),
				getResources().getString(R.string.new_zealand),
				getResources().getString(R.string.seychelles),
				getResources().getString(R.string.jordan),
				getResources().getString(R.string.thailand),
				getResources().getString(R.string.philippines)
		};


		// Same countries in the same order as nationalityArray but without the placeholder, used
		// by the country dialog and by init's flag lookup.
		countryList = new String[]{
				getResources().getString(R.string.india),
				getResources().getString(R.string.uae),
				getResources().getString(R.string.saudi_arabia),
				getResources().getString(R.string.qatar),
				getResources().getString(R.string.oman),
				getResources().getString(R.string.kuwait),
				getResources().getString(R.string.bahrain),
				getResources().getString(R.string.usa),
				getResources().getString(R.string.canada),
				getResources().getString(R.string.australia),
				getResources().getString(R.string.new_zealand),
				getResources().getString(R.string.seychelles),
				getResources().getString(R.string.jordan),
				getResources().getString(R.string.thailand),
				getResources().getString(R.string.philippines)
		};
		
		// Month abbreviations are fixed English text, not resources; setUI, setDays and
		// serviceCall compare against these exact strings.
		monthsArray= new String[]{"Month","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec",};
		
		init();
		
	}
	
	/**
	 * Must run after setContentView since it binds views by id, and it starts the network fetch
	 * last, so every spinner already has its adapter and listener when setUI fills them.
	 */
	private void init() {
		preferences = new AppPreferences();
		// userId comes from the general preference store, while country, language and registration
		// id come from the country store through a separate getter.
		userId=preferences.getPreferences(this, "userId");
		countryFlag=preferences.getPreferencesCountry(this,"country_flag");
		// languageFlag is sent as the lang parameter on both requests and written back unchanged
		// for some countries in the dialog.
		languageFlag=preferences.getPreferencesCountry(this, "language");
		registrationId=preferences.getPreferencesCountry(this, "regId");
		img_Back=(ImageView) findViewById(R.id.img_Back);
		img_ProfilePic=(CircleImageView) findViewById(R.id.img_ProfilePic);
		tvSkip=(TextView) findViewById(R.id.tvSkip);
		et_FName=(EditText) findViewById(R.id.et_FName);
		et_LName=(EditText) findViewById(R.id.et_LName);
		et_Email=(EditText) findViewById(R.id.et_Email);
		et_MobileNo=(EditText) findViewById(R.id.et_MobileNo);
		tv_ChangeCountry=(TextView) findViewById(R.id.tv_ChangeCountry);
		tv_CountryMobileCode=(TextView) findViewById(R.id.tv_CountryMobileCode);
		btn_UpdateProfile=(Button) findViewById(R.id.UpdateProfile);
		rL_ChangePassword=(RelativeLayout) findViewById(R.id.rL_ChangePassword);
		rL_ChangeCountry=(RelativeLayout) findViewById(R.id.rL_ChangeCountry);
		sp_Title=(Spinner) findViewById(R.id.sp_Title);
		sp_Gender=(Spinner) findViewById(R.id.sp_Gender);
		sp_Nationality=(Spinner) findViewById(R.id.sp_Nationality);
		sp_Day=(Spinner)findViewById(R.id.sp_Day);
		sp_Month=(Spinner)findViewById(R.id.sp_Month);
		sp_Year=(Spinner)findViewById(R.id.sp_Year);

		// Maps the stored two-letter code, compared case-insensitively, to its countryList entry
		// and dialing code; a non-empty code matching no branch leaves both labels as the layout
		// set them.
		if (!countryFlag.equals("")){
			if (countryFlag.equalsIgnoreCase("IN")) {
				tv_ChangeCountry.setText(countryList[0]);
				tv_CountryMobileCode.setText("+91");
			}
			else if (countryFlag.equalsIgnoreCase("AE")) {
				tv_ChangeCountry.setText(countryList[1]);
				tv_CountryMobileCode.setText("+971");
			}
			else if (countryFlag.equalsIgnoreCase("SA")) {
				tv_ChangeCountry.setText(countryList[2]);
				tv_CountryMobileCode.setText("+966");
			}else if (countryFlag.equalsIgnoreCase("QA")) {
				tv_ChangeCountry.setText(countryList[3]);
				tv_CountryMobileCode.setText("+974");
			}
			else if (countryFlag.equalsIgnoreCase("OM")) {
				tv_ChangeCountry.setText(countryList[4]);
				tv_CountryMobileCode.setText("+968");
			}else if (countryFlag.equalsIgnoreCase("KW")) {
				tv_ChangeCountry.setText(countryList[5]);
				tv_CountryMobileCode.setText("+965");
			}else if (countryFlag.equalsIgnoreCase("BH")) {
				tv_ChangeCountry.setText(countryList[6]);
				tv_CountryMobileCode.setText("+973");
			}else if (countryFlag.equalsIgnoreCase("US")) {
				tv_ChangeCountry.setText(countryList[7]);
				tv_CountryMobileCode.setText("+1");
			}else if (countryFlag.equalsIgnoreCase("CA")) {
				tv_ChangeCountry.setText(countryList[8]);
				tv_CountryMobileCode.setText("+1");
			}else if (countryFlag.equalsIgnoreCase("AU")) {
				tv_ChangeCountry.setText(countryList[9]);
				tv_CountryMobileCode.setText("+61");
			}else if (countryFlag.equalsIgnoreCase("NZ")) {
				tv_ChangeCountry.setText(countryList[10]);
				tv_CountryMobileCode.setText("+64");
			}else if (countryFlag.equalsIgnoreCase("SC")) {
				tv_ChangeCountry.setText(countryList[11]);
				tv_CountryMobileCode.setText("+248");
			}else if (countryFlag.equalsIgnoreCase("JO")) {
				tv_ChangeCountry.setText(countryList[12]);
				tv_CountryMobileCode.setText("+962");
			}else if (countryFlag.equalsIgnoreCase("Th")) {
				tv_ChangeCountry.setText(countryList[13]);
				tv_CountryMobileCode.setText("+66");
			}else if (countryFlag.equalsIgnoreCase("PH")) {
				tv_ChangeCountry.setText(countryList[14]);
				tv_CountryMobileCode.setText("+63");
			}
		}
		else {
			// With no stored country the prompt text is shown and the dialing code is left
			// untouched.
			tv_ChangeCountry.setText(getResources().getString(R.string.change_country));
		}


		// Year choices: 100 years, starting 15 years before the current one.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 15;
		// If the calendar year is Y, the list reads "Year", Y-15, Y-16 down to Y-114, newest
		// first, so setUI can only select a saved birth year inside that range.
		yearsArray.clear();
		yearsArray.add("Year");
		for (int i = 0; i < 100; i++) {
			yearsArray.add(String.valueOf(currentYear));
			currentYear--;
		}
		
		// Every spinner uses the same single-TextView item layout, which the listeners below rely
		// on when they cast the selected view to TextView.
		ArrayAdapter<String> title = new ArrayAdapter<String>(this, R.layout.item_gender_type, titleArray);
		sp_Title.setAdapter(title);
		
		ArrayAdapter<String> gender = new ArrayAdapter<String>(this, R.layout.item_gender_type, genderArray);
		sp_Gender.setAdapter(gender);
		
		ArrayAdapter<String> nationality = new ArrayAdapter<String>(this, R.layout.item_gender_type, nationalityArray);
		sp_Nationality.setAdapter(nationality);

		ArrayAdapter<String> month = new ArrayAdapter<String>(this, R.layout.item_gender_type, monthsArray);
		sp_Month.setAdapter(month);

		ArrayAdapter<String> year = new ArrayAdapter<String>(this, R.layout.item_gender_type, yearsArray);
		sp_Year.setAdapter(year);
		
		
		sp_Title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Greys the text while the placeholder is selected and turns it black otherwise;
				// title and gender compare with literal English text, nationality with the
				// resource string.
				if (sp_Title.getSelectedItem().toString().equals("Title")) {
					((TextView) view).setTextColor(getResources().getColor(R.color.CCCCCC));
				} else {
					((TextView) view).setTextColor(getResources().getColor(R.color.black));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp_Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (sp_Gender.getSelectedItem().toString().equals("Gender")) {
					((TextView) view).setTextColor(getResources().getColor(R.color.CCCCCC));
				} else {
					((TextView) view).setTextColor(getResources().getColor(R.color.black));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp_Nationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (sp_Nationality.getSelectedItem().toString().equals(getResources().getString(R.string.nationality))) {
					((TextView) view).setTextColor(getResources().getColor(R.color.CCCCCC));
				} else {
					((TextView) view).setTextColor(getResources().getColor(R.color.black));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Records the year text and, unless setUI is restoring a date, rebuilds the day list,
		// since the year decides February's length.
		sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sYear=sp_Year.getSelectedItem().toString();

				// Before any month is chosen sMonth is empty, so setDays leaves only the "Day"
				// entry.
				if (!sMonth.equals("Year")&&!dayFlag){
					setDays(sMonth,sYear);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A rebuild replaces the day adapter and moves the day spinner back to the "Day"
				// placeholder, so a day must be chosen again after a month change.
				sMonth=sp_Month.getSelectedItem().toString();
				if (!dayFlag){
					setDays(sMonth,sYear);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_Day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any day selection, including the reset to "Day" after a new adapter, ends the
				// restore guard.
				sDay=sp_Day.getSelectedItem().toString();
				dayFlag=false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		tvSkip.setOnClickListener(this);
		img_Back.setOnClickListener(this);
		img_ProfilePic.setOnClickListener(this);
		rL_ChangePassword.setOnClickListener(this);
		rL_ChangeCountry.setOnClickListener(this);
		btn_UpdateProfile.setOnClickListener(this);

		// The fetch is asynchronous; setUI runs later from its success callback.
		getProfileDetails();

	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs, but since they compare references each click matches at
		// most one view.
		if(view == img_Back){
			this.onBackPressed();
		}
		if(view == img_ProfilePic){
			// When permissions are missing this requests them and returns false, and the gallery
			// then opens from onRequestPermissionsResult instead.
			boolean PermissionGranted = checkGalleryPermission();
			if (PermissionGranted) {
				openGallery();
			}
		}
		if(view == rL_ChangePassword){
			startActivity(new Intent(ProfileInformation.this, ChangePasswordActivity.class));
		}
		if(view == rL_ChangeCountry){
			getCountryList();
		}
		if(view == tvSkip){
			startActivity(new Intent(ProfileInformation.this, HomeActivity.class));
		}
		if (view==btn_UpdateProfile){
			updateProfile();
		}
	}

	/**
	 * Builds a new cancelable dialog listing countryList on each call; picking an entry updates
	 * preferences, the shared static flag and the two labels, then dismisses the dialog.
	 */
	private void getCountryList(){
		countryDialog = new Dialog(ProfileInformation.this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_country_list, null, false);
		countryDialog.setContentView(view);
		countryDialog.setCancelable(true);
		ListView lv_Country = (ListView) countryDialog.findViewById(R.id.lv_Country);
		// The adapter is subclassed only to set every row's text to black; the spinners sharing
		// this item layout keep their own colors.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileInformation.this, R.layout.item_gender_type, countryList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setTextColor(Color.parseColor("#000000"));
				return text;
			}
		};
		lv_Country.setAdapter(adapter);
		// clicking listview item
		lv_Country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String code="";
				// Names are matched against an English literal or a second fixed spelling rather
				// than the resource strings, so a name matching neither leaves code empty and
				// writes no preferences, and only the label changes.
				String countryName=countryList[position];
				Log.e("Selected country", countryName);

				if (countryName.equalsIgnoreCase("India") || countryName.equalsIgnoreCase("إنديا")) {
					// Countries in this chain keep the language read at start, except USA, Canada,
					// Thailand, Australia, New Zealand and Seychelles, which store "en".
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "IN");
					// This static flag is what onBackPressed and the cache check below compare
					// with countryFlag.
					AppConstants.SELECTED_COUNTRY_FLAG = "IN";
					code="+91";

				}else if (countryName.equalsIgnoreCase("Philippines") || countryName.equalsIgnoreCase("فيليبينص")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "PH");
					AppConstants.SELECTED_COUNTRY_FLAG = "PH";
					code="+63";

				} else if (countryName.equalsIgnoreCase("UAE") || countryName.equalsIgnoreCase("الإمارات العربية المتحدة")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "AE");
					AppConstants.SELECTED_COUNTRY_FLAG = "AE";
					code="+971";

				} else if (countryName.equalsIgnoreCase("Saudi Arabia") || countryName.equalsIgnoreCase("المملكة العربية السعودية")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "SA");
					AppConstants.SELECTED_COUNTRY_FLAG = "SA";
					code="+966";

				} else if (countryName.equalsIgnoreCase("Qatar") || countryName.equalsIgnoreCase("دولة قطر")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "QA");
					AppConstants.SELECTED_COUNTRY_FLAG = "QA";
					code="+974";

				} else if (countryName.equalsIgnoreCase("Oman") || countryName.equalsIgnoreCase("سلطنة عمان")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "OM");
					AppConstants.SELECTED_COUNTRY_FLAG = "OM";
					code="+968";

				} else if (countryName.equalsIgnoreCase("Kuwait") || countryName.equalsIgnoreCase("الكويت")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "KW");
					AppConstants.SELECTED_COUNTRY_FLAG = "KW";
					code="+965";

				} else if (countryName.equalsIgnoreCase("Bahrain") || countryName.equalsIgnoreCase("البحرين")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "BH");
					AppConstants.SELECTED_COUNTRY_FLAG = "BH";
					code="+973";

				}
				else if (countryName.equalsIgnoreCase("USA") || countryName.equalsIgnoreCase("الولايات المتحدة الأمريكية")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "US");
					AppConstants.SELECTED_COUNTRY_FLAG = "US";
					code="+1";

				} else if (countryName.equalsIgnoreCase("Canada") || countryName.equalsIgnoreCase("كندا")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "CA");
					AppConstants.SELECTED_COUNTRY_FLAG = "CA";
					code="+1";

				} else if (countryName.equalsIgnoreCase("Thailand") || countryName.equalsIgnoreCase("تايلاند")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "TH");
					AppConstants.SELECTED_COUNTRY_FLAG = "TH";
					code="+66";

				} else if (countryName.equalsIgnoreCase("Australia") || countryName.equalsIgnoreCase("أستراليا")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "AU");
					AppConstants.SELECTED_COUNTRY_FLAG = "AU";
					code="+61";

				} else if (countryName.equalsIgnoreCase("New Zealand") || countryName.equalsIgnoreCase("نيوزيلاندا")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "NZ");
					AppConstants.SELECTED_COUNTRY_FLAG = "NZ";
					code="+64";

				}else if (countryName.equalsIgnoreCase("Seychelles") || countryName.equalsIgnoreCase("سيشيل")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", "en");
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "SC");
					AppConstants.SELECTED_COUNTRY_FLAG = "SC";
					code="+248";

				}else if (countryName.equalsIgnoreCase("Jordan") || countryName.equalsIgnoreCase("جوردان")) {
					preferences.setPreferencesCountry(ProfileInformation.this, "language", languageFlag);
					preferences.setPreferencesCountry(ProfileInformation.this, "country_flag", "JO");
					AppConstants.SELECTED_COUNTRY_FLAG = "JO";
					code="+962";

				}



				// The label and dialing code are set for every pick, even when no branch matched.
				tv_ChangeCountry.setText(countryName);
				tv_CountryMobileCode.setText(code);

				countryDialog.dismiss();

				// Clear temp images for country flag changed
				if (!AppConstants.SELECTED_COUNTRY_FLAG.endsWith(countryFlag)) {
					// Because endsWith is used, an empty countryFlag makes the test above true for
					// any code, so nothing is written then; otherwise a different code passes a
					// fixed cache file with an empty string and 0 to UtilClass.writeToTempFile.
					file = new File(getCacheDir(), "rentarel_home");
					file = UtilClass.writeToTempFile(getApplicationContext(), file, "", 0);
				}
			}
		});

		countryDialog.show();
	}

	/**
	 * Posts the user id in a JSON body, with language and country as query parameters, and hands a
	 * successful profile to setUI.
	 */
	private void getProfileDetails() {
		try {
			JSONObject object = new JSONObject();
			object.put("id",userId);
			String url= "https://www.marketly.example/appservice4.8.0/myProfile?servicename=profile"+"&lang="+languageFlag+"&country="+countryFlag;
			Log.e("Profile Req",object.toString()+" "+url);
			RequestGenerator.makePostRequest(this, url, object, true, new ResponseListener() {
				@Override
				public void onError(VolleyError error) {
					Toast.makeText(ProfileInformation.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String response) throws JSONException {
					// An empty response is dropped without a message, and a missing key makes
					// getString throw JSONException out of onSuccess before setUI runs.
					if(!response.equals("")) {
						Log.e("Profile Res", response);
						JSONObject responseObject = new JSONObject(response);
						if (responseObject.getString("status").equals("success")) {
							// Only the first element of profileData is read, and all nine fields
							// must be present as strings.
							JSONObject profileInfoObject=responseObject.getJSONArray("profileData").getJSONObject(0);
							title=profileInfoObject.getString("title");
							image=profileInfoObject.getString("image");
							fName=profileInfoObject.getString("fName");
							lName=profileInfoObject.getString("lName");
							dob=profileInfoObject.getString("dob");
							gender=profileInfoObject.getString("gender");
							nationality=profileInfoObject.getString("nationality");
							email=profileInfoObject.getString("email");
							phone=profileInfoObject.getString("phone");
							// The image URL is cached under "imageurl", the same key serviceCall
							// later overwrites from the save response.
							preferences.setPreferences(getApplicationContext(), "imageurl", profileInfoObject.getString("image"));
							// Called only after all nine fields are assigned, since setUI reads
							// each of them.
							setUI();
						} else {
							Toast.makeText(ProfileInformation.this, "Not Found", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the fetched fields into the form, expecting dob as day, month and year separated by
	 * slashes.
	 */
	private void setUI(){
		// An empty URL shows the app logo, while a real URL shows the placeholder until Picasso
		// finishes loading.
		if (!image.equals("")){
			Picasso.with(ProfileInformation.this)
					.load(image)
					.placeholder(R.drawable.ic_profile_placeholder)
					.into(img_ProfilePic);
		}else {
			img_ProfilePic.setImageResource(R.drawable.ic_rentarel_logo);
		}


		et_FName.setText(fName);
		et_LName.setText(lName);
		et_Email.setText(email);
		et_MobileNo.setText(phone);

		if (!dob.equals("")){
			// For example, a day part "05" and a month part "03" become "5" and "Mar" to match the
			// spinner texts, while the year part is used as it is.
			String[] dobArray= dob.split("/");
			String sDob_Day=dobArray[0];
			String sDob_Month=dobArray[1];
			String sDob_Year=dobArray[2];
			String dobMonth="",dobDay="";
			
			// Months match with or without a leading zero; anything else leaves dobMonth empty, so
			// the month spinner keeps its current entry.
			if (sDob_Month.equals("01")||sDob_Month.equals("1")){
				dobMonth="Jan";
			}else if (sDob_Month.equals("02")||sDob_Month.equals("2")){
				dobMonth="Feb";
			}else if (sDob_Month.equals("03")||sDob_Month.equals("3")){
				dobMonth="Mar";
			}else if (sDob_Month.equals("04")||sDob_Month.equals("4")){
				dobMonth="Apr";
			}else if (sDob_Month.equals("05")||sDob_Month.equals("5")){
				dobMonth="May";
			}else if (sDob_Month.equals("06")||sDob_Month.equals("6")){
				dobMonth="Jun";
			}else if (sDob_Month.equals("07")||sDob_Month.equals("7")){
				dobMonth="Jul";
			}else if (sDob_Month.equals("08")||sDob_Month.equals("8")){
				dobMonth="Aug";
			}else if (sDob_Month.equals("09")||sDob_Month.equals("9")){
				dobMonth="Sep";
			}else if (sDob_Month.equals("10")){
				dobMonth="Oct";
			}else if (sDob_Month.equals("11")){
				dobMonth="Nov";
			}else if (sDob_Month.equals("12")){
				dobMonth="Dec";
			}


			// Days 1 to 9 lose a leading zero and other values pass through unchanged, so "15"
			// stays "15", matching the entries setDays writes.
			if (sDob_Day.equals("01")||sDob_Day.equals("1")){
				dobDay="1";
			}else if (sDob_Day.equals("02")||sDob_Day.equals("2")){
				dobDay="2";
			}else if (sDob_Day.equals("03")||sDob_Day.equals("3")){
				dobDay="3";
			}else if (sDob_Day.equals("04")||sDob_Day.equals("4")){
				dobDay="4";
			}else if (sDob_Day.equals("05")||sDob_Day.equals("5")){
				dobDay="5";
			}else if (sDob_Day.equals("06")||sDob_Day.equals("6")){
				dobDay="6";
			}else if (sDob_Day.equals("07")||sDob_Day.equals("7")){
				dobDay="7";
			}else if (sDob_Day.equals("08")||sDob_Day.equals("8")){
				dobDay="8";
			}else if (sDob_Day.equals("09")||sDob_Day.equals("9")){
				dobDay="9";
			}else {
				dobDay=sDob_Day;
			}

			// A year outside yearsArray leaves the year spinner where it was.
			for (int i = 0; i <yearsArray.size() ; i++) {
				if (yearsArray.get(i).equalsIgnoreCase(sDob_Year)) {
					sp_Year.setSelection(i);
					dayFlag=false;
					break;
				}
			}

			for (int i = 0; i <monthsArray.length ; i++) {
				if (monthsArray[i].equalsIgnoreCase(dobMonth)) {
					sp_Month.setSelection(i);
					dayFlag=false;
					break;
				}
			}
			// Reads back what the spinners now show, so sMonth and sYear stay placeholders when a
			// saved value was not found.
			sMonth=sp_Month.getSelectedItem().toString();
			sYear=sp_Year.getSelectedItem().toString();
			// Set before setDays so that, when the year and month listeners report the selections
			// made above, they skip their own rebuild and keep the day chosen below.
			dayFlag=true;
			setDays(sMonth,sYear);

			// Searches the rebuilt list; "5" is found at index 5 because index 0 holds the "Day"
			// placeholder.
			for (int i = 0; i <daysArray.size() ; i++) {
				if (daysArray.get(i).equalsIgnoreCase(dobDay)) {
					sp_Day.setSelection(i);
					break;
				}
			}

		}

		// Title and gender are matched case-insensitively against the localized texts, so a saved
		// value in another language is not found and the spinner stays where it was.
		for (int i = 0; i <titleArray.length ; i++) {
			if (titleArray[i].equalsIgnoreCase(title)) {
				sp_Title.setSelection(i);
				break;
			}
		}

		for (int i = 0; i <genderArray.length ; i++) {
			if (genderArray[i].equalsIgnoreCase(gender)) {
				sp_Gender.setSelection(i);
				break;
			}
		}

		// Nationality arrives as a two-letter code; positions 1 to 15 follow nationalityArray's
		// order, and any other value, empty included, selects the placeholder at 0.
		if (nationality.equalsIgnoreCase("IN")) {
			sp_Nationality.setSelection(1);
		}
		else if (nationality.equalsIgnoreCase("AE")) {
			sp_Nationality.setSelection(2);
		}
		else if (nationality.equalsIgnoreCase("SA")) {
			sp_Nationality.setSelection(3);
		}else if (nationality.equalsIgnoreCase("QA")) {
			sp_Nationality.setSelection(4);
		}
		else if (nationality.equalsIgnoreCase("OM")) {
			sp_Nationality.setSelection(5);
		}else if (nationality.equalsIgnoreCase("KW")) {
			sp_Nationality.setSelection(6);
		}else if (nationality.equalsIgnoreCase("BH")) {
			sp_Nationality.setSelection(7);
		}else if (nationality.equalsIgnoreCase("US")) {
			sp_Nationality.setSelection(8);
		}else if (nationality.equalsIgnoreCase("CA")) {
			sp_Nationality.setSelection(9);
		}else if (nationality.equalsIgnoreCase("AU")) {
			sp_Nationality.setSelection(10);
		}else if (nationality.equalsIgnoreCase("NZ")) {
			sp_Nationality.setSelection(11);
		}else if (nationality.equalsIgnoreCase("SC")) {
			sp_Nationality.setSelection(12);
		}else if (nationality.equalsIgnoreCase("JO")) {
			sp_Nationality.setSelection(13);
		}else if (nationality.equalsIgnoreCase("TH")) {
			sp_Nationality.setSelection(14);
		}else if (nationality.equalsIgnoreCase("PH")) {
			sp_Nationality.setSelection(15);
		}else {
			sp_Nationality.setSelection(0);
		}
	}

	/**
	 * Validates the form in a fixed order and shows only the first problem found; serviceCall runs
	 * only when every check passes.
	 */
	private void updateProfile() {
		sTitle = sp_Title.getSelectedItem().toString();
		sGender = sp_Gender.getSelectedItem().toString();
		sNationality = sp_Nationality.getSelectedItem().toString();


		// Turns the displayed nationality back into the code setUI reads; the placeholder or an
		// unknown text becomes empty, which a check below rejects.
		if (sNationality.equalsIgnoreCase(getResources().getString(R.string.india))) {
			sNationality="IN";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.uae))) {
			sNationality="AE";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.saudi_arabia))) {
			sNationality="SA";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.qatar))) {
			sNationality="QA";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.oman))) {
			sNationality="OM";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.kuwait))) {
			sNationality="KW";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.bahrain))) {
			sNationality="BH";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.usa))) {
			sNationality="US";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.canada))) {
			sNationality="CA";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.australia))) {
			sNationality="AU";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.new_zealand))) {
			sNationality="NZ";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.seychelles))) {
			sNationality="SC";
		}else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.jordan))) {
			sNationality="JO";
		}else if (sNationality.equalsIgnoreCase("India")) {
			sNationality="IN";
		}
		else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.thailand))) {
			sNationality="TH";
		}
		else if (sNationality.equalsIgnoreCase(getResources().getString(R.string.philippines))) {
			sNationality="PH";
		}
		else {
			sNationality="";
		}

		// Passes when either a new image was picked or the server already had one.
		if (strbase.equals("")&& image.equals("")) {
			Toast.makeText(ProfileInformation.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
		}else if (sTitle.equalsIgnoreCase("Title") || sTitle.equals("")) {
			Toast.makeText(ProfileInformation.this, "Title Required!", Toast.LENGTH_SHORT).show();
			sp_Title.requestFocus();
		} else if (et_FName.getText().toString().equals("")) {
			et_FName.requestFocus();
			et_FName.setError("Please enter First Name!");
		} else if (et_LName.getText().toString().equals("")) {
			et_LName.requestFocus();
			et_LName.setError("Please enter Last Name!");
		} else if (sYear.equals("")||sYear.equals("Year")){
			sp_Year.requestFocus();
			Toast.makeText(this,"Select Year of Birth", Toast.LENGTH_SHORT).show();
		}else if (sMonth.equals("")||sMonth.equals("Month")){
			sp_Month.requestFocus();
			Toast.makeText(this,"Select month of Birth", Toast.LENGTH_SHORT).show();
		}else if (sDay.equals("")||sDay.equals("Day")){
			sp_Day.requestFocus();
			Toast.makeText(this,"Select Day of Birth", Toast.LENGTH_SHORT).show();
		} else if (sGender.equals("Gender") || sGender.equals("")) {
			Toast.makeText(ProfileInformation.this, "Select Gender", Toast.LENGTH_SHORT).show();
			sp_Gender.requestFocus();
		} else if (sNationality.equals("Nationality") || sNationality.equals("")) {
			Toast.makeText(ProfileInformation.this, "select Nationality", Toast.LENGTH_SHORT).show();
			sp_Nationality.requestFocus();
		}else if (et_Email.getText().toString().equals("")) {
			et_Email.requestFocus();
			et_Email.setError("Please enter Email Address!");
		}else if (!Patterns.EMAIL_ADDRESS.matcher(et_Email.getText().toString()).matches()) {
			et_Email.requestFocus();
			et_Email.setError("Enter valid Email Address!");
		}else if (!et_MobileNo.getText().toString().equals("")) {
			if (!et_MobileNo.getText().toString().matches("^[+]?[0-9]{8,9}$")) {
				et_MobileNo.requestFocus();
				et_MobileNo.setError("Enter valid 8 - 9 digit Number!");
			} else {
				// A newly picked image wins over the stored URL and is sent as a JPEG data URI.
				if (!strbase.equals("")){
					serviceCall("data:image/jpeg;base64,"+strbase);
				}else if (!image.equals("")){
					serviceCall(image);
				}else {
					Toast.makeText(ProfileInformation.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
				}

			}
		}else {
			// With the mobile field empty, the image is chosen the same way as above.
			if (!strbase.equals("")){
				serviceCall("data:image/jpeg;base64,"+strbase);
			}else if (!image.equals("")){
				serviceCall(image);
			}else {
				Toast.makeText(ProfileInformation.this, "Please select profile image!", Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Receives either a data URI or the existing image URL as the image value, and relies on
	 * updateProfile having rejected placeholder year, month and day, since Integer.parseInt would
	 * throw on them.
	 */
	public void serviceCall(String base64){
		int sD_Year = Integer.parseInt(sYear);
		int sD_Month = 0;

		// Maps the month text back to 1 to 12; only the exact English abbreviations match, and
		// anything else leaves 0.
		if (sMonth.equals("Jan")){
			sD_Month=1;
		}else if (sMonth.equals("Feb")){
			sD_Month=2;
		}else if (sMonth.equals("Mar")){
			sD_Month=3;
		}else if (sMonth.equals("Apr")){
			sD_Month=4;
		}else if (sMonth.equals("May")){
			sD_Month=5;
		}else if (sMonth.equals("Jun")){
			sD_Month=6;
		}else if (sMonth.equals("Jul")){
			sD_Month=7;
		}else if (sMonth.equals("Aug")){
			sD_Month=8;
		}else if (sMonth.equals("Sep")){
			sD_Month=9;
		}else if (sMonth.equals("Oct")){
			sD_Month=10;
		}else if (sMonth.equals("Nov")){
			sD_Month=11;
		}else if (sMonth.equals("Dec")){
			sD_Month=12;
		}

		int sD_Day = Integer.parseInt(sDay);
		// Day 5 and month "Mar" produce "05/03/" followed by the four-digit year, the same day,
		// month and year order setUI splits.
		String sDate = String.format("%02d/%02d/%04d", sD_Day,sD_Month,sD_Year);
		String mobNo = et_MobileNo.getText().toString();

		try {
			JSONObject object = new JSONObject();
			object.put("id",userId);
			object.put("title",sTitle);
			object.put("fName",et_FName.getText().toString());
			object.put("lName",et_LName.getText().toString());
			object.put("dob",sDate);
			object.put("gender",sGender);
			object.put("nationality",sNationality);
			object.put("email",et_Email.getText().toString());
			object.put("mobile",mobNo);
			object.put("image",base64);
			String url="https://www.marketly.example/appservice4.8.0/editProfile?servicename=editprofile"+"&lang="+languageFlag+"&country="+countryFlag;
			Log.e("UpdateProfile Req1", object.toString()+" "+url);
			// mobNo is captured before the request, so the cached number matches what was sent
			// even if the field is edited while waiting.
			RequestGenerator.makePostRequest(this, url, object, true, new ResponseListener() {
				@Override
				public void onError(VolleyError error) {
					Toast.makeText(ProfileInformation.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String response) throws JSONException {
					if (!response.equals("")) {
						Log.e("UpdateProfile Res", response);
						JSONObject responseObject = new JSONObject(response);

						// On success the edited values are cached in preferences and the image URL
						// is replaced by profilePic from the response; the form stays open.
						if (responseObject.getString("status").equals("success")) {
							Toast.makeText(ProfileInformation.this, "Successful!", Toast.LENGTH_SHORT).show();
							preferences.setPreferences(ProfileInformation.this, "fname", et_FName.getText().toString());
							preferences.setPreferences(ProfileInformation.this, "lname", et_LName.getText().toString());
							preferences.setPreferences(ProfileInformation.this, "email", et_Email.getText().toString());
							preferences.setPreferences(ProfileInformation.this, "gender", sGender);
							preferences.setPreferences(ProfileInformation.this, "mobNo", mobNo);
							preferences.setPreferences(ProfileInformation.this, "imageurl", responseObject.getString("profilePic"));
						} else {
							Toast.makeText(ProfileInformation.this, "Failed!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when every entry of permissions is already granted; otherwise it requests
	 * just the missing ones and returns false, leaving onRequestPermissionsResult to continue.
	 */
	private boolean checkGalleryPermission() {
		List<String> permissionsNeeded = new ArrayList<>();
		boolean PermissionGranted = false;
		for (String p : permissions) {
			int result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(p);
			}
		}
		if (!permissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_GALLERY_PERMISSION);
		} else {
			// All permissions are granted.
			PermissionGranted = true;
		}
		return PermissionGranted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == REQUEST_GALLERY_PERMISSION) {
			// Opens the gallery when the first result is a grant; an empty grantResults array does
			// nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGallery();
			}
		}
	}

	/**
	 * Asks the selector for at most one image with a camera option, and the result returns to
	 * onActivityResult under REQUEST_GALLERY.
	 */
	void openGallery() {
		Intent intent = new Intent(ProfileInformation.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, keeping any earlier strbase.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GALLERY) {
				// Only the first returned path is read, matching the limit of one set in
				// openGallery.
				ArrayList<String> images = data.getStringArrayListExtra("select_result");
				Log.d("Img NM", images.get(0));
				File imgFile = new File(images.get(0));
				// The preview loads the original file, while the upload uses the decoded copy
				// below.
				Picasso.with(ProfileInformation.this)
						.load(imgFile)
						.into(img_ProfilePic);
				sProfileImage = imgFile.getPath();
				// Decodes a large image at a power-of-two scale, its longer side under 2560 pixels, before encoding it.
				Bitmap bitmap = PostFormHelper.decode(sProfileImage, 1280);
				// A failed decode empties strbase, so updateProfile falls back to the stored image
				// URL if there is one.
				strbase = bitmap != null ? getBase64String(bitmap) : "";
			}
		}
	}

	/**
	 * Compresses at JPEG quality 75 and encodes with Base64.DEFAULT, which puts line breaks into
	 * the output; a null bitmap yields null.
	 */
	public static String getBase64String(Bitmap bitmap) {

		String encodedImage = null;
		if (bitmap != null) {
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayBitmapStream);
			byte[] b = byteArrayBitmapStream.toByteArray();
			encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
		}

		return encodedImage;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!AppConstants.SELECTED_COUNTRY_FLAG.equals(countryFlag)){
			Intent intent = new Intent(ProfileInformation.this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Changes the locale of this activity's resources; strings already loaded, such as the choice
	 * arrays built in onCreate, keep their old text.
	 */
	private void setLocale(String localeName) {
		myLocale = new Locale(localeName);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}
	/**
	 * Shows a non-cancelable message dialog with its cancel button hidden, so only the OK button
	 * closes it.
	 */
	private void openDialog() {
		final Dialog dialog = new Dialog(ProfileInformation.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_success_message);
		dialog.setCancelable(false);

		TextView tv_SuccessTitle = (TextView) dialog.findViewById(R.id.tv_SuccessTitle);
		TextView tv_SuccessMessage =(TextView) dialog.findViewById(R.id.tv_SuccessMessage);
		TextView tv_Ok = (TextView) dialog.findViewById(R.id.tv_Ok);
		TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
		tv_Cancel.setVisibility(View.GONE);
		tv_SuccessTitle.setText("Marketly");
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
	 * Rebuilds daysArray for the given month and year text and installs a new day adapter; a month
	 * outside the twelve abbreviations, such as "Month" or empty, leaves only the "Day" entry.
	 */
	private void setDays(String sMonth,String sYear) {

		int year=0;

		// A placeholder year stays 0, and since 0 is divisible by 400, February gets 29 days until
		// a year is chosen.
		if (!sYear.equalsIgnoreCase("Year")){
			year = Integer.parseInt(sYear);
		}

		// Fill the day choices for the selected month.
		daysArray.clear();
		daysArray.add("Day");
		if (sMonth.equalsIgnoreCase("Jan")||sMonth.equalsIgnoreCase("Mar")||sMonth.equalsIgnoreCase("May")||
				sMonth.equalsIgnoreCase("Jul")||sMonth.equalsIgnoreCase("Aug")||sMonth.equalsIgnoreCase("Oct")||
				sMonth.equalsIgnoreCase("Dec")){
			for (int i = 1; i <=31; i++) {
				daysArray.add(String.valueOf(i));
			}
		}else if (sMonth.equalsIgnoreCase("Apr")||sMonth.equalsIgnoreCase("Jun")||sMonth.equalsIgnoreCase("Sep")||
				sMonth.equalsIgnoreCase("Nov")){
			for (int i = 1; i <=30; i++) {
				daysArray.add(String.valueOf(i));
			}
		}else if (sMonth.equalsIgnoreCase("Feb")){
			// Leap rule: 2000 and 1996 give 29 days, while 1900 gives 28 because it is divisible
			// by 100 but not by 400.
			if ((( year % 4 == 0) && (year % 100 != 0))|| (year % 400 == 0)){
				for (int i = 1; i <=29; i++) {
					daysArray.add(String.valueOf(i));
				}
			}else {
				for (int i = 1; i <=28; i++) {
					daysArray.add(String.valueOf(i));
				}

			}
		}
		// Replacing the adapter moves the day spinner to position 0, the "Day" placeholder, so any
		// earlier day choice is lost.
		ArrayAdapter<String> day = new ArrayAdapter<String>(this, R.layout.item_gender_type, daysArray);
		sp_Day.setAdapter(day);

	}

}

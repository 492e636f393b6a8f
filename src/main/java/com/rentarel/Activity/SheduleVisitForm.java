/*
 * Collects a visit request for one listing and posts it to the scheduling service. The listing id
 * and the email arrive as Intent extras, and the date, time, contact details and a free-text query
 * come from the form. onCreate reads the stored country, language, mobile number and first and
 * last names, and clears AppConstants.PROP_ID before init binds the views and pre-fills name,
 * email, phone and country code. Date and time come from picker dialogs that write formatted text
 * into their views. sendVisitToServer validates the form and sends it, and a success status opens
 * a dialog whose OK button leaves the screen.
 */
package com.rentarel.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.EditTextNexaLight;
import com.rentarel.Utils.TextViewNexaLight;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SheduleVisitForm extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private AppPreferences appPreferences;
    private String countryFlag, languageFlag;
    TextViewNexaLight visiterDate,visiterTime,visiterName, visiterEmail;
    EditTextNexaLight  et_CountryCode,visiterPhone,visiterQuery;
    TextView sendVisit;
    private SimpleDateFormat dateFormatter;
    DatePickerDialog dateOFEvnet ;
    String itemId,mobNo, userName,emaild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shedule_visit_form);
        appPreferences = new AppPreferences();
        countryFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(getApplicationContext(), "language");
        mobNo = appPreferences.getPreferences(getApplicationContext(), "mobNo");
        // The display name is the stored first and last names joined by a single space.
        userName = appPreferences.getPreferences(getApplicationContext(), "fname")+" "+appPreferences.getPreferences(getApplicationContext(), "lname");
        itemId = getIntent().getStringExtra("ItemId");
        // Both extras are null if the caller did not put them in the Intent.
        emaild = getIntent().getStringExtra("emailId");
        // Dates are written as two-digit day, two-digit month and four-digit year separated by
        // hyphens. The fixed US locale keeps the digits and pattern independent of the device
        // locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        AppConstants.PROP_ID = "";
        init();
    }
    private void init() {
        img_Back = findViewById(R.id.img_Back);
        visiterDate = findViewById(R.id.chooseDate);
        visiterTime = findViewById(R.id.chooseTime);
        visiterName =  findViewById(R.id.name);
        visiterEmail =  findViewById(R.id.emialid);
        visiterPhone = findViewById(R.id.phone);
        visiterQuery = findViewById(R.id.description);
        sendVisit = findViewById(R.id.sendVisit);
        et_CountryCode = findViewById(R.id.countryCode);
        Log.e("CountryCode",appPreferences.getPreferences(getApplicationContext(),"country_code"));
        et_CountryCode.setText(appPreferences.getPreferences(getApplicationContext(),"country_code"));
        visiterName.setText(userName);
        visiterEmail.setText(emaild);
        visiterPhone.setText(mobNo);


        img_Back.setOnClickListener(this);
        visiterDate.setOnClickListener(this);
        visiterTime.setOnClickListener(this);
        sendVisit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == img_Back) {
            onBackPressed();
        }

        if(view == visiterDate){
            getDate();
            // The error is cleared as soon as the picker opens, before any date is chosen, because
            // show() does not wait for the user.
            visiterDate.setError(null);
        }
        if(view == visiterTime){
            getTime();
            visiterTime.setError(null);
        }
        if(view == sendVisit){
            sendVisitToServer();
        }
    }

    private void getDate(){

        final Calendar c = Calendar.getInstance();

        // The picker opens on today's date, and its callback rebuilds a Calendar from the chosen
        // values and formats it into the date view.
        dateOFEvnet = new DatePickerDialog(SheduleVisitForm.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.set expects, so it is passed
                // through unchanged.
                newDate.set(year, month, day);
                visiterDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Using the current time as the minimum blocks earlier days while today stays selectable.
        dateOFEvnet.getDatePicker().setMinDate(System.currentTimeMillis());
        dateOFEvnet.show();
    }

    private void getTime(){

        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The final false argument makes the dialog use a 12-hour clock, opening at the current
        // hour and minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                String timeSet = "";
                // Converts the 24-hour value to 12-hour text. 15:30 gives "3.30pm", 0:45 gives
                // "12.45 am", 12:10 stays "12.10pm" and 9:30 gives "9.30 am".
                if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    timeSet = "pm";
                } else if (hourOfDay == 0) {
                    hourOfDay += 12;
                    timeSet = " am";
                } else if (hourOfDay == 12){
                    timeSet = "pm";
                }else {
                    timeSet = " am";
                }

                String hour = String.valueOf(hourOfDay);
                String min = String.valueOf(minuteOfHour);

                visiterTime.setText(hour+"."+min+timeSet);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    private void sendVisitToServer() {
        // Fields are checked in the order date, time, name, empty email, then email format. Only
        // the first failing field gets focus and an error, and nothing is sent until all five
        // pass.
        if (visiterDate.getText().toString().equals("")) {

            visiterDate.requestFocus();
            visiterDate.setError("Please select date!");

        } else if (visiterTime.getText().toString().equals("")) {
            visiterTime.requestFocus();
            visiterTime.setError("Please select time!");
        }
        else if (visiterName.getText().toString().equals("")) {
            visiterName.requestFocus();
            visiterName.setError("Please enter name!");
        } else if (visiterEmail.getText().toString().equals("")) {
            visiterEmail.requestFocus();
            visiterEmail.setError("Please enter email address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(visiterEmail.getText().toString()).matches()) {
            visiterEmail.requestFocus();
            visiterEmail.setError("Enter valid email address!");
        } else {
            try {
                JSONObject jsonVisitor = new JSONObject();
                // "email" carries the address passed in the Intent, while "txt_email" carries
                // whatever is in the form field, so the two may differ.
                jsonVisitor.put("email", emaild);
                jsonVisitor.put("txt_type", "");
                jsonVisitor.put("txt_ref", "");
                jsonVisitor.put("txt_date", visiterDate.getText().toString());
                jsonVisitor.put("txt_time", visiterTime.getText().toString());
                jsonVisitor.put("txt_email", visiterEmail.getText().toString());
                jsonVisitor.put("txt_phoneno", visiterPhone.getText().toString());
                jsonVisitor.put("txt_query", visiterQuery.getText().toString());
                jsonVisitor.put("txt_name", visiterName.getText().toString());
                // "id" is the listing id received through the "ItemId" extra.
                jsonVisitor.put("id", itemId);

                Log.d("VisitSchedule Req", jsonVisitor.toString());

                // Language and country from the stored preferences are passed as the lang and
                // country query parameters.
                String url = "https://www.portal.example/appservice4.8.0/schedule_visit.php?servicename=schedule_visite&lang=" + languageFlag + "&country=" + countryFlag;
                Log.d("VisitSchedule url", url);

                RequestGenerator.makePostRequest(this, url, jsonVisitor, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(SheduleVisitForm.this,getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                // An empty response is ignored. Any non-success status shows a
                                // failure toast, and the success dialog opens only when the status
                                // is "success".
                                if (!response.equals("")) {
                                    Log.d("VisitSchedule Res", response);
                                    JSONObject jsonImminutiesRHome = new JSONObject(response);
                                    String status = jsonImminutiesRHome.getString("status");

                                    if (status.equalsIgnoreCase("success")) {
                                        openDialog();
                                    } else {

                                        Toast.makeText(SheduleVisitForm.this,"Failed to schedule visite!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                );


            } catch (Exception ex) {
                // Exceptions raised while building the JSON are printed to the log, and no request
                // is sent.
                ex.printStackTrace();

            }
        }

    }

    /**
     * Reuses the shared success-message layout with the cancel button hidden. Because the dialog
     * is not cancelable, only OK closes it.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(SheduleVisitForm.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_success_message);
        dialog.setCancelable(false);
        final TextView tv_SuccessTitle = dialog.findViewById(R.id.tv_SuccessTitle);
        final TextView tv_SuccessMessage = dialog.findViewById(R.id.tv_SuccessMessage);
        final TextView tv_Ok = dialog.findViewById(R.id.tv_Ok);
        final TextView tv_Cancel = dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setVisibility(View.GONE);
        tv_SuccessTitle.setText("Successful!");
        tv_SuccessMessage.setText("Your visit scheduled successfully!");

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK goes back from this screen through onBackPressed and then dismisses the
                // dialog.
                onBackPressed();
                dialog.dismiss();

            }
        });
        dialog.show();

    }
    }

/*
 * Confirms a Telr payment and turns it into a package subscription on the marketplace server. The
 * payment screen starts this activity with a StatusResponse extra; onCreate caches the user id,
 * country and language, and onStart shows the trace. When the response has an auth block, onStart
 * calls buyPackage, which posts the subscription. A "success" reply pushes a CleverTap event,
 * reopens the screen named by the static AppConstants.cuurentPage, and resets the static hand-off
 * fields. Those statics (page, property type, user type, form JSON, package id, amount) must be
 * set elsewhere before the payment starts, because this class only reads and clears them.
 */
package com.rentarel.TelrPayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessTransactionActivity extends AppCompatActivity {

    private AppPreferences mAppPreferences;
    /**
     * Set once in onCreate: uId becomes the "userid" field of the request body, and the two flags
     * become the lang and country query parameters of the subscription URL.
     */
    private String uId, countryFlag, languageFlag;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_transaction);

        mAppPreferences = new AppPreferences();
        // These must be loaded here, before onStart, because onStart can call buyPackage straight
        // away, and buyPackage reads all three.
        uId = mAppPreferences.getPreferences(SuccessTransactionActivity.this, "userId");
        countryFlag = mAppPreferences.getPreferencesCountry(SuccessTransactionActivity.this, "country_flag");
        languageFlag = mAppPreferences.getPreferencesCountry(SuccessTransactionActivity.this, "language");
    }

    @Override
    protected void onStart() {
        // This runs on every start, not only the first, so returning to the screen before it
        // finishes rebuilds the label and, when auth is present, sends the subscription request
        // again.
        super.onStart();

        // The caller must put a StatusResponse under the "paymentResponse" key, since the next
        // line calls a method on it without a null check.
        StatusResponse statusResponse = getIntent().getParcelableExtra("paymentResponse");
        Log.e("Status_Daa", statusResponse.toString());
        TextView msg = ((TextView) findViewById(R.id.text_payment_result));
        // The tag keeps the label's first text so that a repeated onStart rebuilds from it rather
        // than from the text already changed. If the label reads "Ref" and the trace is 42, the
        // first pass gives "Ref : 42" and a second pass again gives "Ref : 42", not "Ref : 42 :
        // 42".
        if (msg.getTag() == null) {
            msg.setTag(msg.getText());
        }
        msg.setText(msg.getTag() + " : " + statusResponse.getTrace());

        // The server is contacted only when the response carries an auth block; without one the
        // screen shows the trace and nothing more.
        if (statusResponse.getAuth() != null) {
            statusResponse.getAuth().getStatus();
            statusResponse.getAuth().getAvs();
            statusResponse.getAuth().getCode();
            statusResponse.getAuth().getMessage();
            statusResponse.getAuth().getCa_valid();
            statusResponse.getAuth().getCardcode();
            statusResponse.getAuth().getCardlast4();
            statusResponse.getAuth().getCvv();
            statusResponse.getAuth().getTranref();
            buyPackage();
        }
    }

    /**
     * Builds the JSON body from the cached user id and the static package id and amount, then
     * posts it through RequestGenerator. Everything after the request is driven by the listener
     * callbacks, so this method returns before the server replies.
     */
    private void buyPackage() {
        try {
            JSONObject params = new JSONObject();
            params.put("userid", uId);
            params.put("packageId", AppConstants.PackageId);
            params.put("amount", AppConstants.currentAmt);

            // Example: with language "en" and country "ae" the query ends
            // "servicename=packageSubscription&lang=en&country=ae". The flags are joined as
            // stored, without encoding.
            String url = "https://www.marketplace.example/appservice4.8.0/" +"dashboard.php?servicename=" + "packageSubscription" + "&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("BuyRequest", params.toString()+" "+url);
            RequestGenerator.makePostRequest(SuccessTransactionActivity.this, url, params, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // On a network or HTTP error the user only sees a toast; the activity stays
                    // open and the static hand-off fields are kept.
                    Toast.makeText(SuccessTransactionActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body is ignored: there is no toast, no navigation, and the statics
                    // stay set.
                    if(!response.equals(""))
                    {
                        // A body that isn't valid JSON, or a reply without "status", makes the
                        // JSONObject calls throw out of onSuccess, which declares JSONException.
                        JSONObject jResponse = new JSONObject(response);
                        Log.e("Respons",response);

                        // Only an exact, case-sensitive "success" counts as a completed
                        // subscription; any other value falls to the failure toast.
                        if(jResponse.getString("status").equals("success"))
                        {
                            // Maps the stored nationality code, ignoring case, to a currency label
                            // for analytics. Example: "ae" matches the first test and gives "AED",
                            // while "PH" gives "PESO". A missing preference reads as "" and, like
                            // any unlisted code, leaves localCurrency empty. Each test reads the
                            // preference again.
                            String localCurrency;
                            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("AE"))
                            {
                                localCurrency = "AED";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("SA"))
                            {
                                localCurrency = "SAR";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("QA"))
                            {
                                localCurrency = "QAR";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("OM"))
                            {
                                localCurrency = "OMR";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("KW"))
                            {
                                localCurrency = "KWD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("BH"))
                            {
                                localCurrency = "BHD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("US"))
                            {
                                localCurrency = "USD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("CA"))
                            {
                                localCurrency = "CAD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("AU"))
                            {
                                localCurrency = "AUD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("NZ"))
                            {
                                localCurrency = "NZD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("SC"))
                            {
                                localCurrency = "SCR";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("JO"))
                            {
                                localCurrency = "JOD";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("IN"))
                            {
                                localCurrency = "INR";
                            }else if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,"").equalsIgnoreCase("PH"))
                            {
                                localCurrency = "PESO";
                            }else{
                                localCurrency = "";
                            }
                            // Both keys are required in a success reply, because getString throws
                            // when either is absent.
                            String packageName = jResponse.getString("packageName");
                            String amount = jResponse.getString("amountPaid");

                            // The event records the server's amountPaid string, not the amount
                            // that was sent. Common currency is always "AED", and local currency
                            // is the label worked out above.
                            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                            HashMap<String, Object> prop = new HashMap<String, Object>();
                            prop.put(AppConstants.CLEVERTAP_UTM, "");
                            prop.put(AppConstants.CLEVERTAP_SOURCE, "From Package Page");
                            prop.put(AppConstants.CLEVERTAP_PACKAGENAME, packageName);
                            prop.put(AppConstants.CLEVERTAP_PURCHASEDAMOUNT, amount);
                            prop.put(AppConstants.CLEVERTAP_COMMONCURRENCY, "AED");
                            prop.put(AppConstants.CLEVERTAP_LOCALCURRENCY, localCurrency);
                            // Nationality, age and gender are added only for a registered user;
                            // for anyone else the event goes out without these three keys.
                            if(getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered",false))
                            {
                                prop.put(AppConstants.CLEVERTAP_NATIONALITY,getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                                prop.put(AppConstants.CLEVERTAP_AGE,getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                                prop.put(AppConstants.CLEVERTAP_GENDER,getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                            }
                            cleverTapDefaultInstance.pushEvent("PackagePurchased", prop);


                            // Navigation follows the page saved before payment. "Home" opens
                            // SuccessActivity, and each Ad or Edit value reopens the matching form
                            // with "page" set to "Package" and the saved JSON. "prop" is sent only
                            // to the property forms, and "person" only to the property, motor and
                            // job forms. A value that matches none of these starts nothing and
                            // leaves this screen open.
                            if(AppConstants.cuurentPage.equals("Home"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, SuccessActivity.class);
                                successIntent.putExtra("page","Package");
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("AdProperty"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, AddPropertyForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("prop", AppConstants.propType);
                                successIntent.putExtra("person", AppConstants.currentUserType);
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("AdMotor"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, AddMotorForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("person", AppConstants.currentUserType);
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("AdClassified"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, AddClasifiedForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("AdJob"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, AddJobForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("person", AppConstants.currentUserType);
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("AdCommunity"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, AddCommunityForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("EditProperty"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, EditPropertyForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("prop", AppConstants.propType);
                                successIntent.putExtra("person", AppConstants.currentUserType);
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("EditMotor"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, EditMotorForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("person", AppConstants.currentUserType);
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("EditClassified"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, EditClasifiedForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            else if(AppConstants.cuurentPage.equals("EditCommunity"))
                            {
                                Intent successIntent = new Intent(SuccessTransactionActivity.this, EditCommunityForm.class);
                                successIntent.putExtra("page","Package");
                                successIntent.putExtra("json", AppConstants.currentJson);
                                startActivity(successIntent);
                                finish();
                            }
                            // The statics are cleared only after the intents have copied them;
                            // clearing them earlier would send empty extras. Clearing them also
                            // keeps a later purchase from reusing this page or form JSON.
                            AppConstants.cuurentPage = "";
                            AppConstants.propType = "";
                            AppConstants.currentUserType = "";
                            AppConstants.currentJson = "";
                            Toast.makeText(SuccessTransactionActivity.this,"Transaction Successful!",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // On a reported failure the hand-off statics are left as they were, so
                            // a retry from this state still knows which form to return to.
                            Toast.makeText(SuccessTransactionActivity.this,"Transaction Failed!",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
  }
    /**
     * Takes a View so it can serve as a click handler. It only finishes the activity, whatever
     * state the subscription request is in.
     */
    public void closeWindow(View v) {
        finish();
    }
}

/*
 * Shows job listings in a RecyclerView and handles three row actions: marking a favourite, opening
 * the job detail screen, and sending an information request. Each ViewHolder constructor reloads
 * login state, email, mobile number, country and language from AppPreferences into adapter fields.
 * onBindViewHolder and the click handlers read those fields, so they use values from the most
 * recently created holder. A favourite tap pushes a CleverTap event and sends a GET request; the
 * reply updates the row's model and, if the holder still shows that model, the heart icon. A
 * request-info tap stores the row's job id in jobId and opens a dialog, and requestInfo validates
 * the form and posts it with that id.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Job.AfterFilterJob;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JobMainAdapter extends RecyclerView.Adapter<JobMainAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Replaced by the list passed to either constructor. The adapter keeps that same reference, so
     * a caller that changes the list must notify the adapter itself.
     */
    ArrayList<JobMainModel> arrayList = new ArrayList<JobMainModel>();
    /**
     * Set by ViewHolder.onClick from the tapped row and read later by requestInfo, so the posted
     * id is always that of the last row tapped.
     */
    String jobId;
    AppPreferences appPreferance;
    String languageFlag;
    /**
     * Kept in a field so the response callbacks in requestInfo can dismiss the dialog built by
     * openDialog. Each openDialog call replaces it.
     */
    Dialog dialogRequestInfo;
    /**
     * Raw "login" preference. An empty string sends a favourite tap to the sign-in screen instead
     * of sending the request.
     */
    String isLogin;
    String emailId;
    String mobNo;
    String agentId,userId;
    /**
     * Country code such as "AE". It picks the currency prefix in onBindViewHolder and goes into
     * both request URLs as the country parameter.
     */
    String countryFlag;

    /**
     * The context is later cast to Activity for network calls, so callers of either constructor
     * must pass an Activity.
     */
    public JobMainAdapter(Context mContext, ArrayList<JobMainModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    /**
     * Stores exactly what the Context overload stores; AfterFilterJob callers simply resolve to
     * this narrower parameter type.
     */
    public JobMainAdapter(AfterFilterJob mContext, ArrayList<JobMainModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public JobMainAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout's size parameters apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_jobs_list, viewGroup, false);
        return new JobMainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JobMainAdapter.ViewHolder holder, final int position) {
        holder.title.setText(arrayList.get(position).getTitle());


        // countryFlag is filled by the ViewHolder constructor, which onCreateViewHolder runs
        // before any bind. The lookup ignores case: a flag of "qa" with price "5000" gives "QAR
        // 5000". A code matching none of the branches leaves the salary view untouched.
        if (countryFlag.equalsIgnoreCase("AE")) {
            holder.salary.setText("AED " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.salary.setText( "SAR " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.salary.setText( "QAR " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.salary.setText( "OMR " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.salary.setText( "KWD " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.salary.setText( "BHD " +arrayList.get(position).getPrice());
        }  else if (countryFlag.equalsIgnoreCase("US")) {
            holder.salary.setText( "USD " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.salary.setText( "CAD " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.salary.setText( "AUD " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.salary.setText( "NZD " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.salary.setText( "SCR " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.salary.setText( "INR " +arrayList.get(position).getPrice());
        }
        else if (countryFlag.equalsIgnoreCase("PH")) {
            holder.salary.setText( "PESO " +arrayList.get(position).getPrice());
        }

        holder.expe.setText(arrayList.get(position).getNewexperiance());
        holder.qualifi.setText(arrayList.get(position).getNeweducation());
        holder.empType.setText(arrayList.get(position).getEmptype());
        // Only the string "true", in any case, shows the red heart; any other value shows the
        // outline icon. A null value throws inside the try and is caught, so the icon stays as it
        // was.
        String isFav = arrayList.get(position).getFavourite();
        try {
            if (isFav.equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            }
            else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        holder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This compares the String field loaded from the "login" preference, not the
                // Boolean declared later inside the else branch.
                if (isLogin.equals("")) {
                    Intent intent = new Intent(mContext, SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);

                }
                else {


                    // The event is pushed before the request is sent, so it is recorded even when
                    // the request later fails.
                    CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> wishProfileUpdate = new HashMap<String, Object>();
                    wishProfileUpdate.put(AppConstants.CLEVERTAP_UTM, "");
                    wishProfileUpdate.put(AppConstants.CLEVERTAP_SOURCE, "From Job Page");
                    SharedPreferences prefs = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
                    // This local Boolean hides the String field isLogin. It reads a different
                    // flag, "IsUserRegistered" in PREF_RENTAREL, which only decides whether profile
                    // attributes go on the event. The String field from "login" decides the
                    // sign-in redirect.
                    Boolean isLogin = prefs.getBoolean("IsUserRegistered", false);

                    // Nationality, age and gender are added only when the registered flag is true.
                    // Otherwise the event carries just UTM, source, category, name and price.
                    if (isLogin) {
                        wishProfileUpdate.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        wishProfileUpdate.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                        wishProfileUpdate.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }

                    wishProfileUpdate.put(AppConstants.CLEVERTAP_LISTINGCATEGORY,  "Job");
                    wishProfileUpdate.put(AppConstants.CLEVERTAP_LISTINGNAME, arrayList.get(position).getTitle());
                    wishProfileUpdate.put(AppConstants.CLEVERTAP_PRICE,  arrayList.get(position).getPrice());
                    clevertapDefaultInstance.pushEvent("Wishlist", wishProfileUpdate);

                    // The model is captured now because the holder may be rebound to another row
                    // before the reply arrives. The callback compares against this object.
                    final JobMainModel item = arrayList.get(position);
                    String url = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite&email=" + Uri.encode(emailId) + "&adID=" + item.getJobid() +
                            "&type=" + Uri.encode(item.getWho()) + "&lang="+languageFlag+"&country="+countryFlag;
                    // Email and type are percent-encoded, so a type "Sales Agent" becomes
                    // "Sales%20Agent"; remaining spaces elsewhere are encoded below.
                    final String finalUrl = url.replace(" ", "%20");
                    Log.e("Url", finalUrl);
                    // The cast needs mContext to be an Activity; any other Context would throw
                    // ClassCastException here.
                    RequestGenerator.makeGetRequest((Activity) mContext, finalUrl, false, new ResponseListener() {
                        @Override
                        public void onError(VolleyError message) {
                            // A network failure only shows a toast; the icon and the model keep
                            // their previous state.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Url", response);
                            // An empty body is ignored. A body without "status" makes getString
                            // throw JSONException out of onSuccess.
                            if (!response.equals("")) {
                                JSONObject res = new JSONObject(response);
                                String status = res.getString("status");

                                // getAdapterPosition gives the holder's current row. If it returns
                                // NO_POSITION, or that row now holds a different object, the view
                                // belongs to another item, so only the model is updated.
                                int current = holder.getAdapterPosition();
                                boolean sameRow = current != RecyclerView.NO_POSITION && current < arrayList.size()
                                        && arrayList.get(current) == item;
                                // "Success" marks the job as a favourite and "Existing" marks it
                                // as not a favourite. The model always changes; the icon changes
                                // only when sameRow holds. Any other status changes nothing, and
                                // the match is case-sensitive.
                                if (status.equals("Success")){
                                    if (sameRow) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
                                    }
                                    item.setFavourite("true");
                                }
                                else if (status.equals("Existing")){
                                    if (sameRow) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
                                    }
                                    item.setFavourite("false");
                                }
                            }
                        }
                    });
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row views once and handles taps on the row body and the request-info area. The
     * like icon's listener is set on each bind in onBindViewHolder instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView salary;
        ImageView likeStauts;
        TextView expe;
        TextView qualifi;
        TextView empType;
        ImageView compnayImage;
        private RelativeLayout rL_Main;
        private LinearLayout lL_One_Motor,lL_RequestInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each new holder rereads these preferences into the adapter's shared fields. A change
            // in login, email or country therefore shows up only after RecyclerView creates
            // another holder.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            mobNo = appPreferance.getPreferences(mContext, "mobNo");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");
            rL_Main = (RelativeLayout)itemView.findViewById(R.id.rL_Main_Motor);
            lL_One_Motor = (LinearLayout) itemView.findViewById(R.id.lL_One_Motor);
            lL_RequestInfo = (LinearLayout)itemView.findViewById(R.id.lL_RequestInfo);
            compnayImage = (ImageView) itemView.findViewById(R.id.compnayImage);
            title = (TextView) itemView.findViewById(R.id.jobTitle);
            salary = (TextView) itemView.findViewById(R.id.tv_salary);
            likeStauts = (ImageView) itemView.findViewById(R.id.iv_Like);
            expe = (TextView) itemView.findViewById(R.id.tv_exp);
            qualifi = (TextView) itemView.findViewById(R.id.tv_Qualification);
            empType = (TextView) itemView.findViewById(R.id.empType);
            // Only these two areas go to onClick; other taps in the row are not handled here.
            lL_One_Motor.setOnClickListener(this);
            lL_RequestInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than captured at bind, so it matches the row
            // after insertions or moves. jobId is then kept for requestInfo.
            jobId = arrayList.get(getAdapterPosition()).getJobid();

            // The view is compared by identity with the two registered views. The two ifs are
            // independent, but one view can equal only one of them.
            if (view == lL_One_Motor) {
                Intent intent = new Intent(mContext, JobDetailActivity.class);
                intent.putExtra("Page", "Job");
                intent.putExtra("jobId", jobId);
                intent.putExtra("Who", arrayList.get(getAdapterPosition()).getWho());
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> jobProfileUpdate = new HashMap<String, Object>();
                jobProfileUpdate.put(AppConstants.CLEVERTAP_UTM, "");
                jobProfileUpdate.put(AppConstants.CLEVERTAP_SOURCE, "From Job Page");
                SharedPreferences prefs = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
                Boolean isLogin = prefs.getBoolean("IsUserRegistered", false);

                if (isLogin) {
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }

                // The event is pushed before the detail screen starts, carrying the same optional
                // profile attributes as the favourite event.
                clevertapDefaultInstance.pushEvent("ClickedOnListing", jobProfileUpdate);
                mContext.startActivity(intent);
            }
            // Logs the tap, then opens the dialog. The job id that gets posted comes from jobId,
            // set at the top of this method.
            if (view == lL_RequestInfo){
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> jobProfileUpdate = new HashMap<String, Object>();
                jobProfileUpdate.put(AppConstants.CLEVERTAP_UTM, "");
                jobProfileUpdate.put(AppConstants.CLEVERTAP_SOURCE, "From Job Page");
                SharedPreferences prefs = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
                Boolean isLogin = prefs.getBoolean("IsUserRegistered", false);

                if (isLogin) {
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    jobProfileUpdate.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }

                clevertapDefaultInstance.pushEvent("RequestInfo", jobProfileUpdate);
                openDialog();
            }
        }
    }

    private void openDialog() {
        // A new Dialog is built on each tap and stored in the field, replacing any earlier
        // reference.
        dialogRequestInfo = new Dialog(mContext);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);
        Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        if (!et_EmailId.equals("")){
            et_EmailId.setText(emailId);
        }
        else {
            et_EmailId.setText("");
        }

        // Filled from the "mobNo" preference read in the ViewHolder constructor; the user may edit
        // it before sending.
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the current texts and the fields themselves, so requestInfo can put focus
                // and an error on whichever field fails.
                requestInfo(et_EmailId.getText().toString(), et_MobileNo.getText().toString(),
                        et_Message.getText().toString(), et_EmailId, et_MobileNo, et_Message);
            }
        });
        dialogRequestInfo.show();
    }

    private void requestInfo(String emailId, String mobNo, String Message, final EditText et_emailId, final EditText et_mobNo, final EditText et_message) {
        // Checks run in order and stop at the first failure, which gets focus and an error
        // message. Nothing is sent until all of them pass.
        if (emailId.equals("")) {
            et_emailId.requestFocus();
            et_emailId.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            et_emailId.requestFocus();
            et_emailId.setError("Please enter valid Email Address!");
        } else if (mobNo.equals("")) {
            et_mobNo.requestFocus();
            et_mobNo.setError("Please enter your Mobile number!");
        } else if (!mobNo.trim().matches("^[+]?[0-9]{8,15}$")) {
            et_mobNo.requestFocus();
            et_mobNo.setError("Enter valid Mobile number!");
        } else if (Message.equals("")) {
            et_message.requestFocus();
            et_message.setError("Please write message to agent!");
        } else{

            try {
                // Request body for the interest service. id is the job id of the last row tapped,
                // set in ViewHolder.onClick.
                JSONObject main = new JSONObject();
                main.put("txt_type", "job");
                main.put("txt_email", emailId);
                main.put("txt_phoneno", mobNo);
                main.put("txt_query", Message);
                main.put("id",jobId);

                Log.e("RequestInfo Req",main.toString());
                String  url = "https://www.listings.example/appservice4.8.0/interest.php?servicename=interested"+"&lang="+languageFlag+"&country="+countryFlag;
                // As with favourites, this cast requires mContext to be an Activity.
                RequestGenerator.makePostRequest((Activity)mContext, url, main, true,
                        new ResponseListener() {
                            @Override
                            public void onError(VolleyError message) {
                                Toast.makeText(mContext,"Something went wrong!", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.d("RequestInfo Res", response);
                                // Unlike the favourite reply, the status here must be lowercase
                                // "success"; any other value shows a retry toast. Both outcomes
                                // dismiss the dialog, while an empty body leaves it open.
                                if (!response.equals("")) {
                                    JSONObject main = new JSONObject(response);
                                    String str = main.getString("status");
                                    if (str.equals("success")) {
                                        Toast.makeText(mContext, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                        dialogRequestInfo.dismiss();
                                    } else {
                                        Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                                        dialogRequestInfo.dismiss();
                                    }
                                }
                            }
               });

            }

          catch (JSONException e) {
                // A JSONException while building the body is only printed. No request is sent and
                // the dialog stays open.
                e.printStackTrace();
            }

        }
    }

}

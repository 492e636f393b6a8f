/*
 * Binds motor sale listings into a RecyclerView list and handles a row's favourite toggle, listing
 * open and agent contact request. The ViewHolder constructor reads login, contact and
 * country/language values from preferences into adapter-wide fields, and onBindViewHolder and the
 * click handlers then use them. A like tap sends the favourite request for that row's model and
 * updates its flag from the reply. A request-info tap records the tapped row's motorId, opens the
 * dialog, and requestInfo validates the fields before posting them with that motorId. The context
 * must be an Activity, because both network calls cast it to one.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.rentarel.Activity.Motor.AfterFilteredMotor;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorSaleMainAdapter extends RecyclerView.Adapter<MotorSaleMainAdapter.ViewHolder> {
    /**
     * Used for Glide, Picasso, toasts, preferences and starting activities, and cast to Activity
     * for RequestGenerator calls.
     */
    private Context mContext;
    ArrayList<MotorSaleModel> arrayList;
    /**
     * Filled from preferences in each ViewHolder constructor, so they hold the values read when
     * the latest holder was created; an empty isLogin counts as logged out.
     */
    String isLogin, userId, agentId, emailId;
    AppPreferences appPreferance;
    String mobNo;
    /**
     * Replaced by a new Dialog on every openDialog call; requestInfo's callbacks dismiss whichever
     * dialog this field holds when the reply arrives.
     */
    Dialog dialogRequestInfo;
    /**
     * Shared by all rows: onBindViewHolder sets it to the last bound row, and ViewHolder.onClick
     * overwrites it with the tapped row before openDialog, so requestInfo posts the id of the row
     * whose request-info was tapped.
     */
    private String motorId;
    String countryFlag, languageFlag;

    public MotorSaleMainAdapter(Context mContext, ArrayList<MotorSaleModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    /**
     * Stores the same two fields as the Context constructor; AfterFilteredMotor is passed in as
     * the context.
     */
    public MotorSaleMainAdapter(AfterFilteredMotor mContext, ArrayList<MotorSaleModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the RecyclerView add the row
        // itself while the layout params still come from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motor_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Loads the listing image with a cross-fade, showing the watermark placeholder until it
        // arrives; DiskCacheStrategy.ALL keeps both the fetched source and the resized result on
        // disk.
        Glide.with(mContext)
                .load(arrayList.get(position).getMotor_image())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.watermark_property)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.motorImage);

        holder.motorTitle.setText(arrayList.get(position).getMotor_title());

        // The literal "Ask for Price" (any case) is shown as is with no currency; any other price
        // gets a currency prefix chosen from the country flag, e.g. flag "qa" and price "45000"
        // show "QAR 45000".
        if (arrayList.get(position).getMotor_price().equalsIgnoreCase("Ask for Price")) {
            holder.motorPrice.setText(arrayList.get(position).getMotor_price());
        } else {
            // countryFlag is set in the ViewHolder constructor, which always runs before a holder
            // is bound.
            if (countryFlag.equalsIgnoreCase("AE")) {
                holder.motorPrice.setText("AED" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("SA")) {
                holder.motorPrice.setText("SAR" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("QA")) {
                holder.motorPrice.setText("QAR" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("OM")) {
                holder.motorPrice.setText("OMR" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("KW")) {
                holder.motorPrice.setText("KWD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("BH")) {
                holder.motorPrice.setText("BHD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("US")) {
                holder.motorPrice.setText("USD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("CA")) {
                holder.motorPrice.setText("CAD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("AU")) {
                holder.motorPrice.setText("AUD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("NZ")) {
                holder.motorPrice.setText("NZD" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("SC")) {
                holder.motorPrice.setText("SCR" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("IN")) {
                holder.motorPrice.setText("INR" + " " + arrayList.get(position).getMotor_price());
            } else if (countryFlag.equalsIgnoreCase("PH")) {
                holder.motorPrice.setText("PESO" + " " + arrayList.get(position).getMotor_price());
            }
        }

        holder.motorColor.setText(arrayList.get(position).getMotor_Color());
        holder.noOfDoor.setText(arrayList.get(position).getNo_Of_Door());
        holder.manufactureYear.setText(arrayList.get(position).getManufac_Year());
        // Overwritten on every bind, so after scrolling it holds the last bound row's id, not any
        // particular visible row.
        motorId = arrayList.get(position).getMotor_id();

        // The model keeps the favourite state as the string "true" or some other value; anything
        // other than "true" (case-insensitive) shows the empty heart.
        String likeStatus = arrayList.get(position).getMotor_fav();

        // A null likeStatus throws inside this block and is only printed, leaving the icon from
        // the holder's previous binding.
        try {
            if (likeStatus.equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures this bind's position for the analytics values, while the request
        // and state update use likedItem, the model fetched at tap time.
        holder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-in users send the favourite request; others are sent to sign-in.
                if (!isLogin.equals("")) {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> prodViewedAction = new HashMap<>();
                    prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                    prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Motars Page");
                    // Nationality, age and gender are added to the event only when the
                    // "IsUserRegistered" flag in PREF_RENTAREL is true.
                    boolean isUserRegistered = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false);
                    if (isUserRegistered) {
                        prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Motars");
                    prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, arrayList.get(position).getMotor_title());
                    prodViewedAction.put(AppConstants.CLEVERTAP_PRICE, arrayList.get(position).getMotor_price());
                    cleverTapAPI.pushEvent("Wishlist", prodViewedAction);

                    final MotorSaleModel likedItem = arrayList.get(position);
                    // The email is URL-encoded because it can contain characters such as '+' and
                    // '@'; the ad id, language and country are appended as they are.
                    String likeUrl = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite&email=" + Uri.encode(emailId) + "&adID=" + likedItem.getMotor_id() + "&type=Motors&lang=" + languageFlag + "&country=" + countryFlag;
                    Log.e("Url", likeUrl);

                    RequestGenerator.makeGetRequest((Activity) mContext, likeUrl, false, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(mContext, "Some Problem Occured", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Url", response);
                            // An empty response body is ignored, leaving the icon and the model
                            // flag unchanged.
                            if (!response.equals("")) {
                                JSONObject mainObj = new JSONObject(response);
                                String status = mainObj.getString("status");
                                // The holder may have been recycled to another row while the
                                // request ran, so the icon is only changed if it still shows the
                                // same model object. Example: tap row 3, scroll so the holder
                                // shows row 10, and the reply updates row 3's model but not the
                                // visible icon.
                                int current = holder.getAdapterPosition();
                                boolean sameRow = current != RecyclerView.NO_POSITION && current < arrayList.size() && arrayList.get(current) == likedItem;
                                // The status comparison is case-sensitive: "Success" means the
                                // item is now a favourite and "Existing" means it was removed. Any
                                // other status leaves everything unchanged.
                                if (status.equals("Success")) {

                                    if (sameRow) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
                                    }
                                    // Updating the model even when the row is off-screen means the
                                    // next bind of that row draws the right heart.
                                    likedItem.setMotor_fav("true");

                                } else if (status.equals("Existing")) {

                                    if (sameRow) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
                                    }
                                    likedItem.setMotor_fav("false");

                                }
                            }

                        }
                    });
                } else {
                    // CLEAR_TASK and CLEAR_TOP are added so the sign-in screen replaces the
                    // current activity stack rather than sitting on top of it.
                    Intent i = new Intent(mContext, SignInActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's live list, so changes to that list appear only after the
        // caller notifies the adapter.
        return arrayList.size();
    }

    // ----------------------- ViewHolder -----------------------------
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Views found in the ViewHolder constructor and filled by onBindViewHolder.
         */
        ImageView motorImage;
        TextView motorTitle, motorPrice, noOfDoor, motorColor, manufactureYear;
        /**
         * These containers are the click targets handled by onClick; rL_Main is only looked up.
         */
        private LinearLayout lL_ImageLayout, lL_RequestInfo;
        private RelativeLayout rL_Main;
        ImageView likeStauts;

        public ViewHolder(View view) {
            super(view);

            // Runs once per created holder and refreshes the shared adapter fields, so preference
            // changes are seen only by holders created after them.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            mobNo = appPreferance.getPreferences(mContext, "mobNo");
            userId = appPreferance.getPreferences(mContext, "userId");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");

            rL_Main = (RelativeLayout) view.findViewById(R.id.rL_Main_Motor);
            lL_ImageLayout = (LinearLayout) view.findViewById(R.id.lL_One_Motor);
            lL_RequestInfo = (LinearLayout) view.findViewById(R.id.lL_RequestInfo);
            motorImage = (ImageView) view.findViewById(R.id.motorImage);
            motorTitle = (TextView) view.findViewById(R.id.tv_title_motor);
            motorPrice = (TextView) view.findViewById(R.id.tv_Price_motor);
            likeStauts = (ImageView) view.findViewById(R.id.iv_Like);
            noOfDoor = (TextView) view.findViewById(R.id.tv_NoOfDoor);
            motorColor = (TextView) view.findViewById(R.id.tv_MotorColor);
            manufactureYear = (TextView) view.findViewById(R.id.tv_ManfYearCount);
            // Both containers share one listener, and onClick tells them apart by identity.
            lL_ImageLayout.setOnClickListener(this);
            lL_RequestInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Uses the holder's current adapter position, not the one from binding, so the id
            // matches the row that was tapped.
            motorId = arrayList.get(getAdapterPosition()).getMotor_id();

            // Opens the detail screen with the listing id under "motorId" and "Page" set to
            // "Motor", after logging a ClickedOnListing analytics event.
            if (view == lL_ImageLayout) {
                Intent intent = new Intent(mContext, MotorSaleDetailActivity.class);
                intent.putExtra("Page", "Motor");
                intent.putExtra("motorId", motorId);
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> prodViewedAction = new HashMap<>();
                prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Motor Page");
                boolean isUserRegistered = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false);
                if (isUserRegistered) {
                    prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                cleverTapAPI.pushEvent("ClickedOnListing", prodViewedAction);
                mContext.startActivity(intent);
            }

            if (view == lL_RequestInfo) {

                // The listing's agent id is compared with the logged-in userId so that users
                // cannot send an info request on their own listing.
                agentId = arrayList.get(getAdapterPosition()).getAgentId();

                if (!userId.equals(agentId)) {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> prodViewedAction = new HashMap<>();
                    prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                    prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Motor Page");
                    boolean isUserRegistered = mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false);
                    if (isUserRegistered) {
                        prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    cleverTapAPI.pushEvent("RequestInfo", prodViewedAction);
                    // motorId was set above from this row, and requestInfo posts that value.
                    openDialog();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //--------------------- Open Dialog ---------------------------
    private void openDialog() {
        // Builds a new untitled dialog on every call; it can be dismissed by back or outside touch
        // because it is cancelable.
        dialogRequestInfo = new Dialog(mContext);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);
        Button btn_RequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        // Prefills email and mobile from the values read from preferences, and the user can edit
        // them before sending.
        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current text of all three fields when the button is tapped and passes
                // the EditTexts so validation can mark the failing field.
                requestInfo(et_EmailId.getText().toString(), et_MobileNo.getText().toString(), et_Message.getText().toString(), et_EmailId, et_MobileNo, et_Message);
            }
        });

        dialogRequestInfo.show();
    }

    //---------------------------- Request Info ----------------------------
    private void requestInfo(String strEmail, String strMobile, String strMessage, EditText et_EmailId, EditText et_MobileNo, EditText et_Message) {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (strEmail.equals("")) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter valid Email Address!");
        } else if (strMobile.equals("")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Please enter your Mobile number!");
        } else if (!strMobile.trim().matches("^[+]?[0-9]{8,15}$")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Enter valid Mobile number!");
        } else if (strMessage.equals("")) {
            et_Message.requestFocus();
            et_Message.setError("Please write message to agent!");
        } else {
            try {
                JSONObject jsonMainObj = new JSONObject();
                jsonMainObj.put("txt_type", "motor");
                jsonMainObj.put("txt_email", strEmail);
                jsonMainObj.put("txt_phoneno", strMobile);
                jsonMainObj.put("txt_query", strMessage);
                // motorId is the shared field, which ViewHolder.onClick sets to the tapped row
                // before opening the dialog.
                jsonMainObj.put("id", motorId);
                Log.e("RequestInfo Req", jsonMainObj.toString());

                String reqInfoUrl = "https://www.listings.example/appservice4.8.0/interest.php?servicename=interested" + "&lang=" + languageFlag + "&country=" + countryFlag;

                // The true flag is passed where the favourite GET passes false. The reply is
                // handled in the listener below.
                RequestGenerator.makePostRequest((Activity) mContext, reqInfoUrl, jsonMainObj, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        // On a network error the dialog closes and the typed message is lost.
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("RequestInfo Res", response);
                        final JSONObject mainObject;

                        // Any non-empty reply closes the dialog. Only a lowercase "success" status
                        // shows the confirmation, and an empty reply leaves the dialog open.
                        if (!response.equals("")) {
                            mainObject = new JSONObject(response);
                            String status = mainObject.getString("status");
                            if (status.equals("success")) {
                                Toast.makeText(mContext, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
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
}

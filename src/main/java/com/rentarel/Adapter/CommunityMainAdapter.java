/*
 * Binds a list of CommunityModel items to RecyclerView rows, each showing a title, a Glide-loaded
 * image and a heart icon drawn from the item's favourite flag. Tapping the heart while a login
 * value is stored logs a "Wishlist" analytics event and sends a GET that toggles the favourite on
 * the server; with no login value it opens sign-in instead. Each ViewHolder constructor reloads
 * the user's login, id, email, phone, country and language from AppPreferences into adapter fields
 * shared by every click path. A row tap stores the item id in communityId and then opens either
 * the details screen or a request-info dialog, which validates its input and POSTs using that
 * stored id.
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
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.CommunityModel;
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

public class CommunityMainAdapter extends RecyclerView.Adapter<CommunityMainAdapter.ViewHolder> {

    /**
     * Id of the last tapped row's item. ViewHolder.onClick sets it and requestInfo reads it later,
     * so a submitted request refers to whichever row was tapped last.
     */
    private String communityId;
    private Context mContext;
    /**
     * Holds the dialog most recently built by openDialog. The request callbacks dismiss whatever
     * dialog this field holds when the response arrives.
     */
    Dialog dialogRequestInfo;
    AppPreferences appPreferance;

    /**
     * Every ViewHolder constructor overwrites these from preferences, so they hold the values read
     * when the newest holder was created. agentId is different: it is set on each request-info tap
     * from the tapped item.
     */
    String agentId, isLogin, userId, mobNo, emailId, countryFlag, languageFlag;

    /**
     * Kept by reference from the constructor, so changes the caller makes to that list are what
     * getItemCount and binding see.
     */
    ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();

    /**
     * The Activity is stored as a plain Context. The network calls cast mContext back to Activity,
     * so this parameter type is what keeps that cast valid.
     */
    public CommunityMainAdapter(Activity mContext, ArrayList<CommunityModel> _CommunityModel) {
        this.mContext = mContext;
        this.mCommunityModel = _CommunityModel;
    }


    @Override
    public CommunityMainAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_community_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommunityMainAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.title.setText(mCommunityModel.get(i).getTitle());
        // Glide shows the watermark placeholder until the image arrives, then cross-fades it in,
        // and caches both the source and the resized images on disk.
        Glide.with(mContext)
                .load(mCommunityModel.get(i).getImage())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.watermark_property).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.mainImage);

        // favourite is a string flag. Only "true", in any letter case, shows the red heart; any
        // other value shows the plain icon.
        String like_status = mCommunityModel.get(i).getFavourite();


        // Calling equalsIgnoreCase on a null flag throws inside this try. In that case the icon is
        // left as it was and only the stack trace is printed.
        try {
            if (like_status.equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(viewHolder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(viewHolder.likeStauts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener reads the item at the bind-time position i. It is installed again on every
        // bind, so a recycled holder always acts on its newest position.
        viewHolder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored login value is taken as signed in. An empty value sends the
                // user to the sign-in screen instead.
                if (!isLogin.equals("")) {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    // The demographic properties are added only when the "IsUserRegistered"
                    // preference is true, and each one defaults to an empty string if it is unset.
                    final HashMap<String, Object> props = new HashMap<String, Object>();
                    props.put(AppConstants.CLEVERTAP_UTM, "");
                    props.put(AppConstants.CLEVERTAP_SOURCE, "From Community Page");
                    if(mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)){
                        props.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                        props.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                        props.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                    }
                    props.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Community");
                    props.put(AppConstants.CLEVERTAP_LISTINGNAME, mCommunityModel.get(i).getTitle());
                    props.put(AppConstants.CLEVERTAP_PRICE, mCommunityModel.get(i).getPrice());
                    // The event is pushed before the request is sent, so it is recorded even if
                    // the favourite call then fails.
                    cleverTapAPI.pushEvent("Wishlist", props);
                    // Captured before the request so the response updates this exact model object,
                    // even if the holder is recycled or the list changes in the meantime.
                    final CommunityModel model = mCommunityModel.get(i);
                    // The email goes through Uri.encode so characters such as '@' or '+' survive
                    // as query values. The item id, language and country are appended unencoded.
                    String url = "https://www.classifieds-portal.example/appservice4.8.0/favourite?servicename=favourite"
                            + "&email=" + Uri.encode(emailId) + "&adID=" + mCommunityModel.get(i).getItemID() + "&type=Community"
                            + "&lang=" + languageFlag + "&country=" + countryFlag;
                    Log.e("Url", url);
                    RequestGenerator.makeGetRequest(((Activity) mContext), url, false, new ResponseListener() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            // Only a toast is shown here; the icon and the model keep their
                            // previous state.
                            Toast.makeText(mContext, "Some Problem Occured", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            Log.e("Url", result);
                            // An empty body is ignored, leaving both the icon and the model
                            // unchanged.
                            if (!result.equals("")) {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                // "Success" marks the item as a favourite and "Existing" marks it
                                // as not a favourite. Any other status changes nothing.
                                if (status.equals("Success")) {
                                    // The icon is repainted only if this holder still shows this
                                    // model. The model flag is set either way, so the next bind
                                    // draws the correct icon.
                                    if (isBoundTo(viewHolder, model)) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_red).into(viewHolder.likeStauts);
                                    }
                                    model.setFavourite("true");
                                    // PROP_LIKE is a shared static that holds the latest toggle
                                    // result, whichever item produced it.
                                    AppConstants.PROP_LIKE = "true";
                                } else if (status.equals("Existing")) {
                                    if (isBoundTo(viewHolder, model)) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_icon).into(viewHolder.likeStauts);
                                    }
                                    model.setFavourite("false");
                                    AppConstants.PROP_LIKE = "false";
                                }
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list renders no rows.
        return mCommunityModel.size();
    }

    /**
     * Checks that a holder still shows the given model, comparing references rather than equality.
     * Example: if the holder that was bound at position 3 now shows position 10,
     * getAdapterPosition returns 10 and get(10) is a different object, so a late response does not
     * repaint it. NO_POSITION and positions beyond the list size also return false, which keeps
     * get from going out of range after the list shrinks.
     */
    private boolean isBoundTo(CommunityMainAdapter.ViewHolder holder, CommunityModel model) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < mCommunityModel.size() && mCommunityModel.get(pos) == model;
    }

    /**
     * Holds one row's views. Its constructor also refreshes the adapter's shared user fields, and
     * it handles taps on both the listing area and the request-info area.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView price, age, usage, condi, title;
        ImageView likeStauts, mainImage;
        private LinearLayout lL_One, lL_RequestInfo;
        private RelativeLayout rL_Main;

        public ViewHolder(View itemView) {
            super(itemView);

            // This runs once per holder creation, not once per bind, so preference changes made
            // after rows exist are seen only when a new holder is created.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            userId = appPreferance.getPreferences(mContext, "userId");
            emailId = appPreferance.getPreferences(mContext, "email");
            mobNo = appPreferance.getPreferences(mContext, "mobNo");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");


            rL_Main = itemView.findViewById(R.id.rL_Main);
            lL_One = itemView.findViewById(R.id.lL_One);
            lL_RequestInfo = itemView.findViewById(R.id.lL_RequestInfo);
            mainImage = itemView.findViewById(R.id.mainImageOfClassified);
            title = itemView.findViewById(R.id.tv_title_Classi);
            price = itemView.findViewById(R.id.tv_Price_Classi);
            age = itemView.findViewById(R.id.tv_YearCount_Classi);
            likeStauts = itemView.findViewById(R.id.iv_Like);
            usage = itemView.findViewById(R.id.tv_Usage_Classi);
            condi = itemView.findViewById(R.id.tv_Condition_Classi);
            // Both areas route to this holder's onClick, which tells them apart by view identity.
            lL_One.setOnClickListener(this);
            lL_RequestInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Set before either branch so that requestInfo, which is called later from the dialog,
            // knows which item to send.
            communityId = mCommunityModel.get(getAdapterPosition()).getItemID();
            // Listing tap: logs a "ClickedOnListing" event, then opens the details screen with the
            // page name and the item id as extras.
            if (view == lL_One) {
                Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                intent.putExtra("Page", "Community");
                intent.putExtra("CommunityId", communityId);
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                final HashMap<String, Object> props = new HashMap<String, Object>();
                props.put(AppConstants.CLEVERTAP_UTM, "");
                props.put(AppConstants.CLEVERTAP_SOURCE, "From Community Page");
                if(mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)){
                    props.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                    props.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                    props.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                }
                cleverTapAPI.pushEvent("ClickedOnListing", props);
                mContext.startActivity(intent);
            }

            // Request-info tap: the signed-in user id is compared with the item's agent id, so
            // users cannot request info on their own post.
            if (view == lL_RequestInfo) {
                agentId = mCommunityModel.get(getAdapterPosition()).getAgentId();
                if (!userId.equals(agentId)) {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    final HashMap<String, Object> props = new HashMap<String, Object>();
                    props.put(AppConstants.CLEVERTAP_UTM, "");
                    props.put(AppConstants.CLEVERTAP_SOURCE, "From Community Page");
                    if(mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)){
                        props.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY,""));
                        props.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE,""));
                        props.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER,""));
                    }
                    cleverTapAPI.pushEvent("RequestInfo", props);
                    openDialog();
                } else {
                    // For the user's own post, no event is logged and no dialog opens; only the
                    // toast is shown.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Builds a new dialog on each call and stores it in dialogRequestInfo. The email and mobile
     * fields are prefilled from the stored preference values; the message field starts empty.
     */
    private void openDialog() {

        dialogRequestInfo = new Dialog(mContext);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogRequestInfo.setContentView(R.layout.item_request_info);
        // Cancelable, so the back key closes the dialog without sending anything.
        dialogRequestInfo.setCancelable(true);


        final EditText et_EmailId, et_MobileNo, et_Message;
        Button btn_RequestInfo;
        et_EmailId = dialogRequestInfo.findViewById(R.id.et_EmailId);
        et_MobileNo = dialogRequestInfo.findViewById(R.id.et_MobileNo);
        et_Message = dialogRequestInfo.findViewById(R.id.et_Message);
        btn_RequestInfo = dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        et_EmailId.setText(emailId);
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These locals shadow the adapter fields, so the values edited in the dialog are
                // sent without overwriting the values read from preferences.
                String emailId = et_EmailId.getText().toString();
                String mobNo = et_MobileNo.getText().toString();
                String message = et_Message.getText().toString();
                requestInfo(emailId, mobNo, message, et_EmailId, et_MobileNo, et_Message);
            }
        });

        dialogRequestInfo.show();
    }


    /**
     * Checks email, then mobile, then message, and stops at the first failure by focusing that
     * field and showing its error; the dialog stays open for correction. Only when every check
     * passes is the JSON body built and POSTed.
     */
    private void requestInfo(String emailId, String mobNo, String message, EditText et_EmailId, EditText et_MobileNo, EditText et_Message) {

        if (emailId.equals("")) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter your Email Address!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter valid Email Address!");
        } else if (mobNo.equals("")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Please enter your Mobile number!");
        } else if (!mobNo.trim().matches("^[+]?[0-9]{8,15}$")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Enter valid Mobile number!");
        } else if (message.equals("")) {
            et_Message.requestFocus();
            et_Message.setError("Please write message to agent!");
        } else {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("txt_type", "community");
                jsonObject.put("txt_email", emailId);
                jsonObject.put("txt_phoneno", mobNo);
                jsonObject.put("txt_query", message);
                // The id comes from the last row tap, not from a parameter of this method.
                jsonObject.put("id", communityId);
                Log.e("RequestInfo Req", jsonObject.toString());
                String url = "https://www.classifieds-portal.example/appservice4.8.0/interest.php?servicename=interested"
                        + "&lang=" + languageFlag
                        + "&country=" + countryFlag;
                // The error callback and any non-empty response both dismiss the dialog. An empty
                // response body leaves it open.
                RequestGenerator.makePostRequest(((Activity) mContext), url, jsonObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Log.d("RequestInfo Res", result);
                        if (!result.equals("")) {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // This service reports a lowercase "success", unlike the favourite
                            // call's "Success". Any other status shows a retry toast.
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
                // Reached only if building the body fails; in that case no request is sent and the
                // dialog stays open.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows classified listings in a RecyclerView and handles the actions a user can take from each
 * row. onCreateViewHolder builds holders, and each holder's constructor reloads login, contact and
 * country settings into adapter fields. onBindViewHolder then reads those fields to pick the
 * currency prefix and to build the favourite request, so binding depends on at least one holder
 * having been created first. Row taps either open the details screen or open a request-info
 * dialog. Both taps log an analytics event and store the tapped item id in ClassiFiedId, which
 * requestInfo later posts. setUpPager fills a ViewPager from the fixed IMAGES list.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Classified.AfterClassifiedFiltered;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.ClassifiedModel;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiedMainAdapter extends RecyclerView.Adapter<ClassifiedMainAdapter.ViewHolder> {

    /**
     * Backing list for the rows; the constructors replace it with the caller's list reference, so
     * later changes to that list need a notify call before they show.
     */
    ArrayList<ClassifiedModel> arrayList=new ArrayList<>();
    private Context mContext;
    /**
     * Filled in each ViewHolder constructor from saved preferences, except ClassiFiedId and
     * agentId, which are set when a row is tapped.
     */
    String ClassiFiedId,emailId,mobNo,languageFlag,countryFlag,agentId,userId;
    AppPreferences appPreferance;
    String isLogin;

    /********ViewPager Work*********/
    private ArrayList<String> imageArray = new ArrayList<String>();
    /**
     * Holds the most recently opened request-info dialog; the requestInfo callbacks dismiss
     * whatever dialog is stored here when the response arrives.
     */
    Dialog dialogRequestInfo;
    private ViewPager mViewPager;
    /**
     * Both counters are static, so every instance of this adapter shares the same pager position
     * and page count.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private CircleIndicator indicator;

    /**
     * Four image URLs that setUpPager copies into imageArray; the first entry is also passed on to
     * the pager adapter.
     */
    private static final String[] IMAGES={
            "http://cdn.listings.example/propSpace/59e31cd7d84b9.jpg",
            "http://cdn.listings.example/propSpace/59e31cd8e7eb1.jpg",
            "http://cdn.listings.example/propSpace/59e31cd9cf77e.jpg",
            "http://cdn.listings.example/propSpace/59e31cdaad3d7.jpg"
    };


    public ClassifiedMainAdapter(Context mContext, ArrayList<ClassifiedModel> arrayList) {
        this.mContext = mContext;
        this.arrayList=arrayList;
    }

    /**
     * Same assignments as the Context constructor, for callers that pass the filtered-results
     * activity directly.
     */
    public ClassifiedMainAdapter(AfterClassifiedFiltered mContext, ArrayList<ClassifiedModel> arrayList) {
        this.mContext = mContext;
        this.arrayList=arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row uses the classified list item layout; the holder constructor also loads
        // preference values.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classifeid_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Binds title, price, age, usage and condition straight from the model at this position.
        holder.tv_Title.setText(arrayList.get(position).getTitle());
        // The country code picks the currency prefix, so "AE" with price "1500" shows "AED 1500".
        // For any code not listed, tv_Price keeps whatever text the recycled view already had.
        if(countryFlag.equalsIgnoreCase("AE")){
            holder.tv_Price.setText("AED "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("SA")){
            holder.tv_Price.setText("SAR "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("QA")){
            holder.tv_Price.setText("QAR "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("OM")){
            holder.tv_Price.setText("OMR "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("KW")){
            holder.tv_Price.setText("KWD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("BH")){
            holder.tv_Price.setText("BHD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("US")){
            holder.tv_Price.setText("USD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("CA")){
            holder.tv_Price.setText("CAD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("AU")){
            holder.tv_Price.setText("AUD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("NZ")){
            holder.tv_Price.setText("NZD "+arrayList.get(position).getPrice());
        }else if(countryFlag.equalsIgnoreCase("SC")){
            holder.tv_Price.setText("SCR "+arrayList.get(position).getPrice());
        }
        holder.age.setText(arrayList.get(position).getAge());
        holder.usage.setText(arrayList.get(position).getItemUseage());
        holder.condi.setText(arrayList.get(position).getCondition());

        // Loads the main image with a cross-fade and a watermark placeholder, and caches it on
        // disk with the ALL strategy.
        Glide.with(mContext).load(arrayList.get(position).getImage())
                .transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.watermark_property)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.mainImage);

        String classiFavFlag=arrayList.get(position).getFavourite();

        // A "true" flag, in any letter case, shows the red heart; any other value shows the plain
        // icon. A null flag throws inside the try, is only logged, and leaves the icon as it was.
        try {
            if (classiFavFlag.equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.iv_Like);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.iv_Like);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.iv_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty login value means the user is signed out, so the tap goes to the
                // sign-in screen instead of sending a request.
                if(!isLogin.equals(""))
                {
                    final ClassifiedModel item = arrayList.get(position);
                    // Builds the favourite GET URL with the email URI-encoded; the item id,
                    // language and country are appended without encoding.
                    String fav_Url = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite" +
                            "&email=" + Uri.encode(emailId) +
                            "&adID=" + item.getItemID() +
                            "&type=Classified" +
                            "&lang=" + languageFlag +
                            "&country=" + countryFlag;
                    Log.e("Url", fav_Url);
                    // item is the one bound to this row when it was tapped.
                    RequestGenerator.makeGetRequest((Activity) mContext, fav_Url, false, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(mContext, "Some Problem Occured", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Url", response);
                            if (!response.equals("")) {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // The server toggles the favourite: "Success" marks the item liked
                                // and "Existing" clears it. Any other status, or an empty
                                // response, changes nothing.
                                if (status.equals("Success")) {
                                    // By the time the response arrives the holder may have been
                                    // recycled for another row, so the icon changes only if it
                                    // still shows this position. The model is updated either way,
                                    // so the next bind draws the right icon.
                                    if (holder.getAdapterPosition() == position) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.iv_Like);
                                    }
                                    item.setFavourite("true");
                                } else if (status.equals("Existing")) {
                                    if (holder.getAdapterPosition() == position) {
                                        Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.iv_Like);
                                    }
                                    item.setFavourite("false");
                                }
                            }
                        }
                    });
                }else {
                    // Opens sign-in with clear-task and clear-top flags added.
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
        return arrayList.size();
    }

    /**
     * Handles taps on the whole row and on its request-info area. Its constructor also refreshes
     * the adapter-wide preference fields that binding and requests read.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout lL_One_Classified,lL_RequestInfo;
        private TextView tv_Title,tv_Price,age,usage,condi,tv_UserName;
        private CircleImageView civ_UserImage;

        private RelativeLayout rL_Main;
        private ImageView mainImage;
        private ImageView iv_Like;

        public ViewHolder(View itemView) {
            super(itemView);
            // The preference values are re-read for every holder created, overwriting the shared
            // adapter fields each time.
            appPreferance = new AppPreferences();

            isLogin=appPreferance.getPreferences(mContext,"login");
            emailId= appPreferance.getPreferences(mContext,"email");
            mobNo=appPreferance.getPreferences(mContext,"mobNo");
            userId=appPreferance.getPreferences(mContext,"userId");
            countryFlag=appPreferance.getPreferencesCountry(mContext,"country_flag");
            languageFlag=appPreferance.getPreferencesCountry(mContext,"language");

            rL_Main=(RelativeLayout)itemView.findViewById(R.id.rL_Main);
            lL_One_Classified=(LinearLayout)itemView.findViewById(R.id.lL_One_Classified) ;
            lL_RequestInfo=(LinearLayout)itemView.findViewById(R.id.lL_RequestInfo);
            mainImage=(ImageView)itemView.findViewById(R.id.mainImageOfClassified);
            tv_Title=(TextView)itemView.findViewById(R.id.tv_title_Classi);
            tv_Price=(TextView)itemView.findViewById(R.id.tv_Price_Classi);
            age=(TextView)itemView.findViewById(R.id.tv_YearCount_Classi);
            iv_Like=(ImageView) itemView.findViewById(R.id.iv_Like);
            usage=(TextView)itemView.findViewById(R.id.tv_Usage_Classi);
            condi=(TextView)itemView.findViewById(R.id.tv_Condition_Classi);

            lL_One_Classified.setOnClickListener(this);
            lL_RequestInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position at tap time. The item id is
            // stored in the adapter field so a request-info dialog opened next posts that id.
            ClassiFiedId = arrayList.get(getAdapterPosition()).getItemID();
            if (v == lL_One_Classified) {
                Intent intent = new Intent(mContext, ClassifiedDetailsActivity.class);
                intent.putExtra("Page", "Classifieds");
                intent.putExtra("ClassifiedId", ClassiFiedId);

                // Builds the analytics payload with an empty UTM value and a source label.
                // Nationality, age and gender are added only when the stored registration flag is
                // true.
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");

                if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false))
                {
                    prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY,
                            mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_AGE,
                            mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_GENDER,
                            mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                cleverTapAPI.pushEvent("ClickedOnListing", prodViewedAction);

                mContext.startActivity(intent);
            }

            // agentId is the listing owner's id; when it equals the signed-in userId the dialog is
            // skipped and a toast says users cannot request info on their own post.
            if (v == lL_RequestInfo) {
                agentId = arrayList.get(getAdapterPosition()).getAgentId();
                if(!userId.equals(agentId)) {
                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                    prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Classifieds Page");

                    if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false))
                    {
                        prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY,
                                mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_AGE,
                                mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                        prodViewedAction.put(AppConstants.CLEVERTAP_GENDER,
                                mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    cleverTapAPI.pushEvent("RequestInfo", prodViewedAction);

                    openDialog();
                }else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_request_for_own_post_info), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds a fresh untitled, cancelable dialog each time and stores it in dialogRequestInfo,
     * replacing any earlier reference.
     */
    private void openDialog(){
        dialogRequestInfo=new Dialog(mContext);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        EditText et_EmailId=(EditText)dialogRequestInfo.findViewById(R.id.et_EmailId);
        EditText et_MobileNo=(EditText)dialogRequestInfo.findViewById(R.id.et_MobileNo);
        EditText et_Message=(EditText)dialogRequestInfo.findViewById(R.id.et_Message);
        Button btn_RequestInfo=(Button)dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        // Prefills the email field with the stored email address.
        if(!et_EmailId.equals("")){
            et_EmailId.setText(emailId);
        }else {
            et_EmailId.setText("");
        }

        // Prefills the mobile field with the stored mobile number.
        et_MobileNo.setText(mobNo);

        btn_RequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the three fields only when the button is pressed and passes the EditTexts
                // along so validation errors can be shown on them.
                requestInfo(et_EmailId.getText().toString(),et_MobileNo.getText().toString(),et_Message.getText().toString(),et_EmailId,et_MobileNo,et_Message);
            }
        });
        dialogRequestInfo.show();
    }

    /**
     * Validates in a fixed order and stops at the first failure, focusing that field and setting
     * its error: email present, email format, mobile present, mobile pattern, then message
     * present. Only when all pass does it post the request.
     */
    private void requestInfo(String email, String mobNo, String message, EditText et_emailId, EditText et_MobNo, EditText et_Message){
        if(email.equals("")){
            et_emailId.requestFocus();
            et_emailId.setError( "Please enter your Email Address!" );
        }else if((!Patterns.EMAIL_ADDRESS.matcher(email).matches())){
            et_emailId.requestFocus();
            et_emailId.setError( "Please enter valid Email Address!" );
        }else if(mobNo.equals("")){
            et_MobNo.requestFocus();
            et_MobNo.setError( "Please enter your Mobile number!" );
        }else if(!mobNo.trim().matches("^[+]?[0-9]{8,15}$")){
            et_MobNo.requestFocus();
            et_MobNo.setError( "Enter valid Mobile number!" );
        }else if(message.equals("")){
            et_Message.requestFocus();
            et_Message.setError( "Please write message to agent!" );
        }
        else {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("txt_type", "classified");
                jsonObject.put("txt_email", email);
                jsonObject.put("txt_phoneno", mobNo);
                jsonObject.put("txt_query", message);
                // ClassiFiedId is the id stored by the last row tap in ViewHolder.onClick.
                jsonObject.put("id", ClassiFiedId);

                Log.e("RequestInfo Req", jsonObject.toString());

                String webUrl = "https://www.listings.example/appservice4.8.0/interest.php?servicename=interested" +
                        "&lang=" + languageFlag +
                        "&country=" + countryFlag;

                // The context is again cast to Activity for the POST helper. The true argument is
                // passed through to RequestGenerator unchanged.
                RequestGenerator.makePostRequest((Activity) mContext, webUrl, jsonObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Log.d("RequestInfo Res", response);
                        // An empty response leaves the dialog open. Any other response dismisses
                        // it, with a success toast only when the status is exactly "success".
                        if (!response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            String reqInfo = jsonObject.getString("status");
                            if (reqInfo.equals("success")) {
                                Toast.makeText(mContext, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            }
                        }
                    }
                });
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Fills the pager with the IMAGES URLs, attaches the circle indicator, and resets to the first
     * page. The page count comes from the list, so NUM_PAGES is 4 here.
     */
    private void setUpPager() {

        //Initialize Images
        if(!(imageArray.size()>0)){
            for(int i=0;i<IMAGES.length;i++)
                imageArray.add(IMAGES[i]);
        }else {
            imageArray.clear();
            for(int i=0;i<IMAGES.length;i++)
                imageArray.add(IMAGES[i]);
        }
        mViewPager.setAdapter(new HomeViewPagerAdapter(mContext,imageArray,IMAGES[0]));
        NUM_PAGES = imageArray.size();
        // Setup Circle Indicator
        indicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // Auto-scroll handler and runnable; the runnable is never scheduled
        final Handler handler = new Handler();
        // Wraps currentPage to 0 once it reaches NUM_PAGES, then shows it and post-increments.
        // With 4 pages the runnable shows pages 0, 1, 2 and 3, then starts again at 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };

    }

}

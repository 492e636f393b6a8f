/*
 * Shows the user's own community ads as RecyclerView rows, each with an image, a title and an
 * Active/Inactive badge. Each row's menu icon opens a popup: Delete sends the item id to the
 * deletePost service and, when the reply's status is "success", removes the item from the list and
 * refreshes the rows; Edit opens EditCommunityForm for the item. Tapping a row pushes two
 * CleverTap events and then opens CommunityDetailsActivity. The list passed to the constructor is
 * kept by reference and changed in place by deletions. The language and country preferences loaded
 * in each ViewHolder constructor are added to the delete request.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for community ads; every row reads from mCommunityModel, and adapter-level fields are
 * shared by all holders.
 */
public class MyAdCommunityAdapter extends RecyclerView.Adapter<MyAdCommunityAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list; its size is the item count, and successful deletes remove from it, so the
     * caller's list changes too.
     */
    ArrayList<CommunityModel> mCommunityModel = new ArrayList<>();
    /**
     * Id of the last tapped row, written just before the details screen is opened.
     */
    private String communityId;
    /**
     * Preference values filled in again by each ViewHolder constructor; countryFlag and
     * languageFlag end up in the delete request URL.
     */
    AppPreferences appPreferance;
    String isLogin, emailId,countryFlag;
    String languageFlag;

    /**
     * The context must be an Activity, because the delete call casts it to Activity.
     */
    public MyAdCommunityAdapter(FragmentActivity mContext, ArrayList<CommunityModel> mCommunityModel) {
        this.mContext = mContext;
        this.mCommunityModel = mCommunityModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so that RecyclerView can add the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_ads, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Captured as final so that the menu listeners below act on this exact model, even after
        // other rows are removed.
        final CommunityModel communityModel = mCommunityModel.get(position);
        holder.title.setText(communityModel.getTitle());

            // The watermark placeholder shows while loading, and DiskCacheStrategy.ALL caches both
            // the source and the resized image.
            Glide.with(mContext)
                    .load(communityModel.getImage())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().placeholder(R.drawable.watermark_property).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mainImage);


        //community active/inactive status
        if(!communityModel.getActiveInactive().equals("") && communityModel.getActiveInactive().equals("Active")){
            // Only the exact, case-sensitive values "Active" (green) and "Inactive" (red) show the
            // badge.
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(communityModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.green));
        }else if(!communityModel.getActiveInactive().equals("") && communityModel.getActiveInactive().equals("Inactive")){
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(communityModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            // Any other value, including empty, hides the badge, so a recycled row never keeps the
            // badge of an earlier item.
            holder.tv_ActiveInactive.setVisibility(View.GONE);
        }


        // The listener is set again on every bind so that it captures this row's model, not a
        // recycled row's.
        holder.ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped menu icon, so it opens next to this row.
                PopupMenu popupMenu= new PopupMenu(mContext,view);
                popupMenu.inflate(R.menu.mymenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){

                            case R.id.menuDelete:
                                JSONObject j = new JSONObject();
                                try {
                                    // The request body is {"id": <item id>, "type": "Community"}.
                                    j.put("id", communityModel.getItemID());
                                    j.put("type","Community");
                                    Log.e("DeleReq",j.toString());
                                    // The language and country values were read by a ViewHolder
                                    // constructor, and one of those must have run before any row's
                                    // menu could be tapped.
                                    String mPostRequest = "https://api.listings.example/appservice4.8.0/dashboard.php?servicename=deletePost&lang="+languageFlag+"&country="+countryFlag;
                                    // The cast holds because the constructor only accepts a
                                    // FragmentActivity.
                                    RequestGenerator.makePostRequest((Activity) mContext, mPostRequest, j, true, new ResponseListener() {
                                        @Override
                                        public void onError(VolleyError message) {
                                            // A network or server error only shows a toast, and
                                            // the list stays unchanged.
                                            Toast.makeText(mContext,"Some Error Occured",Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String response) throws JSONException {
                                            // An empty reply is ignored. A reply without "status"
                                            // makes getString throw JSONException, which onSuccess
                                            // declares and passes on.
                                            if(!response.equals("")) {
                                                JSONObject deleteJObj = new JSONObject(response);
                                                String delete_msg = deleteJObj.getString("status");
                                                if(delete_msg.equalsIgnoreCase("success")){
                                                    // The index is looked up again instead of reusing
                                                    // the bound position, because earlier deletions can
                                                    // shift positions. If the result is -1, the item is
                                                    // already gone and nothing is changed.
                                                    int index = mCommunityModel.indexOf(communityModel);
                                                    if(index != -1) {
                                                        mCommunityModel.remove(index);
                                                        notifyItemRemoved(index);
                                                        // Rebinds the rows from the removed index onward so
                                                        // they get their new positions; for example,
                                                        // deleting index 2 of 5 refreshes rows 2 to 4.
                                                        notifyItemRangeChanged(index,mCommunityModel.size());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                                // The edit form gets the item id under "Id" and the listing type
                                // under "prop".
                                case R.id.menuEdt:
                                    Intent intent = new Intent(mContext, EditCommunityForm.class);
                                    intent.putExtra("Id",communityModel.getItemID());
                                    intent.putExtra("prop","Community");

                                    mContext.startActivity(intent);
                                    break;

                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it shrinks right after each delete.
        return mCommunityModel.size();
    }

    /**
     * Holds one row's views and handles taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
private RelativeLayout rL_Main;
        ImageView mainImage,ic_menu;
        TextView condi, usage, title, price, age,tv_ActiveInactive;

        public ViewHolder(final View itemView) {
            super(itemView);
            // The login, email, country and language preferences are read again for every holder
            // that is created, and the results are stored in the adapter fields.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            countryFlag = appPreferance.getPreferencesCountry(mContext,"country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext,"language");

            rL_Main = itemView.findViewById(R.id.rL_Main);
            mainImage = itemView.findViewById(R.id.mainImageOfClassified);
            title = itemView.findViewById(R.id.tv_title_Classi);
            price = itemView.findViewById(R.id.tv_Price_Classi);
            age = itemView.findViewById(R.id.tv_YearCount_Classi);
            usage = itemView.findViewById(R.id.tv_Usage_Classi);
            condi = itemView.findViewById(R.id.tv_Condition_Classi);
            tv_ActiveInactive = itemView.findViewById(R.id.tv_ActiveInactive);
            ic_menu=itemView.findViewById(R.id.mymenu);
            // The holder itself handles a tap anywhere on the row.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The first event is "MyAds", with the listing's category and title, and with a "From
            // Navigation Page" source.
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> ListingClickEvent = new HashMap<String, Object>();
            ListingClickEvent.put(AppConstants.CLEVERTAP_UTM, "");
            ListingClickEvent.put(AppConstants.CLEVERTAP_SOURCE, "From Navigation Page");
            // Nationality, age and gender are only attached when IsUserRegistered is true, and
            // each defaults to an empty string.
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                    .getBoolean("IsUserRegistered", false)) {
                ListingClickEvent.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                ListingClickEvent.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_AGE, ""));
                ListingClickEvent.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            ListingClickEvent.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Community");
            // The current adapter position is used to look up the item, so the right item is found
            // after rows have moved.
            ListingClickEvent.put(AppConstants.CLEVERTAP_LISTINGNAME, mCommunityModel.get(getAdapterPosition()).getTitle());
            clevertapDefaultInstance.pushEvent("MyAds",ListingClickEvent);

            // The second event is "ClickedOnListing", with a "From Community Page" source and the
            // same optional user details. It has no listing fields.
            CleverTapAPI clevertapDefaultInstance1 = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> ListingClickEvent1 = new HashMap<String, Object>();
            ListingClickEvent1.put(AppConstants.CLEVERTAP_UTM, "");
            ListingClickEvent1.put(AppConstants.CLEVERTAP_SOURCE, "From Community Page");
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                    .getBoolean("IsUserRegistered", false)) {
                ListingClickEvent1.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                ListingClickEvent1.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_AGE, ""));
                ListingClickEvent1.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE)
                        .getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            clevertapDefaultInstance1.pushEvent("ClickedOnListing",ListingClickEvent1);
            // The item id and the "CommunityAds" page tag are the only values passed to the
            // details screen.
            communityId = mCommunityModel.get(getAdapterPosition()).getItemID();
            Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
            intent.putExtra("Page", "CommunityAds");
            intent.putExtra("CommunityId", communityId);
            mContext.startActivity(intent);
        }
    }
}

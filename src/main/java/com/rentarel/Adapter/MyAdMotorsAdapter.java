/*
 * Binds a list of the user's own motor ads to RecyclerView rows, each showing an image, title,
 * price, colour, door count, year and an Active/Inactive badge. Each ViewHolder constructor reads
 * the country and language codes from preferences into adapter fields, and onBindViewHolder then
 * uses them for the price prefix and the delete URL. Tapping a row pushes two CleverTap events and
 * opens the detail screen for that ad's id. The overflow menu either POSTs a delete request and,
 * on a "success" status, removes the ad from the shared list, or opens the edit form. The list
 * passed in is the same object this adapter removes items from.
 */
package com.rentarel.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdMotorsAdapter extends RecyclerView.Adapter<MyAdMotorsAdapter.ViewHolder> {

    /**
     * Stored as a plain Context, though the constructor receives a FragmentActivity; the delete
     * path casts it back to Activity for RequestGenerator.
     */
    private Context mContext;
    /**
     * Kept by reference from the constructor, so a successful delete also shrinks the caller's
     * list.
     */
    ArrayList<MotorSaleModel> mMotorSaleModel;
    /**
     * Overwritten on every bind and every row tap, so it holds whichever ad was touched last; the
     * tap handler reads the id fresh from the list rather than trusting this value.
     */
    private String motorId;
    AppPreferences appPreferance;
    /**
     * Filled from preferences each time a ViewHolder is constructed, not in the adapter
     * constructor.
     */
    String isLogin, emailId;
    /**
     * countryFlag selects the currency prefix in onBindViewHolder; both values are appended as
     * query parameters to the delete URL.
     */
    String countryFlag, languageFlag;

    /**
     * Only stores the references; preference values are loaded later, in the ViewHolder
     * constructor.
     */
    public MyAdMotorsAdapter(FragmentActivity mContext, ArrayList<MotorSaleModel> mMotorSaleModel) {
        this.mContext = mContext;
        this.mMotorSaleModel = mMotorSaleModel;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row correct layout params.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motor_ads, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyAdMotorsAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Declared final so the click listeners capture the model object itself rather than the
        // position, which can shift after other rows are deleted.
        final MotorSaleModel motorSaleModel = mMotorSaleModel.get(position);
        // Shows the watermark drawable while loading and caches both the original and transformed
        // image on disk.
        Glide.with(mContext)
                .load(motorSaleModel.getMotor_image())
                .transition(DrawableTransitionOptions.withCrossFade())

                .apply(new RequestOptions().placeholder(R.drawable.watermark_property).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.motorImage);
        holder.motorTitle.setText(motorSaleModel.getMotor_title());
        // The "Ask for Price" match is exact and case-sensitive and shows the text as-is;
        // otherwise the country code picks a prefix and ".00" is appended, e.g. price "25000" with
        // code "ae" gives "AED 25000.00". For a code matching none of these branches the price
        // text is left untouched.
        if (motorSaleModel.getMotor_price().equals("Ask for Price")) {
            holder.motorPrice.setText(motorSaleModel.getMotor_price());
        } else if (countryFlag.equalsIgnoreCase("AE")) {
            holder.motorPrice.setText("AED " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.motorPrice.setText("SAR " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.motorPrice.setText("QAR " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.motorPrice.setText("OMR " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.motorPrice.setText("KWD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.motorPrice.setText("BHD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("US")) {
            holder.motorPrice.setText("USD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.motorPrice.setText("CAD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.motorPrice.setText("AUD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.motorPrice.setText("NZD " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.motorPrice.setText("SCR " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.motorPrice.setText("INR " + motorSaleModel.getMotor_price() + ".00");
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            // The Philippines branch uses the word "PESO" as its prefix rather than a three-letter
            // code.
            holder.motorPrice.setText("PESO " + motorSaleModel.getMotor_price() + ".00");
        }
        holder.motorColor.setText(motorSaleModel.getMotor_Color());
        holder.noOfDoor.setText(motorSaleModel.getNo_Of_Door());
        holder.manufactureYear.setText(motorSaleModel.getManufac_Year());
        motorId = motorSaleModel.getMotor_id();

        // "Active" shows the badge in green, "Inactive" in red; any other value, including an
        // empty string, hides it with GONE so it takes no space.
        if (!motorSaleModel.getActiveInactive().equals("") && motorSaleModel.getActiveInactive().equals("Active")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(motorSaleModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (!motorSaleModel.getActiveInactive().equals("") && motorSaleModel.getActiveInactive().equals("Inactive")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(motorSaleModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_ActiveInactive.setVisibility(View.GONE);
        }

        // A new PopupMenu is built on every tap of the menu icon; its handlers close over this
        // row's motorSaleModel.
        holder.ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(mContext, v);
                menu.inflate(R.menu.mymenu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent intent;
                        switch (item.getItemId()) {

                            // Sends {"id": <motor id>, "type": "Motors"} as the body; the list is
                            // only changed after the server answers with a success status.
                            case R.id.menuDelete:
                                try {
                                    JSONObject deletePostReq = new JSONObject();
                                    deletePostReq.put("id", motorSaleModel.getMotor_id());
                                    deletePostReq.put("type", "Motors");
                                    Log.e("DeleReq", deletePostReq.toString());
                                    String deletePostUrl = "https://www.marketplace.example/appservice4.8.0/dashboard.php?servicename=deletePost&lang=" +
                                            languageFlag + "&country=" + countryFlag;
                                    RequestGenerator.makePostRequest((Activity) mContext, deletePostUrl, deletePostReq, true, new ResponseListener() {
                                        @Override
                                        public void onError(VolleyError message) {
                                            Toast.makeText(mContext, "Some Error Occured", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String response) throws JSONException {
                                            // An empty response, or any status other than
                                            // "success" (compared ignoring case), leaves the list
                                            // unchanged; a missing "status" key makes getString
                                            // throw JSONException, which onSuccess declares.
                                            if (!response.equals("")) {
                                                JSONObject loginResponse = new JSONObject(response);
                                                String status = loginResponse.getString("status");
                                                if (status.equalsIgnoreCase("success")) {
                                                    // The row is removed by the ad's current position
                                                    // in the list.
                                                    int currentPosition = mMotorSaleModel.indexOf(motorSaleModel);
                                                    if (currentPosition != -1) {
                                                        mMotorSaleModel.remove(currentPosition);
                                                        // notifyItemRemoved animates the removal; the range
                                                        // call refreshes the rows that moved up, and
                                                        // notifyDataSetChanged then rebinds every row.
                                                        notifyItemRemoved(currentPosition);
                                                        notifyItemRangeChanged(currentPosition, mMotorSaleModel.size());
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
                            case R.id.menuEdt:
                                // The static form flag is set before the edit screen starts; the
                                // ad id goes in "Id" and the category in "prop".
                                AppConstants.AD_POST_FORM_FLAG = "EditMotor";
                                intent = new Intent(mContext, EditMotorForm.class);
                                intent.putExtra("Id", motorSaleModel.getMotor_id());
                                intent.putExtra("prop", "Motors");
                                mContext.startActivity(intent);
                                break;
                        }
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMotorSaleModel.size();
    }


    /**
     * Inner (non-static) so its constructor can write the adapter's preference fields and its
     * click handler can read the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rL_Main;
        private LinearLayout lL_ImageLayout;
        ImageView motorImage;
        TextView motorTitle;
        TextView motorPrice;
        TextView noOfDoor;
        TextView motorColor;
        TextView manufactureYear;
        TextView tv_ActiveInactive;
        ImageView ic_menu;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every new holder reloads the same preference keys, so the adapter fields always
            // carry the values current when the last holder was created.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");

            rL_Main = (RelativeLayout) itemView.findViewById(R.id.rL_Main_Motor);
            lL_ImageLayout = (LinearLayout) itemView.findViewById(R.id.lL_One_Motor);
            motorImage = itemView.findViewById(R.id.motorImage);
            motorTitle = itemView.findViewById(R.id.tv_title_motor);
            motorPrice = itemView.findViewById(R.id.tv_Price_motor);
            noOfDoor = itemView.findViewById(R.id.tv_NoOfDoor);
            motorColor = itemView.findViewById(R.id.tv_MotorColor);
            manufactureYear = itemView.findViewById(R.id.tv_ManfYearCount);
            tv_ActiveInactive = itemView.findViewById(R.id.tv_ActiveInactive);
            ic_menu = itemView.findViewById(R.id.mymenu);
            // The whole row opens the detail screen; the menu icon has its own listener, set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Pushes "MyAds" with source "From Navigation Page" plus the listing category and
            // title, and the UTM value is always an empty string.
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Navigation Page");
            // Nationality, age and gender are attached only when "IsUserRegistered" is true in
            // PREF_RENTAREL; absent values default to empty strings.
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Motors");
            // getAdapterPosition gives the row's position at tap time, so the title matches the
            // list as it is now, not as it was at bind.
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, mMotorSaleModel.get(getAdapterPosition()).getMotor_title());
            cleverTapDefaultInstance.pushEvent("MyAds", prodViewedAction);

            // Second event, "ClickedOnListing", carries source "From Motors Page" and the same
            // demographics but no listing category or title.
            CleverTapAPI cleverTapDefaultInstanceOne = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());

            HashMap<String, Object> prodViewedActionOne = new HashMap<String, Object>();
            prodViewedActionOne.put(AppConstants.CLEVERTAP_UTM, "");
            prodViewedActionOne.put(AppConstants.CLEVERTAP_SOURCE, "From Motors Page");
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedActionOne.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedActionOne.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedActionOne.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            cleverTapDefaultInstanceOne.pushEvent("ClickedOnListing", prodViewedActionOne);

            // Reads the id from the list at tap time and passes it as "motorId", with "Page" set
            // to "MotorAds", to the detail screen.
            motorId = mMotorSaleModel.get(getAdapterPosition()).getMotor_id();
            Intent intent = new Intent(mContext, MotorSaleDetailActivity.class);
            intent.putExtra("Page", "MotorAds");
            intent.putExtra("motorId", motorId);
            mContext.startActivity(intent);
        }

    }
}

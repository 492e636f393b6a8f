/*
 * Shows the user's own classified ads in a RecyclerView and lets them open, edit or delete each
 * one. onCreateViewHolder builds a ViewHolder, and its constructor reads the country and language
 * preferences into adapter fields that onBindViewHolder and the delete request then use. Binding
 * fills in the title, currency price, age, usage, condition, image and status label, and wires the
 * overflow menu. Choosing Delete posts a request and, on a success status, removes the item from
 * the shared list and refreshes the rows. Tapping a row logs two analytics events and opens the
 * details screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects mContext to be an Activity, because the delete request casts it to one.
 */
public class MyAdClassifiedsAdapter extends RecyclerView.Adapter<MyAdClassifiedsAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list. That list is held by
     * reference, so removals made after a delete also show up in the caller's list.
     */
    ArrayList<ClassifiedModel> mClassifiedModel = new ArrayList<>();
    private Context mContext;
    AppPreferences appPreferance;
    /**
     * These are adapter-wide values filled by each ViewHolder constructor rather than by the
     * adapter constructor. Binding reads countryFlag, which is safe because RecyclerView always
     * creates a holder before binding one.
     */
    String isLogin, emailId, countryFlag, ClassiFiedId,languageFlag;

    public MyAdClassifiedsAdapter(Context mContext, ArrayList<ClassifiedModel> mClassifiedModel) {
        this.mContext = mContext;
        this.mClassifiedModel = mClassifiedModel;
    }

    @Override
    public MyAdClassifiedsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false so that RecyclerView, not the parent, attaches the row
        // view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classifeid_ads, parent, false);
        return new MyAdClassifiedsAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyAdClassifiedsAdapter.ViewHolder holder, final int position) {
        // This local shadows the list field of the same name. The list itself is therefore reached
        // through MyAdClassifiedsAdapter.this.mClassifiedModel further down.
        final ClassifiedModel mClassifiedModel = this.mClassifiedModel.get(position);
        holder.title.setText(mClassifiedModel.getTitle());

        // Picks the currency prefix from the country flag, ignoring case, and always appends ".00"
        // to the raw price string. For example, flag "ae" and price "1500" give "AED 1500.00". If
        // the flag matches none of the branches, the price text is left as it was, so a recycled
        // row can keep an earlier item's price.
        if (countryFlag.equalsIgnoreCase("AE")) {
            holder.price.setText("AED " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.price.setText("SAR " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.price.setText("QAR " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.price.setText("OMR " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.price.setText("KWD " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.price.setText("BHD " + mClassifiedModel.getPrice()+".00");
        }else if (countryFlag.equalsIgnoreCase("US")) {
            holder.price.setText("USD " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.price.setText("CAD " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.price.setText("AUD " + mClassifiedModel.getPrice()+".00");
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.price.setText("NZD " + mClassifiedModel.getPrice()+".00");
        }else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.price.setText("SCR " + mClassifiedModel.getPrice()+".00");
        }else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.price.setText("INR " + mClassifiedModel.getPrice()+".00");
        }else if (countryFlag.equalsIgnoreCase("PH")) {
            holder.price.setText("PESO " + mClassifiedModel.getPrice()+".00");
        }

        holder.age.setText(mClassifiedModel.getAge());
        holder.usage.setText(mClassifiedModel.getItemUseage());
        holder.condi.setText(mClassifiedModel.getCondition());
        // Glide shows the watermark placeholder until the image loads, cross-fades it in and
        // caches both source and resized images on disk.
        Glide.with(mContext).load(mClassifiedModel.getImage())
                .transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.watermark_property).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.mainImage);

        // The label shows only for the exact, case-sensitive values "Active" (green) or "Inactive"
        // (red). Any other value, including empty, hides it with GONE, so a recycled row never
        // keeps a stale status.
        if (!mClassifiedModel.getActiveInactive().equals("") && mClassifiedModel.getActiveInactive().equals("Active")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(mClassifiedModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (!mClassifiedModel.getActiveInactive().equals("") && mClassifiedModel.getActiveInactive().equals("Inactive")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(mClassifiedModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_ActiveInactive.setVisibility(View.GONE);
        }

        // The listener captures this row's model in a closure. Edit and Delete therefore act on
        // the item that was bound here, not on whatever position the row holds later.
        holder.ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, view);
                //inflating menu from xml resource
                popup.inflate(R.menu.mymenu);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Opens the edit form with the item id and the "Classifieds" category,
                            // so the form knows which kind of post it is loading.
                            case R.id.menuEdt:
                                Intent intent = new Intent(mContext, EditClasifiedForm.class);
                                intent.putExtra("Id", mClassifiedModel.getItemID());
                                intent.putExtra("prop", "Classifieds");
                                mContext.startActivity(intent);
                                break;
                            // The request body carries the item id and the type "Classifieds". A
                            // JSONException while building it is only printed, and no request is
                            // sent.
                            case R.id.menuDelete:
                                try {
                                    JSONObject JsonParam = new JSONObject();
                                    JsonParam.put("id", mClassifiedModel.getItemID());
                                    JsonParam.put("type", "Classifieds");

                                    Log.e("DeleReq",JsonParam.toString());

                                    // The service URL carries the user's language and country
                                    // flags as query parameters, as read by the ViewHolder
                                    // constructor.
                                    String url = "https://www.marketplace.example/appservice4.8.0/dashboard.php?servicename=deletePost"+"&lang="+languageFlag+"&country="+countryFlag;
                                    // The request is sent asynchronously. An error shows a generic
                                    // toast and leaves the list unchanged.
                                    RequestGenerator.makePostRequest((Activity) mContext, url, JsonParam, true, new ResponseListener() {
                                        @SuppressLint("LongLogTag")
                                        @Override
                                        public void onError(VolleyError volleyError) {
                                            Toast.makeText(mContext, "Some Error Occured", Toast.LENGTH_SHORT).show();
                                        }

                                        @SuppressLint("LongLogTag")
                                        @Override
                                        public void onSuccess(String successResponse) throws JSONException {
                                            // An empty response is ignored. Otherwise the code
                                            // parses it and acts only when "status" equals
                                            // "success", ignoring case. A missing "status" key
                                            // throws JSONException out of onSuccess.
                                            if (!successResponse.equals("")) {
                                                JSONObject jsonObject = new JSONObject(successResponse);
                                                String status = jsonObject.getString("status");
                                                if (status.equalsIgnoreCase("success")) {
                                                    // Looks up the item's current position in the
                                                    // list when the response arrives.
                                                    int index = MyAdClassifiedsAdapter.this.mClassifiedModel.indexOf(mClassifiedModel);
                                                    if (index != -1) {
                                                        MyAdClassifiedsAdapter.this.mClassifiedModel.remove(index);
                                                        notifyItemRemoved(index);
                                                        // The range notifications are followed by
                                                        // notifyDataSetChanged, which redraws every row
                                                        // anyway. As a result, positions shift correctly for
                                                        // all rows after the removed one.
                                                        notifyItemRangeChanged(index, MyAdClassifiedsAdapter.this.mClassifiedModel.size());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                                break;
                        }

                        // Returning false reports the menu click as not consumed for both menu
                        // items.
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops by one after each successful delete.
        return mClassifiedModel.size();
    }

    /**
     * Each holder reads preferences into adapter fields and handles taps on the whole row, while
     * the menu icon gets its own listener during binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mainImage, ic_menu;
        TextView title, price, age, usage, condi, tv_ActiveInactive;
        private RelativeLayout rL_Main;

        public ViewHolder(View itemView) {
            super(itemView);

            // Re-reads the preferences for every holder created. The last read overwrites the
            // shared fields, so a changed country preference takes effect once new holders are
            // inflated.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");

            rL_Main = itemView.findViewById(R.id.rL_Main);
            mainImage = itemView.findViewById(R.id.mainImageOfClassified);
            title = itemView.findViewById(R.id.tv_title_Classi);
            price = itemView.findViewById(R.id.tv_Price_Classi);
            age = itemView.findViewById(R.id.tv_YearCount_Classi);
            usage = itemView.findViewById(R.id.tv_Usage_Classi);
            condi = itemView.findViewById(R.id.tv_Condition_Classi);
            tv_ActiveInactive = itemView.findViewById(R.id.tv_ActiveInactive);
            ic_menu = itemView.findViewById(R.id.mymenu);

            // The row itself is the click target, which leads to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Sends a "MyAds" event tagged as coming from navigation, with the listing category
            // and the title of the item at the tapped position.
            CleverTapAPI mCleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> map = new HashMap<>();
            map.put(AppConstants.CLEVERTAP_UTM, "");
            map.put(AppConstants.CLEVERTAP_SOURCE, "From Navigation Page");
            // Nationality, age and gender are added from the PREF_RENTAREL preferences only when
            // IsUserRegistered is true. Missing values default to empty strings.
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                map.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                map.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            map.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Classifieds");
            map.put(AppConstants.CLEVERTAP_LISTINGNAME, mClassifiedModel.get(getAdapterPosition()).getTitle());
            mCleverTapAPI.pushEvent("MyAds", map);

            // A second, separate "ClickedOnListing" event is built with the same user fields but
            // tagged as coming from the classifieds page.
            CleverTapAPI mCleverTapAPI1 = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put(AppConstants.CLEVERTAP_UTM, "");
            map1.put(AppConstants.CLEVERTAP_SOURCE, "From Classifieds Page");
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                map1.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                map1.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                map1.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            mCleverTapAPI1.pushEvent("ClickedOnListing", map1);
            // The id is looked up again by the current adapter position. The details screen gets
            // it with Page set to "ClassifiedsAds", which tells it where it was opened from.
            ClassiFiedId = mClassifiedModel.get(getAdapterPosition()).getItemID();
            Intent mIntent = new Intent(mContext, ClassifiedDetailsActivity.class);
            mIntent.putExtra("Page", "ClassifiedsAds");
            mIntent.putExtra("ClassifiedId", ClassiFiedId);
            mContext.startActivity(mIntent);
        }
    }
}

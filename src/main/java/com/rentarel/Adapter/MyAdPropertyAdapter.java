/*
 * Lists the user's own property ads in a RecyclerView and lets them open, edit or delete each one.
 * Binding fills each row from the shared model list: the image through Glide, a price prefixed
 * with a currency code chosen by the stored country, and a coloured Active/Inactive label. A row's
 * overflow menu either posts a delete request and drops the row once the server reports success,
 * or opens the edit form. Tapping the image area pushes two CleverTap events and then opens the
 * sale or rent details screen, chosen by `page`. The country and language fields used while
 * binding are filled from preferences in the ViewHolder constructor, so each holder is set up
 * before it is bound.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Models.MyAdsPropertyModel;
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

public class MyAdPropertyAdapter extends RecyclerView.Adapter<MyAdPropertyAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this with the caller's list reference, so rows removed after a
     * delete also disappear from the caller's list.
     */
    ArrayList<MyAdsPropertyModel> mMyAdsModel = new ArrayList<>();
    /**
     * These are filled by each ViewHolder constructor rather than by the adapter's constructor.
     * countryFlag picks the currency prefix and, with languageFlag, goes into the delete URL.
     * `page` is sent as the delete "type", passed to the edit form and used to choose the details
     * screen.
     */
    String emailId, isLogin, countryFlag, languageFlag, page;
    AppPreferences appPreferance;

    /**
     * The FragmentActivity is kept as a plain Context. The delete request later casts it back to
     * Activity, which holds because the constructor only accepts an activity.
     */
    public MyAdPropertyAdapter(FragmentActivity context, ArrayList<MyAdsPropertyModel> mMyAdsModel, String page) {
        this.mContext = context;
        this.mMyAdsModel = mMyAdsModel;
        this.page = page;
    }

    @Override
    public MyAdPropertyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_property_ads, parent, false);
        MyAdPropertyAdapter.ViewHolder viewHolder = new MyAdPropertyAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyAdPropertyAdapter.ViewHolder holder, final int position) {
        // The listeners below capture this model, so a menu action always targets the ad that was
        // bound, not whatever is at `position` later.
        final MyAdsPropertyModel myAdsModel = mMyAdsModel.get(position);
        holder.tv_Title.setText(myAdsModel.getTitle());
        Glide.with(mContext)
                .load(myAdsModel.getPrimaryImage())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.watermark_property).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.iv_PropertyImage);

        // The country code is matched ignoring case, and the price is appended as given plus
        // ".00". For example, "ae" and a price of "1500" give "AED 1500.00". Codes not listed here
        // leave tv_Price unchanged.
        if (countryFlag.equalsIgnoreCase("AE")) {
            holder.tv_Price.setText("AED " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.tv_Price.setText("SAR " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.tv_Price.setText("QAR " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.tv_Price.setText("OMR " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.tv_Price.setText("KWD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.tv_Price.setText("BHD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("US")) {
            holder.tv_Price.setText("USD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.tv_Price.setText("CAD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.tv_Price.setText("AUD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.tv_Price.setText("NZD " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.tv_Price.setText("SCR " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.tv_Price.setText("INR " + myAdsModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            holder.tv_Price.setText("PESO " + myAdsModel.getPrice() + ".00");
        }
        holder.tv_BedCount.setText(myAdsModel.getBedrooms());
        holder.tv_BathCount.setText(myAdsModel.getBathrooms());
        holder.tv_AreaSize.setText(myAdsModel.getArea());
        // The status match is case-sensitive: only exactly "Active" (green) or "Inactive" (red)
        // shows the label. Anything else hides it, so a recycled row does not keep an earlier
        // label.
        if (!myAdsModel.getActiveInactive().equals("") && myAdsModel.getActiveInactive().equals("Active")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(myAdsModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (!myAdsModel.getActiveInactive().equals("") && myAdsModel.getActiveInactive().equals("Inactive")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(myAdsModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_ActiveInactive.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so it always refers to the ad now shown in this
        // row.
        holder.ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(mContext, v);
                popup.inflate(R.menu.mymenu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuDelete:
                                try {
                                    JSONObject jsonRequest = new JSONObject();
                                    // The body carries the ad's id and the list type (`page`), so
                                    // the server knows which kind of ad to delete.
                                    jsonRequest.put("id", myAdsModel.getItemID());
                                    jsonRequest.put("type", page);

                                    // The language and country read from preferences are sent as
                                    // query parameters alongside the service name.
                                    final String URL = "https://app.example/appservice4.8.0/dashboard.php" + "?servicename=deletePost&lang=" + languageFlag + "&country=" + countryFlag;

                                    Log.e("DeleReq", jsonRequest.toString() + "  " + URL);

                                    // The cast to Activity relies on the constructor having
                                    // received an activity.
                                    RequestGenerator.makePostRequest(((Activity) mContext), URL, jsonRequest, true, new ResponseListener() {
                                        @Override
                                        public void onError(VolleyError error) {
                                            // On a network error only a toast appears; the list
                                            // and the rows are left as they were.
                                            Toast.makeText(mContext, "Some Error Occured", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String response) throws JSONException {
                                            // An empty reply does nothing. A reply whose status is
                                            // not "success" also leaves the row in place.
                                            if (!response.equals("")) {
                                                Log.e("DeleteRes", response);
                                                JSONObject jsonResponse = new JSONObject(response);

                                                if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                                                    // The row leaves the shared list only after the
                                                    // server reports "success", matched ignoring case.
                                                    // The row is looked up by its model when the reply
                                                    // arrives.
                                                    int index = mMyAdsModel.indexOf(myAdsModel);
                                                    // The index is -1 when the model is no longer in the
                                                    // list, for example after an earlier delete of the
                                                    // same ad has already removed it. In that case
                                                    // nothing is removed or notified.
                                                    if (index != -1) {
                                                        mMyAdsModel.remove(index);
                                                        // The adapter is told of the removal first, then the
                                                        // positions after it are refreshed, then a full
                                                        // rebind is requested.
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, mMyAdsModel.size());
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
                                // The static flag is set before the form starts, so it holds
                                // "EditProperty" by the time the new activity reads shared
                                // constants.
                                AppConstants.AD_POST_FORM_FLAG = "EditProperty";
                                Intent i = new Intent(mContext, EditPropertyForm.class);
                                i.putExtra("Id", myAdsModel.getItemID());
                                i.putExtra("prop", page);
                                mContext.startActivity(i);
                                break;
                        }
                        // The method returns false for both menu items after handling them.
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMyAdsModel.size();
    }

    /**
     * The holder handles clicks only for the image area. The menu icon's listener is attached
     * during binding instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_PropertyImage, ic_menu;
        private TextView tv_Title, tv_Price, tv_BedCount, tv_BathCount, tv_AreaSize, tv_ActiveInactive;
        private LinearLayout lL_ImageLayout;
        private RelativeLayout rL_Main;

        public ViewHolder(View view) {
            super(view);

            // Each new holder re-reads preferences into the adapter-wide fields, so binding uses
            // the values from the most recently created holder.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");

            rL_Main = (RelativeLayout) view.findViewById(R.id.rL_Main);
            lL_ImageLayout = (LinearLayout) view.findViewById(R.id.lL_One);
            iv_PropertyImage = (ImageView) view.findViewById(R.id.iv_PropertyImage);
            tv_Title = (TextView) view.findViewById(R.id.tv_Title);
            tv_Price = (TextView) view.findViewById(R.id.tv_Price);
            tv_BedCount = (TextView) view.findViewById(R.id.tv_BedCount);
            tv_BathCount = (TextView) view.findViewById(R.id.tv_BathCount);
            tv_AreaSize = (TextView) view.findViewById(R.id.tv_AreaSize);
            tv_ActiveInactive = (TextView) view.findViewById(R.id.tv_ActiveInactive);
            ic_menu = (ImageView) view.findViewById(R.id.mymenu);


            // Only the image layout is wired to onClick. Taps elsewhere on the row, apart from the
            // menu icon, do nothing here.
            lL_ImageLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == lL_ImageLayout) {

                // One tap pushes two analytics events, "MyAds" and then "ClickedOnListing". Each
                // adds nationality, age and gender only when PREF_RENTAREL marks the user as
                // registered, using "" for any missing value.
                CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Navigation Page");
                if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                    prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_AGE,mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                // The category is the adapter's `page`, and the listing name is taken from the
                // title text shown in the row rather than from the model.
                prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY,page);
                prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, tv_Title.getText().toString());
                cleverTapDefaultInstance.pushEvent("MyAds", prodViewedAction);

                CleverTapAPI cleverTapInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> listingViewedAction = new HashMap<String, Object>();
                listingViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
                // The source label is built from `page`; for example, "Sale" gives "From Sale
                // Page".
                listingViewedAction.put(AppConstants.CLEVERTAP_SOURCE,"From "+page+" Page" );
                if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                    listingViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    listingViewedAction.put(AppConstants.CLEVERTAP_AGE,mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                    listingViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                cleverTapInstance.pushEvent("ClickedOnListing", listingViewedAction);

                // Only an exact "Sale" opens the sale details screen with "SaleAds"; any other
                // page opens the rent details screen with "RentAds". The id is looked up by the
                // holder's current adapter position, so it follows rows that shifted after a
                // delete.
                if (page.equals("Sale")) {
                    String Id = mMyAdsModel.get(getAdapterPosition()).getItemID();
                    Intent i = new Intent(mContext, PropertySaleDetailsActivity.class);
                    i.putExtra("Page", "SaleAds");
                    i.putExtra("PropertyId", Id);
                    mContext.startActivity(i);
                } else {
                    String Id = mMyAdsModel.get(getAdapterPosition()).getItemID();
                    Intent i = new Intent(mContext, PropertyRentDetailsActivity.class);
                    i.putExtra("Page", "RentAds");
                    i.putExtra("PropertyId", Id);
                    mContext.startActivity(i);
                }
            }
        }
    }
}

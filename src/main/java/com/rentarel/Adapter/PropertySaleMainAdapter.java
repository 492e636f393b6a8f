/*
 * Shows the properties for sale as a scrolling list and handles the taps on each row: opening the
 * details screen, adding to the wishlist and scheduling a visit. Each ViewHolder constructor reads
 * login, email, user id, country and language from preferences into fields shared by the whole
 * adapter. onBindViewHolder and the click handlers then read those fields, so they see the values
 * from the latest holder creation. Binding fills the text, loads the photo with Glide and the
 * heart with Picasso, and wires the heart to a favourite GET request whose reply sets the icon and
 * the model's like status. Every image tap, and heart and schedule taps that pass their checks,
 * push a CleverTap event with source, profile and listing fields.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Property.AfterFilteredPropertyActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.PropertySaleModel;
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

/**
 * Rows come from the PropertySaleModel list; all per-row behaviour lives in onBindViewHolder and
 * ViewHolder.onClick.
 */
public class PropertySaleMainAdapter extends RecyclerView.Adapter<PropertySaleMainAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor, which keeps the caller's list object itself,
     * so the row count and bound data follow that list and like-status changes are written back
     * into its models.
     */
    ArrayList<PropertySaleModel> arrayList = new ArrayList<>();
    /**
     * Used for image loading, preferences, toasts and starting activities, and is cast to Activity
     * for the favourite request.
     */
    private Context mContext;
    AppPreferences appPreferance;
    /**
     * Filled from preferences by every ViewHolder constructor and read by binding and click code;
     * propId and agentId are overwritten on each tap that reads them.
     */
    String isLogin, countryFlag, languageFlag, emailId, propId, userId,agentId;

    /**
     * Stores the context and the caller's list; nothing is loaded here, so preference fields stay
     * null until the first holder is created.
     */
    public PropertySaleMainAdapter(Context context, ArrayList<PropertySaleModel> propertySaleModelArrayList) {
        mContext = context;
        this.arrayList = propertySaleModelArrayList;
    }

    /**
     * Same as the first constructor, taking the filtered-results activity as the context.
     */
    public PropertySaleMainAdapter(AfterFilteredPropertyActivity afterFilteredPropertyActivity, ArrayList<PropertySaleModel> propertySaleModelArrayList) {
        mContext = afterFilteredPropertyActivity;
        this.arrayList = propertySaleModelArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_property_sale without attaching it to the parent, as RecyclerView expects;
        // creating the holder also refreshes the shared preference fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_sale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.proprtyTitle.setText(arrayList.get(position).getProperty_name());
        // Glide shows the watermark placeholder until the photo is ready, then cross-fades it in,
        // and DiskCacheStrategy.ALL keeps both the fetched data and the decoded image in the disk
        // cache.
        Glide
                .with(mContext)
                .load(arrayList.get(position).getProperty_image())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.watermark_property)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.propertyImage);

        // The currency prefix follows the stored country code compared without case, e.g. "ae"
        // with price "1,200,000" gives "AED 1,200,000"; for a code not listed here the price text
        // is not set during this bind.
        if (countryFlag.equalsIgnoreCase("AE")) {
            holder.propertPrice.setText("AED " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.propertPrice.setText("SAR " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.propertPrice.setText("QAR " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.propertPrice.setText("OMR " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.propertPrice.setText("KWD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.propertPrice.setText("BHD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("US")) {
            holder.propertPrice.setText("USD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.propertPrice.setText("CAD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.propertPrice.setText("AUD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.propertPrice.setText("NZD " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.propertPrice.setText("SCR " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.propertPrice.setText("INR " + arrayList.get(position).getProperty_price());
        } else if (countryFlag.equalsIgnoreCase("PH")) {
            holder.propertPrice.setText("PESO " + arrayList.get(position).getProperty_price());
        }
        // Bed, bath and area strings are shown as stored in the model, with no unit added.
        holder.noOfBed.setText(arrayList.get(position).getProperty_no_bed());
        holder.noOfBath.setText(arrayList.get(position).getProperty_no_bath());
        holder.areaSize.setText(arrayList.get(position).getProperty_area());
        // The text "true" in any case shows the red heart, anything else the outline; a null
        // status throws inside the try, the trace is printed and the icon is left as it was.
        String like_status = arrayList.get(position).getProperty_like_status();
        try {
            if (like_status.equalsIgnoreCase("true")) {
                Picasso
                        .with(mContext)
                        .load(R.drawable.ic_like_red)
                        .into(holder.likeStauts);
            } else {
                Picasso
                        .with(mContext)
                        .load(R.drawable.ic_like_icon)
                        .into(holder.likeStauts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set again on every bind and captures this bind's position, which the
        // response callback uses to index the list.
        holder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty login value counts as signed out; it reflects preferences at the time
                // the latest holder was created.
                if (!isLogin.equals("")) {
                    CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> moreProps = new HashMap<>();
                    // UTM is sent empty and the source is fixed for every event from this screen.
                    moreProps.put(AppConstants.CLEVERTAP_UTM, "");
                    moreProps.put(AppConstants.CLEVERTAP_SOURCE, "From Sale Page");
                    SharedPreferences pref = mContext.getSharedPreferences("PREF_RENTAREL", 0);
                    boolean isUserRegistered = pref.getBoolean("IsUserRegistered", false);
                    // Nationality, age and gender are added only when IsUserRegistered is true in
                    // PREF_RENTAREL, each defaulting to an empty string.
                    if (isUserRegistered) {
                        moreProps.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        moreProps.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                        moreProps.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    moreProps.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Sale");
                    moreProps.put(AppConstants.CLEVERTAP_LISTINGNAME, arrayList.get(position).getProperty_name());
                    // The price is sent as the raw model string, without the currency prefix shown
                    // in the row.
                    moreProps.put(AppConstants.CLEVERTAP_PRICE, arrayList.get(position).getProperty_price());
                    cleverTapDefaultInstance.pushEvent("Wishlist", moreProps);
                    // The query carries the signed-in email, the listing id, the fixed type
                    // "Property Sale", and the current language and country.
                    String stUrl = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite&email=" + Uri.encode(emailId) + "&adID=" + arrayList.get(position).getProperty_id() +
                            "&type=Property Sale" + "&lang=" + languageFlag + "&country=" + countryFlag;
                    // Only spaces are percent-encoded, e.g. "type=Property Sale" becomes
                    // "type=Property%20Sale". The email is encoded when inserted; language and
                    // country are inserted as stored.
                    String encodeUrl = stUrl.replace(" ", "%20");
                    Log.e("Url", encodeUrl);
                    // The cast means this adapter must be built with an Activity as its context
                    // for the heart tap to work.
                    RequestGenerator.makeGetRequest((Activity) mContext, encodeUrl, false, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            // A network error only shows a toast; neither the icon nor the model
                            // changes.
                            Toast.makeText(mContext, "Some Problem Occured", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.e("Url", response);
                            // An empty body is ignored; otherwise the body must be JSON with a
                            // "status" string, or a JSONException leaves onSuccess.
                            if (!response.equals("")) {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // "Success" marks the listing liked and shows the red heart,
                                // "Existing" marks it not liked and restores the outline; any
                                // other status changes nothing.
                                if (status.equals("Success")) {
                                    // The holder may already show another row when the reply
                                    // arrives, so the icon changes only if it is still at this
                                    // position, while the model is updated either way and the next
                                    // bind draws it correctly.
                                    if (holder.getAdapterPosition() == position) {
                                        Picasso
                                                .with(mContext)
                                                .load(R.drawable.ic_like_red)
                                                .into(holder.likeStauts);
                                    }
                                    arrayList.get(position).setProperty_like_status("true");
                                } else if (status.equals("Existing")) {
                                    if (holder.getAdapterPosition() == position) {
                                        Picasso
                                                .with(mContext)
                                                .load(R.drawable.ic_like_icon)
                                                .into(holder.likeStauts);
                                    }
                                    arrayList.get(position).setProperty_like_status("false");
                                }
                            }
                        }
                    });
                } else {
                    // A signed-out heart tap opens sign-in with CLEAR_TASK and CLEAR_TOP added,
                    // and no event is pushed.
                    Intent loginIntent = new Intent(mContext, SignInActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(loginIntent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so the caller must notify the adapter after
        // changing it.
        return arrayList.size();
    }

    /**
     * Handles taps on the image block and the schedule block; the heart's listener is set per bind
     * instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView proprtyTitle, propertPrice, noOfBed, noOfBath, areaSize;
        ImageView propertyImage, likeStauts;
        private LinearLayout lL_Shedule_Visit;
        private LinearLayout lL_ImageLayout;
        private RelativeLayout rL_Main;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each new holder rereads the preferences into adapter-wide fields, so every row, old
            // or new, uses the values read last.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            userId = appPreferance.getPreferences(mContext, "userId");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");
            rL_Main = (RelativeLayout) itemView.findViewById(R.id.rL_Main);
            lL_ImageLayout = (LinearLayout) itemView.findViewById(R.id.lL_One);
            lL_Shedule_Visit = (LinearLayout) itemView.findViewById(R.id.lL_Three);
            propertyImage = (ImageView) itemView.findViewById(R.id.iv_PropertyImage);
            likeStauts = (ImageView) itemView.findViewById(R.id.iv_Like);
            proprtyTitle = (TextView) itemView.findViewById(R.id.tv_Title);
            propertPrice = (TextView) itemView.findViewById(R.id.tv_Price);
            noOfBed = (TextView) itemView.findViewById(R.id.tv_BedCount);
            noOfBath = (TextView) itemView.findViewById(R.id.tv_BathCount);
            areaSize = (TextView) itemView.findViewById(R.id.tv_AreaSize);
            // Only these two blocks get this holder as their click listener.
            lL_ImageLayout.setOnClickListener(this);
            lL_Shedule_Visit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time with getAdapterPosition, so it matches the row
            // currently shown, not the one first bound.
            if (v == lL_ImageLayout) {
                propId = arrayList.get(getAdapterPosition()).getProperty_id();
                Intent propertyDetailSaleIntent = new Intent(mContext, PropertySaleDetailsActivity.class);
                propertyDetailSaleIntent.putExtra("Page", "Sale");
                propertyDetailSaleIntent.putExtra("PropertyId", propId);
                // The ClickedOnListing event is pushed before the details screen starts, using the
                // same source and profile fields as the heart tap.
                CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> map = new HashMap<>();
                map.put(AppConstants.CLEVERTAP_UTM, "");
                map.put(AppConstants.CLEVERTAP_SOURCE, "From Sale Page");
                SharedPreferences pref = mContext.getSharedPreferences("PREF_RENTAREL", 0);
                boolean isUserRegistered = pref.getBoolean("IsUserRegistered", false);
                if (isUserRegistered) {
                    map.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    map.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                    map.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                cleverTapDefaultInstance.pushEvent("ClickedOnListing", map);
                mContext.startActivity(propertyDetailSaleIntent);
            }
            if (v == lL_Shedule_Visit) {
                // The agent id of the tapped listing is compared with the signed-in user id.
                agentId  = arrayList.get(getAdapterPosition()).getProperty_agentId();
                // A listing whose agent id equals the user's own id is refused with a toast; this
                // check runs before the login check.
                if(!userId.equals(agentId)) {
                    if (isLogin.equals("")) {
                        // Unlike the heart tap, this sign-in intent adds no flags.
                        Intent loginIntent = new Intent(mContext, SignInActivity.class);
                        mContext.startActivity(loginIntent);
                    } else {
                        CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(AppConstants.CLEVERTAP_UTM, "");
                        map.put(AppConstants.CLEVERTAP_SOURCE, "From Sale Page");
                        SharedPreferences pref = mContext.getSharedPreferences("PREF_RENTAREL", 0);
                        boolean isUserRegistered = pref.getBoolean("IsUserRegistered", false);
                        if (isUserRegistered) {
                            map.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                            map.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                            map.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                        }
                        // The listing name is taken from the title text on screen rather than from
                        // the model.
                        map.put(AppConstants.CLEVERTAP_LISTINGNAME, proprtyTitle.getText().toString());
                        map.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Sale");
                        cleverTapDefaultInstance.pushEvent("ScheduleVisitClicked", map);
                        Intent saleIntent = new Intent(mContext, SheduleVisitForm.class);
                        // The visit form gets the listing id and the signed-in email.
                        saleIntent.putExtra("ItemId", arrayList.get(getAdapterPosition()).getProperty_id());
                        saleIntent.putExtra("emailId", emailId);
                        mContext.startActivity(saleIntent);
                    }
                }
                else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_schedule_visit_on_own_property), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

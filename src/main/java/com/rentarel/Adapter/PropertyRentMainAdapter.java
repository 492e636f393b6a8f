/*
 * Shows rental listings in a RecyclerView, one card per PropertyRentModel, with image, localized
 * price, bed, bath and area values and a like icon. Each ViewHolder constructor reloads login,
 * email, user id, country and language from AppPreferences into adapter-wide fields, so binding
 * and clicks read whatever the most recently built holder stored. Tapping the like icon pushes a
 * CleverTap event and calls the favourite service through RequestGenerator; the reply flips the
 * model's like status and, if the holder still shows that row, its icon. Tapping the image opens
 * the rent details screen, and tapping the schedule area opens the visit form or sign-in.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.PropertyRentModel;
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

public class PropertyRentMainAdapter extends RecyclerView.Adapter<PropertyRentMainAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this initial empty list with the caller's list, and the adapter
     * reads and writes those models directly, so like-status changes made here are visible to
     * anyone holding the same list.
     */
    ArrayList<PropertyRentModel> arrayList = new ArrayList<>();
    /**
     * propId and agentId are scratch values set on click; the other five are filled in by each
     * ViewHolder constructor and stay null until the first holder is built, which always happens
     * before any bind.
     */
    String propId,agentId,emailId,userId,countryFlag,languageFlag,isLogin;
    AppPreferences appPreferance;

    public PropertyRentMainAdapter(Context mContext, ArrayList<PropertyRentModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated without attaching it to the parent, as RecyclerView requires; the
        // holder constructor then caches the views and the session values.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_rent, parent, false);
        PropertyRentMainAdapter.ViewHolder vh = new PropertyRentMainAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The holder may be a recycled one, so every view that shows row data is set here from the
        // model at this position rather than in the constructor.
        holder.proprtyTitle.setText(arrayList.get(position).getProperty_name());
        // Glide shows the watermark placeholder, cross-fades to the loaded image, and caches both
        // the source and the resized image on disk.
        Glide.with(mContext).load(arrayList.get(position).getProperty_image()).transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.watermark_property)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.propertyImage);
        // The currency prefix is chosen by a case-insensitive match on the cached country code, so
        // code "ae" with price "5000" shows "AED 5000". countryFlag must be non-null here, and if
        // no code matches, the price text is not set in this call.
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
        holder.noOfBed.setText(arrayList.get(position).getProperty_no_bed());
        holder.noOfBath.setText(arrayList.get(position).getProperty_no_bath());
        holder.areaSize.setText(arrayList.get(position).getProperty_area());
        // Only the text "true", in any letter case, shows the red icon; any other value shows the
        // outline icon. An exception, such as the one a null status raises, is printed and the
        // icon is left as it was.
        String like_Status = arrayList.get(position).getProperty_like_status();
        try {
            if (like_Status.equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures the position from this bind, so the request and the model update
        // below target the row that was bound even if the holder is reused later.
        holder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // An empty login preference means there is no session. In that case no request is made
            // and the user is sent to sign-in with the clear-task and clear-top flags.
            if (!isLogin.equals("")) {
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AppConstants.CLEVERTAP_UTM, "");
                eventValue.put(AppConstants.CLEVERTAP_SOURCE, "From Rent Page");
                // Nationality, age and gender are added only when the registered flag in the
                // shared preferences file is true. Otherwise the event carries just the empty UTM
                // value, the source, the category, the listing name and the price.
                if (mContext.getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                    eventValue.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    eventValue.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                    eventValue.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                eventValue.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Rent");
                eventValue.put(AppConstants.CLEVERTAP_LISTINGNAME, arrayList.get(position).getProperty_name());
                eventValue.put(AppConstants.CLEVERTAP_PRICE, arrayList.get(position).getProperty_price());
                cleverTapAPI.pushEvent("Wishlist", eventValue);
                // The request carries the cached email, the listing id, a fixed type, and the
                // cached language and country.
                String stringUri = "https://www.listings.example/appservice4.8.0/favourite?servicename=favourite&email=" + Uri.encode(emailId) + "&adID=" + arrayList.get(position).getProperty_id() + "&type=Property Rent&lang=" + languageFlag + "&country=" + countryFlag;
                // The email is encoded; otherwise only spaces are escaped, e.g. "type=Property Rent"
                // becomes "type=Property%20Rent". The flags go into the URL unchanged.
                stringUri = stringUri.replace(" ", "%20");
                Log.e("Url", stringUri);
                // The context is cast to Activity, so this adapter must be created with an
                // Activity context. A network error shows a retry toast and leaves the like state
                // unchanged.
                RequestGenerator.makeGetRequest((Activity) mContext, stringUri, false, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        Log.e("Url", json);
                        // An empty body is ignored. The service's status decides the new state:
                        // "Success" marks the listing liked, "Existing" marks it unliked, and any
                        // other status changes nothing. A reply without a status key makes
                        // getString throw JSONException, which onSuccess declares.
                        if (!json.equals("")) {
                            JSONObject jsonObject = new JSONObject(json);
                            String action = jsonObject.getString("status");
                            if (action.equals("Success")) {
                                // The icon is repainted only if this holder still shows the
                                // clicked row. The model is updated either way, so a later bind of
                                // that row shows the right icon.
                                if (holder.getAdapterPosition() == position) {
                                    Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
                                }
                                arrayList.get(position).setProperty_like_status("true");
                            } else if (action.equals("Existing")) {
                                if (holder.getAdapterPosition() == position) {
                                    Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
                                }
                                arrayList.get(position).setProperty_like_status("false");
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
        // The count follows the list given to the constructor, so the owner must notify the
        // adapter after changing that list.
        return arrayList.size();
    }

    /**
     * Finds the card's views once and routes clicks on the image area and the schedule area
     * through the single onClick below.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView propertyImage,likeStauts;
        TextView proprtyTitle,propertPrice;
        TextView noOfBed,noOfBath,areaSize;
        private RelativeLayout rL_Main;
        private LinearLayout lL_ImageLayout,lL_Shedule_Visit;

        public ViewHolder(View itemView) {
            super(itemView);
            // Session and locale values are shared by the whole adapter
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
            // Only these two areas use this holder as their listener. The like icon gets its own
            // listener on each bind.
            lL_ImageLayout.setOnClickListener(this);
            lL_Shedule_Visit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The clicked view is matched by reference. The row is looked up with
            // getAdapterPosition at click time, so the listing used is the one on screen when
            // tapped.
            if (v == lL_ImageLayout) {
                propId = arrayList.get(getAdapterPosition()).getProperty_id();
                Intent intent = new Intent(mContext, PropertyRentDetailsActivity.class);
                intent.putExtra("Page", "Rent");
                intent.putExtra("PropertyId", propId);
                // The listing-click event carries only the source and, for registered users,
                // nationality, age and gender. It is pushed before the details screen starts.
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AppConstants.CLEVERTAP_UTM, "");
                eventValue.put(AppConstants.CLEVERTAP_SOURCE, "From Rent Page");
                if (mContext.getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                    eventValue.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    eventValue.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                    eventValue.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                cleverTapAPI.pushEvent("ClickedOnListing", eventValue);
                mContext.startActivity(intent);
            }
            if (v == lL_Shedule_Visit) {

                agentId = arrayList.get(getAdapterPosition()).getPropert_agentId();
                // A visit cannot be scheduled on a listing whose agent id equals the cached user
                // id; that case shows a toast instead. userId must be non-null here.
                if (!userId.equals(agentId)) {
                    // Unlike the like icon, this sign-in start does not clear the task.
                    if (isLogin.equals("")) {
                        Intent intent = new Intent(mContext, SignInActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                        HashMap<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put(AppConstants.CLEVERTAP_UTM, "");
                        eventValue.put(AppConstants.CLEVERTAP_SOURCE, "From Rent Page");
                        if (mContext.getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                            eventValue.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                            eventValue.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                            eventValue.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                        }
                        // The listing name is read from the title view, which the latest bind set
                        // from this same row's model.
                        eventValue.put(AppConstants.CLEVERTAP_LISTINGNAME, proprtyTitle.getText().toString());
                        eventValue.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Rent");
                        cleverTapAPI.pushEvent("ScheduleVisitClicked", eventValue);
                        Intent intent = new Intent(mContext, SheduleVisitForm.class);
                        // The visit form receives the listing id and the cached email.
                        intent.putExtra("ItemId", arrayList.get(getAdapterPosition()).getProperty_id());
                        intent.putExtra("emailId", emailId);
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cant_schedule_visit_on_own_property), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

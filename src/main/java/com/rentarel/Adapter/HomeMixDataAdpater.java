/*
 * Shows the home page's mixed listings in a RecyclerView, one row per MixHomeDataModel with a
 * listing image, an owner avatar and a title. Tapping the avatar opens either the signed-in user's
 * own profile or the agent's profile, depending on whether the listing's user id matches the
 * userId given at construction. Tapping anywhere else on the row first sends click events to
 * CleverTap, Facebook and Firebase. It then opens the detail screen that matches the listing's
 * type, with a shared-element transition. The binder, the avatar listener and the row listener all
 * read the same list and Context, so any edits to that list must be followed by the matching
 * adapter notify call.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Models.MixHomeDataModel;
import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.bumptech.glide.Glide;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMixDataAdpater extends RecyclerView.Adapter<HomeMixDataAdpater.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, and every position that getItemCount,
     * binding or a click sees is an index into it.
     */
    private ArrayList<MixHomeDataModel> arrayListMixData = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used only on row click, to read the value stored under the "userId" key as the content or
     * item id for the Facebook and Firebase events.
     */
    AppPreferences appPreferance;
    /**
     * Signed-in user's id, compared with each listing's owner id to choose between the own-profile
     * and agent-profile screens; it must be non-null before any avatar is tapped.
     */
    String userId;

    public HomeMixDataAdpater(Context context, ArrayList<MixHomeDataModel> arrayListMixData, String userId) {
        this.context = context;
        this.arrayListMixData = arrayListMixData;
        this.userId = userId;
        // Created once per adapter so every row click logs through the same Firebase instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        appPreferance = new AppPreferences();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_mix, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MixHomeDataModel model = arrayListMixData.get(position);

        // An empty image string skips Glide and shows the watermark drawable directly; otherwise
        // Glide shows that drawable as a placeholder until the URL loads, and dontAnimate avoids a
        // cross-fade on recycled rows.
        if (!model.getImage().equals("")) {
            Glide.with(context).load(model.getImage()).
                    placeholder(R.drawable.watermark_property)
                    .dontAnimate().into(holder.classiImage);
        } else {
            holder.classiImage.setImageResource(R.drawable.watermark_property);
        }

        // Same empty-string rule as the listing image, using the profile placeholder for the
        // owner's avatar.
        if (!model.getCompanyImage().equals("")) {
            Glide.with(context).load(model.getCompanyImage()).
                    placeholder(R.drawable.ic_profile_placeholder)
                    .dontAnimate().into(holder.classiOwnerImage);
        } else {
            holder.classiOwnerImage.setImageResource(R.drawable.ic_profile_placeholder);
        }

        holder.classTitle.setText(model.getTitle());

        // The listener is attached again on every bind, so a recycled row's avatar always uses the
        // latest bound position.
        holder.classiOwnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal ids open MyProfileActivity with no extras; any other id opens
                // AgentProfileActivity with that owner's id under "AgentId".
                if (userId.equals(arrayListMixData.get(position).getUserid())) {

                    Intent intent = new Intent(context, MyProfileActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, AgentProfileActivity.class);
                    intent.putExtra("AgentId", arrayListMixData.get(position).getUserid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size, with no header or footer rows.
        return arrayListMixData.size();
    }

    /*******************************************************************************************
     * < >><>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<< view Holder <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     *******************************************************************************************/

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView classiImage;
        CircleImageView classiOwnerImage;
        TextView classTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            classiImage = itemView.findViewById(R.id.iv_Pic);
            classTitle = itemView.findViewById(R.id.iv_Title);
            classiOwnerImage = itemView.findViewById(R.id.iv_profile);

            // The whole row is the click target; the avatar's own listener handles taps on the
            // avatar instead of this one.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the row's current index, so type and product id come from
            // the entry shown now, not the one captured at bind time.
            String countListing = arrayListMixData.get(getAdapterPosition()).getType();
            String productId = arrayListMixData.get(getAdapterPosition()).getProductId();

            // Two CleverTap events share the same base attributes. Nationality, age and gender are
            // added only when IsUserRegistered is true in PREF_RENTAREL; otherwise those keys are
            // absent from the map, not empty.
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> homePageListingClicke = new HashMap<String, Object>();
            // The UTM attribute is always sent as an empty string, and the source is fixed to the
            // home page.
            homePageListingClicke.put(AppConstants.CLEVERTAP_UTM, "");
            homePageListingClicke.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            if (context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                homePageListingClicke.put(AppConstants.CLEVERTAP_NATIONALITY, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                homePageListingClicke.put(AppConstants.CLEVERTAP_AGE, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                homePageListingClicke.put(AppConstants.CLEVERTAP_GENDER, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            // Only the first event carries the listing title and the type as its category.
            homePageListingClicke.put(AppConstants.CLEVERTAP_LISTINGNAME, arrayListMixData.get(getAdapterPosition()).getTitle());
            homePageListingClicke.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, countListing);

            clevertapDefaultInstance.pushEvent("HomePageListingClicked", homePageListingClicke);

            // This second event carries only the base attributes, with no listing name or
            // category.
            CleverTapAPI clevertapDefaultInstance1 = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> listingClicke = new HashMap<String, Object>();
            listingClicke.put(AppConstants.CLEVERTAP_UTM, "");
            listingClicke.put(AppConstants.CLEVERTAP_SOURCE, "From Home Page");
            if (context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                listingClicke.put(AppConstants.CLEVERTAP_NATIONALITY, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                listingClicke.put(AppConstants.CLEVERTAP_AGE, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                listingClicke.put(AppConstants.CLEVERTAP_GENDER, context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }

            clevertapDefaultInstance1.pushEvent("ClickedOnListing", listingClicke);

            // Facebook
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            // Both the Facebook content id and the Firebase item id below use the stored user id,
            // not the listing's product id.
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, appPreferance.getPreferencesCountry(context, "userId"));
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Home Page Listing");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Home Page Listing Clicked");

            logger.logEvent("Home page listing clicked", params);

            // Firebase
            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_ID,  appPreferance.getPreferencesCountry(context, "userId"));
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home Page Listing Clicked");
            params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Home Page Listing");

            // Logged as Firebase's standard SELECT_CONTENT event, so it groups with other content
            // selections.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

            // The analytics events above are sent before this match, so a type outside these five
            // cases is still logged but opens no screen. Each case passes the product id under a
            // different extra key; for example, a "Motor" row with product id 42 starts
            // MotorSaleDetailActivity with "motorId" = 42 and "Page" = "Motor".
            switch (countListing) {
                case "Sale":
                    Intent salePropertyDetails = new Intent(context, PropertySaleDetailsActivity.class);
                    salePropertyDetails.putExtra("Page", "Sale");
                    salePropertyDetails.putExtra("PropertyId", productId);
                    // The cast needs the adapter's Context to be an Activity, otherwise it throws
                    // ClassCastException; the row view is the shared element, tagged with the
                    // transition_string name.
                    ActivityOptionsCompat saleoptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, itemView, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, salePropertyDetails, saleoptionsCompat.toBundle());
                    break;
                case "Rent":
                    Intent rentPropertyDetails = new Intent(context, PropertyRentDetailsActivity.class);
                    rentPropertyDetails.putExtra("Page", "Rent");
                    rentPropertyDetails.putExtra("PropertyId", productId);
                    ActivityOptionsCompat rentoptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, itemView, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, rentPropertyDetails, rentoptionsCompat.toBundle());
                    break;
                case "Motor":
                    Intent motorIntent = new Intent(context, MotorSaleDetailActivity.class);
                    motorIntent.putExtra("Page", "Motor");
                    motorIntent.putExtra("motorId", productId);
                    ActivityOptionsCompat motoroptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, itemView, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, motorIntent, motoroptionsCompat.toBundle());
                    break;
                case "Classified":
                    Intent classifiedIntent = new Intent(context, ClassifiedDetailsActivity.class);
                    // The Page extra for this case is the plural "Classifieds", unlike the type
                    // string being matched.
                    classifiedIntent.putExtra("Page", "Classifieds");
                    classifiedIntent.putExtra("ClassifiedId", productId);
                    ActivityOptionsCompat classoptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, itemView, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, classifiedIntent, classoptionsCompat.toBundle());
                    break;
                case "Community":
                    Intent communityIntent = new Intent(context, CommunityDetailsActivity.class);
                    communityIntent.putExtra("Page", "Community");
                    communityIntent.putExtra("CommunityId", productId);
                    ActivityOptionsCompat cummoptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, itemView, context.getString(R.string.transition_string));
                    ActivityCompat.startActivity(context, communityIntent, cummoptionsCompat.toBundle());
                    break;
            }
        }
    }
}

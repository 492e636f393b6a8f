/*
 * Binds a list of PackagesModel entries to item_package cards, choosing for each the price and
 * validity text, the listing and video lines, and the action button's label. Each card's holder
 * listens for taps on its button. A tap first sends a CleverTap event with the package name and,
 * for registered users, their stored nationality, age and gender. It then acts only when the
 * entry's flag is not "0": a "Customized" package opens RequestQuote with its category, and any
 * other package passes its id and price to the ClickListener that the host activity supplied.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.RequestQuote;
import com.rentarel.Models.PackagesModel;
import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<PackagesModel> mPackagesModel;
    private ClickListener listener;
    private String userId;
    private String type;
    private String languageFlag, countryFlag;
    private AppPreferences appPreferences;


    /**
     * Reads the language and country flag preferences once, at construction. The type string is
     * matched in onClick against "JobProvider" and "JobSeeker" to pick the analytics event name;
     * any other value, including null or empty, sends no event.
     */
    public PackageAdapter(PackageActivity activity, ArrayList<PackagesModel> mPackagesModel,
                          ClickListener listener, String type) {
        this.activity = activity;
        this.mPackagesModel = mPackagesModel;
        this.listener = listener;
        this.type = type;
        appPreferences = new AppPreferences();
        languageFlag = appPreferences.getPreferencesCountry(this.activity, "language");
        countryFlag = appPreferences.getPreferencesCountry(this.activity, "country_flag");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PackagesModel packagesModel = mPackagesModel.get(position);


        holder.tv_PackageName.setText(packagesModel.getPackageName());

        // getIntroductory_offer must not be null, since length() is called on it. Text longer than
        // six characters replaces the validity line and hides the price; for example, a
        // twelve-character offer hides the price. Text of six characters or fewer shows the
        // validity and the price with " USD " appended.
        if (packagesModel.getIntroductory_offer().length() > 6) {
            holder.tv_PackagePrice.setVisibility(View.GONE);
            holder.tv_validFor.setText(packagesModel.getIntroductory_offer());
        } else {
            holder.tv_validFor.setText(packagesModel.getPackageValidFor());
            holder.tv_PackagePrice.setText(packagesModel.getPackagePrice() + " USD ");
        }


        // Listing text containing "cv" or "CV", or empty listing text, is shown unchanged;
        // anything else gets the "Listing : " prefix.
        if (packagesModel.getPackageListing().contains("cv") || packagesModel.getPackageListing().contains("CV") || packagesModel.getPackageListing().equals("")) {
            holder.tv_PackageList.setText(packagesModel.getPackageListing());

        } else {
            holder.tv_PackageList.setText("Listing : " + packagesModel.getPackageListing());

        }
        // Video text follows the same pattern: it is shown unprefixed when it contains "Job" or
        // "Apply" or when the listing text is empty, and prefixed with "Videos : " otherwise.
        if (packagesModel.getPackageVideo().contains("Job") || packagesModel.getPackageVideo().contains("Apply") || packagesModel.getPackageListing().equals("")) {
            holder.tv_PackageVideo.setText(packagesModel.getPackageVideo());

        } else {
            holder.tv_PackageVideo.setText("Videos : " + packagesModel.getPackageVideo());

        }

        // A flag of "0" marks an entry as unavailable, so the card is dimmed to 60% opacity and
        // the overlay view is shown. onClick also skips the purchase and quote paths for these
        // entries.
        if (packagesModel.getFlag().equals("0")) {
            holder.Dadlayout.setAlpha(0.6f);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);

        }
        // The button label depends on an exact package-name match: "Customized" reads "Get Quote",
        // and "Introductory offer" hides the button but keeps its space because it uses INVISIBLE.
        // Every other name reads "Buy".
        if (packagesModel.getPackageName().equals("Customized")) {
            holder.tv_ProceedBuy.setText("Get Quote");
        } else if (packagesModel.getPackageName().equals("Introductory offer")) {
            holder.tv_ProceedBuy.setVisibility(View.INVISIBLE);

        } else {
            holder.tv_ProceedBuy.setText("Buy");
        }
    }

    @Override
    public int getItemCount() {
        return mPackagesModel.size();
    }

    /**
     * Only tv_ProceedBuy is given a click listener, so taps elsewhere on the card do nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_PackageName, tv_PackagePrice, tv_PackageList, tv_PackageVideo, tv_ProceedBuy, tv_validFor;
        RelativeLayout Dadlayout;
        private View view;

        public ViewHolder(View view) {
            super(view);
            Dadlayout = view.findViewById(R.id.Dadlayout);
            tv_PackageName = view.findViewById(R.id.tv_PackageName);
            tv_PackagePrice = view.findViewById(R.id.tv_PackagePrice);
            tv_PackageList = view.findViewById(R.id.tv_PackageList);

            tv_validFor = view.findViewById(R.id.tv_validFor);
            tv_PackageVideo = view.findViewById(R.id.tv_PackageVideo);
            tv_ProceedBuy = view.findViewById(R.id.tv_ProceedBuy);
            // The field named view shadows the constructor parameter. this.view is the child with
            // id view that serves as the unavailable-entry overlay, not the whole card.
            this.view = view.findViewById(R.id.view);

            tv_ProceedBuy.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == tv_ProceedBuy) {
                CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> Prop6 = new HashMap<String, Object>();
                Prop6.put(AppConstants.CLEVERTAP_UTM, "");
                Prop6.put(AppConstants.CLEVERTAP_SOURCE, "From Package Page");
                Prop6.put(AppConstants.CLEVERTAP_PACKAGENAME, mPackagesModel.get(getAdapterPosition()).getPackageName());
                // Demographic properties are added only when the "PREF_RENTAREL" preferences mark
                // the user as registered. A stored value that is missing becomes an empty string.
                if (activity.getSharedPreferences("PREF_RENTAREL", 0).getBoolean("IsUserRegistered", false)) {
                    Prop6.put(AppConstants.CLEVERTAP_NATIONALITY, activity.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                    Prop6.put(AppConstants.CLEVERTAP_AGE, activity.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_AGE, ""));
                    Prop6.put(AppConstants.CLEVERTAP_GENDER, activity.getSharedPreferences("PREF_RENTAREL", 0).getString(AppConstants.CLEVERTAP_GENDER, ""));
                }
                if (type != null && !type.isEmpty()) {
                    if (type.equals("JobProvider"))
                        clevertap.pushEvent("JobProvidersPackageClicked", Prop6);
                    else if (type.equals("JobSeeker"))
                        clevertap.pushEvent("JobSeekersPackageClicked", Prop6);
                }

                // getAdapterPosition gives the position bound at tap time. The flag is checked
                // again here because the button stays clickable on dimmed cards.
                if (!mPackagesModel.get(getAdapterPosition()).getFlag().equals("0")) {
                    if (mPackagesModel.get(getAdapterPosition()).getPackageName().equals("Customized")) {
                        Intent intent = new Intent(activity, RequestQuote.class);
                        intent.putExtra("type", mPackagesModel.get(getAdapterPosition()).getCategory());
                        activity.startActivity(intent);
                    } else {
                        String packageId = mPackagesModel.get(getAdapterPosition()).getPackageId();
                        String packagePrice = mPackagesModel.get(getAdapterPosition()).getPackagePrice();
                        userId = appPreferences.getPreferences(activity, "userId");
                        listener.packageClickListener(packageId, packagePrice);
                    }
                }
            }
        }
    }

    /**
     * The host implements this to start buying a standard package. It receives the id and price
     * strings exactly as the model holds them.
     */
    public interface ClickListener {
        void packageClickListener(String packageId, String packagePrice);
    }
}

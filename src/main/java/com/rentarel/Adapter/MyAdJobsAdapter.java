/*
 * A RecyclerView adapter that lists the signed-in user's own job ads and handles what can be done
 * on each row. Each row shows the title, a salary with a currency prefix chosen from the stored
 * country code, experience, education, employment type and an Active/Inactive label. The
 * ViewHolder constructor reads stored preferences into adapter-wide fields, and onBindViewHolder
 * and the delete request then read those fields. That works because RecyclerView creates holders
 * before it binds them. The row's overflow menu opens an edit form or posts a delete request, and
 * a successful delete removes the job from the shared list. Tapping a row pushes two CleverTap
 * events and then opens the job detail screen.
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
import com.rentarel.Activity.EditPostForm.EditJobForm;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdJobsAdapter extends RecyclerView.Adapter<MyAdJobsAdapter.ViewHolder> {
    /**
     * Holds the FragmentActivity given to the constructor. The delete request casts it back to
     * Activity, and it is also used to start screens and read resources and preferences.
     */
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so a
     * successful delete removes the entry from that same list as well.
     */
    ArrayList<JobMainModel> mJobMainModel = new ArrayList<>();
    AppPreferences appPreferance;
    String isLogin;
    String emailId;
    /**
     * Filled in by each ViewHolder constructor. It picks the salary currency prefix and is also
     * sent as the country parameter of the delete URL.
     */
    String countryFlag;
    String languageFlag;
    /**
     * Set only when a row is tapped, to the id that is then passed to the detail screen.
     */
    String jobId;

    public MyAdJobsAdapter(FragmentActivity context, ArrayList<JobMainModel> jobMainModel) {
        this.mContext = context;
        this.mJobMainModel = jobMainModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jobs_ads, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the menu and network callbacks below can capture this row's model.
        final JobMainModel jobMainModel = mJobMainModel.get(position);
        holder.title.setText(jobMainModel.getTitle());
        // Country codes are compared case-insensitively, and the price is concatenated as given
        // with ".00" appended, so "AE" with price 500 shows "AED 500.00". A code not in this chain
        // sets no salary text in this call.
        if (countryFlag.equalsIgnoreCase("AE")) {
            holder.salary.setText("AED " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SA")) {
            holder.salary.setText("SAR " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("QA")) {
            holder.salary.setText("QAR " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("OM")) {
            holder.salary.setText("OMR " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("KW")) {
            holder.salary.setText("KWD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("BH")) {
            holder.salary.setText("BHD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("US")) {
            holder.salary.setText("USD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("CA")) {
            holder.salary.setText("CAD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("AU")) {
            holder.salary.setText("AUD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("NZ")) {
            holder.salary.setText("NZD " + jobMainModel.getPrice() + ".00");
        } else if (countryFlag.equalsIgnoreCase("SC")) {
            holder.salary.setText("SCR " + jobMainModel.getPrice() + ".00");
        }else if (countryFlag.equalsIgnoreCase("IN")) {
            holder.salary.setText("INR " + jobMainModel.getPrice() + ".00");
        }else if (countryFlag.equalsIgnoreCase("PH")) {
            holder.salary.setText("PESO " + jobMainModel.getPrice() + ".00");
        }
        holder.expe.setText(jobMainModel.getNewexperiance());
        holder.qualifi.setText(jobMainModel.getNeweducation());
        holder.empType.setText(jobMainModel.getEmptype());
        // An "Active" status shows a green label and "Inactive" a red one. Any other value,
        // including empty, hides the label, so a recycled row does not keep the previous row's
        // status.
        if (!jobMainModel.getActiveInactive().equals("") && jobMainModel.getActiveInactive().equals("Active")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(jobMainModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (!jobMainModel.getActiveInactive().equals("") && jobMainModel.getActiveInactive().equals("Inactive")) {
            holder.tv_ActiveInactive.setVisibility(View.VISIBLE);
            holder.tv_ActiveInactive.setText(jobMainModel.getActiveInactive());
            holder.tv_ActiveInactive.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_ActiveInactive.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so the menu always acts on the model bound most
        // recently to this holder.
        holder.ic_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                popupMenu.inflate(R.menu.mymenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuEdt: {
                                Intent intent = new Intent(mContext, EditJobForm.class);
                                // The edit form receives the job id under "Id" and the fixed
                                // category "Jobs" under "prop".
                                intent.putExtra("Id", jobMainModel.getJobid());
                                intent.putExtra("prop", "Jobs");
                                mContext.startActivity(intent);
                                break;
                            }
                            case R.id.menuDelete: {
                                try {
                                    // The request body has the form {"id": <job id>, "type":
                                    // "Jobs"}, and the service name, language and country go in
                                    // the URL query.
                                    JSONObject mainObj = new JSONObject();
                                    mainObj.put("id", jobMainModel.getJobid());
                                    mainObj.put("type", "Jobs");
                                    Log.e("DeleReq", mainObj.toString());
                                    String url = "https://www.classifieds.example/appservice4.8.0/dashboard.php?servicename=deletePost&lang=" + languageFlag + "&country=" + countryFlag;
                                    RequestGenerator.makePostRequest(((Activity)mContext), url, mainObj, true, new ResponseListener() {
                                        @Override
                                        public void onError(VolleyError error) {
                                            Toast.makeText(mContext, "Some Error Occured", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String response) throws JSONException {
                                            // An empty response, or any status other than
                                            // "success", leaves the list and the screen unchanged.
                                            // A body without a "status" key makes getString throw
                                            // JSONException out of this callback.
                                            if (!response.equals("")) {
                                                JSONObject Job = new JSONObject(response);
                                                String status = Job.getString("status");
                                                if (status.equalsIgnoreCase("success")) {
                                                    // Looks up the job's current place in the shared
                                                    // list and removes it from there.
                                                    int index = mJobMainModel.indexOf(jobMainModel);
                                                    // The lookup uses the model rather than the bind
                                                    // position, because other rows may have been removed
                                                    // while the request was running. indexOf gives -1
                                                    // when the job is no longer in the list, for example
                                                    // when a second delete for it succeeds, and the
                                                    // guard skips removal in that case.
                                                    if (index >= 0) {
                                                        mJobMainModel.remove(index);
                                                        // notifyItemRemoved animates the removal, and the
                                                        // range change rebinds the rows that shifted up.
                                                        // notifyDataSetChanged then refreshes every row.
                                                        notifyItemRemoved(index);
                                                        notifyItemRangeChanged(index, mJobMainModel.size());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mJobMainModel.size();
    }

    /**
     * The whole row view is the click target, so a tap outside the menu icon goes to onClick
     * below.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rL_Main;
        ImageView compnayImage, ic_menu;
        TextView title;
        TextView salary;
        TextView expe;
        TextView qualifi;
        TextView empType;
        TextView tv_ActiveInactive;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every time a holder is created, the stored login, email, country and language values
            // are read again into the adapter's shared fields. The most recently created holder
            // therefore decides the values that all rows use.
            appPreferance = new AppPreferences();
            isLogin = appPreferance.getPreferences(mContext, "login");
            emailId = appPreferance.getPreferences(mContext, "email");
            countryFlag = appPreferance.getPreferencesCountry(mContext, "country_flag");
            languageFlag = appPreferance.getPreferencesCountry(mContext, "language");
            rL_Main = (RelativeLayout) itemView.findViewById(R.id.rL_Main_Motor);
            compnayImage = (ImageView) itemView.findViewById(R.id.compnayImage);
            title = (TextView) itemView.findViewById(R.id.jobTitle);
            salary = (TextView) itemView.findViewById(R.id.tv_salary);
            expe = (TextView) itemView.findViewById(R.id.tv_exp);
            qualifi = (TextView) itemView.findViewById(R.id.tv_Qualification);
            empType = (TextView) itemView.findViewById(R.id.empType);
            tv_ActiveInactive = (TextView) itemView.findViewById(R.id.tv_ActiveInactive);
            ic_menu = (ImageView) itemView.findViewById(R.id.mymenu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both events use the default CleverTap instance, taken from the application context
            // that the Facebook SDK provides. They are pushed before the detail screen starts.
            CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put(AppConstants.CLEVERTAP_UTM, "");
            prodViewedAction.put(AppConstants.CLEVERTAP_SOURCE, "From Navigation Page");
            // The nationality, age and gender properties are added only when the
            // "IsUserRegistered" flag in the "PREF_RENTAREL" preferences is true. Each value
            // defaults to an empty string when it is missing.
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                prodViewedAction.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                prodViewedAction.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGCATEGORY, "Jobs");
            // The listing name is read from the holder's current adapter position, not from a
            // captured model.
            prodViewedAction.put(AppConstants.CLEVERTAP_LISTINGNAME, mJobMainModel.get(getAdapterPosition()).getTitle());
            clevertapDefaultInstance.pushEvent("MyAds", prodViewedAction);

            // This second event is built the same way as the first but with a different source
            // label and without the listing category or name.
            CleverTapAPI cleverTapClickedOnList = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            HashMap<String, Object> clickedListProperties = new HashMap<String, Object>();
            clickedListProperties.put(AppConstants.CLEVERTAP_UTM, "");
            clickedListProperties.put(AppConstants.CLEVERTAP_SOURCE, "From Jobs Page");
            if (mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getBoolean("IsUserRegistered", false)) {
                clickedListProperties.put(AppConstants.CLEVERTAP_NATIONALITY, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                clickedListProperties.put(AppConstants.CLEVERTAP_AGE, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_AGE, ""));
                clickedListProperties.put(AppConstants.CLEVERTAP_GENDER, mContext.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE).getString(AppConstants.CLEVERTAP_GENDER, ""));
            }
            cleverTapClickedOnList.pushEvent("ClickedOnListing", clickedListProperties);

            // The job id, the "JobAds" page tag and the model's "Who" value are passed to the
            // detail screen as string extras.
            jobId = mJobMainModel.get(getAdapterPosition()).getJobid();
            Intent intent = new Intent(mContext, JobDetailActivity.class);
            intent.putExtra("Page", "JobAds");
            intent.putExtra("jobId", jobId);
            intent.putExtra("Who", mJobMainModel.get(getAdapterPosition()).getWho());
            mContext.startActivity(intent);

        }
    }
}

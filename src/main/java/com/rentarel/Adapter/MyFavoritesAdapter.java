/*
 * Shows a user's saved favourites as a mixed list of property, motor, classified, job and
 * community cards, and handles taps on them. getItemViewType maps each row's type string to a
 * number, onCreateViewHolder inflates a layout for that number, and onBindViewHolder fills only
 * the views that the row's type uses. Tapping a card opens a details screen chosen by the same
 * type string. The heart icon reports the id and type to the ClickListener. "Request info" opens a
 * dialog that validates email, message and phone, then posts a JSON body to the interest service.
 * Session values read from AppPreferences during binding are kept in fields that the click
 * handlers and the dialog later read.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Models.MyFavoritesModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter over a list of MyFavoritesModel, where each row's getType() string decides
 * its layout, the fields it binds, its tap target and its request-info category.
 */
public class MyFavoritesAdapter extends RecyclerView.Adapter<MyFavoritesAdapter.ViewHolder> {

    /**
     * Context used for layout inflation, image loading, toasts and starting activities;
     * requestInfo later casts it to Activity.
     */
    private Context mContext;
    /**
     * Backing list, used by reference; getItemCount, getItemViewType, binding and the tap handler
     * all index into it, so it must not change without the adapter being notified.
     */
    ArrayList<MyFavoritesModel> mMyFavoritesModel;
    /**
     * Holds the request-info dialog most recently built by openDialog; the network callbacks
     * dismiss whatever dialog this field holds when they run.
     */
    Dialog dialogRequestInfo;

    AppPreferences appPreferance;
    /**
     * Session values refreshed on every bind and read later by click listeners and by
     * openDialog/requestInfo; isLogin is treated as "not logged in" when it equals the empty
     * string.
     */
    String isLogin, emailId, userId, countryFlag,languageFlag, propId,agentId;

    /**
     * Receives the id and type of a row whose heart icon was tapped; the caller decides what that
     * tap does to the list.
     */
    private ClickListener listener;

    /**
     * Takes the favourites screen itself as the context, which is what lets requestInfo's cast to
     * Activity succeed.
     */
    public MyFavoritesAdapter(MyFavoritesActivity mContext, ArrayList<MyFavoritesModel> mMyFavoritesModel, ClickListener listener) {
        this.mContext = mContext;
        this.mMyFavoritesModel = mMyFavoritesModel;
        this.listener = listener;
    }

    /**
     * Inflates one of six row layouts from the number returned by getItemViewType, so the two
     * methods must stay in step.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 = property sale, 2 = property rent, 3 = motor, 4 = classified, 5 = either job type,
        // and anything else falls through to the community layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_sale, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_rent, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motor_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classifeid_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jobs_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Fills the holder for one row by branching on the type string, binding only the views that
     * exist in that row's layout, then wiring the heart icon for every type.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // types is final so the anonymous click listeners below can capture it, along with the
        // model.
        final MyFavoritesModel myFavoritesModel = mMyFavoritesModel.get(position);
        final String types=myFavoritesModel.getType();

        // Preferences are re-read on every bind and stored in adapter fields, so the listeners and
        // the dialog see the values from the most recent bind, not necessarily from this row's
        // bind.
        appPreferance=new AppPreferences();
        isLogin=appPreferance.getPreferences(mContext,"login");
        emailId=appPreferance.getPreferences(mContext,"email");
        userId=appPreferance.getPreferences(mContext,"userId");
        countryFlag=appPreferance.getPreferencesCountry(mContext,"country_flag");
        languageFlag=appPreferance.getPreferencesCountry(mContext,"language");
        // This local agentId hides the field of the same name; the listeners compare the current
        // userId field against this row's agent id to keep users from acting on their own posts.
        final String agentId = myFavoritesModel.getAgentId();


        // Type comparisons ignore case, so "property sale" and "Property Sale" are handled the
        // same here, in getItemViewType and in the tap handler.
        if (types.equalsIgnoreCase("Property Sale")){

            holder.tv_Title.setText(myFavoritesModel.getTitle());

            // Glide loads the listing image with a crossfade and shows the watermark drawable
            // until it arrives; caching is set to keep every variant on disk.
            Glide.with(mContext).load(myFavoritesModel.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.watermark_property)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iv_PropertyImage);

            // Builds the price as currency code + raw price + ".00"; for example country "AE" and
            // price "250000" display "AED 250000.00". If the country flag matches none of these
            // codes, tv_Price keeps whatever text it already had, which may come from a recycled
            // row.
            if (countryFlag.equalsIgnoreCase("AE")) {
                holder.tv_Price.setText("AED " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("SA")) {
                holder.tv_Price.setText("SAR " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("QA")) {
                holder.tv_Price.setText("QAR " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("OM")) {
                holder.tv_Price.setText("OMR " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("KW")) {
                holder.tv_Price.setText("KWD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("BH")) {
                holder.tv_Price.setText("BHD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("US")) {
                holder.tv_Price.setText("USD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("CA")) {
                holder.tv_Price.setText("CAD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("AU")) {
                holder.tv_Price.setText("AUD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("NZ")) {
                holder.tv_Price.setText("NZD " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("SC")) {
                holder.tv_Price.setText("SCR " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("IN")) {
                holder.tv_Price.setText("INR " + myFavoritesModel.getPrice() + ".00");
            } else if (countryFlag.equalsIgnoreCase("PH")) {
                holder.tv_Price.setText("PESO " + myFavoritesModel.getPrice() + ".00");
            }

            // Bed, bath and area values are shown exactly as the model supplies them, with no
            // units or formatting added.
            holder.tv_BedCount.setText(myFavoritesModel.getBed());
            holder.tv_BathCount.setText(myFavoritesModel.getBath());
            holder.tv_AreaSize.setText(myFavoritesModel.getArea());

            // The schedule-visit button checks ownership first, then login state, and only then
            // opens the visit form.
            holder.ll_Shedule_Visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users cannot schedule a visit to their own post; the check compares the
                    // agent id captured for this row with userId from the latest bind.
                    if (!agentId.equals(userId)) {
                        // A not-logged-in user is sent to sign-in instead, and nothing carries the
                        // listing id over to that screen.
                        if (isLogin.equals("")){
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, SheduleVisitForm.class);
                            // position is the value captured at bind time, so the id sent as
                            // "ItemId" belongs to whatever row was at that index when the view was
                            // bound.
                            intent.putExtra("ItemId",mMyFavoritesModel.get(position).getId());
                            intent.putExtra("emailId",emailId);
                            mContext.startActivity(intent);
                        }
                    }else {
                        Toast.makeText(mContext, "You Can Not Schedule Visit to Your Post",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only the case-insensitive string "true" shows the red heart; any other value shows
            // the outline icon.
            if (myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            }else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }


        }else if (types.equalsIgnoreCase("Property Rent")){

            holder.tv_Title.setText(myFavoritesModel.getTitle());

            Glide.with(mContext).load(myFavoritesModel.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.watermark_property)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iv_PropertyImage);

            if (countryFlag.equalsIgnoreCase("AE")){
                holder.tv_Price.setText("AED "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("SA")){
                holder.tv_Price.setText("SAR "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("QA")){
                holder.tv_Price.setText("QAR "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("OM")){
                holder.tv_Price.setText("OMR "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("KW")){
                holder.tv_Price.setText("KWD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("BH")){
                holder.tv_Price.setText("BHD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("US")){
                holder.tv_Price.setText("USD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("CA")){
                holder.tv_Price.setText("CAD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("AU")){
                holder.tv_Price.setText("AUD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("NZ")){
                holder.tv_Price.setText("NZD "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("SC")){
                holder.tv_Price.setText("SCR "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("IN")){
                holder.tv_Price.setText("INR "+myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("PH")){
                holder.tv_Price.setText("PESO "+myFavoritesModel.getPrice() + ".00");
            }

            holder.tv_BedCount.setText(myFavoritesModel.getBed());
            holder.tv_BathCount.setText(myFavoritesModel.getBath());
            holder.tv_AreaSize.setText(myFavoritesModel.getArea());

            holder.ll_Shedule_Visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!agentId.equals(userId)) {
                        if (isLogin.equals("")) {
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, SheduleVisitForm.class);
                            intent.putExtra("ItemId", mMyFavoritesModel.get(position).getId());
                            intent.putExtra("emailId", emailId);
                            mContext.startActivity(intent);
                        }
                    }else {
                        Toast.makeText(mContext, "You Can Not Schedule Visit to Your Post", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        }else if (types.equalsIgnoreCase("Motors")) {

            Glide.with(mContext).load(myFavoritesModel.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.watermark_property)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.motorImage);

            holder.tv_title_motor.setText(myFavoritesModel.getTitle());
            // The literal "Ask for Price" is shown unchanged, without a currency prefix or ".00"
            // suffix; this check must come before the country branches for that to work.
            if (myFavoritesModel.getPrice().equals("Ask for Price")){
                holder.tv_Price_motor.setText(myFavoritesModel.getPrice());
            }else if (countryFlag.equalsIgnoreCase("AE"))
                holder.tv_Price_motor.setText("AED " + myFavoritesModel.getPrice() + ".00");
            else if (countryFlag.equalsIgnoreCase("SA")){
                holder.tv_Price_motor.setText("SAR " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("QA")){
                holder.tv_Price_motor.setText("QAR " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("OM")){
                holder.tv_Price_motor.setText("OMR " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("KW")){
                holder.tv_Price_motor.setText("KWD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("BH")){
                holder.tv_Price_motor.setText("BHD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("US")){
                holder.tv_Price_motor.setText("USD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("CA")){
                holder.tv_Price_motor.setText("CAD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("AU")){
                holder.tv_Price_motor.setText("AUD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("NZ")){
                holder.tv_Price_motor.setText("NZD " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("SC")){
                holder.tv_Price_motor.setText("SCR " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("IN")){
                holder.tv_Price_motor.setText("INR " + myFavoritesModel.getPrice() + ".00");
            }else if (countryFlag.equalsIgnoreCase("PH")){
                holder.tv_Price_motor.setText("PESO " + myFavoritesModel.getPrice() + ".00");
            }

            // Manufacturing year, colour and door count are passed straight through from the
            // model.
            holder.tv_ManfYearCount.setText(myFavoritesModel.getMfgyear());
            holder.tv_MotorColor.setText(myFavoritesModel.getColor());
            holder.tv_NoOfDoor.setText(myFavoritesModel.getDoor());

            // Request-info is blocked for the row's own agent; otherwise it opens the dialog
            // tagged "Motors", and that tag becomes txt_type in the request body.
            holder.ll_Request_Info.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!userId.equals(agentId)) {
                        openDialog(myFavoritesModel.getId(),"Motors");
                    } else {
                        Toast.makeText(mContext, "You Can Not Request info to Your Post", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The same heart-state rule as the property branches is applied to the motor layout's
            // like icon.
            if (myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }

        } else if (types.equalsIgnoreCase("Classified")) {

            Glide.with(mContext).load(myFavoritesModel.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.watermark_property)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mainImageOfClassified);

            holder.tv_title_Classi.setText(myFavoritesModel.getTitle());
            // Unlike the other types, the classified price is shown exactly as stored, with no
            // currency prefix and no ".00" suffix.
            holder.tv_Price_Classi.setText(myFavoritesModel.getPrice());
            holder.tv_YearCount_Classi.setText(myFavoritesModel.getAge());
            holder.tv_Usage_Classi.setText(myFavoritesModel.getUsage());
            holder.tv_Condition_Classi.setText(myFavoritesModel.getCondition());
            // Opens the request dialog tagged "Classified" unless the current user posted this
            // item.
            holder.ll_Request_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userId.equals(agentId)) {
                        openDialog(myFavoritesModel.getId(), "Classified");
                    } else {
                        Toast.makeText(mContext, "You Can Not Request info to Your Post", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        } else if (types.equalsIgnoreCase("Job Seeker")|| types.equalsIgnoreCase("Job Provider")){

            holder.jobTitle.setText(myFavoritesModel.getTitle());

            // Salary gets the same currency formatting as property prices; for example country
            // "IN" and salary "30000" give "INR 30000.00".
            if (countryFlag.equalsIgnoreCase("AE")){
                holder.tv_salary.setText("AED "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("SA")){
                holder.tv_salary.setText("SAR "+myFavoritesModel.getSalary()+".00");
            } else if (countryFlag.equalsIgnoreCase("QA")){
                holder.tv_salary.setText("QAR "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("OM")){
                holder.tv_salary.setText("OMR "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("KW")){
                holder.tv_salary.setText("KWD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("BH")){
                holder.tv_salary.setText("BHD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("US")){
                holder.tv_salary.setText("USD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("CA")){
                holder.tv_salary.setText("CAD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("AU")){
                holder.tv_salary.setText("AUD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("NZ")){
                holder.tv_salary.setText("NZD "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("SC")){
                holder.tv_salary.setText("SCR "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("IN")){
                holder.tv_salary.setText("INR "+myFavoritesModel.getSalary()+".00");
            }else if (countryFlag.equalsIgnoreCase("PH")){
                holder.tv_salary.setText("PESO "+myFavoritesModel.getSalary()+".00");
            }

            // Experience, education and employment type are shown as the model supplies them.
            holder.tv_exp.setText(myFavoritesModel.getExperiance());
            holder.tv_Qualification.setText(myFavoritesModel.getEducation());
            holder.empType.setText(myFavoritesModel.getEmptype());

            holder.ll_Request_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request tag sent to the server copies the row's own job type, so seekers
                    // and providers are recorded separately.
                    if (types.equalsIgnoreCase("Job Seeker")) {
                        if (!userId.equals(agentId)) {
                            openDialog(myFavoritesModel.getId(),"Job Seeker");
                        }else {
                            Toast.makeText(mContext, "You Can Not Request info to Your Post", Toast.LENGTH_SHORT).show();
                        }
                    }  else {
                        if (!userId.equals(agentId)) {
                            openDialog(myFavoritesModel.getId(),"Job Provider");
                        }else {
                            Toast.makeText(mContext, "You Can Not Request info to Your Post", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The heart state for job rows follows the same "true" rule as every other branch.
            if (myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")) {
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            }else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        }
        else {

            Glide.with(mContext).load(myFavoritesModel.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.watermark_property)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mainImageOfClassified);

            holder.tv_title_Classi.setText(myFavoritesModel.getTitle());

            if(myFavoritesModel.getLikeStatus().equalsIgnoreCase("true")){
                Picasso.with(mContext).load(R.drawable.ic_like_red).into(holder.likeStauts);
            }else {
                Picasso.with(mContext).load(R.drawable.ic_like_icon).into(holder.likeStauts);
            }
        }

        // Every row type gets the same heart handler, which passes this row's id and type to the
        // listener and leaves any change to the list to the caller.
        holder.likeStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(myFavoritesModel.getId(),types);
            }
        });
    }

    /**
     * The row count is read live from the shared list, so the list and the adapter notifications
     * must stay consistent.
     */
    @Override
    public int getItemCount() {
        return mMyFavoritesModel.size();
    }

    /**
     * A single holder class serves all six layouts: it looks up every view id, and only the ids
     * present in the inflated layout resolve, the rest stay null and must not be touched by that
     * type's bind branch.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_Request_Info,ll_Shedule_Visit;
        private ImageView iv_PropertyImage,motorImage,mainImageOfClassified,likeStauts;
        private TextView tv_Title,tv_Price,tv_BedCount,tv_BathCount,tv_AreaSize,tv_title_motor,tv_Price_motor,tv_ManfYearCount,tv_MotorColor,tv_NoOfDoor,
                tv_title_Classi,tv_Price_Classi,tv_YearCount_Classi,tv_Usage_Classi,tv_Condition_Classi,jobTitle,tv_salary,tv_exp,tv_Qualification,empType;

        public ViewHolder(View itemView) {
            super(itemView);

            // lL_RequestInfo is used by the motor, classified and job layouts, and lL_Three is the
            // schedule-visit button in the property layouts.
            ll_Request_Info = itemView.findViewById(R.id.lL_RequestInfo);
            ll_Shedule_Visit = itemView.findViewById(R.id.lL_Three);

            iv_PropertyImage = itemView.findViewById(R.id.iv_PropertyImage);
            motorImage = itemView.findViewById(R.id.motorImage);
            mainImageOfClassified = itemView.findViewById(R.id.mainImageOfClassified);
            // iv_Like must exist in every layout, because onBindViewHolder loads into it and sets
            // its listener for every type.
            likeStauts=itemView.findViewById(R.id.iv_Like);

            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_Price = itemView.findViewById(R.id.tv_Price);
            tv_BedCount = itemView.findViewById(R.id.tv_BedCount);
            tv_BathCount = itemView.findViewById(R.id.tv_BathCount);
            tv_AreaSize = itemView.findViewById(R.id.tv_AreaSize);

            tv_title_motor = itemView.findViewById(R.id.tv_title_motor);
            tv_Price_motor = itemView.findViewById(R.id.tv_Price_motor);
            tv_ManfYearCount = itemView.findViewById(R.id.tv_ManfYearCount);
            tv_MotorColor = itemView.findViewById(R.id.tv_MotorColor);
            tv_NoOfDoor = itemView.findViewById(R.id.tv_NoOfDoor);

            tv_title_Classi = itemView.findViewById(R.id.tv_title_Classi);
            tv_Price_Classi = itemView.findViewById(R.id.tv_Price_Classi);
            tv_YearCount_Classi = itemView.findViewById(R.id.tv_YearCount_Classi);
            tv_Usage_Classi = itemView.findViewById(R.id.tv_Usage_Classi);
            tv_Condition_Classi = itemView.findViewById(R.id.tv_Condition_Classi);
            jobTitle=itemView.findViewById(R.id.jobTitle);
            tv_salary=itemView.findViewById(R.id.tv_salary);
            tv_exp=itemView.findViewById(R.id.tv_exp);
            tv_Qualification=itemView.findViewById(R.id.tv_Qualification);
            empType=itemView.findViewById(R.id.empType);



            // The whole card is the tap target for opening the details screen; the heart and the
            // buttons inside it have their own listeners.
            itemView.setOnClickListener(this);

        }
        /**
         * Opens the details screen that matches the row's type, tagging each intent with Page
         * "MyFavorites" and passing the id under a key specific to each screen.
         */
        @Override
        public void onClick(View v) {

            // getAdapterPosition is read at tap time, not at bind time, so the current row is used
            // even after items have moved.
            String types=mMyFavoritesModel.get(getAdapterPosition()).getType();
            if (types.equalsIgnoreCase("Property Sale")) {

                String PropertyId = mMyFavoritesModel.get(getAdapterPosition()).getId();

                Intent intent = new Intent(mContext, PropertySaleDetailsActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("PropertyId", PropertyId);
                mContext.startActivity(intent);
            } else if (types.equalsIgnoreCase("Property Rent")) {

                String PropertyId = mMyFavoritesModel.get(getAdapterPosition()).getId();

                Intent intent = new Intent(mContext, PropertyRentDetailsActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("PropertyId", PropertyId);
                mContext.startActivity(intent);
            } else if (types.equalsIgnoreCase("Motors")) {
                String motorId = mMyFavoritesModel.get(getAdapterPosition()).getId();
                Intent intent = new Intent(mContext, MotorSaleDetailActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("motorId", motorId);
                mContext.startActivity(intent);
            } else if ((types.equalsIgnoreCase("Classified"))){
                String classifiedId = mMyFavoritesModel.get(getAdapterPosition()).getId();
                Intent intent = new Intent(mContext, ClassifiedDetailsActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("ClassifiedId", classifiedId);
                mContext.startActivity(intent);
            }else if (types.equalsIgnoreCase("Job Seeker") || types.equalsIgnoreCase("Job Provider")){
                String jobId=mMyFavoritesModel.get(getAdapterPosition()).getId();
                Intent intent=new Intent(mContext,JobDetailActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("jobId",jobId);
                intent.putExtra("Who",types);
                mContext.startActivity(intent);
            }else if (types.equalsIgnoreCase("Community")){
                String communityId=mMyFavoritesModel.get(getAdapterPosition()).getId();
                Intent intent=new Intent(mContext, CommunityDetailsActivity.class);
                intent.putExtra("Page","MyFavorites");
                intent.putExtra("CommunityId",communityId);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Maps the type string to the layout number used by onCreateViewHolder; for example "Job
     * Provider" gives 5 and "Community" gives 6.
     */
    @Override
    public int getItemViewType(int position) {
        String types = mMyFavoritesModel.get(position).getType();
        if (types.equalsIgnoreCase("Property Sale")) {
            return 1;
        }else if (types.equalsIgnoreCase("Property Rent")) {
            return 2;
        }else if (types.equalsIgnoreCase("Motors")) {
            return 3;
        }else if (types.equalsIgnoreCase("Classified")) {
            return 4;
        }else if (types.equalsIgnoreCase("Job Seeker")) {
            return 5;
        }else if (types.equalsIgnoreCase("Job Provider")) {
            return 5;
        }
        // Every unrecognised type, "Community" included, falls into 6, which is the community
        // layout.
        return 6;
    }

    /**
     * Builds and shows a fresh request-info dialog for one listing, storing it in
     * dialogRequestInfo so the response callbacks can close it; Id and clicktxt are captured for
     * the submit button.
     */
    private void openDialog(final String Id, final String clicktxt) {
        dialogRequestInfo = new Dialog(mContext);
        dialogRequestInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestInfo.setContentView(R.layout.item_request_info);
        dialogRequestInfo.setCancelable(true);

        final EditText et_EmailId = (EditText) dialogRequestInfo.findViewById(R.id.et_EmailId);
        final EditText et_MobileNo = (EditText) dialogRequestInfo.findViewById(R.id.et_MobileNo);
        final EditText et_Message = (EditText) dialogRequestInfo.findViewById(R.id.et_Message);

        Button btnRequestInfo = (Button) dialogRequestInfo.findViewById(R.id.btn_RequestInfo);

        // Prefills the email field with the emailId value read from preferences during the latest
        // bind.
        if (!et_EmailId.equals("")) {
            et_EmailId.setText(emailId);
        } else {
            et_EmailId.setText("");
        }

        // Field contents are read when the button is pressed, so whatever the user edited is what
        // gets validated and sent.
        btnRequestInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String emailId = et_EmailId.getText().toString();
                final String mobileNo = et_MobileNo.getText().toString();
                String message = et_Message.getText().toString();
                requestInfo(emailId, mobileNo, message, et_EmailId, et_MobileNo, et_Message,Id,clicktxt);
            }
        });
        dialogRequestInfo.show();
    }


    /**
     * Validates in a fixed order (email present, email format, message present, phone present,
     * phone format), stops at the first failure by focusing that field and showing an error, and
     * only then sends the request.
     */
    private void requestInfo(String emailId, String mobileNo, String message, EditText et_EmailId,
                             EditText et_MobileNo, EditText et_Message,String Id,String clicktxt) {
        if (emailId.equals("")) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter your Email Address!");
            return;
        } else if (!(Patterns.EMAIL_ADDRESS.matcher(emailId).matches())) {
            et_EmailId.requestFocus();
            et_EmailId.setError("Please enter valid Email Address!");
            return;
        } else if (message.equals("")) {
            et_Message.requestFocus();
            et_Message.setError("Please write message to agent!");
            return;
        } else if (mobileNo.equals("")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Please enter your Mobile number!");
            return;

        } else if (!mobileNo.trim().matches("^[+]?[0-9]{8,15}$")) {
            et_MobileNo.requestFocus();
            et_MobileNo.setError("Enter valid Mobile number!");
            return;
        } else {
            // Request body keys: txt_type carries the category tag passed in from the bind branch,
            // and id is the listing id.
            JSONObject dataObject;
            try {
                dataObject = new JSONObject();
                dataObject.put("txt_type", clicktxt);
                dataObject.put("txt_email", emailId);
                dataObject.put("txt_phoneno", mobileNo);
                dataObject.put("txt_query", message);
                dataObject.put("id", Id);

                Log.e("RequestInfo Req", dataObject.toString());

                // The language and country flags read at bind time go into the query string, and
                // the service name selects the "interested" action.
                String url = "https://www.listings.example/appservice4.8.0/interest.php?servicename=interested&lang=" + languageFlag + "&country=" + countryFlag;
                // The cast to Activity holds because the constructor only accepts
                // MyFavoritesActivity as the context.
                RequestGenerator.makePostRequest((Activity) mContext, url, dataObject, true, new ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        dialogRequestInfo.dismiss();
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        Log.d("RequestInfo Res", json);
                        if (!json.equals("")) {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            // Only the exact string "success" counts as success; any other status
                            // closes the dialog with a retry prompt.
                            if (status.equals("success")) {
                                Toast.makeText(mContext, "Your request has been submitted successfully. You will be contacted shortly.", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            } else {
                                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                                dialogRequestInfo.dismiss();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for heart taps; the adapter reports the row's id and type string and does nothing
     * else itself.
     */
    public interface ClickListener {
        void onItemClick(String id, String type);
    }
}

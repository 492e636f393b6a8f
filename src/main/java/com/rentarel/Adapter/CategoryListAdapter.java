/*
 * Shows a grid or list of category tiles, each with a name and an icon from a UIModel array, and
 * sends a tap to the matching pre-filter screen. A click first logs a Firebase SELECT_CONTENT
 * event that carries the stored "regId" preference. It then chooses the target activity by
 * comparing the tile's displayed text with fixed English and Arabic labels, and passes a "flag"
 * plus "source" = "Home". Routing depends on the visible text, so a changed label or translation
 * that no comparison matches leaves the tap with only the analytics event.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Models.UIModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private UIModel[] data;
    private Context context;
    private String propId;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppPreferences appPreferences;

    /**
     * The activity is kept as a plain Context and used to start the pre-filter screens, so it must
     * stay valid for as long as the adapter does.
     */
    public CategoryListAdapter(FragmentActivity context, UIModel[] data) {
        this.context = context;
        this.data = data;
        // A single analytics instance is made here and shared by every ViewHolder through the
        // enclosing adapter.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        appPreferences = new AppPreferences();
    }

    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_child_ui, parent, false);

        CategoryListAdapter.ViewHolder viewHolder = new CategoryListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The array is used as passed with no null check, so each entry must be non-null or
        // binding throws.
        UIModel data1 = data[position];
        holder.tv_android.setText(data1.getUiName());
        // No placeholder is set, so nothing stands in for the icon while it loads.
        Picasso.with(context).load(data1.getUiImag()).into(holder.img_android);
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_android;
        private ImageView img_android;

        public ViewHolder(View itemView) {

            super(itemView);
            tv_android = itemView.findViewById(R.id.name);
            img_android = itemView.findViewById(R.id.iconIma);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                Bundle bundle = new Bundle();
                // ITEM_ID holds the "regId" value read through AppPreferences at click time, not a
                // per-tile id.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPreferences.getPreferencesCountry(context, "regId"));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sub Category Icon (Circle) Clicked");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Sub Category Icon (Circle)");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // The label read back from the TextView decides the route. For example, a tile
                // bound with "Rent" or "تأجير" opens PropPreFilter with flag "Rent".
                if (tv_android.getText().toString().equals("Sale") || tv_android.getText().toString().equals("تخفيض السعر")) {
                    Intent ptIntent = new Intent(context, PropPreFilter.class);
                    ptIntent.putExtra("flag", "Sale");
                    ptIntent.putExtra("source", "Home");
                    context.startActivity(ptIntent);
                } else if (tv_android.getText().toString().equals("Rent") || tv_android.getText().toString().equals("تأجير")) {
                    Intent ptIntent = new Intent(context, PropPreFilter.class);
                    ptIntent.putExtra("flag", "Rent");
                    ptIntent.putExtra("source", "Home");
                    context.startActivity(ptIntent);
                } else if (tv_android.getText().toString().equals("Motors") || tv_android.getText().toString().equals("المحركات")) {
                    Intent motorIntent = new Intent(context, MotorPreFilter.class);
                    motorIntent.putExtra("flag", "Motors");
                    motorIntent.putExtra("source", "Home");
                    context.startActivity(motorIntent);
                } else if (tv_android.getText().toString().equals("Classifieds") || tv_android.getText().toString().equals("إعلانات مبوبة")) {
                    Intent classIntent = new Intent(context, ClassifiedPreFilter.class);
                    classIntent.putExtra("flag", "Classified");
                    classIntent.putExtra("source", "Home");
                    context.startActivity(classIntent);
                } else if (tv_android.getText().toString().equals("Jobs") || tv_android.getText().toString().equals("وظائف")) {
                    Intent classIntent = new Intent(context, JobsPreFilter.class);
                    classIntent.putExtra("flag", "Jobs");
                    classIntent.putExtra("source", "Home");
                    context.startActivity(classIntent);
                } else if (tv_android.getText().toString().equals("Community") || tv_android.getText().toString().equals("تواصل اجتماعي")) {
                    Intent classIntent = new Intent(context, CommunityPreFilter.class);
                    classIntent.putExtra("flag", "Community");
                    classIntent.putExtra("source", "Home");
                    context.startActivity(classIntent);
                }
            }
        }
    }
}

/*
 * Shows a list of filter entries with a selection dot, like the plain filter adapter, but also
 * reports each tap with that entry's flag string and offers a text filter. Each of the five
 * screen-specific constructors stores the list by reference, takes the click listener up front and
 * creates the single filter instance. Rows are bound and counted from mCommonFilterModel. Calling
 * getFilter().filter(...) rebuilds mCommonFilterModelSearch from the entries whose lowercase name
 * contains the trimmed, lowercase query, then tells the RecyclerView to redraw.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Classified.ClassifiedFilterActivity;
import com.rentarel.Activity.Community.CommunityFilterActivity;
import com.rentarel.Activity.Job.JobFilterActivity;
import com.rentarel.Activity.Motor.MotorFilterActivity;
import com.rentarel.Activity.Property.PropertyFilterActivity;
import com.rentarel.Models.CommonFilterModel;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for a searchable list of selectable filter items.
 */
public class CommonFilterAdapterSearch extends RecyclerView.Adapter<CommonFilterAdapterSearch.ViewHolder> implements Filterable {

    private Activity activity;
    private ArrayList<CommonFilterModel> mCommonFilterModel;
    /**
     * Holds the result of the last filter run; it starts as the same list object as
     * mCommonFilterModel and is replaced by a new list on each run.
     */
    private ArrayList<CommonFilterModel> mCommonFilterModelSearch;
    private ClickListener listener;
    private CustomFilter customFilter;

    public CommonFilterAdapterSearch(PropertyFilterActivity propertyFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel, ClickListener listener) {
        this.activity = propertyFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;
        // Both list fields point to the caller's list until the first filter run.
        this.mCommonFilterModelSearch = mCommonFilterModel;
        this.listener = listener;
        // Created once per adapter; getFilter returns this same instance on every call.
        customFilter = new CustomFilter(this);
    }

    @Override
    public Filter getFilter() {
        return customFilter;
    }

    @Override
    public CommonFilterAdapterSearch.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_filter_search, parent, false);
        return new CommonFilterAdapterSearch.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonFilterAdapterSearch.ViewHolder holder, final int position) {
        // Binding reads the full list; selected entries get a blue dot and the rest a gray one,
        // with the same name and black text in both cases.
        final CommonFilterModel productModel = mCommonFilterModel.get(position);

        if(!productModel.isSelected()) {
            holder.view_Selectable.setBackgroundResource(R.drawable.gray_dot_shape);
            holder.tv_CityName.setText(productModel.getName());
            holder.tv_CityName.setTextColor(Color.BLACK);
        }
        else {
            holder.view_Selectable.setBackgroundResource(R.drawable.blue_dot_shape);
            holder.tv_CityName.setText(productModel.getName());
            holder.tv_CityName.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return mCommonFilterModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view_Selectable;
        private TextView tv_CityName;
        private LinearLayout lL_Main;

        public ViewHolder(View view) {
            super(view);
            view_Selectable =  view.findViewById(R.id.view_Selectable);
            tv_CityName = (TextView) view.findViewById(R.id.tv_CityName);
            lL_Main = (LinearLayout) view.findViewById(R.id.lL_Main);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (null != listener) {
                // The flag is read from mCommonFilterModel at the row's position when the tap
                // happens, so it belongs to the row as it is currently bound.
                listener.onItemClick(getAdapterPosition(), mCommonFilterModel.get(getAdapterPosition()).getFlag());
            }
        }

    }

    /**
     * Receives the tapped position and that entry's flag string.
     */
    public interface ClickListener {
        void onItemClick(int position, String aFlag);
    }

    public CommonFilterAdapterSearch(MotorFilterActivity motorFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel, ClickListener listener) {
        this.activity = motorFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;
        this.mCommonFilterModelSearch = mCommonFilterModel;
        this.listener = listener;
        customFilter = new CustomFilter(this);
    }

    public class CustomFilter extends Filter {

        /**
         * Reference to the owning adapter; as an inner class the filter also reaches the adapter's
         * fields directly.
         */
        CommonFilterAdapterSearch commonFilterAdapterSearch;

        public CustomFilter(CommonFilterAdapterSearch commonFilterAdapterSearch) {
            this.commonFilterAdapterSearch = commonFilterAdapterSearch;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // A new list on each run means a later query never adds to the results of an earlier
            // one.
            mCommonFilterModelSearch = new ArrayList<>();
            FilterResults results = new FilterResults();

            // An empty query keeps every entry in its original order; a query of only spaces is
            // not empty here, but it trims to "", and every name contains "", so every entry
            // matches as well.
            if (charSequence.length() == 0) {
                mCommonFilterModelSearch.addAll(mCommonFilterModel);
            } else {
                // Matching is a case-insensitive substring test: the query " PARK " becomes
                // "park", which matches an entry named "North Park" because its lowercase name
                // contains "park".
                String searchData = charSequence.toString().toLowerCase().trim();
                for (CommonFilterModel commonFilterModel : mCommonFilterModel) {
                    if (commonFilterModel.getName().toLowerCase().contains(searchData)) {
                        mCommonFilterModelSearch.add(commonFilterModel);
                    }
                }
            }
            // The result list and its size are returned in the FilterResults that Filter passes to
            // publishResults.
            results.values = mCommonFilterModelSearch;
            results.count = mCommonFilterModelSearch.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The results object is not read here; the redraw uses whatever the adapter's fields
            // hold when it runs.
            notifyDataSetChanged();
        }
    }

    /**
     * Same setup as the other constructors, for the classified filter screen.
     */
    public CommonFilterAdapterSearch(ClassifiedFilterActivity classifiedFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel, ClickListener listener) {
        this.activity = classifiedFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;
        this.mCommonFilterModelSearch = mCommonFilterModel;
        this.listener = listener;
        customFilter = new CustomFilter(this);
    }

    /**
     * Same setup, for the job filter screen; the list is shared by reference.
     */
    public CommonFilterAdapterSearch(JobFilterActivity jobFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel, ClickListener listener) {
        this.activity = jobFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;
        this.mCommonFilterModelSearch = mCommonFilterModel;
        this.listener = listener;
        customFilter = new CustomFilter(this);
    }

    /**
     * Same setup, for the community filter screen; the listener is fixed at construction and has
     * no setter.
     */
    public CommonFilterAdapterSearch(CommunityFilterActivity communityFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel, ClickListener listener) {
        this.activity = communityFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;
        this.mCommonFilterModelSearch = mCommonFilterModel;
        this.listener = listener;
        customFilter = new CustomFilter(this);
    }
}

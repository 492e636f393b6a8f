/*
 * Shows a list of filter entries as rows with a dot and a name, drawing the dot blue for entries
 * marked selected and gray for the rest. The adapter keeps a reference to the list it is given
 * rather than a copy, so the owner must notify the adapter after changing an entry's selected flag
 * before the row redraws. Taps are passed to a listener registered with setOnClickListener as the
 * row's adapter position, and taps are ignored until one is set.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Motor.MotorFilterActivity;
import com.rentarel.Activity.Property.PropertyFilterActivity;
import com.rentarel.Models.CommonFilterModel;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for a list of selectable filter items.
 */
public class CommonFilterAdapter extends RecyclerView.Adapter<CommonFilterAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<CommonFilterModel> mCommonFilterModel;
    private CommonFilterAdapter.ClickListener listener;


    /**
     * Stores the caller's list directly, so the calling screen and this adapter share the same
     * entries.
     */
    public CommonFilterAdapter(PropertyFilterActivity propertyFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel) {
        this.activity = propertyFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;

    }

    @Override
    public CommonFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_city, parent, false);
        return new CommonFilterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonFilterAdapter.ViewHolder holder, final int position) {
        // Only the entry's selected flag changes the row; both branches set the same text and
        // color, so the dot drawable is the only visible difference.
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
        // The count follows the current size of the shared list, so entries added or removed by
        // the owner show only after a notify call.
        return mCommonFilterModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view_Selectable;
        private TextView tv_CityName;

        public ViewHolder(View view) {
            super(view);

            view_Selectable =  view.findViewById(R.id.view_Selectable);
            tv_CityName = (TextView) view.findViewById(R.id.tv_CityName);

            // The whole row takes the tap, not only the dot or the name.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before setOnClickListener is called are dropped.
            if (null != listener) {
                listener.onItemClick(getAdapterPosition());
            }
        }

    }

    /**
     * Gets only the tapped row's adapter position; the listener looks up the entry by that index.
     */
    public interface ClickListener {
        void onItemClick(int position);
    }
    public void setOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Works the same way as the property constructor; the list is shared with the calling screen.
     */
    public CommonFilterAdapter(MotorFilterActivity motorFilterActivity, ArrayList<CommonFilterModel> mCommonFilterModel) {
        this.activity = motorFilterActivity;
        this.mCommonFilterModel = mCommonFilterModel;

    }
}

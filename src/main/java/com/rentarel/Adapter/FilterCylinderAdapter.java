/*
 * Shows the motor filter's cylinder-count choices as a RecyclerView list of round labels and
 * reports taps to MotorFilterActivity. Each bind reads a CylinderModel's name and selected flag to
 * style its label. A tap passes the row's adapter position to the ClickListener, and the style
 * changes only after that listener updates the models and refreshes the adapter.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Motor.MotorFilterActivity;
import com.rentarel.Models.CylinderModel;
import com.rentarel.R;

import java.util.ArrayList;

public class FilterCylinderAdapter extends RecyclerView.Adapter<FilterCylinderAdapter.ViewHolder> {

    private ArrayList<CylinderModel> mCylinderModel = new ArrayList<>();
    private Activity activity;
    private ClickListener listener;

    public interface ClickListener {
        void onCylinderItemClick(int position);
    }

    /**
     * MotorFilterActivity acts as both the activity and the ClickListener, and the caller's list
     * is kept as is rather than copied.
     */
    public FilterCylinderAdapter(MotorFilterActivity activity, ArrayList<CylinderModel> cylinderModels, MotorFilterActivity listener) {
        this.activity = activity;
        mCylinderModel = cylinderModels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_cylinder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        CylinderModel cylinder = mCylinderModel.get(i);
        // Both branches set the text, background, text color and indicator visibility, so a
        // recycled holder never keeps another item's look.
        if (cylinder.isSelected()) {
            viewHolder.iv_SelectedIndicator.setVisibility(View.VISIBLE);
            viewHolder.tv_NoOfCylinders.setText(cylinder.getCylinderName());
            // A selected label is a solid black circle with white text.
            viewHolder.tv_NoOfCylinders.setBackgroundResource(R.drawable.black_circle_shape);
            viewHolder.tv_NoOfCylinders.setTextColor(Color.WHITE);
        } else {
            viewHolder.iv_SelectedIndicator.setVisibility(View.INVISIBLE);
            viewHolder.tv_NoOfCylinders.setText(cylinder.getCylinderName());
            // An unselected label is a gray ring with light gray text, and its indicator stays
            // hidden.
            viewHolder.tv_NoOfCylinders.setBackgroundResource(R.drawable.gray_circle_ring);
            viewHolder.tv_NoOfCylinders.setTextColor(Color.LTGRAY);
        }

    }

    @Override
    public int getItemCount() {
        return mCylinderModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_NoOfCylinders;
        private ImageView iv_SelectedIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_NoOfCylinders = (TextView) itemView.findViewById(R.id.tv_NoOfCylinders);
            iv_SelectedIndicator = (ImageView) itemView.findViewById(R.id.iv_SelectedIndicator);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the current adapter position, which may be RecyclerView.NO_POSITION (-1) when
            // the holder has no adapter position.
            listener.onCylinderItemClick(getAdapterPosition());
        }
    }
}

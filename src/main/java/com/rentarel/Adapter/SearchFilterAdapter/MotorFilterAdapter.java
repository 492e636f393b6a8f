/*
 * Lists motor types held as MotorTypeModel objects, each shown as its getMotorType text in an
 * item_prefilter_row. The adapter reads the caller's list in place, not a copy. A tap reports the
 * tapped row's position and its type text to the listener.
 */
package com.rentarel.Adapter.SearchFilterAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Models.MotorTypeModel;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * Motor types of MotorPreFilter; a tap passes the row position and the type.
 */
public class MotorFilterAdapter extends RecyclerView.Adapter<MotorFilterAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MotorTypeModel> arrayList;
    private callOnClick listener;

    /**
     * position indexes arrayList, and motorType is the same text that row displays.
     */
    public interface callOnClick {
        void passData(int position, String motorType);
    }

    public MotorFilterAdapter(Context context, ArrayList<MotorTypeModel> arrayList, callOnClick listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MotorFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prefilter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MotorFilterAdapter.ViewHolder holder, int position) {
        // The text set here is the same value the click handler later sends, so the shown and
        // reported types agree.
        holder.tv_Name.setText(arrayList.get(position).getMotorType());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Name = itemView.findViewById(R.id.tv_PreFilterName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at tap time, so a recycled holder reports the entry
                    // it currently shows.
                    listener.passData(getAdapterPosition(), arrayList.get(getAdapterPosition()).getMotorType());
                }
            });
        }
    }
}

/*
 * Lists motor makes held as CommunityModel1 objects. Each row shows the make name, and a tap
 * returns the make's id and name. The list is the caller's own list, so the rows track its
 * contents once the adapter is notified of a change.
 */
package com.rentarel.Adapter.SearchFilterAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Models.CommunityModel1;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * Motor makes of MotorPreFilter; a tap passes the make id and name.
 */
public class MotorFilterMakesAdapter extends RecyclerView.Adapter<MotorFilterMakesAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CommunityModel1> arrayList;
    private callOnClickMake listener;

    /**
     * Called with the make id first and the make name second; no position is included.
     */
    public interface callOnClickMake {
        void passDataMake(String makeId, String makeName);
    }

    public MotorFilterMakesAdapter(Context context, ArrayList<CommunityModel1> arrayList, callOnClickMake listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MotorFilterMakesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prefilter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MotorFilterMakesAdapter.ViewHolder holder, int position) {
        // Only the name is displayed; the id travels solely through the tap callback.
        holder.tv_Name.setText(arrayList.get(position).getComminityName());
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
                    // Both values are read from the entry at the row's current position, so the id
                    // and the name always belong to the same make.
                    listener.passDataMake(arrayList.get(getAdapterPosition()).getComminityId(), arrayList.get(getAdapterPosition()).getComminityName());
                }
            });
        }
    }
}

/*
 * Lists property communities held as CommunityModel1 objects, showing each community's name in an
 * item_prefilter_row. A tap reports the community's id, its name and the row's position. The
 * adapter keeps the caller's list itself, so changes become visible only after the adapter is
 * notified.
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
 * Property communities of PropPreFilter; a tap passes the community id, name and position.
 */
public class PropFilterCommunityAdapter extends RecyclerView.Adapter<PropFilterCommunityAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CommunityModel1> arrayList;
    private callBackDataComm listener;

    /**
     * Called with the community id, the community name and then the row's index in arrayList.
     */
    public interface callBackDataComm {
        void onEventComm(String commId, String commName, int position);
    }

    public PropFilterCommunityAdapter(Context context, ArrayList<CommunityModel1> arrayList, callBackDataComm listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public PropFilterCommunityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prefilter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PropFilterCommunityAdapter.ViewHolder holder, int position) {
        // Only the name is bound; the id is reachable solely through the tap callback.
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
                    // All three values are resolved from the position at tap time, so a recycled
                    // holder reports the community it currently shows.
                    listener.onEventComm(arrayList.get(getAdapterPosition()).getComminityId(), arrayList.get(getAdapterPosition()).getComminityName(), getAdapterPosition());
                }
            });
        }
    }
}

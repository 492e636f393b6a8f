/*
 * Lists property-category strings, one per item_prefilter_row, read directly from the caller's
 * list. A click listener is attached once per holder. Each tap sends the row's text and then its
 * position to the listener.
 */
package com.rentarel.Adapter.SearchFilterAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.R;

import java.util.ArrayList;

/**
 * Property categories of PropPreFilter; a tap passes the row text and its position.
 */
public class PropFilterAdapter extends RecyclerView.Adapter<PropFilterAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> arrayList;
    private callBackData listener;

    /**
     * The callback receives the category text first and its index in arrayList second.
     */
    public interface callBackData {
        void onEvent(String category, int position);
    }

    public PropFilterAdapter(Context context, ArrayList<String> arrayList, callBackData listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public PropFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prefilter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PropFilterAdapter.ViewHolder holder, int position) {
        holder.tv_Name.setText(arrayList.get(position));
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
                    // Both arguments use the position at tap time, so the text is always the entry
                    // at the reported index.
                    listener.onEvent(arrayList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}

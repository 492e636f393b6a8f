/*
 * Backs a RecyclerView with a list of strings that grows by one empty entry per addItem call,
 * inflating activity_recycler_adapter for each row and logging its lifecycle calls.
 */
package com.rentarel.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.R;

import java.util.ArrayList;
import java.util.List;

public class NewHomeRecyclerAdapter extends RecyclerView.Adapter<NewHomeRecyclerAdapter.ViewHolder> {
    /**
     * Starts empty; entries are only ever appended, by addItem.
     */
    private List<String> detailList = new ArrayList<>();
    /**
     * The full class name is used as the log tag.
     */
    String logTag = getClass().getName();

    @NonNull
    @Override
    public NewHomeRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_recycler_adapter, parent,false);
        // This logs once per inflated row, which shows how many holders RecyclerView creates.
        Log.i(logTag, "onCreateViewHolder==========");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewHomeRecyclerAdapter.ViewHolder holder, int position) {
    // The entry is read for this position, but no view in the holder is changed here.
    String data = detailList.get(position);
}

    @Override
    public int getItemCount() {
        // RecyclerView queries the count often, so this line can log many times per layout pass.
        Log.i(logTag, "getItemconunt==========");
        return detailList.size();
    }

    /**
     * The adapter is not notified here, so callers must notify it themselves after adding before
     * the new row appears.
     */
    public void addItem(){
        detailList.add("");
}

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView ;
        /**
         * The holder caches the row's text and image views once so they are not looked up again on
         * each bind.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.i(logTag, "view holder class ==========");

            textView =(TextView) itemView.findViewById(R.id.textView);
            imageView=(ImageView) itemView.findViewById(R.id.imageView);
        }
    }
    }

/*
 * Lists plain strings for the classified-category filter, one item_prefilter_row per string, with
 * the text bound directly from the list. The constructor keeps the caller's list itself, not a
 * copy, so changes to it appear only after the caller notifies the adapter. Each row's click
 * listener is set once when its holder is created and reports the row through the listener.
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
 * Classified categories of ClassifiedPreFilter; a tap passes the row position and its text.
 */
public class ClassifiFilterAdapter extends RecyclerView.Adapter<ClassifiFilterAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> arrayList;
    private callOnClick listener;

    /**
     * Implemented by the screen that owns the list. It receives an index into arrayList and the
     * string stored at that index.
     */
    public interface callOnClick {
        void passDataClass(int position, String categoryTitle);
    }

    public ClassifiFilterAdapter(Context context, ArrayList<String> arrayList, callOnClick listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public ClassifiFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prefilter_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifiFilterAdapter.ViewHolder holder, int position) {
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
                    // getAdapterPosition is read at tap time, so the index and the text match what
                    // the row shows now, even after the holder has been recycled for another
                    // position.
                    listener.passDataClass(getAdapterPosition(), arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
}

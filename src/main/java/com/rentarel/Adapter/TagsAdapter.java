/*
 * Shows each string of a list as one tag row. onCreateViewHolder inflates tags_item_layout, the
 * TagsView holder finds its single text view once, and binding puts the string at that position
 * into it.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.R;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsView> {
    /**
     * The caller's list is kept by reference, so changes show once the caller notifies the
     * adapter.
     */
    ArrayList<String> tagsList;
    Context context;

    public TagsAdapter(ArrayList<String> tagsList, Context context) {
        this.tagsList = tagsList;
        this.context = context;
    }

    @NonNull
    @Override
    public TagsView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, using the parent only for
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, parent, false);
        return new TagsView(view);
    }


    @Override
    public void onBindViewHolder(@NonNull TagsView holder, int position) {
        String strTags = tagsList.get(position);
        holder.tv_tags.setText(strTags);
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    class TagsView extends RecyclerView.ViewHolder{

        TextView tv_tags;
        public TagsView(@NonNull View itemView) {
            super(itemView);

            tv_tags = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}

/*
 * Shows sale listings in a RecyclerView as cards with an image and a title, and opens the sale
 * details screen for the tapped card. Binding chooses the image source for each row. The click
 * listener is attached once per holder and looks up the row only when the card is tapped.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Models.PropertySaleModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PropertySaleAdapter extends RecyclerView.Adapter<PropertySaleAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PropertySaleModel> arrayListSale;
    /**
     * Set on each click and passed straight into the details intent.
     */
    private String propId;

    public PropertySaleAdapter(Context mContext, ArrayList<PropertySaleModel> arrayListSale) {
        this.mContext = mContext;
        this.arrayListSale = arrayListSale;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cards are inflated from the shared home item layout without attaching them to the
        // parent, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        ViewHolder threeViewHolder = new ViewHolder(view);
        return threeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An empty image string makes Picasso load the watermark drawable itself. Otherwise the
        // URL is loaded, with the watermark shown until the image arrives.
        if (arrayListSale.get(position).getProperty_image().equals("")) {
            Picasso.with(mContext)
                    .load(R.drawable.watermark_property)
                    .placeholder(R.drawable.watermark_property)
                    .into(holder.iv_PropertySale);
        } else {
            Picasso.with(mContext)
                    .load(arrayListSale.get(position).getProperty_image())
                    .placeholder(R.drawable.watermark_property)
                    .into(holder.iv_PropertySale);
        }
        // Only the title is filled in; the subtitle view is looked up but never set by this
        // adapter.
        holder.tv_Title.setText(arrayListSale.get(position).getProperty_name());
    }

    @Override
    public int getItemCount()
    {
        // The count follows the caller's list, so the owner must notify the adapter after changing
        // it.
        return arrayListSale.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_PropertySale;
        private TextView tv_Title, tv_SubTitle;
        RelativeLayout mainLL;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLL = (RelativeLayout) itemView.findViewById(R.id.mainLL);
            iv_PropertySale = (ImageView) itemView.findViewById(R.id.iv_PropertySale);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
            tv_SubTitle = (TextView) itemView.findViewById(R.id.tv_SubTitle);

            // Because getAdapterPosition is read at click time, this single listener stays correct
            // after the holder is recycled. The intent carries the page name "Sale" and the
            // listing id.
            mainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    propId = arrayListSale.get(getAdapterPosition()).getProperty_id();
                    Intent intent = new Intent(mContext, PropertySaleDetailsActivity.class);
                    intent.putExtra("Page", "Sale");
                    intent.putExtra("PropertyId", propId);
                    mContext.startActivity(intent);
                }
            });

        }

    }
}

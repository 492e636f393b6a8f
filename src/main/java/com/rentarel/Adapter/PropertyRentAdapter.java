/*
 * Shows rental properties as item_home cards, each with a Picasso-loaded image and the property
 * name. Tapping a card's mainLL layout opens PropertyRentDetailsActivity with "Page" set to "Rent"
 * and the tapped property's id under "PropertyId".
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

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Models.PropertyRentModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PropertyRentAdapter extends RecyclerView.Adapter<PropertyRentAdapter.ViewHolder> {
    private ArrayList<PropertyRentModel> arrayListRent;
    private Context mContext;
    /**
     * Shared by all holders and overwritten on each tap just before it goes into the intent, so it
     * holds the id of the most recent tap.
     */
    String propId;

    public PropertyRentAdapter(Context mContext, ArrayList<PropertyRentModel> arrayListRent) {
        this.mContext = mContext;
        this.arrayListRent = arrayListRent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // Picasso shows the watermark_property drawable in the image view while the property image
        // loads.
        Picasso.with(mContext).load(arrayListRent.get(position).getProperty_image()).placeholder(R.drawable.watermark_property).into(holder.iv_PropertySale);

        holder.tv_Title.setText(arrayListRent.get(position).getProperty_name());

    }

    @Override
    public int getItemCount() {
        return arrayListRent.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_PropertySale;
        private TextView tv_Title, tv_SubTitle;
        RelativeLayout mainLL;

        public ViewHolder(View view) {
            super(view);
            mainLL = view.findViewById(R.id.mainLL);
            iv_PropertySale = view.findViewById(R.id.iv_PropertySale);
            tv_Title = view.findViewById(R.id.tv_Title);
            tv_SubTitle = view.findViewById(R.id.tv_SubTitle);

            // getAdapterPosition is read when the tap happens, not when the holder is created. A
            // recycled holder therefore opens the entry it is currently bound to.
            mainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    propId = arrayListRent.get(getAdapterPosition()).getProperty_id();
                    Intent intent = new Intent(mContext, PropertyRentDetailsActivity.class);
                    intent.putExtra("Page", "Rent");
                    intent.putExtra("PropertyId", propId);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

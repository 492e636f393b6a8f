/*
 * Shows motor listings as image-and-title tiles, and tapping a tile opens the listing detail
 * screen with that listing's id. onBindViewHolder loads the image with Picasso over a watermark
 * placeholder and sets the title. The ViewHolder's click listener reads the model at its current
 * adapter position, so the id matches the tapped tile.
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

import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MotorsAdapter extends RecyclerView.Adapter<MotorsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MotorSaleModel> arrayListMotor;
    /**
     * Holds the id of the most recently tapped tile and is only passed on to the detail intent.
     */
    private String motorId;

    public MotorsAdapter(Context mContext, ArrayList<MotorSaleModel> arrayListMotor) {
        this.mContext = mContext;
        this.arrayListMotor = arrayListMotor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the shared item_home tile layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The watermark placeholder stays visible until Picasso delivers the image.
        Picasso.with(mContext).load(arrayListMotor.get(position).getMotor_image()).placeholder(R.drawable.watermark_property).into(holder.iv_PropertySale);
        holder.tv_Title.setText(arrayListMotor.get(position).getMotor_title());

    }

    @Override
    public int getItemCount() {
        // The caller's list is stored without a copy, so its size is read live and later changes
        // need a notify call on this adapter.
        return arrayListMotor.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_PropertySale;
        private TextView tv_Title, tv_SubTitle;
        private RelativeLayout mainLL;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLL = (RelativeLayout) itemView.findViewById(R.id.mainLL);
            iv_PropertySale = (ImageView) itemView.findViewById(R.id.iv_PropertySale);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
            tv_SubTitle = (TextView) itemView.findViewById(R.id.tv_SubTitle);

            // The listener is attached once per holder and reads the tapped model at click time,
            // so a recycled holder always opens the listing it currently shows.
            mainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MotorSaleModel model = arrayListMotor.get(getAdapterPosition());
                    motorId = model.getMotor_id();
                    Intent intent = new Intent(mContext, MotorSaleDetailActivity.class);
                    // The extras match the ones MotorSaleMainAdapter sends to the same detail
                    // screen.
                    intent.putExtra("Page", "Motor");
                    intent.putExtra("motorId", motorId);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Shows classified items as a list of an image and a title, using the home item layout. Picasso
 * loads each image with a watermark placeholder. Tapping a row reads the item id at the holder's
 * current position and opens the classified details screen with a page label and that id.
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

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Models.ClassifiedModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassifiedsAdapter extends RecyclerView.Adapter<ClassifiedsAdapter.ViewHolder> {

    /**
     * The list passed in by the caller, read directly by binding and by clicks.
     */
    private ArrayList<ClassifiedModel> arrayListClassi;
    private Context mContext;
    /**
     * Set on each tap just before it is put into the details intent.
     */
    String ClassiFiedId;

    public ClassifiedsAdapter(Context mContext, ArrayList<ClassifiedModel> arrayListClassi){
        this.mContext=mContext;
        this.arrayListClassi=arrayListClassi;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds only the image and title; the sub-title view found in the holder is not filled
        // here.
        Picasso.with(mContext).load(arrayListClassi.get(position).getImage()).placeholder(R.drawable.watermark_property).into(holder.iv_PropertySale);
        holder.tv_Title.setText(arrayListClassi.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return arrayListClassi.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_Title,tv_SubTitle;
        private RelativeLayout mainLL;
        private ImageView iv_PropertySale;

        public ViewHolder(View itemView) {
            super(itemView);
            mainLL = (RelativeLayout)itemView.findViewById(R.id.mainLL);
            iv_PropertySale = (ImageView) itemView.findViewById(R.id.iv_PropertySale);
            tv_Title = (TextView)itemView.findViewById(R.id.tv_Title);
            tv_SubTitle = (TextView)itemView.findViewById(R.id.tv_SubTitle);
            mainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position so a moved row opens the item now
                    // shown in it.
                    ClassiFiedId=arrayListClassi.get(getAdapterPosition()).getItemID();
                    Intent intent = new Intent(mContext, ClassifiedDetailsActivity.class);
                    intent.putExtra("Page","Classifieds");
                    // The details screen receives the id under the key "ClassiFiedId", so the
                    // reader must use this exact spelling.
                    intent.putExtra("ClassiFiedId",ClassiFiedId);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

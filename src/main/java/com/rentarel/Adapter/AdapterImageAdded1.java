/*
 * Shows a list of images as RecyclerView rows with layout item_added_images1. Each row is drawn
 * from the item's in-memory bitmap, or its image path is loaded with Picasso while a progress bar
 * is visible. The progress bar is hidden by whichever path sets the picture: the bitmap branch,
 * the hideProgress callback on Picasso success or error, or the catch block. The adapter keeps the
 * caller's list itself, so the remove control deletes from that list, redraws all rows and reports
 * the remaining count through ClickListener.onItemClick; tapping the picture reports the bound row
 * through onItemClick1, and selected items also show a check mark.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.R;
import com.rentarel.Utils.CustomDrawable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterImageAdded1 extends RecyclerView.Adapter<AdapterImageAdded1.ViewHolder> {


    /**
     * Activity given to a constructor, used for Picasso requests, the row background and the
     * radius dimension.
     */
    Context mContext;
    /**
     * Replaced by the caller's list object in every constructor, so removals here change that same
     * list.
     */
    private List<ImageDataResponse> mImageDataResponses = new ArrayList<>();
    /**
     * Must not be null, since the click handlers call it without checking.
     */
    private ClickListener listener;
    int mMaxImageCount;

    /**
     * onItemClick is given the count left after a removal, onItemClick1 the bound position of a
     * tapped picture.
     */
    public interface ClickListener {
        void onItemClick(int position);
        void onItemClick1(int position);

    }
    

    /**
     * The four constructors accept different activity types but store the same four values.
     */
    public AdapterImageAdded1(EditClasifiedForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded1(EditCommunityForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded1(EditMotorForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded1(EditPropertyForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }

    /**
     * Inflates an unattached row and gives it a rounded cbg background whose radius is the
     * margin_xsmall dimension truncated to whole pixels.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_added_images1, parent, false);
        view.setBackgroundDrawable(new CustomDrawable(mContext).setColor(R.color.cbg).setRadius((int) mContext.getResources().getDimension(R.dimen.margin_xsmall)).build());
        return new ViewHolder(view);
    }

    /**
     * Every bind resets the recycled holder, shows the progress bar, picks the image source and
     * reinstalls the click handlers.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        if (mImageDataResponses.size() != 0) {
            ImageDataResponse imageResponse = mImageDataResponses.get(position);
            holder.imageView.setTag(imageResponse.getImagePath());
            holder.itemView.setTag(imageResponse.getImagePath());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Shown on every bind, then hidden again by the bitmap branch, the Picasso callback or
            // the catch block.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Clearing the picture stops a recycled row from showing the previous item's image
            // while the new load runs.
            holder.imageView.setImageBitmap(null);


            if(imageResponse.isSelected())
            {
                // An in-memory bitmap is shown at once, so the spinner can be hidden right away.
                if (imageResponse.getBitmap() != null) {
                    holder.imageView.setImageBitmap(imageResponse.getBitmap());
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    // The callback from hideProgress hides the spinner whether Picasso succeeds or
                    // fails; an exception thrown before the request starts is handled by the catch
                    // block instead.
                    try {
                        Picasso.with(mContext)
                                .load(imageResponse.getImagePath())
                                .placeholder(R.drawable.watermark_property)
                                .error(R.drawable.watermark_property)
                                .into(holder.imageView, hideProgress(holder.progressBar));

                    }catch (Exception e){
                        holder.imageView.setImageResource(R.drawable.watermark_property);
                        holder.progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bound position can be stale before the deferred rebind, so the
                        // current adapter position is checked against the list first.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= mImageDataResponses.size()) {
                            return;
                        }
                        // Removal, full redraw, then the callback, in that order, so the listener
                        // sees the list already shortened; with four images it receives 3.
                        mImageDataResponses.remove(adapterPosition);
                        notifyDataSetChanged();
                        listener.onItemClick(mImageDataResponses.size());


                    }
                });
                // Set on every selected bind, so the mark looks the same on any recycled holder.
                holder.iv_Selected.setVisibility(View.VISIBLE);
                holder.iv_Selected.setBackgroundResource(R.drawable.ic_select_icon);
            }
            else {
                if (imageResponse.getBitmap() != null) {
                    holder.imageView.setImageBitmap(imageResponse.getBitmap());
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    try {
                        Picasso.with(mContext)
                                .load(imageResponse.getImagePath())
                                .placeholder(R.drawable.watermark_property)
                                .error(R.drawable.watermark_property)
                                .into(holder.imageView, hideProgress(holder.progressBar));

                    }catch (Exception e){
                        holder.imageView.setImageResource(R.drawable.watermark_property);
                        holder.progressBar.setVisibility(View.GONE);
                        e.printStackTrace();

                    }

                }
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same guard as the selected branch: a tap while the row has no adapter
                        // position, or one past the list end, is ignored.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= mImageDataResponses.size()) {
                            return;
                        }
                        mImageDataResponses.remove(adapterPosition);
                        notifyDataSetChanged();
                        listener.onItemClick(mImageDataResponses.size());


                    }
                });
                // Needed because the holder may be reused from a selected item that showed the
                // mark.
                holder.iv_Selected.setVisibility(View.GONE);

            }
            // Passes the position captured at bind time, while the remove handler reads the
            // holder's current position.
            holder. imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onItemClick1(position);

                }
            });
        }
        else {
            // With no items, the container, both image views and the progress bar are hidden.
            holder.rL_AddDish.setVisibility(View.GONE);
            holder.imageButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }



    /**
     * Builds a Picasso callback that hides the given progress bar on success and on error alike,
     * so a failed load shows the watermark without the spinner.
     */
    private Callback hideProgress(final ProgressBar progressBar) {
        return new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so changes made outside the adapter need a notify call
        // before the rows match.
        return mImageDataResponses.size();
    }

    /**
     * Looks up the row's views once; imageButton is the remove control with id button and
     * rL_AddDish the container with id rL_AddImage.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,imageButton,iv_Selected;
        ProgressBar progressBar;
        RelativeLayout rL_AddDish;


        ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.imageView);
            imageButton = (ImageView)itemView.findViewById(R.id.button);
            iv_Selected = (ImageView)itemView.findViewById(R.id.iv_Selected);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
            rL_AddDish = (RelativeLayout)itemView.findViewById(R.id.rL_AddImage);

        }
    }
}

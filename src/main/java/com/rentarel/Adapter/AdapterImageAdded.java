/*
 * Shows a list of images as RecyclerView rows. Each row is drawn from the item's in-memory bitmap
 * when it has one; otherwise Picasso loads its image path, using the watermark drawable as
 * placeholder and error image. The adapter keeps a reference to the caller's own list rather than
 * a copy, so the remove control on a row deletes straight from that list, redraws every row, then
 * reports the new count through ClickListener.onItemClick. Tapping the picture reports the bound
 * row through onItemClick1, and selected items also show a check mark.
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

import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.AddCommunityForm;
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.R;
import com.rentarel.Utils.CustomDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterImageAdded extends RecyclerView.Adapter<AdapterImageAdded.ViewHolder> {


    /**
     * Activity given to a constructor; used for Picasso requests, the row background drawable and
     * the radius dimension.
     */
    Context mContext;
    /**
     * Each constructor replaces this empty list with the caller's list object, so removals here
     * change the caller's list, and the caller's own changes show up in getItemCount.
     */
    private List<ImageDataResponse> mImageDataResponses = new ArrayList<>();
    /**
     * Called directly by the click handlers, so the listener given to a constructor must not be
     * null.
     */
    private ClickListener listener;
    int mMaxImageCount;

    /**
     * onItemClick receives the number of images left after a removal, not a position; onItemClick1
     * receives the position a tapped row was bound at.
     */
    public interface ClickListener {
        void onItemClick(int position);
        void onItemClick1(int position);

    }
    /**
     * All eight constructors do the same four assignments and differ only in the activity type
     * they accept.
     */
    public AdapterImageAdded(AddClasifiedForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(AddCommunityForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(AddMotorForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(AddPropertyForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(EditClasifiedForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(EditCommunityForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(EditMotorForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }
    public AdapterImageAdded(EditPropertyForm context, ArrayList<ImageDataResponse> imageDataResponses, int maxImageCount, ClickListener clickListener) {
        mContext = context;
        mImageDataResponses = imageDataResponses;
        mMaxImageCount = maxImageCount;
        listener=clickListener;

    }

    /**
     * Inflates a row without attaching it, so RecyclerView can add it itself, and gives it a
     * rounded cbg background whose radius is the margin_xsmall dimension in pixels cast to int, so
     * 6.5 becomes 6.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_added_images, parent, false);
        view.setBackgroundDrawable(new CustomDrawable(mContext).setColor(R.color.cbg).setRadius((int) mContext.getResources().getDimension(R.dimen.margin_xsmall)).build());
        return new ViewHolder(view);
    }

    /**
     * Resets the recycled holder's state first, then picks the image source and installs the click
     * handlers anew on every bind.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // When the list is empty the row's parts are hidden instead of bound.
        if (mImageDataResponses.size() != 0) {
            ImageDataResponse imageResponse = mImageDataResponses.get(position);
            // Both tags are overwritten on each bind, so a recycled row carries the path of the
            // item it now shows.
            holder.imageView.setTag(imageResponse.getImagePath());
            holder.itemView.setTag(imageResponse.getImagePath());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads in this adapter pass no Picasso callback, so the progress bar is kept hidden.
            holder.progressBar.setVisibility(View.GONE);
            // Clearing the picture keeps a recycled row from showing the previous item's image
            // before the new one is set.
            holder.imageView.setImageBitmap(null);


            // Both branches load the image and install the remove handler the same way; they
            // differ only in whether the check mark is shown.
            if(imageResponse.isSelected())
            {
                // A bitmap held in the item wins over its path and needs no Picasso load.
                if (imageResponse.getBitmap() != null) {
                    holder.imageView.setImageBitmap(imageResponse.getBitmap());
                } else {
                    // Any exception thrown while building or starting the request leaves the
                    // watermark in place of the image.
                    try {
                        Picasso.with(mContext)
                                .load(imageResponse.getImagePath())
                                .placeholder(R.drawable.watermark_property)
                                .error(R.drawable.watermark_property)
                                .into(holder.imageView);

                    }catch (Exception e){
                        holder.imageView.setImageResource(R.drawable.watermark_property);
                        e.printStackTrace();
                    }
                }
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && pos < mImageDataResponses.size()) {

                            // Removes by the holder's current adapter position.
                            // notifyDataSetChanged rebinds every visible row, so each listener is
                            // rebuilt with its new index.
                            mImageDataResponses.remove(pos);
                            notifyDataSetChanged();
                            // For example, with three images, removing one leaves two and calls
                            // onItemClick(2); removing the last calls onItemClick(0).
                            listener.onItemClick(mImageDataResponses.size());
                        }


                    }
                });
                // The background is set on every selected bind, so the check mark looks the same
                // whatever the holder showed before.
                holder.iv_Selected.setVisibility(View.VISIBLE);
                holder.iv_Selected.setBackgroundResource(R.drawable.ic_select_icon);
            }
            else {
                if (imageResponse.getBitmap() != null) {
                    holder.imageView.setImageBitmap(imageResponse.getBitmap());
                } else {
                    try {
                        Picasso.with(mContext)
                                .load(imageResponse.getImagePath())
                                .placeholder(R.drawable.watermark_property)
                                .error(R.drawable.watermark_property)
                                .into(holder.imageView);

                    }catch (Exception e){
                        holder.imageView.setImageResource(R.drawable.watermark_property);
                        e.printStackTrace();

                    }

                }
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same guard as the selected branch: during a pending layout (NO_POSITION)
                        // or with an index past the end of the list, the tap does nothing.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && pos < mImageDataResponses.size()) {

                            mImageDataResponses.remove(pos);
                            notifyDataSetChanged();
                            listener.onItemClick(mImageDataResponses.size());
                        }


                    }
                });
                // Needed because a recycled holder may still show the check mark from a selected
                // item.
                holder.iv_Selected.setVisibility(View.GONE);

            }
            // Passes the position captured when the row was bound, whereas the remove handler asks
            // the holder for its current position.
            holder. imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onItemClick1(position);

                }
            });
        }
        else {
            // With no items, the container, both image views and the progress bar are all hidden.
            holder.rL_AddDish.setVisibility(View.GONE);
            holder.imageButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }



    /**
     * Reads the caller's list directly, so a caller that changes the list must make a notify call
     * for the rows to match.
     */
    @Override
    public int getItemCount() {
        return mImageDataResponses.size();
    }

    /**
     * Looks up the row's views once per inflated row; imageButton is the remove control with id
     * button, and rL_AddDish is the container with id rL_AddImage.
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

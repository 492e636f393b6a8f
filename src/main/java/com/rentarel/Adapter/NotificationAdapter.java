/*
 * Shows notifications in a RecyclerView, one item_notification row per model, each with a circular
 * user image, a message and a time-difference text. The activity passed in serves as the context
 * for image loading, and the list is read by reference, so changes to the caller's list show after
 * the adapter is notified.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.NotificationActivity;
import com.rentarel.Models.NotificationModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<NotificationModel> mNotificationModel;
    private Activity activity;

    /**
     * The constructor only accepts NotificationActivity, which makes that activity the context for
     * Picasso.
     */
    public NotificationAdapter(NotificationActivity notificationActivity, ArrayList<NotificationModel> mNotificationModel) {
        this.activity = notificationActivity;
        this.mNotificationModel = mNotificationModel;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        NotificationAdapter.ViewHolder viewHolder = new NotificationAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        NotificationModel sModal = mNotificationModel.get(position);

        // Both branches set the image, so a recycled row never keeps an earlier user's picture. An
        // empty URL sets the placeholder directly, while a non-empty one shows the placeholder
        // until Picasso finishes loading.
        if (!sModal.getImage().equals("")) {
            Picasso.with(activity).load(sModal.getImage()).placeholder(R.drawable.placeholder_image).into(holder.civ_UserImage);
        } else {
            holder.civ_UserImage.setImageResource(R.drawable.placeholder_image);
        }

        holder.tv_Message.setText(sModal.getNotificationMessage());
        // The date view shows the model's time-difference text rather than a formatted date.
        holder.tv_Date.setText(sModal.getTimeDiff());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it changes as soon as the caller's
        // list changes.
        return mNotificationModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_Title, tv_Message, tv_Date, tv_Time;
        private CircleImageView civ_UserImage;

        /**
         * All five views are looked up once when the holder is created and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);

            civ_UserImage = (CircleImageView) view.findViewById(R.id.civ_UserImage);
            tv_Title = (TextView) view.findViewById(R.id.tv_Title);
            tv_Message = (TextView) view.findViewById(R.id.tv_Message);
            tv_Date = (TextView) view.findViewById(R.id.tv_Date);
            tv_Time = (TextView) view.findViewById(R.id.tv_Time);
        }
    }
}

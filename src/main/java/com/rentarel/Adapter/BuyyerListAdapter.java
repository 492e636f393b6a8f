/*
 * Shows the products a user has asked about as a buyer, one RecyclerView row each, and opens the
 * chat for a tapped row. Rows come from buyyer_list_ui; onBindViewHolder fills in the model's
 * photo, name, price, posting date and unread count. The ViewHolder's click listener reads the
 * same list at the row's current position, sends a "ClickedOnListing" CleverTap event, then starts
 * ChatMessageActivity with the conversation details as extras. The adapter keeps the caller's list
 * rather than a copy, so the caller must notify the adapter after changing it.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.ChatMessageActivity;
import com.rentarel.Models.BuyyerProductListModel;
import com.rentarel.R;
import com.rentarel.Utils.AppConstants;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyyerListAdapter extends RecyclerView.Adapter<BuyyerListAdapter.ViewHolder> {
    /**
     * The empty list created here is replaced by the constructor's argument, so a null argument
     * makes getItemCount throw.
     */
    ArrayList<BuyyerProductListModel> arrayList = new ArrayList<>();
    Context context;

    public BuyyerListAdapter(Context context, ArrayList<BuyyerProductListModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public BuyyerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buyyer_list_ui, parent, false);
        BuyyerListAdapter.ViewHolder viewHolder = new BuyyerListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BuyyerListAdapter.ViewHolder holder, int position) {
        // A null entry skips every setter, so a recycled row keeps the content of whatever item it
        // showed before.
        BuyyerProductListModel buyyerProductListModel = arrayList.get(position);
        if (buyyerProductListModel != null) {
            // The no_image drawable shows while the photo loads, and stays if the load fails.
            Picasso.with(context).load(buyyerProductListModel.getPhotoURL()).placeholder(R.drawable.no_image).into(holder.productImage);
            holder.productName.setText(buyyerProductListModel.getProductName());
            holder.productPrice.setText(buyyerProductListModel.getPrice());
            holder.productDate.setText(buyyerProductListModel.getPostedOn());
            // The count is a String compared with "0". For example "3" shows "You have 3 unread
            // Messages" and "0" hides the label. getMsgCount must not return null.
            if (buyyerProductListModel.getMsgCount().equals("0")) {
                holder.unreadMsgCount.setVisibility(View.GONE);
            } else {
                holder.unreadMsgCount.setVisibility(View.VISIBLE);
                holder.unreadMsgCount.setText("You have " + buyyerProductListModel.getMsgCount() + " unread Messages");
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, productLoc, productPrice, productDate,unreadMsgCount;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.productName);
            productLoc = itemView.findViewById(R.id.productLoaction);
            productPrice = itemView.findViewById(R.id.productPrice);
            productDate = itemView.findViewById(R.id.productDate);
            unreadMsgCount = itemView.findViewById(R.id.unreadMsgCount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // row that has moved since binding still opens its own item.
                    String productId = arrayList.get(getAdapterPosition()).getProductId();
                    String chatFirebaseKey = arrayList.get(getAdapterPosition()).getChatFirebaseKey();
                    String productOwner = arrayList.get(getAdapterPosition()).getProductOwnerName();
                    String postOwnerId = arrayList.get(getAdapterPosition()).getSellerId();
                    String fromWhere = arrayList.get(getAdapterPosition()).getFromWhere();
                    Intent intent = new Intent(context, ChatMessageActivity.class);
                    intent.putExtra("postOwnerName", productOwner);
                    intent.putExtra("postOwnerId", postOwnerId);
                    intent.putExtra("productId", productId);
                    intent.putExtra("conversationChatKey", chatFirebaseKey);
                    intent.putExtra("comingFrom", fromWhere);
                    // No picture is passed. "Buyer" marks this user as the buyer side, whereas
                    // ChatListAdapter sends "Seller" for the same screen.
                    intent.putExtra("postOwnerPic", "");
                    intent.putExtra("type", "Buyer");
                    intent.putExtra("source","Navigation");
                    intent.putExtra("productname",arrayList.get(getAdapterPosition()).getProductName());
                    // The CleverTap instance is taken from the Facebook SDK's application context,
                    // not from the adapter's context.
                    CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
                    HashMap<String, Object> screenValues = new HashMap<String, Object>();
                    screenValues.put(AppConstants.CLEVERTAP_UTM, "");
                    screenValues.put(AppConstants.CLEVERTAP_SOURCE, "From Buyer Page");
                    // Nationality, age and gender are added only when "IsUserRegistered" is true
                    // in PREF_RENTAREL. Missing keys are sent as empty strings.
                    SharedPreferences prefs = context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
                    boolean ISUserRegistered = prefs.getBoolean("IsUserRegistered", false);
                    if (ISUserRegistered) {
                        SharedPreferences user_Pref = context.getSharedPreferences("PREF_RENTAREL", Context.MODE_PRIVATE);
                        screenValues.put(AppConstants.CLEVERTAP_NATIONALITY, user_Pref.getString(AppConstants.CLEVERTAP_NATIONALITY, ""));
                        screenValues.put(AppConstants.CLEVERTAP_AGE, user_Pref.getString(AppConstants.CLEVERTAP_AGE, ""));
                        screenValues.put(AppConstants.CLEVERTAP_GENDER, user_Pref.getString(AppConstants.CLEVERTAP_GENDER, ""));
                    }
                    // The event is pushed before the activity starts, so it is sent even if the
                    // chat screen never opens.
                    clevertap.pushEvent("ClickedOnListing", screenValues);
                    context.startActivity(intent);

                }
            });
        }
    }
}

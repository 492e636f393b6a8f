/*
 * Lists the conversations buyers have opened about the user's listings, one row per buyer with
 * picture, name and last message. onBindViewHolder supplies a default for a missing picture or
 * name and marks image messages with a camera icon. A tap reads the row's model at its current
 * position and opens ChatMessageActivity. The buyer's fields are passed under the "postOwner"
 * extras and type is "Seller". The constructor accepts only a ChatListActivity, which it keeps as
 * the Context for resources, Picasso and starting activities.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.ChatListActivity;
import com.rentarel.Activity.MyAccount.ChatMessageActivity;
import com.rentarel.Models.SellerProductListModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * The empty list created here is replaced by the constructor's argument, so changes the caller
     * makes appear after the adapter is notified.
     */
    ArrayList<SellerProductListModel> arrayList = new ArrayList<>();
    Context context;

    public ChatListAdapter(ChatListActivity context, ArrayList<SellerProductListModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_ui, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChatListAdapter.ViewHolder holder, int position) {
        SellerProductListModel sellerProductListModel = arrayList.get(position);
        if (sellerProductListModel != null) {
            // Both branches set an image, so a recycled row never keeps the previous buyer's
            // picture. A null or empty URL falls back to the "boy" drawable.
            if (sellerProductListModel.getBuyerPic() == null || sellerProductListModel.getBuyerPic().equalsIgnoreCase("")) {
                holder.userProfilePic.setImageDrawable(context.getResources().getDrawable(R.drawable.boy));
            } else {
                Picasso.with(context).load(sellerProductListModel.getBuyerPic()).into(holder.userProfilePic);
            }
            // A null or empty buyer name shows "Name NA", which also overwrites any name left from
            // a recycled row.
            if (sellerProductListModel.getBuyerName() == null || sellerProductListModel.getBuyerName().equalsIgnoreCase("")) {
                holder.userName.setText("Name NA");
            } else {
                holder.userName.setText(sellerProductListModel.getBuyerName());
            }
            // getLastMessage must not be null, because equalsIgnoreCase is called on it directly.
            // An empty message hides the line.
            if (sellerProductListModel.getLastMessage().equalsIgnoreCase("")) {
                holder.lastMsg.setVisibility(View.GONE);
            } else {
                holder.lastMsg.setVisibility(View.VISIBLE);
                // A message equal to "Image" in any case gets a camera icon and a leading space.
                // The other branch clears the icon so a recycled row does not keep it.
                if (sellerProductListModel.getLastMessage().equalsIgnoreCase("Image")) {
                    holder.lastMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_ic, 0, 0, 0);
                    holder.lastMsg.setText(" " + sellerProductListModel.getLastMessage());
                } else {
                    holder.lastMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.lastMsg.setText(sellerProductListModel.getLastMessage());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userProfilePic;
        TextView userName;
        TextView lastMsg;

        public ViewHolder(View itemView) {
            super(itemView);

            userProfilePic = itemView.findViewById(R.id.user_Pic);
            userName = itemView.findViewById(R.id.user_name);
            lastMsg = itemView.findViewById(R.id.lastMsg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatMessageActivity.class);
                    // The position is read on every click. Each extra describes the buyer, because
                    // from the seller's side the buyer is the other party in the chat.
                    intent.putExtra("conversationChatKey", arrayList.get(getAdapterPosition()).getChatFirebaseKey());
                    intent.putExtra("postOwnerName", arrayList.get(getAdapterPosition()).getBuyerName());
                    intent.putExtra("postOwnerId", arrayList.get(getAdapterPosition()).getBuyerId());
                    intent.putExtra("productId", arrayList.get(getAdapterPosition()).getProductId());
                    intent.putExtra("comingFrom", arrayList.get(getAdapterPosition()).getFromWhere());
                    intent.putExtra("postOwnerPic", arrayList.get(getAdapterPosition()).getBuyerPic());
                    // "Seller" tells ChatMessageActivity which side this user is on, as opposed to
                    // "Buyer" from BuyyerListAdapter.
                    intent.putExtra("type", "Seller");
                    context.startActivity(intent);
                }
            });
        }
    }
}

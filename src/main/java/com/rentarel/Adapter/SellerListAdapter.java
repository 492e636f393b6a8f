package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.ChatListActivity;
import com.rentarel.Models.CommonModel;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists a seller's products, each with title, price and unread-message count. Tapping a row opens
 * the chat list for that product.
 */
public class SellerListAdapter extends RecyclerView.Adapter<SellerListAdapter.ViewHolder> {
    ArrayList<CommonModel> arrayList = new ArrayList<>();
    Context context;

    public SellerListAdapter(Context context, ArrayList<CommonModel> list) {
        this.context = context;
        arrayList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seller_list_ui, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommonModel commonModel = arrayList.get(position);
        Log.e("Size", String.valueOf(arrayList.size()));
        // A null entry binds nothing, so the holder keeps whatever a previous row put in it.
        if (commonModel != null) {
            // An empty image URL skips loading, and the image view keeps its current drawable.
            if (!commonModel.getProductImage().equalsIgnoreCase("")) {
                Picasso.with(context)
                        .load(commonModel.getProductImage())
                        .placeholder(R.drawable.no_image)
                        .into(holder.productImage);
            }
            holder.productName.setText(commonModel.getTitle());
            holder.productPrice.setText(commonModel.getPrice());

            // Only the exact string "0" hides the counter. Any other value is shown verbatim, e.g.
            // "3" gives "You have 3 unread Messages".
            if(commonModel.getViewCount().equals("0") ){
                holder.unreadMsgCount.setVisibility(View.GONE);
            }
            else{
                holder.unreadMsgCount.setVisibility(View.VISIBLE);
                holder.unreadMsgCount.setText("You have "+commonModel.getViewCount() + " unread Messages");
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, productLoc, productPrice,unreadMsgCount;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            productName = (TextView) itemView.findViewById(R.id.productName);
            productLoc = (TextView) itemView.findViewById(R.id.productLoaction);
            productPrice = (TextView) itemView.findViewById(R.id.productPrice);
            unreadMsgCount = (TextView) itemView.findViewById(R.id.unreadMsgCount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chatListIntent = new Intent(context, ChatListActivity.class);
                    // The position is read when the row is tapped, so product id and name always
                    // come from the same current row.
                    chatListIntent.putExtra("prodId",arrayList.get(getAdapterPosition()).getProductId());
                    chatListIntent.putExtra("prodName",arrayList.get(getAdapterPosition()).getTitle());
                    context.startActivity(chatListIntent);
                }
            });
        }
    }
}

/*
 * Binds one card per purchase record. Each bind takes the model at that position and sets the
 * package name and status as they are stored. Order id, listing count, amount paid and validity
 * are filled through string resources with format arguments, so each label and its wording live in
 * the resources. The activity is kept only to resolve those strings.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.MyAccount.TransactionHistoryActivity;
import com.rentarel.Models.TransactionHistoryModel;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * One card per package purchase: package, order id, listings, amount, validity dates and status.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder> {
    /**
     * This is the caller's list, not a copy; each bind reads whatever it holds at that moment.
     */
    private ArrayList<TransactionHistoryModel> mTransactionHistoryModel;
    private Activity activity;

    /**
     * Accepts only a TransactionHistoryActivity but stores it as a plain Activity, which is all
     * that getString needs.
     */
    public TransactionHistoryAdapter(TransactionHistoryActivity transactionHistoryActivity, ArrayList<TransactionHistoryModel> mTransactionHistoryModel) {
        this.activity = transactionHistoryActivity;
        this.mTransactionHistoryModel = mTransactionHistoryModel;
    }

    @Override
    public TransactionHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionHistoryAdapter.ViewHolder holder, int position) {
        TransactionHistoryModel sModel = mTransactionHistoryModel.get(position);

        holder.tv_PackageName.setText(sModel.getPackageName());
        holder.tv_Status.setText(sModel.getStatus());
        // Each getString call fills its resource's placeholders with the given arguments. Example:
        // th_order_id with order id 42 inserts "42" wherever its format places the first argument.
        holder.tv_OrderId.setText(activity.getString(R.string.th_order_id, sModel.getOrderId()));
        holder.tv_Listing.setText(activity.getString(R.string.th_listings, sModel.getListing()));
        holder.tv_AmountPaid.setText(activity.getString(R.string.th_amount_paid, sModel.getAmountPaid()));
        // th_validity takes two arguments, the start date first and the end date second, so both
        // dates appear in one line in that order.
        holder.tv_Validity.setText(activity.getString(R.string.th_validity, sModel.getStartDate(), sModel.getEndDate()));
    }

    @Override
    public int getItemCount() {
        return mTransactionHistoryModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once in the holder's constructor, so onBindViewHolder only sets
         * text.
         */
        private TextView tv_PackageName, tv_Status, tv_OrderId, tv_Listing, tv_AmountPaid, tv_Validity;

        public ViewHolder(View view) {
            super(view);
            tv_PackageName = view.findViewById(R.id.tv_THPackageName);
            tv_Status = view.findViewById(R.id.tv_THStatus);
            tv_OrderId = view.findViewById(R.id.tv_THOrderId);
            tv_Listing = view.findViewById(R.id.tv_THListing);
            tv_AmountPaid = view.findViewById(R.id.tv_THAmountPaid);
            tv_Validity = view.findViewById(R.id.tv_THValidity);
        }
    }
}

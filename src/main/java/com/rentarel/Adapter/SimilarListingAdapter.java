/*
 * Supplies a fixed six rows of similar_listing_view with nothing bound to them, so each row shows
 * the layout just as inflated. The five constructors accept the different detail screens that host
 * the list and only store that screen as the context. onCreateViewHolder inflates from the
 * parent's context instead.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.R;

public class SimilarListingAdapter extends RecyclerView.Adapter<SimilarListingAdapter.ViewHolder> {
    Context context;
    public SimilarListingAdapter(PropertySaleDetailsActivity propertySaleDetailsActivity) {
        context = propertySaleDetailsActivity;
    }

    public SimilarListingAdapter(MotorSaleDetailActivity motorSaleDetailActivity) {
        context = motorSaleDetailActivity;
    }

    public SimilarListingAdapter(PropertyRentDetailsActivity propertyRentDetailsActivity) {
        context = propertyRentDetailsActivity;
    }

    public SimilarListingAdapter(ClassifiedDetailsActivity classifiedDetailsActivity) {
        context = classifiedDetailsActivity;
    }

    public SimilarListingAdapter(CommunityDetailsActivity communityDetailsActivity) {
        context = communityDetailsActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_listing_view, parent, false);
        return new ViewHolder(view);
    }
    /**
     * The count is a constant 6, not tied to any data, so the list always has six rows.
     */
    @Override
    public int getItemCount() {
        return 6;
    }

    /**
     * Left empty, so rows keep the inflated layout's content.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    /**
     * The holder keeps only the item view and looks up no child views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

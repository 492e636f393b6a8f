/*
 * Shows YouTube search results as rows with a thumbnail loaded by Glide, the video title and the
 * publish day. Binding reads one SerachedDataModel per position and trims its timestamp. Each
 * holder gets its click handler once, and the handler rebuilds a watch address from the current
 * row's video id.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentarel.Activity.SearchOnYTActivity;
import com.rentarel.Models.SerachedDataModel;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * YouTube search results: thumbnail, title and publish date. A tap opens the video through an
 * ACTION_VIEW intent, so the YouTube app or a browser plays it.
 */
public class YouTubePlayerAdapter extends RecyclerView.Adapter<YouTubePlayerAdapter.ViewHolder> {
    private ArrayList<SerachedDataModel> arrayList;
    private Activity activity;

    public YouTubePlayerAdapter(SearchOnYTActivity searchOnYTActivity, ArrayList<SerachedDataModel> arrayList) {
        this.activity = searchOnYTActivity;
        this.arrayList = arrayList;
    }

    @Override
    public YouTubePlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YouTubePlayerAdapter.ViewHolder holder, int position) {
        SerachedDataModel model = arrayList.get(position);
        // Glide.with(activity) ties the image request to the activity's lifecycle, so pending
        // loads stop when the activity is destroyed.
        Glide.with(activity).load(model.getImgUrl()).into(holder.iv_Thumb);
        holder.tv_Title.setText(model.getTitleVideo());
        // publishedAt is ISO 8601 ("2020-01-09T10:15:00Z"); only the day part is shown.
        String date = model.getPublishedAt();
        // Only strings longer than ten characters are cut, keeping the first ten, which is the
        // year-month-day part. A null value or one of ten characters or fewer reaches setText
        // unchanged.
        if (date != null && date.length() > 10) {
            date = date.substring(0, 10);
        }
        holder.tv_Date.setText(date);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_Thumb;
        private TextView tv_Title, tv_Date;

        public ViewHolder(View view) {
            super(view);
            iv_Thumb = view.findViewById(R.id.iv_YTThumb);
            tv_Title = view.findViewById(R.id.tv_YTTitle);
            tv_Date = view.findViewById(R.id.tv_YTDate);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video id is taken from the row at its position when tapped and appended
                    // as the v query parameter of the watch address.
                    String videoId = arrayList.get(getAdapterPosition()).getVideoId();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                    activity.startActivity(intent);
                }
            });
        }
    }
}

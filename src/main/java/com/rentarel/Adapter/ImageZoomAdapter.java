/*
 * Full-screen pager over a list of media URLs, inflating one item_image_adapter view per page. An
 * entry that contains the marker text "ezhightsvideo" is shown as a video tile: it loads the
 * VideoLink thumbnail, shows a play button and opens VideoViewActivity on tap. Any other entry is
 * loaded as an image, with the loading drawable used both while it loads and if it fails.
 */
package com.rentarel.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.rentarel.OtherClass.VideoViewActivity;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageZoomAdapter extends PagerAdapter {

    private ArrayList<String> ImagesArray1 = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<String> _imagePaths;
    private int pos;
    private String VideoLink;

    /**
     * The list is kept by reference, and pos is stored but not read anywhere in this class.
     */
    public ImageZoomAdapter(Activity context, ArrayList<String> ImagesArray, int pos, String VideoLink) {
        this.context = context;
        this.ImagesArray1 = ImagesArray;
        this.pos = pos;
        this.VideoLink = VideoLink;
    }

    @Override
    public int getCount() {
        return ImagesArray1.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again from the Activity every time a page is created.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image_adapter, container,
                false);

        ImageView imgDisplay = (ImageView) view.findViewById(R.id.imgDisplay);
        ImageView playBtn = (ImageView) view.findViewById(R.id.playBtn);
        // Each new page copies every entry into a local list, and the image branch reads its URL
        // from that copy.
        ArrayList<String> imageList = new ArrayList<>();

        new ArrayList<String>();
        for (int i = 0; i < ImagesArray1.size(); i++) {
            imageList.add(ImagesArray1.get(i));
        }


        // The check is a plain substring match on the entry, so the marker can appear anywhere in
        // the URL.
        if (ImagesArray1.get(position).contains("ezhightsvideo")){
            String extractedYoutubeVideoId = "";
            extractedYoutubeVideoId = VideoLink;
            playBtn.setVisibility(View.VISIBLE);
            Picasso.with(context).load(extractedYoutubeVideoId).placeholder(android.R.drawable.ic_media_play).into(imgDisplay);
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoViewActivity.class);
                // The video screen receives the entry at this position.
                intent.putExtra("videoId", ImagesArray1.get(position));
                context.startActivity(intent);
            }
        });
        }
        else {
            playBtn.setVisibility(View.GONE);
            Picasso.with(context).load(imageList.get(position)).placeholder(R.drawable.loading).error(R.drawable.loading).into(imgDisplay);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires item_image_adapter's root to be a RelativeLayout; any other root type
        // throws ClassCastException when a page is removed.
        container.removeView((RelativeLayout) object);

    }

}

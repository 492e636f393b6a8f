/*
 * Pages through a list of media URLs for the home and detail screens, inflating one
 * item_image_viewpager view per entry. An entry whose extension is ".mp4" is shown as a video
 * tile. That tile uses the imagLink thumbnail and a visible play button, and a tap opens
 * VideoViewActivity. Any other entry is loaded as an image, and a tap opens FullImageViewActivity
 * with the whole list and the tapped position. The six constructors do the same assignments and
 * differ only in the declared type of the Context. A static helper pulls a YouTube id out of a URL
 * with a regex.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.OtherClass.FullImageViewActivity;
import com.rentarel.OtherClass.VideoViewActivity;
import com.rentarel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeViewPagerAdapter extends PagerAdapter {

    private ArrayList<String> ImagesArray1 = new ArrayList<>();
    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    /**
     * videoIdd and IMAGES are never assigned in this class.
     */
    String videoIdd;
    /**
     * A single URL shared by every page: the thumbnail for video tiles and the "VideoLink" extra
     * for the image viewer.
     */
    String imagLink;

    public HomeViewPagerAdapter(Context context, ArrayList<String> ImagesArray1, String imagLink) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = imagLink;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the same fields as the general Context constructor, so callers passing any of these
     * Activity types get identical behavior.
     */
    public HomeViewPagerAdapter(ClassifiedDetailsActivity context, ArrayList<String> ImagesArray1, String url) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = url;
        inflater = LayoutInflater.from(this.context);
    }

    public HomeViewPagerAdapter(CommunityDetailsActivity context, ArrayList<String> ImagesArray1, String url) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = url;
        inflater = LayoutInflater.from(this.context);
    }

    public HomeViewPagerAdapter(MotorSaleDetailActivity context, ArrayList<String> ImagesArray1, String url) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = url;
        inflater = LayoutInflater.from(this.context);
    }

    public HomeViewPagerAdapter(PropertyRentDetailsActivity context, ArrayList<String> ImagesArray1, String url) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = url;
        inflater = LayoutInflater.from(this.context);
    }

    public HomeViewPagerAdapter(PropertySaleDetailsActivity context, ArrayList<String> ImagesArray1, String url) {
        this.context = context;
        this.ImagesArray1 = ImagesArray1;
        this.imagLink = url;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per URL, so an empty list shows no pages.
        return ImagesArray1.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    /**
     * No pager state is saved or restored: saveState returns null and restoreState ignores what it
     * is given.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false here because the view is added to the container by hand below, and
        // destroyItem removes it again.
        View view = inflater.inflate(R.layout.item_image_viewpager, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageView playBtn = (ImageView) view.findViewById(R.id.playBtn);


        String fileName = ImagesArray1.get(position);
        // Paths without a dot (including empty ones) have no extension
        int dotIndex = fileName.lastIndexOf(".");
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";

        Log.e("Extension", extension + " " + fileName);
        if (extension.equalsIgnoreCase(".mp4")) {
            String extractedYoutubeVideoId = "";
            extractedYoutubeVideoId = imagLink;
            playBtn.setVisibility(View.VISIBLE);
            // The thumbnail comes from the shared imagLink, not the entry itself, so every video
            // page shows the same picture.
            Picasso.with(context).load(extractedYoutubeVideoId).placeholder(android.R.drawable.ic_media_play).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("videoId", ImagesArray1.get(position));
                    context.startActivity(intent);
                }
            });

        } else {

            playBtn.setVisibility(View.GONE);
            // An empty entry shows the app-name drawable instead of starting a Picasso load.
            if (!ImagesArray1.get(position).equals("")) {
                Picasso.with(context).load(ImagesArray1.get(position)).placeholder(R.drawable.watermark_property).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_rentarel_name);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the full list plus this index, so it can open on the tapped
                    // image and page from there.
                    Intent intent = new Intent(context, FullImageViewActivity.class);
                    intent.putExtra("MediaList", ImagesArray1);
                    intent.putExtra("Name", "");
                    intent.putExtra("position", position);
                    intent.putExtra("VideoLink", imagLink);
                    context.startActivity(intent);
                }
            });

        }

        // Index 0 puts the view first among the container's children; the pager arranges pages
        // from its own records, so the child order does not decide which page is shown.
        container.addView(view, 0);

        return view;
    }

    public static String extractYoutubeVideoId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

}

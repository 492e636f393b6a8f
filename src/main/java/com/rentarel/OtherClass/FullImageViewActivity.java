/*
 * Shows a list of media strings full screen in a swipeable ViewPager, starting at a given page,
 * with an optional title and a close button. onCreate reads the intent extras and normalises them,
 * then init binds the views and hands the list, start position and video link to ImageZoomAdapter.
 * Missing extras fall back to an empty list, an empty link or page 0.
 */
package com.rentarel.OtherClass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.rentarel.Adapter.ImageZoomAdapter;
import com.rentarel.R;

import java.util.ArrayList;

/**
 * Full-screen pager over "MediaList", opened at "position" (an int, or "" from the chat screen).
 */
public class FullImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView img_Close;
    private TextView tv_Name;
    private ArrayList<String> mediaList;
    private int position = 0;
    private String name, videoLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        mediaList = (ArrayList<String>) getIntent().getSerializableExtra("MediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        name = getIntent().getStringExtra("Name");
        videoLink = getIntent().getStringExtra("VideoLink");
        if (videoLink == null) {
            videoLink = "";
        }
        // Only an Integer extra moves the start page; a missing bundle, a missing key or any other
        // type leaves position at 0.
        Object pos = getIntent().getExtras() != null ? getIntent().getExtras().get("position") : null;
        if (pos instanceof Integer) {
            position = (Integer) pos;
        }

        init();
    }

    private void init() {
        viewPager = findViewById(R.id.viewPager_FullImage);
        img_Close = findViewById(R.id.img_Close);
        tv_Name = findViewById(R.id.tv_Name);

        // A null or empty name hides the title with GONE, so no blank label takes up layout space.
        if (name != null && !name.equals("")) {
            tv_Name.setText(name);
            tv_Name.setVisibility(View.VISIBLE);
        } else {
            tv_Name.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new ImageZoomAdapter(this, mediaList, position, videoLink));
        // Guards the jump: with an empty list, or a position past the end such as 5 in a
        // three-item list, the pager stays on its default first page.
        if (position < mediaList.size()) {
            viewPager.setCurrentItem(position);
        }
        img_Close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_Close) {
            onBackPressed();
        }
    }
}

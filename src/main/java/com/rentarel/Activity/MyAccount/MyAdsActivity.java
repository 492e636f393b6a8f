/*
 * Shows the user's ads in six fragments inside a ViewPager linked to a TabLayout. The inner
 * adapter keeps fragments and their titles in two lists filled in step by addFragment. The pager
 * reads pages and tab labels from those lists by position.
 */
package com.rentarel.Activity.MyAccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentarel.Fragments.MyAdClassifiedsFragment;
import com.rentarel.Fragments.MyAdCommunityFragment;
import com.rentarel.Fragments.MyAdJobsFragment;
import com.rentarel.Fragments.MyAdMotorsFragment;
import com.rentarel.Fragments.MyAdPropertyRentFragment;
import com.rentarel.Fragments.MyAdPropertySaleFragment;
import com.rentarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own ads, one tab per category.
 */
public class MyAdsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        init();
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        tabLayout = findViewById(R.id.tabLayout_MyAds);
        viewPager = findViewById(R.id.viewPager_MyAds);

        setupViewPager(viewPager);
        // Runs after the adapter is set, so the tabs are built from its page titles.
        tabLayout.setupWithViewPager(viewPager);
        img_Back.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerMyAdsAdapter adapter = new ViewPagerMyAdsAdapter(getSupportFragmentManager());
        // Tab order is the order of these calls: sale, rent, motors, classifieds, jobs, then
        // community.
        adapter.addFragment(new MyAdPropertySaleFragment(), getResources().getString(R.string.myads_property_sale));
        adapter.addFragment(new MyAdPropertyRentFragment(), getResources().getString(R.string.myads_property_rent));
        adapter.addFragment(new MyAdMotorsFragment(), getResources().getString(R.string.myads_motors));
        adapter.addFragment(new MyAdClassifiedsFragment(), getResources().getString(R.string.myads_classifieds));
        adapter.addFragment(new MyAdJobsFragment(), getResources().getString(R.string.myads_jobs));
        adapter.addFragment(new MyAdCommunityFragment(), getResources().getString(R.string.myads_community));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
    }

    /**
     * Serves pages from mFragmentList and titles from mFragmentTitleList, with the same index in
     * both.
     */
    class ViewPagerMyAdsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerMyAdsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions range from zero to getCount minus one, within both lists.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adding fragment and title together keeps both lists the same length, which getPageTitle
         * relies on.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

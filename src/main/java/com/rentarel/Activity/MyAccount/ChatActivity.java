/*
 * Hosts the chat list as two swipeable tabs, buyer and seller, each backed by its own fragment.
 * init binds the views, fills the pager adapter and then links the tab layout to the pager, so the
 * tabs take their titles from the adapter. The back image closes the screen.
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

import com.rentarel.Fragments.BuyerChatFragment;
import com.rentarel.Fragments.SellerChatFragment;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppPreferences preferences;
    private String userId,sEmail;
    private DatabaseReference mFirebaseDatabaseReference;


    public static final String MESSAGES_CHILDList = "list";
    public static FirebaseAuth firebaseAuth;
    private FirebaseUser mFirebaseUser;
    public static String Userid="2";
    int NewChat=11221;
    private boolean hidden=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        init();
    }

    private void init() {
        img_Back=(ImageView)findViewById(R.id.img_Back);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout_chat);
        viewPager=(ViewPager)findViewById(R.id.viewPager_chat);


        // The adapter is set first, so setupWithViewPager can build one tab per page from the
        // adapter's titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        img_Back.setOnClickListener(this);

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerChatTabAdapter adapter = new ViewPagerChatTabAdapter(getSupportFragmentManager());
        // Call order fixes the page positions: Buyer is page 0 and Seller is page 1.
        adapter.addFragment(new BuyerChatFragment(), "Buyer");
        adapter.addFragment(new SellerChatFragment(), "Seller");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if(view==img_Back){
            onBackPressed();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always fills together, so
     * index i in one list matches index i in the other and the count equals the fragment list
     * size.
     */
    class ViewPagerChatTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerChatTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragments are created once in setupViewPager; the pager asks for them by position,
         * from 0 up to the count minus one.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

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

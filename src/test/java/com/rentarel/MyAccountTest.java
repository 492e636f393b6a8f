package com.rentarel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.MyAccount.MyAccountActivity;
import com.rentarel.Activity.MyAccount.MyAdsActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.SheduleVisitForm;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyAccountTest extends AppTestBase {

    private HomeActivity signedInHome(String userId, String name, String email) {
        chooseCountry("AE");
        signInAs(userId, name, email);
        return launch(HomeActivity.class, null);
    }

    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** A row of a list, scrolled into view, so its views can be clicked. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountOpensItsEntries() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MyAccountActivity account = launch(MyAccountActivity.class, null);
        click(account, R.id.rL_MyFavorites);
        assertEquals(MyFavoritesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(account, R.id.rL_MyAds);
        assertEquals(MyAdsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(account, R.id.rL_Support);
        assertTrue(ShadowToast.showedToast("NO Email CLient Found"));
        click(account, R.id.rL_MyProfile);
        Intent profile = nextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("MyAccount", profile.getStringExtra("Page"));
        assertTrue(account.isFinishing());
    }

    @Test
    public void myAccountEntriesNeedSignIn() {
        chooseCountry("AE");
        MyAccountActivity account = launch(MyAccountActivity.class, null);
        click(account, R.id.rL_MyProfile);
        click(account, R.id.rL_MyFavorites);
        click(account, R.id.rL_MyAds);
        assertTrue(ShadowToast.showedToast("Please Login to see Profile!"));
        assertTrue(ShadowToast.showedToast("Please Login to see Favorites!"));
        assertTrue(ShadowToast.showedToast("Please Login to see Ads!"));
        assertNull(nextStartedActivity());
    }

    /** Favourites another screen would have added (the listing screens' heart), in this order. */
    private void addFavourites(String email, String... ids) throws Exception {
        for (String id : ids) {
            URL url = new URL(backend.getBaseUrl() + "/appservice4.8.0/favourite?servicename=favourite&email=" + email + "&adID=" + id);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("Success"));
        }
    }

    @Test
    public void favouritesShowEveryTypeAndOpenItsDetail() throws Exception {
        addFavourites("demo@rentarel.example", "201", "502", "602", "405");
        HomeActivity home = signedInHome("1", "Demo", "demo@rentarel.example");
        click(home, R.id.tv_Favourites);
        MyFavoritesActivity favs = launch(MyFavoritesActivity.class, nextStartedActivity());
        RecyclerView list = favs.findViewById(R.id.recyclerView_MyFavorites);
        waitFor("7 favourites", itemCount(list, 7));

        // newest first
        Object[][] rows = {
                {R.id.jobTitle, "Hotel Receptionist seeking job", JobDetailActivity.class, "jobId", "405"},
                {R.id.tv_title_Classi, "Lost Cat near Marina Walk", CommunityDetailsActivity.class, "CommunityId", "602"},
                {R.id.tv_title_Classi, "Six Seater Dining Table", ClassifiedDetailsActivity.class, "ClassifiedId", "502"},
                {R.id.tv_Title, "Furnished 1 Bedroom in Marina", PropertyRentDetailsActivity.class, "PropertyId", "201"},
                {R.id.jobTitle, "Senior Accountant", JobDetailActivity.class, "jobId", "401"},
                {R.id.tv_title_motor, "Nissan Patrol Platinum 2019", MotorSaleDetailActivity.class, "motorId", "302"},
                {R.id.tv_Title, "Marina View 2 Bedroom Apartment", PropertySaleDetailsActivity.class, "PropertyId", "102"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][1], rowText(row, (Integer) rows[i][0]));
            row.performClick();
            Intent detail = nextStartedActivity();
            assertEquals(((Class<?>) rows[i][2]).getName(), detail.getComponent().getClassName());
            assertEquals("MyFavorites", detail.getStringExtra("Page"));
            assertEquals(rows[i][4], detail.getStringExtra((String) rows[i][3]));
            if (i == 0) {
                assertEquals("Job Seeker", detail.getStringExtra("Who"));
            }
        }
    }

    @Test
    public void unfavouriteRemovesRowsUntilEmptyView() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MyFavoritesActivity favs = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favs.findViewById(R.id.recyclerView_MyFavorites);
        waitFor("3 favourites", itemCount(list, 3));
        View empty = favs.findViewById(R.id.noDataFav);
        for (int left = 2; left >= 1; left--) {
            row(list, 0).findViewById(R.id.iv_Like).performClick();
            waitFor(left + " favourites left", itemCount(list, left));
            assertEquals(View.GONE, empty.getVisibility());
        }
        assertEquals("Marina View 2 Bedroom Apartment", rowText(row(list, 0), R.id.tv_Title));
        row(list, 0).findViewById(R.id.iv_Like).performClick();
        waitFor("empty view", visible(empty));
        assertEquals(View.GONE, list.getVisibility());

        MyFavoritesActivity again = launch(MyFavoritesActivity.class, null);
        waitFor("empty view on reopening", visible(again.findViewById(R.id.noDataFav)));
        assertTrue(ShadowToast.showedToast("Not Available!"));
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void favouriteRowRequestInfoAndScheduleVisit() throws Exception {
        addFavourites("demo@rentarel.example", "106", "303");
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MyFavoritesActivity favs = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favs.findViewById(R.id.recyclerView_MyFavorites);
        waitFor("5 favourites", itemCount(list, 5));
        // rows: 303 own motor, 106 own sale, 401 job, 302 motor, 102 sale
        row(list, 0).findViewById(R.id.lL_RequestInfo).performClick();
        assertTrue(ShadowToast.showedToast("You Can Not Request info to Your Post"));
        row(list, 1).findViewById(R.id.lL_Three).performClick();
        assertTrue(ShadowToast.showedToast("You Can Not Schedule Visit to Your Post"));
        assertNull(nextStartedActivity());

        row(list, 4).findViewById(R.id.lL_Three).performClick();
        Intent visit = nextStartedActivity();
        assertEquals(SheduleVisitForm.class.getName(), visit.getComponent().getClassName());
        assertEquals("102", visit.getStringExtra("ItemId"));
        assertEquals("demo@rentarel.example", visit.getStringExtra("emailId"));

        row(list, 3).findViewById(R.id.lL_RequestInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        EditText mobile = dialog.findViewById(R.id.et_MobileNo);
        EditText message = dialog.findViewById(R.id.et_Message);
        assertEquals("demo@rentarel.example", email.getText().toString());
        email.setText("demo@");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        assertEquals("Please enter valid Email Address!", email.getError().toString());
        email.setText("demo@rentarel.example");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        assertEquals("Please write message to agent!", message.getError().toString());
        message.setText("Is it still available?");
        mobile.setText("12345");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        assertEquals("Enter valid Mobile number!", mobile.getError().toString());
        mobile.setText("501234567");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertTrue(!dialog.isShowing());
    }

    /** Picks an entry of the popup menu shown last (an androidx PopupMenu lives in its own window). */
    private static void choosePopupItem(int position) throws Exception {
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = findList(windows.get(windows.size() - 1));
        items.performItemClick(null, position, position);
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView tabList(MyAdsActivity ads, int tab, int listId) {
        ((ViewPager) ads.findViewById(R.id.viewPager_MyAds)).setCurrentItem(tab);
        idle();
        for (Fragment fragment : ads.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && ((ViewPager) ads.findViewById(R.id.viewPager_MyAds)).getAdapter() != null
                    && fragment == ((FragmentPagerAdapter) ((ViewPager) ads.findViewById(R.id.viewPager_MyAds)).getAdapter()).getItem(tab)) {
                return view.findViewById(listId);
            }
        }
        throw new AssertionError("tab " + tab + " not shown");
    }

    @Test
    public void myAdsTabsLoadMoreAndOpenOwnAd() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        click(home, R.id.tv_MyAds);
        MyAdsActivity ads = launch(MyAdsActivity.class, nextStartedActivity());

        final RecyclerView sale = tabList(ads, 0, R.id.recyclerView_MyAds);
        waitFor("first page of sale ads", itemCount(sale, 10));
        sale.scrollBy(0, 5000);
        waitFor("second page of sale ads", itemCount(sale, 11));

        row(sale, 0).findViewById(R.id.lL_One).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(PropertySaleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SaleAds", detail.getStringExtra("Page"));

        int[][] tabs = {
                {1, R.id.recyclerView_MyAds, 4},
                {2, R.id.recyclerView_MyAdsMotors, 4},
                {3, R.id.recyclerView_MyAdsClassified, 3},
                {4, R.id.recyclerView_MyAdsJob, 3},
                {5, R.id.recyclerView_MyAdsCommunity, 3}};
        String[][] opens = {
                {PropertyRentDetailsActivity.class.getName(), "RentAds"},
                {MotorSaleDetailActivity.class.getName(), "MotorAds"},
                {ClassifiedDetailsActivity.class.getName(), "ClassifiedsAds"},
                {JobDetailActivity.class.getName(), "JobAds"},
                {CommunityDetailsActivity.class.getName(), "CommunityAds"}};
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView list = tabList(ads, tabs[i][0], tabs[i][1]);
            waitFor("ads of tab " + tabs[i][0], itemCount(list, tabs[i][2]));
            View first = row(list, 0);
            View target = first.findViewById(R.id.lL_One) != null ? first.findViewById(R.id.lL_One) : first;
            target.performClick();
            idle();
            Intent opened = nextStartedActivity();
            assertEquals(opens[i][0], opened.getComponent().getClassName());
            assertEquals(opens[i][1], opened.getStringExtra("Page"));
            if (i == 1) {
                MotorSaleDetailActivity own = launch(MotorSaleDetailActivity.class, opened);
                assertEquals(View.GONE, own.findViewById(R.id.cv_Chat).getVisibility());
                assertEquals(View.GONE, own.findViewById(R.id.cv_RequestInfo).getVisibility());
            }
        }
    }

    @Test
    public void myAdsDeleteRemovesRowAndEditOpensForm() throws Exception {
        chooseCountry("AE");
        signInAs("2", "Sara", "agent@rentarel.example");
        MyAdsActivity ads = launch(MyAdsActivity.class, null);
        final RecyclerView sale = tabList(ads, 0, R.id.recyclerView_MyAds);
        waitFor("sale ads", itemCount(sale, 10));
        String title = rowText(row(sale, 0), R.id.tv_Title);

        row(sale, 0).findViewById(R.id.mymenu).performClick();
        idle();
        choosePopupItem(0);
        Intent edit = nextStartedActivity();
        assertEquals(EditPropertyForm.class.getName(), edit.getComponent().getClassName());
        assertEquals("Sale", edit.getStringExtra("prop"));
        String id = edit.getStringExtra("Id");

        row(sale, 0).findViewById(R.id.mymenu).performClick();
        idle();
        choosePopupItem(1);
        waitFor("row deleted", itemCount(sale, 9));
        assertTrue(!title.equals(rowText(row(sale, 0), R.id.tv_Title)));

        MyAdsActivity again = launch(MyAdsActivity.class, null);
        final RecyclerView saleAgain = tabList(again, 0, R.id.recyclerView_MyAds);
        waitFor("ads after delete", itemCount(saleAgain, 10));
        saleAgain.scrollBy(0, 5000);
        waitFor("second page after delete", itemCount(saleAgain, 10));
    }
}

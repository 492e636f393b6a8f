/*
 * Robolectric tests that drive the signed-in account screens: favourites, my ads, packages with
 * their payment path, the quote form and transaction history. Each test runs against the test
 * backend that AppTestBase exposes. It chooses a country and signs a user in before launching a
 * screen. It often launches the next screen from the intent the previous click produced, taken
 * with nextStartedActivity. It then waits on asynchronous loads with waitFor. The helpers
 * itemCount and visible build polling conditions for waitFor. row scrolls a list and settles the
 * looper, so its child views exist before a test clicks them.
 */
package com.rentarel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.rentarel.Activity.MyAccount.MyAccountActivity;
import com.rentarel.Activity.MyAccount.MyAdsActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.MyAccount.TransactionHistoryActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.RequestQuote;
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.TelrPayment.FailedTransactionActivity;
import com.rentarel.TelrPayment.SuccessTransactionActivity;
import com.telr.mobile.sdk.activty.WebviewActivity;
import com.telr.mobile.sdk.entity.request.payment.MobileRequest;
import com.telr.mobile.sdk.entity.response.status.Auth;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test checks the screen a click starts and the extras on that intent, plus the toasts,
 * dialogs and list counts that result.
 */
public class MyAccountTest extends AppTestBase {

    /**
     * The country is chosen and the user signed in before the launch, so the home screen is
     * created in that state; tests use it when the click must go through home so that the intent
     * home builds is the one checked.
     */
    private HomeActivity signedInHome(String userId, String name, String email) {
        chooseCountry("AE");
        signInAs(userId, name, email);
        return launch(HomeActivity.class, null);
    }

    /**
     * The condition stays false while the adapter is not yet attached, so polling a list whose
     * load has not finished does not throw; the count must match exactly, so a list growing from
     * 10 to 11 is noticed as a new page.
     */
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
        // scrollToPosition only requests a layout; idle() lets that layout pass run, and without
        // it findViewByPosition returns null for a row that was off screen.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The cast assumes the id names a TextView inside this row; an id missing from the row's
     * layout fails here with a NullPointerException.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Signed in, the account entries start their screens; support shows a toast instead of
     * starting anything.
     */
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
        // Profile is clicked last because, unlike the other entries, it also finishes the account
        // screen, as the final assertion checks.
        click(account, R.id.rL_MyProfile);
        Intent profile = nextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("MyAccount", profile.getStringExtra("Page"));
        assertTrue(account.isFinishing());
    }

    /**
     * With no sign-in, each guarded entry shows its own toast and starts nothing.
     */
    @Test
    public void myAccountEntriesNeedSignIn() {
        chooseCountry("AE");
        MyAccountActivity account = launch(MyAccountActivity.class, null);
        click(account, R.id.rL_MyProfile);
        click(account, R.id.rL_MyFavorites);
        click(account, R.id.rL_MyAds);
        // showedToast looks through every toast shown so far, so the three checks need not follow
        // the click order.
        assertTrue(ShadowToast.showedToast("Please Login to see Profile!"));
        assertTrue(ShadowToast.showedToast("Please Login to see Favorites!"));
        assertTrue(ShadowToast.showedToast("Please Login to see Ads!"));
        // A null here shows that none of the three clicks queued a start.
        assertNull(nextStartedActivity());
    }

    /** Favourites another screen would have added (the listing screens' heart), in this order. */
    private void addFavourites(String email, String... ids) throws Exception {
        // The ids are sent one GET request at a time, in argument order, so the last id becomes
        // the newest favourite; every reply body must contain Success, or the test fails before
        // any screen opens.
        for (String id : ids) {
            URL url = new URL(backend.getBaseUrl() + "/appservice4.8.0/favourite?servicename=favourite&email=" + email + "&adID=" + id);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("Success"));
        }
    }

    @Test
    public void favouritesShowEveryTypeAndOpenItsDetail() throws Exception {
        // These four are added on top of the three favourites the backend already holds for this
        // user, giving seven rows. Newest first, that is 405, 602, 502 and 201, then the seeded
        // 401, 302 and 102.
        addFavourites("demo@rentarel.example", "201", "502", "602", "405");
        HomeActivity home = signedInHome("1", "Demo", "demo@rentarel.example");
        click(home, R.id.tv_Favourites);
        // Launching with the intent the home click produced means the favourites screen gets
        // exactly the extras home sends.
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
        // Each table entry gives the title view id of that row type, the title, the detail screen,
        // the extra key that carries the id, and the id. Every detail intent must also carry
        // Page=MyFavorites.
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][1], rowText(row, (Integer) rows[i][0]));
            row.performClick();
            Intent detail = nextStartedActivity();
            assertEquals(((Class<?>) rows[i][2]).getName(), detail.getComponent().getClassName());
            assertEquals("MyFavorites", detail.getStringExtra("Page"));
            assertEquals(rows[i][4], detail.getStringExtra((String) rows[i][3]));
            // Only the first row, the job seeker ad 405, is checked for the Who extra.
            if (i == 0) {
                assertEquals("Job Seeker", detail.getStringExtra("Who"));
            }
        }
    }

    /**
     * The test expects exactly the three seeded favourites, so favourites added by other tests
     * must not carry over into this one.
     */
    @Test
    public void unfavouriteRemovesRowsUntilEmptyView() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MyFavoritesActivity favs = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favs.findViewById(R.id.recyclerView_MyFavorites);
        waitFor("3 favourites", itemCount(list, 3));
        // The empty view must stay hidden while any row is left, and appear only when the last one
        // goes.
        View empty = favs.findViewById(R.id.noDataFav);
        for (int left = 2; left >= 1; left--) {
            // The top row is fetched anew each time because removing a row rebinds the list;
            // tapping the heart unfavourites that ad.
            row(list, 0).findViewById(R.id.iv_Like).performClick();
            waitFor(left + " favourites left", itemCount(list, left));
            assertEquals(View.GONE, empty.getVisibility());
        }
        // Removing from the top twice leaves the oldest seeded favourite, the sale apartment 102.
        assertEquals("Marina View 2 Bedroom Apartment", rowText(row(list, 0), R.id.tv_Title));
        // Removing the last row swaps the list for the empty view, so the list itself must end up
        // GONE.
        row(list, 0).findViewById(R.id.iv_Like).performClick();
        waitFor("empty view", visible(empty));
        assertEquals(View.GONE, list.getVisibility());

        // A fresh screen reloads from the backend, which now has no favourites, so it shows the
        // empty view and the Not Available toast.
        MyFavoritesActivity again = launch(MyFavoritesActivity.class, null);
        waitFor("empty view on reopening", visible(again.findViewById(R.id.noDataFav)));
        assertTrue(ShadowToast.showedToast("Not Available!"));
    }

    /**
     * Polling condition for waitFor that turns true once the view becomes VISIBLE.
     */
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
        // 106 and 303 are this user's own ads, so the list becomes 303, 106, 401, 302, 102. Own-ad
        // rows refuse request info and schedule visit with a toast and start nothing.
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

        // Row 4 is the sale ad 102, which belongs to someone else, so schedule visit opens the
        // form with that id and the signed-in email.
        row(list, 4).findViewById(R.id.lL_Three).performClick();
        Intent visit = nextStartedActivity();
        assertEquals(SheduleVisitForm.class.getName(), visit.getComponent().getClassName());
        assertEquals("102", visit.getStringExtra("ItemId"));
        assertEquals("demo@rentarel.example", visit.getStringExtra("emailId"));

        // Row 3 is the motor ad 302. Request info opens a dialog whose email is prefilled. Each
        // submit stops at the first failing field, checked in the order email, message, then
        // mobile.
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
        // A five-digit number is rejected as a mobile number, while the nine-digit 501234567 below
        // is accepted.
        mobile.setText("12345");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        assertEquals("Enter valid Mobile number!", mobile.getError().toString());
        mobile.setText("501234567");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        // A valid submit is sent to the backend; the dialog closes only after the success toast.
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
    }

    /** Picks an entry of the popup menu shown last (an androidx PopupMenu lives in its own window). */
    private static void choosePopupItem(int position) throws Exception {
        // An androidx PopupMenu is drawn in its own window, so the test reads
        // WindowManagerGlobal's private list of window root views by reflection. It takes the last
        // one added, which must be the popup, so this is called right after the menu is shown and
        // the looper has idled.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = findList(windows.get(windows.size() - 1));
        // The click goes through the ListView's item listener with no row view; the position
        // doubles as the item id.
        items.performItemClick(null, position, position);
        idle();
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree has none.
     */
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

    /**
     * Selecting the page and idling lets the pager create that tab's fragment view. This relies on
     * getItem returning the very fragment the pager shows, since its view must already exist for
     * findViewById.
     */
    private static RecyclerView tabList(MyAdsActivity ads, int tab, int listId) {
        ViewPager pager = ads.findViewById(R.id.viewPager_MyAds);
        pager.setCurrentItem(tab);
        idle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(listId);
    }

    /**
     * This user has eleven sale ads. The first page shows ten, and scrolling far past the end
     * loads the second page, which holds the one left.
     */
    @Test
    public void myAdsTabsLoadMoreAndOpenOwnAd() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        click(home, R.id.tv_MyAds);
        MyAdsActivity ads = launch(MyAdsActivity.class, nextStartedActivity());

        final RecyclerView sale = tabList(ads, 0, R.id.recyclerView_MyAds);
        waitFor("first page of sale ads", itemCount(sale, 10));
        sale.scrollBy(0, 5000);
        waitFor("second page of sale ads", itemCount(sale, 11));

        // The lL_One area of a sale row opens the sale detail with Page=SaleAds.
        row(sale, 0).findViewById(R.id.lL_One).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(PropertySaleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SaleAds", detail.getStringExtra("Page"));

        // Each entry is tab index, list id and expected row count; the rent tab reuses the sale
        // tab's list id. opens below holds the detail screen and Page value for the same tabs, in
        // the same order.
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
            // Some row layouts have no lL_One, and then the whole row is clicked instead.
            View target = first.findViewById(R.id.lL_One) != null ? first.findViewById(R.id.lL_One) : first;
            target.performClick();
            idle();
            Intent opened = nextStartedActivity();
            assertEquals(opens[i][0], opened.getComponent().getClassName());
            assertEquals(opens[i][1], opened.getStringExtra("Page"));
            // Index 1 is the motors tab; its ad is the user's own, so the detail hides the chat
            // and request info cards.
            if (i == 1) {
                MotorSaleDetailActivity own = launch(MotorSaleDetailActivity.class, opened);
                assertEquals(View.GONE, own.findViewById(R.id.cv_Chat).getVisibility());
                assertEquals(View.GONE, own.findViewById(R.id.cv_RequestInfo).getVisibility());
            }
        }
        // Back on the property tabs, each shows its first page once, not appended to what it had,
        // and the sale tab's next page is its second page again.
        RecyclerView saleAgain = tabList(ads, 0, R.id.recyclerView_MyAds);
        // Returning to the sale tab must show ten rows, not ten added to the eleven it had, and
        // the next scroll must again bring exactly one more.
        waitFor("sale ads again", itemCount(saleAgain, 10));
        saleAgain.scrollBy(0, 5000);
        waitFor("second page of sale ads again", itemCount(saleAgain, 11));
        waitFor("rent ads again", itemCount(tabList(ads, 1, R.id.recyclerView_MyAds), 4));
    }

    /**
     * The row menu's first entry edits and its second deletes the ad.
     */
    @Test
    public void myAdsDeleteRemovesRowAndEditOpensForm() throws Exception {
        chooseCountry("AE");
        signInAs("2", "Sara", "agent@rentarel.example");
        MyAdsActivity ads = launch(MyAdsActivity.class, null);
        RecyclerView sale = tabList(ads, 0, R.id.recyclerView_MyAds);
        waitFor("sale ads", itemCount(sale, 10));
        String title = rowText(row(sale, 0), R.id.tv_Title);

        row(sale, 0).findViewById(R.id.mymenu).performClick();
        idle();
        // Entry 0 opens the property edit form marked as a sale with prop=Sale.
        choosePopupItem(0);
        Intent edit = nextStartedActivity();
        assertEquals(EditPropertyForm.class.getName(), edit.getComponent().getClassName());
        assertEquals("Sale", edit.getStringExtra("prop"));

        row(sale, 0).findViewById(R.id.mymenu).performClick();
        idle();
        // Entry 1 deletes the ad; the row leaves the list and a different ad moves to the top.
        choosePopupItem(1);
        waitFor("row deleted", itemCount(sale, 9));
        assertNotEquals(title, rowText(row(sale, 0), R.id.tv_Title));

        // Reopened, the first page holds all ten ads left, without the deleted one.
        MyAdsActivity again = launch(MyAdsActivity.class, null);
        RecyclerView saleAgain = tabList(again, 0, R.id.recyclerView_MyAds);
        // Eleven minus the deleted one leaves ten, so the reopened first page is full, and no row
        // may carry the deleted title.
        waitFor("ads after delete", itemCount(saleAgain, 10));
        for (int i = 0; i < 10; i++) {
            assertNotEquals(title, rowText(row(saleAgain, i), R.id.tv_Title));
        }
    }

    /**
     * Only the individual list is waited on (three packages); callers read the other package lists
     * right after, without waiting, so they must be filled by the same load.
     */
    private PackageActivity packagesFromHome(String userId, String name, String email) throws Exception {
        HomeActivity home = signedInHome(userId, name, email);
        click(home, R.id.tv_Packages);
        PackageActivity packages = launch(PackageActivity.class, nextStartedActivity());
        waitFor("packages", itemCount((RecyclerView) packages.findViewById(R.id.individual_Packages), 3));
        return packages;
    }

    /**
     * The name check makes a changed package order fail at the row concerned. idle() lets the
     * click's confirm dialog or started intent appear before the caller looks for it; the row is
     * returned so callers can check its state afterwards.
     */
    private static View buy(PackageActivity packages, int listId, int position, String name) {
        View row = row((RecyclerView) packages.findViewById(listId), position);
        assertEquals(name, rowText(row, R.id.tv_PackageName));
        View buy = row.findViewById(R.id.tv_ProceedBuy);
        buy.performClick();
        idle();
        return row;
    }

    /**
     * The message must match exactly, price with two decimals and currency included; the positive
     * button accepts, and idle() lets the resulting request begin.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Lists hold 3 individual, 4 business, 5 job provider and 4 job seeker packages; the first
     * business row shows its overlay and hides its buy button.
     */
    @Test
    public void freePackageSubscribesDirectlyThenIsGreyed() throws Exception {
        PackageActivity packages = packagesFromHome("1", "Demo", "demo@rentarel.example");
        assertEquals(4, ((RecyclerView) packages.findViewById(R.id.business_Packages)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) packages.findViewById(R.id.jobprovider_Packages)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) packages.findViewById(R.id.jobseeker_Packages)).getAdapter().getItemCount());
        View intro = row((RecyclerView) packages.findViewById(R.id.business_Packages), 0);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.view).getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.tv_ProceedBuy).getVisibility());

        buy(packages, R.id.individual_Packages, 0, "Free Starter");
        // A 0.00 package subscribes straight away, with no payment screen: the success toast
        // appears and SuccessActivity opens.
        confirm("Are you sure want to buy this package for 0.00 USD");
        waitForToast("Transaction Successful!");
        Intent success = nextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        SuccessActivity done = launch(SuccessActivity.class, success);
        assertEquals(done.getString(R.string.package_subscibe_successfully), text(done, R.id.tv_SuccessMessage));
        click(done, R.id.iv_Close);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Reopened, the subscribed free package is greyed by its overlay, and buying it opens no
        // new dialog: the latest AlertDialog is still the same instance.
        PackageActivity again = launch(PackageActivity.class, new Intent().putExtra("page", "Home"));
        waitFor("packages again", itemCount((RecyclerView) again.findViewById(R.id.individual_Packages), 3));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        View greyed = buy(again, R.id.individual_Packages, 0, "Free Starter");
        assertEquals(View.VISIBLE, greyed.findViewById(R.id.view).getVisibility());
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

        // A different free package can still be bought. Its success is told apart from the first
        // by the toast count reaching 2.
        buy(again, R.id.jobseeker_Packages, 1, "Job Seeker Free");
        confirm("Are you sure want to buy this package for 0.00 USD");
        waitFor("second subscription", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals("Transaction Successful!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A 49.00 package starts the payment SDK's web view. The intent names the app's failed and
     * success classes and carries the serialized MobileRequest under the SDK's message key, with
     * the amount as the string 49.00.
     */
    @Test
    public void paidPackageGoesToPaymentWhichAnswersUnpaid() throws Exception {
        PackageActivity packages = packagesFromHome("1", "Demo", "demo@rentarel.example");
        buy(packages, R.id.individual_Packages, 1, "Silver");
        confirm("Are you sure want to buy this package for 49.00 USD");
        Intent pay = nextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(FailedTransactionActivity.class.getName(), pay.getStringExtra("failedClass"));
        assertEquals(SuccessTransactionActivity.class.getName(), pay.getStringExtra("successClass"));
        MobileRequest request = (MobileRequest) pay.getSerializableExtra("com.telr.mobile.sdk.MESSAGE");
        assertEquals("49.00", request.getTran().getAmount());

        // Run in the test, the SDK screen answers with the failed class, and no transaction is
        // recorded, so history shows its empty text.
        Robolectric.buildActivity(WebviewActivity.class, pay).setup();
        Intent answer = nextStartedActivity();
        assertEquals(FailedTransactionActivity.class.getName(), answer.getComponent().getClassName());
        FailedTransactionActivity failed = launch(FailedTransactionActivity.class, answer);
        assertEquals(failed.getString(R.string.failed_tx_message), text(failed, R.id.text_payment_result));
        click(failed, R.id.tv_Back);
        assertTrue(failed.isFinishing());

        TransactionHistoryActivity history = launch(TransactionHistoryActivity.class, null);
        waitFor("empty history", visible(history.findViewById(R.id.tv_EmptyText)));
    }

    /** A completed payment as the payment page hands it to the success class. */
    private static StatusResponse paidResponse() {
        // Each Parcel is written in the order its CREATOR reads it. Auth takes nine strings, and
        // StatusResponse takes a string followed by the Auth parcelable. setDataPosition(0)
        // rewinds before reading; without it the CREATOR would start reading at the end of the
        // data.
        Parcel auth = Parcel.obtain();
        for (String field : new String[]{"A", "000", "Authorised", "030012345678", "Y", "X", "VISA", "1111", "1"}) {
            auth.writeString(field);
        }
        auth.setDataPosition(0);
        Parcel status = Parcel.obtain();
        status.writeString("4000/1234");
        status.writeParcelable(Auth.CREATOR.createFromParcel(auth), 0);
        status.setDataPosition(0);
        return StatusResponse.CREATOR.createFromParcel(status);
    }

    @Test
    public void paidPackageSubscribesAfterPaymentAndShowsInHistory() throws Exception {
        PackageActivity packages = packagesFromHome("1", "Demo", "demo@rentarel.example");
        buy(packages, R.id.individual_Packages, 1, "Silver");
        confirm("Are you sure want to buy this package for 49.00 USD");
        Intent pay = nextStartedActivity();

        // This stands in for the SDK handing a completed payment to the success class named in the
        // payment intent.
        Intent paid = new Intent().setClassName(app, pay.getStringExtra("successClass")).putExtra("paymentResponse", paidResponse());
        SuccessTransactionActivity result = launch(SuccessTransactionActivity.class, paid);
        // The result text ends with the reference string from paidResponse; the subscription is
        // then recorded, and the success toast and SuccessActivity follow.
        assertTrue(text(result, R.id.text_payment_result).endsWith(" : 4000/1234"));
        waitForToast("Transaction Successful!");
        assertEquals(SuccessActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // History now has one row: the paid Silver package, shown as Active, with the empty text
        // hidden.
        HomeActivity home = signedInHome("1", "Demo", "demo@rentarel.example");
        click(home, R.id.tv_TransactionHistory);
        TransactionHistoryActivity history = launch(TransactionHistoryActivity.class, nextStartedActivity());
        RecyclerView list = history.findViewById(R.id.recyclerView_TransactionHistory);
        waitFor("one transaction", itemCount(list, 1));
        assertEquals("Silver", rowText(row(list, 0), R.id.tv_THPackageName));
        assertEquals("Active", rowText(row(list, 0), R.id.tv_THStatus));
        assertEquals(View.GONE, history.findViewById(R.id.tv_EmptyText).getVisibility());
    }

    /**
     * The last business package's button reads Get Quote and opens RequestQuote with type 2
     * instead of a confirm dialog.
     */
    @Test
    public void getQuoteOpensRequestQuoteWithItsChecks() throws Exception {
        PackageActivity packages = packagesFromHome("1", "Demo", "demo@rentarel.example");
        View row = buy(packages, R.id.business_Packages, 3, "Customized");
        assertEquals("Get Quote", rowText(row, R.id.tv_ProceedBuy));
        Intent quote = nextStartedActivity();
        assertEquals(RequestQuote.class.getName(), quote.getComponent().getClassName());
        assertEquals("2", quote.getStringExtra("type"));

        RequestQuote form = launch(RequestQuote.class, quote);
        EditText name = form.findViewById(R.id.et_Name);
        EditText email = form.findViewById(R.id.et_Email);
        EditText mobile = form.findViewById(R.id.et_Mobile);
        EditText message = form.findViewById(R.id.et_Message);
        assertEquals("demo@rentarel.example", email.getText().toString());
        // Submit validates in the order name, email, mobile, message, and stops at the first
        // failing field; the email is prefilled from the signed-in user.
        name.setText("");
        click(form, R.id.tv_Submit);
        assertEquals(form.getString(R.string.rq_enter_name), name.getError().toString());
        name.setText("Demo User");
        email.setText("demo.example");
        click(form, R.id.tv_Submit);
        assertEquals(form.getString(R.string.rq_enter_valid_email), email.getError().toString());
        email.setText("demo@rentarel.example");
        mobile.setText("50123");
        click(form, R.id.tv_Submit);
        assertEquals(form.getString(R.string.rq_enter_valid_mobile), mobile.getError().toString());
        mobile.setText("501234567");
        click(form, R.id.tv_Submit);
        assertEquals(form.getString(R.string.rq_enter_message), message.getError().toString());
        message.setText("Banner ads for 3 months");
        click(form, R.id.tv_Submit);
        // A valid form is sent, then the success toast shows and the form finishes.
        waitForToast(form.getString(R.string.rq_sent));
        assertTrue(form.isFinishing());
    }

    /**
     * This user's single seeded transaction shows its package name, and its order id formatted
     * through the th_order_id string resource.
     */
    @Test
    public void transactionHistoryListsSubscriptions() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        click(home, R.id.tv_TransactionHistory);
        TransactionHistoryActivity history = launch(TransactionHistoryActivity.class, nextStartedActivity());
        RecyclerView list = history.findViewById(R.id.recyclerView_TransactionHistory);
        waitFor("one transaction", itemCount(list, 1));
        View row = row(list, 0);
        assertEquals("Business Basic", rowText(row, R.id.tv_THPackageName));
        assertEquals(history.getString(R.string.th_order_id, "ORD-1001"), rowText(row, R.id.tv_THOrderId));
    }
}

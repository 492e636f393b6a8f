/*
 * Robolectric tests that drive the home screen and the screens it opens. Each test picks a
 * country, often signs in, and launches an activity. It then polls with waitFor until the
 * asynchronous load reaches an exact state, such as a list item count, a view's visibility or a
 * text. Taps are checked by reading the next started intent's component and extras. That intent is
 * then relaunched to confirm the target screen loads. The small helpers count, row, started, home,
 * feed and cached are shared by the tests and hold no state of their own.
 */
package com.rentarel;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.clans.fab.FloatingActionMenu;
import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AroundMeActivity;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.NotificationActivity;
import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SearchActivity;
import com.rentarel.Activity.ShareActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Activity.SplashScreenActivity;
import com.rentarel.Utils.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, Home: the feed (H1), first-run guide (H3), notifications (H4), search (H5), share (H6), around me (H8). */
public class HomeTest extends AppTestBase {

    /**
     * The returned Callable is polled by waitFor and is true only when an adapter is attached and
     * its count equals n exactly. A list that overshoots, say 21 where 20 is expected, keeps the
     * wait going until it times out.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        };
    }

    /**
     * scrollToPosition only asks for a layout, so the list is measured and laid out by hand at its
     * current size. Without that pass the view holder for an off-screen position can be null, and
     * reading itemView would throw a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the class name of the next started activity, or null if none was started. An
     * assertEquals against a class name then fails with a readable message instead of a
     * NullPointerException.
     */
    private String started() {
        Intent intent = nextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * USER_GUIDE is a static field, so the "N" set here stays in place for any later code in the
     * same JVM that reads it.
     */
    private HomeActivity home() throws Exception {
        chooseCountry("AE");
        AppConstants.USER_GUIDE = "N";
        return launch(HomeActivity.class, null);
    }

    /**
     * Ten is the size of the feed's first page. Every test that uses this helper starts from
     * exactly one loaded page.
     */
    private RecyclerView feed(HomeActivity home) throws Exception {
        RecyclerView mix = home.findViewById(R.id.mixRecycler);
        waitFor("first page of the feed", count(mix, 10));
        return mix;
    }

    /**
     * Parses the JSON the home screen writes to the cache file and counts its "data" array. A
     * missing file or malformed JSON throws, which fails the calling test.
     */
    private int cached(HomeActivity home) throws Exception {
        File file = new File(home.getCacheDir(), "rentarel_home");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("data").length();
    }

    /**
     * The feed grows a page at a time as it is scrolled, and the cache file is expected to track
     * the list. A refresh must drop both back to one page and restart paging from page two.
     */
    @Test
    public void feedPagesOnScrollRefreshesAndKeepsItsCache() throws Exception {
        HomeActivity home = home();
        RecyclerView mix = feed(home);
        assertEquals("Garden Villa in Jumeirah", ((TextView) row(mix, 0).findViewById(R.id.iv_Title)).getText().toString());
        assertEquals(10, cached(home));

        // The feed serves 37 items in all: three full pages of 10 and a last page of 7. The loop
        // therefore waits for 20, then 30, then 37, with one scroll to the bottom per page.
        for (int n : new int[]{20, 30, 37}) {
            mix.scrollBy(0, 100000);
            waitFor(n + " items", count(mix, n));
        }
        assertEquals(37, cached(home));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout calls its listener only after a touch gesture, so the private
        // mListener field is read by reflection to fire the refresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first, so the later assertFalse proves the activity itself
        // turned it off once the reload finished.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("refreshed first page", count(mix, 10));
        assertFalse(swipe.isRefreshing());
        // After a refresh the cache again holds only the first page, not the 37 items loaded
        // before.
        assertEquals(10, cached(home));
        mix.scrollBy(0, 100000);
        waitFor("page two after the refresh", count(mix, 20));
    }

    /**
     * The first five feed cards are of different listing types, and each must open its own detail
     * screen with its id under a type-specific extra key.
     */
    @Test
    public void cardOpensTheDetailItsTypeNames() throws Exception {
        HomeActivity home = home();
        RecyclerView mix = feed(home);
        // screens, keys and ids are parallel arrays indexed by feed position. For example, card 2
        // must start MotorSaleDetailActivity with motorId "307".
        Class<?>[] screens = {PropertySaleDetailsActivity.class, PropertyRentDetailsActivity.class,
                MotorSaleDetailActivity.class, ClassifiedDetailsActivity.class, CommunityDetailsActivity.class};
        String[] keys = {"PropertyId", "PropertyId", "motorId", "ClassifiedId", "CommunityId"};
        String[] ids = {"114", "206", "307", "506", "605"};
        Intent sale = null;
        for (int i = 0; i < 5; i++) {
            row(mix, i).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra(keys[i]));
            // The sale card's intent is kept so the detail screen is launched with exactly the
            // extras the card sent.
            if (i == 0) {
                sale = intent;
            }
        }
        final PropertySaleDetailsActivity detail = launch(PropertySaleDetailsActivity.class, sale);
        waitFor("the listing's title", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_Title).equals("Garden Villa in Jumeirah");
            }
        });
    }

    /**
     * Signed in as user "2", the owner of card 0, the avatar opens the user's own profile. Card 1
     * belongs to user "1", so it opens AgentProfileActivity with AgentId "1".
     */
    @Test
    public void ownerAvatarOpensAgentProfileOrOwnProfile() throws Exception {
        signInAs("2", "Sara", "agent@rentarel.example");
        HomeActivity home = home();
        RecyclerView mix = feed(home);
        row(mix, 0).findViewById(R.id.iv_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), started());
        row(mix, 1).findViewById(R.id.iv_profile).performClick();
        Intent agent = nextStartedActivity();
        assertEquals(AgentProfileActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("1", agent.getStringExtra("AgentId"));
    }

    /**
     * The shortcut strip has exactly six entries. Both property shortcuts go to PropPreFilter and
     * differ only by their "flag" extra.
     */
    @Test
    public void shortcutsOpenEachCategory() throws Exception {
        HomeActivity home = home();
        RecyclerView head = home.findViewById(R.id.headRecycler);
        Class<?>[] screens = {PropPreFilter.class, PropPreFilter.class, MotorPreFilter.class, ClassifiedPreFilter.class,
                JobsPreFilter.class, CommunityPreFilter.class};
        String[] flags = {"Sale", "Rent", "Motors", "Classified", "Jobs", "Community"};
        assertEquals(6, head.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            row(head, i).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(flags[i], intent.getStringExtra("flag"));
        }
        // Launching with flag "Motors" and source "Home" checks that the pre-filter starts without
        // error when given both extras.
        Intent motors = new Intent().putExtra("flag", "Motors").putExtra("source", "Home");
        launch(MotorPreFilter.class, motors);
    }

    /**
     * Signed out, the floating menu is invisible and the separate floating_menu1 button sends the
     * user to sign-in. Signed in, that button is GONE and the real menu opens to its post actions.
     */
    @Test
    public void postMenuNeedsSignIn() throws Exception {
        HomeActivity home = home();
        FloatingActionMenu menu = home.findViewById(R.id.floating_menu);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        click(home, R.id.floating_menu1);
        assertEquals(SignInActivity.class.getName(), started());

        signInAs("2", "Sara", "agent@rentarel.example");
        home = launch(HomeActivity.class, null);
        menu = home.findViewById(R.id.floating_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.floating_menu1).getVisibility());
        menu.getMenuIconView().performClick();
        // Lets the menu's open animation and posted work run before isOpened is read.
        idle();
        assertTrue(menu.isOpened());
        click(home, R.id.add_classified);
        assertEquals(AddClasifiedForm.class.getName(), started());
    }

    /**
     * Reports whether a first-run guide overlay is anywhere in the window's view tree.
     */
    private static boolean guideShown(HomeActivity home) {
        return find((ViewGroup) home.getWindow().getDecorView());
    }

    /**
     * Depth-first search through nested ViewGroups that returns true at the first TapTargetView
     * found. It returns false only when the whole tree has been walked.
     */
    private static boolean find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TapTargetView || (child instanceof ViewGroup && find((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The guide flag is emptied first, then the app is started from the launcher twice. Only the
     * first run may show the guide, and afterwards the flag is stored as "N".
     */
    @Test
    public void firstRunGuideShowsOnce() throws Exception {
        chooseCountry("AE");
        prefs.setPreferencesCountry(app, AppConstants.USER_GUIDE_FLAG, "");
        for (int run = 0; run < 2; run++) {
            // The package's launch intent gives the splash screen the same action and category as
            // a start from the launcher.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.rentarel");
            launch(SplashScreenActivity.class, launcher);
            Intent next = null;
            // The splash screen forwards after a delay, so the looper is run up to 100 times until
            // an activity start appears. If none does, next stays null and the assertion that
            // follows throws.
            for (int i = 0; i < 100 && next == null; i++) {
                idle();
                next = nextStartedActivity();
            }
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = launch(HomeActivity.class, next);
            assertEquals("run " + run, run == 0, guideShown(home));
        }
        assertEquals("N", prefs.getPreferencesCountry(app, AppConstants.USER_GUIDE_FLAG));
    }

    /**
     * User "1" has unread notifications, shown as a badge of "2". After the list is opened and
     * home is resumed, the badge must be hidden. User "3" has none and sees the empty view.
     */
    @Test
    public void notificationBadgeAndList() throws Exception {
        signInAs("1", "Demo", "demo@rentarel.example");
        chooseCountry("AE");
        AppConstants.USER_GUIDE = "N";
        // An ActivityController is used instead of launch so this same home instance can later be
        // paused, stopped, restarted and resumed.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        final HomeActivity home = controller.get();
        final TextView badge = home.findViewById(R.id.tv_NotificationCount);
        waitFor("badge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2");
            }
        });

        click(home, R.id.tv_Notifications);
        Intent intent = nextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping home mimics the notification list covering it, so the later restart and resume
        // go through the real lifecycle.
        controller.pause().stop();
        NotificationActivity list = launch(NotificationActivity.class, intent);
        RecyclerView recycler = list.findViewById(R.id.recyclerView_Notification);
        // User "1" has three notifications, although the badge counted two.
        waitFor("three notifications", count(recycler, 3));
        View first = row(recycler, 0);
        assertEquals("Sara Khan started following you", ((TextView) first.findViewById(R.id.tv_Message)).getText().toString());
        assertEquals("45 minutes ago", ((TextView) first.findViewById(R.id.tv_Date)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.tv_EmptyText).getVisibility());

        // Resuming the same home instance is expected to fetch the count again. The wait passes
        // only once the badge becomes GONE after the list was viewed.
        controller.restart().resume();
        waitFor("badge cleared once read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });

        signInAs("3", "Ravi", "seller@rentarel.example");
        // Signing in as a user with no notifications and launching the list with a null intent
        // must end with the empty text shown.
        NotificationActivity none = launch(NotificationActivity.class, null);
        final View empty = none.findViewById(R.id.tv_EmptyText);
        waitFor("empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * A word typed on the search screen is carried to the chosen category's list under the
     * "Search" extra. "Villa" gives 3 sales, "Hilux" gives 1 motor, and an unmatched word shows
     * the empty view.
     */
    @Test
    public void searchAWordInACategory() throws Exception {
        HomeActivity home = home();
        click(home, R.id.rL_Search_new);
        Intent intent = nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = launch(SearchActivity.class, intent);
        // Runs the main looper six times so the search screen's start-up work settles before text
        // is entered.
        for (int i = 0; i < 6; i++) {
            idle();
        }
        ((EditText) search.findViewById(R.id.edt_Search)).setText("Villa");
        click(search, R.id.tv_SearchInPropertySale);
        Intent sale = nextStartedActivity();
        assertEquals(PropertySaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("Villa", sale.getStringExtra("Search"));
        final PropertySaleActivity list = launch(PropertySaleActivity.class, sale);
        waitFor("3 villas", count((RecyclerView) list.findViewById(R.id.recyclerView), 3));
        assertEquals("3 Results found", text(list, R.id.tv_Results));

        ((EditText) search.findViewById(R.id.edt_Search)).setText("Hilux");
        click(search, R.id.tv_SearchInMotors);
        final MotorSaleActivity motors = launch(MotorSaleActivity.class, nextStartedActivity());
        waitFor("the Hilux", count((RecyclerView) motors.findViewById(R.id.recyclerView_motor), 1));

        // Clear must empty the field before the next query is typed.
        click(search, R.id.tv_Clear);
        assertEquals("", ((EditText) search.findViewById(R.id.edt_Search)).getText().toString());
        ((EditText) search.findViewById(R.id.edt_Search)).setText("Submarine");
        click(search, R.id.tv_SearchInPropertySale);
        final PropertySaleActivity none = launch(PropertySaleActivity.class, nextStartedActivity());
        waitFor("empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.noVal).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * A signed-in user's referral code is shown, copied to the clipboard with a toast, and shared
     * through a chooser. A user id the backend doesn't know gets a login toast instead.
     */
    @Test
    public void shareShowsReferralCodeCopiesAndShares() throws Exception {
        signInAs("2", "Sara", "agent@rentarel.example");
        HomeActivity home = home();
        click(home, R.id.tv_Share);
        Intent intent = nextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        final ShareActivity share = launch(ShareActivity.class, intent);
        waitFor("referral code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(share, R.id.txt_shareCode).equals("SARA2002");
            }
        });
        click(share, R.id.copyrel);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SARA2002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // showedToast matches the whole text exactly, including the double space.
        assertTrue(ShadowToast.showedToast("Referal code  "));
        click(share, R.id.txt_Share);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT. The shared text is a
        // registration link that ends with the same code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("www.portal.example/register1?refc=SARA2002", send.getStringExtra(Intent.EXTRA_TEXT));

        signInAs("99", "Nobody", "nobody@rentarel.example");
        launch(ShareActivity.class, null);
        waitForToast("Please login to get your referral code");
    }

    /**
     * Builds a fix from the network provider at the given coordinates, with the current time as
     * its timestamp.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * With location granted and a last-known fix set, the sales tab lists nine properties within 5
     * km, nearest first. The second tab has none and shows "No properties found".
     */
    @Test
    public void aroundMeListsPropertiesNearTheDeviceNearestFirst() throws Exception {
        HomeActivity home = home();
        // Permissions and the last-known location are set before the screen opens, so its first
        // load already finds a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(25.08, 55.14));
        click(home, R.id.aroundMe);
        Intent intent = nextStartedActivity();
        assertEquals(AroundMeActivity.class.getName(), intent.getComponent().getClassName());
        AroundMeActivity around = launch(AroundMeActivity.class, intent);
        RecyclerView list = around.findViewById(R.id.recyclerView_AroundMe);
        waitFor("the sales within 5 km", count(list, 9));
        assertEquals("Luxury 4 Bedroom Villa with Private Pool", ((TextView) row(list, 0).findViewById(R.id.tv_Title)).getText().toString());
        assertEquals("Marina View 2 Bedroom Apartment", ((TextView) row(list, 1).findViewById(R.id.tv_Title)).getText().toString());

        TabLayout tabs = around.findViewById(R.id.tabLayout_AroundMe);
        tabs.getTabAt(1).select();
        idle();
        // Switching tabs replaces the list contents, leaving zero items and the empty view
        // showing.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, around.findViewById(R.id.noVal).getVisibility());
        assertEquals("No properties found", text(around, R.id.noVal));
    }

    /**
     * Without permission the screen asks for fine location first. The test answers request code
     * 301 with a denial by calling the handler directly.
     */
    @Test
    public void aroundMeWithoutLocationSaysSo() throws Exception {
        home();
        AroundMeActivity around = launch(AroundMeActivity.class, null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(around).getLastRequestedPermission().requestedPermissions[0]);
        around.onRequestPermissionsResult(301, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, around.findViewById(R.id.noVal).getVisibility());
        assertEquals("Turn on location to see properties around you", text(around, R.id.noVal));

        // Granting the permission alone isn't enough here: no last-known location is set in this
        // test, so a new screen still shows the same message.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        around = launch(AroundMeActivity.class, null);
        assertEquals("Turn on location to see properties around you", text(around, R.id.noVal));
    }
}

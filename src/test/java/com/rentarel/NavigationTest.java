/*
 * Robolectric tests for the home screen's navigation: drawer entries when signed in and signed
 * out, web deep links, and taps on notifications from push messages. home() fixes the country and
 * a static flag before launching HomeActivity with an optional intent. link() builds VIEW intents
 * on the app's web host. push() feeds a RemoteMessage built from key and value pairs to the
 * messaging service, then reads back the notification it posted. target() gives the intent a
 * notification would start, so each test asserts on the started screen and its extras.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Job.JobActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.LanguageActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.ChatActivity;
import com.rentarel.Activity.MyAccount.MyAccountActivity;
import com.rentarel.Activity.MyAccount.MyAdsActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.MyAccount.TransactionHistoryActivity;
import com.rentarel.Activity.NotificationActivity;
import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SettingsActivity;
import com.rentarel.Activity.ShareActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Activity.SignUpActivity;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Webservices.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, Home: the drawer and its sign-in guards (H2), deep links and push-message taps (H7). */
public class NavigationTest extends AppTestBase {

    /**
     * USER_GUIDE is a static field, so it is set before every launch instead of keeping whatever
     * an earlier test left in it.
     */
    private HomeActivity home(Intent intent) {
        chooseCountry("AE");
        AppConstants.USER_GUIDE = "N";
        return launch(HomeActivity.class, intent);
    }

    /**
     * Polling condition for waitFor; it compares the whole text exactly, so "7 Results found" must
     * match to the character.
     */
    private static Callable<Boolean> shows(final Activity activity, final int id, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(id)).getText().toString().equals(expected);
            }
        };
    }

    @Test
    public void drawerOpensEachScreenWhenSignedIn() throws Exception {
        signInAs("2", "Sara", "agent@rentarel.example");
        HomeActivity home = home(null);
        // entries and screens are parallel arrays: each click must start the screen at the same
        // index. The first two cards both open the property pre-filter.
        int[] entries = {R.id.cardView_Sale, R.id.cardView_Rent, R.id.cardView_Motors, R.id.cardView_Classifieds,
                R.id.cardView_Jobs, R.id.cardView_Community, R.id.profilePicNew, R.id.tv_Favourites, R.id.tv_MyAds,
                R.id.tv_Chat, R.id.tv_Packages, R.id.tv_Share, R.id.tv_Notifications, R.id.tv_TransactionHistory,
                R.id.iv_Settings, R.id.tv_Language};
        Class<?>[] screens = {PropPreFilter.class, PropPreFilter.class, MotorPreFilter.class, ClassifiedPreFilter.class,
                JobsPreFilter.class, CommunityPreFilter.class, MyProfileActivity.class, MyFavoritesActivity.class, MyAdsActivity.class,
                ChatActivity.class, PackageActivity.class, ShareActivity.class, NotificationActivity.class, TransactionHistoryActivity.class,
                SettingsActivity.class, LanguageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            Intent intent = nextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Every started screen but the profile is also launched and must not finish at once,
            // which shows it accepted the signed-in state.
            if (screens[i] != MyProfileActivity.class) {
                Activity screen = launch(screens[i].asSubclass(Activity.class), intent);
                assertFalse(screens[i].getSimpleName(), screen.isFinishing());
            }
        }
        // Signed in, the drawer hides sign-in and shows logout.
        assertEquals(View.GONE, home.findViewById(R.id.tv_SignIn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_Logout).getVisibility());

        // My Account is reached through the navigation menu, and choosing it finishes home.
        myAccount(home);
        Intent account = nextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
        assertTrue(home.isFinishing());
        MyAccountActivity screen = launch(MyAccountActivity.class, account);
        assertFalse(screen.isFinishing());
    }

    /**
     * The item title is checked first, so the menu id must still label My Account;
     * performIdentifierAction runs the item as if tapped, and idle() lets the resulting start or
     * toast appear.
     */
    private static void myAccount(HomeActivity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("My Account", nav.getMenu().findItem(R.id.nav_myAccount).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_myAccount, 0);
        idle();
    }

    @Test
    public void drawerAsksToSignInWhenSignedOut() throws Exception {
        HomeActivity home = home(null);
        // Signed out, each of these six entries shows its own toast and starts nothing.
        int[] entries = {R.id.tv_Favourites, R.id.tv_MyAds, R.id.tv_Chat, R.id.tv_Share, R.id.tv_Notifications,
                R.id.tv_TransactionHistory};
        String[] toasts = {"Please Login to see Favorites!", "Please Login to see Ads!", "Please Login to see Chat List!",
                "Please Login to Share & Earn!", "Please Login to see Notifications!", "Please Login to see Transaction History!"};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(nextStartedActivity());
        }
        myAccount(home);
        assertEquals("Please Login to see Profile!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
        // Packages differs: besides its toast, it opens sign-in with goTo=Package.
        click(home, R.id.tv_Packages);
        assertEquals("Please Login to see Packages!", ShadowToast.getTextOfLatestToast());
        Intent signIn = nextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Package", signIn.getStringExtra("goTo"));

        // Signed out, the profile picture and logout are hidden, and sign-in opens SignInActivity.
        assertEquals(View.GONE, home.findViewById(R.id.profilePicNew).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_Logout).getVisibility());
        click(home, R.id.tv_SignIn);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(home, R.id.tv_Support);
        assertEquals("NO Email CLient Found!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every link uses the same https host; only the path changes.
     */
    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example" + path));
    }

    @Test
    public void deepLinkOpensTheCategoryList() throws Exception {
        // The manifest must route this link to exactly one activity, the home screen.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(link("/r/AE/Motor"), 0);
        assertEquals(1, handlers.size());
        assertEquals(HomeActivity.class.getName(), handlers.get(0).activityInfo.name);

        // A category path starts its list screen, and the motor list must report all seven motors.
        home(link("/r/AE/Motor"));
        Intent motors = nextStartedActivity();
        assertEquals(MotorSaleActivity.class.getName(), motors.getComponent().getClassName());
        MotorSaleActivity list = launch(MotorSaleActivity.class, motors);
        waitFor("all motors", shows(list, R.id.tv_Results, "7 Results found"));

        // types, screens and flags are parallel: the path segment Job gives the flag Jobs, and the
        // others keep their name.
        String[] types = {"Sale", "Rent", "Classified", "Community", "Job"};
        Class<?>[] screens = {PropertySaleActivity.class, PropertyRentActivity.class, ClassifiedActivity.class,
                CommunityActivity.class, JobActivity.class};
        String[] flags = {"Sale", "Rent", "Classified", "Community", "Jobs"};
        for (int i = 0; i < types.length; i++) {
            launch(HomeActivity.class, link("/r/AE/" + types[i]));
            Intent intent = nextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(flags[i], intent.getStringExtra("flag"));
        }
    }

    @Test
    public void deepLinkOpensTheListingAndSetsItsCountry() throws Exception {
        // The country segment IN is saved as the preferred country before the detail opens, and
        // the listing then loads its IN title.
        home(link("/r/IN/SaleDetail/115"));
        assertEquals("IN", prefs.getPreferencesCountry(app, "country_flag"));
        Intent intent = nextStartedActivity();
        assertEquals(PropertySaleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("115", intent.getStringExtra("PropertyId"));
        PropertySaleDetailsActivity detail = launch(PropertySaleDetailsActivity.class, intent);
        waitFor("the listing", shows(detail, R.id.tv_Title, "Sea Facing 3 BHK in Bandra"));

        // Each detail path opens its screen with the id 42 under that screen's key; JobSeeker and
        // JobProvider both open the job detail.
        String[] types = {"RentDetail", "MotorDetail", "ClassifiedDetail", "CommunityDetail", "JobSeeker", "JobProvider"};
        Class<?>[] screens = {PropertyRentDetailsActivity.class, MotorSaleDetailActivity.class, ClassifiedDetailsActivity.class,
                CommunityDetailsActivity.class, JobDetailActivity.class, JobDetailActivity.class};
        String[] keys = {"PropertyId", "motorId", "ClassifiedId", "CommunityId", "jobId", "jobId"};
        for (int i = 0; i < types.length; i++) {
            launch(HomeActivity.class, link("/r/AE/" + types[i] + "/42"));
            Intent next = nextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("42", next.getStringExtra(keys[i]));
        }
        // A job provider link also sets Who to Job Provider.
        assertEquals("Job Provider", nextOf(link("/r/AE/JobProvider/7")).getStringExtra("Who"));
    }

    /**
     * Launches home on the link and returns the intent home started.
     */
    private Intent nextOf(Intent link) {
        launch(HomeActivity.class, link);
        return nextStartedActivity();
    }

    /**
     * A path with only one segment after /r is taken as a referral code. Signed out, it opens
     * sign-up with that code and finishes home; signed in, it starts nothing and home stays open.
     */
    @Test
    public void referralLinkOpensSignUpOnlyWhenSignedOut() throws Exception {
        HomeActivity home = home(link("/r/SARA2002"));
        Intent signUp = nextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("SARA2002", signUp.getStringExtra("referalCode"));
        assertTrue(home.isFinishing());

        signInAs("1", "Demo", "demo@rentarel.example");
        home = launch(HomeActivity.class, link("/r/SARA2002"));
        assertNull(nextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /**
     * data holds alternating keys and values, so an odd count throws when the last key has no
     * value. The service is created through Robolectric and called directly. The notification is
     * read under id 0, so a later push posting with that id replaces the earlier one and is the
     * one returned.
     */
    private Notification push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("rentarel@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /**
     * Reads the intent saved in the notification's PendingIntent, which is the screen a tap would
     * start.
     */
    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageTapOpensItsScreen() throws Exception {
        chooseCountry("AE");
        // A like on a Property Sale item leads to that sale listing; the title and message keys
        // become the notification's title and text.
        Notification liked = push("flag", "notification_like", "type", "Property Sale", "itemId", "106",
                "title", "Your ad was liked", "message", "Someone added Studio Apartment for Investors to favourites");
        assertEquals("Your ad was liked", shadowOf(liked).getContentTitle().toString());
        assertEquals("Someone added Studio Apartment for Investors to favourites", shadowOf(liked).getContentText().toString());
        Intent intent = target(liked);
        assertEquals(PropertySaleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("106", intent.getStringExtra("PropertyId"));
        PropertySaleDetailsActivity detail = launch(PropertySaleDetailsActivity.class, intent);
        waitFor("the liked listing", shows(detail, R.id.tv_Title, "Studio Apartment for Investors"));

        // Each case gives the flag, the type, the item id, the screen expected, and the extra key
        // for the id. A follow opens the profile, and an unknown flag opens home.
        String[][] cases = {
                {"notification_follow", "", "", MyProfileActivity.class.getName(), null},
                {"notification_like", "Motors", "301", MotorSaleDetailActivity.class.getName(), "motorId"},
                {"notification_report", "Classified", "501", ClassifiedDetailsActivity.class.getName(), "ClassifiedId"},
                {"notification_schedule", "Property Rent", "203", PropertyRentDetailsActivity.class.getName(), "PropertyId"},
                {"notification_request", "Community", "601", CommunityDetailsActivity.class.getName(), "CommunityId"},
                {"notification_activeInactive", "Job Seeker", "401", JobDetailActivity.class.getName(), "jobId"},
                {"something_else", "", "", HomeActivity.class.getName(), null}};
        for (String[] c : cases) {
            // The nt and nm keys supply title and text here; the flag doubles as the text and
            // labels any assertion failure.
            Intent next = target(push("flag", c[0], "type", c[1], "itemId", c[2], "nt", "Rentarel", "nm", c[0]));
            assertEquals(c[0], c[3], next.getComponent().getClassName());
            if (c[4] != null) {
                assertEquals(c[0], c[2], next.getStringExtra(c[4]));
            }
        }
        // A job seeker item also carries Who=Job Seeker.
        assertEquals("Job Seeker", target(push("flag", "notification_like", "type", "Job Seeker", "itemId", "401",
                "title", "t", "message", "m")).getStringExtra("Who"));
        // The nt and nm keys alone, with no title or message keys, also set the notification's
        // title and text.
        Notification cleverTap = push("flag", "notification_follow", "nt", "New follower", "nm", "Someone followed you");
        assertEquals("New follower", shadowOf(cleverTap).getContentTitle().toString());
        assertEquals("Someone followed you", shadowOf(cleverTap).getContentText().toString());
    }

    @Test
    public void pushMessageUpdatesTheBadge() throws Exception {
        signInAs("1", "Demo", "demo@rentarel.example");
        HomeActivity home = home(null);
        final TextView badge = home.findViewById(R.id.tv_NotificationCount);
        // The badge shows the backend's count for this user, 2 at first.
        waitFor("badge 2", shows(home, R.id.tv_NotificationCount, "2"));

        // A follow of user 1 by user 3 is posted to the backend so it has a third notification to
        // count.
        HttpURLConnection follow = (HttpURLConnection) new URL(backend.getBaseUrl()
                + "/appservice4.8.0/agentProfile?servicename=followUnfollow").openConnection();
        follow.setRequestMethod("POST");
        follow.setDoOutput(true);
        OutputStream out = follow.getOutputStream();
        out.write("{\"agentId\":\"1\",\"userId\":\"3\"}".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(200, follow.getResponseCode());

        // After the push, the open home must show 3, so the count refreshes when a message
        // arrives, not only when home starts.
        push("flag", "notification_follow", "title", "New follower", "message", "Ravi started following you");
        waitFor("badge 3", shows(home, R.id.tv_NotificationCount, "3"));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}

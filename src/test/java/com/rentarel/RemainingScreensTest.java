/*
 * Robolectric tests that start the app's screens that no other screen opens, giving each the
 * intent extras its code reads, then check what they show and what they start or return. Most
 * tests choose a country first, and many sign in, before launching a screen and polling with
 * waitFor until asynchronously loaded lists or fields fill in. The helpers split into three
 * groups: list checks (count, row), started-intent lookup (started, waitForStart), and filter
 * round trips (choose, applied, filterScreen, filterWith). Category fragments run inside the bare
 * Host activity, and filter results are fed back to them as RESULT_OK answers.
 */
package com.rentarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.Classified.AfterClassifiedFiltered;
import com.rentarel.Activity.Classified.FilterClassifiedData;
import com.rentarel.Activity.Community.AfterCommunityFilteredActivity;
import com.rentarel.Activity.Community.FilterCommunityDataActivity;
import com.rentarel.Activity.Job.AfterFilterJob;
import com.rentarel.Activity.Job.FilterJobData;
import com.rentarel.Activity.LoginActivity;
import com.rentarel.Activity.MainActivity;
import com.rentarel.Activity.Motor.AfterFilteredMotor;
import com.rentarel.Activity.Motor.FilterMotorData;
import com.rentarel.Activity.Property.AfterFilteredPropertyActivity;
import com.rentarel.Activity.Property.PropertyFilterActivity;
import com.rentarel.Activity.SearchOnYTActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Adapter.AddPostCategories;
import com.rentarel.Fragments.ClassifiedFragment;
import com.rentarel.Fragments.CommunityFragment;
import com.rentarel.Fragments.JobFragment;
import com.rentarel.Fragments.MotorFragment;
import com.rentarel.Fragments.PropertyRentFragment;
import com.rentarel.Fragments.PropertySaleFragment;
import com.rentarel.Models.AddPostCategory;
import com.rentarel.NewActivity.ProfileInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R1: the first-commit screens no other screen opens, each started with the extras its code reads. */
public class RemainingScreensTest extends AppTestBase {

    /**
     * Runs before every test, so spinners in the screens under test select items the way a real
     * device would during that test.
     */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        // Clears the property after each test so other test classes in the same run keep
        // Robolectric's default spinner handling.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A bare activity with the container HomeActivity puts its category fragments in. */
    public static class Host extends AppCompatActivity {
        /**
         * Gives the activity a container with the same id, R.id.frame, so the host helper can
         * replace it with any category fragment without loading that screen's full layout.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frame);
            setContentView(frame);
        }
    }

    /**
     * Builds a condition for waitFor that is true only once the list has an adapter holding
     * exactly n items; the null check lets it be polled safely before the screen has set any
     * adapter.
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
     * Measures and lays out the list at a fixed 1080 by 1920 size so it binds view holders.
     * Without this, findViewHolderForAdapterPosition returns null for a list that was never laid
     * out, and the itemView access throws. Only positions that fit on that screen get a holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drains the started-activity queue until an intent whose component class matches cls comes
     * up, and discards every non-matching intent on the way. If the queue runs dry, the assertion
     * compares the class name against null and fails.
     */
    private Intent started(Class<?> cls) {
        Intent intent = nextStartedActivity();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStartedActivity();
        }
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The one-element array lets the anonymous callable hand the matching intent back out. Each
     * poll drains the started intents already queued and stops draining once a match is stored, so
     * waitFor keeps retrying until the screen starts cls.
     */
    private Intent waitForStart(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i = nextStartedActivity(); i != null && found[0] == null; i = nextStartedActivity()) {
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    // ------------------------------------------------------------ main, login, profile, video search

    @Test
    public void mainScreenShowsAndItsCategoryListOpensTheAdForm() throws Exception {
        // Furniture is flagged "false" and Electronics "true" for sub-categories, so the two rows
        // show opposite visibility on the ifSubCatThere marker.
        chooseCountry("AE");
        MainActivity main = launch(MainActivity.class, null);
        ArrayList<AddPostCategory> categories = new ArrayList<>();
        categories.add(category("3", "Furniture", "false"));
        categories.add(category("1", "Electronics", "true"));
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new AddPostCategories(main, "Classified", categories));
        main.addContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        idle();

        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ifSubCatThere).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ifSubCatThere).getVisibility());
        assertEquals("Electronics", ((TextView) row(list, 1).findViewById(R.id.CategoryName)).getText().toString());
        // Tapping the Electronics row starts the classified ad form, which carries the row's id,
        // its name, and the adapter's "Classified" type as extras.
        row(list, 1).performClick();
        Intent form = started(AddClasifiedForm.class);
        assertEquals("1", form.getStringExtra("cat_id"));
        assertEquals("Electronics", form.getStringExtra("cat_name"));
        assertEquals("Classified", form.getStringExtra("addType"));
    }

    /**
     * The sub-category flag is passed as the string "true" or "false", the same type the adapter
     * reads in the test above.
     */
    private static AddPostCategory category(String id, String name, String sub) {
        AddPostCategory c = new AddPostCategory();
        c.setCatId(id);
        c.setCatName(name);
        c.setIsSubCatAvailable(sub);
        return c;
    }

    /**
     * The email link starts SignInActivity and finishes the login screen. That is why the Facebook
     * case launches a fresh LoginActivity instead of reusing the finished one.
     */
    @Test
    public void loginScreenOpensEmailSignInAndFacebookLogin() throws Exception {
        chooseCountry("AE");
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.tv_EmailLogin);
        started(SignInActivity.class);
        assertTrue(login.isFinishing());

        login = launch(LoginActivity.class, null);
        click(login, R.id.tv_FacebookLogin);
        // After the Facebook tap, the main layout is hidden, and FacebookActivity is started for a
        // result rather than as a plain activity.
        assertEquals(View.GONE, login.findViewById(R.id.rL_Main).getVisibility());
        ShadowActivity.IntentForResult fb = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), fb.intent.getComponent().getClassName());
    }

    @Test
    public void profileInformationShowsAndSavesTheProfile() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        final ProfileInformation profile = launch(ProfileInformation.class, null);
        // The profile fields fill in only after loading, so the test polls until the email field
        // is non-empty before reading any field.
        waitFor("profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(profile, R.id.et_Email).isEmpty();
            }
        });
        assertEquals("Demo", text(profile, R.id.et_FName));
        assertEquals("User", text(profile, R.id.et_LName));
        assertEquals("demo@rentarel.example", text(profile, R.id.et_Email));

        ((EditText) profile.findViewById(R.id.et_FName)).setText("Dana");
        // A save must show the "Successful!" toast and write the new first name to preferences.
        // Launching a second ProfileInformation then shows that a fresh screen loads "Dana" rather
        // than the old value.
        click(profile, R.id.UpdateProfile);
        waitForToast("Successful!");
        assertEquals("Dana", prefs.getPreferences(app, "fname"));
        final ProfileInformation again = launch(ProfileInformation.class, null);
        waitFor("profile again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(again, R.id.et_Email).isEmpty();
            }
        });
        assertEquals("Dana", text(again, R.id.et_FName));
    }

    @Test
    public void videoSearchListsMatchingVideosAndAsksForAKeyword() throws Exception {
        chooseCountry("AE");
        // Gives the app's package a signing signature made of three fixed bytes, so the search
        // screen finds a signature when it reads the package's signing information.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        SearchOnYTActivity search = launch(SearchOnYTActivity.class, null);
        // Searching with an empty keyword only shows a toast, and no adapter is set on the result
        // list.
        click(search, R.id.searchBtn);
        assertEquals("Please Enter To Serach", ShadowToast.getTextOfLatestToast());
        final RecyclerView list = search.findViewById(R.id.youDataSerach);
        assertNull(list.getAdapter());

        ((EditText) search.findViewById(R.id.keywo)).setText("property");
        // A real search clears the keyword box at once, while the three results arrive later,
        // hence the waitFor. Tapping the first video starts a view intent whose data is that
        // video's watch URL.
        click(search, R.id.searchBtn);
        assertEquals("", text(search, R.id.keywo));
        waitFor("3 videos", count(list, 3));
        assertEquals("Dubai Marina apartment tour", ((TextView) row(list, 0).findViewById(R.id.tv_YTTitle)).getText().toString());
        assertEquals("2020-01-01", ((TextView) row(list, 0).findViewById(R.id.tv_YTDate)).getText().toString());
        row(list, 0).performClick();
        assertEquals("https://www.youtube.com/watch?v=vid00001aa", nextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------ filtered list screens

    private RecyclerView filtered(Class<? extends Activity> cls, int expected, String... extras) throws Exception {
        // Extras come as alternating key and value strings. For example, ("prop","rent","cty","2")
        // puts prop=rent and cty=2 on the intent. An odd count would index past the end of the
        // array. The screen is then launched with them, and the helper waits until
        // recyclerView_filtered holds the expected number of results.
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity screen = launch(cls, intent);
        RecyclerView list = screen.findViewById(R.id.recyclerView_filtered);
        waitFor(expected + " results", count(list, expected));
        return list;
    }

    @Test
    public void afterFilteredPropertyListsTheFilteredRentals() throws Exception {
        // Rentals filtered to city 2 give exactly one result, checked here by its title on the
        // first row.
        RecyclerView list = filtered(AfterFilteredPropertyActivity.class, 1, "prop", "rent", "cty", "2");
        assertEquals("Townhouse with Garden in Reem", ((TextView) row(list, 0).findViewById(R.id.tv_Title)).getText().toString());
    }

    @Test
    public void afterFilteredMotorListsTheFilteredVehicles() throws Exception {
        filtered(AfterFilteredMotor.class, 2, "txt_cat", "Cars", "txt_city", "2");
    }

    @Test
    public void afterFilterJobListsTheFilteredJobs() throws Exception {
        filtered(AfterFilterJob.class, 2, "sltTyp", "Job Seeker");
    }

    @Test
    public void afterClassifiedFilteredListsTheFilteredItems() throws Exception {
        filtered(AfterClassifiedFiltered.class, 1, "txt_cat", "Electronics", "txt_city", "2");
    }

    @Test
    public void afterCommunityFilteredListsTheFilteredPosts() throws Exception {
        filtered(AfterCommunityFilteredActivity.class, 1, "txt_cat", "Events");
    }

    // ------------------------------------------------------------ filter choice screens

    private static void choose(RadioGroup group, int index) {
        // Selects a radio button by its position in the group through that child's id. The idle
        // call afterwards lets the check-change listeners run before the caller taps apply.
        group.check(group.getChildAt(index).getId());
        idle();
    }

    /**
     * Taps apply, then requires that the filter screen finishes with the given result code, and
     * returns its result intent for the caller to read extras from.
     */
    private static Intent applied(Activity filter, int resultCode) {
        click(filter, R.id.applyfilter);
        assertTrue(filter.isFinishing());
        assertEquals(resultCode, shadowOf(filter).getResultCode());
        return shadowOf(filter).getResultIntent();
    }

    /**
     * Returns the filter screen only after the given radio group has more than one child. This
     * lets the test wait until the choice list has loaded, instead of reading a group that is
     * still empty.
     */
    private <T extends Activity> T filterScreen(Class<T> cls, final int groupId) throws Exception {
        chooseCountry("AE");
        final T filter = launch(cls, null);
        waitFor("choices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RadioGroup group = filter.findViewById(groupId);
                return group != null && group.getChildCount() > 1;
            }
        });
        return filter;
    }

    @Test
    public void jobFilterReturnsTheChosenTypeOrCancelsWhenEmpty() throws Exception {
        FilterJobData filter = filterScreen(FilterJobData.class, R.id.radiogrp_selectType);
        // Applying with no choice made ends the screen with RESULT_CANCELED. Choosing the third
        // type instead returns RESULT_OK, with "Job Seeker" as sltTyp and an empty location
        // because none was picked.
        applied(filter, Activity.RESULT_CANCELED);

        filter = launch(FilterJobData.class, null);
        choose((RadioGroup) filter.findViewById(R.id.radiogrp_selectType), 2);
        Intent result = applied(filter, Activity.RESULT_OK);
        assertEquals("Job Seeker", result.getStringExtra("sltTyp"));
        assertEquals("", result.getStringExtra("loc"));
    }

    @Test
    public void classifiedFilterReturnsTheChosenCategory() throws Exception {
        FilterClassifiedData filter = filterScreen(FilterClassifiedData.class, R.id.radiogrp_category);
        choose((RadioGroup) filter.findViewById(R.id.radiogrp_category), 1);
        // The second category in the group, index 1, is returned as "Furniture" under the cati
        // key.
        assertEquals("Furniture", applied(filter, Activity.RESULT_OK).getStringExtra("cati"));
    }

    @Test
    public void communityFilterReturnsTheChosenCategory() throws Exception {
        FilterCommunityDataActivity filter = filterScreen(FilterCommunityDataActivity.class, R.id.radiogrp_category);
        choose((RadioGroup) filter.findViewById(R.id.radiogrp_category), 0);
        // The first category, index 0, is returned as "Events".
        assertEquals("Events", applied(filter, Activity.RESULT_OK).getStringExtra("cati"));
    }

    @Test
    public void motorFilterReturnsTheChosenTypeOrCancelsWhenEmpty() throws Exception {
        chooseCountry("AE");
        final FilterMotorData filter = launch(FilterMotorData.class, null);
        final ViewGroup panels = filter.findViewById(R.id.lL_MotorPanels);
        waitFor("vehicle types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The vehicle types load into the second child of lL_MotorPanels. The condition
                // waits until that child is a RadioGroup with more than one button.
                return panels.getChildAt(1) instanceof RadioGroup && ((RadioGroup) panels.getChildAt(1)).getChildCount() > 1;
            }
        });
        RadioGroup types = (RadioGroup) panels.getChildAt(1);
        // The third type button reads "Trucks". Choosing it yields a non-empty vehType and an
        // empty cty, since no city was chosen.
        assertEquals("Trucks", ((RadioButton) types.getChildAt(2)).getText().toString());
        choose(types, 2);
        Intent result = applied(filter, Activity.RESULT_OK);
        assertTrue(!result.getStringExtra("vehType").isEmpty());
        assertEquals("", result.getStringExtra("cty"));

        // A freshly launched motor filter with no choice cancels instead of returning OK.
        FilterMotorData empty = launch(FilterMotorData.class, null);
        applied(empty, Activity.RESULT_CANCELED);
    }

    // ------------------------------------------------------------ category fragments

    private Host host(Fragment fragment) {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        // setup() takes Host through create, start and resume. commitNow attaches the fragment at
        // once, so its views can be found as soon as this helper returns.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitNow();
        idle();
        return host;
    }

    /** Taps Filter, checks the filter screen started, and answers it with the given choices. */
    private void filterWith(Host host, Class<?> filterCls, String... extras) {
        // The fragment's Filter control starts the filter screen for a result. The test reads that
        // request, checks which screen it targets, and answers it with RESULT_OK and the given key
        // and value extras, so no real filter activity runs.
        click(host, R.id.lL_Filter);
        ShadowActivity.IntentForResult filter = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(filterCls.getName(), filter.intent.getComponent().getClassName());
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // The result is delivered to the host for the same intent the fragment sent. The idle call
        // then lets the fragment react and reload its list.
        shadowOf(host).receiveResult(filter.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void motorFragmentListsMotorsAndFilters() throws Exception {
        Host host = host(new MotorFragment());
        RecyclerView list = host.findViewById(R.id.recyclerView_motor);
        // The unfiltered motor list holds 7 items. Cars in city 2 cut it to 2, and the Filter
        // label switches to "Clear Filter".
        waitFor("7 motors", count(list, 7));
        filterWith(host, FilterMotorData.class, "vehType", "Cars", "cty", "2");
        waitFor("2 filtered motors", count(list, 2));
        assertEquals("Clear Filter", text(host, R.id.tv_Filter));
    }

    @Test
    public void jobFragmentListsJobsAndFilters() throws Exception {
        Host host = host(new JobFragment());
        RecyclerView list = host.findViewById(R.id.recyclerView_job);
        waitFor("6 jobs", count(list, 6));
        filterWith(host, FilterJobData.class, "sltTyp", "Job Seeker");
        // Filtering jobs by the "Job Seeker" type narrows 6 jobs to 2.
        waitFor("2 filtered jobs", count(list, 2));
    }

    @Test
    public void classifiedFragmentListsItemsAndFilters() throws Exception {
        Host host = host(new ClassifiedFragment());
        RecyclerView list = host.findViewById(R.id.recyclerView_clasified);
        waitFor("6 items", count(list, 6));
        // Filtering classifieds by the "Electronics" category narrows 6 items to 2.
        filterWith(host, FilterClassifiedData.class, "cati", "Electronics");
        waitFor("2 filtered items", count(list, 2));
    }

    @Test
    public void communityFragmentListsPostsAndFilters() throws Exception {
        Host host = host(new CommunityFragment());
        RecyclerView list = host.findViewById(R.id.recyclerView_community);
        waitFor("5 posts", count(list, 5));
        filterWith(host, FilterCommunityDataActivity.class, "cati", "Clubs");
        // Filtering community posts by the "Clubs" category narrows 5 posts to 1.
        waitFor("1 filtered post", count(list, 1));
    }

    @Test
    public void propertyFragmentsListSaleAndRentAndFilter() throws Exception {
        Host sale = host(new PropertySaleFragment());
        RecyclerView list = sale.findViewById(R.id.recyclerView);
        // The sale list shows a first page of 10 rows while the header reports all 13 results, so
        // the list count and the header text differ here.
        waitFor("first sale page", count(list, 10));
        assertEquals("13 Results found", text(sale, R.id.tv_Results));
        filterWith(sale, PropertyFilterActivity.class, "prop", "sale", "cty", "2");
        waitFor("2 filtered sales", count(list, 2));

        // The rent fragment gets its own Host, with the same recyclerView id, reassigned to list.
        Host rent = host(new PropertyRentFragment());
        list = rent.findViewById(R.id.recyclerView);
        // All 6 rentals fit on one page, so the list count matches the "6 Results found" header;
        // sale and rent in city 2 then narrow to 2 and 1 rows.
        waitFor("6 rentals", count(list, 6));
        assertEquals("6 Results found", text(rent, R.id.tv_Results));
        filterWith(rent, PropertyFilterActivity.class, "prop", "rent", "cty", "2");
        waitFor("1 filtered rental", count(list, 1));
    }
}

/*
 * Drives the ad-posting screens end to end under Robolectric. Each test signs a user in, opens
 * Home's floating post menu or My Ads, steps through the chooser dialogs and checks the extras on
 * the started intent. It then launches the form with that intent, fills it and submits. Form
 * contents are step tables of view id, value and missing-field message: fill, set and ready use
 * them to post, and the field-check test uses them to prove the order of the form's messages.
 * Results are read by reopening My Ads on one tab and reading its first row. The spinner system
 * property is set before each test and cleared after it.
 */
package com.rentarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.AddCommunityForm;
import com.rentarel.Activity.AddPostForms.AddJobForm;
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditJobForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.MyAccount.MyAdsActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1 to P3: posting each kind of ad from Home's post menu, the package gate, editing from My Ads. */
public class PostAdTest extends AppTestBase {

    /** Spinners tell their listener of a choice once, after layout, as on a device (not also at once, as Robolectric's default does). */
    @Before
    public void realSpinnerSelection() {
        // The property has to be in place before the test's activities are built, and @Before
        // guarantees that for every test in this class.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clearing the property after each test keeps it from carrying over to other test classes run
     * in the same JVM.
     */
    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---------------------------------------------------------------- P1: post from Home's menu

    /** P1 property: menu, Sale then Agent, the form with a picture; the ad leads My Ads, the sale list and Home's feed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postPropertyFromHomeMenu() throws Exception {
        // User 2 posts straight through to the success screen, unlike user 1 in the P2 test, whom
        // submit sends to Packages instead.
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        // The sale button opens the two-step dialog. The first choice picks Sale or Rent, and the
        // second picks Agent or Owner and starts the form.
        postMenu(home, R.id.add_sale);
        choose(R.id.saleChooseBtn);
        choose(R.id.agentChooseBtn);
        // started drains every intent queued so far and returns the last one aimed at this class,
        // so the dialog's start is found however many other starts came before it.
        Intent intent = started(AddPropertyForm.class);
        assertEquals("Home", intent.getStringExtra("page"));
        assertEquals("Sale", intent.getStringExtra("prop"));
        assertEquals("Agent", intent.getStringExtra("person"));

        // The form is launched with the very intent the dialog built, so its title and behaviour
        // come from the page, prop and person extras checked above.
        AddPropertyForm form = launch(AddPropertyForm.class, intent);
        assertEquals("Post a property for sale", text(form, R.id.tv_Title));
        fill(form, PROPERTY);
        // The picture goes in after the fields. The detail screen later expects exactly this one
        // picture in its pager.
        addPicture(form);
        submit(form);

        // A fresh My Ads is opened after the post, so its list is loaded anew. Tab 0 holds sale
        // ads, and the new ad must be row 0.
        RecyclerView sale = myAdsTab(0, R.id.recyclerView_MyAds);
        assertEquals("Sea view villa", rowText(sale, 0, R.id.tv_Title));
        // Tapping the row's lL_One layout starts the detail screen. The detail screen is launched
        // with whatever intent the adapter built.
        row(sale, 0).findViewById(R.id.lL_One).performClick();
        final PropertySaleDetailsActivity detail = launch(PropertySaleDetailsActivity.class, started(PropertySaleDetailsActivity.class));
        // Pictures arrive after the screen opens, so the pager's adapter may be null or empty at
        // first. One page matches the single picture added.
        waitFor("the ad's picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = detail.findViewById(R.id.viewPager_PropSale);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
            }
        });

        // Empty category and community with flag Sale ask for the whole sale list, where the new
        // ad must come first.
        PropertySaleActivity list = launch(PropertySaleActivity.class,
                new Intent().putExtra("category", "").putExtra("community", "").putExtra("flag", "Sale"));
        waitForFirstRow((RecyclerView) list.findViewById(R.id.recyclerView), R.id.tv_Title, "Sea view villa");
        // A new Home is launched after posting so its feed is loaded again. The mixed feed's row
        // names its title view iv_Title, not tv_Title.
        HomeActivity again = launch(HomeActivity.class, null);
        waitForFirstRow((RecyclerView) again.findViewById(R.id.mixRecycler), R.id.iv_Title, "Sea view villa");
    }

    /** P1 motor: the menu opens the form as Agent; type, make and model chain from the backend; the ad leads My Ads. */
    @Test
    public void postMotorFromHomeMenu() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        postMenu(home, R.id.add_motor);
        Intent intent = started(AddMotorForm.class);
        assertEquals("Agent", intent.getStringExtra("person"));
        AddMotorForm form = launch(AddMotorForm.class, intent);
        fill(form, MOTOR);
        // The make spinner's shown row is read through its textView child, so this checks the
        // label at position 1 that MOTOR selects, not only the position.
        assertEquals("Toyota", ((TextView) ((Spinner) form.findViewById(R.id.sp_Makes)).getSelectedView().findViewById(R.id.textView)).getText().toString());
        submit(form);
        // Tab 2 holds motors, and motor rows name their title tv_title_motor.
        assertEquals("Camry 2019", rowText(myAdsTab(2, R.id.recyclerView_MyAdsMotors), 0, R.id.tv_title_motor));
    }

    /** P1 classified: the menu opens the form directly; the ad leads My Ads. */
    @Test
    public void postClassifiedFromHomeMenu() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        postMenu(home, R.id.add_classified);
        // Classifieds have no dialog, so the menu tap itself starts the form.
        AddClasifiedForm form = launch(AddClasifiedForm.class, started(AddClasifiedForm.class));
        fill(form, CLASSIFIED);
        submit(form);
        assertEquals("Old sofa", rowText(myAdsTab(3, R.id.recyclerView_MyAdsClassified), 0, R.id.tv_title_Classi));
    }

    /** P1 job: the menu's dialog, Job Seeker; the form says so; the ad leads My Ads. */
    @Test
    public void postJobFromHomeMenu() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        postMenu(home, R.id.add_job);
        // In the job dialog the agent button stands for Job Seeker. The owner button gives Job
        // Provider, as postMenuDialogsPassTheChoices shows.
        choose(R.id.agentChooseBtn);
        Intent intent = started(AddJobForm.class);
        assertEquals("Job Seeker", intent.getStringExtra("person"));
        AddJobForm form = launch(AddJobForm.class, intent);
        // The seeker's form is titled for a profile; the provider's form reads "Post a job".
        assertEquals("Post your job profile", text(form, R.id.tv_Title));
        fill(form, JOB);
        submit(form);
        assertEquals("Accountant looking", rowText(myAdsTab(4, R.id.recyclerView_MyAdsJob), 0, R.id.jobTitle));
    }

    /** P1 community: the menu opens the form directly; the post leads My Ads. */
    @Test
    public void postCommunityFromHomeMenu() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        postMenu(home, R.id.add_community);
        AddCommunityForm form = launch(AddCommunityForm.class, started(AddCommunityForm.class));
        fill(form, COMMUNITY);
        submit(form);
        // Community rows reuse tv_title_Classi, the classified row's title id.
        assertEquals("Beach cleanup", rowText(myAdsTab(5, R.id.recyclerView_MyAdsCommunity), 0, R.id.tv_title_Classi));
    }

    // ---------------------------------------------------------------- P2: no package

    /** P2: without a package the form goes to Packages with what was typed; the free package brings it back filled; it posts. */
    @Test
    public void postingWithoutPackageGoesToPackagesAndBack() throws Exception {
        // User 1 is the user without a package, so a complete form goes to Packages instead of
        // posting.
        HomeActivity home = signedInHome("1", "Demo", "demo@rentarel.example");
        postMenu(home, R.id.add_sale);
        // Rent and Owner are chosen here so the intent that comes back from Packages can be
        // checked for both choices.
        choose(R.id.rentChooseBtn);
        choose(R.id.ownerChooseBtn);
        AddPropertyForm form = launch(AddPropertyForm.class, started(AddPropertyForm.class));
        fill(form, PROPERTY);
        addPicture(form);
        // The button is clicked directly, not through submit, because no success screen opens for
        // this user.
        click(form, R.id.btn_Submit);
        Intent toPackages = started(PackageActivity.class);
        assertEquals("AdProperty", toPackages.getStringExtra("page"));
        // The form finishes after starting Packages, so what was typed has to travel in the
        // Packages intent, not in this form.
        waitForToast("Please subscribe for Posting Ads to Rentarel.");
        assertTrue(form.isFinishing());

        PackageActivity packages = launch(PackageActivity.class, toPackages);
        // The individual list needs at least three rows before the first row's buy button is
        // tapped.
        waitFor("packages", itemCount((RecyclerView) packages.findViewById(R.id.individual_Packages), 3));
        row((RecyclerView) packages.findViewById(R.id.individual_Packages), 0).findViewById(R.id.tv_ProceedBuy).performClick();
        idle();
        // Confirming the latest dialog takes the first package. The test expects this to start
        // AddPropertyForm again, with page Package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent back = started(AddPropertyForm.class);
        assertEquals("Package", back.getStringExtra("page"));
        assertEquals("Rent", back.getStringExtra("prop"));
        assertEquals("Owner", back.getStringExtra("person"));

        // The title text and the single picture are checked at once. The spinners are filled
        // later, hence the waitFor on selected.
        final AddPropertyForm again = launch(AddPropertyForm.class, back);
        assertEquals("Post a property for rent", text(again, R.id.tv_Title));
        assertEquals("Sea view villa", text(again, R.id.edt_Title));
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recyclerView_Images)).getAdapter().getItemCount());
        waitFor("choices again", selected(again, PROPERTY));
        submit(again);
        // Tab 1 holds rent ads, matching the Rent choice made in the dialog.
        assertEquals("Sea view villa", rowText(myAdsTab(1, R.id.recyclerView_MyAds), 0, R.id.tv_Title));
    }

    // ---------------------------------------------------------------- P3: edit from My Ads

    /** P3: each kind's first ad in My Ads, menu Edit, its form loads it, refuses an empty title, saves a new one; My Ads shows it. */
    @Test
    public void editEachKindFromMyAds() throws Exception {
        // Home is never launched here; My Ads is opened directly for each kind.
        chooseCountry("AE");
        signInAs("2", "Sara", "agent@rentarel.example");
        // Each row gives the My Ads tab, its list id, the row's title id and the edit form
        // expected. Tab 1 is left out, so properties are edited from the sale tab 0.
        Object[][] kinds = {
                {0, R.id.recyclerView_MyAds, R.id.tv_Title, EditPropertyForm.class},
                {2, R.id.recyclerView_MyAdsMotors, R.id.tv_title_motor, EditMotorForm.class},
                {3, R.id.recyclerView_MyAdsClassified, R.id.tv_title_Classi, EditClasifiedForm.class},
                {4, R.id.recyclerView_MyAdsJob, R.id.jobTitle, EditJobForm.class},
                {5, R.id.recyclerView_MyAdsCommunity, R.id.tv_title_Classi, EditCommunityForm.class}};
        for (Object[] kind : kinds) {
            int tab = (Integer) kind[0];
            int listId = (Integer) kind[1];
            int titleId = (Integer) kind[2];
            // The cast is unchecked because the array holds Object. Every fourth entry above is an
            // activity class.
            @SuppressWarnings("unchecked")
            Class<Activity> formClass = (Class<Activity>) kind[3];
            RecyclerView list = myAdsTab(tab, listId);
            final String title = rowText(list, 0, titleId);
            // mymenu opens a popup. Entry 0 is taken as Edit, and the started class is asserted
            // right after.
            row(list, 0).findViewById(R.id.mymenu).performClick();
            idle();
            choosePopupItem(0);
            // nextStartedActivity is used rather than started, so the popup's start must be the
            // very next one queued.
            Intent intent = nextStartedActivity();
            assertEquals(formClass.getName(), intent.getComponent().getClassName());

            final Activity form = launch(formClass, intent);
            // The form counts as loaded once the old title is back and every spinner it has shows
            // a choice. chosen is true for spinner ids a form lacks, so one condition fits all
            // five forms.
            waitFor(title + " loaded", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(form, R.id.edt_Title).equals(title) && chosen(form, R.id.sp_Category) && chosen(form, R.id.sp_City)
                            && chosen(form, R.id.sp_Makes) && chosen(form, R.id.sp_Models);
                }
            });
            // An empty title must raise the title error and keep the form open, which shows that
            // nothing was saved.
            type(form, R.id.edt_Title, "");
            click(form, R.id.btn_Submit);
            assertEquals("Please enter a title", ((EditText) form.findViewById(R.id.edt_Title)).getError().toString());
            assertFalse(form.isFinishing());
            type(form, R.id.edt_Title, title + " (edited)");
            // The toast record is reset so the latest toast can only come from the second submit.
            ShadowToast.reset();
            click(form, R.id.btn_Submit);
            // A successful save finishes the form, possibly after a delay, so the check waits for
            // it.
            waitFor("saved", finishing(form));
            assertEquals("Your ad has been updated", ShadowToast.getTextOfLatestToast());
            // My Ads is reopened on the same tab. The edited ad must still be row 0, now with the
            // " (edited)" suffix.
            assertEquals(title + " (edited)", rowText(myAdsTab(tab, listId), 0, titleId));
        }
    }

    // ---------------------------------------------------------------- the rules these rest on

    /** Home's post-menu dialogs: back clears the sale/rent step, Rent then Owner, Job Provider, cancel starts nothing. */
    @Test
    public void postMenuDialogsPassTheChoices() throws Exception {
        HomeActivity home = signedInHome("2", "Sara", "agent@rentarel.example");
        postMenu(home, R.id.add_sale);
        // The dialog is held before any clicks because it swaps its panels in place, so later
        // checks read this same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(R.id.saleChooseBtn);
        // After Sale the typeeeeOfProp panel is hidden; back makes it visible again without
        // closing the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.typeeeeOfProp).getVisibility());
        choose(R.id.backBtn);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.typeeeeOfProp).getVisibility());
        choose(R.id.rentChooseBtn);
        choose(R.id.ownerChooseBtn);
        Intent rent = started(AddPropertyForm.class);
        assertEquals("Rent", rent.getStringExtra("prop"));
        assertEquals("Owner", rent.getStringExtra("person"));
        // The dialog must close once it has started the form.
        assertFalse(dialog.isShowing());

        // A second menu tap on the same Home opens a new job dialog.
        postMenu(home, R.id.add_job);
        choose(R.id.ownerChooseBtn);
        Intent job = started(AddJobForm.class);
        assertEquals("Job Provider", job.getStringExtra("person"));
        assertEquals("Post a job", text(launch(AddJobForm.class, job), R.id.tv_Title));

        postMenu(home, R.id.add_sale);
        // Cancel closes the dialog. nextStartedActivity is null because started drained the
        // earlier queue and cancel adds nothing.
        choose(R.id.cancelBtn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStartedActivity());
    }

    /**
     * Each add form, as a user without a package: submitting names each missing field in the form's order
     * (error on the field, or a toast for a choice); complete, it goes to Packages with its page and typed
     * data, and started again from there it shows that data.
     */
    @Test
    public void addFormsCheckTheirFieldsThenHandWhatWasTypedToPackages() throws Exception {
        // Country and user are set once; every form in the loop is launched without Home.
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        // Each row gives the form class, the page extra the Packages intent must carry, the step
        // table, and the person extra. The person is null for forms without a person choice.
        Object[][] forms = {
                {AddPropertyForm.class, "AdProperty", PROPERTY, "Owner"},
                {AddMotorForm.class, "AdMotor", MOTOR, "Agent"},
                {AddClasifiedForm.class, "AdClassified", CLASSIFIED, null},
                {AddJobForm.class, "AdJob", JOB, "Job Provider"},
                {AddCommunityForm.class, "AdCommunity", COMMUNITY, null}};
        for (Object[] f : forms) {
            @SuppressWarnings("unchecked")
            Class<Activity> formClass = (Class<Activity>) f[0];
            Object[][] steps = (Object[][]) f[2];
            // Launching with page Home and the person mirrors what the post menu passes.
            Activity form = launch(formClass, new Intent().putExtra("page", "Home").putExtra("person", (String) f[3]));
            // For each required step, submit runs with only the earlier steps filled, so the
            // message must name this step. This proves the form checks its fields in table order.
            for (Object[] step : steps) {
                if (step[2] != null) {
                    ready(form, step);
                    // An error left from the previous round is cleared, so a missing error reads
                    // as null rather than the old text.
                    if (step[1] instanceof String) {
                        ((EditText) form.findViewById((Integer) step[0])).setError(null);
                    }
                    // The toast record is reset so an earlier toast cannot satisfy a spinner
                    // step's check.
                    ShadowToast.reset();
                    click(form, R.id.btn_Submit);
                    // Text steps report through the field's error and spinner steps through a
                    // toast. String.valueOf turns a missing error into "null", which fails the
                    // assert with the form's name.
                    String shown = step[1] instanceof String
                            ? String.valueOf(((EditText) form.findViewById((Integer) step[0])).getError())
                            : ShadowToast.getTextOfLatestToast();
                    assertEquals(formClass.getSimpleName(), step[2], shown);
                }
                set(form, step);
            }
            // With every step filled, the form has to go to Packages.
            click(form, R.id.btn_Submit);
            Intent toPackages = started(PackageActivity.class);
            assertEquals(f[1], toPackages.getStringExtra("page"));

            // The form is started again the way Packages would start it: page Package plus the
            // person and json extras copied from the Packages intent.
            Activity back = launch(formClass, new Intent().putExtra("page", "Package")
                    .putExtra("person", toPackages.getStringExtra("person")).putExtra("json", toPackages.getStringExtra("json")));
            // Every table ends with edt_LongDesc, so the last step's value shows the typed text
            // came back.
            assertEquals(formClass.getSimpleName(), steps[steps.length - 1][1], text(back, R.id.edt_LongDesc));
            waitFor(formClass.getSimpleName() + " choices again", selected(back, steps));
        }
    }

    // ---------------------------------------------------------------- form contents
    // Each step: view id, value (text, or a spinner position), the message shown while it is missing (null: optional).

    private static final Object[][] PROPERTY = {
            {R.id.edt_Title, "Sea view villa", "Please enter a title"},
            {R.id.edt_Price, "2500000", "Please enter the price"},
            {R.id.edt_Area, "4000", "Please enter the area"},
            {R.id.edt_Bedrooms, "5", null},
            {R.id.sp_Category, 1, "Please select a category"},
            {R.id.sp_Community, 1, null},
            {R.id.sp_City, 1, "Please select a city"},
            {R.id.edt_LongDesc, "Big villa", "Please enter a description"}};

    /**
     * Type, make and model come first because each spinner's choices depend on the one before. The
     * year appears twice: when the second year step is checked, "19" is in the field, so a
     * two-digit year must still draw the year message, and only "2019" passes.
     */
    private static final Object[][] MOTOR = {
            {R.id.sp_Category, 1, "Please select a vehicle type"},
            {R.id.sp_Makes, 1, "Please select a make"},
            {R.id.sp_Models, 2, null},
            {R.id.edt_Title, "Camry 2019", "Please enter a title"},
            {R.id.edt_Price, "55000", "Please enter the price"},
            {R.id.sp_City, 1, "Please select a city"},
            {R.id.sp_Color, 3, null},
            {R.id.sp_Fuel, 1, null},
            {R.id.edt_Year, "19", "Please enter the manufacturing year"},
            {R.id.edt_Year, "2019", "Please enter the manufacturing year"},
            {R.id.edt_LongDesc, "Clean car", "Please enter a description"}};

    /**
     * Category and condition are the first checks, ahead of the title, matching this form's order.
     */
    private static final Object[][] CLASSIFIED = {
            {R.id.sp_Category, 1, "Please select a category"},
            {R.id.sp_Condition, 1, "Please select the condition"},
            {R.id.edt_Title, "Old sofa", "Please enter a title"},
            {R.id.edt_Price, "300", "Please enter the price"},
            {R.id.sp_Age, 1, null},
            {R.id.sp_City, 1, "Please select a city"},
            {R.id.edt_LongDesc, "Comfy", "Please enter a description"}};

    /**
     * Job category uses position 2. Experience and employment type are optional.
     */
    private static final Object[][] JOB = {
            {R.id.edt_Title, "Accountant looking", "Please enter a title"},
            {R.id.sp_Category, 2, "Please select a category"},
            {R.id.sp_Experience, 1, null},
            {R.id.sp_City, 1, "Please select a city"},
            {R.id.sp_EmpType, 1, null},
            {R.id.edt_Salary, "9000", "Please enter the salary"},
            {R.id.edt_LongDesc, "CPA", "Please enter a description"}};

    /**
     * Community needs only a category, a title, a city and a description.
     */
    private static final Object[][] COMMUNITY = {
            {R.id.sp_Category, 1, "Please select a category"},
            {R.id.edt_Title, "Beach cleanup", "Please enter a title"},
            {R.id.sp_City, 1, "Please select a city"},
            {R.id.edt_LongDesc, "Saturday", "Please enter a description"}};

    // ---------------------------------------------------------------- helpers

    private HomeActivity signedInHome(String userId, String name, String email) {
        // The country is chosen before sign-in, and Home is launched with no intent.
        chooseCountry("AE");
        signInAs(userId, name, email);
        return launch(HomeActivity.class, null);
    }

    /** Opens Home's post menu and taps one of its buttons. */
    private static void postMenu(HomeActivity home, int buttonId) {
        // The menu icon is clicked to open the menu. Asserting isOpened makes a failure point at
        // the menu, not at the button.
        FloatingActionMenu menu = home.findViewById(R.id.floating_menu);
        menu.getMenuIconView().performClick();
        idle();
        assertTrue(menu.isOpened());
        click(home, buttonId);
    }

    /** Taps a button of the dialog shown last. */
    private static void choose(int id) {
        // This always acts on the latest dialog, so after a start the next choose needs a new
        // dialog to be showing.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * found is a one-slot array so the anonymous Callable can write to it. Intents without a
     * component, or for another class, are discarded while draining, and if several starts of cls
     * are queued, the last one wins.
     */
    private Intent started(final Class<?> cls) throws Exception {
        final Intent[] found = {null};
        waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStartedActivity()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Steps are applied in table order, which matters for spinners whose choices depend on an
     * earlier one.
     */
    private static void fill(Activity form, Object[][] steps) throws Exception {
        for (Object[] step : steps) {
            set(form, step);
        }
    }

    /**
     * A String value means an EditText to type into. An Integer is a spinner position, which first
     * waits in ready until the spinner holds that position.
     */
    private static void set(Activity form, Object[] step) throws Exception {
        if (step[1] instanceof String) {
            type(form, (Integer) step[0], (String) step[1]);
        } else {
            ready(form, step);
            ((Spinner) form.findViewById((Integer) step[0])).setSelection((Integer) step[1]);
            idle();
        }
    }

    /** For a spinner step, waits until the backend's choices are in the spinner. */
    private static void ready(final Activity form, final Object[] step) throws Exception {
        if (step[1] instanceof Integer) {
            waitFor("choices of spinner " + step[0], new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((Spinner) form.findViewById((Integer) step[0])).getCount() > (Integer) step[1];
                }
            });
        }
    }

    /**
     * The text is set directly, so no key events or IME are involved, and validation sees it only
     * on submit.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * This is wrapped as a Callable so waitFor can check it again until the form finishes.
     */
    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Whether the form's spinner (if it has one) shows a choice rather than its prompt. */
    private static boolean chosen(Activity form, int spinnerId) {
        // A missing spinner counts as chosen. Position 0 is the prompt, so only a position above 0
        // counts.
        Spinner spinner = form.findViewById(spinnerId);
        return spinner == null || spinner.getSelectedItemPosition() > 0;
    }

    /** Whether each spinner of the steps shows the step's choice. */
    private static Callable<Boolean> selected(final Activity form, final Object[][] steps) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Text steps are skipped. The first spinner whose position differs from its step
                // makes the result false.
                for (Object[] step : steps) {
                    if (step[1] instanceof Integer
                            && ((Spinner) form.findViewById((Integer) step[0])).getSelectedItemPosition() != (Integer) step[1]) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /** Submits a complete form: the success screen opens for a posted ad. */
    private void submit(Activity form) throws Exception {
        // submit expects a success screen, so it fits only users who post without going to
        // Packages.
        click(form, R.id.btn_Submit);
        SuccessActivity success = launch(SuccessActivity.class, started(SuccessActivity.class));
        // The message is compared with the app's own string resource rather than a literal.
        assertEquals(success.getString(R.string.ad_posted_successfully), text(success, R.id.tv_SuccessMessage));
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90 into the app's external pictures folder, so the
     * returned path exists and decodes as an image.
     */
    private String picture() throws Exception {
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "villa.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** Add pictures: the image picker stand-in answers with one picture. */
    private void addPicture(Activity form) throws Exception {
        // The form asks for images by starting the multi-image selector for a result. The reply
        // puts the chosen paths in a string list under select_result.
        click(form, R.id.btn_AddImages);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", request.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture());
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        idle();
        // One row in the image list, with its progress bar gone, means the picture was taken in
        // and has finished loading.
        RecyclerView images = form.findViewById(R.id.recyclerView_Images);
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(View.GONE, listRow(images, 0).findViewById(R.id.progressBar).getVisibility());
    }

    /** My Ads opened afresh, on one tab, once its list has rows. */
    private RecyclerView myAdsTab(int tab, int listId) throws Exception {
        // A new My Ads is launched on every call, so each read sees data loaded after the latest
        // post or edit.
        MyAdsActivity ads = launch(MyAdsActivity.class, null);
        ViewPager pager = ads.findViewById(R.id.viewPager_MyAds);
        pager.setCurrentItem(tab);
        idle();
        // The fragment from getItem(tab) is matched by identity against those the manager holds.
        // Only a match with a view is used; otherwise an AssertionError names the tab.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        for (Fragment fragment : ads.getSupportFragmentManager().getFragments()) {
            if (fragment == shown && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(listId);
                // The list is returned once it has at least one row, so row 0 can be read at once.
                waitFor("my ads of tab " + tab, itemCount(list, 1));
                return list;
            }
        }
        throw new AssertionError("tab " + tab + " not shown");
    }

    /**
     * The adapter is checked for null and emptiness before rowText, because row 0 would not exist
     * yet.
     */
    private static void waitForFirstRow(final RecyclerView list, final int id, final String text) throws Exception {
        waitFor(text + " first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && rowText(list, 0, id).equals(text);
            }
        });
    }

    /**
     * atLeast is inclusive, so 1 means any row at all.
     */
    private static Callable<Boolean> itemCount(final RecyclerView list, final int atLeast) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast;
            }
        };
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first matters because the layout manager has views only for laid-out
        // positions; findViewByPosition would return null for others.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The view under id must be a TextView; the cast fails otherwise.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Picks an entry of the popup menu shown last (an androidx PopupMenu lives in its own window). */
    private static void choosePopupItem(int position) throws Exception {
        // WindowManagerGlobal keeps each window's root view in its hidden mViews list, read here
        // by reflection. The last entry is taken as the newest window, the popup.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView items = findList(windows.get(windows.size() - 1));
        // The item is clicked with its position as its id, and no row view is passed.
        items.performItemClick(null, position, position);
        idle();
    }

    /**
     * Searches depth first, children in order, and returns the first ListView found, or null when
     * the tree has none.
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
}

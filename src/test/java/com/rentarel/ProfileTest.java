/*
 * Robolectric tests of the signed-in account screens: editing My Profile (including a new photo
 * chosen through the multi-image selector), switching country, changing the password, and
 * following another user from a listing. Most tests first choose a country and sign in the demo
 * user. openMyProfile then walks from Home's avatar to a loaded profile. Started activities are
 * taken off the shadow queue and launched by hand, so each screen gets the intent the previous one
 * built. The @Before hook switches on real spinner selection, and @After clears it and resets the
 * static selected-country flag, because both outlive a single test in the same JVM.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.LanguageActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.ChangePasswordActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    @Before
    public void realSpinners() {
        // Set for every test so that the spinner selections made through select() take effect on
        // the screen, where Update's checks read them.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void resetStatics() {
        // A system property and AppConstants' static field both persist across tests in one JVM,
        // so both are reset here; otherwise a country chosen in one test would leak into the next.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppConstants.SELECTED_COUNTRY_FLAG = "";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileWithNewPhotoFromHomeAvatar() throws Exception {
        // The profile arrives filled from the backend, and these asserts pin the email, title,
        // birth date and nationality that the update below must keep.
        MyProfileActivity profile = openMyProfile();
        assertEquals("demo@rentarel.example", text(profile, R.id.et_Email));
        assertEquals("Mr", ((Spinner) profile.findViewById(R.id.sp_Title)).getSelectedItem().toString());
        assertEquals("15", ((Spinner) profile.findViewById(R.id.sp_Day)).getSelectedItem().toString());
        assertEquals("Jun", ((Spinner) profile.findViewById(R.id.sp_Month)).getSelectedItem().toString());
        assertEquals("1990", ((Spinner) profile.findViewById(R.id.sp_Year)).getSelectedItem().toString());
        assertEquals(app.getString(R.string.uae), ((Spinner) profile.findViewById(R.id.sp_Nationality)).getSelectedItem().toString());
        // Kept so the test can prove that the upload replaced the stored image URL.
        String oldImage = prefs.getPreferences(app, "imageurl");

        // A 3000×2000 JPEG is written where the picker can list it; the check after the upload
        // expects a width of 1500, half the width written here.
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Tapping the photo first asks for permissions. The test grants exactly what was asked and
        // replays the answer, after which the profile starts the picker for a result.
        click(profile, R.id.img_ProfilePic);
        ShadowActivity shadow = shadowOf(profile);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // The request code is read back from the shadow so the reply matches the request the
        // activity made.
        profile.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the very intent the profile started, so it runs with whatever
        // options the profile asked for.
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        clickFirstImage(picker);
        // The picker's result code and intent are delivered to the profile as a result for the
        // original request intent, which is how the request code is matched.
        shadow.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) profile.findViewById(R.id.et_LName)).setText("Userson");
        ((EditText) profile.findViewById(R.id.et_MobileNo)).setText("509998887");
        // Update sends the edited fields together with the chosen photo; the success toast is the
        // signal that the prefs now hold the saved values.
        click(profile, R.id.btn_UpdateProfile);
        waitForToast("Successful!");
        assertEquals("Userson", prefs.getPreferences(app, "lname"));
        assertEquals("509998887", prefs.getPreferences(app, "mobNo"));
        String newImage = prefs.getPreferences(app, "imageurl");
        assertNotEquals(oldImage, newImage);
        // The new URL points at the test backend, so the image can be fetched back to check what
        // was actually uploaded.
        assertTrue(newImage.startsWith(backend.getBaseUrl()));
        BitmapFactory.Options sent = new BitmapFactory.Options();
        // Only the bounds are decoded, because the width is the only thing checked.
        sent.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new URL(newImage).openStream(), null, sent);
        assertEquals(1500, sent.outWidth);

        // A fresh launch without extras reloads from the backend, so these asserts show the edit
        // was stored on the server and not only kept in the open screen.
        MyProfileActivity again = launch(MyProfileActivity.class, null);
        waitForProfile(again);
        assertEquals("Userson", text(again, R.id.et_LName));
        assertEquals("509998887", text(again, R.id.et_MobileNo));
    }

    @Test
    public void editProfileChecksEachField() throws Exception {
        MyProfileActivity p = openMyProfile();
        // Position 0 of each spinner is the placeholder and is refused with a toast; positions 1
        // and 2 are real values.
        select(p, R.id.sp_Title, 0);
        expectToast(p, "Title Required!");
        select(p, R.id.sp_Title, 1);
        expectError(p, R.id.et_FName, "", "Please enter First Name!", "Demo");
        expectError(p, R.id.et_LName, "", "Please enter Last Name!", "User");
        select(p, R.id.sp_Gender, 0);
        expectToast(p, "Select Gender");
        select(p, R.id.sp_Gender, 1);
        select(p, R.id.sp_Nationality, 0);
        expectToast(p, "select Nationality");
        select(p, R.id.sp_Nationality, 2);
        // Passing null as the good value leaves the email empty, and the next call both tests a
        // malformed address and restores a valid one.
        expectError(p, R.id.et_Email, "", "Please enter Email Address!", null);
        expectError(p, R.id.et_Email, "demo@rentarel", "Enter valid Email Address!", "demo@rentarel.example");
        // Four digits fail the 8–9 digit rule, and a nine-digit number puts the field right again.
        expectError(p, R.id.et_MobileNo, "5012", "Enter valid 8 - 9 digit Number!", "501234567");
        // The date spinners are not restored, so the messages reveal the check order. With Day and
        // Month both on placeholders the Month message wins, and with all three on placeholders
        // the Year message wins, so Update checks year, then month, then day.
        select(p, R.id.sp_Day, 0);
        expectToast(p, "Select Day of Birth");
        select(p, R.id.sp_Month, 0);
        expectToast(p, "Select month of Birth");
        select(p, R.id.sp_Year, 0);
        expectToast(p, "Select Year of Birth");
    }

    @Test
    public void changeCountryInProfileClearsHomeCacheAndRestartsHome() throws Exception {
        MyProfileActivity profile = openMyProfile();
        // Home's feed cache, which openMyProfile waits to be written; a country change must empty
        // it.
        File cache = new File(app.getCacheDir(), "rentarel_home");
        assertTrue(cache.length() > 0);
        assertEquals(app.getString(R.string.uae), text(profile, R.id.tv_ChangeCountry));
        // The asserts below expect item 0 of the dialog to switch to IN in English, showing India
        // and the +91 code.
        click(profile, R.id.rL_ChangeCountry);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = (ListView) dialog.findViewById(R.id.lv_Country);
        shadowOf(countries).performItemClick(0);
        // idle() lets the work posted by the click finish before the prefs and labels are read.
        idle();
        assertEquals("IN", prefs.getPreferencesCountry(app, "country_flag"));
        assertEquals("en", prefs.getPreferencesCountry(app, "language"));
        assertEquals(app.getString(R.string.india), text(profile, R.id.tv_ChangeCountry));
        assertEquals("+91", text(profile, R.id.tv_CountryMobileCode));
        // File.length returns 0 for an emptied file and also for a deleted one, so either counts
        // as cleared.
        assertEquals(0, cache.length());
        // Back from the profile must restart Home with CLEAR_TASK, so the Home built for the
        // previous country is dropped.
        click(profile, R.id.img_Back);
        Intent restart = started(HomeActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changePasswordThenSignInWithIt() throws Exception {
        MyProfileActivity profile = openMyProfile();
        click(profile, R.id.rL_ChangePassword);
        // The intent the profile started is reused, so the password screen receives the profile's
        // extras.
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, started(ChangePasswordActivity.class));
        type(change, R.id.et_OldPass, "secret1");
        type(change, R.id.et_NewPass, "secret7");
        type(change, R.id.et_ConfirmNewPass, "secret7");
        click(change, R.id.btn_ChangePass);
        // waitForStart is used instead of started() because the return to My Profile waits for the
        // server's reply.
        Intent back = waitForStart(MyProfileActivity.class);
        assertEquals("Home", back.getStringExtra("Page"));
        assertEquals("Successful!", ShadowToast.getTextOfLatestToast());

        // Signing in with the new password shows that the server stored it.
        SignInActivity signIn = launch(SignInActivity.class, null);
        type(signIn, R.id.etemail, "demo@rentarel.example");
        type(signIn, R.id.etpass, "secret7");
        click(signIn, R.id.btnlogin);
        waitForStart(HomeActivity.class);
    }

    @Test
    public void changePasswordChecksFieldsAndWrongOldPassword() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        ChangePasswordActivity c = launch(ChangePasswordActivity.class, null);
        // Each call fills all three fields and checks the error on one of them. In order, the
        // rules hit are: old password empty, new password empty, new equal to old ignoring case
        // ("SECRET1" against "secret1"), confirmation empty, and confirmation different.
        passwordError(c, "", "", "", R.id.et_OldPass, "Please enter Old password!");
        passwordError(c, "secret1", "", "", R.id.et_NewPass, "Please enter New password!");
        passwordError(c, "secret1", "SECRET1", "", R.id.et_NewPass, "New password must not be same as old password!");
        passwordError(c, "secret1", "secret7", "", R.id.et_ConfirmNewPass, "Please confirm New password!");
        passwordError(c, "secret1", "secret7", "secret6", R.id.et_ConfirmNewPass, "Confirm password does not match with New password!");

        // Every local check passes, so the request goes out and the server refuses the old
        // password. The screen then empties all three fields and starts nothing.
        type(c, R.id.et_OldPass, "nope");
        type(c, R.id.et_NewPass, "secret7");
        type(c, R.id.et_ConfirmNewPass, "secret7");
        click(c, R.id.btn_ChangePass);
        waitForToast("Incorrect old password!");
        assertEquals("", text(c, R.id.et_OldPass));
        assertEquals("", text(c, R.id.et_NewPass));
        assertEquals("", text(c, R.id.et_ConfirmNewPass));
        assertNull(nextStartedActivity());
    }

    @Test
    public void followAndUnfollowOwnerFromListing() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        final AgentProfileActivity agent = openOwnerOfSaleListing();
        // The owner's detail values carry the screen's " :  " prefix.
        assertEquals(" :  Sara", text(agent, R.id.tv_FName));
        assertEquals(" :  Khan", text(agent, R.id.tv_LName));
        assertEquals(" :  Female", text(agent, R.id.tv_Gender));
        // With one follower the label is singular. After following, the count becomes 2 and the
        // label becomes "Followers".
        assertEquals("1", text(agent, R.id.tv_Followers));
        assertEquals("Follower", text(agent, R.id.tv_Followers1));
        assertEquals("Follow", text(agent, R.id.btn_Follow));

        click(agent, R.id.btn_Follow);
        waitForText(agent, R.id.btn_Follow, "Unfollow");
        assertEquals("2", text(agent, R.id.tv_Followers));
        assertEquals("Followers", text(agent, R.id.tv_Followers1));

        // Reopening with the same intent reloads from the server, which shows that the follow was
        // stored.
        AgentProfileActivity reopened = launch(AgentProfileActivity.class, agent.getIntent());
        waitForText(reopened, R.id.btn_Follow, "Unfollow");
        assertEquals("2", text(reopened, R.id.tv_Followers));

        // A second tap unfollows, and the count drops back to 1.
        click(reopened, R.id.btn_Follow);
        waitForText(reopened, R.id.btn_Follow, "Follow");
        assertEquals("1", text(reopened, R.id.tv_Followers));
    }

    @Test
    public void followNeedsSignIn() throws Exception {
        chooseCountry("AE");
        AgentProfileActivity agent = openOwnerOfSaleListing();
        click(agent, R.id.btn_Follow);
        started(SignInActivity.class);
        assertEquals("1", text(agent, R.id.tv_Followers));
    }

    @Test
    public void arabicCountryListAndNationalityMatchTheirArabicNames() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        // Choosing Arabic on the language screen stores "ar" as the language in the country prefs.
        click(launch(LanguageActivity.class, null), R.id.tv_Arabic);
        assertEquals("ar", prefs.getPreferencesCountry(app, "language"));
        MyProfileActivity profile = launch(MyProfileActivity.class, null);
        waitForProfile(profile);
        click(profile, R.id.rL_ChangeCountry);
        ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_Country);
        // The dialog entries are localized, so the entry is found by its text and not by a fixed
        // position; the stored flag then shows which country it selected.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("دولة قطر".equals(countries.getItemAtPosition(i))) {
                shadowOf(countries).performItemClick(i);
            }
        }
        idle();
        assertEquals("QA", prefs.getPreferencesCountry(app, "country_flag"));
        assertEquals("دولة قطر", text(profile, R.id.tv_ChangeCountry));

        Spinner nationality = profile.findViewById(R.id.sp_Nationality);
        // The nationality is looked up through the app's own string resource in the current
        // locale. The loop has no break, so the last matching position is the one selected.
        for (int i = 0; i < nationality.getCount(); i++) {
            if (profile.getString(R.string.philippines).equals(nationality.getItemAtPosition(i))) {
                select(profile, R.id.sp_Nationality, i);
            }
        }
        assertEquals("فيليبينص", nationality.getSelectedItem());
        // Update must accept the localized nationality value.
        click(profile, R.id.btn_UpdateProfile);
        waitForToast("Successful!");
    }

    // ------------------------------------------------------------ helpers

    /** Signed in as the demo user, from Home's toolbar avatar to a loaded My Profile. */
    private MyProfileActivity openMyProfile() throws Exception {
        // Country and sign-in are set before Home is launched.
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        HomeActivity home = launch(HomeActivity.class, null);
        final File cache = new File(app.getCacheDir(), "rentarel_home");
        // Waiting for Home to write its feed cache means the avatar tap lands on a loaded Home,
        // and it lets callers check later that the cache was cleared.
        waitFor("home feed cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.length() > 0;
            }
        });
        click(home, R.id.profilePicNew);
        Intent intent = started(MyProfileActivity.class);
        // Home opens the profile with Page=Home, the same value the password screen sends back.
        assertEquals("Home", intent.getStringExtra("Page"));
        MyProfileActivity profile = launch(MyProfileActivity.class, intent);
        waitForProfile(profile);
        assertEquals("Demo", text(profile, R.id.et_FName));
        return profile;
    }

    /**
     * A non-empty email marks the profile reply as applied; idle() then runs any work still queued
     * before the caller asserts.
     */
    private static void waitForProfile(final Activity profile) throws Exception {
        waitFor("profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(profile, R.id.et_Email).isEmpty();
            }
        });
        idle();
    }

    /**
     * Opens sale listing 101 and taps its owner block. The profile started must be for owner id 2,
     * and the helper waits until her first name is shown.
     */
    private AgentProfileActivity openOwnerOfSaleListing() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("Page", "Sale");
        intent.putExtra("PropertyId", "101");
        final PropertySaleDetailsActivity detail = launch(PropertySaleDetailsActivity.class, intent);
        waitFor("listing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail, R.id.tv_Title).isEmpty();
            }
        });
        click(detail, R.id.lL_AgentDetail);
        Intent profile = started(AgentProfileActivity.class);
        assertEquals("2", profile.getStringExtra("AgentId"));
        AgentProfileActivity agent = launch(AgentProfileActivity.class, profile);
        waitForText(agent, R.id.tv_FName, " :  Sara");
        return agent;
    }

    /**
     * Taps item 0 of the first ListView in the picker's window, then lets the selection's work
     * run.
     */
    private static void clickFirstImage(MultiImageSelectorActivity picker) {
        ListView list = findList(picker.getWindow().getDecorView());
        shadowOf(list).performItemClick(0);
        idle();
    }

    /**
     * Depth-first search through the view tree. It returns the first ListView it meets, or null
     * when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The target field's error is cleared first, so a message left by the previous call cannot
     * satisfy the assert. String.valueOf turns a missing error into "null", which fails as a
     * readable mismatch.
     */
    private void passwordError(Activity c, String old, String neu, String confirm, int field, String msg) {
        type(c, R.id.et_OldPass, old);
        type(c, R.id.et_NewPass, neu);
        type(c, R.id.et_ConfirmNewPass, confirm);
        ((EditText) c.findViewById(field)).setError(null);
        click(c, R.id.btn_ChangePass);
        assertEquals(msg, String.valueOf(((EditText) c.findViewById(field)).getError()));
    }

    /**
     * Resetting the toasts makes the assert see only this click's toast; if none is shown, the
     * latest text is null and the assert fails.
     */
    private static void expectToast(Activity p, String msg) {
        ShadowToast.reset();
        click(p, R.id.btn_UpdateProfile);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    /** Types a bad value, checks the error and that nothing was sent, then types the good value back. */
    private static void expectError(Activity p, int field, String bad, String msg, String good) {
        // A field error must come without any toast. A null good value leaves the bad text in
        // place for the next call.
        EditText edit = (EditText) p.findViewById(field);
        edit.setText(bad);
        edit.setError(null);
        ShadowToast.reset();
        click(p, R.id.btn_UpdateProfile);
        assertEquals(msg, String.valueOf(edit.getError()));
        assertNull(ShadowToast.getTextOfLatestToast());
        if (good != null) {
            edit.setText(good);
        }
    }

    /**
     * The expected text also serves as the wait's description.
     */
    private static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /**
     * Drains the started-activity queue, dropping intents for other classes, until one for cls
     * appears. If the queue runs out, the assert fails and shows the null it found.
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
     * Unlike started(), the queue is read again each time the condition is evaluated, so a start
     * that follows a network reply is still found. The one-element array lets the anonymous
     * Callable hand the match back, and intents without a component are skipped.
     */
    private Intent waitForStart(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = nextStartedActivity();
                while (intent != null && found[0] == null) {
                    if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                    intent = nextStartedActivity();
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * idle() after setSelection lets the spinner's selection callback run before the next click
     * reads it.
     */
    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

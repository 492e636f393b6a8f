/*
 * Drives the sign-in, registration, logout, language, settings, support and Facebook screens end
 * to end under Robolectric. Each next activity is launched from the intent the previous screen
 * actually started, and the tests check toasts, field errors, dialogs and saved preferences.
 * Replies to network requests arrive asynchronously, so the tests poll with waitFor until an
 * effect shows. Static state in AppConstants, the Facebook access token and a system property
 * outlive a single test, so setup and teardown set and reset them around every test.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.rentarel.Activity.AppInfoActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.LanguageActivity;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.SettingsActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.Activity.SignUpActivity;
import com.rentarel.Activity.WebViewActivity;
import com.rentarel.Utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Before
    public void realSpinners() {
        // Set before each test, ahead of any launch, and cleared in resetStatics so it does not
        // carry over into other test classes run in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void resetStatics() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // These static fields survive between tests in one JVM. Resetting them lets the next test
        // start without a guide or language choice left behind by this one.
        AppConstants.USER_GUIDE = "";
        AppConstants.SELECTED_LANGUAGE_FLAG = "";
        // The Facebook test installs a current token; clearing it keeps later tests signed out of
        // Facebook.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void signInWithEmailFromDrawerGoesHome() throws Exception {
        // The country is chosen before any screen starts, because the form fields, menu entries
        // and page URLs checked below depend on it.
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_SignIn);
        // The sign-in screen is built from the intent Home really started, so any extras Home adds
        // reach it.
        SignInActivity signIn = launch(SignInActivity.class, started(SignInActivity.class));
        type(signIn, R.id.etemail, "demo@rentarel.example");
        type(signIn, R.id.etpass, "secret1");
        click(signIn, R.id.btnlogin);
        // Login completes only after the network reply, so the test polls for the Home start
        // instead of checking once.
        Intent next = waitForStart(HomeActivity.class);
        // CLEAR_TASK means the back stack is dropped after a successful login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // The account's data is written to the user preferences, which clearSharedPreference
        // empties on logout.
        assertEquals("1", prefs.getPreferences(app, "userId"));
        assertEquals("Demo", prefs.getPreferences(app, "fname"));
        assertEquals("email", prefs.getPreferences(app, "logintype"));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void signInChecksFormAndServerRefusesWrongPassword() throws Exception {
        chooseCountry("AE");
        SignInActivity signIn = launch(SignInActivity.class, null);
        EditText email = (EditText) signIn.findViewById(R.id.etemail);
        EditText pass = (EditText) signIn.findViewById(R.id.etpass);

        // Each click reports only the first failing check. Here that is the empty email, then a
        // malformed one without a dot after the @, then the empty password.
        click(signIn, R.id.btnlogin);
        assertEquals(app.getString(R.string.please_enter_email_address), String.valueOf(email.getError()));

        type(signIn, R.id.etemail, "demo@rentarel");
        click(signIn, R.id.btnlogin);
        assertEquals(app.getString(R.string.please_enter_valid_email_address), String.valueOf(email.getError()));

        type(signIn, R.id.etemail, "demo@rentarel.example");
        click(signIn, R.id.btnlogin);
        assertEquals(app.getString(R.string.please_enter_password), String.valueOf(pass.getError()));

        type(signIn, R.id.etpass, "wrong");
        click(signIn, R.id.btnlogin);
        waitForToast("Invalid email or password");
        // A refused login starts no screen and leaves the login preference at the "" that
        // AppPreferences returns for missing keys.
        assertNull(nextStartedActivity());
        assertEquals("", prefs.getPreferences(app, "login"));
    }

    @Test
    public void signInFromPackagesGoesToPackages() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_Packages);
        // While signed out, the Packages entry only toasts and sends the user to sign-in.
        assertEquals("Please Login to see Packages!", ShadowToast.getTextOfLatestToast());
        Intent intent = started(SignInActivity.class);
        // The "goTo" extra tells sign-in where to continue. The assertions below expect
        // PackageActivity with page "Signin" instead of Home.
        assertEquals("Package", intent.getStringExtra("goTo"));
        SignInActivity signIn = launch(SignInActivity.class, intent);
        type(signIn, R.id.etemail, "agent@rentarel.example");
        type(signIn, R.id.etpass, "secret2");
        click(signIn, R.id.btnlogin);
        Intent next = waitForStart(PackageActivity.class);
        assertEquals("Signin", next.getStringExtra("page"));
        assertEquals("2", prefs.getPreferences(app, "userId"));
    }

    @Test
    public void forgotPasswordDialogChecksAndSendsRequest() throws Exception {
        chooseCountry("AE");
        SignInActivity signIn = launch(SignInActivity.class, null);
        click(signIn, R.id.tvForgotpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView status = (TextView) dialog.findViewById(R.id.status);
        EditText email = (EditText) dialog.findViewById(R.id.regMobile);

        // The dialog reports its checks in the status text, not as a field error.
        dialog.findViewById(R.id.subBtn).performClick();
        assertEquals(app.getString(R.string.please_enter_email_address), status.getText().toString());
        email.setText("nobody");
        dialog.findViewById(R.id.subBtn).performClick();
        assertEquals(app.getString(R.string.please_enter_valid_email_address), status.getText().toString());

        email.setText("nobody@rentarel.example");
        dialog.findViewById(R.id.subBtn).performClick();
        // A well-formed but unknown email closes the dialog first; the "Failure" toast only
        // arrives with the reply.
        assertFalse(dialog.isShowing());
        waitForToast("Failure");

        // The first submit closed the dialog, so it is opened again for the known account.
        click(signIn, R.id.tvForgotpassword);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.regMobile)).setText("demo@rentarel.example");
        dialog.findViewById(R.id.subBtn).performClick();
        waitForToast("Password Sent To You Mail Id");
    }

    @Test
    public void registerThenSignInWithTheNewAccount() throws Exception {
        chooseCountry("AE");
        SignInActivity signIn = launch(SignInActivity.class, null);
        click(signIn, R.id.lSignUp);
        SignUpActivity signUp = launch(SignUpActivity.class, started(SignUpActivity.class));
        fillPersonalDetails(signUp, "new@rentarel.example");
        select(signUp, R.id.sp_CityAE, 2);
        type(signUp, R.id.edt_MobileNoAE, "501112223");
        ((CheckBox) signUp.findViewById(R.id.cb_TermsAndCondition)).setChecked(true);
        ((CheckBox) signUp.findViewById(R.id.cb_PrivacyPolicy)).setChecked(true);
        click(signUp, R.id.signUp_btn);
        // The latest dialog must also contain tv_SuccessMessage, so no other dialog shown in the
        // meantime can end the wait.
        waitFor("success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_SuccessMessage) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.request_for_account_creation_sent_to_mail),
                ((TextView) dialog.findViewById(R.id.tv_SuccessMessage)).getText().toString());
        // Registering does not sign the user in.
        assertEquals("", prefs.getPreferences(app, "login"));
        dialog.findViewById(R.id.tv_Ok).performClick();
        idle();

        // Tapping Ok in the success dialog starts sign-in, where the new account's credentials are
        // used.
        signIn = launch(SignInActivity.class, started(SignInActivity.class));
        type(signIn, R.id.etemail, "new@rentarel.example");
        type(signIn, R.id.etpass, "secret9");
        click(signIn, R.id.btnlogin);
        waitForStart(HomeActivity.class);
        // The first name and mobile number entered at registration come back with the login.
        assertEquals("Nadia", prefs.getPreferences(app, "fname"));
        assertEquals("501112223", prefs.getPreferences(app, "mobNo"));
    }

    @Test
    public void registerRefusesTakenEmail() throws Exception {
        chooseCountry("AE");
        SignUpActivity signUp = launch(SignUpActivity.class, null);
        fillPersonalDetails(signUp, "demo@rentarel.example");
        select(signUp, R.id.sp_CityAE, 1);
        ((CheckBox) signUp.findViewById(R.id.cb_TermsAndCondition)).setChecked(true);
        ((CheckBox) signUp.findViewById(R.id.cb_PrivacyPolicy)).setChecked(true);
        click(signUp, R.id.signUp_btn);
        // A taken email is refused by the server after the form checks pass, and no screen is
        // started.
        waitForToast("This email address is already registered");
        assertNull(nextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registerChecksPersonalDetailsInOrder() throws Exception {
        chooseCountry("AE");
        SignUpActivity s = launch(SignUpActivity.class, null);
        // Each expectToast or expectError submits the form and names the first unmet rule. Fixing
        // that field moves the next submit on to the following rule.
        expectToast(s, R.string.please_select_title);
        select(s, R.id.sp_Title, 1);
        expectError(s, R.id.edt_FName, R.string.please_enter_first_name);
        type(s, R.id.edt_FName, "Nadia");
        // Two spaces count as an empty last name.
        type(s, R.id.edt_LName, "  ");
        expectError(s, R.id.edt_LName, R.string.please_enter_last_name);
        type(s, R.id.edt_LName, "Aziz");
        expectToast(s, R.string.please_select_your_gender);
        select(s, R.id.sp_Gender, 2);
        expectToast(s, R.string.please_select_your_year_of_birth);
        Spinner year = (Spinner) s.findViewById(R.id.sp_Year);
        // The year is chosen by its label through the adapter rather than by position.
        select(s, R.id.sp_Year, ((ArrayAdapter<String>) year.getAdapter()).getPosition("1999"));
        expectToast(s, R.string.please_select_month_of_birth);
        select(s, R.id.sp_Month, 2);
        expectToast(s, R.string.please_select_day_of_birth);
        // Picking a month refills the day list. For the chosen month of 1999 it holds one leading
        // entry plus 28 days, so position 28 is the last day.
        assertEquals(1 + 28, ((Spinner) s.findViewById(R.id.sp_Day)).getCount());
        select(s, R.id.sp_Day, 28);
        expectError(s, R.id.edt_EmailId, R.string.please_enter_email_address);
        // An email whose domain has no dot is rejected as invalid.
        type(s, R.id.edt_EmailId, "nadia@example");
        expectError(s, R.id.edt_EmailId, R.string.please_enter_valid_email_address);
        type(s, R.id.edt_EmailId, "nadia@rentarel.example");
        expectError(s, R.id.edt_Pass, R.string.please_enter_password);
        type(s, R.id.edt_Pass, "secret9");
        expectError(s, R.id.edt_CPass, R.string.please_confirm_password);
        type(s, R.id.edt_CPass, "secret8");
        expectError(s, R.id.edt_CPass, R.string.password_does_not_machted);
        type(s, R.id.edt_CPass, "secret9");
        // Position 0 of the country list counts as no country chosen.
        select(s, R.id.sp_Country, 0);
        expectToast(s, R.string.please_select_your_country);
        select(s, R.id.sp_Country, 2);
        expectToast(s, R.string.please_select_your_city);
        select(s, R.id.sp_CityAE, 1);
        // The terms box is checked before the privacy box, and each has its own message.
        expectToast(s, R.string.please_accept_terms_conditions);
        ((CheckBox) s.findViewById(R.id.cb_TermsAndCondition)).setChecked(true);
        expectToast(s, R.string.please_accept_privacy_policy);
    }

    @Test
    public void registerChecksAddressAndMobilePerCountry() throws Exception {
        // The positions passed below are sign-up country spinner positions, independent of the
        // country chosen here.
        chooseCountry("IN");
        SignUpActivity s = launch(SignUpActivity.class, null);
        fillPersonalDetails(s, "new@rentarel.example");
        // India (and the Philippines): state, city, zip of 6 digits, mobile of 10 digits
        checkAddress(s, 1, R.id.sp_StateIN, R.string.please_select_your_state, R.id.edt_CityIN, R.id.edt_ZipCodeIN,
                "40001", "400001", R.string.please_enter_valid_zip_code_ca, R.id.edt_MobileNoIN, R.string.please_enter_valid_mob_no_us);
        // Position 14 uses the same fields and rules as position 1. A zip of 7 digits fails and
        // one of 6 passes.
        checkAddress(s, 14, R.id.sp_StateIN, R.string.please_select_your_state, R.id.edt_CityIN, R.id.edt_ZipCodeIN,
                "1234567", "123456", R.string.please_enter_valid_zip_code_ca, R.id.edt_MobileNoIN, R.string.please_enter_valid_mob_no_us);
        // Position 8 uses the US fields: the 4-digit zip "9021" fails and the 5-digit "90210"
        // passes.
        checkAddress(s, 8, R.id.sp_StateUS, R.string.please_select_your_state, R.id.edt_CityUS, R.id.edt_ZipCodeUS,
                "9021", "90210", R.string.please_enter_valid_zip_code_us, R.id.edt_MobileNoUS, R.string.please_enter_valid_mob_no_us);
        // Position 9 uses the province spinner; the letter-and-digit code "K1A0B1" fails while the
        // 6-digit "100001" passes.
        checkAddress(s, 9, R.id.sp_ProvienceCA, R.string.please_select_your_province, R.id.edt_CityCA, R.id.edt_ZipCodeCA,
                "K1A0B1", "100001", R.string.please_enter_valid_zip_code_ca, R.id.edt_MobileNoCA, R.string.please_enter_valid_mob_no_ca);
        // Position 10 accepts a 4-digit zip and refuses a 5-digit one.
        checkAddress(s, 10, R.id.sp_ProvienceAU, R.string.please_select_your_province, R.id.edt_CityAU, R.id.edt_ZipCodeAU,
                "20000", "2000", R.string.please_enter_valid_zip_code_au, R.id.edt_MobileNoAU, R.string.please_enter_valid_mob_no_au);
        // Passing 0 for the state spinner and message skips the state step, since position 11 has
        // none; "601" fails and "6011" passes.
        checkAddress(s, 11, 0, 0, R.id.edt_CityNZ, R.id.edt_ZipCodeNZ,
                "601", "6011", R.string.please_enter_valid_zip_code_nz, R.id.edt_MobileNoNZ, R.string.please_enter_valid_mob_no_nz);
        // Gulf, Seychelles and Jordan: city list and mobile rule
        checkCityAndMobile(s, 2, R.id.sp_CityAE, R.id.edt_MobileNoAE, "5012345", "+501234567", R.string.please_enter_valid_mob_no_ae);
        // Position 3 refuses 8 digits and accepts 9.
        checkCityAndMobile(s, 3, R.id.sp_CityAE, R.id.edt_MobileNoAE, "50123456", "501234567", R.string.please_enter_valid_mob_no_sa);
        checkCityAndMobile(s, 4, R.id.sp_CityAE, R.id.edt_MobileNoAE, "501234567", "50123456", R.string.please_enter_valid_mob_no_qa);
        checkCityAndMobile(s, 5, R.id.sp_CityAE, R.id.edt_MobileNoAE, "9123456", "91234567", R.string.please_enter_valid_mob_no_om);
        checkCityAndMobile(s, 6, R.id.sp_CityAE, R.id.edt_MobileNoAE, "512345678", "51234567", R.string.please_enter_valid_mob_no_kw);
        // A space inside the number fails the check, while the same 8 digits without it pass.
        checkCityAndMobile(s, 7, R.id.sp_CityAE, R.id.edt_MobileNoAE, "3612 3456", "36123456", R.string.please_enter_valid_mob_no_bh);
        // Position 12 has its own city spinner and mobile field.
        checkCityAndMobile(s, 12, R.id.sp_CitySC, R.id.edt_MobileNoSC, "2512", "25123456", R.string.please_enter_valid_mob_no_sc);
        // Position 13 uses the AE fields and the AE message; 5 digits fail and 9 pass.
        checkCityAndMobile(s, 13, R.id.sp_CityAE, R.id.edt_MobileNoAE, "79123", "791234567", R.string.please_enter_valid_mob_no_ae);
    }

    @Test
    public void logoutFromDrawerAfterConfirmation() throws Exception {
        chooseCountry("AE");
        // After signInAs, the login preference reads "Login", and the Cancel branch below must
        // leave it that way.
        signInAs("1", "Demo", "demo@rentarel.example");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_Logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.logout_confirmation),
                ((TextView) dialog.findViewById(R.id.tv_SuccessMessage)).getText().toString());
        dialog.findViewById(R.id.tv_Cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Login", prefs.getPreferences(app, "login"));

        click(home, R.id.tv_Logout);
        // Confirming logout clears the user preferences. The country survives because country_flag
        // is kept in the device preference file.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Ok).performClick();
        idle();
        assertEquals("", prefs.getPreferences(app, "login"));
        assertEquals("", prefs.getPreferences(app, "userId"));
        assertEquals("AE", prefs.getPreferencesCountry(app, "country_flag"));
        Intent restart = started(HomeActivity.class);
        // Home restarts with a cleared task, and the relaunched Home shows Sign In and hides
        // Logout.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitForToast("User loged out!");
        HomeActivity again = launch(HomeActivity.class, restart);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_SignIn).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_Logout).getVisibility());
    }

    @Test
    public void changeLanguageFromDrawerClearsHomeCacheAndRestartsHome() throws Exception {
        chooseCountry("IN");
        HomeActivity home = launch(HomeActivity.class, null);
        // The language entry is hidden for IN and visible for JO.
        assertEquals(View.GONE, home.findViewById(R.id.tv_Language).getVisibility());
        // File.length returns 0 for a missing file as well as an empty one, so the checks below
        // hold whether the cache is emptied or deleted.
        final File cache = new File(app.getCacheDir(), "rentarel_home");
        Callable<Boolean> cached = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.length() > 0;
            }
        };
        // The first Home's feed is awaited, so that its reply cannot refill the cache after the change.
        waitFor("home feed cached", cached);
        // Deleting the cache means the next wait ends only once the JO Home has written its own
        // feed.
        assertTrue(cache.delete());

        chooseCountry("JO");
        home = launch(HomeActivity.class, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_Language).getVisibility());
        waitFor("home feed cached", cached);
        click(home, R.id.tv_Language);
        LanguageActivity language = launch(LanguageActivity.class, started(LanguageActivity.class));
        click(language, R.id.tv_Arabic);
        // Choosing Arabic stores "ar" in the device preferences, empties the home cache and
        // restarts Home with a cleared task.
        assertEquals("ar", prefs.getPreferencesCountry(app, "language"));
        assertEquals(0, cache.length());
        Intent restart = started(HomeActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(language.isFinishing());
    }

    @Test
    public void settingsShowAppVersionTermsAndPrivacy() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.iv_Settings);
        SettingsActivity settings = launch(SettingsActivity.class, started(SettingsActivity.class));

        click(settings, R.id.rL_AppInfo);
        AppInfoActivity info = launch(AppInfoActivity.class, started(AppInfoActivity.class));
        // The version text starts with a space.
        assertEquals(" v1.0", text(info, R.id.tv_AppVersion));

        click(settings, R.id.rL_TermsAndCondition);
        Intent terms = started(WebViewActivity.class);
        assertEquals("Terms", terms.getStringExtra("Flag"));
        WebViewActivity page = launch(WebViewActivity.class, terms);
        // The terms page is loaded from the backend with the current language and country, here en
        // and AE.
        assertEquals(backend.getBaseUrl() + "/appservice4.8.0/cms.php?servicename=termsAndConditions&lang=en&country=AE",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        click(settings, R.id.rL_PrivacyPolicy);
        Intent privacy = started(WebViewActivity.class);
        assertEquals("Privacy", privacy.getStringExtra("Flag"));
        page = launch(WebViewActivity.class, privacy);
        assertEquals(backend.getBaseUrl() + "/appservice4.8.0/cms.php?servicename=privacyPolicy&lang=en&country=AE",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void supportOpensMailAppOrSaysThereIsNone() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_Support);
        // With no app able to handle mailto, support only toasts and starts nothing.
        assertEquals("NO Email CLient Found!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // Registering a mailto SENDTO handler makes isMailClientPresent find one on the next tap.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        click(home, R.id.tv_Support);
        Intent chooser = nextStartedActivity();
        // Support starts a chooser that wraps a SENDTO intent addressed to support_mail with the
        // subject "HELP: ".
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:", send.getDataString());
        assertEquals(app.getString(R.string.support_mail), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("HELP: ", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Facebook: the SDK's login screen is answered here as FacebookActivity would answer it. The Graph
     * "me" call that follows can't be answered under this JVM (the SDK streams its GET, which the JDK's
     * HttpURLConnection refuses before any connection), so loginFacebook is never reached from here.
     */
    @Test
    public void facebookSignInCancelledOrWithoutGraphStaysOnSignIn() throws Exception {
        chooseCountry("AE");
        SignInActivity signIn = launch(SignInActivity.class, null);
        View progress = signIn.findViewById(R.id.progressBar);

        // Tapping the Facebook entry shows the progress bar; a cancelled result hides it again and
        // toasts.
        Intent login = tapFacebook(signIn);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(signIn).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Facebook sign up Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());

        login = tapFacebook(signIn);
        // Reuses the request the SDK itself sent, so the result it gets back matches a login it
        // started.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("token-1", FacebookSdk.getApplicationId(), "fb-777",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The SDK's own factory for a granted-token result is private, so it is reached by
        // reflection.
        Method granted = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        granted.setAccessible(true);
        Intent data = new Intent();
        data.putExtra("com.facebook.LoginFragment:Result", (Parcelable) granted.invoke(null, request, token));
        shadowOf(signIn).receiveResult(login, Activity.RESULT_OK, data);
        final View bar = progress;
        // The progress bar hides once the Graph call ends, which is the point where the flow
        // stops.
        waitFor("graph call answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getVisibility() == View.GONE;
            }
        });
        // The token is installed, yet the app's login preference stays empty.
        assertEquals("token-1", AccessToken.getCurrentAccessToken().getToken());
        assertEquals("", prefs.getPreferences(app, "login"));
        // Any further started screens are Facebook's own, none of the app's.
        for (Intent next = nextStartedActivity(); next != null; next = nextStartedActivity()) {
            assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------ helpers

    private Intent started(Class<?> cls) {
        // Takes started intents in order and discards the others until one for cls appears.
        Intent intent = nextStartedActivity();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStartedActivity();
        }
        // Fails with a null class name when the queue runs out before a match.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private Intent waitForStart(final Class<?> cls) throws Exception {
        // A one-slot array lets the anonymous Callable hand the match back.
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = nextStartedActivity();
                // Each poll drains the queue, so intents seen before the match are lost to later
                // checks.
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

    /** Taps the Facebook entry; the SDK asks for Facebook's login screen with the app's permissions. */
    private static Intent tapFacebook(SignInActivity signIn) {
        click(signIn, R.id.lFacebookLogin);
        // The SDK starts its login screen for a result, so that result intent is what
        // receiveResult later answers.
        Intent login = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    private void fillPersonalDetails(Activity s, String email) {
        // Valid values for every personal field, so the form checks move on to the address and
        // terms.
        select(s, R.id.sp_Title, 2);
        type(s, R.id.edt_FName, "Nadia");
        type(s, R.id.edt_LName, "Aziz");
        select(s, R.id.sp_Gender, 2);
        select(s, R.id.sp_Year, 20);
        select(s, R.id.sp_Month, 6);
        select(s, R.id.sp_Day, 15);
        type(s, R.id.edt_EmailId, email);
        type(s, R.id.edt_Pass, "secret9");
        type(s, R.id.edt_CPass, "secret9");
    }

    /** Picks the country, then walks its state, city, zip and mobile checks up to the terms check. */
    private void checkAddress(Activity s, int country, int stateSpinner, int stateMsg, int city, int zip,
                              String badZip, String goodZip, int zipMsg, int mobile, int mobileMsg) {
        select(s, R.id.sp_Country, country);
        // Clears the fields first so values left by the previous country cannot satisfy the
        // checks; positions 1 and 14 share the same fields.
        type(s, city, "");
        type(s, zip, "");
        type(s, mobile, "");
        // A state spinner ID of 0 means the country has no state step.
        if (stateSpinner != 0) {
            expectToast(s, stateMsg);
            select(s, stateSpinner, 2);
        }
        expectError(s, city, R.string.please_select_your_city);
        type(s, city, "Springfield");
        expectError(s, zip, R.string.please_enter_zip_code);
        type(s, zip, badZip);
        expectError(s, zip, zipMsg);
        type(s, zip, goodZip);
        type(s, mobile, "12345");
        expectError(s, mobile, mobileMsg);
        type(s, mobile, "1234567890");
        expectToast(s, R.string.please_accept_terms_conditions);
    }

    private void checkCityAndMobile(Activity s, int country, int citySpinner, int mobile, String bad, String good, int mobileMsg) {
        select(s, R.id.sp_Country, country);
        // Clears the mobile field so the city check is the first to fail.
        type(s, mobile, "");
        expectToast(s, R.string.please_select_your_city);
        // Position 1 is the first real city after the leading entry.
        select(s, citySpinner, 1);
        type(s, mobile, bad);
        expectError(s, mobile, mobileMsg);
        type(s, mobile, good);
        expectToast(s, R.string.please_accept_terms_conditions);
    }

    private void expectToast(Activity s, int msg) {
        // Resets earlier toasts so only the one from this submit can match.
        ShadowToast.reset();
        click(s, R.id.signUp_btn);
        assertEquals(app.getString(msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears the field's old error before submitting and requires that no toast appears, so the
     * error must come from this submit and from this field's check.
     */
    private void expectError(Activity s, int field, int msg) {
        ((EditText) s.findViewById(field)).setError(null);
        ShadowToast.reset();
        click(s, R.id.signUp_btn);
        assertEquals(app.getString(msg), String.valueOf(((EditText) s.findViewById(field)).getError()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Runs the main looper so the spinner's selection listener finishes before the next step.
        idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

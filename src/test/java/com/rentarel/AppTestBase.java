package com.rentarel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh backend stand-in for each test and points the app at it, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;
    protected Application app;
    protected AppPreferences prefs = new AppPreferences();

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        System.setProperty("rentarel.backend", backend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        installProviders();
    }

    /** The host's part Robolectric leaves out: it creates the content providers the manifest names. */
    static void installProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.rentarel.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.rentarel.firebaseinitprovider");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("rentarel.backend");
    }

    /** A device whose first start is done: country chosen, language set, terms and privacy accepted. */
    protected void chooseCountry(String countryFlag) {
        prefs.setPreferencesCountry(app, "country_flag", countryFlag);
        prefs.setPreferencesCountry(app, "language", "en");
        prefs.setPreferencesCountry(app, AppConstants.TERMS_CONDITION_FLAG, "Y");
        prefs.setPreferencesCountry(app, AppConstants.PRIVACY_POLICY_FLAG, "Y");
        prefs.setPreferencesCountry(app, AppConstants.USER_GUIDE_FLAG, "Y");
    }

    /** Signs in as the seeded user with the given id, storing what the sign-in screen stores. */
    protected void signInAs(String userId, String firstName, String email) {
        prefs.setPreferences(app, "login", "Login");
        prefs.setPreferences(app, "logintype", "email");
        prefs.setPreferences(app, "userId", userId);
        prefs.setPreferences(app, "fname", firstName);
        prefs.setPreferences(app, "lname", "");
        prefs.setPreferences(app, "email", email);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(app, cls);
        }
        intent.setClass(app, cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper's due work, advancing its clock a little. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (backend replies arrive on it), or fails after 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}

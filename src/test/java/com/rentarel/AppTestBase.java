package com.rentarel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyvet.rangebar.RangeBar;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    // ------------------------------------------------ helpers of the listing tests (Property, Motor, Job, Classified, Community)

    /** The next started activity of that class, skipping others; fails if there is none. */
    protected Intent startedActivity(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = nextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Applies a filter to a list a search opened, then loads the next page: every row the filter counts shows. */
    protected void filterAndLoadMore(Activity found, RecyclerView rows, Class<? extends Activity> filterScreen, Intent filter, int total) throws Exception {
        click(found, R.id.lL_Filter);
        shadowOf(found).receiveResult(startedActivity(filterScreen), Activity.RESULT_OK, filter);
        waitFor("filtered count", textIs(found, R.id.tv_Results, total + " Results found"));
        rows.scrollBy(0, 100000);
        waitForRows(rows, total);
    }

    /** Posts an ad straight to the stand-in's addPost, as the post form does (test data); returns its answer. */
    protected JSONObject postAd(String country, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl()
                + "/appservice4.8.0/addPost.php?servicename=addPost&lang=en&country=" + country).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("success", answer.getString("status"));
        return answer;
    }

    protected static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    protected static View listRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static String textInRow(RecyclerView list, int position, int id) {
        return ((TextView) listRow(list, position).findViewById(id)).getText().toString();
    }

    /** The position of the first row with a view showing exactly the text. */
    protected static int rowPosition(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            listRow(list, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(text)) {
                    return i;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static void clickRow(RecyclerView list, String text) {
        listRow(list, rowPosition(list, text)).performClick();
        idle();
    }

    protected static void clickRowPart(RecyclerView list, String text, int partId) {
        listRow(list, rowPosition(list, text)).findViewById(partId).performClick();
        idle();
    }

    /** Opens a filter section by its header and taps the row with the text. */
    protected static void pick(Activity activity, int header, int list, String text) {
        click(activity, header);
        clickRow((RecyclerView) activity.findViewById(list), text);
    }

    /** Pulls the list down as a person does: the layout's refresh listener runs. */
    protected static void pullToRefresh(Activity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
        idle();
    }

    /** Drags the range bar's pin at one fraction of its track (0 left end, 1 right end) to another. */
    protected static void dragPin(RangeBar bar, float from, float to) {
        float radius = 8 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + 2 * radius;
        float width = bar.getWidth() - bar.getPaddingRight() - 2 * radius - left;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + width * from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left + width * to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left + width * to, 10, 0));
        idle();
    }

    /** Waits for a showing dialog that holds the view, and returns it. */
    protected static Dialog waitForDialog(final int childId) throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(childId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the request-info dialog's button and returns the error the given field shows. */
    protected static String submitRequest(Dialog dialog, EditText field) {
        field.setError(null);
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        idle();
        return field.getError() == null ? null : field.getError().toString();
    }

    /** Opens the report dialog by the view; the placeholder is refused; then picks the cause as a person does and reports. */
    protected static Dialog report(Activity details, int by, String cause) throws Exception {
        click(details, by);
        Dialog dialog = waitForDialog(R.id.spinner_reportList);
        Spinner causes = dialog.findViewById(R.id.spinner_reportList);
        dialog.findViewById(R.id.tv_Report).performClick();
        assertEquals("Please Select Query", ShadowToast.getTextOfLatestToast());
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        for (int i = 0; i < causes.getCount(); i++) {
            if (causes.getItemAtPosition(i).equals(cause)) {
                causes.setSelection(i);
            }
        }
        idle();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        assertEquals(cause, causes.getSelectedItem());
        dialog.findViewById(R.id.tv_Report).performClick();
        idle();
        return dialog;
    }

    protected static Callable<Boolean> isVisible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    protected static Callable<Boolean> hasText(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).length() > 0;
            }
        };
    }

    protected static Callable<Boolean> textIs(final Activity activity, final int id, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        };
    }

    protected static Callable<Boolean> rowShows(final RecyclerView list, final int position, final int id, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                    return false;
                }
                list.scrollToPosition(position);
                idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                return holder != null && expected.equals(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
        };
    }

    /** Whether the last like or unlike on a detail screen left the ad liked ("true") or not ("false"). */
    protected static Callable<Boolean> likeIs(final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(AppConstants.PROP_LIKE);
            }
        };
    }
}

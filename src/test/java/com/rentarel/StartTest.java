/*
 * Drives the app's first start end to end: the launcher intent opens SplashScreenActivity, which
 * asks for location and then shows a country list dialog, or a refusal when the geocoded country
 * is outside its regions. The terms, language and home screens follow, and the home feed loads
 * from the backend. Robolectric only records started intents, so each test reads the next one with
 * next() and launches it itself. The chosen country and flags land in the device preferences,
 * which a later start reads to go straight home.
 */
package com.rentarel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.LanguageActivity;
import com.rentarel.Activity.SplashScreenActivity;
import com.rentarel.Activity.TermsAndConditionActivity;
import com.rentarel.Activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** The device's geocoding service, answering every position with one country. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("FR");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    /** The device has location on; no fix yet. */
    private LocationManager locationOn() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so location counts as on. No last known location is set here,
        // so only a test that adds one gets a geocoded country.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    /** Starts the launcher activity and lets its delayed start run. */
    private SplashScreenActivity startFromLauncher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.rentarel");
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        SplashScreenActivity splash = launch(SplashScreenActivity.class, intent);
        // launch idles the looper for only 100 ms. One more second of looper time lets the splash
        // screen's delayed work run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return splash;
    }

    /** The user grants the location permission the splash screen asks the system for. */
    private void grantLocation(SplashScreenActivity splash) {
        // Robolectric records a permission request as a started intent with this action. Reading
        // it removes it from the queue, so the next call to next() sees the following screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Two GRANTED results are passed, one for each of the two permissions the request is
        // expected to hold.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private static ListView countryList() {
        // Reads whichever dialog was shown last, so it must be called while the country dialog is
        // still the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.lv_Country);
    }

    private void pickCountry(String name) {
        ListView list = countryList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Uses the adapter item's equals, so the name must match the list's string exactly.
            // performItemClick runs the item click listener as a tap would.
            if (list.getAdapter().getItem(i).equals(name)) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the country list");
    }

    private Intent next(Class<?> cls) {
        Intent next = nextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartChoosesCountryTermsAndLanguageThenHomeAndLaterStartsGoStraightHome() throws Exception {
        locationOn();
        grantLocation(startFromLauncher());
        pickCountry("UAE");

        // Each next() takes one started intent off the queue, so these calls must follow the order
        // in which the screens start.
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class, next(TermsAndConditionActivity.class));
        click(terms, R.id.cb_TermsAndCondition);
        click(terms, R.id.cb_PrivacyPolicy);
        click(terms, R.id.btn_Continue);

        LanguageActivity language = launch(LanguageActivity.class, next(LanguageActivity.class));
        click(language, R.id.tv_English);

        HomeActivity home = launch(HomeActivity.class, next(HomeActivity.class));
        final RecyclerView feed = home.findViewById(R.id.mixRecycler);
        waitFor("home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
            }
        });

        // A second start with the saved country, flags and language must skip the country dialog
        // and open HomeActivity directly.
        startFromLauncher();
        next(HomeActivity.class);
    }

    @Test
    public void everyCountryInTheListLeadsOn() {
        locationOn();
        grantLocation(startFromLauncher());
        // The count comes from the first dialog. The permission is granted once here, so later
        // starts in the loop go straight to the list. Clearing country_flag each round makes the
        // list show again, and position i is expected to hold the same country on every start.
        int count = countryList().getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            prefs.setPreferencesCountry(app, "country_flag", "");
            startFromLauncher();
            String name = (String) countryList().getAdapter().getItem(i);
            pickCountry(name);
            // Every entry must store a non-empty country_flag and lead to the terms screen; a
            // failure names the country.
            assertFalse(name, prefs.getPreferencesCountry(app, "country_flag").isEmpty());
            next(TermsAndConditionActivity.class);
        }
    }

    @Test
    @Config(shadows = CountryGeocoder.class)
    public void countryFoundByLocationOutsideTheRegionsIsTurnedAway() {
        // The coordinates only need to exist, since the shadow geocoder returns France for any
        // position.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(locationOn()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        SplashScreenActivity splash = startFromLauncher();
        grantLocation(splash);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sorry, this app is not available in your region.",
                ((TextView) dialog.findViewById(R.id.tv_SuccessMessage)).getText().toString());
        dialog.findViewById(R.id.tv_Ok).performClick();
        assertTrue(splash.isFinishing());
        // Refusing must finish the splash screen without storing any country.
        assertEquals("", prefs.getPreferencesCountry(app, "country_flag"));
    }

    @Test
    public void termsMustBothBeAcceptedAndOpenTheirPage() {
        Intent intent = new Intent();
        intent.putExtra("flag", "home");
        intent.putExtra("terms", "Y");
        intent.putExtra("privacy", "Y");
        // Launches the terms screen alone with these extras, outside the splash flow.
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class, intent);

        click(terms, R.id.btn_Continue);
        // With neither box checked, Continue reports the terms first. With only the terms box
        // checked, it reports privacy. In both cases no activity starts.
        assertEquals(app.getString(R.string.please_accept_terms_conditions), ShadowToast.getTextOfLatestToast());
        click(terms, R.id.cb_TermsAndCondition);
        click(terms, R.id.btn_Continue);
        assertEquals(app.getString(R.string.please_accept_privacy_policy), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStartedActivity());

        click(terms, R.id.tv_TermsAndCondition);
        WebViewActivity page = launch(WebViewActivity.class, next(WebViewActivity.class));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The terms page URL must be built on the local backend's base URL and name the
        // termsAndConditions service.
        assertTrue(url, url.startsWith(backend.getBaseUrl() + "/") && url.contains("servicename=termsAndConditions"));
    }
}

package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.appyvet.rangebar.RangeBar;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Motor.MotorFilterActivity;
import com.rentarel.Activity.Motor.MotorSaleActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.PreFilters.MotorPreFilter;
import com.rentarel.Activity.SearchActivity;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.OtherClass.FullImageViewActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Motors (issue 9): JOBS.md L1 to L8 from the home tile through list, filter and details. */
public class MotorTest extends AppTestBase {

    // L1: the home tile opens the pre-filter without a "source" extra; type, make and model open the filtered list.
    @Test
    public void drillDownFromHomeTileOpensFilteredList() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.lL_Motors);
        Intent pre = nextStartedActivity();
        assertEquals(MotorPreFilter.class.getName(), pre.getComponent().getClassName());
        MotorPreFilter filter = launch(MotorPreFilter.class, pre);
        RecyclerView types = filter.findViewById(R.id.motorMainRVAll);
        waitForRows(types, 5);
        clickRow(types, "Cars");
        RecyclerView makes = filter.findViewById(R.id.motorMainRVMakes);
        waitForRows(makes, 6);
        clickRow(makes, "Toyota");
        RecyclerView models = filter.findViewById(R.id.motorMainRVModel);
        waitForRows(models, 5);
        clickRow(models, "Camry");
        Intent list = nextStartedActivity();
        assertEquals("Cars", list.getStringExtra("MotorType"));
        assertEquals("1", list.getStringExtra("MotorMakeId"));
        assertEquals("2", list.getStringExtra("MotorModelId"));
        MotorSaleActivity sale = launch(MotorSaleActivity.class, list);
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 1);
        assertEquals("1 Results found", text(sale, R.id.tv_Results));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));
        assertEquals("Toyota Camry Hybrid 2024", text(row(rows, 0), R.id.tv_title_motor));
    }

    // L1 rules: the "All" rows, a make without models, and back stepping up a level.
    @Test
    public void preFilterAllRowsAndMakeWithoutModels() throws Exception {
        chooseCountry("AE");
        Intent open = new Intent().putExtra("flag", "Motors").putExtra("source", "Home");
        MotorPreFilter filter = launch(MotorPreFilter.class, open);
        RecyclerView types = filter.findViewById(R.id.motorMainRVAll);
        waitForRows(types, 5);
        assertEquals("All Motors", text(row(types, 0), R.id.tv_PreFilterName));
        clickRow(types, "All Motors");
        Intent all = nextStartedActivity();
        assertEquals("", all.getStringExtra("MotorType"));
        MotorSaleActivity sale = launch(MotorSaleActivity.class, all);
        waitForRows((RecyclerView) sale.findViewById(R.id.recyclerView_motor), 7);
        assertEquals("Filter", text(sale, R.id.tv_Filter));

        clickRow(types, "Trucks");
        RecyclerView makes = filter.findViewById(R.id.motorMainRVMakes);
        waitForRows(makes, 3);
        assertEquals("All Types", text(row(makes, 0), R.id.tv_PreFilterName));
        filter.onBackPressed();
        waitFor("types again", visible(types));
        assertEquals(View.GONE, filter.findViewById(R.id.secondM).getVisibility());

        clickRow(types, "Trucks");
        waitForRows(makes, 3);
        clickRow(makes, "Pickup");
        Intent pickup = waitForStart(MotorSaleActivity.class);
        assertEquals("Trucks", pickup.getStringExtra("MotorType"));
        assertEquals("9", pickup.getStringExtra("MotorMakeId"));
        assertEquals("", pickup.getStringExtra("MotorModelId"));
    }

    // L2: count, sort, load more and pull to refresh on the default list.
    @Test
    public void listSortsLoadsMoreAndRefreshes() throws Exception {
        chooseCountry("AE");
        for (int i = 1; i <= 5; i++) {
            postMotor("AE", "1", "Kia Picanto 201" + i, String.valueOf(20000 + i * 1000));
        }
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 10);
        assertEquals("12 Results found", text(sale, R.id.tv_Results));

        rows.scrollBy(0, 100000);
        waitForRows(rows, 12);

        click(sale, R.id.lL_Sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.tv_PriceHighLow).performClick();
        waitFor("sorted", rowTitle(rows, 0, "BMW X5 xDrive40i 2022"));
        assertEquals(10, rows.getAdapter().getItemCount());

        postMotor("AE", "1", "Audi A4 2020", "99000");
        refresh(sale);
        waitFor("refreshed count", shows(sale, R.id.tv_Results, "13 Results found"));
    }

    // L2: a search from the search screen, and the empty view.
    @Test
    public void searchShowsMatchesOrEmptyView() throws Exception {
        chooseCountry("AE");
        SearchActivity search = launch(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.edt_Search)).setText("Toyota");
        idle();
        click(search, R.id.tv_SearchInMotors);
        MotorSaleActivity sale = launch(MotorSaleActivity.class, nextStartedActivity());
        waitForRows((RecyclerView) sale.findViewById(R.id.recyclerView_motor), 3);
        assertEquals("3 Results found", text(sale, R.id.tv_Results));

        Intent none = new Intent().putExtra("flag", "Search").putExtra("Search", "Lamborghini");
        final MotorSaleActivity empty = launch(MotorSaleActivity.class, none);
        waitFor("empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.findViewById(R.id.noVal).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, empty.findViewById(R.id.tv_Results).getVisibility());
    }

    // L6 on a list row: the request-info dialog's checks, then `interested`; not on one's own listing.
    @Test
    public void rowRequestInfoChecksFieldsAndSends() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        int own = position(rows, "BMW X5 xDrive40i 2022");
        row(rows, own).findViewById(R.id.lL_RequestInfo).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(sale.getString(R.string.cant_request_for_own_post_info)));

        row(rows, position(rows, "Toyota Land Cruiser GXR 2021")).findViewById(R.id.lL_RequestInfo).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        EditText mobile = dialog.findViewById(R.id.et_MobileNo);
        EditText message = dialog.findViewById(R.id.et_Message);
        View send = dialog.findViewById(R.id.btn_RequestInfo);
        assertEquals("demo@rentarel.example", email.getText().toString());
        email.setText("demo@");
        send.performClick();
        assertEquals("Please enter valid Email Address!", email.getError().toString());
        email.setText("demo@rentarel.example");
        mobile.setText("12345");
        send.performClick();
        assertEquals("Enter valid Mobile number!", mobile.getError().toString());
        mobile.setText("+971501234567");
        send.performClick();
        assertEquals("Please write message to agent!", message.getError().toString());
        message.setText("Is it still available?");
        send.performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
        assertTrue(get(backend.getBaseUrl() + "/appservice4.8.0/onloadServices.php?servicename=notificationList&id=2&lang=en&country=AE")
                .contains("asked about Toyota Land Cruiser GXR 2021"));
    }

    // L3: filter content, type, make, model, price bar and cylinder; apply filters the list; clear brings back all.
    @Test
    public void filterAppliesAndClears() throws Exception {
        chooseCountry("AE");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        click(sale, R.id.lL_Filter);
        Intent open = shadowOf(sale).getNextStartedActivityForResult().intent;
        MotorFilterActivity filter = launch(MotorFilterActivity.class, open);
        RecyclerView types = filter.findViewById(R.id.recyclerView_VehicleType);
        waitForRows(types, 4);
        click(filter, R.id.rL_VehicleType);
        clickRow(types, "Trucks");
        waitFor("truck types", visible(filter.findViewById(R.id.lL_MakesMain)));
        assertEquals(app.getString(R.string.type), text(filter, R.id.tv_Makes1));
        click(filter, R.id.rL_Makes);
        clickRow((RecyclerView) filter.findViewById(R.id.recyclerView_Makes), "Pickup");
        idle();
        assertEquals(View.GONE, filter.findViewById(R.id.lL_ModelsMain).getVisibility());
        click(filter, R.id.rL_VehicleType);
        clickRow(types, "Cars");
        assertEquals("Cars", text(filter, R.id.tv_VehType));
        waitFor("makes", shows(filter, R.id.tv_Makes1, "Makes"));
        click(filter, R.id.rL_Makes);
        RecyclerView makes = filter.findViewById(R.id.recyclerView_Makes);
        ((EditText) filter.findViewById(R.id.et_MakesSearch)).setText("toy");
        waitForRows(makes, 1);
        row(makes, 0).performClick();
        assertEquals("Toyota", text(filter, R.id.tv_Makes));
        waitFor("models", visible(filter.findViewById(R.id.lL_ModelsMain)));
        click(filter, R.id.rL_Models);
        RecyclerView models = filter.findViewById(R.id.recyclerView_Models);
        waitForRows(models, 4);
        clickRow(models, "Land Cruiser");
        assertEquals("Land Cruiser", text(filter, R.id.tv_Model));
        drag((RangeBar) filter.findViewById(R.id.rangeBar_Price), 1f, 0.9f);
        click(filter, R.id.rL_Cylinder);
        clickRow((RecyclerView) filter.findViewById(R.id.recyclerView_Cylinder), "8");
        click(filter, R.id.rL_Color);
        RecyclerView colours = filter.findViewById(R.id.recyclerView_Color);
        row(colours, 4).performClick();
        idle();
        assertEquals(View.VISIBLE, row(colours, 4).findViewById(R.id.iv_SelectedIndicator).getVisibility());
        assertEquals(View.INVISIBLE, row(colours, 0).findViewById(R.id.iv_SelectedIndicator).getVisibility());
        click(filter, R.id.tv_Apply);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("Cars", result.getStringExtra("VehType"));
        assertEquals("1", result.getStringExtra("Makes"));
        assertEquals("1", result.getStringExtra("Models"));
        assertEquals("8", result.getStringExtra("Cylinder"));
        assertEquals("0", result.getStringExtra("MinPrice"));
        assertEquals("6", result.getStringExtra("MaxPrice"));

        shadowOf(sale).receiveResult(open, Activity.RESULT_OK, result);
        waitForRows(rows, 1);
        assertEquals("Toyota Land Cruiser GXR 2021", text(row(rows, 0), R.id.tv_title_motor));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));
        click(sale, R.id.lL_Filter);
        waitForRows(rows, 7);
        assertEquals("Filter", text(sale, R.id.tv_Filter));
    }

    // L3 outside the Gulf: states, then the state's cities through `state_wise_city`, zip and the year bar.
    @Test
    public void filterOutsideGulfLoadsCitiesOfState() throws Exception {
        chooseCountry("IN");
        postMotor("IN", "25", "Maruti Swift 2019", "550000");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 2);
        click(sale, R.id.lL_Filter);
        Intent open = shadowOf(sale).getNextStartedActivityForResult().intent;
        MotorFilterActivity filter = launch(MotorFilterActivity.class, open);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_StateMain).getVisibility());
        RecyclerView states = filter.findViewById(R.id.recyclerView_State);
        waitForRows(states, 4);
        click(filter, R.id.rL_State);
        clickRow(states, "Maharashtra");
        RecyclerView cities = filter.findViewById(R.id.recyclerView_City);
        waitForRows(cities, 2);
        click(filter, R.id.rL_City);
        clickRow(cities, "Mumbai");
        assertEquals("Mumbai", text(filter, R.id.tv_City));
        click(filter, R.id.rL_ZipCode);
        ((EditText) filter.findViewById(R.id.et_ZipCode)).setText("400001");
        waitFor("year bar", visible(filter.findViewById(R.id.lL_ManufYear1)));
        drag((RangeBar) filter.findViewById(R.id.rangeBar_ManufYear), 0f, 0.45f);
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("18", result.getStringExtra("State"));
        assertEquals("24", result.getStringExtra("City"));
        assertEquals("400001", result.getStringExtra("Zipcode"));
        assertEquals("4", result.getStringExtra("MinManfYr"));

        shadowOf(sale).receiveResult(open, Activity.RESULT_OK, result);
        waitFor("filtered", shows(sale, R.id.tv_Filter, "Clear Filter"));
        waitForRows(rows, 1);
        assertEquals("Toyota Corolla Altis 2016", text(row(rows, 0), R.id.tv_title_motor));
    }

    // L4: a row opens the details: texts, tags, images and owner.
    @Test
    public void rowOpensDetails() throws Exception {
        chooseCountry("AE");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        row(rows, position(rows, "Toyota Land Cruiser GXR 2021")).findViewById(R.id.lL_One_Motor).performClick();
        Intent open = nextStartedActivity();
        assertEquals("301", open.getStringExtra("motorId"));
        final MotorSaleDetailActivity detail = launch(MotorSaleDetailActivity.class, open);
        waitFor("details", shows(detail, R.id.tv_Title, "Toyota Land Cruiser GXR 2021"));
        assertEquals("AED 215000.00", text(detail, R.id.tv_Price_motor));
        assertEquals("2021", text(detail, R.id.manYear));
        assertEquals("White", text(detail, R.id.colorDetail));
        assertEquals("8", text(detail, R.id.noOfCylenDetail));
        assertEquals("Petrol", text(detail, R.id.deatilType));
        assertEquals("Sara Khan", text(detail, R.id.tv_propHosted_motor));
        TagFlowLayout tags = detail.findViewById(R.id.id_dispHashtags);
        assertEquals(2, tags.getChildCount());
        assertEquals("#Cars", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(text(detail, R.id.expandableTextView).startsWith("Toyota Land Cruiser GXR 2021 in used condition."));
        ViewPager pager = detail.findViewById(R.id.viewPagerMotor);
        assertEquals(2, pager.getAdapter().getCount());
        pager.findViewById(R.id.image).performClick();
        Intent full = nextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getStringArrayListExtra("MediaList").size());
    }

    // L5: favourite needs sign-in; it toggles and shows in Favourites.
    @Test
    public void favouriteNeedsSignInAndShowsInFavourites() throws Exception {
        chooseCountry("AE");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        row(rows, 0).findViewById(R.id.iv_Like).performClick();
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        MotorSaleDetailActivity out = openDetail("304");
        click(out, R.id.img_Like_motor);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleDetailActivity detail = openDetail("304");
        click(detail, R.id.img_Like_motor);
        waitFor("liked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "true".equals(com.rentarel.Utils.AppConstants.PROP_LIKE);
            }
        });
        MyFavoritesActivity favourites = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favourites.findViewById(R.id.recyclerView_MyFavorites);
        waitFor("favourites", hasRows(list, 4));
        position(list, "Toyota Camry Hybrid 2024");

        click(detail, R.id.img_Like_motor);
        waitFor("unliked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "false".equals(com.rentarel.Utils.AppConstants.PROP_LIKE);
            }
        });
    }

    // L6 on the details: no sign-in needed, own listing refused, e-mail checked, then sent.
    @Test
    public void detailRequestInfoGuardsAndSends() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleDetailActivity own = openDetail("303");
        click(own, R.id.cv_RequestInfo);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_request_for_own_post_info)));

        app.getSharedPreferences("rentarel_user", 0).edit().clear().commit();
        MotorSaleDetailActivity detail = openDetail("301");
        click(detail, R.id.cv_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        View send = dialog.findViewById(R.id.btn_RequestInfo);
        send.performClick();
        assertEquals("Please enter your Email Address!", email.getError().toString());
        email.setText("buyer@example.com");
        ((EditText) dialog.findViewById(R.id.et_Message)).setText("Price?");
        send.performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
    }

    // L7: report needs sign-in, not on one's own listing, a cause must be picked; a second report is refused.
    @Test
    public void reportPicksCauseOnce() throws Exception {
        chooseCountry("AE");
        MotorSaleDetailActivity out = openDetail("301");
        click(out, R.id.cv_ReportToAdmin);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("2", "Sara", "agent@rentarel.example");
        MotorSaleDetailActivity own = openDetail("301");
        click(own, R.id.cv_ReportToAdmin);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_report_on_own_post)));

        MotorSaleDetailActivity detail = openDetail("303");
        report(detail, R.id.cv_ReportToAdmin, "Spam");
        waitForToast("You have reported successfully!");
        report(detail, R.id.cv_ReportToAdmin, "Fraud or scam");
        waitForToast("You already reported this post!");
    }

    // L8: share link and the owner's profile (one's own profile on one's own listing).
    @Test
    public void shareAndOwnerProfile() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleDetailActivity detail = openDetail("301");
        click(detail, R.id.img_Share_motor);
        Intent chooser = nextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("www.classifieds.example/uae/motorsDetails/301/Toyota-Land-Cruiser-GXR-2021/",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail, R.id.img_Owner_motor);
        Intent profile = nextStartedActivity();
        assertEquals(AgentProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("AgentId"));

        MotorSaleDetailActivity own = openDetail("303");
        click(own, R.id.img_Owner_motor);
        assertEquals(MyProfileActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private MotorSaleDetailActivity openDetail(String id) throws Exception {
        Intent open = new Intent().putExtra("Page", "Motor").putExtra("motorId", id);
        final MotorSaleDetailActivity detail = launch(MotorSaleDetailActivity.class, open);
        waitFor("details of " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_Title).length() > 0;
            }
        });
        return detail;
    }

    /** Opens the report dialog, picks the cause and submits. */
    static void report(Activity detail, int card, String cause) throws Exception {
        click(detail, card);
        waitFor("report causes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.spinner_reportList) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner causes = dialog.findViewById(R.id.spinner_reportList);
        dialog.findViewById(R.id.tv_Report).performClick();
        assertTrue(ShadowToast.showedToast("Please Select Query"));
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
    }

    private static Intent allMotors() {
        return new Intent().putExtra("flag", "Motors").putExtra("MotorType", "").putExtra("MotorMakeId", "").putExtra("MotorModelId", "");
    }

    private void postMotor(String country, String city, String title, String price) throws Exception {
        JSONObject body = new JSONObject().put("userId", "2").put("category", "Motor").put("newTitle", title).put("newPrice", price)
                .put("newMfgYear", "2015").put("subCategory", "Cars").put("city", city);
        post(backend.getBaseUrl() + "/appservice4.8.0/addPost.php?servicename=addPost&lang=en&country=" + country, body);
    }

    /** Posts an ad straight to the stand-in, as the post form does (test data). */
    static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject answer = new JSONObject(in.next());
        in.close();
        assertEquals("success", answer.getString("status"));
        return answer;
    }

    /** The owner's view of the stand-in when no screen of this task shows it. */
    static String get(String url) throws Exception {
        Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String answer = in.next();
        in.close();
        return answer;
    }

    /** Pulls the list down as a person does: the layout's refresh listener runs. */
    static void refresh(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Drags the pin nearest to the start fraction of the bar's width to the end fraction. */
    static void drag(RangeBar bar, float from, float to) {
        int w = bar.getWidth();
        float pad = 16 * bar.getResources().getDisplayMetrics().density;
        float x0 = pad + (w - 2 * pad) * from;
        float x1 = pad + (w - 2 * pad) * to;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Callable<Boolean> shows(final Activity activity, final int id, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).equals(value);
            }
        };
    }

    static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    static Callable<Boolean> hasRows(final RecyclerView rv, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
            }
        };
    }

    private static Callable<Boolean> rowTitle(final RecyclerView rv, final int position, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > position
                        && title.equals(text(row(rv, position), R.id.tv_title_motor));
            }
        };
    }

    static void waitForRows(RecyclerView rv, int n) throws Exception {
        waitFor(n + " rows", hasRows(rv, n));
    }

    Intent waitForStart(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = nextStartedActivity();
                if (i != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static int position(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            row(rv, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static void clickRow(RecyclerView rv, String text) {
        row(rv, position(rv, text)).performClick();
        idle();
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}

/*
 * Robolectric tests that walk the motors screens: the home tile and pre-filter, the list (count,
 * sort, paging, refresh, search), the filter screen and its result, the details page, favourites,
 * request-info, report, share and owner profile. Robolectric records the intents an activity
 * starts instead of opening them. Each step therefore takes the recorded intent with
 * `nextStartedActivity` or `getNextStartedActivityForResult` and launches the next screen itself,
 * so the asserted extras are exactly what that screen receives. Each test picks a country first.
 * Sign-in state is set with `signInAs`, and later tests also clear the `rentarel_user` preferences
 * to sign out. The private helpers at the end build the intents, listings and waits the tests
 * share.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Motors (issue 9): JOBS.md L1 to L8 from the home tile through list, filter and details. */
public class MotorTest extends AppTestBase {

    // L1: the home tile opens the pre-filter without a "source" extra; type, make and model open the filtered list.
    @Test
    public void drillDownFromHomeTileOpensFilteredList() throws Exception {
        // The country is chosen before any screen launches, because the lists, counts and filter
        // sections asserted below depend on it, as the IN test shows with its state and city
        // sections.
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.lL_Motors);
        Intent pre = nextStartedActivity();
        assertEquals(MotorPreFilter.class.getName(), pre.getComponent().getClassName());
        MotorPreFilter filter = launch(MotorPreFilter.class, pre);
        RecyclerView types = filter.findViewById(R.id.motorMainRVAll);
        // Each list is waited on until it holds the given number of rows before a row is clicked;
        // a click on a list still loading could miss the row.
        waitForRows(types, 5);
        clickRow(types, "Cars");
        RecyclerView makes = filter.findViewById(R.id.motorMainRVMakes);
        waitForRows(makes, 6);
        clickRow(makes, "Toyota");
        RecyclerView models = filter.findViewById(R.id.motorMainRVModel);
        waitForRows(models, 5);
        clickRow(models, "Camry");
        // Picking a model is what makes the pre-filter start the list. The type is passed by name,
        // and the make and model by id.
        Intent list = nextStartedActivity();
        assertEquals("Cars", list.getStringExtra("MotorType"));
        assertEquals("1", list.getStringExtra("MotorMakeId"));
        assertEquals("2", list.getStringExtra("MotorModelId"));
        MotorSaleActivity sale = launch(MotorSaleActivity.class, list);
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 1);
        // A single match, together with the "Clear Filter" label, shows that the list opened
        // already filtered by the three extras.
        assertEquals("1 Results found", text(sale, R.id.tv_Results));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));
        assertEquals("Toyota Camry Hybrid 2024", textInRow(rows, 0, R.id.tv_title_motor));
    }

    // L1 rules: the "All" rows, a make without models, and back stepping up a level.
    @Test
    public void preFilterAllRowsAndMakeWithoutModels() throws Exception {
        chooseCountry("AE");
        // Unlike the tile path, the intent is built by hand with a "source" of Home.
        Intent open = new Intent().putExtra("flag", "Motors").putExtra("source", "Home");
        MotorPreFilter filter = launch(MotorPreFilter.class, open);
        RecyclerView types = filter.findViewById(R.id.motorMainRVAll);
        waitForRows(types, 5);
        assertEquals("All Motors", textInRow(types, 0, R.id.tv_PreFilterName));
        clickRow(types, "All Motors");
        Intent all = nextStartedActivity();
        // "All Motors" sends an empty type, which the list treats as no filter: seven rows and the
        // plain "Filter" label.
        assertEquals("", all.getStringExtra("MotorType"));
        MotorSaleActivity sale = launch(MotorSaleActivity.class, all);
        waitForRows((RecyclerView) sale.findViewById(R.id.recyclerView_motor), 7);
        assertEquals("Filter", text(sale, R.id.tv_Filter));

        // The pre-filter is not finished when it starts the list, so its type rows can still be
        // clicked after the list was launched.
        clickRow(types, "Trucks");
        RecyclerView makes = filter.findViewById(R.id.motorMainRVMakes);
        waitForRows(makes, 3);
        // For Trucks the second level starts with an "All Types" row, so it lists kinds of truck
        // rather than makes.
        assertEquals("All Types", textInRow(makes, 0, R.id.tv_PreFilterName));
        // Back from the second level steps up to the type list and hides the `secondM` container
        // instead of closing the screen.
        filter.onBackPressed();
        waitFor("types again", isVisible(types));
        assertEquals(View.GONE, filter.findViewById(R.id.secondM).getVisibility());

        clickRow(types, "Trucks");
        waitForRows(makes, 3);
        // Pickup has no models, so choosing it starts the list straight away instead of showing a
        // third level.
        clickRow(makes, "Pickup");
        // `waitForStart` is used because the start may follow an asynchronous load; it polls until
        // an intent for that class appears.
        Intent pickup = waitForStart(MotorSaleActivity.class);
        assertEquals("Trucks", pickup.getStringExtra("MotorType"));
        assertEquals("9", pickup.getStringExtra("MotorMakeId"));
        // An empty model id is what the list receives for a make chosen without a model.
        assertEquals("", pickup.getStringExtra("MotorModelId"));
    }

    // L2: count, sort, load more and pull to refresh on the default list.
    @Test
    public void listSortsLoadsMoreAndRefreshes() throws Exception {
        chooseCountry("AE");
        // Five Kia listings are posted to AE city "1". Together with the seven rows the unfiltered
        // list shows elsewhere, this gives 7 + 5 = 12.
        for (int i = 1; i <= 5; i++) {
            postMotor("AE", "1", "Kia Picanto 201" + i, String.valueOf(20000 + i * 1000));
        }
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        // The first page shows 10 rows while the count already reads 12, so the count covers all
        // pages and not just the loaded one.
        waitForRows(rows, 10);
        assertEquals("12 Results found", text(sale, R.id.tv_Results));

        // Scrolling far past the end loads the next page, which holds the remaining 12 − 10 = 2
        // rows.
        rows.scrollBy(0, 100000);
        waitForRows(rows, 12);

        click(sale, R.id.lL_Sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.tv_PriceHighLow).performClick();
        waitFor("sorted", rowShows(rows, 0, R.id.tv_title_motor, "BMW X5 xDrive40i 2022"));
        // A new sort reloads from the first page, so the row count drops back from 12 to 10.
        assertEquals(10, rows.getAdapter().getItemCount());

        // One more listing posted after the list loaded appears only after a refresh: 12 + 1 = 13.
        postMotor("AE", "1", "Audi A4 2020", "99000");
        pullToRefresh(sale);
        waitFor("refreshed count", textIs(sale, R.id.tv_Results, "13 Results found"));

        // A filter applied to a search loads its later pages by the filter alone, as its first page.
        MotorSaleActivity found = launch(MotorSaleActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "Kia"));
        RecyclerView foundRows = found.findViewById(R.id.recyclerView_motor);
        // The search "Kia" matches the five Kia listings posted above.
        waitForRows(foundRows, 5);
        filterAndLoadMore(found, foundRows, MotorFilterActivity.class, new Intent().putExtra("VehType", "Cars"), 11);
    }

    // L2: a search from the search screen, and the empty view.
    @Test
    public void searchShowsMatchesOrEmptyView() throws Exception {
        chooseCountry("AE");
        SearchActivity search = launch(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.edt_Search)).setText("Toyota");
        // Letting the main looper run after `setText` gives the screen's text handling time to act
        // before the button reads the field.
        idle();
        click(search, R.id.tv_SearchInMotors);
        // The intent the search screen started carries the search text and flag to the list.
        MotorSaleActivity sale = launch(MotorSaleActivity.class, nextStartedActivity());
        waitForRows((RecyclerView) sale.findViewById(R.id.recyclerView_motor), 3);
        assertEquals("3 Results found", text(sale, R.id.tv_Results));

        Intent none = new Intent().putExtra("flag", "Search").putExtra("Search", "Lamborghini");
        MotorSaleActivity empty = launch(MotorSaleActivity.class, none);
        // With no match, the empty view is shown and the count line is hidden, rather than showing
        // "0 Results found".
        waitFor("empty view", isVisible(empty.findViewById(R.id.noVal)));
        assertEquals(View.GONE, empty.findViewById(R.id.tv_Results).getVisibility());
    }

    // L6 on a list row: the request-info dialog's checks, then `interested`; not on one's own listing.
    @Test
    public void rowRequestInfoChecksFieldsAndSends() throws Exception {
        chooseCountry("AE");
        // The signed-in user has id 1 and owns the BMW listing, so its request is refused with a
        // toast before any dialog opens.
        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        clickRowPart(rows, "BMW X5 xDrive40i 2022", R.id.lL_RequestInfo);
        assertTrue(ShadowToast.showedToast(sale.getString(R.string.cant_request_for_own_post_info)));

        clickRowPart(rows, "Toyota Land Cruiser GXR 2021", R.id.lL_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        EditText mobile = dialog.findViewById(R.id.et_MobileNo);
        EditText message = dialog.findViewById(R.id.et_Message);
        // The dialog fills the e-mail field from the signed-in user.
        assertEquals("demo@rentarel.example", email.getText().toString());
        email.setText("demo@");
        // `submitRequest` returns the error shown on the given field. Email, then mobile, then
        // message are checked, and each is corrected before the next check is reached.
        assertEquals("Please enter valid Email Address!", submitRequest(dialog, email));
        email.setText("demo@rentarel.example");
        mobile.setText("12345");
        // Five digits are rejected, while the full number with country code below passes.
        assertEquals("Enter valid Mobile number!", submitRequest(dialog, mobile));
        mobile.setText("+971501234567");
        assertEquals("Please write message to agent!", submitRequest(dialog, message));
        message.setText("Is it still available?");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
        // The request is checked from the owner's side as well: user 2 owns this listing (the
        // report test below shows it as their own), and their notification list must mention it.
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
        // The filter is opened for a result. Its intent is kept so the result can later be handed
        // back under the same request.
        Intent open = shadowOf(sale).getNextStartedActivityForResult().intent;
        MotorFilterActivity filter = launch(MotorFilterActivity.class, open);
        RecyclerView types = filter.findViewById(R.id.recyclerView_VehicleType);
        waitForRows(types, 4);
        click(filter, R.id.rL_VehicleType);
        clickRow(types, "Trucks");
        waitFor("truck types", isVisible(filter.findViewById(R.id.lL_MakesMain)));
        // With Trucks chosen, the make label switches to the "type" string, just as the pre-filter
        // lists truck types.
        assertEquals(app.getString(R.string.type), text(filter, R.id.tv_Makes1));
        click(filter, R.id.rL_Makes);
        clickRow((RecyclerView) filter.findViewById(R.id.recyclerView_Makes), "Pickup");
        idle();
        // Pickup has no models, so the model section stays hidden.
        assertEquals(View.GONE, filter.findViewById(R.id.lL_ModelsMain).getVisibility());
        ((EditText) filter.findViewById(R.id.et_MakesSearch)).setText("heavy");
        click(filter, R.id.rL_VehicleType);
        clickRow(types, "Cars");
        assertEquals("Cars", text(filter, R.id.tv_VehType));
        // Switching to Cars restores the "Makes" label once the car makes have loaded.
        waitFor("makes", textIs(filter, R.id.tv_Makes1, "Makes"));
        click(filter, R.id.rL_Makes);
        RecyclerView makes = filter.findViewById(R.id.recyclerView_Makes);
        // A search typed for the old type's makes is cleared with the new list, so a row picks its own make.
        waitForRows(makes, 5);
        // Row 1 must be Nissan. If the old "heavy" search still narrowed the new list, this row
        // would hold a different make or none.
        listRow(makes, 1).performClick();
        assertEquals("Nissan", text(filter, R.id.tv_Makes));
        // Choosing a make loads its models, three for Nissan.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_Models), 3);
        click(filter, R.id.rL_Makes);
        ((EditText) filter.findViewById(R.id.et_MakesSearch)).setText("toy");
        // "toy" narrows the makes to one row, and that row is Toyota.
        waitForRows(makes, 1);
        listRow(makes, 0).performClick();
        assertEquals("Toyota", text(filter, R.id.tv_Makes));
        waitFor("models", isVisible(filter.findViewById(R.id.lL_ModelsMain)));
        click(filter, R.id.rL_Models);
        RecyclerView models = filter.findViewById(R.id.recyclerView_Models);
        waitForRows(models, 4);
        clickRow(models, "Land Cruiser");
        assertEquals("Land Cruiser", text(filter, R.id.tv_Model));
        // The price bar's right pin is moved from the end of the bar to 90 percent of its width.
        dragPin((RangeBar) filter.findViewById(R.id.rangeBar_Price), 1f, 0.9f);
        click(filter, R.id.rL_Cylinder);
        clickRow((RecyclerView) filter.findViewById(R.id.recyclerView_Cylinder), "8");
        click(filter, R.id.rL_Color);
        RecyclerView colours = filter.findViewById(R.id.recyclerView_Color);
        listRow(colours, 4).performClick();
        idle();
        // Only the picked colour row shows its indicator. The others use INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, listRow(colours, 4).findViewById(R.id.iv_SelectedIndicator).getVisibility());
        assertEquals(View.INVISIBLE, listRow(colours, 0).findViewById(R.id.iv_SelectedIndicator).getVisibility());
        click(filter, R.id.tv_Apply);
        // Apply returns RESULT_OK with the choices as id strings. Make and model are both id "1",
        // and the price bounds are whatever values the bar reports after the drag.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("Cars", result.getStringExtra("VehType"));
        assertEquals("1", result.getStringExtra("Makes"));
        assertEquals("1", result.getStringExtra("Models"));
        assertEquals("8", result.getStringExtra("Cylinder"));
        assertEquals("0", result.getStringExtra("MinPrice"));
        assertEquals("6", result.getStringExtra("MaxPrice"));

        // The filter's result is handed back to the list as if the filter had finished, so the
        // list reloads with those values.
        shadowOf(sale).receiveResult(open, Activity.RESULT_OK, result);
        waitForRows(rows, 1);
        assertEquals("Toyota Land Cruiser GXR 2021", textInRow(rows, 0, R.id.tv_title_motor));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));
        // While a filter is active, the filter button clears it instead of opening the screen,
        // bringing back all seven rows and the "Filter" label.
        click(sale, R.id.lL_Filter);
        waitForRows(rows, 7);
        assertEquals("Filter", text(sale, R.id.tv_Filter));
    }

    // L3 outside the Gulf: states, then the state's cities through `state_wise_city`, zip and the year bar.
    @Test
    public void filterOutsideGulfLoadsCitiesOfState() throws Exception {
        // Outside the Gulf the filter shows a state section, and cities are loaded for the chosen
        // state.
        chooseCountry("IN");
        // One listing posted to IN city "25" makes two rows in the unfiltered IN list.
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
        // Picking a state fills the city list.
        waitForRows(cities, 2);
        click(filter, R.id.rL_City);
        clickRow(cities, "Mumbai");
        assertEquals("Mumbai", text(filter, R.id.tv_City));
        click(filter, R.id.rL_ZipCode);
        ((EditText) filter.findViewById(R.id.et_ZipCode)).setText("400001");
        // The test waits for the manufacturing-year bar to show before dragging it.
        waitFor("year bar", isVisible(filter.findViewById(R.id.lL_ManufYear1)));
        dragPin((RangeBar) filter.findViewById(R.id.rangeBar_ManufYear), 0f, 0.45f);
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("18", result.getStringExtra("State"));
        assertEquals("24", result.getStringExtra("City"));
        assertEquals("400001", result.getStringExtra("Zipcode"));
        // The minimum year comes from the left pin dragged to 45 percent of the bar.
        assertEquals("4", result.getStringExtra("MinManfYr"));

        shadowOf(sale).receiveResult(open, Activity.RESULT_OK, result);
        waitFor("filtered", textIs(sale, R.id.tv_Filter, "Clear Filter"));
        waitForRows(rows, 1);
        // The filters leave one row, and it is not the Swift posted above.
        assertEquals("Toyota Corolla Altis 2016", textInRow(rows, 0, R.id.tv_title_motor));
    }

    // L4: a row opens the details: texts, tags, images and owner.
    @Test
    public void rowOpensDetails() throws Exception {
        chooseCountry("AE");
        MotorSaleActivity sale = launch(MotorSaleActivity.class, allMotors());
        RecyclerView rows = sale.findViewById(R.id.recyclerView_motor);
        waitForRows(rows, 7);
        // Only the row's main area opens the details. The intent carries the listing id as a
        // string.
        clickRowPart(rows, "Toyota Land Cruiser GXR 2021", R.id.lL_One_Motor);
        Intent open = nextStartedActivity();
        assertEquals("301", open.getStringExtra("motorId"));
        MotorSaleDetailActivity detail = launch(MotorSaleDetailActivity.class, open);
        waitFor("details", textIs(detail, R.id.tv_Title, "Toyota Land Cruiser GXR 2021"));
        // The price is shown with the currency code and two decimals.
        assertEquals("AED 215000.00", text(detail, R.id.tv_Price_motor));
        assertEquals("2021", text(detail, R.id.manYear));
        assertEquals("White", text(detail, R.id.colorDetail));
        assertEquals("8", text(detail, R.id.noOfCylenDetail));
        assertEquals("Petrol", text(detail, R.id.deatilType));
        assertEquals("Sara Khan", text(detail, R.id.tv_propHosted_motor));
        TagFlowLayout tags = detail.findViewById(R.id.id_dispHashtags);
        // Two tags are shown, and each is prefixed with "#".
        assertEquals(2, tags.getChildCount());
        assertEquals("#Cars", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(text(detail, R.id.expandableTextView).startsWith("Toyota Land Cruiser GXR 2021 in used condition."));
        ViewPager pager = detail.findViewById(R.id.viewPagerMotor);
        // The pager holds two images; clicking one passes both to the full-image screen.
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
        // With no user signed in, the like button on a row sends the user to sign-in instead of
        // toggling.
        listRow(rows, 0).findViewById(R.id.iv_Like).performClick();
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        MotorSaleDetailActivity out = openDetail("304");
        // The like button on the details page needs sign-in in the same way.
        click(out, R.id.img_Like_motor);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleDetailActivity detail = openDetail("304");
        click(detail, R.id.img_Like_motor);
        // The test waits until the like state reads "true" before opening favourites.
        waitFor("liked", likeIs("true"));
        MyFavoritesActivity favourites = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favourites.findViewById(R.id.recyclerView_MyFavorites);
        waitForRows(list, 4);
        rowPosition(list, "Toyota Camry Hybrid 2024");

        // A second click on the same details page removes the like.
        click(detail, R.id.img_Like_motor);
        waitFor("unliked", likeIs("false"));
    }

    // L6 on the details: no sign-in needed, own listing refused, e-mail checked, then sent.
    @Test
    public void detailRequestInfoGuardsAndSends() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        MotorSaleDetailActivity own = openDetail("303");
        click(own, R.id.cv_RequestInfo);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_request_for_own_post_info)));

        // Clearing the user preferences signs the user out without the sign-out screen. Requesting
        // info on the details page still works without a user, but the e-mail field is then empty.
        app.getSharedPreferences("rentarel_user", 0).edit().clear().commit();
        MotorSaleDetailActivity detail = openDetail("301");
        click(detail, R.id.cv_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        // An empty e-mail gets the "enter your" message, not the "valid" one used for a malformed
        // address.
        assertEquals("Please enter your Email Address!", submitRequest(dialog, email));
        email.setText("buyer@example.com");
        ((EditText) dialog.findViewById(R.id.et_Message)).setText("Price?");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
    }

    // L7: report needs sign-in, not on one's own listing, a cause must be picked; a second report is refused.
    @Test
    public void reportPicksCauseOnce() throws Exception {
        chooseCountry("AE");
        MotorSaleDetailActivity out = openDetail("301");
        click(out, R.id.cv_ReportToAdmin);
        // Report without a user goes to sign-in instead of opening the cause dialog.
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // User 2 owns listing 301, so the report is refused on it as their own post.
        signInAs("2", "Sara", "agent@rentarel.example");
        MotorSaleDetailActivity own = openDetail("301");
        click(own, R.id.cv_ReportToAdmin);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_report_on_own_post)));

        MotorSaleDetailActivity detail = openDetail("303");
        report(detail, R.id.cv_ReportToAdmin, "Spam");
        waitForToast("You have reported successfully!");
        // A second report on the same listing is refused, even with a different cause.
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
        // The share goes through a chooser, and the actual share intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built from the country path, the listing id and the title with spaces turned
        // into hyphens.
        assertEquals("www.classifieds.example/uae/motorsDetails/301/Toyota-Land-Cruiser-GXR-2021/",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail, R.id.img_Owner_motor);
        Intent profile = nextStartedActivity();
        assertEquals(AgentProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The owner's profile is opened by the agent id of listing 301's owner.
        assertEquals("2", profile.getStringExtra("AgentId"));

        MotorSaleDetailActivity own = openDetail("303");
        click(own, R.id.img_Owner_motor);
        // Listing 303 belongs to the signed-in user, so the owner button opens their own profile
        // screen instead.
        assertEquals(MyProfileActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private MotorSaleDetailActivity openDetail(String id) throws Exception {
        // The call waits until the title has text, so callers get a details page whose fields are
        // already loaded.
        MotorSaleDetailActivity detail = launch(MotorSaleDetailActivity.class, new Intent().putExtra("Page", "Motor").putExtra("motorId", id));
        waitFor("details of " + id, hasText(detail, R.id.tv_Title));
        return detail;
    }

    private static Intent allMotors() {
        // Empty type, make and model mean no filter, the same extras the "All Motors" row sends.
        return new Intent().putExtra("flag", "Motors").putExtra("MotorType", "").putExtra("MotorMakeId", "").putExtra("MotorModelId", "");
    }

    private void postMotor(String country, String city, String title, String price) throws Exception {
        // Every listing posted here belongs to user 2 and is a Cars motor from 2015. Only country,
        // city, title and price vary.
        postAd(country, new JSONObject().put("userId", "2").put("category", "Motor").put("newTitle", title).put("newPrice", price)
                .put("newMfgYear", "2015").put("subCategory", "Cars").put("city", city));
    }

    /** The owner's view of the stand-in when no screen of this task shows it. */
    private static String get(String url) throws Exception {
        // The "\\A" delimiter matches only at the start of input, so `next()` returns the whole
        // response as one token. An empty response makes `next()` throw instead.
        Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String answer = in.next();
        in.close();
        return answer;
    }

    private Intent waitForStart(final Class<?> cls) throws Exception {
        // A one-element array holds the result, because the anonymous Callable can only capture
        // effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = nextStartedActivity();
                // Intents for other classes are passed over. Once one matches it is kept, so later
                // polls still report true.
                if (i != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}

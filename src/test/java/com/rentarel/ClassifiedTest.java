/*
 * Exercises the classifieds flow under Robolectric in the stages its test comments tag L1 to L8.
 * These run from ClassifiedPreFilter's category and condition drill-down, through
 * ClassifiedActivity's list with paging, sorting, search and filters, to the detail screen's
 * favourite, request-info, report, share and owner-profile actions. Filter screens are driven by
 * hand, and their result intents are fed back with receiveResult, as the system would on finish.
 * Tests start by choosing a country and read results from the counts and texts the screens show.
 * Extra ads are added through postAd when paging needs more than the six AE ads the list shows by
 * default.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appyvet.rangebar.RangeBar;
import com.rentarel.Activity.Classified.ClassifiedActivity;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Classified.ClassifiedFilterActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.PreFilters.ClassifiedPreFilter;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SignInActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on AppTestBase for launch, click, text, startedActivity, waitForRows, clickRow, pick and
 * the other helpers called unqualified here.
 */
public class ClassifiedTest extends AppTestBase {

    /** L1: Home's Classifieds tile (no "source" extra), a category, then a condition, opens the filtered list. */
    @Test
    public void preFilterDrillDownFromHome() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        // The Classifieds tile on the home screen opens the pre-filter without a "source" extra.
        click(home, R.id.lL_Classifieds);
        Intent intent = startedActivity(ClassifiedPreFilter.class);
        assertNull(intent.getStringExtra("source"));

        ClassifiedPreFilter preFilter = launch(ClassifiedPreFilter.class, intent);
        RecyclerView categories = preFilter.findViewById(R.id.classiMainRVAll);
        // Seven category rows, including "All Categories"; choosing one reveals the condition
        // list, which has five rows, including "All Conditions".
        waitForRows(categories, 7);
        clickRow(categories, "Electronics");
        RecyclerView conditions = preFilter.findViewById(R.id.classiMainRVCond);
        waitForRows(conditions, 5);
        assertEquals("Electronics", text(preFilter, R.id.secondC));
        clickRow(conditions, "Excellent");

        // The chosen category and condition reach the list as "ClassiCat" and "ClassiCondi".
        Intent list = startedActivity(ClassifiedActivity.class);
        assertEquals("Electronics", list.getStringExtra("ClassiCat"));
        assertEquals("Excellent", list.getStringExtra("ClassiCondi"));
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, list);
        waitForRows((RecyclerView) classifieds.findViewById(R.id.recyclerView_clasified), 2);
        assertEquals("2 Results found", text(classifieds, R.id.tv_Results));
        // With a category in force, the filter button reads "Clear Filter"; with both values empty
        // it reads "Filter", as the next test shows.
        assertEquals("Clear Filter", text(classifieds, R.id.tv_Filter));
    }

    /** L1 rules: back from the conditions returns to the categories; the "All" rows send empty values. */
    @Test
    public void preFilterAllRowsAndBack() throws Exception {
        chooseCountry("AE");
        ClassifiedPreFilter preFilter = launch(ClassifiedPreFilter.class, new Intent().putExtra("flag", "Classified"));
        RecyclerView categories = preFilter.findViewById(R.id.classiMainRVAll);
        RecyclerView conditions = preFilter.findViewById(R.id.classiMainRVCond);
        waitForRows(categories, 7);
        clickRow(categories, "Furniture");
        waitForRows(conditions, 5);
        clickRow(conditions, "All Conditions");
        Intent intent = startedActivity(ClassifiedActivity.class);
        assertEquals("Furniture", intent.getStringExtra("ClassiCat"));
        assertEquals("", intent.getStringExtra("ClassiCondi"));

        // Back from the condition step hides the conditions and the chosen-category label and
        // shows the categories again, without finishing the screen.
        preFilter.onBackPressed();
        waitFor("categories again", isVisible(categories));
        assertEquals(View.GONE, conditions.getVisibility());
        assertEquals(View.GONE, preFilter.findViewById(R.id.secondC).getVisibility());
        assertFalse(preFilter.isFinishing());

        waitForRows(categories, 7);
        // "All Categories" sends an empty ClassiCat as well as an empty condition, which lists all
        // six AE ads.
        clickRow(categories, "All Categories");
        intent = startedActivity(ClassifiedActivity.class);
        assertEquals("", intent.getStringExtra("ClassiCat"));
        assertEquals("", intent.getStringExtra("ClassiCondi"));
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, intent);
        waitForRows((RecyclerView) classifieds.findViewById(R.id.recyclerView_clasified), 6);
        assertEquals("6 Results found", text(classifieds, R.id.tv_Results));
        assertEquals("Filter", text(classifieds, R.id.tv_Filter));
    }

    /** L2: the default list pages by ten, loads more on scrolling down and reloads on pull to refresh. */
    @Test
    public void listLoadsMoreAndRefreshes() throws Exception {
        chooseCountry("AE");
        // Six added ads plus the six already listed make twelve, which is more than one page of
        // ten.
        for (int i = 1; i <= 6; i++) {
            addClassified("Box of toys " + i, "" + (100 + i));
        }
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 10);
        assertEquals("12 Results found", text(classifieds, R.id.tv_Results));

        // A scroll far larger than the content reaches the end of the list, which loads the second
        // page and brings the rows to 12.
        rows.scrollBy(0, 100000);
        waitForRows(rows, 12);

        addClassified("Box of toys 7", "107");
        pullToRefresh(classifieds);
        // The refresh reloads from the first page: the counter rises to 13 with the newly added
        // ad, but the adapter holds only the first ten rows again.
        waitFor("new count", textIs(classifieds, R.id.tv_Results, "13 Results found"));
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    /** L2: sort by price both ways reloads the first page in order, in default and in filter mode. */
    @Test
    public void sortByPrice() throws Exception {
        chooseCountry("AE");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 6);

        // The sort button opens a dialog; tapping low-to-high there reloads the list in that
        // order.
        click(classifieds, R.id.lL_Sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_PriceLowHigh).performClick();
        // The wait is keyed on the fifth row; rows 0 and 3 then confirm the cheapest-first order,
        // and the price text carries the AED prefix.
        waitFor("cheapest first", rowShows(rows, 4, R.id.tv_title_Classi, "Road Bike Carbon Frame"));
        assertEquals("Washing Machine 8kg", textInRow(rows, 0, R.id.tv_title_Classi));
        assertEquals("AED 650", textInRow(rows, 0, R.id.tv_Price_Classi));
        assertEquals("Six Seater Dining Table", textInRow(rows, 3, R.id.tv_title_Classi));

        // A list opened with a category set is in filter mode; sorting there reorders only the two
        // Electronics ads.
        ClassifiedActivity filtered = launch(ClassifiedActivity.class, new Intent().putExtra("flag", "Classified")
                .putExtra("ClassiCat", "Electronics").putExtra("ClassiCondi", ""));
        RecyclerView filteredRows = filtered.findViewById(R.id.recyclerView_clasified);
        waitForRows(filteredRows, 2);
        click(filtered, R.id.lL_Sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_PriceHighLow).performClick();
        waitFor("dearest first", rowShows(filteredRows, 0, R.id.tv_title_Classi, "iPhone 14 Pro 256GB"));
        assertEquals("Samsung 55 inch Smart TV", textInRow(filteredRows, 1, R.id.tv_title_Classi));
    }

    /** L2: a search opens the default list for the word; a word nothing matches shows the empty view. */
    @Test
    public void searchAndEmptyView() throws Exception {
        chooseCountry("AE");
        // A "Search" flag with a word opens the default list for that word; the filter button
        // still reads "Filter".
        ClassifiedActivity found = launch(ClassifiedActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "samsung tv"));
        RecyclerView rows = found.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 1);
        assertEquals("1 Results found", text(found, R.id.tv_Results));
        assertEquals("Filter", text(found, R.id.tv_Filter));

        ClassifiedActivity none = launch(ClassifiedActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "zeppelin"));
        // A word that matches nothing shows the noVal empty view and hides the results counter.
        waitFor("empty view", isVisible(none.findViewById(R.id.noVal)));
        assertEquals(View.GONE, none.findViewById(R.id.tv_Results).getVisibility());
    }

    /** L2 and L3: a filter applied to a search loads its later pages by the filter alone, as its first page. */
    @Test
    public void filterAfterSearchLoadsMoreOfTheFilter() throws Exception {
        chooseCountry("AE");
        // Ten added toy ads fill exactly one page of search results for "toys".
        for (int i = 1; i <= 10; i++) {
            addClassified("Box of toys " + i, "" + (100 + i));
        }
        ClassifiedActivity found = launch(ClassifiedActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "toys"));
        RecyclerView rows = found.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 10);
        // A filter with category Sports is applied to the search; the next page is expected to
        // follow the filter alone, for 11 rows in all.
        filterAndLoadMore(found, rows, ClassifiedFilterActivity.class, new Intent().putExtra("cati", "Sports"), 11);
    }

    /** L3: the filter screen's city, title, price bar, condition, age and usage narrow the list; Clear Filter restores it. */
    @Test
    public void filterApplyAndClear() throws Exception {
        chooseCountry("AE");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 6);
        click(classifieds, R.id.lL_Filter);
        Intent request = startedActivity(ClassifiedFilterActivity.class);

        ClassifiedFilterActivity filter = launch(ClassifiedFilterActivity.class, request);
        // Four usage rows show that the filter screen's choices have loaded; in AE the zip field
        // stays hidden.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_Usage), 4);
        assertEquals(View.GONE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        pick(filter, R.id.rL_City, R.id.recyclerView_City, "Dubai");
        assertEquals("Dubai", text(filter, R.id.tv_City));
        pick(filter, R.id.rL_Condition, R.id.recyclerView_Condition, "Excellent");
        pick(filter, R.id.rL_Age, R.id.recyclerView_Age, "1-2 years");
        pick(filter, R.id.rL_Usage, R.id.recyclerView_Usage, "Used");
        // Tapping the looking-for row first lets the title field be filled.
        click(filter, R.id.rL_LookingFor);
        ((EditText) filter.findViewById(R.id.et_LookingFor)).setText("TV");
        // Drags the price bar's right pin to five eighths of its length; this yields "5" as maxP
        // in the result.
        dragPin((RangeBar) filter.findViewById(R.id.rangeBar_Price), 1f, 5 / 8f);
        click(filter, R.id.tv_Apply);

        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The city is returned by id: Dubai goes back as "1", not by name.
        assertEquals("1", result.getStringExtra("cty"));
        assertEquals("5", result.getStringExtra("maxP"));
        // Feeding the result back reloads the list, leaving only the one ad that matches every
        // choice.
        shadowOf(classifieds).receiveResult(request, Activity.RESULT_OK, result);
        waitFor("filtered list", rowShows(rows, 0, R.id.tv_title_Classi, "Samsung 55 inch Smart TV"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Clear Filter", text(classifieds, R.id.tv_Filter));

        // While a filter is in force, the same button clears it instead of opening the filter
        // screen, restoring all six ads and the "Filter" label.
        click(classifieds, R.id.lL_Filter);
        waitForRows(rows, 6);
        assertEquals("Filter", text(classifieds, R.id.tv_Filter));
        assertEquals("6 Results found", text(classifieds, R.id.tv_Results));
    }

    /** L3 outside the Gulf: cities of the whole country (state_wise_city), the zip field, and the zip sent on. */
    @Test
    public void filterWithZipOutsideGulf() throws Exception {
        chooseCountry("IN");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 1);
        click(classifieds, R.id.lL_Filter);
        Intent request = startedActivity(ClassifiedFilterActivity.class);

        ClassifiedFilterActivity filter = launch(ClassifiedFilterActivity.class, request);
        // Outside the Gulf the city list covers the whole country (seven rows here), and the zip
        // field is shown.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_City), 7);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        pick(filter, R.id.rL_City, R.id.recyclerView_City, "Pune");
        click(filter, R.id.rL_ZipCode);
        ((EditText) filter.findViewById(R.id.et_ZipCode)).setText("400001");
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        // Pune goes back as city id "25", and the typed zip is passed on unchanged.
        assertEquals("25", result.getStringExtra("cty"));
        assertEquals("400001", result.getStringExtra("zip"));

        shadowOf(classifieds).receiveResult(request, Activity.RESULT_OK, result);
        waitFor("empty view", isVisible(classifieds.findViewById(R.id.noVal)));
        // No IN ad matches that city and zip, so the list ends empty and the empty view is shown.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** L4: a row opens the detail screen: title, price, condition, tags, images, owner. */
    @Test
    public void detailsFromList() throws Exception {
        chooseCountry("AE");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 6);
        // Only the part of the row with id lL_One_Classified opens the details, passing the ad id
        // as "ClassifiedId".
        clickRowPart(rows, "Six Seater Dining Table", R.id.lL_One_Classified);
        Intent intent = startedActivity(ClassifiedDetailsActivity.class);
        assertEquals("502", intent.getStringExtra("ClassifiedId"));

        ClassifiedDetailsActivity details = launch(ClassifiedDetailsActivity.class, intent);
        waitFor("details", textIs(details, R.id.tv_Title, "Six Seater Dining Table"));
        // The price is shown with the country's currency prefix, and the owner's full name appears
        // under the title.
        assertEquals("AED 1500", text(details, R.id.tv_Price_classi));
        assertEquals("Good", text(details, R.id.condi_classi));
        assertEquals("Sara Khan", text(details, R.id.tv_propHosted_classi));
        TagFlowLayout tags = details.findViewById(R.id.id_dispHashtags);
        // The ad's category is shown as a single hashtag, and the image pager holds both of its
        // pictures.
        assertEquals(1, tags.getChildCount());
        assertEquals("#Furniture", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(2, ((ViewPager) details.findViewById(R.id.img_Main_classi)).getAdapter().getCount());
    }

    /** L5: the heart needs sign-in (list and details); signed in it toggles and the ad shows in Favourites. */
    @Test
    public void favouriteNeedsSignInAndShowsInFavourites() throws Exception {
        chooseCountry("AE");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 6);
        // Signed out, the heart on a list row and on the detail screen both send the user to
        // SignInActivity.
        clickRowPart(rows, "Six Seater Dining Table", R.id.iv_Like);
        startedActivity(SignInActivity.class);
        ClassifiedDetailsActivity signedOut = openDetails("502");
        click(signedOut, R.id.img_Like_classi);
        startedActivity(SignInActivity.class);

        signInAs("1", "Demo", "demo@rentarel.example");
        MyFavoritesActivity favourites = launch(MyFavoritesActivity.class, null);
        RecyclerView favRows = favourites.findViewById(R.id.recyclerView_MyFavorites);
        // User 1 starts with three favourites, so liking ad 502 raises the count to four.
        waitForRows(favRows, 3);

        ClassifiedDetailsActivity details = openDetails("502");
        click(details, R.id.img_Like_classi);
        waitFor("liked", likeIs("true"));
        favourites = launch(MyFavoritesActivity.class, null);
        favRows = favourites.findViewById(R.id.recyclerView_MyFavorites);
        waitForRows(favRows, 4);

        // A second tap toggles the like back off.
        click(details, R.id.img_Like_classi);
        waitFor("unliked", likeIs("false"));
    }

    /** L6 from the list row: not on one's own ad; e-mail, mobile and message checks; then `interested`. */
    @Test
    public void requestInfoFromRow() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        ClassifiedActivity classifieds = launch(ClassifiedActivity.class, allClassifieds());
        RecyclerView rows = classifieds.findViewById(R.id.recyclerView_clasified);
        waitForRows(rows, 6);
        clickRowPart(rows, "iPhone 14 Pro 256GB", R.id.lL_RequestInfo);
        // User 1 owns the phone ad, so request-info on it is refused with a toast.
        assertEquals("You cannot request information on your own post", ShadowToast.getTextOfLatestToast());

        clickRowPart(rows, "Six Seater Dining Table", R.id.lL_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        EditText mobile = dialog.findViewById(R.id.et_MobileNo);
        EditText message = dialog.findViewById(R.id.et_Message);
        // The dialog's e-mail field is pre-filled with the signed-in user's address.
        assertEquals("demo@rentarel.example", email.getText().toString());
        email.setText("");
        // The fields are checked in order: e-mail (empty, then malformed), mobile (empty, then
        // non-numeric) and then message; submitRequest returns the message expected for the field
        // given.
        assertEquals("Please enter your Email Address!", submitRequest(dialog, email));
        email.setText("demo@");
        assertEquals("Please enter valid Email Address!", submitRequest(dialog, email));
        email.setText("demo@rentarel.example");
        mobile.setText("");
        assertEquals("Please enter your Mobile number!", submitRequest(dialog, mobile));
        mobile.setText("12ab");
        assertEquals("Enter valid Mobile number!", submitRequest(dialog, mobile));
        mobile.setText("+971501234567");
        assertEquals("Please write message to agent!", submitRequest(dialog, message));
        message.setText("Is it still available?");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        // A complete request closes the dialog and shows the success toast.
        assertFalse(dialog.isShowing());
    }

    /** L6 from the detail screen: e-mail checks only, no sign-in needed, not on one's own ad. */
    @Test
    public void requestInfoFromDetails() throws Exception {
        chooseCountry("AE");
        ClassifiedDetailsActivity details = openDetails("503");
        click(details, R.id.cv_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        // The detail screen's dialog checks the e-mail only; a signed-out user can submit with
        // just an address.
        assertEquals("Please enter your Email Address!", submitRequest(dialog, email));
        email.setText("someone@example.com");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");

        signInAs("1", "Demo", "demo@rentarel.example");
        // Ad 503 belongs to user 1, so once signed in as that user the same button is refused.
        details = openDetails("503");
        click(details, R.id.cv_RequestInfo);
        assertEquals("You cannot request information on your own post", ShadowToast.getTextOfLatestToast());
    }

    /** L7: report needs sign-in, not one's own ad, a cause other than "Select Cause"; a second report is refused. */
    @Test
    public void reportListing() throws Exception {
        chooseCountry("AE");
        ClassifiedDetailsActivity details = openDetails("502");
        click(details, R.id.cv_ReportToAdmin);
        // Signed out, reporting sends the user to SignInActivity first.
        startedActivity(SignInActivity.class);

        signInAs("2", "Sara", "agent@rentarel.example");
        details = openDetails("502");
        click(details, R.id.cv_ReportToAdmin);
        assertEquals("You cannot report your own post", ShadowToast.getTextOfLatestToast());

        signInAs("1", "Demo", "demo@rentarel.example");
        details = openDetails("502");
        for (int round = 0; round < 2; round++) {
            // Two rounds on the same ad: the first report succeeds and the second is refused as
            // already reported; the cause list has seven entries, one of them "Select Cause".
            Dialog dialog = report(details, R.id.cv_ReportToAdmin, "Spam");
            assertEquals(7, ((Spinner) dialog.findViewById(R.id.spinner_reportList)).getAdapter().getCount());
            assertFalse(dialog.isShowing());
            waitForToast(round == 0 ? "You have reported successfully!" : "You already reported this post!");
        }
    }

    /** L8: share sends the ad's link; the owner's picture opens the owner's profile, or my own profile on my ad. */
    @Test
    public void shareAndOwnerProfile() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        ClassifiedDetailsActivity details = openDetails("502");
        click(details, R.id.img_Share_classi);
        Intent chooser = nextStartedActivity();
        // Share starts a chooser wrapping a send intent; its text is the ad's link built from the
        // country path, the id and the title with spaces turned to hyphens.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("www.tradeboard.example/uae/classifiedsDetails/502/Six-Seater-Dining-Table/", share.getStringExtra(Intent.EXTRA_TEXT));

        click(details, R.id.img_Owner_classi);
        Intent profile = startedActivity(AgentProfileActivity.class);
        // The owner's picture opens the agent profile with the owner's id and the ad title as
        // extras.
        assertEquals("2", profile.getStringExtra("AgentId"));
        assertEquals("Six Seater Dining Table", profile.getStringExtra("productname"));

        ClassifiedDetailsActivity own = openDetails("501");
        // On ad 501, which user 1 owns, the same picture opens the user's own profile instead.
        click(own, R.id.img_Owner_classi);
        startedActivity(MyProfileActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    private static Intent allClassifieds() {
        // Flag "Classified" with empty category and condition gives the unfiltered default list.
        return new Intent().putExtra("flag", "Classified").putExtra("ClassiCat", "").putExtra("ClassiCondi", "");
    }


    /** A detail screen whose listing failed to load still takes taps on its visible read-more and share buttons. */
    @Test
    public void detailsThatFailedToLoadTakeTaps() throws Exception {
        chooseCountry("AE");
        // Each row holds a detail screen, extras naming id 999, which no listing has, and the ids
        // of that screen's read-more toggle and share button; the job screen also needs a "Who"
        // extra.
        Object[][] screens = {
                {ClassifiedDetailsActivity.class, new Intent().putExtra("Page", "Classifieds").putExtra("ClassifiedId", "999"), R.id.button_toggle_classi, R.id.img_Share_classi},
                {CommunityDetailsActivity.class, new Intent().putExtra("Page", "Community").putExtra("CommunityId", "999"), R.id.button_toggle_commu, R.id.img_Share_commu},
                {PropertyRentDetailsActivity.class, new Intent().putExtra("Page", "Rent").putExtra("PropertyId", "999"), R.id.button_toggle_rent, R.id.img_Share_rent},
                {PropertySaleDetailsActivity.class, new Intent().putExtra("Page", "Sale").putExtra("PropertyId", "999"), R.id.button_toggle, R.id.img_Share_new},
                {MotorSaleDetailActivity.class, new Intent().putExtra("Page", "Motor").putExtra("motorId", "999"), R.id.button_toggle, R.id.img_Share_motor},
                {JobDetailActivity.class, new Intent().putExtra("Page", "Job").putExtra("jobId", "999").putExtra("Who", "Job Provider"), R.id.button_toggle_job, R.id.img_Share}};
        for (Object[] screen : screens) {
            Activity details = launch((Class<? extends Activity>) screen[0], (Intent) screen[1]);
            idle();
            details.findViewById((Integer) screen[2]).performClick();
            // Nothing is asserted: the test passes as long as neither tap throws on a screen whose
            // listing never loaded.
            details.findViewById((Integer) screen[3]).performClick();
        }
    }

    private ClassifiedDetailsActivity openDetails(String id) throws Exception {
        ClassifiedDetailsActivity details = launch(ClassifiedDetailsActivity.class,
                new Intent().putExtra("Page", "Classifieds").putExtra("ClassifiedId", id));
        // Waiting for a non-empty title ensures the ad has loaded before callers tap its buttons.
        waitFor("details of " + id, hasText(details, R.id.tv_Title));
        return details;
    }

    /** Adds an AE classified owned by user 2 (who has a package) through the backend's addPost. */
    private void addClassified(String title, String price) throws Exception {
        // Every added ad has condition "Good", subcategory Sports, city "1" and no pictures; only
        // the title and price vary, and postAd's returned object is not used.
        postAd("AE", new JSONObject().put("userId", "2").put("category", "Classified").put("title", title)
                .put("newPrice", price).put("subCategory", "Sports").put("city", "1").put("newItemCondition", "Good")
                .put("images", new JSONArray()));
    }
}

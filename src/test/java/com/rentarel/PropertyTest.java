/*
 * Robolectric tests of browsing property listings: the pre-filter's category and community steps;
 * the sale and rent lists with paging, sorting, refresh and search; the filter screen's result;
 * the details pages with image and video pagers; favourites; scheduling a visit; reporting; and
 * the guards for signed-out users and own listings. Each test picks a country first, because AE
 * (Gulf) and IN take different paths through the pre-filter and the filter screen. Each screen is
 * launched from the intent the previous one started, so extras flow as they do in the app. Lists
 * opened directly use allOf(type), whose empty category and community mean no filter. Row-count
 * waits mark the backend's replies arriving.
 */
package com.rentarel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appyvet.rangebar.RangeBar;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.PreFilters.PropPreFilter;
import com.rentarel.Activity.Property.PropertyFilterActivity;
import com.rentarel.Activity.Property.PropertyRentActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SearchActivity;
import com.rentarel.Activity.SheduleVisitForm;
import com.rentarel.Activity.SignInActivity;
import com.rentarel.OtherClass.FullImageViewActivity;
import com.rentarel.OtherClass.VideoViewActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertyTest extends AppTestBase {

    /** L1 sale: Home's tile (no "source" extra), a category, back by the breadcrumb, the category again, a community: the filtered list. */
    @Test
    public void saleDrillDownFromHomeTile() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.lL_PropertySale);
        Intent intent = startedActivity(PropPreFilter.class);
        assertNull(intent.getStringExtra("source"));

        PropPreFilter preFilter = launch(PropPreFilter.class, intent);
        RecyclerView categories = preFilter.findViewById(R.id.saleMainRV);
        RecyclerView communities = preFilter.findViewById(R.id.saleMainRVCommu);
        // Seven category rows, with the "All" row first.
        waitForRows(categories, 7);
        assertEquals("All Properties for Sale", textInRow(categories, 0, R.id.tv_PreFilterName));
        // In AE, picking a category hides the category list and shows its communities, nine for
        // Villa.
        clickRow(categories, "Villa");
        waitForRows(communities, 9);
        assertEquals(View.GONE, categories.getVisibility());
        // The current adapter is kept so the wait below can tell when the reload has installed a
        // new one.
        final RecyclerView.Adapter<?> shown = categories.getAdapter();
        // The first breadcrumb returns to the category step and hides the second crumb.
        click(preFilter, R.id.first);
        // The reload's reply shows the categories again; a tap before it lands would be undone by it.
        waitFor("categories reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter() != shown;
            }
        });
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, preFilter.findViewById(R.id.second).getVisibility());

        clickRow(categories, "Villa");
        waitFor("communities", isVisible(communities));
        // The second crumb now names the chosen category.
        assertEquals("Villa", text(preFilter, R.id.second));
        clickRow(communities, "Jumeirah");
        Intent list = startedActivity(PropertySaleActivity.class);
        assertEquals("Villa", list.getStringExtra("category"));
        // The community travels as an id ("3" for Jumeirah), not as its name.
        assertEquals("3", list.getStringExtra("community"));

        PropertySaleActivity sale = launch(PropertySaleActivity.class, list);
        waitForRows((RecyclerView) sale.findViewById(R.id.recyclerView), 2);
        // A category or community in the extras puts the list in filter mode, shown as "Clear
        // Filter" instead of "Filter".
        assertEquals("2 Results found", text(sale, R.id.tv_Results));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));
    }

    /** L1 rent: the drawer's Rent shortcut, then the "All" row: every rental of the country, unfiltered. */
    @Test
    public void rentAllFromDrawer() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        // The drawer's Rent card also opens the pre-filter and not the list itself.
        click(home, R.id.cardView_Rent);
        PropPreFilter preFilter = launch(PropPreFilter.class, startedActivity(PropPreFilter.class));
        RecyclerView categories = preFilter.findViewById(R.id.saleMainRV);
        waitForRows(categories, 7);
        clickRow(categories, "All Properties for Rent");
        Intent list = startedActivity(PropertyRentActivity.class);
        // The "All" row sends an empty category and community, the same extras as allOf("Rent").
        assertEquals("", list.getStringExtra("category"));
        assertEquals("", list.getStringExtra("community"));

        PropertyRentActivity rent = launch(PropertyRentActivity.class, list);
        waitForRows((RecyclerView) rent.findViewById(R.id.recyclerView_rent), 6);
        assertEquals("6 Results found", text(rent, R.id.tv_Results));
        // Empty extras count as no filter, hence "Filter" and all six rentals.
        assertEquals("Filter", text(rent, R.id.tv_Filter));
    }

    /** Outside the Gulf a category opens the list at once (no community step) in filter mode; Clear Filter goes back to the default list. */
    @Test
    public void categoryOutsideGulfIsFilterModeUntilCleared() throws Exception {
        chooseCountry("IN");
        // Launched directly with flag=Sale, the pre-filter lists the same seven categories in IN.
        PropPreFilter preFilter = launch(PropPreFilter.class, new Intent().putExtra("flag", "Sale"));
        RecyclerView categories = preFilter.findViewById(R.id.saleMainRV);
        waitForRows(categories, 7);
        clickRow(categories, "Apartment");
        Intent list = startedActivity(PropertySaleActivity.class);
        // Outside the Gulf there is no community step, so the extra is absent rather than empty.
        assertFalse(list.hasExtra("community"));

        PropertySaleActivity sale = launch(PropertySaleActivity.class, list);
        RecyclerView rows = sale.findViewById(R.id.recyclerView);
        waitForRows(rows, 1);
        assertEquals("Sea Facing 3 BHK in Bandra", textInRow(rows, 0, R.id.tv_Title));
        assertEquals("INR 42000000", textInRow(rows, 0, R.id.tv_Price));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));

        // In filter mode the filter bar clears the filter instead of opening the filter screen,
        // and the list goes back to both IN sales.
        click(sale, R.id.lL_Filter);
        waitForRows(rows, 2);
        assertEquals("2 Results found", text(sale, R.id.tv_Results));
        assertEquals("Filter", text(sale, R.id.tv_Filter));
    }

    /** L2 sale: "N Results found", load more on scroll, sort by price (kept by load more and refresh), pull to refresh. */
    @Test
    public void saleListPagesSortsAndRefreshes() throws Exception {
        chooseCountry("AE");
        PropertySaleActivity sale = launch(PropertySaleActivity.class, allOf("Sale"));
        RecyclerView rows = sale.findViewById(R.id.recyclerView);
        // The first page holds 10 of the 13 sale listings, and scrolling to the end loads the
        // other 3.
        waitForRows(rows, 10);
        assertEquals("13 Results found", text(sale, R.id.tv_Results));
        scrollDown(rows);
        waitForRows(rows, 13);

        click(sale, R.id.lL_Sort);
        // Sorting by price from high to low reloads from page one: 10 rows again, the dearest
        // first. After loading more, row 12 is the cheapest, which shows that paging kept the
        // sort.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_PriceHighLow).performClick();
        waitForRows(rows, 10);
        assertEquals("Penthouse with Sea View", textInRow(rows, 0, R.id.tv_Title));
        scrollDown(rows);
        waitForRows(rows, 13);
        assertEquals("Studio Apartment for Investors", textInRow(rows, 12, R.id.tv_Title));

        // Refresh also keeps the sort: 10 rows again with the same first row.
        pullToRefresh(sale);
        waitForRows(rows, 10);
        assertEquals("Penthouse with Sea View", textInRow(rows, 0, R.id.tv_Title));
    }

    /** L2 rent: a word typed in Search lists the matching rentals; a word nothing matches shows the empty view. */
    @Test
    public void rentSearchWordAndEmptyView() throws Exception {
        chooseCountry("AE");
        // Going through the Search screen gives the list flag=Search, so it filters by the typed
        // word.
        PropertyRentActivity rent = searchRent("Marina");
        RecyclerView rows = rent.findViewById(R.id.recyclerView_rent);
        waitForRows(rows, 1);
        assertEquals("Furnished 1 Bedroom in Marina", textInRow(rows, 0, R.id.tv_Title));
        assertEquals("1 Results found", text(rent, R.id.tv_Results));
        assertEquals(View.GONE, rent.findViewById(R.id.noVal).getVisibility());

        // A word that matches nothing shows noVal, hides the result count and leaves the adapter
        // empty.
        final PropertyRentActivity none = searchRent("castle");
        waitFor("empty view", isVisible(none.findViewById(R.id.noVal)));
        assertEquals(View.GONE, none.findViewById(R.id.tv_Results).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyclerView_rent)).getAdapter().getItemCount());
    }

    /** L3 in the Gulf: the filter screen's content, a category, a community, the price bar, posted by an agent; apply narrows the list, clear restores it. */
    @Test
    public void filterApplyAndClear() throws Exception {
        chooseCountry("AE");
        PropertySaleActivity sale = launch(PropertySaleActivity.class, allOf("Sale"));
        RecyclerView rows = sale.findViewById(R.id.recyclerView);
        waitForRows(rows, 10);
        click(sale, R.id.lL_Filter);
        Intent open = startedActivity(PropertyFilterActivity.class);
        // The list tells the filter screen whether it is filtering sales or rentals.
        assertEquals("sale", open.getStringExtra("propType"));

        PropertyFilterActivity filter = launch(PropertyFilterActivity.class, open);
        // In AE the screen loads 8 categories and 8 communities and keeps the state section
        // hidden.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_Category), 8);
        assertEquals(8, ((RecyclerView) filter.findViewById(R.id.recyclerView_Community)).getAdapter().getItemCount());
        assertEquals(View.GONE, filter.findViewById(R.id.lL_StateMain).getVisibility());
        pick(filter, R.id.rL_Category, R.id.recyclerView_Category, "Apartment");
        assertEquals("Apartment", text(filter, R.id.tv_Category));
        pick(filter, R.id.rL_Community, R.id.recyclerView_Community, "Marina");
        // The pins are set at the fractions 1 and 7/9 of the bar, and the result below reports
        // maxP as "7".
        dragPin((RangeBar) filter.findViewById(R.id.rangeBar_Price), 1f, 7 / 9f);
        // Choosing Agent as the poster shows the agent section, whose list loads from the server
        // before one can be picked.
        pick(filter, R.id.rL_PostedBy, R.id.recyclerView_PostedBy, "Agent");
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_AgentMain).getVisibility());
        RecyclerView agents = filter.findViewById(R.id.recyclerView_Agent);
        waitForRows(agents, 1);
        pick(filter, R.id.rL_Agent, R.id.recyclerView_Agent, "Sara Khan");
        click(filter, R.id.tv_Apply);
        // Apply finishes the screen with RESULT_OK and the choices as extras; here the community
        // goes by name ("Marina") and the agent by full name.
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("Marina", result.getStringExtra("comm"));
        assertEquals("7", result.getStringExtra("maxP"));
        assertEquals("Sara Khan", result.getStringExtra("agent"));

        // The result is handed to the list for the original request intent, which is how the
        // list's request code is matched.
        shadowOf(sale).receiveResult(open, Activity.RESULT_OK, result);
        waitForRows(rows, 1);
        assertEquals("Marina View 2 Bedroom Apartment", textInRow(rows, 0, R.id.tv_Title));
        assertEquals("1 Results found", text(sale, R.id.tv_Results));
        assertEquals("Clear Filter", text(sale, R.id.tv_Filter));

        // Clearing reloads the unfiltered first page: 10 of 13 rows.
        click(sale, R.id.lL_Filter);
        waitForRows(rows, 10);
        assertEquals("13 Results found", text(sale, R.id.tv_Results));
        assertEquals("Filter", text(sale, R.id.tv_Filter));
    }

    /** L3 outside the Gulf: states from `state`, a state's cities from `state_wise_city`; the result filters the rent list. */
    @Test
    public void filterStateAndCityOutsideGulf() throws Exception {
        chooseCountry("IN");
        PropertyRentActivity rent = launch(PropertyRentActivity.class, allOf("Rent"));
        RecyclerView rows = rent.findViewById(R.id.recyclerView_rent);
        waitForRows(rows, 1);
        click(rent, R.id.lL_Filter);
        Intent open = startedActivity(PropertyFilterActivity.class);
        PropertyFilterActivity filter = launch(PropertyFilterActivity.class, open);
        RecyclerView cities = filter.findViewById(R.id.recyclerView_City);
        // In IN the community section is hidden, the zip code is shown, and four states load.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_State), 4);
        assertEquals(View.GONE, filter.findViewById(R.id.lL_CommunityMain).getVisibility());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        pick(filter, R.id.rL_State, R.id.recyclerView_State, "Karnataka");
        // Karnataka has two cities, and typing "my" narrows them to one.
        waitForRows(cities, 2);
        // A city search typed for one state is cleared when another state's cities arrive.
        ((EditText) filter.findViewById(R.id.et_CitySearch)).setText("my");
        waitForRows(cities, 1);
        // Picking Maharashtra replaces the city list. The wait for Pune at row 1 can only pass
        // once the full new list has arrived, because the narrowed list held a single row.
        pick(filter, R.id.rL_State, R.id.recyclerView_State, "Maharashtra");
        click(filter, R.id.rL_City);
        waitFor("Maharashtra's cities", rowShows(cities, 1, R.id.tv_CityName, "Pune"));
        clickRow(cities, "Pune");
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        // The result carries ids and not names: "18" in comm and "25" in cty.
        assertEquals("Rent", result.getStringExtra("prop"));
        assertEquals("18", result.getStringExtra("comm"));
        assertEquals("25", result.getStringExtra("cty"));

        shadowOf(rent).receiveResult(open, Activity.RESULT_OK, result);
        // The unfiltered IN rent list already had one row, so the test waits for filter mode
        // before counting; otherwise the old row would satisfy the count.
        waitFor("filtered", textIs(rent, R.id.tv_Filter, "Clear Filter"));
        waitForRows(rows, 1);
        assertEquals("2 BHK Flat near Hinjewadi", textInRow(rows, 0, R.id.tv_Title));
    }

    /** L4 and L8 sale: details, tags, read more, the image pager to the full-screen viewer, the owner's profile, share. */
    @Test
    public void saleDetailsImagesOwnerShare() throws Exception {
        chooseCountry("AE");
        PropertySaleActivity sale = launch(PropertySaleActivity.class, allOf("Sale"));
        RecyclerView rows = sale.findViewById(R.id.recyclerView);
        waitForRows(rows, 10);
        // Tapping the row's lL_One part opens details with Page=Sale and the listing's id, 114.
        clickRowPart(rows, "Garden Villa in Jumeirah", R.id.lL_One);
        Intent intent = startedActivity(PropertySaleDetailsActivity.class);
        assertEquals("Sale", intent.getStringExtra("Page"));
        assertEquals("114", intent.getStringExtra("PropertyId"));

        PropertySaleDetailsActivity details = launch(PropertySaleDetailsActivity.class, intent);
        waitFor("details", textIs(details, R.id.tv_Title, "Garden Villa in Jumeirah"));
        // The details screen formats the price with two decimals.
        assertEquals("AED 7200000.00", text(details, R.id.tv_Price_new));
        assertEquals("Sara Khan", text(details, R.id.tv_propHosted_new));
        assertEquals(3, ((TagFlowLayout) details.findViewById(R.id.id_dispHashtags)).getChildCount());
        click(details, R.id.tv_ReadMore);
        // Read more opens a dialog that holds the full description.
        String longDesc = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ReadMore)).getText().toString();
        assertTrue(longDesc, longDesc.startsWith("Garden Villa in Jumeirah."));

        ViewPager pager = details.findViewById(R.id.viewPager_PropSale);
        assertEquals(2, pager.getAdapter().getCount());
        // page(pager, false) finds the first image page; tapping it opens the viewer with both
        // media items.
        page(pager, false).performClick();
        Intent full = startedActivity(FullImageViewActivity.class);
        assertEquals(2, ((ArrayList<?>) full.getSerializableExtra("MediaList")).size());
        FullImageViewActivity viewer = launch(FullImageViewActivity.class, full);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager_FullImage)).getAdapter().getCount());

        // The owner avatar opens the profile of owner id 2, the same owner the listing's agent
        // block leads to.
        click(details, R.id.img_Owner_new);
        Intent owner = startedActivity(AgentProfileActivity.class);
        assertEquals("2", owner.getStringExtra("AgentId"));
        AgentProfileActivity profile = launch(AgentProfileActivity.class, owner);
        waitFor("owner's profile", textIs(profile, R.id.tv_FName, " :  Sara"));
        // Share wraps a text intent in a chooser. The text is built from the country, the listing
        // id and the title, with spaces turned into hyphens.
        click(details, R.id.img_Share_new);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("www.propertyportal.example/uae/propertySaleDetails/114/Garden-Villa-in-Jumeirah/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** L4 and L8 rent: details, the video page (second) opening the player with its own file, an image page opening the viewer at its position, share. */
    @Test
    public void rentDetailsVideoAndImages() throws Exception {
        chooseCountry("AE");
        PropertyRentActivity rent = launch(PropertyRentActivity.class, allOf("Rent"));
        RecyclerView rows = rent.findViewById(R.id.recyclerView_rent);
        waitForRows(rows, 6);
        clickRowPart(rows, "Townhouse with Garden in Reem", R.id.lL_One);
        PropertyRentDetailsActivity details = launch(PropertyRentDetailsActivity.class, startedActivity(PropertyRentDetailsActivity.class));
        waitFor("details", textIs(details, R.id.tv_Title, "Townhouse with Garden in Reem"));
        assertEquals("AED 150000.00", text(details, R.id.tv_Price_rent));
        assertEquals(3, ((TagFlowLayout) details.findViewById(R.id.id_dispHashtags)).getChildCount());

        ViewPager pager = details.findViewById(R.id.img_Main_rent);
        // page(pager, true) finds the page that shows a play button; tapping it opens the player
        // with that page's own video file.
        assertEquals(3, pager.getAdapter().getCount());
        page(pager, true).performClick();
        Intent video = startedActivity(VideoViewActivity.class);
        assertTrue(video.getStringExtra("videoId").endsWith("/videos/rent4_tour.mp4"));
        launch(VideoViewActivity.class, video);
        // After moving to item 2, the first image page still attached to the pager is expected to
        // be item 2, which the viewer receives as position 2 along with all three media items.
        pager.setCurrentItem(2);
        idle();
        page(pager, false).performClick();
        Intent full = startedActivity(FullImageViewActivity.class);
        assertEquals(2, full.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) full.getSerializableExtra("MediaList")).size());

        click(details, R.id.img_Share_rent);
        // The rent share text contains the listing's id, 204.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/204/"));
    }

    /** L5: the heart needs sign-in; signed in it toggles, the ad shows in Favourites and the list shows it liked. */
    @Test
    public void favouriteNeedsSignInAndShowsInFavourites() throws Exception {
        chooseCountry("AE");
        PropertySaleActivity signedOut = launch(PropertySaleActivity.class, allOf("Sale"));
        RecyclerView saleRows = signedOut.findViewById(R.id.recyclerView);
        waitForRows(saleRows, 10);
        // While signed out, the list row's heart and the details heart each lead to sign-in.
        clickRowPart(saleRows, "Garden Villa in Jumeirah", R.id.iv_Like);
        startedActivity(SignInActivity.class);
        click(openRentDetails("201"), R.id.img_Like_rent_1);
        startedActivity(SignInActivity.class);

        signInAs("1", "Demo", "demo@rentarel.example");
        // A fresh list launched after sign-in loads the hearts for that user.
        PropertySaleActivity sale = launch(PropertySaleActivity.class, allOf("Sale"));
        saleRows = sale.findViewById(R.id.recyclerView);
        waitForRows(saleRows, 10);
        clickRowPart(saleRows, "Garden Villa in Jumeirah", R.id.iv_Like);
        // The wait covers the server's reply to the toggle before the heart turns red.
        waitFor("red heart", liked(saleRows, "Garden Villa in Jumeirah", true));
        RecyclerView favourites = favourites();
        // The newly liked sale is expected at row 0 of the four favourites.
        waitForRows(favourites, 4);
        assertEquals("Garden Villa in Jumeirah", textInRow(favourites, 0, R.id.tv_Title));

        // Built with a controller instead of launch() so the test can pause and resume it around
        // the visit to the details screen.
        ActivityController<PropertyRentActivity> rent = Robolectric.buildActivity(PropertyRentActivity.class,
                allOf("Rent").setClass(app, PropertyRentActivity.class)).setup();
        RecyclerView rentRows = rent.get().findViewById(R.id.recyclerView_rent);
        waitForRows(rentRows, 6);
        waitFor("plain heart", liked(rentRows, "Furnished 1 Bedroom in Marina", false));
        // The list is paused while details toggles the like; on resume it must show the new heart
        // without a relaunch.
        rent.pause();
        PropertyRentDetailsActivity details = openRentDetails("201");
        click(details, R.id.img_Like_rent_1);
        waitFor("liked", likeIs("true"));
        rent.resume();
        waitFor("red heart in the list", liked(rentRows, "Furnished 1 Bedroom in Marina", true));
        waitForRows(favourites(), 5);

        // A second tap unlikes the ad, and favourites drop back to four.
        click(details, R.id.img_Like_rent_1);
        waitFor("unliked", likeIs("false"));
        waitForRows(favourites(), 4);
    }

    /** L6: schedule a visit from a rental row: date (not before today), time, name and e-mail checks, then `schedule_visite`. */
    @Test
    public void scheduleVisitFormChecks() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        PropertyRentActivity rent = launch(PropertyRentActivity.class, allOf("Rent"));
        RecyclerView rows = rent.findViewById(R.id.recyclerView_rent);
        waitForRows(rows, 6);
        // The lL_Three part of a rental row opens the visit form for that listing, id 204.
        clickRowPart(rows, "Townhouse with Garden in Reem", R.id.lL_Three);
        Intent intent = startedActivity(SheduleVisitForm.class);
        assertEquals("204", intent.getStringExtra("ItemId"));

        SheduleVisitForm form = launch(SheduleVisitForm.class, intent);
        // The form fills in the signed-in user's e-mail.
        assertEquals("demo@rentarel.example", text(form, R.id.emialid));
        // With no date chosen, Send puts its error on the date field.
        assertEquals("Please select date!", send(form, R.id.chooseDate));
        click(form, R.id.chooseDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The picker's minimum date is today. The dates are compared as dd-MM-yyyy strings, so the
        // time of day does not matter.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()),
                new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date.getDatePicker().getMinDate()));
        // Tomorrow is chosen so the minimum does not refuse it; Calendar.add carries the day
        // across month and year ends.
        day.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()), text(form, R.id.chooseDate));

        assertEquals("Please select time!", send(form, R.id.chooseTime));
        click(form, R.id.chooseTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:07 is shown as "2.7pm": the hour is turned into 12-hour form and the minute is not
        // zero-padded.
        time.updateTime(14, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2.7pm", text(form, R.id.chooseTime));

        ((TextView) form.findViewById(R.id.name)).setText("");
        // The name and e-mail checks follow: empty name, empty e-mail, then "demo@", which has no
        // domain.
        assertEquals("Please enter name!", send(form, R.id.name));
        ((TextView) form.findViewById(R.id.name)).setText("Demo Visitor");
        ((TextView) form.findViewById(R.id.emialid)).setText("");
        assertEquals("Please enter email address!", send(form, R.id.emialid));
        ((TextView) form.findViewById(R.id.emialid)).setText("demo@");
        assertEquals("Enter valid email address!", send(form, R.id.emialid));
        ((TextView) form.findViewById(R.id.emialid)).setText("demo@rentarel.example");
        click(form, R.id.sendVisit);
        // The success dialog appears only after the server replies, and its OK button finishes the
        // form.
        waitFor("success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_SuccessMessage);
                return message != null && message.getText().toString().equals("Your visit scheduled successfully!");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Ok).performClick();
        assertTrue(form.isFinishing());
    }

    /** L7: report: the causes list, the placeholder refused, a cause submitted, then "already reported". */
    @Test
    public void reportOnceThenAlreadyReported() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        PropertySaleDetailsActivity details = openSaleDetails("114");
        // The report spinner lists 7 entries, the placeholder included, before the chosen cause is
        // submitted.
        Dialog dialog = report(details, R.id.cv_ReportToAdmin, "Spam");
        assertEquals(7, ((Spinner) dialog.findViewById(R.id.spinner_reportList)).getAdapter().getCount());
        waitForToast("You have reported successfully!");

        // A second report on the same listing by the same user is refused, whatever the cause.
        report(details, R.id.cv_ReportToAdmin, "Fraud or scam");
        waitForToast("You already reported this post!");
    }

    /** Sign-in and own-listing guards of schedule visit and report (details and list rows); the own avatar opens My Profile. */
    @Test
    public void signInAndOwnListingGuards() throws Exception {
        chooseCountry("AE");
        PropertyRentDetailsActivity signedOut = openRentDetails("201");
        // While signed out, schedule visit and report on the details screen each lead to sign-in,
        // and so does the schedule part of a sale row.
        click(signedOut, R.id.cv_ScheduleVisit);
        startedActivity(SignInActivity.class);
        click(signedOut, R.id.cv_ReportToAdmin);
        startedActivity(SignInActivity.class);
        PropertySaleActivity sale = launch(PropertySaleActivity.class, allOf("Sale"));
        RecyclerView rows = sale.findViewById(R.id.recyclerView);
        waitForRows(rows, 10);
        clickRowPart(rows, "Garden Villa in Jumeirah", R.id.lL_Three);
        startedActivity(SignInActivity.class);

        // Signed in as user 2, the owner of listings 201 and 114, the same taps give toasts
        // instead.
        signInAs("2", "Agent", "agent@rentarel.example");
        PropertyRentDetailsActivity own = openRentDetails("201");
        click(own, R.id.cv_ScheduleVisit);
        assertEquals(app.getString(R.string.cant_schedule_visit_on_own_property), ShadowToast.getTextOfLatestToast());
        click(own, R.id.cv_ReportToAdmin);
        assertEquals(app.getString(R.string.cant_report_on_own_post), ShadowToast.getTextOfLatestToast());
        // Tapping one's own avatar opens My Profile rather than the agent profile.
        click(own, R.id.img_Owner_rent);
        startedActivity(MyProfileActivity.class);

        PropertySaleDetailsActivity ownSale = openSaleDetails("114");
        click(ownSale, R.id.cv_ScheduleVisit);
        assertEquals(app.getString(R.string.cant_schedule_visit_on_own_property), ShadowToast.getTextOfLatestToast());
        sale = launch(PropertySaleActivity.class, allOf("Sale"));
        rows = sale.findViewById(R.id.recyclerView);
        waitForRows(rows, 10);
        // Reset so the assert reads the toast from the row tap and not the earlier one from the
        // details screen.
        ShadowToast.reset();
        clickRowPart(rows, "Garden Villa in Jumeirah", R.id.lL_Three);
        assertEquals(app.getString(R.string.cant_schedule_visit_on_own_property), ShadowToast.getTextOfLatestToast());
        // The guarded row tap must start no activity.
        assertNull(nextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent allOf(String type) {
        // An empty category and community mean no filter: the list shows every listing of the
        // type, with "Filter" rather than "Clear Filter".
        return new Intent().putExtra("flag", type).putExtra("category", "").putExtra("community", "");
    }

    private PropertyRentActivity searchRent(String word) throws Exception {
        final SearchActivity search = launch(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.edt_Search)).setText(word);
        // The "search in rent" row appears only once a word is typed, so the test waits for it
        // before tapping.
        waitFor("search rows", isVisible(search.findViewById(R.id.tv_SearchInPropertyRent)));
        click(search, R.id.tv_SearchInPropertyRent);
        Intent intent = startedActivity(PropertyRentActivity.class);
        assertEquals("Search", intent.getStringExtra("flag"));
        return launch(PropertyRentActivity.class, intent);
    }

    private PropertySaleDetailsActivity openSaleDetails(String id) throws Exception {
        PropertySaleDetailsActivity details = launch(PropertySaleDetailsActivity.class,
                new Intent().putExtra("Page", "Sale").putExtra("PropertyId", id));
        // A filled title marks the details reply as applied.
        waitFor("details of " + id, hasText(details, R.id.tv_Title));
        return details;
    }

    private PropertyRentDetailsActivity openRentDetails(String id) throws Exception {
        PropertyRentDetailsActivity details = launch(PropertyRentDetailsActivity.class,
                new Intent().putExtra("Page", "Rent").putExtra("PropertyId", id));
        waitFor("details of " + id, hasText(details, R.id.tv_Title));
        return details;
    }

    private RecyclerView favourites() {
        // A fresh launch on each call lets the count reflect the server's current favourites.
        return launch(MyFavoritesActivity.class, null).findViewById(R.id.recyclerView_MyFavorites);
    }

    /** Taps Send and returns the error the given field shows. */
    private static String send(Activity form, int field) {
        ((TextView) form.findViewById(field)).setError(null);
        click(form, R.id.sendVisit);
        // A null error means the field passed its check; the error was cleared just before the
        // tap, so a stale one cannot be returned.
        CharSequence error = ((TextView) form.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Whether the row's heart shows the red (liked) icon, once it has loaded. */
    private static Callable<Boolean> liked(final RecyclerView rv, final String title, final boolean red) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                    if (title.equals(textInRow(rv, i, R.id.tv_Title))) {
                        Drawable heart = ((ImageView) listRow(rv, i).findViewById(R.id.iv_Like)).getDrawable();
                        // The heart's bitmap is identified by the resource name at the end of its
                        // shadow description. Any drawable that is not a BitmapDrawable counts as
                        // no match.
                        return heart instanceof BitmapDrawable && shadowOf(((BitmapDrawable) heart).getBitmap()).getDescription()
                                .endsWith(red ? "ic_like_red" : "ic_like_icon");
                    }
                }
                // Throws instead of returning false when no row has the title.
                throw new AssertionError("no row " + title);
            }
        };
    }

    private static void scrollDown(RecyclerView rv) {
        // A large offset scrolls to the end of the list, which is what makes the list load its
        // next page.
        rv.scrollBy(0, 100000);
        idle();
    }

    /** The image view of the pager's video page, or of its first image page. */
    private static View page(ViewPager pager, boolean video) {
        // A visible playBtn marks a video page. Only the pages currently attached as the pager's
        // children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if ((child.findViewById(R.id.playBtn).getVisibility() == View.VISIBLE) == video) {
                return child.findViewById(R.id.image);
            }
        }
        throw new AssertionError("no " + (video ? "video" : "image") + " page");
    }
}

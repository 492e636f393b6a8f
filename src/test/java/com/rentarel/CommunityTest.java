/*
 * Robolectric tests walk the community screens: the category pre-filter, the post list with its
 * counts, load-more and refresh, the filter screen and its result, post details, favourites, the
 * request-info and report dialogs, sharing and the owner's profile. Each test asserts the intent a
 * click produced, then launches the next screen with that same intent, so every step checks both
 * the hand-off and the screen it opens. Each test picks a country first, and some sign in or seed
 * posts before launching, so the screens opened afterwards are checked against that state. The
 * helpers at the end build the intents and posts the tests share.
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

import com.rentarel.Activity.Community.CommunityActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.Community.CommunityFilterActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.PreFilters.CommunityPreFilter;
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
 * Country choice, sign-in, seeding, launching, clicking and waiting all come from AppTestBase.
 */
public class CommunityTest extends AppTestBase {

    /** L1: Home's Community tile (no "source" extra), then a category, opens that category's list. */
    @Test
    public void preFilterFromHome() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.lL_Community);
        Intent intent = startedActivity(CommunityPreFilter.class);
        // The Home tile passes no "source" extra, unlike the next test's launch, which sets it to
        // "Home".
        assertNull(intent.getStringExtra("source"));

        CommunityPreFilter preFilter = launch(CommunityPreFilter.class, intent);
        RecyclerView categories = preFilter.findViewById(R.id.communiMainRVAll);
        // Six category rows, "All Communities" among them, must be bound before clickRow can find
        // one by its text.
        waitForRows(categories, 6);
        clickRow(categories, "Lost and Found");

        Intent list = startedActivity(CommunityActivity.class);
        // The chosen category's name travels as the "category" extra, and the list below shows the
        // one post seeded in it.
        assertEquals("Lost and Found", list.getStringExtra("category"));
        CommunityActivity community = launch(CommunityActivity.class, list);
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 1);
        assertEquals("Lost Cat near Marina Walk", textInRow(rows, 0, R.id.tv_title_Classi));
        assertEquals("1 Results found", text(community, R.id.tv_Results));
        // With a category set, the filter label reads "Clear Filter" rather than "Filter".
        assertEquals("Clear Filter", text(community, R.id.tv_Filter));
    }

    /** L1 "All Communities" and L2: the default list (count under `Count`), load more on scroll, pull to refresh. */
    @Test
    public void allCommunitiesLoadMoreAndRefresh() throws Exception {
        chooseCountry("AE");
        // Six extra posts added to the five that allPosts lists in the other tests give the 11
        // results asserted below.
        for (int i = 1; i <= 6; i++) {
            addCommunityPost("Neighbourhood meetup " + i);
        }
        CommunityPreFilter preFilter = launch(CommunityPreFilter.class, new Intent().putExtra("flag", "Community").putExtra("source", "Home"));
        RecyclerView categories = preFilter.findViewById(R.id.communiMainRVAll);
        waitForRows(categories, 6);
        clickRow(categories, "All Communities");
        Intent list = startedActivity(CommunityActivity.class);
        // "All Communities" sends an empty category, the same value allPosts uses for the
        // unfiltered list.
        assertEquals("", list.getStringExtra("category"));

        CommunityActivity community = launch(CommunityActivity.class, list);
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        // Only the first page of 10 rows is bound, though the count already says 11.
        waitForRows(rows, 10);
        assertEquals("11 Results found", text(community, R.id.tv_Results));
        assertEquals("Filter", text(community, R.id.tv_Filter));

        // Scrolling far past the end brings the next page, which holds the eleventh row.
        rows.scrollBy(0, 100000);
        waitForRows(rows, 11);

        addCommunityPost("Neighbourhood meetup 7");
        // Refresh reloads from the first page: the count moves to 12 with the seventh post, yet
        // the adapter drops back to 10 rows instead of keeping 11.
        pullToRefresh(community);
        waitFor("new count", textIs(community, R.id.tv_Results, "12 Results found"));
        assertEquals(10, rows.getAdapter().getItemCount());

        // A filter applied to a search loads its later pages by the filter alone, as its first page.
        CommunityActivity found = launch(CommunityActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "meetup"));
        RecyclerView foundRows = found.findViewById(R.id.recyclerView_community);
        // Seven seeded titles contain "meetup", so this search's first page holds all of them.
        waitForRows(foundRows, 7);
        // The filter sends city "1", the city every seeded meetup uses, and the last argument, 12,
        // equals the count shown after the refresh.
        filterAndLoadMore(found, foundRows, CommunityFilterActivity.class, new Intent().putExtra("cty", "1"), 12);
    }

    /** L2: a search lists the matching posts; a word nothing matches shows the empty view. */
    @Test
    public void searchAndEmptyView() throws Exception {
        chooseCountry("AE");
        CommunityActivity found = launch(CommunityActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "beach"));
        RecyclerView rows = found.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 1);
        // The lower-case word matches a title that starts with a capital, so the search ignores
        // case.
        assertEquals("Beach Clean-up at Kite Beach", textInRow(rows, 0, R.id.tv_title_Classi));
        assertEquals("1 Results found", text(found, R.id.tv_Results));

        CommunityActivity none = launch(CommunityActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "zeppelin"));
        // No results shows noVal and hides the count text instead of showing zero results.
        waitFor("empty view", isVisible(none.findViewById(R.id.noVal)));
        assertEquals(View.GONE, none.findViewById(R.id.tv_Results).getVisibility());
    }

    /** L3: category, city and title narrow the list; Clear Filter restores it; applying nothing cancels. */
    @Test
    public void filterApplyClearAndCancel() throws Exception {
        chooseCountry("AE");
        CommunityActivity community = launch(CommunityActivity.class, allPosts());
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        // allPosts lists five posts in the AE data before any filter.
        waitForRows(rows, 5);
        click(community, R.id.lL_Filter);
        // The request intent is kept so the filter's result can be delivered back against it.
        Intent request = startedActivity(CommunityFilterActivity.class);

        CommunityFilterActivity filter = launch(CommunityFilterActivity.class, request);
        // Six cities are listed for AE, and the zip block stays hidden for this country.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_City), 6);
        assertEquals(View.GONE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        // pick gets the dropdown row, its list and the text to choose; the chosen name is echoed
        // in tv_Category.
        pick(filter, R.id.rL_Category, R.id.recyclerView_Category, "Clubs");
        assertEquals("Clubs", text(filter, R.id.tv_Category));
        pick(filter, R.id.rL_City, R.id.recyclerView_City, "Dubai");
        // The looking-for field is opened by its row before text is typed into it.
        click(filter, R.id.rL_LookingFor);
        ((EditText) filter.findViewById(R.id.et_LookingFor)).setText("running");
        click(filter, R.id.tv_Apply);
        // Apply finishes the screen with RESULT_OK, and Dubai comes back as city id "1" rather
        // than its name.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("1", result.getStringExtra("cty"));

        // The result reaches the list through its shadow, as if the filter screen had returned it.
        shadowOf(community).receiveResult(request, Activity.RESULT_OK, result);
        waitForRows(rows, 1);
        // Clubs, Dubai and "running" together leave one post.
        assertEquals("Weekend Running Club", textInRow(rows, 0, R.id.tv_title_Classi));
        assertEquals("Clear Filter", text(community, R.id.tv_Filter));

        // While a filter is applied, tapping the label clears it instead of opening the filter
        // screen, restoring the five posts.
        click(community, R.id.lL_Filter);
        waitForRows(rows, 5);
        assertEquals("Filter", text(community, R.id.tv_Filter));

        click(community, R.id.lL_Filter);
        request = startedActivity(CommunityFilterActivity.class);
        filter = launch(CommunityFilterActivity.class, request);
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_Category), 5);
        // Apply with nothing chosen returns RESULT_CANCELED, and the list keeps its label and five
        // rows once that result is delivered.
        click(filter, R.id.tv_Apply);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        shadowOf(community).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(filter).getResultIntent());
        // idle lets pending work run before the unchanged state is checked.
        idle();
        assertEquals("Filter", text(community, R.id.tv_Filter));
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    /** L3 outside the Gulf: the zip field and the country's cities (state_wise_city) are offered and sent on. */
    @Test
    public void filterWithZipOutsideGulf() throws Exception {
        // Choosing India switches the filter to the country's state-wise cities and shows the zip
        // field.
        chooseCountry("IN");
        // Two Indian Events posts in different cities and zips are the list's only rows for this
        // country.
        postAd("AE", new JSONObject().put("userId", "2").put("category", "Community").put("title", "Diwali Mela")
                .put("country", "IN").put("subCategory", "Events").put("city", "24").put("zip", "400001").put("images", new JSONArray()));
        postAd("AE", new JSONObject().put("userId", "2").put("category", "Community").put("title", "Book Swap")
                .put("country", "IN").put("subCategory", "Events").put("city", "25").put("zip", "411001").put("images", new JSONArray()));
        CommunityActivity community = launch(CommunityActivity.class, allPosts());
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 2);
        click(community, R.id.lL_Filter);
        Intent request = startedActivity(CommunityFilterActivity.class);

        CommunityFilterActivity filter = launch(CommunityFilterActivity.class, request);
        // Seven cities are listed for IN, and the zip block is visible.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_City), 7);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        click(filter, R.id.rL_ZipCode);
        ((EditText) filter.findViewById(R.id.et_ZipCode)).setText("411001");
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        // The typed zip comes back unchanged in the "zip" extra.
        assertEquals("411001", result.getStringExtra("zip"));

        shadowOf(community).receiveResult(request, Activity.RESULT_OK, result);
        waitForRows(rows, 1);
        // Only the post with zip 411001 remains.
        assertEquals("Book Swap", textInRow(rows, 0, R.id.tv_title_Classi));
    }

    /** L4: a row opens the post: title, owner, short description, tags, image. */
    @Test
    public void detailsFromList() throws Exception {
        chooseCountry("AE");
        CommunityActivity community = launch(CommunityActivity.class, allPosts());
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 5);
        // The lL_One part of a row opens details; the heart and request-info parts of a row do
        // other things in later tests.
        clickRowPart(rows, "Lost Cat near Marina Walk", R.id.lL_One);
        Intent intent = startedActivity(CommunityDetailsActivity.class);
        // The row passes post id 602 as CommunityId.
        assertEquals("602", intent.getStringExtra("CommunityId"));

        CommunityDetailsActivity details = launch(CommunityDetailsActivity.class, intent);
        // The title is awaited before other fields are read, since details fill in after launch.
        waitFor("details", textIs(details, R.id.tv_Title, "Lost Cat near Marina Walk"));
        assertEquals("Sara Khan", text(details, R.id.tv_propHosted_commu));
        assertTrue(text(details, R.id.tv_ShortDesc).length() > 0);
        TagFlowLayout tags = details.findViewById(R.id.id_dispHashtags);
        assertEquals(1, tags.getChildCount());
        // The single tag is the post's category prefixed with '#'.
        assertEquals("#Lost and Found", ((TextView) tags.getChildAt(0)).getText().toString());
        // The image pager holds one page for this post.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.img_Main_commu)).getAdapter().getCount());
    }

    /** L5: the heart needs sign-in (list and post); signed in it toggles and the post shows in Favourites. */
    @Test
    public void favouriteNeedsSignInAndShowsInFavourites() throws Exception {
        chooseCountry("AE");
        CommunityActivity community = launch(CommunityActivity.class, allPosts());
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 5);
        // Signed out, the row's heart starts sign-in instead of changing the like.
        clickRowPart(rows, "Ramadan Food Drive", R.id.iv_Like);
        startedActivity(SignInActivity.class);
        // The details screen for the same post does the same through its own heart.
        CommunityDetailsActivity signedOut = openDetails("604");
        click(signedOut, R.id.img_Like_commu);
        startedActivity(SignInActivity.class);

        // After user 1 signs in, the post is opened again, and the assertions that follow are made
        // on that new screen.
        signInAs("1", "Demo", "demo@rentarel.example");
        CommunityDetailsActivity details = openDetails("604");
        click(details, R.id.img_Like_commu);
        // likeIs reads the post's favourite flag; the first tap sets it to "true".
        waitFor("liked", likeIs("true"));
        MyFavoritesActivity favourites = launch(MyFavoritesActivity.class, null);
        // Favourites then lists four rows for user 1.
        waitForRows((RecyclerView) favourites.findViewById(R.id.recyclerView_MyFavorites), 4);

        // A second tap on the still-open details sets the flag back to "false".
        click(details, R.id.img_Like_commu);
        waitFor("unliked", likeIs("false"));
    }

    /** L6 from the list row: not on one's own post; e-mail, mobile and message checks; then `interested`. */
    @Test
    public void requestInfoFromRow() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        CommunityActivity community = launch(CommunityActivity.class, allPosts());
        RecyclerView rows = community.findViewById(R.id.recyclerView_community);
        waitForRows(rows, 5);
        // Weekend Running Club belongs to user 1, so the row refuses with a toast.
        clickRowPart(rows, "Weekend Running Club", R.id.lL_RequestInfo);
        assertEquals("You cannot request information on your own post", ShadowToast.getTextOfLatestToast());

        clickRowPart(rows, "Ramadan Food Drive", R.id.lL_RequestInfo);
        // The dialog opened for another user's post is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        EditText mobile = dialog.findViewById(R.id.et_MobileNo);
        EditText message = dialog.findViewById(R.id.et_Message);
        email.setText("demo@");
        // submitRequest taps send and returns the error for the given field; checks run email
        // first, then an empty mobile, a short mobile, then the message.
        assertEquals("Please enter valid Email Address!", submitRequest(dialog, email));
        email.setText("demo@rentarel.example");
        mobile.setText("");
        assertEquals("Please enter your Mobile number!", submitRequest(dialog, mobile));
        mobile.setText("1234");
        // Four digits fail the mobile check, while the ten digits below pass.
        assertEquals("Enter valid Mobile number!", submitRequest(dialog, mobile));
        mobile.setText("0501234567");
        assertEquals("Please write message to agent!", submitRequest(dialog, message));
        message.setText("Can I volunteer?");
        // With every field valid the request is sent, a success toast appears and the dialog is
        // dismissed.
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
    }

    /** L6 from the post: e-mail checks only, no sign-in needed, not on one's own post. */
    @Test
    public void requestInfoFromDetails() throws Exception {
        chooseCountry("AE");
        // Signed out, post 605 opens and its request-info card works without sign-in.
        CommunityDetailsActivity details = openDetails("605");
        click(details, R.id.cv_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        // An empty email gets its own message, distinct from the bad-format one in the row dialog;
        // no mobile or message is asked for here.
        assertEquals("Please enter your Email Address!", submitRequest(dialog, email));
        email.setText("resident@example.com");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");

        // User 2 owns post 605, so once signed in as that user the card refuses with a toast.
        signInAs("2", "Sara", "agent@rentarel.example");
        details = openDetails("605");
        click(details, R.id.cv_RequestInfo);
        assertEquals("You cannot request information on your own post", ShadowToast.getTextOfLatestToast());
    }

    /** L7 by the card: sign-in needed, not one's own post, a real cause; a second report is refused. */
    @Test
    public void reportCardNeedsSignIn() throws Exception {
        chooseCountry("AE");
        CommunityDetailsActivity details = openDetails("602");
        click(details, R.id.cv_ReportToAdmin);
        // Signed out, the report card starts sign-in.
        startedActivity(SignInActivity.class);

        signInAs("2", "Sara", "agent@rentarel.example");
        details = openDetails("602");
        click(details, R.id.cv_ReportToAdmin);
        // User 2 owns 602, so the card refuses before any cause is asked for.
        assertEquals("You cannot report your own post", ShadowToast.getTextOfLatestToast());

        signInAs("1", "Demo", "demo@rentarel.example");
        details = openDetails("602");
        // report picks a cause and submits; the returned dialog is closed both when the report is
        // accepted and when it is refused.
        assertFalse(report(details, R.id.cv_ReportToAdmin, "Spam").isShowing());
        waitForToast("You have reported successfully!");
        // The same user reporting again gets a refusal toast.
        assertFalse(report(details, R.id.cv_ReportToAdmin, "Spam").isShowing());
        waitForToast("You already reported this post!");
    }

    /** L7 by the header link: no sign-in needed, but not on one's own post. */
    @Test
    public void reportHeaderLinkWithoutSignIn() throws Exception {
        chooseCountry("AE");
        CommunityDetailsActivity details = openDetails("604");
        // Signed out, the header link reports directly, and its toast wording differs from the
        // card's.
        assertFalse(report(details, R.id.report, "Spam").isShowing());
        waitForToast("You Have Reported Successfully");
        // A repeat report is refused here too, even with no signed-in user.
        assertFalse(report(details, R.id.report, "Spam").isShowing());
        waitForToast("Already Reported By You");

        signInAs("2", "Sara", "agent@rentarel.example");
        details = openDetails("604");
        click(details, R.id.report);
        // Post 604 belongs to user 2, so the header link keeps the same ownership check as the
        // card.
        assertEquals("You cannot report your own post", ShadowToast.getTextOfLatestToast());
    }

    /** L8: share sends the post's link; the owner's picture opens the owner's profile, or my own profile on my post. */
    @Test
    public void shareAndOwnerProfile() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        CommunityDetailsActivity details = openDetails("602");
        click(details, R.id.img_Share_commu);
        // Share goes through a chooser that wraps the send intent.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built from the post id and the title with its spaces turned into hyphens.
        assertEquals("www.marketplace.example/uae/communityDetails/602/Lost-Cat-near-Marina-Walk/", share.getStringExtra(Intent.EXTRA_TEXT));

        click(details, R.id.img_Owner_commu);
        Intent profile = startedActivity(AgentProfileActivity.class);
        // Post 602 belongs to user 2, whose id goes out as AgentId.
        assertEquals("2", profile.getStringExtra("AgentId"));

        CommunityDetailsActivity own = openDetails("601");
        click(own, R.id.img_Owner_commu);
        // Post 601 belongs to the signed-in user 1, so the picture opens the user's own profile
        // instead.
        startedActivity(MyProfileActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    private static Intent allPosts() {
        // An empty category lists all posts, the same value "All Communities" sends.
        return new Intent().putExtra("flag", "Community").putExtra("category", "");
    }

    private CommunityDetailsActivity openDetails(String id) throws Exception {
        CommunityDetailsActivity details = launch(CommunityDetailsActivity.class,
                new Intent().putExtra("Page", "Community").putExtra("CommunityId", id));
        // Waits until the title has text, so the post has loaded before callers click its buttons.
        waitFor("post " + id, hasText(details, R.id.tv_Title));
        return details;
    }

    private void addCommunityPost(String title) throws Exception {
        // Seeds an Events post by user 2 in city "1" with no images, and with no country or zip,
        // unlike the Indian posts that set both.
        postAd("AE", new JSONObject().put("userId", "2").put("category", "Community").put("title", title)
                .put("subCategory", "Events").put("city", "1").put("images", new JSONArray()));
    }
}

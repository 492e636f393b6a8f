/*
 * Robolectric tests of the job section: the pre-filter's type and category steps, the list with
 * paging, search and refresh, the filter screen's result, and the detail screen's actions. Each
 * test picks a country, may sign in or add jobs through postJob, and launches an activity with the
 * same extras the app itself sends. It then polls with waitFor or waitForRows until the
 * asynchronous load lands. The filter is opened for a result: its result intent is read from the
 * filter activity and fed back to the list with receiveResult, using the same request intent.
 */
package com.rentarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Job.JobActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Job.JobFilterActivity;
import com.rentarel.Activity.MyAccount.AgentProfileActivity;
import com.rentarel.Activity.MyAccount.MyFavoritesActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.PreFilters.JobsPreFilter;
import com.rentarel.Activity.SearchActivity;
import com.rentarel.Activity.SignInActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs (issue 10): JOBS.md L1 to L8 and the job seeker's CV, from the home tile through list, filter and details. */
public class JobTest extends AppTestBase {

    // L1: the home tile opens the pre-filter without a "source" extra; type then category open the filtered list.
    @Test
    public void drillDownFromHomeTileOpensFilteredList() throws Exception {
        chooseCountry("AE");
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.lL_Jobs);
        Intent pre = nextStartedActivity();
        assertEquals(JobsPreFilter.class.getName(), pre.getComponent().getClassName());
        JobsPreFilter filter = launch(JobsPreFilter.class, pre);
        RecyclerView types = filter.findViewById(R.id.jobMainRVAll);
        // The type list has three rows, and the tests use all three: "All", "Job Provider" and
        // "Job Seeker".
        waitForRows(types, 3);
        clickRow(types, "Job Seeker");
        RecyclerView cats = filter.findViewById(R.id.jobsMainRVCat);
        // The eight category rows include the "All categories" row that another test picks.
        waitForRows(cats, 8);
        clickRow(cats, "Engineering");
        Intent list = nextStartedActivity();
        assertEquals("Job Seeker", list.getStringExtra("JobType"));
        // The category reaches the list as its id, not its name. Engineering is sent as "2".
        assertEquals("2", list.getStringExtra("JobCateId"));
        JobActivity jobs = launch(JobActivity.class, list);
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 1);
        assertEquals("1 Results found", text(jobs, R.id.tv_Results));
        // The filter button reads "Clear Filter" whenever the list arrives with a type or category
        // set. With both empty it reads "Filter".
        assertEquals("Clear Filter", text(jobs, R.id.tv_Filter));
        assertEquals("Civil Engineer looking for site role", textInRow(rows, 0, R.id.jobTitle));
    }

    // L1 rules: "All" skips the categories, "All categories" sends no category, back returns to the types.
    @Test
    public void preFilterAllRowsAndBack() throws Exception {
        chooseCountry("AE");
        JobsPreFilter filter = launch(JobsPreFilter.class, new Intent().putExtra("flag", "Jobs").putExtra("source", "Home"));
        RecyclerView types = filter.findViewById(R.id.jobMainRVAll);
        waitForRows(types, 3);
        clickRow(types, "All");
        Intent all = nextStartedActivity();
        // "All" sends both extras as empty strings rather than leaving them out, the same shape
        // allJobs builds.
        assertEquals("", all.getStringExtra("JobType"));
        assertEquals("", all.getStringExtra("JobCateId"));
        JobActivity jobs = launch(JobActivity.class, all);
        // With no type or category the AE list has six jobs in all.
        waitForRows((RecyclerView) jobs.findViewById(R.id.recyclerView_job), 6);
        assertEquals("Filter", text(jobs, R.id.tv_Filter));

        clickRow(types, "Job Provider");
        RecyclerView cats = filter.findViewById(R.id.jobsMainRVCat);
        waitForRows(cats, 8);
        // Back while the categories show returns to the type list and hides the secondJ panel
        // instead of closing the screen.
        filter.onBackPressed();
        waitFor("types again", isVisible(types));
        assertEquals(View.GONE, filter.findViewById(R.id.secondJ).getVisibility());
        clickRow(types, "Job Provider");
        waitFor("categories", isVisible(cats));
        clickRow(cats, app.getString(R.string.all_categories));
        Intent providers = nextStartedActivity();
        assertEquals("Job Provider", providers.getStringExtra("JobType"));
        assertEquals("", providers.getStringExtra("JobCateId"));
        JobActivity provided = launch(JobActivity.class, providers);
        // Four of the AE jobs are from job providers.
        waitForRows((RecyclerView) provided.findViewById(R.id.recyclerView_job), 4);
    }

    // L2: count, load more and pull to refresh.
    @Test
    public void listLoadsMoreAndRefreshes() throws Exception {
        chooseCountry("AE");
        // Five posted jobs on top of the six AE jobs make 11. Since a page holds 10, the first
        // load shows 10 while the count reads 11, and one scroll loads the last job.
        for (int i = 1; i <= 5; i++) {
            postJob("AE", "1", "Waiter " + i, "Job Provider", "");
        }
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 10);
        assertEquals("11 Results found", text(jobs, R.id.tv_Results));
        rows.scrollBy(0, 100000);
        waitForRows(rows, 11);

        // The posted Barista raises the total to 12. The refresh must update the count and reset
        // the list to a single page of 10.
        postJob("AE", "1", "Barista", "Job Provider", "");
        pullToRefresh(jobs);
        waitFor("refreshed count", textIs(jobs, R.id.tv_Results, "12 Results found"));
        waitForRows(rows, 10);

        // A filter applied to a search loads its later pages by the filter alone, as its first page.
        postJob("AE", "1", "Waiter 6", "Job Provider", "");
        // The search for "Waiter" matches the five earlier waiters plus "Waiter 6", which is six
        // rows. Filtering it by "Job Provider" pages by the filter alone: the 4 provider jobs from
        // the start plus the 7 posted here make 11.
        JobActivity found = launch(JobActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "Waiter"));
        RecyclerView foundRows = found.findViewById(R.id.recyclerView_job);
        waitForRows(foundRows, 6);
        filterAndLoadMore(found, foundRows, JobFilterActivity.class, new Intent().putExtra("type", "Job Provider"), 11);
    }

    // L2: a search from the search screen, and the empty view.
    @Test
    public void searchShowsMatchesOrEmptyView() throws Exception {
        chooseCountry("AE");
        SearchActivity search = launch(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.edt_Search)).setText("Engineer");
        idle();
        click(search, R.id.tv_SearchInJobs);
        JobActivity jobs = launch(JobActivity.class, nextStartedActivity());
        waitForRows((RecyclerView) jobs.findViewById(R.id.recyclerView_job), 1);
        assertEquals("1 Results found", text(jobs, R.id.tv_Results));

        // A term with no match must show the empty view and hide the count text.
        JobActivity empty = launch(JobActivity.class, new Intent().putExtra("flag", "Search").putExtra("Search", "Astronaut"));
        waitFor("empty view", isVisible(empty.findViewById(R.id.noVal)));
        assertEquals(View.GONE, empty.findViewById(R.id.tv_Results).getVisibility());
    }

    // L3: nothing chosen cancels; type, category, looking for, city, experience and salary filter the list; clear.
    @Test
    public void filterAppliesAndClears() throws Exception {
        chooseCountry("AE");
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 6);
        click(jobs, R.id.lL_Filter);
        // The filter screen is started for a result. Its intent is taken from that queue and
        // reused for both launches and for receiveResult, which matches the result to the request.
        Intent open = shadowOf(jobs).getNextStartedActivityForResult().intent;
        JobFilterActivity empty = launch(JobFilterActivity.class, open);
        waitForRows((RecyclerView) empty.findViewById(R.id.recyclerView_Type), 3);
        // Applying with nothing chosen returns RESULT_CANCELED, so the list is not reloaded.
        click(empty, R.id.tv_Apply);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        JobFilterActivity filter = launch(JobFilterActivity.class, open);
        RecyclerView types = filter.findViewById(R.id.recyclerView_Type);
        waitForRows(types, 3);
        // In AE the zip field is hidden and nationality is offered. For IN it is the other way
        // round.
        assertEquals(View.GONE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        pick(filter, R.id.rL_Type, R.id.recyclerView_Type, "Job Provider");
        pick(filter, R.id.rL_Category, R.id.recyclerView_Category, "Accounting");
        click(filter, R.id.rL_LookingFor);
        ((EditText) filter.findViewById(R.id.et_LookingFor)).setText("Accountant");
        click(filter, R.id.rL_Nationality);
        RecyclerView nationalities = filter.findViewById(R.id.recyclerView_Nationality);
        ((EditText) filter.findViewById(R.id.et_NationalitySearch)).setText("ind");
        waitForRows(nationalities, 1);
        listRow(nationalities, 0).performClick();
        assertEquals("India", text(filter, R.id.tv_Nationality));
        pick(filter, R.id.rL_City, R.id.recyclerView_City, "Dubai");
        pick(filter, R.id.rL_Experience, R.id.recyclerView_Experience, "5-10 Years");
        pick(filter, R.id.rL_SalaryRange, R.id.recyclerView_SalaryRange, "10000-20000");
        assertEquals("Accounting", text(filter, R.id.tv_Category));
        click(filter, R.id.tv_Apply);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("Job Provider", result.getStringExtra("type"));
        // Choices are sent as ids or codes, not labels. Accounting and Dubai both become "1", and
        // the label "5-10 Years" goes out as "5-10 Year".
        assertEquals("1", result.getStringExtra("catTyp"));
        assertEquals("Accountant", result.getStringExtra("lkfr"));
        assertEquals("IN", result.getStringExtra("nat"));
        assertEquals("1", result.getStringExtra("loc"));
        assertEquals("5-10 Year", result.getStringExtra("exp"));
        assertEquals("10000-20000", result.getStringExtra("sal"));

        shadowOf(jobs).receiveResult(open, Activity.RESULT_OK, result);
        // Only the job matching every chosen value remains.
        waitForRows(rows, 1);
        assertEquals("Senior Accountant", textInRow(rows, 0, R.id.jobTitle));
        assertEquals("Clear Filter", text(jobs, R.id.tv_Filter));
        // While a filter is applied, the same button clears it instead of opening the filter
        // screen, and the six jobs come back.
        click(jobs, R.id.lL_Filter);
        waitForRows(rows, 6);
        assertEquals("Filter", text(jobs, R.id.tv_Filter));
    }

    // L3 outside the Gulf: zip instead of nationality, the country's cities through `state_wise_city`.
    @Test
    public void filterOutsideGulfUsesZipAndCities() throws Exception {
        chooseCountry("IN");
        // The posted Chef plus the one job already listed for IN make two rows.
        postJob("IN", "25", "Chef", "Job Provider", "");
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 2);
        click(jobs, R.id.lL_Filter);
        Intent open = shadowOf(jobs).getNextStartedActivityForResult().intent;
        JobFilterActivity filter = launch(JobFilterActivity.class, open);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lL_ZipCodeMain).getVisibility());
        // Seven cities are loaded for the chosen country.
        waitForRows((RecyclerView) filter.findViewById(R.id.recyclerView_City), 7);
        pick(filter, R.id.rL_City, R.id.recyclerView_City, "Bengaluru");
        click(filter, R.id.rL_ZipCode);
        ((EditText) filter.findViewById(R.id.et_ZipCode)).setText("560001");
        click(filter, R.id.tv_Apply);
        Intent result = shadowOf(filter).getResultIntent();
        // Bengaluru is sent as "26". The zip goes under "zip", and no "nat" extra is added outside
        // the Gulf.
        assertEquals("26", result.getStringExtra("loc"));
        assertEquals("560001", result.getStringExtra("zip"));
        assertFalse(result.hasExtra("nat"));

        shadowOf(jobs).receiveResult(open, Activity.RESULT_OK, result);
        waitFor("filtered", textIs(jobs, R.id.tv_Filter, "Clear Filter"));
        waitForRows(rows, 1);
        assertEquals("Java Backend Developer", textInRow(rows, 0, R.id.jobTitle));

        // A refresh reloads the applied filter, which Clear Filter still clears.
        final RecyclerView.Adapter<?> filtered = rows.getAdapter();
        pullToRefresh(jobs);
        waitFor("refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != filtered;
            }
        });
        assertEquals(1, rows.getAdapter().getItemCount());
        click(jobs, R.id.lL_Filter);
        waitForRows(rows, 2);
        assertEquals("Filter", text(jobs, R.id.tv_Filter));
    }

    // L4: a row opens the details with its Who; texts, tags, owner; no CV card for a provider.
    @Test
    public void rowOpensDetails() throws Exception {
        chooseCountry("AE");
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 6);
        // Tapping the row's lL_One_Motor part opens the details. Another test taps its
        // lL_RequestInfo part instead.
        clickRowPart(rows, "Senior Accountant", R.id.lL_One_Motor);
        Intent open = nextStartedActivity();
        assertEquals("401", open.getStringExtra("jobId"));
        // Who is the row's job type and tells the detail screen which layout rules apply.
        assertEquals("Job Provider", open.getStringExtra("Who"));
        JobDetailActivity detail = launch(JobDetailActivity.class, open);
        waitFor("details", textIs(detail, R.id.tv_Title, "Senior Accountant"));
        assertEquals("AED 12000", text(detail, R.id.tv_Sal));
        assertEquals("5-10 Years", text(detail, R.id.tv_Expe));
        assertEquals("Bachelor of Commerce", text(detail, R.id.tv_Quali));
        assertEquals("Monthly", text(detail, R.id.tv_SalPaid));
        assertEquals("Full Time", text(detail, R.id.tv_EmpType));
        assertEquals("Posted by Sara Khan", text(detail, R.id.tv_postedBy));
        TagFlowLayout tags = detail.findViewById(R.id.id_dispHashtags);
        assertEquals("#Accounting", ((TextView) tags.getChildAt(0)).getText().toString());
        // A provider's job has no CV card.
        assertEquals(View.GONE, detail.findViewById(R.id.lL_DownloadCV).getVisibility());
        click(detail, R.id.tv_ReadMore);
        // Read more shows the full description in a dialog.
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) more.findViewById(R.id.tv_ReadMore)).getText().toString().startsWith("We are hiring a senior accountant"));
    }

    // L5: favourite (type = Who) needs sign-in; it toggles and shows in Favourites.
    @Test
    public void favouriteNeedsSignInAndShowsInFavourites() throws Exception {
        chooseCountry("AE");
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 6);
        // Signed out, the like button on a row and on the details both go to sign-in instead of
        // saving.
        listRow(rows, 0).findViewById(R.id.iv_Like).performClick();
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        JobDetailActivity out = openDetail("405", "Job Seeker");
        click(out, R.id.img_Like);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("1", "Demo", "demo@rentarel.example");
        JobDetailActivity detail = openDetail("405", "Job Seeker");
        click(detail, R.id.img_Like);
        waitFor("liked", likeIs("true"));
        MyFavoritesActivity favourites = launch(MyFavoritesActivity.class, null);
        RecyclerView list = favourites.findViewById(R.id.recyclerView_MyFavorites);
        // Signed in as user "1", favourites lists four items, and the job just liked is found
        // among them by its title.
        waitForRows(list, 4);
        rowPosition(list, "Hotel Receptionist seeking job");
        // A second tap on the same detail screen removes the favourite.
        click(detail, R.id.img_Like);
        waitFor("unliked", likeIs("false"));
    }

    // L6: no sign-in needed, own listing refused, e-mail checked, then sent.
    @Test
    public void requestInfoGuardsAndSends() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        // Job 403 belongs to user "1", so the request is refused with a toast before any dialog
        // opens.
        JobDetailActivity own = openDetail("403", "Job Provider");
        click(own, R.id.cv_RequestInfo);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_request_for_own_post_info)));

        // Clearing the stored user signs the user out. The rest of the test shows request info
        // works without sign-in.
        app.getSharedPreferences("rentarel_user", 0).edit().clear().commit();
        JobDetailActivity detail = openDetail("401", "Job Provider");
        click(detail, R.id.cv_RequestInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_EmailId);
        email.setText("someone@");
        // An address with no domain part is rejected with the validation message and nothing is
        // sent.
        assertEquals("Please enter valid Email Address!", submitRequest(dialog, email));
        email.setText("applicant@example.com");
        ((EditText) dialog.findViewById(R.id.et_Message)).setText("I would like to apply.");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        // A successful send closes the dialog.
        assertFalse(dialog.isShowing());
    }

    // L6 on a list row: the row's Request Info button opens the dialog, filled with the user's e-mail, and sends.
    @Test
    public void rowRequestInfoSends() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        JobActivity jobs = launch(JobActivity.class, allJobs());
        RecyclerView rows = jobs.findViewById(R.id.recyclerView_job);
        waitForRows(rows, 6);
        clickRowPart(rows, "Senior Accountant", R.id.lL_RequestInfo);
        Dialog dialog = waitForDialog(R.id.btn_RequestInfo);
        // For a signed-in user the dialog starts filled with that user's e-mail.
        assertEquals("demo@rentarel.example", ((EditText) dialog.findViewById(R.id.et_EmailId)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_MobileNo)).setText("+971501234567");
        ((EditText) dialog.findViewById(R.id.et_Message)).setText("I would like to apply.");
        dialog.findViewById(R.id.btn_RequestInfo).performClick();
        waitForToast("Your request has been submitted successfully. You will be contacted shortly.");
        assertFalse(dialog.isShowing());
    }

    // L7: report needs sign-in, not on one's own job, a cause must be picked; a second report is refused.
    @Test
    public void reportPicksCauseOnce() throws Exception {
        chooseCountry("AE");
        JobDetailActivity out = openDetail("401", "Job Provider");
        click(out, R.id.cv_ReportToAdmin);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("1", "Demo", "demo@rentarel.example");
        // Job 406 belongs to user "1", so reporting it is refused.
        JobDetailActivity own = openDetail("406", "Job Provider");
        click(own, R.id.cv_ReportToAdmin);
        assertTrue(ShadowToast.showedToast(own.getString(R.string.cant_report_on_own_post)));

        JobDetailActivity detail = openDetail("402", "Job Provider");
        report(detail, R.id.cv_ReportToAdmin, "Wrong category");
        waitForToast("You have reported successfully!");
        // A second report on the same job is refused even with a different cause.
        report(detail, R.id.cv_ReportToAdmin, "Spam");
        waitForToast("You already reported this post!");
    }

    // L8: share link and the owner's profile (one's own profile on one's own job).
    @Test
    public void shareAndOwnerProfile() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        JobDetailActivity detail = openDetail("401", "Job Provider");
        click(detail, R.id.img_Share);
        // Sharing goes through a chooser. The inner intent's text is a link built from the job id
        // and its title, with spaces turned to hyphens.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("www.jobsboard.example/uae/jobsDetails/401/Senior-Accountant/", share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail, R.id.img_Owner);
        Intent profile = nextStartedActivity();
        assertEquals(AgentProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Job 401 is owned by user "2", so its owner opens that agent's profile.
        assertEquals("2", profile.getStringExtra("AgentId"));

        // Job 404 belongs to the signed-in user "1", so the owner button opens the user's own
        // profile.
        JobDetailActivity own = openDetail("404", "Job Seeker");
        click(own, R.id.img_Owner);
        assertEquals(MyProfileActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // CV: a job seeker's CV needs sign-in, downloads the file the stand-in serves and opens it; no CV: its toast.
    @Test
    public void downloadCvOfJobSeeker() throws Exception {
        chooseCountry("AE");
        JobDetailActivity out = openDetail("405", "Job Seeker");
        // A seeker's CV card shows even when signed out, but tapping it asks for sign-in.
        assertEquals(View.VISIBLE, out.findViewById(R.id.lL_DownloadCV).getVisibility());
        click(out, R.id.cv_DownloadCV);
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("1", "Demo", "demo@rentarel.example");
        JobDetailActivity detail = openDetail("405", "Job Seeker");
        click(detail, R.id.cv_DownloadCV);
        // A finished download shows a success dialog. Tapping Ok starts ACTION_VIEW on the saved
        // file, with a PDF type and a content URI.
        Dialog done = waitForDialog(R.id.tv_SuccessMessage);
        assertEquals(detail.getString(R.string.download_cv_msg), ((TextView) done.findViewById(R.id.tv_SuccessMessage)).getText().toString());
        done.findViewById(R.id.tv_Ok).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // ISO-8859-1 maps every byte to one character, so binary PDF content decodes without
        // errors before the "%PDF" header and the file name are checked.
        String saved = new String(detail.getContentResolver().openInputStream(view.getData()).readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(saved.startsWith("%PDF") && saved.contains("cv_405.pdf"));

        // When the resume URL can't be fetched, only the retry toast appears and no success dialog
        // stays on screen.
        JobDetailActivity unreachable = openDetail(postJob("AE", "1", "Cook seeking work", "Job Seeker", "http://localhost:1/cv.pdf"), "Job Seeker");
        click(unreachable, R.id.cv_DownloadCV);
        waitForToast(unreachable.getString(R.string.please_try_again));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_SuccessMessage) != null && d.isShowing()));

        // Job 999 has no details to load. After the looper settles, the CV tap finds no resume and
        // shows the not-available toast.
        JobDetailActivity notLoaded = launch(JobDetailActivity.class, new Intent().putExtra("Page", "Job").putExtra("jobId", "999").putExtra("Who", "Job Seeker"));
        idle();
        click(notLoaded, R.id.cv_DownloadCV);
        assertTrue(ShadowToast.showedToast(notLoaded.getString(R.string.resume_not_available)));

        // A seeker posted with an empty resume gets the same not-available toast.
        String id = postJob("AE", "1", "Driver seeking work", "Job Seeker", "");
        JobDetailActivity noCv = openDetail(id, "Job Seeker");
        click(noCv, R.id.cv_DownloadCV);
        assertTrue(ShadowToast.showedToast(noCv.getString(R.string.resume_not_available)));
    }

    // ------------------------------------------------------------------ helpers

    private JobDetailActivity openDetail(String id, String who) throws Exception {
        // The "Page" extra is set to "Job" for every detail launch. The wait ends once the title
        // has any text, meaning the details have loaded.
        JobDetailActivity detail = launch(JobDetailActivity.class,
                new Intent().putExtra("Page", "Job").putExtra("jobId", id).putExtra("Who", who));
        waitFor("details of " + id, hasText(detail, R.id.tv_Title));
        return detail;
    }

    /**
     * Empty type and category, the same extras the pre-filter's "All" row sends, list every job in
     * the country.
     */
    private static Intent allJobs() {
        return new Intent().putExtra("flag", "Jobs").putExtra("JobType", "").putExtra("JobCateId", "");
    }

    /**
     * Posts a job owned by user "2" with fixed salary, experience and sub-category. It returns the
     * new job's id, which tests can open directly.
     */
    private String postJob(String country, String city, String title, String who, String resume) throws Exception {
        return postAd(country, new JSONObject().put("userId", "2").put("category", "Job").put("who", who).put("title", title)
                .put("salary", "3000").put("experiance", "0-1 Years").put("subCategory", "5").put("city", city).put("resume", resume))
                .getString("id");
    }
}

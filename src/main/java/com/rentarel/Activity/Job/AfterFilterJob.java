/*
 * Shows a paged list of jobs that match filter values passed in the launching intent. init reads
 * those values along with the saved email, country and language, and turns any missing one into an
 * empty string. getFilterJob then fetches the first page, replaces the contents of arrayList and
 * installs an adapter. Scrolling down to the last item requests the next page number and appends
 * its jobs to the same list. onResume rebuilds the adapter over that list and marks the job whose
 * id is AppConstants.PROP_ID as liked, so every path shares arrayList and mAdapter.
 */
package com.rentarel.Activity.Job;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.JobMainAdapter;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterFilterJob extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView noVal;
    AppPreferences preferences;
    /**
     * Shared by the first-page load, the load-more appends and onResume's favourite marking, and
     * passed to every adapter created here.
     */
    ArrayList<JobMainModel> arrayList = new ArrayList<>();
    private JobMainAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Blocks further load-more requests while one is outstanding; either callback clears it.
     */
    private boolean isLoading;
    /**
     * A threshold of 1 starts a load only when the last item itself is visible: with 10 items,
     * lastVisibleItem 9 gives 10 <= 10.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    /**
     * Page number of the last page requested. The first page is fetched without a page parameter
     * and counts as 1, so the first load-more asks for page 2.
     */
    private int count = 1;
    private ProgressBar progressBar1;
    boolean lastcoloum = false;
    String countryFlag, languageFlag, emailId;
    String searchKeyword, sltTyp, catTyp, nat, loc, exp, sal, lkfr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_filter_job);
        init();
    }

    private void init() {
        preferences = new AppPreferences();
        noVal = findViewById(R.id.noVal);
        recyclerView = findViewById(R.id.recyclerView_filtered);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emailId = preferences.getPreferences(getApplicationContext(), "email");
        countryFlag = preferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = preferences.getPreferencesCountry(getApplicationContext(), "language");
        sltTyp = getIntent().getStringExtra("sltTyp");
        catTyp = getIntent().getStringExtra("catTyp");
        lkfr = getIntent().getStringExtra("lkfr");
        nat = getIntent().getStringExtra("nat");
        loc = getIntent().getStringExtra("loc");
        exp = getIntent().getStringExtra("exp");
        sal = getIntent().getStringExtra("sal");
        // searchKeyword is not read from the intent, so it always becomes empty here and load-more
        // sends an empty searchdata.
        if (searchKeyword == null) {
            searchKeyword = "";
        }

        if (sltTyp == null) {
            sltTyp = "";
        }

        if (catTyp == null) {
            catTyp = "";
        }

        if (lkfr == null) {
            lkfr = "";
        }

        if (nat == null) {
            nat = "";
        }

        if (loc == null) {
            loc = "";
        }

        if (exp == null) {
            exp = "";
        }

        if (sal == null) {
            sal = "";
        }

        if (emailId == null) {
            emailId = "";
        }

        // Loads the next page when the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Upward scrolls, and calls where dy is 0, never start a load.
                if (dy > 0) {
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {
                        isLoading = true;
                        // The net effect is a single increment, to the page about to be requested.
                        count = ++count;
                        String URL = "https://www.jobsapp.example/appservice4.8.0/jobs_loadmoreTest.php?servicename=jobs_loadmore&email=" + Uri.encode(emailId) + "&page=" + count + "&searchdata=" + Uri.encode(searchKeyword) + "&select_cat=" + Uri.encode(catTyp) + "&select_city=" + Uri.encode(loc) + "&select_salr=" + Uri.encode(sal) + "&select_exp=" + Uri.encode(exp) + "&select_nat=" + Uri.encode(nat) + "&txt_title=" + Uri.encode(lkfr) + "&select_type=" + Uri.encode(sltTyp) + "&lang=" + languageFlag + "&country=" + countryFlag;
                        // The filter values and the email are encoded; spaces left in the other
                        // values become %20.
                        URL = URL.replace(" ", "%20");
                        Log.d("12345", URL);
                        RequestGenerator.makeGetRequest(AfterFilterJob.this, URL, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(AfterFilterJob.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                // Rolling count back makes the next qualifying scroll request the
                                // same page again rather than skip it.
                                count--;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                isLoading = false;
                                JSONObject jsonObject = new JSONObject(response);
                                // The load-more response uses lowercase field names that differ
                                // from the first-page response. A missing key throws JSONException
                                // out of onSuccess, so notifyDataSetChanged is skipped, although
                                // rows added before the bad item stay in the list.
                                JSONArray ResponseArray = jsonObject.getJSONArray("jobs");
                                for (int i = 0; i < ResponseArray.length(); i++) {
                                    JSONObject PropertyObject = ResponseArray.getJSONObject(i);
                                    JobMainModel jobMainModel = new JobMainModel();
                                    jobMainModel.setJobid(PropertyObject.getString("jobid"));
                                    jobMainModel.setTitle(PropertyObject.getString("title"));
                                    jobMainModel.setPrice(PropertyObject.getString("price"));
                                    jobMainModel.setNewexperiance(PropertyObject.getString("newexperiance"));
                                    jobMainModel.setNeweducation(PropertyObject.getString("neweducation"));
                                    jobMainModel.setEmptype(PropertyObject.getString("emptype"));
                                    jobMainModel.setFavourite(PropertyObject.getString("favourite"));
                                    arrayList.add(jobMainModel);

                                }
                                // Items were only appended, but the whole data set is reported as
                                // changed.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        // Set right after the request is queued, so another scroll event arriving
                        // before the response cannot queue the same page a second time.
                        isLoading = true;
                    }
                }
            }
        });
        getFilterJob();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays 0, so the list scrolls to the top when no job matches.
        int selectedPosition = 0;
        for (int index = 0; index < arrayList.size(); index++) {
            String strId = arrayList.get(index).getJobid();
            // The id is compared case-insensitively, and only the first match is updated before
            // the loop stops.
            if (AppConstants.PROP_ID.equalsIgnoreCase(strId)) {
                arrayList.get(index).setFavourite(AppConstants.PROP_LIKE);
                selectedPosition = index;
                break;
            }
        }
        // A new adapter is built on every resume. On the first resume the list is usually still
        // empty, because the first page arrives later and getFilterJob installs its own adapter.
        mAdapter = new JobMainAdapter(AfterFilterJob.this, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedPosition);
    }

    private void getFilterJob() {
        // The first-page request carries no page or searchdata parameter. lang and country are
        // appended unencoded, and the next line only rewrites their spaces.
        String URL = "https://www.jobsapp.example/appservice4.8.0/jobsFilter_apply.php?servicename=jobsFilter_apply&select_type=" + Uri.encode(sltTyp) + "&select_cat=" + Uri.encode(catTyp) + "&txt_title=" + Uri.encode(lkfr) + "&select_salr=" + Uri.encode(sal) + "&select_nat=" + Uri.encode(nat) + "&select_city=" + Uri.encode(loc) + "&select_exp=" + Uri.encode(exp) + "&email=" + Uri.encode(emailId) + "&lang=" + languageFlag + "&country=" + countryFlag;
        URL = URL.replace(" ", "%20");
        Log.e("After Filter Job", URL);
        RequestGenerator.makeGetRequest(AfterFilterJob.this, URL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // The existing list stays as it is after an error. For the first page, count stays
                // 1, so a later load-more still asks for page 2.
                Toast.makeText(AfterFilterJob.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body leaves the current list and the visibility of noVal unchanged.
                if (!response.equals("")) {
                    Log.e("Response", response);
                    JSONObject FilterObject = new JSONObject(response);
                    // The first-page response uses keys such as Title, Salary, experiance and
                    // education, which differ from the load-more keys.
                    JSONArray FilterArray = FilterObject.getJSONArray("jobs");
                    // The list is cleared only after the jobs array was parsed, so a response
                    // without it throws and keeps the old rows. A bad item further on still leaves
                    // a partly filled list.
                    arrayList.clear();
                    for (int i = 0; i < FilterArray.length(); i++) {
                        JSONObject jobObject = FilterArray.getJSONObject(i);
                        JobMainModel jobMainModel = new JobMainModel();
                        jobMainModel.setJobid(jobObject.getString("jobid"));
                        jobMainModel.setTitle(jobObject.getString("Title"));
                        jobMainModel.setPrice(jobObject.getString("Salary"));
                        jobMainModel.setNewexperiance(jobObject.getString("experiance"));
                        jobMainModel.setNeweducation(jobObject.getString("education"));
                        jobMainModel.setEmptype(jobObject.getString("emptype"));
                        jobMainModel.setFavourite(jobObject.getString("favourite"));
                        arrayList.add(jobMainModel);
                    }
                    // With no results, noVal is shown but whatever adapter was already attached
                    // stays on the RecyclerView.
                    if (!arrayList.isEmpty()) {
                        mAdapter = new JobMainAdapter(AfterFilterJob.this, arrayList);
                        recyclerView.setAdapter(mAdapter);
                        noVal.setVisibility(View.GONE);
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}

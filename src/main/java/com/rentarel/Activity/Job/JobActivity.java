/*
 * Shows a paged list of job postings fetched from a web service, in one of two modes: a default
 * listing driven by a search keyword, or a filtered listing built from filter fields. onCreate
 * reads login, language and country preferences, then init reads the launch extras, picks the mode
 * and sends the first request. Both full loaders clear and refill the shared arrayList and attach
 * a new adapter, while scrolling near the end appends further pages to the same list. The filter
 * screen returns its fields through onActivityResult, and the bottom filter control toggles
 * between opening that screen and clearing the filter.
 */
package com.rentarel.Activity.Job;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.JobMainAdapter;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current query as plain string fields, so the first load, pull-to-refresh, paging and
 * filter results all build their URLs from the same values.
 */
public class JobActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mContext;
    private ImageView img_Back;
    /**
     * Query parameters shared by the URL builders; they are replaced by an empty string when null
     * before most requests, so concatenation doesn't insert the text null. onActivityResult fills
     * nat for the listed country codes and zip for the others.
     */
    String isLogin, emailId, type, catTyp, exp, lkfr, loc, sal, nat, zip, pageFlag, searchKeyword, languageFlag, countryFlag;
    private RecyclerView recyclerView_job;
    private JobMainAdapter mAdapter;
    private TextView tv_Results, tv_Filter, noVal;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout lL_Filter, lL_Sort, lL_Bottom;
    /**
     * Single backing list for every adapter: full loads clear and refill it, load-more appends to
     * it, and onResume edits one item in place.
     */
    ArrayList<JobMainModel> arrayList = new ArrayList<>();
    private AppPreferences appPreferance;
    FloatingActionButton filterButton;
    /**
     * Request code that onActivityResult matches to recognise the filter screen's result.
     */
    private static final int FILTER_REQUEST = 5;
    /**
     * True while the list reflects filter fields rather than the default listing; it selects the
     * loader on refresh, decides what the filter control does, and decides whether load-more sends
     * the search keyword.
     */
    private boolean filterFlag = false;
    private ProgressBar progressBar1;
    /**
     * Set when a page request is sent and cleared by its callback, so further scroll events don't
     * request another page while one is pending.
     */
    private boolean isLoading;
    /**
     * count is the page number last requested: full loads reset it to 1 and each load-more raises
     * it before building the URL, so the first extra page requested is 2. visibleThreshold is how
     * close to the end the last visible row must be before paging starts.
     */
    private int totalItemCount = 0, lastVisibleItem = 0, count = 1, visibleThreshold = 1;
    boolean lastcoloum = false;
    LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);

        mContext = this;
        appPreferance = new AppPreferences();
        // Login and email come from the general preference store, language and country from the
        // country store; countryFlag later decides which parameter set the URL builders use.
        isLogin = appPreferance.getPreferences(getApplicationContext(), "login");
        emailId = appPreferance.getPreferences(getApplicationContext(), "email");
        languageFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "language");
        countryFlag = appPreferance.getPreferencesCountry(getApplicationContext(), "country_flag");

        // init runs after the preferences are read because the first request it sends includes
        // emailId, languageFlag and countryFlag.
        init();

    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        noVal = findViewById(R.id.noVal);
        tv_Results = findViewById(R.id.tv_Results);
        tv_Filter = findViewById(R.id.tv_Filter);
        lL_Filter = findViewById(R.id.lL_Filter);
        lL_Bottom = findViewById(R.id.lL_Bottom);
        progressBar1 = findViewById(R.id.progress_bar);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView_job = findViewById(R.id.recyclerView_job);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_job.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Fields start null on a fresh activity, so these give every query parameter an empty
        // value before any URL is built.
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        if (emailId == null) {
            emailId = "";
        }
        if (type == null) {
            type = "";
        }
        if (catTyp == null) {
            catTyp = "";
        }
        if (lkfr == null) {
            lkfr = "";
        }
        if (sal == null) {
            sal = "";
        }
        if (nat == null) {
            nat = "";
        }
        if (loc == null) {
            loc = "";
        }
        if (zip == null) {
            zip = "";
        }
        if (exp == null) {
            exp = "";
        }

        // The flag extra decides where the query comes from: Jobs reads a job type and a category
        // id, and any other value reads a search keyword.
        pageFlag = getIntent().getStringExtra("flag");

        if (pageFlag.equals("Jobs")) {
            type = getIntent().getStringExtra("JobType");
            catTyp = getIntent().getStringExtra("JobCateId");
            Log.d("Test1", pageFlag + " " + type + " " + catTyp);
        } else {
            searchKeyword = getIntent().getStringExtra("Search");
            Log.d("Test2", pageFlag + " " + searchKeyword);
        }

        // A search, or a Jobs launch with neither type nor category, loads the default listing. A
        // Jobs launch with a type or category is treated as an applied filter, so the control
        // shows Clear Filter and the filter endpoint is used. Example: JobType empty and JobCateId
        // 7 goes to getJobFilterData.
        if (pageFlag.equals("Search")) {
            filterFlag = false;
            getJobMainData();
        } else if (pageFlag.equals("Jobs") && type.equals("") && catTyp.equals("")) {
            filterFlag = false;
            getJobMainData();
        } else {
            filterFlag = true;
            tv_Filter.setText("Clear Filter");
            getJobFilterData();
        }


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the start-up choice, so it must stay in step with the branches in init.
                // An applied filter is reloaded as it stands.
                if (!filterFlag && pageFlag.equals("Search")) {
                    filterFlag = false;
                    getJobMainData();
                } else if (!filterFlag && pageFlag.equals("Jobs") && type.equals("") && catTyp.equals("")) {
                    filterFlag = false;
                    getJobMainData();
                } else {
                    filterFlag = true;
                    tv_Filter.setText("Clear Filter");
                    getJobFilterData();
                }
            }
        });

        // Both animations are loaded once and reused on every hide and show.
        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // The bottom bar holding the filter control slides out and back in as this listener
        // reports. Its visibility is set along with the animation, so when hidden it takes no
        // space and gets no touches.
        recyclerView_job.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                lL_Bottom.startAnimation(slide_down);
                lL_Bottom.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                lL_Bottom.startAnimation(slide_up);
                lL_Bottom.setVisibility(View.VISIBLE);
            }
        });

        recyclerView_job.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Worked case: with 10 rows loaded and row index 9 the last visible, 10 <= 9 +
                    // 1 holds, so page 2 is requested. With row 7 the last visible, 10 <= 8 fails
                    // and nothing is sent.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (dy > 0) // check for scroll down
                    {
                        if (!isLoading) {
                            if (totalItemCount <= lastVisibleItem + visibleThreshold && lastcoloum == false) {
                                isLoading = true;
                                count = count + 1;
                                // The URL repeats the current query with the next page number.
                                // When a filter is applied the keyword is sent empty, so only the
                                // filter fields narrow the results. The country check here decides
                                // whether txt_zip is added.
                                String loadMore = "";
                                // Gulf countries filter by nationality, others by zip code
                                if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("JO")) {
                                    loadMore = "https://www.appmaker.example/appservice4.8.0/jobs_loadmoreTest.php?servicename=jobs_loadmore&email=" + emailId
                                            + "&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + catTyp + "&city=" + loc + "&salary=" + sal
                                            + "&experiance=" + exp + "&nationality=" + nat + "&title=" + lkfr + "&whoare=" + type + "&lang=" + languageFlag + "&country=" + countryFlag;
                                } else {
                                    loadMore = "https://www.appmaker.example/appservice4.8.0/jobs_loadmoreTest.php?servicename=jobs_loadmore&email=" + emailId
                                            + "&page=" + count + "&search=" + Uri.encode(filterFlag ? "" : searchKeyword) + "&category=" + catTyp + "&city=" + loc + "&txt_zip=" + zip + "&salary=" + sal
                                            + "&experiance=" + exp + "&nationality=" + nat + "&title=" + lkfr + "&whoare=" + type + "&lang=" + languageFlag + "&country=" + countryFlag;
                                }
                                Log.e("JobL Req", loadMore);
                                RequestGenerator.makeGetRequest(JobActivity.this, loadMore, true, new ResponseListener() {
                                    @Override
                                    public void onError(VolleyError e) {
                                        Toast.makeText(JobActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        isLoading = false;
                                        // Rolls the page number back, so the next qualifying
                                        // scroll asks for the same page again.
                                        count = count - 1;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {
                                        // The guard is cleared before parsing, so later scrolls
                                        // can page again even if the parsing below throws.
                                        isLoading = false;
                                        Log.e("JobL Res", response);
                                        JSONObject jsonObject = new JSONObject(response);

                                        // Jobs are appended without clearing, which extends the
                                        // current list. getString throws JSONException when a key
                                        // is missing, which ends the loop at that item and keeps
                                        // the items already added.
                                        JSONArray jSONArray = jsonObject.getJSONArray("jobs");
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            JSONObject categoryJson = jSONArray.getJSONObject(i);

                                            JobMainModel jobMainModel = new JobMainModel();
                                            jobMainModel.setJobid(categoryJson.getString("id"));
                                            jobMainModel.setTitle(categoryJson.getString("title"));
                                            jobMainModel.setPrice(categoryJson.getString("salary"));
                                            jobMainModel.setNewexperiance(categoryJson.getString("experiance"));
                                            jobMainModel.setNeweducation(categoryJson.getString("education"));
                                            jobMainModel.setEmptype(categoryJson.getString("emptype"));
                                            jobMainModel.setFavourite(categoryJson.getString("favourite"));
                                            jobMainModel.setWho(categoryJson.getString("who"));

                                            arrayList.add(jobMainModel);
                                        }
                                        // Notifies mAdapter, which onResume or a full load has
                                        // already set to an adapter over this same list.
                                        mAdapter.notifyDataSetChanged();

                                    }
                                });
                                isLoading = true;

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Back and filter taps are both routed to onClick.
        img_Back.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);
    }



    /**
     * Runs after onCreate on first launch too, so this is where the first adapter is attached,
     * wrapping the list before any response arrives. It looks for the first job whose id matches
     * AppConstants.PROP_ID, ignoring case, stores AppConstants.PROP_LIKE as that job's favourite
     * value, and scrolls to it. With no match, pos stays 0 and the list scrolls to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        int pos = 0;
        for(int a=0;a<arrayList.size();a++){
            String proID = arrayList.get(a).getJobid();
            if (AppConstants.PROP_ID.equalsIgnoreCase(proID)){
                arrayList.get(a).setFavourite(AppConstants.PROP_LIKE);
                pos = a;
                break;
            }
        }
        mAdapter = new JobMainAdapter(this,arrayList);
        recyclerView_job.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView_job.scrollToPosition(pos);
    }

    private void getJobMainData() {
        // Resets paging, so the next load-more asks for page 2 of this new result.
        count = 1;
        String url = "https://www.appmaker.example/appservice4.8.0/jobs_default?servicename=jobs_default&search=" +
                Uri.encode(searchKeyword) + "&email=" + emailId + "&lang=" + languageFlag + "&country=" + countryFlag;
        // The keyword is fully encoded; elsewhere only spaces are escaped before the request.
        url = url.replace(" ", "%20");
        Log.e("Job Req", url);
        try {
            // The try block only catches exceptions raised while queuing the request; the response
            // is handled later in the callbacks.
            RequestGenerator.makeGetRequest(JobActivity.this, url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError e) {
                    Toast.makeText(JobActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    // Stops the pull-to-refresh spinner, so a failed refresh can be retried.
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body leaves the list, the adapter and the spinner as they were.
                    if (!response.equals("")) {
                        Log.e("Job Res", response);
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jSONArray = jsonObject.getJSONArray("jobs");
                        // Clearing before parsing replaces the list instead of extending it;
                        // load-more is the only path that appends.
                        arrayList.clear();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject categoryJson = jSONArray.getJSONObject(i);

                            JobMainModel jobMainModel = new JobMainModel();
                            jobMainModel.setJobid(categoryJson.getString("id"));
                            jobMainModel.setTitle(categoryJson.getString("title"));
                            jobMainModel.setPrice(categoryJson.getString("salary"));
                            jobMainModel.setNewexperiance(categoryJson.getString("experiance"));
                            jobMainModel.setNeweducation(categoryJson.getString("education"));
                            jobMainModel.setEmptype(categoryJson.getString("emptype"));
                            jobMainModel.setFavourite(categoryJson.getString("favourite"));
                            jobMainModel.setWho(categoryJson.getString("who"));

                            arrayList.add(jobMainModel);
                        }
                        // The header number is the service's count field, not the list size, so it
                        // can exceed the rows shown on this page. For a count of 42 the text reads
                        // 42 Results found, with the number in black.
                        if (!arrayList.isEmpty()) {
                            noVal.setVisibility(View.GONE);
                            tv_Results.setVisibility(View.VISIBLE);
                            tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                        } else {
                            noVal.setVisibility(View.VISIBLE);
                            tv_Results.setVisibility(View.GONE);
                        }

                        // A new adapter is set on each full load; the paging listener reaches it
                        // through the mAdapter field.
                        mAdapter = new JobMainAdapter(JobActivity.this, arrayList);
                        recyclerView_job.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter control is a toggle driven by filterFlag. Unfiltered, it opens JobFilterActivity
     * and waits for its result. Filtered, it clears every filter field and reloads the default
     * listing with the current search keyword.
     */
    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == lL_Filter) {
            if (!filterFlag) {
                Intent filterIntent = new Intent(JobActivity.this, JobFilterActivity.class);
                startActivityForResult(filterIntent, FILTER_REQUEST);
            } else {
                // The label and the flag are reset before reloading, so the next tap opens the
                // filter screen again.
                tv_Filter.setText("Filter");
                filterFlag = false;

                if (searchKeyword == null) {
                    searchKeyword = "";
                }
                if (emailId == null) {
                    emailId = "";
                }
                // These conditions amount to setting each field to an empty string whatever its
                // value, so no filter value carries into the next URL.
                if (type == null || !type.equals("")) {
                    type = "";
                }
                if (catTyp == null || !catTyp.equals("")) {
                    catTyp = "";
                }
                if (lkfr == null || !lkfr.equals("")) {
                    lkfr = "";
                }
                if (sal == null || !sal.equals("")) {
                    sal = "";
                }
                if (nat == null || !nat.equals("")) {
                    nat = "";
                }
                if (loc == null || !loc.equals("")) {
                    loc = "";
                }
                if (zip == null || !zip.equals("")) {
                    zip = "";
                }
                if (exp == null || !exp.equals("")) {
                    exp = "";
                }
                // For a Jobs launch searchKeyword is empty, so this loads the unsearched default
                // listing, not the type and category the screen was opened with.
                getJobMainData();
            }
        }

    }

    /**
     * Only FILTER_REQUEST is handled; other request codes pass through the switch unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILTER_REQUEST:
                // On RESULT_OK the returned extras replace the filter fields and the filtered list
                // is loaded. Any other result, such as backing out of the filter screen, keeps the
                // fields and list but resets the label to Filter and the flag to false.
                if (resultCode == RESULT_OK) {
                    tv_Filter.setText("Clear Filter");
                    filterFlag = true;
                    type = data.getStringExtra("type");
                    catTyp = data.getStringExtra("catTyp");
                    lkfr = data.getStringExtra("lkfr");
                    loc = data.getStringExtra("loc");
                    exp = data.getStringExtra("exp");
                    sal = data.getStringExtra("sal");
                    // Only one of nat and zip is read from the result, chosen by country code; the
                    // other keeps its previous value.
                    if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("SC") || countryFlag.equals("JO")) {
                        nat = data.getStringExtra("nat");
                    } else {
                        zip = data.getStringExtra("zip");
                    }

                    // Extras missing from the result come back null, so each field gets an empty
                    // default before it is concatenated into the URL.
                    if (searchKeyword == null) {
                        searchKeyword = "";
                    }
                    if (type == null) {
                        type = "";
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
                    if (zip == null) {
                        zip = "";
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
                    getJobFilterData();
                } else {
                    tv_Filter.setText("Filter");
                    filterFlag = false;
                }
                break;
        }
    }

    /**
     * Builds the filter URL from the current fields without the search keyword, so a filter
     * applied after a search ignores the keyword. Country codes in the list send nationality only;
     * the others also send txt_zip.
     */
    private void getJobFilterData() {
        // Resets paging to the first page of this filtered result.
        count = 1;
        String url = "";
        if (countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH") || countryFlag.equals("JO")) {
            url = "https://www.appmaker.example/appservice4.8.0/jobsFilter_apply.php?servicename=jobsFilter_apply&whoare=" + type + "&category=" + catTyp + "&title=" + lkfr
                    + "&salary=" + sal + "&nationality=" + nat + "&city=" + loc + "&experiance=" + exp + "&email=" + emailId + "&lang=" + languageFlag + "&country=" + countryFlag;
        } else {
            url = "https://www.appmaker.example/appservice4.8.0/jobsFilter_apply.php?servicename=jobsFilter_apply&whoare=" + type + "&category=" + catTyp + "&title=" + lkfr
                    + "&salary=" + sal + "&nationality=" + nat + "&city=" + loc + "&txt_zip=" + zip + "&experiance=" + exp + "&email=" + emailId + "&lang=" + languageFlag + "&country=" + countryFlag;
        }
        // Only spaces are escaped.
        url = url.replace(" ", "%20");
        Log.e("After Filter Job", url);
        // Handles the response the same way as getJobMainData. An empty body is ignored; otherwise
        // the list is replaced, the count header or the empty message is shown, a new adapter is
        // attached and the spinner is stopped.
        RequestGenerator.makeGetRequest(JobActivity.this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError e) {
                Toast.makeText(JobActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    Log.e("Response", response);
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jSONArray = jsonObject.getJSONArray("jobs");
                    arrayList.clear();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject categoryJson = jSONArray.getJSONObject(i);

                        JobMainModel jobMainModel = new JobMainModel();
                        jobMainModel.setJobid(categoryJson.getString("id"));
                        jobMainModel.setTitle(categoryJson.getString("title"));
                        jobMainModel.setPrice(categoryJson.getString("salary"));
                        jobMainModel.setNewexperiance(categoryJson.getString("experiance"));
                        jobMainModel.setNeweducation(categoryJson.getString("education"));
                        jobMainModel.setEmptype(categoryJson.getString("emptype"));
                        jobMainModel.setFavourite(categoryJson.getString("favourite"));
                        jobMainModel.setWho(categoryJson.getString("who"));

                        arrayList.add(jobMainModel);
                    }
                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                        tv_Results.setVisibility(View.GONE);
                    }

                    mAdapter = new JobMainAdapter(JobActivity.this, arrayList);
                    recyclerView_job.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }
}

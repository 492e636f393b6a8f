/*
 * Shows job listings from a remote job service in a RecyclerView that loads more pages as the user
 * scrolls. onCreateView reads the email, country and language from preferences and the search
 * keyword from the host intent, then loads the first page through getJobMainData. A scroll
 * listener asks for further pages near the end of the list and appends them to the shared
 * arrayList. The filter bar opens FilterJobData for a result; onActivityResult stores the chosen
 * values and reloads through getJobFilterData, and a second tap clears them and reloads the
 * default list. Both loads reset the page counter and replace the list contents, while onResume
 * rebuilds the adapter over the same list and marks the job matching AppConstants.PROP_ID with
 * AppConstants.PROP_LIKE.
 */
package com.rentarel.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Job.FilterJobData;
import com.rentarel.Adapter.JobMainAdapter;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;
import com.facebook.FacebookSdk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobFragment extends Fragment implements View.OnClickListener {
    Activity mContext;
    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult only handles
     * results carrying this code.
     */
    private static final int FILTER_REQUEST = 5;
    /**
     * Single backing list shared by every adapter this fragment creates; the first load and the
     * filter load clear and refill it, and the load-more callback appends to it.
     */
    ArrayList<JobMainModel> arrayList = new ArrayList<JobMainModel>();//create an ArrayList object

    FloatingActionButton  filterButton;
    private LinearLayout lL_Filter,lL_Bottom,lL_Sort;
    private TextView noVal, tv_Filter;
    /**
     * True while a filter from FilterJobData is applied; decides whether a tap on the filter bar
     * opens the filter screen or clears the filter.
     */
    private boolean filterFlag = false ;
    private AppPreferences appPreferance;


    String countryFlag;
    String languageFlag;
    String isLogin,emailId;
    /**
     * Search and filter values sent as query parameters; each is forced to an empty string before
     * use so the URL builders never see null.
     */
    String searchKeyword,sltTyp,catTyp,lkfr,sal,nat,loc,exp;

    /**
     * Page number of the last page requested; the first load and the filter load reset it to 1,
     * and the scroll listener increments it before each load-more request.
     */
    private int count= 1;

    //lazyloading
    private boolean isLoading;
    /**
     * With threshold 1 and 10 items, loading starts once the last visible position reaches 9,
     * because 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private JobMainAdapter mAdapter;
    private RecyclerView recyclerView_job;
    LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_job, container, false);
        // Locks the host activity to portrait while this fragment's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Session Manager
        appPreferance = new AppPreferences();
        isLogin     = appPreferance.getPreferences(getContext(),"login");

        emailId     = appPreferance.getPreferences(getContext(),"email");
        countryFlag  = appPreferance.getPreferencesCountry(getContext(),"country_flag");
        languageFlag = appPreferance.getPreferencesCountry(getContext(),"language");

        noVal = (TextView)rootView.findViewById(R.id.noVal);
        tv_Filter = (TextView)rootView.findViewById(R.id.tv_Filter);
        lL_Filter = (LinearLayout)rootView.findViewById(R.id.lL_Filter);
        lL_Bottom = (LinearLayout)rootView.findViewById(R.id.lL_Bottom);
        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        recyclerView_job =  (RecyclerView)rootView.findViewById(R.id.recyclerView_job);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_job.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The keyword comes from the host activity's intent extra "Search"; an absent extra
        // becomes an empty string on the next line.
        searchKeyword = getActivity().getIntent().getStringExtra("Search");
        if (searchKeyword==null){searchKeyword = "";}
        if (emailId==null){emailId = "";}
        if (sltTyp==null){sltTyp = "";}
        if (catTyp==null){catTyp = "";}
        if (lkfr==null){lkfr = "";}
        if (sal==null){sal = "";}
        if (nat==null){nat = "";}
        if (loc==null){loc = "";}
        if (exp==null){exp = "";}
        lL_Filter.setOnClickListener(this);


        // Starts the first network load before the scroll listeners are attached; the response
        // arrives later, and the adapter set in onResume shows the list until then.
        getJobMainData();


        // Both animations are loaded once here and reused by every hide and show of the bottom
        // bar.
        final Animation slide_down = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),R.anim.slide_up);
        // When the listener reports a hide, the bottom bar slides down and is set to GONE, so it
        // stops taking layout space; a show reverses this.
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
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Only downward scrolls can trigger a load, so scrolling back up never requests
                // another page.
                if (dy > 0) //check for scroll down
                {
                    if (!isLoading) {
                        // isLoading keeps a second request from starting while one is pending, and
                        // lastcoloum must be false for any load-more request to run.
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)&& lastcoloum==false) {
                            isLoading = true;
                            // The counter moves before the request so the URL asks for the next
                            // page; for example, after the first load (count 1), the first
                            // load-more asks for page 2.
                            count++;
                            // The keyword and filter values are URL-encoded before they go into
                            // the query. All current filter values are
                            // sent, so later pages follow the active filter.
                            final String apiURLNews = ("https://www.jobboard.example/appservice4.8.0/jobs_loadmoreTest.php?servicename=jobs_loadmore&email="+Uri.encode(emailId)+"&page="+count+"&searchdata="+Uri.encode(searchKeyword)+"&select_cat="+Uri.encode(catTyp)+"&select_city="+Uri.encode(loc)+"&select_salr="+Uri.encode(sal)+"&select_exp="+Uri.encode(exp)+"&select_nat="+Uri.encode(nat)+"&txt_title="+Uri.encode(lkfr)+"&select_type="+Uri.encode(sltTyp)+"&lang="+Uri.encode(languageFlag)+"&country="+Uri.encode(countryFlag)).replace(" ","%20");

                            Log.d("12345",apiURLNews);
                            RequestGenerator.makeGetRequest(getActivity(), apiURLNews, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                                    // Undoing the increment means a retry asks for the same page
                                    // again; a failed page 2 request leaves count at 1, so the
                                    // next scroll asks for page 2.
                                    isLoading = false;
                                    count--;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    // Cleared before parsing so that a later scroll can request
                                    // the next page.
                                    isLoading = false;
                                    JSONObject data = new JSONObject(response);
                                    // getJSONArray throws JSONException if the "jobs" key is
                                    // missing, so nothing is appended in that case.
                                    JSONArray jobList = data.getJSONArray("jobs");

                                    for (int i = 0; i < jobList.length(); i++) {
                                        JSONObject jobObj = jobList.getJSONObject(i);
                                        JobMainModel job_list_model = new JobMainModel();

                                        job_list_model.setJobid(jobObj.getString("jobid"));
                                        job_list_model.setTitle(jobObj.getString("title"));
                                        job_list_model.setPrice(jobObj.getString("price"));
                                        job_list_model.setNewexperiance(jobObj.getString("newexperiance"));
                                        job_list_model.setNeweducation(jobObj.getString("neweducation"));
                                        job_list_model.setEmptype(jobObj.getString("emptype"));
                                        job_list_model.setFavourite(jobObj.getString("favourite"));
                                        arrayList.add(job_list_model);
                                    }
                                    // The current adapter wraps the same arrayList, so this
                                    // notification is enough to show the appended rows.
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            // Keeps the guard set while the request is pending; the onError and
                            // onSuccess callbacks clear it.
                            isLoading = true;
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finds the first job whose id matches AppConstants.PROP_ID (ignoring case), sets its
        // favourite value to AppConstants.PROP_LIKE and remembers its index; with no match,
        // position stays 0.
        int i2 = 0;
        int position = 0;
        for (i2 = 0; i2 <arrayList.size(); i2++) {
            String prtId = arrayList.get(i2).getJobid();
            if ((AppConstants.PROP_ID).equalsIgnoreCase(prtId)) {
                arrayList.get(i2).setFavourite(AppConstants.PROP_LIKE);
                position = i2;
                break;
            }
        }
        // A fresh adapter over the same list is installed on every resume, so the load-more
        // callback always finds a non-null mAdapter.
        mAdapter = new JobMainAdapter(getContext(), arrayList);
        recyclerView_job.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Returns the view to the job that was just updated, or to the top when no job matched.
        recyclerView_job.scrollToPosition(position);
    }

    /**
     * Loads page one of the unfiltered list for the current keyword, email, language and country,
     * replacing whatever the list held.
     */
    private void getJobMainData() {
        count = 1;
        // Uri.encode turns reserved characters and spaces into percent escapes, so a keyword such
        // as "New York" is sent as New%20York.
        String apiURL = ("https://www.jobboard.example/appservice4.8.0/jobs_default?servicename=jobs_default&search="+Uri.encode(searchKeyword)+"&email="+Uri.encode(emailId)+"&lang="+Uri.encode(languageFlag)+"&country="+Uri.encode(countryFlag)).replace(" ","%20");
        Log.e("Job Request",apiURL);
        try {

            RequestGenerator.makeGetRequest(getActivity(), apiURL, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getActivity(),"Some Problem Occured",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty response body leaves the current list and views untouched.
                    if(!response.equals("")){
                        Log.e("Jobs Response",response);
                        JSONObject object = new JSONObject(response);
                        JSONArray jobArray_one = object.getJSONArray("jobs");
                        JSONArray jobArray = jobArray_one;

                        // Clearing first makes this load replace the list instead of appending to
                        // earlier pages.
                        arrayList.clear();
                        for (int i = 0; i < jobArray.length(); i++) {
                            JSONObject jsonObject = jobArray.getJSONObject(i);
                            JobMainModel job_list_model = new JobMainModel();
                            job_list_model.setJobid(jsonObject.getString("jobid"));
                            job_list_model.setTitle(jsonObject.getString("title"));
                            job_list_model.setPrice(jsonObject.getString("price"));
                            job_list_model.setNewexperiance(jsonObject.getString("newexperiance"));
                            job_list_model.setNeweducation(jsonObject.getString("neweducation"));
                            job_list_model.setEmptype(jsonObject.getString("emptype"));
                            job_list_model.setFavourite(jsonObject.getString("favourite"));
                            job_list_model.setWho(jsonObject.getString("who"));
                            arrayList.add(job_list_model);
                        }
                        // A non-empty result hides the empty message and gets a new adapter; an
                        // empty result shows the message and only refreshes an existing adapter.
                        if (!arrayList.isEmpty()){
                            noVal.setVisibility(View.GONE);
                            mAdapter = new JobMainAdapter(getContext(), arrayList);
                            recyclerView_job.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            noVal.setVisibility(View.VISIBLE);
                            // mAdapter can be null here only if this callback runs before onResume
                            // has created an adapter.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == lL_Filter){
            // The bar works as a toggle: with no filter it opens the filter screen, and with a
            // filter it clears the values and reloads the default list.
            if(filterFlag == false){
                Intent loginIntent = new Intent(getContext(), FilterJobData.class);
                // The chosen values come back through onActivityResult under FILTER_REQUEST.
                startActivityForResult(loginIntent, FILTER_REQUEST);
            }else{
                tv_Filter.setText("Filter");
                filterFlag = false;
                if (searchKeyword==null){searchKeyword = "";}
                if (emailId==null){emailId = "";}
                // The condition holds for null and for any non-empty value, so each filter field
                // ends as an empty string whatever it held before.
                if (sltTyp==null|| !sltTyp.equals("") ){sltTyp = "";}
                if (catTyp==null|| !catTyp.equals("") ){catTyp = "";}
                if (lkfr==null|| !lkfr.equals("") ){lkfr = "";}
                if (sal==null|| !sal.equals("") ){sal = "";}
                if (nat==null|| !nat.equals("") ){nat = "";}
                if (loc==null|| !loc.equals("") ){loc = "";}
                if (exp==null|| !exp.equals("") ){exp = "";}
                getJobMainData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FILTER_REQUEST){
            // Only RESULT_OK applies a filter; any other result resets the label and flag but
            // leaves the stored filter values as they were.
            if(resultCode == Activity.RESULT_OK){
                tv_Filter.setText("Clear Filter");
                filterFlag = true;
                // Each extra is null when FilterJobData did not put it in the intent; the checks
                // below turn those into empty strings.
                sltTyp = data.getStringExtra("sltTyp");
                catTyp = data.getStringExtra("catTyp");
                lkfr   = data.getStringExtra("lkfr");
                nat    = data.getStringExtra("nat");
                loc    = data.getStringExtra("loc");
                exp    = data.getStringExtra("exp");
                sal    = data.getStringExtra("sal");

                if (searchKeyword==null){searchKeyword = "";}
                if (sltTyp==null){sltTyp = "";}
                if (catTyp==null){catTyp = "";}
                if (lkfr==null){lkfr = "";}
                if (nat==null){nat = "";}
                if (loc==null){loc = "";}
                if (exp==null){exp = "";}
                if (sal==null){sal = "";}
                if (emailId==null){emailId = "";}
                // Sends the new filter values and replaces the list with the filtered results.
                getJobFilterData();
            }else{
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    /**
     * Checked by the scroll listener; load-more requests run only while this is false.
     */
    boolean lastcoloum = false;
    /**
     * Requests the first page of jobs matching all stored filter values and replaces the list with
     * the results; the page counter restarts at 1 so load-more continues from page 2.
     */
    private void getJobFilterData() {
        count = 1;
        String apiURL = ("https://www.jobboard.example/appservice4.8.0/jobsFilter_apply.php?servicename=jobsFilter_apply&select_type="+Uri.encode(sltTyp)+"&select_cat="+Uri.encode(catTyp)+"&txt_title="+Uri.encode(lkfr)+"&select_salr="+Uri.encode(sal)+"&select_nat="+Uri.encode(nat)+"&select_city="+Uri.encode(loc)+"&select_exp="+Uri.encode(exp)+"&email="+Uri.encode(emailId)+"&lang="+Uri.encode(languageFlag)+"&country="+Uri.encode(countryFlag)).replace(" ","%20");
        Log.e("After Filter Job",apiURL);

        RequestGenerator.makeGetRequest(getActivity(), apiURL, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getContext(),"Some Problem Occured",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String response) throws JSONException {
                if(!response.equals("")){
                    Log.e("Response",response);
                    JSONObject jobArray = new JSONObject(response);
                    JSONArray array = jobArray.getJSONArray("jobs");
                    arrayList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JobMainModel job_list_model = new JobMainModel();
                        job_list_model.setJobid(jsonObject.getString("jobid"));
                        // The filter service names its fields differently from the default service
                        // ("Title", "Salary", "experiance", "education"), so they are mapped onto
                        // the same model setters.
                        job_list_model.setTitle(jsonObject.getString("Title"));
                        job_list_model.setPrice(jsonObject.getString("Salary"));
                        job_list_model.setNewexperiance(jsonObject.getString("experiance"));
                        job_list_model.setNeweducation(jsonObject.getString("education"));
                        job_list_model.setEmptype(jsonObject.getString("emptype"));
                        job_list_model.setFavourite(jsonObject.getString("favourite"));
                        arrayList.add(job_list_model);
                    }
                    if (!arrayList.isEmpty()){
                        noVal.setVisibility(View.GONE);
                    }else{
                        noVal.setVisibility(View.VISIBLE);
                    }
                    // Unlike getJobMainData, a new adapter is set even when the result is empty,
                    // so the list visibly empties next to the shown message.
                    mAdapter = new JobMainAdapter(getContext(), arrayList);
                    recyclerView_job.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

/*
 * Shows the signed-in user's own job ads in a vertical list, with a first page loaded when the
 * view is created and more pages fetched as the user scrolls down. init takes the user, language
 * and country from preferences and adds the scroll listener; getJobAds then fills mJobMainModel
 * from the jobs array and attaches a new adapter. Each later page is parsed the same way and
 * appended to the same list before the adapter is notified. count, isLoading and the list are
 * shared between the scroll listener and the callbacks.
 */
package com.rentarel.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.MyAdJobsAdapter;
import com.rentarel.Models.JobMainModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdJobsFragment extends Fragment {
    private Context mContext;
    private RecyclerView recyclerView;
    private MyAdJobsAdapter adapter;
    /**
     * List shared by the adapter, the first load and every load-more page; appending to this same
     * instance lets the existing adapter show new jobs after notifyDataSetChanged.
     */
    private ArrayList<JobMainModel> mJobMainModel = new ArrayList<>();
    private String userId, sEmail, countryFlag, languageFlag;
    private TextView tv_EmptyText;
    private AppPreferences preferences;
    LinearLayoutManager linearLayoutManager;
    /**
     * Current page number. The first request carries no page number and is treated as page 1, so
     * the first load-more requests pageCount=2.
     */
    private int count = 1;
    /**
     * True while a page request awaits its reply; the scroll listener skips paging until a
     * callback resets it.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * How near the end the last visible item must be before paging; at 1 the next page is
     * requested once the final job is visible.
     */
    private int visibleThreshold = 1;
    /**
     * When true, the scroll listener stops requesting pages.
     */
    boolean lastcoloum = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ads_jobs, container, false);

        mContext = view.getContext();

        // init has to come first, since getJobAds uses the preference values it reads and the
        // RecyclerView it configures.
        init(view);
        // Starts paging over for each new view, in step with the first-page request that follows.
        count = 1;
        getJobAds();
        return view;
    }

    private void init(View view) {
        preferences = new AppPreferences();
        // Read once here; every request URL concatenates these values.
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");
        tv_EmptyText = view.findViewById(R.id.tv_EmptyText);

        recyclerView = view.findViewById(R.id.recyclerView_MyAdsJob);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Loads the next page when scrolling down near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Paging reacts only to downward scrolling, where dy is positive.
                if (dy > 0) {
                    if (!isLoading) {
                        // Example: 12 jobs with the last visible at position 11 give 12 <= 12, so
                        // a page is requested; at position 10 it is 12 <= 11 and no request is
                        // made.
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (!lastcoloum) {
                                // Raised before queuing, so repeated scroll events do not request
                                // the same next page twice.
                                isLoading = true;
                                // Moves on to the next page; onError subtracts it again if the
                                // request fails.
                                count = count + 1;

                                String url = "https://www.adsportal.example/appservice4.8.0/"
                                        + "job_user.php?"
                                        + "servicename=myAdsjobLoadmore"
                                        + "&userId=" + userId
                                        + "&pageCount=" + count
                                        + "&lang=" + languageFlag
                                        + "&country=" + countryFlag;

                                Log.d("MyAdJobsLM url", url);

                                RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                        // Clears the flag so a later scroll can request again;
                                        // count steps back so the failed page is requested again.
                                        count = count - 1;
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onSuccess(String response) throws JSONException {
                                        Log.e("MyAdJobsLM Res", response);

                                        // Reset before parsing, so a reply that fails to parse
                                        // does not leave paging blocked.
                                        isLoading = false;

                                        JSONObject jsonobject = new JSONObject(response);
                                        // Each page's records sit in the jobs array; the array
                                        // being absent throws before anything is appended.
                                        JSONArray jsonArray = jsonobject.getJSONArray("jobs");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            JobMainModel jobMainModel = new JobMainModel();
                                            jobMainModel.setJobid(jsonObject.getString("jobid"));
                                            jobMainModel.setTitle(jsonObject.getString("title"));
                                            jobMainModel.setPrice(jsonObject.getString("price"));
                                            jobMainModel.setNewexperiance(jsonObject.getString("newexperiance"));
                                            jobMainModel.setNeweducation(jsonObject.getString("neweducation"));
                                            jobMainModel.setEmptype(jsonObject.getString("emptype"));
                                            jobMainModel.setFavourite(jsonObject.getString("favourite"));
                                            jobMainModel.setWho(jsonObject.getString("who"));
                                            jobMainModel.setActiveInactive(jsonObject.getString("activeInactive"));

                                            // Appended after jobs already shown. getString throws
                                            // on any missing key, so a bad record ends the loop
                                            // with only the records before it added.
                                            mJobMainModel.add(jobMainModel);
                                        }

                                        // Notifies the adapter created by the first load, which
                                        // wraps this same list.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                // Set again once the request is queued, keeping paging blocked
                                // until a callback resets it.
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    private void getJobAds() {
        try {
            // No pageCount is sent for the first page.
            String url = "https://www.adsportal.example/appservice4.8.0/"
                    + "job_user.php?"
                    + "servicename=myAdsjob"
                    + "&userId=" + userId
                    + "&lang=" + languageFlag
                    + "&country=" + countryFlag;

            Log.d("MyAdJobs Req", url);

            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, mContext.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty reply shows a toast and leaves the list, the empty text and the
                    // adapter untouched.
                    if (!response.equals("")) {
                        Log.e("MyAdJobs Res", response);

                        JSONObject jsonobject = new JSONObject(response);
                        JSONArray jsonArray = jsonobject.getJSONArray("jobs");
                        // Cleared only once the jobs array has been found, so a reply lacking it
                        // throws before the shown jobs are removed.
                        mJobMainModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JobMainModel jobMainModel = new JobMainModel();
                            jobMainModel.setJobid(jsonObject.getString("jobid"));
                            jobMainModel.setTitle(jsonObject.getString("title"));
                            jobMainModel.setPrice(jsonObject.getString("price"));
                            jobMainModel.setNewexperiance(jsonObject.getString("newexperiance"));
                            jobMainModel.setNeweducation(jsonObject.getString("neweducation"));
                            jobMainModel.setEmptype(jsonObject.getString("emptype"));
                            jobMainModel.setFavourite(jsonObject.getString("favourite"));
                            jobMainModel.setWho(jsonObject.getString("who"));
                            jobMainModel.setActiveInactive(jsonObject.getString("activeInactive"));

                            mJobMainModel.add(jobMainModel);
                        }

                        // The empty-state text shows only when the first page contains no jobs.
                        if (mJobMainModel.isEmpty()){
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        }else{
                            tv_EmptyText.setVisibility(View.GONE);
                        }

                        // Every successful first load builds a new adapter over the shared list,
                        // and the load-more callback notifies this instance.
                        adapter = new MyAdJobsAdapter(getActivity(), mJobMainModel);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Handles exceptions from building the URL and calling makeGetRequest; failed requests
            // are reported through onError above.
            e.printStackTrace();
        }
    }
}

/*
 * Shows a scrolling list of classified listings fetched from a web service, with sorting,
 * filtering and endless paging. onCreateView reads login, email, country and language preferences,
 * blanks unset filter strings, requests the first page and attaches two scroll listeners: one
 * hides or shows the bottom bar, the other requests the next page as the list end comes into view.
 * Choosing a sort option or applying or clearing a filter reloads the list from page 1 through
 * either the default or the filter endpoint, chosen by filterFlag. Every loader fills the shared
 * arrayList and, except paging, builds a fresh adapter over it; onResume also rebuilds the adapter
 * after marking the item matching AppConstants.PROP_ID as liked.
 */
package com.rentarel.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.rentarel.Activity.Classified.FilterClassifiedData;
import com.rentarel.Adapter.ClassifiedMainAdapter;
import com.rentarel.Models.ClassifiedModel;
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

/**
 * Handles its own clicks on the sort and filter bars, so onClick compares the clicked view against
 * those two layouts.
 */
public class ClassifiedFragment extends Fragment implements View.OnClickListener{

    LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView_classified;
    private ClassifiedMainAdapter mAdapter;
    Activity mContext;
    /**
     * Backing list for every adapter this fragment creates; first-page and filter loads clear and
     * refill it, paging appends to it, and onResume edits one entry in place.
     */
    ArrayList<ClassifiedModel> arrayList=new ArrayList<>();
    /**
     * Empty until a sort option is picked, then "ASC" or "DESC"; it is sent as orderBy on every
     * request, including later pages, so paging keeps the chosen order.
     */
    private String sortFlag = "";
    private TextView noVal, tv_Filter;
    /**
     * True while a filter from FilterClassifiedData is applied; it selects the filter endpoint
     * when re-sorting and makes the filter bar act as a clear button.
     */
    private boolean filterFlag = false;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    /**
     * Request code matched in onActivityResult to recognise the result of the filter screen.
     */
    private static final int FILTER_REQUEST = 4;
    FloatingActionButton filterButton;

    /**
     * Filter values are blanked to empty strings before any URL is built, because concatenating a
     * null String would put the literal text "null" into the query.
     */
    String cati, cty, lkFr, minP, maxP, condi, ag, usg, emailId;
    String ClassfiedId;
    String searchKeyword,languageFlag,countryFlag;
    /**
     * A page is requested once the last visible position plus visibleThreshold reaches the item
     * count; with 20 items and a threshold of 1, that happens when position 19 becomes visible.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 1;
    /**
     * Number of the last page requested; first-page and filter loads reset it to 1, and each
     * scroll-triggered load increments it before the request and decrements it on error.
     */
    private int count = 1;
    /**
     * Keeps the scroll listener from issuing a second page request while one is outstanding.
     */
    private boolean isLoading;
    String isLogin;
    private ProgressBar progressBar1;
    /**
     * While true, the scroll listener requests no further pages; it starts false.
     */
    boolean lastcoloum = false;
    private AppPreferences appPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_classified, container, false);
        // Locks the host activity to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // For get Shared Preferences Value
        appPreferences = new AppPreferences();
        // Preference values used as query parameters; email may be null and is blanked below.
        isLogin = appPreferences.getPreferences(getContext(), "login");
        emailId = appPreferences.getPreferences(getContext(), "email");
        countryFlag = appPreferences.getPreferencesCountry(getContext(), "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(getContext(), "language");

        noVal = (TextView) rootView.findViewById(R.id.noVal);
        tv_Filter = (TextView) rootView.findViewById(R.id.tv_Filter);
        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        lL_Sort = (LinearLayout) rootView.findViewById(R.id.lL_Sort);
        lL_Filter = (LinearLayout) rootView.findViewById(R.id.lL_Filter);
        lL_Bottom = (LinearLayout) rootView.findViewById(R.id.lL_Bottom);
        recyclerView_classified = (RecyclerView) rootView.findViewById(R.id.recyclerView_clasified);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_classified.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);

        // The host activity's "Search" extra becomes the search term; with no extra the search is
        // empty.
        searchKeyword = getActivity().getIntent().getStringExtra("Search");
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        // On first creation these filter fields are still null, so they are blanked before the
        // first request builds its URL.
        if (cati == null) {
            cati = "";
        }
        if (cty == null) {
            cty = "";
        }
        if (lkFr == null) {
            lkFr = "";
        }
        if (minP == null) {
            minP = "";
        }
        if (maxP == null) {
            maxP = "";
        }
        if (condi == null) {
            condi = "";
        }
        if (ag == null) {
            ag = "";
        }
        if (usg == null) {
            usg = "";
        }
        if (emailId == null) {
            emailId = "";
        }
        // Requests the first page asynchronously; the list and adapter are filled later in the
        // callback.
        getClassifiedSaleData();

        //Load animation
        final Animation slide_down = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_up);

        // The bottom sort/filter bar slides out and is hidden on onHide, and slides back and is
        // shown on onShow.
        recyclerView_classified.addOnScrollListener(new HideShowScrollListener() {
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
        recyclerView_classified.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Recomputed on every scroll event so the end-of-list test uses the current
                // adapter size.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    // All three must hold: no request outstanding, the last visible item within
                    // visibleThreshold of the end, and paging not stopped by lastcoloum.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) && (lastcoloum != true)) {
                        // End of list reached, load the next page
                        isLoading = true;
                        // Incremented before building the URL so the request asks for the next
                        // page; after the first page, count goes from 1 to 2.
                        count++;
                        // Paging always uses this one endpoint and sends search, filter and sort
                        // values together, so later pages follow the current search, filter and
                        // order.
                        String url = "https://www.market-portal.example/appservice4.8.0/classifieds_loadmoreTest?servicename=classifieds_loadmore&email="+emailId+"&page="+count+"&searchdata="+searchKeyword+"&txt_cat="+cati+"&txt_city="+cty+"&txt_title="+lkFr+"&txt_condition="+condi+"&txt_age="+ag+"&txt_usage="+usg+"&minPrice="+minP+"&maxPrice="+maxP+"&orderBy="+sortFlag+"&lang="+languageFlag+"&country="+countryFlag;
                        // Only spaces are escaped; a city of "New York" is sent as "New%20York".
                        url=url.replace(" ", "%20");
                        Log.d("12345", url);

                        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError volleyError) {
                                Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                                // Rolls the page number back so the next qualifying scroll retries
                                // the same page instead of skipping it.
                                count--;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String result) throws JSONException {
                                Log.e("Classfied Res1", result);
                                // Cleared before parsing, so a JSONException from a malformed
                                // reply still lets the next scroll request again.
                                isLoading = false;
                                JSONObject jsonObject = new JSONObject(result);

                                // Items are read from the "classifieds" array with the same keys
                                // the default loader uses.
                                JSONArray jsonArray = jsonObject.getJSONArray("classifieds");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject1 = jsonArray.getJSONObject(i);

                                    ClassifiedModel classifiedModel = new ClassifiedModel();
                                    classifiedModel.setItemID(jsonobject1.getString("ItemID"));
                                    classifiedModel.setTitle(jsonobject1.getString("title"));
                                    classifiedModel.setPrice(jsonobject1.getString("price"));
                                    classifiedModel.setAge(jsonobject1.getString("age"));
                                    classifiedModel.setCondition(jsonobject1.getString("condition"));
                                    classifiedModel.setItemUseage(jsonobject1.getString("ItemUseage"));
                                    classifiedModel.setImage(jsonobject1.getString("image"));
                                    classifiedModel.setFavourite(jsonobject1.getString("favourite"));

                                    // Appended to the end of the shared list with no check for
                                    // duplicates already present.
                                    arrayList.add(classifiedModel);
                                }
                                // Refreshes the adapter already attached, which was created in
                                // onResume or by a first-page load.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        isLoading = true;
                    }
                }
            }
        });
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Stays 0 when no item matches, so the list is shown from the top.
        int scrollPosition = 0;

        // Finds the first item whose ID equals AppConstants.PROP_ID ignoring case, sets its
        // favourite to AppConstants.PROP_LIKE and remembers its index; a match at index 3 scrolls
        // the list to position 3.
        for(int i=0;i<arrayList.size();i++){
            String propId = arrayList.get(i).getItemID();
            if(AppConstants.PROP_ID.equalsIgnoreCase(propId)) {
                    arrayList.get(i).setFavourite(AppConstants.PROP_LIKE);
                    scrollPosition = i;
                    break;
            }
        }

        // A new adapter is built over the same list on every resume, so changes made while the
        // fragment was in the background are shown.
        mAdapter = new ClassifiedMainAdapter(getContext(),arrayList);
        recyclerView_classified.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        recyclerView_classified.scrollToPosition(scrollPosition);

    }

    /**
     * Loads page 1 from the default endpoint using the search term, email, sort order, language
     * and country; filter values are not sent to it.
     */
    private void getClassifiedSaleData(){
        // Resetting to 1 makes the next scroll-triggered load ask for page 2.
        count = 1;
        String url = "https://www.market-portal.example/appservice4.8.0/classifieds_default?servicename=classifieds_default&search="+searchKeyword+"&email="+emailId+"&orderBy="+sortFlag+"&lang="+languageFlag+"&country="+countryFlag;
        url=url.replace(" ", "%20");
        Log.e("Classified Req", url);

        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError volleyError) {
                // On error the list, adapter and empty-state label are left as they were.
                Toast.makeText(getContext(), "Some Problem Occured", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // An empty reply is ignored and leaves the current list unchanged.
                if (!result.equals("")) {
                    Log.e("Classfied Res", result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("classifieds");

                    // Cleared only after the "classifieds" array has been read, so a reply without
                    // it throws before the old items are discarded.
                    arrayList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject1 = jsonArray.getJSONObject(i);

                            ClassifiedModel classifiedModel = new ClassifiedModel();
                            classifiedModel.setItemID(jsonobject1.getString("ItemID"));
                            classifiedModel.setTitle(jsonobject1.getString("title"));
                            classifiedModel.setPrice(jsonobject1.getString("price"));
                            classifiedModel.setAge(jsonobject1.getString("age"));
                            classifiedModel.setCondition(jsonobject1.getString("condition"));
                            classifiedModel.setItemUseage(jsonobject1.getString("ItemUseage"));
                            classifiedModel.setImage(jsonobject1.getString("image"));
                            classifiedModel.setFavourite(jsonobject1.getString("favourite"));

                            arrayList.add(classifiedModel);
                        }
                    }

                    // The "no values" label is shown only when the reply held no items.
                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                    } else {
                        noVal.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter replaces the old one so the view starts from the reloaded
                    // first page.
                    mAdapter = new ClassifiedMainAdapter(getContext(),arrayList);
                    recyclerView_classified.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Two independent checks; a click can match only one of the layouts.
        if (view == lL_Sort) {
            openSortDialog();
        }if (view == lL_Filter) {
            // With no filter applied, opens the filter screen; its values come back in
            // onActivityResult under FILTER_REQUEST.
            if (!filterFlag) {
                startActivityForResult(new Intent(getContext(), FilterClassifiedData.class), FILTER_REQUEST);
			} else {
                // With a filter applied, the bar acts as Clear Filter: the label resets, every
                // filter value is blanked and the default list is reloaded.
                tv_Filter.setText("Filter");
                filterFlag = false;
                if (searchKeyword == null) {
                    searchKeyword = "";
                }
                // The null-or-non-empty test blanks any value, so after these checks every filter
                // field is an empty string.
                if (cati == null || !cati.equals("")) {
                    cati = "";
                }
                if (cty == null || !cty.equals("")) {
                    cty = "";
                }
                if (lkFr == null || !lkFr.equals("")) {
                    lkFr = "";
                }
                if (minP == null || !minP.equals("")) {
                    minP = "";
                }
                if (maxP == null || !maxP.equals("")) {
                    maxP = "";
                }
                if (condi == null || !condi.equals("")) {
                    condi = "";
                }
                if (ag == null || !ag.equals("")) {
                    ag = "";
                }
                if (usg == null || !usg.equals("")) {
                    usg = "";
                }
                // The email is kept because it identifies the user, not a filter.
                if (emailId == null) {
                    emailId = "";
                }
                // sortFlag is not reset, so the reloaded default list keeps the chosen order.
                getClassifiedSaleData();
            }
        }
    }

    /**
     * Shows a two-option sort dialog; each option sets sortFlag, resets paging, reloads through
     * the endpoint matching filterFlag and closes the dialog.
     */
    private void openSortDialog(){
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        // Back or an outside touch closes the dialog without changing the sort order.
        dialog.setCancelable(true);
        TextView tv_PriceLowHigh = (TextView) dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = (TextView) dialog.findViewById(R.id.tv_PriceHighLow);
        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortFlag = "ASC";
                count = 1;
                // Re-sorting keeps the current filter by reloading through the filter endpoint
                // when one is applied.
                if (filterFlag) {
                    getClassifiedFilterData();
                } else {
                    getClassifiedSaleData();
                }
                dialog.dismiss();
            }
        });
        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortFlag = "DESC";
                count = 1;
                if (filterFlag) {
                    getClassifiedFilterData();
                } else {
                    getClassifiedSaleData();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the filter screen are handled here.
        if (requestCode == FILTER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                // Switching the label and flag makes the next tap on the filter bar clear the
                // filter instead of opening the screen again.
                tv_Filter.setText("Clear Filter");
                filterFlag = true;
                // Any extra the filter screen did not set comes back null and is blanked below.
                cati = data.getStringExtra("cati");
                cty = data.getStringExtra("cty");
                lkFr = data.getStringExtra("lkFr");
                minP = data.getStringExtra("minP");
                maxP = data.getStringExtra("maxP");
                condi = data.getStringExtra("condi");
                ag = data.getStringExtra("ag");
                usg = data.getStringExtra("usg");

                if (searchKeyword == null) {
                    searchKeyword = "";
                }
                if (cati == null) {
                    cati = "";
                }
                if (cty == null) {
                    cty = "";
                }
                if (lkFr == null) {
                    lkFr = "";
                }
                if (minP == null) {
                    minP = "";
                }
                if (maxP == null) {
                    maxP = "";
                }
                if (condi == null) {
                    condi = "";
                }
                if (ag == null) {
                    ag = "";
                }
                if (usg == null) {
                    usg = "";
                }
                if (emailId == null) {
                    emailId = "";
                }

                // Loads page 1 with the new filter values and the current sort order.
                getClassifiedFilterData();
            } else {
                // On cancel the filter stays off and the list is not reloaded.
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }
    /**
     * Loads page 1 from the filter endpoint with all filter values, email, sort order, language
     * and country; the search term is not sent to it.
     */
    private void getClassifiedFilterData(){
        count = 1;
        String url = "https://www.market-portal.example/appservice4.8.0/classifiedsFilter_apply?servicename=classifiedsFilter_apply&txt_cat="+cati+"&txt_city="+cty+"&txt_title="+lkFr+"&minPrice="+minP+"&maxPrice="+maxP+"&txt_condition="+condi+"&txt_age="+ag+"&txt_usage="+usg+"&email="+emailId+"&orderBy="+ sortFlag  +"&lang="+languageFlag+"&country="+countryFlag;

        url=url.replace(" ", "%20");

        Log.e("ClassFilter Aply", url);

        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError volleyError) {
                // On error the list and the filter label keep their current state.
                Toast.makeText(getContext(), "Some Problem Occured", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (!result.equals("")) {
                    Log.e("ClassiFilter Res", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The filter reply uses "classified_data", and its items use the keys "itemID"
                    // and "usage" where the default reply uses "ItemID" and "ItemUseage".
                    JSONArray jsonArray = jsonObject.getJSONArray("classified_data");

                    // Cleared only after the array has been read, so a malformed reply keeps the
                    // previous items.
                    arrayList.clear();
                    if(jsonArray.length()>0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject1 = jsonArray.getJSONObject(i);

                            ClassifiedModel classifiedModel = new ClassifiedModel();
                            classifiedModel.setItemID(jsonobject1.getString("itemID"));
                            classifiedModel.setTitle(jsonobject1.getString("title"));
                            classifiedModel.setPrice(jsonobject1.getString("price"));
                            classifiedModel.setAge(jsonobject1.getString("age"));
                            classifiedModel.setCondition(jsonobject1.getString("condition"));
                            classifiedModel.setItemUseage(jsonobject1.getString("usage"));
                            classifiedModel.setImage(jsonobject1.getString("image"));
                            classifiedModel.setFavourite(jsonobject1.getString("favourite"));

                            arrayList.add(classifiedModel);
                        }
                    }

                    if(!arrayList.isEmpty()){
                        noVal.setVisibility(View.GONE);
                    }else{
                        noVal.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter shows the filtered first page; later scroll-triggered pages
                    // are appended to this same list.
                    mAdapter = new ClassifiedMainAdapter(getContext(),arrayList);
                    recyclerView_classified.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

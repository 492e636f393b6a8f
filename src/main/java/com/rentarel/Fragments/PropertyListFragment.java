/*
 * Pages property listings from a JSON web service into a RecyclerView, while a subclass supplies
 * the listing type, the base URL, row parsing, the adapter, and id and like accessors.
 * onCreateView reads the user's email, country, language and the host intent's search text; then
 * getData or getFilterData builds a page-one URL that loadFirstPage sends, replacing arrayList and
 * installing a fresh adapter. Scrolling near the end appends later pages through
 * property_loadmore, counted by count and guarded by isLoading. The sort choice and filter fields
 * persist in fields, so refresh, sort and filter changes reissue page one in the current mode.
 */
package com.rentarel.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.rentarel.Activity.Property.PropertyFilterActivity;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.HideShowScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Property for sale or rent inside HomeActivity: the fragment form of PropertySaleActivity and
 * PropertyRentActivity, as MotorFragment is of MotorSaleActivity. Plain (or searched) list, load more
 * on scroll, pull to refresh, sort, and PropertyFilterActivity for a filtered list. PropertySaleFragment
 * and PropertyRentFragment give the type ("Sale" or "Rent"), the service's base URL, models and adapter.
 */
abstract class PropertyListFragment<M> extends Fragment implements View.OnClickListener {

    /**
     * type is spliced into the page-one script name, the load-more propertyType, log tags and the
     * filter screen's propType extra; baseUrl prefixes every request.
     */
    private final String type, baseUrl;
    /**
     * One list instance is shared with every adapter built here: page one clears and refills it,
     * load-more appends to it, and onResume edits likes in place.
     */
    ArrayList<M> arrayList = new ArrayList<>();
    /**
     * Replaced on every page-one response and every resume; load-more only notifies whichever
     * adapter is current.
     */
    private RecyclerView.Adapter<?> mAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noVal, tv_Results, tv_Filter;
    private LinearLayout lL_Sort, lL_Filter, lL_Bottom;
    LinearLayoutManager linearLayoutManager;
    /**
     * Empty until the sort dialog sets ASC or DESC; sent as orderBy, and kept when a filter is
     * cleared.
     */
    private String sortFlag = "";
    /**
     * True while a filter returned by PropertyFilterActivity is applied; it picks getFilterData
     * over getData on refresh and sort, and turns the filter button into a clear button.
     */
    private boolean filterFlag = false;
    private static final int FILTER_REQUEST = 1;
    /**
     * Read fresh from the layout manager on each scroll event to decide whether to load more.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * count is the last page requested and is reset to 1 by page-one loads; with visibleThreshold
     * 1, 20 rows and a last visible position of 19 give 20 <= 20, so the next downward scroll asks
     * for page 2.
     */
    private int count = 1, visibleThreshold = 1;
    /**
     * Set before a load-more request and cleared in both callbacks, so only one page is fetched at
     * a time.
     */
    private boolean isLoading;
    boolean lastcoloum = false;
    private AppPreferences appPreferance;
    /**
     * Filled in onCreateView through nonNull, so none is null when concatenated into URLs.
     */
    String countryFlag, languageFlag, emailId, searchKeyword;
    /**
     * Filter criteria from the filter screen's result extras; empty means unset. Load-more always
     * sends them, empty or not, while getData sends none.
     */
    String prop = "", cati = "", comm = "", towr = "", cty = "", zip = "", minP = "", maxP = "", minA = "", maxA = "", minB = "", maxB = "", srtBy = "", postBy = "", agent = "", rfNo = "";

    /**
     * Only subclasses in this package call it, fixing type and baseUrl for the fragment's life.
     */
    PropertyListFragment(String type, String baseUrl) {
        this.type = type;
        this.baseUrl = baseUrl;
    }

    /**
     * Builds one row from one element of the response's property array; a JSONException escapes
     * through addProperties to the response callback.
     */
    abstract M newModel(JSONObject orgObj) throws JSONException;

    /**
     * Called on each page-one response and each resume, always with arrayList itself.
     */
    abstract RecyclerView.Adapter<?> newAdapter(ArrayList<M> list);

    /**
     * Its result is matched case-insensitively against AppConstants.PROP_ID in onResume.
     */
    abstract String idOf(M model);

    /**
     * Writes AppConstants.PROP_LIKE into the matching row before the adapter is rebuilt.
     */
    abstract void setLike(M model, String like);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_list, container, false);

        // Missing preferences or extras become empty strings, so the URLs never contain the text
        // null.
        appPreferance = new AppPreferences();
        emailId = nonNull(appPreferance.getPreferences(getContext(), "email"));
        countryFlag = nonNull(appPreferance.getPreferencesCountry(getContext(), "country_flag"));
        languageFlag = nonNull(appPreferance.getPreferencesCountry(getContext(), "language"));
        // The search text comes from the host activity's intent extra Search, so the fragment must
        // be attached here.
        searchKeyword = nonNull(getActivity().getIntent().getStringExtra("Search"));

        noVal = view.findViewById(R.id.noVal);
        tv_Results = view.findViewById(R.id.tv_Results);
        tv_Filter = view.findViewById(R.id.tv_Filter);
        lL_Sort = view.findViewById(R.id.lL_Sort);
        lL_Filter = view.findViewById(R.id.lL_Filter);
        lL_Bottom = view.findViewById(R.id.lL_Bottom);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Kept in a field because the paging listener reads the item count and last visible
        // position from it.
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        lL_Sort.setOnClickListener(this);
        lL_Filter.setOnClickListener(this);

        // Starts the first request before any adapter exists; onResume then installs one over the
        // still-empty list, and the response installs another.
        getData();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats page one in the current mode; loadFirstPage turns the spinner
                // off on both success and error.
                if (filterFlag) {
                    getFilterData();
                } else {
                    getData();
                }
            }
        });

        recyclerView.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                // Hiding slides the bottom sort and filter bar down by its own height; showing
                // returns it to zero offset.
                lL_Bottom.animate().translationY(lL_Bottom.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onShow() {
                lL_Bottom.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Same paging rule as the activities: scrolling down within visibleThreshold
                // of the end asks for the next page, one request at a time.
                if (dy > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !lastcoloum) {
                    // The flag and page are bumped before the request so the URL carries the new
                    // page, e.g. count 1 becomes page=2.
                    isLoading = true;
                    count = count + 1;
                    // Unlike page one, the same load-more script serves plain and filtered lists;
                    // it sends the fixed type as propertyType, and sends txt_zip only outside the
                    // Gulf countries.
                    String url = baseUrl + "property_loadmore.php?servicename=property_loadmore&page=" + count + "&search=" + Uri.encode(searchKeyword) + "&propertyType=" + type + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + (isGulf() ? "" : "&txt_zip=" + Uri.encode(zip)) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + Uri.encode(sortFlag) + "&lang=" + Uri.encode(languageFlag) + "&country=" + Uri.encode(countryFlag);
                    // Parameters already passed through Uri.encode have no raw spaces; this
                    // replace catches any in the unencoded parts.
                    url = url.replace(" ", "%20");
                    Log.d("Property" + type + "L Req", url);
                    RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                        @Override
                        public void onError(VolleyError error) {
                            // Rolling count back makes the next qualifying scroll ask for the same
                            // page again.
                            isLoading = false;
                            count = count - 1;
                            Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            isLoading = false;
                            // An empty body adds nothing but leaves count advanced.
                            if (!response.equals("")) {
                                addProperties(new JSONObject(response).getJSONArray("property"));
                                // The new rows went into the list this adapter already holds, so a
                                // notify is enough without a new adapter.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Like the activity: every resume rebuilds the adapter and applies a like changed on the
     * detail screen (AppConstants.PROP_ID / PROP_LIKE), scrolling back to that row.
     */
    @Override
    public void onResume() {
        super.onResume();
        // pos stays 0 when no row matches PROP_ID, so the list returns to the top; a match in the
        // third row gives pos 2.
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (AppConstants.PROP_ID.equalsIgnoreCase(idOf(arrayList.get(i)))) {
                setLike(arrayList.get(i), AppConstants.PROP_LIKE);
                pos = i;
                break;
            }
        }
        // A new adapter on each resume also redraws the row whose like changed.
        mAdapter = newAdapter(arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(pos);
    }

    private void getData() {
        // Page one resets count so the next load-more asks for page 2.
        count = 1;
        // With type Sale this calls propertySale_default.php with servicename
        // propertySale_default; no filter fields are sent, and orderBy, lang and country go
        // unencoded.
        String url = baseUrl + "property" + type + "_default.php?servicename=property" + type + "_default&search=" + Uri.encode(searchKeyword) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&country=" + countryFlag;
        loadFirstPage(url.replace(" ", "%20"));
    }

    private void getFilterData() {
        count = 1;
        // propertyType here is prop from the filter screen rather than type, and search is sent
        // empty, so the keyword is dropped while a filter is applied.
        String url = baseUrl + "propertyFilter_apply.php?servicename=propertyFilter_apply&propertyType=" + Uri.encode(prop) + "&category=" + Uri.encode(cati) + "&community=" + Uri.encode(comm) + (isGulf() ? "" : "&txt_zip=" + Uri.encode(zip)) + "&tower=" + Uri.encode(towr) + "&city=" + Uri.encode(cty) + "&priceMin=" + Uri.encode(minP) + "&priceMax=" + Uri.encode(maxP) + "&areaMin=" + Uri.encode(minA) + "&areaMax=" + Uri.encode(maxA) + "&bedroomMin=" + Uri.encode(minB) + "&bedroomMax=" + Uri.encode(maxB) + "&sortBy=" + Uri.encode(srtBy) + "&postedBy=" + Uri.encode(postBy) + "&agent=" + Uri.encode(agent) + "&refNo=" + Uri.encode(rfNo) + "&email=" + Uri.encode(emailId) + "&orderBy=" + sortFlag + "&lang=" + languageFlag + "&search=&country=" + countryFlag;
        loadFirstPage(url.replace(" ", "%20"));
    }

    /**
     * Page one of the plain or the filtered list: replaces the rows, shows the server's "count"
     * or the empty text, and sets a new adapter.
     */
    private void loadFirstPage(String url) {
        Log.d("Property" + type + " Req", url);
        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // On error the spinner stops and the current rows stay.
                swipeRefresh.setRefreshing(false);
                Toast.makeText(getActivity(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                swipeRefresh.setRefreshing(false);
                // An empty body leaves the rows, the adapter and the result text unchanged.
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("property");
                    // Clearing first makes refresh, sort and filter replace the rows rather than
                    // append to them.
                    arrayList.clear();
                    addProperties(jsonArray);
                    if (!arrayList.isEmpty()) {
                        noVal.setVisibility(View.GONE);
                        tv_Results.setVisibility(View.VISIBLE);
                        // Shows the server's total count rather than arrayList.size(), since page
                        // one may carry only part of the matches.
                        tv_Results.setText(Html.fromHtml("<font color='#000000'>" + jsonObject.getString("count") + "</font> Results found"));
                    } else {
                        tv_Results.setVisibility(View.GONE);
                        noVal.setVisibility(View.VISIBLE);
                    }
                    mAdapter = newAdapter(arrayList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addProperties(JSONArray jsonArray) throws JSONException {
        // Appends in server order; a failing element stops the loop and keeps the rows already
        // added.
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(newModel(jsonArray.getJSONObject(i)));
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate checks; a click matches at most one of the two layouts.
        if (v == lL_Sort) {
            openSortDialog();
        }
        // With no filter the button opens the filter screen; with one it clears it.
        if (v == lL_Filter) {
            if (!filterFlag) {
                Intent filter = new Intent(getActivity(), PropertyFilterActivity.class);
                // The lower-cased type, sale or rent, tells the filter screen which listings it
                // filters.
                filter.putExtra("propType", type.toLowerCase());
                startActivityForResult(filter, FILTER_REQUEST);
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
                // The chained assignment empties every filter field so later load-more requests
                // carry no criteria; sortFlag is kept.
                prop = cati = comm = towr = cty = zip = minP = maxP = minA = maxA = minB = maxB = srtBy = postBy = agent = rfNo = "";
                getData();
            }
        }
    }

    private void openSortDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);
        TextView tv_PriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        TextView tv_PriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);
        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new order is stored before the reload so the request sends it; the reload
                // keeps the current plain or filtered mode.
                sortFlag = "ASC";
                if (filterFlag) {
                    getFilterData();
                } else {
                    getData();
                }
                dialog.dismiss();
            }
        });
        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the low-to-high choice, with DESC as the order.
                sortFlag = "DESC";
                if (filterFlag) {
                    getFilterData();
                } else {
                    getData();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST) {
            // Only an OK result applies a filter; any other result resets the label and flag and
            // leaves the list as loaded.
            if (resultCode == Activity.RESULT_OK) {
                tv_Filter.setText("Clear Filter");
                filterFlag = true;
                // Each missing extra becomes an empty string and is still sent as an empty
                // parameter.
                prop = nonNull(data.getStringExtra("prop"));
                cati = nonNull(data.getStringExtra("cati"));
                comm = nonNull(data.getStringExtra("comm"));
                cty = nonNull(data.getStringExtra("cty"));
                minP = nonNull(data.getStringExtra("minP"));
                maxP = nonNull(data.getStringExtra("maxP"));
                minA = nonNull(data.getStringExtra("minA"));
                maxA = nonNull(data.getStringExtra("maxA"));
                minB = nonNull(data.getStringExtra("minB"));
                maxB = nonNull(data.getStringExtra("maxB"));
                srtBy = nonNull(data.getStringExtra("srtBy"));
                postBy = nonNull(data.getStringExtra("postBy"));
                agent = nonNull(data.getStringExtra("agent"));
                rfNo = nonNull(data.getStringExtra("rfNo"));
                towr = nonNull(data.getStringExtra("towr"));
                zip = nonNull(data.getStringExtra("zip"));
                // Reloads page one with the new criteria, which also resets count.
                getFilterData();
            } else {
                tv_Filter.setText("Filter");
                filterFlag = false;
            }
        }
    }

    // Gulf countries filter by community and tower; the others by state and zip code.
    private boolean isGulf() {
        // countryFlag is never null here because onCreateView passes it through nonNull.
        return countryFlag.equals("AE") || countryFlag.equals("SA") || countryFlag.equals("QA") || countryFlag.equals("OM") || countryFlag.equals("KW") || countryFlag.equals("BH");
    }

    private String nonNull(String value) {
        // Maps null to an empty string and returns any other value unchanged.
        return value == null ? "" : value;
    }
}

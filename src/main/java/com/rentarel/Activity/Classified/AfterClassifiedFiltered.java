/*
 * Shows a list of classified listings that match filter criteria passed in the launching Intent.
 * The list is loaded from a remote service and paged in as the user scrolls. init reads
 * preferences and extras, turns nulls into empty strings, attaches two scroll listeners, sends the
 * first filter request and registers the sort bar. apllyClassifiedFilter replaces the shared
 * arrayList with the first page. The paging listener appends later pages to that same list, with
 * count as the page number and isLoading holding back further requests while one is pending.
 * onResume rebuilds the adapter over arrayList, and the sort dialog sets sortFlag, resets count
 * and reloads.
 */
package com.rentarel.Activity.Classified;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.ClassifiedMainAdapter;
import com.rentarel.Models.ClassifiedModel;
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
 * Implements View.OnClickListener so that clicks on the sort bar arrive in onClick.
 */
public class AfterClassifiedFiltered extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * The one list shared by the first load, paging and onResume. Each adapter is built over this
     * same object, so notifyDataSetChanged shows whatever was added or cleared.
     */
    ArrayList<ClassifiedModel> arrayList = new ArrayList<>();
    private ClassifiedMainAdapter mAdapter;
    AppPreferences preferences;
    String email_id, languageFlag, countryFlag;
    private LinearLayout lL_Filter, lL_Sort, lL_Bottom;
    /**
     * Filter criteria from the Intent extras. init replaces each null with an empty string, so the
     * request URLs carry empty values.
     */
    String cati, city, title, minP, maxP, condi, age, usage;
    /**
     * Not read from the Intent. init sets it to an empty string, so the paging URL always sends an
     * empty searchdata value.
     */
    String searchKeyword;
    /**
     * An empty string sends no ordering. The sort dialog sets it to ASC or DESC, and both request
     * URLs pass it as orderBy.
     */
    private String sortFlag = "";
    LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment a page request is sent until its callback runs. This keeps scroll
     * events from sending the same page twice.
     */
    private boolean isLoading;
    /**
     * count is the last page requested; it starts at 1 because the filter request loads the first
     * page. With visibleThreshold 1, a list of 10 items whose last visible index is 9 meets 10 <=
     * 9 + 1 and asks for page 2.
     */
    private int count = 1, lastVisibleItem, visibleThreshold = 1, totalItemCount;
    private ProgressBar progressBar1;
    private TextView noVal;
    /**
     * While this is true, no further page is requested.
     */
    boolean lastcoloum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classified_filtered_data);

        init();
    }

    private void init() {
        preferences = new AppPreferences();
        email_id = preferences.getPreferences(getApplicationContext(), "email");
        countryFlag = preferences.getPreferencesCountry(getApplicationContext(), "country_flag");
        languageFlag = preferences.getPreferencesCountry(getApplicationContext(), "language");

        // These extra keys must match the ones the launching screen puts into the Intent.
        cati = getIntent().getStringExtra("txt_cat");
        city = getIntent().getStringExtra("txt_city");
        title = getIntent().getStringExtra("txt_title");
        minP = getIntent().getStringExtra("minPrice");
        maxP = getIntent().getStringExtra("maxPrice");
        condi = getIntent().getStringExtra("txt_condition");
        age = getIntent().getStringExtra("txt_age");
        usage = getIntent().getStringExtra("txt_usage");

        noVal = (TextView) findViewById(R.id.noVal);
        lL_Sort = (LinearLayout) findViewById(R.id.lL_Sort);
        lL_Bottom = (LinearLayout) findViewById(R.id.lL_Bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_filtered);

        // Kept in a field because the paging listener reads the item count and the last visible
        // position from it.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        if (searchKeyword == null) {
            searchKeyword = "";
        }
        if (cati == null) {
            cati = "";
        }
        if (city == null) {
            city = "";
        }
        if (title == null) {
            title = "";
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
        if (email_id == null) {
            email_id = "";
        }
        if (age == null) {
            age = "";
        }
        if (usage == null) {
            usage = "";
        }
        // Both animations are loaded once and reused on every hide and show of the bottom bar.
        final Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        // Slides the bottom bar out and sets it GONE when HideShowScrollListener calls onHide, and
        // brings it back when it calls onShow.
        recyclerView.addOnScrollListener(new HideShowScrollListener() {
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
        // A second listener on the same RecyclerView handles paging. Both listeners receive every
        // scroll event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolls can trigger a new page.
                if( dy > 0)
                {
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) && !lastcoloum) {
                        {
                            isLoading = true;
                            // The page number goes up before the request is sent. onError lowers
                            // it again, so the next scroll asks for the same page.
                            count = count + 1;
                            // Each parameter value is percent-encoded before it goes into the URL.
                            String urll = ("https://www.classifieds.example/appservice4.8.0/classifieds_loadmoreTest?servicename=classifieds_loadmore&email=" + Uri.encode(email_id) + "&page=" + count + "&searchdata=" + Uri.encode(searchKeyword) + "&txt_cat=" + Uri.encode(cati) + "&txt_city=" + Uri.encode(city) + "" +
                                    "&txt_title=" + Uri.encode(title) + "&txt_condition=" + Uri.encode(condi) + "&txt_age=" + Uri.encode(age) + "&txt_usage=" + Uri.encode(usage) + "&minPrice=" + Uri.encode(minP) + "&maxPrice=" + Uri.encode(maxP) + "&orderBy=" + Uri.encode(sortFlag) + "" +
                                    "&lang=" + Uri.encode(languageFlag) + "&country=" + Uri.encode(countryFlag)).replace(" ", "%20");
                            Log.d("12345", urll);
                            RequestGenerator.makeGetRequest(AfterClassifiedFiltered.this, urll, true, new ResponseListener() {
                                @Override
                                public void onError(VolleyError error) {
                                    Toast.makeText(AfterClassifiedFiltered.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    isLoading = false;
                                    count = count - 1;
                                }

                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    // This endpoint returns its items under classifieds, with the
                                    // keys ItemID and ItemUseage. The filter endpoint uses
                                    // classified_data, itemID and usage, so the two parsers are
                                    // not interchangeable.
                                    isLoading = false;
                                    JSONObject jobj = new JSONObject(response);
                                    JSONArray jArray = jobj.getJSONArray("classifieds");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject json = jArray.getJSONObject(i);
                                        ClassifiedModel model = new ClassifiedModel();
                                        model.setItemID(json.getString("ItemID"));
                                        model.setTitle(json.getString("title"));
                                        model.setPrice(json.getString("price"));
                                        model.setAge(json.getString("age"));
                                        model.setCondition(json.getString("condition"));
                                        model.setItemUseage(json.getString("ItemUseage"));
                                        model.setImage(json.getString("image"));
                                        model.setFavourite(json.getString("favourite"));  /*Like value*/

                                        arrayList.add(model);
                                    }
                                    // Uses the adapter set by onResume or by the filter callback,
                                    // which wraps this same arrayList.
                                    mAdapter.notifyDataSetChanged();

                                }
                            });
                            // Marks loading as pending once makeGetRequest has returned. Only the
                            // callbacks set it back to false.
                            isLoading = true;
                        }
                    }
                }
            }
        });

        apllyClassifiedFilter();
        lL_Sort.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no item matches, pos stays 0 and the list scrolls to the top.
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            String checKProp = arrayList.get(i).getItemID();
            // Compares IDs without regard to case. At the first match it copies
            // AppConstants.PROP_LIKE into that item's favourite value and stops.
            if (AppConstants.PROP_ID.equalsIgnoreCase(checKProp)) {
                pos = i;
                arrayList.get(i).setFavourite(AppConstants.PROP_LIKE);
                break;
            }
        }
        // A new adapter is built over the same arrayList each time the activity resumes. The list
        // is then scrolled to the matched item.
        mAdapter = new ClassifiedMainAdapter(this, arrayList);
        recyclerView.setAdapter(mAdapter);  // set the adapter again
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(pos);
    }

    private void apllyClassifiedFilter() {
        // This URL carries no page parameter, so it always fetches the first page of the current
        // filter and sort order.
        String mUrl = ("https://www.classifieds.example/appservice4.8.0/classifiedsFilter_apply?servicename=classifiedsFilter_apply&txt_cat=" + Uri.encode(cati) + "&txt_city=" + Uri.encode(city) + "&txt_title=" + Uri.encode(title) + "&minPrice=" + Uri.encode(minP) + "&maxPrice=" + Uri.encode(maxP) + ""
                + "&txt_condition=" + Uri.encode(condi) + "&txt_age=" + Uri.encode(age) + "&txt_usage=" + Uri.encode(usage) + "&email=" + Uri.encode(email_id) + "&orderBy=" + Uri.encode(sortFlag) + "&lang=" + Uri.encode(languageFlag) + "&country=" + Uri.encode(countryFlag)).replace(" ", "%20");
        Log.e("ClassFilter Req", mUrl);
        RequestGenerator.makeGetRequest(AfterClassifiedFiltered.this, mUrl, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AfterClassifiedFiltered.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty response changes nothing: the current list and the no-results view stay
                // as they were.
                if (!response.equals("")) {
                    Log.e("ClassiFilter Res", response);
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jArray = jobj.getJSONArray("classified_data");
                    // The list is cleared before it is refilled, so a re-sort replaces the items
                    // rather than appending to them.
                    arrayList.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        ClassifiedModel model = new ClassifiedModel();
                        model.setItemID(json.getString("itemID"));
                        model.setTitle(json.getString("title"));
                        model.setPrice(json.getString("price"));
                        model.setAge(json.getString("age"));
                        model.setCondition(json.getString("condition"));
                        model.setItemUseage(json.getString("usage"));
                        model.setImage(json.getString("image"));
                        model.setFavourite(json.getString("favourite"));
                        arrayList.add(model);
                    }
                    // With results, a fresh adapter is attached and the no-results text is hidden.
                    // With none, the existing adapter is told the list is now empty and the text
                    // is shown.
                    if (!arrayList.isEmpty()) {
                        mAdapter = new ClassifiedMainAdapter(AfterClassifiedFiltered.this, arrayList);
                        recyclerView.setAdapter(mAdapter);
                        noVal.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noVal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The sort bar is the only view that registers this activity as its listener.
        if (view == lL_Sort) {
            openSortDialog();
        }
    }

    private void openSortDialog() {
        // A title-less dialog that can be cancelled and offers two price orderings.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_sort_dialog);
        dialog.setCancelable(true);
        final TextView tv_PriceLowHigh = dialog.findViewById(R.id.tv_PriceLowHigh);
        final TextView tv_PriceHighLow = dialog.findViewById(R.id.tv_PriceHighLow);

        tv_PriceLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting count to 1 makes the next scroll load page 2 of the newly sorted
                // results.
                sortFlag = "ASC";
                count = 1;
                apllyClassifiedFilter();
                dialog.dismiss();
            }
        });

        tv_PriceHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the ascending choice, but sorts by descending price before reloading the
                // first page.
                sortFlag = "DESC";
                count = 1;
                apllyClassifiedFilter();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

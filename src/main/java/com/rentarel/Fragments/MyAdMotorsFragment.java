/*
 * Shows the signed-in user's own motor ads as a vertical list, filled first by one request and
 * then page by page as the user scrolls down. onCreateView inflates the layout, init reads the
 * user and locale settings from AppPreferences and wires the list with a scroll listener, and then
 * getMotorAds fetches the first page. Both requests parse the same "default_content" array into
 * MotorSaleModel rows kept in one shared list. The first response resets the page counter and
 * builds the adapter over that list, and each load-more response appends to the list and notifies
 * that adapter.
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
import com.rentarel.Adapter.MyAdMotorsAdapter;
import com.rentarel.Models.MotorSaleModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdMotorsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter and both response handlers; only the first-page response clears
     * it, and each load-more response appends to it.
     */
    ArrayList<MotorSaleModel> mMotorSaleModel = new ArrayList<>();
    private MyAdMotorsAdapter adapter;
    private String userId, sEmail, languageFlag, countryFlag;
    private AppPreferences preferences;
    /**
     * count is the page number last requested; it starts at 1 for the first page, so the first
     * load-more asks for page 2.
     */
    private int lastVisibleItem, totalItemCount,count=1;
    /**
     * True while a load-more request is in flight, so further scroll events do not send another
     * request for the next page.
     */
    private boolean isLoading;
    /**
     * Sets how close to the end the last visible row must be before another page is requested;
     * with 1, a request goes out once the last row is on screen.
     */
    private int visibleThreshold = 1;
    /**
     * Load-more runs only while this flag is false.
     */
    boolean lastcoloum = false;
    private TextView tv_EmptyText;
    private Context mContext;
    LinearLayoutManager linearLayoutManager;

    public MyAdMotorsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_my_ads_motors,
                container, false);
        // Kept for the Toasts and preference reads done in init and in the request callbacks.
        mContext = rootview.getContext();

        // init must run before getMotorAds because it sets userId, language and country for the
        // URL, and the views the response handler fills.
        init(rootview);
        getMotorAds();

        return rootview;
    }

    private void init(View rootview) {

        preferences = new AppPreferences();
        userId = preferences.getPreferences(mContext, "userId");
        sEmail = preferences.getPreferences(mContext, "email");
        countryFlag = preferences.getPreferencesCountry(mContext, "country_flag");
        languageFlag = preferences.getPreferencesCountry(mContext, "language");

        tv_EmptyText=(TextView)rootview.findViewById(R.id.tv_EmptyText);

        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView_MyAdsMotors);
        linearLayoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // to load more
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolls (dy > 0) can trigger a load. With 10 items, last visible
                // position 9 and threshold 1, the check 10 <= 9 + 1 holds and the next page is
                // requested; at position 8 it does not.
                if (dy > 0 && !isLoading) {
                    if (totalItemCount <= lastVisibleItem + visibleThreshold && !lastcoloum) {

                        // Set before the request goes out so that scroll events arriving in the
                        // meantime are ignored.
                        isLoading = true;
                        // Advances to the next page before the URL is built; the error handler
                        // steps it back.
                        count++;
                        String url = "https://www.adlistings.example/appservice4.8.0/motors_user.php?servicename=myAdsmotorsLoadMore&userId=" +
                                userId+ "&pageCount=" + count+"&lang="+languageFlag+"&country="+countryFlag;
                        Log.d("MyAdsMotors url", url);
                        RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                            @Override
                            public void onError(VolleyError error) {
                                Toast.makeText(mContext, mContext.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                // Restored so a later scroll requests the same page again.
                                count--;
                                isLoading = false;
                            }

                            @Override
                            public void onSuccess(String response) throws JSONException {
                                Log.e("MyAdsMotors Res", response);

                                // Released as soon as a response arrives and before parsing, so
                                // the next scroll to the end can request the following page.
                                isLoading = false;

                                JSONObject jsnobject = new JSONObject(response);
                                // Each element becomes one appended row; getString throws
                                // JSONException when any of the listed keys is missing from an
                                // element.
                                JSONArray jsonArrayMotors = jsnobject.getJSONArray("default_content");
                                for (int i = 0; i < jsonArrayMotors.length(); i++) {
                                    JSONObject jsnObject = jsonArrayMotors.getJSONObject(i);

                                    MotorSaleModel motorSaleModel = new MotorSaleModel();
                                    motorSaleModel.setMotor_id(jsnObject.getString("newItemID"));
                                    motorSaleModel.setMotor_title(jsnObject.getString("newTitle"));
                                    motorSaleModel.setMotor_verfied_status(jsnObject.getString("newVerified"));
                                    motorSaleModel.setMotor_price(jsnObject.getString("price"));
                                    motorSaleModel.setManufac_Year(jsnObject.getString("MfgYear"));
                                    motorSaleModel.setMotor_Color(jsnObject.getString("Color"));
                                    motorSaleModel.setNo_Of_Door(jsnObject.getString("Doors"));
                                    motorSaleModel.setMotor_image(jsnObject.getString("image"));
                                    motorSaleModel.setMotor_fav(jsnObject.getString("favourite"));
                                    motorSaleModel.setActiveInactive(jsnObject.getString("activeInactive"));
                                    mMotorSaleModel.add(motorSaleModel);

                                }
                                // The new rows go into the list this adapter already holds, so
                                // notifying it is enough to show them.
                                adapter.notifyDataSetChanged();


                            }
                        });
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Requests the first page of the user's motor ads, without a pageCount parameter, and rebuilds
     * the list from the response.
     */
    private void getMotorAds() {
        try {
            String url = "https://www.adlistings.example/appservice4.8.0/motors_user.php?servicename=myAdsmotors&userId="
                    +userId+"&lang="+languageFlag+"&country="+countryFlag;

            Log.d("MyAdsMotors Req", url);
            RequestGenerator.makeGetRequest(getActivity(), url, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(mContext, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("MyAdsMotor Res", response);
                    // An empty body shows "Not Found" and leaves the list, adapter and empty text
                    // unchanged.
                    if (!response.equals("")) {
                        JSONObject jsnobject = new JSONObject(response);
                        JSONArray jsonArray = jsnobject.getJSONArray("default_content");
                        // Clearing the list and resetting count to 1 means the next load-more asks
                        // for page 2 again, even if more pages had been appended before.
                        mMotorSaleModel.clear();
                        count = 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsnObject = jsonArray.getJSONObject(i);

                            MotorSaleModel motorSaleModel = new MotorSaleModel();
                            motorSaleModel.setMotor_id(jsnObject.getString("newItemID"));
                            motorSaleModel.setMotor_title(jsnObject.getString("newTitle"));
                            motorSaleModel.setMotor_verfied_status(jsnObject.getString("newVerified"));
                            motorSaleModel.setMotor_price(jsnObject.getString("price"));
                            motorSaleModel.setManufac_Year(jsnObject.getString("MfgYear"));
                            motorSaleModel.setMotor_Color(jsnObject.getString("Color"));
                            motorSaleModel.setNo_Of_Door(jsnObject.getString("Doors"));
                            motorSaleModel.setMotor_image(jsnObject.getString("image"));
                            motorSaleModel.setMotor_fav(jsnObject.getString("favourite"));
                            motorSaleModel.setActiveInactive(jsnObject.getString("activeInactive"));
                            mMotorSaleModel.add(motorSaleModel);

                        }

                        // The empty-state text appears only when the first page has no rows.
                        if (mMotorSaleModel.isEmpty()) {
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        } else {
                            tv_EmptyText.setVisibility(View.GONE);
                        }

                        // Builds a new adapter over the same list the load-more handler appends
                        // to, replacing any adapter the RecyclerView had.
                        adapter = new MyAdMotorsAdapter(getActivity(), mMotorSaleModel);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown inside this block are only printed, and no message reaches the
            // user.
            e.printStackTrace();
        }

    }

}

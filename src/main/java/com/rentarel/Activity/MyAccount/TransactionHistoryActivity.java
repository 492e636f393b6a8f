/*
 * Shows the signed-in user's subscription transaction history as a vertical list. onCreate
 * inflates the layout, init reads the user id and the country and language settings from
 * AppPreferences and wires the list and back arrow, then getTransactionHistory posts the user id
 * to a dashboard service. The success callback turns the "subscriptionsData" array into
 * TransactionHistoryModel rows held in mTransactionHistoryModel and hands them to a new
 * TransactionHistoryAdapter. If the array or the whole response body is empty, it shows the
 * empty-state text instead.
 */
package com.rentarel.Activity.MyAccount;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.TransactionHistoryAdapter;
import com.rentarel.Models.TransactionHistoryModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private AppPreferences preferences;
    /**
     * Backs the adapter. It is cleared before each refill so rows from an earlier response are not
     * repeated.
     */
    private ArrayList<TransactionHistoryModel> mTransactionHistoryModel = new ArrayList<>();
    /**
     * Each is read once in init. languageFlag and countryFlag go into the request query string,
     * and userId goes into the request body.
     */
    private String userId, sEmail, countryFlag, languageFlag;

    private TextView tv_EmptyText;
    private ImageView img_Back;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TransactionHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        // init must run first, because the request reads userId, languageFlag and countryFlag, and
        // the callback touches recyclerView and tv_EmptyText, all of which are set there.
        init();
        getTransactionHistory();
    }

    private void init() {
        preferences = new AppPreferences();
        userId = preferences.getPreferences(this, "userId");
        sEmail = preferences.getPreferences(this, "email");
        // Country and language come from the separate country getter on AppPreferences, not from
        // the user getter used above.
        countryFlag = preferences.getPreferencesCountry(this, "country_flag");
        languageFlag = preferences.getPreferencesCountry(this, "language");

        img_Back = findViewById(R.id.img_Back);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);
        recyclerView = findViewById(R.id.recyclerView_TransactionHistory);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The row count changes with each response, so the list is not declared fixed-size.
        recyclerView.setHasFixedSize(false);
        img_Back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only img_Back is registered with this listener in init, so this is the only branch that
        // can fire.
        if (v == img_Back) {
            onBackPressed();
        }
    }

    /**
     * For Get Data From Server or web Service
     */

    private void getTransactionHistory() {
        // The try covers only building the JSON body and queuing the request. The response is
        // handled later, in the callbacks.
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is {"userid": id}. The org.json put removes the key instead of storing null
            // when the value is null.
            jsonObject.put("userid", userId);
            String url = "https://www.shop-app.example/appservice4.8.0/dashboard.php?servicename=transactionHistory&lang=" + languageFlag + "&country=" + countryFlag;
            Log.d("TransactionHistory Req", url + " " + jsonObject.toString());
            // Posts the body. The outcome arrives through the ResponseListener below.
            RequestGenerator.makePostRequest(this, url, jsonObject, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // On a network or server error, the list is left as it was and only a retry
                    // message is shown.
                    Toast.makeText(TransactionHistoryActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("TransactionHistory Res", response);
                    // An empty body counts as a failure and goes to the else branch, which shows
                    // the empty text and an error toast.
                    if (!response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws JSONException if "subscriptionsData" is missing or
                        // is not an array. onSuccess declares that exception rather than catching
                        // it.
                        JSONArray jsonArray = jsonObject.getJSONArray("subscriptionsData");
                        if (jsonArray.length() > 0) {
                            tv_EmptyText.setVisibility(View.GONE);
                            // Clearing keeps a repeated response from appending duplicate rows to
                            // the shared list.
                            mTransactionHistoryModel.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mObj = jsonArray.getJSONObject(i);
                                TransactionHistoryModel mModel = new TransactionHistoryModel();

                                // Every field is read with getString, which throws if its key is
                                // absent and returns numbers in their string form.
                                mModel.setId(mObj.getString("id"));
                                mModel.setOrderId(mObj.getString("orderId"));
                                mModel.setPackageName(mObj.getString("package"));
                                mModel.setName(mObj.getString("name"));
                                mModel.setListing(mObj.getString("listings"));
                                mModel.setAmountPaid(mObj.getString("amountPaid"));
                                mModel.setStartDate(mObj.getString("dateS"));
                                mModel.setEndDate(mObj.getString("dateE"));
                                mModel.setStatus(mObj.getString("status"));

                                mTransactionHistoryModel.add(mModel);
                            }
                            // A fresh adapter is built over the same list instance, so setAdapter
                            // rebinds every row.
                            mAdapter = new TransactionHistoryAdapter(TransactionHistoryActivity.this, mTransactionHistoryModel);
                            recyclerView.setAdapter(mAdapter);
                        } else {
                            // An empty array only reveals the empty text. The adapter and the list
                            // contents are left unchanged.
                            tv_EmptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_EmptyText.setVisibility(View.VISIBLE);
                        Toast.makeText(TransactionHistoryActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

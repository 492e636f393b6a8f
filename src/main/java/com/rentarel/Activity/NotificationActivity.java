/*
 * Loads the user's notifications once on creation with a GET request carrying the saved user id,
 * language and country. Each entry of the reply's "data" array becomes a NotificationModel in the
 * list the adapter was built with. The adapter is then refreshed and the empty text is shown or
 * hidden.
 */
package com.rentarel.Activity;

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
import com.rentarel.Adapter.NotificationAdapter;
import com.rentarel.Models.NotificationModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's notifications.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_Back;
    private RecyclerView recyclerView;
    private TextView tv_EmptyText;
    private NotificationAdapter mAdapter;
    /**
     * Handed to the adapter in init and changed in place by the response handler, which then
     * notifies the adapter.
     */
    private ArrayList<NotificationModel> mNotificationModel = new ArrayList<>();
    private AppPreferences appPreferences;
    private String userId, countryFlag, languageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        appPreferences = new AppPreferences();
        // The user id comes from getPreferences, while country and language come from
        // getPreferencesCountry.
        userId = appPreferences.getPreferences(this, "userId");
        countryFlag = appPreferences.getPreferencesCountry(this, "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(this, "language");

        init();
        // Called after init so the adapter and empty view exist before any reply arrives.
        getNotifications();
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        recyclerView = findViewById(R.id.recyclerView_Notification);
        tv_EmptyText = findViewById(R.id.tv_EmptyText);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationAdapter(this, mNotificationModel);
        recyclerView.setAdapter(mAdapter);

        img_Back.setOnClickListener(this);
    }

    private void getNotifications() {
        String url = "https://www.app-backend.example/appservice4.8.0/onloadServices.php?servicename=notificationList&id=" + userId + "&lang=" + languageFlag + "&country=" + countryFlag;
        Log.d("Notification Req", url);
        RequestGenerator.makeGetRequest(this, url, true, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body changes nothing, neither the list nor the empty text.
                if (!response.equals("")) {
                    Log.d("Notification Res", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before the status check, so a non-success status ends with an empty
                    // list and the empty text shown.
                    mNotificationModel.clear();
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            NotificationModel model = new NotificationModel();
                            // Each entry must have "image", "message" and "time"; getString throws
                            // JSONException on a missing key, which leaves onSuccess before the
                            // adapter is notified.
                            model.setImage(object.getString("image"));
                            model.setNotificationMessage(object.getString("message"));
                            model.setTimeDiff(object.getString("time"));
                            mNotificationModel.add(model);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Visible only when zero notifications were parsed.
                    tv_EmptyText.setVisibility(mNotificationModel.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }
    }
}

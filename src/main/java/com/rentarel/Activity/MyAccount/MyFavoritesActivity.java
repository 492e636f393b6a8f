/*
 * Lists the signed-in user's favourite ads fetched from a web service and lets each one be toggled
 * off. Each onResume first removes the entry whose id matches AppConstants.PROP_ID, rebinds the
 * list, then posts a request for the favourites page. The response replaces mMyFavoritesModel,
 * with each item's fields filled according to its type. An item click from MyFavoritesAdapter
 * calls the favourite toggle service by GET, and an Existing status removes that id from the list.
 * The list, adapter and empty view are shared by these paths, and every refresh builds a new
 * adapter over the same list.
 */
package com.rentarel.Activity.MyAccount;

import android.net.Uri;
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
import com.rentarel.Adapter.MyFavoritesAdapter;
import com.rentarel.Models.MyFavoritesModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppConstants;
import com.rentarel.Utils.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoritesActivity extends AppCompatActivity implements View.OnClickListener, MyFavoritesAdapter.ClickListener {
    private ImageView img_Back;
    private RecyclerView recyclerView;
    private MyFavoritesAdapter adapter;
    private AppPreferences preferences;
    /**
     * userId identifies the user in the list request and email in the toggle request; the country
     * and language values are appended to both service URLs.
     */
    private String email, userId, countryFlag,languageFlag;
    /**
     * Single list instance shared by onResume, the list response and the toggle response; each
     * rebinding wraps this same list in a new adapter.
     */
    private ArrayList<MyFavoritesModel> mMyFavoritesModel = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    TextView noData;
    /**
     * Sent as the page field of the list request; it starts at 1.
     */
    private int count = 1;
    private int visibleThreshold = 1;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    boolean lastcoloum = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        init();
    }

    private void init() {
        preferences = new AppPreferences();
        email = preferences.getPreferences(this, "email");
        userId = preferences.getPreferences(this, "userId");
        // Country and language are read through a separate preferences getter from the one used
        // for email and userId.
        countryFlag=preferences.getPreferencesCountry(this,"country_flag");
        languageFlag=preferences.getPreferencesCountry(this,"language");

        img_Back = findViewById(R.id.img_Back);
        recyclerView = findViewById(R.id.recyclerView_MyFavorites);
        noData = findViewById(R.id.noDataFav);
        linearLayoutManager = new LinearLayoutManager(MyFavoritesActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        img_Back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_Back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, when the list is still empty, so the loop finds
        // nothing and only the request is made.
        super.onResume();
        // Drop the item that was unliked on the detail screen before reloading
        int temp = 0;
        // Only the first id equal to PROP_ID, ignoring case, is removed. With ids 10, 22 and 35
        // and PROP_ID 22, index 1 is removed and the view scrolls to position 1, which now shows
        // 35; with no match, temp stays 0 and the view scrolls to the top.
        for (int i = 0; i < mMyFavoritesModel.size(); i++) {
            String id = mMyFavoritesModel.get(i).getId();
            if (AppConstants.PROP_ID.equalsIgnoreCase(id)) {
                mMyFavoritesModel.remove(i);
                temp = i;
                break;
            }
        }

        // The pruned list is shown at once, before the request below replaces its contents.
        adapter = new MyFavoritesAdapter(this, mMyFavoritesModel, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(temp);

        // The fetch runs on every resume, so the list is reloaded each time the screen comes back
        // into view.
        getMyFavorites();
    }

    private void getMyFavorites() {
        try {
            // The request body is {"id": userId, "page": count}; a JSONException while building it
            // is caught at the end of the method, and no request is sent.
            JSONObject object = new JSONObject();
            object.put("id", userId);
            object.put("page", count);

            String serviceUrl= "https://www.marketplace.example/appservice4.8.0/favouriteList.php?servicename=newfavouriteList&lang="+languageFlag+"&country="+countryFlag;

            Log.e("MyFavorites Req", serviceUrl + " " + object.toString());
            RequestGenerator.makePostRequest(this, serviceUrl, object, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // A failed request only shows a retry toast and leaves the list and views as
                    // they were.
                    Toast.makeText(MyFavoritesActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) throws JSONException {

                    // Only an empty response body shows the empty view and the toast.
                    if (!response.equals("")) {
                        Log.e("MyFavorites Res", response);

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("favourite_data");
                        // Cleared before parsing, so the response replaces the list rather than
                        // appending to it; with an empty array the loop body never runs, so
                        // neither the visibilities nor the adapter are updated.
                        mMyFavoritesModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataJSONObject = jsonArray.getJSONObject(i);
                            // type selects which keys are read and is matched ignoring case; each
                            // matching branch calls every setter, passing empty strings for fields
                            // that do not apply to that type.
                            String type = dataJSONObject.getString("type");

                            MyFavoritesModel model = new MyFavoritesModel();

                            // Both property types read the title from "Title" with a capital T,
                            // while the other types read "title"; only the property types carry
                            // bed, bath and area.
                            if (type.equalsIgnoreCase("Property Sale")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("Title"));
                                model.setImage(dataJSONObject.getString("image"));
                                model.setPrice(dataJSONObject.getString("price"));
                                model.setBed(dataJSONObject.getString("bed"));
                                model.setBath(dataJSONObject.getString("bath"));
                                model.setArea(dataJSONObject.getString("area"));
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary("");
                                model.setExperiance("");
                                model.setEducation("");
                                model.setEmptype("");
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));

                            }else if (type.equalsIgnoreCase("Property Rent")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("Title"));
                                model.setImage(dataJSONObject.getString("image"));
                                model.setPrice(dataJSONObject.getString("price"));
                                model.setBed(dataJSONObject.getString("bed"));
                                model.setBath(dataJSONObject.getString("bath"));
                                model.setArea(dataJSONObject.getString("area"));
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary("");
                                model.setExperiance("");
                                model.setEducation("");
                                model.setEmptype("");
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));

                            }   else if (type.equalsIgnoreCase("Motors")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("title"));
                                model.setImage(dataJSONObject.getString("image"));
                                model.setPrice(dataJSONObject.getString("price"));
                                model.setBed("");
                                model.setBath("");
                                model.setArea("");
                                model.setMfgyear(dataJSONObject.getString("mfgyear"));
                                model.setColor(dataJSONObject.getString("color"));
                                model.setDoor(dataJSONObject.getString("door"));
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary("");
                                model.setExperiance("");
                                model.setEducation("");
                                model.setEmptype("");
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));
                            }   else if (type.equalsIgnoreCase("Classified")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("title"));
                                model.setImage(dataJSONObject.getString("image"));
                                model.setPrice(dataJSONObject.getString("price"));
                                model.setBed("");
                                model.setBath("");
                                model.setArea("");
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge(dataJSONObject.getString("age"));
                                model.setUsage(dataJSONObject.getString("usage"));
                                model.setCondition(dataJSONObject.getString("condition"));
                                model.setSalary("");
                                model.setExperiance("");
                                model.setEducation("");
                                model.setEmptype("");
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));
                            } else if (type.equalsIgnoreCase("Job Seeker")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("title"));
                                model.setImage("");
                                model.setPrice("");
                                model.setBed("");
                                model.setBath("");
                                model.setArea("");
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary(dataJSONObject.getString("salary"));
                                model.setExperiance(dataJSONObject.getString("experiance"));
                                model.setEducation(dataJSONObject.getString("education"));
                                model.setEmptype(dataJSONObject.getString("emptype"));
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));
                            } else if (type.equalsIgnoreCase("Job Provider")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("title"));
                                model.setImage("");
                                model.setPrice("");
                                model.setBed("");
                                model.setBath("");
                                model.setArea("");
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary(dataJSONObject.getString("salary"));
                                model.setExperiance(dataJSONObject.getString("experiance"));
                                model.setEducation(dataJSONObject.getString("education"));
                                model.setEmptype(dataJSONObject.getString("emptype"));
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));
                            }else if (type.equalsIgnoreCase("Community")) {
                                model.setType(dataJSONObject.getString("type"));
                                model.setId(dataJSONObject.getString("id"));
                                model.setTitle(dataJSONObject.getString("title"));
                                model.setImage(dataJSONObject.getString("image"));
                                model.setPrice("");
                                model.setBed("");
                                model.setBath("");
                                model.setArea("");
                                model.setMfgyear("");
                                model.setColor("");
                                model.setDoor("");
                                model.setAge("");
                                model.setUsage("");
                                model.setCondition("");
                                model.setSalary("");
                                model.setExperiance("");
                                model.setEducation("");
                                model.setEmptype("");
                                model.setLikeStatus(dataJSONObject.getString("LikeStatus"));
                                model.setAgentId(dataJSONObject.getString("agentId"));
                            }

                            // A type that matches no branch still adds a model on which no setter
                            // was called.
                            mMyFavoritesModel.add(model);
                            // The views and a new adapter are set inside the loop, once per item,
                            // so after the last pass the adapter covers the full list.
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter = new MyFavoritesAdapter(MyFavoritesActivity.this, mMyFavoritesModel, MyFavoritesActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    }
                    else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(MyFavoritesActivity.this, "Not Available!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(String prodId, String type) {
        likeSaleProperty(prodId, type);
    }

    private void likeSaleProperty(String prodId, String type) {
        // This call identifies the user by email, not userId. The email is encoded; otherwise only
        // spaces are encoded below, e.g. type "Property Sale" becomes "Property%20Sale".
        String serviceUrl = "https://www.marketplace.example/appservice4.8.0/favourite?servicename=favourite&email=" + Uri.encode(email) + "&adID=" + prodId + "&type=" + type + "&lang=" + languageFlag + "&country=" + countryFlag;
        serviceUrl = serviceUrl.replace(" ", "%20");
        Log.e("Url", serviceUrl);
        // Only the status field of the reply is read; a failed request shows a retry toast and
        // changes nothing.
        RequestGenerator.makeGetRequest(this, serviceUrl, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MyFavoritesActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Log.e("Url", response);
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Success leaves the list unchanged, and any status other than Success or
                    // Existing is ignored as well.
                    if (status.equals("Success")) {

                    } else if (status.equals("Existing")) {
                        // "Existing" means the favourite was removed, so drop it from the list
                        int temp = 0;
                        // As in onResume, only the first id matching prodId, ignoring case, is
                        // removed. With ids 10, 22 and 35 and prodId 10, index 0 is removed and
                        // the view scrolls to position 0, which now shows 22.
                        for (int i = 0; i < mMyFavoritesModel.size(); i++) {
                            String id = mMyFavoritesModel.get(i).getId();
                            if (prodId.equalsIgnoreCase(id)) {
                                mMyFavoritesModel.remove(i);
                                temp = i;
                                break;
                            }
                        }

                        // When items remain, a new adapter is bound and scrolled to the removed
                        // position; when the last item was removed, the empty view replaces the
                        // list.
                        if (mMyFavoritesModel.size() > 0) {
                            adapter = new MyFavoritesAdapter(MyFavoritesActivity.this, mMyFavoritesModel, MyFavoritesActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(temp);

                        } else {
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}

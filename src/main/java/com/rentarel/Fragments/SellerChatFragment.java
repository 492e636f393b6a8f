/*
 * Lists the products tied to the current user's seller-chat entries, reading product keys from
 * Firebase Realtime Database and their details from the backend. init checks connectivity once
 * and, if online, calls fetchDataFirebase, which reads the SellerList/<userId> node a single time
 * and turns each child into a ProductListModel. When that read finds data it calls
 * getSellerListFromBackend, which posts the products whose country code matches the stored
 * country. The reply is parsed into arrayList1 for SellerListAdapter. The progress bar stays
 * visible until a backend reply, a failure or an empty result hides it.
 */
package com.rentarel.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Adapter.SellerListAdapter;
import com.rentarel.Models.CommonModel;
import com.rentarel.Models.ProductListModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerChatFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Rows shown by the adapter, rebuilt from each backend reply; onCancelled checks whether it is
     * empty to decide on showing the no-data text.
     */
    ArrayList<CommonModel> arrayList1 = new ArrayList<>();
    /**
     * Filled from the Firebase snapshot and read by getSellerListFromBackend to build the request
     * body.
     */
    ArrayList<ProductListModel> productListArray = new ArrayList<>();

    FirebaseApp firebaseApp;
    /**
     * Static, so it holds the instance assigned by whichever of these fragments most recently
     * created its view.
     */
    public static FirebaseAuth firebaseAuth;
    private FirebaseUser mFirebaseUser;


    private DatabaseReference mFirebaseDatabaseReference;

    /**
     * Top-level node under the database root; the user's id is the next child below it.
     */
    public static final String MESSAGES_CHILDList = "SellerList";
    private long childrenCount12 = 0;


    String myUserId, countryFlag, languageFlag;

    TextView noDataChat;
    ProgressBar progressBar;

    SellerListAdapter adapter;
    AppPreferences appPreferences;
    private InternetChecking internetChecking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_chat, container, false);
        firebaseAuth = FirebaseAuth.getInstance();

        appPreferences = new AppPreferences();

        init(view);

        return view;
    }

    private void init(View view) {
        internetChecking = new InternetChecking();
        myUserId = appPreferences.getPreferences(getContext(), "userId");
        countryFlag = appPreferences.getPreferencesCountry(getActivity(), "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(getActivity(), "language");

        recyclerView = view.findViewById(R.id.sellerListRecyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        noDataChat = view.findViewById(R.id.noDataChat);
        progressBar = view.findViewById(R.id.progress_Bar_sel);

        // Connectivity is checked only when the view is built; when offline no Firebase read
        // happens and the no-data text says so instead.
        if (internetChecking.checkConnection(getActivity())) {
            fetchDataFirebase();
            // Stays visible through both the Firebase read and the backend request that follows
            // it.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataChat.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataChat.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noDataChat.setText("No Internet Connection");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fetchDataFirebase() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        // A single-value listener fires once, so later changes under this node do not refresh the
        // list until the view is created again.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(myUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null || dataSnapshot.getChildrenCount() > 0) {

                    childrenCount12 = dataSnapshot.getChildrenCount();

                    for (DataSnapshot objSnapShot : dataSnapshot.getChildren()) {
                        if (objSnapShot.getValue() != null) {

                            String sellerUserId = dataSnapshot.getKey();
                            // Cleared before rebuilding, so the array holds only entries from the
                            // current snapshot.
                            productListArray.clear();

                            // Each direct child of the user's node becomes one model whose product
                            // id is that child's key.
                            for (DataSnapshot productListSnapShot : dataSnapshot.getChildren()) {
                                ProductListModel productListModel = new ProductListModel();
                                productListModel.setProductId(productListSnapShot.getKey());


                                // fromWhere and countryCode are taken from each grandchild's map;
                                // when a product has several grandchildren, the values from the
                                // last one remain on the model.
                                for (DataSnapshot productDetails : productListSnapShot.getChildren()) {
                                    final String productId = productDetails.getKey();

                                    // The unchecked cast expects each grandchild to be an object
                                    // node, which the Firebase SDK returns as a map; a missing key
                                    // yields null.
                                    HashMap <String, String> hashMapList = (HashMap <String, String>) productDetails.getValue();
                                    productListModel.setFromWhere(hashMapList.get("fromWhere"));

                                    productListModel.setCountryCode(hashMapList.get("countryCode"));
                                }
                                productListArray.add(productListModel);

                            }
                        }
                    }
                    // Called after the loop, so the request includes every product collected from
                    // the snapshot.
                    getSellerListFromBackend();
                } else {
                    noDataChat.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Hides the progress bar and shows the no-data text only when no rows were loaded
                // before.
                Log.e("ListingsApp", "loadPost:onCancelled", databaseError.toException());
                progressBar.setVisibility(View.GONE);
                if (arrayList1.isEmpty()) {
                    noDataChat.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts a body of the form {"userid": id, "productArray": [{"id": ..., "category": ...}]} and
     * shows the returned products, or the no-data text when none come back.
     */
    private void getSellerListFromBackend() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userid", myUserId);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < productListArray.size(); i++) {
                JSONObject object = new JSONObject();
                // The comparison ignores case, so a stored "AE" matches "ae"; products with
                // another country code, or a null code, are left out of the request.
                if (countryFlag.equalsIgnoreCase(productListArray.get(i).getCountryCode())) {
                    object.put("id", productListArray.get(i).getProductId());
                    object.put("category", productListArray.get(i).getFromWhere());
                    jsonArray.put(object);
                }
                Log.e("CountryId", productListArray.get(i).getCountryCode());
            }
            // The array can be empty when no product matches the country; it is still sent.
            obj.put("productArray", jsonArray);

            String urlString = "https://www.listings.example/appservice4.8.0/dashboard.php?servicename=productList&lang=" + languageFlag + "&country=" + countryFlag;
            Log.e("SellerListBackendReq", obj.toString() + " " + urlString);
            RequestGenerator.makePostRequest(getActivity(), urlString, obj, true, new ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(getActivity(), "Some Problem Occured!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // An empty body is treated the same as a reply with no products.
                    if (!response.equalsIgnoreCase("")) {
                        Log.e("SellerListBackendRes", response);
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Cleared before parsing so a repeated reply replaces the rows instead of
                        // adding to them.
                        arrayList1.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            CommonModel model = new CommonModel();
                            model.setUserID(object1.getString("UserID"));
                            model.setProductId(object1.getString("newItemID"));
                            model.setTitle(object1.getString("newTitle"));
                            model.setPrice(object1.getString("price"));
                            model.setProductImage(object1.getString("newPrimaryImage"));
                            model.setViewCount(object1.getString("viewCount"));
                            arrayList1.add(model);
                        }

                        // The adapter is created and attached only when at least one product was
                        // returned.
                        if (arrayList1.isEmpty()) {
                            noDataChat.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        } else {
                            noDataChat.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter = new SellerListAdapter(getActivity(), arrayList1);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        noDataChat.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                }
            });

        } catch (JSONException e) {
        }
    }
}

/*
 * Shows the buyer-side chat list for the user id stored in preferences. On view creation and on
 * each resume it reads the BuyerList node for that id once from Firebase Realtime Database.
 * Entries whose countryCode matches the saved country flag become BuyyerProductListModel rows,
 * which are handed to a new BuyyerListAdapter; when none match, or the node is absent, the no-data
 * text replaces the list. init must run first, because fetchDatabaseFirebase depends on myUserId,
 * countryFlag and the view fields that init assigns.
 */
package com.rentarel.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.BuyyerListAdapter;
import com.rentarel.Models.BuyyerProductListModel;
import com.rentarel.R;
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

public class BuyerChatFragment extends Fragment {

    private InternetChecking internetChecking;
    private DatabaseReference mFirebaseDatabaseReference;
    private FirebaseUser mFirebaseUser;
    public static FirebaseAuth firebaseAuth;
    FirebaseApp firebaseApp;

    /**
     * Set to the number of entries in the last non-empty read, counted before the country filter.
     * For example, three entries with two matching leave this at 3 while arrayList holds 2.
     */
    private long childrenCount12 = 0;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    BuyyerListAdapter adapter;
    /**
     * The same list object is reused for every read and given to each new adapter, so it is
     * cleared before each rebuild.
     */
    ArrayList<BuyyerProductListModel> arrayList = new ArrayList<BuyyerProductListModel>();

    /**
     * Root node name; each user's entries sit under it keyed by user id, giving the read path
     * BuyerList/<myUserId>.
     */
    public static final String MESSAGES_CHILDList = "BuyerList";

    ProgressBar progressBar;
    AppPreferences appPreferences;
    String myUserId,countryFlag,languageFlag;

    TextView noDataChat;

    public BuyerChatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buyyer_chat, container, false);

        // Assigned to a static field, so every instance of this fragment shares the last instance
        // obtained.
        firebaseAuth = FirebaseAuth.getInstance();
        appPreferences  = new AppPreferences();
        init(view);
        return view;
    }

    private void init(View view) {
        internetChecking = new InternetChecking();
        // This id is the key of the database node read later, so it has to be loaded before
        // fetchDatabaseFirebase runs.
        myUserId = appPreferences.getPreferences(getContext(), "userId");
        countryFlag = appPreferences.getPreferencesCountry(getActivity(), "country_flag");
        languageFlag = appPreferences.getPreferencesCountry(getActivity(), "language");
        recyclerView = (RecyclerView)view.findViewById(R.id.buyyerListRecyclerView);
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        noDataChat = (TextView)view.findViewById(R.id.noDataChat);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_Bar_buy);

        // Only the initial load checks connectivity; the spinner shown here stays visible until
        // one of the listener callbacks hides it.
        if (internetChecking.checkConnection(getActivity())) {
            fetchDatabaseFirebase();
            recyclerView.setVisibility(View.VISIBLE);
            noDataChat.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
            noDataChat.setVisibility(View.VISIBLE);
            noDataChat.setText("No Internet Connection");
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume without the connectivity check. On first display it comes right
        // after the read started from init, so two single reads may complete; each one clears and
        // rebuilds the list.
        fetchDatabaseFirebase();
    }

    private void fetchDatabaseFirebase() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // A single-value listener fires once and then detaches, so changes to the node are only
        // picked up on the next resume.
        mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(myUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Build the buyer chat list from the entries matching the selected country
                if(dataSnapshot.getValue()!=null || dataSnapshot.getChildrenCount()>0) {
                    // The count includes entries that the country filter below drops.
                    childrenCount12 = dataSnapshot.getChildrenCount();
                    // Clearing first keeps a repeated fetch from appending the same entries a
                    // second time.
                    arrayList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.getValue()!=null) {
                            HashMap<String,Object> childSnapshot = (HashMap<String, Object>) snapshot.getValue();
                            // Only entries whose stored countryCode equals the country flag from
                            // preferences are listed; the rest are skipped silently.
                            if (((String) childSnapshot.get("countryCode")).equals(countryFlag)){
                                BuyyerProductListModel buyyerList = new BuyyerProductListModel();
                                buyyerList.setFromWhere((String) childSnapshot.get("fromWhere"));
                                buyyerList.setSellerId((String) childSnapshot.get("sellerId"));
                                buyyerList.setCountryCode((String) childSnapshot.get("countryCode"));
                                buyyerList.setLanguage((String) childSnapshot.get("language"));
                                // The chat key comes from the child's database key, not from a
                                // stored field, so the row can refer back to its own node.
                                buyyerList.setChatFirebaseKey(snapshot.getKey());
                                buyyerList.setMsgCount((String) childSnapshot.get("msgCount"));
                                buyyerList.setPhotoURL((String) childSnapshot.get("photoURL"));
                                buyyerList.setPrice((String) childSnapshot.get("price"));
                                buyyerList.setProductId((String) childSnapshot.get("productId"));
                                buyyerList.setProductName((String) childSnapshot.get("productName"));
                                buyyerList.setProductOwnerName((String) childSnapshot.get("productOwnerName"));
                                buyyerList.setPostedOn((String) childSnapshot.get("postedOn"));
                                buyyerList.setStatus((String) childSnapshot.get("status"));
                                arrayList.add(buyyerList);
                            }
                        }
                    }
                    if(arrayList.isEmpty()){
                        noDataChat.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        noDataChat.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on each successful read rather than refreshing
                        // the existing one.
                        adapter = new BuyyerListAdapter(getContext(),arrayList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    progressBar.setVisibility(View.GONE);
                }else{
                    noDataChat.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Loading the buyer list failed: hide the spinner, show the no-data view if nothing is listed yet, and log the error
                progressBar.setVisibility(View.GONE);
                // A list already shown by an earlier successful read stays on screen; the no-data
                // view replaces it only when nothing was loaded.
                if (arrayList.isEmpty()) {
                    noDataChat.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                Log.e("Rentarel", "loadPost:onCancelled", databaseError.toException());
            }
        });
    }
}

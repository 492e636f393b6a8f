/*
 * Shows the buyer chats for one product of the signed-in seller, read from a Firebase Realtime
 * Database node, and keeps that list live. onCreate reads the product id and name from the intent,
 * then calls init. init finds the views, reads the user id from preferences and attaches a value
 * listener only when a connection is present. Each snapshot rebuilds arrayList and binds a new
 * ChatListAdapter over it. onDestroy detaches the listener if init attached one.
 */
package com.rentarel.Activity.MyAccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.ChatListAdapter;
import com.rentarel.Models.SellerProductListModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by the listener callback and the adapter; it is cleared and refilled on each
     * snapshot, so it holds only the latest children.
     */
    ArrayList<SellerProductListModel> arrayList = new ArrayList<>();
    ChatListAdapter adapter;
    String userId;
    AppPreferences appPreferences;
    InternetChecking internetChecking;
    String productId, productName;
    RecyclerView recyclerView;
    ImageView backBtn;
    TextView tootbarTitle, noDataChat;
    public static FirebaseAuth firebaseAuth;
    LinearLayoutManager layoutManager;
    /**
     * Root node of the chat path SellerList/<userId>/<productId>; each child under that path is
     * read as one chat row.
     */
    public static final String MESSAGES_CHILDList = "SellerList";
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * The reference and listener are kept as fields so onDestroy can detach the same listener;
     * both stay null when init skips loading.
     */
    private DatabaseReference chatListRef;
    private ValueEventListener chatListListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        appPreferences = new AppPreferences();
        // Extras are read before init, because init sets the title from productName and builds the
        // database path from productId.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra("prodId");
            productName = getIntent().getStringExtra("prodName");
        }
        init();
    }

    private void getChatListFromFirebase() {

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        // Both userId, taken from preferences in init, and productId, taken from the intent, must
        // be set before this call builds the path.
        chatListRef = mFirebaseDatabaseReference.child(MESSAGES_CHILDList).child(userId).child(productId);
        // addValueEventListener fires once with the current data and again on every change below
        // the path until it is removed, so this callback runs repeatedly.
        chatListListener = chatListRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // If the node is missing, the value is null and there are no children, so the
                // list is cleared and the empty view is shown.
                if (snapshot.getValue() != null || snapshot.getChildrenCount() > 0) {
                    arrayList.clear();
                    for (DataSnapshot chats : snapshot.getChildren()) {
                        if (chats.getValue() != null) {
                            // Each child's value is cast to a string map and read by key; a key
                            // absent from the child gives null for that field.
                            HashMap<String, String> hashMap = (HashMap) chats.getValue();
                            SellerProductListModel listModel = new SellerProductListModel();
                            listModel.setFromWhere(hashMap.get("fromWhere"));
                            listModel.setCountryCode(hashMap.get("countryCode"));
                            listModel.setLanguage(hashMap.get("language"));
                            listModel.setBuyerId(hashMap.get("buyerId"));
                            listModel.setBuyerName(hashMap.get("buyerName"));
                            // The product id comes from the activity rather than the child, and
                            // the child's key is stored below as chatFirebaseKey.
                            listModel.setProductId(productId);
                            listModel.setBuyerPic(hashMap.get("buyerPic"));
                            listModel.setBuyerStatus(hashMap.get("buyerStatus"));
                            listModel.setLastMessage(hashMap.get("lastMessage"));
                            listModel.setLastTime(hashMap.get("lastTime"));
                            listModel.setMsgCount(hashMap.get("msgCount"));
                            listModel.setStatus(hashMap.get("status"));
                            listModel.setChatFirebaseKey(chats.getKey());
                            arrayList.add(listModel);
                        }
                    }

                    // Children with a null value are skipped, so a non-empty snapshot can still
                    // end with an empty list and show the empty view.
                    if (arrayList.isEmpty()) {
                        noDataChat.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataChat.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on each snapshot over the same list instance,
                        // replacing the one bound before.
                        adapter = new ChatListAdapter(ChatListActivity.this, arrayList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    arrayList.clear();
                    noDataChat.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    public void init() {
        internetChecking = new InternetChecking();
        userId = appPreferences.getPreferences(this.getApplicationContext(), "userId");
        noDataChat = findViewById(R.id.noDataChat);
        backBtn = findViewById(R.id.img_Back);
        tootbarTitle = findViewById(R.id.prodName);
        recyclerView = findViewById(R.id.chatListRecycler);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        tootbarTitle.setText(productName);
        recyclerView.setLayoutManager(layoutManager);

        // Connectivity is checked only here, at creation; when offline, no listener is attached
        // and the empty view shows the message instead.
        if (internetChecking.checkConnection(getApplicationContext())) {
            getChatListFromFirebase();
            // The listener's data arrives later, so these visibilities hold only until the first
            // snapshot chooses between the list and the empty view.
            recyclerView.setVisibility(View.VISIBLE);
            noDataChat.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataChat.setVisibility(View.VISIBLE);
            noDataChat.setText("No Internet Connection");
        }
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the offline path, where no listener was attached; removing the
        // listener stops callbacks from touching this activity's views after it is destroyed.
        if (chatListRef != null && chatListListener != null) {
            chatListRef.removeEventListener(chatListListener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            onBackPressed();
        }
    }
}

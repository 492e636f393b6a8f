package com.rentarel.Activity.MyAccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rentarel.Adapter.ChatMessageAdapter;
import com.rentarel.Models.ChatModel;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import de.hdodenhof.circleimageview.CircleImageView;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * One conversation between a buyer and a seller about one product. Messages live under
 * Chats/<conversationChatKey>/<pushKey> as {id, type, text, photoURL, currentTime}. The buyer's
 * entry is BuyerList/<buyerId>/<chatKey>, the seller's SellerList/<sellerId>/<productId>/<chatKey>;
 * sending updates the other side's unread msgCount and the last message, and opening the screen
 * resets my own msgCount.
 */
public class ChatMessageActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String MESSAGES_CHILD = "Chats";
    private static final int REQUEST_IMAGE = 7;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChatMessageAdapter adapter;
    ArrayList<ChatModel> arrayList = new ArrayList<>();
    ImageView img_Back, img_Attach;
    CircleImageView civ_UserPic;
    TextView tv_UserName, tv_ProductName;
    EditText et_Message;
    Button btn_Send;
    AppPreferences appPreferences;
    private DatabaseReference mFirebaseDatabaseReference;
    private ValueEventListener messagesListener;
    String userId, postOwnerName, postOwnerId, postOwnerPic, productId, productName, chatKey, type, buyerId, sellerId;
    private boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        appPreferences = new AppPreferences();
        userId = appPreferences.getPreferences(getApplicationContext(), "userId");

        postOwnerName = getIntent().getStringExtra("postOwnerName");
        postOwnerId = getIntent().getStringExtra("postOwnerId");
        postOwnerPic = getIntent().getStringExtra("postOwnerPic");
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productname");
        chatKey = getIntent().getStringExtra("conversationChatKey");
        type = getIntent().getStringExtra("type");
        // "Seller" is opened from ChatListActivity with the buyer as postOwner; "Buyer" from a
        // listing or the buyer list with the seller as postOwner.
        if ("Seller".equals(type)) {
            sellerId = userId;
            buyerId = postOwnerId;
        } else {
            buyerId = userId;
            sellerId = postOwnerId;
        }
        init();
        getMessagesFromFirebase();
    }

    private void init() {
        img_Back = findViewById(R.id.img_Back);
        img_Attach = findViewById(R.id.img_ChatAttach);
        civ_UserPic = findViewById(R.id.civ_ChatUserPic);
        tv_UserName = findViewById(R.id.tv_ChatUserName);
        tv_ProductName = findViewById(R.id.tv_ChatProductName);
        et_Message = findViewById(R.id.et_ChatMessage);
        btn_Send = findViewById(R.id.btn_ChatSend);
        recyclerView = findViewById(R.id.chatMessageRecycler);

        tv_UserName.setText(postOwnerName == null || postOwnerName.equals("") ? "Name NA" : postOwnerName);
        if (productName == null || productName.equals("")) {
            tv_ProductName.setVisibility(View.GONE);
        } else {
            tv_ProductName.setText(productName);
        }
        if (postOwnerPic != null && !postOwnerPic.equals("")) {
            Picasso.with(this).load(postOwnerPic).placeholder(R.drawable.ic_profile_placeholder).into(civ_UserPic);
        } else {
            civ_UserPic.setImageResource(R.drawable.ic_profile_placeholder);
        }

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(ChatMessageActivity.this, arrayList);
        recyclerView.setAdapter(adapter);

        img_Back.setOnClickListener(this);
        img_Attach.setOnClickListener(this);
        btn_Send.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        resetUnreadCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messagesListener != null) {
            mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(chatKey).removeEventListener(messagesListener);
        }
    }

    private DatabaseReference buyerEntry() {
        return FirebaseDatabase.getInstance().getReference().child("BuyerList").child(buyerId).child(chatKey);
    }

    private DatabaseReference sellerEntry() {
        return FirebaseDatabase.getInstance().getReference().child("SellerList").child(sellerId).child(productId).child(chatKey);
    }

    private void getMessagesFromFirebase() {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // Live listener: every new message (mine or the other side's) rebuilds the list.
        messagesListener = mFirebaseDatabaseReference.child(MESSAGES_CHILD).child(chatKey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                arrayList.clear();
                for (DataSnapshot message : dataSnapshot.getChildren()) {
                    if (message.getValue() != null) {
                        Map<String, Object> data = (Map<String, Object>) message.getValue();
                        ChatModel chatModel = new ChatModel();
                        chatModel.setId(String.valueOf(data.get("id")));
                        chatModel.setType(String.valueOf(data.get("type")));
                        chatModel.setText(data.get("text") == null ? "" : String.valueOf(data.get("text")));
                        chatModel.setPhotoURL(data.get("photoURL") == null ? "" : String.valueOf(data.get("photoURL")));
                        chatModel.setCurrentTime(String.valueOf(data.get("currentTime")));
                        arrayList.add(chatModel);
                    }
                }
                adapter.notifyDataSetChanged();
                if (!arrayList.isEmpty()) {
                    recyclerView.scrollToPosition(arrayList.size() - 1);
                }
                // A message arriving while I am looking at it is not unread.
                if (isActive) {
                    resetUnreadCount();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sets my own entry's msgCount to "0". It writes only when the entry exists and the count is
     * not already "0", so no partial entry is created and listeners on my list are not woken
     * without need.
     */
    private void resetUnreadCount() {
        final DatabaseReference myEntry = "Seller".equals(type) ? sellerEntry() : buyerEntry();
        myEntry.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> data = new HashMap<>((Map<String, Object>) dataSnapshot.getValue());
                    if (!"0".equals(String.valueOf(data.get("msgCount")))) {
                        data.put("msgCount", "0");
                        myEntry.setValue(data);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Rewrites an existing list entry with the last message and time, adding one to its msgCount
     * when it belongs to the receiver.
     */
    private void updateEntry(final DatabaseReference entry, final String lastMessage, final String time, final boolean unread) {
        entry.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> data = new HashMap<>((Map<String, Object>) dataSnapshot.getValue());
                    data.put("lastMessage", lastMessage);
                    data.put("lastTime", time);
                    if (unread) {
                        int count = 0;
                        try {
                            count = Integer.parseInt(String.valueOf(data.get("msgCount")));
                        } catch (NumberFormatException e) {
                            count = 0;
                        }
                        data.put("msgCount", String.valueOf(count + 1));
                    }
                    entry.setValue(data);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void sendMessage(String msgType, String text, String photoURL) {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = isoFormat.format(new Date());
        String lastMessage = msgType.equals("text") ? text : "Image";

        // The seller's entry always shows the last message; the receiver's entry counts it as
        // unread. The buyer's own entry is left alone.
        if ("Seller".equals(type)) {
            updateEntry(sellerEntry(), lastMessage, time, false);
            updateEntry(buyerEntry(), lastMessage, time, true);
        } else {
            updateEntry(sellerEntry(), lastMessage, time, true);
        }

        HashMap<String, String> message = new HashMap<>();
        message.put("id", userId);
        message.put("type", msgType);
        message.put("text", text);
        message.put("photoURL", photoURL);
        message.put("currentTime", time);
        FirebaseDatabase.getInstance().getReference().child(MESSAGES_CHILD).child(chatKey).push().setValue(message);
    }

    @Override
    public void onClick(View view) {
        if (view == img_Back) {
            onBackPressed();
        }
        if (view == btn_Send) {
            String text = et_Message.getText().toString().trim();
            if (!text.equals("")) {
                sendMessage("text", text, "");
                et_Message.setText("");
            }
        }
        if (view == img_Attach) {
            Intent intent = new Intent(ChatMessageActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", 0);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> imagesList = data.getStringArrayListExtra("select_result");
            if (imagesList != null && !imagesList.isEmpty()) {
                sendMessage("image", "", Uri.fromFile(new File(imagesList.get(0))).toString());
            }
        }
    }
}

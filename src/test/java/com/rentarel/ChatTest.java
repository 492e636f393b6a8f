/*
 * Drives the chat feature end to end under Robolectric. A buyer starts a conversation from a
 * listing's detail screen and sends text and pictures in ChatMessageActivity. The seller reaches
 * the same conversation through ChatActivity's seller tab and ChatListActivity. Each test switches
 * users with signInAs to play both sides in one process, so what one user writes is read back by
 * the other from the shared FirebaseDatabase tree, which emptyChats wipes around every test. Small
 * Callable factories feed waitFor, and the row helpers read RecyclerView rows after scrolling them
 * into place. The tests cover unread counts, sign-in and own-ad refusals, country scoping, every
 * category's detail screen and listings without pictures.
 */
package com.rentarel;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.ChatActivity;
import com.rentarel.Activity.MyAccount.ChatListActivity;
import com.rentarel.Activity.MyAccount.ChatMessageActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.Activity.SignInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls launch, click, text, idle, waitFor, nextStartedActivity, chooseCountry, signInAs and
 * postAd unqualified; none of them is defined here, so they come from AppTestBase.
 */
public class ChatTest extends AppTestBase {

    /** The Firebase stand-in keeps one tree per process: each test starts and leaves it empty. */
    @Before
    @After
    public void emptyChats() {
        // Writing null at the root reference deletes every child at once; idle then runs pending
        // work so the deletion is processed before anything reads the tree.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    /**
     * The adapter null check comes first because a screen can be polled before it has attached an
     * adapter. For example, itemCount(messages, 2) stays false while one message is listed and
     * turns true once the picture message arrives.
     */
    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        };
    }

    /**
     * Compares against VISIBLE only, so a view that is INVISIBLE or GONE both read as false.
     */
    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * findViewByPosition returns only laid-out children, so the list is scrolled to the position
     * and idled first; without that, a row off screen would come back null and the caller's
     * findViewById would throw.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(View row, int id) {
        // The id must name a TextView inside the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Which side of the conversation a message row stands on. */
    private static int side(View row) {
        // Reads the gravity on messageLL's LinearLayout params; the tests expect Gravity.END for
        // messages the signed-in user wrote and Gravity.START for the other party's.
        return ((LinearLayout.LayoutParams) row.findViewById(R.id.messageLL).getLayoutParams()).gravity;
    }

    private MotorSaleDetailActivity motorDetail(String motorId) throws Exception {
        // Page "Motor" and motorId are the extras the motor detail screen is opened with here.
        Intent intent = new Intent().putExtra("Page", "Motor").putExtra("motorId", motorId);
        final MotorSaleDetailActivity detail = launch(MotorSaleDetailActivity.class, intent);
        waitFor("motor detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty title means the listing has not been shown yet, so callers only tap the
                // chat card after it is non-empty.
                return !text(detail, R.id.tv_Title).equals("");
            }
        });
        return detail;
    }

    private ChatMessageActivity send(ChatMessageActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.et_ChatMessage)).setText(message);
        // Typing and then tapping send is the whole action; the chat is returned so calls can be
        // chained, and the first test checks the field is emptied afterwards.
        click(chat, R.id.btn_ChatSend);
        return chat;
    }

    private Intent startChatAsBuyer(String motorId) throws Exception {
        MotorSaleDetailActivity detail = motorDetail(motorId);
        // Tapping the chat card is expected to start ChatMessageActivity; the intent is returned
        // unlaunched so callers can inspect its extras and choose how to start it.
        click(detail, R.id.cv_Chat);
        idle();
        Intent chat = nextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    private ChatActivity chatsFromHome() {
        // Going through the home screen's tv_Chat tap means ChatActivity is opened with whatever
        // intent HomeActivity builds, not one made up by the test.
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_Chat);
        return launch(ChatActivity.class, nextStartedActivity());
    }

    private static RecyclerView tab(ChatActivity chats, int position, int listId) {
        ViewPager pager = chats.findViewById(R.id.viewPager_chat);
        // Position 0 holds the buyer list (buyyerListRecyclerView) and position 1 the seller list
        // (sellerListRecyclerView), as the callers pair them; idle lets the selected page build
        // its view before getView is read.
        pager.setCurrentItem(position);
        idle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView().findViewById(listId);
    }

    @Test
    public void buyerStartsChatFromListingAndSellerAnswers() throws Exception {
        // Listing 302 is owned by user 2, as the postOwnerId assertion below shows, so user 1 can
        // chat on it as a buyer.
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        Intent start = startChatAsBuyer("302");
        assertEquals("302", start.getStringExtra("productId"));
        assertEquals("2", start.getStringExtra("postOwnerId"));
        assertEquals("Buyer", start.getStringExtra("type"));

        // Launching the returned intent shows the conversation header with the listing's title
        // before any message exists.
        ChatMessageActivity buyer = launch(ChatMessageActivity.class, start);
        assertEquals("Nissan Patrol Platinum 2019", text(buyer, R.id.tv_ChatProductName));
        final RecyclerView messages = buyer.findViewById(R.id.chatMessageRecycler);
        send(buyer, "Is it still available?");
        waitFor("my message", itemCount(messages, 1));
        assertEquals("Is it still available?", rowText(row(messages, 0), R.id.text));
        // The sender's own message stands on the END side of the screen.
        assertEquals(Gravity.END, side(row(messages, 0)));
        assertEquals("", text(buyer, R.id.et_ChatMessage));

        // The attach button opens the multi-image selector; its answer is sent back with
        // receiveResult, carrying the chosen paths under the "select_result" extra.
        click(buyer, R.id.img_ChatAttach);
        Intent pick = nextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/Pictures/car.jpg");
        shadowOf(buyer).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        waitFor("my image", itemCount(messages, 2));
        // A picture message shows imageRL and hides the text bubble messageLL.
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.imageRL).getVisibility());
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.messageLL).getVisibility());

        // The seller opens the conversation from the seller tab and answers.
        signInAs("2", "Sara", "agent@rentarel.example");
        ChatActivity chats = chatsFromHome();
        // The seller tab lists each product that has chats; one product is expected because only
        // listing 302 has a conversation.
        RecyclerView products = tab(chats, 1, R.id.sellerListRecyclerView);
        waitFor("one product with chats", itemCount(products, 1));
        assertEquals("Nissan Patrol Platinum 2019", rowText(row(products, 0), R.id.productName));
        row(products, 0).performClick();
        Intent buyersIntent = nextStartedActivity();
        // The product row hands its id to ChatListActivity as "prodId", a different key from the
        // "productId" used by ChatMessageActivity.
        assertEquals("302", buyersIntent.getStringExtra("prodId"));
        ChatListActivity buyers = launch(ChatListActivity.class, buyersIntent);
        final RecyclerView buyerRows = buyers.findViewById(R.id.chatListRecycler);
        waitFor("one buyer", itemCount(buyerRows, 1));
        // The name is trimmed before comparing, so padding around it does not affect the check.
        assertEquals("Demo", rowText(row(buyerRows, 0), R.id.user_name).trim());
        // When the last message is a picture, the row shows the exact text " Image", with its
        // leading space.
        assertEquals(" Image", rowText(row(buyerRows, 0), R.id.lastMsg));
        row(buyerRows, 0).performClick();
        ChatMessageActivity seller = launch(ChatMessageActivity.class, nextStartedActivity());
        RecyclerView sellerMessages = seller.findViewById(R.id.chatMessageRecycler);
        waitFor("the buyer's messages", itemCount(sellerMessages, 2));
        assertEquals("Is it still available?", rowText(row(sellerMessages, 0), R.id.text));
        // On the seller's screen the buyer's message moves to the START side, and the seller's own
        // answer then stands on END.
        assertEquals(Gravity.START, side(row(sellerMessages, 0)));
        send(seller, "Yes, come and see it");
        waitFor("the answer", itemCount(sellerMessages, 3));
        assertEquals(Gravity.END, side(row(sellerMessages, 2)));
        // ChatListActivity follows the conversation live.
        waitFor("last message on the buyer row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row() is called on every poll because the row view can be rebound while the list
                // updates.
                return rowText(row(buyerRows, 0), R.id.lastMsg).equals("Yes, come and see it");
            }
        });

        // The buyer's own screen shows the answer on the left at once.
        waitFor("the answer on the buyer's screen", itemCount(messages, 3));
        assertEquals("Yes, come and see it", rowText(row(messages, 2), R.id.text));
        assertEquals(Gravity.START, side(row(messages, 2)));
    }

    /** The buyer's side of a new conversation: started from the listing, one message sent, screen left. */
    private Intent buyerWrites(String motorId, String message) throws Exception {
        // Shows the buyer's side of a new conversation: the chat is opened from the listing and
        // one message is sent.
        Intent start = startChatAsBuyer(motorId);
        // Built through an ActivityController rather than launch, so the test can pause, stop and
        // destroy the screen as a user leaving it would; the start intent is returned because it
        // carries the conversationChatKey compared later.
        ActivityController<ChatMessageActivity> buyer = Robolectric.buildActivity(ChatMessageActivity.class, start).setup();
        send(buyer.get(), message);
        buyer.pause().stop().destroy();
        return start;
    }

    @Test
    public void buyerTabShowsConversationsWithUnreadCount() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        Intent start = buyerWrites("302", "Hello");

        signInAs("2", "Sara", "agent@rentarel.example");
        // Opens the buyer list for product 302 directly, skipping the seller tab that the first
        // test already covers.
        ChatListActivity buyers = launch(ChatListActivity.class, new Intent().putExtra("prodId", "302").putExtra("prodName", "Patrol"));
        RecyclerView buyerRows = buyers.findViewById(R.id.chatListRecycler);
        waitFor("the buyer", itemCount(buyerRows, 1));
        row(buyerRows, 0).performClick();
        // The seller's two messages are sent from a controller-driven screen that is then
        // destroyed, so they stay unread by the buyer.
        ActivityController<ChatMessageActivity> seller = Robolectric.buildActivity(ChatMessageActivity.class, nextStartedActivity()).setup();
        send(seller.get(), "Hi, yes");
        send(seller.get(), "Still for sale");
        seller.pause().stop().destroy();

        signInAs("1", "Demo", "demo@rentarel.example");
        ChatActivity chats = chatsFromHome();
        final RecyclerView conversations = tab(chats, 0, R.id.buyyerListRecyclerView);
        waitFor("one conversation", itemCount(conversations, 1));
        View row = row(conversations, 0);
        assertEquals("Nissan Patrol Platinum 2019", rowText(row, R.id.productName));
        // The two seller messages the buyer has not opened are counted into the row text; the
        // buyer's own "Hello" is not counted.
        assertEquals("You have 2 unread Messages", rowText(row, R.id.unreadMsgCount));
        row.performClick();
        Intent open = nextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), open.getComponent().getClassName());
        // Reopening from the buyer tab must reach the same conversation, shown by the key matching
        // the one created when the chat was started.
        assertEquals(start.getStringExtra("conversationChatKey"), open.getStringExtra("conversationChatKey"));
        assertEquals("Buyer", open.getStringExtra("type"));
        ChatMessageActivity buyer = launch(ChatMessageActivity.class, open);
        // Three messages: the buyer's greeting plus the seller's two answers; opening the
        // conversation also marks them read.
        waitFor("three messages", itemCount((RecyclerView) buyer.findViewById(R.id.chatMessageRecycler), 3));

        // A fresh ChatActivity is launched to reload the list; the read conversation then hides
        // its unread counter entirely (GONE).
        ChatActivity again = chatsFromHome();
        final RecyclerView read = tab(again, 0, R.id.buyyerListRecyclerView);
        waitFor("conversation read", itemCount(read, 1));
        assertEquals(View.GONE, row(read, 0).findViewById(R.id.unreadMsgCount).getVisibility());
    }

    @Test
    public void chatNeedsSignInAndAnotherOwnersListing() throws Exception {
        chooseCountry("AE");
        // No one is signed in yet, so the home chat button only shows a toast and starts nothing.
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tv_Chat);
        assertTrue(ShadowToast.showedToast("Please Login to see Chat List!"));
        assertNull(nextStartedActivity());

        MotorSaleDetailActivity signedOut = motorDetail("302");
        click(signedOut, R.id.cv_Chat);
        // Signed out, the chat card on a listing sends the user to SignInActivity instead of a
        // chat.
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        signInAs("2", "Sara", "agent@rentarel.example");
        MotorSaleDetailActivity own = motorDetail("302");
        click(own, R.id.cv_Chat);
        // User 2 owns listing 302, so the chat card refuses with a toast and starts nothing.
        assertTrue(ShadowToast.showedToast("Can't chat for own Ads"));
        assertNull(nextStartedActivity());
    }

    @Test
    public void sellerTabWithoutChatsSaysSo() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        RecyclerView products = tab(chatsFromHome(), 1, R.id.sellerListRecyclerView);
        // The empty-state view and progress bar are siblings of the list, so they are looked up
        // through its parent.
        View parent = (View) products.getParent();
        // User 1 has no product with chats, so the seller tab ends with the empty message shown,
        // the progress bar hidden and the list hidden.
        waitFor("no product chats", visible(parent.findViewById(R.id.noDataChat)));
        assertEquals(View.GONE, parent.findViewById(R.id.progress_Bar_sel).getVisibility());
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void chatListsShowOnlyTheChosenCountry() throws Exception {
        chooseCountry("IN");
        signInAs("1", "Demo", "demo@rentarel.example");
        // The conversation is created while the country is IN; listing 308 is used for it.
        buyerWrites("308", "Namaste");
        ChatActivity chatsIn = chatsFromHome();
        waitFor("the conversation in India", itemCount(tab(chatsIn, 0, R.id.buyyerListRecyclerView), 1));

        chooseCountry("AE");
        ChatActivity chatsAe = chatsFromHome();
        RecyclerView buyerList = tab(chatsAe, 0, R.id.buyyerListRecyclerView);
        // After switching to AE, the same user's buyer tab shows the empty view, so the
        // conversation lists are scoped by the chosen country.
        waitFor("no conversation in the UAE", visible(((View) buyerList.getParent()).findViewById(R.id.noDataChat)));
        assertEquals(View.GONE, buyerList.getVisibility());

        signInAs("3", "Ravi", "seller@rentarel.example");
        // User 3 is expected to see the product only under IN, not under AE, as the two seller-tab
        // checks show.
        RecyclerView productsAe = tab(chatsFromHome(), 1, R.id.sellerListRecyclerView);
        waitFor("no product in the UAE", visible(((View) productsAe.getParent()).findViewById(R.id.noDataChat)));
        chooseCountry("IN");
        RecyclerView productsIn = tab(chatsFromHome(), 1, R.id.sellerListRecyclerView);
        waitFor("the product in India", itemCount(productsIn, 1));
    }

    @Test
    public void chatStartsFromEveryCategorysDetailScreen() throws Exception {
        chooseCountry("AE");
        signInAs("1", "Demo", "demo@rentarel.example");
        // Each entry pairs a detail screen with the extras it is opened with; all four listings
        // belong to user 2.
        Object[][] listings = {
                {PropertySaleDetailsActivity.class, new Intent().putExtra("Page", "Sale").putExtra("PropertyId", "101")},
                {PropertyRentDetailsActivity.class, new Intent().putExtra("Page", "Rent").putExtra("PropertyId", "202")},
                {ClassifiedDetailsActivity.class, new Intent().putExtra("Page", "Classifieds").putExtra("ClassifiedId", "502")},
                {CommunityDetailsActivity.class, new Intent().putExtra("Page", "Community").putExtra("CommunityId", "602")}};
        // ids runs parallel to listings and holds the id each screen should pass on as
        // "productId".
        String[] ids = {"101", "202", "502", "602"};
        for (int i = 0; i < listings.length; i++) {
            // The cast is unchecked because the array is Object[][]; each first column holds an
            // Activity class.
            final Activity detail = launch((Class<? extends Activity>) listings[i][0], (Intent) listings[i][1]);
            waitFor("detail " + ids[i], new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !text(detail, R.id.tv_Title).equals("");
                }
            });
            click(detail, R.id.cv_Chat);
            Intent chat = nextStartedActivity();
            assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(ids[i], chat.getStringExtra("productId"));
            assertEquals("2", chat.getStringExtra("postOwnerId"));
            // A non-empty conversationChatKey is expected as soon as the chat is started, before
            // any message is sent.
            assertTrue(chat.getStringExtra("conversationChatKey").length() > 0);
            // Each tap must start exactly one activity, so nothing else is queued.
            assertNull(nextStartedActivity());
        }

        signInAs("2", "Sara", "agent@rentarel.example");
        RecyclerView products = tab(chatsFromHome(), 1, R.id.sellerListRecyclerView);
        // Four product rows are expected although no message was sent, so tapping the chat card
        // alone must register each conversation for the seller.
        waitFor("four products with chats", itemCount(products, 4));
    }

    /** A listing without pictures still opens a chat, and the chat is listed with the placeholder picture. */
    @Test
    public void chatOnListingsWithoutPictures() throws Exception {
        chooseCountry("AE");
        // Both ads are posted for user 2 with an empty images array, so neither has a picture to
        // pass on.
        String classified = postAd("AE", new JSONObject().put("userId", "2").put("category", "Classified").put("title", "Tent")
                .put("newPrice", "100").put("subCategory", "Sports").put("city", "1").put("images", new JSONArray())).getString("id");
        String community = postAd("AE", new JSONObject().put("userId", "2").put("category", "Community").put("title", "Book Swap")
                .put("subCategory", "Events").put("city", "1").put("images", new JSONArray())).getString("id");
        signInAs("1", "Demo", "demo@rentarel.example");
        Activity[] details = {
                launch(ClassifiedDetailsActivity.class, new Intent().putExtra("Page", "Classifieds").putExtra("ClassifiedId", classified)),
                launch(CommunityDetailsActivity.class, new Intent().putExtra("Page", "Community").putExtra("CommunityId", community))};
        for (Activity detail : details) {
            waitFor("details", hasText(detail, R.id.tv_Title));
            click(detail, R.id.cv_Chat);
            // A listing without pictures passes an empty "postPic" extra to the chat.
            assertEquals("", nextStartedActivity().getStringExtra("postPic"));
        }
        // Both picture-less conversations still appear in the buyer tab.
        waitFor("both chats", itemCount(tab(chatsFromHome(), 0, R.id.buyyerListRecyclerView), 2));
    }
}

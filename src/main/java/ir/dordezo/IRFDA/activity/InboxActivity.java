/*
 * Shows stored messages in a ListView, marks them read and reloads them when a new-message
 * broadcast arrives. The broadcast receiver is registered in onResume and unregistered in onPause,
 * so reloads happen only while the screen is in the foreground; each reload also cancels the app's
 * notifications. The store is opened in onCreate and closed in onDestroy. onCreate pads the
 * content below the status bar, sets the bottom toolbar's drawable level to 5000 and runs the
 * first load with a header.
 */
package ir.dordezo.IRFDA.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.InboxAdapter;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.List;

public class InboxActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and read by every loadMessages call, including the receiver's reloads.
     */
    private PreferenceStore messageStore;

    private FrameLayout contentParent;
    private ImageView bottomToolbar;
    private ListView messagesList;
    private FontTextView emptyMessageView;

    private NotificationManager notificationManager;

    private void applyExitTransition() {
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_inbox_navigation_bar_color));
        }
    }

    /**
     * Only the first load from onCreate passes true; reloads pass false, so spacer headers don't
     * stack up on each broadcast.
     */
    private void loadMessages(boolean addHeader) {
        if (addHeader) {
            // add a blank header view to leave room at the top of the list
            int h = ViewUtils.dpToPx(this, 96);
            AbsListView.LayoutParams messagesListViewSpaceParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            View messagesListViewSpace = new View(this);
            messagesListViewSpace.setLayoutParams(messagesListViewSpaceParams);
            messagesList.addHeaderView(messagesListViewSpace);
        }

        // load messages from data store
        List<MessageItem> messages = messageStore.getMessages();

        // store and show these messages
        InboxAdapter messagesAdapter = new InboxAdapter(this, messages);
        // Each call installs a new adapter. The header was added before the first setAdapter,
        // which older ListView versions require.
        messagesList.setAdapter(messagesAdapter);

        // Every load, reloads included, marks the stored messages read once they have been
        // fetched.
        messageStore.markMessagesRead();

        // show the empty-list message only when there are no messages
        if (messages.size() == 0) {
            // Both branches are set because a reload can move the list between empty and
            // non-empty.
            emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    public void onBackButtonClick(View view) {
        finish();
        applyExitTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_inbox);

        messageStore = new PreferenceStore(this);
        // Kept for the receiver, which cancels all notifications after a reload.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        contentParent = (FrameLayout) findViewById(R.id.content_parent);
        bottomToolbar = (ImageView) findViewById(R.id.toolbar_bottom);
        messagesList = (ListView) findViewById(R.id.messages_list);
        emptyMessageView = (FontTextView) findViewById(R.id.empty_list_message_text_view);

        // setup padding for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(this);
            contentParent.setPadding(0, statusBarHeight, 0, 0);
        }

        // set the drawable level to half of its range
        bottomToolbar.getDrawable().setLevel(5000);

        loadMessages(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked in case onCreate did not get as far as creating the store.
        if (messageStore != null)
            messageStore.close();
    }

    /**
     * One receiver instance, created with the activity, so onPause unregisters the same object
     * onResume registered.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // false because the header was already added on the first load.
            loadMessages(false);
            // clear all notifications
            notificationManager.cancelAll();
        }
    };

    @Override
    protected void onPause() {
        // Paired with the registration in onResume; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        // Reloads happen only for broadcasts carrying exactly this action string.
        filter.addAction("ir.dordezo.IRFDA.cloudmessage.NEW_MESSAGE_RECEIVED");
        // Android 14 needs the export flag; only this app's messaging service sends the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(messageReceiver, filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(messageReceiver, filter);
        super.onResume();
    }


}

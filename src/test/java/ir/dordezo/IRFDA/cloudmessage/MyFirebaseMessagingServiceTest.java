/*
 * Checks, under Robolectric, what MyFirebaseMessagingService does with an incoming data message:
 * it stores a MessageItem, posts a notification and sends the NEW_MESSAGE_RECEIVED broadcast. push
 * builds the data map the service reads and hands it straight to onMessageReceived. Each test then
 * reads the results back from the first message in PreferenceStore, the shadow
 * NotificationManager, and the broadcasts and activity starts that the shadow Application records.
 * Every test runs between InboxActivityTest.checkReceiverFlags(true) and
 * checkReceiverFlags(false).
 */
package ir.dordezo.IRFDA.cloudmessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import app.imageloader.FileCache;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.InboxActivity;
import ir.dordezo.IRFDA.activity.InboxActivityTest;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Application app;
    /**
     * Records what is posted to the app's NotificationManager; getNotification(id) gives the
     * latest notification posted under that id.
     */
    private ShadowNotificationManager notifications;

    /** Hands a data message to the app's messaging service as FCM does. */
    public static void push(String title, String imageId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", title + " body");
        // With a null imageId the key is left out altogether rather than stored as null, which is
        // the path the plain-notification test takes.
        if (imageId != null)
            data.put("imageId", imageId);
        // Each call builds and creates a new service, so nothing held by a service object carries
        // over from one push to the next.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, System.currentTimeMillis()));
    }

    @Before
    public void setUp() {
        TestSupport.server();
        InboxActivityTest.checkReceiverFlags(true);
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        InboxActivityTest.checkReceiverFlags(false);
    }

    /**
     * Item 0 is the pushed message, since each test pushes once; the store is closed before the
     * item is returned.
     */
    private MessageItem stored() {
        PreferenceStore store = new PreferenceStore(app);
        MessageItem item = store.getMessages().get(0);
        store.close();
        return item;
    }

    @Test
    public void pushIsStoredNotifiedWithItsImageAndRefreshesTheMenuBadge() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        push("خبر", "1");

        MessageItem item = stored();
        assertEquals("خبر", item.getTitle());
        assertEquals("1", item.getImageLink());
        // Id 0 is the id the service posts under; a later post under the same id replaces this
        // one, which the await below depends on.
        Notification first = notifications.getNotification(0);
        assertEquals("10", first.getChannelId());
        assertEquals("خبر", first.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(first.bigContentView);
        // NotificationImageTask fetches the image from the stand-in, caches it and posts the notification again
        TestSupport.await(() -> notifications.getNotification(0) != first);
        // The await above ends as soon as a different Notification object sits under id 0; this
        // checks that the repost still has the big view.
        assertNotNull(notifications.getNotification(0).bigContentView);
        // The cache key is messageImageLink plus "?id=" and the imageId, so imageId "1" gives
        // messageImageLink + "?id=1"; a length above zero means image bytes were written.
        assertTrue(new FileCache(app).getFile(app.getString(R.string.messageImageLink) + "?id=1").length() > 0);

        // the broadcast NEW_MESSAGE_RECEIVED reached the resumed menu: its inbox entry shows the badge
        shadowOf(getMainLooper()).idle();
        // Row 1 of the menu's drawer is the inbox entry; after one push its badge reads "1".
        TextView badge = InboxActivityTest.drawerRow(menu, 1).findViewById(R.id.item_new_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void tappingTheNotificationOpensTheInbox() throws Exception {
        push("خبر", null);

        PendingIntent tap = notifications.getNotification(0).contentIntent;
        // Sending the content intent records the activity start on the shadow application instead
        // of launching it, so the next line can read it back.
        tap.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ir.dordezo.IRFDA.cloudmessage.LAUNCH_ACTIVITIES", started.getAction());

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("خبر", InboxActivityTest.titleAt(inbox, 0));
    }

    @Test
    public void pushWithoutImageIdGetsAPlainNotification() {
        push("ساده", null);
        shadowOf(getMainLooper()).idle();

        assertNull(stored().getImageLink());
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("ساده", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.bigContentView);
        // getBroadcastIntents lists every broadcast the app sent, so this confirms that
        // NEW_MESSAGE_RECEIVED went out.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "ir.dordezo.IRFDA.cloudmessage.NEW_MESSAGE_RECEIVED".equals(i.getAction())));
    }
}

/*
 * Robolectric tests of the inbox screen as reached from the launcher menu. Each test first feeds
 * messages in through the push helper, then opens the inbox by tapping drawer entry 1 and starting
 * the Intent that tap produced, and finally checks the rows, the unread badge and the empty-list
 * text. The static row helpers turn a data position into a visible child index, so other tests can
 * reuse them. Receiver export-flag checking is switched on before each test and off after it, so
 * every registerReceiver call the screens make is checked.
 */
package ir.dordezo.IRFDA.activity;

import static android.os.Looper.getMainLooper;
import static ir.dordezo.IRFDA.cloudmessage.MyFirebaseMessagingServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ImageDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

    /** Makes Robolectric check registerReceiver's export flags as Android 14 does for a targetSdk-34 app. */
    public static void checkReceiverFlags(boolean on) {
        // Robolectric reads this as the string "true" or "false". The After method resets it, so
        // the check stays on only for these tests.
        System.setProperty("robolectric.validateReceiverExportFlags", String.valueOf(on));
    }

    /** The launcher menu's drawer row of the given entry (the header comes first). */
    public static View drawerRow(MainMenuActivity menu, int position) {
        ListView list = menu.findViewById(R.id.drawer_list);
        // getChildAt indexes visible children, headers included, so the data position is shifted
        // by the header count and by the first visible position. For example, entry 1 with one
        // header and the list at the top is child 2. If that row is not laid out, getChildAt gives
        // null.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Opens the launcher menu's drawer, taps an entry and returns the Intent it starts. */
    public static Intent tapDrawerItem(MainMenuActivity menu, int position) {
        menu.findViewById(R.id.menu_button).performClick();
        // Runs the work posted by the menu button's click, so the drawer rows exist before one is
        // looked up.
        shadowOf(getMainLooper()).idle();
        drawerRow(menu, position).findViewById(R.id.item_parent).performClick();
        // Robolectric records the started Intent instead of launching it. The result is null if
        // the tap started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The message row at a list position (after the blank header). */
    static View rowAt(InboxActivity inbox, int position) {
        ListView list = inbox.findViewById(R.id.messages_list);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    public static String titleAt(InboxActivity inbox, int position) {
        return ((TextView) rowAt(inbox, position).findViewById(R.id.item_title)).getText().toString();
    }

    /**
     * Opens a fresh store on the application and closes it after reading, so the count is whatever
     * the activities saved.
     */
    private static int unread() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        int count = store.getUnreadMessageCount();
        store.close();
        return count;
    }

    /**
     * Built lazily by openInbox, or by a test that needs the menu first. Later openInbox calls in
     * the same test tap the drawer of this same menu.
     */
    private ActivityController<MainMenuActivity> menu;

    @Before
    public void setUp() {
        TestSupport.server();
        checkReceiverFlags(true);
    }

    @After
    public void tearDown() {
        checkReceiverFlags(false);
    }

    private InboxActivity openInbox() {
        if (menu == null)
            menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        Intent intent = tapDrawerItem(menu.get(), 1);
        // Pauses the menu as happens when another screen comes to the front; a test that returns
        // to the menu has to resume it.
        menu.pause();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        // Lets the inbox's posted loading finish before rows are read.
        shadowOf(getMainLooper()).idle();
        return inbox;
    }

    @Test
    public void inboxShowsMessagesNewestFirstWithImagesThatOpenFullSize() {
        // Only this message gets a second argument, and the test later waits for an image on its
        // row.
        push("قدیمی", "1");
        push("تازه", null);

        InboxActivity inbox = openInbox();

        // The message pushed last is at position 0, so rows are newest first.
        assertEquals("تازه", titleAt(inbox, 0));
        assertEquals("قدیمی", titleAt(inbox, 1));
        assertEquals(View.VISIBLE, rowAt(inbox, 0).findViewById(R.id.item_state_new).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.empty_list_message_text_view).getVisibility());
        ImageView image = rowAt(inbox, 1).findViewById(R.id.item_image);
        // The image arrives asynchronously, so the click waits until a drawable is set.
        TestSupport.await(() -> image.getDrawable() != null);
        image.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void unreadCountFallsToZeroOnceTheInboxIsOpened() {
        push("یک", null);
        push("دو", null);
        // Built here rather than in openInbox so the badge can be read before the inbox is ever
        // opened; openInbox then reuses this menu.
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        TextView badge = drawerRow(menu.get(), 1).findViewById(R.id.item_new_count);
        assertEquals(2, unread());
        assertEquals("2", badge.getText().toString());

        // Closing the inbox and resuming the menu makes the menu show the count again after
        // opening cleared it.
        openInbox().finish();
        menu.resume();
        shadowOf(getMainLooper()).idle();

        assertEquals(0, unread());
        assertEquals(View.GONE, drawerRow(menu.get(), 1).findViewById(R.id.item_new_count).getVisibility());
        // Opening the inbox a second time shows the same row without its new marker.
        assertEquals(View.GONE, rowAt(openInbox(), 0).findViewById(R.id.item_state_new).getVisibility());
    }

    @Test
    public void emptyInboxFillsLiveWhenAMessageArrives() {
        InboxActivity inbox = openInbox();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.empty_list_message_text_view).getVisibility());

        // Pushed while the inbox is in front: the list fills without being reopened.
        push("زنده", null);
        shadowOf(getMainLooper()).idle();

        assertEquals("زنده", titleAt(inbox, 0));
        assertEquals(View.GONE, inbox.findViewById(R.id.empty_list_message_text_view).getVisibility());
        NotificationManager manager = (NotificationManager) inbox.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message that arrives while the inbox is shown posts no notification.
        assertEquals(0, shadowOf(manager).size());
    }
}

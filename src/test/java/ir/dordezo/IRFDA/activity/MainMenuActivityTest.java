package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;

import app.dialog.AppAlertDialog;
import app.dialog.LoginRegisterDialog;
import app.dialog.LoginRegisterDialogTest;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /**
     * The application context is used both to read resources and to open PreferenceStore.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsTheSixMenuButtons() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        int[] buttons = {R.id.center_button, R.id.barcode_uid_button, R.id.reports_button,
                R.id.drug_shortage_button, R.id.drug_list_button, R.id.drug_store_list_button};
        // Only visibility is checked here; what each button opens is covered by the tests below.
        for (int id : buttons)
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test // jobs 1, 2, 3, 5, 6
    public void arcButtonsOpenTheirScreens() {
        MainMenuActivity activity = launch();
        int[] buttons = {R.id.center_button, R.id.barcode_uid_button, R.id.reports_button,
                R.id.drug_list_button, R.id.drug_store_list_button};
        Class<?>[] screens = {Code16Activity.class, BarcodeUIDActivity.class, ReportsActivity.class,
                NfiDrugListActivity.class, DrugStoreListActivity.class};
        // buttons and screens are parallel arrays. assertOpens takes each recorded Intent, so
        // every click is checked on its own. The drug shortage button is left out because a guest
        // gets a prompt instead of a screen.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertOpens(screens[i], activity);
        }
    }

    @Test // job 4
    public void drugShortageAsksAGuestToLogInThenOpens() throws Exception {
        MainMenuActivity activity = launch();
        activity.findViewById(R.id.drug_shortage_button).performClick();
        // A guest tap starts nothing and shows an alert dialog with the must-log-in text.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppAlertDialog prompt = (AppAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text),
                ((TextView) prompt.findViewById(R.id.alert_dialog_text_textview)).getText().toString());

        // button_2 leads on to the login dialog. Once logIn completes it, the shortage screen
        // opens without a second tap.
        prompt.findViewById(R.id.button_2).performClick();
        LoginRegisterDialogTest.logIn((LoginRegisterDialog) ShadowDialog.getLatestDialog());
        assertOpens(BriviNiaActivity.class, activity);

        // Once logged in, the same button opens the screen directly, with no prompt.
        activity.findViewById(R.id.drug_shortage_button).performClick();
        assertOpens(BriviNiaActivity.class, activity);
    }

    @Test // jobs 7, 8
    public void logoAndCopyrightOpenTheirWebsites() {
        MainMenuActivity activity = launch(); // Robolectric plays the intro during setup
        activity.findViewById(R.id.logo_image).performClick();
        assertEquals("https://www.portal.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.copyright_textView).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.developer.example", site.getDataString());
    }

    @Test // job 9
    public void drawerItemsOpenTheirScreensAndInboxShowsUnreadCount() {
        PreferenceStore store = new PreferenceStore(app);
        // Inserted before launch so the inbox row's badge reads 1 from the start.
        store.insertMessage(new MessageItem("t", "b", System.currentTimeMillis(), ""));
        MainMenuActivity activity = openDrawer(launch());
        assertEquals("1", badge(activity, 1));
        store.insertMessage(new MessageItem("t", "b", System.currentTimeMillis(), ""));
        // This broadcast tells the menu a message arrived. After 100 ms of looper time the badge
        // shows the new total of 2.
        activity.sendBroadcast(new Intent("ir.dordezo.IRFDA.cloudmessage.NEW_MESSAGE_RECEIVED"));
        idle(100);
        assertEquals("2", badge(activity, 1));

        // Guest layout: the screens start at row 1, and row 0, tapped next, opens the login
        // dialog.
        assertDrawer(activity, R.array.adapter_main_menu_activity_drawer_list_logged_out_items_title, 1);
        row(activity, 0).findViewById(R.id.item_parent).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginRegisterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test // jobs 9, 10
    public void loggedInDrawerListsItsItemsAndHeaderOpensProfile() throws Exception {
        TestSupport.logIn(app);
        new PreferenceStore(app).insertMessage(new MessageItem("t", "b", System.currentTimeMillis(), ""));
        MainMenuActivity activity = openDrawer(launch());
        // When logged in there is no login row, so the inbox is row 0.
        assertEquals("1", badge(activity, 0));
        assertDrawer(activity, R.array.adapter_main_menu_activity_drawer_list_logged_in_items_title, 0);
        ((ListView) activity.findViewById(R.id.drawer_list)).getChildAt(0).performClick();
        assertOpens(ProfileActivity.class, activity);
    }

    @Test // job 11
    public void launchStoresTheTokenSubscribesAndAppliesTheConfig() {
        TestSupport.server();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // The subscriptions are put in the opposite state first, so the assertions prove that
        // launch changed them.
        messaging.unsubscribeFromTopic("all");
        messaging.unsubscribeFromTopic("guests");
        messaging.subscribeToTopic("users");

        MainMenuActivity activity = launch();
        // The current messaging token is saved under the "token" setting.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), activity.getPreferences().getSetting("token"));
        assertTrue(messaging.getSubscribedTopics().contains("all"));
        // The guest config arrives asynchronously; once it has removed "users", "android" and
        // "guests" are expected to be subscribed.
        TestSupport.await(() -> !messaging.getSubscribedTopics().contains("users")); // the guest config
        assertTrue(messaging.getSubscribedTopics().containsAll(Set.of("android", "guests")));
    }

    @Test // job 12
    public void loggedInLaunchRefreshesTheStoredNames() throws Exception {
        TestSupport.server().reset();
        TestSupport.logIn(app);
        PreferenceStore store = new PreferenceStore(app);
        // Stale values that the logged-in launch has to replace with the server's answer.
        store.saveSetting("firstName", "قدیم");
        store.saveSetting("email", "old@example.com");

        MainMenuActivity activity = launch();
        // Waits for the refreshed first name, then expects the email and the drawer header's full
        // name to be updated as well.
        TestSupport.await(() -> "علی".equals(activity.getPreferences().getSetting("firstName")));
        assertEquals("ali.rezaei@example.com", activity.getPreferences().getSetting("email"));
        assertEquals("علی رضایی", ((TextView) activity.findViewById(R.id.drawer_header_title)).getText().toString());
        // A logged-in launch ends up subscribed to the "users" topic.
        TestSupport.await(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("users"));
    }

    @Test
    public void loggedInMeansKeyEqualsPinOfFiveCharacters() {
        // Each pair is a key and a pin. Only the equal pair of five characters counts as logged
        // in: equal but four characters long fails, and five characters that differ fail.
        String[][] cases = {{"12345", "12345"}, {"1234", "1234"}, {"12345", "54321"}};
        boolean[] loggedIn = {true, false, false};
        PreferenceStore store = new PreferenceStore(app);
        for (int i = 0; i < cases.length; i++) {
            store.saveSetting("key", cases[i][0]);
            store.saveSetting("pin", cases[i][1]);
            MainMenuActivity activity = launch();
            ListView list = activity.findViewById(R.id.drawer_list);
            // A guest's adapter holds 7 entries against 6 for a logged-in user. The header has a
            // click listener only when logged in.
            assertEquals(loggedIn[i] ? 6 : 7, list.getAdapter().getCount());
            assertEquals(loggedIn[i], list.getChildAt(0).hasOnClickListeners());
        }
    }

    private static MainMenuActivity launch() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the menu button as the user does, drawing frames so the drawer slides in (Robolectric draws none). */
    public static MainMenuActivity openDrawer(MainMenuActivity activity) {
        activity.findViewById(R.id.menu_button).performClick();
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms each give the drawer one second to slide in before isDrawerOpen is
        // checked.
        for (int i = 0; i < 20; i++) {
            idle(50);
            decor.draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        return activity;
    }

    private static View row(MainMenuActivity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // Unlike drawerRow in InboxActivityTest, no first-visible offset is subtracted, so this
        // relies on the list being at its top.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    private static String badge(MainMenuActivity activity, int position) {
        TextView count = row(activity, position).findViewById(R.id.item_new_count);
        // The badge must be visible before its text counts.
        assertEquals(View.VISIBLE, count.getVisibility());
        return count.getText().toString();
    }

    /** The rows show the array's titles; from row first on they open Inbox, History, Help, About, Privacy. */
    private void assertDrawer(MainMenuActivity activity, int titles, int first) {
        String[] expected = app.getResources().getStringArray(titles);
        ListView list = activity.findViewById(R.id.drawer_list);
        // The adapter count is one more than the titles because the header is counted too.
        assertEquals(expected.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ((TextView) row(activity, i).findViewById(R.id.item_title)).getText().toString());
        Class<?>[] screens = {InboxActivity.class, HistoryActivity.class, HelpActivity.class,
                AboutActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Row first + i must open screens[i], so the five screens follow in this fixed order
            // after any login row.
            row(activity, first + i).findViewById(R.id.item_parent).performClick();
            assertOpens(screens[i], activity);
        }
    }

    private static void assertOpens(Class<?> screen, MainMenuActivity activity) {
        // getNextStartedActivity removes the Intent it returns, so each check sees only the latest
        // tap. If nothing was started it returns null, and the test fails with an exception.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

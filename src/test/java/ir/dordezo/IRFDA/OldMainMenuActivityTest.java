/*
 * Drives the old main menu by sending touch-down and touch-up pairs to its rows, then checks which
 * runtime permissions each row requests. The request is seen as a for-result intent carrying the
 * permission names extra. answer() feeds the matching result intent back so the menu's permission
 * callback runs. assertOpens then takes the next started intent, checks its target class, and
 * builds that screen from it. setUp prepares the test server, pauses the choreographer, launches
 * the menu and lets it settle for 100 ms.
 */
package ir.dordezo.IRFDA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import ir.dordezo.IRFDA.activity.AboutActivity;
import ir.dordezo.IRFDA.activity.BarcodeUIDActivity;
import ir.dordezo.IRFDA.activity.Code16Activity;
import ir.dordezo.IRFDA.activity.DrugStoreListActivity;
import ir.dordezo.IRFDA.activity.HelpActivity;
import ir.dordezo.IRFDA.activity.HistoryActivity;
import ir.dordezo.IRFDA.activity.NfiDrugListActivity;

/** The old menu (job 71): its rows ask their permissions through RxPermissions and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class OldMainMenuActivityTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private final Application app = RuntimeEnvironment.getApplication();
    private MainMenuActivity activity;

    @Before
    public void setUp() {
        // TestSupport.server() is called before any screen is built here.
        TestSupport.server();
        // the screens opened keep animating for ever: that runs only as the tests let the clock go on
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Idling 100 ms runs the tasks posted during setup before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test // job 71: barcode, 16-digit, UID and drugstores
    public void permissionRowsAskThenOpenTheirScreens() {
        int[] rows = {R.id.barCodeLayout, R.id.code16Layout, R.id.codeUIDLayout, R.id.drugStoreLayout};
        // asked[i] is the exact ordered list row i must request; for example, the barcode row asks
        // for phone, location and camera.
        String[][] asked = {{PHONE, LOCATION, CAMERA}, {PHONE, LOCATION}, {PHONE, LOCATION}, {LOCATION}};
        Class<?>[] screens = {BarcodeUIDActivity.class, Code16Activity.class, BarcodeUIDActivity.class,
                DrugStoreListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // All three permissions are denied again before each row, because the previous answer
            // granted them and each row must make its own request.
            shadowOf(app).denyPermissions(PHONE, LOCATION, CAMERA);
            tap(rows[i]);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // assertArrayEquals also checks order, so reordering the requested permissions fails
            // the test.
            assertArrayEquals(asked[i], request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            answer(request, true);
            assertOpens(screens[i]);
        }
    }

    @Test // job 71: a refused permission opens nothing and says why
    public void refusedPermissionOpensNothing() {
        // Only location is denied, which is the one permission the drugstore row asks for.
        shadowOf(app).denyPermissions(LOCATION);
        tap(R.id.drugStoreLayout);
        answer(shadowOf(activity).getNextStartedActivityForResult(), false);
        // only the permission request was started, no screen
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertNull(started.getComponent());
        // The refusal must show this exact toast text.
        assertEquals("برای ادامه، اجازه‌های درخواست شده لازم است", ShadowToast.getTextOfLatestToast());
    }

    @Test // job 71: history, drug list, help, about, the header link and the settings item
    public void otherRowsOpenTheirScreens() {
        tap(R.id.historyLayout);
        assertOpens(HistoryActivity.class);

        int[] views = {R.id.drugLayout, R.id.helpLayoutid, R.id.aboutLayoutid};
        Class<?>[] screens = {NfiDrugListActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < views.length; i++) {
            tap(views[i]);
            assertOpens(screens[i]);
            // Each of these three rows must also set the slide-in-from-right enter transition.
            assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        }

        tap(R.id.headerlogoid);
        // The header logo starts a view intent for the site address.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.drug-verify.example", site.getDataString());

        // The settings item reports the selection as handled but starts nothing.
        assertEquals(true, activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void tap(int id) {
        // The rows are driven by touch events, so a tap is a down followed by an up at the same
        // point.
        touch(id, MotionEvent.ACTION_DOWN);
        touch(id, MotionEvent.ACTION_UP);
    }

    private void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x, y and meta state; both times are
        // now, at point (1, 1).
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        activity.findViewById(id).dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** The system's answer to a permission request: all granted or all refused. */
    private void answer(ShadowActivity.IntentForResult request, boolean granted) {
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The results array matches the names in length and is filled with a single outcome, so
        // answers are never mixed.
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted)
            shadowOf(app).grantPermissions(names);
        // The result is delivered against the original request intent, carrying the names and
        // results extras the menu's callback reads.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The screen the menu started, then started itself from that Intent. */
    private void assertOpens(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The component's class name must match, which also fails with a null pointer if an
        // implicit intent was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the very same intent checks that its extras are enough for
        // setup to complete without throwing.
        Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
    }
}

/*
 * Exercises the drug shortage screen under Robolectric: the location permission and services
 * prompts on entry, and the licence search by name or ATC code with suggestions. It also covers
 * the three routes (a picked licence, a scanned barcode, a typed UID) that end in a pharmacy list
 * once a point is confirmed on the location picker. The public static helpers are shared with
 * DrugStoresFragmentTest. allowLocation must run before open, then search, selectFirst,
 * confirmPoint and stores walk the screen in that order. answer and fullPages register handlers on
 * the HttpServer held inside WebService, taking over one endpoint until the returned context is
 * removed, which callers do in finally.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.brivinia.filter.DrugStoresFragment;
import app.dialog.ProgressDialog;
import app.dialog.drugdetail.DrugListDialog;
import brivinia.adapter.DrugLicenseAdapter;
import brivinia.adapter.DrugStoreAdapter;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;
import standin.WebService;

/** Drug shortage (jobs 34-38): location on entry, the drug search, and the three routes to the pharmacy list. */
@RunWith(RobolectricTestRunner.class)
public class BriviNiaActivityTest {

    /** Acetaminophen Darou Pakhsh: its index sold in 10 pharmacies, 5 of them this IRC. */
    public static final String ACETAMINOPHEN_IRC = "1228095378204611";

    private BriviNiaActivity activity;
    /**
     * The pin returned by the login. anAnswerNamingNoIrcListsItsRowsUntagged also uses it as the
     * key for CryptoUtils.encrypt when it builds an encrypted answer.
     */
    private String pin;

    @Before
    public void setUp() throws Exception {
        // Location services are turned on here, so the screen passes its entry checks and shows
        // the search.
        pin = allowLocation(true);
        activity = open();
    }

    //region Shared steps (also used by DrugStoresFragmentTest)

    /** Logs in, grants the permissions and gives a fix; tasks run side by side (no flag download holds up the others). */
    public static String allowLocation(boolean servicesOn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pin = TestSupport.logIn(app);
        // Material's static SnackbarManager would still hold a snackbar of an earlier test's activity.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // The pool threads are daemons, so a task still blocked, for example on a fullPages latch,
        // cannot keep the test JVM running.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }));
        // CAMERA is granted too, so the barcode route opens the scanner without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With servicesOn false both providers are off. The screen answers that with its second
        // prompt, as the refusal test shows.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, servicesOn);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, servicesOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.70);
        fix.setLongitude(51.40);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before any screen opens. The pharmacy tests then expect its
        // latitude of 35.70 in the list fragment's arguments.
        shadowOf(locationManager).simulateLocation(fix);
        return pin;
    }

    /** The screen that open() opened last. */
    public static ActivityController<BriviNiaActivity> opened;

    /** Opens the screen as the menu does for a logged-in user. */
    public static BriviNiaActivity open() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.drug_shortage_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // opened is static and is overwritten by every open(), so it always holds the latest
        // screen's controller.
        opened = Robolectric.buildActivity(BriviNiaActivity.class, intent).setup();
        BriviNiaActivity activity = opened.get();
        settle();
        return activity;
    }

    /** Lets the animations and layout passes run. */
    public static void settle() {
        // Idling for two seconds moves Robolectric's clock, so delayed posts and animations due in
        // that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper, moving the clock, until the condition holds (TestSupport.await never returns while the tags shake). */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 20 seconds of real time. Each turn idles 100 ms of looper time, then
        // parks 20 ms so the AsyncTask pool and the HTTP server threads can progress before the
        // next check.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Types a query into the first search box, taps search and waits for the page. */
    public static DrugLicenseAdapter search(BriviNiaActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.activity_drug_shortage_first_search_edit_text)).setText(query);
        activity.findViewById(R.id.activity_drug_shortage_first_search_image_button).performClick();
        settle();
        View loading = activity.findViewById(R.id.activity_drug_shortage_loading_view);
        // The loading view hides when the request ends. The list's adapter is a
        // HeaderViewListAdapter because of its header, so the licence adapter is unwrapped from
        // it.
        TestSupport.await(() -> loading.getVisibility() != View.VISIBLE);
        return (DrugLicenseAdapter) ((HeaderViewListAdapter) licenceList(activity).getAdapter()).getWrappedAdapter();
    }

    /** Taps the select button of the first licence row. */
    public static void selectFirst(BriviNiaActivity activity) {
        ListView list = licenceList(activity);
        // Position 1 skips the header at position 0. getView builds a fresh row only so that its
        // select button's click handler can be fired.
        list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_drug_list_drug_shortage_item_select_button_linear_layout).performClick();
        settle();
    }

    private static ListView licenceList(BriviNiaActivity activity) {
        return activity.findViewById(R.id.activity_drug_shortage_list_view);
    }

    /** Confirms the point on the open location picker and waits for the request to answer. */
    public static void confirmPoint(BriviNiaActivity activity) {
        // The picker must already be on screen under this tag, so the licence, barcode or UID step
        // before this call must have opened it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("location_picker_fragment"));
        activity.findViewById(R.id.fragment_location_picker_confirm_button).performClick();
        // The wait ends once the latest dialog is no longer a showing ProgressDialog. Any other
        // dialog shown after it also ends the wait.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        settle();
    }

    public static DrugStoresFragment stores(BriviNiaActivity activity) {
        // This returns null when no pharmacy list was opened; the barcode test relies on that to
        // prove a refused code opened nothing.
        return (DrugStoresFragment) activity.getSupportFragmentManager().findFragmentByTag("drug_shortage_drug_stores_fragment");
    }

    public static DrugStoreAdapter rows(DrugStoresFragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_list_view);
        return (DrugStoreAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_dialog_text_textview)).getText().toString();
    }

    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // This returns null when no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    /** Makes the stand-in answer one web call with this JSON until the context is removed. */
    public static HttpContext answer(int urlRes, String json) throws Exception {
        // The bytes are encoded once, and every request to that path receives them with status
        // 200.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return serve(urlRes, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Makes the stand-in answer a pharmacy list call with full pages of 20, each row named after the query that
     * asked for it; pages after the first wait for the latch. Until the context is removed.
     */
    public static HttpContext fullPages(int urlRes, CountDownLatch laterPages) throws Exception {
        return serve(urlRes, exchange -> {
            // The raw query is decoded so the first page can be recognised by its pagenumber=1&
            // prefix. Every other page blocks on the latch, letting a test keep later pages in
            // flight.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            if (!query.startsWith("pagenumber=1&"))
                try {
                    laterPages.await();
                } catch (InterruptedException e) {
                    // An interrupt is rethrown as IOException because HttpHandler.handle only
                    // declares that.
                    throw new IOException(e);
                }
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < 20; i++)
                rows.append(i == 0 ? "" : ",").append("{\"name\":\"").append(query).append(" #").append(i).append("\",\"scores\":[0,0,0,0,0]}");
            byte[] body = ("{\"Success\":true,\"Message\":\"\",\"Result\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static HttpContext serve(int urlRes, HttpHandler handler) throws Exception {
        // WebService's private server field is read by reflection, so renaming that field breaks
        // every caller of answer and fullPages.
        Field field = WebService.class.getDeclaredField("server");
        field.setAccessible(true);
        // The handler is registered on the path of the URL string resource. HttpServer routes a
        // request to the longest matching context path, and registering a path already taken
        // throws IllegalArgumentException, so each context must be removed before the next one.
        return ((HttpServer) field.get(TestSupport.server())).createContext(
                new URL(RuntimeEnvironment.getApplication().getString(urlRes)).getPath(), handler);
    }

    private static void rationale(boolean show) {
        // Sets the rationale answer for both location permissions at once; true reads as a refusal
        // the system would ask again.
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    private static boolean suggestionsShown() {
        return ShadowDialog.getLatestDialog() instanceof DrugListDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    //endregion

    @Test
    public void refusingLocationClosesTheScreenAndLocationServicesArePrompted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denying before open makes the screen's entry check request location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BriviNiaActivity refused = open();
        // a plain refusal (the system would ask again): retry asks again, in place of the prompt
        rationale(true);
        Dialog prompt = null;
        // Two rounds: the first prompt's retry button re-requests, so the second refusal must
        // close that prompt and show a new one with the same message.
        for (int answer = 0; answer < 2; answer++) {
            ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
            refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            settle();
            if (prompt != null)
                assertFalse(prompt.isShowing());
            prompt = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_message), dialogText(prompt));
            assertTrue(prompt.isShowing());
            if (answer == 0)
                prompt.findViewById(R.id.button_1).performClick();
        }
        // button_2 of the latest prompt closes the screen.
        prompt.findViewById(R.id.button_2).performClick();
        assertTrue(refused.isFinishing());
        // The rationale is reset, because the package manager's shadow keeps it for the rest of
        // this test.
        rationale(false);

        // Permissions are granted again with both providers off, so the screen's only objection is
        // disabled services, shown with the second message.
        allowLocation(false);
        BriviNiaActivity servicesOff = open();
        Dialog servicesPrompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_message_2), dialogText(servicesPrompt));
        servicesPrompt.findViewById(R.id.button_2).performClick();
        assertTrue(servicesOff.isFinishing());
    }

    @Test
    public void anIntentWithNoExtrasOpensTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        // The Intent is built by hand with no extras, instead of coming from the menu.
        BriviNiaActivity bare = Robolectric.buildActivity(BriviNiaActivity.class, new Intent(app, BriviNiaActivity.class)).setup().get();
        settle();
        assertEquals(1, search(bare, "Darou Pakhsh").getCount());
    }

    @Test
    public void drugsAreFoundByNameOrAtcWithSuggestions() {
        Application app = RuntimeEnvironment.getApplication();
        TextView header = activity.findViewById(R.id.header_text_view);

        DrugLicenseAdapter licences = search(activity, "Acetaminophen");
        assertEquals(3, licences.getCount());
        // The header shows the licence count, two spaces, then the first hint.
        assertEquals("3  " + app.getString(R.string.header_activity_drug_list_header_textview_hint), header.getText().toString());

        // A typo finds nothing: the second hint, and the suggestions; a picked one searches by name.
        EditText toolbarQuery = activity.findViewById(R.id.activity_drug_shortage_search_toolbar_edit_text);
        toolbarQuery.setText("Tylenl");
        activity.findViewById(R.id.activity_drug_shortage_toolbar_search_image_button).performClick();
        // TestSupport.await works here because the tag panel is not open, so nothing shakes.
        TestSupport.await(BriviNiaActivityTest::suggestionsShown);
        assertEquals(app.getString(R.string.header_activity_drug_list_header_textview_hint_2), header.getText().toString());
        ListView suggestions = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals("Tylenol", suggestions.getItemAtPosition(1));
        shadowOf(suggestions).performItemClick(1);
        // Picking a suggestion searches by its name and refills the same adapter instance, which
        // is why the old reference sees the new count.
        TestSupport.await(() -> licences.getCount() == 1);

        // ATC mode is chosen in the list dialog; an ATC typo's suggestion runs an ATC search.
        activity.findViewById(R.id.activity_drug_shortage_advance_search_button_image_button).performClick();
        // Position 1 of the mode list selects ATC, which the toolbar hint confirms.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(1);
        assertEquals(app.getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint), toolbarQuery.getHint().toString());
        toolbarQuery.setText("M05");
        activity.findViewById(R.id.activity_drug_shortage_toolbar_search_image_button).performClick();
        TestSupport.await(BriviNiaActivityTest::suggestionsShown);
        ListView atcSuggestions = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals("M01", atcSuggestions.getItemAtPosition(2));
        shadowOf(atcSuggestions).performItemClick(2);
        TestSupport.await(() -> licences.getCount() == 2);

        // An empty query is ignored.
        toolbarQuery.setText("");
        activity.findViewById(R.id.activity_drug_shortage_toolbar_search_image_button).performClick();
        settle();
        // The count stays at 2: an empty query starts no request.
        assertEquals(2, licences.getCount());
    }

    @Test
    public void pickedDrugAndPointListThePharmaciesThatRecentlySoldIt() {
        // One licence matches this query; selectFirst then opens the location picker for it.
        assertEquals(1, search(activity, "Darou Pakhsh").getCount());
        selectFirst(activity);
        confirmPoint(activity);

        DrugStoresFragment fragment = stores(activity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_drug_stores_drug_shortage_check_code_16_message),
                dialogText(ShadowDialog.getLatestDialog()));
        // Every sale of the drug's index, near the fix (35.70, 51.40).
        assertEquals(10, rows(fragment).getCount());
        assertEquals(ACETAMINOPHEN_IRC, fragment.getArguments().getString("requested_irc"));
        assertEquals(35.70, ((LatLng) fragment.getArguments().getParcelable("latlng")).latitude, 1e-6);
    }

    /** The screen snaps its shape to the search box and collapses it for the tag panel: either one stops a morph still running. */
    @Test
    public void aSnapOrACollapseStopsTheRunningMorph() {
        // With frames paused, the morph advances only as frames() moves the clock, so each step is
        // timed exactly.
        ShadowChoreographer.setPaused(true);
        ShapeTransformBackgroundView shape = activity.findViewById(R.id.activity_drug_shortage_shape_transform_view);
        // A copy of the current end shape, which is the search box the screen snapped to on entry.
        AnchorConfig box = shape.getCopyOfEndShape();
        RectF boxRect = drawnRect(shape);
        AnchorConfig image = new AnchorConfig(activity).setAnchor(0, activity.findViewById(R.id.activity_drug_shortage_image_parent_linear_layout));
        shape.setStartShape(box.clone()).setEndShape(image);
        shape.transform(0, null, 200, 0, false, true);
        // After 100 ms the morph is still running. snapTo must stop it, so another 300 ms of
        // frames leave the shape drawn exactly over the box.
        frames(100);
        shape.snapTo(box);
        frames(300);
        assertEquals(boxRect, drawnRect(shape));

        shape.setStartShape(image).setEndShape(box.clone());
        shape.transform(0, null, 200, 0, false, false);
        frames(100);
        shape.collapseToCenter(0, null, 200, 0);
        frames(300);
        // A collapse ends as a zero-size rect at the box's centre, which shows the reverse morph
        // did not finish.
        assertEquals(new RectF(boxRect.centerX(), boxRect.centerY(), boxRect.centerX(), boxRect.centerY()), drawnRect(shape));
    }

    /** Moves the clock in steps of 10 ms: with the choreographer paused, frames run only as it moves. */
    private static void frames(int millis) {
        // Ten-millisecond steps give each frame its own idle; for example, 100 ms means ten
        // idleFor calls.
        for (int i = 0; i < millis; i += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The rect the shape view fills as it draws. */
    private static RectF drawnRect(View shape) {
        RectF[] drawn = new RectF[1];
        // The canvas keeps only the first rounded rect drawn and returns null if the view draws
        // none, so the shape must draw itself with drawRoundRect.
        shape.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                if (drawn[0] == null)
                    drawn[0] = new RectF(rect);
            }
        });
        return drawn[0];
    }

    private void openTagPanel() {
        // Once open, the tags shake for ever: frames then run only as the clock is moved (settle, waitFor).
        ShadowChoreographer.setPaused(true);
        // Switching the search mode opens the tag panel, whose tags then shake until the screen
        // goes.
        activity.findViewById(R.id.activity_drug_shortage_switch_search_mode_image_button).performClick();
        settle();
    }

    @Test
    public void aScannedBarcodeListsThePharmacies() {
        openTagPanel();
        activity.findViewById(R.id.activity_drug_shortage_tag_barcode_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        // A product that is not a drug (milk powder) gets the server's refusal.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6261149012345"));
        settle();
        confirmPoint(activity);
        // The refusal is matched by the end of the snackbar text, because something may come
        // before the server's message.
        assertTrue(snackbar(activity), snackbar(activity).endsWith("دارو نیست"));
        // No list fragment exists, so the refusal opened nothing.
        assertNull(stores(activity));

        activity.findViewById(R.id.activity_drug_shortage_tag_barcode_button).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6260091200455"));
        settle();
        confirmPoint(activity);

        // Tylenol: the 10 sales of its index.
        DrugStoresFragment fragment = stores(activity);
        assertEquals("5342017729365120", fragment.getArguments().getString("requested_irc"));
        assertEquals(10, rows(fragment).getCount());
    }

    @Test
    public void anAnswerNamingNoIrcListsItsRowsUntagged() throws Exception {
        openTagPanel();
        activity.findViewById(R.id.activity_drug_shortage_tag_barcode_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6260091200455"));
        settle();
        String row = "{\"IRC\":\"5342017729365120\",\"secondsFromLastSellDate\":3600,\"pharmacy\":{\"name\":\"داروخانه ونک\"}}";
        // Result is the JSON encrypted with the login pin, the form the barcode endpoint answers
        // with. The override lasts only while confirmPoint runs.
        HttpContext context = answer(R.string.RecentlySoldDrugPharmacyByBarcode, "{\"Success\":true,\"Message\":\"\",\"Result\":\""
                + CryptoUtils.encrypt(pin, "{\"Drugs\":[" + row + "]}") + "\"}");
        try {
            confirmPoint(activity);
        } finally {
            context.getServer().removeContext(context);
        }
        DrugStoresFragment fragment = stores(activity);
        assertNull(fragment.getArguments().getString("requested_irc"));
        // The first row is built directly from the adapter; with no requested IRC, its tag image
        // is GONE.
        View shown = rows(fragment).getView(0, null, fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_list_view));
        assertEquals(View.GONE, shown.findViewById(R.id.fragment_drug_stores_drug_shortage_tag_image_view).getVisibility());
    }

    @Test
    public void aSuccessWithNoListShowsTheSecondHint() throws Exception {
        // A successful answer that carries only a Count of 0 and no list must leave the adapter
        // empty.
        HttpContext none = answer(R.string.drugGeneralListRequest, "{\"Success\":true,\"Message\":\"\",\"Count\":0}");
        try {
            assertEquals(0, search(activity, "Acetaminophen").getCount());
        } finally {
            none.getServer().removeContext(none);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.header_activity_drug_list_header_textview_hint_2),
                ((TextView) activity.findViewById(R.id.header_text_view)).getText().toString());
    }

    @Test
    public void aTypedUidListsThePharmaciesAndMustHave20Characters() {
        openTagPanel();
        activity.findViewById(R.id.activity_drug_shortage_tag_uid_button).performClick();
        settle();
        EditText first = activity.findViewById(R.id.fragment_barcode_uid_drug_shortage_code_uid_edit_text_1);
        EditText second = activity.findViewById(R.id.fragment_barcode_uid_drug_shortage_code_uid_edit_text_2);
        View send = activity.findViewById(R.id.fragment_barcode_uid_drug_shortage_send_button);

        first.setText("AMX500FRB1");
        // A 9-character second half makes the code 19 long. The error snackbar shows and the
        // location picker does not open.
        second.setText("402000000");
        send.performClick();
        settle();
        // substring(1) drops one character the snackbar puts before the message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_barcode_uid_error), snackbar(activity).substring(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("location_picker_fragment"));

        // Ten characters make the code 20 long, so the send opens the location picker.
        second.setText("4020000003");
        send.performClick();
        settle();
        confirmPoint(activity);
        // Amoxicillin Farabi: the three pharmacies that sold its index.
        DrugStoresFragment fragment = stores(activity);
        assertEquals("2219804471635904", fragment.getArguments().getString("requested_irc"));
        assertEquals(3, rows(fragment).getCount());
    }
}

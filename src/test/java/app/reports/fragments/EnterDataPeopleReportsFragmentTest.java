/*
 * Drives EnterDataPeopleReportsFragment inside PeopleReportsActivity. setUp resets the test
 * server, clears any snackbar left by an earlier test, grants location and camera permissions and
 * enables GPS. It then opens the activity through PeopleReportsActivityTest.open and picks the
 * drug category, and each test chooses a subject with form. Helpers look views up inside the
 * fragment. They read its report state by making it save instance state and taking the
 * PeopleReportTicket out of the bundle. Dialog answers, camera results, map taps and location
 * fixes are simulated through Robolectric shadows, and sent reports are checked against the
 * tickets the test server recorded.
 */
package app.reports.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.dialog.AppAlertDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.BriviNiaActivityTest;
import ir.dordezo.IRFDA.activity.PeopleReportsActivity;
import ir.dordezo.IRFDA.activity.PeopleReportsActivityTest;
import ir.dordezo.IRFDA.model.history.HistoryElement;
import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class EnterDataPeopleReportsFragmentTest {

    /**
     * Subject labels exactly as the subject list shows them, since form taps the row with this
     * text.
     */
    private static final String OVERPRICED = "گران‌فروشی دارو";
    private static final String COUNTERFEIT = "داروی تقلبی یا قاچاق";

    private PeopleReportsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        // SnackbarManager outlives each test's screen and Robolectric drops its timeouts: a snackbar an earlier
        // test left showing would hold this test's behind it, where Material keeps a waiting one only weakly.
        Object snackbars = ReflectionHelpers.callStaticMethod(
                Class.forName("com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(snackbars, "currentSnackbar", null);
        // Granted up front, so the map and camera paths run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that the fix simulated in mapPointIsMarkedAndCleared reaches the
        // screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = PeopleReportsActivityTest.open();
        // Picks the drug category; form then picks a subject under it.
        PeopleReportsActivityTest.tap(activity, "دارو");
    }

    //region Helpers

    private void form(String subject) {
        PeopleReportsActivityTest.tap(activity, subject);
    }

    private View view(int id) {
        // Looks the id up inside the fragment's own view, so the same id in another fragment on
        // screen is never picked.
        return EnterDataPeopleReportsFragment.find(activity).getView().findViewById(id);
    }

    private void click(int id) {
        // settle follows every click so the screen has handled it before the next step.
        view(id).performClick();
        PeopleReportsActivityTest.settle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private boolean shown(int id) {
        // Checks only the view's own visibility; unlike isShown, it ignores whether its parents
        // are visible.
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the latest confirmation: "بله" (button 2) or "خیر" (button 1). */
    private Dialog answer(boolean yes) {
        // Returns the answered dialog so callers can still read its message after it has closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.button_2 : R.id.button_1).performClick();
        return dialog;
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_dialog_text_textview)).getText().toString();
    }

    private PeopleReportTicket ticket() {
        Bundle state = new Bundle();
        // onSaveInstanceState is called directly to read the current ticket; the bundle key must
        // match the one the fragment writes.
        EnterDataPeopleReportsFragment.find(activity).onSaveInstanceState(state);
        return (PeopleReportTicket) state.getSerializable("key_people_report_ticket");
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private void pickPharmacy(String query, String name) {
        EditText search = activity.findViewById(R.id.fragment_drug_store_selection_people_reports_search_edit_text);
        search.setText(query);
        activity.findViewById(R.id.fragment_drug_store_selection_people_reports_search_image_button).performClick();
        ListView list = activity.findViewById(R.id.fragment_drug_store_selection_people_reports_list_view);
        // Waits for more than one adapter item and more than one laid-out row. It then clicks the
        // detail button of every visible row whose name matches exactly; if none matches, nothing
        // is clicked.
        TestSupport.await(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.adapter_drug_store_selection_people_reports_item_name_text_view);
            if (nameView != null && name.equals(nameView.getText().toString()))
                list.getChildAt(i).findViewById(R.id.adapter_drug_store_selection_people_reports_item_detail_button_linear_layout).performClick();
        }
        PeopleReportsActivityTest.settle();
    }

    /** Plays the camera app: writes a photo to the capture's EXTRA_OUTPUT and answers RESULT_OK. */
    private void takePhoto(int button, int width, int height) throws Exception {
        click(button);
        // The click must have started an activity for result, which is taken from the shadow and
        // checked to be an image capture.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is where the screen expects the photo, so a JPEG of the given size is
        // written there before the result is delivered.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ParcelFileDescriptor file = activity.getContentResolver().openFileDescriptor(output, "w");
        try (OutputStream out = new FileOutputStream(file.getFileDescriptor())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with no data intent, so the screen has to take the photo from the file
        // it named, not from the result.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        PeopleReportsActivityTest.settle();
    }

    private int thumbnailWidth() {
        // The thumbnail is kept compressed in the ticket, and decompressing it gives bytes
        // BitmapFactory can decode.
        byte[] thumbnail = AppUtils.decompress(ticket().getImageThumbnail());
        return BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth();
    }

    private void tapMap(MapView map) {
        long now = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at (100, 60) in view coordinates act as one tap on the
        // map.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 60, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 60, 0));
    }

    private CameraPosition camera(MapView map) {
        // The array holds the callback's value. It is read right after getMapAsync, so this
        // returns null unless the callback has already run.
        CameraPosition[] position = new CameraPosition[1];
        map.getMapAsync(googleMap -> position[0] = googleMap.getCameraPosition());
        return position[0];
    }

    private void send() {
        click(R.id.fragment_enter_data_people_reports_send_to_server_button);
    }

    private void awaitSnackbar(int message) {
        TestSupport.await(() -> activity.getString(message).equals(snackbar()));
    }

    //endregion

    @Test
    public void formShowsTheFieldsOfTheChosenSubject() {
        form(OVERPRICED);
        // DRUG_NAME, PRICE, DRUG_STORE_SELECTION, IMAGE_CAPTURING and EXPLANATION only
        for (int id : new int[]{R.id.fragment_enter_data_people_reports_drug_name_edit_text,
                R.id.fragment_enter_data_people_reports_price_edit_text,
                R.id.fragment_enter_data_people_reports_select_drug_store_button,
                R.id.fragment_enter_data_people_reports_capture_image_button,
                R.id.fragment_enter_data_people_reports_explanation_edit_text})
            assertTrue(view(id).isShown());
        // Fields that belong to other subjects stay hidden, including the map.
        for (int id : new int[]{R.id.fragment_enter_data_people_reports_device_name_edit_text,
                R.id.fragment_enter_data_people_reports_store_name_edit_text,
                R.id.fragment_enter_data_people_reports_product_name_edit_text,
                R.id.fragment_enter_data_people_reports_purchased_place_name_edit_text,
                R.id.fragment_enter_data_people_reports_factory_name_edit_text,
                R.id.fragment_enter_data_people_reports_address_edit_text,
                R.id.fragment_enter_data_people_reports_map_view})
            assertFalse(view(id).isShown());
    }

    @Test
    public void pharmacyIsSelectedChangedAndRemoved() {
        form(OVERPRICED);
        click(R.id.fragment_enter_data_people_reports_select_drug_store_button);
        // an empty query is ignored
        activity.findViewById(R.id.fragment_drug_store_selection_people_reports_search_image_button).performClick();
        assertFalse(activity.findViewById(R.id.fragment_drug_store_selection_people_reports_loading_view).isShown());

        pickPharmacy("رازی", "داروخانه دکتر رازی");
        // Picking a row closes the selection fragment and returns to the form with the pharmacy's
        // name filled in.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("people_reports_drug_store_selection_fragment"));
        TextView name = (TextView) view(R.id.fragment_enter_data_people_reports_item_drug_store_selection_text_view);
        assertEquals("داروخانه دکتر رازی", name.getText().toString());
        // The ticket takes the picked pharmacy's latitude, 35.7012 in the server's data for this
        // one.
        assertEquals(35.7012, ticket().getLatitude(), 1e-6);

        click(R.id.fragment_enter_data_people_reports_change_drug_store_button);
        pickPharmacy("آبان", "داروخانه شبانه روزی ۱۳ آبان");
        assertEquals("داروخانه شبانه روزی ۱۳ آبان", name.getText().toString());

        click(R.id.fragment_enter_data_people_reports_remove_drug_store_button);
        // Answering no to the shared delete prompt keeps the pharmacy in the ticket.
        assertEquals(activity.getString(R.string.delete_prompt_dialog_text), text(answer(false)));
        assertNotNull(ticket().getDrugStore());
        click(R.id.fragment_enter_data_people_reports_remove_drug_store_button);
        answer(true);
        assertNull(ticket().getDrugStore());
        assertTrue(shown(R.id.fragment_enter_data_people_reports_select_drug_store_button));
    }

    @Test
    public void furtherPagesOfPharmaciesAreOfTheTextSearched() throws Exception {
        form(OVERPRICED);
        click(R.id.fragment_enter_data_people_reports_select_drug_store_button);
        CountDownLatch laterPages = new CountDownLatch(1);
        // laterPages holds back further pages until it is counted down. The context fullPages adds
        // is removed in finally so it cannot answer later tests.
        HttpContext pages = BriviNiaActivityTest.fullPages(R.string.getDrugStoreListURL, laterPages);
        ListView list = activity.findViewById(R.id.fragment_drug_store_selection_people_reports_list_view);
        try {
            EditText search = activity.findViewById(R.id.fragment_drug_store_selection_people_reports_search_edit_text);
            search.setText("رازی");
            activity.findViewById(R.id.fragment_drug_store_selection_people_reports_search_image_button).performClick();
            // the list shows its end, so page 2 is asked for at once; the text is edited meanwhile
            TestSupport.await(() -> list.getAdapter().getCount() == 21);
            // The query is changed while page 2 is held back, and only then is paging released.
            search.setText("آبان");
            laterPages.countDown();
            TestSupport.await(() -> list.getAdapter().getCount() >= 61);
        } finally {
            pages.getServer().removeContext(pages);
        }
        String row = ((TextView) list.getAdapter().getView(59, null, list)
                .findViewById(R.id.adapter_drug_store_selection_people_reports_item_name_text_view)).getText().toString();
        // Row 59 must come from a page-3 request that still carries the first query. Later pages
        // therefore keep the text that was searched, not the text now in the field.
        assertTrue(row, row.startsWith("pagenumber=3&") && row.contains("searchExp=رازی"));
    }

    @Test
    public void photoIsTakenReplacedAndRemoved() throws Exception {
        // Declares a camera on the device before the form is shown.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        form(OVERPRICED);
        // the attachment is scaled down to at most 1600 px, the thumbnail to at most 400 px
        takePhoto(R.id.fragment_enter_data_people_reports_capture_image_button, 2000, 1500);
        assertTrue(shown(R.id.fragment_enter_data_people_reports_image_capturing_image_image_view));
        // The expected widths fit halving until the limit is met: 2000 becomes 1000 for the
        // attachment, and 2000 → 1000 → 500 → 250 for the thumbnail.
        assertEquals(1000, BitmapFactory.decodeFile(ticket().getImage().getPath()).getWidth());
        assertEquals(250, thumbnailWidth());

        takePhoto(R.id.fragment_enter_data_people_reports_change_image_button, 1200, 900);
        // 1200 is already under 1600, so the replacement keeps its width, while its thumbnail
        // halves twice: 1200 → 600 → 300.
        assertEquals(1200, BitmapFactory.decodeFile(ticket().getImage().getPath()).getWidth());
        assertEquals(300, thumbnailWidth());

        click(R.id.fragment_enter_data_people_reports_remove_image_button);
        // Answering no keeps the photo; only yes removes it and hides the preview.
        answer(false);
        assertNotNull(ticket().getImage());
        click(R.id.fragment_enter_data_people_reports_remove_image_button);
        answer(true);
        assertNull(ticket().getImage());
        assertFalse(shown(R.id.fragment_enter_data_people_reports_image_capturing_image_image_view));
    }

    @Test
    public void mapPointIsMarkedAndCleared() {
        form(COUNTERFEIT);
        MapView map = (MapView) view(R.id.fragment_enter_data_people_reports_map_view);
        assertTrue(map.isShown());
        // Before any location fix, the map is centred at latitude 35.708765.
        assertEquals(35.708765, camera(map).target.latitude, 1e-6);

        // the first location fix centres the map
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.65);
        fix.setLongitude(51.67);
        // The simulated GPS fix goes through the location manager, so the screen gets it as it
        // would a real fix.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        PeopleReportsActivityTest.settle();
        assertEquals(32.65, camera(map).target.latitude, 1e-6);

        // A tap marks a point, which sets the ticket's coordinates and shows the clear button.
        tapMap(map);
        assertTrue(shown(R.id.fragment_enter_data_people_reports_clear_map_button));
        assertNotNull(ticket().getLatitude());

        click(R.id.fragment_enter_data_people_reports_clear_map_button);
        // The clear button asks first, and answering no keeps the point.
        assertEquals(activity.getString(R.string.fragment_enter_data_people_reports_clear_map_prompt_text), text(answer(false)));
        assertNotNull(ticket().getLatitude());
        click(R.id.fragment_enter_data_people_reports_clear_map_button);
        answer(true);
        assertNull(ticket().getLatitude());
        assertFalse(shown(R.id.fragment_enter_data_people_reports_clear_map_button));
    }

    @Test
    public void reportIsSentAndItsTrackingCodeSavedAndShown() {
        form(OVERPRICED);
        // Only drug name, price and explanation are filled; the send below goes ahead without a
        // pharmacy, photo or map point.
        type(R.id.fragment_enter_data_people_reports_drug_name_edit_text, "آموکسی سیلین");
        type(R.id.fragment_enter_data_people_reports_price_edit_text, "85000");
        type(R.id.fragment_enter_data_people_reports_explanation_edit_text, "قیمت بیشتر از برچسب");
        send();
        // Confirms the send prompt and keeps it, so its message can be checked after it has
        // closed.
        Dialog prompt = answer(true);
        assertEquals(activity.getString(R.string.fragment_enter_data_people_reports_send_report_prompt_message), text(prompt));
        // The result dialog is another AppAlertDialog, told apart from the prompt by identity.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AppAlertDialog && ShadowDialog.getLatestDialog() != prompt);

        // setUp reset the server, so the only recorded ticket is the one just sent.
        WebService.Ticket sent = TestSupport.server().tickets().values().iterator().next();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(sent.number()));
        Map<String, String> fields = sent.fields();
        assertEquals("علی رضایی", fields.get("name"));
        assertEquals("ali.rezaei@example.com", fields.get("email"));
        // subject joins the section, the category and the subject label in that order, and
        // category 12 is the code sent for this subject.
        assertEquals("گزارش‌های مردمی، دارو، گران‌فروشی دارو", fields.get("subject"));
        assertEquals("12", fields.get("category"));
        // custom9 carries TestSupport.PHONE and custom12 the price as typed. custom10 contains the
        // drug name and message contains the explanation.
        assertEquals(TestSupport.PHONE, fields.get("custom9"));
        assertEquals("85000", fields.get("custom12"));
        assertTrue(fields.get("custom10").contains("آموکسی سیلین"));
        assertTrue(fields.get("message").contains("قیمت بیشتر از برچسب"));

        // The tracking number is saved as the first history entry, with a tracking link built from
        // that number.
        List<HistoryElement> history = new PreferenceStore(activity).getHistory();
        assertEquals(sent.number(), history.get(0).getTicket());
        assertTrue(history.get(0).getTicketURL().startsWith("http://support.tracking.example/ticket.php?track=" + sent.number()));

        // Confirming the result dialog finishes the activity.
        answer(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFormIsNotSent() {
        form(OVERPRICED);
        // The latest dialog is kept to show that send opened no prompt: only the empty-form
        // snackbar appears.
        Dialog before = ShadowDialog.getLatestDialog();
        send();
        awaitSnackbar(R.string.fragment_enter_data_people_report_empty_form_message);
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedSendAndOverlongTicketShowTheirMessages() throws Exception {
        form(OVERPRICED);
        type(R.id.fragment_enter_data_people_reports_explanation_edit_text, "توضیح");
        // With the server stopped, the send fails to connect and shows the first failure message.
        TestSupport.server().stop();
        try {
            send();
            answer(true);
            awaitSnackbar(R.string.fragment_enter_data_people_report_send_failed_message);
            // the first message times out, so the next one does not wait behind it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            // A second server on the same port answers every request with a body of more than 20
            // characters, which the screen must refuse as a tracking code.
            HttpServer overlong = HttpServer.create(new InetSocketAddress("127.0.0.1", WebService.PORT), 0);
            overlong.createContext("/", exchange -> {
                byte[] body = "TICKET-NUMBER-LONGER-THAN-20".getBytes(StandardCharsets.UTF_8);
                // The request body is read in full before answering, so the app's upload completes
                // before it reads the reply.
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            overlong.start();
            try {
                send();
                answer(true);
                awaitSnackbar(R.string.fragment_enter_data_people_report_send_failed_message_2);
            } finally {
                // stop(0) closes the server without waiting, which frees the port for the server
                // brought back in the outer finally.
                overlong.stop(0);
            }
        } finally {
            // TestSupport.server() is called again to bring the test server back for later tests.
            TestSupport.server();
        }
        // Neither failure adds a history entry or closes the screen.
        assertTrue(new PreferenceStore(activity).getHistory().isEmpty());
        assertFalse(activity.isFinishing());
    }
}

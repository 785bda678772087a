/*
 * Checks the result screen that shows the lookup service's answer for a scanned code, using codes
 * that data.json maps to known products. lookUp() builds the Intent the code screens send. show()
 * then advances the clock in 16 ms frames until either the result content or an error
 * AppAlertDialog appears, and runs one more second for animations. The helpers are package-visible
 * so other lookup and history tests share them. Each test starts from a reset server and empty
 * history, because sixteen-digit lookups are stored and asking for the same code again changes the
 * status shown.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import app.dialog.AppAlertDialog;
import app.dialog.LoginRegisterDialog;
import app.dialog.ResultImagesDialog;
import app.dialog.drugdetail.DrugDetailDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.model.catalog.FoodStopLightItemColor;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.history.Code16History;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.widgets.StopLightItemView;

@RunWith(RobolectricTestRunner.class)
public class ShowResultActivityJobsTest {

    /** In data.json: a genuine drug with two pictures, its barcode; a counterfeit's UID; milk. */
    static final String GENUINE = "1234567890123456", GENUINE_BARCODE = "6260010400159",
            COUNTERFEIT_UID = "TYL500KDS14020000004", MILK = "6789012345678901";

    private ShowResultActivity screen;

    @Before
    public void cleanSlate() {
        // With no earlier lookups, the first GENUINE lookup shows the plain genuine status and
        // history counts start at zero.
        TestSupport.server().reset();
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.clearHistory();
        store.close();
    }

    //region Helpers shared with the other lookup and history tests

    /** Lets the clock go on frame by frame, so animations run as on a device. */
    static void idle(long millis) {
        // Each step is about one display frame. A duration that is not a multiple of 16 rounds up:
        // idle(1000) runs 63 steps, 1008 ms in all.
        for (long t = 0; t < millis; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The values a view's property takes, frame by frame, while the clock goes on for the given time. */
    static Set<Float> seenOver(long millis, Supplier<Float> property) {
        // The set keeps only distinct values, so the caller learns which values the property
        // passed through but not their order or how often each appeared.
        Set<Float> seen = new HashSet<>();
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            seen.add(property.get());
        }
        return seen;
    }

    /** Opens the result screen with the extras the code screens send (no location fix), and waits for the answer. */
    static ShowResultActivity lookUp(String code, CodeType type) throws InterruptedException {
        // The CodeType goes as its ordinal. The location extra is an explicit null cast to
        // Parcelable, which picks the right putExtra overload and makes the extra present but
        // empty.
        return show(new Intent(RuntimeEnvironment.getApplication(), ShowResultActivity.class)
                .putExtra("code_to_extract", code).putExtra("method_type", type.ordinal())
                .putExtra("key_location", (android.os.Parcelable) null));
    }

    /** Starts the result screen with the Intent a code screen sent, and waits for the answer. */
    static ShowResultActivity show(Intent intent) throws InterruptedException {
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        View content = activity.findViewById(R.id.content_parent);
        // as TestSupport.await, but letting the clock go on too, which the screens' animations need
        long end = System.currentTimeMillis() + 20000;
        // The loop also ends when an error dialog is showing, so the failure tests get the screen
        // back instead of timing out.
        while (content.getVisibility() != View.VISIBLE
                && !(ShadowDialog.getLatestDialog() instanceof AppAlertDialog && ShadowDialog.getLatestDialog().isShowing())) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle(16);
            // The sleep gives the network thread real time to answer, since idling only moves the
            // looper's clock.
            Thread.sleep(20);
        }
        idle(1000);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The text of the snackbar under root, once it has shown. */
    static String snackbar(View root) {
        idle(1000);
        return text(root, com.google.android.material.R.id.snackbar_text);
    }

    //endregion

    /** Asserts the texts shown: view id, text, view id, text... */
    private void assertShown(Object... idsAndTexts) {
        // Even indexes hold view ids and odd indexes the expected texts. Newlines are removed
        // before comparing, so a text the screen breaks over lines matches one unbroken string.
        for (int i = 0; i < idsAndTexts.length; i += 2)
            assertEquals(idsAndTexts[i + 1], text(screen.getWindow().getDecorView(), (Integer) idsAndTexts[i]).replace("\n", ""));
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private int colour(String name) {
        // Builds the colour resource name from a status key, for example "genuine" gives
        // adapter_activity_show_result_genuine_color.
        return screen.getColor(screen.getResources().getIdentifier("adapter_activity_show_result_" + name + "_color", "color", screen.getPackageName()));
    }

    @Test
    public void sixteenDigitResultShowsStatusNamesCodesDatesPriceCompaniesAndBatch() throws Exception {
        screen = lookUp(GENUINE, CodeType.Code16);
        assertShown(R.id.part_item_status_text_view, "اصلی", R.id.feed_back_info_text_view, screen.getString(R.string.genuineQuestion),
                R.id.part_item_english_name_text_view, "Acetaminophen 500 mg Tablet (Darou Pakhsh)",
                R.id.part_item_persian_name_text_view, "استامینوفن ۵۰۰ میلی‌گرم قرص داروپخش",
                R.id.part_gtin_text_view, "06260010400159", R.id.part_uid_text_view, "ACT500DPK14030000001",
                R.id.part_irc_text_view, "1228095378204611", R.id.part_item_manufacturing_text_view, "1403/05/12",
                R.id.part_item_expiration_text_view, "1405/05/12", R.id.part_item_price_text_view, "125,000 ریال",
                R.id.part_item_manufacturer_text_view, "داروپخش", R.id.part_item_distributer_text_view, "پخش هجرت",
                R.id.part_item_batch_code_text_view, "DP-14030512");
        // The screen's root background is a plain ColorDrawable in the status colour.
        assertEquals(colour("genuine"), ((ColorDrawable) screen.findViewById(R.id.root).getBackground()).getColor());
        // no importer, not a food: those sections are hidden
        assertEquals(View.GONE, visibility(R.id.part_item_importer_parent));
        assertEquals(View.GONE, visibility(R.id.part_6_frame_layout));
        assertEquals(View.VISIBLE, visibility(R.id.feed_back_parent));
    }

    @Test
    public void eachStatusHasItsColourAndQuestion() throws Exception {
        // Order matters here. The first GENUINE lookup is fresh, the second comes from the same
        // device, and the last comes after the device id has changed.
        String[][] cases = {
                // code, status text, question, colour: the genuine code is asked again by this device, at the end by another
                {GENUINE, "اصلی", "genuineQuestion", "genuine"},
                {GENUINE, "استعلام دوباره (یک شخص/سامانه)", "doubleCheckedQuestion", "double_checked"},
                {"2345678901234567", "تاریخ گذشته", "expiredQuestion", "expired"},
                {"3456789012345678", "ریکال", "recallQuestion", "recall"},
                {"4567890123456789", "تقلبی", "counterfeitQuestion", "counterfeit"},
                {"5678901234567890", "آزاد نشده", "notReleasedQuestion", "not_released"},
                {"0000000000000000", "اطلاعاتی پیدا نشد", null, "not_released"},
                {GENUINE, "استعلام چندباره (چند شخص/سامانه)", "recheckedQuestion", "rechecked"}};
        for (String[] c : cases) {
            // A different stored uuid makes the last GENUINE lookup come from another device,
            // which gives the repeated-by-many status.
            if (c[3].equals("rechecked")) {
                PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
                store.saveSetting("uuid", "another-device");
                store.close();
            }
            screen = lookUp(c[0], CodeType.Code16);
            assertShown(R.id.part_item_status_text_view, c[1]);
            if (c[2] != null)
                assertShown(R.id.feed_back_info_text_view, screen.getString(screen.getResources().getIdentifier(c[2], "string", screen.getPackageName())));
            // The status text serves as the assertion message, so a failure names the case that
            // broke.
            assertEquals(c[1], colour(c[3]), ((ColorDrawable) screen.findViewById(R.id.root).getBackground()).getColor());
            assertEquals(c[1], colour(c[3]), ((TextView) screen.findViewById(R.id.part_item_status_text_view)).getCurrentTextColor());
        }
    }

    @Test
    public void validBarcodeOrUidResultRedirectsToTheSixteenDigitCheck() throws Exception {
        screen = lookUp(GENUINE_BARCODE, CodeType.BarCode);
        assertShown(R.id.part_item_status_text_view, "معتبر", R.id.part_item_english_name_text_view, "Acetaminophen 500 mg Tablet (Darou Pakhsh)",
                R.id.feed_back_info_text_view, screen.getString(R.string.activity_show_result_uid_result_message),
                R.id.feed_back_button_yes, screen.getString(R.string.activity_show_result_uid_result_redirect_action_text));
        // For a valid barcode the yes button redirects to the sixteen-digit check instead of
        // asking for feedback.
        screen.findViewById(R.id.feed_back_button_yes).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Code16Activity.class.getName(), next.getComponent().getClassName());
        // Building Code16Activity from the Intent checks that it starts with the extras the
        // redirect sends.
        Robolectric.buildActivity(Code16Activity.class, next).setup();

        // a UID that is not valid gets neither the redirect nor the feedback panel
        screen = lookUp(COUNTERFEIT_UID, CodeType.UIDCode);
        assertShown(R.id.part_item_status_text_view, "نامعتبر: تقلبی", R.id.part_uid_text_view, COUNTERFEIT_UID);
        assertEquals(View.GONE, visibility(R.id.feed_back_parent));
    }

    @Test
    public void onlySixteenDigitLookupsAreStoredInHistory() throws Exception {
        lookUp(GENUINE_BARCODE, CodeType.BarCode);
        lookUp(COUNTERFEIT_UID, CodeType.UIDCode);
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Barcode and UID lookups leave history empty.
        assertTrue(store.getHistory().isEmpty());

        lookUp(GENUINE, CodeType.Code16);
        assertEquals(1, store.getHistory().size());
        // History entries are read back as Code16History, which holds the code, the message and
        // the product catalog.
        Code16History entry = (Code16History) store.getHistory().get(0);
        store.close();
        assertEquals(GENUINE, entry.getSixteenCode());
        assertEquals("اصلی", entry.getResultMsg());
        assertEquals("DP-14030512", entry.getProductCatalog().getBatchCode());
    }

    @Test
    public void failedLookupOffersRetryAndBack() throws Exception {
        // the service cannot be reached: the VPN hint, then Retry once it is back
        TestSupport.server().stop();
        screen = lookUp(GENUINE, CodeType.Code16);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("خطا", text(error, R.id.alert_dialog_title_textview));
        assertTrue(text(error, R.id.alert_dialog_text_textview).contains("فیلترشکن"));
        assertEquals("تلاش مجدد", text(error, R.id.button_1));
        assertEquals("بازگشت", text(error, R.id.button_2));
        // The dialog cannot be cancelled, so the user must choose Retry or Back.
        assertFalse(shadowOf(error).isCancelable());
        // The server is restarted before Retry so the second attempt succeeds.
        TestSupport.server();
        error.findViewById(R.id.button_1).performClick();
        TestSupport.await(() -> visibility(R.id.content_parent) == View.VISIBLE);
        assertShown(R.id.part_item_status_text_view, "اصلی");

        // the service answers Success false: its message, and Back leaves the screen
        TestSupport.server().stop();
        // The usual server was stopped above, which frees its address. This server binds there and
        // answers every path with Success false and a message.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8585), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"Success\":false,\"Message\":\"کد ارسالی معتبر نیست\"}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response is not chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The finally block stops this server and restarts the usual one even if the lookup
        // throws, so later tests get normal answers.
        try {
            screen = lookUp(GENUINE, CodeType.Code16);
        } finally {
            refusing.stop(0);
            TestSupport.server();
        }
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("کد ارسالی معتبر نیست", text(refusal, R.id.alert_dialog_text_textview));
        // When the service refuses, the content stays INVISIBLE and only the dialog is shown.
        assertEquals(View.INVISIBLE, visibility(R.id.content_parent));
        refusal.findViewById(R.id.button_2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void picturesButtonShowsTheProductPictures() throws Exception {
        screen = lookUp(GENUINE, CodeType.Code16);
        screen.findViewById(R.id.show_pictures_button).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultImagesDialog);
        ListView list = dialog.findViewById(R.id.images_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
        // taken to count only the image rows.
        ListAdapter images = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, images.getCount());
        for (int i = 0; i < 2; i++) {
            // The loop index is copied into an effectively final variable for the lambda.
            int row = i;
            // Images load in the background. Each row is fetched again until its ImageView has a
            // drawable, and its loading view must then be gone.
            TestSupport.await(() -> ((ImageView) images.getView(row, null, list).findViewById(R.id.item_image)).getDrawable() != null);
            assertEquals(View.GONE, images.getView(row, null, list).findViewById(R.id.item_loading_view).getVisibility());
        }

        // a product without pictures has no such button
        screen = lookUp("0000000000000000", CodeType.Code16);
        assertEquals(View.GONE, visibility(R.id.show_pictures_button));
    }

    @Test
    public void drugInfoButtonOpensTheMonographOfTheProductsIrc() throws Exception {
        screen = lookUp(GENUINE, CodeType.Code16);
        screen.findViewById(R.id.show_drug_info_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DrugDetailDialog);
        // The dialog loads the monograph asynchronously, and its content becomes visible once the
        // data has arrived.
        TestSupport.await(() -> dialog.findViewById(R.id.content_parent).getVisibility() == View.VISIBLE);
        assertEquals("1228095378204611", text(dialog, R.id.item_detail_content_text_irc_text_view));
        assertEquals("Acetaminophen Darou Pakhsh", text(dialog, R.id.item_detail_content_text_en_brand_name_text_view));

        // a food has no monograph button
        screen = lookUp(MILK, CodeType.Code16);
        assertEquals(View.GONE, visibility(R.id.show_drug_info_button));
    }

    /** Scrolls to the end; Robolectric draws no frame, so the frame's scroll notice is sent here. */
    static void scrollToEnd(View scroll) {
        // Scrolling by the first child's full height moves past the end.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
        // dispatchOnScrollChanged is hidden, so reflection calls it. That stands in for the scroll
        // notice a drawn frame would send.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle(3000);
    }

    @Test
    public void foodResultShowsTheStopLightOnceScrolledIntoView() throws Exception {
        screen = lookUp(MILK, CodeType.Code16);
        // the logo's endless animation runs only as the test lets the clock go on
        ShadowChoreographer.setPaused(true);
        assertEquals(View.VISIBLE, visibility(R.id.part_6_frame_layout));
        assertEquals(View.GONE, visibility(R.id.activity_show_result_part_stop_light_overlay_frame_layout));
        idle(1500);
        // Before the section scrolls into view, the first stop-light value is still empty.
        assertShown(R.id.activity_show_result_part_stop_light_first_item_text_text_view, "");

        scrollToEnd(screen.findViewById(R.id.activity_show_result_scroll_view));
        assertShown(R.id.activity_show_result_part_stop_light_first_item_text_text_view, "96.00",
                R.id.activity_show_result_part_stop_light_title_text_view, "هر سهم 1 لیوان معادل 200 میلی‌لیتر");
        // Grey is the base colour. The level colours come from FoodStopLightItemColor.
        int grey = screen.getColor(R.color.material_grey_400), green = FoodStopLightItemColor.GREEN.getColor(),
                yellow = FoodStopLightItemColor.YELLOW.getColor();
        // sugar and fat are moderate (yellow), salt and trans fat low (green)
        int[] items = {R.id.activity_show_result_part_stop_light_second_item_parent_linear_layout, R.id.activity_show_result_part_stop_light_third_item_parent_linear_layout,
                R.id.activity_show_result_part_stop_light_fourth_item_parent_linear_layout, R.id.activity_show_result_part_stop_light_fifth_item_parent_linear_layout};
        for (int i = 0; i < 4; i++)
            assertEquals(i < 2 ? List.of(grey, green, yellow) : List.of(grey, green), ((StopLightItemView) screen.findViewById(items[i])).getColors());
    }

    @Test
    public void reportAProblemAsksAGuestToLogInThenOpensPeopleReports() throws Exception {
        screen = lookUp(GENUINE, CodeType.Code16);
        // For a guest, the yes button on a genuine result leads to the login prompt rather than to
        // people reports.
        screen.findViewById(R.id.feed_back_button_yes).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.activity_show_result_must_login_dialog_text), text(prompt, R.id.alert_dialog_text_textview));
        assertEquals("بستن", text(prompt, R.id.button_2));
        assertEquals("ورود", text(prompt, R.id.button_1));
        // On this prompt button_1 is the login action.
        prompt.findViewById(R.id.button_1).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginRegisterDialog);
        ((EditText) login.findViewById(R.id.login_phone_number_edittext)).setText(TestSupport.PHONE.substring(4));
        login.findViewById(R.id.login_button).performClick();
        TestSupport.await(() -> login.findViewById(R.id.login_pin_view_content).isShown());
        ((EditText) login.findViewById(R.id.login_pin_edittext)).setText(TestSupport.server().lastPin(TestSupport.PHONE));
        login.findViewById(R.id.login_pin_confirm_button).performClick();
        TestSupport.await(() -> screen.isFinishing());

        Intent reports = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeopleReportsActivity.class.getName(), reports.getComponent().getClassName());
        // People reports receives the sixteen-digit code and the product catalog as a
        // Serializable. The catalog's GTIN is the barcode padded to 14 digits.
        assertEquals(GENUINE, reports.getStringExtra("key_16_code"));
        assertEquals("06260010400159", ((ProductCatalogWebModel) reports.getSerializableExtra("key_product_catalog")).getResult().getGTIN());
        // Building PeopleReportsActivity from this Intent checks that it starts with these extras.
        Robolectric.buildActivity(PeopleReportsActivity.class, reports).setup();
    }
}

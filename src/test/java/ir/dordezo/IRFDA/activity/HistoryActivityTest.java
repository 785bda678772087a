/*
 * Exercises the history screen opened from the main menu drawer. Entries are either written
 * straight into PreferenceStore with chosen creation times or produced by real lookups through
 * ShowResultActivityJobsTest.lookUp. Each test starts with an empty history and a reset mock
 * server, opens the screen, and reads the RecyclerView back through shownList. That method
 * flattens each laid-out card into its visible texts joined by " | " and shows day headers in
 * brackets. The tests cover grouping by local day, card rebinding while scrolling, the saved
 * detail fragments for lookups and reports, the ticket link and the delete-all confirmation.
 */
package ir.dordezo.IRFDA.activity;

import static ir.dordezo.IRFDA.activity.ShowResultActivityJobsTest.idle;
import static ir.dordezo.IRFDA.activity.ShowResultActivityJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.dialog.ResultImagesDialog;
import app.dialog.drugdetail.DrugDetailDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.history.Code16History;
import ir.dordezo.IRFDA.model.history.HistoryElement;
import ir.dordezo.IRFDA.model.history.PeopleReportHistory;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.Clock;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.widgets.StopLightItemView;

// tall enough to show every card of these histories at once
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * One day in milliseconds, 86,400,000. The int product fits below Integer.MAX_VALUE
     * (2,147,483,647) before it widens to long.
     */
    private static final long DAY = 24 * 3600 * 1000;
    /**
     * Stored with the sent report and expected back unchanged as the data of the browser intent.
     */
    private static final String TICKET_URL = "http://support.tracking.example/ticket.php?track=TK-1001&e=ali.rezaei%40example.com";

    private HistoryActivity history;

    @Before
    public void emptyHistory() {
        // Besides resetting the server, the stored history is cleared so every test starts from no
        // entries; each PreferenceStore opened here is closed after use.
        TestSupport.server().reset();
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.clearHistory();
        store.close();
    }

    /** Stores an entry created at the given time, as the app's screens store them. */
    private static void store(HistoryElement entry, long createdMillis) {
        // The creation time is set before insertion, and that is what places the entry under a
        // chosen day header.
        entry.setCreatedDate(new Clock(createdMillis));
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.insertHistory(entry);
        store.close();
    }

    /** A people report as EnterDataPeopleReportsFragment stores it after the service gave its ticket. */
    private static PeopleReportHistory sentReport() {
        // Both complaint titles form the report's subject, which the card joins into one line.
        ComplaintItem drugs = new ComplaintItem(), quality = new ComplaintItem();
        drugs.setTitle("دارو");
        quality.setTitle("کیفیت نامناسب");
        PeopleReportTicket ticket = new PeopleReportTicket();
        ticket.setMenuItems(new ArrayList<>(Arrays.asList(drugs, quality)));
        ticket.setDrugName("استامینوفن");
        ticket.setExplanation("قرص‌ها شکسته بودند");
        // A 40×30 bitmap is JPEG-encoded at quality 80 and passed through AppUtils.compress as the
        // stored thumbnail; the detail later shows it 40 pixels wide.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ticket.setImageThumbnail(AppUtils.compress(jpeg.toByteArray()));
        ticket.setLatitude(35.7);
        ticket.setLongitude(51.4);
        // The report carries the GENUINE code and its status text, then gets a ticket and tracking
        // address as the service would have returned them.
        PeopleReportHistory report = new PeopleReportHistory(ticket, ShowResultActivityJobsTest.GENUINE, "اصلی");
        report.setTicket("TK-1001");
        report.setTicketURL(TICKET_URL);
        return report;
    }

    /** Opens History from the main menu's drawer (logged out: its third row). */
    private void openHistory() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView drawer = menu.findViewById(R.id.drawer_list);
        // The drawer's header rows come before its items, so the third item sits at
        // getHeaderViewsCount() + 2.
        drawer.getChildAt(drawer.getHeaderViewsCount() + 2).findViewById(R.id.item_parent).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Half a second of idling lets the list load and lay out before it is read.
        idle(500);
    }

    /** The list as shown: "[header]" lines, and for each card its title, visible rows and buttons joined by " | ". */
    private List<String> shownList() {
        RecyclerView list = history.findViewById(R.id.activity_history_list_recycler_view);
        List<String> lines = new ArrayList<>();
        // Only the children laid out now are read, so cards outside the viewport are missing; the
        // h1600dp qualifier keeps every card on screen for most tests.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView header = child.findViewById(R.id.adapter_activity_history_header_title_text_view);
            // A child holding the header title view is a day header, and it is recorded alone in
            // brackets.
            if (header != null) {
                lines.add("[" + header.getText() + "]");
                continue;
            }
            List<String> parts = new ArrayList<>();
            collectShownTexts(child, parts);
            lines.add(String.join(" | ", parts));
        }
        return lines;
    }

    private static void collectShownTexts(View view, List<String> parts) {
        // Views that are not VISIBLE are skipped together with everything under them, so a row
        // hidden on a rebound card adds no text.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews too, so their labels join the card's line after its rows.
        if (view instanceof TextView)
            parts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectShownTexts(((ViewGroup) view).getChildAt(i), parts);
    }

    /** Taps a button of the n-th card (0 = newest). */
    private void tapOnCard(int card, int button) {
        RecyclerView list = history.findViewById(R.id.activity_history_list_recycler_view);
        int seen = -1;
        // seen counts only children that contain the button, so headers are skipped and card 0 is
        // the first such child; if none matches, an AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(button) != null && ++seen == card) {
                list.getChildAt(i).findViewById(button).performClick();
                idle(500);
                return;
            }
        throw new AssertionError("no card " + card);
    }

    private String shownDate(long millis) {
        // Expected dates go through Clock.formatShamsiDate, the format the cards are compared
        // against.
        return new Clock(millis).formatShamsiDate();
    }

    @Test
    public void listsLookupsAndReportsGroupedByDay() throws Exception {
        long now = System.currentTimeMillis();
        // The report is stored one day back so it falls under the second header, while the lookup
        // made now becomes today's only card.
        store(sentReport(), now - DAY);
        ShowResultActivityJobsTest.lookUp(ShowResultActivityJobsTest.GENUINE, CodeType.Code16);
        openHistory();

        assertEquals(Arrays.asList(
                "[امروز]",
                "استعلام کد ۱۶ رقمی | تاریخ: " + shownDate(now) + " | کد ۱۶ رقمی: 1234567890123456 | نتیجه: اصلی | جزئیات",
                "[دیروز]",
                "گزارش مردمی درباره فرآورده | تاریخ: " + shownDate(now - DAY) + " | موضوع: دارو، کیفیت نامناسب"
                        + " | کد ۱۶ رقمی: 1234567890123456 | کد پیگیری: TK-1001 | جزئیات | پیگیری گزارش"),
                shownList());
    }

    @Test
    public void daysAreGroupedAcrossTheirBoundaryAndAnEmptyHistorySaysSo() throws Exception {
        openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.activity_history_empty_list_message_text_view).getVisibility());
        assertTrue(shownList().isEmpty());

        // Start of the current UTC day; for example, now = 1,000,000,123,456 gives 11,574 whole
        // days, which is 999,993,600,000.
        long today = System.currentTimeMillis() / DAY * DAY;
        // Four entries are stored: three days back, one minute before that midnight, exactly at
        // it, and now. The last two share today's header and the minute-earlier one falls under
        // yesterday.
        long[] created = {today - 3 * DAY, today - 60000, today, System.currentTimeMillis()};
        for (int i = 0; i < created.length; i++)
            store(new Code16History("000000000000000" + i, null, null), created[i]);
        openHistory();
        assertEquals(View.GONE, history.findViewById(R.id.activity_history_empty_list_message_text_view).getVisibility());
        String card = "استعلام کد ۱۶ رقمی | تاریخ: %s | کد ۱۶ رقمی: 000000000000000%d";
        // Newest first: entries 3 and 2 under today, 1 under yesterday, and 0 under a header
        // carrying its own date.
        assertEquals(Arrays.asList(
                "[امروز]", String.format(card, shownDate(created[3]), 3), String.format(card, shownDate(created[2]), 2),
                "[دیروز]", String.format(card, shownDate(created[1]), 1),
                "[" + shownDate(created[0]) + "]", String.format(card, shownDate(created[0]), 0)),
                shownList());
    }

    @Test
    public void anEntryDatedByAShamsiDateTimeIsListedOnThatDay() throws Exception {
        // A Shamsi date-time is parsed into milliseconds, and both header and card show it as
        // 1400/1/1 without leading zeros.
        store(new Code16History("0000000000000001", null, null), new Clock("1400/01/01T10:30:00", Clock.CalendarType.SHAMSI).getTimeMillis());
        openHistory();
        assertEquals(Arrays.asList("[1400/1/1]", "استعلام کد ۱۶ رقمی | تاریخ: 1400/1/1 | کد ۱۶ رقمی: 0000000000000001"), shownList());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrolledCardsShowOnlyTheirOwnRowsAndButtons() throws Exception {
        // newest first: six reports above six lookups, so scrolling down rebinds report cards to lookups
        for (int i = 0; i < 12; i++)
            store(i < 6 ? new Code16History("000000000000000" + i, null, null) : sentReport(), System.currentTimeMillis());
        openHistory();

        RecyclerView list = history.findViewById(R.id.activity_history_list_recycler_view);
        int lookups = 0;
        // Thirty 200-pixel scroll steps. At each step, every lookup card on screen, stored with no
        // result, must show neither the ticket texts nor the details label a rebound report card
        // would carry.
        for (int step = 0; step < 30; step++) {
            for (String card : shownList())
                if (card.startsWith("استعلام کد ۱۶ رقمی")) {
                    assertFalse(card, card.contains("کد پیگیری") || card.contains("پیگیری گزارش") || card.contains("جزئیات"));
                    lookups++;
                }
            list.scrollBy(0, 200);
            idle(100);
        }
        // Lookups are counted again at each step, so at least six sightings shows the scroll
        // reached the lookups below the reports.
        assertTrue(lookups >= 6);
    }

    @Test
    public void anEntryJustAfterLocalMidnightIsListedUnderToday() throws Exception {
        TimeZone device = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long utcMidnight = now / DAY * DAY;
        // a zone whose midnight falls before the last UTC midnight, with now still in the same local day
        long offset = (DAY - (now - utcMidnight)) / 2;
        try {
            TimeZone.setDefault(new SimpleTimeZone((int) offset, "before UTC"));
            // created lands shortly after local midnight, at most ten minutes later; in the
            // example that is 21:10 UTC the day before, or 00:10 local time today.
            long created = utcMidnight - offset + Math.min(offset / 2, 10 * 60000);
            store(new Code16History(ShowResultActivityJobsTest.GENUINE, null, null), created);
            openHistory();
            assertEquals("[امروز]", shownList().get(0));
        } finally {
            // The device zone is restored even if the assertion fails, so later tests see the
            // usual default.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void savedLookupOpensOfflineWithPicturesMonographAndStopLight() throws Exception {
        // GENUINE is looked up before MILK, so with newest first MILK is card 0 and GENUINE is
        // card 1.
        ShowResultActivityJobsTest.lookUp(ShowResultActivityJobsTest.GENUINE, CodeType.Code16);
        ShowResultActivityJobsTest.lookUp(ShowResultActivityJobsTest.MILK, CodeType.Code16);
        // With the server stopped, the saved detail must open from stored data alone.
        TestSupport.server().stop();
        openHistory();

        tapOnCard(1, R.id.adapter_activity_history_inner_item_first_button);
        View detail = detailFragment("history_code_16_detail_fragment").getView();
        assertEquals("اصلی", text(detail, R.id.fragment_history_code_16_detail_part_item_status_text_view));
        assertEquals("Acetaminophen 500 mg Tablet (Darou Pakhsh)",
                text(detail, R.id.fragment_history_code_16_detail_part_item_english_name_text_view));
        assertEquals("125,000 ریال", text(detail, R.id.fragment_history_code_16_detail_part_item_price_text_view));
        assertEquals("DP-14030512", text(detail, R.id.fragment_history_code_16_detail_part_item_batch_code_text_view));

        // pictures and monograph come from the service again
        TestSupport.server();
        detail.findViewById(R.id.fragment_history_code_16_detail_show_pictures_button).performClick();
        idle(500);
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures instanceof ResultImagesDialog);
        ListView images = pictures.findViewById(R.id.images_list);
        // Header rows are subtracted so only the 2 pictures are counted.
        assertEquals(2, images.getAdapter().getCount() - images.getHeaderViewsCount());
        pictures.dismiss();
        detail.findViewById(R.id.fragment_history_code_16_detail_show_drug_info_button).performClick();
        Dialog monograph = ShadowDialog.getLatestDialog();
        assertTrue(monograph instanceof DrugDetailDialog);
        // The monograph fills in asynchronously, so the test waits for its content to show.
        TestSupport.await(() -> monograph.findViewById(R.id.content_parent).getVisibility() == View.VISIBLE);
        assertEquals("1228095378204611", text(monograph, R.id.item_detail_content_text_irc_text_view));
        monograph.dismiss();

        // back to the list, then the food's stop-light, animated once scrolled into view
        history.onBackPressed();
        idle(500);
        tapOnCard(0, R.id.adapter_activity_history_inner_item_first_button);
        ShadowChoreographer.setPaused(true);
        View food = detailFragment("history_code_16_detail_fragment").getView();
        assertEquals(View.VISIBLE, food.findViewById(R.id.fragment_history_code_16_detail_part_6_frame_layout).getVisibility());
        idle(1500);
        ShowResultActivityJobsTest.scrollToEnd(food.findViewById(R.id.fragment_history_code_16_detail_scroll_view));
        // The energy of 96 is shown with two decimals once the stop-light part has been scrolled
        // into view.
        assertEquals("96.00", text(food, R.id.fragment_history_code_16_detail_part_stop_light_first_item_text_text_view));
    }

    @Test
    public void aFoodItemWithoutAColourStaysGreyAndItsLogoStopsOnceLeft() throws Exception {
        // The JSON gives energy and a sugar value but no colour, and the sugar item must end with
        // an empty colour list and "--" as its value.
        ProductCatalogWebModel.InnerClass food = new Gson().fromJson("{\"LicenseCategory\":\"24\",\"StatusCode\":1,\"StatusMessage\":\"اصلی\","
                + "\"NutritionalValue\":{\"Energy\":96.0,\"Sugar\":{\"Value\":9.6}}}", ProductCatalogWebModel.InnerClass.class);
        store(new Code16History(ShowResultActivityJobsTest.MILK, "اصلی", food), System.currentTimeMillis());
        openHistory();
        tapOnCard(0, R.id.adapter_activity_history_inner_item_first_button);
        ShadowChoreographer.setPaused(true);
        View detail = detailFragment("history_code_16_detail_fragment").getView();
        idle(1500);
        ShowResultActivityJobsTest.scrollToEnd(detail.findViewById(R.id.fragment_history_code_16_detail_scroll_view));
        StopLightItemView sugar = detail.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_second_item_parent_linear_layout);
        assertTrue(sugar.getColors().isEmpty());
        assertEquals("--", ((TextView) sugar.findViewWithTag("ItemValue")).getText().toString());

        // The logo view is kept before leaving, so its scale can still be sampled after the detail
        // is gone.
        View logo = detail.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_logo_image_view);
        history.onBackPressed();
        idle(1000);
        // The scale sampled through seenOver over 800 must only ever be 1, which shows the logo is
        // not animating after back is pressed.
        assertEquals(Set.of(1f), ShowResultActivityJobsTest.seenOver(800, logo::getScaleX));
    }

    @Test
    public void aReportWithAnEmptyPathIsListedWithoutOne() {
        PeopleReportHistory report = sentReport();
        // With no menu items the report has no subject path; its card must omit the path prefix,
        // and the list is just the header and one card.
        report.getPeopleReportDetail().setMenuItems(new ArrayList<>());
        store(report, System.currentTimeMillis());
        openHistory();
        assertEquals(2, shownList().size());
        assertFalse(shownList().get(1), shownList().get(1).contains(history.getString(R.string.adapter_activity_history_inner_item_title_path_prefix)));
    }

    private Fragment detailFragment(String tag) {
        // Fails with the tag as its message when no fragment is attached under it.
        Fragment fragment = history.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    @Test
    public void savedReportOpensWithItsFieldsPhotoAndMapPoint() throws Exception {
        store(sentReport(), System.currentTimeMillis());
        openHistory();
        tapOnCard(0, R.id.adapter_activity_history_inner_item_first_button);

        View detail = detailFragment("history_people_report_detail_fragment").getView();
        assertEquals("استامینوفن", text(detail, R.id.fragment_history_people_report_detail_drug_name_edit_text));
        assertEquals("قرص‌ها شکسته بودند", text(detail, R.id.fragment_history_people_report_detail_explanation_edit_text));
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_history_people_report_detail_item_parent_price_frame_layout).getVisibility());
        ImageView photo = detail.findViewById(R.id.fragment_history_people_report_detail_image_capturing_image_image_view);
        // An intrinsic width of 40 matches the 40×30 bitmap stored in sentReport.
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) detail.findViewById(R.id.fragment_history_people_report_detail_map_view)).getMapAsync(m -> map[0] = m);
        // map[0] is read right after getMapAsync, so the callback must already have run; the
        // camera targets the report's stored 35.7, 51.4.
        assertEquals(35.7, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(51.4, map[0].getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void ticketButtonOpensTheTrackingAddress() throws Exception {
        store(sentReport(), System.currentTimeMillis());
        openHistory();
        // The second button of a report card opens its tracking address in a VIEW intent.
        tapOnCard(0, R.id.adapter_activity_history_inner_item_second_button);

        Intent browser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(TICKET_URL, browser.getDataString());
    }

    @Test
    public void deleteAllAsksFirstAndEmptiesTheHistoryOnlyOnYes() throws Exception {
        // A report from yesterday and a lookup from now give two headers and two cards, which is
        // why four lines are listed before deletion.
        store(sentReport(), System.currentTimeMillis() - DAY);
        store(new Code16History(ShowResultActivityJobsTest.GENUINE, null, null), System.currentTimeMillis());
        openHistory();
        List<String> before = shownList();

        history.findViewById(R.id.toolbar_button_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(history.getString(R.string.activity_history_delete_all_prompt_message),
                text(ask, R.id.alert_dialog_text_textview));
        // The dialog cannot be cancelled, so only one of its buttons closes it.
        assertFalse(shadowOf(ask).isCancelable());
        assertEquals("خیر", text(ask, R.id.button_1));
        // button_1 is the refusing answer: it closes the dialog and leaves the list unchanged.
        ask.findViewById(R.id.button_1).performClick();
        idle(500);
        assertFalse(ask.isShowing());
        assertEquals(before, shownList());
        assertEquals(4, before.size());

        history.findViewById(R.id.toolbar_button_delete).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("بله", text(again, R.id.button_2));
        // button_2 confirms, which empties the list and brings back the empty message.
        again.findViewById(R.id.button_2).performClick();
        idle(500);
        assertTrue(shownList().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.activity_history_empty_list_message_text_view).getVisibility());
        // The store itself is checked too, so the deletion is proven to reach storage and not just
        // the list.
        PreferenceStore store = new PreferenceStore(history);
        assertTrue(store.getHistory().isEmpty());
        store.close();
    }
}

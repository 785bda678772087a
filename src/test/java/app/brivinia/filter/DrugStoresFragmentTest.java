/*
 * Robolectric tests that drive the shortage pharmacy list through the real screen. Setup grants
 * location and keeps the returned PIN, opens the BriviNia activity, searches, and selects the
 * first drug. Each test then confirms a map point through the BriviNiaActivityTest helpers so the
 * list fragment loads. Filtering goes through the toolbar panel and waits for the loading view to
 * hide. Some tests replace the list endpoint's reply on the local HTTP server for one call and
 * remove that handler afterwards, so the default ten-row list comes back.
 */
package app.brivinia.filter;

import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.ACETAMINOPHEN_IRC;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.confirmPoint;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.dialogText;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.rows;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.settle;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.snackbar;
import static ir.dordezo.IRFDA.activity.BriviNiaActivityTest.stores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.ToDoubleFunction;

import brivinia.adapter.DrugStoreAdapter;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.BriviNiaActivity;
import ir.dordezo.IRFDA.activity.BriviNiaActivityTest;
import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;
import ir.dordezo.IRFDA.utility.CryptoUtils;

/** The pharmacy list of the drug shortage screen (jobs 39-41 and its rules), for Acetaminophen Darou Pakhsh picked at the fix. */
@RunWith(RobolectricTestRunner.class)
public class DrugStoresFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BriviNiaActivity activity;
    /**
     * The PIN from allowLocation; replies built inside a test are encrypted with it so the screen
     * can decrypt them.
     */
    private String pin;

    @Before
    public void pickTheDrug() throws Exception {
        pin = BriviNiaActivityTest.allowLocation(true);
        activity = BriviNiaActivityTest.open();
        BriviNiaActivityTest.search(activity, "Darou Pakhsh");
        BriviNiaActivityTest.selectFirst(activity);
    }

    /**
     * Confirming the point leaves a dialog showing, and it is dismissed before the list fragment
     * is read.
     */
    private DrugStoresFragment list() {
        confirmPoint(activity);
        ShadowDialog.getLatestDialog().dismiss();
        return stores(activity);
    }

    /** Confirms the point while the stand-in answers the list call with Success and this Result. */
    private void confirmAnswered(String result) throws Exception {
        // answer registers a handler for the list endpoint and returns its HttpContext; the
        // finally removes it even when confirmPoint throws, so later calls get the default reply
        // again.
        HttpContext context = BriviNiaActivityTest.answer(R.string.RecentlySoldDrugPharmacyList,
                "{\"Success\":true,\"Message\":\"\",\"Result\":\"" + result + "\"}");
        try {
            confirmPoint(activity);
        } finally {
            context.getServer().removeContext(context);
        }
    }

    private ListView listView(DrugStoresFragment fragment) {
        return fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_list_view);
    }

    /** Picks a sort row (and a filter row, unless 0) in the filter panel, taps done and waits for the list reloaded. */
    private List<RecentlySoldDrugPharmacy> filter(DrugStoresFragment fragment, int sortRow, int filterRow) {
        // The panel opens and settles before its rows are clicked; done starts a reload, and rows
        // are read only once the loading view hides and the looper settles.
        fragment.getView().findViewById(R.id.toolbar_button_filter).performClick();
        settle();
        activity.findViewById(sortRow).performClick();
        // 0 leaves the filter row as it already is.
        if (filterRow != 0)
            activity.findViewById(filterRow).performClick();
        activity.findViewById(R.id.toolbar_button_done).performClick();
        View loading = fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_loading_view);
        TestSupport.await(() -> loading.getVisibility() != View.VISIBLE);
        settle();
        return rows(fragment).getPharmacies();
    }

    private static void assertAscending(List<RecentlySoldDrugPharmacy> rows, ToDoubleFunction<RecentlySoldDrugPharmacy> key) {
        // Neighbours may differ by up to 0.01 the wrong way, so rounding in double keys cannot
        // fail equal values; lists of zero or one row pass.
        for (int i = 1; i < rows.size(); i++)
            assertTrue("row " + i, key.applyAsDouble(rows.get(i - 1)) <= key.applyAsDouble(rows.get(i)) + 0.01);
    }

    @Test
    public void theListIsSortedAndFilteredFromPageOne() {
        DrugStoresFragment fragment = list();

        // The first sort mode with the second filter row gives five rows, all with the selected
        // drug's IRC, nearest first.
        List<RecentlySoldDrugPharmacy> rows = filter(fragment, R.id.fragment_list_filter_drug_shortage_first_search_mode_item_parent_linear_layout,
                R.id.fragment_list_filter_drug_shortage_second_filter_item_parent_linear_layout);
        assertEquals(5, rows.size());
        for (RecentlySoldDrugPharmacy row : rows)
            assertEquals(ACETAMINOPHEN_IRC, row.getIRC());
        assertAscending(rows, row -> row.getPharmacy().getDistanceInKM());

        // The second sort mode with the first filter row brings back all ten rows, most recent
        // sale first.
        rows = filter(fragment, R.id.fragment_list_filter_drug_shortage_second_search_mode_item_parent_linear_layout,
                R.id.fragment_list_filter_drug_shortage_first_filter_item_parent_linear_layout);
        assertEquals(10, rows.size());
        assertAscending(rows, row -> row.getSecondsFromLastSellDate());

        // Smart: kilometres plus one per 6 hours since the sale.
        rows = filter(fragment, R.id.fragment_list_filter_drug_shortage_third_search_mode_item_parent_linear_layout, 0);
        assertEquals(10, rows.size());
        // For example, a pharmacy 2 km away that sold 12 hours ago scores 2 + 43200 / 21600 = 4.
        // It comes before one 1 km away that sold a day ago, which scores 1 + 86400 / 21600 = 5.
        assertAscending(rows, row -> row.getPharmacy().getDistanceInKM() + row.getSecondsFromLastSellDate() / 21600.0);
    }

    @Test
    public void theEmptyMessageGoesWhenTheNextFilterFindsPharmacies() throws Exception {
        DrugStoresFragment fragment = list();
        TextView message = fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_empty_list_message_text_view);
        // The empty reply is an encrypted empty JSON array keyed with the setup PIN; it serves
        // only the first filter below, and the second filter gets the default ten rows.
        HttpContext none = BriviNiaActivityTest.answer(R.string.RecentlySoldDrugPharmacyList,
                "{\"Success\":true,\"Message\":\"\",\"Result\":\"" + CryptoUtils.encrypt(pin, "[]") + "\"}");
        try {
            assertTrue(filter(fragment, R.id.fragment_list_filter_drug_shortage_third_search_mode_item_parent_linear_layout, 0).isEmpty());
        } finally {
            none.getServer().removeContext(none);
        }
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(10, filter(fragment, R.id.fragment_list_filter_drug_shortage_third_search_mode_item_parent_linear_layout, 0).size());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void aRecreatedScreenListsEachPharmacyOnce() {
        list();
        // opened is the ActivityController the helper keeps; recreate rebuilds the activity, and
        // the restored fragment must still hold ten rows, not the list added twice.
        activity = BriviNiaActivityTest.opened.recreate().get();
        settle();
        assertEquals(10, rows(stores(activity)).getCount());
    }

    @Test
    public void theEditLocationButtonPicksANewPoint() {
        DrugStoresFragment first = list();
        first.getView().findViewById(R.id.toolbar_button_edit_location).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The edit button first asks through a dialog whose text is checked, and button_2 on it
        // leads to the map picker used below.
        assertEquals(app.getString(R.string.fragment_drug_stores_drug_shortage_edit_location_prompt_message), dialogText(prompt));
        prompt.findViewById(R.id.button_2).performClick();
        settle();

        // Drag the map to the right: the centre (and its marker) moves west.
        View map = activity.findViewById(R.id.fragment_location_picker_map_view);
        long now = SystemClock.uptimeMillis();
        // The three events share one downTime, so the map sees a single 200 px horizontal drag
        // over 100 ms.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0));
        confirmPoint(activity);

        // Confirming a new point replaces the fragment; the new one carries the point in its
        // latlng argument and loads ten rows again.
        assertNotSame(first, stores(activity));
        LatLng moved = stores(activity).getArguments().getParcelable("latlng");
        assertTrue(moved.longitude < 51.40);
        assertEquals(10, rows(stores(activity)).getCount());
    }

    @Test
    public void rowsDialMapAndOpenThePharmacyAndTheMonograph() {
        DrugStoresFragment fragment = list();
        View row = rows(fragment).getView(0, null, listView(fragment));
        String phone = rows(fragment).getPharmacies().get(0).getPharmacy().getTelNumber();

        ((View) row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_phone_number_title_text_view).getParent()).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());

        View address = (View) row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_address_title_text_view).getParent();
        address.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:"));
        // checkActivities(true) makes Robolectric reject intents that no activity resolves, so the
        // same two clicks now take the not-found paths and show their toasts.
        shadowOf(app).checkActivities(true);
        address.performClick();
        assertEquals(app.getString(R.string.fragment_drug_store_detail_google_map_not_found_message), ShadowToast.getTextOfLatestToast());
        ((View) row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_phone_number_title_text_view).getParent()).performClick();
        assertEquals(app.getString(R.string.fragment_drug_store_detail_dialer_not_found_message), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_drug_store_detail_button_linear_layout).performClick();
        settle();
        // The detail button adds the pharmacy detail fragment under this tag, and the drug button
        // shows the activity's drug detail dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("drug_store_detail_fragment").isAdded());

        row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_drug_detail_button_linear_layout).performClick();
        assertTrue(activity.getDrugDetailDialog().isShowing());
    }

    @Test
    public void rowsColourTheTimeSinceTheLastSaleAndTagOtherIrcs() {
        DrugStoresFragment fragment = list();
        DrugStoreAdapter rows = rows(fragment);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, listView(fragment));
            RecentlySoldDrugPharmacy sale = rows.getPharmacies().get(i);
            long seconds = sale.getSecondsFromLastSellDate();
            // The thresholds are a week (604800 s) and a day (86400 s): 90000 s since the sale
            // gives the middle colour, and 3600 s gives the last one.
            int colour = Color.parseColor(seconds >= 7 * 86400 ? "#ff4081" : seconds >= 86400 ? "#0288d1" : "#43a047");
            TextView lastSale = row.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_last_sell_date_title_text_view);
            assertEquals(sale.getPharmacy().getName(), colour, lastSale.getCurrentTextColor());
            assertTrue(lastSale.getText().toString().endsWith("پیش"));
            // The tag icon shows only on rows whose IRC differs from the selected drug's.
            assertEquals(ACETAMINOPHEN_IRC.equals(sale.getIRC()) ? View.GONE : View.VISIBLE,
                    row.findViewById(R.id.fragment_drug_stores_drug_shortage_tag_image_view).getVisibility());
        }
    }

    @Test
    public void anEmptyListAndAResultThatFailsToDecryptShowTheirMessages() throws Exception {
        // A fresh activity is opened so that a different drug can be searched than the one setup
        // selected.
        activity = BriviNiaActivityTest.open();
        BriviNiaActivityTest.search(activity, "Pen-V"); // no pharmacy has sold its index
        BriviNiaActivityTest.selectFirst(activity);
        confirmPoint(activity);
        DrugStoresFragment fragment = stores(activity);
        TextView message = fragment.getView().findViewById(R.id.fragment_drug_stores_drug_shortage_empty_list_message_text_view);
        // With no pharmacies, the second empty message shows and the filter button is hidden.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.fragment_drug_stores_drug_shortage_empty_list_message_2), message.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar_button_filter).getVisibility());

        // Back returns to the search results so the same drug can be selected again for the second
        // case.
        activity.onBackPressed();
        settle();
        BriviNiaActivityTest.selectFirst(activity);
        // A Result that does not decrypt leaves no list fragment and is reported through a
        // snackbar.
        confirmAnswered("AAAA");
        assertNull(stores(activity));
        assertTrue(snackbar(activity), snackbar(activity).contains("تنظیمات امنیتی شما صحیح نیست"));
    }
}

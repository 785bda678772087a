/*
 * Tests the drugstore finder opened from the main menu's drugstore button, with store lists served
 * by the shared mock server. Each test enters one of two modes by clicking an overlay: search by
 * name, or nearby search, which needs location permission and a simulated GPS fix. The visible
 * list is then read through names(), which inflates every adapter row and collects its name text.
 * The day/night switch narrows the list to night-shift stores and back. A row's phone, address and
 * detail areas start the dialer, a map intent or the detail fragment. Progress comes from idling
 * the main looper or from TestSupport.await, which polls a condition.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.pharmacy.detail.PharmacyDetailFragment;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DrugStoreListActivityTest {

    /**
     * Both location permissions are granted, or given their rationale flag, together through this
     * array.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;
    private DrugStoreListActivity activity;

    @Before
    public void openFinderFromTheMenu() {
        // Called only so the shared mock server is available; unlike the other setups in this
        // package, no reset is done here.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.drug_store_list_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        activity = Robolectric.buildActivity(DrugStoreListActivity.class, intent).setup().get();
        // Two seconds of idle let the screen's opening work settle before a test clicks anything.
        idle(2);
    }

    @Test
    public void searchByNameThenNightShiftOnly() {
        searchByName("داروخانه");
        // The mock server's answer for this query holds 12 stores.
        assertEquals(12, names().size());

        activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).performClick();
        // Waits for the filtered reply: 4 of the 12 stores are night-shift ones, and each carries
        // the night-shift marker in its name.
        TestSupport.await(() -> names().size() == 4);
        for (String name : names())
            assertTrue(name, name.contains("شبانه روزی"));
        // The switch title also changes to its night text.
        assertEquals(app.getString(R.string.activity_drug_store_list_day_night_switch_title_text_view_night_text),
                text(R.id.fragment_search_drug_store_day_night_switch_title_text_view));

        // with the text cleared there is nothing to search again, and the switch stays usable
        ((EditText) activity.findViewById(R.id.fragment_search_drug_store_search_edit_text)).setText("");
        activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).performClick();
        idle(1);
        // The switch must not stay disabled after a click that has no text to search with.
        assertTrue(activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).isEnabled());
    }

    @Test
    public void nearbyEmptyMessageGoesWhenTheOtherModeFindsStores() throws Exception {
        // answer replaces the nearby URL's reply with a successful empty result. The context is
        // removed in finally so the normal answer returns even if the wait fails.
        HttpContext none = BriviNiaActivityTest.answer(R.string.getNearbyDrugStoreListURL, "{\"Success\":true,\"Message\":\"\",\"Result\":[]}");
        try {
            openNearby();
            TestSupport.await(() -> activity.findViewById(R.id.fragment_search_drug_store_empty_list_message_text_view).getVisibility() == View.VISIBLE);
        } finally {
            none.getServer().removeContext(none);
        }
        // With the override gone, switching mode queries again, and the 4 stores must replace the
        // empty message.
        activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).performClick();
        TestSupport.await(() -> names().size() == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_search_drug_store_empty_list_message_text_view).getVisibility());
    }

    @Test
    public void theSwitchWaitsForAFurtherPageOfNearbyStores() throws Exception {
        // The latch is handed to fullPages and released only after the switch is clicked, so the
        // second page is still pending at the moment of the click.
        CountDownLatch secondPage = new CountDownLatch(1);
        HttpContext pages = BriviNiaActivityTest.fullPages(R.string.getNearbyDrugStoreListURL, secondPage);
        try {
            openNearby();
            // A full first page holds 20 rows, and selecting row 19, the last one, scrolls to the
            // end so a further page is requested.
            TestSupport.await(() -> names().size() == 20);
            list().setSelection(19);
            idle(1);
            activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).performClick();
            secondPage.countDown();
            // At least 40 rows means both pages arrived. Every name showing isDailyNightly=false,
            // plus the day title, shows the switch click made while the page was pending did not
            // leave the list in night-shift mode.
            TestSupport.await(() -> names().size() >= 40);
        } finally {
            pages.getServer().removeContext(pages);
        }
        for (String name : names())
            assertTrue(name, name.contains("isDailyNightly=false"));
        assertEquals(app.getString(R.string.activity_drug_store_list_day_night_switch_title_text_view_text),
                text(R.id.fragment_search_drug_store_day_night_switch_title_text_view));
    }

    @Test
    public void nearbyListsTheClosestFirstThenNightShiftOnly() {
        // openNearby grants location and places the fix at (35.7150, 51.4260) before opening
        // nearby mode.
        openNearby();
        TestSupport.await(() -> !names().isEmpty());
        // The first row is expected to be the store closest to that fix, out of 12.
        assertEquals("داروخانه هفت تیر", names().get(0));
        assertEquals(12, names().size());

        activity.findViewById(R.id.fragment_search_drug_store_day_night_switch).performClick();
        TestSupport.await(() -> names().size() == 4);
        assertEquals("داروخانه شبانه روزی ۱۳ آبان", names().get(0));
    }

    @Test
    public void rowDialsOpensMapsAndOpensTheDetail() {
        searchByName("ونک");
        // The row is inflated straight from the adapter, so its click listeners can be tested
        // without the ListView laying it out.
        View row = list().getAdapter().getView(0, null, list());

        ((View) row.findViewById(R.id.adapter_activity_drug_store_list_item_phone_number_title_text_view).getParent()).performClick();
        // The phone row is clicked through its title's parent container, and the dial intent
        // carries the store's number as a tel: URI.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-88776655", dial.getDataString());

        View address = (View) row.findViewById(R.id.adapter_activity_drug_store_list_item_address_title_text_view).getParent();
        address.performClick();
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The geo URI starts with the store's coordinates and then carries a query.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("geo:35.7575,51.4105?q="));
        // checkActivities(true) makes intents with no handling activity fail, so the second
        // address click finds no map app and shows the not-found toast.
        shadowOf(app).checkActivities(true);
        address.performClick();
        assertEquals(app.getString(R.string.fragment_drug_store_detail_google_map_not_found_message), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.adapter_activity_drug_store_list_item_detail_button_linear_layout).performClick();
        idle(1);
        // The detail opens as a fragment under this tag inside the same activity.
        PharmacyDetailFragment detail = (PharmacyDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("drug_store_detail_fragment");
        assertNotNull(detail);
        assertEquals("داروخانه ونک", text(R.id.header_fragment_drug_store_detail_name_text_view));
    }

    @Test
    public void emptyQueryIsIgnoredAndNoMatchShowsTheEmptyMessage() {
        openSearchByName();
        // Searching while the text field is empty leaves the list hidden.
        activity.findViewById(R.id.toolbar_button_search).performClick();
        idle(1);
        assertEquals(View.GONE, list().getVisibility());

        // A query that matches nothing shows the empty message with no rows.
        search("بیمارستان");
        TestSupport.await(() -> activity.findViewById(R.id.fragment_search_drug_store_empty_list_message_text_view).getVisibility() == View.VISIBLE);
        assertTrue(names().isEmpty());
    }

    @Test
    public void deniedLocationShowsASnackbarAndPermanentDenialOffersSettings() {
        // With the rationale flag true, a denial is treated as ordinary and only the snackbar
        // appears.
        rationale(true);
        openNearbyAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permissions_not_granted), snackbarText());

        // Popping the back stack leaves nearby mode so it can be opened again.
        activity.getSupportFragmentManager().popBackStack();
        idle(1);
        // With the rationale flag false after a denial, the denial is treated as permanent, which
        // brings up the dialog that offers the settings screen.
        rationale(false);
        openNearbyAndAnswer(PackageManager.PERMISSION_DENIED);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_text_textview);
        assertEquals(app.getString(R.string.activity_intro_dialog_message_2), ((TextView) dialog).getText().toString());
        // button_2 opens the app's details settings, and the nearby fragment is gone afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        idle(1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("drug_store_search_nearby_fragment"));
    }

    private void rationale(boolean show) {
        for (String permission : LOCATION)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    private void openNearbyAndAnswer(int answer) {
        activity.findViewById(R.id.search_nearby_click_overlay).performClick();
        idle(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer, and the result is fed straight into
        // onRequestPermissionsResult with the request's own code.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(1);
    }

    private void openNearby() {
        // Permissions are granted before the click, so nearby mode opens without a request.
        shadowOf(app).grantPermissions(LOCATION);
        atHaftTir();
        activity.findViewById(R.id.search_nearby_click_overlay).performClick();
        idle(1);
    }

    private void atHaftTir() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7150);
        location.setLongitude(51.4260);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    private void openSearchByName() {
        activity.findViewById(R.id.search_by_name_click_overlay).performClick();
        idle(1);
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.fragment_search_drug_store_search_edit_text)).setText(query);
        activity.findViewById(R.id.toolbar_button_search).performClick();
    }

    private void searchByName(String query) {
        openSearchByName();
        search(query);
        TestSupport.await(() -> !names().isEmpty());
    }

    private ListView list() {
        return activity.findViewById(R.id.fragment_search_drug_store_list_view);
    }

    /**
     * Each row is inflated fresh with no convertView, and rows without the name view are skipped,
     * so the list counts stores only.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.adapter_activity_drug_store_list_item_name_text_view);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String snackbarText() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null rather than failing when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running posted and delayed work
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

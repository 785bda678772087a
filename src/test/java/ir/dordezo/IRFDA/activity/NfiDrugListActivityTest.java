/*
 * Robolectric tests of the drug search screen, opened through the menu's drug_list_button as a
 * user would. A search types into the start box or the toolbar box and clicks the matching button.
 * The helpers then let animations run and wait until the loading view hides. Results are read from
 * the DrugAdapter that the list's HeaderViewListAdapter wraps, and the count text from the header
 * row. Search mode is chosen in the advance-search ListDialog, where item 0 is name and item 1 is
 * ATC code. A lost connection is simulated by replacing the default ProxySelector, and the order
 * of answers is controlled by replacing the AsyncTask executor.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ListDialog;
import app.dialog.drugdetail.DrugDetailDialog;
import app.dialog.drugdetail.DrugListDialog;
import app.main.core.adapter.DrugAdapter;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NfiDrugListActivityTest {

    private NfiDrugListActivity activity;
    private ListView list;

    /** Opens the drug list the way the new menu does: its drug_list_button. */
    @Before
    public void openFromMenu() {
        TestSupport.server();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.drug_list_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The menu button must target this screen; the recorded Intent is then used to build it.
        assertEquals(NfiDrugListActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(NfiDrugListActivity.class, intent).setup().get();
        // The opening animations finish before the list is looked up.
        settle();
        list = activity.findViewById(R.id.drug_list);
    }

    @Test
    public void searchByNameShowsTheCountAndTheRows() {
        search("acetaminophen");

        // Three rows are expected for this query.
        assertEquals(3, drugs().getCount());
        // The header text is the count, two spaces and the hint, for example "3  " followed by the
        // hint string.
        assertEquals("3  " + activity.getString(R.string.header_activity_drug_list_header_textview_hint),
                header().getText().toString());
        // The header is shown through its parent, which is GONE until a search succeeds.
        assertEquals(View.VISIBLE, ((View) header().getParent()).getVisibility());
        assertTrue(rowTitle(0).contains("استامینوفن داروپخش"));
    }

    @Test
    public void searchByAtcCodeAndPickingSuggestions() {
        // ATC mode is chosen in the advance-search list dialog
        activity.findViewById(R.id.button_advance_search).performClick();
        ListDialog modes = (ListDialog) ShadowDialog.getLatestDialog();
        ((ListView) modes.findViewById(R.id.dialog_list)).performItemClick(null, 1, 1);
        // Runs in ATC mode, picked just above with item 1.
        search("M01");
        assertEquals(2, drugs().getCount());
        assertTrue(rowTitle(1).contains("بروفن"));

        // no ATC match: the second hint and the suggestion dialog; a pick runs an ATC search
        searchFromToolbar("N05");
        assertEquals(0, drugs().getCount());
        assertEquals(activity.getString(R.string.header_activity_drug_list_header_textview_hint_2),
                header().getText().toString());
        // Picking this code runs an ATC search, which returns three rows.
        pickSuggestion("N02BE");
        assertEquals(3, drugs().getCount());

        // a misspelt name in name mode: the picked suggestion runs a name search
        activity.findViewById(R.id.button_advance_search).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        // Back in name mode (item 0), a misspelt name also brings up suggestions, and the pick
        // runs a name search.
        searchFromToolbar("Tylenl");
        pickSuggestion("Tylenol");
        assertEquals(1, drugs().getCount());
        assertTrue(rowTitle(0).contains("تایلنول"));
    }

    @Test
    public void aRowOpensItsMonographAndItsAtcCodeSearchesInPlace() {
        search("brufen");
        // The row view is taken straight from the adapter and clicked, which opens the detail
        // dialog.
        drugs().getView(0, null, list).performClick();

        DrugDetailDialog detail = (DrugDetailDialog) ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        TextView brand = detail.findViewById(R.id.item_detail_content_text_en_brand_name_text_view);
        // The brand name is filled in asynchronously, so it is awaited before the check.
        TestSupport.await(() -> brand.getText().length() > 0);
        assertEquals("Brufen", brand.getText().toString());

        // on this screen the ATC code runs the search here instead of opening a new screen
        detail.findViewById(R.id.item_content_atc_tree_view).performClick();
        // The ATC tap closes the dialog and starts a search, so animations and loading are awaited
        // before the checks.
        settle();
        TestSupport.await(() -> !loading());
        assertFalse(detail.isShowing());
        assertEquals(2, drugs().getCount());
        // The search ran in this screen and no other activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyQuerySendsNothingAndAShortPageEndsPaging() {
        // An empty query sends nothing: the list stays hidden and the toolbar box is not shown.
        search("");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_edittext_toolbar).getVisibility());

        search("acetaminophen");
        // An empty toolbar query leaves the earlier three rows in place.
        searchFromToolbar("");
        assertEquals(3, drugs().getCount());

        // fewer than 10 rows: reaching the end of the list asks for no next page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The arguments are first visible 0, 5 visible and 5 in total, which reads as the end of
        // the list. With only 3 rows, fewer than a page of 10, the footer stays gone and no next
        // page loads.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(loading());
        assertEquals(3, drugs().getCount());
    }

    @Test
    public void aFailedSearchShowsTheMessageInASnackbar() {
        ProxySelector network = ProxySelector.getDefault();
        try {
            // a proxy nobody answers at stands for a lost connection
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
            search("acetaminophen");
        } finally {
            // Restored in finally so the changed proxy never leaks into other tests.
            ProxySelector.setDefault(network);
        }
        TextView snackbar = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید",
                snackbar.getText().toString());
        // After the failure the count header stays hidden.
        assertEquals(View.GONE, ((View) header().getParent()).getVisibility());
    }

    @Test
    public void theAnswerOfASearchClosedWithBackIsNotTakenForTheNextOne() {
        List<Runnable> requests = new ArrayList<>();
        // Each search's task is queued in requests instead of running, so the test decides the
        // order in which answers arrive.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        EditText first = activity.findViewById(R.id.search_edittext_first);
        first.setText("acetaminophen");
        activity.findViewById(R.id.search_button_first).performClick();
        settle();
        // Back closes the first search while its request is still queued.
        activity.onBackPressed();
        settle();
        first.setText("brufen");
        activity.findViewById(R.id.search_button_first).performClick();
        settle();
        assertEquals(2, requests.size());

        // The stale answer runs first: the screen keeps loading and shows no rows, so that answer
        // is not used.
        requests.get(0).run();
        settle();
        assertTrue(loading());
        assertEquals(0, drugs().getCount());
        // Only the second search's answer fills the list.
        requests.get(1).run();
        TestSupport.await(() -> !loading());
        assertTrue(rowTitle(0).contains("بروفن"));
    }

    /** Types into the start screen's box and taps its search button, then waits for the answer. */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.search_edittext_first)).setText(text);
        activity.findViewById(R.id.search_button_first).performClick();
        settle();
        // Each search ends once the loading view is no longer visible.
        TestSupport.await(() -> !loading());
    }

    private void searchFromToolbar(String text) {
        ((EditText) activity.findViewById(R.id.search_edittext_toolbar)).setText(text);
        activity.findViewById(R.id.search_button_toolbar).performClick();
        // Unlike search, no settle is done first, because the toolbar box is already shown.
        TestSupport.await(() -> !loading());
    }

    private void pickSuggestion(String suggestion) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DrugListDialog);
        assertTrue(dialog.isShowing());
        ListView suggestions = dialog.findViewById(R.id.dialog_list);
        // The scan starts at 1, so item 0 is never matched. The loop has no upper bound, so the
        // suggestion must be in the list.
        int position = 1;
        while (!suggestion.equals(suggestions.getAdapter().getItem(position)))
            position++;
        // The same index is passed as both position and id.
        suggestions.performItemClick(null, position, position);
        TestSupport.await(() -> !loading());
    }

    private boolean loading() {
        return activity.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE;
    }

    private DrugAdapter drugs() {
        // The header and footer make the list wrap the DrugAdapter in a HeaderViewListAdapter,
        // which is unwrapped here.
        return (DrugAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private TextView header() {
        // Position 0 of the wrapping adapter is the header row.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.header_text_view);
    }

    private String rowTitle(int row) {
        return ((TextView) drugs().getView(row, null, list)
                .findViewById(R.id.adapter_activity_nfi_drug_list_item_title_text_view)).getText().toString();
    }

    /** Lets the reveal and shape animations run to their end. */
    private static void settle() {
        // Runs two seconds of main-looper time, which is enough for the reveal and shape
        // animations to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

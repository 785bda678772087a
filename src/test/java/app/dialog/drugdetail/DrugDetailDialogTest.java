/*
 * Drives DrugDetailDialog the way a user would, from the result screen of a 16-digit code check.
 * setUp opens ShowResultActivity, waits for the status text, taps the drug info button and waits
 * until the dialog's content_parent is visible. Each test then works on that same dialog and its
 * host. Background answers from the TestSupport server are waited for with TestSupport.await, and
 * main-thread work is advanced by settle. The tests cover folding sections, ATC taps that start
 * NfiDrugListActivity, reloads from similar-drug rows, full-screen images, the error dialog on a
 * failed load, and dropping answers for a drug no longer asked for.
 */
package app.dialog.drugdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.AppAlertDialog;
import app.dialog.ImageDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.NfiDrugListActivity;
import ir.dordezo.IRFDA.activity.ShowResultActivity;
import ir.dordezo.IRFDA.model.CodeType;

@RunWith(RobolectricTestRunner.class)
public class DrugDetailDialogTest {

    /**
     * Activity that opened the dialog; activities the dialog starts are read from this activity's
     * shadow.
     */
    private ShowResultActivity host;
    /**
     * Taken as ShadowDialog's latest dialog right after the info button tap, so it is whatever the
     * host showed last.
     */
    private DrugDetailDialog dialog;

    /** Checks the 16-digit code of an acetaminophen pack and opens its monograph (by IRC) from the result screen. */
    @Before
    public void openFromTheResultScreen() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowResultActivity.class)
                .putExtra("code_to_extract", "1234567890123456")
                .putExtra("method_type", CodeType.Code16.ordinal());
        host = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        TextView status = host.findViewById(R.id.part_item_status_text_view);
        // Waits for the check answer to fill the status text before the drug details are asked
        // for.
        TestSupport.await(() -> status.getText().length() > 0);
        host.findViewById(R.id.show_drug_info_button).performClick();
        // The cast fails the setup if the tap opened any other kind of dialog.
        dialog = (DrugDetailDialog) ShadowDialog.getLatestDialog();
        awaitContent();
    }

    @Test
    public void readsTheMonographAndFoldsItsSections() {
        // The expected values are those the test server returns for this IRC. Prices are grouped
        // by thousands and followed by the currency word: 125,000 for the pack and 1,250 for a
        // unit.
        assertEquals("Acetaminophen Darou Pakhsh", text(R.id.item_detail_content_text_en_brand_name_text_view));
        assertEquals("Acetaminophen 500 mg Tablet", text(R.id.item_detail_content_text_drug_generic_name_text_view));
        assertEquals("Darou Pakhsh", text(R.id.item_detail_content_text_brand_owner_company_name_text_view));
        assertEquals("1228095378204611", text(R.id.item_detail_content_text_irc_text_view));
        assertEquals("125,000 ریال", text(R.id.item_detail_content_text_package_consumer_price_text_view));
        assertEquals("1,250 ریال", text(R.id.item_detail_content_text_consumer_price_text_view));
        assertEquals("C8H9NO2", text(R.id.item_molecule_content_text_molecule_text_view));
        assertEquals("تسکین دردهای خفیف تا متوسط و پایین آوردن تب.", text(R.id.item_medical_uses_content_text_medical_uses_text_view));
        assertEquals("بیش از ۴ گرم در روز مصرف نشود.", text(R.id.item_warning_content_text_warning_text_view));
        // Package and appearance sections get one child view per entry in the answer: two packages
        // and one appearance here.
        assertEquals(2, group(R.id.item_content_parent_drug_license_item_package_layout_linear_layout).getChildCount());
        assertEquals(1, group(R.id.item_content_parent_appearance_linear_layout).getChildCount());
        ViewGroup similar = group(R.id.item_content_parent_similar_drug_licenses_linear_layout);
        assertEquals(2, similar.getChildCount());
        assertEquals("تایلنول", ((TextView) similar.getChildAt(0)
                .findViewById(R.id.item_similar_drug_licenses_content_text_fa_brand_name_text_view)).getText().toString());

        // only the licence section starts open; a header opens its own section
        int[] sections = {R.id.item_content_atc_tree_view, R.id.item_content_parent_molecule_linear_layout,
                R.id.item_content_parent_medical_uses_linear_layout, R.id.item_content_parent_drug_license_item_package_layout_linear_layout,
                R.id.item_content_parent_appearance_linear_layout, R.id.item_content_parent_warning_linear_layout,
                R.id.item_content_parent_similar_drug_licenses_linear_layout};
        // Before any tap, the drug detail block is open and all seven sections in the array are
        // GONE.
        assertEquals(View.VISIBLE, visibility(R.id.item_content_parent_drug_detail_linear_layout));
        for (int section : sections)
            assertEquals(View.GONE, visibility(section));
        openAtcSection();
        assertEquals(View.VISIBLE, visibility(R.id.item_content_atc_tree_view));

        // the fold button opens all, then folds all
        dialog.findViewById(R.id.toolbar_button_fold).performClick();
        settle();
        for (int section : sections)
            assertEquals(View.VISIBLE, visibility(section));
        // The second tap closes everything, including the drug detail block that was open from the
        // start.
        dialog.findViewById(R.id.toolbar_button_fold).performClick();
        settle();
        assertEquals(View.GONE, visibility(R.id.item_content_parent_drug_detail_linear_layout));
        for (int section : sections)
            assertEquals(View.GONE, visibility(section));
    }

    @Test
    public void tappingAnAtcCodeOpensTheDrugListSearchingByIt() {
        openAtcSection();
        View tree = dialog.findViewById(R.id.item_content_atc_tree_view);
        // the first row of the tree, under the top padding, is the top level "N"
        tap(tree, tree.getPaddingTop() + 2);
        // The tap both closes the dialog and starts NfiDrugListActivity with search_by_atc set to
        // the tapped code.
        assertFalse(dialog.isShowing());

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NfiDrugListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("N", intent.getStringExtra("search_by_atc"));
        // The captured intent is replayed into a real NfiDrugListActivity, to check that the list
        // screen honours the ATC extra.
        NfiDrugListActivity list = Robolectric.buildActivity(NfiDrugListActivity.class, intent).setup().get();
        settle();
        View loading = list.findViewById(R.id.loading_view);
        // The loading view hides once the ATC search answer has been handled.
        TestSupport.await(() -> loading.getVisibility() != View.VISIBLE);
        ListView drugs = list.findViewById(R.id.drug_list);
        // The list's adapter is a HeaderViewListAdapter, so the count is taken from the wrapped
        // adapter to leave header and footer rows out. The test server has three drugs under N.
        assertEquals(3, ((HeaderViewListAdapter) drugs.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(list.getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint),
                ((TextView) list.findViewById(R.id.search_edittext_toolbar)).getHint().toString());
    }

    @Test
    public void tappingASimilarDrugReloadsTheDialog() {
        // Tapping the first similar row starts a new load, and loading_view is already visible
        // before any answer arrives.
        group(R.id.item_content_parent_similar_drug_licenses_linear_layout).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_view).getVisibility());
        awaitContent();

        // The same dialog object stays open and is filled with the new drug rather than being
        // replaced.
        assertTrue(dialog.isShowing());
        assertEquals("Tylenol", text(R.id.item_detail_content_text_en_brand_name_text_view));
        assertEquals("5342017729365120", text(R.id.item_detail_content_text_irc_text_view));
        ViewGroup similar = group(R.id.item_content_parent_similar_drug_licenses_linear_layout);
        assertEquals(2, similar.getChildCount());
        // The new drug's similar list names the first drug, so moving back and forth between them
        // keeps working.
        assertEquals("استامینوفن داروپخش", ((TextView) similar.getChildAt(0)
                .findViewById(R.id.item_similar_drug_licenses_content_text_fa_brand_name_text_view)).getText().toString());
    }

    /** The flag, molecule, package and appearance images load from the stand-in; a tap opens the picture full screen. */
    @Test
    public void tappingAnImageOpensItFullScreen() {
        ImageView flag = dialog.findViewById(R.id.item_detail_content_text_brand_owner_company_name_icon);
        ImageView molecule = dialog.findViewById(R.id.item_molecule_content_image_image_view);
        ImageView packageImage = group(R.id.item_content_parent_drug_license_item_package_layout_linear_layout)
                .getChildAt(0).findViewById(R.id.item_image_view);
        ImageView appearance = group(R.id.item_content_parent_appearance_linear_layout)
                .getChildAt(0).findViewById(R.id.item_image_view);
        // Images load in the background, so all four are awaited before any is read; the flag is
        // only awaited, never tapped.
        TestSupport.await(() -> flag.getDrawable() != null && molecule.getDrawable() != null
                && packageImage.getDrawable() != null && appearance.getDrawable() != null);

        // A tap on each image must open an ImageDialog showing the very same Bitmap object, which
        // assertSame checks, not a reloaded copy.
        for (ImageView image : new ImageView[]{packageImage, appearance, molecule}) {
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            image.performClick();
            ImageDialog shown = (ImageDialog) ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            ImageView full = shown.findViewById(R.id.dialog_show_image_image_image_view);
            assertSame(bitmap, ((BitmapDrawable) full.getDrawable()).getBitmap());
            // A tap anywhere on the root frame must close the full-screen picture.
            shown.findViewById(R.id.dialog_show_image_root_frame_layout).performClick();
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void aFailedLoadOffersRetryAndBack() {
        ViewGroup similar = group(R.id.item_content_parent_similar_drug_licenses_linear_layout);
        // The JVM-wide default proxy is kept so that the finally block restores it even when an
        // assertion fails; otherwise later tests would run with the unreachable proxy.
        ProxySelector network = ProxySelector.getDefault();
        // a proxy nobody answers at stands for a lost connection, leaving the stand-in running
        ProxySelector offline = ProxySelector.of(new InetSocketAddress("127.0.0.1", 1));
        try {
            ProxySelector.setDefault(offline);
            // The second similar row (Panadol) is tapped while requests go to the dead proxy, so
            // the load fails and the error dialog is awaited.
            similar.getChildAt(1).performClick();
            AppAlertDialog error = awaitError();
            // The network is restored before button_1 is pressed, so the retry reloads the same
            // drug and succeeds.
            ProxySelector.setDefault(network);
            ((Button) error.findViewById(R.id.button_1)).performClick();
            awaitContent();
            assertFalse(error.isShowing());
            assertEquals("Panadol", text(R.id.item_detail_content_text_en_brand_name_text_view));

            // A second failure, this time answered with button_2, must close both the error dialog
            // and the drug dialog.
            ProxySelector.setDefault(offline);
            similar.getChildAt(0).performClick();
            error = awaitError();
            ((Button) error.findViewById(R.id.button_2)).performClick();
            assertFalse(error.isShowing());
            assertFalse(dialog.isShowing());
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    @Test
    public void answersForAnotherDrugAreIgnored() {
        // Records every text the English brand name view takes from here on, so a stale answer
        // that was drawn even briefly would show up in the list.
        List<String> shown = new ArrayList<>();
        ((TextView) dialog.findViewById(R.id.item_detail_content_text_en_brand_name_text_view))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        shown.add(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
        // two similar drugs tapped in a row: the answer for the first one is dropped
        ViewGroup similar = group(R.id.item_content_parent_similar_drug_licenses_linear_layout);
        similar.getChildAt(0).performClick();
        similar.getChildAt(1).performClick();
        awaitContent();
        // Waiting for the Panadol text as well as for content_parent keeps the check independent
        // of when the content turns visible. shown must then hold Panadol alone, so the first
        // drug's answer was never drawn.
        TestSupport.await(() -> "Panadol".equals(text(R.id.item_detail_content_text_en_brand_name_text_view)));
        assertEquals(List.of("Panadol"), shown);

        // a similar drug tapped, then the dialog closed and opened again by IRC: the id answer is dropped
        shown.clear();
        group(R.id.item_content_parent_similar_drug_licenses_linear_layout).getChildAt(0).performClick();
        // Closing and reopening from the host starts a fresh load by IRC while the similar-drug
        // answer may still be on its way.
        dialog.findViewById(R.id.toolbar_button_close).performClick();
        host.findViewById(R.id.show_drug_info_button).performClick();
        awaitContent();
        // settle lets any late answer arrive before shown is checked, so a stale answer that was
        // drawn would be caught.
        settle();
        assertEquals(List.of("Acetaminophen Darou Pakhsh"), shown);
    }

    /**
     * Waits until content_parent is visible, which the tests take as the loaded drug being on
     * screen; dialog must already be set.
     */
    private void awaitContent() {
        View content = dialog.findViewById(R.id.content_parent);
        TestSupport.await(() -> content.getVisibility() == View.VISIBLE);
    }

    /**
     * Waits for a showing AppAlertDialog and then checks its two button captions and its message.
     * This way every failure path is held to the same error dialog with retry on button_1 and back
     * on button_2.
     */
    private AppAlertDialog awaitError() {
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AppAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AppAlertDialog error = (AppAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("تلاش مجدد", ((Button) error.findViewById(R.id.button_1)).getText().toString());
        assertEquals("بازگشت", ((Button) error.findViewById(R.id.button_2)).getText().toString());
        assertEquals("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید",
                ((TextView) error.findViewById(R.id.alert_dialog_text_textview)).getText().toString());
        return error;
    }

    /**
     * Clicks the ATC header and settles, so its section is open before callers look at the tree.
     */
    private void openAtcSection() {
        dialog.findViewById(R.id.item_header_parent_atc_linear_layout).performClick();
        settle();
    }

    /**
     * Sends a down and, 50 ms later, an up at x = 10 and the given y in view coordinates.
     * performClick carries no position, and the tree needs one to pick the row under the finger.
     */
    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * The cast fails if the id does not name a TextView in the dialog.
     */
    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private ViewGroup group(int id) {
        return dialog.findViewById(id);
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * Runs main-looper tasks due within two seconds of virtual time; work on other threads still
     * has to be waited for with TestSupport.await.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

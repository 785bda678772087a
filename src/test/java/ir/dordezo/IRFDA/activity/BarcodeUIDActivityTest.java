/*
 * Drives the barcode-and-UID entry screen as a user reaching it from the main menu: scanning after
 * granting the camera, refusing the camera, typing a UID into two fields, and the shaking tag
 * buttons. setUp gives a location fix and pauses the choreographer before building the screen from
 * the menu's Intent, then drains every for-result start queued while it opened. The helpers click,
 * answerCamera and nextStarted each advance the main looper, so posted work runs before the next
 * assertion. answerCamera must only be called while a CAMERA request is pending.
 */
package ir.dordezo.IRFDA.activity;

import static ir.dordezo.IRFDA.activity.ShowResultActivityJobsTest.idle;
import static ir.dordezo.IRFDA.activity.ShowResultActivityJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;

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

import java.util.Set;

import app.dialog.AppAlertDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.CodeType;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUIDActivityTest {

    /**
     * This is the extra in which the platform's permission-request Intent carries the requested
     * names. answerCamera reads it from the request and echoes it back in the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private ActivityController<BarcodeUIDActivity> controller;
    private BarcodeUIDActivity screen;

    @Before
    public void openFromTheMenu() {
        TestSupport.server();
        // The fix is given before the screen opens, so the result Intent of a scanned code carries
        // it; scannedBarcodeOpensTheResult checks its latitude of 35.7.
        Code16ActivityTest.giveALocationFix();
        // the buttons shake for ever: that runs only as the tests let the clock go on
        ShadowChoreographer.setPaused(true);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.barcode_uid_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BarcodeUIDActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(BarcodeUIDActivity.class, intent).setup();
        screen = controller.get();
        // Three seconds of clock let the opening work post its requests. The empty loop then pops
        // every pending for-result start, so each test sees only what its own clicks cause.
        idle(3000);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle(100);
    }

    /** Answers the pending CAMERA request as the system's permission screen does. */
    private void answerCamera(boolean granted, boolean askAgainLater) {
        // Takes the oldest pending for-result start. The first requested name must be CAMERA, so
        // any other start queued ahead of it fails the test.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Manifest.permission.CAMERA, request.intent.getStringArrayExtra(NAMES)[0]);
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This sets what shouldShowRequestPermissionRationale returns. True mimics a refusal the
        // system may ask again; false mimics a refusal for good, and that choice selects the
        // dialog in deniedCameraShowsItsDialog.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgainLater);
        // RESULT_OK is sent even on refusal, because the grant array, not the result code, carries
        // the answer.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, request.intent.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        idle(100);
    }

    /** The next screen started, past the permission requests and the scan (read from the results list). */
    private Intent nextStarted() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Skips started Intents whose action ends in REQUEST_PERMISSIONS or SCAN, and returns the
        // first other one. An Intent with no action, such as an explicit component start, is
        // returned at once; null means nothing else was started.
        while (next != null && next.getAction() != null && next.getAction().matches(".*(REQUEST_PERMISSIONS|SCAN)"))
            next = shadowOf(screen).getNextStartedActivity();
        return next;
    }

    @Test
    public void scannedBarcodeOpensTheResult() throws Exception {
        click(R.id.activity_barcode_uid_tag_barcode_button);
        answerCamera(true, false);
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BarCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The request code must equal zxing's IntentIntegrator.REQUEST_CODE for the scanner's
        // answer to be handled as a scan.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // the scanner screen starts from that Intent; its flash toggle shows only where there is a flash
        BarCodeActivity scanner = Robolectric.buildActivity(BarCodeActivity.class, scan.intent).create().get();
        assertEquals(View.GONE, scanner.findViewById(R.id.activity_bar_code_flash_image_button).getVisibility());
        // The flash feature is set before the second build, so only the newly created scanner
        // shows its toggle; the first one stays GONE.
        shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        scanner = Robolectric.buildActivity(BarCodeActivity.class, scan.intent).create().get();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.activity_bar_code_flash_image_button).getVisibility());

        // the scanner's answer, as zxing's capture screen returns it
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent(scan.intent.getAction())
                .putExtra("SCAN_RESULT", "6260010400159").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        Intent result = nextStarted();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        // The scanned text passes through unchanged. method_type carries the CodeType ordinal, so
        // reordering CodeType changes what the result screen receives.
        assertEquals("6260010400159", result.getStringExtra("code_to_extract"));
        assertEquals(CodeType.BarCode.ordinal(), result.getIntExtra("method_type", -1));
        assertEquals(35.7, ((Location) result.getParcelableExtra("key_location")).getLatitude(), 1e-9);
        assertTrue(screen.isFinishing());
        assertEquals("معتبر", text(ShowResultActivityJobsTest.show(result).getWindow().getDecorView(), R.id.part_item_status_text_view));
    }

    @Test
    public void deniedCameraShowsItsDialog() throws Exception {
        // denied once: the dialog's button asks again
        click(R.id.activity_barcode_uid_tag_barcode_button);
        // A first refusal: the dialog's positive button re-requests the camera, and dismissing the
        // dialog leaves that new request pending.
        answerCamera(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppAlertDialog);
        assertEquals(screen.getString(R.string.activity_intro_dialog_message), text(dialog, R.id.alert_dialog_text_textview));
        assertEquals(screen.getString(R.string.activity_intro_dialog_pos_button_text), text(dialog, R.id.button_1));
        assertEquals("بستن", text(dialog, R.id.button_2));
        dialog.findViewById(R.id.button_1).performClick();
        idle(100);
        assertFalse(dialog.isShowing());

        // asked again and denied for good: the button opens the app's settings page
        answerCamera(false, false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.activity_intro_dialog_message_2), text(second, R.id.alert_dialog_text_textview));
        second.findViewById(R.id.button_1).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        // Opening settings is the only start that follows the click.
        assertNull(nextStarted());
    }

    /**
     * Fills both halves and taps send. The screen joins them in order, so "ACT500DPK1" plus
     * "4030000001" arrives as one 20-character code.
     */
    private void typeUid(String first, String second) {
        ((EditText) screen.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_1)).setText(first);
        ((EditText) screen.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_2)).setText(second);
        click(R.id.activity_barcode_uid_send_button_button);
    }

    @Test
    public void uidTypedInTwoFieldsOpensTheResult() throws Exception {
        click(R.id.activity_barcode_uid_tag_uid_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_barcode_uid_card_parent_frame_layout).getVisibility());
        EditText first = screen.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_1);
        first.requestFocus();
        first.setText("ACT500DPK1");
        // Ten characters in the first field move focus to the second one without a tap.
        assertTrue(screen.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_2).hasFocus());
        typeUid("ACT500DPK1", "4030000001");

        Intent result = nextStarted();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("ACT500DPK14030000001", result.getStringExtra("code_to_extract"));
        assertEquals(CodeType.UIDCode.ordinal(), result.getIntExtra("method_type", -1));
        assertTrue(screen.isFinishing());
        assertEquals("معتبر", text(ShowResultActivityJobsTest.show(result).getWindow().getDecorView(), R.id.part_item_status_text_view));
    }

    @Test
    public void uidOfAnotherLengthShowsTheErrorAndBackClosesThePanelFirst() throws Exception {
        click(R.id.activity_barcode_uid_tag_uid_button);
        // The second half has 9 characters, so the joined code is 19 long: the error snackbar
        // appears and nothing is started.
        typeUid("ACT500DPK1", "403000000");
        assertEquals(screen.getString(R.string.activity_barcode_uid_error),
                ShowResultActivityJobsTest.snackbar(screen.getWindow().getDecorView()));
        assertNull(nextStarted());

        screen.onBackPressed();
        // the panel slides away: view animations run as the screen is drawn frame by frame
        View decor = screen.getWindow().getDecorView();
        // The bitmap gives draw() a target the decor's size. Forty frames 50 ms apart (two
        // seconds) run the panel's view animation to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            idle(50);
            decor.draw(canvas);
        }
        // The first back press only hides the panel; the second one finishes the screen.
        assertFalse(screen.isFinishing());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.activity_barcode_uid_uid_content_parent_scroll_view).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTagsStopShakingOnceTheScreenIsGone() {
        View tag = screen.findViewById(R.id.activity_barcode_uid_tag_uid_button);
        controller.pause().stop().destroy();
        idle(3000);
        // seenOver samples the tag's horizontal offset over 3200 ms. A set holding only 0 means
        // the tag never moved once the screen was destroyed.
        assertEquals(Set.of(0f), ShowResultActivityJobsTest.seenOver(3200, tag::getTranslationX));
    }
}

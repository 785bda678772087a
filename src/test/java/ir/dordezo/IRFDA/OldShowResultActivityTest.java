/*
 * Opens the old result screen with a code and a CodeType ordinal as extras, and waits until the
 * lookup against the TestSupport server fills the results layout. It then checks the labelled
 * rows, the status text and colour, the pictures button, and the yes/no feedback. It also covers
 * the follow-up dialog's email and phone checks, the ticket the server receives, and the error
 * dialog for an empty code. setUp resets the server before every test. open() is the shared entry,
 * and rows() maps each row's header text to its value view.
 */
package ir.dordezo.IRFDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.utility.PreferenceStore;

/** The old result screen (job 72): rows from the stand-in, the pictures, and the yes/no feedback. */
@RunWith(RobolectricTestRunner.class)
public class OldShowResultActivityTest {

    /**
     * The same thanks toast is expected after "yes" and after an accepted follow-up.
     */
    private static final String THANKS = "با تشکر، بازخورد شما ثبت گردید";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The reset clears the server's state, and the ticket test depends on it because it reads
        // whichever ticket comes first.
        TestSupport.server().reset();
    }

    @Test // job 72: the rows and the pictures of a 16-digit code
    public void code16LookupShowsItsRowsAndPictures() {
        ShowResultActivity activity = open("7890123456789012", CodeType.Code16);
        LinearLayout results = activity.findViewById(R.id.mainResultLayout);
        Map<String, TextView> rows = rows(results);
        TextView status = rows.get("وضعیت");
        assertEquals("اصلی", status.getText().toString());
        // A genuine status must be drawn in the genuineColor resource.
        assertEquals(ContextCompat.getColor(app, R.color.genuineColor), status.getCurrentTextColor());
        String[][] expected = {{"نام انگلیسی", "Brufen 400 mg Tablet"}, {"نام فارسی", "بروفن ۴۰۰ میلی‌گرم قرص"},
                {"GTIN", "05000456012342"}, {"UID", "BRF400ABT14030000007"}, {"تولید کننده", "Abbott Laboratories"},
                {"صاحب پروانه", "دارو درمان سلفچگان"}, {"توزیع کننده", "پخش البرز"}, {"سری ساخت", "AB-77120"},
                {"تاریخ تولید", "1403/01/20"}, {"تاریخ انقضا", "1406/01/20"}, {"قیمت فراورده", "610000"}};
        for (String[] row : expected)
            assertEquals(row[0], row[1], rows.get(row[0]).getText().toString());
        // A successful lookup adds no error-message row.
        assertFalse(rows.containsKey("پیغام خطا"));
        assertEquals(app.getString(R.string.genuineQuestion),
                ((TextView) activity.findViewById(R.id.feedBackQuestion)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedBackLinearLayout).getVisibility());

        // The pictures button is the last child of the results layout.
        Button pictures = (Button) results.getChildAt(results.getChildCount() - 1);
        assertEquals("مشاهده تصاویر فرآورده", pictures.getText().toString());
        pictures.performClick();
        // After the click the last child must be an image view, and the button must be gone from
        // the layout (index -1).
        ImageView picture = (ImageView) results.getChildAt(results.getChildCount() - 1);
        // The picture loads asynchronously, so this polls until a drawable is set.
        TestSupport.await(() -> picture.getDrawable() != null);
        assertEquals(-1, results.indexOfChild(pictures));
    }

    @Test // job 72: a UID's rows come without the feedback question; the header link; back
    public void uidLookupAsksNoFeedback() {
        ShowResultActivity activity = open("BRF400ABT14030000007", CodeType.UIDCode);
        assertEquals("معتبر", rows(activity.findViewById(R.id.mainResultLayout)).get("وضعیت").getText().toString());
        // A UID lookup still shows rows but hides the feedback area entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.feedBackLinearLayout).getVisibility());

        View logo = activity.findViewById(R.id.headerlogoid5);
        long now = SystemClock.uptimeMillis();
        // The logo reacts to touch, so a down and an up are sent at the same time and point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.drug-verify.example", site.getDataString());

        activity.onBackPressed();
        // Back must set the slide-in-from-left transition and finish the screen.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertTrue(activity.isFinishing());
    }

    @Test // job 72: "yes" thanks the user and slides the question away
    public void yesThanksTheUser() {
        ShowResultActivity activity = open("7890123456789012", CodeType.Code16);
        activity.findViewById(R.id.feedBackYesButton).performClick();
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
        // One second lets the hiding animation end, after which the question area must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.feedBackLinearLayout).getVisibility());
    }

    @Test // job 72 rules: "no" opens the follow-up whose email and phone FeedbackOkListener checks
    public void noOpensTheFollowUpThatChecksEmailAndPhone() {
        PreferenceStore store = new PreferenceStore(app);
        store.saveSetting("email", "ali.rezaei@example.com");
        store.saveSetting("phone", "+989121234567");
        // The stored email and phone are written and the store closed before the screen opens; the
        // dialog must then show them prefilled.
        store.close();
        ShowResultActivity activity = open("7890123456789012", CodeType.Code16);
        activity.findViewById(R.id.feedBackNoButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("پیگیری", shadowOf(dialog).getTitle().toString());
        EditText email = dialog.findViewById(R.id.emailDialogEditText);
        EditText phone = dialog.findViewById(R.id.phoneDialogEditText);
        assertEquals("ali.rezaei@example.com", email.getText().toString());
        assertEquals("+989121234567", phone.getText().toString());

        // email, phone, then the error text shown: all, email, phone
        String[][] cases = {{"ali.rezaei", "0912"}, {"ali@", "09121234567"}, {"ali.rezaei@example.com", "+989121234567"}};
        int[] errors = {R.id.invalidalltext, R.id.invalidemailtext, R.id.invalidphonetext};
        for (int i = 0; i < cases.length; i++) {
            email.setText(cases[i][0]);
            phone.setText(cases[i][1]);
            dialog.findViewById(R.id.okButton).performClick();
            for (int error : errors)
                assertEquals(error == errors[i] ? View.VISIBLE : View.GONE, dialog.findViewById(error).getVisibility());
            // Any failed check keeps the dialog open.
            assertTrue(dialog.isShowing());
        }

        // The same valid email with an 11-digit phone starting 09 passes, so the dialog closes and
        // the thanks toast appears.
        phone.setText("09121234567");
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
    }

    @Test // job 72: a confirmed follow-up arrives at the service as a people-report ticket
    public void confirmedFollowUpIsSentAsATicket() {
        ShowResultActivity activity = open("7890123456789012", CodeType.Code16);
        activity.findViewById(R.id.feedBackNoButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailDialogEditText)).setText("sara@example.com");
        ((EditText) dialog.findViewById(R.id.phoneDialogEditText)).setText("09351234567");
        dialog.findViewById(R.id.okButton).performClick();

        // The ticket is sent asynchronously, so this polls until the server holds at least one.
        TestSupport.await(() -> !TestSupport.server().tickets().isEmpty());
        // The email must arrive as email, the phone as custom9, the looked-up code as custom1, and
        // the message must start with the status text and a newline.
        Map<String, String> fields = TestSupport.server().tickets().values().iterator().next().fields();
        assertEquals("sara@example.com", fields.get("email"));
        assertEquals("09351234567", fields.get("custom9"));
        assertEquals("7890123456789012", fields.get("custom1"));
        assertTrue(fields.get("message"), fields.get("message").startsWith("اصلی\n"));
    }

    @Test // error path: an empty code gives the error dialog; retry asks again, cancelling closes the screen
    public void emptyCodeShowsTheErrorDialog() {
        // An empty code must yield the error dialog and leave the results layout empty.
        Intent intent = intent("", CodeType.Code16);
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("خطا", shadowOf(error).getTitle().toString());
        assertEquals("داده های ارسالی معتبر نمی باشد", shadowOf(error).getMessage().toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.mainResultLayout)).getChildCount());
        Button retry = error.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("تلاش مجدد", retry.getText().toString());

        // Retrying re-runs the lookup, which fails again and must show a new dialog instance
        // rather than reuse the old one.
        retry.performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(error, again);
        again.cancel();
        // Idling runs the cancel handling, which must finish the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private Intent intent(String code, CodeType type) {
        // MethodType carries the enum ordinal, so reordering CodeType's constants changes what the
        // screen receives.
        return new Intent(app, ShowResultActivity.class).putExtra("CodeToExtract", code).putExtra("MethodType", type.ordinal());
    }

    /** Starts the screen as an Intent with its two extras does, and waits for its rows. */
    private ShowResultActivity open(String code, CodeType type) {
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, intent(code, type)).setup().get();
        LinearLayout results = activity.findViewById(R.id.mainResultLayout);
        // This waits only until the first child appears, polling through TestSupport.await.
        TestSupport.await(() -> results.getChildCount() > 0);
        return activity;
    }

    /** Each row's value by its header; a row is the value then the header. */
    private static Map<String, TextView> rows(LinearLayout results) {
        Map<String, TextView> rows = new HashMap<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // Children that are not LinearLayouts, such as the pictures button or images, are
            // skipped.
            if (results.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) results.getChildAt(i);
                // In a row, child 1 holds the header and child 0 the value; if a header repeats,
                // the later row wins.
                rows.put(((TextView) row.getChildAt(1)).getText().toString(), (TextView) row.getChildAt(0));
            }
        }
        return rows;
    }
}

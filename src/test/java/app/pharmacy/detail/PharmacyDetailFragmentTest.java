/*
 * Exercises the pharmacy detail screen inside DrugStoreListActivity. setUp resets the test server,
 * opens the finder from the main menu, searches pharmacies by name and waits for results;
 * openDetail then opens the first result. Tests seed scores and comments straight through the
 * server's HTTP endpoints with post. They log in through TestSupport.logIn or the app's own login
 * dialog, and read outcomes from the detail views and the snackbar text. Timing goes through idle,
 * which advances the main looper by whole seconds, and through TestSupport.await for background
 * answers.
 */
package app.pharmacy.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.remote.PharmacyCommentListTask;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.DrugStoreListActivity;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.model.Comment;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PharmacyDetailFragmentTest {

    /**
     * Id of the pharmacy the first search row shows. Scores and comments are posted for this id so
     * that they appear on the detail screen openDetail opens.
     */
    private static final String VANAK = "6260000010004";

    private Application app;
    private DrugStoreListActivity activity;

    @Before
    public void openFinder() {
        // Reset first, so scores, comments and logins from earlier tests do not change the counts
        // asserted here.
        TestSupport.server().reset();
        app = RuntimeEnvironment.getApplication();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.drug_store_list_button).performClick();
        // The finder is built from the intent the menu button started, so it gets exactly the
        // extras the app passes.
        activity = Robolectric.buildActivity(DrugStoreListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle(2);
        activity.findViewById(R.id.search_by_name_click_overlay).performClick();
        idle(1);
        ((EditText) activity.findViewById(R.id.fragment_search_drug_store_search_edit_text)).setText("ونک");
        activity.findViewById(R.id.toolbar_button_search).performClick();
        // Waits for the name search answer to fill the result list before any test opens a row.
        TestSupport.await(() -> list(R.id.fragment_search_drug_store_list_view).getAdapter().getCount() > 1);
    }

    @Test
    public void detailShowsInfoScoresMapAndPagedComments() throws Exception {
        // logIn returns the pin, which post uses to encrypt its requests the same way the app
        // does.
        String pin = TestSupport.logIn(app);
        // One score of 4 and eleven comments: eleven is one more than a page of ten, so showing
        // them all takes a second page.
        post(R.string.updatePharmacyScore, pin, new Comment(VANAK, Integer.valueOf(4)));
        for (int i = 1; i <= 11; i++)
            post(R.string.addPharmacyComment, pin, new Comment(VANAK, "نظر " + i));
        openDetail();

        assertEquals("داروخانه ونک", text(R.id.header_fragment_drug_store_detail_name_text_view));
        assertTrue(text(R.id.header_fragment_drug_store_detail_phone_number_title_text_view).endsWith("021-88776655"));
        assertTrue(text(R.id.header_fragment_drug_store_detail_city_title_text_view).endsWith("تهران - تهران"));
        assertTrue(text(R.id.header_fragment_drug_store_detail_address_title_text_view).endsWith("میدان ونک، خیابان ملاصدرا، پلاک ۸"));
        assertTrue(text(R.id.header_fragment_drug_store_detail_pharmacy_service_title_text_view).endsWith("روزانه"));
        AtomicReference<LatLng> camera = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.header_fragment_drug_store_detail_map_view)).getMapAsync(map -> camera.set(map.getCameraPosition().target));
        assertEquals(35.7575, camera.get().latitude, 1e-9);
        assertEquals(51.4105, camera.get().longitude, 1e-9);
        ((View) activity.findViewById(R.id.header_fragment_drug_store_detail_phone_number_title_text_view).getParent()).performClick();
        assertEquals("tel:021-88776655", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.header_fragment_drug_store_detail_open_map_button).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("geo:35.7575,51.4105?q="));

        TestSupport.await(() -> comments() == 10);
        assertEquals(4, ratingBar().getRating(), 0);
        // The header shows the average and the comment count: a single score of 4 gives 4.0,
        // alongside the 11 comments.
        assertEquals(List.of("4.0", "11 نظر"), texts(R.id.header_fragment_drug_store_detail_rate_view));
        // One count per star bar; the single score of 4 is counted in the fourth entry.
        assertEquals(List.of("0", "0", "0", "1", "0"), texts(R.id.header_fragment_drug_store_detail_rate_bars_view));
        // Newest comments come first, so comment 11 heads page one and comment 1 ends page two.
        assertEquals("نظر 11", commentText(0));
        ListView list = list(R.id.fragment_drug_store_detail_list_view);
        // Selecting the last row brings the list's end into view, which leads the screen to fetch
        // the next page.
        list.setSelection(list.getCount() - 1);
        TestSupport.await(() -> comments() == 11);
        assertEquals("نظر 1", commentText(10));
        // The bars stay the same after page two, so the score summary does not change as more
        // comments load.
        assertEquals(List.of("0", "0", "0", "1", "0"), texts(R.id.header_fragment_drug_store_detail_rate_bars_view));

        // a page as the screen's task gets it can be handed on as a Serializable extra
        AtomicReference<WebResult> page = new AtomicReference<>();
        // Same arguments as the screen's own request: page 1, page size 10 and the pharmacy id.
        new PharmacyCommentListTask(app).setCallback(page::set).execute("1", "10", VANAK);
        TestSupport.await(() -> page.get() != null);
        // writeObject throws NotSerializableException if the page or anything it holds is not
        // Serializable, and that fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(page.get());
    }

    @Test
    public void loggedInUserRatesThePharmacy() throws Exception {
        TestSupport.logIn(app);
        openDetail();
        // Rating is only attempted once the bar is enabled.
        TestSupport.await(() -> ratingBar().isEnabled());
        // Touches the middle of the fourth star, as worked out in tapStar.
        tapStar(4);
        TestSupport.await(() -> app.getString(R.string.fragment_drug_store_detail_rate_success_message).equals(snackbarText()));

        // Reopening loads the detail again from the server, so a rating of 4 proves the score was
        // stored and not only drawn.
        reopenDetail();
        TestSupport.await(() -> ratingBar().getRating() == 4);
    }

    @Test
    public void loggedInUserCommentsAndEmptyTextIsBlocked() throws Exception {
        TestSupport.logIn(app);
        openDetail();
        activity.findViewById(R.id.header_fragment_drug_store_detail_add_comment_button_linear_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.dialog_comment_drug_store_detail_fragment_edit_text);
        View ok = dialog.findViewById(R.id.dialog_comment_drug_store_detail_fragment_ok_button);
        // OK starts disabled and turns disabled again once the text is cleared, so typing and then
        // deleting cannot send an empty comment.
        assertFalse(ok.isEnabled());
        field.setText("x");
        field.setText("");
        assertFalse(ok.isEnabled());
        field.setText("کارکنان مودب و داروها کامل");
        ok.performClick();
        TestSupport.await(() -> app.getString(R.string.fragment_drug_store_detail_comment_success_message).equals(snackbarText()));

        reopenDetail();
        // The reopened screen loads comments from the server, so this one comment must be the one
        // just sent.
        TestSupport.await(() -> comments() == 1);
        assertEquals("کارکنان مودب و داروها کامل", commentText(0));
    }

    @Test
    public void guestIsAskedToLogInAndTheRatingIsSentAfterLogin() {
        // No logIn here, so the user is a guest when the star is tapped.
        openDetail();
        TestSupport.await(() -> ratingBar().isEnabled());
        tapStar(3);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text),
                ((TextView) alert.findViewById(R.id.alert_dialog_text_textview)).getText().toString());
        // button_2 on the must-login alert leads to the login dialog.
        alert.findViewById(R.id.button_2).performClick();
        idle(1);

        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_phone_number_edittext)).setText(TestSupport.PHONE.substring(4));
        login.findViewById(R.id.login_button).performClick();
        TestSupport.await(() -> login.findViewById(R.id.login_pin_view_content).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.login_pin_edittext)).setText(TestSupport.server().lastPin(TestSupport.PHONE));
        login.findViewById(R.id.login_pin_confirm_button).performClick();
        // After the pin is confirmed, the 3-star rating tapped earlier is sent without another
        // tap, and the login dialog is closed.
        TestSupport.await(() -> app.getString(R.string.fragment_drug_store_detail_rate_success_message).equals(snackbarText()));
        assertFalse(login.isShowing());
        assertEquals(3, ratingBar().getRating(), 0);
    }

    @Test
    public void scoreAndCommentWithBadCredentialsShowTheServersRefusal() throws Exception {
        TestSupport.logIn(app);
        // The saved key and pin are overwritten after logging in. The app still treats the user as
        // logged in, but the server refuses every request signed with these values.
        PreferenceStore store = new PreferenceStore(app);
        store.saveSetting("key", "00000");
        store.saveSetting("pin", "00000");
        store.close();
        openDetail();
        TestSupport.await(() -> ratingBar().isEnabled());
        String refused = "اطلاعات امنیتی ارسال شده معتبر نیست؛ لطفاً دوباره وارد شوید";

        tapStar(5);
        TestSupport.await(() -> refused.equals(snackbarText()));

        activity.findViewById(R.id.header_fragment_drug_store_detail_add_comment_button_linear_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_drug_store_detail_fragment_edit_text)).setText("نظر");
        // The snackbar left by the refused score is waited out first, so the refusal awaited below
        // can only come from the comment.
        dismissSnackbar();
        assertNull(snackbarText());
        dialog.findViewById(R.id.dialog_comment_drug_store_detail_fragment_ok_button).performClick();
        TestSupport.await(() -> refused.equals(snackbarText()));
    }

    private void openDetail() {
        ListView results = list(R.id.fragment_search_drug_store_list_view);
        // getView builds a fresh row that is not attached to the list; clicking its detail button
        // still runs the listener the adapter set on it.
        View row = results.getAdapter().getView(0, null, results);
        row.findViewById(R.id.adapter_activity_drug_store_list_item_detail_button_linear_layout).performClick();
        idle(1);
    }

    private void reopenDetail() {
        dismissSnackbar();
        // Back leaves the detail screen, and openDetail then opens a new one that loads again from
        // the server.
        activity.onBackPressed();
        idle(1);
        openDetail();
    }

    private void tapStar(int star) {
        RatingBar bar = ratingBar();
        // x is the centre of the chosen star within the padded width. For example, with no
        // padding, a width of 500 and 5 stars, star 4 gives 500 * 3.5 / 5 = 350.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at the same point act as a tap, which sets the rating to
        // that star.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    private RatingBar ratingBar() {
        return activity.findViewById(R.id.header_fragment_drug_store_detail_rating_bar);
    }

    private int comments() {
        // Counts comment rows only, without the header views the list adds.
        return ((HeaderViewListAdapter) list(R.id.fragment_drug_store_detail_list_view).getAdapter()).getWrappedAdapter().getCount();
    }

    private String commentText(int position) {
        ListView list = list(R.id.fragment_drug_store_detail_list_view);
        // Builds a fresh row from the wrapped adapter, so positions count comments only, not
        // headers.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.adapter_fragment_drug_store_detail_comment_text_view)).getText().toString();
    }

    /**
     * Collects the texts of TextView children in order and skips other child views, so only the
     * labels end up in the asserted lists.
     */
    private List<String> texts(int id) {
        ViewGroup group = activity.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView)
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String snackbarText() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when the window holds no snackbar text view, that is when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    private void dismissSnackbar() {
        // Five seconds of looper time let a shown snackbar time out and leave the window, which
        // the bad-credentials test checks with assertNull.
        idle(5);
    }

    /** Sends a score or comment of the logged-in user as the app's tasks do, to give the screen data to show. */
    private void post(int url, String pin, Comment comment) throws Exception {
        // Form body as the app sends it. The phone number and the comment's toString are each
        // encrypted with the pin and then URL-encoded.
        String body = "MobileNumber=" + enc(TestSupport.PHONE) + "&DeviceId=test"
                + "&VerifiedData=" + enc(CryptoUtils.encrypt(pin, TestSupport.PHONE))
                + "&Data=" + enc(CryptoUtils.encrypt(pin, comment.toString()));
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(url)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the screen is ever opened.
        assertEquals(200, connection.getResponseCode());
        // The response body is read to the end before disconnecting, so the request has completed
        // before the next post or screen load.
        connection.getInputStream().readAllBytes();
        connection.disconnect();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

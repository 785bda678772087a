/*
 * Robolectric tests for the login and register dialog opened from the main menu drawer. Setup
 * resets the test server's state, opens the drawer, clicks the first row after the list headers
 * and takes the newest dialog as the one under test. Tests type into its EditTexts and click its
 * buttons, waiting either with TestSupport.await or by advancing the main looper. PINs are read
 * back from what the server recorded for each phone. Results are checked in the snackbars, in
 * PreferenceStore and in the drawer. logIn and snackbar are public static helpers.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.remote.LoginVerificationTask;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.activity.MainMenuActivityTest;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterDialogTest {

    /**
     * A phone with no PIN recorded after reset, so lastPin for it stays null until a registration
     * request is sent.
     */
    private static final String NEW_PHONE = "+989351112233";

    private final Context app = RuntimeEnvironment.getApplication();
    private MainMenuActivity menu;
    private LoginRegisterDialog dialog;

    @Before
    public void openFromTheDrawer() {
        TestSupport.server().reset();
        menu = MainMenuActivityTest.openDrawer(Robolectric.buildActivity(MainMenuActivity.class).setup().get());
        ListView list = menu.findViewById(R.id.drawer_list);
        // The first row after the headers; its item_parent child carries the click listener.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_parent).performClick();
        dialog = (LoginRegisterDialog) ShadowDialog.getLatestDialog();
        // Runs a second of delayed main-thread work so that tasks posted while the dialog opens
        // have run before a test acts.
        idle(1000);
    }

    /** Logs TestSupport.PHONE in through the dialog as the user does: phone, then the PIN the stand-in sent. */
    public static void logIn(LoginRegisterDialog dialog) {
        TestSupport.server();
        // The field takes the number without its first four characters, while lastPin is keyed by
        // the full form.
        type(dialog, R.id.login_phone_number_edittext, TestSupport.PHONE.substring(4));
        dialog.findViewById(R.id.login_button).performClick();
        // The PIN panel becoming visible marks the phone step as answered.
        TestSupport.await(() -> dialog.findViewById(R.id.login_pin_view_content).getVisibility() == View.VISIBLE);
        type(dialog, R.id.login_pin_edittext, TestSupport.server().lastPin(TestSupport.PHONE));
        dialog.findViewById(R.id.login_pin_confirm_button).performClick();
        // Waiting for the dialog to close covers the verification round trip.
        TestSupport.await(() -> !dialog.isShowing());
    }

    @Test // job 54
    public void logsInWithThePinTheStandInSent() throws Exception {
        AtomicReference<WebResult> reply = new AtomicReference<>();
        LoginVerificationTask.LoginResultListener screen = dialog.loginCallback;
        // The dialog's own callback is wrapped, not replaced: the reply is captured and then
        // passed on, so the normal login flow still runs.
        dialog.loginCallback = (result, type) -> {
            reply.set(result);
            screen.onResult(result, type);
        };
        logIn(dialog);

        String pin = TestSupport.server().lastPin(TestSupport.PHONE);
        assertStored(TestSupport.PHONE, pin, "علی", "رضایی", "ali.rezaei@example.com");
        assertLoggedIn(R.string.dialog_login_register_message_logged_in);
        // the verified reply, with the names and email in its result, can be handed on as a Serializable extra
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply.get());
    }

    @Test // job 55
    public void registersWithNamesPhoneAndEmailThenThePin() {
        fillRegistration("سارا", "محمدی", NEW_PHONE.substring(4), "sara@example.com");
        // Registration has its own PIN panel, separate from the login one.
        TestSupport.await(() -> dialog.findViewById(R.id.register_pin_view_content).getVisibility() == View.VISIBLE);
        String pin = TestSupport.server().lastPin(NEW_PHONE);
        type(dialog, R.id.register_pin_edittext, pin);
        dialog.findViewById(R.id.register_pin_confirm_button).performClick();
        TestSupport.await(() -> !dialog.isShowing());
        assertStored(NEW_PHONE, pin, "سارا", "محمدی", "sara@example.com");
        assertLoggedIn(R.string.dialog_login_register_message_registered);
    }

    @Test
    public void badPhoneNamesOrEmailShowTheirMessageAndSendNothing() {
        type(dialog, R.id.login_phone_number_edittext, "12345");
        dialog.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.dialog_login_register_error_text_phone_no), snackbar(decor()));

        // Each form breaks one field (an empty first name, an empty last name, an eight-digit
        // phone, or an email without a domain suffix), and errors holds the matching message at
        // the same index.
        String[][] forms = {{"", "محمدی", "351112233", "sara@example.com"},
                {"سارا", "", "351112233", "sara@example.com"},
                {"سارا", "محمدی", "35111223", "sara@example.com"},
                {"سارا", "محمدی", "351112233", "sara@example"}};
        int[] errors = {R.string.dialog_login_register_error_text_first_name, R.string.dialog_login_register_error_text_last_name,
                R.string.dialog_login_register_error_text_phone_no, R.string.dialog_login_register_error_text_email};
        for (int i = 0; i < forms.length; i++) {
            fillRegistration(forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
            assertEquals(app.getString(errors[i]), snackbar(decor()));
        }
        // No PIN is recorded for the login number or for the new phone, which shows that none of
        // these attempts reached the server.
        assertNull(TestSupport.server().lastPin("+98912345"));
        assertNull(TestSupport.server().lastPin(NEW_PHONE));
    }

    @Test
    public void pinMustHaveFiveDigitsAndBeTheOneSent() {
        type(dialog, R.id.login_phone_number_edittext, TestSupport.PHONE.substring(4));
        dialog.findViewById(R.id.login_button).performClick();
        TestSupport.await(() -> dialog.findViewById(R.id.login_pin_view_content).getVisibility() == View.VISIBLE);
        String pin = TestSupport.server().lastPin(TestSupport.PHONE);
        idle(3000);

        // Three digits fail the local length check with their own message before any request is
        // sent.
        type(dialog, R.id.login_pin_edittext, "123");
        dialog.findViewById(R.id.login_pin_confirm_button).performClick();
        assertEquals(app.getString(R.string.dialog_login_register_error_text_pin), snackbar(decor()));

        // A five-digit code that is sure to differ from the one sent, so it passes the length
        // check and is rejected by the server.
        type(dialog, R.id.login_pin_edittext, pin.equals("12345") ? "54321" : "12345");
        dialog.findViewById(R.id.login_pin_confirm_button).performClick();
        // The loading view going away marks the server's answer; after it the dialog stays open
        // and nothing is stored under key.
        TestSupport.await(() -> dialog.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("کد تایید وارد شده صحیح نیست", snackbar(decor()));
        assertTrue(dialog.isShowing());
        assertEquals("", menu.getPreferences().getSetting("key"));
    }

    private void fillRegistration(String firstName, String lastName, String phone, String email) {
        // The registration form is shown through round_button_parent only while it is hidden, so
        // repeated calls from the loop stay on the same form.
        if (dialog.findViewById(R.id.register_content).getVisibility() != View.VISIBLE) {
            dialog.findViewById(R.id.round_button_parent).performClick();
            idle(1000);
        }
        type(dialog, R.id.register_first_name_edittext, firstName);
        type(dialog, R.id.register_last_name_edittext, lastName);
        type(dialog, R.id.register_phone_number_edittext, phone);
        type(dialog, R.id.register_email_edittext, email);
        dialog.findViewById(R.id.register_button).performClick();
    }

    private void assertStored(String phone, String pin, String firstName, String lastName, String email) {
        PreferenceStore store = menu.getPreferences();
        // Keys and values are parallel arrays, and both key and pin are expected to hold the PIN.
        String[] keys = {"phone", "key", "pin", "firstName", "lastName", "email"};
        String[] values = {phone, pin, pin, firstName, lastName, email};
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], values[i], store.getSetting(keys[i]));
    }

    /** The menu shows the message and its drawer turns to the logged-in list, whose header opens the profile. */
    private void assertLoggedIn(int message) {
        assertEquals(app.getString(message), snackbar(menu.getWindow().getDecorView()));
        // Six entries and a clickable header row mark the logged-in drawer.
        ListView list = menu.findViewById(R.id.drawer_list);
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(list.getChildAt(0).hasOnClickListeners());
    }

    private View decor() {
        return dialog.getWindow().getDecorView();
    }

    private static void type(LoginRegisterDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every delayed task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the newest snackbar under root, once it has shown; then waits until it has gone. */
    public static String snackbar(View root) {
        // The first second lets a shown snackbar attach under root before the view tree is
        // searched.
        idle(1000);
        TextView found = find(root);
        assertFalse("no snackbar", found == null);
        idle(3000); // lets it time out: a snackbar queued behind another is held only weakly
        return found.getText().toString();
    }

    /**
     * Walks the tree depth first and keeps the last match, so with several snackbar texts the one
     * latest in child order wins; the result is null when there is none.
     */
    private static TextView find(View view) {
        TextView found = view.getId() == com.google.android.material.R.id.snackbar_text ? (TextView) view : null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) view).getChildAt(i));
                if (inner != null)
                    found = inner;
            }
        return found;
    }
}

/*
 * Covers the reports hub opened from the main menu's reports button and what each of its rows
 * does. People reports require a login. A guest gets an alert, and logging in through the dialog's
 * phone and PIN steps finishes the hub and starts PeopleReportsActivity. A user already logged in
 * goes straight there. The ADR row starts a view Intent for the side-effects site, and the
 * equipment row only shows a notice. Started activities are not launched: each test reads the
 * recorded Intent from the shadow.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AppAlertDialog;
import app.dialog.LoginRegisterDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    private ReportsActivity reports;

    @Before
    public void openReportsFromTheMenu() {
        // Reset first, so no login or data left by an earlier test turns the guest case into a
        // logged-in one.
        TestSupport.server().reset();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.reports_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Confirms that the menu button targets the hub before the hub is built from that Intent.
        assertEquals(ReportsActivity.class.getName(), intent.getComponent().getClassName());
        reports = Robolectric.buildActivity(ReportsActivity.class, intent).setup().get();
    }

    private void click(int id) {
        reports.findViewById(id).performClick();
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void peopleReportsAskGuestsToLogInAndOpenAfterLogin() throws Exception {
        click(R.id.activity_reports_people_reports_parent_linear_layout);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AppAlertDialog);
        assertEquals(reports.getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text),
                text(prompt, R.id.alert_dialog_text_textview).getText().toString());
        // No activity has been started, so the prompt blocks navigation until the user logs in.
        assertNull(shadowOf(reports).getNextStartedActivity());

        // "ورود" offers the login dialog; logging in there opens people reports
        prompt.findViewById(R.id.button_2).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginRegisterDialog);
        ((EditText) login.findViewById(R.id.login_phone_number_edittext)).setText(TestSupport.PHONE.substring(4));
        login.findViewById(R.id.login_button).performClick();
        // The PIN step appears only after the server answers the phone submission, so the test
        // waits until it is shown.
        TestSupport.await(() -> login.findViewById(R.id.login_pin_view_content).isShown());
        ((EditText) login.findViewById(R.id.login_pin_edittext)).setText(TestSupport.server().lastPin(TestSupport.PHONE));
        login.findViewById(R.id.login_pin_confirm_button).performClick();
        // Login completes asynchronously and the hub then finishes itself. Waiting on isFinishing
        // makes sure the next started activity has been recorded.
        TestSupport.await(reports::isFinishing);
        assertEquals(PeopleReportsActivity.class.getName(),
                shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserOpensPeopleReports() throws Exception {
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        click(R.id.activity_reports_people_reports_parent_linear_layout);
        // With a login already stored, the click finishes the hub at once and no waiting is
        // needed.
        assertTrue(reports.isFinishing());
        assertEquals(PeopleReportsActivity.class.getName(),
                shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adrRowOpensTheSideEffectsWebsite() {
        click(R.id.activity_reports_adr_parent_linear_layout);
        Intent browser = shadowOf(reports).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://side-effects.example"), browser.getData());
    }

    @Test
    public void equipmentRowSaysItIsUnavailable() {
        click(R.id.activity_reports_equipment_parent_linear_layout);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("این بخش در حال حاضر در دسترس نمی باشد.",
                text(notice, R.id.alert_dialog_text_textview).getText().toString());
        // On this notice button_1 closes the dialog and starts nothing.
        notice.findViewById(R.id.button_1).performClick();
        assertFalse(notice.isShowing());
        assertNull(shadowOf(reports).getNextStartedActivity());
    }
}

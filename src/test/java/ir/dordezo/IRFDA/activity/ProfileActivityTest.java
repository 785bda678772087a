/*
 * Checks the profile screen opened from the menu drawer. It should show the profile the server
 * holds, save edits to the server and PreferenceStore, and reject invalid input. Setup logs in and
 * plants a stale first name. It then builds MainMenuActivity and waits until the menu's background
 * refresh has replaced that name with the server's, which proves the refresh finished before the
 * profile opens. edit() switches the form to edit mode only while Save is hidden, so one test can
 * call it repeatedly. idle() runs the main looper for a second so UI changes posted after a save
 * take effect.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.dialog.LoginRegisterDialogTest;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PreferenceStore store;
    private ProfileActivity profile;

    /** Logs in, then opens the profile from the drawer header of the menu. */
    @Before
    public void openFromTheDrawerHeader() throws Exception {
        TestSupport.server().reset();
        TestSupport.logIn(app);
        store = new PreferenceStore(app);
        // Stale value: the await below passes only after the menu's refresh has overwritten it.
        store.saveSetting("firstName", "قدیم");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TestSupport.await(() -> "علی".equals(store.getSetting("firstName")));
        MainMenuActivityTest.openDrawer(menu);
        ((ListView) menu.findViewById(R.id.drawer_list)).getChildAt(0).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test // job 56
    public void editsAndSavesNamesAndEmailAtTheStandIn() {
        assertEquals("علی", field(R.id.activity_profile_info_item_first_name_edit_text).getText().toString());
        // The phone field shows TestSupport.PHONE in full.
        assertEquals(TestSupport.PHONE, field(R.id.activity_profile_info_item_phone_edit_text).getText().toString());
        edit("مریم", "احمدی", "maryam@example.com");
        profile.findViewById(R.id.activity_profile_info_save_button_linear_layout).performClick();
        // Saving goes through the server and finishes later, so the test waits for the stored
        // first name before reading the other two settings.
        TestSupport.await(() -> "مریم".equals(store.getSetting("firstName")));
        assertEquals("احمدی", store.getSetting("lastName"));
        assertEquals("maryam@example.com", store.getSetting("email"));
        idle();
        // After the looper has run, the form is read-only again and its fields are disabled.
        assertFalse(field(R.id.activity_profile_info_item_first_name_edit_text).isEnabled());
        assertFalse(field(R.id.activity_profile_info_item_phone_edit_text).isEnabled());

        // The stand-in keeps them: the menu's profile refresh brings them back over stale values.
        store.saveSetting("firstName", "قدیم");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TestSupport.await(() -> "مریم".equals(menu.getPreferences().getSetting("firstName")));
    }

    @Test
    public void emptyNamesOrBadEmailShowTheirMessageAndSendNothing() {
        // Each row breaks one field: an empty first name, an empty last name, and an email with
        // nothing after the @. Rows pair by index with the messages in errors.
        String[][] forms = {{"", "احمدی", "maryam@example.com"}, {"مریم", "", "maryam@example.com"},
                {"مریم", "احمدی", "maryam@"}};
        int[] errors = {R.string.dialog_login_register_error_text_first_name,
                R.string.dialog_login_register_error_text_last_name, R.string.dialog_login_register_error_text_email};
        // The same form is reused on every pass. After a rejected save Save stays visible, so
        // edit() taps Edit only on the first pass.
        for (int i = 0; i < forms.length; i++) {
            edit(forms[i][0], forms[i][1], forms[i][2]);
            profile.findViewById(R.id.activity_profile_info_save_button_linear_layout).performClick();
            assertEquals(app.getString(errors[i]), LoginRegisterDialogTest.snackbar(profile.getWindow().getDecorView()));
        }
        // No dialog was ever shown and the stored first name is still the server's, so none of the
        // rejected saves took effect.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("علی", store.getSetting("firstName"));
    }

    /** Taps Edit and types the three fields. */
    private void edit(String firstName, String lastName, String email) {
        // Save is visible only in edit mode, so its visibility decides whether Edit must be tapped
        // first.
        if (profile.findViewById(R.id.activity_profile_info_save_button_linear_layout).getVisibility() != View.VISIBLE) {
            profile.findViewById(R.id.activity_profile_info_edit_button_linear_layout).performClick();
            idle();
            assertTrue(field(R.id.activity_profile_info_item_email_edit_text).isEnabled());
        }
        field(R.id.activity_profile_info_item_first_name_edit_text).setText(firstName);
        field(R.id.activity_profile_info_item_last_name_edit_text).setText(lastName);
        field(R.id.activity_profile_info_item_email_edit_text).setText(email);
    }

    private EditText field(int id) {
        return profile.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}

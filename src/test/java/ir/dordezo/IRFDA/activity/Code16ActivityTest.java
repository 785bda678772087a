/*
 * Drives the 16-digit code entry screen end to end under Robolectric, starting from the main
 * menu's center button. Before each test the mock server is reset and a GPS fix is simulated. The
 * screen is then built from the intent the menu started. Tests fill the four input fields through
 * field(n), checking that focus moves forward when a field fills and back when one is emptied, and
 * then press send. A full 16-character code must start the result screen with the code, code type
 * and location, while any other length must show the error snackbar and keep the screen open.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.CodeType;

@RunWith(RobolectricTestRunner.class)
public class Code16ActivityTest {

    private Code16Activity screen;

    @Before
    public void openFromTheMenuWithALocationFix() {
        // Resetting the shared mock server first keeps answers left by earlier tests out of this
        // one.
        TestSupport.server().reset();
        // The fix is in place before the screen is built, so it is already available when the
        // screen asks for a location after its reveal animation.
        giveALocationFix();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.center_button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Checking the target class here fails early if the center button stops leading to this
        // screen.
        assertEquals(Code16Activity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(Code16Activity.class, intent).setup().get();
        // the reveal animation ends, then the location is asked for
        ShowResultActivityJobsTest.idle(3000);
    }

    /** Location allowed, on, with a fix at (35.7, 51.4). */
    static void giveALocationFix() {
        // Both location permissions are granted on the application shadow, so no permission prompt
        // interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    private EditText field(int n) {
        int[] ids = {R.id.fragment_code_16_code_16_edit_text_1, R.id.fragment_code_16_code_16_edit_text_2,
                R.id.fragment_code_16_code_16_edit_text_3, R.id.fragment_code_16_code_16_edit_text_4};
        // n is 1-based: field(1) reads ids[0], and n outside 1 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return screen.findViewById(ids[n - 1]);
    }

    @Test
    public void fullCodeOpensTheResultWithCodeAndLocation() throws Exception {
        field(1).requestFocus();
        field(1).setText("1234");
        // Four characters in a field are expected to move focus to the next field; these checks
        // fail if that auto-advance stops.
        assertTrue(field(2).hasFocus());
        field(2).setText("5678");
        assertTrue(field(3).hasFocus());
        field(3).setText("9012");
        assertTrue(field(4).hasFocus());
        field(4).setText("3456");
        screen.findViewById(R.id.fragment_code_16_send_button).performClick();

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        // The four fields are joined in order into one 16-character code: "1234" + "5678" + "9012"
        // + "3456".
        assertEquals("1234567890123456", result.getStringExtra("code_to_extract"));
        assertEquals(CodeType.Code16.ordinal(), result.getIntExtra("method_type", -1));
        // Latitude 35.7 is the value from giveALocationFix, which shows the location travels in
        // the intent.
        assertEquals(35.7, ((Location) result.getParcelableExtra("key_location")).getLatitude(), 1e-9);
        assertTrue(screen.isFinishing());
        // The intent is then shown by ShowResultActivity, to check that the mock server's answer
        // for this code appears as the status text.
        ShowResultActivity shown = ShowResultActivityJobsTest.show(result);
        assertEquals("اصلی", ShowResultActivityJobsTest.text(shown.getWindow().getDecorView(), R.id.part_item_status_text_view));
    }

    @Test
    public void codeOfAnotherLengthShowsTheErrorAndEmptiedFieldGivesFocusBack() throws Exception {
        field(1).setText("1234");
        field(2).setText("5678");
        field(3).setText("9012");
        // Three digits in the last field make 15 in all, one short of the required 16.
        field(4).setText("345");
        screen.findViewById(R.id.fragment_code_16_send_button).performClick();

        assertEquals(screen.getString(R.string.activity_code_16_error),
                ShowResultActivityJobsTest.snackbar(screen.getWindow().getDecorView()));
        // Because no activity was started and the screen is not finishing, the user can still
        // correct the code.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // Emptying field 3 while it holds focus must send focus back to field 2.
        field(3).requestFocus();
        field(3).setText("");
        assertTrue(field(2).hasFocus());
    }
}

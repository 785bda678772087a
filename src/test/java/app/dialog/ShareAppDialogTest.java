/*
 * Checks that each of the two share buttons in ShareAppDialog closes the dialog and starts a
 * chooser around a plain-text send intent. That intent's text is the store link followed by the
 * app's package name. One host activity is built, and each button gets a fresh dialog. The started
 * intent is then read from the activity's shadow, so each pass of the loop consumes exactly one
 * started activity.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.MainMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest {

    @Test // job 68
    public void sendsTheBazaarOrGooglePlayLinkThroughAChooser() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Confirms the menu screen shows no dialog on its own at start, so the dialogs below are
        // only the ones this test opens.
        assertNull(ShadowDialog.getLatestDialog());

        // buttons[i] and links[i] pair by index, and the expected text for each is links[i] plus
        // the package name.
        int[] buttons = {R.id.send_cafe_bazaar_link_to_friend_linear_layout, R.id.send_google_play_link_to_friend_linear_layout};
        String[] links = {"https://cafebazaar.ir/app/", "https://play.google.com/store/apps/details?id="};
        for (int i = 0; i < buttons.length; i++) {
            // A new dialog is made on each pass, because the click below dismisses the one shown
            // before.
            ShareAppDialog dialog = new ShareAppDialog(menu);
            dialog.show();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());

            Intent chooser = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(menu.getString(R.string.dialog_share_app_send_link_to_friend_text_view_text),
                    chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The real send intent travels inside the chooser as its EXTRA_INTENT, so it is
            // unwrapped before its own action, type and extras are checked.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(menu.getString(R.string.sendToFriendEmailSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(links[i] + menu.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}

/*
 * Checks that the about screen, opened through the main menu's drawer, shows the app version, the
 * Android release and its about text. The menu is built first so that
 * InboxActivityTest.tapDrawerItem can supply the Intent for the fifth drawer entry, and the about
 * screen is built from that Intent.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.dordezo.IRFDA.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsItsTextAndTheAppAndAndroidVersions() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                InboxActivityTest.tapDrawerItem(menu, 4)).setup().get();

        String appVersion = ((TextView) about.findViewById(R.id.app_version_text_view)).getText().toString();
        String androidVersion = ((TextView) about.findViewById(R.id.android_version_text_view)).getText().toString();
        // endsWith is used because some label comes before the version, separated by a space. The
        // full text is the assertion message, so a failure shows what was displayed.
        assertTrue(appVersion, appVersion.endsWith(" 6.6.1"));
        assertTrue(androidVersion, androidVersion.endsWith(" " + Build.VERSION.RELEASE));
        WebView text = about.findViewById(R.id.about_text_web_view);
        // The page is read back from the shadow's last loadDataWithBaseURL call, so this only
        // passes while the screen loads its text that way.
        assertEquals(about.getString(R.string.activity_about_text), shadowOf(text).getLastLoadDataWithBaseURL().data);
    }
}

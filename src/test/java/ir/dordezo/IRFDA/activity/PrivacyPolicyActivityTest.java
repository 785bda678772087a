/*
 * Checks the privacy-policy screen opened from the main menu drawer: its WebView loads the URL
 * held in a string resource, and failed loads raise a dialog. setUp gets the launching Intent from
 * InboxActivityTest.tapDrawerItem with item 5, then keeps the WebView and the expected URL. No
 * real network load happens, so failLoad() calls the WebViewClient's error callback directly. It
 * returns the dialog after checking its message. The tests check that Retry reloads the page and
 * Exit finishes the activity, and that only a main-frame failure raises the dialog.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    private PrivacyPolicyActivity privacy;
    private WebView page;
    private String url;

    @Before
    public void setUp() {
        // Called only for its side effects; the returned value is not used.
        TestSupport.server();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                InboxActivityTest.tapDrawerItem(menu, 5)).setup().get();
        page = privacy.findViewById(R.id.activity_privacy_policy_web_view);
        url = privacy.getString(R.string.privacyPolicyURL);
    }

    /** The WebView reports a failed load, as when the policy page cannot be reached; returns the dialog shown. */
    private Dialog failLoad() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // This four-argument callback carries the failing URL without a request object. Passing
        // the policy URL makes it stand for the page itself failing.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(privacy.getString(R.string.activity_privacy_policy_loading_error_message),
                ((TextView) dialog.findViewById(R.id.alert_dialog_text_textview)).getText().toString());
        return dialog;
    }

    @Test
    public void privacyLoadsThePolicyPageOfTheService() {
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loadErrorOffersRetryAndExit() {
        Dialog dialog = failLoad();
        ShadowWebView shadow = shadowOf(page);
        // Clearing the shadow's recorded URL by reflection means the assertion below can pass only
        // if Retry triggers a new load, not because of the load from setUp.
        ReflectionHelpers.setField(shadow, "lastUrl", null);
        // On this dialog button_2 is Retry. It closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.button_2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(url, shadow.getLastLoadedUrl());
        assertFalse(privacy.isFinishing());

        // A second failure shows a fresh dialog, and its button_1 leaves the screen.
        failLoad().findViewById(R.id.button_1).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void onlyThePageFailingShowsTheError() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        };
        // A sub-resource under the policy URL fails but is not the main frame. The check accepts
        // both outcomes: no dialog was ever created, or one exists but is not showing.
        client.onReceivedError(page, request(url + "/logo.png", false), error);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The same error for the main-frame request must show the dialog.
        client.onReceivedError(page, request(url, true), error);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a minimal request in which only the URL and the main-frame flag vary. The rest is
     * fixed as a plain GET with no headers, gesture or redirect.
     */
    private static WebResourceRequest request(String url, boolean page) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return page;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}

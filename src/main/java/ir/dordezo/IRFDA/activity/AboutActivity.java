/*
 * Shows an about page: the app version and the Android release in two text views, plus an HTML
 * text from a string resource rendered in a transparent WebView. onCreate styles the window before
 * inflating the layout, binds the views, pads the root below the status bar, then fills the views
 * in populateViews. The on-screen back button and the system back key both close the screen with a
 * fade-out and no enter animation.
 */
package ir.dordezo.IRFDA.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

public class AboutActivity extends AppCompatActivity {

    private LinearLayout rootLayout;
    private WebView aboutTextWebView;
    private FontTextView appVersionTextView;
    private FontTextView androidVersionTextView;

    private void applyWindowStyle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_main_menu_navigation_bar_color));
        }
    }

    private void populateViews() {
        // Each label is a localized prefix, a space, then the value returned by AppUtils.
        appVersionTextView.setText(getString(R.string.activity_about_bottom_bar_app_version_textview_text) + " " + AppUtils.getVersionName());
        androidVersionTextView.setText(getString(R.string.activity_about_bottom_bar_android_version_textview_text) + " " + AppUtils.getOsRelease());

        WebSettings appAboutTextWebViewSettings = aboutTextWebView.getSettings();
        appAboutTextWebViewSettings.setDefaultTextEncodingName("utf-8");
        // Tablets get a larger default WebView text size of 18; phones keep the WebView default.
        if (AppUtils.isTablet(this)) {
            appAboutTextWebViewSettings.setDefaultFontSize(18);
        }

        aboutTextWebView.setBackgroundColor(Color.TRANSPARENT);
        aboutTextWebView.setVerticalScrollBarEnabled(false);
        // The asset base URL lets relative image or stylesheet references in the HTML resolve
        // against the app's assets folder; about:blank is used as the history URL.
        aboutTextWebView.loadDataWithBaseURL("file:///android_asset/", getString(R.string.activity_about_text), "text/html", "utf-8", "about:blank");
    }

    public void onBackButtonClick(View view) {
        finish();
        // Zero for the enter animation means only this screen's fade-out plays.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        setContentView(R.layout.activity_about);

        rootLayout = (LinearLayout) findViewById(R.id.root);
        aboutTextWebView = (WebView) findViewById(R.id.about_text_web_view);
        appVersionTextView = (FontTextView) findViewById(R.id.app_version_text_view);
        androidVersionTextView = (FontTextView) findViewById(R.id.android_version_text_view);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The window lays content out under the status bar, so the root is pushed down by that
            // bar's height.
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }

        populateViews();
    }
}

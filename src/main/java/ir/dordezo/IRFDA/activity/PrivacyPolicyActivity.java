/*
 * Shows a privacy policy page, loaded from a URL string resource, in a full-screen WebView.
 * onCreate styles the window, inflates the layout, pads the root below the status bar and then
 * calls setupWebView. setupWebView sets the text options, starts the load and installs a client
 * that watches for load errors. When the page itself fails, a dialog offers two buttons: one
 * closes the activity and the other reloads the same URL. Both back paths close the screen with a
 * fade-out transition.
 */
package ir.dordezo.IRFDA.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate before setupWebView runs, because setupWebView and the retry button
     * both read it.
     */
    private WebView webView;
    private LinearLayout rootLayout;
    /**
     * Each reported error builds a new dialog and stores it here, replacing the previous one.
     */
    private AppAlertDialog errorDialog;

    private void applyWindowStyle()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // These flags let the layout draw behind the status bar, which is why onCreate adds
            // top padding equal to the status bar height.
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Black at alpha 50 out of 255 gives a light translucent tint over the content.
            getWindow().setStatusBarColor(android.graphics.Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_main_menu_navigation_bar_color));
        }
    }

    private void setupWebView()
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        // Only tablets get a larger default font size of 18; other devices keep the WebView
        // default.
        if(AppUtils.isTablet(this))
            webSettings.setDefaultFontSize(18);

        webView.loadUrl(getResources().getString(R.string.privacyPolicyURL));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Any exception from stopLoading is swallowed, so the error dialog is still shown.
                try
                {
                    view.stopLoading();
                }
                catch(Exception ignored){}

                errorDialog = new AppAlertDialog(PrivacyPolicyActivity.this);
                errorDialog.setText(getResources().getString(R.string.activity_privacy_policy_loading_error_message));
                errorDialog.setDismissible(true);
                errorDialog.setFirstButton("خروج", new AppAlertDialog.OnDialogButtonListener()
                {
                    @Override
                    public void onButtonClick(BaseDialog dialog)
                    {
                        finish();
                    }
                });
                errorDialog.setSecondButton("تلاش مجدد", new AppAlertDialog.OnDialogButtonListener()
                {
                    @Override
                    public void onButtonClick(BaseDialog dialog)
                    {
                        // Retry reloads the same resource URL and dismisses only this dialog; if
                        // the load fails again, a fresh dialog is created and shown.
                        webView.loadUrl(getResources().getString(R.string.privacyPolicyURL));
                        dialog.dismiss();
                    }
                });
                errorDialog.show();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // This overload converts the request and error objects, so both API levels share the
            // handler above. It is told of every resource; only the page itself failing counts,
            // as the old API is told.
            @Override
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr)
            {
                //Pass the data to the API that old version uses.
                if (req.isForMainFrame())
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
    }

    public void onBackButtonClick(View view)
    {
        finish();
        // An enter animation of 0 means only the closing screen animates, with a fade-out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        applyWindowStyle();

        setContentView(R.layout.activity_privacy_policy);
        rootLayout = (LinearLayout) findViewById(R.id.activity_privacy_policy_root);
        webView = (WebView) findViewById(R.id.activity_privacy_policy_web_view);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);

        setupWebView();
    }
}

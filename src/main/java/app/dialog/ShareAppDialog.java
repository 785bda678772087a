/*
 * Lets the user send the app's store link to someone. The dialog has one row per MarketType.
 * Tapping a row dismisses the dialog and sends a plain-text message through the system app
 * chooser. The message's subject comes from a string resource, and its text is that store's app
 * page link built from this app's package name.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.MarketType;

/**
 * This dialog shows a list of available markets to send application link to a friend
 * Markets:
 * Cafe Bazaar
 * Google Play
 */
public class ShareAppDialog extends BaseDialog {

    private LinearLayout cafeBazaarButton;
    private LinearLayout googlePlayButton;

    public ShareAppDialog(Context context) {
        super(context);
    }

    private void setupButtons() {
        cafeBazaarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the chooser opens, so it is not left behind when
                // the user returns.
                shareApp(MarketType.Bazaar);
            }
        });
        googlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareApp(MarketType.GooglePlay);
            }
        });
    }

    private void shareApp(MarketType type) {
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        // The package name is added to the end of the store's link, so the link always points at
        // the build that is running.
        String packageName = getContext().getPackageName();
        send.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.sendToFriendEmailSubject));

        // A MarketType other than the two handled here sends only a subject, with no link text.
        if (type == MarketType.Bazaar) {
            send.putExtra(Intent.EXTRA_TEXT, "https://cafebazaar.ir/app/" + packageName);
        }
        else if (type == MarketType.GooglePlay) {
            send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        }

        send.setType("text/plain");

        // createChooser makes the picker show every time, even if the user set a default app for
        // text sharing.
        getContext().startActivity(Intent.createChooser(send, getContext().getResources().getString(R.string.dialog_share_app_send_link_to_friend_text_view_text)));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_app);
        cafeBazaarButton = ((LinearLayout) findViewById(R.id.send_cafe_bazaar_link_to_friend_linear_layout));
        googlePlayButton = ((LinearLayout) findViewById(R.id.send_google_play_link_to_friend_linear_layout));

        setupButtons();
    }
}

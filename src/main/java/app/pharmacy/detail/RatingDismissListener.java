/*
 * Runs when the login dialog closes. A null tag means login never completed, so the rating bar is
 * cleared and re-enabled.
 */
package app.pharmacy.detail;

import android.content.DialogInterface;

import app.dialog.BaseDialog;

class RatingDismissListener implements DialogInterface.OnDismissListener {
    private final LoginClickListener loginClickListener;

    RatingDismissListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (((BaseDialog) dialog).getTag() == null) {
            // This programmatic reset does not trigger a new submission.
            loginClickListener.fragment.ratingBar.setRating(0);
            loginClickListener.fragment.ratingBar.setEnabled(true);
        }
    }
}

/*
 * As a cancel listener it runs on back or on an outside tap, but not when the dialog is dismissed
 * in code. It hands over to the screen's own onBackPressed.
 */
package ir.dordezo.IRFDA;

import android.content.DialogInterface;

/**
 * Back or an outside tap on the old result screen's error dialog: with nothing to show, the
 * screen closes as it does on back.
 */
public class FeedbackCancelListener implements DialogInterface.OnCancelListener {

    private final ShowResultActivity activity;

    public FeedbackCancelListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onBackPressed();
    }
}

/*
 * Retries the old result screen's fetch from its error dialog.
 */
package ir.dordezo.IRFDA;

import android.content.DialogInterface;

/**
 * The retry button of the old result screen's error dialog: asks the wrapper again with the same
 * request.
 */
public class RetryClickListener implements DialogInterface.OnClickListener {

    private final ShowResultActivity activity;

    public RetryClickListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismisses first, then starts a fresh FetchResultTask on the stored jsonUrl, since an
        // AsyncTask instance can run only once.
        new FetchResultTask(activity).execute(activity.jsonUrl);
    }
}

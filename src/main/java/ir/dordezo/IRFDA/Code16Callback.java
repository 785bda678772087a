/*
 * Runs only after every requested permission is granted. overridePendingTransition follows
 * startActivity directly so the slide replaces the default opening animation of Code16Activity.
 */
package ir.dordezo.IRFDA;

import android.content.Intent;

import ir.dordezo.IRFDA.activity.Code16Activity;

/**
 * Opens the 16-digit code lookup screen once the code16 row's permissions are granted.
 */
public class Code16Callback implements PermissionCallback {

    private final MainMenuActivity activity;

    public Code16Callback(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        activity.startActivity(new Intent(activity, Code16Activity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

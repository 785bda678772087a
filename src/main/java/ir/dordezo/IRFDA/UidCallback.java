/*
 * Once permissions are granted, opens BarcodeUIDActivity from the main menu with a slide
 * transition.
 */
package ir.dordezo.IRFDA;

import android.content.Intent;

import ir.dordezo.IRFDA.activity.BarcodeUIDActivity;

/**
 * Opens the barcode and UID lookup screen, where the UID is typed, once the UID row's permissions
 * are granted.
 */
public class UidCallback implements PermissionCallback {

    private final MainMenuActivity activity;

    public UidCallback(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        activity.startActivity(new Intent(activity, BarcodeUIDActivity.class));
        // Must directly follow startActivity to apply to that transition rather than to a later
        // one.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

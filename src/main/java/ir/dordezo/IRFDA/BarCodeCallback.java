/*
 * Handed to the menu's permission request and run only after every permission is granted.
 * overridePendingTransition follows startActivity directly so the slide replaces the default
 * opening animation of BarcodeUIDActivity.
 */
package ir.dordezo.IRFDA;

import android.content.Intent;

import ir.dordezo.IRFDA.activity.BarcodeUIDActivity;

/**
 * Opens the barcode and UID lookup screen, which scans with the camera, once the bar-code row's
 * permissions are granted.
 */
public class BarCodeCallback implements PermissionCallback {

    private final MainMenuActivity activity;

    public BarCodeCallback(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        activity.startActivity(new Intent(activity, BarcodeUIDActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

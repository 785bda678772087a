/*
 * Runs only after the request is fully granted. overridePendingTransition follows startActivity
 * directly so the slide replaces the default opening animation of DrugStoreListActivity.
 */
package ir.dordezo.IRFDA;

import android.content.Intent;

import ir.dordezo.IRFDA.activity.DrugStoreListActivity;

/**
 * Opens the drugstore finder once location permission is granted.
 */
public class DrugStoreCallback implements PermissionCallback {

    private final MainMenuActivity activity;

    public DrugStoreCallback(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        activity.startActivity(new Intent(activity, DrugStoreListActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

/*
 * A fresh instance per request is fed by PermissionSubscriber, which reads isAllGranted only once
 * getAnsweredCount matches the number asked for. Nothing clears the counts, so an instance covers
 * one request.
 */
package ir.dordezo.IRFDA;

import android.app.Activity;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.Permission;

/**
 * The answers gathered for one permission request of the main menu: how many came in and
 * whether any was refused.
 */
public class PermissionState {

    private final Activity activity;
    private int answered;
    private boolean denied;

    public PermissionState(Activity activity) {
        this.activity = activity;
    }

    /**
     * Records the answer to one permission.
     * @param permission The permission and whether it was granted.
     */
    void add(Permission permission) {
        // Every answer counts, granted or not. Two permissions with one refused give a count of 2
        // and isAllGranted false.
        answered++;
        if (!permission.granted)
            denied = true;
    }

    /**
     * @return The number of permissions answered so far.
     */
    int getAnsweredCount() {
        return answered;
    }

    /**
     * @return True if no answered permission was refused.
     */
    boolean isAllGranted() {
        return !denied;
    }

    /**
     * Tells the user that the screen needs the refused permissions.
     */
    void showDenied() {
        Toast.makeText(activity, "برای ادامه، اجازه‌های درخواست شده لازم است", Toast.LENGTH_LONG).show();
    }
}

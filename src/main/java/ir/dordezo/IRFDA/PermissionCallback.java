package ir.dordezo.IRFDA;

/**
 * What the main menu does once every permission of a request is granted; the callback of
 * MainMenuActivity.requestPermissions.
 */
public interface PermissionCallback {

    /**
     * Called once, when all the requested permissions have been granted.
     */
    void onPermissionsGranted();
}

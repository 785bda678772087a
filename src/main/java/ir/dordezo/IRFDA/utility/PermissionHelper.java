/*
 * Requests runtime permissions through RxPermissions and reports them to a callback in a single
 * PermissionResult. Each permission emitted by requestEach is sorted into rationaleNeeded, granted
 * or denied. A counter on the shared result decides when the last one has arrived and the callback
 * fires. Below Android M it reports all granted without asking.
 */
package ir.dordezo.IRFDA.utility;

import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {

        void onResult(PermissionResult result);

    }

    public static class PermissionResult {

        public boolean allGranted;
        public List<String> denied;
        public List<String> granted;
        public List<String> rationaleNeeded;
        /**
         * Counts permissions already sorted; package-private, so only this helper advances it.
         */
        int handledCount;

        PermissionResult() {
            handledCount = 0;
            granted = new ArrayList<>();
            rationaleNeeded = new ArrayList<>();
            denied = new ArrayList<>();
            allGranted = false;
        }

        PermissionResult setAllGranted(boolean allGranted) {
            this.allGranted = allGranted;
            return this;
        }
    }

    /**
     * Request permissions
     */
    public static void requestPermissions(final Activity activity, final PermissionCallback callback, final String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                PermissionResult result = new PermissionResult();
                result.setAllGranted(true);
                callback.onResult(result);
            }
            return;
        }
        final PermissionResult result = new PermissionResult();
        final RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {

                    // sort each permission into its list; report once all are handled
                    @Override
                    public void accept(Permission permission) {
                        // Rationale is checked first, so a permission that should show a rationale
                        // goes there rather than into denied.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.name)) {
                            result.rationaleNeeded.add(permission.name);
                        } else if (rxPermissions.isGranted(permission.name)) {
                            result.granted.add(permission.name);
                        } else {
                            result.denied
                                    .add(permission.name);
                        }

                        // The check runs before the increment, so the callback fires while the
                        // last permission is handled, e.g. with three permissions when
                        // handledCount is 2. allGranted is true only when every requested
                        // permission landed in granted.
                        if (result.handledCount == permissions.length - 1) {
                            result.setAllGranted(result.granted.size() == permissions.length);
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                        result.handledCount++;
                    }

                });
    }
}

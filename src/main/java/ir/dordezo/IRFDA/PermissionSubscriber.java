/*
 * MainMenuActivity subscribes it to an RxPermissions request, together with a new PermissionState
 * and the number of permissions asked for. Each onNext records one answer, and only the answer
 * that brings the count to count triggers the decision. onCompleted does nothing and errors are
 * only printed, so a failed request never reaches the callback.
 */
package ir.dordezo.IRFDA;

import com.tbruyelle.rxpermissions.Permission;

import rx.Subscriber;

/**
 * Receives the answers of one RxPermissions request, one per permission, and once all of them are
 * in either calls the callback (all granted) or tells the user that permissions are missing.
 */
public class PermissionSubscriber extends Subscriber<Permission> {

    private final MainMenuActivity activity;
    private final PermissionState state;
    private final int count;
    private final PermissionCallback callback;

    /**
     * @param activity The menu that asked.
     * @param state Where the answers are gathered.
     * @param count The number of permissions asked for; nothing is called back before that many
     *              answers are in.
     * @param callback What to do when all are granted.
     */
    public PermissionSubscriber(MainMenuActivity activity, PermissionState state, int count, PermissionCallback callback) {
        this.activity = activity;
        this.state = state;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onNext(Permission permission) {
        state.add(permission);
        // With count 2, the first answer returns here and the second goes on. If fewer answers
        // than count ever arrive, nothing is called back.
        if (state.getAnsweredCount() != count)
            return;
        // The callback starts a screen, so it runs on the menu's UI thread whichever thread the
        // answer came on (at once when it is already there).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state.isAllGranted())
                    callback.onPermissionsGranted();
                else
                    state.showDenied();
            }
        });
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}

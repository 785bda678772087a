// Stand-in for RxPermissions 1's RxPermissions (rxjava 1; not served by the registry): hands on to the
// permission API; granted ones emit at once, others are asked through a headless platform fragment.
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    // The context must be the Activity that asks.
    public static RxPermissions getInstance(Context context) {
        // Returns a new object on each call and throws ClassCastException for a non-Activity
        // context, unlike the library, which keeps one instance and asks through its own activity,
        // so any context works there.
        return new RxPermissions((Activity) context);
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(Subscriber<? super Permission> subscriber) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                        // Granted permissions are emitted before the others are answered, so the
                        // order can differ from the arguments, unlike the library, which emits in
                        // argument order.
                        subscriber.onNext(new Permission(permission, true, false));
                    } else {
                        missing.add(permission);
                    }
                }
                // Before Android 6 a permission missing now is missing from the manifest: no one to ask.
                if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                    // Below Android 6 the library reports every permission as granted; here one
                    // not declared in the manifest comes out denied.
                    for (String permission : missing) {
                        subscriber.onNext(new Permission(permission, false, false));
                    }
                    subscriber.onCompleted();
                } else {
                    requestFragment().request(missing.toArray(new String[0]), subscriber);
                }
            }
        });
    }

    private PermissionsFragment requestFragment() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commit();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    // Headless fragment: asks the platform and emits each answer to the request's subscriber.
    @TargetApi(23)
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<String[]> requests = new SparseArray<>();
        private final SparseArray<Subscriber<? super Permission>> subscribers = new SparseArray<>();
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so an answer reaches the waiting subscriber.
            setRetainInstance(true);
        }

        void request(String[] permissions, Subscriber<? super Permission> subscriber) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xffff + 1;
            requests.put(requestCode, permissions);
            subscribers.put(requestCode, subscriber);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] requested = requests.get(requestCode);
            Subscriber<? super Permission> subscriber = subscribers.get(requestCode);
            if (subscriber == null) return;
            requests.remove(requestCode);
            subscribers.remove(requestCode);
            // An interrupted request comes back empty: each permission then reports its current state.
            List<String> answered = Arrays.asList(permissions);
            for (String permission : requested) {
                int index = answered.indexOf(permission);
                boolean granted = index >= 0 && index < grantResults.length
                        ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                        : getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                subscriber.onNext(new Permission(permission, granted, shouldShowRequestPermissionRationale(permission)));
            }
            subscriber.onCompleted();
        }
    }
}

// Stand-in for RxPermissions 2's RxPermissions (not served by the registry): hands on to the permission
// API; granted ones emit at once, others are asked through a headless fragment that emits the answers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    // The activity must be a FragmentActivity, which holds the headless fragment.
    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public boolean isGranted(String permission) {
        // Below Android 6 this answers by the manifest, unlike the library, which returns true for
        // any permission there.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        // Granted permissions are emitted before the others are answered, so the
                        // order can differ from the arguments, unlike the library, which emits in
                        // argument order.
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                } else {
                    requestFragment().request(missing.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private PermissionsFragment requestFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    // Headless fragment: asks the platform and emits each answer to the request's emitter.
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<String[]> requests = new SparseArray<>();
        private final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so an answer reaches the waiting emitter.
            setRetainInstance(true);
        }

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xffff + 1;
            requests.put(requestCode, permissions);
            emitters.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] requested = requests.get(requestCode);
            ObservableEmitter<Permission> emitter = emitters.get(requestCode);
            if (emitter == null) return;
            requests.remove(requestCode);
            emitters.remove(requestCode);
            // An interrupted request comes back empty: each permission then reports its current state.
            List<String> answered = Arrays.asList(permissions);
            for (String permission : requested) {
                int index = answered.indexOf(permission);
                boolean granted = index >= 0 && index < grantResults.length
                        ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                        : ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permission, granted, shouldShowRequestPermissionRationale(permission)));
            }
            emitter.onComplete();
        }
    }
}

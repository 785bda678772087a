// Stand-in for yayandroid LocationManager 2.x's LocationBaseFragment (not served by the registry): a
// fragment with its own LocationManager reporting to it; the callbacks do nothing unless overridden.
package com.yayandroid.locationmanager.base;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public abstract class LocationBaseFragment extends Fragment implements LocationListener {

    private LocationManager locationManager;

    public abstract LocationConfiguration getLocationConfiguration();

    protected void getLocation() {
        locationManager.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = new LocationManager.Builder(requireContext().getApplicationContext())
                .configuration(getLocationConfiguration())
                .fragment(this)
                .notify(this)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationManager.onResume();
    }

    @Override
    public void onPause() {
        locationManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onProcessTypeChanged(int processType) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationFailed(int failType) {
    }

    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

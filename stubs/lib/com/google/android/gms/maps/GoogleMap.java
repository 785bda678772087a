// Stand-in for Google Maps' GoogleMap (needs Google Play services): keeps the camera, markers and
// listeners of one map, which its MapView draws and feeds with clicks and camera moves.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final View view;
    // Markers in the order they were added, each with the icon it is drawn with (null: a pin).
    final Map<Marker, BitmapDescriptor> markers = new LinkedHashMap<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveListener cameraMoveListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        // Options with no position give a marker that MapView never draws here; the library's
        // addMarker throws for them.
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.put(marker, options.getIcon());
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    // The stand-in has no animation: the camera goes straight to the new position.
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void setCamera(CameraPosition position) {
        cameraPosition = position;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        view.invalidate();
    }

    void click(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }
}

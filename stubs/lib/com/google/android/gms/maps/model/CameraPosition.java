// Stand-in for Google Maps' CameraPosition (needs Google Play services): the point the camera
// looks at and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept here; the library's constructor rejects it.
        this.target = target;
        this.zoom = zoom;
    }
}

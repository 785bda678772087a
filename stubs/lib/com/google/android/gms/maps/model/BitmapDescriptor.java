// Stand-in for Google Maps' BitmapDescriptor (needs Google Play services): the drawable resource
// a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    // Read by the stand-in MapView when it draws the marker.
    public int getResourceId() {
        return resourceId;
    }
}

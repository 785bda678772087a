// Stand-in for Google Maps' Marker (needs Google Play services): a marker on the map, with its
// position, title and whether its info window (the title) is shown.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        // Other markers keep their windows shown here; the library's map shows one info window at
        // a time.
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

/*
 * Callback an activity implements so the location picker can hand it the confirmed map position.
 */
package app.location.picker;

import com.google.android.gms.maps.model.LatLng;

public interface LocationPickedListener {

    void onLocationSelected(LatLng selectedLocation);
}

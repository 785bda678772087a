package ir.dordezo.IRFDA;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The activity which shows the location of a drugstore on a Google map.
 */
public class MapsActivity extends androidx.fragment.app.FragmentActivity {

    private GoogleMap map;
    private double longitude;
    private double latitude;
    LatLng markerPosition;

    /**
     * Changes camera view of the maps to focus on the pharmacy coordinates.
     * @param position The latitude and longitude of the pharmacy.
     */
    private void moveCamera(LatLng position) {
        // Centers on the pharmacy at zoom level 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position,15));
    }

    /**
     * Asks the map fragment for the map object, then sets up the marker on it.
     * It's a wrapper for add marker.
     */
    private void setUpMap() {
        // setUpMap runs from both onCreate and onResume. The null checks add the marker only once,
        // and until getMapAsync has handed the map over, the next onResume asks again.
        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (map != null)
                        return;
                    map = googleMap;
                    addMarker();
                }
            });
        }
    }

    /**
     * Sets a marker on the coordinates of the pharmacy and focuses the camera on it.
     */
    private void addMarker() {
        markerPosition = new LatLng(latitude,longitude);
        map.addMarker(new MarkerOptions().position(markerPosition).title("Drugstore")).showInfoWindow();
        moveCamera(markerPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Both extras default to 0, so a missing one puts the marker at 0 on that axis. They are
        // read before setUpMap, which places the marker from them.
        longitude = getIntent().getDoubleExtra("longitude",0);
        latitude = getIntent().getDoubleExtra("latitude",0);
        setUpMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMap();
    }
}

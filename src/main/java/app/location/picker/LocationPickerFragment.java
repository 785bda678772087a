/*
 * Shows a full-screen map with a marker that stays at the camera center, so the user can pick a
 * position and confirm it. Arguments read in onViewCreated can supply a starting position and a
 * toolbar subtitle. onActivityCreated then sets up the map, and its ready callback places the
 * marker and starts tracking camera moves. The confirm button sends the marker's current position
 * to the host activity when that activity implements LocationPickedListener, then pops the top
 * back-stack entry. The other lifecycle callbacks forward pause, resume, destroy and low-memory
 * events to the map view.
 */
package app.location.picker;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AppMapView;

public class LocationPickerFragment extends Fragment {

    /**
     * Set once the map finishes loading; null until then.
     */
    private GoogleMap googleMap;
    /**
     * Null until onMapReady adds the marker, so a confirm tap before that reports no position.
     */
    private Marker locationMarker;
    /**
     * Starting position from the arguments, or the default that onMapReady fills in. When the
     * camera moves, the marker moves but this field is not updated.
     */
    private LatLng selectedLocation;

    private LinearLayout rootLayout;
    private AppMapView mapView;
    private Button confirmButton;
    private TextView subTitleView;

    private void setupConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position is reported only when both checks hold: the host implements the
                // listener and the map has produced a marker.
                if (getActivity() instanceof LocationPickedListener && locationMarker != null) {
                    ((LocationPickedListener) getActivity()).onLocationSelected(locationMarker.getPosition());
                }
                // Runs whether or not a position was reported, so a confirm tap before the map
                // loads only pops the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void setupMap(Bundle savedInstanceState) {
        // The map view gets the creation and resume calls here, with the state bundle handed to
        // onActivityCreated, before getMapAsync is called.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // An initialization failure is only printed. Setup continues and getMapAsync is still
            // called.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // selectedLocation is read when this callback fires, not when it is registered, so
        // arguments parsed in onViewCreated still apply.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                googleMap = map;

                int zoomValue;

                // Fall back to a default location with a wider zoom when none was passed in
                if (selectedLocation == null) {
                    selectedLocation = new LatLng(35.708765, 51.370091);
                    zoomValue = 12;
                } else {
                    zoomValue = 17;
                }

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(selectedLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.fragment_location_picker_map_marker));

                // The marker starts at the starting position, and its info window opens straight
                // away.
                locationMarker = googleMap.addMarker(markerOptions);
                locationMarker.showInfoWindow();

                // The camera eases to the starting position at the chosen zoom rather than jumping
                // there.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, zoomValue));

                // Keep the marker at the center of the camera
                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        // The camera target is the map's center point, so the confirmed position
                        // is whatever the user has panned under the marker.
                        LatLng centerPos = googleMap.getCameraPosition().target;

                        if (locationMarker != null) {
                            locationMarker.setPosition(centerPos);
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_location_picker_root_linear_layout);
        mapView = (AppMapView) view.findViewById(R.id.fragment_location_picker_map_view);
        confirmButton = (Button) view.findViewById(R.id.fragment_location_picker_confirm_button);
        subTitleView = (TextView) view.findViewById(R.id.fragment_location_picker_toolbar_sub_title_text_view);

        confirmButton.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));

        // Without arguments, the default location is used and the subtitle view keeps the
        // visibility set in its layout.
        if (getArguments() != null) {
            if (getArguments().containsKey("current_location")) {
                // The value under this key must be a LatLng parcelable. It is read before the map
                // is ready, so onMapReady sees it.
                selectedLocation = getArguments().getParcelable("current_location");
            }
            if (getArguments().containsKey("toolbar_sub_title")) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(getArguments().getString("toolbar_sub_title"));
            }
        }

        // From KitKat on, the root is padded by the status-bar height so its content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        setupConfirmButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on mapView already having been bound in onViewCreated. setupMap does not check it for null.
        setupMap(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // mapView stays null if no view was created, so each forward checks it first.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

}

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

/**
 * Map picker whose marker stays at the camera centre. On confirm the host is notified only if it
 * implements LocationPickedListener and a marker exists.
 */
public class LocationPickerFragment extends Fragment {

    private GoogleMap googleMap;
    private Marker locationMarker;
    /**
     * Null until it is read from the "current_location" argument or set to the default in the map
     * callback.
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
                // The marker is only created in the map-ready callback, so a tap before then skips
                // the listener. The statement after the if still runs either way.
                if (j() instanceof LocationPickedListener && locationMarker != null) {
                    ((LocationPickedListener) j()).onLocationSelected(locationMarker.a());
                }
                j().x().h();
            }
        });
    }

    private void setupMap(Bundle savedInstanceState) {
        mapView.b(savedInstanceState);
        mapView.f();

        // A failure here is only logged, and getMapAsync below is still called.
        try {
            MapsInitializer.initialize(j().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // selectedLocation is read when this callback fires, not when it is registered, so
        // arguments parsed in C0 still apply.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap _googleMap) {
                googleMap = _googleMap;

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

                // Kept in a field because both the camera listener and the confirm button read it.
                locationMarker = googleMap.addMarker(markerOptions);
                locationMarker.c();

                googleMap.b(CameraUpdateFactory.newLatLngZoom(selectedLocation, zoomValue));

                // Keep the marker at the center of the camera
                googleMap.e(new GoogleMap.a_2() {
                    @Override
                    public void a() {
                        LatLng centerPos = googleMap.d().b;

                        if (locationMarker != null) {
                            locationMarker.setPosition(centerPos);
                        }
                    }
                });
            }
        });
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_picker, container, false);
    }

    @Override
    public void C0(View view, Bundle savedInstanceState) {
        super.C0(view, savedInstanceState);

        rootLayout = (LinearLayout) view.findViewById(R.id.fragment_location_picker_root_linear_layout);
        mapView = (AppMapView) view.findViewById(R.id.fragment_location_picker_map_view);
        confirmButton = (Button) view.findViewById(R.id.fragment_location_picker_confirm_button);
        subTitleView = (TextView) view.findViewById(R.id.fragment_location_picker_toolbar_sub_title_text_view);

        // Both arguments are optional. Without "toolbar_sub_title" the subtitle keeps the
        // visibility set in the layout.
        confirmButton.setTypeface(ViewUtils.getAppTypeface(s(), Typeface.NORMAL));

        if (q() != null) {
            if (q().containsKey("current_location")) {
                selectedLocation = q().getParcelable("current_location");
            }
            if (q().containsKey("toolbar_sub_title")) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(q().getString("toolbar_sub_title"));
            }
        }

        // From KitKat on, the root is padded by the status-bar height so its content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(s()), 0, 0);
        }

        setupConfirmButton();
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);

        // Depends on mapView already having been bound in C0. setupMap does not check it for null.
        setupMap(savedInstanceState);
    }

    @Override
    public void t0() {
        super.t0();

        // The null check lets this forward run without error when mapView was never bound. The
        // same applies to the forwards below.
        if (mapView != null) {
            mapView.e();
        }
    }

    @Override
    public void y0() {
        super.y0();

        if (mapView != null) {
            mapView.f();
        }
    }

    @Override
    public void i0() {
        super.i0();

        if (mapView != null) {
            mapView.c();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.d();
        }
    }

}

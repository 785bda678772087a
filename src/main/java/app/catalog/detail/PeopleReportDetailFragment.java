/*
 * Shows one people report ticket read-only. onCreateView inflates the layout, then onViewCreated
 * binds views, takes the ticket from the fragment arguments, sets up the map and fills the rows.
 * Each row becomes visible only when the ticket has a value for it, and the map is created only
 * when both coordinates are present. mapView is the state shared between setup and the lifecycle
 * overrides: it stays null without coordinates, and each override forwards its callback only when
 * it is non-null.
 */
package app.catalog.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class PeopleReportDetailFragment extends Fragment {

    /**
     * Assigned in onViewCreated before any other method reads it. When the arguments carry no
     * ticket, an empty PeopleReportTicket is used, so the fill and map steps still run against a
     * non-null object.
     */
    private PeopleReportTicket ticket;
    private LinearLayout rootLayout;
    private FrameLayout drugStoreSelectionFrame;
    private FrameLayout drugNameFrame;
    private FrameLayout productNameFrame;
    private FrameLayout deviceNameFrame;
    private FrameLayout storeNameFrame;
    private FrameLayout purchasedPlaceNameFrame;
    private FrameLayout factoryNameFrame;
    private FrameLayout priceFrame;
    private FrameLayout imageCapturingFrame;
    private FrameLayout addressFrame;
    private FrameLayout explanationFrame;
    private FrameLayout mapFrame;
    private TextView drugNameText;
    private TextView productNameText;
    private TextView deviceNameText;
    private TextView storeNameText;
    private TextView purchasedPlaceNameText;
    private TextView factoryNameText;
    private TextView priceText;
    private TextView addressText;
    private TextView explanationText;
    private TextView drugStoreSelectionText;
    private ImageView imageCaptureImage;
    /**
     * Created only in setupMap, and only when both coordinates exist. It is not looked up in
     * bindViews, so every lifecycle override below must check it for null.
     */
    private MapView mapView;

    /****Constructor****/
    public PeopleReportDetailFragment() {
    }

    /**
     * Binds every container and value view except the map view, which setupMap looks up itself.
     * mapFrame is bound here because setupMap makes it visible.
     */
    private void bindViews(View parent) {
        this.rootLayout = parent.findViewById(R.id.fragment_history_people_report_detail_root_linear_layout);
        this.drugStoreSelectionFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_drug_store_selection_frame_layout);
        this.drugNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_drug_name_frame_layout);
        this.productNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_product_name_frame_layout);
        this.deviceNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_device_name_frame_layout);
        this.storeNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_store_name_frame_layout);
        this.purchasedPlaceNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_purchased_place_name_frame_layout);
        this.factoryNameFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_factory_name_frame_layout);
        this.priceFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_price_frame_layout);
        this.imageCapturingFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_image_capturing_frame_layout);
        this.addressFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_address_frame_layout);
        this.explanationFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_explanation_frame_layout);
        this.mapFrame = parent.findViewById(R.id.fragment_history_people_report_detail_item_parent_map_frame_layout);
        this.drugNameText = parent.findViewById(R.id.fragment_history_people_report_detail_drug_name_edit_text);
        this.productNameText = parent.findViewById(R.id.fragment_history_people_report_detail_product_name_edit_text);
        this.deviceNameText = parent.findViewById(R.id.fragment_history_people_report_detail_device_name_edit_text);
        this.storeNameText = parent.findViewById(R.id.fragment_history_people_report_detail_store_name_edit_text);
        this.purchasedPlaceNameText = parent.findViewById(R.id.fragment_history_people_report_detail_purchased_place_name_edit_text);
        this.factoryNameText = parent.findViewById(R.id.fragment_history_people_report_detail_factory_name_edit_text);
        this.priceText = parent.findViewById(R.id.fragment_history_people_report_detail_price_edit_text);
        this.addressText = parent.findViewById(R.id.fragment_history_people_report_detail_address_edit_text);
        this.explanationText = parent.findViewById(R.id.fragment_history_people_report_detail_explanation_edit_text);
        this.drugStoreSelectionText = parent.findViewById(R.id.fragment_history_people_report_detail_item_drug_store_selection_text_view);
        this.imageCaptureImage = parent.findViewById(R.id.fragment_history_people_report_detail_image_capturing_image_image_view);
    }

    /**
     * Goes through the ticket's values one by one. For each non-null value it makes the row
     * container visible and sets the text. Nothing here ever hides a row, so a row whose value is
     * null keeps whatever visibility the layout gives it. An empty string still counts as present
     * and shows an empty row.
     */
    private void fillDetails() {
        if (ticket.getDrugName() != null) {
            drugNameFrame.setVisibility(View.VISIBLE);
            drugNameText.setText(ticket.getDrugName());
        }
        if (ticket.getProductName() != null) {
            productNameFrame.setVisibility(View.VISIBLE);
            productNameText.setText(ticket.getProductName());
        }
        if (ticket.getDeviceName() != null) {
            deviceNameFrame.setVisibility(View.VISIBLE);
            deviceNameText.setText(ticket.getDeviceName());
        }
        if (ticket.getStoreName() != null) {
            storeNameFrame.setVisibility(View.VISIBLE);
            storeNameText.setText(ticket.getStoreName());
        }
        if (ticket.getPurchasedPlaceName() != null) {
            purchasedPlaceNameFrame.setVisibility(View.VISIBLE);
            purchasedPlaceNameText.setText(ticket.getPurchasedPlaceName());
        }
        if (ticket.getFactoryName() != null) {
            factoryNameFrame.setVisibility(View.VISIBLE);
            factoryNameText.setText(ticket.getFactoryName());
        }
        if (ticket.getPrice() != null) {
            priceFrame.setVisibility(View.VISIBLE);
            priceText.setText(ticket.getPrice());
        }
        if (ticket.getAddress() != null) {
            addressFrame.setVisibility(View.VISIBLE);
            addressText.setText(ticket.getAddress());
        }
        if (ticket.getExplanation() != null) {
            explanationFrame.setVisibility(View.VISIBLE);
            explanationText.setText(ticket.getExplanation());
        }
        // This row needs both the frame and the inner text view made visible. It shows only the
        // drug store's name, not the whole object.
        if (ticket.getDrugStore() != null) {
            drugStoreSelectionFrame.setVisibility(View.VISIBLE);
            drugStoreSelectionText.setVisibility(View.VISIBLE);
            drugStoreSelectionText.setText(ticket.getDrugStore().getName());
        }
        // The stored thumbnail bytes are passed through AppUtils.decompress, and the returned
        // array is decoded over its full length with default options. decodeByteArray returns null
        // for bytes it cannot decode, and setImageBitmap(null) then leaves the image empty while
        // the row stays visible.
        if (ticket.getImageThumbnail() != null) {
            imageCapturingFrame.setVisibility(View.VISIBLE);
            imageCaptureImage.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] imageThumbnail = AppUtils.decompress(ticket.getImageThumbnail());
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageThumbnail, 0,
                    imageThumbnail.length, options);
            imageCaptureImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds the map only when latitude and longitude are both non-null; a single coordinate
     * counts as no location. MapView needs its lifecycle driven by hand, so onCreate is forwarded
     * with the saved state and onResume is called at once, before getMapAsync queues the ready
     * callback. Any exception from MapsInitializer.initialize is printed and ignored, and
     * getMapAsync is still called.
     */
    private void setupMap(View parent, Bundle savedInstanceState) {
        if (ticket.getLatitude() != null && ticket.getLongitude() != null) {
            mapView =  parent.findViewById(R.id.fragment_history_people_report_detail_map_view);
            mapFrame.setVisibility(View.VISIBLE);
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            try { MapsInitializer.initialize(getActivity().getApplicationContext()); }
            catch (Exception e) { e.printStackTrace(); }
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Clearing first means a repeated ready callback leaves one marker, not a
                    // stack of them.
                    googleMap.clear();
                    LatLng position = new LatLng(ticket.getLatitude(), ticket.getLongitude());
                    // Level 6 is passed to newLatLngZoom, so the camera animates from its current
                    // view to centre the marker at that zoom.
                    final int zoom = 6;
                    MarkerOptions mapMarker = new MarkerOptions();
                    mapMarker.position(position);
                    // The marker carries only a position, and its info window is opened straight
                    // after it is added.
                    googleMap.addMarker(mapMarker).showInfoWindow();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
                }
            });
        }
    }

    /****Override methods****/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The arguments must hold a serializable PeopleReportTicket under
        // "key_people_report_ticket"; any other type under that key makes the cast throw
        // ClassCastException. If the arguments or the key are missing, an empty ticket is used
        // instead.
        if (getArguments() != null && getArguments().containsKey("key_people_report_ticket")) {
            ticket = (PeopleReportTicket) getArguments().getSerializable(
                    "key_people_report_ticket");
        } else ticket = new PeopleReportTicket();
        // bindViews must run first, because setupMap and fillDetails both change the visibility of
        // bound frames and read ticket.
        setupMap(view, savedInstanceState);
        fillDetails();
        // On KITKAT and later, the root gets top padding equal to the height returned by
        // ViewUtils.getStatusBarHeight. For example, a 24-pixel result gives 24 pixels of top
        // padding. The other three sides are set to 0, replacing any padding from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false inflates without attaching, because the fragment adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_history_people_report_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Like each lifecycle forward below, this is guarded because mapView stays null when the
        // ticket lacks a full pair of coordinates.
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }
}

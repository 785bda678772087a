/*
 * Collects a citizen complaint report, sends it to a ticket service as a multipart request, and
 * records the result in local history. onViewCreated binds views and shows only the input frames
 * that the activity's last complaint item permits. onActivityCreated creates or restores the
 * shared PeopleReportTicket, fills the views from it, and starts the map. The map, pharmacy
 * selection, camera capture and text fields all write into that one ticket, which
 * readFieldsIntoTicket updates before the empty-form check, before submitReport, and before state
 * is saved. A successful send shows a tracking code and finishes the activity; failures only show
 * a snackbar.
 */
package app.reports.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.ProgressDialog;
import app.api.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.PeopleReportsActivity;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.history.PeopleReportHistory;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintDataType;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.model.peoplereport.PeopleReportTicket;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.Clock;
import ir.dordezo.IRFDA.utility.MyFileContentProvider;
import ir.dordezo.IRFDA.utility.PermissionHelper;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location callbacks and getLocationConfiguration come from the base class; all report state lives
 * in the ticket field, while the views are only an editing surface for it.
 */
public class EnterDataPeopleReportsFragment extends LocationBaseFragment {
    /**
     * Created only when the user confirms sending; both network callbacks dismiss it if it is set.
     */
    private ProgressDialog progressDialog;
    private com.google.android.gms.maps.MapView mapView;
    /**
     * Stays null until onMapReady runs, so code that places markers checks it first.
     */
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * Holds everything the report will send; it is created or restored in onActivityCreated and
     * written to the saved-state bundle in onSaveInstanceState.
     */
    private PeopleReportTicket ticket;
    private FrameLayout drugStoreSelectionFrame;
    private FrameLayout drugNameFrame;
    private FrameLayout productNameFrame;
    private FrameLayout deviceNameFrame;
    private FrameLayout storeNameFrame;
    private FrameLayout purchasedPlaceFrame;
    private FrameLayout factoryNameFrame;
    private FrameLayout priceFrame;
    private FrameLayout imageFrame;
    private FrameLayout addressFrame;
    private FrameLayout explanationFrame;
    private FrameLayout mapFrame;
    private EditText drugNameEdit;
    private EditText productNameEdit;
    private EditText deviceNameEdit;
    private EditText storeNameEdit;
    private EditText purchasedPlaceEdit;
    private EditText factoryNameEdit;
    private EditText priceEdit;
    private EditText addressEdit;
    private EditText explanationEdit;
    private Button selectDrugStoreButton;
    private Button changeDrugStoreButton;
    private Button removeDrugStoreButton;
    private Button captureImageButton;
    private Button changeImageButton;
    private Button removeImageButton;
    private Button clearMapButton;
    private TextView drugStoreNameTextView;
    private ImageView imageThumbnailView;
    private LinearLayout sendToServerButton;
    /**
     * Also called directly by setDrugStore, so placing a pharmacy moves the pin exactly as a user
     * tap would.
     */
    private com.google.android.gms.maps.GoogleMap.OnMapClickListener mapClickListener = new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // While the map is not ready the tap is dropped entirely, so no coordinates reach the
            // ticket either.
            if (map!=null) {
                map.clear();

                map
                        .addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng))
                        .showInfoWindow();
                // These coordinates are what submitReport turns into a map link and what
                // onMapReady redraws after recreation.
                ticket.setLatitude(latLng.latitude);
                ticket.setLongitude(latLng.longitude);
                clearMapButton.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Must run before applyTypeface, showPermittedFields and fillFieldsFromTicket, all of which
     * dereference these fields; onViewCreated keeps that order.
     */
    private void bindViews(View view) {
        drugStoreSelectionFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_drug_store_selection_frame_layout);
        drugNameFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_drug_name_frame_layout);
        productNameFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_product_name_frame_layout);
        deviceNameFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_device_name_frame_layout);
        storeNameFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_store_name_frame_layout);
        purchasedPlaceFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_purchased_place_name_frame_layout);
        factoryNameFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_factory_name_frame_layout);
        priceFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_price_frame_layout);
        imageFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_image_capturing_frame_layout);
        addressFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_address_frame_layout);
        explanationFrame = view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_explanation_frame_layout);
        mapFrame =  view.findViewById(R.id.fragment_enter_data_people_reports_item_parent_map_frame_layout);
        drugNameEdit = view.findViewById(R.id.fragment_enter_data_people_reports_drug_name_edit_text);
        productNameEdit = view.findViewById(R.id.fragment_enter_data_people_reports_product_name_edit_text);
        deviceNameEdit = view.findViewById(R.id.fragment_enter_data_people_reports_device_name_edit_text);
        storeNameEdit = view.findViewById(R.id.fragment_enter_data_people_reports_store_name_edit_text);
        purchasedPlaceEdit = view.findViewById(R.id.fragment_enter_data_people_reports_purchased_place_name_edit_text);
        factoryNameEdit = view.findViewById(R.id.fragment_enter_data_people_reports_factory_name_edit_text);
        priceEdit = view.findViewById(R.id.fragment_enter_data_people_reports_price_edit_text);
        addressEdit = view.findViewById(R.id.fragment_enter_data_people_reports_address_edit_text);
        explanationEdit = view.findViewById(R.id.fragment_enter_data_people_reports_explanation_edit_text);
        selectDrugStoreButton = view.findViewById(R.id.fragment_enter_data_people_reports_select_drug_store_button);
        changeDrugStoreButton = view.findViewById(R.id.fragment_enter_data_people_reports_change_drug_store_button);
        removeDrugStoreButton = view.findViewById(R.id.fragment_enter_data_people_reports_remove_drug_store_button);
        captureImageButton = view.findViewById(R.id.fragment_enter_data_people_reports_capture_image_button);
        changeImageButton = view.findViewById(R.id.fragment_enter_data_people_reports_change_image_button);
        removeImageButton = view.findViewById(R.id.fragment_enter_data_people_reports_remove_image_button);
        clearMapButton = view.findViewById(R.id.fragment_enter_data_people_reports_clear_map_button);
        drugStoreNameTextView =  view.findViewById(R.id.fragment_enter_data_people_reports_item_drug_store_selection_text_view);
        imageThumbnailView = view.findViewById(R.id.fragment_enter_data_people_reports_image_capturing_image_image_view);
        sendToServerButton = view.findViewById(R.id.fragment_enter_data_people_reports_send_to_server_button);
        mapView = view.findViewById(R.id.fragment_enter_data_people_reports_map_view);
    }

    /**
     * Returns null when the activity is null or no fragment is registered under this tag; callers
     * must handle null.
     */
    public static EnterDataPeopleReportsFragment find(PeopleReportsActivity peopleReportsActivity) {
        EnterDataPeopleReportsFragment enterDataPeopleReportsFragment = null;
        if (peopleReportsActivity != null) {
            enterDataPeopleReportsFragment = (EnterDataPeopleReportsFragment) peopleReportsActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag("people_reports_enter_data_fragment");

        }
        return enterDataPeopleReportsFragment;
    }

    /**
     * Returns null for any data type with no case here, and showPermittedFields skips such types.
     */
    private FrameLayout getPermissionFrame(ComplaintDataType dataType) {
        FrameLayout frameLayout = null;
        switch (dataType) {
            case DRUG_NAME:
                frameLayout = drugNameFrame;
                break;
            case IMAGE_CAPTURING:
                frameLayout = imageFrame;
                break;
            case EXPLANATION:
                frameLayout = explanationFrame;
                break;
            case PRODUCT_NAME:
                frameLayout = productNameFrame;
                break;
            case DEVICE_NAME:
                frameLayout = deviceNameFrame;
                break;
            case DRUG_STORE_SELECTION:
                frameLayout = drugStoreSelectionFrame;
                break;
            case PRICE:
                frameLayout = priceFrame;
                break;
            case STORE_NAME:
                frameLayout = storeNameFrame;
                break;
            case PURCHASED_PLACE_NAME:
                frameLayout = purchasedPlaceFrame;
                break;
            case ADDRESS:
                frameLayout = addressFrame;
                break;
            case FACTORY_NAME:
                frameLayout = factoryNameFrame;
                break;
            case MAP:
                frameLayout = mapFrame;
                break;

        }
        return frameLayout;
    }

    /**
     * Runs once per view creation from showPermittedFields; every handler reads ticket only when
     * clicked, after onActivityCreated has set it.
     */
    private void setClickListeners() {
        selectDrugStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrugStoreSelection();
            }
        });

        changeDrugStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrugStoreSelection();
            }
        });

        removeDrugStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog: the second button applies the removal and the first button
                // only dismisses.
                AppAlertDialog dialog = new AppAlertDialog(getContext());
                dialog.setText(getString(R.string.delete_prompt_dialog_text));
                dialog.setSecondButton("\u0628\u0644\u0647", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        // Only the pharmacy is cleared; a map pin that setDrugStore placed from
                        // the pharmacy's coordinates stays in the ticket.
                        ticket.setDrugStore(null);
                        updateDrugStoreVisibility();
                        baseDialog.dismiss();

                    }
                });
                dialog.setFirstButton("\u062e\u06cc\u0631", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        captureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraImage();
            }
        });

        changeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraImage();
            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertDialog dialog = new AppAlertDialog(getContext());
                dialog.setText(getString(R.string.delete_prompt_dialog_text));
                dialog.setSecondButton("\u0628\u0644\u0647", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        // Both the file reference and the thumbnail are cleared;
                        // updateImageVisibility decides what to show from the thumbnail alone.
                        ticket.setImage(null);
                        ticket.setImageThumbnail(null);
                        updateImageVisibility();
                        baseDialog.dismiss();

                    }
                });
                dialog.setFirstButton("\u062e\u06cc\u0631", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }
                });
                dialog.show();

            }
        });



        sendToServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read all fields into ticket
                readFieldsIntoTicket();

                // Do not send report if report is empty
                if ((getActivity().getIntent().getSerializableExtra("key_product_catalog")==null)&&ticket.getDrugName() == null &&
                        ticket.getExplanation() == null &&
                        ticket.getProductName() == null &&
                        ticket.getDeviceName() == null &&
                        ticket.getDrugStore() == null &&
                        ticket.getPrice() == null &&
                        ticket.getStoreName() == null &&
                        ticket.getAddress() == null &&
                        ticket.getFactoryName() == null &&
                        ticket.getImage() == null &&
                        ticket.getPurchasedPlaceName() == null &&
                        ticket.getLatitude() == null &&
                        ticket.getLongitude() == null) {
                    showSnackbar(getString(R.string.fragment_enter_data_people_report_empty_form_message));
                    return;
                } else {
                    // Show dialog to prompt user for send report
                    AppAlertDialog dialog = new AppAlertDialog(getContext());
                    dialog.setText(getString(R.string.fragment_enter_data_people_reports_send_report_prompt_message));
                    dialog.setSecondButton("\u0628\u0644\u0647", new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                            // The progress dialog is shown before the request is queued and is
                            // dismissed in onResponse or onFailure.
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.show();
                            submitReport();
                        }
                    });
                    dialog.setFirstButton("\u062e\u06cc\u0631", new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            }
        });

        // The button is made visible only in the map listener and in onMapReady, both of which
        // have a map, so map is set by the time it can be tapped.
        clearMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertDialog dialog = new AppAlertDialog(getContext());
                dialog.setText(getString(R.string.fragment_enter_data_people_reports_clear_map_prompt_text));
                dialog.setSecondButton("\u0628\u0644\u0647", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();

                        clearMapButton.setVisibility(View.GONE);
                        // Clears the marker and the ticket coordinates together, so the map and
                        // the report stay consistent.
                        map.clear();
                        ticket.setLatitude(null);
                        ticket.setLongitude(null);
                    }
                });
                dialog.setFirstButton("\u062e\u06cc\u0631", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();

                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Only non-null ticket values overwrite the views, so text restored by the framework is kept
     * for fields the ticket does not hold. The pharmacy and image controls are then derived from
     * the ticket.
     */
    private void fillFieldsFromTicket() {
        if (ticket.getDrugName() != null) {
            drugNameEdit.setText(ticket.getDrugName());
        }

        if (ticket.getProductName() != null) {
            productNameEdit.setText(ticket.getProductName());
        }

        if (ticket.getDeviceName() != null) {
            deviceNameEdit.setText(ticket.getDeviceName());
        }

        if (ticket.getStoreName() != null) {
            storeNameEdit.setText(ticket.getStoreName());
        }


        if (ticket.getPurchasedPlaceName() != null) {
            purchasedPlaceEdit.setText(ticket.getPurchasedPlaceName());
        }

        if (ticket.getFactoryName() != null) {
            factoryNameEdit.setText(ticket.getFactoryName());
        }

        if (ticket.getPrice() != null) {
            priceEdit.setText(ticket.getPrice());
        }

        if (ticket.getAddress() != null) {
            addressEdit.setText(ticket.getAddress());
        }

        if (ticket.getExplanation() != null) {
            explanationEdit.setText(ticket.getExplanation());
        }

        updateDrugStoreVisibility();
        updateImageVisibility();
    }

    /**
     * Empty text becomes null rather than an empty string; the empty-form check and
     * fillFieldsFromTicket both depend on that. The activity's current complaint items are copied
     * in as well, and submitReport builds the subject from them.
     */
    private void readFieldsIntoTicket() {
        ticket.setDrugName(TextUtils.isEmpty(drugNameEdit.getText().toString()) ? null : drugNameEdit.getText().toString());
        ticket.setProductName(TextUtils.isEmpty(productNameEdit.getText().toString()) ? null : productNameEdit.getText().toString());
        ticket.setDeviceName(TextUtils.isEmpty(deviceNameEdit.getText().toString()) ? null : deviceNameEdit.getText().toString());
        ticket.setStoreName(TextUtils.isEmpty(storeNameEdit.getText().toString()) ? null : storeNameEdit.getText().toString());
        ticket.setPurchasedPlaceName(TextUtils.isEmpty(purchasedPlaceEdit.getText().toString()) ? null : purchasedPlaceEdit.getText().toString());
        ticket.setFactoryName(TextUtils.isEmpty(factoryNameEdit.getText().toString()) ? null : factoryNameEdit.getText().toString());
        ticket.setPrice(TextUtils.isEmpty(priceEdit.getText().toString()) ? null : priceEdit.getText().toString());
        ticket.setAddress(TextUtils.isEmpty(addressEdit.getText().toString()) ? null : addressEdit.getText().toString());
        ticket.setExplanation(TextUtils.isEmpty(explanationEdit.getText().toString()) ? null : explanationEdit.getText().toString());
        ticket.setMenuItems(((PeopleReportsActivity)getActivity()).getComplaintItems());
    }

    /**
     * Builds one RequestBody per multipart part, keyed by part name. Optional parts are added only
     * when their source has text, and the request is queued asynchronously.
     */
    private void submitReport () {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        PreferenceStore store = ((PeopleReportsActivity)getActivity()).getDatabase();

        if (ticket.getImage() != null) {
            // The key closes the quoted part name and appends a filename parameter, so the part
            // goes out as a file named attachment.jpg. The bytes are read from the File at send
            // time.
            requestBodyMap.put("attachment[1]\"; filename=\"attachment.jpg\" ",
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            ticket.getImage()
                    ));
        }
        requestBodyMap.put("name", RequestBody.create(MediaType.parse("text/plain"), store.getSetting("firstName") + " " + store.getSetting("lastName")));
        StringBuilder subjectsBuilder = new StringBuilder();

        // Joins every title but the last with the escaped separator and a space, then appends the
        // last title bare. For items A, B and C this gives "A<sep> B<sep> C". An empty list fails
        // at the size-1 index.
        for (int i = 0; i < ticket.getMenuItems().size()-1 ; i++) {
            subjectsBuilder.append(ticket.getMenuItems().get(i).getTitle() + "\u060c ");
        }

        subjectsBuilder.append(ticket.getMenuItems().get(ticket.getMenuItems().size()-1).getTitle());
        requestBodyMap.put("subject", RequestBody.create(MediaType.parse("text/plain"), subjectsBuilder.toString()));

        // The category comes from the last complaint item, the same one whose permissions chose
        // the visible fields.
        int catId = ((PeopleReportsActivity)getActivity()).getComplaintItems().get(((PeopleReportsActivity)getActivity()).getComplaintItems().size()-1).getServerCatId();
        requestBodyMap.put("category", RequestBody.create(MediaType.parse("text/plain"), Integer.toString(catId)));
        requestBodyMap.put("priority", RequestBody.create(MediaType.parse("text/plain"), "1"));
        requestBodyMap.put("email", RequestBody.create(MediaType.parse("text/plain"), store.getSetting("email")));
        // custom1 is sent only when the launching intent carries the 16-code extra.
        if (getActivity().getIntent().getExtras()!=null) {
            if (getActivity().getIntent().getExtras().containsKey("key_16_code")) {
                requestBodyMap.put("custom1" , RequestBody.create(MediaType.parse("text/plain"), getActivity().getIntent().getStringExtra("key_16_code")));
            }
        }
        // Catalog fields become custom2 to custom8, each only when its value is non-empty. custom7
        // is always sent once a catalog result exists, and it holds the current time formatted by
        // Clock.
        ProductCatalogWebModel result = (ProductCatalogWebModel) getActivity().getIntent().getSerializableExtra("key_product_catalog");
        if (result!=null) {
            if (!TextUtils.isEmpty(result.getResult().getUID())) {
                requestBodyMap.put("custom2" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getUID()));
            }
            if (!TextUtils.isEmpty(result.getResult().getEnglishName())) {
                requestBodyMap.put("custom3" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getEnglishName()));
            }
            if (!TextUtils.isEmpty(result.getResult().getPersianName())) {
                requestBodyMap.put("custom4" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getPersianName()));
            }
            if (!TextUtils.isEmpty(result.getResult().getGTIN())) {
                requestBodyMap.put("custom5" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getGTIN()));
            }
            if (!TextUtils.isEmpty(result.getResult().getExpiration())) {
                requestBodyMap.put("custom6" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getExpiration()));
            }
            requestBodyMap.put("custom7" , RequestBody.create(MediaType.parse("text/plain"), new Clock().formatShamsiWithTime(true)));
            if (!TextUtils.isEmpty(result.getResult().getBatchCode())) {
                requestBodyMap.put("custom8" , RequestBody.create(MediaType.parse("text/plain"), result.getResult().getBatchCode()));
            }
        }
        // The phone setting is sent for every report, whatever its value.
        requestBodyMap.put("custom9" , RequestBody.create(MediaType.parse("text/plain"), store.getSetting("phone")));
        // Each named item adds one newline-terminated line with an escaped label in parentheses.
        // With only a drug name X this gives " (label) X\n", and custom10 is skipped when no line
        // was added.
        StringBuilder complainStuffString = new StringBuilder();
        if (!TextUtils.isEmpty(ticket.getDrugName())) {
            complainStuffString.append(" (\u062f\u0627\u0631\u0648) " + ticket.getDrugName() + "\n");
        }
        if (!TextUtils.isEmpty(ticket.getProductName())) {
            complainStuffString.append(" (\u0641\u0631\u0622\u0648\u0631\u062f\u0647) " + ticket.getProductName() + "\n");
        }

        if (!TextUtils.isEmpty(ticket.getDeviceName())) {
            complainStuffString.append(" (\u062f\u0633\u062a\u06af\u0627\u0647) " + ticket.getDeviceName() + "\n");
        }
        if (!TextUtils.isEmpty(complainStuffString.toString())) {
            requestBodyMap.put("custom10", RequestBody.create(MediaType.parse("text/plain"), complainStuffString.toString()));
        }
        // Same line format as custom10, for the places: pharmacy name, store, factory, and place
        // of purchase.
        StringBuilder complainPlacesString = new StringBuilder();
        if (ticket.getDrugStore()!=null) {
            complainPlacesString.append(" (\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647) " + ticket.getDrugStore().getName() + "\n");
        }
        if (!TextUtils.isEmpty(ticket.getStoreName())) {
            complainPlacesString.append(" (\u0641\u0631\u0648\u0634\u06af\u0627\u0647) " + ticket.getStoreName() + "\n");
        }

        if (!TextUtils.isEmpty(ticket.getFactoryName())) {
            complainPlacesString.append(" (\u06a9\u0627\u0631\u062e\u0627\u0646\u0647) " + ticket.getFactoryName() + "\n");
        }

        if (!TextUtils.isEmpty(ticket.getPurchasedPlaceName())) {
            complainPlacesString.append(" (\u0645\u062d\u0644 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc) " + ticket.getPurchasedPlaceName() + "\n");
        }
        if (!TextUtils.isEmpty(complainPlacesString.toString())) {
            requestBodyMap.put("custom11" , RequestBody.create(MediaType.parse("text/plain"), complainPlacesString.toString()));
        }
        // The price is sent exactly as typed, without any numeric parsing.
        if (!TextUtils.isEmpty(ticket.getPrice())) {
            requestBodyMap.put("custom12" , RequestBody.create(MediaType.parse("text/plain"), ticket.getPrice()));
        }

        // The message body gathers the explanation, the pharmacy, the address and a map link, in
        // that order.
        StringBuilder messageBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(ticket.getExplanation())) {
            messageBuilder.append("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a: " + ticket.getExplanation() + "\n");
        }
        if (ticket.getDrugStore()!=null) {
            // Appends the Pharmacy through its string form, with no label or newline added here.
            messageBuilder.append(ticket.getDrugStore());
        }
        if (!TextUtils.isEmpty(ticket.getAddress())) {
            messageBuilder.append("\u0622\u062f\u0631\u0633: " + ticket.getAddress() + "\n");
        }

        // A link is added only when both coordinates are set. With lat 35.7 and lng 51.4 the link
        // is the google_map_url resource followed by "35.7,51.4".
        if (ticket.getLongitude()!=null && ticket.getLatitude()!=null) {
            String url = getString(R.string.google_map_url) + ticket.getLatitude() + "," + ticket.getLongitude();
            messageBuilder.append("\u0645\u06a9\u0627\u0646 \u0631\u0648\u06cc \u0646\u0642\u0634\u0647: " + url + "\n");
        }



        boolean isEmpty = TextUtils.isEmpty(messageBuilder.toString());
        // An empty message is replaced by a one-character placeholder, so the message part is
        // never empty.
        requestBodyMap.put("message", RequestBody.create(MediaType.parse("text/plain"), !isEmpty ? messageBuilder.toString() : "\u00a0"));

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch
        // dialogs and views directly.
        ApiClient
                .getService()
                .sendPeopleReport(requestBodyMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        try {
                            // The trimmed response body is taken as the ticket number. A null
                            // body, which Retrofit gives for unsuccessful responses, also ends in
                            // the catch below.
                            String ticketNumber = response.body().string().trim();
                            // Anything longer than 20 characters is rejected as not a ticket, so a
                            // 21-character body shows the failure snackbar.
                            if (ticketNumber.length() > 20) {
                                throw new Exception("\u0645\u0642\u062f\u0627\u0631 \u062a\u06cc\u06a9\u062a \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f");
                            }
                            // The history entry keeps the ticket number and a tracking URL with
                            // the URL-encoded ticket and email. It also keeps the 16-code, the
                            // catalog status message and the whole ticket object.
                            PeopleReportHistory history = new PeopleReportHistory();
                            history.setTicket(ticketNumber);
                            history.setTicketURL("http://support.tracking.example/ticket.php?track=" + URLEncoder.encode(ticketNumber, "UTF-8") + "&" + "e=" + URLEncoder.encode(store.getSetting("email"), "UTF-8"));
                            if (getActivity().getIntent().getExtras()!=null) {
                                if (getActivity().getIntent().getExtras().containsKey("key_16_code")) {
                                    history.setSixteenCode(getActivity().getIntent().getStringExtra("key_16_code"));
                                }
                            }
                            if (result!=null &&result.getResult()!=null) {
                                history.setResultMsg(result.getResult().getStatusMessage());
                            }
                            history.setPeopleReportDetail(ticket);
                            store.insertHistory(history);
                            // Show dialog with the tracking code of the sent report
                            String message = getString(R.string.fragment_enter_data_people_report_sent_message)  +
                                    "<br>" + " </br>" + "\u06a9\u062f \u0631\u0647\u06af\u06cc\u0631\u06cc :\u00a0\u00a0\u00a0\u00a0<font face=\"normal\">" +
                                    ticketNumber + "</font><br>" + " </br>" +
                                    getString(R.string.fragment_enter_data_people_report_sent_message_2);
                            // The message holds HTML markup, so it is rendered as HTML. The dialog
                            // cannot be cancelled, so its single button, which finishes the
                            // activity, is the only way out.
                            AppAlertDialog dialog = new AppAlertDialog(getContext());
                            dialog.setTextAndHtml(message, true);
                            dialog.setCancelable(false);
                            dialog.setSecondButton("\u0628\u0633\u062a\u0646", new AppAlertDialog.OnDialogButtonListener() {
                                @Override
                                public void onButtonClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                            dialog.show();
                        } catch (Exception e ) {
                            e.printStackTrace();
                            showSnackbar(getString(R.string.fragment_enter_data_people_report_send_failed_message_2));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        showSnackbar(getString(R.string.fragment_enter_data_people_report_send_failed_message));
                    }
                });
    }

    /**
     * Static entry point that reaches the live fragment by its tag and does nothing if none is
     * found. drugStore must not be null, because its coordinates are read unguarded.
     */
    public static void setDrugStore(PeopleReportsActivity peopleReportsActivity, Pharmacy drugStore) {
        EnterDataPeopleReportsFragment enterDataPeopleReportsFragment = find(peopleReportsActivity);
        if (enterDataPeopleReportsFragment != null) {
            enterDataPeopleReportsFragment.ticket.setDrugStore(drugStore);
            if (drugStore.getLongitude() !=null && drugStore.getLatitude() !=null) {
                double epsilon = 0.000001;
                // Pharmacies located at (0, 0) have no real position
                if (!((Math.abs(drugStore.getLatitude() - 0) < epsilon) && (Math.abs(drugStore.getLongitude()- 0) < epsilon))) {
                    LatLng latLng = new LatLng(drugStore.getLatitude(), drugStore.getLongitude());
                    // Goes through the same listener as a tap, so the pin is dropped if the map is
                    // not ready yet.
                    enterDataPeopleReportsFragment.mapClickListener.onMapClick(latLng);
                }
            }
            enterDataPeopleReportsFragment.updateDrugStoreVisibility();
        }

    }

    /**
     * Covers the edit texts and buttons only; the pharmacy name view keeps its layout font, and
     * showSnackbar sets the snackbar font itself.
     */
    private void applyTypeface() {
        Typeface typeface = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);

        drugNameEdit.setTypeface(typeface);
        productNameEdit.setTypeface(typeface);
        deviceNameEdit.setTypeface(typeface);
        storeNameEdit.setTypeface(typeface);
        purchasedPlaceEdit.setTypeface(typeface);
        factoryNameEdit.setTypeface(typeface);
        priceEdit.setTypeface(typeface);
        addressEdit.setTypeface(typeface);
        explanationEdit.setTypeface(typeface);
        selectDrugStoreButton.setTypeface(typeface);
        changeDrugStoreButton.setTypeface(typeface);
        removeDrugStoreButton.setTypeface(typeface);
        captureImageButton.setTypeface(typeface);
        changeImageButton.setTypeface(typeface);
        removeImageButton.setTypeface(typeface);
        clearMapButton.setTypeface(typeface);
    }

    /**
     * MapView needs its lifecycle forwarded by hand. onCreate and onResume are called here, and
     * the onPause, onResume, onLowMemory and onDestroy overrides forward the rest. An initialize
     * error is only printed.
     */
    private void initMap(Bundle savedInstanceState) {

        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                // This is the only place map is set, and the click listener and clear button rely
                // on it.
                map = googleMap;


                googleMap.setOnMapClickListener(mapClickListener);
                // Restored coordinates are redrawn at zoom 6 and the clear button is shown;
                // without them the camera moves to a fixed default coordinate at zoom 10.
                if (ticket.getLatitude() != null && ticket.getLongitude() != null) {
                    googleMap.clear();
                    LatLng latLng = new LatLng(ticket.getLatitude(), ticket.getLongitude());

                    googleMap
                            .addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng))
                            .showInfoWindow();
                    googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 6));
                    clearMapButton.setVisibility(View.VISIBLE);
                } else {
                    LatLng latLng = new LatLng(35.708765, 51.370091);
                    googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 10));
                }

            }
        });

    }

    /**
     * Permissions come from the last complaint item, so the list must not be empty. Frames for
     * types that are not listed keep the visibility set in the layout.
     */
    private void showPermittedFields() {
        List<ComplaintItem> complaintSubject = ((PeopleReportsActivity) getActivity()).getComplaintItems();
        int last = complaintSubject.size() - 1;
        ComplaintItem complaintItem = complaintSubject.get(last);
        List<ComplaintDataType> permissions = complaintItem.getPermissions();
        for (ComplaintDataType dataType : permissions) {
            if (getPermissionFrame(dataType) != null) {
                getPermissionFrame(dataType).setVisibility(View.VISIBLE);
            }
        }
        setClickListeners();
    }

    /**
     * Adds the search fragment over the parent container and puts it on the back stack, so Back
     * returns to this form with its state intact.
     */
    private void openDrugStoreSelection() {
        PeopleReportSearchFragment fragment = new PeopleReportSearchFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("people_reports_drug_store_selection_fragment");
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.fragment_main_people_reports_fragment_parent_frame_layout, fragment, "people_reports_drug_store_selection_fragment");
        transaction.commit();
    }

    /**
     * A denied permission does nothing. Request code 100 must match the check in onActivityResult.
     */
    private void requestCameraImage() {
        // Continues only when every requested permission was granted. The camera hardware check
        // then chooses between capturing and a toast.
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(PermissionHelper.PermissionResult result) {
                if (result.allGranted) {
                    if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileContentProvider.contentUri);
                        // The capture goes to MyFileContentProvider.contentUri, while onActivityResult
                        // reads newImage.jpg from the files directory.
                        startActivityForResult(takePictureIntent, 100);
                    } else {
                        Toast.makeText(getContext(), "\u062f\u0648\u0631\u0628\u06cc\u0646 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        PermissionHelper.requestPermissions(getActivity(), callback, Manifest.permission.CAMERA);
    }

    /**
     * Exactly one state shows: the select button alone, or the name with change and remove
     * buttons.
     */
    private void updateDrugStoreVisibility() {
        if (ticket.getDrugStore() == null) {
            drugStoreNameTextView.setVisibility(View.GONE);
            changeDrugStoreButton.setVisibility(View.GONE);
            removeDrugStoreButton.setVisibility(View.GONE);
            selectDrugStoreButton.setVisibility(View.VISIBLE);
        } else {
            drugStoreNameTextView.setVisibility(View.VISIBLE);
            changeDrugStoreButton.setVisibility(View.VISIBLE);
            removeDrugStoreButton.setVisibility(View.VISIBLE);
            selectDrugStoreButton.setVisibility(View.GONE);
            drugStoreNameTextView.setText(ticket.getDrugStore().getName());
        }
    }

    /**
     * The thumbnail is stored compressed by AppUtils.compress, so it must be decompressed before
     * BitmapFactory can decode it.
     */
    private void updateImageVisibility() {
        if (ticket.getImageThumbnail() == null) {
            changeImageButton.setVisibility(View.GONE);
            removeImageButton.setVisibility(View.GONE);
            imageThumbnailView.setVisibility(View.GONE);
            captureImageButton.setVisibility(View.VISIBLE);
        } else {
            changeImageButton.setVisibility(View.VISIBLE);
            removeImageButton.setVisibility(View.VISIBLE);
            imageThumbnailView.setVisibility(View.VISIBLE);
            captureImageButton.setVisibility(View.GONE);
            Bitmap b;
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] decompressed = AppUtils.decompress(ticket.getImageThumbnail());
            b = BitmapFactory.decodeByteArray(decompressed, 0, decompressed.length, options);
            imageThumbnailView.setImageBitmap(b);
        }
    }

    /**
     * ticket does not exist yet at this point; the listeners wired here read it only on click,
     * after onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        applyTypeface();
        showPermittedFields();

    }

    /**
     * Runs after onViewCreated, so views are bound before fillFieldsFromTicket. The ticket is set
     * before initMap, because onMapReady reads it to redraw a saved pin.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("key_people_report_ticket")) {
            ticket = (PeopleReportTicket) savedInstanceState.getSerializable("key_people_report_ticket");
        } else {
            ticket = new PeopleReportTicket();
        }
        fillFieldsFromTicket();
        initMap(savedInstanceState);
        // Starts a location request with the settings from getLocationConfiguration; results
        // arrive in onLocationChanged or onLocationFailed.
        getLocation();


    }

    /**
     * getView must be non-null, so this is only usable while the fragment has a view. The app
     * typeface is applied to the snackbar's own text view.
     */
    public void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(getView(), text, Snackbar.LENGTH_LONG);
        Typeface typeface = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(typeface);
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only request 100 with RESULT_OK is handled. Cancellation is silent. Any other
            // result, or any error below, shows the error toast.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                // The photo is read from a fixed name in the app files directory; if it is
                // missing, the error toast is shown.
                File root = getActivity().getFilesDir();
                File newImage = new File(root,
                        "newImage." + "jpg");
                if (!newImage.exists()) {
                    throw new Exception();
                }
                Bitmap imageBig = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the width and height without allocating pixels. A
                // file that cannot be decoded leads to a null bitmap and the error toast.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newImage.getPath(), options);

                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                // The sample size doubles until both dimensions fit 1600. For 4000x3000 it goes 1,
                // then 2 (2000 is still over 1600), then 4 (1000x750), so it stops at 4.
                final int REQUIRED_HEIGHT_WIDTH = 1600;
                int inSampleSize = 1;

                //Find the correct scale value. It should be the power of 2.
                while (imageWidth / inSampleSize > REQUIRED_HEIGHT_WIDTH ||
                        imageHeight / inSampleSize > REQUIRED_HEIGHT_WIDTH) {
                    inSampleSize *= 2;
                }

                BitmapFactory.Options finalOptions = new BitmapFactory.Options();
                finalOptions.inSampleSize = inSampleSize;
                imageBig = BitmapFactory.decodeFile(newImage.getPath(), finalOptions);

                Bitmap imageSmall = null;
                inSampleSize = 1;

                // The same loop for the thumbnail: 4000x3000 goes through 4 (1000) and 8 (500) and
                // stops at 16, which gives about 250x187.
                final int REQUIRED_HEIGHT_WIDTH_THUMBNAIL = 400;
                //Find the correct scale value. It should be the power of 2.
                while (imageWidth / inSampleSize > REQUIRED_HEIGHT_WIDTH_THUMBNAIL ||
                        imageHeight / inSampleSize > REQUIRED_HEIGHT_WIDTH_THUMBNAIL) {
                    inSampleSize *= 2;
                }

                BitmapFactory.Options finalOptionsSmall = new BitmapFactory.Options();
                finalOptionsSmall.inSampleSize = inSampleSize;
                imageSmall = BitmapFactory.decodeFile(newImage.getPath(), finalOptionsSmall);

                ByteArrayOutputStream bytesBig = new ByteArrayOutputStream();
                // The large image is written as JPEG at quality 80 to attachment.jpg, replacing
                // any earlier capture. The ticket keeps only the File, so the upload reads the
                // newest file.
                imageBig.compress(Bitmap.CompressFormat.JPEG, 80, bytesBig);

                FileOutputStream attachmentOut = new FileOutputStream(new File(getActivity().getFilesDir(),"attachment.jpg"));
                bytesBig.writeTo(attachmentOut);
                attachmentOut.close();
                bytesBig.close();
                ByteArrayOutputStream bytesSmall = new ByteArrayOutputStream();
                imageSmall.compress(Bitmap.CompressFormat.JPEG, 80, bytesSmall);
                byte[] byteSmall = bytesSmall.toByteArray();
                bytesSmall.close();

                ticket.setImage(new File(getActivity().getFilesDir(),"attachment.jpg"));
                // The thumbnail bytes are compressed and kept inside the ticket, so they survive
                // saved state and are stored with history.
                ticket.setImageThumbnail(AppUtils.compress(byteSmall));

                updateImageVisibility();
            } else {
                if (resultCode != Activity.RESULT_CANCELED) {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0639\u06a9\u0633 \u0628\u0631\u062f\u0627\u0631\u06cc", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the view to the
        // container.
        return inflater.inflate(R.layout.fragment_enter_data_people_reports, container, false);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    /**
     * Failures are ignored; the map stays at a restored pin or at the default camera position.
     */
    @Override
    public void onLocationFailed(int failType) {

    }

    /**
     * Only moves the camera, and only while no pin is set; device location is never written into
     * the ticket.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (ticket.getLatitude() == null && ticket.getLongitude() == null) {
            if (map !=null) {

                map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10));
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    /**
     * Asks for high-accuracy updates every second through Google Play Services without prompting
     * for location settings. The default providers are configured with a one-second required
     * interval as well.
     */
    @Override
    public LocationConfiguration getLocationConfiguration() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);

        LocationConfiguration.Builder builder = new LocationConfiguration.Builder();

        GooglePlayServicesConfiguration.Builder googlePlayServicesBuilder = new GooglePlayServicesConfiguration.Builder();
        googlePlayServicesBuilder.locationRequest(locationRequest);
        googlePlayServicesBuilder.askForSettingsApi(false);
        builder.useGooglePlayServices(googlePlayServicesBuilder.build());

        DefaultProviderConfiguration.Builder defaultProvidersBuilder = new DefaultProviderConfiguration.Builder();
        defaultProvidersBuilder.requiredTimeInterval(1000);
        builder.useDefaultProviders(defaultProvidersBuilder.build());

        return builder.build();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Typed text is copied into ticket before saving, so it survives recreation.
        // onActivityCreated reads the same key back.
        readFieldsIntoTicket();
        outState.putSerializable("key_people_report_ticket", ticket);
    }
}

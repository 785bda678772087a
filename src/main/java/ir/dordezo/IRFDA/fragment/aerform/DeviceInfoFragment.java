/*
 * Drives the device page of the medical-equipment form. onViewCreated binds three text inputs to
 * the activity's deviceInfoViewState bundle, and the static validate later reads that bundle
 * alone, without the page's view. Because validate needs only the bundle and the activity, it
 * works after the view is gone and even if the page was never opened. Only the name is checked;
 * brand owner and serial number pass through, and blank ones reach the report as null.
 */
package ir.dordezo.IRFDA.fragment.aerform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.AERFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.medicalequipment.MedicalDeviceManualInformation;

/**
 * Second medical-equipment page: the device, typed in by hand. Its inputs live in
 * AERFormActivity.deviceInfoViewState; validate checks them and copies them into the report.
 */
public class DeviceInfoFragment extends FormPageFragment {

    /**
     * Keys into deviceInfoViewState; bindText and validate must use the same constant, or a stored
     * value is never found.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_BRAND_OWNER = "brand_owner";
    private static final String KEY_SERIAL_NUMBER = "serial_number";

    /**
     * The device name is required. On a blank one it shows the reason and returns false;
     * otherwise the inputs become the report's medicalDeviceManualInformation.
     */
    public static boolean validate(AERFormActivity activity) {
        Bundle state = activity.deviceInfoViewState;
        // readText gives null both for a key never stored and for a blank entry, so a page that
        // was never opened fails here too.
        if (readText(state, KEY_NAME) == null) {
            showError(activity, R.string.activity_aer_form_device_info_error);
            return false;
        }
        // A new object on every passing call, so a second call replaces the earlier device instead
        // of merging into it.
        MedicalDeviceManualInformation device = new MedicalDeviceManualInformation();
        device.setMedicalDeviceNameDetail(readText(state, KEY_NAME));
        device.setBrandOwnerCompanyName(readText(state, KEY_BRAND_OWNER));
        device.setSerialNumber(readText(state, KEY_SERIAL_NUMBER));
        activity.medicalEquipmentDetail.getDeviceGeneralModel().setMedicalDeviceManualInformation(device);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aer_form_device_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle state = ((AERFormActivity) getActivity()).deviceInfoViewState;
        bindText(view, R.id.fragment_aer_form_device_info_name_edit_text, state, KEY_NAME);
        bindText(view, R.id.fragment_aer_form_device_info_brand_owner_edit_text, state, KEY_BRAND_OWNER);
        bindText(view, R.id.fragment_aer_form_device_info_serial_number_edit_text, state, KEY_SERIAL_NUMBER);
    }
}

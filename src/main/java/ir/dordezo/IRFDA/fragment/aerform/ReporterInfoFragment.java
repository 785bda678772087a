/*
 * Handles the reporter page of the medical-equipment form. onViewCreated binds the names, the
 * mobile number, an expertise spinner and the work place to the activity's reporterInfoViewState
 * bundle. The static validate reads that bundle, rejects the page when a required text is missing,
 * and only then writes every input onto the report's reporterInfo. Nothing is written on failure,
 * so values from an earlier passing call stay until the next one. The key strings match those of
 * the ADR reporter page, but the bundles differ, so they never collide.
 */
package ir.dordezo.IRFDA.fragment.aerform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.AERFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.medicalequipment.Expertise;
import ir.dordezo.IRFDA.model.medicalequipment.ReporterInfo;

/**
 * First medical-equipment page: who reports. Its inputs live in
 * AERFormActivity.reporterInfoViewState; validate checks them and copies them into the report.
 */
public class ReporterInfoFragment extends FormPageFragment {

    /**
     * Keys into reporterInfoViewState; bindText, bindSpinner and validate must share these
     * constants.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EXPERTISE = "expertise";
    private static final String KEY_WORK_PLACE = "work_place";

    /**
     * First name, last name and mobile number are required. On a blank one it shows the reason
     * and returns false; otherwise the inputs go into the report's reporterInfo.
     */
    public static boolean validate(AERFormActivity activity) {
        Bundle state = activity.reporterInfoViewState;
        // A page that was never opened fails too, since readText gives null for absent keys as
        // well as blank ones. For example, names filled in but a mobile of only spaces fails with
        // the one shared message, which does not say which field is missing.
        if (readText(state, KEY_FIRST_NAME) == null
                || readText(state, KEY_LAST_NAME) == null
                || readText(state, KEY_MOBILE) == null) {
            showError(activity, R.string.activity_aer_form_reporter_info_error);
            return false;
        }
        ReporterInfo reporter = activity.medicalEquipmentDetail.getReporterInfo();
        reporter.setFirstName(readText(state, KEY_FIRST_NAME));
        reporter.setLastName(readText(state, KEY_LAST_NAME));
        reporter.setMobile(readText(state, KEY_MOBILE));
        // Expertise and work place are optional. readChoice gets the same Expertise.values() array
        // that was bound to the spinner, so the selection maps back to the same constant.
        reporter.setExpertise(readChoice(state, KEY_EXPERTISE, Expertise.values()));
        reporter.setWorkPlace(readText(state, KEY_WORK_PLACE));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aer_form_reporter_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle state = ((AERFormActivity) getActivity()).reporterInfoViewState;
        bindText(view, R.id.fragment_aer_form_reporter_info_first_name_edit_text, state, KEY_FIRST_NAME);
        bindText(view, R.id.fragment_aer_form_reporter_info_last_name_edit_text, state, KEY_LAST_NAME);
        bindText(view, R.id.fragment_aer_form_reporter_info_mobile_edit_text, state, KEY_MOBILE);
        bindSpinner(view, R.id.fragment_aer_form_reporter_info_expertise_spinner, Expertise.values(), state, KEY_EXPERTISE);
        bindText(view, R.id.fragment_aer_form_reporter_info_work_place_edit_text, state, KEY_WORK_PLACE);
    }
}

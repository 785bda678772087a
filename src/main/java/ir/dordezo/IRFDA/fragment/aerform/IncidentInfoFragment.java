/*
 * Handles the incident page of the medical-equipment form. onViewCreated binds a type spinner, an
 * injury radio group and two text inputs to the activity's incidentInfoViewState bundle. The
 * static validate reads that bundle, checks the two required answers and only then writes all four
 * inputs onto the report's existing incidentInfo. Since validate uses only the bundle, it gives
 * the same verdict whether or not the view still exists.
 */
package ir.dordezo.IRFDA.fragment.aerform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.AERFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.general.YesNoQuestion;
import ir.dordezo.IRFDA.model.medicalequipment.IncidentInfo;
import ir.dordezo.IRFDA.model.medicalequipment.IncidentType;

/**
 * Third medical-equipment page: the incident. Its inputs live in
 * AERFormActivity.incidentInfoViewState; validate checks them and copies them into the report.
 * The injury buttons follow YesNoQuestion order.
 */
public class IncidentInfoFragment extends FormPageFragment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_ANYONE_INJURED = "anyone_injured";
    private static final String KEY_MEDICAL_CENTER = "medical_center";
    private static final String KEY_DETAIL = "detail";

    /**
     * Whether anyone was injured and the description of the incident are required. On a missing
     * one it shows the reason and returns false; otherwise the inputs go into the report's
     * incidentInfo.
     */
    public static boolean validate(AERFormActivity activity) {
        Bundle state = activity.incidentInfoViewState;
        // The presence of the injury key counts as answered; its value is not looked at here. The
        // incident type has no check at all.
        if (!state.containsKey(KEY_ANYONE_INJURED) || readText(state, KEY_DETAIL) == null) {
            showError(activity, R.string.activity_aer_form_incident_info_error);
            return false;
        }
        // Written onto the report's existing incidentInfo only after both checks pass, so a failed
        // call leaves the earlier values in place.
        IncidentInfo incident = activity.medicalEquipmentDetail.getIncidentInfo();
        // Uses the same IncidentType.values() array that bindSpinner got in onViewCreated, so the
        // stored selection maps back to the constant that was shown.
        incident.setIncidentType(readChoice(state, KEY_TYPE, IncidentType.values()));
        incident.setHasAnyoneInjured(readChoice(state, KEY_ANYONE_INJURED, YesNoQuestion.values()));
        incident.setMedicalCenterDetail(readText(state, KEY_MEDICAL_CENTER));
        incident.setIncidentDetail(readText(state, KEY_DETAIL));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aer_form_incident_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle state = ((AERFormActivity) getActivity()).incidentInfoViewState;
        bindSpinner(view, R.id.fragment_aer_form_incident_info_type_spinner, IncidentType.values(), state, KEY_TYPE);
        bindRadioGroup(view, R.id.fragment_aer_form_incident_info_anyone_injured_radio_group, state, KEY_ANYONE_INJURED);
        bindText(view, R.id.fragment_aer_form_incident_info_medical_center_edit_text, state, KEY_MEDICAL_CENTER);
        bindText(view, R.id.fragment_aer_form_incident_info_detail_edit_text, state, KEY_DETAIL);
    }
}

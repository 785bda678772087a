/*
 * Shows the ADR patient page and ties each input to a key in the activity's patientInfoState
 * bundle through the binding helpers inherited from FormPageFragment. Each helper gets the view
 * id, the shared bundle and a key, so the values outlive the page's view, and the public keys let
 * code outside the page read the same values back.
 */
package ir.dordezo.IRFDA.fragment.adrform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.adr.AgeRange;

/**
 * Second ADR page: the patient. Its inputs live in ADRFormActivity.patientInfoState under the
 * keys below. The age is a number in the unit of the age range spinner (AgeRange order); the
 * gender buttons follow Gender order.
 */
public class PatientInfoFragment extends FormPageFragment {

    /**
     * These key strings are unique only within patientInfoState; the ADR reporter page uses the
     * same first_name and last_name strings in its own bundle.
     */
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_AGE = "age";
    public static final String KEY_AGE_RANGE = "age_range";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_WEIGHT = "weight";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adr_form_patient_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle belongs to ADRFormActivity, so this cast requires that host.
        Bundle state = ((ADRFormActivity) getActivity()).patientInfoState;
        bindText(view, R.id.fragment_adr_form_patient_info_first_name_edit_text, state, KEY_FIRST_NAME);
        bindText(view, R.id.fragment_adr_form_patient_info_last_name_edit_text, state, KEY_LAST_NAME);
        bindText(view, R.id.fragment_adr_form_patient_info_age_edit_text, state, KEY_AGE);
        // Passing AgeRange.values() makes the spinner's choices the enum constants in declaration
        // order.
        bindSpinner(view, R.id.fragment_adr_form_patient_info_age_range_spinner, AgeRange.values(), state, KEY_AGE_RANGE);
        // Unlike the spinner, no enum array is passed, so nothing in code ties these buttons to
        // Gender; only the layout's button order does.
        bindRadioGroup(view, R.id.fragment_adr_form_patient_info_gender_radio_group, state, KEY_GENDER);
        bindText(view, R.id.fragment_adr_form_patient_info_weight_edit_text, state, KEY_WEIGHT);
    }
}

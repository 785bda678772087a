/*
 * Handles the optional medical-equipment page of patient and company details. onViewCreated binds
 * six text inputs to the activity's incidentComplementaryInfoViewState bundle. The static validate
 * checks only the age, and the separate static saveInput writes every input onto the objects the
 * report's incidentComplementaryInfo already holds. Both read the bundle alone, so they work
 * whether or not the page was opened. Unlike the other pages, validate copies nothing, so the
 * inputs reach the report only when saveInput is called.
 */
package ir.dordezo.IRFDA.fragment.aerform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.AERFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.adr.AgeRange;
import ir.dordezo.IRFDA.model.adr.PatientInfo;
import ir.dordezo.IRFDA.model.medicalequipment.IncidentComplementaryInfo;

/**
 * Optional fourth medical-equipment page: the patient, the manufacturer, the distributor and the
 * representative company. Every input is optional. They live in
 * AERFormActivity.incidentComplementaryInfoViewState, and saveInput copies them into the report.
 */
public class IncidentComplementaryInfoFragment extends FormPageFragment {

    private static final String KEY_PATIENT_FIRST_NAME = "patient_first_name";
    private static final String KEY_PATIENT_LAST_NAME = "patient_last_name";
    private static final String KEY_PATIENT_AGE = "patient_age";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_DISTRIBUTOR = "distributor";
    private static final String KEY_REPRESENTATIVE = "representative";

    /**
     * A patient age, when given, must be a number of years up to 150. Otherwise it shows the
     * reason and returns false.
     */
    public static boolean validate(AERFormActivity activity) {
        Bundle state = activity.incidentComplementaryInfoViewState;
        Integer age = readNumber(state, KEY_PATIENT_AGE);
        // readNumber gives null for text that is not a number, and readText tells an empty field
        // apart from that case: "abc" has text but no number and fails, an empty field passes, and
        // 151 is above the YEAR maximum and fails while 150 passes.
        if (readText(state, KEY_PATIENT_AGE) != null
                && (age == null || age > AgeRange.YEAR.getMaxRangeValue())) {
            showError(activity, R.string.activity_aer_form_patient_age_error);
            return false;
        }
        return true;
    }

    /**
     * Copies the page's inputs into the report's incidentComplementaryInfo. Before the page was
     * ever shown the state is empty, and every value becomes null.
     */
    public static void saveInput(AERFormActivity activity) {
        Bundle state = activity.incidentComplementaryInfoViewState;
        // Fields are set on the objects these getters return rather than on new ones, so any
        // fields this method does not touch keep their earlier values.
        IncidentComplementaryInfo info = activity.medicalEquipmentDetail.getIncidentComplementaryInfo();

        PatientInfo patient = info.getPatientInfo();
        // Read once and used for both the age and its unit, so the two always agree.
        Integer age = readNumber(state, KEY_PATIENT_AGE);
        patient.setFirstName(readText(state, KEY_PATIENT_FIRST_NAME));
        patient.setLastName(readText(state, KEY_PATIENT_LAST_NAME));
        patient.setAge(age);
        // The unit is set only together with an age: "30" gives age 30 with YEAR, and an empty
        // field sets both to null, so no unit is left without an age.
        patient.setAgeRange(age == null ? null : AgeRange.YEAR);

        // Each company gets only its name; its other fields are left as they were.
        info.getManufacturer().setCompanyNameDetail(readText(state, KEY_MANUFACTURER));
        info.getDistributorInfo().setCompanyNameDetail(readText(state, KEY_DISTRIBUTOR));
        info.getRepresentativeCompany().setCompanyNameDetail(readText(state, KEY_REPRESENTATIVE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aer_form_incident_complementary_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle state = ((AERFormActivity) getActivity()).incidentComplementaryInfoViewState;
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_patient_first_name_edit_text, state, KEY_PATIENT_FIRST_NAME);
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_patient_last_name_edit_text, state, KEY_PATIENT_LAST_NAME);
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_patient_age_edit_text, state, KEY_PATIENT_AGE);
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_manufacturer_edit_text, state, KEY_MANUFACTURER);
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_distributor_edit_text, state, KEY_DISTRIBUTOR);
        bindText(view, R.id.fragment_aer_form_incident_complementary_info_representative_edit_text, state, KEY_REPRESENTATIVE);
    }
}

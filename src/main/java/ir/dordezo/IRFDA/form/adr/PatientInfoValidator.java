/*
 * Validates the patient step from the activity's patientInfoState bundle, which holds the same
 * values the page's bound inputs write, and reports the first failure through the activity's
 * snackbar.
 */
package ir.dordezo.IRFDA.form.adr;

import android.os.Bundle;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.fragment.adrform.PatientInfoFragment;
import ir.dordezo.IRFDA.model.adr.AgeRange;

/**
 * Checks the patient page: first name, last name, age and gender are required, and the age must
 * lie within its unit's range (up to 150 years, 12 months or 31 days).
 */
public class PatientInfoValidator {

    /**
     * Reads the page's inputs from patientInfoState. On a failed check it shows the reason in the
     * form's snackbar and returns false.
     */
    public static boolean validate(ADRFormActivity activity) {
        Bundle state = activity.patientInfoState;
        Integer age = FormPageFragment.readNumber(state, PatientInfoFragment.KEY_AGE);
        // Blank names count as missing because readText trims them to null; a non-numeric age
        // reads as null; gender counts only once a radio button has been checked.
        if (FormPageFragment.readText(state, PatientInfoFragment.KEY_FIRST_NAME) == null
                || FormPageFragment.readText(state, PatientInfoFragment.KEY_LAST_NAME) == null
                || age == null
                || !state.containsKey(PatientInfoFragment.KEY_GENDER)) {
            activity.showSnackbar(activity.getString(R.string.activity_adr_form_patient_info_error));
            return false;
        }
        // Runs only after age is known to be non-null, so the comparison below can unbox it; e.g.
        // an age of 20 under a range whose maximum is 12 fails with the age message.
        AgeRange ageRange = FormPageFragment.readChoice(state, PatientInfoFragment.KEY_AGE_RANGE, AgeRange.values());
        if (age > ageRange.getMaxRangeValue()) {
            activity.showSnackbar(activity.getString(R.string.activity_adr_form_patient_age_error));
            return false;
        }
        return true;
    }
}

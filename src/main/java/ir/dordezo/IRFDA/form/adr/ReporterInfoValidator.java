/*
 * Validates the reporter step from the activity's reporterInfoState bundle and shows one shared
 * message for any missing field.
 */
package ir.dordezo.IRFDA.form.adr;

import android.os.Bundle;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.fragment.adrform.ReporterInfoFragment;

/**
 * Checks the reporter page: first name, last name and mobile number are required.
 */
public class ReporterInfoValidator {

    /**
     * Reads the page's inputs from reporterInfoState. On a blank required field it shows the
     * reason in the form's snackbar and returns false.
     */
    public static boolean validate(ADRFormActivity activity) {
        Bundle state = activity.reporterInfoState;
        // Email is not checked, only these three keys; whitespace-only input fails because
        // readText returns null for it.
        if (FormPageFragment.readText(state, ReporterInfoFragment.KEY_FIRST_NAME) == null
                || FormPageFragment.readText(state, ReporterInfoFragment.KEY_LAST_NAME) == null
                || FormPageFragment.readText(state, ReporterInfoFragment.KEY_MOBILE) == null) {
            // One message covers all three fields, so the user is not told which one is blank.
            activity.showSnackbar(activity.getString(R.string.activity_adr_form_reporter_info_error));
            return false;
        }
        return true;
    }
}

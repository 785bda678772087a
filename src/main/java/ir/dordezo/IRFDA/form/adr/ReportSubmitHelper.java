/*
 * Copies the reporter and patient inputs from the activity's bundles into the report model's
 * existing ReporterInfo and PatientInfo objects before sending. Every field is overwritten on each
 * call, so running it again after edits picks up the latest values, and an emptied field becomes
 * null.
 */
package ir.dordezo.IRFDA.form.adr;

import android.os.Bundle;

import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.fragment.adrform.PatientInfoFragment;
import ir.dordezo.IRFDA.fragment.adrform.ReporterInfoFragment;
import ir.dordezo.IRFDA.model.adr.AgeRange;
import ir.dordezo.IRFDA.model.adr.PatientInfo;
import ir.dordezo.IRFDA.model.adr.ReporterInfo;
import ir.dordezo.IRFDA.model.general.Gender;

/**
 * Gets the report ready to send. The list pages write into adrDetail as the user adds items, but
 * the reporter and patient pages keep their inputs in the activity's state bundles; prepare copies
 * those into adrDetail. Blank inputs become null and are left out of the JSON.
 */
public class ReportSubmitHelper {

    public static void prepare(ADRFormActivity activity) {
        Bundle reporterState = activity.reporterInfoState;
        ReporterInfo reporter = activity.adrDetail.getReporter();
        // Uses the same readText as the validators, so a name that passed validation is stored
        // trimmed here.
        reporter.setFirstName(FormPageFragment.readText(reporterState, ReporterInfoFragment.KEY_FIRST_NAME));
        reporter.setLastName(FormPageFragment.readText(reporterState, ReporterInfoFragment.KEY_LAST_NAME));
        reporter.setMobile(FormPageFragment.readText(reporterState, ReporterInfoFragment.KEY_MOBILE));
        reporter.setEmail(FormPageFragment.readText(reporterState, ReporterInfoFragment.KEY_EMAIL));

        Bundle patientState = activity.patientInfoState;
        PatientInfo patient = activity.adrDetail.getPatient();
        patient.setFirstName(FormPageFragment.readText(patientState, PatientInfoFragment.KEY_FIRST_NAME));
        patient.setLastName(FormPageFragment.readText(patientState, PatientInfoFragment.KEY_LAST_NAME));
        // A non-numeric age ends up as null, not zero.
        patient.setAge(FormPageFragment.readNumber(patientState, PatientInfoFragment.KEY_AGE));
        // Choices are stored as indexes, so AgeRange.values() and Gender.values() must list their
        // items in the same order as the spinner and the radio buttons.
        patient.setAgeRange(FormPageFragment.readChoice(patientState, PatientInfoFragment.KEY_AGE_RANGE, AgeRange.values()));
        patient.setGender(FormPageFragment.readChoice(patientState, PatientInfoFragment.KEY_GENDER, Gender.values()));
        // The weight is read as a whole number, so text such as 3.5 becomes null.
        patient.setWeightG(FormPageFragment.readNumber(patientState, PatientInfoFragment.KEY_WEIGHT));
        // Sends the ids of the underlying diseases along with the list.
        patient.syncOtherDiseaseList();
    }
}

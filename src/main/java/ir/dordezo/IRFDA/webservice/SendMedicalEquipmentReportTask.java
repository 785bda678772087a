/*
 * Binds ReportSubmitTask to the medical-equipment URL resource; all other behaviour is inherited.
 */
package ir.dordezo.IRFDA.webservice;

import android.content.Context;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.task.ReportSubmitTask;

/**
 * Posts a filled medical-equipment incident report, the MedicalEquipmentDetail as JSON, to
 * sendMedicalEquipmentReportURL, the same way ReportSubmitTask posts ADR reports.
 */
public class SendMedicalEquipmentReportTask extends ReportSubmitTask {

    public SendMedicalEquipmentReportTask(Context context) {
        super(context, R.string.sendMedicalEquipmentReportURL);
    }

    /**
     * Returns this as the subclass type, so the setter can be chained after the constructor.
     */
    public SendMedicalEquipmentReportTask setOnResultListener(OnResultListener listener) {
        super.setOnResultListener(listener);
        return this;
    }

    /**
     * Adds no members to OnSubmitResultListener.
     */
    public interface OnResultListener extends OnSubmitResultListener {
    }
}

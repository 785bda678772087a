/*
 * Aggregates one complete medical equipment incident report: the incident, its complementary
 * patient and company details, the reporter and the device information. The device field is fixed
 * to DeviceType.ANDROID in every instance. It is final and has no accessor, so it can be seen only
 * through the object's fields.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.general.DeviceType;

import java.io.Serializable;

public class MedicalEquipmentDetail implements Serializable {

    private final DeviceType device = DeviceType.ANDROID;
    private IncidentInfo incidentInfo;
    private IncidentComplementaryInfo incidentComplementaryInfo;
    private ReporterInfo reporterInfo;
    private DeviceGeneralModel deviceGeneral;

    /**
     * The accessors use the name deviceGeneralModel, while the field is deviceGeneral. Anything
     * that reads fields rather than getters sees the shorter name.
     */
    public DeviceGeneralModel getDeviceGeneralModel() {
        return this.deviceGeneral;
    }

    public IncidentComplementaryInfo getIncidentComplementaryInfo() {
        return this.incidentComplementaryInfo;
    }

    public IncidentInfo getIncidentInfo() {
        return this.incidentInfo;
    }

    public ReporterInfo getReporterInfo() {
        return this.reporterInfo;
    }

    public void setDeviceGeneralModel(DeviceGeneralModel deviceGeneral) {
        this.deviceGeneral = deviceGeneral;
    }

    public void setIncidentComplementaryInfo(IncidentComplementaryInfo incidentComplementaryInfo) {
        this.incidentComplementaryInfo = incidentComplementaryInfo;
    }

    public void setIncidentInfo(IncidentInfo incidentInfo) {
        this.incidentInfo = incidentInfo;
    }

    public void setReporterInfo(ReporterInfo reporterInfo) {
        this.reporterInfo = reporterInfo;
    }

}

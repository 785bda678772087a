/*
 * Records where, when and how an incident happened: province, county and medical center
 * selections, yes/no answers, the incident type, a date and free-text details. The setters for
 * province, county and medical center also cache their ids in the matching Integer fields.
 * setIncidentDate derives the incidentDate string from the date object and the time flag. The
 * cached ids and that string have no getters, so only these setters change them.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.general.County;
import ir.dordezo.IRFDA.model.general.Province;
import ir.dordezo.IRFDA.model.general.YesNoQuestion;
import ir.dordezo.IRFDA.utility.DateWithOptionalTime;

import java.io.Serializable;

public class IncidentInfo implements Serializable {

    private Integer provinceId;
    private Province province;

    private Integer countyId;
    private County county;

    private YesNoQuestion hasAnyoneInjured;
    private YesNoQuestion isMedicalEquipmentAvailable;
    private IncidentType incidentType;
    private MedicalCenter medicalCenter;
    private Integer medicalCenterId;
    /**
     * Text form of incidentMydate, produced by DateWithOptionalTime.format. Only setIncidentDate
     * writes this field.
     */
    private String incidentDate;
    private DateWithOptionalTime incidentMydate;
    /**
     * Passed to format when incidentDate is built. It defaults to false.
     */
    private boolean hasValidIncidentTime;
    private String medicalCenterDetail;
    private String incidentDetail;

    public County getCounty() {
        return county;
    }

    public YesNoQuestion getHasAnyoneInjured() {
        return hasAnyoneInjured;
    }

    public String getIncidentDetail() {
        return incidentDetail;
    }

    public DateWithOptionalTime getIncidentMydate() {
        return incidentMydate;
    }

    public IncidentType getIncidentType() {
        return incidentType;
    }

    public YesNoQuestion getIsMedicalEquipmentAvailable() {
        return isMedicalEquipmentAvailable;
    }

    public MedicalCenter getMedicalCenter() {
        return medicalCenter;
    }

    public String getMedicalCenterDetail() {
        return medicalCenterDetail;
    }

    public Province getProvince() {
        return province;
    }

    public boolean isHasValidIncidentTime() {
        return hasValidIncidentTime;
    }

    public void setCounty(County county) {
        this.county = county;
        // A null county clears both the object and countyId.
        this.countyId = county == null ? null : this.county.getCountyId();
    }

    public void setHasAnyoneInjured(YesNoQuestion hasAnyoneInjured) {
        this.hasAnyoneInjured = hasAnyoneInjured;
    }

    public void setHasValidIncidentTime(boolean hasValidIncidentTime) {
        this.hasValidIncidentTime = hasValidIncidentTime;
    }

    /**
     * Stores the flag and the date first, then formats the stored date with that flag, so all
     * three fields agree. A null date throws NullPointerException after the flag and date have
     * already been assigned.
     */
    public void setIncidentDate(DateWithOptionalTime incidentMydate, boolean hasValidIncidentTime) {
        this.hasValidIncidentTime = hasValidIncidentTime;
        this.incidentMydate = incidentMydate;
        this.incidentDate = this.incidentMydate.format(hasValidIncidentTime);
    }

    public void setIncidentDetail(String incidentDetail) {
        this.incidentDetail = incidentDetail;
    }

    /**
     * Changes only the date object, so incidentDate keeps its earlier text. Use setIncidentDate
     * when the string must match.
     */
    public void setIncidentMydate(DateWithOptionalTime incidentMydate) {
        this.incidentMydate = incidentMydate;
    }

    public void setIncidentType(IncidentType incidentType) {
        this.incidentType = incidentType;
    }

    public void setIsMedicalEquipmentAvailable(YesNoQuestion isMedicalEquipmentAvailable) {
        this.isMedicalEquipmentAvailable = isMedicalEquipmentAvailable;
    }

    public void setMedicalCenter(MedicalCenter medicalCenter) {
        this.medicalCenter = medicalCenter;
        this.medicalCenterId = medicalCenter == null ? null : this.medicalCenter.getId();
    }

    public void setMedicalCenterDetail(String medicalCenterDetail) {
        this.medicalCenterDetail = medicalCenterDetail;
    }

    public void setProvince(Province province) {
        this.province = province;
        this.provinceId = province == null ? null : this.province.getProvinceId();
    }
}

/*
 * Bundles the extra parts of an incident report: the affected patient plus three CompanyInfo
 * records for the manufacturer, the representative company and the distributor. The three company
 * slots share one type, so each holds its own selected company, country and contact fields. The
 * no-argument constructor leaves all four references null, to be filled through the setters.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.adr.PatientInfo;

import java.io.Serializable;

public class IncidentComplementaryInfo implements Serializable {

    private PatientInfo patientInfo;
    private CompanyInfo manufacturer;
    private CompanyInfo representativeCompany;
    private CompanyInfo distributorInfo;

    public IncidentComplementaryInfo() {
    }

    /**
     * Stores the four references as given. Any of them may be null, and the objects are shared
     * with the caller rather than copied.
     */
    public IncidentComplementaryInfo(PatientInfo patientInfo, CompanyInfo manufacturer, CompanyInfo representativeCompany, CompanyInfo distributorInfo) {
        this.patientInfo = patientInfo;
        this.manufacturer = manufacturer;
        this.representativeCompany = representativeCompany;
        this.distributorInfo = distributorInfo;
    }

    public CompanyInfo getDistributorInfo() {
        return distributorInfo;
    }

    public CompanyInfo getManufacturer() {
        return manufacturer;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public CompanyInfo getRepresentativeCompany() {
        return representativeCompany;
    }

    public void setDistributorInfo(CompanyInfo distributorInfo) {
        this.distributorInfo = distributorInfo;
    }

    public void setManufacturer(CompanyInfo manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setRepresentativeCompany(CompanyInfo representativeCompany) {
        this.representativeCompany = representativeCompany;
    }
}

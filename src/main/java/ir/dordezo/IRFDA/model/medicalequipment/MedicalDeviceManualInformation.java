/*
 * Holds device details the reporter supplies directly: a chosen or free-text device name, the
 * brand owner, the device type, and batch, model/size and serial identifiers. Setting a
 * MedicalDeviceName also caches its id in medicalDeviceNameId. That field has no getter and
 * changes only in that setter.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

public class MedicalDeviceManualInformation implements Serializable {

    private MedicalDeviceName medicalDeviceName;
    private Integer medicalDeviceNameId;
    /**
     * Free text kept beside the selected name. Nothing here links or checks the two.
     */
    private String medicalDeviceNameDetail;
    private String brandOwnerCompanyName;
    private MedicalDeviceType medicalDeviceType;
    private String batchCode;
    private String modelSize;
    private String serialNumber;

    public String getBatchCode() {
        return batchCode;
    }

    public String getBrandOwnerCompanyName() {
        return brandOwnerCompanyName;
    }

    public MedicalDeviceName getMedicalDeviceName() {
        return medicalDeviceName;
    }

    public String getMedicalDeviceNameDetail() {
        return medicalDeviceNameDetail;
    }

    public MedicalDeviceType getMedicalDeviceType() {
        return medicalDeviceType;
    }

    public String getModelSize() {
        return modelSize;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBrandOwnerCompanyName(String brandOwnerCompanyName) {
        this.brandOwnerCompanyName = brandOwnerCompanyName;
    }

    public void setMedicalDeviceName(MedicalDeviceName medicalDeviceName) {
        this.medicalDeviceName = medicalDeviceName;
        // Keeps the cached id in step with the selection; null clears it, and the int id is boxed.
        // For example, a name with Id 12 sets medicalDeviceNameId to 12.
        medicalDeviceNameId = medicalDeviceName == null ? null : this.medicalDeviceName.getId();
    }

    public void setMedicalDeviceNameDetail(String medicalDeviceNameDetail) {
        this.medicalDeviceNameDetail = medicalDeviceNameDetail;
    }

    public void setMedicalDeviceType(MedicalDeviceType medicalDeviceType) {
        this.medicalDeviceType = medicalDeviceType;
    }

    public void setModelSize(String modelSize) {
        this.modelSize = modelSize;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

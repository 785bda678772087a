/*
 * Groups two sources of device details: what the user entered by hand and what was returned for a
 * device's unique identifier. Either part may be null, and nothing here checks that one is set.
 * MedicalEquipmentDetail holds one instance of this class.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

public class DeviceGeneralModel implements Serializable {

    private MedicalDeviceManualInformation medicalDeviceManualInformation;
    private MedicalDeviceUIDInformation medicalDeviceUIDInformation;

    public MedicalDeviceManualInformation getMedicalDeviceManualInformation() {
        return medicalDeviceManualInformation;
    }

    public MedicalDeviceUIDInformation getMedicalDeviceUIDInformation() {
        return medicalDeviceUIDInformation;
    }

    public void setMedicalDeviceManualInformation(MedicalDeviceManualInformation medicalDeviceManualInformation) {
        this.medicalDeviceManualInformation = medicalDeviceManualInformation;
    }

    public void setMedicalDeviceUIDInformation(MedicalDeviceUIDInformation medicalDeviceUIDInformation) {
        this.medicalDeviceUIDInformation = medicalDeviceUIDInformation;
    }
}

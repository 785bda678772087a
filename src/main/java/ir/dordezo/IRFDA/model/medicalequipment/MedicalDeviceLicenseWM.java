/*
 * Wraps a single MedicalDeviceUIDInformation record under Result, rather than a list, alongside
 * the WebResult base fields.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.WebResult;

import java.io.Serializable;

public class MedicalDeviceLicenseWM extends WebResult implements Serializable {

    private MedicalDeviceUIDInformation Result;

    public MedicalDeviceUIDInformation getResult() {
        return Result;
    }

    public void setResult(MedicalDeviceUIDInformation result) {
        Result = result;
    }
}

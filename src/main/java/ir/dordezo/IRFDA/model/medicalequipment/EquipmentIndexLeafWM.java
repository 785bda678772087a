/*
 * Carries a list of MedicalDeviceName entries under Result, alongside the WebResult base fields.
 * Each entry pairs an int id with a title.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.WebResult;

import java.io.Serializable;
import java.util.List;

public class EquipmentIndexLeafWM extends WebResult implements Serializable {

    private List<MedicalDeviceName> Result;

    public List<MedicalDeviceName> getResult() {
        return Result;
    }

    public void setResult(List<MedicalDeviceName> result) {
        Result = result;
    }
}

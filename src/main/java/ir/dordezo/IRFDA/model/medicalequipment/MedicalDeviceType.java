package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

/**
 * The kind of a hand-entered medical device, as held by MedicalDeviceManualInformation.
 */
public class MedicalDeviceType implements Serializable {

    private Integer id;
    private String faTitle;

    public MedicalDeviceType(Integer id, String faTitle) {
        this.id = id;
        this.faTitle = faTitle;
    }
}

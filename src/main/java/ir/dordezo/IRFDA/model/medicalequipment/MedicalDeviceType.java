package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

/**
 * The kind of a hand-entered medical device, as held by MedicalDeviceManualInformation.
 */
public class MedicalDeviceType implements Serializable {
}

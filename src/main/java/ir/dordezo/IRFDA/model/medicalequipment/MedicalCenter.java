/*
 * Holds one nullable Integer id, read through getId; no setter is declared here.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

/**
 * The medical centre where an incident happened. IncidentInfo sends its id next to it.
 */
public class MedicalCenter implements Serializable {

    private Integer id;

    public Integer getId() {
        return id;
    }
}

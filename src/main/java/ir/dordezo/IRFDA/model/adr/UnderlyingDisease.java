/*
 * Holds one nullable Integer id, read through getId; no setter is declared here.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

/**
 * An underlying disease of the patient. PatientInfo.syncOtherDiseaseList sends only the ids.
 */
public class UnderlyingDisease implements Serializable
{
    private Integer id;

    public Integer getId()
    {
        return id;
    }
}

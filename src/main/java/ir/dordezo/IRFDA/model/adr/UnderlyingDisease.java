package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

/**
 * An underlying disease of the patient. PatientInfo.syncOtherDiseaseList sends only the ids.
 */
public class UnderlyingDisease implements Serializable
{
    private Integer id;
    private String title;

    public UnderlyingDisease(Integer id, String title)
    {
        this.id = id;
        this.title = title;
    }

    public Integer getId()
    {
        return id;
    }
}

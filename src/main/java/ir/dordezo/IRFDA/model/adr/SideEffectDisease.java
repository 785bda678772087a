/*
 * A Serializable record pairing a term with its correspondingPreferredTerm under an int id. The
 * no-argument constructor leaves the id at 0 and both strings null, while the three-argument
 * constructor sets all fields; each setter replaces one field with no checks. Because the id is a
 * primitive int, an unset id cannot be told apart from a real id of 0.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

public class SideEffectDisease implements Serializable {
    private int sideEffectDiseaseId;
    private String term;
    private String correspondingPreferredTerm;

    public SideEffectDisease() {
    }

    public SideEffectDisease(int sideEffectDiseaseId, String term, String correspondingPreferredTerm) {
        this.sideEffectDiseaseId = sideEffectDiseaseId;
        this.term = term;
        this.correspondingPreferredTerm = correspondingPreferredTerm;
    }

    public String getCorrespondingPreferredTerm() {
        return correspondingPreferredTerm;
    }

    public int getSideEffectDiseaseId() {
        return sideEffectDiseaseId;
    }

    public String getTerm() {
        return term;
    }

    public void setCorrespondingPreferredTerm(String correspondingPreferredTerm) {
        this.correspondingPreferredTerm = correspondingPreferredTerm;
    }

    public void setSideEffectDiseaseId(int sideEffectDiseaseId) {
        this.sideEffectDiseaseId = sideEffectDiseaseId;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}

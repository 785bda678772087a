/*
 * Records an earlier adverse effect: the disease entry, its copied id, a description, and the drug
 * named as its cause. With no explicit constructor, it starts empty and is filled through setters.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

public class PastSideEffect implements Serializable {
    /**
     * Has no getter or setter of its own; only setPastSideEffectDisease writes it, and
     * reflection-based serialization reads it.
     */
    private Integer pastSideEffectId;
    private String pastSideEffectDescription; //توصیف عارضه
    private SideEffectDisease pastSideEffectDisease; //عارضه
    private String pastSideEffectDrug; //دارو عامل

    public String getPastSideEffectDescription() {
        return pastSideEffectDescription;
    }

    public SideEffectDisease getPastSideEffectDisease() {
        return pastSideEffectDisease;
    }

    public String getPastSideEffectDrug() {
        return pastSideEffectDrug;
    }

    public void setPastSideEffectDescription(String pastSideEffectDescription) {
        this.pastSideEffectDescription = pastSideEffectDescription;
    }

    public void setPastSideEffectDisease(SideEffectDisease pastSideEffectDisease) {
        this.pastSideEffectDisease = pastSideEffectDisease;
        // Copies the disease id alongside the object. A null disease clears both fields instead of
        // throwing, so the id never outlives the disease it came from.
        this.pastSideEffectId=pastSideEffectDisease==null?null: pastSideEffectDisease.getSideEffectDiseaseId();
    }

    public void setPastSideEffectDrug(String pastSideEffectDrug) {
        this.pastSideEffectDrug = pastSideEffectDrug;
    }
}

/*
 * Carries one drug family's text sections, its titles and its numeric id as a Gson-mapped bean
 * with a getter and setter for each field.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

public class DrugFamilyVM {
    /**
     * value is the key Gson writes; on reading, either the PascalCase value or the camelCase
     * alternate fills the field, so AdverseEffects and adverseEffects both work.
     */
    @SerializedName(value = "AdverseEffects", alternate = {"adverseEffects"})
    private String AdverseEffects;
    @SerializedName(value = "DrugInteractions", alternate = {"drugInteractions"})
    private String DrugInteractions;
    @SerializedName(value = "EnTitle", alternate = {"enTitle"})
    private String EnTitle;
    @SerializedName(value = "FaTitle", alternate = {"faTitle"})
    private String FaTitle;
    /**
     * Id is a primitive int, so it stays 0 when neither Id nor id is present, while the String
     * fields stay null.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private int Id;
    @SerializedName(value = "MechanismOfAction", alternate = {"mechanismOfAction"})
    private String MechanismOfAction;
    @SerializedName(value = "MedicalUses", alternate = {"medicalUses"})
    private String MedicalUses;
    @SerializedName(value = "Pharmacokinetics", alternate = {"pharmacokinetics"})
    private String Pharmacokinetics;
    @SerializedName(value = "Recommendations", alternate = {"recommendations"})
    private String Recommendations;
    @SerializedName(value = "Warning", alternate = {"warning"})
    private String Warning;

    /**
     * Getters and setters only read and write the fields; Gson works on the fields directly
     * through reflection, not through these methods.
     */
    public String getAdverseEffects() {
        return AdverseEffects;
    }

    public String getDrugInteractions() {
        return DrugInteractions;
    }

    public String getEnTitle() {
        return EnTitle;
    }

    public String getFaTitle() {
        return FaTitle;
    }

    public int getId() {
        return Id;
    }

    public String getMechanismOfAction() {
        return MechanismOfAction;
    }

    public String getMedicalUses() {
        return MedicalUses;
    }

    public String getPharmacokinetics() {
        return Pharmacokinetics;
    }

    public String getRecommendations() {
        return Recommendations;
    }

    public String getWarning() {
        return Warning;
    }

    /**
     * Setters take camelCase parameters and assign the PascalCase fields, so the JSON key written
     * out does not depend on these parameter names.
     */
    public void setAdverseEffects(String adverseEffects) {
        AdverseEffects = adverseEffects;
    }

    public void setDrugInteractions(String drugInteractions) {
        DrugInteractions = drugInteractions;
    }

    public void setEnTitle(String enTitle) {
        EnTitle = enTitle;
    }

    public void setFaTitle(String faTitle) {
        FaTitle = faTitle;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMechanismOfAction(String mechanismOfAction) {
        MechanismOfAction = mechanismOfAction;
    }

    public void setMedicalUses(String medicalUses) {
        MedicalUses = medicalUses;
    }

    public void setPharmacokinetics(String pharmacokinetics) {
        Pharmacokinetics = pharmacokinetics;
    }

    public void setRecommendations(String recommendations) {
        Recommendations = recommendations;
    }

    public void setWarning(String warning) {
        Warning = warning;
    }
}

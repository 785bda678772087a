/*
 * Pairs an attribute's id, EnTitle and FaTitle with a list of DrugIndexVM entries, exposed through
 * getters and setters.
 */
package ir.dordezo.IRFDA.model;

import java.util.List;

public class DrugIndexAttributeVM {

    private List<DrugIndexVM> DrugIndexes;
    private String EnTitle;
    private String FaTitle;
    private int Id;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes reach this object;
     * the list is null until it is set.
     */
    public List<DrugIndexVM> getDrugIndexes() {
        return DrugIndexes;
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

    public void setDrugIndexes(List<DrugIndexVM> drugIndexes) {
        DrugIndexes = drugIndexes;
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
}

/*
 * Pairs an int id with a title for one device name. toString returns FaTitle, so text rendering
 * shows the title, and an unset Id reads as 0.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import java.io.Serializable;

public class MedicalDeviceName implements Serializable {

    private String FaTitle;
    private int Id;

    public String getFaTitle() {
        return FaTitle;
    }

    public int getId() {
        return Id;
    }

    public void setFaTitle(String faTitle) {
        FaTitle = faTitle;
    }

    public void setId(int id) {
        Id = id;
    }

    @Override
    public String toString() {
        return this.FaTitle;
    }
}

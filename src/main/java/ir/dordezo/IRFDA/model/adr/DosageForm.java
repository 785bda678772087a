/*
 * Holds one dosage form record: a numeric id, a code string, and Persian and English titles. It
 * has one full constructor and plain accessors, and since it is field-based, Gson maps it under
 * these field names.
 */
package ir.dordezo.IRFDA.model.adr;

import java.io.Serializable;

public class DosageForm implements Serializable {
    private int id;
    private String fdaCode;
    private String faTitle;
    private String enTitle;

    /**
     * There is no no-argument constructor, so code must supply all four values to create one; the
     * setters allow each value to change later.
     */
    public DosageForm(int id,String fdaCode,String faTitle,String enTitle){
        this.id=id;
        this.fdaCode=fdaCode;
        this.faTitle=faTitle;
        this.enTitle=enTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public String getFaTitle() {
        return faTitle;
    }

    public String getFdaCode() {
        return fdaCode;
    }

    public int getId() {
        return id;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setFaTitle(String faTitle) {
        this.faTitle = faTitle;
    }

    public void setFdaCode(String fdaCode) {
        this.fdaCode = fdaCode;
    }

    public void setId(int id) {
        this.id = id;
    }
}

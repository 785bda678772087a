/*
 * Extends PersonInfo with the reporter's expertise category and free-text workplace.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import ir.dordezo.IRFDA.model.adr.PersonInfo;

import java.io.Serializable;

public class ReporterInfo extends PersonInfo implements Serializable {

    private Expertise expertise;
    private String workPlace;

    public ReporterInfo() {
    }

    /**
     * Sets only the two added fields. The implicit super() call leaves the inherited PersonInfo
     * state to its no-argument constructor.
     */
    public ReporterInfo(Expertise expertise, String workPlace) {
        this.expertise = expertise;
        this.workPlace = workPlace;
    }

    public Expertise getExpertise() {
        return expertise;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setExpertise(Expertise expertise) {
        this.expertise = expertise;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

}

/*
 * Holds one pharmacy comment or score, with the author's name and the creation date, and renders
 * itself as JSON through Gson in toString.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Comment implements Serializable{

    private String pharmacyGln;
    private String comment;
    private Integer score;

    /**
     * These three fields have no setters, so only reflective deserialization such as Gson fills
     * them.
     */
    private String createdDate;
    private String firstName;
    private String lastName;

    public Comment() {
    }

    /**
     * Each two-argument constructor sets the pharmacy GLN and one of score or comment, leaving the
     * other null.
     */
    public Comment(String pharmacyGln, Integer score) {
        this.pharmacyGln = pharmacyGln;
        this.score = score;
    }

    public Comment(String pharmacyGln, String comment) {
        this.pharmacyGln = pharmacyGln;
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPharmacyGln() {
        return pharmacyGln;
    }

    public Integer getScore() {
        return score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPharmacyGln(String pharmacyGln) {
        this.pharmacyGln = pharmacyGln;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Gson leaves out null fields by default, so new Comment(gln, 5) prints only its pharmacyGln
     * and a score of 5.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

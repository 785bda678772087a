/*
 * Maps the two genders to their Gson strings and, through toString, to display labels, so views
 * that print a constant show the label and not the constant's name. Declaration order matters,
 * since the patient page's gender buttons follow it.
 */
package ir.dordezo.IRFDA.model.general;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gender of a patient. The JSON carries "0" or "1". toString gives the Persian label.
 */
public enum Gender implements Serializable {
    @SerializedName(value = "0")
    MALE("مرد"),
    @SerializedName(value = "1")
    FEMALE("زن");

    private String text;

    Gender(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

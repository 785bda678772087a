/*
 * Lists the reporter's professional categories, each with a numeric code and a Persian display
 * label. Gson maps the JSON value named in each @SerializedName to its constant, so "4" becomes
 * NURSE. toString returns the label for display.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum Expertise implements Serializable {

    @SerializedName("0")
    GENERAL_PRACTITIONER(0, "پزشک عمومی"),
    @SerializedName("1")
    SPECIALIST(1, "پزشک متخصص"),
    @SerializedName("2")
    GENERAL_PHARMACIST(2, "داروساز عمومی"),
    @SerializedName("3")
    SPECIALIZED_PHARMACIST(3, "داروساز متخصص"),
    @SerializedName("4")
    NURSE(4, "پرستار"),
    @SerializedName("5")
    GENERAL_DENTIST(5, "دندانپزشک عمومی"),
    @SerializedName("6")
    SPECIALIZED_DENTAL(6, "دندانپزشک متخصص"),
    @SerializedName("7")
    OBSTETRICIAN(7, "ماما"),
    @SerializedName("8")
    OTHERS(8, "سایر موارد");

    Expertise(int value, String text) {
        this.value = value;
        this.text = text;
    }

    private int value;
    private String text;

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}

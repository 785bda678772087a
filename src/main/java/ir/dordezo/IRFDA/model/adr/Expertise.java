/*
 * Lists reporter professions, each with a numeric code and a Persian label. @SerializedName makes
 * Gson use the strings "0" to "8" in place of constant names, and toString returns the label for
 * display.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum Expertise implements Serializable {
    @SerializedName(value = "0")  GENERAL_PRACTITIONER(0, "پزشک عمومی"),
    @SerializedName(value = "1")  SPECIALIST(1,"پزشک متخصص"),
    @SerializedName(value = "2")  GENERAL_PHARMACIST(2, "داروساز عمومی"),
    @SerializedName(value = "3")  SPECIALIZED_PHARMACIST(3, "داروساز متخصص"),
    @SerializedName(value = "4")  NURSE(4,"پرستار"),
    @SerializedName(value = "5")  GENERAL_DENTIST(5, "دندانپزشک عمومی"),
    @SerializedName(value = "6")  SPECIALIZED_DENTAL(6, "دندانپزشک متخصص"),
    @SerializedName(value = "7")  OBSTETRICIAN(7, "ماما"),
    @SerializedName(value = "8")  OTHERS(8,"سایر موارد");


    private int value;
    private String text;
    Expertise(int value,String text){
        this.value = value;
        this.text = text;
    }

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

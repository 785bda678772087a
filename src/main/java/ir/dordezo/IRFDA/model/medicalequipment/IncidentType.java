/*
 * Enumerates incident outcome severities, from death to unknown, each with a numeric code and a
 * Persian label. Gson reads the code from @SerializedName, so "2" becomes MINOR_INJURY. toString
 * returns the label.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum IncidentType implements Serializable {

    @SerializedName("0")
    DEATH(0, "مرگ"),
    @SerializedName("1")
    IRREVERSIBLE_INJURY(1, "آسيب جدي غير قابل برگشت"),
    @SerializedName("2")
    MINOR_INJURY(2, "آسيب جزئي"),
    @SerializedName("3")
    UNKNOWN(3, "نمی دانم");

    IncidentType(int value, String text) {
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

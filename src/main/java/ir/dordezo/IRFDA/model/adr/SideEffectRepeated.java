/*
 * Four answer choices, YES, NO, NOT_REPEATED and UNKNOWN, each with a numeric code and a display
 * label. Gson reads and writes each constant as its code string "0" to "3" rather than its name;
 * toString returns the label, while name() still gives the constant name.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum SideEffectRepeated implements Serializable {
    @SerializedName(value = "0")
    YES(0, "بلی"),
    @SerializedName(value = "1")
    NO(1, "خیر"),
    @SerializedName(value = "2")
    NOT_REPEATED(2, "دارو مجددا مصرف نگردیده است"),
    @SerializedName(value = "3")
    UNKNOWN(3, "نمی دانم");

    private int value;
    private String text;

    SideEffectRepeated(int value, String text) {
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

package ir.dordezo.IRFDA.model.general;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gender of a patient. The JSON carries "0" or "1", equal to value. toString gives the Persian
 * label.
 */
public enum Gender implements Serializable {
    @SerializedName(value = "0")
    MALE(0, "مرد"),
    @SerializedName(value = "1")
    FEMALE(1, "زن");

    private int value;
    private String text;

    Gender(int value, String text) {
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

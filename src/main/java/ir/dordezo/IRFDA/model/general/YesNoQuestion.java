package ir.dordezo.IRFDA.model.general;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a yes/no question of a report form. The JSON carries "0" or "1", equal to value.
 * toString gives the Persian label.
 */
public enum YesNoQuestion implements Serializable {
    @SerializedName(value = "0")
    YES(0, "بلی"),
    @SerializedName(value = "1")
    NO(1, "خیر");

    private int value;
    private String text;

    YesNoQuestion(int value, String text) {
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

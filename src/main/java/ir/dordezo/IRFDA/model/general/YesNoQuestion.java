/*
 * Maps yes and no to their Gson strings and, through toString, to display labels. YES is declared
 * first and is written as "0"; the incident page's injury buttons depend on this declaration
 * order.
 */
package ir.dordezo.IRFDA.model.general;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a yes/no question of a report form. The JSON carries "0" or "1".
 * toString gives the Persian label.
 */
public enum YesNoQuestion implements Serializable {
    @SerializedName(value = "0")
    YES("بلی"),
    @SerializedName(value = "1")
    NO("خیر");

    private String text;

    YesNoQuestion(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

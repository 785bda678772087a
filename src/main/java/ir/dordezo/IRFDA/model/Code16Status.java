/*
 * Lists eight status codes numbered 0 to 7, each paired with a fixed display text that toString
 * returns instead of the constant name.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum Code16Status implements Serializable {

    /**
     * Gson reads and writes these constants by their SerializedName, so a serialized "1" maps to
     * GENUINE; each name equals the constant's value field.
     */
    @SerializedName("0")
    NO_RESULT_AVAILABLE(0, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f"),
    @SerializedName("1")
    GENUINE(1, "\u0627\u0635\u0644\u06cc"),
    @SerializedName("2")
    RECHECKED(2, "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0686\u0646\u062f\u0628\u0627\u0631\u0647 (\u0686\u0646\u062f \u0634\u062e\u0635/\u0633\u0627\u0645\u0627\u0646\u0647)"),
    @SerializedName("3")
    COUNTERFEIT(3, "\u062a\u0642\u0644\u0628\u06cc"),
    @SerializedName("4")
    EXPIRED(4, "\u062a\u0627\u0631\u06cc\u062e \u06af\u0630\u0634\u062a\u0647"),
    @SerializedName("5")
    RECALL(5, "\u0631\u06cc\u06a9\u0627\u0644"),
    @SerializedName("6")
    DOUBLE_CHECK(6, "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u062f\u0648\u0628\u0627\u0631\u0647 (\u06cc\u06a9 \u0634\u062e\u0635/\u0633\u0627\u0645\u0627\u0646\u0647)"),
    @SerializedName("7")
    NOT_RELEASED(7, "\u0622\u0632\u0627\u062f \u0646\u0634\u062f\u0647");

    private String text;
    private int value;

    Code16Status(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returning text means string concatenation and anything else that calls toString shows the
     * display text, while Gson still uses SerializedName.
     */
    @Override
    public String toString() {
        return this.text;
    }
}

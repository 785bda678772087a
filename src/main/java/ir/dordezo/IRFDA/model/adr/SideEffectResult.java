/*
 * Five outcomes, from RECOVERY to OTHERS, each with a numeric code and a display label. Gson maps
 * each constant to its code string "0" to "4"; value matches that code for every constant, so
 * getValue and the JSON agree, and toString returns the label.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum SideEffectResult implements Serializable
{
    @SerializedName(value = "0")
    RECOVERY(0,"بهبودی"),
    @SerializedName(value = "1")
    NO_IMPROVEMENT(1,"عدم بهبودی"),
    @SerializedName(value = "2")
    MAIM(2,"نقص عضو"),
    @SerializedName(value = "3")
    DEATH(3,"مرگ"),
    @SerializedName(value = "4")
    OTHERS(4, "سایر");

    private int value;
    private String text;

    SideEffectResult(int value, String text)
    {
        this.value = value;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return text;
    }
}

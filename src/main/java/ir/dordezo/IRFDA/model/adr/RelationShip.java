/*
 * A fixed set of relationships to the patient, each carrying a numeric code and a display label.
 * Gson's @SerializedName makes each constant read and write as its code as a JSON string, "0"
 * through "8", instead of its name, and toString returns the label.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum RelationShip implements Serializable
{
    @SerializedName(value = "0")
    YOU(0,"خودم"),
    @SerializedName(value = "1")
    MY_CHILD(1,"فرزند بیمار"),
    @SerializedName(value = "2")
    SPOUSE(2,"همسر بیمار"),
    @SerializedName(value = "3")
    PARENT(3,"پدر یا مادر بیمار"),
    @SerializedName(value = "4")
    SIBILING(4,"برادر یا خواهر بیمار"),
    @SerializedName(value = "5")
    RELATED_PHYSICIAN(5,"پزشک معالج"),
    @SerializedName(value = "6")
    RELATED_NURSE(6,"پرستار مرتبط"),
    @SerializedName(value = "7")
    PHARMACIST(7,"داروساز"),
    @SerializedName(value = "8")
    OTHERS(8,"شخص دیگر");

    private int value;
    private String text;

    RelationShip(int value, String text)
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

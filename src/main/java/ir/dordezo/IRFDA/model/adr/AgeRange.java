/*
 * Lists the units in which a patient's age can be given, each with a numeric code, a Persian label
 * and an upper bound. Gson writes and reads the codes "0" to "2" instead of the constant names.
 */
package ir.dordezo.IRFDA.model.adr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum AgeRange implements Serializable {

    @SerializedName(value = "0")  YEAR(0, "سال",150),
    @SerializedName(value = "1")  MONTH(1, "ماه",12),
    @SerializedName(value = "2")  DAY(2, "روز",31);

    private int value;
    private String text;
    private int maxRangeValue;

    /**
     * maxRangeValue is the top value stored for each unit: 150 for YEAR, 12 for MONTH and 31 for
     * DAY.
     */
    AgeRange(int value, String text,int maxRangeValue){
        this.value = value;
        this.text = text;
        this.maxRangeValue=maxRangeValue;
    }

    public int getMaxRangeValue() {
        return maxRangeValue;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Persian label, so anything that shows the enum as text shows that label.
     */
    @Override
    public String toString() {
        return text;
    }
}

/*
 * Lists the three search orders for the pharmacy list, each with a numeric code and a Persian
 * label. Gson writes and reads each constant as the string in its SerializedName rather than as
 * its name.
 */
package ir.dordezo.IRFDA.model.shortage.dto;

import com.google.gson.annotations.SerializedName;

public enum BriviNiaPharmacyInventoryListSearchMode
{

    /**
     * Gson sends this constant as "1", matching value; changing one without the other puts them
     * out of step.
     */
    @SerializedName("1")
    ORDER_BY_DISTANCE(1, "جستجو بر اساس فاصله"),

    @SerializedName("2")
    ORDER_BY_LAST_UPDATE_TIME(2, "جستجو بر اساس آخرین زمان فروش"),

    @SerializedName("3")
    ORDER_BY_PARETO_FUNCTION(3, "جستجوی هوشمند");

    private int value;

    private String text;

    BriviNiaPharmacyInventoryListSearchMode(int value, String text)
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


    /**
     * Returns the Persian label, so list widgets that show toString display readable text.
     */
    @Override
    public String toString()
    {
        return text;
    }

}

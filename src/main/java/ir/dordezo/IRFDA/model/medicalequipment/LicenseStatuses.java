/*
 * Names the possible states of a device license, with numeric codes and Persian labels. Gson maps
 * the codes in @SerializedName, so "3" becomes Cancelled. It does not declare Serializable, but
 * like every Java enum it is serializable through Enum.
 */
package ir.dordezo.IRFDA.model.medicalequipment;

import com.google.gson.annotations.SerializedName;

public enum LicenseStatuses {

    @SerializedName("0")
    Initial(0, "ثبت اولیه"),
    @SerializedName("1")
    Active(1, "فعال"),
    @SerializedName("2")
    Deactive(2, "غیر فعال"),
    @SerializedName("3")
    Cancelled(3, "باطل"),
    @SerializedName("4")
    Suspended(4, "معلق");

    LicenseStatuses(int value, String text) {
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

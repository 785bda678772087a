/*
 * Names the sending platform, with ANDROID as the only constant. getValue gives its number and
 * valueToString gives the same number as text: ANDROID yields 1 and "1", matching its Gson name.
 */
package ir.dordezo.IRFDA.model.general;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The client platform sent with requests. Gson writes the constant as the string of its value,
 * and value holds the same number for query strings.
 */
public enum DeviceType implements Serializable {

    @SerializedName("1")
    ANDROID(1);

    private int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The value as a string, as request fields carry it.
     */
    public String valueToString() {
        return String.valueOf(value);
    }
}

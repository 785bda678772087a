/*
 * Gives Gson a single known status, VALID, written as "1". getValue exposes its number for
 * comparison with the status code the server returns.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status of a barcode or UID inquiry. The server's StatusCode is compared with value; only 1
 * means a valid code, any other value is not valid.
 */
public enum BarcodeUIDStatus implements Serializable {

    @SerializedName("1")
    VALID(1);

    private int value;

    BarcodeUIDStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

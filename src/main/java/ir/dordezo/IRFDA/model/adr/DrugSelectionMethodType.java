/*
 * The four ways a drug entry can be chosen; with no @SerializedName, Gson writes the constant
 * names.
 */
package ir.dordezo.IRFDA.model.adr;

public enum DrugSelectionMethodType {
    BARCODE_SCAN,
    UID,
    NFI,
    MANUAL
}

/*
 * Names five code formats as plain constants with no values attached.
 */
package ir.dordezo.IRFDA.model;

public enum CodeType {
    Code16, BarCode, UIDCode, Json, XML
}

/*
 * Two phone request kinds: SMS and PIN.
 */
package ir.dordezo.IRFDA.model;

public enum PhoneRequestType {
    SMS,
    PIN
}

/*
 * Two market identifiers; ordinals follow declaration order.
 */
package ir.dordezo.IRFDA.model;

public enum MarketType {
    Bazaar, GooglePlay
}

/*
 * Holds two values of independent types. Both can be changed through setters and are null after
 * the no-argument constructor. Serializing works only when both stored values are serializable
 * themselves.
 */
package ir.dordezo.IRFDA.utility;

import java.io.Serializable;

public class RatePair<T, Q> implements Serializable {

    private T first;
    private Q second;

    public RatePair() {
        second = null;
        first = null;
    }

    public RatePair(T first, Q second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public Q getSecond() {
        return second;
    }

    public void setFirst(T first) {
        this.first = first;
    }

    public void setSecond(Q second) {
        this.second = second;
    }
}

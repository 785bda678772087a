/*
 * One traffic-light entry: a numeric amount and its color band, either of which is null when the
 * source omits it.
 */
package ir.dordezo.IRFDA.model.catalog;

import java.io.Serializable;

public class FoodStopLightItem implements Serializable {
    private Double Value;
    private FoodStopLightItemColor Color;

    public FoodStopLightItemColor getColor() {
        return Color;
    }

    public Double getValue() {
        return Value;
    }
}

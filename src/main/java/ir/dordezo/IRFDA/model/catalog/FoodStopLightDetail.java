/*
 * Holds a product's nutrition data for a traffic-light display: one energy value, four
 * FoodStopLightItem entries that each pair an amount with a color rating, and three serving-size
 * strings that getTitle joins into one caption. There are no setters, so the fields are filled by
 * Gson reflection when a ProductCatalogWebModel response is parsed.
 */
package ir.dordezo.IRFDA.model.catalog;

import android.text.TextUtils;

import java.io.Serializable;

public class FoodStopLightDetail implements Serializable {
    /**
     * Energy has no color rating, unlike the four items, and stays null when the response omits
     * it.
     */
    private Double Energy;
    private FoodStopLightItem Fat;
    private FoodStopLightItem TransFattyAcid;
    private FoodStopLightItem Sugar;
    private FoodStopLightItem Salt;
    private String ServingSizeCount;
    private String ServingSize;
    private String ServingSizeVol;

    public Double getEnergy() {
        return Energy;
    }

    public FoodStopLightItem getFat() {
        return Fat;
    }

    public FoodStopLightItem getSalt() {
        return Salt;
    }

    public FoodStopLightItem getSugar() {
        return Sugar;
    }

    public String getTitle() {
        // TextUtils.isEmpty treats null and "" alike, so the caption is built only when all three
        // strings are present; if any one is missing the result is "---". For example, count "1",
        // size "cup" and vol "200ml" give the label, then "1 cup", the second label and "200ml".
        if (!TextUtils.isEmpty(ServingSizeCount) && !TextUtils.isEmpty(ServingSize) && !TextUtils.isEmpty(ServingSizeVol))
            return "هر سهم " + ServingSizeCount + " " + ServingSize + " معادل " + ServingSizeVol;
        else
            return "---";
    }

    public FoodStopLightItem getTransFattyAcid() {
        return TransFattyAcid;
    }
}

/*
 * Three-level rating used by FoodStopLightItem. Gson maps the JSON values "1", "2" and "3" to RED,
 * YELLOW and GREEN through @SerializedName, and each constant stores that same number, a label
 * text and a display color.
 */
package ir.dordezo.IRFDA.model.catalog;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum FoodStopLightItemColor implements Serializable {
    @SerializedName(value = "1")
    RED(1, "زیاد", Color.parseColor("#ff1744")),

    @SerializedName(value = "2")
    YELLOW(2, "متوسط", Color.parseColor("#ffa000")),

    @SerializedName(value = "3")
    GREEN(3, "اندک", Color.parseColor("#64dd17"));


    private int value;
    private String text;
    /**
     * Color.parseColor turns the hex string into an ARGB int once, when the enum loads, so views
     * can use it directly.
     */
    private int color;

    FoodStopLightItemColor(int value, String text, int color) {
        this.value = value;
        this.text = text;
        this.color = color;
    }


    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}

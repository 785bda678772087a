/*
 * Builds press-state backgrounds from a single colour: the colour and a copy blended toward black
 * are handed to ViewUtils.createPressedSelector, which uses the dark copy while pressed.
 */
package ir.dordezo.IRFDA.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * Builds the backgrounds of the form buttons: a flat colour that darkens while pressed.
 */
public class DrawableFactory {

    /**
     * A selector of the given colour, 20% darker while pressed. Each call gives a new drawable,
     * so two views never share one state.
     */
    public static Drawable fromColor(int color) {
        return ViewUtils.createPressedSelector(
                new ColorDrawable(color),
                new ColorDrawable(ViewUtils.blendColors(0.2f, color, Color.BLACK)));
    }
}

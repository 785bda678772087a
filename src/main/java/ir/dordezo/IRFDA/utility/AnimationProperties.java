/*
 * Builds float PropertyValuesHolder objects for a view's scaleY, scaleX, translationX and
 * translationY properties, so several can be handed together to one animator. Each factory passes
 * its values unchanged as keyframes under the matching name constant, and that name must match the
 * target's property for the animation to apply.
 */
package ir.dordezo.IRFDA.utility;

import android.animation.PropertyValuesHolder;

public class AnimationProperties {

    public static final String PROPERTY_SCALE_Y = "scaleY";
    public static final String PROPERTY_SCALE_X = "scaleX";
    public static final String PROPERTY_TRANSLATION_X = "translationX";
    public static final String PROPERTY_TRANSLATION_Y = "translationY";

    public static PropertyValuesHolder ofScaleY(float... values) {
        return PropertyValuesHolder.ofFloat(PROPERTY_SCALE_Y, values);
    }

    public static PropertyValuesHolder ofScaleX(float... values) {
        return PropertyValuesHolder.ofFloat(PROPERTY_SCALE_X, values);
    }

    public static PropertyValuesHolder ofTranslationX(float... values) {
        return PropertyValuesHolder.ofFloat(PROPERTY_TRANSLATION_X, values);
    }

    public static PropertyValuesHolder ofTranslationY(float... values) {
        return PropertyValuesHolder.ofFloat(PROPERTY_TRANSLATION_Y, values);
    }

}

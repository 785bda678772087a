/*
 * The constructor reads the three values once from an Intent's extras, and the getters only return
 * them. The keys are package-private so that ActivityTransitionHelper writes under the same names.
 */
package app.reveal;

import android.os.Bundle;

/**
 * The reveal start point and colour that ActivityTransitionHelper puts into an Intent, read back
 * by CircleRevealActivity from the Intent's extras. Missing values read as 0.
 */
public class RevealArguments {

    // region Keys
    static final String KEY_CIRCLE_COLOR = "reveal_circle_color";
    static final String KEY_CENTER_X = "reveal_center_x";
    static final String KEY_CENTER_Y = "reveal_center_y";
    // endregion

    // region Fields
    private int circleColor;
    private int centerX;
    private int centerY;
    // endregion

    // region Ctor
    /**
     * A null bundle (an Intent without extras) gives all zeros.
     */
    public RevealArguments(Bundle extras) {
        if (extras != null) {
            // Each missing key falls back to 0 on its own. An Intent carrying only a colour
            // therefore gives centre (0, 0), the top-left corner.
            circleColor = extras.getInt(KEY_CIRCLE_COLOR, 0);
            centerX = extras.getInt(KEY_CENTER_X, 0);
            centerY = extras.getInt(KEY_CENTER_Y, 0);
        }
    }
    // endregion

    // region Public Methods
    public int getCircleColor() {
        return circleColor;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }
    // endregion
}

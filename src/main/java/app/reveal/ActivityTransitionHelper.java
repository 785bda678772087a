/*
 * Callers construct it with a context, chain setColor and setRevealView, then call applyTo on the
 * Intent before starting the activity. The values wait in plain fields until applyTo copies them
 * into extras under RevealArguments' keys. A setter that is skipped leaves 0 in its extra.
 */
package app.reveal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * Puts the reveal start point and colour into the Intent that starts a CircleRevealActivity, so
 * the new screen grows its background circle from the view that was tapped.
 */
public class ActivityTransitionHelper {

    // region Fields
    private Context context;
    private int color;
    private int centerX;
    private int centerY;
    // endregion

    // region Ctor
    public ActivityTransitionHelper(Context context) {
        // The context is used only to read the status bar height when the new screen is not full
        // screen.
        this.context = context;
    }
    // endregion

    // region Public Methods
    public ActivityTransitionHelper setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Takes the start point from the view's place on the screen: mode 0 is its top-left corner,
     * any other mode its centre. fullScreen tells whether the new screen draws under the status
     * bar (KitKat and later); when it does not, the point is moved up by the status bar height.
     * The view must be laid out.
     */
    public ActivityTransitionHelper setRevealView(View view, int mode, boolean fullScreen) {
        int[] location = new int[2];
        // For a 200 x 100 view at screen position (40, 300) in mode 1, the point becomes (140,
        // 350). With fullScreen false and a 60 px status bar, it becomes (140, 290).
        view.getLocationOnScreen(location);
        centerX = location[0];
        centerY = location[1];
        if (mode != 0) {
            centerX += view.getWidth() / 2;
            centerY += view.getHeight() / 2;
        }
        if (!fullScreen) {
            centerY -= ViewUtils.getStatusBarHeight(context);
        }
        return this;
    }

    /**
     * Writes the colour and start point as extras; RevealArguments reads them back.
     */
    public void applyTo(Intent intent) {
        intent.putExtra(RevealArguments.KEY_CIRCLE_COLOR, color);
        intent.putExtra(RevealArguments.KEY_CENTER_X, centerX);
        intent.putExtra(RevealArguments.KEY_CENTER_Y, centerY);
    }
    // endregion
}

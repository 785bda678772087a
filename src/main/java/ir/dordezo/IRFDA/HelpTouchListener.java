/*
 * The image is shared with the about area, so both listeners change the same image's look. A
 * release here forwards the touched view to MainMenuActivity.showHelp.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback of the main menu's help area (the image is the one help and about share); a release inside the view runs showHelp.
 */
public class HelpTouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public HelpTouchListener(MainMenuActivity activity, ImageView image) {
        super(null, image);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.showHelp(v);
    }
}

/*
 * No label is passed to PressFeedbackTouchListener, so only the shared image gives feedback. The
 * action itself lives in MainMenuActivity.showAbout, which receives the touched view.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback of the main menu's about area (the image is the one help and about share); a release inside the view runs showAbout.
 */
public class AboutTouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public AboutTouchListener(MainMenuActivity activity, ImageView image) {
        super(null, image);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.showAbout(v);
    }
}

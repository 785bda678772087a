/*
 * Only the image gives press feedback, with no label. On release, MainMenuActivity.headerClick
 * receives the touched view and decides what happens.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback of the main menu's header logo; a release inside the view runs headerClick.
 */
public class HeaderLogoTouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public HeaderLogoTouchListener(MainMenuActivity activity, ImageView image) {
        super(null, image);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.headerClick(v);
    }
}

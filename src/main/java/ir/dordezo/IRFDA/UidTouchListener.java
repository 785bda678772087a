/*
 * Ties the shared press-feedback behaviour to one row of MainMenuActivity.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback of the main menu's UID reader row; a release inside the row runs codeUIDreaderClicked.
 */
public class UidTouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public UidTouchListener(MainMenuActivity activity, ImageView image, ImageView image2, TextView label) {
        // Both images take the pressed tint; the label goes first because the base constructor
        // takes it before the varargs images.
        super(label, image, image2);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.codeUIDreaderClicked(v);
    }
}

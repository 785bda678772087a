/*
 * The row's label and both images go to PressFeedbackTouchListener for the pressed look. This
 * subclass only forwards the touched row to MainMenuActivity.code16ReaderClicked, where the action
 * lives.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback of the main menu's code16 reader row; a release inside the row runs code16ReaderClicked.
 */
public class Code16TouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public Code16TouchListener(MainMenuActivity activity, ImageView image, ImageView image2, TextView label) {
        super(label, image, image2);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.code16ReaderClicked(v);
    }
}

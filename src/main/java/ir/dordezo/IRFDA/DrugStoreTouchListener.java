/*
 * The row's label and both images go to PressFeedbackTouchListener for the pressed look. This
 * subclass only forwards the touched row to MainMenuActivity.drugStoreClicked, where the action
 * lives.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback of the main menu's drugstore row; a release inside the row runs drugStoreClicked.
 */
public class DrugStoreTouchListener extends PressFeedbackTouchListener {

    private final MainMenuActivity activity;

    public DrugStoreTouchListener(MainMenuActivity activity, ImageView image, ImageView image2, TextView label) {
        super(label, image, image2);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.drugStoreClicked(v);
    }
}

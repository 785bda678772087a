/*
 * Only the image gives press feedback, with no label. On release, ShowResultActivity.headerClick
 * receives the touched view and decides what happens.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback of the result screen's header logo; a release inside the view runs headerClick.
 */
public class HeaderClickListener extends PressFeedbackTouchListener {

    private final ShowResultActivity activity;

    public HeaderClickListener(ShowResultActivity activity, ImageView image) {
        super(null, image);
        this.activity = activity;
    }

    @Override
    protected void onRelease(View v) {
        activity.headerClick(v);
    }
}

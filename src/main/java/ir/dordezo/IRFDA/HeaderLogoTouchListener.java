package ir.dordezo.IRFDA;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback of the main menu's header logo: while the finger is down the image takes the pressed colour; a release
 * inside the view then runs MainMenuActivity.headerClick.
 */
public class HeaderLogoTouchListener implements View.OnTouchListener {

    private static final int PRESSED_COLOR = 0xFF429EBB;

    private final MainMenuActivity activity;
    private final ImageView image;

    public HeaderLogoTouchListener(MainMenuActivity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                image.setColorFilter(PRESSED_COLOR);
                break;
            case MotionEvent.ACTION_UP:
                image.clearColorFilter();
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight())
                    activity.headerClick(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                image.clearColorFilter();
                break;
        }
        return true;
    }
}

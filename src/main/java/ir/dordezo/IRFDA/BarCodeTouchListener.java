package ir.dordezo.IRFDA;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback of the main menu's bar-code reader row: while the finger is down the row's two images and its
 * label take the pressed colour; a release inside the row then runs barCodeReaderClicked.
 */
public class BarCodeTouchListener implements View.OnTouchListener {

    private static final int PRESSED_COLOR = 0xFF429EBB;

    private final MainMenuActivity activity;
    private final ImageView image;
    private final ImageView image2;
    private final TextView label;
    private final ColorStateList labelColors;

    public BarCodeTouchListener(MainMenuActivity activity, ImageView image, ImageView image2, TextView label) {
        this.activity = activity;
        this.image = image;
        this.image2 = image2;
        this.label = label;
        this.labelColors = label.getTextColors();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                image.setColorFilter(PRESSED_COLOR);
                image2.setColorFilter(PRESSED_COLOR);
                label.setTextColor(PRESSED_COLOR);
                break;
            case MotionEvent.ACTION_UP:
                release();
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight())
                    activity.barCodeReaderClicked(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /**
     * Gives the row back its own colours.
     */
    private void release() {
        image.clearColorFilter();
        image2.clearColorFilter();
        label.setTextColor(labelColors);
    }
}

/*
 * Gives a view press feedback by hand: on touch-down every given image gets the pressed colour as
 * a colour filter and the label gets it as text colour, and on release or cancel both are
 * restored. Only a lift inside the view's bounds calls onRelease. The label's colours are read
 * once, in the constructor, so later changes to them are lost on release.
 */
package ir.dordezo.IRFDA;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Press feedback of the old screens' rows and logos: while the finger is down the images and the
 * label (if any) take the pressed colour; a release inside the view then runs onRelease.
 */
abstract class PressFeedbackTouchListener implements View.OnTouchListener {

    private static final int PRESSED_COLOR = 0xFF429EBB;

    private final TextView label;
    private final ColorStateList labelColors;
    private final ImageView[] images;

    PressFeedbackTouchListener(TextView label, ImageView... images) {
        this.label = label;
        // Kept as the whole ColorStateList, not one colour, so release restores every state the
        // label had.
        this.labelColors = label == null ? null : label.getTextColors();
        this.images = images;
    }

    /**
     * What a release inside the view does.
     */
    protected abstract void onRelease(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (ImageView image : images)
                    image.setColorFilter(PRESSED_COLOR);
                if (label != null)
                    label.setTextColor(PRESSED_COLOR);
                break;
            case MotionEvent.ACTION_UP:
                release();
                // Coordinates are relative to the view and the bounds are inclusive: on a
                // 200-pixel-wide view a lift at x = 210 restores the colours but does not call
                // onRelease.
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight())
                    onRelease(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Every event is consumed, so the view's own click handling never sees this gesture.
        return true;
    }

    /**
     * Gives the images and the label back their own colours.
     */
    private void release() {
        for (ImageView image : images)
            image.clearColorFilter();
        if (label != null)
            label.setTextColor(labelColors);
    }
}

package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Draws a solid background and a horizontal row of overlapping circles, each colored by the
 * ColorProvider.
 */
public class ColorCircleDrawable extends Drawable {

    /**
     * background color, also passed to the overlay to derive circle colors
     */
    private int color;


    private Paint paint;
    /**
     * supplies the color of each circle
     */
    private ColorProvider overlay;
    /**
     * when false, the circles are not drawn even with an overlay set
     */
    private boolean colorProviderEnabled = true;
    private boolean reversed;

    /***
     * Row of overlapping circles with colors supplied by a {@link ColorProvider}
     * @param context not used
     */
    public ColorCircleDrawable(Context context) {
        super();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // set default background color
        color = Color.RED;
    }

    /**
     * The two states are mutually exclusive, so their order in the list does not decide which one
     * matches.
     */
    public static StateListDrawable createStateDrawable(ColorCircleDrawable normal,
                                                        ColorCircleDrawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_pressed}/* normal */, normal);
        sld.addState(new int[]{android.R.attr.state_pressed}/* pressed */, pressed);

        return sld;
    }

    public ColorCircleDrawable setOverlay(ColorCircleDrawable.ColorProvider overlay) {
        this.overlay = overlay;
        return this;
    }

    public ColorCircleDrawable setColorProviderEnabled(boolean enabled) {
        this.colorProviderEnabled = enabled;
        invalidateSelf();
        return this;
    }

    public ColorCircleDrawable setReversed(boolean reversed) {
        this.reversed = reversed;
        invalidateSelf();
        return this;
    }

    public ColorCircleDrawable setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // drawColor ignores paint, so setAlpha and setColorFilter affect only the circles.
        canvas.drawColor(color);

        // This is the step between circle centers. Integer division makes it a whole pixel count,
        // for example 40 for a width of 440.
        float width = getBounds().right / 11;
        // The radius is 0.7 of the height, so circles overflow the top and bottom and are clipped.
        float biggerRadius = (float) (getBounds().bottom * 0.7);
        float right = getBounds().right / 2 - biggerRadius;
        float bottom = getBounds().bottom;
        // Chord length where a circle crosses the top and bottom edges. Example: height 100 gives
        // radius 70 and side 2·√(4900 - 2500) ≈ 98.
        float side = (float) (Math.sqrt(biggerRadius * biggerRadius - (bottom * bottom) / 4) * 2);

        // advance to the last circle center that still fits
        float position;
        // Example with width 440 and height 100: right is 150, the loop starts at 248 with limit
        // 250, and position ends at 288.
        for (position = side + right; position < getBounds().right - right - width; position += width) {
        }

        // With no overlay, or with it disabled, only the background is drawn.
        if (overlay != null && colorProviderEnabled) {
            if (reversed) {
                // Ten extra circles run the row past the edge, and drawing from the largest index
                // makes circle 0 topmost. In the example above, i runs 15..0 and centers go from
                // -312 to 288.
                for (int i = Math.round((position - biggerRadius) / width) + 10; i >= 0; i--) {
                    paint.setColor(overlay.colorAt(color, i));
                    canvas.drawCircle(position - i * width, getBounds().bottom / 2, biggerRadius, paint);
                }
            } else {
                // In the same example, i runs 19..0 and centers go from 910 down to 150, so the
                // leftmost circle is drawn last.
                for (int i = Math.round((getBounds().right - right + biggerRadius) / width) + 10; i >= 0; i--) {
                    paint.setColor(overlay.colorAt(color, i));
                    canvas.drawCircle(i * width + right, getBounds().bottom / 2, biggerRadius, paint);
                }
            }
        }


    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Interface definition for a callback to be invoked to select color.
     */
    public interface ColorProvider {
        /**
         * Called to get the color
         *
         * @param color    The background color of the drawable.
         * @param position The position of the color.
         * @return The color associated with the specified position.
         */
        int colorAt(int color, int position);
    }

}

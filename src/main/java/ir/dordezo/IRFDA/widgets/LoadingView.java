/*
 * Draws a spinner whose angle is worked out from the uptime clock on every frame instead of being
 * stored, so each frame shows the angle for its own moment. Each onDraw posts the next frame while
 * the view is visible, and onVisibilityChanged invalidates to start that chain again when the view
 * shows. init builds the paint once and onDraw reuses one rectangle, so drawing allocates nothing.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * An indeterminate spinner: a three-quarter ring turning once a second. It draws the next frame
 * only while it is visible, so hiding it stops the animation.
 */
public class LoadingView extends View {

    // region Fields
    private static final int ROTATION_PERIOD_MS = 1000;
    private Paint paint;
    private RectF arcRect = new RectF();
    // endregion

    // region Ctors
    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    // endregion

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is also the inset in onDraw, which keeps the stroke and its round caps
        // inside the padded area.
        paint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 3));
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    // region View
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp square unless the layout gives an exact size.
        int size = ViewUtils.dpToPx(getContext(), 40);
        // resolveSize gives the 40dp size under UNSPECIFIED, the smaller of it and the limit under
        // AT_MOST, and the given size under EXACTLY.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float inset = paint.getStrokeWidth();
        // For a 120 px square with no padding and a 9 px stroke, diameter = 120 - 18 = 102 and
        // left = top = (120 - 102) / 2 = 9.
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                                  getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - diameter) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - diameter) / 2;
        arcRect.set(left, top, left + diameter, top + diameter);

        // At 1250 ms uptime the remainder 250 gives 90 degrees; the 270-degree sweep leaves a
        // quarter gap that goes round once per period.
        float angle = 360f * (SystemClock.uptimeMillis() % ROTATION_PERIOD_MS) / ROTATION_PERIOD_MS;
        canvas.drawArc(arcRect, angle, 270, false, paint);

        if (getVisibility() == VISIBLE)
            postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Drawing again restarts the frame loop that stopped while hidden.
        if (visibility == VISIBLE)
            invalidate();
    }
    // endregion
}

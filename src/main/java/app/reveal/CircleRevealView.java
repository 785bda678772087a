/*
 * The owner sets the colour and centre, optionally an end listener, then calls
 * startRevealAnimation, or showRevealed to skip the animation. A ValueAnimator drives progress
 * from 0 to 1, and each step invalidates the view so onDraw redraws the circle at the matching
 * radius. progress is the only state shared between the animator and drawing. Each
 * startRevealAnimation call makes a new animator that restarts from 0.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * The background of a CircleRevealActivity: a circle of one colour that grows from a start point
 * until it covers the whole view.
 */
public class CircleRevealView extends View {

    // region Fields
    private static final long REVEAL_DURATION_MS = 500;
    private Paint paint;
    private int centerX;
    private int centerY;
    /**
     * 0 draws nothing, 1 a circle large enough to reach the farthest corner.
     */
    private float progress = 0f;
    private AnimationEndListener animationListener;
    // endregion

    // region Ctor
    public CircleRevealView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }
    // endregion

    // region Public Methods
    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * The start point in this view's coordinates, in pixels.
     */
    public void setCircleCenter(int x, int y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void setAnimationListener(AnimationEndListener listener) {
        animationListener = listener;
    }

    /**
     * Grows the circle from nothing; the listener hears when it covers the view.
     */
    public void startRevealAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(REVEAL_DURATION_MS);
        // AccelerateInterpolator starts the circle slowly and speeds it up toward the end of the
        // 500 ms.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener field is read here, when the animation ends, so a listener set or
                // cleared while the circle grows takes effect.
                if (animationListener != null)
                    animationListener.onAnimationEnd();
            }
        });
        animator.start();
    }

    /**
     * Shows the view fully covered at once, with no animation.
     */
    public void showRevealed() {
        progress = 1f;
        invalidate();
    }
    // endregion

    // region View
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f)
            return;
        // At full progress the whole canvas is painted rather than a circle, so no edge can remain
        // whatever the centre.
        if (progress >= 1f) {
            canvas.drawPaint(paint);
            return;
        }
        // The farthest corner decides the full radius, so the circle covers the view at the end.
        float dx = Math.max(centerX, getWidth() - centerX);
        float dy = Math.max(centerY, getHeight() - centerY);
        // For a 1080 x 1920 view with centre (100, 200), dx is 980 and dy is 1720. The full radius
        // is then about 1980, and at progress 0.5 the circle's radius is about 990.
        float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        canvas.drawCircle(centerX, centerY, maxRadius * progress, paint);
    }
    // endregion

    // region Nested Classes/Interfaces
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
    // endregion
}

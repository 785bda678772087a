/*
 * Paints a full-bounds colored background, a faint tiled bitmap pattern and a white oval, all
 * driven by one progress value that a ValueAnimator sets. At progress 0 everything is opaque and
 * the oval is width×height, centered in the bounds. As progress rises toward 1, all three layers
 * fade and the oval grows by progress times the bounds on every side. A negative progress, the
 * initial state, draws nothing, and setSize must be called before animating so the oval has its
 * resting size.
 */
package ir.dordezo.IRFDA.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import ir.dordezo.IRFDA.R;

/**
 * Usage:
 * Draws a colored, patterned background with an oval over it that grows or shrinks
 * and fades while the drawable is animated.
 * <p/>
 * create a RevealPatternDrawable and pass height and width of the shape by {@link #setSize(int, int)}
 * and animate reveal by {@link RevealPatternDrawable#animate(int, int, boolean)}
 */
public class RevealPatternDrawable extends Drawable {
    private int circleColor = Color.WHITE;
    private int backgroundColor = Color.parseColor("#31b6f2");
    /**
     * -1 means nothing is drawn. During and after an animation the value lies in 0..1.
     */
    private float progress = -1f;
    private Paint fillPaint = new Paint();
    private Paint patternPaint;
    /**
     * Decoded once in the constructor and tiled in both directions by the shader on patternPaint.
     */
    private Bitmap patternBitmap;
    private RectF ovalBounds;
    // The size the object you're going to reveal after
    private int width;
    private int height;

    public RevealPatternDrawable(Context context) {
        super();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        patternBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fragment_rate_app_drawable_pattern);
        patternPaint = new Paint();
        patternPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        ovalBounds = new RectF();
    }
    /**
     * Takes height first, then width, in px. The change shows only at the next redraw.
     */
    public void setSize(int height, int width) {
        this.height = height;
        this.width = width;
    }


    public void animateHide(int duration, int startDelay) {
        animate(duration, startDelay, false);
    }

    /**
     * With reverse false, progress runs from 1 to 0, so the oval shrinks from oversize to
     * width×height while fading in, and it stays drawn at 0. With reverse true, progress runs from
     * 0 to 1, growing and fading out, and is then set to -1 so nothing is drawn. Each call starts
     * its own animator, so overlapping calls both write progress.
     */
    public void animate(int duration, int startDelay, final boolean reverse) {
        ValueAnimator shrinkAnim;
        if (reverse)
            shrinkAnim = ValueAnimator.ofFloat(0f, 1f);
        else
            shrinkAnim = ValueAnimator.ofFloat(1f, 0f);

        shrinkAnim.setDuration(duration);
        shrinkAnim.setStartDelay(startDelay);
        shrinkAnim.setInterpolator(new DecelerateInterpolator());
        shrinkAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs only on end, not on cancel, so a cancelled animation leaves progress at its
                // last value.
                progress = reverse ? -1f : 0;
                invalidateSelf();
            }


            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidateSelf();
            }
        });
        shrinkAnim.start();
    }


    @Override
    public void draw(Canvas canvas) {
        if (progress < 0)
            return;

        fillPaint.setColor(backgroundColor);
        fillPaint.setAlpha((int) ((1.0f - progress) * 255));
        canvas.drawRect(0, 0, getBounds().right, getBounds().bottom, fillPaint);

        // Pattern alpha tops out at 30 of 255, keeping it a faint texture over the color.
        patternPaint.setAlpha((int) ((1.0f - progress) * 30));
        canvas.drawRect(0, 0, getBounds().right, getBounds().bottom, patternPaint);

        fillPaint.setColor(circleColor);
        fillPaint.setAlpha((int) ((1.0f - progress) * 255));
        // Example: bounds 400×300, size 100×60 and progress 0.5 give an oval with left -50, right
        // 450, top -30 and bottom 330, reaching past the bounds.
        ovalBounds.left = getBounds().right / 2 - width / 2 - progress * getBounds().right;
        ovalBounds.right = getBounds().right / 2 + width / 2 + progress * getBounds().right;
        ovalBounds.top = getBounds().bottom / 2 - height / 2 - progress * getBounds().bottom;
        ovalBounds.bottom = getBounds().bottom / 2 + height / 2 + progress * getBounds().bottom;
        canvas.drawOval(ovalBounds, fillPaint);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Applies only to the background and oval paint. The pattern layer uses patternPaint and
        // is not filtered.
        fillPaint.setColorFilter(colorFilter);
    }
}

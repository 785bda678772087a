// Stand-in for DayNightSwitch's DayNightSwitch (not served by the registry): a day/night toggle drawn as
// a track and knob; a click toggles it, tells the listener at once and animates the knob across.
package com.pridevex.dnswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DayNightSwitch extends View {

    private static final int DAY_TRACK = 0xFF4FC3F7;
    private static final int NIGHT_TRACK = 0xFF263238;
    private static final int SUN = 0xFFFFD54F;
    private static final int MOON = 0xFFECEFF1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator colors = new ArgbEvaluator();
    private final RectF track = new RectF();
    private DayNightSwitchListener listener;
    private DayNightSwitchAnimListener animListener;
    private ValueAnimator animator;
    private boolean isNight;
    // 0 is day, 1 is night.
    private float progress;

    public DayNightSwitch(Context context) {
        this(context, null);
    }

    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListener(DayNightSwitchListener listener) {
        this.listener = listener;
    }

    public void setAnimListener(DayNightSwitchAnimListener animListener) {
        this.animListener = animListener;
    }

    // Sets the state without animation; the listener is told only when triggerListener is true.
    public void setIsNight(boolean isNight, boolean triggerListener) {
        if (animator != null) animator.cancel();
        this.isNight = isNight;
        progress = isNight ? 1f : 0f;
        invalidate();
        if (triggerListener && listener != null) listener.onSwitch(isNight);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) toggle();
        return super.performClick();
    }

    private void toggle() {
        isNight = !isNight;
        if (listener != null) listener.onSwitch(isNight);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(progress, isNight ? 1f : 0f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (animListener != null) animListener.onAnimValueChanged(progress);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) animListener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) animListener.onAnimEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (height <= 0 || width <= 0) return;
        float radius = height / 2;
        // A disabled switch is drawn faded.
        int alpha = isEnabled() ? 255 : 110;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor((Integer) colors.evaluate(progress, DAY_TRACK, NIGHT_TRACK));
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knobX = track.left + radius + progress * (width - 2 * radius);
        paint.setColor((Integer) colors.evaluate(progress, SUN, MOON));
        paint.setAlpha(alpha);
        canvas.drawCircle(knobX, track.centerY(), radius * 0.75f, paint);
        if (progress > 0) {
            // The moon's crescent: the track colour bites into the knob as night comes.
            paint.setColor(NIGHT_TRACK);
            paint.setAlpha((int) (alpha * progress));
            canvas.drawCircle(knobX + radius * 0.35f, track.centerY() - radius * 0.25f, radius * 0.55f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (72 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }
}

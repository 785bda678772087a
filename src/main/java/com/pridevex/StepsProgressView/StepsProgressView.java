/*
 * Draws a horizontal progress line behind a row of step child views, with an inactive background
 * band and an active band from the selected step's left edge rightward. Once step views are given,
 * the first layout pass copies their positions into rectangles and centres the line on the first
 * step. Selecting a page in an attached ViewPager stores the position and runs a ValueAnimator
 * that slides the active edge toward that step, redrawing each frame. Setters return the view so
 * they can be chained. setStepViews must be called before layout for any geometry to be computed.
 */
package com.pridevex.StepsProgressView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import ir.dordezo.IRFDA.utility.ViewUtils;

public class StepsProgressView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Paint activePaint, inactivePaint;
    private RectF backgroundRect, progressRect;
    private RectF[] stepRects;
    /**
     * animationDuration is in milliseconds. lineOffset is the pixel width of the gradient fade
     * drawn left of the active edge.
     */
    private int lineHeight, activeColor, inactiveColor, progressPosition, animationDuration = 700, lineOffset;
    private View[] stepViews;
    private ViewPager viewPager;
    private OnPositionChangeListener positionListener;
    private GradientDrawable gradientDrawable;
    /**
     * Guards onLayout so step geometry is captured once; later layout passes keep the first
     * measurements.
     */
    private boolean layoutDone = false;

    public StepsProgressView(Context context) {

        super(context);
        init();

    }

    public StepsProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

    }

    public StepsProgressView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {

        if (this.isInEditMode()) return;

        // A FrameLayout skips onDraw by default, so without this the line would never be painted.
        this.setWillNotDraw(false);

        this.backgroundRect = new RectF(0, 0, 0, 0);
        this.progressRect = new RectF(0, 0, 0, 0);

        this.activeColor = Color.RED;
        this.inactiveColor = Color.GRAY;
        this.lineHeight = ViewUtils.dpToPx(getContext(), 8);
        this.lineOffset = ViewUtils.dpToPx(getContext(), 16);
        this.progressPosition = 0;

        this.activePaint = new Paint();
        this.activePaint.setColor(activeColor);
        this.activePaint.setAntiAlias(true);
        this.activePaint.setStyle(Paint.Style.FILL);

        this.inactivePaint = new Paint();
        this.inactivePaint.setColor(inactiveColor);
        this.inactivePaint.setAntiAlias(true);
        this.inactivePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Needs setStepViews to have run, and relies on super.onLayout having just placed the
        // children so their relative positions are current.
        if (this.stepRects != null && !layoutDone) {

            // The line runs vertically centred on the first step view
            this.backgroundRect.right = this.getWidth();
            // For example, a first step at relative top 40 with height 48 and lineHeight 8 gives
            // top 40 + 24 - 4 = 60 and bottom 68. backgroundRect.left stays 0.
            this.backgroundRect.top = ViewUtils.getRelativeTop(stepViews[0], this) + (stepViews[0].getHeight() / 2) - lineHeight / 2;
            this.backgroundRect.bottom = backgroundRect.top + this.lineHeight;

            for (int i = 0; i < stepViews.length; i++) {

                View v = stepViews[i];
                // The last step's rect starts at the left edge so the line fills completely
                stepRects[i].left = i == stepViews.length - 1 ? 0 : ViewUtils.getRelativeLeft(v, this);
                stepRects[i].right = ViewUtils.getRelativeRight(v, this);
                stepRects[i].top = ViewUtils.getRelativeTop(v, this);
                stepRects[i].bottom = ViewUtils.getRelativeBottom(v, this);

            }

            // progressRect.left is still 0 here, so this places the active edge directly on the
            // current step instead of interpolating.
            setCoordinatesToProgressLineRectF(1);

            layoutDone = true;
        }

    }

    private void drawProgressLine(Canvas canvas) {

        canvas.drawRect(backgroundRect, inactivePaint);
        canvas.drawRect(progressRect, activePaint);

        // Soft fade at the left edge of the progress line
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{inactiveColor, activeColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The bounds run from lineOffset pixels left of the active edge to 1dp past it,
        // overlapping the active rect so no seam shows.
        gradientDrawable.setBounds((int) progressRect.left - lineOffset, (int) backgroundRect.top, (int) progressRect.left + ViewUtils.dpToPx(getContext(), 1), (int) backgroundRect.bottom);
        gradientDrawable.draw(canvas);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        this.drawProgressLine(canvas);

    }

    // Moves the left edge of the progress line towards the current step by the given fraction
    private void setCoordinatesToProgressLineRectF(float interpolatedTime) {

        progressRect.right = this.getRight();
        progressRect.top = this.backgroundRect.top;
        progressRect.bottom = this.backgroundRect.bottom;

        // A left of 0 is taken to mean the edge is not yet placed, so it jumps to the target.
        // Because the last step's rect also starts at 0, the move after reaching it jumps rather
        // than animates.
        if (progressRect.left == 0) {

            progressRect.left = this.stepRects[progressPosition].left;

        } else {

            // Each frame closes the given fraction of the remaining gap. With left 300, target 100
            // and fraction 0.5, left becomes 200. At fraction 1 it lands exactly on the target.
            progressRect.left -= interpolatedTime * (progressRect.left - this.stepRects[progressPosition].left);

        }

    }

    public StepsProgressView startProgressAnimation() {

        // The animated value goes from 0 to 1 and drives the rect update on every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        animator.setDuration(animationDuration);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float updatedValue = (float) animation.getAnimatedValue();

                setCoordinatesToProgressLineRectF(updatedValue);

                invalidate();
            }
        });

        animator.start();

        // The listener fires as soon as the animation starts, not when it ends.
        if (positionListener != null) positionListener.onPositionChanged(progressPosition);

        return this;
    }

    public StepsProgressView setViewPager(ViewPager vp) {

        this.viewPager = vp;
        // Registers this view for page callbacks. Nothing here unregisters it.
        this.viewPager.addOnPageChangeListener(this);

        return this;
    }

    public StepsProgressView setPositionListener(OnPositionChangeListener listener) {

        this.positionListener = listener;

        return this;
    }

    public StepsProgressView setStepViews(View... views) {

        this.stepViews = views;

        stepRects = new RectF[views.length];

        for (int i = 0; i < stepRects.length; i++) {

            stepRects[i] = new RectF(0, 0, 0, 0);

        }

        return this;

    }

    @Override
    public void onPageSelected(int position) {

        // Page selections are ignored while the pager has no adapter.
        if (viewPager.getAdapter() != null) {

            progressPosition = position;
            startProgressAnimation();

        }

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public StepsProgressView setActiveColor(int color) {

        // The stored colour also feeds the gradient built on each draw.
        activeColor = color;
        this.activePaint.setColor(color);

        return this;
    }

    public StepsProgressView setInactiveColor(int color) {

        inactiveColor = color;
        this.inactivePaint.setColor(color);

        return this;
    }

    public StepsProgressView setLineHeight(int heightInDp) {

        // The value is converted from dp to pixels. It is read only in the one-time onLayout pass,
        // so it must be set before that pass to take effect.
        lineHeight = ViewUtils.dpToPx(getContext(), heightInDp);

        return this;
    }

    public StepsProgressView setAnimationDuration(int duration) {
        // Applies only to animations started after this call.
        animationDuration = duration;

        return this;
    }

    public int getProgressPosition() {
        return progressPosition;
    }

    /**
     * Receives the newly selected step position each time a progress animation starts.
     */
    public interface OnPositionChangeListener {

        public void onPositionChanged(int position);

    }

}

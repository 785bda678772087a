/*
 * Runs the animation of a filled rounded rectangle between two AnchorConfig shapes and paints it
 * with a shadow outside it. Callers set the start and end shapes, whose setters are ignored while
 * animating, then call transform. animateTransform takes the edge and radius deltas once, and its
 * ValueAnimator writes currentRect, the radii, the color, the elevation and the edge alphas on
 * each frame before invalidating. onDraw only reads those fields. collapseToCenter and snapTo
 * cancel any running animator and treat the current end shape as where the view now is.
 */
package ir.dordezo.IRFDA.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * Animates a filled rounded rectangle from startShape to endShape: its edges, corner radii and
 * color. The getColor() value of each shape is its fill color.
 */
public class ShapeTransformBackgroundView extends FrameLayout{

	//essential objects
	private AnchorConfig startShape;
	private AnchorConfig endShape;
	/**
	 * True from the start of animateTransform until onAnimationEnd; while it is set, new
	 * transforms and both shape setters do nothing.
	 */
	private boolean animating = false;
	/**
	 * Kept so that collapseToCenter and snapTo can cancel the last animation.
	 */
	private ValueAnimator animator;

	//canvas objects
	private Paint fillPaint;
	private RectF currentRect;
	private float cornerRadiusX=0;
	private float cornerRadiusY=0;
	private Paint shadowPaint;
	private RectF shadowRect;
	private float elevation=0;
	// Opacity (0 to 1) of the shadow along each edge and of the fill, from the shapes' visibilities.
	private float leftAlpha=1, topAlpha=1, rightAlpha=1, bottomAlpha=1, centerAlpha=1;

	public ShapeTransformBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	private void initPaint() {
		// In the layout editor the paints and rects stay null.
		if(isInEditMode()) return;

		setWillNotDraw(false);
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		currentRect = new RectF(0, 0, 0, 0);
		shadowPaint = new Paint();
		shadowPaint.setColor(0x33000000);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowRect = new RectF(0, 0, 0, 0);
	}

	/**
	 * Only VISIBLE maps to 1; INVISIBLE and GONE both map to 0, so an edge fades between them.
	 */
	private static float visibleAlpha(int visibility) {
		return visibility == View.VISIBLE ? 1f : 0f;
	}

	/**
	 * Linear blend: between(1, 0, 0.25) is 0.75, as for an edge going from visible to hidden a
	 * quarter of the way through.
	 */
	private static float between(float from, float to, float fraction) {
		return from + (to - from) * fraction;
	}
	
	private void animateTransform(final int mode, final TransformEndListener listener, int duration, int delay, boolean layoutStart, boolean layoutEnd){
		// A call made while another transform runs is dropped, and its listener never fires.
		if (!animating) {
			animating = true;

			// The shapes lay out their rects before the deltas below read getRect().
			if(layoutStart)
				startShape.layoutRect(this);

			if (layoutEnd)
				endShape.layoutRect(this);

			// The deltas are fixed here, but the start values are read again from startShape on
			// every frame. A top moving from 100 to 300 has dTop 200 and sits at 200 when the
			// fraction is 0.5.
			final float dTop = endShape.getRect().top - startShape.getRect().top;
			final float dRight = endShape.getRect().right - startShape.getRect().right;
			final float dLeft = endShape.getRect().left - startShape.getRect().left;
			final float dBottom = endShape.getRect().bottom - startShape.getRect().bottom;
			final float dRadiusX = endShape.getRadiusX() - startShape.getRadiusX();
			final float dRadiusY = endShape.getRadiusY() - startShape.getRadiusY();

			// Equal colors are set once here; different colors are blended on every frame below.
			if(startShape.getColor()==endShape.getColor())
				fillPaint.setColor(endShape.getColor());

			animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated value has already passed through the DecelerateInterpolator, so
					// the fraction eases toward 1.
					float fraction = (float) animation.getAnimatedValue();

					// A mode outside 0 to 4 matches no case: currentRect keeps its last edges
					// while the radii, color, elevation and alphas still animate.
					switch (mode) {
						// all edges move together
						case 0:
							currentRect.top =
									startShape.getRect().top + (dTop * fraction);
							currentRect.bottom =
									startShape.getRect().bottom + (dBottom * fraction);
							currentRect.left =
									startShape.getRect().left + (dLeft * fraction);
							currentRect.right =
									startShape.getRect().right + (dRight * fraction);
							break;
						// horizontal edges move, vertical kept at start shape
						case 1:
							currentRect.top =
									startShape.getRect().top;
							currentRect.bottom =
									startShape.getRect().bottom;
							currentRect.left =
									startShape.getRect().left + (dLeft * fraction);
							currentRect.right =
									startShape.getRect().right + (dRight * fraction);
							break;
						// vertical edges move, horizontal kept at start shape
						case 2:
							currentRect.top =
									startShape.getRect().top + (dTop * fraction);
							currentRect.bottom =
									startShape.getRect().bottom + (dBottom * fraction);
							currentRect.left =
									startShape.getRect().left;
							currentRect.right =
									startShape.getRect().right;
							break;
						// horizontal edges move, vertical taken from end shape
						case 3:
							currentRect.top =
									endShape.getRect().top;
							currentRect.bottom =
									endShape.getRect().bottom;
							currentRect.left =
									startShape.getRect().left + (dLeft * fraction);
							currentRect.right =
									startShape.getRect().right + (dRight * fraction);
							break;
						// vertical edges move, horizontal taken from end shape
						case 4:
							currentRect.top =
									startShape.getRect().top + (dTop * fraction);
							currentRect.bottom =
									startShape.getRect().bottom + (dBottom * fraction);
							currentRect.left =
									endShape.getRect().left;
							currentRect.right =
									endShape.getRect().right;
							break;
					}

					cornerRadiusX = startShape.getRadiusX() + (dRadiusX * fraction);
					cornerRadiusY = startShape.getRadiusY() + (dRadiusY * fraction);

					elevation = between(startShape.getElevation(), endShape.getElevation(), fraction);
					leftAlpha = between(visibleAlpha(startShape.getLeftVisibility()), visibleAlpha(endShape.getLeftVisibility()), fraction);
					topAlpha = between(visibleAlpha(startShape.getTopVisibility()), visibleAlpha(endShape.getTopVisibility()), fraction);
					rightAlpha = between(visibleAlpha(startShape.getRightVisibility()), visibleAlpha(endShape.getRightVisibility()), fraction);
					bottomAlpha = between(visibleAlpha(startShape.getBottomVisibility()), visibleAlpha(endShape.getBottomVisibility()), fraction);
					centerAlpha = between(visibleAlpha(startShape.getCenterVisibility()), visibleAlpha(endShape.getCenterVisibility()), fraction);

					if(startShape.getColor()!=endShape.getColor())
						fillPaint.setColor(ViewUtils.blendColors(
								fraction,
								startShape.getColor(),
								endShape.getColor()
						));

					invalidate();
				}

			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// animating is cleared before the listener runs, so the listener can start the
					// next transform. A started ValueAnimator that is cancelled also reports
					// onAnimationEnd, so the cancel() calls in collapseToCenter and snapTo clear
					// animating and fire the previous listener.
					animating = false;
					if (listener != null)
						listener.onTransformEnd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animator.start();
		}
	}

	/**
	 * Returns a clone rather than the held shape, or null before any end shape is set.
	 */
	public AnchorConfig getCopyOfEndShape(){
		if(endShape!=null)
			return endShape.clone();

		return null;
	}

	/**
	 * Animates from the current end shape down to a zero-size rect at its center. A rect of
	 * (0,0,200,100) collapses to the point (100,50). endShape is changed in place, so an object
	 * passed to setEndShape is changed too. A running animation is cancelled first.
	 */
	public void collapseToCenter(final int mode, final TransformEndListener listener, int duration, int delay){
		if(endShape!=null){
			if(animator!=null)
				animator.cancel();

			// The start is cloned before endShape is changed below, so it keeps the old rect.
			startShape=endShape.clone();

			RectF centerRect=new RectF();
			centerRect.top=
					(endShape.getRect().bottom+endShape.getRect().top)/2;
			centerRect.bottom=
					(endShape.getRect().bottom+endShape.getRect().top)/2;
			centerRect.left=
					(endShape.getRect().right+endShape.getRect().left)/2;
			centerRect.right=
					(endShape.getRect().right+endShape.getRect().left)/2;
			endShape.setRect(centerRect);

			endShape.setMarginLeft(0);
			endShape.setMarginRight(0);
			endShape.setMarginTop(0);
			endShape.setMarginBottom(0);

			// Both layout flags are false, so neither shape's layoutRect runs before the deltas
			// are taken.
			animateTransform(mode, listener, duration, delay, false, false);
		}
	}

	/**
	 * Jumps straight to the shape without animating. A running animation is cancelled first. It
	 * keeps a clone as the new end shape.
	 */
	public void snapTo(AnchorConfig end) {
		if(end!=null){
			if(animator!=null)
				animator.cancel();
			// Only the stored end shape is replaced; startShape is left as it was for later
			// transforms.
			endShape = end.clone();
			currentRect.top =
					end.getRect().top;
			currentRect.bottom =
					end.getRect().bottom;
			currentRect.left =
					end.getRect().left;
			currentRect.right =
					end.getRect().right;

			cornerRadiusX = end.getRadiusX();
			cornerRadiusY = end.getRadiusY();

			elevation = end.getElevation();
			leftAlpha = visibleAlpha(end.getLeftVisibility());
			topAlpha = visibleAlpha(end.getTopVisibility());
			rightAlpha = visibleAlpha(end.getRightVisibility());
			bottomAlpha = visibleAlpha(end.getBottomVisibility());
			centerAlpha = visibleAlpha(end.getCenterVisibility());

			fillPaint.setColor(endShape.getColor());
			invalidate();
		}
	}

	public void transform(final int mode,final TransformEndListener listener,int duration,int delay){
		// Lays out both shapes before animating.
		transform(mode, listener, duration,delay,true,true);
	}

	public void transform(final int mode,final TransformEndListener listener,int duration,int delay,boolean layoutStart, boolean layoutEnd){
		animateTransform(mode, listener, duration,delay,layoutStart,layoutEnd);
	}


	//getter *and* setter
	public boolean isAnimating(){
		return animating;
	}

	/**
	 * Ignored while animating; returns this so that calls can be chained.
	 */
	public ShapeTransformBackgroundView setEndShape(AnchorConfig shape) {
		if(!animating)
			this.endShape = shape;

		return this;
	}

	public ShapeTransformBackgroundView setStartShape(AnchorConfig shape) {
		if(!animating)
			this.startShape = shape;

		return this;
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The shadow reaches out by the elevation past each visible edge. It is clipped to outside
		// the shape, so a see-through fill does not show it underneath.
		if (elevation > 0) {
			// With elevation 8 and the top edge hidden, shadowRect reaches 8 past the left, right
			// and bottom edges and 0 above.
			shadowRect.set(currentRect.left - elevation * leftAlpha,
					currentRect.top - elevation * topAlpha,
					currentRect.right + elevation * rightAlpha,
					currentRect.bottom + elevation * bottomAlpha);
			canvas.save();
			canvas.clipRect(currentRect, Region.Op.DIFFERENCE);
			// The radii grow by the elevation so the shadow's corners follow the shape's curve at
			// the larger size.
			canvas.drawRoundRect(shadowRect, cornerRadiusX + elevation, cornerRadiusY + elevation, shadowPaint);
			canvas.restore();
		}
		// centerAlpha scales the fill paint's own alpha for this draw only, and the saved value is
		// put back afterwards so frames don't compound. An alpha of 255 at centerAlpha 0.5 draws
		// at 128.
		int fillAlpha = fillPaint.getAlpha();
		fillPaint.setAlpha(Math.round(fillAlpha * centerAlpha));
		canvas.drawRoundRect(
				currentRect,
				cornerRadiusX,
				cornerRadiusY,
				fillPaint
		);
		fillPaint.setAlpha(fillAlpha);
	}

	public interface TransformEndListener{
		void onTransformEnd();
	}

}

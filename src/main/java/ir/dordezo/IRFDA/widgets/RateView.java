/*
 * Shows an average rating as a number inside a colored ring, with a count caption on a trapezoid
 * tab across the bottom. setRate divides the pair's first value by its second, formats the result
 * to one decimal and picks one color for both the ring and the number. onDraw paints the ring and
 * the tab, and the two child TextViews are drawn over them. Text sizes and paddings are derived
 * from the view's width and height in pre-draw callbacks.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.dordezo.IRFDA.utility.RatePair;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.util.Locale;

public class RateView extends FrameLayout {

	private Paint paint;
	private TextView scoreText;
	private double rate;
	private int ringWidth;
	private int ringColor;
	private TextView countText;
	private LayoutParams countLayoutParams;
	private Typeface typeface;

	public RateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// In the layout editor none of the setup below runs, so the preview is an empty
		// FrameLayout.
		if (isInEditMode())
			return;

		setWillNotDraw(false);
		ringWidth = ViewUtils.dpToPx(context, 1);
		rate = 0;
		ringColor = Color.parseColor("#8c8d8d");

		typeface = ViewUtils.getAppTypeface(context,Typeface.NORMAL);

		scoreText = new TextView(context);
		scoreText.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		));
		scoreText.setTextColor(ringColor);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setText("4.5");
		scoreText.setTypeface(typeface);

		countText = new TextView(context);
		countLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		countLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		countText.setLayoutParams(countLayoutParams);
		countText.setTextColor(Color.WHITE);
		countText.setGravity(Gravity.CENTER);
		countText.setText("5 نظر");
		countText.setTypeface(typeface);

		addView(scoreText, 0);
		addView(countText, 1);


		paint = new Paint();
		paint.setColor(ringColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		// getWidth() and getHeight() are still zero in the constructor, so the sizing is handed to
		// ViewUtils.runOnPreDraw.
		ViewUtils.runOnPreDraw(countText, new Runnable() {
			@Override
			public void run() {
				// A minimum height of 27% of the view matches the height of the trapezoid tab
				// drawn in onDraw, so the caption fills the tab.
				countText.setMinimumHeight((int) (0.27 * getHeight()));
				countText.setPadding(0, 0, 0, -(int) (0.05 * countText.getHeight()));
				countText.setTextSize((float) (0.17 * ViewUtils.pxToDp(getWidth())));
			}
		});

		ViewUtils.runOnPreDraw(scoreText, new Runnable() {
			@Override
			public void run() {
				scoreText.setPadding(0, 0, 0, (int) (0.15 * getHeight()));
				scoreText.setTextSize((float) (0.4 * ViewUtils.pxToDp(getWidth())));
			}
		});
	}

	/**
	 * Compares the first value against multiples of the second instead of dividing. For 13 over 3,
	 * 13 is at least 3 * 4 = 12, which gives the second band, and only an exact average of 5
	 * reaches the first.
	 */
	private int colorFor(RatePair<Integer,Integer> score) {
		return Color.parseColor(score.getFirst() == score.getSecond() * 5 ? "#00695c" :
					score.getFirst() >= score.getSecond() * 4 ? "#57bb8a" :
					score.getFirst() >= score.getSecond() * 3 ? "#fbc02d" :
					score.getFirst() >= score.getSecond() * 2 ? "#ff8a65" :
					score.getFirst() >= score.getSecond() * 1 ? "#ff6d00" : "#8c8d8d");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(ringColor);
		// A full circle in ringColor, with a white disc 3 * ringWidth (3dp) smaller drawn over it,
		// leaves a 3dp ring. The radius comes from the width alone.
		canvas.drawCircle(
				getWidth() / 2,
				getHeight() / 2,
				getWidth() / 2,
				paint
		);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(
				getWidth() / 2,
				getHeight() / 2,
				(getWidth() / 2) - (ringWidth * 3),
				paint
		);

		// The tab's base runs from about 10% to 90% of the width along the bottom edge, and its
		// top from about 18% to 82% at 27% of the height up.
		PointF bottomLeft = new PointF(getWidth() - (int) (0.9 * getWidth()), getHeight());
		PointF topLeft = new PointF(getWidth() - (int) (0.82 * getWidth()), getHeight() - (int) (0.27 * getHeight()));
		PointF topRight = new PointF(getWidth() - (int) (0.18 * getWidth()), getHeight() - (int) (0.27 * getHeight()));
		PointF bottomRight = new PointF(getWidth() - (int) (0.1 * getWidth()), getHeight());

		paint.setColor(ringColor);
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(bottomLeft.x, bottomLeft.y);
		path.lineTo(topLeft.x, topLeft.y);
		path.lineTo(topRight.x, topRight.y);
		path.lineTo(bottomRight.x, bottomRight.y);
		path.lineTo(bottomLeft.x, bottomLeft.y);
		path.close();
		canvas.drawPath(path, paint);
	}

	public void setRate(RatePair<Integer,Integer> rate) {
		this.rate = (rate.getFirst().doubleValue() / rate.getSecond());
		// A first value of 0 shows "0" rather than "0.0". Locale.US keeps a period as the
		// separator, so 13 over 3 shows 4.3.
		scoreText.setText(rate.getFirst() == 0 ? "0" : String.format(Locale.US, "%.1f", this.rate));
		scoreText.setTextColor(colorFor(rate));
		ringColor = colorFor(rate);
		invalidate();
	}

	public void setRateCountText(String text) {
		countText.setText(text);
	}
}

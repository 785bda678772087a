/*
 * Draws up to five horizontal bars, each beside a StarsView row, with a number label at the free
 * end of every bar. The constructor adds the five star rows as the first five children, with one
 * to five stars from top to bottom. setScores scales each score against the largest one, stores
 * the bar lengths and adds one TextView label per bar. onDraw then paints each bar level with
 * child row i, growing leftward from a shared right edge.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RateBarsView extends FrameLayout {

	private int barHeight;
	private int barSpacing;
	private int starsWidth;
	private float maxBarWidth;
	private float minBarWidth;
	private int scoreColumnWidth;
	private int labelOffset;
	private int maxScore;
	private List<Integer> scores;
	private List<Integer> barColors;
	private List<Float> barLengths;
	private Paint barPaint;
	private RectF barRect;
	private Typeface typeface;

	public RateBarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = ViewUtils.dpToPx(context, 16);
		starsWidth = ViewUtils.dpToPx(context, 126);
		barSpacing = ViewUtils.dpToPx(context, 3);
		maxBarWidth = ViewUtils.dpToPx(context, 118);
		minBarWidth = ViewUtils.dpToPx(context, 1);
		scoreColumnWidth = ViewUtils.dpToPx(context, 28);
		labelOffset = ViewUtils.dpToPx(context, 1);

		maxScore = 0;

		barColors = new ArrayList<Integer>() {{
			add(Color.parseColor("#ff8a65"));
			add(Color.parseColor("#ffbb50"));
			add(Color.parseColor("#ffeb3b"));
			add(Color.parseColor("#9ace6a"));
			add(Color.parseColor("#57bb8a"));
		}};
		barLengths = new ArrayList<>();
		scores = new ArrayList<>();

		setWillNotDraw(false);
		for (int i = 0; i < 5; i++) {
			StarsView starView = new StarsView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
			// Each row sits barHeight + barSpacing below the one above, so with 16dp bars and 3dp
			// gaps row 2 starts 38dp down.
			params.topMargin = i== 0 ? 0 : (barHeight + barSpacing) * i;
			params.leftMargin = scoreColumnWidth + starsWidth;
			params.bottomMargin = barSpacing;
			params.gravity = Gravity.RIGHT;
			starView.setLayoutParams(params);
			starView.setStarsCount(i + 1);
			// Adding at index i makes children 0 to 4 the star rows; labels are appended after
			// them, and onDraw and setScores rely on that order.
			addView(starView, i);
		}

		barPaint = new Paint();
		barPaint.setColor(barColors.get(0));
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);
		barRect = new RectF(0, 0, 0, 0);

		typeface = ViewUtils.getAppTypeface(context, Typeface.NORMAL);
	}

	private void addScoreLabel(int level, float barWidth, int score) {
		TextView label = new TextView(getContext());
		LayoutParams params = new LayoutParams(scoreColumnWidth, barHeight);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = level == 0 ? 0 : (barHeight + barSpacing) * level;
		params.topMargin -= labelOffset * 3;
		// The label's right edge, leftMargin + scoreColumnWidth, lands on the bar's left edge at
		// maxBarWidth + scoreColumnWidth - barWidth, so the number sits just left of its bar.
		params.leftMargin = Math.round(maxBarWidth - barWidth);
		label.setLayoutParams(params);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(getResources().getColor(R.color.text_color_light_grey));
		label.setText(String.valueOf(score));
		label.setTypeface(typeface);
		addView(label);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < scores.size(); i++) {
			barPaint.setColor(barColors.get(i));
			// Bar i takes its top from star row i; before layout, getTop() is still 0.
			barRect.top = getChildAt(i).getTop();
			barRect.right = maxBarWidth + scoreColumnWidth;
			barRect.left = maxBarWidth + scoreColumnWidth - barLengths.get(i);
			barRect.bottom = barRect.top + barHeight;
			canvas.drawRect(barRect, barPaint);
		}
	}

	/**
	 * Keeps a reference to the given list, which onDraw reads on every frame. It replaces the
	 * bar lengths and labels of earlier scores with one bar length and one label per score.
	 */
	public void setScores(List<Integer> scores) {
		this.scores = scores;
		maxScore = 0;
		barLengths.clear();
		// Drops the labels from the previous call and keeps the five star rows at indices 0 to 4.
		removeViews(5, getChildCount() - 5);
		for (int i = 0; i < scores.size(); i++)
			if (scores.get(i) > maxScore) maxScore = scores.get(i);

		for (int i = 0; i < scores.size(); i++) {
			// The largest score gets the full maxBarWidth, other scores scale linearly and a zero
			// gets minBarWidth. For scores 8 and 4, the 4 gets 118 / 8 * 4 = 59dp. When every
			// score is 0, maxBarWidth / 0 * 0 is NaN, which fails the > 0 test, so each bar gets
			// minBarWidth.
			if (scores.get(i) == maxScore && maxScore != 0) barLengths.add(maxBarWidth);
			else
				barLengths.add(maxBarWidth / maxScore * scores.get(i) > 0 ? maxBarWidth / maxScore * scores.get(i) : minBarWidth);

			addScoreLabel(
					i,
					barLengths.get(i),
					scores.get(i)
			);
		}
		invalidate();
	}
}

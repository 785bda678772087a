/*
 * Shows a row of five star images, 8dp square with 2dp gaps, where the first starCount use the
 * darker grey drawable. setStarsCount sets that count and swaps the drawables, and setStarColors
 * then tints the first starCount stars one color and the rest another.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class StarsView extends LinearLayout {

	private int starSize;
	private int starSpacing;
	/**
	 * Zero until setStarsCount runs, so setStarColors called before then tints every star as
	 * unfilled.
	 */
	int starCount;

	public StarsView(Context context) {
		this(context, null);
	}

	public StarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		starSize = ViewUtils.dpToPx(context, 8);
		starSpacing = ViewUtils.dpToPx(context, 2);
		for (int i = 0; i < 5; i++) addStar();
	}

	private void addStar() {
		ImageView star = new ImageView(getContext());
		LayoutParams params = new LayoutParams(starSize, starSize);
		if (getChildCount() > 0) params.leftMargin = starSpacing;
		star.setLayoutParams(params);
		star.setScaleType(ImageView.ScaleType.FIT_XY);
		star.setImageResource(R.drawable.ic_star_light_grey_6dp);
		addView(star);
	}

	public void setStarColors(int colorFilled, int colorUnFilled) {
		for (int i = 0; i < 5; i++)
			if (i < starCount) ((ImageView) getChildAt(i)).setColorFilter(colorFilled);
			else ((ImageView) getChildAt(i)).setColorFilter(colorUnFilled);
	}

	public void setStarsCount(int count) {
		// Counts above 5 are capped at 5; zero or a negative count leaves every star unfilled.
		starCount = count > 5 ? 5 : count;
		for (int i = 0; i < 5; i++)
			((ImageView) getChildAt(i)).setImageResource(i < starCount ? R.drawable.ic_star_grey_6dp : R.drawable.ic_star_light_grey_6dp);
	}
}

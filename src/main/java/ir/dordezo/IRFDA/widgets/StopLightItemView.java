/*
 * Paints a rounded rectangle that fills the view, whose color steps through a list of colors while
 * a child text counts from 0 up to a maximum. setColors and setMaxValue must be called before
 * animateColors, which drives both the color and the text from one ValueAnimator. onLayout keeps
 * the rectangle the size of the view.
 */
package ir.dordezo.IRFDA.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.text.DecimalFormat;
import java.util.List;

public class StopLightItemView extends LinearLayout {

	private List<Integer> colors;
	private Double maxValue;
	private TextView valueText;

	private RectF bounds;
	private float cornerRadius;
	private Paint paint;

	public StopLightItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getContext().getResources().getColor(R.color.material_grey_400));
		bounds = new RectF();

		cornerRadius = ViewUtils.dpToPx(getContext(), 1);
	}

	public StopLightItemView setColors(List<Integer> colors) {
		this.colors = colors;
		return this;
	}

	public StopLightItemView setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
		return this;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public StopLightItemView animateColors(int duration, int delay) {

		// Without colors or a maximum nothing animates, and the view keeps its grey paint and "--"
		// text.
		if (colors != null && (colors == null || colors.size() != 0) && maxValue != null) {
			final DecimalFormat format = new DecimalFormat("0.00");
			ValueAnimator animator = ValueAnimator.ofFloat(0, colors.size() - 1);
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					// index is the floor of the value, held at n - 2 so that index + 1 stays in
					// range at the end. With three colors, 1.5 blends colors 1 and 2 halfway, and
					// 2.0 gives index 1 with weight 1, which is exactly color 2.
					int index = (int) Math.min(colors.size() - 2, Math.floor(fraction));
					paint.setColor(ViewUtils.blendColors(fraction - index, colors.get(index), colors.get(index + 1)));
					// The value divided by n - 1 scales to the maximum: with three colors and
					// maxValue 10, a value of 1.5 shows 7.50.
					valueText.setText(format.format((fraction / (colors.size() - 1)) * maxValue));
					invalidate();
				}
			});
			animator.start();
		}

		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The corners are 4dp: cornerRadius is 1dp, times four.
		canvas.drawRoundRect(bounds, cornerRadius * 4, cornerRadius * 4, paint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain a TextView tagged ItemValue; it is looked up once, after
		// inflation.
		valueText = (TextView) findViewWithTag("ItemValue");
		valueText.setText("--");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds.set(0, 0, getWidth(), getHeight());
	}
}

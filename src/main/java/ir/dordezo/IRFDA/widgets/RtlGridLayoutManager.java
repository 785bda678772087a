/*
 * GridLayoutManager that reports right-to-left layout whatever the device's layout direction, so
 * items fill each row from the right.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {

	public RtlGridLayoutManager(Context context, int    spanCount) {
		super(context, spanCount);
	}

	public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected boolean isLayoutRTL() {
		return true;
	}
}

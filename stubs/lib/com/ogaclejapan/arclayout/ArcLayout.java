// Stand-in for ArcLayout's ArcLayout (not served by the registry): a FrameLayout that places its
// children evenly on a circle around its centre, the first one at the top, going clockwise.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * Only FrameLayout reads attrs: the library's arc attributes, such as arc_origin and
     * arc_radius, have no effect here, while the library places children by them.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        int largest = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The children stay inside the layout: the radius leaves room for the largest one.
        float radius = Math.max(0, (Math.min(width, height) - largest) / 2f);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int centerX = Math.round(width / 2f + (float) (radius * Math.cos(angle)));
            int centerY = Math.round(height / 2f + (float) (radius * Math.sin(angle)));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(centerX - childWidth / 2, centerY - childHeight / 2,
                    centerX - childWidth / 2 + childWidth, centerY - childHeight / 2 + childHeight);
        }
    }
}

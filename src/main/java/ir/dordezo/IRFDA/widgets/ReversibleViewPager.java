/*
 * Mirrors a ViewPager in right-to-left layouts by turning the pager 180 degrees about its vertical
 * axis and turning each page by the same amount, so the two turns cancel on page contents.
 * onRtlPropertiesChanged sets the flag and turns the pager and its current pages, and addView uses
 * the same flag for pages added later.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page order follows the layout direction: in a right-to-left layout the first
 * page sits on the right and the next page comes in from the left, as the form step bars run.
 * The pager is mirrored as a whole and each page is mirrored back, so page contents and touches
 * stay as laid out while positions, adapter and listeners keep the plain ViewPager meaning.
 */
public class ReversibleViewPager extends ViewPager {

    // region Fields
    private boolean reversed = false;
    // endregion

    // region Ctors
    public ReversibleViewPager(Context context) {
        super(context);
    }

    public ReversibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion

    // region View
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Any other direction sets 0 everywhere, so a change back to left-to-right undoes the
        // mirror.
        reversed = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        setRotationY(reversed ? 180 : 0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotationY(reversed ? 180 : 0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Pages added later (the forms add pages one by one) are mirrored back like the others.
        child.setRotationY(reversed ? 180 : 0);
        // A page added before the direction is known gets 0 here and is turned later by the loop
        // in onRtlPropertiesChanged.
        super.addView(child, index, params);
    }
    // endregion
}

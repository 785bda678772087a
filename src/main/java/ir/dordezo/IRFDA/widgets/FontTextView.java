/*
 * Replaces the typeface of each new text view with the app typeface from ViewUtils, in whatever
 * style the inflated attributes produced; both constructors run this step after super has applied
 * those attributes.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * A TextView in the app font. The style set in the layout (android:textStyle) is kept.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyAppTypeface();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppTypeface();
    }

    private void applyAppTypeface() {
        if (isInEditMode())
            return;

        // With no typeface set yet, NORMAL is used.
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(ViewUtils.getAppTypeface(getContext(), style));
    }
}

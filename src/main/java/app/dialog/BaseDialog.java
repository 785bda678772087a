/*
 * Base for the app's dialogs. The one-argument constructor applies the shared dialog theme.
 * onCreate adjusts the window so the content behind is dimmed, the soft keyboard pans rather than
 * resizes, and the system bars become see-through on newer platforms. It also carries an arbitrary
 * tag object for callers.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import ir.dordezo.IRFDA.R;

public class BaseDialog extends Dialog {

    // region Fields
    private Object tag;
    // endregion

    // region Public Methods
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    // endregion

    // region Ctors

    public BaseDialog(Context context) {
        super(context, R.style.Theme_BaseDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    // endregion

    // region Base Dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.7 dims the background by 70 percent; FLAG_DIM_BEHIND below makes the amount take
        // effect.
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Translucent navigation bar from KitKat on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws system bar backgrounds,
            // so the flag is added first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    // endregion
}

/*
 * Builds the dialog's whole view tree in code in onCreate: a 48dp LoadingView centred inside a
 * FrameLayout that fills the dialog window.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.LoadingView;

/**
 * A modal wait indicator: a spinner in the middle of the dimmed screen. Whether back or an
 * outside tap closes it is set with setCancelable.
 */
public class ProgressDialog extends BaseDialog {

    // region Ctor
    public ProgressDialog(Context context) {
        super(context);
    }
    // endregion

    // region Base Dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(getContext());
        // dpToPx converts 48dp to pixels for this screen's density, so the spinner keeps the same
        // physical size on every device.
        int size = ViewUtils.dpToPx(getContext(), 48);
        LoadingView loadingView = new LoadingView(getContext());
        root.addView(loadingView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        // MATCH_PARENT on both axes lets the root fill the window, so the CENTER gravity places
        // the spinner in the middle.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // endregion
}

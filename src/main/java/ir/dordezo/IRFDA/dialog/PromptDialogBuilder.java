/*
 * Writes straight into one PromptDialog made in the constructor, then shows and returns that same
 * dialog. Each setter replaces any earlier value, and since the dialog's views are filled on first
 * show, every setter must be called before show.
 */
package ir.dordezo.IRFDA.dialog;

import android.content.Context;

/**
 * Chained set-up of a PromptDialog: a message, a positive and a negative answer. The dialog is
 * cancelable unless setCancelable(false) is called.
 */
public class PromptDialogBuilder {

    // region Fields
    private PromptDialog dialog;
    // endregion

    // region Ctor
    public PromptDialogBuilder(Context context) {
        dialog = new PromptDialog(context);
    }
    // endregion

    // region Public Methods
    public PromptDialogBuilder setMessage(String message) {
        dialog.message = message;
        return this;
    }

    public PromptDialogBuilder setCancelable(boolean cancelable) {
        // Passed straight to the dialog, unlike the other settings, which wait in fields for
        // onCreate.
        dialog.setCancelable(cancelable);
        return this;
    }

    public PromptDialogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
        dialog.positiveText = text;
        dialog.positiveListener = listener;
        return this;
    }

    public PromptDialogBuilder setNegativeButton(String text, OnButtonClickListener listener) {
        dialog.negativeText = text;
        dialog.negativeListener = listener;
        return this;
    }

    public PromptDialog show() {
        // Calling show a second time shows the same dialog again rather than building a new one.
        dialog.show();
        return dialog;
    }
    // endregion

    // region Nested Classes/Interfaces
    public interface OnButtonClickListener {
        /**
         * Receives the dialog so the handler can dismiss it.
         */
        void onClick(PromptDialog dialog);
    }
    // endregion
}

/*
 * Creates a non-cancellable alert with the given message and two buttons, continue and exit.
 * Continue only dismisses the dialog and calls the listener's onContinue. Exit dismisses it,
 * finishes the hosting activity when the context is an Activity, and then calls onClose.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import lib.dialog.DialogFactory;

public class ContinueExitDialogFactory extends DialogFactory {

    private String message;

    public ContinueExitDialogFactory(String message) {
        this.message = message;

    }

    @Override
    public Dialog create(final Context context) {

        AppAlertDialog dialog = new AppAlertDialog(context);

        dialog.setText(message);

        dialog.setDismissible(false);

        /*** continue ***/
        dialog.setFirstButton("ادامه", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();

                if (getListener() != null)
                    getListener().onContinue();
            }
        });

        /*** exit ***/
        dialog.setSecondButton("خروج", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();

                // finish is requested before the listener runs, so onClose still executes while
                // the activity is finishing.
                if ( context  instanceof Activity )
                    ((Activity)context).finish();

                if( getListener() != null )
                     getListener().onClose();
            }
        });

        return dialog;
    }
}

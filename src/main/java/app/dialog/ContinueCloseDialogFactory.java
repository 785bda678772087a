/*
 * Creates a non-cancellable alert with the given message and two buttons, continue and close. Both
 * buttons dismiss the dialog and pop the fragment back stack when the context is a
 * FragmentActivity. Each then notifies the factory's listener, through onContinue or onClose
 * respectively.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import lib.dialog.DialogFactory;

public class ContinueCloseDialogFactory extends DialogFactory {

    private String message;

    public ContinueCloseDialogFactory(String message) {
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

                // This runs for both buttons, so either choice leaves the current fragment. With a
                // context that is not a FragmentActivity nothing is popped and only the listener
                // is told.
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack();
                }

                if (getListener() != null)
                    getListener().onContinue();
            }
        });

        /*** close ***/
        dialog.setSecondButton("بستن", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();

                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack();
                }

                if( getListener() != null )
                    getListener().onClose();
            }
        });

        return dialog;
    }
}

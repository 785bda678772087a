/*
 * Adapts the location library's DialogProvider to a create(Context) method that subclasses write.
 * getDialog delegates to create on each request. getListener wraps the library's DialogListener so
 * the dialog reports its outcome through the local Listener.
 */
package lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.yayandroid.locationmanager.listener.DialogListener;
import com.yayandroid.locationmanager.providers.dialogprovider.DialogProvider;

/**
 * Builds the dialog that LocationManager shows when GPS is off (handed to
 * DefaultProviderConfiguration.Builder.gpsDialogProvider). Subclasses build it in create and
 * report the choice through getListener: onContinue is the positive answer (go to the settings),
 * onClose the negative one.
 */
public abstract class DialogFactory extends DialogProvider {

    // region Public Methods
    public abstract Dialog create(Context context);

    /**
     * The listener LocationManager set, seen as Continue / Close; null while none is set.
     */
    public Listener getListener() {
        // A new wrapper is made on each call and keeps the listener current at that moment, so a
        // listener set afterwards is seen only by a later call.
        final DialogListener dialogListener = getDialogListener();
        if (dialogListener == null)
            return null;

        return new Listener() {
            @Override
            public void onContinue() {
                dialogListener.onPositiveButtonClick();
            }

            @Override
            public void onClose() {
                dialogListener.onNegativeButtonClick();
            }
        };
    }
    // endregion

    // region Dialog Provider
    @Override
    public Dialog getDialog(Context context) {
        // Nothing is cached, so every request gets a new dialog from create.
        return create(context);
    }
    // endregion

    // region Nested Classes/Interfaces
    public interface Listener {
        void onContinue();

        void onClose();
    }
    // endregion
}

// Stand-in for yayandroid LocationManager 2.x's DialogProvider (not served by the registry): makes
// the dialog that asks the user to turn location on, and reports the answer to its listener.
package com.yayandroid.locationmanager.providers.dialogprovider;

import android.app.Dialog;
import android.content.Context;

import com.yayandroid.locationmanager.listener.DialogListener;

public abstract class DialogProvider {

    private DialogListener dialogListener;

    public abstract Dialog getDialog(Context context);

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}

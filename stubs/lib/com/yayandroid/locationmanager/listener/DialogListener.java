// Stand-in for yayandroid LocationManager 2.x's DialogListener (not served by the registry): the
// answer to a dialog shown by a DialogProvider.
package com.yayandroid.locationmanager.listener;

public interface DialogListener {

    void onPositiveButtonClick();

    void onNegativeButtonClick();
}

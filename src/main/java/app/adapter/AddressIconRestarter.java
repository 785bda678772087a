package app.adapter;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Restarts the image view's current drawable, which must still be an AnimatedVectorDrawableCompat or the cast fails.
 */
class AddressIconRestarter implements Runnable {
    final AddressIconCallback callback;

    AddressIconRestarter(AddressIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((AnimatedVectorDrawableCompat) this.callback.loader.imageView.getDrawable()).start();
    }
}

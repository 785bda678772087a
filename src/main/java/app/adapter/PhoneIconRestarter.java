package app.adapter;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Restarts the image view's current drawable, which must still be an AnimatedVectorDrawableCompat or the cast fails.
 */
class PhoneIconRestarter implements Runnable {
    final PhoneIconCallback callback;

    PhoneIconRestarter(PhoneIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((AnimatedVectorDrawableCompat) this.callback.loader.imageView.getDrawable()).start();
    }
}

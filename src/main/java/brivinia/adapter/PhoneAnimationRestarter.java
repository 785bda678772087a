package brivinia.adapter;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

class PhoneAnimationRestarter implements Runnable {

    final PhoneAnimationCallback callback;

    PhoneAnimationRestarter(final PhoneAnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Restarts whatever drawable the view holds now, which must be an AnimatedVectorDrawableCompat.
     */
    @Override
    public void run() {
        ((AnimatedVectorDrawableCompat) callback.loader.view.getDrawable()).start();
    }
}

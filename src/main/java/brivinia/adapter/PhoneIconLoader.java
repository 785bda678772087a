package brivinia.adapter;

import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Sets the drawable on the view and starts it. The cast below needs the view to hold an AnimatedVectorDrawableCompat.
 */
class PhoneIconLoader implements Runnable {

    final ImageView view;
    final AnimatedVectorDrawableCompat drawable;

    PhoneIconLoader(DrugStoreAdapter adapter, ImageView imageView, AnimatedVectorDrawableCompat drawable) {
        this.view = imageView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        view.setImageDrawable(drawable);

        ((AnimatedVectorDrawableCompat) view.getDrawable()).start();

        drawable.registerAnimationCallback(new PhoneAnimationCallback(this));
    }
}

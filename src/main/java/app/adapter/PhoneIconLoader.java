/*
 * Runs as a Runnable handed to ViewUtils.runOnPreDraw by the list adapter. It puts one animated
 * drawable into one image view, and the restarter later reaches that view back through the
 * callback's loader field.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/** Sets the animated phone icon, starts it and restarts it after each run. */
class PhoneIconLoader implements Runnable {
    final ImageView imageView;
    final AnimatedVectorDrawableCompat drawable;

    PhoneIconLoader(DrugStoreListAdapter drugStoreListAdapter, ImageView imageView, AnimatedVectorDrawableCompat drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        imageView.setImageDrawable(drawable);
        ((AnimatedVectorDrawableCompat) imageView.getDrawable()).start();
        // Registered after start, so the end of the first run also schedules a restart 300 ms
        // later, and the icon loops from then on.
        drawable.registerAnimationCallback(new PhoneIconCallback(this));
    }
}

/*
 * Keeps a phone icon's animation looping. Each time the animation ends, a PhoneAnimationRestarter
 * is posted on a Handler for the calling thread's looper, and it restarts whatever drawable the
 * loader's view holds then.
 */
package brivinia.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

class PhoneAnimationCallback extends Animatable2Compat.AnimationCallback {

    final PhoneIconLoader loader;

    PhoneAnimationCallback(final PhoneIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // post a runnable that: wait for 300ms and start the animation
        super.onAnimationEnd(drawable);
        new Handler().postDelayed(new PhoneAnimationRestarter(this), 300);
    }

}

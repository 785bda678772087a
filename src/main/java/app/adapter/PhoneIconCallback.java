package app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Each call to onAnimationEnd posts a restart 300 ms later on a Handler bound to the calling thread's looper.
 */
class PhoneIconCallback extends Animatable2Compat.AnimationCallback {
    final PhoneIconLoader loader;

    PhoneIconCallback(PhoneIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        new Handler().postDelayed(new PhoneIconRestarter(this), 300);
    }
}

package app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Each call to onAnimationEnd posts a restart 300 ms later on a Handler tied to the calling thread's looper.
 */
class AddressIconCallback extends Animatable2Compat.AnimationCallback {
    final AddressIconLoader loader;

    AddressIconCallback(AddressIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        new Handler().postDelayed(new AddressIconRestarter(this), 300);
    }
}

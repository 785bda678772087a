package app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Each call to b posts a restart 300 ms later on a Handler bound to the calling thread's looper.
 */
class PhoneIconCallback extends b.n.a.a.b_2 {
    final PhoneIconLoader loader;

    PhoneIconCallback(PhoneIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void b(Drawable drawable) {
        super.b(drawable);
        new Handler().postDelayed(new PhoneIconRestarter(this), 300);
    }
}

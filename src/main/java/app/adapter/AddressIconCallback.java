package app.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * Each call to b posts a restart 300 ms later on a Handler tied to the calling thread's looper.
 */
class AddressIconCallback extends b.n.a.a.b_2 {
    final AddressIconLoader loader;

    AddressIconCallback(AddressIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void b(Drawable drawable) {
        super.b(drawable);
        new Handler().postDelayed(new AddressIconRestarter(this), 300);
    }
}

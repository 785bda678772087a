package brivinia.adapter;

import android.widget.ImageView;

import b.n.a.a.c_2;

/**
 * Sets the drawable on the view and starts it. The cast below needs the view to hold a c_2.
 */
class AddressIconLoader implements Runnable {

    final ImageView view;
    final c_2 drawable;

    AddressIconLoader(DrugStoreAdapter adapter, ImageView imageView, c_2 drawable) {
        this.view = imageView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        view.setImageDrawable(drawable);

        final c_2 animatedVectorDrawableCompat = (c_2) view.getDrawable();
        animatedVectorDrawableCompat.start();

        drawable.c(new AddressAnimationCallback(this));
    }
}

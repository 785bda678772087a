package app.adapter;

import android.widget.ImageView;

/** Sets the animated address icon, starts it and restarts it after each run. */
class AddressIconLoader implements Runnable {
    final ImageView imageView;
    final b.n.a.a.c_2 drawable;

    /**
     * Runs once per inflated row. The callback made below keeps this loader, so later restarts
     * reach the same image view.
     */
    AddressIconLoader(DrugStoreListAdapter drugStoreListAdapter, ImageView imageView, b.n.a.a.c_2 drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        AddressIconLoader.this.imageView.setImageDrawable(drawable);
        ((b.n.a.a.c_2) AddressIconLoader.this.imageView.getDrawable()).start();
        drawable.c(new AddressIconCallback(this));
    }
}

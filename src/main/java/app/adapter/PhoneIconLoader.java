package app.adapter;

import android.widget.ImageView;

/** Sets the animated phone icon, starts it and restarts it after each run. */
class PhoneIconLoader implements Runnable {
    final ImageView imageView;
    final b.n.a.a.c_2 drawable;

    /**
     * Runs once per inflated row. The callback made below keeps this loader, so later restarts
     * reach the same image view.
     */
    PhoneIconLoader(DrugStoreListAdapter drugStoreListAdapter, ImageView imageView, b.n.a.a.c_2 drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        PhoneIconLoader.this.imageView.setImageDrawable(drawable);
        ((b.n.a.a.c_2) PhoneIconLoader.this.imageView.getDrawable()).start();
        drawable.c(new PhoneIconCallback(this));
    }
}

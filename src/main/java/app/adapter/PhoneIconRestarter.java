package app.adapter;

/**
 * Restarts the image view's current drawable, which must still be a c_2 or the cast fails.
 */
class PhoneIconRestarter implements Runnable {
    final PhoneIconCallback callback;

    PhoneIconRestarter(PhoneIconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((b.n.a.a.c_2) this.callback.loader.imageView.getDrawable()).start();
    }
}

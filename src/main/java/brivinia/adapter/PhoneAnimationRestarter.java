package brivinia.adapter;

import b.n.a.a.c_2;

class PhoneAnimationRestarter implements Runnable {

    final PhoneAnimationCallback callback;

    PhoneAnimationRestarter(final PhoneAnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Restarts whatever drawable the view holds now, which must be a c_2.
     */
    @Override
    public void run() {
        ((c_2) callback.loader.view.getDrawable()).start();
    }
}

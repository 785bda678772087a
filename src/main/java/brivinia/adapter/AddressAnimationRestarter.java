package brivinia.adapter;

import b.n.a.a.c_2;

class AddressAnimationRestarter implements Runnable {

    final AddressAnimationCallback callback;

    AddressAnimationRestarter(final AddressAnimationCallback callback) {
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

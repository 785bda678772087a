/*
 * Rechecks the fragment's stoplight visibility on every scroll change, passing along the product
 * stored by the setup.
 */
package app.catalog.detail;

import android.view.ViewTreeObserver;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final DelayedScrollSetup setup;

    ScrollListener(DelayedScrollSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onScrollChanged() {
        setup.fragment.revealIfVisible(setup.item);
    }
}

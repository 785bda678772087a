/*
 * Runs after a delay, once layout has settled, to give the fragment what it needs to reveal its
 * stoplight section. It stores the section's top offset within the scroll view and its height on
 * the fragment, checks at once whether the section is already on screen, and then hands later
 * checks to a ScrollListener.
 */
package app.catalog.detail;

import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.utility.ViewUtils;

class DelayedScrollSetup implements Runnable {
    final ProductDetailFragment fragment;
    final ProductCatalogWebModel.InnerClass item;

    DelayedScrollSetup(ProductDetailFragment fragment, ProductCatalogWebModel.InnerClass item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        // Set position once
        if (fragment.targetTop == null)
            fragment.targetTop = ViewUtils.getTopRelativeTo(fragment.views.stopLightItemsParent, fragment.views.scrollView);
        // The null checks keep the first measurement, so a second run would not overwrite it with
        // values taken at a different scroll state.
        if (fragment.targetHeight == null)
            fragment.targetHeight = fragment.views.stopLightItemsParent.getHeight();
        // Check for view initial visibility
        fragment.revealIfVisible(item);
        // Set scroll event listener
        fragment.views.scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ScrollListener(this));
    }
}

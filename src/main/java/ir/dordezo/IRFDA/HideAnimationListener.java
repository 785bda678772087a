/*
 * Set on feedbackLayout's slide-out animator, and only onAnimationEnd acts. GONE frees the layout
 * space. Resetting translationY to 0 makes a later showing start from the layout position rather
 * than from where the slide left it.
 */
package ir.dordezo.IRFDA;

import android.animation.Animator;
import android.view.View;

/**
 * Ends the old result screen's slide-out of the feedback question: once it has moved out of
 * sight, the question is removed from the layout and put back in its slot for the next showing.
 */
public class HideAnimationListener implements Animator.AnimatorListener {

    private final ShowResultActivity activity;

    public HideAnimationListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.feedbackLayout.setVisibility(View.GONE);
        activity.feedbackLayout.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

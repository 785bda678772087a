/*
 * Listens to the feedback question's slide-in on the old result screen and acts on the activity's
 * feedbackLayout.
 */
package ir.dordezo.IRFDA;

import android.animation.Animator;
import android.view.View;

/**
 * Keeps the old result screen's slide-in of the feedback question visible: it shows the question
 * when the slide starts and leaves it in its slot when the slide ends or is cut short.
 */
public class ShowAnimationListener implements Animator.AnimatorListener {

    private final ShowResultActivity activity;

    public ShowAnimationListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible only as the slide begins, so it is not seen before the animation moves it.
        activity.feedbackLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.feedbackLayout.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel resets too, so a slide cut short never leaves the question offset from its slot.
        activity.feedbackLayout.setTranslationY(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

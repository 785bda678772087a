/*
 * Builds a full-screen FrameLayout that stacks a CircleRevealView beneath a content view supplied
 * by the subclass, which is created invisible. On a fresh start, the circle color and center come
 * from the launching intent's extras. The reveal then either animates, with its end callback
 * forwarded to onBackgroundAnimationEnd, or on API 26 is shown finished at once. On recreation,
 * the saved color is restored and the animation is skipped. Both paths end in
 * onBackgroundAnimationEnd.
 */
package app.reveal;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CircleRevealActivity
        extends AppCompatActivity
     implements CircleRevealView.AnimationEndListener
{
    // The circle animation is skipped on API 26; the background is shown at once there.
    private boolean
            useCircleAnimation = (Build.VERSION.SDK_INT != Build.VERSION_CODES.O);
    /**
     * Holds the color so onSaveInstanceState can persist it; it stays 0 if a restored bundle lacks
     * the key.
     */
    private int circleColor;

    protected FrameLayout contentLayout;
    protected View contentView;
    protected CircleRevealView revealView;

    public abstract View createContentView(ViewGroup container,
                                           Bundle savedInstanceState);

    public abstract void onContentViewCreated(View view, Bundle savedInstanceState);

    public abstract void onBackgroundAnimationEnd(View contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(layoutParams);

        revealView = new CircleRevealView(this);
        revealView.setLayoutParams(layoutParams);

        // The container is passed for layout inflation only; the returned view must have no
        // parent, because it is added to contentLayout below.
        contentView = createContentView(contentLayout, savedInstanceState);
        contentView.setVisibility(View.INVISIBLE);

        // Index 0 draws the reveal view first, so the content view sits on top of the circle.
        contentLayout.addView(revealView, 0);
        contentLayout.addView(contentView, 1);

        setContentView(contentLayout);

        // Runs after setContentView, so the subclass sees a view already attached to the window.
        onContentViewCreated(contentView, savedInstanceState);

        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            RevealArguments args = new RevealArguments(extras);
            circleColor = args.getCircleColor();

            revealView.setCircleColor(circleColor);
            revealView.setCircleCenter(args.getCenterX(), args.getCenterY());
            if(useCircleAnimation) {
                // The listener is registered before starting, so the end of the animation reaches
                // onAnimationEnd.
                revealView.setAnimationListener(this);
                revealView.startRevealAnimation();
            } else {
                revealView.showRevealed();
                onBackgroundAnimationEnd(contentView);
            }
        } else {
            if (savedInstanceState.containsKey("saved_circle_color"))
            {
                circleColor = savedInstanceState.getInt("saved_circle_color");
            }
            revealView.setCircleColor(circleColor);
            revealView.showRevealed();
            onBackgroundAnimationEnd(contentView);
        }
    }

    @Override
    public void onAnimationEnd()
    {
        onBackgroundAnimationEnd(contentView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate checks when restoring the color.
        outState.putInt("saved_circle_color", circleColor);
    }
}

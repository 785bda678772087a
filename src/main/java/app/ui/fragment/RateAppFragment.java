/*
 * Shows a rating prompt with three choices over an animated pattern background, then removes
 * itself from the back stack. onViewCreated binds the views and calls showContent, which sets a
 * RevealPatternDrawable as the root background, fades the content in and attaches the button
 * handlers. Every button ends in dismiss, which runs the closing animations once and pops the back
 * stack when the fade-out ends. The rate and no-thanks buttons store "0" under enableRatingDialog
 * through the host's preferences; the later button stores nothing. The host must be a
 * MainMenuActivity, because both of those handlers cast to it.
 */
package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.RevealPatternDrawable;

public class RateAppFragment extends Fragment {

    /**
     * Set by the first dismiss call so later calls return at once. Without it, a second tap during
     * the fade-out would restart the animations and pop the back stack a second time.
     */
    private boolean dismissed;

    //region Views
    private FrameLayout rootFrame;
    private FrameLayout contentFrame;

    private Button rateButton;
    private Button laterButton;
    private Button noThanksButton;
    //endregion

    //region Helper Methods
    private void setupButtons() {

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainMenuActivity) getActivity()).getPreferences().saveSetting("enableRatingDialog", "0");

                final String app_package_name = getContext().getPackageName();

                // First tries the store app's details page for this package. If no activity can
                // handle that intent, the ActivityNotFoundException branch opens the same page as
                // a web address instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app_package_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                }

                dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes without saving anything, so enableRatingDialog keeps its current value.
                dismiss();
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainMenuActivity) getActivity()).getPreferences().saveSetting("enableRatingDialog", "0");

                dismiss();
            }
        });
    }

    private void applyButtonTypeface() {

        Typeface typeface = ViewUtils.getAppTypeface(getActivity(), Typeface.NORMAL);
        rateButton.setTypeface(typeface);
        laterButton.setTypeface(typeface);
        noThanksButton.setTypeface(typeface);
    }

    private void showContent() {

        RevealPatternDrawable background = new RevealPatternDrawable(getContext());
        background.setSize(getResources().getDimensionPixelSize(R.dimen.fragment_rate_app_drawable_circle_height),
                getResources().getDimensionPixelSize(R.dimen.fragment_rate_app_drawable_circle_width));

        ViewCompat.setBackground(rootFrame, background);

        // The background hide starts with no delay and lasts 600 ms. The content fade-in below
        // also lasts 600 ms but starts after a 300 ms offset.
        background.animateHide(600, 0);

        applyButtonTypeface();

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeIn.setDuration(600);
        fadeIn.setStartOffset(300);

        contentFrame.startAnimation(fadeIn);
        // VISIBLE is set right after the fade-in starts, so the view is shown while the animation
        // runs.
        contentFrame.setVisibility(View.VISIBLE);

        // Handlers are attached only after the background, typeface and fade-in are set up.
        setupButtons();
    }
    //endregion

    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootFrame = view.findViewById(R.id.fragment_rate_app_root_frame_layout);
        contentFrame = view.findViewById(R.id.fragment_rate_app_content_parent_frame_layout);
        rateButton = view.findViewById(R.id.fragment_rate_app_first_button);
        laterButton = view.findViewById(R.id.fragment_rate_app_second_button);
        noThanksButton = view.findViewById(R.id.fragment_rate_app_third_button);

        showContent();
    }
    //endregion

    //region Exposed Methods
    public void dismiss() {

        if (dismissed) return;

        dismissed = true;

        ((RevealPatternDrawable) rootFrame.getBackground()).animate(600, 300, true);

        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setDuration(600);

        contentFrame.startAnimation(fadeOut);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Runs only when the 600 ms fade-out ends, so the fragment stays on screen for the
                // whole closing animation before the back stack is popped.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //endregion
}

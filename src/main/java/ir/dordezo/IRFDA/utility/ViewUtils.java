/*
 * Static helpers with no instance state; the only shared field is the cached typeface, filled on
 * first use. The position helpers walk a view's parent chain, and the layout callbacks attach a
 * listener that removes itself. The expand and collapse pair change LayoutParams.height frame by
 * frame, and measureHeight supplies the wrap_content target.
 */
package ir.dordezo.IRFDA.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Static UI helpers shared by the screens: unit conversion, the app typeface, colour blending,
 * view positions, layout callbacks and expand / collapse / fade animations.
 */
public class ViewUtils {

    // region Fields
    /**
     * The app font in the assets. Loaded once and kept, since creating a typeface from an asset
     * for every view is slow.
     */
    private static final String APP_FONT_PATH = "fonts/BHoma.ttf";
    /**
     * Null until the first getAppTypeface call, then reused for every style. It is loaded from the
     * assets of whichever context calls first.
     */
    private static Typeface appTypeface;
    // endregion

    // region Units
    /**
     * Rounds to the nearest pixel. Example: 4dp at density 2.625 is 10.5, which gives 11.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the system display metrics, so no context is needed.
     */
    public static int pxToDp(int px) {
        // Example: 11px at density 2.625 is about 4.19, which rounds to 4dp.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Height of the status bar in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name at run time; getIdentifier returns 0 when no such
        // resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }
    // endregion

    // region Typeface
    /**
     * The app font in the given style (Typeface.NORMAL, BOLD, ...).
     */
    public static Typeface getAppTypeface(Context context, int style) {
        if (appTypeface == null)
            appTypeface = Typeface.createFromAsset(context.getAssets(), APP_FONT_PATH);
        return Typeface.create(appTypeface, style);
    }
    // endregion

    // region Colors
    /**
     * Mixes the two colours channel by channel, alpha included. A ratio of 0 gives from, 1 gives
     * to, and 0.5 the midpoint.
     */
    public static int blendColors(float ratio, int from, int to) {
        float inverse = 1f - ratio;
        // Each channel is truncated, not rounded: from 0 and to 255 at ratio 0.5 gives 127.5,
        // stored as 127.
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
    // endregion

    // region Positions
    /**
     * Top of the view in the coordinates of the given ancestor: the sum of the tops along the
     * parent chain up to the ancestor. Scrolling of the ancestor is not taken into account, so a
     * ScrollView as ancestor gives the position in its content.
     */
    public static int getTopRelativeTo(View view, View parent) {
        int top = view.getTop();
        ViewParent p = view.getParent();
        // The walk stops at the given ancestor or at the first parent that is not a View. If
        // parent is not an ancestor at all, the tops are summed up to the root of the view
        // hierarchy.
        while (p != parent && p instanceof View) {
            top += ((View) p).getTop();
            p = p.getParent();
        }
        return top;
    }

    /**
     * Left of the view in the coordinates of the given ancestor, as getTopRelativeTo.
     */
    public static int getLeftRelativeTo(View view, View parent) {
        int left = view.getLeft();
        ViewParent p = view.getParent();
        while (p != parent && p instanceof View) {
            left += ((View) p).getLeft();
            p = p.getParent();
        }
        return left;
    }

    /**
     * Forwards to getTopRelativeTo, as getRelativeLeft forwards to getLeftRelativeTo.
     */
    public static int getRelativeTop(View view, View parent) {
        return getTopRelativeTo(view, parent);
    }

    public static int getRelativeLeft(View view, View parent) {
        return getLeftRelativeTo(view, parent);
    }

    /**
     * Right and bottom add the view's current width or height, so they only mean something after
     * layout.
     */
    public static int getRelativeRight(View view, View parent) {
        return getLeftRelativeTo(view, parent) + view.getWidth();
    }

    public static int getRelativeBottom(View view, View parent) {
        return getTopRelativeTo(view, parent) + view.getHeight();
    }
    // endregion

    // region Layout Callbacks
    /**
     * Runs the action once, just before the view is next drawn, when its size is known.
     */
    public static void runOnPreDraw(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before the action runs, so it fires once even if the
                // action causes another draw. Returning true lets this frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                action.run();
                return true;
            }
        });
    }

    /**
     * Runs the action once, after the next layout pass of the view's tree.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first for the same reason; otherwise the action would run after every
                // later layout of the tree.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                action.run();
            }
        });
    }
    // endregion

    // region Animations
    /**
     * Grows the view from nothing to its wrap_content height and makes it visible. The duration
     * follows the height: one millisecond per dp.
     */
    public static void expand(View view) {
        int target = measureHeight(view);
        // The height goes from pixels to dp to give the duration: 300px at density 2 is 150 ms,
        // with no start delay.
        expandAnimated(view, (int) (target / view.getContext().getResources().getDisplayMetrics().density), 0);
    }

    /**
     * Shrinks the view to nothing and then hides it (GONE). One millisecond per dp of its height.
     */
    public static void collapse(View view) {
        // Uses the height from the last measure, so a view that was never measured collapses with
        // a duration of 0.
        collapseAnimated(view, (int) (view.getMeasuredHeight() / view.getContext().getResources().getDisplayMetrics().density), 0);
    }

    /**
     * Grows the view to its wrap_content height over duration ms, starting after delay ms. At the
     * end the height is wrap_content again, so later content changes resize it.
     */
    public static void expandAnimated(final View view, int duration, int delay) {
        final int target = measureHeight(view);
        // params is the view's own LayoutParams, changed in place on every frame; requestLayout
        // makes each new height take effect.
        final ViewGroup.LayoutParams params = view.getLayoutParams();

        // Height 0 with VISIBLE lets the animation start from nothing without a flash of the
        // full view.
        params.height = 0;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Before the last frame the height grows linearly: a target of 200 at 0.25 gives
                // 50.
                params.height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (target * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height to nothing over duration ms, starting after delay
     * ms, then sets it GONE and gives back a wrap_content height for a later expand.
     */
    public static void collapseAnimated(final View view, int duration, int delay) {
        // Starts from the last measured height, so the view should already have been laid out.
        final int initial = view.getMeasuredHeight();
        final ViewGroup.LayoutParams params = view.getLayoutParams();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Example: an initial height of 200 at 0.3 gives 200 - 60 = 140.
                    params.height = initial - (int) (initial * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }

    /**
     * Makes the view visible and fades it in from transparent over duration ms.
     */
    public static void fadeIn(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        // A view that was GONE or INVISIBLE is shown from the first frame of the fade.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * The wrap_content height of the view at the width of its parent (or unbounded when the parent
     * is not laid out yet).
     */
    private static int measureHeight(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                                                         View.MeasureSpec.EXACTLY);
        }
        // The height is UNSPECIFIED, so the view reports its full content height. The call to
        // measure replaces the view's measured size until its next layout pass.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }
    // endregion

    // region Resources And Screen
    /**
     * Id of the drawable with this file name, or 0 when there is none.
     */
    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Sets the screen orientation of the hosting activity (an ActivityInfo.SCREEN_ORIENTATION_*
     * value; 1 is portrait). Does nothing when the context is not an Activity.
     */
    public static void prepareScreen(Context context, int orientation) {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * A drawable that shows pressed while the view is pressed and normal otherwise.
     */
    public static Drawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // StateListDrawable picks the first state set that matches, and the empty set matches
        // every state, so it must come after the pressed entry.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
    // endregion
}

/*
 * Hosts Code16Fragment inside the circular-reveal container of CircleRevealActivity and relays two
 * events to it. The fragment is found by its tag both when an activity result arrives and when the
 * reveal background animation ends, at which point it is asked to request location permission.
 * Window styling matches the other screens, with its own navigation bar color.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import app.reveal.CircleRevealActivity;
import app.ui.fragment.Code16Fragment;

import ir.dordezo.IRFDA.R;

public class Code16Activity extends CircleRevealActivity {

    private void applyWindowStyle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_code_16_navigation_bar_color));
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_code_16, container, false);
    }

    @Override
    public void onContentViewCreated(View layout, Bundle savedInstanceState) {
        // A restored state means the fragment manager already re-adds the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Code16Fragment fragment = new Code16Fragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This tag is the lookup key in onActivityResult and onBackgroundAnimationEnd; all
            // three strings must match or the lookups return null and the events are dropped.
            transaction.add(R.id.activity_code_16_root_frame_layout, fragment, "people_reports_main_fragment");
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results land here, so they are handed to the fragment's onActivityResult.
        Code16Fragment code16Fragment = (Code16Fragment) getSupportFragmentManager().findFragmentByTag("people_reports_main_fragment");

        // Null when no fragment is attached under that tag; the result is then ignored.
        if (code16Fragment != null)
            code16Fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackButtonClick(View view) {
        // Calls super directly, not this class's onBackPressed, so the fade-out transition is set
        // once.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackgroundAnimationEnd(View startView) {
        startView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        startView.setVisibility(View.VISIBLE);

        Code16Fragment code16Fragment = (Code16Fragment) getSupportFragmentManager().findFragmentByTag("people_reports_main_fragment");

        if (code16Fragment != null)
            code16Fragment.requestLocationPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyWindowStyle();
        super.onCreate(savedInstanceState);
    }
}

/*
 * Shows a drug-store screen built through the CircleRevealActivity hooks: createContentView
 * inflates the layout, onContentViewCreated looks up the views and wires two click overlays, and
 * onBackgroundAnimationEnd fades the content in and sizes the status-bar strip. Each overlay adds
 * a search fragment over the root frame layout and puts it on the back stack under a fixed tag, so
 * Back removes it. The nearby-search tag is also read by onActivityResult to forward results to
 * that fragment, so both places must use the same string.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import app.pharmacy.detail.DrugStoreSearchFragment;
import app.pharmacy.detail.SearchDrugStoreFragment;
import app.reveal.CircleRevealActivity;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class DrugStoreListActivity extends CircleRevealActivity {
    private ImageView statusBarBackground;
    private LinearLayout imagesParent;
    private ImageView searchByNameOverlay, searchNearbyOverlay;



    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and parent only supplies its
        // layout params.
        return getLayoutInflater().inflate(R.layout.activity_drug_store_list, parent, false);
    }

    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        statusBarBackground = contentView.findViewById(R.id.status_bar_background);
        imagesParent = contentView.findViewById(R.id.images_parent);

        searchByNameOverlay = contentView.findViewById(R.id.search_by_name_click_overlay);
        searchNearbyOverlay = contentView.findViewById(R.id.search_nearby_click_overlay);

        // Runs last because setClickListeners dereferences the overlay fields assigned just above.
        setClickListeners();
    }

    private void setClickListeners(){
        searchByNameOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDrugStoreFragment searchDrugStoreFragment = new SearchDrugStoreFragment();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The back-stack name matches the fragment tag; Back pops this transaction and
                // removes the fragment again.
                ft.addToBackStack("drug_store_search_by_name_fragment");

                // The four animations are enter, exit, pop-enter and pop-exit, so opening and Back
                // both fade.
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

                // add rather than replace keeps the list layout underneath the fragment.
                ft.add(R.id.activity_drug_store_list_root_frame_layout, searchDrugStoreFragment, "drug_store_search_by_name_fragment");
                ft.commit();
            }
        });


        searchNearbyOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugStoreSearchFragment drugStoreSearchFragment = new DrugStoreSearchFragment();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.addToBackStack("drug_store_search_nearby_fragment");

                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

                // This tag is the one onActivityResult looks up.
                ft.add(R.id.activity_drug_store_list_root_frame_layout, drugStoreSearchFragment, "drug_store_search_nearby_fragment");
                ft.commit();
            }
        });
    }



    @Override
    public void onBackgroundAnimationEnd(View view) {
        // The view fades in only once the reveal background has finished.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        view.setVisibility(View.VISIBLE);
        // The status-bar strip and top padding are applied only after the reveal ends, not when
        // the content view is created.
        setupStatusBarPadding();
    }

    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Alpha 30 of 255 gives a faint black tint; with LAYOUT_FULLSCREEN the content draws
            // under the status bar, which setupStatusBarPadding compensates for.
            getWindow().setStatusBarColor(Color.argb(30, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_drug_store_list_navigation_bar_color));
        }
    }

    private void setupStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The strip gets exactly the status-bar height and imagesParent gets the same top
            // padding, so the images start below it. On API 19 and 20 the strip is shown but gets
            // no drawable.
            int statusBarHeight = ViewUtils.getStatusBarHeight(this);
            statusBarBackground.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams statusBarBackgroundLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarBackground.setLayoutParams(statusBarBackgroundLayoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarBackground.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.material_grey_400)));
            }
            // setup the frame below the status bar
            imagesParent.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Behaves like system Back, so an open search fragment is popped before the activity closes.
     */
    public void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cast holds only while this tag belongs to a DrugStoreSearchFragment. It returns null
        // when that fragment isn't added, and the result is then not forwarded.
        DrugStoreSearchFragment searchFragment = (DrugStoreSearchFragment) getSupportFragmentManager().findFragmentByTag("drug_store_search_nearby_fragment");
        if (searchFragment != null)
            searchFragment.onActivityResult(requestCode, resultCode, data);
    }



}

/*
 * Runs a paged drug store search screen. The search button, the keyboard's search action and the
 * day/night switch all call performSearch, which clears the list, records the query and calls
 * loadNextPage; that starts a DrugStoreListTask whose callback, searchResultListener, appends
 * results and decides whether more pages exist. A scroll listener on the list calls loadNextPage
 * again when the last row shows, so isSearching, hasMorePages and the adapter's count together
 * decide which page is asked for next. onSaveInstanceState writes view visibilities, the query and
 * the loaded items, and restoreState reads them back after onViewCreated has bound the views and
 * built the adapter.
 */
package app.pharmacy.detail;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pridevex.dnswitch.DayNightSwitchAnimListener;
import com.pridevex.dnswitch.DayNightSwitchListener;

import app.adapter.DrugStoreListAdapter;
import app.remote.DrugStoreListTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugStoreWebModel;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;

import java.io.Serializable;
import java.util.List;

public class SearchDrugStoreFragment extends Fragment {
    /**
     * Set to -1 in onViewCreated and passed unchanged as the radius of every AnchorConfig built
     * here; nothing else assigns it.
     */
    private int cornerRadius;
    /**
     * isSearching is true from loadNextPage until the callback runs and blocks both new searches
     * and scroll loads; isLoadingMore marks a scroll-triggered request so the screen is still
     * saved; hasMorePages gates scroll loading; isDayNight is sent with every request and mirrors
     * the switch.
     */
    private boolean isSearching = false, isLoadingMore = false, hasMorePages = false, isDayNight;
    // The text last searched for; later pages ask for it, whatever the field holds by then.
    private String searchedText;

    /**
     * Rebuilt on every onViewCreated, so references from an earlier view are dropped.
     */
    private SearchDrugStoreViews views;
    /**
     * Its item count also fixes the page number that loadNextPage requests.
     */
    private DrugStoreListAdapter adapter;

    /**
     * Each key written here is read back under the same name by restoreState;
     * "expand_view_visibility" holds the end shape AnchorConfig as a Parcelable, not a visibility.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the shape transition or a first-page search is running the screen is not saved; it is popped on restore instead.
        if (views.shapeTransformBackgroundView.isAnimating() || (isSearching && !isLoadingMore)) {
            outState.putBoolean("key_should_pop_back_stack", true);
        } else {
            outState.putInt("black_overlay_visibility", views.blackOverlayImageView.getVisibility());
            // Stored only when an end shape exists; restoreState checks containsKey, so snapTo is
            // then skipped.
            if (views.shapeTransformBackgroundView.getCopyOfEndShape() != null) {
                outState.putParcelable("expand_view_visibility", views.shapeTransformBackgroundView.getCopyOfEndShape());
            }
            outState.putInt("toolbar_visibility", views.toolbarLinearLayout.getVisibility());
            outState.putString("search_edittext_text", views.searchEditText.getText().toString());
            outState.putInt("drug_store_list_visibility", views.listView.getVisibility());
            outState.putInt("empty_list_message_text_view_visibility", views.emptyListMessageTextView.getVisibility());
            // The cast needs the list from getPharmacies to be Serializable, or this throws
            // ClassCastException.
            outState.putSerializable("list_drug_store_item", (Serializable) adapter.getPharmacies());
            outState.putBoolean("should_load_more", hasMorePages);
            outState.putInt("bottom_bar_linear_layout_visibility", views.bottomBarLinearLayout.getVisibility());
            outState.putBoolean("is_daily_nightly", isDayNight);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new SearchDrugStoreViews();
        views.bindViews(view);
        cornerRadius = -1;
        setUpViews(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoreState dereferences views and adapter, which only onViewCreated creates, so onViewCreated has to have
        // run before this.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search_drug_store, container, false);
    }

    /**
     * Both search triggers funnel into performSearch, whose guard drops empty text and overlapping
     * requests.
     */
    private void setUpListeners() {
        views.searchButton.setOnClickListener(v -> performSearch());
        views.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                // Returning true consumes the search action; any other action returns false so the
                // default handling still runs.
                return true;
            }
            return false;
        });
        views.dayNightSwitch.setListener(new DayNightSwitchListener() {
            @Override
            public void onSwitch(boolean isNight) {
                views.dayNightSwitchTitleTextView.setText(isNight ?
                        R.string.activity_drug_store_list_day_night_switch_title_text_view_night_text :
                        R.string.activity_drug_store_list_day_night_switch_title_text_view_text);
                // The new flag takes effect through the search below; with an empty field
                // performSearch returns at once and only the title and flag change.
                isDayNight = isNight;
                performSearch();
            }
        });
        views.dayNightSwitch.setAnimListener(new DayNightSwitchAnimListener() {
            @Override
            public void onAnimEnd() {
            }

            @Override
            public void onAnimValueChanged(float animProgress) {
                // restoreState passes 1.0f or 0.0f with the same two colors, so a restored screen
                // matches the ends of this animation.
                views.dayNightSwitchParentLinearLayout.setBackgroundColor
                        (ViewUtils.blendColors(animProgress, getResources().getColor(R.color.material_light_blue_800),
                                getResources().getColor(android.R.color.black)));
            }

            @Override
            public void onAnimStart() {
            }
        });
    }

    /**
     * If the pop marker is present nothing else is restored; otherwise each key is checked on its
     * own, so an absent key leaves that view as the layout made it.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        if (savedInstanceState.containsKey("key_should_pop_back_stack")) {
            (getActivity()).getSupportFragmentManager().popBackStack();
            return;
        }
        if (savedInstanceState.containsKey("black_overlay_visibility")) {
            views.blackOverlayImageView.setVisibility(savedInstanceState.getInt("black_overlay_visibility"));
        }
        if (savedInstanceState.containsKey("expand_view_visibility")) {
            views.shapeTransformBackgroundView.snapTo((AnchorConfig) savedInstanceState.getParcelable("expand_view_visibility"));
        }
        if (savedInstanceState.containsKey("toolbar_visibility")) {
            views.toolbarLinearLayout.setVisibility(savedInstanceState.getInt("toolbar_visibility"));
        }
        if (savedInstanceState.containsKey("search_edittext_text")) {
            views.searchEditText.setText(savedInstanceState.getString("search_edittext_text"));
            // Sets searchedText as well, so scroll-triggered pages after a restore query the same
            // text.
            searchedText = savedInstanceState.getString("search_edittext_text");
        }
        if (savedInstanceState.containsKey("drug_store_list_visibility")) {
            views.listView.setVisibility(savedInstanceState.getInt("drug_store_list_visibility"));
        }
        if (savedInstanceState.containsKey("empty_list_message_text_view_visibility")) {
            views.emptyListMessageTextView.setVisibility(savedInstanceState.getInt("empty_list_message_text_view_visibility"));
        }
        if (savedInstanceState.containsKey("list_drug_store_item")) {
            // The adapter is new and empty here, so this rebuilds the whole list and later pages
            // continue from its count; with 40 saved items loadNextPage asks for page 3.
            adapter.addPharmacies((List) savedInstanceState.getSerializable("list_drug_store_item"));
        }
        if (savedInstanceState.containsKey("should_load_more")) {
            hasMorePages = savedInstanceState.getBoolean("should_load_more");
        }
        if (savedInstanceState.containsKey("bottom_bar_linear_layout_visibility")) {
            views.bottomBarLinearLayout.setVisibility(savedInstanceState.getInt("bottom_bar_linear_layout_visibility"));
        }
        if (savedInstanceState.containsKey("is_daily_nightly")) {
            isDayNight = savedInstanceState.getBoolean("is_daily_nightly");
            views.dayNightSwitch.setIsNight(isDayNight, false);
            // The background and title are set straight to the saved end state rather than through
            // the switch's animation listener.
            views.dayNightSwitchParentLinearLayout.setBackgroundColor
                    (ViewUtils.blendColors(isDayNight ? 1.0f : 0.0f, getResources().getColor(R.color.material_light_blue_800),
                            getResources().getColor(android.R.color.black)));
            views.dayNightSwitchTitleTextView.setText(isDayNight ?
                    R.string.activity_drug_store_list_day_night_switch_title_text_view_night_text :
                    R.string.activity_drug_store_list_day_night_switch_title_text_view_text);
        }
    }

    private void performSearch() {
        // Guard: an empty field or a request already in flight makes the whole search a no-op.
        if (views.searchEditText.getText().toString().isEmpty() || isSearching) return;
        AppUtils.hideKeyboard(getActivity());
        // The list turns VISIBLE below and stays so, so the shape morph to the pages area runs
        // only while the list has not yet been shown.
        if (views.listView.getVisibility() != View.VISIBLE) {
            // Starting from the current end shape makes the morph continue from where the last
            // transform stopped.
            AnchorConfig from =
                    views.shapeTransformBackgroundView.getCopyOfEndShape();
            AnchorConfig to = new AnchorConfig(getActivity());
            to.setAnchor(0, views.pagesParentLinearLayout);
            to.setLeftVisibility(View.INVISIBLE);
            to.setCenterVisibility(View.INVISIBLE);
            to.setTopVisibility(View.INVISIBLE);
            to.setRightVisibility(View.INVISIBLE);
            to.setBottomVisibility(View.INVISIBLE);
            to.setRadius(cornerRadius);
            views.shapeTransformBackgroundView.setStartShape(from);
            views.shapeTransformBackgroundView.setEndShape(to);
            views.shapeTransformBackgroundView.transform(0,
                    null, 500, 0, false, true);
        }
        Animation growAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_center);
        // With a 400 ms offset and 200 ms duration the loading view grows in over 400-600 ms, near
        // the end of the 500 ms shape transform.
        growAnimation.setStartOffset(400);
        growAnimation.setDuration(200);
        views.loadingView.startAnimation(growAnimation);
        views.emptyListMessageTextView.setVisibility(View.GONE);
        views.loadingView.setVisibility(View.VISIBLE);
        views.listView.setVisibility(View.VISIBLE);
        // Resetting hasMorePages and clearing the adapter first stops the scroll listener from
        // loading more for the old query and makes loadNextPage ask for page 1 (0 / 20 + 1).
        hasMorePages = false;
        adapter.clear();
        views.listView.invalidateViews();
        searchedText = views.searchEditText.getText().toString();
        loadNextPage();
    }

    /**
     * The page is adapter.getCount() / 20 + 1 with page size 20: 0 items gives page 1, 20 gives 2,
     * and 35 also gives 2 by integer division. The switch is disabled here and re-enabled by the
     * callback.
     */
    private void loadNextPage() {
        isSearching = true;
        views.dayNightSwitch.setEnabled(false);
        new DrugStoreListTask(getActivity(),
                adapter.getCount() / 20 + 1, 20, searchedText, isDayNight
                , searchResultListener).execute();
    }

    /**
     * Flags are cleared and both loading indicators hidden before the success check, so a failed
     * request also unlocks searching and the switch.
     */
    DrugStoreListTask.Callback searchResultListener =
            (result) -> {
                // Returns without touching any state when getActivity() is null.
                if (getActivity() == null) return;
                isSearching = false;
                isLoadingMore = false;
                if (views.footerView.getVisibility() == View.VISIBLE) {
                    views.footerView.setVisibility(View.GONE);
                }
                if (views.loadingView.getVisibility() == View.VISIBLE) {
                    views.loadingView.setVisibility(View.INVISIBLE);
                }
                views.dayNightSwitch.setEnabled(true);
                // On failure the list and hasMorePages are left as they were, so a scroll can
                // retry when hasMorePages was true.
                if (!result.isSuccess()) {
                    showError(result.getMessage());
                    return;
                }
                // Relies on a successful result being a DrugStoreWebModel.
                DrugStoreWebModel drugStoresResult = (DrugStoreWebModel) result;
                // The empty message appears only when this page and the adapter are both empty,
                // i.e. a query with no results; an empty later page leaves the list as is.
                if (drugStoresResult.getResult().isEmpty() && adapter.isEmpty()) {
                    views.emptyListMessageTextView.setVisibility(View.VISIBLE);
                }
                adapter.addPharmacies(drugStoresResult.getResult());
                views.listView.invalidateViews();
                showBottomBar();
                // Only a full page allows another: 20 results set true, 13 set false.
                hasMorePages = adapter.getCount() > 0 && drugStoresResult.getResult().size() > 0 &&
                        drugStoresResult.getResult().size() >= 20;
            };

    /**
     * The footer is added before setAdapter, which ListView requires before API 19, and starts
     * GONE until a scroll load shows it.
     */
    private void setUpList() {
        adapter = new DrugStoreListAdapter(getActivity());
        views.footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_loading_view,
                views.listView, false);
        views.footerView.setVisibility(View.GONE);
        views.listView.addFooterView(views.footerView);
        views.listView.setAdapter(adapter);
        views.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // totalItemCount includes the footer: with 20 items plus footer, rows 15-20
                // visible gives 15 + 6 = 21 and starts a load. onScroll fires repeatedly, so the
                // isSearching and hasMorePages checks keep it to one request at a time.
                if (firstVisibleItem + visibleItemCount == totalItemCount &&
                        !isSearching && hasMorePages) {
                    views.footerView.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    loadNextPage();
                }
            }
        });
    }

    private void setUpViews(Bundle savedInstanceState) {
        // setUpList runs first because it creates the adapter and footer that the listeners and
        // restoreState use.
        setUpList();
        setUpListeners();
        views.searchEditText.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        // From KitKat on, the shape view is pushed down by the status bar height through a top
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = statusBarHeight;
            views.shapeTransformBackgroundView.setLayoutParams(layoutParams);
        }
        // The enter animation runs only on a fresh start; on restore, restoreState snaps the shape
        // to the saved end shape instead.
        if (savedInstanceState == null) {
            ViewUtils.runOnPreDraw(views.shapeTransformBackgroundView, new Runnable() {
                @Override
                public void run() {
                    AnchorConfig startConfig = new AnchorConfig(getActivity());
                    startConfig.setAnchor(1, views.toolbarLinearLayout);
                    startConfig.setRadius(cornerRadius);
                    AnchorConfig endConfig = new AnchorConfig(getActivity());
                    // This end shape is anchored to the toolbar, and performSearch later reads it
                    // through getCopyOfEndShape as its start shape.
                    endConfig.setAnchor(0, views.toolbarLinearLayout);
                    endConfig.setLeftVisibility(View.INVISIBLE);
                    endConfig.setCenterVisibility(View.INVISIBLE);
                    endConfig.setTopVisibility(View.INVISIBLE);
                    endConfig.setRightVisibility(View.INVISIBLE);
                    endConfig.setBottomVisibility(View.INVISIBLE);
                    endConfig.setRadius(cornerRadius);
                    views.shapeTransformBackgroundView.setStartShape(startConfig);
                    views.shapeTransformBackgroundView.setEndShape(endConfig);
                    // Runs for 300 ms, the same length as the overlay fade-in below.
                    views.shapeTransformBackgroundView.transform(4,
                            null, 300, 0);
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    fadeInAnimation.setDuration(300);
                    views.blackOverlayImageView.startAnimation(fadeInAnimation);
                    views.blackOverlayImageView.setVisibility(View.VISIBLE);
                    Animation growFromTopAnimation =
                            AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.grow_from_top_fixed_width);
                    views.toolbarLinearLayout.startAnimation(growFromTopAnimation);
                    views.searchEditText.setVisibility(View.VISIBLE);
                    views.searchButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void showBottomBar() {
        // Returns early when already visible, so the slide-in plays only on the first successful
        // result.
        if (views.bottomBarLinearLayout.getVisibility() == View.VISIBLE) return;
        Animation slideInBottomAnim =
                AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideInBottomAnim.setDuration(250);
        views.bottomBarLinearLayout.setVisibility(View.VISIBLE);
        views.bottomBarLinearLayout.startAnimation(slideInBottomAnim);
    }

    private void showError(String message) {
        // The Snackbar is attached to the root frame layout and its text view gets the app
        // typeface before showing.
        Snackbar snackbar = Snackbar.make(views.rootFrameLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        snackbar.show();
    }
}

/*
 * Finds the device's location and shows a paged list of nearby drug stores. On a fresh start it
 * animates a background shape around a loading view, then asks for location permissions. Once they
 * are granted, getLocation starts the lookup described by getLocationConfiguration, and the first
 * fix reaches onLocationChanged, which morphs the shape onto the list area and loads page one.
 * loadPage sends a NearbyDrugStoreListTask for 20 items with the current day/night flag, and
 * resultCallback appends what comes back. The scroll listener asks for the next page whenever the
 * list end is visible. The flags loading, loadingMore and hasMore are shared by these paths and by
 * the saved-state code, and toggling the switch clears the list and reloads it in the new mode.
 */
package app.pharmacy.detail;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.pridevex.dnswitch.DayNightSwitchAnimListener;
import com.pridevex.dnswitch.DayNightSwitchListener;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.Defaults;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import app.adapter.DrugStoreListAdapter;
import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.ContinueCloseDialogFactory;
import app.remote.NearbyDrugStoreListTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugStoreWebModel;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.PermissionHelper;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;

import java.io.Serializable;
import java.util.List;

/**
 * Extends LocationBaseFragment, which supplies getLocation and calls back into
 * getLocationConfiguration, onLocationChanged and onLocationFailed.
 */
public class DrugStoreSearchFragment extends LocationBaseFragment {

    /**
     * Built in onViewCreated before anything else touches a view; its footerView is filled in
     * later by setupAdapter.
     */
    private SearchDrugStoreViews views;

    private DrugStoreListAdapter adapter;
    /**
     * True from loadPage until resultCallback runs; the scroll listener starts no page while it is
     * set.
     */
    private boolean loading = false;
    /**
     * True only for loads started by scrolling, which lets onSaveInstanceState tell a further page
     * apart from a first load.
     */
    private boolean loadingMore = false;
    /**
     * Gates scroll-triggered loading; showList clears it and resultCallback sets it from the size
     * of each page.
     */
    private boolean hasMore = false;
    /**
     * Sent to the task with every page request, and saved and restored with the instance state.
     */
    private boolean nightMode;
    /**
     * The same value is passed to every AnchorConfig radius built by this fragment.
     */
    private int cornerRadius;

    /**
     * Set by the first onLocationChanged or restored from state; loadPage reads its longitude and
     * latitude for every request.
     */
    private Location location;

    /**
     * Shared by every page request, whether it comes from showList or from the scroll listener.
     */
    NearbyDrugStoreListTask.Callback resultCallback = new NearbyDrugStoreListTask.Callback() {
        @Override
        public void onResult(WebResult result) {
            // A result that arrives after getActivity() has become null is dropped without touching the
            // views.
            if (getActivity() == null)
                return;

            // Clearing both flags lets the scroll listener request the next page and lets the
            // state be saved normally again.
            loading = false;
            loadingMore = false;

            // Hides the footer that the scroll listener showed for a further page.
            if (views.footerView.getVisibility() == View.VISIBLE)
                views.footerView.setVisibility(View.GONE);

            // INVISIBLE rather than GONE, so the loading view keeps its layout space for the shape
            // anchored to it.
            if (views.loadingView.getVisibility() == View.VISIBLE)
                views.loadingView.setVisibility(View.INVISIBLE);

            // Re-enables the switch that loadPage disabled, so a toggle cannot start a second
            // reload while a page is loading.
            views.dayNightSwitch.setEnabled(true);

            // On failure the list and hasMore stay as they were: a failed first page leaves
            // hasMore false from showList, while a failed later page leaves it true, so the next
            // scroll to the end tries that page again.
            if (!result.isSuccess()) {
                showSnackbar(result.getMessage());
                return;
            }

            // A successful result is taken to be a DrugStoreWebModel.
            DrugStoreWebModel res = (DrugStoreWebModel) result;

            // Checked before addPharmacies, so the message appears only when the very first page
            // comes back empty, not when a later page is empty, and goes when a page has stores.
            if (res.getResult().isEmpty() && adapter.isEmpty()) {
                views.emptyListMessageTextView.setVisibility(View.VISIBLE);
            } else {
                views.emptyListMessageTextView.setVisibility(View.GONE);
            }

            // New stores are appended to the adapter, and invalidateViews redraws the rows already
            // on screen.
            adapter.addPharmacies(res.getResult());
            views.listView.invalidateViews();
            showBottomBar();
            // More pages are expected only when a full page came back: 20 items gives true, 13 or
            // 0 gives false, and scrolling then stops requesting.
            hasMore = adapter.getCount() > 0 && res.getResult().size() > 0 && res.getResult().size() >= 20;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_drug_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before setupViews runs, since the adapter, footer and switch listeners
        // all need them.
        views = new SearchDrugStoreViews();
        views.bindViews(view);

        cornerRadius = -1;

        // savedInstanceState is passed along so the intro animation and the permission request run
        // only on a fresh start.
        setupViews(savedInstanceState);
    }

    private void setupSwitchListeners() {
        views.dayNightSwitch.setListener(new DayNightSwitchListener() {
            @Override
            public void onSwitch(boolean isDarkTheme) {
                // The title follows the switch state the moment it changes.
                views.dayNightSwitchTitleTextView.setText(isDarkTheme ? R.string.activity_drug_store_list_day_night_switch_title_text_view_night_text : R.string.activity_drug_store_list_day_night_switch_title_text_view_text);

                // The list is reloaded without the shape animation.
                nightMode = isDarkTheme;
                showList(false);
            }
        });

        views.dayNightSwitch.setAnimListener(new DayNightSwitchAnimListener() {
            @Override
            public void onAnimValueChanged(float position) {
                // Blends the two colours by the animation position; restoreState uses the same
                // blend at position 0 or 1 to set the final colour without animating.
                views.dayNightSwitchParentLinearLayout.setBackgroundColor(ViewUtils.blendColors(position, getResources().getColor(R.color.material_light_blue_800), getResources().getColor(android.R.color.black)));
            }

            @Override
            public void onAnimEnd() {
            }

            @Override
            public void onAnimStart() {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has built the views and a new, empty adapter, so restored items
        // are not added twice.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without a shown list there is nothing worth restoring, so the screen is closed on recreation
        if (views.shapeTransformBackgroundView.isAnimating() || (loading && !loadingMore) || adapter.getCount() == 0) {
            outState.putBoolean("key_should_pop_back_stack", true);
            return;
        }

        // Each visibility is stored as the raw View constant and set back unchanged in
        // restoreState.
        outState.putInt("black_overlay_visibility", views.blackOverlayImageView.getVisibility());

        // The end shape is saved only when one exists; restoreState snaps the shape view straight
        // to it.
        if (views.shapeTransformBackgroundView.getCopyOfEndShape() != null)
            outState.putParcelable("expand_view_visibility", views.shapeTransformBackgroundView.getCopyOfEndShape());

        outState.putInt("toolbar_visibility", views.toolbarLinearLayout.getVisibility());
        outState.putInt("search_edittext_visibility", views.searchEditText.getVisibility());
        outState.putString("search_edittext_text", views.searchEditText.getText().toString());
        outState.putInt("toolbar_button_search_visibility", views.searchButton.getVisibility());
        outState.putInt("drug_store_list_visibility", views.listView.getVisibility());
        outState.putInt("empty_list_message_text_view_visibility", views.emptyListMessageTextView.getVisibility());
        // Depends on getPharmacies returning a list that implements Serializable.
        outState.putSerializable("list_drug_store_item", (Serializable) adapter.getPharmacies());
        outState.putBoolean("should_load_more", hasMore);
        outState.putInt("bottom_bar_linear_layout_visibility", views.bottomBarLinearLayout.getVisibility());
        outState.putBoolean("is_daily_nightly", nightMode);
        // Saving the location lets a switch toggle after recreation still build a request with
        // coordinates.
        outState.putParcelable("key_location", location);
    }

    private void restoreState(Bundle state) {
        // Null on a fresh start, where setupViews runs the intro sequence instead.
        if (state == null)
            return;

        // The marker from onSaveInstanceState closes this screen, and nothing else is restored.
        if (state.containsKey("key_should_pop_back_stack")) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        if (state.containsKey("black_overlay_visibility"))
            views.blackOverlayImageView.setVisibility(state.getInt("black_overlay_visibility"));

        if (state.containsKey("expand_view_visibility"))
            views.shapeTransformBackgroundView.snapTo((AnchorConfig) state.getParcelable("expand_view_visibility"));

        if (state.containsKey("toolbar_visibility"))
            views.toolbarLinearLayout.setVisibility(state.getInt("toolbar_visibility"));

        if (state.containsKey("search_edittext_visibility"))
            views.searchEditText.setVisibility(state.getInt("search_edittext_visibility"));

        if (state.containsKey("search_edittext_text"))
            views.searchEditText.setText(state.getString("search_edittext_text"));

        if (state.containsKey("toolbar_button_search_visibility"))
            views.searchButton.setVisibility(state.getInt("toolbar_button_search_visibility"));

        if (state.containsKey("drug_store_list_visibility"))
            views.listView.setVisibility(state.getInt("drug_store_list_visibility"));

        if (state.containsKey("empty_list_message_text_view_visibility"))
            views.emptyListMessageTextView.setVisibility(state.getInt("empty_list_message_text_view_visibility"));

        // Restored items go into the empty adapter created by setupAdapter during onViewCreated.
        if (state.containsKey("list_drug_store_item"))
            adapter.addPharmacies((List) state.getSerializable("list_drug_store_item"));

        if (state.containsKey("should_load_more"))
            hasMore = state.getBoolean("should_load_more");

        if (state.containsKey("bottom_bar_linear_layout_visibility"))
            views.bottomBarLinearLayout.setVisibility(state.getInt("bottom_bar_linear_layout_visibility"));

        if (state.containsKey("is_daily_nightly")) {
            nightMode = state.getBoolean("is_daily_nightly");
            // The background colour and title are set directly here to match the saved mode.
            views.dayNightSwitch.setIsNight(nightMode, false);
            views.dayNightSwitchParentLinearLayout.setBackgroundColor(ViewUtils.blendColors(nightMode ? 1f : 0f, getResources().getColor(R.color.material_light_blue_800), getResources().getColor(android.R.color.black)));
            views.dayNightSwitchTitleTextView.setText(nightMode ? R.string.activity_drug_store_list_day_night_switch_title_text_view_night_text : R.string.activity_drug_store_list_day_night_switch_title_text_view_text);
        }

        if (state.containsKey("key_location"))
            location = state.getParcelable("key_location");
    }

    /**
     * Builds the adapter and listeners first; the intro animation is queued only when there is no
     * saved state.
     */
    private void setupViews(Bundle state) {
        setupAdapter();
        setupSwitchListeners();

        views.searchEditText.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));

        // From KitKat on, the shape view is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarSize = ViewUtils.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = statusBarSize;
            views.shapeTransformBackgroundView.setLayoutParams(params);
        }

        if (state == null) {
            // The shapes are built inside the runnable handed to runOnPreDraw rather than
            // immediately.
            ViewUtils.runOnPreDraw(views.shapeTransformBackgroundView, new Runnable() {
                @Override
                public void run() {
                    // The start shape uses anchor mode 1 on loadingView, and the end shape uses
                    // mode 0 with margins of -8 and elevation 4.
                    AnchorConfig start = new AnchorConfig(getContext());
                    start.setAnchor(1, views.loadingView);
                    start.setRadius(cornerRadius);

                    AnchorConfig end = new AnchorConfig(getContext());
                    end.setAnchor(0, views.loadingView);
                    end.setElevation(4);
                    end.setMarginLeft(-8);
                    end.setMarginTop(-8);
                    end.setMarginRight(-8);
                    end.setMarginBottom(-8);
                    end.setRadius(cornerRadius);

                    views.shapeTransformBackgroundView.setStartShape(start);
                    views.shapeTransformBackgroundView.setEndShape(end);
                    // Permissions are requested only once this transform ends, so the dialog does
                    // not appear over a half-drawn shape.
                    views.shapeTransformBackgroundView.transform(0, new ShapeTransformBackgroundView.TransformEndListener() {
                        @Override
                        public void onTransformEnd() {

                            PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onResult(PermissionHelper.PermissionResult result) {
                                    // getLocation is reached only when every requested permission
                                    // is granted.
                                    if (result.allGranted)
                                        getLocation();
                                    else {
                                        // When a permission is denied, either button of the dialog
                                        // closes this screen; the settings button first opens this
                                        // app's details page. Any other outcome that is not full
                                        // consent only shows a snackbar.
                                        if (result.denied.size() > 0) {
                                            final AppAlertDialog dialog = new AppAlertDialog(getContext());
                                            dialog.setText(getString(R.string.activity_intro_dialog_message_2));
                                            dialog.setCancelable(false);
                                            dialog.setSecondButton(getString(R.string.activity_intro_dialog_pos_button_text), new AppAlertDialog.OnDialogButtonListener() {
                                                @Override
                                                public void onButtonClick(BaseDialog dialogInstance) {
                                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName())));
                                                    dialogInstance.dismiss();
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                            });
                                            dialog.setFirstButton(getString(R.string.activity_intro_dialog_neg_button_text), new AppAlertDialog.OnDialogButtonListener() {
                                                @Override
                                                public void onButtonClick(BaseDialog dialogInstance) {
                                                    dialogInstance.dismiss();
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                            });
                                            dialog.show();
                                        }
                                        else
                                            showSnackbar(getString(R.string.permissions_not_granted));
                                    }
                                }
                            };
                            // Requests the location permission set defined by the location
                            // library's Defaults.
                            PermissionHelper.requestPermissions(getActivity(), callback, Defaults.LOCATION_PERMISSIONS);
                        }
                    }, 300, 0);

                    // The loading view grows after a 200 ms offset over 100 ms, while the black
                    // overlay fades in over 300 ms.
                    Animation grow = AnimationUtils.loadAnimation(getContext(), R.anim.grow_from_center);
                    grow.setStartOffset(200);
                    grow.setDuration(100);

                    Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    fadeIn.setDuration(300);

                    views.loadingView.startAnimation(grow);
                    views.loadingView.setVisibility(View.VISIBLE);
                    views.emptyListMessageTextView.setVisibility(View.GONE);
                    views.blackOverlayImageView.startAnimation(fadeIn);
                    views.blackOverlayImageView.setVisibility(View.VISIBLE);
                    // The toolbar stays hidden until showList(true) fades it in.
                    views.toolbarLinearLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * animation is true only from the first location fix; a switch toggle passes false and only
     * reloads the data.
     */
    private void showList(boolean animation) {
        if (animation) {
            // The new shape starts from the current end shape, so the morph continues from where
            // the intro animation stopped.
            AnchorConfig start = views.shapeTransformBackgroundView.getCopyOfEndShape();

            AnchorConfig end = new AnchorConfig(getActivity());
            end.setAnchor(0, views.pagesParentLinearLayout);
            end.setElevation(4);
            end.setMarginLeft(4);
            end.setMarginTop(4);
            end.setMarginRight(4);
            end.setMarginBottom(4);
            end.setRadius(cornerRadius);

            views.shapeTransformBackgroundView.setStartShape(start);
            views.shapeTransformBackgroundView.setEndShape(end);
            // Moves the shape over 500 ms to the pages area, with a margin of 4 on every side.
            views.shapeTransformBackgroundView.transform(0, null, 500, 0, false, true);

            final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fadeIn.setDuration(300);
            views.toolbarLinearLayout.startAnimation(fadeIn);
            views.toolbarLinearLayout.setVisibility(View.VISIBLE);
            // The toolbar becomes visible, but its search field and button stay hidden.
            views.searchEditText.setVisibility(View.INVISIBLE);
            views.searchButton.setVisibility(View.INVISIBLE);
        }

        views.listView.setVisibility(View.VISIBLE);
        views.loadingView.setVisibility(View.VISIBLE);
        // Clearing hasMore and the adapter before loadPage blocks scroll loads during the reset
        // and makes the page number come out as 1.
        hasMore = false;
        adapter.clear();
        views.listView.invalidateViews();
        loadPage();
    }

    private void loadPage() {
        loading = true;
        // The switch stays disabled until resultCallback runs, so no toggle clears the list under
        // a page still loading.
        views.dayNightSwitch.setEnabled(false);

        // Pages hold 20 items; the next page follows the items already loaded
        final int page = (adapter.getCount() / 20) + 1;

        // The task takes longitude before latitude, and the page size of 20 matches the threshold
        // in resultCallback.
        NearbyDrugStoreListTask task = new NearbyDrugStoreListTask(getContext(), page, 20, location.getLongitude(), location.getLatitude(), nightMode, resultCallback);
        task.execute();
    }

    private void setupAdapter() {
        adapter = new DrugStoreListAdapter(getActivity());
        // The footer is inflated against the list without being attached, then added as a footer
        // before setAdapter is called.
        views.footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_loading_view, views.listView, false);
        views.footerView.setVisibility(View.GONE);
        views.listView.addFooterView(views.footerView);
        views.listView.setAdapter(adapter);
        views.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example, with first 5 and 10 visible, 15
                // equals the total count, which includes the footer.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading && hasMore) {
                    // The footer shows a loading row below the list while the further page is
                    // fetched.
                    views.footerView.setVisibility(View.VISIBLE);
                    // Marks this load as paging, so onSaveInstanceState still saves the list while a further page
                    // is loading, unlike during the first load.
                    loadingMore = true;
                    loadPage();
                }
            }
        });
    }

    private void showBottomBar() {
        // Returns early when the bar is already shown, so later pages do not replay the slide-in.
        if (views.bottomBarLinearLayout.getVisibility() == View.VISIBLE)
            return;

        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideIn.setDuration(250);
        views.bottomBarLinearLayout.setVisibility(View.VISIBLE);
        views.bottomBarLinearLayout.startAnimation(slideIn);
    }

    private void showSnackbar(String text) {
        // Anchored to the root frame; the snackbar text is given the app typeface before it is
        // shown.
        Snackbar snackbar = Snackbar.make(views.rootFrameLayout, text, Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        snackbar.show();
    }

    @Override
    public void onLocationFailed(int failType) {
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Asks for high-accuracy updates every 1000 ms through Google Play Services, falling back
        // to the default providers if that fails.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);

        LocationConfiguration.Builder builder = new LocationConfiguration.Builder();
        GooglePlayServicesConfiguration.Builder googlePlayServicesBuilder = new GooglePlayServicesConfiguration.Builder();
        googlePlayServicesBuilder.locationRequest(locationRequest);
        googlePlayServicesBuilder.fallbackToDefault(true);
        builder.useGooglePlayServices(googlePlayServicesBuilder.build());

        DefaultProviderConfiguration.Builder defaultProvidersBuilder = new DefaultProviderConfiguration.Builder();
        // The default providers also use 1000 ms, and when GPS is unavailable they show the same
        // message through a ContinueCloseDialogFactory dialog.
        defaultProvidersBuilder.requiredTimeInterval(1000);
        defaultProvidersBuilder.gpsMessage(getString(R.string.activity_drug_store_list_location_not_found_message_1));
        defaultProvidersBuilder.gpsDialogProvider(new ContinueCloseDialogFactory(getString(R.string.activity_drug_store_list_location_not_found_message_1)));
        builder.useDefaultProviders(defaultProvidersBuilder.build());
        return builder.build();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is used, so the list is not reloaded as the device moves; after a
        // restore, location is already set and a new fix starts no load.
        if (this.location == null) {
            this.location = location;
            showList(true);
        }
    }
}

/*
 * Runs a drug search screen that also finds pharmacies with recent sales of a chosen drug near a
 * picked location. A name or ATC query from the start screen morphs the background shape into a
 * results list, and loadNextPage fetches ten licenses per page into it through searchCallback as
 * the user scrolls to the end. After a barcode scan, or with a UID or license set through the
 * public setters, a picked location drives fetchRecentlySold, which sends an encrypted request and
 * stacks a fragment listing the pharmacies. Back pops a stacked fragment, returns from the results
 * screen to the start screen, or leaves. Location fixes come from a tracker, and this activity
 * forwards its lifecycle calls to that tracker.
 */
package ir.dordezo.IRFDA.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.Defaults;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.listener.LocationListener;

import brivinia.adapter.DrugLicenseAdapter;
import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.ContinueExitDialogFactory;
import app.dialog.ListDialog;
import app.dialog.ProgressDialog;
import app.dialog.drugdetail.DrugDetailDialog;
import app.dialog.drugdetail.DrugListDialog;
import app.dialog.drugdetail.DrugListListener;
import app.brivinia.filter.BarcodeUidBriviNiaFragment;
import app.brivinia.filter.DrugStoresFragment;
import app.location.picker.LocationPickedListener;
import app.location.picker.LocationPickerFragment;
import app.remote.DrugGeneralSearchTask;
import app.remote.DrugSearchTask;
import app.remote.RecentlySoldDrugPharmacyByUidTask;
import app.remote.RecentlySoldDrugPharmacyListTask;
import app.remote.RecentlySoldPharmacyTask;
import app.remote.WebResultListener;
import app.reveal.CircleRevealActivity;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugGeneralInfo;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.general.DeviceType;
import ir.dordezo.IRFDA.model.shortage.dto.BriviNiaPharmacyInventoryListSearchMode;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyByBarcodeRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyByUIDRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyWebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PermissionHelper;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.LoadingView;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;
import ir.dordezo.IRFDA.widgets.TrianglePointerDrawable;

import java.io.Serializable;
import java.security.GeneralSecurityException;

public class BriviNiaActivity extends CircleRevealActivity implements DrugListListener, LocationListener, LocationPickedListener {

    /**
     * Selects the search task that loadNextPage runs: 0 searches by name with DrugSearchTask, 1 by
     * ATC with DrugGeneralSearchTask. It is assigned only in applySearchMode, and searchCallback
     * hands it to the suggestion dialog.
     */
    private int searchMode = 0;

    /**
     * 1 while toggleSearchMode has the barcode/UID tag panel expanded, 0 while the panel sits
     * shrunk and shifted to the side.
     */
    private int advancedOpen = 0;

    /**
     * 1 from searchFromFirstEdit until consumeBackPress resets it. It decides whether back returns
     * to the start screen and whether searchCallback still shows a result.
     */
    private int searchActive = 0;

    /**
     * True from loadNextPage until searchCallback handles a result for the current search. While
     * it is true, neither the scroll listener nor searchFromToolbar starts another request.
     */
    private boolean isLoading = false;

    /** Results still due to searches closed with back; searchCallback drops them. */
    private int leftResults = 0;

    /**
     * Recomputed by searchCallback after each page. Only a full page of at least ten licenses
     * keeps it true, and only then does reaching the list end ask for another page.
     */
    private boolean hasMorePages = false;

    /**
     * One of the three keys fetchRecentlySold can search by. It is checked after the license and
     * before the UID, and it survives recreation through onSaveInstanceState.
     */
    private String barcode;

    /**
     * Highest-priority key for fetchRecentlySold: when set, the license's IRC and index id are
     * sent, and any barcode or UID is ignored.
     */
    private DrugLicenseInfoVM drugLicenseInfo;

    /**
     * Lowest-priority key for fetchRecentlySold, used only when neither a license nor a barcode is
     * set.
     */
    private String uid;

    /**
     * Screen width in pixels, read in onCreate. The collapsed tag panel is pushed left by half of
     * it plus a quarter of the panel's width.
     */
    int screenWidth;

    /**
     * Background shape that morphs between the start search box, the image area of the results
     * screen and the centre. While it animates, consumeBackPress swallows back presses.
     */
    private ShapeTransformBackgroundView shapeTransformView;

    /**
     * Area the shape expands over when the results screen opens.
     */
    private LinearLayout imageParentLayout;

    private ImageView pharmacyBackgroundImage;

    private ImageView pharmacyImage;

    /**
     * Start screen search box container. The shape snaps around it at start and returns to it when
     * leaving results or the tag panel.
     */
    private LinearLayout firstSearchParent;

    private EditText firstSearchEditText;

    private ImageButton firstSearchButton;

    private ImageButton advanceSearchButton;

    private EditText searchToolbarEditText;

    private ImageButton toolbarSearchButton;

    /**
     * Spinner shown while the first page of a search loads; later pages use the footer row
     * instead.
     */
    private LoadingView loadingView;

    private ListView listView;

    /**
     * Text inside the list header. The code hides or shows its parent, the header row, depending
     * on each result.
     */
    private FontTextView headerTextView;

    /**
     * Loading row at the end of the list, visible only while a further page is being fetched by
     * scrolling.
     */
    private View footerView;

    /**
     * Holds every license loaded so far for the current search. Its item count also sets the next
     * page number in loadNextPage.
     */
    private DrugLicenseAdapter resultAdapter;

    private ImageView bottomBarImage;

    /**
     * Frame holding both tag buttons. It is moved between a collapsed pose, set in
     * styleTagButtons, and an expanded pose set in toggleSearchMode.
     */
    private FrameLayout labelParent;

    private Button uidTagButton;

    private Button barcodeTagButton;

    /**
     * Toggles the tag panel; it is made unclickable while the panel animates.
     */
    private ImageButton switchModeButton;

    /**
     * When false, shakeView returns at once, which stops the repeating shake of the tag buttons at
     * its next round.
     */
    private boolean shakeEnabled = false;
    private LocationManager locationTracker;
    private Location location;
    /**
     * Modal dialog shown while a pharmacy request is in flight and dismissed in each request's
     * result callback.
     */
    private ProgressDialog progressDialog;
    private PreferenceStore preferenceStore;
    /**
     * Shown by searchCallback when a page holds no licenses but does hold suggestions. It is built
     * with this activity, which implements DrugListListener.
     */
    private DrugListDialog suggestionDialog;
    private DrugDetailDialog drugDetailDialog;

    /**
     * Latest location fix, or null until the tracker has delivered one.
     */
    public Location getLocation() {
        return location;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public DrugDetailDialog getDrugDetailDialog() {
        return drugDetailDialog;
    }

    public String getBarcode() {
        return barcode;
    }

    public DrugLicenseInfoVM getDrugLicenseInfo() {
        return drugLicenseInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @Override
    public View createContentView(ViewGroup group, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_drug_shortage, group, false);
    }

    public void setDrugLicenseInfo(DrugLicenseInfoVM drugLicenseInfo) {
        this.drugLicenseInfo = drugLicenseInfo;
    }

    /**
     * bindViews must run first, because every setup step after it reads the view fields it fills.
     */
    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        bindViews(rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shapeTransformView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }
        setupFirstSearchShape();
        setupResultList();
        setupListeners();
        styleTagButtons();
        applyTypefaces();

    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prefixes U+200F, the Unicode right-to-left mark, so the message takes a right-to-left
     * direction. The app typeface is set on the snackbar's own text view before it shows for the
     * long duration.
     */
    public void showSnackbar(final String message) {
        View contentView = findViewById(android.R.id.content); // Get root view
        String formattedMessage = "\u200F" + message;
        Snackbar snackbar = Snackbar.make(contentView, formattedMessage, Snackbar.LENGTH_LONG);
        Typeface appTypeface = ViewUtils.getAppTypeface(this, Typeface.NORMAL);
        TextView snackbarTextView = (TextView) snackbar.getView()
                .findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(appTypeface);
        snackbar.show();
    }

    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {

    }

    @Override
    public void onProcessTypeChanged(int processType) {

    }

    @Override
    public void onLocationFailed(int failType) {
        // Only a denied permission re-runs the location permission flow. Other failures are
        // ignored.
        if (failType == FailType.PERMISSION_DENIED) {
            requestLocationPermission();
        }
    }

    /**
     * Switches to name mode, copies the chosen text into the toolbar field and searches.
     * searchFromToolbar does nothing while a page is still loading, so in that case only the text
     * and mode change.
     */
    @Override
    public void onSuggestionSelected(String query) {

        applySearchMode(0);/// name
        searchToolbarEditText.setText(query);
        searchFromToolbar();

    }

    @Override
    public void onSuggestionConfirmed(String query) {

        // Same as onSuggestionSelected, but in ATC mode.
        applySearchMode(1);/// atc
        searchToolbarEditText.setText(query);
        searchFromToolbar();

    }

    /**
     * LocationPickedListener callback. The picked point becomes the centre of a pharmacy request
     * for whichever key is set among license, barcode and UID.
     */
    @Override
    public void onLocationSelected(LatLng latLng) {

        fetchRecentlySold(latLng);

    }

    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Default back handling, which pops a stacked fragment or finishes the activity, runs only
     * when consumeBackPress returns true.
     */
    @Override
    public void onBackPressed() {
        if (consumeBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Fades the given view in. If the launching intent carries a search_by_atc extra, it switches
     * to ATC mode, puts that text in the start field and runs the search at once.
     */
    @Override
    public void onBackgroundAnimationEnd(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        view.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("search_by_atc")) {
            applySearchMode(1); // atc
            firstSearchEditText.setText(getIntent().getExtras().getString("search_by_atc"));
            searchFromFirstEdit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        applyWindowStyle();

        super.onCreate(savedInstanceState);

        // Restores only keys that were saved. onSaveInstanceState skips nulls, so a missing key
        // leaves the field null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("temp_drug_license_info_vm")) {
                drugLicenseInfo = (DrugLicenseInfoVM) savedInstanceState.getSerializable("temp_drug_license_info_vm");
            }
            if (savedInstanceState.containsKey("temp_barcode")) {
                barcode = savedInstanceState.getString("temp_barcode");
            }
            if (savedInstanceState.containsKey("temp_uid")) {
                uid = savedInstanceState.getString("temp_uid");
            }
        }

        //---------------- Initialize Location -------------------------//
        LocationManager.Builder builder = new LocationManager.Builder(this.getApplicationContext());
        // The tracker uses the one-shot configuration from buildLocationSettings. notify registers
        // this activity as the LocationListener that receives fixes and failures.
        builder.configuration(buildLocationSettings());
        builder.activity(this);
        builder.notify(this);

        locationTracker = builder.build();
        // The tracker is already built here, so a granted permission can ask it for a fix right
        // away.
        requestLocationPermission();


        //---------------- Initialize Location End ---------------------//
        //---------------- Initialize UI Elements ----------------------------//
        suggestionDialog = new DrugListDialog(this);
        // Dialogs and the preference store are created once per activity instance.
        // fetchRecentlySold and searchCallback use them without null checks.
        progressDialog = new ProgressDialog(this);
        drugDetailDialog = new DrugDetailDialog(this);
        preferenceStore = new PreferenceStore(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        //---------------------------------------------------------------------//

    }

    @Override
    protected void onDestroy() {
        // The tracker is torn down before the activity itself. The preference store is closed
        // last, and only if onCreate got far enough to create it.
        locationTracker.onDestroy();
        super.onDestroy();
        if (preferenceStore != null) {
            preferenceStore.close();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    protected void onPause() {
        // Pause, resume, permission results and activity results are all passed on to the location
        // library so it can follow this activity's state.
        locationTracker.onPause();
        super.onPause();

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationTracker.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Writes only non-null values, matching the restore in onCreate, which reads a key only
        // when it exists.
        if (drugLicenseInfo != null) {
            outState.putSerializable("temp_drug_license_info_vm", drugLicenseInfo);
        }
        if (barcode != null) {
            outState.putString("temp_barcode", barcode);
        }
        if (uid != null) {
            outState.putString("temp_uid", uid);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tracker sees each result first. ZXing's parser returns null for a result that is not
        // its scan, and a cancelled scan gives null contents, so both leave the state unchanged.
        locationTracker.onActivityResult(requestCode, resultCode, data);

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && scanResult.getContents() != null) {

            // A scan makes the barcode the only search key. UID and license must be cleared,
            // because fetchRecentlySold checks the license before the barcode.
            setBarcode(scanResult.getContents());
            setUid(null);
            setDrugLicenseInfo(null);

            // The picker is stacked over the root frame. With a known fix it receives that fix as
            // current_location; without one it gets no starting point.
            Fragment pickerFragment = new LocationPickerFragment();
            Bundle args = new Bundle();
            if (getLocation() != null) {
                args.putParcelable("current_location", new LatLng(getLocation().getLatitude(), getLocation().getLongitude()));
            }
            args.putString("toolbar_sub_title", getString(R.string.activity_drug_shortage_location_picker_toolbar_subtitle));
            pickerFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // On the back stack, so a back press pops the picker before consumeBackPress looks at
            // anything else.
            fragmentTransaction.addToBackStack("location_picker_fragment");
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, pickerFragment, "location_picker_fragment");
            fragmentTransaction.commit();

        }

    }

    /* Private Methods */

    private void bindViews(View rootView) {
        // Looks up every view field once. Each cast must match the widget type in the layout, or
        // setup fails with ClassCastException.
        shapeTransformView = (ShapeTransformBackgroundView) rootView.findViewById(R.id.activity_drug_shortage_shape_transform_view);
        imageParentLayout = (LinearLayout) rootView.findViewById(R.id.activity_drug_shortage_image_parent_linear_layout);
        pharmacyBackgroundImage = (ImageView) rootView.findViewById(R.id.activity_drug_shortage_pharmacy_image_background_image_view);
        pharmacyImage = (ImageView) rootView.findViewById(R.id.activity_drug_shortage_pharmacy_image_image_view);
        firstSearchParent = (LinearLayout) rootView.findViewById(R.id.activity_drug_shortage_first_search_edit_text_parent_linear_layout);
        firstSearchEditText = (EditText) rootView.findViewById(R.id.activity_drug_shortage_first_search_edit_text);
        firstSearchButton = (ImageButton) rootView.findViewById(R.id.activity_drug_shortage_first_search_image_button);
        advanceSearchButton = (ImageButton) rootView.findViewById(R.id.activity_drug_shortage_advance_search_button_image_button);
        searchToolbarEditText = (EditText) rootView.findViewById(R.id.activity_drug_shortage_search_toolbar_edit_text);
        toolbarSearchButton = (ImageButton) rootView.findViewById(R.id.activity_drug_shortage_toolbar_search_image_button);
        loadingView = (LoadingView) rootView.findViewById(R.id.activity_drug_shortage_loading_view);
        listView = (ListView) rootView.findViewById(R.id.activity_drug_shortage_list_view);
        bottomBarImage = (ImageView) rootView.findViewById(R.id.activity_drug_shortage_pharmacy_image_bottom_bar_image_view);
        labelParent = (FrameLayout) rootView.findViewById(R.id.activity_drug_shortage_label_parent_linear_layout);
        uidTagButton = (Button) rootView.findViewById(R.id.activity_drug_shortage_tag_uid_button);
        barcodeTagButton = (Button) rootView.findViewById(R.id.activity_drug_shortage_tag_barcode_button);
        switchModeButton = (ImageButton) rootView.findViewById(R.id.activity_drug_shortage_switch_search_mode_image_button);

    }

    /**
     * Requests the location permissions and, on grant, asks the tracker for a fix. On refusal a
     * non-cancelable dialog appears: the first button opens this app's system settings when the
     * result lists denied permissions, or otherwise asks again by calling this method once more;
     * the second button finishes the activity.
     */
    private void requestLocationPermission() {

        PermissionHelper.PermissionCallback locationPermissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(PermissionHelper.PermissionResult result) {
                if (result.allGranted) {
                    if (locationTracker != null)
                        locationTracker.get();
                } else {
                    final AppAlertDialog dialog = new AppAlertDialog(BriviNiaActivity.this);
                    dialog.setText(getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_message));
                    dialog.setCancelable(false);
                    dialog.setFirstButton(getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_yes_button_text), new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog dialog) {
                            if (result.denied.size() > 0) {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                requestLocationPermission();
                            }
                        }
                    });
                    dialog.setSecondButton(getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_no_button_text), new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        };


        PermissionHelper.requestPermissions(this, locationPermissionCallback, Defaults.LOCATION_PERMISSIONS);
    }

    private LocationConfiguration buildLocationSettings() {

        // Location Request
        LocationRequest locationRequest = LocationRequest.create();
        // Play Services is asked for high-accuracy fixes with a 1000 ms interval and the same
        // fastest interval.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1 * 1000);
        locationRequest.setFastestInterval(1 * 1000);

        // Build Request
        LocationConfiguration.Builder locationSettingsBuilder = new LocationConfiguration.Builder();

        // Require Location Services
        locationSettingsBuilder.keepTracking(false);

        // Add Location Request
        GooglePlayServicesConfiguration.Builder locationRequestBuilder = new GooglePlayServicesConfiguration.Builder();
        // fallbackToDefault lets the library use the platform providers configured below when Play
        // Services cannot provide a location.
        locationRequestBuilder.locationRequest(locationRequest);
        locationRequestBuilder.fallbackToDefault(true);
        locationSettingsBuilder.useGooglePlayServices(locationRequestBuilder.build());

        // Prompt if needed
        DefaultProviderConfiguration.Builder enableLocationSettingsPromptOptions = new DefaultProviderConfiguration.Builder();
        // The platform providers wait 1000 ms between updates. When GPS has to be turned on, they
        // prompt with the given text through a continue/exit dialog built by
        // ContinueExitDialogFactory.
        enableLocationSettingsPromptOptions.requiredTimeInterval(1000);
        enableLocationSettingsPromptOptions.gpsMessage(getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_message_2));
        enableLocationSettingsPromptOptions.gpsDialogProvider(new ContinueExitDialogFactory(getString(R.string.fragment_search_modes_drug_shortage_location_permission_prompt_message_2)));
        locationSettingsBuilder.useDefaultProviders(enableLocationSettingsPromptOptions.build());

        return locationSettingsBuilder.build();

    }

    /**
     * Waits for the first layout pass, when the search box has real bounds, and removes the
     * listener so the work runs once. It then snaps the white shape around the box with radius 4
     * and margins of -4 on each side. removeGlobalOnLayoutListener is the older name of the same
     * removal, used below Jelly Bean.
     */
    private void setupFirstSearchShape() {
        ViewTreeObserver vto = firstSearchEditText.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        firstSearchEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        firstSearchEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    AnchorConfig config = new AnchorConfig(BriviNiaActivity.this);
                    config.setColor(Color.WHITE);
                    config.setRadius(4);
                    config.setMarginLeft(-4);
                    config.setMarginTop(-4);
                    config.setMarginRight(-4);
                    config.setMarginBottom(-4);
                    config.setAnchor(0, firstSearchParent);
                    config.layoutRect(shapeTransformView);
                    shapeTransformView.snapTo(config);
                }
            });
        }
    }

    private void setupResultList() {

        // Header and footer are added before setAdapter, which older ListView versions require.
        // The header is tinted light green, and its row is hidden until a result decides
        // otherwise.
        View headerView = getLayoutInflater().inflate(R.layout.header_activity_nfi_drug_list_list, listView, false);
        headerTextView = (FontTextView) headerView.findViewById(R.id.header_text_view);
        headerTextView.getBackground().setColorFilter(getResources().getColor(R.color.material_light_green_700), PorterDuff.Mode.MULTIPLY);
        headerTextView.setTextColor(getResources().getColor(R.color.material_light_green_700));
        listView.addHeaderView(headerView);

        footerView = getLayoutInflater().inflate(R.layout.footer_loading_view, listView, false);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        resultAdapter = new DrugLicenseAdapter(this, listView);
        listView.setAdapter(resultAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counts include the header and footer rows, so this fires once the last row
                // scrolls into view. For example, a header, 10 items and a footer give a total of
                // 12, reached when the first visible row is 5 and 7 rows are visible.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    if (!isLoading && hasMorePages) {
                        footerView.setVisibility(View.VISIBLE);
                        loadNextPage();
                    }
                }
            }
        });

    }

    private void setupListeners() {

        // Both the button and the keyboard's search action run the same first search. The editor
        // listener returns true only for the search action and leaves other actions to the default
        // handling.
        firstSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFromFirstEdit();
            }
        });
        firstSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromFirstEdit();
                    return true;
                }
                return false;
            }
        });

        advanceSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the search modes with the current one checked. The chosen index goes
                // straight to applySearchMode, so the array order must match modes 0 and 1.
                final ListDialog dialog = new ListDialog(BriviNiaActivity.this, getResources().getStringArray(R.array.activity_nfi_drug_list_advance_search_dialog_list_items));
                dialog.setSelectedIndex(searchMode);
                dialog.setListener(new ListDialog.ItemChosenListener() {
                    @Override
                    public void onItemChosen(int which) {
                        applySearchMode(which);
                    }
                });
                dialog.show();
            }
        });

        // On the results screen the toolbar field takes over; its button and keyboard action both
        // restart the search from page 1.
        toolbarSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFromToolbar();
            }
        });
        searchToolbarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromToolbar();
                    return true;
                }
                return false;
            }
        });

        switchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchMode();
            }
        });

        uidTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stacks the UID entry fragment over the whole screen. It stays on the back stack,
                // so back pops it first.
                BarcodeUidBriviNiaFragment barcodeUidFragment = new BarcodeUidBriviNiaFragment();
                FragmentTransaction fragmentTransaction = BriviNiaActivity.this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("briviNiaBarcodeUIDFragment");
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, barcodeUidFragment, "briviNiaBarcodeUIDFragment");
                fragmentTransaction.commit();
            }
        });

        barcodeTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is requested on every tap. The scan starts only from the
                // granted branch of this callback.
                PermissionHelper.PermissionCallback cameraPermissionCallback =
                        new PermissionHelper.PermissionCallback() {

                            @Override
                            public void onResult(final PermissionHelper.PermissionResult
                                                  result) {

                                if (result.allGranted) {
                                    // Starts ZXing's scan for product barcode formats on the first
                                    // camera, with a beep, shown in BarCodeActivity. The scanned
                                    // text comes back through onActivityResult.
                                    IntentIntegrator integrator = new IntentIntegrator(BriviNiaActivity.this);
                                    integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
                                    integrator.setCameraId(0);
                                    integrator.setBeepEnabled(true);
                                    integrator.setCaptureActivity(BarCodeActivity.class);
                                    integrator.initiateScan();
                                    BriviNiaActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                                } else {
                                    AppAlertDialog dialog = new AppAlertDialog(BriviNiaActivity.this);
                                    // The message depends on whether the result lists denied
                                    // permissions, and so does the first button: it either opens
                                    // the app settings or retries by clicking this button again,
                                    // which re-runs the permission request.
                                    dialog.setText(getString(result.denied.size() > 0 ? R.string.activity_intro_dialog_message_2 : R.string.activity_intro_dialog_message));
                                    dialog.setCancelable(true);
                                    dialog.setFirstButton(getString(R.string.activity_intro_dialog_pos_button_text), new AppAlertDialog.OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick(BaseDialog dialog) {

                                            if (result.denied.size() > 0) {
                                                dialog.dismiss();
                                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                                            } else {
                                                barcodeTagButton.performClick();
                                            }
                                            dialog.dismiss();

                                        }
                                    });
                                    // The second button only closes the dialog and leaves
                                    // everything else as it was.
                                    dialog.setSecondButton("بستن", new AppAlertDialog.OnDialogButtonListener() {
                                        @Override
                                        public void onButtonClick(BaseDialog dialog) {

                                            dialog.dismiss();

                                        }
                                    });
                                    dialog.show();
                                }

                            }

                        };

                PermissionHelper.requestPermissions(BriviNiaActivity.this, cameraPermissionCallback, Manifest.permission.CAMERA);
            }
        });

    }

    /**
     * Gives each tag button a pressed-state selector made of two pointer drawables that differ
     * only in colour; the barcode tag's pointer is flipped to face the other way. After the label
     * frame is laid out, it is put in its collapsed pose: half transparent, scaled to 0.75 and
     * shifted left and up.
     */
    private void styleTagButtons() {
        //---------------- Right UID Tag -------------//
        TrianglePointerDrawable rightTagDrawable = new TrianglePointerDrawable(this);
        rightTagDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_uid_button_background_color));
        rightTagDrawable.setArrowSize(29, 14);
        rightTagDrawable.setArrowOffset(9);

        TrianglePointerDrawable rightTagPressedDrawable = new TrianglePointerDrawable(this);
        rightTagPressedDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_uid_button_background_color_clicked));
        rightTagPressedDrawable.setArrowSize(29, 14);
        rightTagPressedDrawable.setArrowOffset(9);

        ViewUtils.setBackgroundCompat(uidTagButton, ViewUtils.createPressedSelector(rightTagDrawable, rightTagPressedDrawable));

        //---------------- Left Barcode Tag -------------//
        TrianglePointerDrawable leftTagDrawable = new TrianglePointerDrawable(this);
        leftTagDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_barcode_button_background_color));
        leftTagDrawable.setArrowSize(29, 14);
        leftTagDrawable.setArrowOffset(9);
        leftTagDrawable.setFlipped(true);

        TrianglePointerDrawable leftTagPressedDrawable = new TrianglePointerDrawable(this);
        leftTagPressedDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_barcode_button_background_color_clicked));
        leftTagPressedDrawable.setArrowSize(29, 14);
        leftTagPressedDrawable.setArrowOffset(9);
        leftTagPressedDrawable.setFlipped(true);

        ViewUtils.setBackgroundCompat(barcodeTagButton, ViewUtils.createPressedSelector(leftTagDrawable, leftTagPressedDrawable));


        //---------------- Barcode/Uid Tag ------------------//
        ViewTreeObserver vto = labelParent.getViewTreeObserver();
        if (vto.isAlive()) {

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    // Runs once after the first layout, because before it getWidth and getHeight
                    // return 0 and the offsets below would be wrong.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        labelParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        labelParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    labelParent.setAlpha(0.5f);
                    // Integer division: with screenWidth 1080 and a label width of 800,
                    // translationX is -(540 + 200) = -740; a height of 240 gives translationY -20.
                    // toggleSearchMode uses the same formula to collapse the panel again.
                    labelParent.setTranslationX(-((BriviNiaActivity.this.screenWidth / 2) + (labelParent.getWidth() / 4)));
                    labelParent.setTranslationY(-(labelParent.getHeight() / 12));
                    labelParent.setScaleX(0.75f);
                    labelParent.setScaleY(0.75f);
                }
            });
        }
    }

    private void applyTypefaces() {
        // Uses the same app typeface that showSnackbar applies, so the tag labels match the rest
        // of the text.
        Typeface appTypeface = ViewUtils.getAppTypeface(this, Typeface.NORMAL);
        uidTagButton.setTypeface(appTypeface);
        barcodeTagButton.setTypeface(appTypeface);
    }

    private void applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View v = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar. The padding set in onContentViewCreated
            // compensates for that.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            // An alpha of 50 out of 255 gives a mostly transparent, slightly dark status bar over
            // the content that is drawn beneath it.
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_main_menu_button_background_drug_shortage));
        }
    }

    /**
     * Moves from the start screen to the results screen; an empty query does nothing. The query is
     * copied into the toolbar field, which loadNextPage reads, and the cursor goes to its end. The
     * shape then morphs from its current end shape over the image area, and only when that
     * transform ends are the list and spinner shown and the first page requested.
     */
    private void searchFromFirstEdit() {

        String query = firstSearchEditText.getText().toString();
        if (query.isEmpty()) {
            return;
        }

        searchActive = 1;

        //------- Put text to toolbar ------//
        searchToolbarEditText.setText(query);
        searchToolbarEditText.setSelection(searchToolbarEditText.getText().toString().length());

        //------- Collapse Keyboard --------//
        AppUtils.hideKeyboard(this);
        //------ Hide/Show Views -------//
        AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
        // Positive margins of 4, unlike the -4 used around the search box, and the light grey fill
        // of the results background.
        AnchorConfig endConfig = new AnchorConfig(this);
        endConfig.setAnchor(0, imageParentLayout);
        endConfig.setRadius(4);

        endConfig.setMarginLeft(4);
        endConfig.setMarginTop(4);
        endConfig.setMarginRight(4);
        endConfig.setMarginBottom(4);
        endConfig.setColor(getResources().getColor(R.color.material_grey_50));

        shapeTransformView.setStartShape(startConfig);
        shapeTransformView.setEndShape(endConfig);

        shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener() {
            @Override
            public void onTransformEnd() {
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        }, 200, 0, false, true);

        // The start screen views fade out. Each one is also set invisible, so it stays hidden once
        // its animation ends.
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        outAnim.setDuration(200);

        pharmacyBackgroundImage.startAnimation(outAnim);
        pharmacyBackgroundImage.setVisibility(View.INVISIBLE);

        pharmacyImage.startAnimation(outAnim);
        pharmacyImage.setVisibility(View.INVISIBLE);

        firstSearchParent.startAnimation(outAnim);
        firstSearchParent.setVisibility(View.INVISIBLE);

        switchModeButton.startAnimation(outAnim);
        switchModeButton.setVisibility(View.INVISIBLE);

        labelParent.startAnimation(outAnim);
        labelParent.setVisibility(View.INVISIBLE);

        outAnim.setDuration(100);

        bottomBarImage.startAnimation(outAnim);
        bottomBarImage.setVisibility(View.INVISIBLE);


        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        inAnim.setDuration(200);

        // The toolbar field and button fade in, and from here they drive searching. The header row
        // stays hidden until searchCallback decides.
        toolbarSearchButton.startAnimation(inAnim);
        toolbarSearchButton.setVisibility(View.VISIBLE);

        searchToolbarEditText.startAnimation(inAnim);
        searchToolbarEditText.setVisibility(View.VISIBLE);

        ((View) headerTextView.getParent()).setVisibility(View.GONE);


    }

    /**
     * Starts a fresh search from the toolbar field. Empty text or a page still loading makes it a
     * no-op. Clearing the adapter first makes loadNextPage ask for page 1, because the page number
     * comes from the item count.
     */
    private void searchFromToolbar() {

        if (searchToolbarEditText.getText().toString().isEmpty()) {
            return;
        }

        if (isLoading) {
            return;
        }

        AppUtils.hideKeyboard(this);
        loadingView.setVisibility(View.VISIBLE);
        resultAdapter.clearItems();
        listView.invalidateViews();
        loadNextPage();
        ((View) headerTextView.getParent()).setVisibility(View.GONE);

    }

    /**
     * Derives the page number from the items already shown, at ten per page: 0 items gives page 1,
     * 20 items give page 3. Both tasks read the toolbar text and report to searchCallback, which
     * clears isLoading again.
     */
    private void loadNextPage() {

        isLoading = true;
        if (searchMode == 0) {
            DrugSearchTask task = new DrugSearchTask(BriviNiaActivity.this, searchToolbarEditText.getText().toString(),
                    (resultAdapter.getCount() / 10) + 1, 10, searchCallback);
            task.execute();
        } else if (searchMode == 1) {
            DrugGeneralSearchTask task = new DrugGeneralSearchTask(BriviNiaActivity.this, searchToolbarEditText.getText().toString(),
                    (resultAdapter.getCount() / 10) + 1, 10, searchCallback);
            task.execute();
        }

    }

    /**
     * Sends one pharmacy request, page 1 of 30 in the Pareto search mode, for the first key set
     * among license, barcode and UID; with none set, nothing is sent. Each request passes the
     * stored phone, the device UUID, the phone encrypted with the stored key, and the request's
     * toString encrypted the same way.
     */
    private void fetchRecentlySold(final LatLng latLng) {

        if (this.drugLicenseInfo != null) {
            RecentlySoldDrugPharmacyRequestDto requestDto = new RecentlySoldDrugPharmacyRequestDto();
            requestDto.setPageNumber(1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION);
            // The license branch identifies the drug by both IRC and index id. onlyFilterByIrc is
            // false here, as in the other branches.
            requestDto.setDrugIrc(this.drugLicenseInfo.getIRC());
            requestDto.setDrugIndexId(this.drugLicenseInfo.getIndexId());
            requestDto.setOnlyFilterByIrc(false);
            requestDto.setLongitude(latLng.longitude);
            requestDto.setLatitude(latLng.latitude);

            try {

                RecentlySoldDrugPharmacyListTask task = new RecentlySoldDrugPharmacyListTask(this);
                task.setOnResultListener(new RecentlySoldDrugPharmacyListTask.ResultListener() {
                    @Override
                    public void onResult(final WebResult webResult) {
                        // Dismisses the progress dialog in both cases. Success opens the pharmacy
                        // list; failure shows the server's message in a snackbar.
                        progressDialog.dismiss();
                        if (webResult.isSuccess()) {
                            showPharmacyResults(latLng, ((RecentlySoldDrugPharmacyWebResult) webResult));
                        } else {
                            showSnackbar(webResult.getMessage());
                        }
                    }
                });

                // Encryption runs while the execute arguments are built. If it throws, no task
                // runs, the trace is printed and the progress dialog is never shown.
                task.execute(
                        preferenceStore.getSetting("phone"),
                        AppUtils.getDeviceUuid(this),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), preferenceStore.getSetting("phone")),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), requestDto.toString()));

                progressDialog.show();

            } catch (GeneralSecurityException ex) {
                ex.printStackTrace();
            }

        } else if (this.barcode != null) {


            RecentlySoldDrugPharmacyByBarcodeRequestDto requestDto = new RecentlySoldDrugPharmacyByBarcodeRequestDto();
            requestDto.setBarcode(this.barcode);
            // Unlike the license branch, the barcode request also carries the device value and the
            // platform, SDK and app versions.
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getSdkVersion()));
            requestDto.setAppVersion(AppUtils.getVersionName());
            requestDto.setPageNumber(1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION);
            requestDto.setOnlyFilterByIrc(false);
            requestDto.setLongitude(latLng.longitude);
            requestDto.setLatitude(latLng.latitude);

            try {

                RecentlySoldPharmacyTask task = new RecentlySoldPharmacyTask(this);
                task.setCallback(new RecentlySoldPharmacyTask.Callback() {
                    @Override
                    public void onResult(final WebResult webResult) {
                        progressDialog.dismiss();
                        if (webResult.isSuccess()) {
                            showPharmacyResults(latLng, ((RecentlySoldDrugPharmacyWebResult) webResult));
                        } else {
                            showSnackbar(webResult.getMessage());
                        }
                    }
                });

                task.execute(preferenceStore.getSetting("phone"),
                        AppUtils.getDeviceUuid(this),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), preferenceStore.getSetting("phone")),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), requestDto.toString()));
                progressDialog.show();
            } catch (GeneralSecurityException ex) {
                ex.printStackTrace();
            }

        } else if (this.uid != null) {

            // Built like the barcode request, with the UID in place of the barcode, and sent by a
            // separate task type.
            RecentlySoldDrugPharmacyByUIDRequestDto requestDto = new RecentlySoldDrugPharmacyByUIDRequestDto();
            requestDto.setUID(this.uid);
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getSdkVersion()));
            requestDto.setAppVersion(AppUtils.getVersionName());
            requestDto.setPageNumber(1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION);
            requestDto.setOnlyFilterByIrc(false);
            requestDto.setLongitude(latLng.longitude);
            requestDto.setLatitude(latLng.latitude);

            try {

                RecentlySoldDrugPharmacyByUidTask task = new RecentlySoldDrugPharmacyByUidTask(this);
                task.setOnResultListener(new RecentlySoldDrugPharmacyByUidTask.ResultListener() {
                    @Override
                    public void onResult(final WebResult webResult) {
                        // Same handling as in the other two branches: dismiss the dialog, then
                        // show the list or the server's message.
                        progressDialog.dismiss();
                        if (webResult.isSuccess()) {
                            showPharmacyResults(latLng, ((RecentlySoldDrugPharmacyWebResult) webResult));
                        } else {
                            showSnackbar(webResult.getMessage());
                        }
                    }
                });

                task.execute(preferenceStore.getSetting("phone"),
                        AppUtils.getDeviceUuid(this),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), preferenceStore.getSetting("phone")),
                        CryptoUtils.encrypt(preferenceStore.getSetting("key"), requestDto.toString()));

                progressDialog.show();

            } catch (GeneralSecurityException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Stacks the pharmacy list over the screen, with the pharmacies, the requested IRC and the
     * picked point as arguments. The pharmacies are cast to Serializable, so the list the result
     * returns must implement it.
     */
    private void showPharmacyResults(final LatLng latLng, final RecentlySoldDrugPharmacyWebResult
            webResult) {

        DrugStoresFragment drugStoresFragment = new DrugStoresFragment();
        Bundle args = new Bundle();
        args.putSerializable("pharmacies_list", (Serializable) webResult.getPharmacies());
        // When the response names no IRC, the selected license's IRC is used, if a license was
        // selected.
        args.putString("requested_irc", webResult.getRequestedIRC() != null || drugLicenseInfo == null ? webResult.getRequestedIRC() : drugLicenseInfo.getIRC());
        args.putParcelable("latlng", latLng);
        drugStoresFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // On the back stack, so back returns from the pharmacy list to this screen.
        fragmentTransaction.addToBackStack("drug_shortage_drug_stores_fragment");
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, drugStoresFragment,
                "drug_shortage_drug_stores_fragment");
        fragmentTransaction.commit();


    }

    /**
     * Plays a one-second shake after a 1.5 second delay and calls itself again from the end
     * listener, so while shakeEnabled stays true the view shakes once every 2.5 seconds. Clearing
     * the flag does not stop a shake already running; the loop ends at the next call.
     */
    private void shakeView(final View view) {

        if (!shakeEnabled) {
            return;
        }

        YoYo.AnimationComposer animator = YoYo.with(Techniques.Shake);
        animator.duration(1000);
        animator.delay(1500);
        animator.interpolate(new AccelerateDecelerateInterpolator());
        animator.withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shakeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.playOn(view);

    }

    /**
     * Flips between the start search box and the expanded barcode/UID tag panel. The switch button
     * stays unclickable until the label animation ends, so a second tap cannot start the opposite
     * animation midway.
     */
    private void toggleSearchMode() {
        switchModeButton.setClickable(false);
        if (advancedOpen == 0) {

            advancedOpen = 1;

            // Expanding brings the label to full opacity, full size and its laid-out position,
            // hides the search box, starts both tag buttons shaking and collapses the background
            // shape.
            labelParent.animate().alpha(1f)
                    .scaleX(1).scaleY(1)
                    .translationX(0).translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            switchModeButton.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            Animation shrinkFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out_from_bottom);
            firstSearchParent.startAnimation(shrinkFadeOutAnim);
            firstSearchParent.setVisibility(View.GONE);

            shakeEnabled = true;
            // Each button starts its own shake loop, and both loops stop once shakeEnabled is
            // cleared.
            shakeView(barcodeTagButton);
            shakeView(uidTagButton);

            shapeTransformView.collapseToCenter(0, null, 220, 100);

            switchModeButton.setBackgroundResource(R.drawable.activity_drug_shortage_switch_search_mode_image_button_background_fliped);

        } else {

            advancedOpen = 0;

            shakeEnabled = false;
            // Collapsing stops the shake loops and returns the label to the pose set by
            // styleTagButtons, recomputed from its current width and height.
            labelParent.animate().alpha(0.5f)
                    .scaleX(0.75f).scaleY(0.75f)
                    .translationX(-((BriviNiaActivity.this.screenWidth / 2) + (labelParent.getWidth() / 4)))
                    .translationY(-(labelParent.getHeight() / 12))
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            switchModeButton.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            Animation growFadeFromBottomAnim = AnimationUtils.loadAnimation(BriviNiaActivity.this, R.anim.grow_fade_in_from_bottom);
            firstSearchParent.startAnimation(growFadeFromBottomAnim);
            firstSearchParent.setVisibility(View.VISIBLE);

            // The shape morphs from wherever it ended back around the search box as the box fades
            // in again.
            AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
            AnchorConfig endConfig = new AnchorConfig(BriviNiaActivity.this);
            endConfig.setColor(getResources().getColor(R.color.material_grey_50));
            endConfig.setRadius(4);
            endConfig.setMarginLeft(-4);
            endConfig.setMarginTop(-4);
            endConfig.setMarginRight(-4);
            endConfig.setMarginBottom(-4);
            endConfig.setAnchor(0, firstSearchParent);
            shapeTransformView.setStartShape(startConfig);
            shapeTransformView.setEndShape(endConfig);

            shapeTransformView.transform(0, null, 220, 0, false, true);

            // Restores the unflipped background, matching the flipped one set when the panel
            // opened.
            BriviNiaActivity.this.switchModeButton.setBackgroundResource(R.drawable.activity_drug_shortage_switch_search_mode_image_button_background);

        }

    }

    /**
     * Stores the mode and sets the matching hint on both search fields. Any other value is stored
     * but changes no hint.
     */
    private void applySearchMode(int modeId) {

        searchMode = modeId;

        switch (searchMode) {

            case 0:

                firstSearchEditText.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_name_edit_text_hint));
                searchToolbarEditText.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_name_edit_text_hint));

                break;

            case 1:

                firstSearchEditText.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint));
                searchToolbarEditText.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint));

                break;

            default:
                break;

        }

    }

    /**
     * Returns true when back should fall through to the default handling. If getBackStackEntryCount() is positive
     * it does at once. While the shape is animating, the press is swallowed. On the results
     * screen, back resets to the start screen and is swallowed. Otherwise an exit transition is
     * set and true is returned.
     */
    private boolean consumeBackPress() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return true;
        }
        if (shapeTransformView.isAnimating()) {
            return false;
        }
        if (searchActive == 1) {

            searchActive = 0;

            searchToolbarEditText.setText("");
            firstSearchEditText.setText("");

            resultAdapter.clearItems();
            listView.invalidateViews();

            // Paging state is reset along with the emptied list, so a new search starts at page 1
            // and the scroll listener stays idle. A request still in flight is counted in
            // leftResults, so its result is dropped even after a new search has started.
            if (isLoading)
                leftResults++;
            isLoading = false;
            hasMorePages = false;

            // Results views fade out quickly, in 100 ms; start screen views fade back in over 200
            // ms once the shape has returned.
            Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            outAnim.setDuration(100);

            Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            inAnim.setDuration(200);

            toolbarSearchButton.startAnimation(outAnim);
            toolbarSearchButton.setVisibility(View.INVISIBLE);

            searchToolbarEditText.startAnimation(outAnim);
            searchToolbarEditText.setVisibility(View.INVISIBLE);

            listView.startAnimation(outAnim);
            listView.setVisibility(View.GONE);

            loadingView.setVisibility(View.INVISIBLE);

            ((View) headerTextView.getParent()).setVisibility(View.GONE);

            AppUtils.hideKeyboard(this);

            // The shape morphs from its results-screen bounds back around the start search box.
            // The start views reappear only when that transform ends.
            AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
            AnchorConfig endConfig = new AnchorConfig(this);
            endConfig.setColor(getResources().getColor(R.color.material_grey_50));
            endConfig.setRadius(4);
            endConfig.setMarginLeft(-4);
            endConfig.setMarginTop(-4);
            endConfig.setMarginRight(-4);
            endConfig.setMarginBottom(-4);
            endConfig.setAnchor(0, firstSearchParent);

            shapeTransformView.setStartShape(startConfig);
            shapeTransformView.setEndShape(endConfig);

            shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener() {
                @Override
                public void onTransformEnd() {
                    pharmacyBackgroundImage.startAnimation(inAnim);
                    pharmacyBackgroundImage.setVisibility(View.VISIBLE);
                    pharmacyImage.startAnimation(inAnim);
                    pharmacyImage.setVisibility(View.VISIBLE);
                    firstSearchParent.startAnimation(inAnim);
                    firstSearchParent.setVisibility(View.VISIBLE);
                    bottomBarImage.startAnimation(inAnim);
                    bottomBarImage.setVisibility(View.VISIBLE);
                    switchModeButton.startAnimation(inAnim);
                    switchModeButton.setVisibility(View.VISIBLE);
                    labelParent.startAnimation(inAnim);
                    labelParent.setVisibility(View.VISIBLE);
                }
            }, 200, 100, false, true);

            return false;

        } else {
            this.overridePendingTransition(0, R.anim.fade_out);
            return true;
        }
    }

    /*Callbacks*/
    WebResultListener searchCallback = new WebResultListener() {
        @Override
        public void onResult(WebResult webResult) {

            // Tasks answer in the order they were started, so the results due to closed searches
            // come first; they leave the current search's state alone.
            if (leftResults > 0) {
                leftResults--;
                return;
            }
            // For the current search the loading flag, footer and spinner are reset before
            // anything else, so they clear even when the result is a failure.
            isLoading = false;
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            // Without an active results screen the result is not shown.
            if (searchActive == 0) {
                return;
            }
            if (!webResult.isSuccess()) {
                ((View) headerTextView.getParent()).setVisibility(View.GONE);
                showSnackbar(webResult.getMessage());
            } else {

                //----------------------//
                DrugGeneralInfo drugGeneralInfo = (DrugGeneralInfo) webResult;
                ((View) headerTextView.getParent()).setVisibility(View.VISIBLE);
                // A positive count shows the count followed by the header hint. With no count but
                // a non-empty list, the header is hidden. Otherwise the header shows the second
                // hint text.
                if (drugGeneralInfo.getCount() > 0) {
                    ((View) headerTextView.getParent()).setVisibility(View.VISIBLE);
                    headerTextView.setText(drugGeneralInfo.getCount() + "  " + getResources().getString(R.string.header_activity_drug_list_header_textview_hint));
                } else if (drugGeneralInfo.getResult() != null && drugGeneralInfo.getResult().getDrugLicenses() != null && drugGeneralInfo.getResult().getDrugLicenses().size() > 0) {
                    ((View) headerTextView.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) headerTextView.getParent()).setVisibility(View.VISIBLE);
                    headerTextView.setText(getResources().getString(R.string.header_activity_drug_list_header_textview_hint_2));
                }

                //----------------------//
                // A success that carries no list adds nothing and ends paging.
                if (drugGeneralInfo.getResult() == null || drugGeneralInfo.getResult().getDrugLicenses() == null) {
                    hasMorePages = false;
                    return;
                }
                // New licenses are appended, so later pages extend the list instead of replacing
                // it.
                resultAdapter.addItems(drugGeneralInfo.getResult().getDrugLicenses());
                listView.invalidateViews();

                // For example, a page of 10 keeps paging on, while a page of 7 or an empty page
                // ends it.
                hasMorePages = resultAdapter.getCount() > 0 && drugGeneralInfo.getResult().getDrugLicenses().size() > 0
                        && drugGeneralInfo.getResult().getDrugLicenses().size() >= 10;


                //----------- Check for suggestions --------------//
                if (drugGeneralInfo.getResult().getDrugLicenses() != null &&
                        drugGeneralInfo.getResult().getDrugLicenses().size() == 0
                        && drugGeneralInfo.getResult().getSuggestionDrugLicenses() != null
                        && drugGeneralInfo.getResult().getSuggestionDrugLicenses().size() > 0) {

                    // Suggestions are shown only when the page came back with no licenses. The
                    // dialog is told the current mode before it shows.
                    suggestionDialog.setSuggestions(drugGeneralInfo.getResult().getSuggestionDrugLicenses());
                    suggestionDialog.setMode(searchMode);
                    suggestionDialog.show();

                }

            }


        }
    };

}

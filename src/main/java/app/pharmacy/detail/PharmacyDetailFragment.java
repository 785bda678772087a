/*
 * Fills a list header with a pharmacy's contact rows, score summary, rating bar and optional map,
 * and pages its comments into the list below, ten at a time. A comment list task loads each page.
 * Its callback refreshes the scores, enables the rating bar and decides whether scrolling to the
 * bottom may fetch another page, while isLoading keeps requests to one at a time. Rating or
 * commenting first checks the stored login settings; when they fail, an alert leads to
 * LoginRegisterDialog, and the helper listener classes resume or undo the action. Rates and
 * comments go out through encrypted server tasks whose callbacks dismiss the progress dialog and
 * report through a snackbar.
 */
package app.pharmacy.detail;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.CommentAdapter;
import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.CommentDialog;
import app.dialog.LoginRegisterDialog;
import app.dialog.ProgressDialog;
import app.remote.PharmacyCommentListTask;
import app.remote.PharmacyCommentTask;
import app.remote.PharmacyScoreTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.Comment;
import ir.dordezo.IRFDA.model.DrugStoreCommentListWebModel;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.RateBarsView;
import ir.dordezo.IRFDA.widgets.RateView;

import java.security.GeneralSecurityException;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Shows the details of a pharmacy together with its scores and comments.
 */
public class PharmacyDetailFragment extends Fragment {
    private LinearLayout rootLayout;
    private ListView listView;
    private View headerView;
    private View loadingFooter;
    private FontTextView nameTextView;
    private ImageView phoneIcon;
    private ImageView addressIcon;
    private FontTextView phoneTitle;
    private FontTextView cityTitle;
    private FontTextView addressTitle;
    private FontTextView serviceTitle;
    private RateBarsView rateBarsView;
    private RateView rateView;
    /**
     * Package-private so LoginSuccessListener and RatingDismissListener can read and reset it. It
     * is disabled while a rating is in flight and before the first comment page arrives.
     */
    MaterialRatingBar ratingBar;
    private LinearLayout addCommentButton;
    private FloatingActionButton mapButton;
    private MapView mapView;
    private GoogleMap googleMap;
    private LatLng pharmacyLatLng;

    private CommentAdapter commentAdapter;
    private Pharmacy pharmacy;
    private PreferenceStore preferences;
    /**
     * True while a comment page request is pending; it stops the scroll listener from starting a
     * second one.
     */
    private boolean isLoading = false;
    /**
     * Set by each successful page; it stays false until a page returns at least ten comments.
     */
    private boolean hasMoreComments = false;
    private ProgressDialog progressDialog;
    private CommentDialog commentDialog;
    /**
     * Package-private: LoginClickListener creates it and LoginSuccessListener tags it.
     */
    LoginRegisterDialog loginDialog;

    /**
     * Shared by every comment page request, both the first load and the loads triggered by
     * scrolling.
     */
    PharmacyCommentListTask.Callback commentCallback = new PharmacyCommentListTask.Callback() {
        @Override
        public void onResult(WebResult result) {
            // Cleared before anything else, so a failed request still allows a later load attempt.
            isLoading = false;
            if (loadingFooter.getVisibility() == View.VISIBLE) {
                loadingFooter.setVisibility(View.GONE);
            }
            if (result.isSuccess()) {
                DrugStoreCommentListWebModel webModel = (DrugStoreCommentListWebModel) result;
                ratingBar.setEnabled(true);
                // Shows the user's earlier score only while the bar still rounds to 0. For
                // example, a bar at 0.4 takes the server score, but one the user set to 3 is kept.
                // This programmatic change never submits, because the change listener checks
                // fromUser.
                if (webModel.getResult().getCurrentUserScore() != null && Math.round(ratingBar.getRating()) == 0)
                    ratingBar.setRating(webModel.getResult().getCurrentUserScore().intValue());
                // Server scores replace the ones bound from the Pharmacy argument.
                rateBarsView.setScores(webModel.getResult().getPharmacyScores());
                rateView.setRate(webModel.getResult().getAverageScore());
                // The comment count followed by a fixed label.
                rateView.setRateCountText(webModel.getResult().getCommentCount() + " " + "نظر");
                commentAdapter.setComments(webModel.getResult().getComments());
                listView.invalidateViews();
                // A page of ten or more means another page may exist: 10 returned sets this true,
                // while 7 sets it false and stops paging.
                hasMoreComments = commentAdapter.getCount() > 0 && webModel.getResult().getComments().size() > 0
                        && webModel.getResult().getComments().size() >= 10;
            } else {
                // When getContext() returns null the toast is skipped.
                if (getContext() != null)
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shared entry point for rating (isComment false) and commenting (isComment true).
     */
    private void submitRating(boolean isComment) {
        if (isLoggedIn()) {
            if (isComment) {
                showCommentDialog();
            } else {
                progressDialog.show();
                this.sendRate(Math.round(ratingBar.getRating()));
            }
        } else {
            // Not logged in: the alert offers close and login. Choosing login hands off to
            // LoginClickListener, which carries isComment so the same action resumes after login.
            AppAlertDialog dialog = new AppAlertDialog(getContext());
            dialog.setText(getResources().getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text));
            dialog.setFirstButton("بستن", new AppAlertDialog.OnDialogButtonListener() {
                @Override
                public void onButtonClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setSecondButton("ورود", new LoginClickListener(this, isComment));
            dialog.setDismissible(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A null tag means the alert closed without the login button (close, or an
                    // outside touch, since it is dismissible). The dragged rating is dropped and
                    // the bar re-enabled.
                    if (((BaseDialog) dialog).getTag() == null) {
                        ratingBar.setRating(0);
                        ratingBar.setEnabled(true);
                    }
                }
            });
            dialog.show();
        }
    }

    private void setupListeners() {
        // Only user drags submit. The bar is disabled at once, so no second request can start
        // until a callback or dismiss listener re-enables it.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    PharmacyDetailFragment.this.ratingBar.setEnabled(false);
                    submitRating(false);
                }
            }
        });
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating(true);
            }
        });
        // Shared by the address row and the map button; it does nothing when the pharmacy has no
        // location.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLocationSet(pharmacy.getLatitude(), pharmacy.getLongitude()))
                    try {
                        String geo = String.format(Locale.US, "geo:" + pharmacy.getLatitude() + "," + pharmacy.getLongitude() + "?q=");
                        String encodedName = Uri.encode(String.format(Locale.US, "%s@%f,%f", "داروخانه", pharmacy.getLatitude(), pharmacy.getLongitude()), "UTF-8");
                        String uri = geo + encodedName;
                        Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(locationIntent);
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no installed app handles the geo URI; the user gets a
                        // snackbar instead.
                        showSnackbar(getString(R.string.fragment_drug_store_detail_google_map_not_found_message));
                    }
            }
        };
        ((View) addressTitle.getParent()).setOnClickListener(listener);
        mapButton.setOnClickListener(listener);
        ((View) phoneTitle.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the number filled in; ACTION_DIAL places no call by
                // itself.
                if (pharmacy.getTelNumber() != null) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + pharmacy.getTelNumber()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        showSnackbar(getString(R.string.fragment_drug_store_detail_dialer_not_found_message));
                    }
                }
            }
        });
    }

    /**
     * Null, the literal text null in any letter case, and the empty string all count as blank.
     * Whitespace-only text counts as present.
     */
    private static boolean isBlank(String value) {
        return value == null || value.equalsIgnoreCase("null") || value.length() <= 0;
    }

    /**
     * Logged in means both stored settings exist, are equal and are exactly five characters long.
     * For example, 12345 and 12345 pass; 1234 or a mismatched pair fails.
     */
    private boolean isLoggedIn() {
        return preferences.getSetting("key") != null
                && preferences.getSetting("pin") != null
                && preferences.getSetting("key").equals(preferences.getSetting("pin")) && (
                preferences.getSetting("key").length() == 5
                        && preferences.getSetting("pin").length() == 5);
    }

    /**
     * Examples: (A, B) gives A - B, (A, null) gives A, (null, B) gives B, and both blank gives an
     * empty string.
     */
    private String joinNonEmpty(String province, String county) {
        if (!isBlank(province) && !isBlank(county)) {
            return province + " - " + county;
        } else if (!isBlank(province) && isBlank(county)) {
            return province;
        } else if (isBlank(province) && !isBlank(county)) {
            return county;
        } else return "";
    }

    private void sendComment(String text) {
        try {
            PharmacyCommentTask pharmacyCommentTask = new PharmacyCommentTask(getContext());
            pharmacyCommentTask.setCallback(new PharmacyCommentTask.PharmacyCommentCallback() {
                @Override
                public void onCommentResult(WebResult result) {
                    progressDialog.dismiss();
                    ratingBar.setEnabled(true);
                    showSnackbar(result.isSuccess() ? getString(R.string.fragment_drug_store_detail_comment_success_message) : result.getMessage());
                }
            });
            // Arguments in order: the stored phone, the device UUID, then the phone and the
            // Comment built from the GLN and text, each passed through CryptoUtils.encrypt with
            // the stored pin. If encryption throws, execute is never reached and only the stack
            // trace is printed.
            pharmacyCommentTask.execute(preferences.getSetting("phone"),
                    AppUtils.getDeviceUuid(getContext()),
                    CryptoUtils.encrypt(preferences.getSetting("pin"), preferences.getSetting("phone")),
                    CryptoUtils.encrypt(preferences.getSetting("pin"),
                            new Comment(pharmacy.getGln(), text).toString()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so LoginSuccessListener can send the rating after login. It builds the same
     * request as sendComment, but the Comment carries the integer rate instead of text.
     */
    final void sendRate(int rate) {
        try {
            // One snackbar announces the send before the request starts; the callback shows a
            // second one with the outcome.
            showSnackbar(getString(R.string.fragment_drug_store_detail_send_rate_message));
            PharmacyScoreTask pharmacyScoreTask = new PharmacyScoreTask(getContext());
            pharmacyScoreTask.setCallback(new PharmacyScoreTask.PharmacyScoreCallback() {
                @Override
                public void onScoreResult(WebResult result) {
                    progressDialog.dismiss();
                    ratingBar.setEnabled(true);
                    showSnackbar(result.isSuccess() ? getString(R.string.fragment_drug_store_detail_rate_success_message) : result.getMessage());
                }
            });
            pharmacyScoreTask.execute(preferences.getSetting("phone"),
                    AppUtils.getDeviceUuid(getContext()),
                    CryptoUtils.encrypt(preferences.getSetting("pin"), preferences.getSetting("phone")),
                    CryptoUtils.encrypt(preferences.getSetting("pin"),
                            new Comment(pharmacy.getGln(), rate).toString()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page number comes from how many comments the adapter holds, with pages of 10: 0 gives
     * page 1, 10 gives page 2, and 25 gives page 3.
     */
    private void loadComments() {
        isLoading = true;
        // The only difference between the branches is that logged-in requests also pass the stored
        // phone as a fourth argument.
        if (isLoggedIn()) {
            PharmacyCommentListTask commentListTask = new PharmacyCommentListTask(getContext());
            commentListTask.setCallback(commentCallback);
            commentListTask.execute(String.valueOf((commentAdapter.getCount() / 10) + 1), String.valueOf(10), pharmacy.getGln(), preferences.getSetting("phone"));
        } else {
            PharmacyCommentListTask commentListTask = new PharmacyCommentListTask(getContext());
            commentListTask.setCallback(commentCallback);
            commentListTask.execute(String.valueOf((commentAdapter.getCount() / 10) + 1), String.valueOf(10), pharmacy.getGln());
        }
    }

    /**
     * Each contact row hides its parent container when its value is blank, so empty rows take no
     * space.
     */
    private void bindPharmacy() {
        nameTextView.setText(pharmacy.getName());
        //phone
        if (!isBlank(pharmacy.getTelNumber())) {
            ((View) phoneTitle.getParent()).setVisibility(View.VISIBLE);
            phoneTitle.setText(getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_phone_number_hint) + " " + pharmacy.getTelNumber());
            // Icon animations start only for rows that are shown.
            startPhoneAnimation();
        } else {
            ((View) phoneTitle.getParent()).setVisibility(View.GONE);
        }
        //city
        if (isBlank(pharmacy.getProvince()) && isBlank(pharmacy.getCounty())) {
            ((View) cityTitle.getParent()).setVisibility(View.GONE);
        } else {
            ((View) cityTitle.getParent()).setVisibility(View.VISIBLE);
            // A resource prefix, then province and county as combined by joinNonEmpty.
            cityTitle.setText(getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_city_hint)
                    + " " + joinNonEmpty(pharmacy.getProvince(), pharmacy.getCounty()));
        }
        //address
        if (!isBlank(pharmacy.getAddress())) {
            ((View) addressTitle.getParent()).setVisibility(View.VISIBLE);
            addressTitle.setText(getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_address_hint) + " " + pharmacy.getAddress());
            startAddressAnimation();
        } else {
            ((View) addressTitle.getParent()).setVisibility(View.GONE);
        }
        //pharmacy service
        if (!isBlank(pharmacy.getPharmacyService1())) {
            ((View) serviceTitle.getParent()).setVisibility(View.VISIBLE);
            serviceTitle.setText(getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_pharmacy_service_hint) + " " + pharmacy.getPharmacyService1());
        } else {
            ((View) serviceTitle.getParent()).setVisibility(View.GONE);
        }
        // Scores from the argument give an immediate summary until the first comment page
        // overwrites them.
        if (pharmacy.getScores() != null) {
            rateBarsView.setScores(pharmacy.getScores());
            rateView.setRate(pharmacy.getAverageScore());
            rateView.setRateCountText(pharmacy.getCommentCount() + " " + "نظر");
        }
        // Rating stays off until commentCallback receives a successful page.
        ratingBar.setEnabled(false);
    }

    private void setupMap(Bundle savedInstanceState) {
        mapView = headerView.findViewById(R.id.header_fragment_drug_store_detail_map_view);
        // Without a usable location, the map and map button are hidden and mapView is nulled, so
        // every lifecycle forward below skips it.
        if (!AppUtils.isLocationSet(pharmacy.getLatitude(), pharmacy.getLongitude())) {
            mapView.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
            mapView = null;
            return;
        }
        // MapView must receive lifecycle calls from its host; the later ones arrive through the
        // overrides at the end of the class.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // An initialization failure is only printed; the map load below still proceeds.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The marker and camera are set when the map becomes ready asynchronously, centred on the
        // pharmacy at zoom level 15.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                pharmacyLatLng = new LatLng(pharmacy.getLatitude(), pharmacy.getLongitude());
                googleMap
                        .addMarker(new MarkerOptions().position(pharmacyLatLng).title("داروخانه"))
                        .showInfoWindow();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pharmacyLatLng, 15));
            }
        });
    }

    /**
     * Relies on rootLayout, listView, preferences and pharmacy, all set in onViewCreated.
     */
    private void initViews(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Leaves room for the status bar on KitKat and later.
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        // Header and footer are added before setAdapter, as older ListView releases require.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_drug_store_detail, listView, false);
        nameTextView = headerView.findViewById(R.id.header_fragment_drug_store_detail_name_text_view);
        listView.addHeaderView(headerView);
        loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_view, listView, false);
        listView.addFooterView(loadingFooter);
        phoneIcon = headerView.findViewById(R.id.header_fragment_drug_store_detail_phone_number_icon_image_view);
        addressIcon = headerView.findViewById(R.id.header_fragment_drug_store_detail_address_icon_image_view);
        phoneTitle = headerView.findViewById(R.id.header_fragment_drug_store_detail_phone_number_title_text_view);
        cityTitle = headerView.findViewById(R.id.header_fragment_drug_store_detail_city_title_text_view);
        addressTitle = headerView.findViewById(R.id.header_fragment_drug_store_detail_address_title_text_view);
        serviceTitle = headerView.findViewById(R.id.header_fragment_drug_store_detail_pharmacy_service_title_text_view);
        rateBarsView = headerView.findViewById(R.id.header_fragment_drug_store_detail_rate_bars_view);
        rateView = headerView.findViewById(R.id.header_fragment_drug_store_detail_rate_view);
        ratingBar = headerView.findViewById(R.id.header_fragment_drug_store_detail_rating_bar);
        addCommentButton = headerView.findViewById(R.id.header_fragment_drug_store_detail_add_comment_button_linear_layout);
        mapButton = headerView.findViewById(R.id.header_fragment_drug_store_detail_open_map_button);
        commentAdapter = new CommentAdapter(getContext());
        listView.setAdapter(commentAdapter);
        // isLoading is false on a fresh view, so the first page is requested with the loading
        // footer visible.
        if (!isLoading) {
            loadingFooter.setVisibility(View.VISIBLE);
            loadComments();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen; the header and footer both count in
                // totalItemCount.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Skips empty lists, pending requests, and lists whose last page came back
                    // short.
                    if (commentAdapter.getCount() > 0 && !isLoading && hasMoreComments) {
                        loadingFooter.setVisibility(View.VISIBLE);
                        loadComments();
                    }
                }
            }
        });
        // Binding disables the rating bar, then listeners attach, then the map starts loading.
        bindPharmacy();
        setupListeners();
        setupMap(savedInstanceState);
    }

    /**
     * Package-private for LoginSuccessListener. Submitting the dialog shows the progress dialog
     * and calls sendComment, whose callback dismisses it.
     */
    final void showCommentDialog() {
        commentDialog = new CommentDialog(getContext());
        commentDialog.setOnCommentSubmitListener(new CommentDialog.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmitted(String text) {
                progressDialog.show();
                sendComment(text);
            }
        });
        commentDialog.show();
    }

    /**
     * Snackbars anchor to the list and set the app typeface on their text.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(listView, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        snackbar.show();
    }

    /**
     * Once the view is about to draw, swaps in the animated address icon, starts it, and keeps it
     * looping.
     */
    private void startAddressAnimation() {
        final AnimatedVectorDrawableCompat icon = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.header_fragment_drug_store_detail_address_icon);
        ViewUtils.runOnPreDraw(addressIcon, new Runnable() {
            @Override
            public void run() {
                addressIcon.setImageDrawable(icon);
                ((AnimatedVectorDrawableCompat) addressIcon.getDrawable()).start();
                // replay the animation shortly after each run ends
                icon.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        // The Handler posts to the current thread's looper; the restart runs 300
                        // ms after each end.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((AnimatedVectorDrawableCompat) addressIcon.getDrawable()).start();
                            }
                        }, 300);
                    }
                });
            }
        });
    }

    /**
     * The same looping pattern as startAddressAnimation, applied to the phone icon.
     */
    private void startPhoneAnimation() {
        final AnimatedVectorDrawableCompat icon = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.header_fragment_drug_store_detail_phone_number_icon);
        ViewUtils.runOnPreDraw(phoneIcon, new Runnable() {

            @Override
            public void run() {
                phoneIcon.setImageDrawable(icon);
                ((AnimatedVectorDrawableCompat) phoneIcon.getDrawable()).start();
                // replay the animation shortly after each run ends
                icon.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((AnimatedVectorDrawableCompat) phoneIcon.getDrawable()).start();
                            }
                        }, 300);
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.fragment_drug_store_detail_root_linear_layout);
        listView = view.findViewById(R.id.fragment_drug_store_detail_list_view);
        progressDialog = new ProgressDialog(getContext());
        preferences = new PreferenceStore(getContext());
        // The pharmacy arrives as a Serializable argument under key_drug_store_item.
        if (getArguments().containsKey("key_drug_store_item")) {
            pharmacy = (Pharmacy) getArguments().getSerializable("key_drug_store_item");
        }
        // Runs last because it uses every field set above.
        initViews(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drug_store_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded to the map only when setupMap kept it.
        if (mapView != null)
            mapView.onDestroy();
        // Closes the preference store opened in onViewCreated.
        if (preferences != null)
            preferences.close();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }
}

/*
 * Collects a product code in one of two ways and hands it to ShowResultActivity: a camera scan
 * through the zxing IntentIntegrator, which launches BarCodeActivity once the camera permission is
 * granted, or a 20-character UID typed into two 10-character fields. The screen switches between a
 * label view with the two choice buttons and the UID entry cards using slide animations, and back
 * first returns from the cards to the label view before leaving. A LocationManager started in
 * onCreate stores each fix in lastLocation, which both paths attach to the result intent;
 * lifecycle, permission and activity results are forwarded to it.
 */
package ir.dordezo.IRFDA.activity;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.listener.LocationListener;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.reveal.CircleRevealActivity;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.PermissionHelper;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.TrianglePointerDrawable;

public class BarcodeUIDActivity extends CircleRevealActivity implements LocationListener {

    private FrameLayout labelParentFrame;
    private ImageView labelImageView;
    private ScrollView uidContentScrollView;
    private LinearLayout labelUidLayout;
    private FrameLayout cardParentFrame;
    private Button tagUidButton;
    private Button tagBarcodeButton;
    private EditText codeUidEditText1;
    private EditText codeUidEditText2;
    private Button sendButton;
    private TextView toolbarTitleTextView;

    /**
     * Kept between calls so tryHideCards can see whether a hide is still running; both are null
     * until the first hide.
     */
    private Animation hideTopAnimation;
    private Animation hideBottomAnimation;

    private LocationManager locationControl;
    /**
     * Latest fix from onLocationChanged; stays null until one arrives and is sent as-is, so the
     * result screen may receive no location.
     */
    private Location lastLocation;

    /**
     * Returns true only when the UID cards are not shown, telling the caller it may leave the
     * screen. When they are shown it starts the slide-out and returns false; when a slide-out is
     * already running it returns false without starting another, so repeated back presses during
     * the animation are ignored.
     */
    private boolean tryHideCards() {
        if (uidContentScrollView.getVisibility() == View.VISIBLE) {
            if (hideTopAnimation != null && !hideTopAnimation.hasEnded())
                return false;
            if (hideBottomAnimation != null && !hideBottomAnimation.hasEnded())
                return false;

            hideTopAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            hideBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

            // Each view is set INVISIBLE before its animation starts, so it stays hidden once the
            // slide-out ends while the animation still draws it until then.
            labelUidLayout.setVisibility(View.INVISIBLE);
            labelUidLayout.startAnimation(hideTopAnimation);

            cardParentFrame.setVisibility(View.INVISIBLE);
            cardParentFrame.startAnimation(hideBottomAnimation);

            // Only the bottom animation has a listener, so the switch back to the label view and
            // its toolbar title runs once, when the cards finish sliding out.
            hideBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation labelAnimation = AnimationUtils.loadAnimation(BarcodeUIDActivity.this, R.anim.grow_fade_in_from_bottom);
                    labelParentFrame.startAnimation(labelAnimation);
                    labelParentFrame.setVisibility(View.VISIBLE);

                    // The scroll view becomes INVISIBLE only here, so until then tryHideCards
                    // still sees it as VISIBLE and takes the in-progress branch.
                    uidContentScrollView.setVisibility(View.INVISIBLE);

                    toolbarTitleTextView.setText(getString(R.string.activity_barcode_uid_toolbar_title));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // False here keeps the screen open; the next back press after the animation finds the
            // cards hidden and returns true.
            return false;
        }

        return true;
    }

    private void setupClickListeners() {
        tagBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(PermissionHelper.PermissionResult result) {
                        // Every requested permission was granted: the scan starts with
                        // BarCodeActivity as the capture screen, camera id 0, a beep on success
                        // and only product barcode formats.
                        if (result.allGranted) {
                            IntentIntegrator integrator = new IntentIntegrator(BarcodeUIDActivity.this);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
                            integrator.setCameraId(0);
                            integrator.setBeepEnabled(true);
                            integrator.setCaptureActivity(BarCodeActivity.class);
                            integrator.initiateScan();
                            // The scan result comes back through onActivityResult, where
                            // IntentIntegrator parses it.
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        } else {
                            AppAlertDialog dialog = new AppAlertDialog(BarcodeUIDActivity.this);
                            // A non-empty denied list picks the second message, whose first button
                            // opens this app's system settings page; otherwise the first button
                            // clicks the barcode button again, restarting the permission request.
                            dialog.setText(getString(result.denied.size() > 0 ? R.string.activity_intro_dialog_message_2 : R.string.activity_intro_dialog_message));
                            dialog.setCancelable(true);
                            dialog.setFirstButton(getString(R.string.activity_intro_dialog_pos_button_text), new AppAlertDialog.OnDialogButtonListener() {
                                @Override
                                public void onButtonClick(BaseDialog dialog) {
                                    if (result.denied.size() > 0) {
                                        dialog.dismiss();
                                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                                    } else {
                                        tagBarcodeButton.performClick();
                                    }
                                    dialog.dismiss();
                                }
                            });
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

                // The callback runs once the camera permission request has a result; the whole
                // check repeats on every click.
                PermissionHelper.requestPermissions(BarcodeUIDActivity.this, callback, Manifest.permission.CAMERA);
            }
        });

        tagUidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses tryHideCards: the label shrinks out while the entry cards slide in from
                // top and bottom, and the toolbar gets the entry title.
                Animation labelAnimation = AnimationUtils.loadAnimation(BarcodeUIDActivity.this, R.anim.shrink_fade_out_from_bottom);
                labelParentFrame.startAnimation(labelAnimation);
                labelParentFrame.setVisibility(View.INVISIBLE);

                uidContentScrollView.setVisibility(View.VISIBLE);

                Animation slideDownAnimation = AnimationUtils.loadAnimation(BarcodeUIDActivity.this, R.anim.slide_in_top);
                Animation slideUpAnimation = AnimationUtils.loadAnimation(BarcodeUIDActivity.this, R.anim.slide_in_bottom);

                labelUidLayout.setVisibility(View.VISIBLE);
                labelUidLayout.startAnimation(slideDownAnimation);

                cardParentFrame.setVisibility(View.VISIBLE);
                cardParentFrame.startAnimation(slideUpAnimation);

                toolbarTitleTextView.setText(getString(R.string.activity_barcode_uid_toolbar_title_2));
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two halves are joined and only the total length is checked, e.g. 10 + 9
                // characters gives 19 and shows the error; any 20 characters pass, however they
                // are split.
                String code = codeUidEditText1.getText().toString() + codeUidEditText2.getText().toString();

                if (code.length() != 20)
                    showErrorSnackbar(getResources().getString(R.string.activity_barcode_uid_error));
                else {
                    // getCurrentFocus() can be null when no view has focus, so the keyboard is
                    // hidden only when one does.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }

                    Intent intent = new Intent(BarcodeUIDActivity.this, ShowResultActivity.class);
                    intent.putExtra("code_to_extract", code);
                    // The type travels as the enum's ordinal, so the receiver must decode it with
                    // the same CodeType order.
                    intent.putExtra("method_type", CodeType.UIDCode.ordinal());
                    intent.putExtra("key_location", lastLocation);

                    startActivity(intent);
                    // Finishing here means back from the result screen does not return to this
                    // form.
                    finish();
                }
            }
        });
    }

    private void setupTextWatchers() {
        TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tell the two fields apart by their text, which each field hands in itself
                // Typing 10 characters in the first half moves focus to the second. Emptying the
                // second half moves focus back, and filling it to 10 closes the keyboard.
                if (s == codeUidEditText1.getText()) {
                    if (s.length() == 10)
                        codeUidEditText2.requestFocus();
                } else if (s == codeUidEditText2.getText()) {
                    if (s.length() == 0)
                        codeUidEditText1.requestFocus();
                    if (s.length() == 10)
                        AppUtils.hideKeyboard(BarcodeUIDActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        codeUidEditText1.addTextChangedListener(tw);
        codeUidEditText2.addTextChangedListener(tw);
    }

    private void applyWindowStyle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_barcode_uid_navigation_bar_color));
        }
    }

    private void applyTypeface() {
        Typeface typeface = ViewUtils.getAppTypeface(this, Typeface.NORMAL);

        tagUidButton.setTypeface(typeface);
        tagBarcodeButton.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        codeUidEditText1.setTypeface(typeface);
        codeUidEditText2.setTypeface(typeface);
    }

    private void setupViews() {
        applyTypeface();

        TrianglePointerDrawable tagUidButtonDrawable = new TrianglePointerDrawable(this);
        tagUidButtonDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_uid_button_background_color));
        // Normal and pressed drawables share arrow size 42 by 21 and offset 14 and differ only in
        // color; the selector shows the pressed one while the button is pressed.
        tagUidButtonDrawable.setArrowSize(42, 21);
        tagUidButtonDrawable.setArrowOffset(14);
        TrianglePointerDrawable tagUidButtonDrawablePressed = new TrianglePointerDrawable(this);
        tagUidButtonDrawablePressed.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_uid_button_background_color_clicked));
        tagUidButtonDrawablePressed.setArrowSize(42, 21);
        tagUidButtonDrawablePressed.setArrowOffset(14);
        ViewUtils.setBackgroundCompat(tagUidButton, ViewUtils.createPressedSelector(tagUidButtonDrawable, tagUidButtonDrawablePressed));

        TrianglePointerDrawable tagBarcodeButtonDrawable = new TrianglePointerDrawable(this);
        tagBarcodeButtonDrawable.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_barcode_button_background_color));
        tagBarcodeButtonDrawable.setArrowSize(42, 21);
        tagBarcodeButtonDrawable.setArrowOffset(14);
        // The barcode pair matches the UID pair except for its colors and setFlipped(true).
        tagBarcodeButtonDrawable.setFlipped(true);
        TrianglePointerDrawable tagBarcodeButtonDrawablePressed = new TrianglePointerDrawable(this);
        tagBarcodeButtonDrawablePressed.setColor(getResources().getColor(R.color.activity_barcode_uid_tag_barcode_button_background_color_clicked));
        tagBarcodeButtonDrawablePressed.setArrowSize(42, 21);
        tagBarcodeButtonDrawablePressed.setArrowOffset(14);
        tagBarcodeButtonDrawablePressed.setFlipped(true);
        ViewUtils.setBackgroundCompat(tagBarcodeButton, ViewUtils.createPressedSelector(tagBarcodeButtonDrawable, tagBarcodeButtonDrawablePressed));

        // The resize runs only when the is_sw360dp boolean resource is false, and waits for
        // pre-draw so the image's measured width is known; a width of 100 px gives a height of 51
        // px after the int cast drops the fraction.
        if (!getResources().getBoolean(R.bool.is_sw360dp)) {
            ViewUtils.runOnPreDraw(labelImageView, new Runnable() {
                @Override
                public void run() {
                    // Keep the label image's aspect ratio on smaller screens
                    labelImageView.getLayoutParams().height = (int) (labelImageView.getWidth() * 0.516129F);
                    labelImageView.requestLayout();
                }
            });
        }

        setupTextWatchers();
        setupClickListeners();
    }

    private void showErrorSnackbar(String errorText) {
        // The message view inside the Snackbar is found by its id so it can get the app typeface
        // before showing.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errorText, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        Typeface font = ViewUtils.getAppTypeface(this, Typeface.NORMAL);
        tv.setTypeface(font);
        snackbar.show();
    }

    /**
     * Each call starts a loop that stops once the screen is destroyed. Calling it twice on one view
     * runs two loops.
     */
    private void shakeView(final View view) {
        YoYo.AnimationComposer builder = YoYo.with(Techniques.Shake);
        builder.duration(1000L);
        // Each round waits 1500 ms and then shakes for 1000 ms, so while the screen lives a shake
        // starts about every 2.5 seconds.
        builder.delay(1500L);
        builder.interpolate(new AccelerateDecelerateInterpolator());
        builder.withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Restart the shake each time it finishes, while the screen exists
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed())
                    shakeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        builder.playOn(view);
    }

    /**
     * This and the other empty listener methods below are left empty; only onLocationChanged
     * stores data.
     */
    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {

    }

    @Override
    public void onProcessTypeChanged(int processType) {

    }

    @Override
    public void onLocationFailed(int failType) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The location manager sees every result first, so results of its own requests reach it as
        // well as scan results.
        locationControl.onActivityResult(requestCode, resultCode, intent);

        final IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // A null scanningResult means the result is not from a scan, and the screen stays open.
        // With a scan result the screen always finishes, but ShowResultActivity opens only when
        // getContents() is non-null.
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                // The scanned text is sent as code_to_extract with the BarCode type, the same
                // extras the typed path uses.
                Intent i = new Intent(BarcodeUIDActivity.this, ShowResultActivity.class);
                i.putExtra("code_to_extract", scanningResult.getContents());
                i.putExtra("method_type", CodeType.BarCode.ordinal());
                i.putExtra("key_location", lastLocation);

                startActivity(i);
            }

            finish();
        }
    }

    public void onBackButtonClick(View view) {
        // The on-screen back button follows the same rule as the system back key: it leaves only
        // when tryHideCards returns true.
        if (tryHideCards()) {
            super.finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        if (tryHideCards()) {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override
    public void onBackgroundAnimationEnd(View startView) {
        // Once the reveal background animation ends, the given view fades in and both choice
        // buttons begin their repeating shakes.
        startView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        startView.setVisibility(View.VISIBLE);

        shakeView(tagUidButton);
        shakeView(tagBarcodeButton);
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is not yet added to container.
        return getLayoutInflater().inflate(R.layout.activity_barcode_uid, container, false);
    }

    @Override
    public void onContentViewCreated(View layout, Bundle savedInstanceState) {
        labelParentFrame = (FrameLayout) layout.findViewById(R.id.activity_barcode_uid_label_parent_frame_layout);

        labelImageView = (ImageView) layout.findViewById(R.id.activity_barcode_uid_label_image_view);

        uidContentScrollView = (ScrollView) layout.findViewById(R.id.activity_barcode_uid_uid_content_parent_scroll_view);
        labelUidLayout = (LinearLayout) layout.findViewById(R.id.activity_barcode_uid_label_uid_parent_linear_layout);
        cardParentFrame = (FrameLayout) layout.findViewById(R.id.activity_barcode_uid_card_parent_frame_layout);

        tagUidButton = (Button) layout.findViewById(R.id.activity_barcode_uid_tag_uid_button);
        tagBarcodeButton = (Button) layout.findViewById(R.id.activity_barcode_uid_tag_barcode_button);
        codeUidEditText1 = (EditText) layout.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_1);
        codeUidEditText2 = (EditText) layout.findViewById(R.id.activity_barcode_uid_code_uid_edit_text_2);
        sendButton = (Button) layout.findViewById(R.id.activity_barcode_uid_send_button_button);

        toolbarTitleTextView = (TextView) layout.findViewById(R.id.activity_barcode_uid_toolbar_title_text_view);

        // Runs after every view field is assigned, since setupViews and the listeners it installs
        // use those fields.
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same system-bar styling as the other screens; only the navigation bar color resource
        // differs.
        applyWindowStyle();
        super.onCreate(savedInstanceState);

        LocationManager.Builder builder = new LocationManager.Builder(getApplicationContext());
        builder.configuration(Configurations.silentConfiguration(false));
        builder.activity(this);
        builder.notify(this);
        locationControl = builder.build();
        // get() starts the location request; fixes then arrive in onLocationChanged while the
        // manager also receives onPause, onResume and onDestroy from this screen.
        locationControl.get();
    }

    @Override
    protected void onDestroy() {
        // The manager is shut down before super.onDestroy, matching onPause, which also calls it
        // before super.
        locationControl.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix replaces the previous one; only the latest is sent with a code.
        lastLocation = location;
    }

    @Override
    protected void onPause() {
        locationControl.onPause();
        super.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on so the location manager can continue its own permission
        // request.
        locationControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationControl.onResume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

/*
 * Looks up a scanned product code and shows the returned catalog entry as a colour-coded result
 * screen. onCreate reads the code, its CodeType and an optional Location from the launching
 * intent, tints the screen by code type and starts a ProductCodeLookupTask. On success,
 * resultListener saves Code16 results to history and calls applyResultStatus, which sets the
 * status text, colour and feedback button and then calls populateProductDetails to fill or hide
 * each section. For food items, the nutrition stop-light section animates once it has scrolled
 * into view. The views holder, the measured anchor values and the preference store are shared
 * across these steps, and the store is closed in onDestroy.
 */
package ir.dordezo.IRFDA.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.LoginRegisterDialog;
import app.dialog.ResultImagesDialog;
import app.dialog.drugdetail.DrugDetailDialog;
import app.reveal.ActivityTransitionHelper;
import app.remote.ProductCodeLookupTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.BarcodeUIDStatus;
import ir.dordezo.IRFDA.model.Code16Status;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.model.LicenseCategories;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.catalog.FoodStopLightItemColor;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.history.Code16History;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowResultActivity extends AppCompatActivity {
    /**
     * Created in onCreate and closed in onDestroy; it receives Code16 history entries and supplies
     * the "key" and "pin" settings read by isKeyAndPinValid.
     */
    private PreferenceStore historyDatabase;
    /**
     * Read from the "code_to_extract" intent extra; the retry button reads this field, not the
     * callback's code argument.
     */
    private String code;
    private CodeType codeType;
    /**
     * Comes from getParcelableExtra, so it is null when the launching intent carried no
     * "key_location" extra; it is passed to every lookup task as is.
     */
    private Location location;
    private Typeface typeface;
    private Context context;
    /**
     * A single map created in onCreate and handed to every ResultImagesDialog opened from this
     * screen, so those dialogs share one bitmap map.
     */
    private Map<String, Bitmap> imageCache;
    /**
     * Built once in onCreate and reused; each drug-info click sets the IRC before showing it.
     */
    private DrugDetailDialog ircDialog;
    /**
     * Kept as a field so the login-complete listener can reach the dialog and clear itself.
     */
    LoginRegisterDialog loginDialog;

    /**
     * Both stay null until the delayed runnable in populateProductDetails measures the stop-light
     * section; showNutritionOnScroll does nothing while either is null.
     */
    Integer anchorTop;
    Integer anchorHeight;
    /**
     * Bound in onCreate before the lookup starts, because every callback and helper here
     * dereferences it.
     */
    ShowResultViews views;

    /**
     * Receives the lookup outcome; the success branch casts to ProductCatalogWebModel, so a
     * successful WebResult must be that subtype.
     */
    private ProductCodeLookupTask.LookupCallback resultListener = new ProductCodeLookupTask.LookupCallback() {
        @Override
        public void onLookupResult(String data, WebResult responseModel, final CodeType codeType, String code) {
            if (responseModel.isSuccess()) {
                views.contentParent.setVisibility(View.VISIBLE);
                final ProductCatalogWebModel result = (ProductCatalogWebModel) responseModel;
                // Only Code16 lookups are written to history; barcode and UID results are shown
                // but not stored.
                if (codeType == CodeType.Code16) {
                    Code16History code16History = new Code16History();
                    code16History.setResultMsg(result.getResult().getStatusMessage());
                    code16History.setSixteenCode(code);
                    code16History.setProductCatalog(result.getResult());
                    historyDatabase.insertHistory(code16History);
                }

                applyResultStatus(result, codeType, code);
            } else {
                // On failure, a dialog that cannot be dismissed forces a choice between retrying
                // and leaving the screen.
                AppAlertDialog dialog = new AppAlertDialog(context);
                dialog.setTitleText("خطا");
                dialog.setText(responseModel.getMessage());
                dialog.setFirstButton("تلاش مجدد", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                        // Each retry starts a fresh task with the same listener, so failures can
                        // repeat this dialog until a lookup succeeds or the user goes back.
                        new ProductCodeLookupTask(context,
                                codeType, ShowResultActivity.this.code,
                                location,
                                resultListener).execute();
                    }
                });
                dialog.setSecondButton("بازگشت", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setDismissible(false);
                dialog.show();
            }
        }
    };

    /**
     * Fires the nutrition animation at most once: the section's tag is null until it runs.
     * visibleTop is the section's top measured from the top of the scroll viewport; for example,
     * anchorTop 1800 and scrollY 600 give 1200, which with a 1280-pixel-high scroll view passes
     * the check. anchorHeight is only null-checked here.
     */
    final void showNutritionOnScroll(ProductCatalogWebModel result) {
        if (views.stopLightItemsParent.getTag() == null) {
            if (anchorTop != null && anchorHeight != null) {
                int visibleTop = anchorTop - views.scrollView.getScrollY();

                if (visibleTop <= views.scrollView.getHeight()) {
                    animateNutritionValues(result);
                    // Setting the tag after animating makes every later scroll callback skip
                    // straight past this block.
                    views.stopLightItemsParent.setTag(true);
                }
            }
        }
    }

    /**
     * Returns null for a null colour. Otherwise the list always starts with grey and then gains
     * each of GREEN, YELLOW and RED whose getValue() is at least the item's value, so it holds 1
     * to 4 entries. Callers multiply its size by 600 to get the bar's animation time in
     * milliseconds.
     */
    private List<Integer> buildStopLightColors(FoodStopLightItemColor foodStopLightItemColor){
        if(foodStopLightItemColor == null){
            return null;
        }

        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.material_grey_400));

        if(foodStopLightItemColor.getValue() <= FoodStopLightItemColor.GREEN.getValue()){
            colors.add(FoodStopLightItemColor.GREEN.getColor());
        }
        if(foodStopLightItemColor.getValue() <= FoodStopLightItemColor.YELLOW.getValue()){
            colors.add(FoodStopLightItemColor.YELLOW.getColor());
        }
        if(foodStopLightItemColor.getValue() <= FoodStopLightItemColor.RED.getValue()){
            colors.add(FoodStopLightItemColor.RED.getColor());
        }

        return colors;
    }

    /**
     * Reads the IRC at click time. populateProductDetails calls this only for drug-licensed items
     * with a non-null IRC.
     */
    private void setupIrcClick(final ProductCatalogWebModel result) {

        views.drugInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ircDialog.setIrc(result.getResult().getIrc());
                ircDialog.show();
            }
        });
    }

    /**
     * Called before super.onCreate. The layout flags let content draw under the status bar, which
     * is tinted black at alpha 50; onCreate offsets this by padding rootLayout with the status bar
     * height.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
        }
    }

    /**
     * Treats null, the literal text "null" in any letter case, and "" as empty. Whitespace is not
     * trimmed, so " " counts as a value.
     */
    private boolean isEmptyValue(String text) {
        if (text == null || text.equalsIgnoreCase("null") || text.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * True only when both settings exist, are equal and are exactly 5 characters long; for example
     * "12345"/"12345" passes, while "12345"/"12346" or "1234"/"1234" fail.
     */
    private boolean isKeyAndPinValid(){
        return historyDatabase.getSetting("key") != null && historyDatabase.getSetting("pin") != null  &&
                historyDatabase.getSetting("key").equals(historyDatabase.getSetting("pin")) &&
                        historyDatabase.getSetting("key").length() == 5 && historyDatabase.getSetting("pin").length() ==5;
    }

    /**
     * bgColor starts as the not-released colour. Barcode and UID results never change it, so
     * populateProductDetails receives that colour for them; only a Code16 status with a non-null
     * code replaces it.
     */
    private void applyResultStatus(final ProductCatalogWebModel result, CodeType codeType, final String code) {
        int bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_not_released_color);
        views.feedBackYesButton.setTypeface(typeface);
        if (codeType == CodeType.BarCode || codeType == CodeType.UIDCode) {

            // Only a VALID barcode or UID status fills and expands the feedback panel; any other
            // status leaves it collapsed and unwired.
            if (result.getResult().getStatusCode() == BarcodeUIDStatus.VALID.getValue()) {
                views.feedBackInfoTextView.setText(R.string.activity_show_result_uid_result_message);
                views.feedBackYesButton.setText(R.string.activity_show_result_uid_result_redirect_action_text);
                views.feedBackYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button opens Code16Activity with a reveal transition that starts
                        // from the button itself and uses the main-menu centre colour.
                        Intent intent = new Intent(context, Code16Activity.class);
                        ActivityTransitionHelper helper = new ActivityTransitionHelper(context);
                        helper.setColor(getResources().getColor(R.color.activity_main_menu_button_background_color_center));
                        boolean fullScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                        helper.setRevealView(views.feedBackYesButton, 1, fullScreen);
                        helper.applyTo(intent);
                        startActivity(intent);
                    }
                });
                expandFeedbackPanel();
            }

        } else if (codeType == CodeType.Code16) {

            // For Code16 results the feedback button always appears, but opening the people
            // reports requires the stored key and pin to pass isKeyAndPinValid; otherwise a login
            // prompt is shown first.
            views.feedBackYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isKeyAndPinValid()){
                        openPeopleReports(result, code);
                    }else{
                        showLoginRequiredDialog(result, code);
                    }
                }
            });
            expandFeedbackPanel();

            if (result.getResult().getStatusCode() != null) {
                // The server status code is used as an ordinal into Code16Status.values(), so it
                // must match the enum's declaration order; for example, code 0 selects the first
                // constant.
                switch (Code16Status.values()[result.getResult().getStatusCode()]) {
                    case GENUINE:
                        views.feedBackInfoTextView.setText(getString(R.string.genuineQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_genuine_color);
                        break;
                    case COUNTERFEIT:
                        views.feedBackInfoTextView.setText(getString(R.string.counterfeitQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_counterfeit_color);
                        break;
                    case RECHECKED:
                        views.feedBackInfoTextView.setText(getString(R.string.recheckedQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_rechecked_color);
                        break;
                    case EXPIRED:
                        views.feedBackInfoTextView.setText(getString(R.string.expiredQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_expired_color);
                        break;
                    case RECALL:
                        views.feedBackInfoTextView.setText(getString(R.string.recallQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_recall_color);
                        break;
                    case DOUBLE_CHECK:
                        views.feedBackInfoTextView.setText(getString(R.string.doubleCheckedQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_double_checked_color);
                        break;
                    case NOT_RELEASED:
                        views.feedBackInfoTextView.setText(getString(R.string.notReleasedQuestion));
                        bgColor = ContextCompat.getColor(context, R.color.adapter_activity_show_result_not_released_color);
                        break;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(bgColor);
                }

                // Replaces the type-based background that onCreate set, so the whole screen takes
                // the status colour.
                views.rootLayout.setBackgroundColor(bgColor);
                views.feedBackParent.setBackgroundColor(bgColor);
            }
        }

        populateProductDetails(result, bgColor);
    }

    /**
     * Runs only when result.isSuccess(). Each row is hidden when its value is empty, and each part
     * container is hidden when all of its rows are; those container conditions repeat the row
     * checks and must be kept in step with them.
     */
    private void populateProductDetails(final ProductCatalogWebModel result, int bgColor) {
        if (result.isSuccess()) {

            // Part 1

            if (result.getResult().getStatusCode() != null &&
                    result.getResult().getStatusMessage() != null &&
                    result.getResult().getStatusMessage().length() > 0) {


                // Assumes the status title's right compound drawable (index 2 of
                // getCompoundDrawables) is a LayerDrawable whose title_circle layer is a
                // GradientDrawable; that circle is recoloured to the status colour.
                Drawable background = ((LayerDrawable) views.statusTitleTextView.getCompoundDrawables()[2]).findDrawableByLayerId(R.id.title_circle);
                ((GradientDrawable) background).setColor(bgColor);
                background.invalidateSelf();

                views.statusTitleTextView.setTextColor(bgColor);
                views.statusTextView.setTextColor(bgColor);
                views.rightLine1.setImageDrawable(new ColorDrawable(bgColor));
                views.statusTextView.setText(result.getResult().getStatusMessage());

            } else {
                // Part 1 is hidden when the status code is null or the status message is missing
                // or empty.
                views.part1FrameLayout.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getEnglishName())) {
                views.englishNameTextView.setText(result.getResult().getEnglishName());
            } else {
                views.englishNameParent.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getPersianName())) {
                views.persianNameTextView.setText(result.getResult().getPersianName());
            } else {
                views.persianNameParent.setVisibility(View.GONE);
            }

            if (isEmptyValue(result.getResult().getEnglishName()) && isEmptyValue(result.getResult().getPersianName())) {
                views.part2FrameLayout.setVisibility(View.GONE);
            }

            // Part 3
            if (!isEmptyValue(result.getResult().getGTIN())) {
                views.gtinTextView.setText(result.getResult().getGTIN());
                // The line count is only known after layout, so the check runs on pre-draw; if the
                // GTIN wraps, it is rewritten as two halves split by splitIntoTwoLines.
                ViewUtils.runOnPreDraw(views.gtinTextView, new Runnable() {
                    @Override
                    public void run() {
                        if (views.gtinTextView.getLineCount() > 1) {
                            views.gtinTextView.setText(splitIntoTwoLines(result.getResult().getGTIN()));
                        }
                    }
                });
            } else {
                views.gtinParentFrameLayout.setVisibility(View.GONE);
            }

            // A UID shorter than 20 characters hides the row; a longer one is cut to its first 20
            // characters.
            if (!isEmptyValue(result.getResult().getUID()) && result.getResult().getUID().length() >= 20) {
                views.uidTextView.setText(result.getResult().getUID().substring(0, 20));
            } else {
                views.uidParentFrameLayout.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getIrc())) {
                views.ircTextView.setText(result.getResult().getIrc());
                ViewUtils.runOnPreDraw(views.ircTextView, new Runnable() {
                    @Override
                    public void run() {
                        if (views.ircTextView.getLineCount() > 1) {
                            views.ircTextView.setText(splitIntoTwoLines(result.getResult().getIrc()));
                        }
                    }
                });
            } else {
                views.ircParentFrameLayout.setVisibility(View.GONE);
            }

            // The UID part of this test repeats the row's own condition: an empty UID or one
            // shorter than 20 characters counts as absent.
            if (isEmptyValue(result.getResult().getGTIN()) &&
                    (isEmptyValue(result.getResult().getUID()) || result.getResult().getUID().length() < 20) &&
                    isEmptyValue(result.getResult().getIrc())) {
                views.part3LinearLayout.setVisibility(View.GONE);
            }
            // Part 4
            if (!isEmptyValue(result.getResult().getManufacturing())) {
                views.manufacturingTextView.setText(result.getResult().getManufacturing());
            } else {
                views.manufacturingParentFrameLayout.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getExpiration())) {
                views.expirationTextView.setText(result.getResult().getExpiration());
            } else {
                views.expirationParentFrameLayout.setVisibility(View.GONE);
            }

            // The "#" pattern rounds to a whole number and groups digits in threes, so 1234567.6
            // becomes 1,234,568 (the separator comes from the default locale); a unit suffix is
            // then appended. A null or non-positive price hides the row.
            if (result.getResult().getPriceDouble() != null && result.getResult().getPriceDouble() > 0) {
                DecimalFormat format = new DecimalFormat("#");
                format.setGroupingUsed(true);
                format.setGroupingSize(3);
                String formatted = format.format(result.getResult().getPriceDouble());
                views.priceTextView.setText(formatted + " \u0631\u06cc\u0627\u0644");
            } else {
                views.priceParentFrameLayout.setVisibility(View.GONE);
            }

            // Uses the price row's visibility rather than re-testing the price, so it depends on
            // the price block above running first.
            if (isEmptyValue(result.getResult().getManufacturing()) &&
                    isEmptyValue(result.getResult().getExpiration()) &&
                    views.priceParentFrameLayout.getVisibility() == View.GONE) {
                views.part4LinearLayout.setVisibility(View.GONE);
            }

            // Part 5
            if (!isEmptyValue(result.getResult().getManufacturer())) {
                views.manufacturerTextView.setText(result.getResult().getManufacturer());
            } else {
                views.manufacturerParent.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getImporter())) {
                views.importerTextView.setText(result.getResult().getImporter());
            } else {
                views.importerParent.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getDistributer())) {
                views.distributerTextView.setText(result.getResult().getDistributer());
            } else {
                views.distributerParent.setVisibility(View.GONE);
            }

            if (!isEmptyValue(result.getResult().getBatchCode())) {
                views.batchCodeTextView.setText(result.getResult().getBatchCode());
            } else {
                views.batchCodeParent.setVisibility(View.GONE);
            }

            // The pictures button opens a dialog over the image URL list and the shared cache;
            // with no images it is hidden.
            if (result.getResult().getImageUrls() != null && result.getResult().getImageUrls().size() > 0) {

                views.picturesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ResultImagesDialog(context,
                                result.getResult().getImageUrls(),
                                imageCache).show();
                    }
                });
            } else {
                views.picturesButton.setVisibility(View.GONE);
            }

            if (result.getResult().getLicenseCategory() != null && result.getResult().getLicenseCategory() == LicenseCategories.DrugLicenseItem &&
                    result.getResult().getIrc() != null) {
                setupIrcClick(result);
            } else {
                views.drugInfoButton.setVisibility(View.GONE);
            }

            // Part 5 is hidden only when all of its rows are absent: the four text rows, the
            // pictures button and the drug-info button, each tested with the same condition that
            // hid it above.
            if (isEmptyValue(result.getResult().getManufacturer()) &&
                    isEmptyValue(result.getResult().getImporter()) &&
                    isEmptyValue(result.getResult().getDistributer()) &&
                    isEmptyValue(result.getResult().getBatchCode()) &&
                    (result.getResult().getImageUrls() == null || result.getResult().getImageUrls().size() == 0) &&
                    (result.getResult().getLicenseCategory() == null || result.getResult().getLicenseCategory() != LicenseCategories.DrugLicenseItem ||
                    result.getResult().getIrc() == null)) {

                views.part5FrameLayout.setVisibility(View.GONE);
            }

            // Part 6 Stop Light
            if (result.getResult().getLicenseCategory() == LicenseCategories.FoodLicenseItem) {

                // Food items without nutrition data show the overlay and dim the stop-light items
                // to 40% opacity.
                if (result.getResult().getNutritionalValue() == null) {
                    views.stopLightOverlayFrameLayout.setVisibility(View.VISIBLE);
                    views.stopLightItemsParent.setAlpha(.4f);
                } else {

                    // Delayed so that layout and view positions are settled before measuring
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The section's position and height are measured once and cached, so
                            // later runs of this runnable leave them unchanged.
                            if (anchorTop == null) {
                                anchorTop = ViewUtils.getTopRelativeTo(views.stopLightItemsParent, views.scrollView);
                            }

                            if (anchorHeight == null) {
                                anchorHeight = views.stopLightItemsParent.getHeight();
                            }

                            // An immediate check covers a section that is already on screen
                            // without any scrolling.
                            showNutritionOnScroll(result);

                            // After that, every scroll runs the check again; once the tag is set,
                            // each call returns straight away.
                            views.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    showNutritionOnScroll(result);
                                }
                            });
                        }
                    }, 1200);

                }
            } else {
                views.part6FrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the looping logo animation, counts the energy value up from zero, and fills the four
     * stop-light bars. Each bar gets its colour list, its value as the maximum, and a duration of
     * 600 ms per colour.
     */
    private void animateNutritionValues(final ProductCatalogWebModel result) {
        playRubberBandAnimation();
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");

        views.stopLightTitleTextView.setText(result.getResult().getNutritionalValue().getTitle());

        if (result.getResult().getNutritionalValue().getEnergy() != null) {
            long DURATION = 600; // in milliseconds

            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeInAnimation.setDuration(DURATION);
            fadeInAnimation.setStartOffset(0);

            views.stopLightFirstItemParent.setVisibility(View.VISIBLE);
            views.stopLightFirstItemParent.startAnimation(fadeInAnimation);

            // Progress runs from 0 to 1 with deceleration and is multiplied by the energy value;
            // for example, progress 0.5 with energy 250 shows "125.00" under the "0.00" pattern.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(DURATION);
            valueAnimator.setStartDelay(0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    views.stopLightFirstItemTextView.setText(decimalFormat.format(progress * result.getResult().getNutritionalValue().getEnergy()));
                }
            });

            valueAnimator.start();

        } else {
            // A missing energy value still shows the first item, with "--" instead of a number.
            views.stopLightFirstItemParent.setVisibility(View.VISIBLE);
            views.stopLightFirstItemTextView.setText("--");
        }

        if (result.getResult().getNutritionalValue().getSugar() != null) {
            List<Integer> colors = buildStopLightColors(result.getResult().getNutritionalValue().getSugar().getColor());
            views.stopLightSecondItemParent.setColors(colors);
            views.stopLightSecondItemParent.setMaxValue(result.getResult().getNutritionalValue().getSugar().getValue());
            // A three-colour list animates over 3 × 600 = 1800 ms; a four-colour list takes 2400
            // ms.
            views.stopLightSecondItemParent.animateColors(colors.size() * 600, 0);
        }

        if (result.getResult().getNutritionalValue().getFat() != null) {
            List<Integer> colors = buildStopLightColors(result.getResult().getNutritionalValue().getFat().getColor());
            views.stopLightThirdItemParent.setColors(colors);
            views.stopLightThirdItemParent.setMaxValue(result.getResult().getNutritionalValue().getFat().getValue());
            views.stopLightThirdItemParent.animateColors(colors.size() * 600, 0);
        }

        if (result.getResult().getNutritionalValue().getSalt() != null) {
            List<Integer> colors = buildStopLightColors(result.getResult().getNutritionalValue().getSalt().getColor());
            views.stopLightFourthItemParent.setColors(colors);
            views.stopLightFourthItemParent.setMaxValue(result.getResult().getNutritionalValue().getSalt().getValue());
            views.stopLightFourthItemParent.animateColors(colors.size() * 600, 0);
        }

        if (result.getResult().getNutritionalValue().getTransFattyAcid() != null) {
            List<Integer> colors = buildStopLightColors(result.getResult().getNutritionalValue().getTransFattyAcid().getColor());
            views.stopLightFifthItemParent.setColors(colors);
            views.stopLightFifthItemParent.setMaxValue(result.getResult().getNutritionalValue().getTransFattyAcid().getValue());
            views.stopLightFifthItemParent.animateColors(colors.size() * 600, 0);
        }
    }

    private void expandFeedbackPanel() {
        ViewUtils.expand(views.feedBackParent);
    }

    /**
     * The first button opens the login dialog, and a completed login goes straight to the people
     * reports. The second button only closes the prompt.
     */
    private void showLoginRequiredDialog(final ProductCatalogWebModel result, final String code){
        AppAlertDialog alertDialog = new AppAlertDialog(context);
        alertDialog.setText(getResources().getString(R.string.activity_show_result_must_login_dialog_text));
        alertDialog.setFirstButton("ورود", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();
                loginDialog = new LoginRegisterDialog(ShowResultActivity.this);
                loginDialog.show();
                loginDialog.setLoginCompleteListener(new LoginRegisterDialog.LoginCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The listener is cleared before continuing, so one login triggers the
                        // reports at most once.
                        loginDialog.clearLoginCompleteListener();
                        openPeopleReports(result, code);
                    }
                });
            }
        });

        alertDialog.setSecondButton("بستن", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Splits at the midpoint, and odd lengths put the extra character in the first line; for
     * example, "ABCDE" (length 5) gives index 3, so the result is "ABC\nDE".
     */
    private String splitIntoTwoLines(String text) {
        int len = text.length();
        int index;
        if (len % 2 == 0) {
            index = len / 2;
        } else {
            index = len / 2 + 1;
        }

        return text.substring(0, index) + "\n" + text.substring(index, len);
    }

    /**
     * Passes the catalog model and the 16-digit code to PeopleReportsActivity, then finishes this
     * screen, so going back from the reports skips this result.
     */
    final void openPeopleReports(ProductCatalogWebModel result, String code){
        Intent intent = new Intent(ShowResultActivity.this, PeopleReportsActivity.class);
        intent.putExtra("key_product_catalog", result);
        intent.putExtra("key_16_code", code);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_long);
        finish();
    }

    /**
     * Restarts itself from onAnimationEnd, so the logo repeats a 600 ms rubber-band animation with
     * a 100 ms delay for as long as the animation keeps ending.
     */
    private void playRubberBandAnimation() {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.RubberBand);
        animationBuilder.duration(600);
        animationBuilder.delay(100);
        animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
        animationBuilder.withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playRubberBandAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationBuilder.playOn(views.stopLightLogoImageView);
    }

    /**
     * Gives an on-screen back button the same fade-out exit that onBackPressed uses.
     */
    public void onBackButtonClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window flags and status bar colour are in place when
        // the content is attached.
        makeStatusBarTransparent();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_result);

        historyDatabase = new PreferenceStore(this);
        context = this;
        typeface = ViewUtils.getAppTypeface(this, Typeface.NORMAL);
        views = new ShowResultViews();
        // Views are bound before the lookup starts, because its callback writes straight into
        // them.
        views.bindViews(this);

        views.picturesButton.setTypeface(typeface);
        views.drugInfoButton.setTypeface(typeface);

        Intent incomeIntent = getIntent();
        code = incomeIntent.getStringExtra("code_to_extract");
        // "method_type" holds a CodeType ordinal; when it is missing, the default 0 selects the
        // first constant.
        codeType = CodeType.values()[incomeIntent.getIntExtra("method_type", 0)];
        location = incomeIntent.getParcelableExtra("key_location");

        // The lookup starts here, before the rest of onCreate runs. applyResultStatus may later
        // replace the type-based colours set below.
        new ProductCodeLookupTask(context,
                codeType, code,
                location,
                resultListener).execute();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            views.rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }

        // The starting theme is the main-menu centre colour, replaced by the barcode colour for
        // UID and barcode lookups.
        int bgColor = getResources().getColor(R.color.activity_main_menu_button_background_color_center);
        if (codeType == CodeType.UIDCode || codeType == CodeType.BarCode) {
            bgColor = getResources().getColor(R.color.activity_main_menu_button_background_barcode);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(bgColor);
        }

        views.rootLayout.setBackgroundColor(bgColor);
        views.feedBackParent.setBackgroundColor(bgColor);

        imageCache = new ArrayMap<String,Bitmap>();
        ircDialog = new DrugDetailDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the preference store opened in onCreate, after which history writes and key/pin
        // reads can no longer go through it.
        super.onDestroy();
        historyDatabase.close();
    }
}

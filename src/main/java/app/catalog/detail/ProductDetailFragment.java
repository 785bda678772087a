/*
 * Shows one product record, read from the fragment arguments, across six framed sections. Each
 * field row is filled or hidden, and each frame is hidden when all of its rows would be empty. The
 * status code picks a colour that tints the status title, text and side line. For food products
 * with nutrition data, DelayedScrollSetup and ScrollListener call revealIfVisible using the shared
 * targetTop and targetHeight fields. Once the stoplight section is within the viewport,
 * bindNutrition runs a single time, and the tag on views.stopLightItemsParent marks that it has
 * run.
 */
package app.catalog.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.dialog.ResultImagesDialog;
import app.dialog.drugdetail.DrugDetailDialog;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.Code16Status;
import ir.dordezo.IRFDA.model.LicenseCategories;
import ir.dordezo.IRFDA.model.catalog.FoodStopLightItemColor;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.StopLightItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailFragment extends Fragment {

    // Variables
    private ProductCatalogWebModel.InnerClass product;
    /**
     * Built once in onViewCreated and reused: each click on the drug button sets the IRC and then
     * shows it again.
     */
    private DrugDetailDialog ircDialog;
    private Typeface typeface;
    // Views
    HistoryCode16DetailViews views;
    // Cache of loaded images
    private Map<String, Bitmap> imageCache;
    /**
     * Both stay null until DelayedScrollSetup measures the stoplight section, and revealIfVisible
     * does nothing while either is null.
     */
    Integer targetTop;
    Integer targetHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_code_16_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no product key, product stays null and bindProduct returns at once,
        // leaving the inflated layout as it is.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_product_catalog")) {
                product = (ProductCatalogWebModel.InnerClass) getArguments().getSerializable("key_product_catalog");
            }
        }
        typeface = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);
        // Instantiate views
        views = new HistoryCode16DetailViews();
        // Every later access to views depends on this binding, so it must come before bindProduct
        // and the button setup.
        views.bindViews(view);
        views.showPicturesButton.setTypeface(typeface);
        views.showDrugInfoButton.setTypeface(typeface);
        ircDialog = new DrugDetailDialog(getActivity());
        // Handle status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            views.rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        // Setup cache
        imageCache = new ArrayMap<>();
        // Bind product to UI
        bindProduct(product);
    }

    /**
     * Fills the six parts in order and only hides views, never shows them again, so it expects a
     * freshly inflated layout. A UID is shown only when it has at least 20 characters, and then
     * only its first 20; a 25-character UID shows 20, and a 19-character one hides its row.
     */
    private void bindProduct(final ProductCatalogWebModel.InnerClass item) {
        if (item == null)
            return;
        // Set status color
        int statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_not_released_color);
        // Nothing is bound when the status code is missing
        if (item.getStatusCode() != null) {
            // The status code is used as an ordinal into Code16Status. A constant with no case
            // below keeps the not-released colour set above.
            switch (Code16Status.values()[item.getStatusCode()]) {
                // Status color genuine
                case GENUINE:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_genuine_color);
                    break;
                // Status color counterfeit
                case COUNTERFEIT:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_counterfeit_color);
                    break;
                // Status color recheck
                case RECHECKED:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_rechecked_color);
                    break;
                // Status color expired
                case EXPIRED:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_expired_color);
                    break;
                // Status color recall
                case RECALL:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_recall_color);
                    break;
                // Double check
                case DOUBLE_CHECK:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_double_checked_color);
                    break;
                // Status color not released, not found
                case NOT_RELEASED:
                    statusColor = ContextCompat.getColor(getContext(), R.color.adapter_activity_show_result_not_released_color);
                    break;
            }
            // Part 1
            if (item.getStatusCode() != null && item.getStatusMessage() != null && item.getStatusMessage().length() > 0) {
                // Set color of status views
                LayerDrawable ld = (LayerDrawable) views.statusTitleText.getCompoundDrawables()[2];
                // The compound drawable at index 2 is the end drawable; it is cast to a
                // LayerDrawable, and its title_circle layer to a GradientDrawable, before being
                // filled with the status colour.
                Drawable itemDrawable = ld.findDrawableByLayerId(R.id.title_circle);
                GradientDrawable gradientDrawable = (GradientDrawable) itemDrawable;
                gradientDrawable.setColor(statusColor);
                // Redraws the circle so the new fill colour shows without waiting for another
                // layout pass.
                itemDrawable.invalidateSelf();
                // Text color
                views.statusTitleText.setTextColor(statusColor);
                views.statusText.setTextColor(statusColor);
                // Right line
                views.rightLine1Image.setImageDrawable(new ColorDrawable(statusColor));
                // Set status text
                views.statusText.setText(item.getStatusMessage());
            } else {
                // Hide part1 with status
                views.part1Frame.setVisibility(View.GONE);
            }
            // Part 2

            // English name
            if (!isBlank(item.getEnglishName()))
                views.englishNameText.setText(item.getEnglishName());
            else
                views.englishNameParent.setVisibility(View.GONE);
            // Persian name
            if (!isBlank(item.getPersianName()))
                views.persianNameText.setText(item.getPersianName());
            else
                views.persianNameParent.setVisibility(View.GONE);
            // Hide second frame
            if (isBlank(item.getEnglishName()) && isBlank(item.getPersianName()))
                views.part2Frame.setVisibility(View.GONE);
            // Part 3

            // GTIN
            if (!isBlank(item.getGTIN())) {
                views.gtinText.setText(item.getGTIN());
                // Line count is only known after layout, so the check waits for the pre-draw pass.
                // If the GTIN wraps, it is re-set as two halves split by splitIrc.
                ViewUtils.runOnPreDraw(views.gtinText, new Runnable() {
                    @Override
                    public void run() {
                        if (views.gtinText.getLineCount() > 1)
                            views.gtinText.setText(splitIrc(item.getGTIN()));
                    }
                });

            } else
                views.gtinParent.setVisibility(View.GONE);
            // UID
            if (!isBlank(item.getUID()) && item.getUID().length() >= 20)
                views.uidText.setText(item.getUID().substring(0, 20));
            else
                views.uidParent.setVisibility(View.GONE);
            // IRC
            if (!isBlank(item.getIrc())) {
                views.ircText.setText(item.getIrc());
                // If it is multiple line
                ViewUtils.runOnPreDraw(views.ircText, new Runnable() {
                    @Override
                    public void run() {
                        // Same wrap check as GTIN; a 13-character IRC that wraps becomes its first
                        // 7 characters, a newline, then the last 6.
                        if (views.ircText.getLineCount() > 1)
                            views.ircText.setText(splitIrc(item.getIrc()));
                    }
                });
            } else
                views.ircParent.setVisibility(View.GONE);
            // Hide third frame
            if (isBlank(item.getGTIN()) && (isBlank(item.getUID()) || item.getUID().length() < 20) && isBlank(item.getIrc()))
                views.part3Layout.setVisibility(View.GONE);
            // Part 4

            // Manufacturing
            if (!isBlank(item.getManufacturing()))
                views.manufacturingText.setText(item.getManufacturing());
            else
                views.manufacturingParent.setVisibility(View.GONE);
            // Expiration
            if (!isBlank(item.getExpiration()))
                views.expirationText.setText(item.getExpiration());
            else
                views.expirationParent.setVisibility(View.GONE);
            // Price
            if (item.getPriceDouble() != null && item.getPriceDouble() > 0) {
                // Format price with thousands grouping
                DecimalFormat formatter = new DecimalFormat("#");
                formatter.setGroupingUsed(true);
                formatter.setGroupingSize(3);
                // Pattern "#" has no fraction digits and groups in threes with the locale
                // separator. For example, 1234567.0 becomes "1,234,567" in an English locale
                // before the unit suffix is added.
                String formattedPrice = formatter.format(item.getPriceDouble());
                // The part 4 hide check below reads priceParent's visibility rather than the price
                // value, so this branch must run first.
                views.priceText.setText(formattedPrice + " ریال");
            } else
                views.priceParent.setVisibility(View.GONE);
            // Hide forth frame
            if (isBlank(item.getManufacturing()) && isBlank(item.getExpiration()) && views.priceParent.getVisibility() == View.GONE)
                views.part4Layout.setVisibility(View.GONE);
            // Part 5

            // Manufacturer
            if (!isBlank(item.getManufacturer()))
                views.manufacturerText.setText(item.getManufacturer());
            else
                views.manufacturerParent.setVisibility(View.GONE);
            // Importer
            if (!isBlank(item.getImporter()))
                views.importerText.setText(item.getImporter());
            else
                views.importerParent.setVisibility(View.GONE);
            // Distributer
            if (!isBlank(item.getDistributer()))
                views.distributerText.setText(item.getDistributer());
            else
                views.distributerParent.setVisibility(View.GONE);
            // BatchCode
            if (!isBlank(item.getBatchCode()))
                views.batchCodeText.setText(item.getBatchCode());
            else
                views.batchCodeParent.setVisibility(View.GONE);
            // Show button and its logic
            if (item.getImageUrls() != null && item.getImageUrls().size() > 0) {
                // Each click builds a new dialog, but all of them share imageCache, so bitmaps
                // loaded once can be reused by later dialogs for this fragment.
                views.showPicturesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultImagesDialog dialog = new ResultImagesDialog(getContext(), item.getImageUrls(), imageCache);
                        dialog.show();
                    }
                });

            } else
                views.showPicturesButton.setVisibility(View.GONE);
            // If DRUG then show
            if (item.getLicenseCategory() != null && item.getLicenseCategory() == LicenseCategories.DrugLicenseItem && item.getIrc() != null)
                bindIrcClick(item);
            else
                views.showDrugInfoButton.setVisibility(View.GONE);
            // Hide frame if no data available
            if (isBlank(item.getManufacturer()) && isBlank(item.getImporter()) && isBlank(item.getDistributer()) && isBlank(item.getBatchCode())
                    && (item.getImageUrls() == null || item.getImageUrls().size() == 0)
                    && (item.getLicenseCategory() == null || item.getLicenseCategory() != LicenseCategories.DrugLicenseItem
                    || item.getIrc() == null))
                views.part5Frame.setVisibility(View.GONE);
            // Part 6
            if (item.getLicenseCategory() == LicenseCategories.FoodLicenseItem) {
                // Without nutrition data the section stays visible but dimmed to 40% under an
                // overlay, and no reveal is scheduled. With data, measurement is deferred by 1200
                // ms through DelayedScrollSetup.
                if (item.getNutritionalValue() == null) {
                    views.stopLightOverlayFrame.setVisibility(View.VISIBLE);
                    views.stopLightItemsParent.setAlpha(0.4f);
                } else {
                    // calculate original positions of the stoplight items view after a delay
                    new Handler().postDelayed(new DelayedScrollSetup(this, item), 1200);
                }
            } else
                views.part6Frame.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only for drug-licensed items with a non-null IRC; the dialog reads the IRC at click
     * time.
     */
    private void bindIrcClick(final ProductCatalogWebModel.InnerClass item) {
        views.showDrugInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ircDialog.setIrc(item.getIrc());
                ircDialog.show();
            }
        });
    }

    /**
     * Returns an empty list for a null colour, so the item stays grey. Otherwise the list starts
     * with grey, then GREEN, YELLOW and RED in that order, each added only if its value is greater
     * than or equal to the given colour's value.
     */
    private List<Integer> stopLightColors(FoodStopLightItemColor color) {
        if (color == null)
            return new ArrayList<>();
        // Grey goes first in the list so that animateColors starts from the disabled colour before
        // stepping through the others.
        List<Integer> colors = new ArrayList<>();
        // Add disabled color as default
        colors.add(getResources().getColor(R.color.material_grey_400));
        // Add green
        if (color.getValue() <= FoodStopLightItemColor.GREEN.getValue())
            colors.add(FoodStopLightItemColor.GREEN.getColor());
        // Add yellow
        if (color.getValue() <= FoodStopLightItemColor.YELLOW.getValue())
            colors.add(FoodStopLightItemColor.YELLOW.getColor());
        // Add red
        if (color.getValue() <= FoodStopLightItemColor.RED.getValue())
            colors.add(FoodStopLightItemColor.RED.getColor());
        return colors;
    }

    /**
     * Reached only through revealIfVisible, which DelayedScrollSetup schedules only when
     * getNutritionalValue() is non-null; the tag set after this call stops a second run. It starts
     * the logo loop, counts up the energy value, and animates each stoplight item that has data.
     */
    private void bindNutrition(final ProductCatalogWebModel.InnerClass item) {
        // Start rubber animation for logo
        startRubberBand();
        // formatter for just 2 digit
        final DecimalFormat formatter = new DecimalFormat("0.00");
        // Base step in milliseconds: the energy count uses it directly, and each stoplight item
        // multiplies it by its colour count.
        final int animationDuration = 600;
        views.stopLightTitleText.setText(item.getNutritionalValue().getTitle());
        if (item.getNutritionalValue().getEnergy() != null) {
            // Display energy item with fade in animation
            final Animation energyAppearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            energyAppearAnimation.setDuration(600);
            energyAppearAnimation.setStartOffset(0);
            views.stopLightFirstItemParent.setVisibility(View.VISIBLE);
            views.stopLightFirstItemParent.startAnimation(energyAppearAnimation);
            // Number count animation
            final ValueAnimator numberCountAnimator = ValueAnimator.ofFloat(0, 1);
            numberCountAnimator.setDuration(animationDuration);
            numberCountAnimator.setStartDelay(0);
            numberCountAnimator.setInterpolator(new DecelerateInterpolator());
            numberCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // The animated fraction runs from 0 to 1, so an energy of 250 shows "125.00"
                    // halfway through and "250.00" at the end, with the locale's decimal
                    // separator.
                    views.stopLightFirstItemText.setText(formatter.format(animatedValue * item.getNutritionalValue().getEnergy()));
                }
            });
            numberCountAnimator.start();
        } else {
            // Display energy item
            views.stopLightFirstItemParent.setVisibility(View.VISIBLE);
            // A missing energy value still shows its row, with a placeholder instead of a count.
            views.stopLightFirstItemText.setText("--");
        }
        if (item.getNutritionalValue().getSugar() != null) {
            List<Integer> colors = stopLightColors(item.getNutritionalValue().getSugar().getColor());
            StopLightItemView sugarItem = views.stopLightSecondItem;
            sugarItem.setColors(colors);
            sugarItem.setMaxValue(item.getNutritionalValue().getSugar().getValue());
            // Four colours give 2400 ms, while a null colour gives an empty list and a duration of
            // 0. Fat, salt and trans fatty acid below follow the same steps on their own views.
            sugarItem.animateColors(animationDuration * colors.size(), 0);
        }
        if (item.getNutritionalValue().getFat() != null) {
            List<Integer> colors = stopLightColors(item.getNutritionalValue().getFat().getColor());
            StopLightItemView fatItem = views.stopLightThirdItem;
            fatItem.setColors(colors);
            fatItem.setMaxValue(item.getNutritionalValue().getFat().getValue());
            fatItem.animateColors(animationDuration * colors.size(), 0);
        }
        if (item.getNutritionalValue().getSalt() != null) {
            List<Integer> colors = stopLightColors(item.getNutritionalValue().getSalt().getColor());
            StopLightItemView saltItem = views.stopLightFourthItem;
            saltItem.setColors(colors);
            saltItem.setMaxValue(item.getNutritionalValue().getSalt().getValue());
            saltItem.animateColors(animationDuration * colors.size(), 0);
        }
        if (item.getNutritionalValue().getTransFattyAcid() != null) {
            List<Integer> colors = stopLightColors(item.getNutritionalValue().getTransFattyAcid().getColor());
            StopLightItemView transItem = views.stopLightFifthItem;
            transItem.setColors(colors);
            transItem.setMaxValue(item.getNutritionalValue().getTransFattyAcid().getValue());
            transItem.animateColors(animationDuration * colors.size(), 0);
        }
    }

    /**
     * Called from DelayedScrollSetup and then on every scroll change, and it binds at most once.
     */
    final void revealIfVisible(ProductCatalogWebModel.InnerClass item) {
        // The section counts as visible when its top, less the current scroll, is within the
        // scroll view's height; for example, targetTop 1800, scrollY 900 and height 1000 give 900
        // <= 1000, so it binds.
        if (views.stopLightItemsParent.getTag() == null && targetTop != null && targetHeight != null) {
            // If it is visible on viewport
            if ((targetTop - views.scrollView.getScrollY()) <= views.scrollView.getHeight()) {
                // Bind nutrition data
                bindNutrition(item);
                // Mark and set tag
                views.stopLightItemsParent.setTag(true);
            }
        }
    }

    /**
     * Splits at the middle, rounding up for odd lengths: length 7 gives index 4, so "ABCDEFG"
     * becomes "ABCD", a newline, then "EFG". Length 6 splits 3 and 3.
     */
    private String splitIrc(String input) {
        // Calculate position index
        int inputLength = input.length();
        int index = inputLength % 2 == 0 ? inputLength / 2 : inputLength / 2 + 1;
        return input.substring(0, index) + "\n" + input.substring(index, inputLength);
    }

    private boolean isBlank(String input) {
        // The literal text "null", in any letter case, counts as blank alongside null and empty
        // strings; whitespace-only text does not.
        return input == null || input.equalsIgnoreCase("null") || input.length() <= 0;
    }

    // Logo rubber band animation, restarted whenever it ends
    private void startRubberBand() {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.RubberBand);
        animationBuilder.duration(600L);
        // Each cycle lasts 600 ms after a 100 ms delay, so the loop repeats about every 700 ms.
        animationBuilder.delay(100L);
        animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
        animationBuilder.withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Only the end callback acts; start, cancel and repeat are left empty.
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from the end callback loops the animation while the view is shown. A
                // cancel does not restart it.
                if (getView() != null) startRubberBand();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Plays on the stoplight logo.
        animationBuilder.playOn(views.stopLightLogoImage);
    }
}

/*
 * Fills the drug detail dialog's views from a DrugDetailInfo result and drives its collapsible
 * sections. Each section pairs an icon view with a content view. The icon's Integer tag records
 * the state (0 collapsed, 1 expanded) and its rotation shows it, while the content is shown or
 * hidden. expandSection, collapseSection and toggleSection read and write that tag, and expandAll,
 * collapseAll, the fold button and the header click listeners all go through them, so initSections
 * must tag every icon first, since a null tag makes them do nothing. bindDrugDetail fills text
 * rows, hides rows and headers whose data is blank, starts image loads and rebuilds the
 * similar-drug list, whose rows re-point the dialog at another drug.
 */
package app.dialog.drugdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugDetailInfo;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.CodeATCTreeView;
import ir.dordezo.IRFDA.widgets.FontTextView;

import app.remote.ImageLoadTask;

import java.text.DecimalFormat;

/**
 * Binder/UI helper class for DrugDetailDialog.
 * Handles setting data to views and expanding/collapsing sections.
 */
public class DrugDetailBinder {

    /**
     * Expand a section.
     * @param iconButton the expand/collapse icon
     * @param content the section content view
     * @param animate whether animate
     */
    private static void expandSection(View iconButton, View content, boolean animate) {
        // A null tag means the icon was never tagged by initSections, so the section is left alone
        // instead of reaching the cast below; any non-null tag must be an Integer.
        if (iconButton.getTag() == null)
            return;

        // Only a collapsed section (tag 0) is changed, so calling this on an already expanded
        // section does nothing and never restarts the expand animation. Rotation 0 is the expanded
        // look; collapseSection uses 90.
        if ((Integer) iconButton.getTag() == 0) {
            ViewCompat.setRotation(iconButton, 0);
            // The tag flips before the content changes, whether or not animation is used, so later
            // calls read the new state at once.
            iconButton.setTag(1);
            if (animate) {
                ViewUtils.expand(content);
            } else {
                // Without animation the content becomes visible in one step.
                content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collapse a section.
     */
    private static void collapseSection(View iconButton, View content, boolean animate) {
        if (iconButton.getTag() == null)
            return;
        // Mirror of expandSection: only an expanded section (tag 1) is collapsed; a tag of 0
        // leaves it unchanged, so repeated collapses are harmless.
        if ((Integer) iconButton.getTag() == 1) {
            ViewCompat.setRotation(iconButton, 90);
            iconButton.setTag(0);
            if (animate) {
                ViewUtils.collapse(content);
            } else {
                // GONE rather than INVISIBLE, so the collapsed content takes no space in the
                // layout.
                content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expand all sections.
     */
    public static void expandAll(DrugDetailViews views, boolean animate) {
        // The main drug detail section is expanded without checking its header, while every other
        // section is expanded only when its header is visible, so sections hidden for lack of data
        // stay collapsed.
        expandSection(views.drugDetailIconButton, views.contentDrugDetailLayout, animate);
        if (views.headerAtcLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.atcIconButton, views.atcTreeView, animate);
        }
        if (views.headerMoleculeLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.moleculeIconButton, views.contentMoleculeLayout, animate);
        }
        if (views.headerMedicalUsesLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.medicalUsesIconButton, views.contentMedicalUsesLayout, animate);
        }
        if (views.headerLicensePackageLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.drugImage1Button, views.contentLicensePackageLayout, animate);
        }
        if (views.headerAppearanceLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.drugImage2Button, views.contentAppearanceLayout, animate);
        }
        if (views.headerWarningLayout.getVisibility() == View.VISIBLE) {
            expandSection(views.warningIconButton, views.contentWarningLayout, animate);
        }
        if (views.headerSimilarLicensesLayout.getVisibility() == View.VISIBLE) {
            // The similar licenses section ignores the animate flag and always switches instantly,
            // as it also does in collapseAll and in its header click listener.
            expandSection(views.similarLicensesIconButton, views.contentSimilarLicensesLayout, false);
        }
    }

    /**
     * Collapse all sections.
     */
    public static void collapseAll(DrugDetailViews views, boolean animate) {
        // Unlike expandAll, no header visibility is checked here: collapsing a section whose
        // header is hidden only resets its tag and hides its content, so no hidden section is left
        // marked as expanded.
        collapseSection(views.drugDetailIconButton, views.contentDrugDetailLayout, animate);
        collapseSection(views.atcIconButton, views.atcTreeView, animate);
        collapseSection(views.moleculeIconButton, views.contentMoleculeLayout, animate);
        collapseSection(views.medicalUsesIconButton, views.contentMedicalUsesLayout, animate);
        collapseSection(views.drugImage1Button, views.contentLicensePackageLayout, animate);
        collapseSection(views.drugImage2Button, views.contentAppearanceLayout, animate);
        collapseSection(views.warningIconButton, views.contentWarningLayout, animate);
        collapseSection(views.similarLicensesIconButton, views.contentSimilarLicensesLayout, false);
    }

    /**
     * Setup foldButton listener.
     */
    public static void setupFoldButton(Context context, final DrugDetailViews views) {
        // 14 dp is converted to pixels once and reused for both states of the button.
        final int buttonPadding = ViewUtils.dpToPx(context, 14);
        // The fold button keeps its own tag, separate from the section tags: 0 means the next
        // click expands everything, 1 means it collapses everything. Opening or closing single
        // sections does not change it.
        views.foldButton.setTag(0);
        views.foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (views.foldButton.getTag() == null) {
                    return;
                }
                // Example: the first click finds tag 0, sets it to 1, swaps icon and background to
                // the pressed look and expands the visible sections with animation; the second
                // click finds 1 and reverses each step.
                if ((Integer) views.foldButton.getTag() == 0) {
                    views.foldButton.setTag(1);
                    views.foldButton.setImageResource(R.drawable.ic_unfold_less_black_36dp);
                    views.foldButton.setBackgroundResource(R.drawable.dialog_activity_nfi_drug_list_detail_toolbar_button_fold_background_pressed);
                    // The padding is set again right after the background because setting a
                    // background resource can replace the view's padding with the drawable's own.
                    views.foldButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    expandAll(views, true);
                } else {
                    views.foldButton.setTag(0);
                    views.foldButton.setImageResource(R.drawable.ic_unfold_more_black_36dp);
                    views.foldButton.setBackgroundResource(R.drawable.dialog_activity_nfi_drug_list_detail_toolbar_button_fold_background);
                    views.foldButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    collapseAll(views, true);
                }
            }
        });
    }

    /**
     * Initialize all expand/collapse sections.
     */
    public static void initSections(final DrugDetailViews views) {
        // Initialize all collapsed except drug detail icon expanded
        views.drugDetailIconButton.setTag(0);
        // The main section's tag is set to 0 first so that expandSection passes its check; it then
        // becomes 1 and its content is shown without animation, making it the only section the
        // code opens at start.
        expandSection(views.drugDetailIconButton, views.contentDrugDetailLayout, false);
        // The other sections only get tag 0 here; their rotation and content visibility are not
        // touched, so their tags say collapsed while their look comes from the layout.
        views.atcIconButton.setTag(0);
        views.moleculeIconButton.setTag(0);
        views.medicalUsesIconButton.setTag(0);
        views.drugImage1Button.setTag(0);
        views.drugImage2Button.setTag(0);
        views.warningIconButton.setTag(0);
        views.similarLicensesIconButton.setTag(0);

        // Rotate main icon to indicate expanded
        ViewCompat.setRotation(views.drugDetailIconButton, 0);

        // Each header, not the icon, carries the click listener and toggles its own section with
        // animation.
        views.headerDrugDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.drugDetailIconButton, views.contentDrugDetailLayout, true);
            }
        });
        views.headerAtcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.atcIconButton, views.atcTreeView, true);
            }
        });
        views.headerMoleculeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.moleculeIconButton, views.contentMoleculeLayout, true);
            }
        });
        views.headerMedicalUsesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.medicalUsesIconButton, views.contentMedicalUsesLayout, true);
            }
        });
        views.headerLicensePackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.drugImage1Button, views.contentLicensePackageLayout, true);
            }
        });
        views.headerAppearanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.drugImage2Button, views.contentAppearanceLayout, true);
            }
        });
        views.headerWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(views.warningIconButton, views.contentWarningLayout, true);
            }
        });
        views.headerSimilarLicensesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in expandAll and collapseAll, the similar licenses section toggles without
                // animation.
                toggleSection(views.similarLicensesIconButton, views.contentSimilarLicensesLayout, false);
            }
        });
    }

    /**
     * Toggle section expand/collapse.
     */
    private static void toggleSection(View iconButton, View content, boolean animate) {
        // A null tag makes the toggle do nothing.
        if (iconButton.getTag() == null) {
            return;
        }
        // Tag 0 expands; any other value, normally 1, collapses.
        if ((Integer) iconButton.getTag() == 0) {
            expandSection(iconButton, content, animate);
        } else {
            collapseSection(iconButton, content, animate);
        }
    }

    /**
     * Setup close button.
     */
    public static void setupCloseButton(final DrugDetailDialog dialog, DrugDetailViews views) {
        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog that was passed in.
                dialog.dismiss();
            }
        });
    }

    /**
     * Setup ATC tree click listener.
     */
    private static void setupAtcListener(final DrugDetailDialog dialog, DrugDetailViews views) {
        // This runs on every bind through bindAtcTree, so a listener is set again each time, bound
        // to the dialog passed in.
        views.atcTreeView.setOnKeyClickListener(new CodeATCTreeView.OnKeyClickListener() {
            @Override
            public void onKeyClick(View view, String atcCode) {
                // The search for the tapped ATC code is started before the dialog is dismissed, so
                // the dialog is still open when searchByAtc runs.
                dialog.searchByAtc(atcCode);
                dialog.dismiss();
            }
        });
    }

    /**
     * Adjust header height for status bar on KitKat+.
     */
    public static void adjustHeaderHeight(Context context, DrugDetailViews views) {
        // From KitKat (API 19) on, the spacer at the top of the header is given the status bar's
        // height so the header content starts below the bar; on older versions the layout's height
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            // Changing the layout params in place does not re-measure the view by itself;
            // requestLayout makes the new height take effect.
            views.topSpace.getLayoutParams().height = statusBarHeight;
            views.topSpace.requestLayout();
        }
    }

    /**
     * Bind drug detail data to views.
     */
    public static void bindDrugDetail(Activity activity, final DrugDetailDialog dialog, final DrugDetailViews views, DrugDetailInfo info) {
        // Scroll to top
        views.root.scrollTo(0, 0);

        // Every call rebinds all groups from the given info, so the same views can show another
        // drug; the image lists and the similar-drug list are cleared before they are refilled.
        bindLicenseFields(views, info);
        bindAtcTree(dialog, views, info);
        bindMolecule(dialog, activity, views, info);
        bindFamilyFields(views, info);
        bindSafetyFields(views, info);
        bindPackageImages(dialog, views, info);
        bindAppearanceImages(dialog, views, info);
        // Similar drugs come last and use the activity to inflate their rows.
        bindSimilarDrugs(activity, dialog, views, info);
    }

    private static void bindLicenseFields(DrugDetailViews views, DrugDetailInfo info) {
        // Brand name
        if (!isBlank(info.getResult().getDrugLicense().getEnBrandName())) {
            ((View) views.brandNameEn.getParent()).setVisibility(View.VISIBLE);
            // Every text field follows one rule: the row holding the text view (its parent) is
            // shown and filled when isBlank says the value is not blank, and hidden otherwise.
            // Each "¬" character is removed before display, so "A¬B" shows as "AB".
            views.brandNameEn.setText(info.getResult().getDrugLicense().getEnBrandName().replaceAll("¬", ""));
        } else {
            ((View) views.brandNameEn.getParent()).setVisibility(View.GONE);
        }

        // Generic name
        if (!isBlank(info.getResult().getDrugLicense().getDrugGenericName())) {
            ((View) views.genericName.getParent()).setVisibility(View.VISIBLE);
            views.genericName.setText(info.getResult().getDrugLicense().getDrugGenericName().replaceAll("¬", ""));
        } else {
            ((View) views.genericName.getParent()).setVisibility(View.GONE);
        }

        // Dosage form title
        if (!isBlank(info.getResult().getDrugIndex().getDosageFormTitle())) {
            ((View) views.dosageFormTitle.getParent()).setVisibility(View.VISIBLE);
            views.dosageFormTitle.setText(info.getResult().getDrugIndex().getDosageFormTitle().replaceAll("¬", ""));
        } else {
            ((View) views.dosageFormTitle.getParent()).setVisibility(View.GONE);
        }

        // Route of administration title
        if (!isBlank(info.getResult().getDrugIndex().getRoutOfAdminEnTitle())) {
            ((View) views.routeOfAdminTitle.getParent()).setVisibility(View.VISIBLE);
            views.routeOfAdminTitle.setText(info.getResult().getDrugIndex().getRoutOfAdminEnTitle().replaceAll("¬", ""));
        } else {
            ((View) views.routeOfAdminTitle.getParent()).setVisibility(View.GONE);
        }

        // License owner company name
        if (!isBlank(info.getResult().getDrugLicense().getLicenseOwnerCompanyName())) {
            ((View) views.licenseOwnerName.getParent()).setVisibility(View.VISIBLE);
            views.licenseOwnerName.setText(info.getResult().getDrugLicense().getLicenseOwnerCompanyName().replaceAll("¬", ""));
        } else {
            ((View) views.licenseOwnerName.getParent()).setVisibility(View.GONE);
        }

        // Brand owner company name
        if (!isBlank(info.getResult().getDrugLicense().getBrandOwnerCompanyName())) {
            ((View) views.brandOwnerName.getParent()).setVisibility(View.VISIBLE);
            views.brandOwnerName.setText(info.getResult().getDrugLicense().getBrandOwnerCompanyName().replaceAll("¬", ""));
        } else {
            ((View) views.brandOwnerName.getParent()).setVisibility(View.GONE);
        }

        // Brand owner country flag
        if (!isBlank(info.getResult().getDrugLicense().getISO2())) {
            // The flag URL is the countryFlagURL string resource followed by the two-letter code
            // and ".gif"; for ISO2 "FR" that is the base plus "FR.gif". ImageLoadTask is handed
            // the URL with brandOwnerIcon as its target.
            String flagUrl = views.brandOwnerIcon.getContext().getString(R.string.countryFlagURL) + info.getResult().getDrugLicense().getISO2() + ".gif";
            ImageLoadTask imageLoadTask = new ImageLoadTask(views.brandOwnerIcon, null, false);
            imageLoadTask.execute(flagUrl);
        } else {
            // With no country code the old image is cleared, but the icon stays visible, unlike
            // the text rows.
            views.brandOwnerIcon.setImageBitmap(null);
        }

        // Producer company name
        if (!isBlank(info.getResult().getDrugLicense().getProducerCompanyName())) {
            ((View) views.producerName.getParent()).setVisibility(View.VISIBLE);
            views.producerName.setText(info.getResult().getDrugLicense().getProducerCompanyName().replaceAll("¬", ""));
        } else {
            ((View) views.producerName.getParent()).setVisibility(View.GONE);
        }

        // Expiration date
        if (!isBlank(info.getResult().getDrugLicense().getPersianExpirationDate())) {
            ((View) views.expirationDate.getParent()).setVisibility(View.VISIBLE);
            views.expirationDate.setText(info.getResult().getDrugLicense().getPersianExpirationDate().replaceAll("¬", ""));
        } else {
            ((View) views.expirationDate.getParent()).setVisibility(View.GONE);
        }

        // Price
        if (info.getResult().getIrcPricing().getPackageConsumerPrice() != null && info.getResult().getIrcPricing().getPackageConsumerPrice() > 0) {
            // Pattern "#" allows no fraction digits, so a fractional price is rounded to a whole
            // number; grouping in threes turns 1234567 into "1,234,567", with the separator taken
            // from the default locale.
            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setGroupingUsed(true);
            formatter.setGroupingSize(3);
            String strippedPrice = formatter.format(info.getResult().getIrcPricing().getPackageConsumerPrice());
            // The Persian currency word is appended after a space.
            views.packageConsumerPrice.setText(strippedPrice + " ریال");
        } else {
            // A null or non-positive price shows a fixed Persian placeholder instead of hiding the
            // row, so both price rows always stay visible.
            views.packageConsumerPrice.setText("نامشخص");
        }

        // Same rules as the package price, applied to the consumer price field.
        if (info.getResult().getIrcPricing().getConsumerPrice() != null && info.getResult().getIrcPricing().getConsumerPrice() > 0) {
            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setGroupingUsed(true);
            formatter.setGroupingSize(3);
            String strippedPrice = formatter.format(info.getResult().getIrcPricing().getConsumerPrice());
            views.consumerPrice.setText(strippedPrice + " ریال");
        } else {
            views.consumerPrice.setText("نامشخص");
        }

        // GTIN
        if (!isBlank(info.getResult().getDrugLicense().getGTIN())) {
            ((View) views.gtin.getParent()).setVisibility(View.VISIBLE);
            views.gtin.setText(info.getResult().getDrugLicense().getGTIN().replaceAll("¬", ""));
        } else {
            ((View) views.gtin.getParent()).setVisibility(View.GONE);
        }

        // IRC
        if (!isBlank(info.getResult().getDrugLicense().getIRC())) {
            ((View) views.irc.getParent()).setVisibility(View.VISIBLE);
            views.irc.setText(info.getResult().getDrugLicense().getIRC().replaceAll("¬", ""));
        } else {
            ((View) views.irc.getParent()).setVisibility(View.GONE);
        }

        // Unit of packaging
        if (!isBlank(info.getResult().getDrugLicense().getUnitOfUsePackaging())) {
            ((View) views.unitOfUsePackagingText.getParent()).setVisibility(View.VISIBLE);
            views.unitOfUsePackagingText.setText(info.getResult().getDrugLicense().getUnitOfUsePackaging().replaceAll("¬", ""));
        } else {
            ((View) views.unitOfUsePackagingText.getParent()).setVisibility(View.GONE);
        }
    }

    private static void bindAtcTree(final DrugDetailDialog dialog, DrugDetailViews views, DrugDetailInfo info) {
        // The tree gets both the drug's own ATC code and the result's ATC tree; the listener is
        // attached right after, so tapping a code in the tree starts an ATC search.
        views.atcTreeView.setData(info.getResult().getDrugIndex().getATCCode(), info.getResult().getATCTree());
        setupAtcListener(dialog, views);
    }

    private static void bindMolecule(final DrugDetailDialog dialog, Context context, final DrugDetailViews views, DrugDetailInfo info) {
        // Molecule name
        if (!isBlank(info.getResult().getDrugIndex().getMolecule())) {
            ((View) views.moleculeText.getParent()).setVisibility(View.VISIBLE);
            views.moleculeText.setText(info.getResult().getDrugIndex().getMolecule().replaceAll("¬", ""));
        } else {
            ((View) views.moleculeText.getParent()).setVisibility(View.GONE);
        }

        // Molecule image
        if (!isBlank(info.getResult().getDrugIndex().getCASNumber())) {
            // The view is shown and its old bitmap cleared before the new load starts, so an image
            // from an earlier bind is not shown or opened while the new one loads.
            views.moleculeImage.setVisibility(View.VISIBLE);
            views.moleculeImage.setImageBitmap(null);
            // The CAS number is appended directly to the moleculeStructureURL string resource,
            // with no separator added.
            String imageUrl = context.getString(R.string.moleculeStructureURL) + info.getResult().getDrugIndex().getCASNumber();
            ImageLoadTask imageLoadTask = new ImageLoadTask(views.moleculeImage, null, false);
            imageLoadTask.execute(imageUrl);
            views.moleculeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before the image has loaded does nothing; once loaded, the drawable
                    // must be a BitmapDrawable, since it is cast to get the bitmap for the image
                    // dialog.
                    if (views.moleculeImage.getDrawable() != null) {
                        dialog.imageDialog.setImage(((BitmapDrawable) views.moleculeImage.getDrawable()).getBitmap(), true, 16);
                        dialog.imageDialog.show();
                    }
                }
            });
        } else {
            // Without a CAS number the image view is hidden and no load starts or listener is set.
            views.moleculeImage.setVisibility(View.GONE);
        }
    }

    /**
     * The header row is shown first and hidden only at the end when all three texts are blank, so
     * a header hidden by an earlier bind reappears when the new drug has data. Example: with only
     * pharmacokinetics set, two rows hide and the header stays.
     */
    private static void bindFamilyFields(DrugDetailViews views, DrugDetailInfo info) {
        ((View) views.medicalUsesIconButton.getParent()).setVisibility(View.VISIBLE);

        // Medical uses
        if (!isBlank(info.getResult().getDrugFamily().getMedicalUses())) {
            ((View) views.medicalUsesText.getParent()).setVisibility(View.VISIBLE);
            views.medicalUsesText.setText(info.getResult().getDrugFamily().getMedicalUses().replaceAll("¬", ""));
        } else {
            ((View) views.medicalUsesText.getParent()).setVisibility(View.GONE);
        }

        // Mechanism of action
        if (!isBlank(info.getResult().getDrugFamily().getMechanismOfAction())) {
            ((View) views.mechanismOfActionText.getParent()).setVisibility(View.VISIBLE);
            views.mechanismOfActionText.setText(info.getResult().getDrugFamily().getMechanismOfAction().replaceAll("¬", ""));
        } else {
            ((View) views.mechanismOfActionText.getParent()).setVisibility(View.GONE);
        }

        // Pharmacokinetics
        if (!isBlank(info.getResult().getDrugFamily().getPharmacokinetics())) {
            ((View) views.pharmacokineticsText.getParent()).setVisibility(View.VISIBLE);
            views.pharmacokineticsText.setText(info.getResult().getDrugFamily().getPharmacokinetics().replaceAll("¬", ""));
        } else {
            ((View) views.pharmacokineticsText.getParent()).setVisibility(View.GONE);
        }

        // Hide header if everything is blank
        if (isBlank(info.getResult().getDrugFamily().getMedicalUses()) &&
                isBlank(info.getResult().getDrugFamily().getMechanismOfAction()) &&
                isBlank(info.getResult().getDrugFamily().getPharmacokinetics())) {
            ((View) views.medicalUsesIconButton.getParent()).setVisibility(View.GONE);
        }
    }

    private static void bindPackageImages(final DrugDetailDialog dialog, DrugDetailViews views, DrugDetailInfo info) {
        // Remove previously added images
        views.contentLicensePackageLayout.removeAllViews();
        // The attachment ID list must not be null; an empty list hides the header row (parent of
        // drugImage1Button) and leaves the content empty.
        if (info.getResult().getDrugLicense().getDrugLicenseItemPackageLayoutAttachmentIds().size() > 0) {
            ((View) views.drugImage1Button.getParent()).setVisibility(View.VISIBLE);
            for (String imageId : info.getResult().getDrugLicense().getDrugLicenseItemPackageLayoutAttachmentIds()) {
                // Each ID is appended to the attachmentURL string resource; createImageView adds
                // one image view per ID to the content layout, in list order, and ImageLoadTask is
                // given that view and URL.
                String imageUrl = dialog.getContext().getString(R.string.attachmentURL) + imageId;
                ImageView imageView = createImageView(dialog,dialog.getContext(), views.contentLicensePackageLayout);
                ImageLoadTask imageLoadTask = new ImageLoadTask(imageView, null, true);
                imageLoadTask.execute(imageUrl);
            }
        } else {
            ((View) views.drugImage1Button.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as bindPackageImages, using the appearance attachment IDs, the appearance content
     * layout and the drugImage2Button header row.
     */
    private static void bindAppearanceImages(final DrugDetailDialog dialog, DrugDetailViews views, DrugDetailInfo info) {
        // Remove previously added images
        views.contentAppearanceLayout.removeAllViews();
        if (info.getResult().getDrugLicense().getAppearanceAttachmentsIds().size() > 0) {
            ((View) views.drugImage2Button.getParent()).setVisibility(View.VISIBLE);
            for (String imageId : info.getResult().getDrugLicense().getAppearanceAttachmentsIds()) {
                String imageUrl = dialog.getContext().getString(R.string.attachmentURL) + imageId;
                ImageView imageView = createImageView(dialog, dialog.getContext(), views.contentAppearanceLayout);
                ImageLoadTask imageLoadTask = new ImageLoadTask(imageView, null, true);
                imageLoadTask.execute(imageUrl);
            }
        } else {
            ((View) views.drugImage2Button.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * The warning header row is shown first and hidden only when all four safety texts are blank,
     * so each bind decides afresh; with only a warning text set, the other three rows hide and the
     * header remains.
     */
    private static void bindSafetyFields(DrugDetailViews views, DrugDetailInfo info) {
        ((View) views.warningIconButton.getParent()).setVisibility(View.VISIBLE);

        // Warning
        if (!isBlank(info.getResult().getDrugFamily().getWarning())) {
            ((View) views.warningText.getParent()).setVisibility(View.VISIBLE);
            views.warningText.setText(info.getResult().getDrugFamily().getWarning().replaceAll("¬", ""));
        } else {
            ((View) views.warningText.getParent()).setVisibility(View.GONE);
        }

        // Adverse effects
        if (!isBlank(info.getResult().getDrugFamily().getAdverseEffects())) {
            ((View) views.adverseEffectsText.getParent()).setVisibility(View.VISIBLE);
            views.adverseEffectsText.setText(info.getResult().getDrugFamily().getAdverseEffects().replaceAll("¬", ""));
        } else {
            ((View) views.adverseEffectsText.getParent()).setVisibility(View.GONE);
        }

        // Drug interactions
        if (!isBlank(info.getResult().getDrugFamily().getDrugInteractions())) {
            ((View) views.drugInteractionsText.getParent()).setVisibility(View.VISIBLE);
            views.drugInteractionsText.setText(info.getResult().getDrugFamily().getDrugInteractions().replaceAll("¬", ""));
        } else {
            ((View) views.drugInteractionsText.getParent()).setVisibility(View.GONE);
        }

        // Recommendations
        if (!isBlank(info.getResult().getDrugFamily().getRecommendations())) {
            ((View) views.recommendationsText.getParent()).setVisibility(View.VISIBLE);
            views.recommendationsText.setText(info.getResult().getDrugFamily().getRecommendations().replaceAll("¬", ""));
        } else {
            ((View) views.recommendationsText.getParent()).setVisibility(View.GONE);
        }

        // Hide header if all warning fields are blank
        if (isBlank(info.getResult().getDrugFamily().getWarning()) &&
                isBlank(info.getResult().getDrugFamily().getAdverseEffects()) &&
                isBlank(info.getResult().getDrugFamily().getDrugInteractions()) &&
                isBlank(info.getResult().getDrugFamily().getRecommendations())) {
            ((View) views.warningIconButton.getParent()).setVisibility(View.GONE);
        }
    }

    private static void bindSimilarDrugs(Activity activity, final DrugDetailDialog dialog, DrugDetailViews views, DrugDetailInfo info) {
        views.contentSimilarLicensesLayout.removeAllViews();
        // At most ten similar licenses get rows: with 14 in the list only the first ten, in list
        // order, are shown, and an empty list leaves the section empty. The list itself must not
        // be null.
        int count = info.getResult().getSimilarDrugLicenses().size();
        if (count > 10)
            count = 10;
        for (int i = 0; i < count; i++) {
            DrugLicenseInfoVM license = info.getResult().getSimilarDrugLicenses().get(i);
            addSimilarDrugItem(activity, dialog, views.contentSimilarLicensesLayout, license);
        }
    }

    private static void addSimilarDrugItem(Activity activity, final DrugDetailDialog dialog,  ViewGroup content, final DrugLicenseInfoVM license) {
        // Inflating with the content as parent but attachToRoot false gives the row the parent's
        // layout params; the next line then adds it at the end of the content.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_dialog_activity_nfi_drug_list_detail_item_similar_drug_licenses_item
                , content, false);
        content.addView(view);

        // The text views are cast to FontTextView but kept as plain TextView references.
        TextView drugBrandName = (FontTextView) view.findViewById(R.id.item_similar_drug_licenses_content_text_fa_brand_name_text_view);
        TextView similarDrugLicenseOwnerName = (FontTextView) view.findViewById(R.id.item_similar_drug_licenses_content_text_license_owner_company_name_text_view);
        ImageView licenseOwnerCountryImageFlag = (ImageView) view.findViewById(R.id.item_similar_drug_licenses_content_country_image_view);

        // The brand name and owner name must be non-null here, since they are not checked with
        // isBlank before replaceAll; "¬" characters are removed as elsewhere.
        drugBrandName.setText(license.getFaBrandName().replaceAll("¬", ""));
        similarDrugLicenseOwnerName.setText(license.getLicenseOwnerCompanyName().replaceAll("¬", ""));
        ((View) licenseOwnerCountryImageFlag.getParent()).setVisibility(View.GONE);

        // A tap re-points the same dialog at the similar drug: the ID is set before refresh, so
        // the refresh works on that drug rather than the current one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDrugId(license.getId());
                dialog.refresh();
            }
        });
    }

    /**
     * Create a clickable image view inside the given parent.
     */
    public static ImageView createImageView(final DrugDetailDialog dialog, Context context, ViewGroup parent) {
        // The item layout is inflated without attaching, and its root is added to the parent at
        // the end; the method returns the inner image view, not that root.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_activity_nfi_drug_list_detail_item_image, parent, false);
        final ImageView imageView = (ImageView) v.findViewById(R.id.item_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image dialog opens only once a drawable is set, which must then be a
                // BitmapDrawable; it gets different extra arguments than the molecule image does.
                if (imageView.getDrawable() != null) {
                    dialog.imageDialog.setImage(((BitmapDrawable) imageView.getDrawable()).getBitmap(), false, 8);
                    dialog.imageDialog.show();
                }
            }
        });
        parent.addView(v);
        return imageView;
    }

    private static boolean isBlank(String text) {
        // Null, the text "null" in any letter case, and the empty string count as blank.
        // Whitespace is not trimmed, so " " counts as filled and its row is shown; "NULL" is
        // blank, "abc" is not.
        return (text == null || text.equalsIgnoreCase("null") || text.length() <= 0);
    }
}

/*
 * Holds direct references to the views of the drug detail dialog, so other code can read and
 * change them without looking them up again. bindViews fills every field in one pass: it calls
 * findViewById on the given DrugDetailDialog and casts each result to the widget type that field
 * declares. The fields fall into groups: toolbar controls, header icon buttons, header layouts,
 * content containers, and the text and image views inside the drug-detail, molecule, medical-uses
 * and warning sections. All fields are public and stay null until bindViews runs, so call it once
 * the dialog's layout is in place and before any field is used.
 */
package app.dialog.drugdetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.CodeATCTreeView;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.LoadingView;

public class DrugDetailViews {

    public FrameLayout root;
    /**
     * Bound as the custom LoadingView, so the view under R.id.loading_view must be of that type or
     * the cast in bindViews throws ClassCastException.
     */
    public LoadingView loadingView;
    /**
     * Bound as a ScrollView, so the layout must declare a ScrollView or a subclass under
     * R.id.content_parent.
     */
    public ScrollView contentParent;
    /**
     * Kept as a plain View with no cast, so any view type under R.id.top_space binds here.
     */
    public View topSpace;

    public ImageButton closeButton;

    public ImageButton foldButton;

    // HeaderIcon:

    public ImageButton drugDetailIconButton;
    public ImageButton atcIconButton;
    public ImageButton moleculeIconButton;
    public ImageButton medicalUsesIconButton;
    /**
     * The header icon group has two separate drug image buttons, bound from ids ending in image_1
     * and image_2. It has no buttons named for license package or appearance, although the header
     * and content layouts below do.
     */
    public ImageButton drugImage1Button;
    public ImageButton drugImage2Button;
    public ImageButton warningIconButton;
    public ImageButton similarLicensesIconButton;

    // HeaderTexts:

    public LinearLayout headerDrugDetailLayout;
    public LinearLayout headerAtcLayout;
    public LinearLayout headerMoleculeLayout;
    public LinearLayout headerMedicalUsesLayout;
    public LinearLayout headerLicensePackageLayout;
    public LinearLayout headerAppearanceLayout;
    public LinearLayout headerWarningLayout;
    public LinearLayout headerSimilarLicensesLayout;

    // Content:

    public LinearLayout contentDrugDetailLayout;
    /**
     * The ATC section's content slot is a CodeATCTreeView, unlike the other seven content slots,
     * which are LinearLayouts. A layout change there must keep this type.
     */
    public CodeATCTreeView atcTreeView;
    public LinearLayout contentMoleculeLayout;
    public LinearLayout contentMedicalUsesLayout;
    public LinearLayout contentLicensePackageLayout;
    public LinearLayout contentAppearanceLayout;
    public LinearLayout contentWarningLayout;
    public LinearLayout contentSimilarLicensesLayout;

    // For ITEM_DRUG_DETAIL:
    public TextView brandNameEn;
    /**
     * genericName and brandNameEn are plain TextView, and most other drug-detail fields are
     * FontTextView. Each field's declared type must match the view under its id.
     */
    public TextView genericName;
    public FontTextView dosageFormTitle;
    public FontTextView routeOfAdminTitle;
    public FontTextView licenseOwnerName;

    public FontTextView brandOwnerName;
    /**
     * The only ImageView in the drug-detail group, bound from an id ending in _icon rather than
     * _text_view.
     */
    public ImageView brandOwnerIcon;
    public FontTextView producerName;
    public FontTextView expirationDate;
    public FontTextView packageConsumerPrice;
    public FontTextView consumerPrice;
    public FontTextView gtin;
    public FontTextView irc;
    public TextView unitOfUsePackagingText;

    // For ITEM_MOLECULE:
    public TextView moleculeText;
    /**
     * The molecule section pairs one plain TextView with one ImageView.
     */
    public ImageView moleculeImage;


    // For ITEM_MEDICAL_USES:
    public FontTextView medicalUsesText;
    /**
     * The three medical-uses fields are all FontTextView, bound from ids under
     * item_medical_uses_content_text.
     */
    public FontTextView mechanismOfActionText;
    public FontTextView pharmacokineticsText;

    // For ITEM_WARNING:
    public FontTextView warningText;
    /**
     * The four warning fields are all FontTextView, bound from ids under
     * item_warning_content_text.
     */
    public FontTextView adverseEffectsText;
    public FontTextView drugInteractionsText;
    public FontTextView recommendationsText;

    /**
     * Binds all the views.
     * @param dialog The dialog.
     */
    public void bindViews(DrugDetailDialog dialog) {
        // Each lookup searches the dialog's current view hierarchy. An id missing from it leaves
        // its field null. A view of another type under a present id makes the cast throw
        // ClassCastException, and the fields after it in this method are then left unassigned. The
        // lookups do not depend on each other, so their order only matters when a cast fails.
        root = (FrameLayout) dialog.findViewById(R.id.root);
        loadingView = (LoadingView) dialog.findViewById(R.id.loading_view);
        contentParent = (ScrollView) dialog.findViewById(R.id.content_parent);
        topSpace = dialog.findViewById(R.id.top_space);

        // Close button:
        closeButton = (ImageButton) dialog.findViewById(R.id.toolbar_button_close);

        // Fold button:
        foldButton = (ImageButton) dialog.findViewById(R.id.toolbar_button_fold);

        // HeaderIcon:
        drugDetailIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_drug_detail_image_button);
        atcIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_atc_image_button);
        moleculeIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_molecule_image_button);
        medicalUsesIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_medical_uses_image_button);
        drugImage1Button = (ImageButton) dialog.findViewById(R.id.item_header_icon_drug_image_1_image_button);
        drugImage2Button = (ImageButton) dialog.findViewById(R.id.item_header_icon_drug_image_2_image_button);
        warningIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_warning_image_button);
        similarLicensesIconButton = (ImageButton) dialog.findViewById(R.id.item_header_icon_similar_drug_licenses_image_button);

        // HeaderTexts:
        headerDrugDetailLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_drug_detail_linear_layout);
        headerAtcLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_atc_linear_layout);
        headerMoleculeLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_molecule_linear_layout);
        headerMedicalUsesLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_medical_uses_linear_layout);
        headerLicensePackageLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_drug_license_item_package_layout_linear_layout);
        headerAppearanceLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_appearance_linear_layout);
        headerWarningLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_warning_linear_layout);
        headerSimilarLicensesLayout = (LinearLayout) dialog.findViewById(R.id.item_header_parent_similar_drug_licenses_linear_layout);

        // Content:
        contentDrugDetailLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_drug_detail_linear_layout);
        atcTreeView = (CodeATCTreeView) dialog.findViewById(R.id.item_content_atc_tree_view);
        contentMoleculeLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_molecule_linear_layout);
        contentMedicalUsesLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_medical_uses_linear_layout);
        contentLicensePackageLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_drug_license_item_package_layout_linear_layout);
        contentAppearanceLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_appearance_linear_layout);
        contentWarningLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_warning_linear_layout);
        contentSimilarLicensesLayout = (LinearLayout) dialog.findViewById(R.id.item_content_parent_similar_drug_licenses_linear_layout);

        // For ITEM_DRUG_DETAIL:
        brandNameEn = (TextView) dialog.findViewById(R.id.item_detail_content_text_en_brand_name_text_view);
        genericName = (TextView) dialog.findViewById(R.id.item_detail_content_text_drug_generic_name_text_view);
        dosageFormTitle = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_dosage_form_title_text_view);
        routeOfAdminTitle = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_rout_of_admin_en_title_text_view);
        licenseOwnerName = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_license_owner_company_name_text_view);

        brandOwnerName = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_brand_owner_company_name_text_view);
        brandOwnerIcon = (ImageView) dialog.findViewById(R.id.item_detail_content_text_brand_owner_company_name_icon);
        producerName = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_producer_company_name_text_view);
        expirationDate = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_persian_expiration_date_text_view);
        packageConsumerPrice = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_package_consumer_price_text_view);
        consumerPrice = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_consumer_price_text_view);
        gtin = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_gtin_text_view);
        irc = (FontTextView) dialog.findViewById(R.id.item_detail_content_text_irc_text_view);
        unitOfUsePackagingText = (TextView) dialog.findViewById(R.id.item_detail_content_text_unit_of_use_packaging_text_view);

        // For ITEM_MOLECULE:
        moleculeText = (TextView) dialog.findViewById(R.id.item_molecule_content_text_molecule_text_view);
        moleculeImage = (ImageView) dialog.findViewById(R.id.item_molecule_content_image_image_view);

        // For ITEM_MEDICAL_USES:
        medicalUsesText = (FontTextView) dialog.findViewById(R.id.item_medical_uses_content_text_medical_uses_text_view);
        mechanismOfActionText = (FontTextView) dialog.findViewById(R.id.item_medical_uses_content_text_mechanism_of_action_text_view);
        pharmacokineticsText = (FontTextView) dialog.findViewById(R.id.item_medical_uses_content_text_pharmacokinetics_text_view);

        // For ITEM_WARNING:
        warningText = (FontTextView) dialog.findViewById(R.id.item_warning_content_text_warning_text_view);
        adverseEffectsText = (FontTextView) dialog.findViewById(R.id.item_warning_content_text_adverse_effects_text_view);
        drugInteractionsText = (FontTextView) dialog.findViewById(R.id.item_warning_content_text_drug_interactions_text_view);
        recommendationsText = (FontTextView) dialog.findViewById(R.id.item_warning_content_text_recommendations_text_view);
    }
}

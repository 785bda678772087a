/*
 * Holds direct references to the views of one detail-screen layout, so other code can read and
 * change them through public fields instead of looking each one up. Every field stays null until
 * bindViews is called with a view whose hierarchy contains the matching ids, and bindViews is the
 * only shown code that assigns them. The fields form groups: outer containers, per-row parent
 * containers with the value views they wrap, two buttons, and a stop-light block with its overlay.
 * Nothing here reads the fields after binding, so no display logic lives in this class.
 */
package app.catalog.detail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.StopLightItemView;

/**
 * A plain holder with a default constructor. One instance matches one inflated layout, and calling
 * bindViews again with another view replaces every reference.
 */
public class HistoryCode16DetailViews {

    /**
     * Outer structure: the root layout, the scroll container, and six numbered part containers
     * that group the rows below.
     */
    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public FrameLayout part1Frame;

    public FrameLayout part2Frame;
    public LinearLayout part3Layout;

    public LinearLayout part4Layout;
    public FrameLayout part5Frame;
    public FrameLayout part6Frame;


    /**
     * Row parent containers are kept separate from their value views so a caller can show or hide
     * a whole row, label included, rather than only the value text.
     */
    public LinearLayout englishNameParent;
    public LinearLayout persianNameParent;
    public FrameLayout gtinParent;
    public FrameLayout uidParent;
    public FrameLayout ircParent;
    public FrameLayout priceParent;
    public FrameLayout expirationParent;
    public FrameLayout manufacturingParent;
    public LinearLayout distributerParent;
    public LinearLayout manufacturerParent;
    public LinearLayout importerParent;
    public LinearLayout batchCodeParent;

    /**
     * Value views for the rows above. Most are FontTextView, but englishNameText and batchCodeText
     * are plain TextView, so code that needs FontTextView behaviour must not assume it for those
     * two.
     */
    public ImageView rightLine1Image;
    public FontTextView statusTitleText;
    public FontTextView statusText;
    public TextView englishNameText;
    public FontTextView persianNameText;
    public FontTextView gtinText;
    public FontTextView uidText;
    public FontTextView ircText;
    public FontTextView priceText;
    public FontTextView expirationText;
    public FontTextView manufacturingText;

    public FontTextView distributerText;
    public FontTextView manufacturerText;
    public FontTextView importerText;
    public TextView batchCodeText;

    /**
     * Actions on the screen. No click listener is set here, so the caller must attach listeners
     * after bindViews.
     */
    public Button showPicturesButton;
    public Button showDrugInfoButton;
    public ImageView stopLightLogoImage;

    /**
     * The stop-light block: a title, a first item made of a text view inside its own LinearLayout,
     * then four StopLightItemView items and the layout that contains them.
     */
    public TextView stopLightTitleText;
    public TextView stopLightFirstItemText;
    public LinearLayout stopLightFirstItemParent;
    public StopLightItemView stopLightSecondItem;
    public StopLightItemView stopLightThirdItem;
    public StopLightItemView stopLightFourthItem;
    public StopLightItemView stopLightFifthItem;
    public LinearLayout stopLightItemsParent;


    /**
     * Overlay frame for the stop-light block. Its visibility is left entirely to the caller.
     */
    public FrameLayout stopLightOverlayFrame;


    /**
     * Looks up every field by id under parent and stores it. findViewById is generic, so each
     * result is cast to the field's type on assignment. If the view under an id has a different
     * type, a ClassCastException is thrown here. If an id is absent, the field stays null and
     * fails later as a NullPointerException wherever it is used. Call this once the layout is
     * inflated, and before any field is touched.
     */
    public void bindViews(View parent) {
        this.rootLayout = parent.findViewById(R.id.fragment_history_code_16_detail_root_linear_layout);
        this.scrollView = parent.findViewById(R.id.fragment_history_code_16_detail_scroll_view);

        this.part1Frame = parent.findViewById(R.id.fragment_history_code_16_detail_part_1_frame_layout);
        this.part2Frame = parent.findViewById(R.id.fragment_history_code_16_detail_part_2_frame_layout);
        this.part3Layout = parent.findViewById(R.id.fragment_history_code_16_detail_part_3_linear_layout);

        this.part4Layout = parent.findViewById(R.id.fragment_history_code_16_detail_part_4_linear_layout);
        this.part5Frame = parent.findViewById(R.id.fragment_history_code_16_detail_part_5_frame_layout);
        this.part6Frame = parent.findViewById(R.id.fragment_history_code_16_detail_part_6_frame_layout);

        this.englishNameParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_english_name_parent);
        this.persianNameParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_persian_name_parent);
        this.gtinParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_gtin_parent_frame_layout);
        this.uidParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_uid_parent_frame_layout);
        this.ircParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_irc_parent_frame_layout);
        this.priceParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_price_parent_frame_layout);
        this.expirationParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_expiration_parent_frame_layout);
        this.manufacturingParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_manufacturing_parent_frame_layout);

        this.distributerParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_distributer_parent);
        this.manufacturerParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_manufacturer_parent);
        this.importerParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_importer_parent);
        this.batchCodeParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_batch_code_parent);

        this.rightLine1Image = parent.findViewById(R.id.fragment_history_code_16_detail_part_right_line_1_image_view);
        this.statusTitleText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_status_title_text_view);
        this.statusText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_status_text_view);
        this.englishNameText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_english_name_text_view);
        this.persianNameText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_persian_name_text_view);
        this.gtinText = parent.findViewById(R.id.fragment_history_code_16_detail_part_gtin_text_view);
        this.uidText = parent.findViewById(R.id.fragment_history_code_16_detail_part_uid_text_view);
        this.ircText = parent.findViewById(R.id.fragment_history_code_16_detail_part_irc_text_view);
        this.priceText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_price_text_view);
        this.expirationText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_expiration_text_view);
        this.manufacturingText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_manufacturing_text_view);

        this.distributerText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_distributer_text_view);
        this.manufacturerText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_manufacturer_text_view);
        this.importerText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_importer_text_view);
        this.batchCodeText = parent.findViewById(R.id.fragment_history_code_16_detail_part_item_batch_code_text_view);

        this.showPicturesButton = parent.findViewById(R.id.fragment_history_code_16_detail_show_pictures_button);
        this.showDrugInfoButton = parent.findViewById(R.id.fragment_history_code_16_detail_show_drug_info_button);
        this.stopLightLogoImage = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_logo_image_view);

        this.stopLightTitleText = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_title_text_view);
        this.stopLightFirstItemText = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_first_item_text_text_view);
        this.stopLightFirstItemParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_first_item_parent_linear_layout);
        // These four ids must resolve to StopLightItemView instances, whatever the id names say,
        // or the assignment fails with the cast error described above.
        this.stopLightSecondItem = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_second_item_parent_linear_layout);
        this.stopLightThirdItem = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_third_item_parent_linear_layout);
        this.stopLightFourthItem = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_fourth_item_parent_linear_layout);
        this.stopLightFifthItem = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_fifth_item_parent_linear_layout);
        this.stopLightItemsParent = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_items_parent_linear_layout);

        // The overlay is bound last, but order does not matter: each lookup is independent and
        // reads none of the fields already set.
        this.stopLightOverlayFrame = parent.findViewById(R.id.fragment_history_code_16_detail_part_stop_light_overlay_frame_layout);
    }
}

/*
 * Holds references to the views of a result screen in public fields and fills them all in one pass
 * through bindViews, which looks each one up by id in the given Activity. Callers read and change
 * the views directly through these fields, so the object only works after bindViews has run on an
 * activity whose content view already holds this layout. The views fall into groups: the scroll
 * container, a feedback prompt, six part containers, item rows with their value text views, two
 * buttons and a stop-light panel.
 */
package ir.dordezo.IRFDA.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.StopLightItemView;

public class ShowResultViews {

    /**
     * Every field stays null until bindViews runs, so any use before that throws
     * NullPointerException at the caller.
     */
    public LinearLayout rootLayout;
    public ScrollView scrollView;
    public LinearLayout contentParent;

    /**
     * Feedback prompt: its container, its info text and a single yes button, looked up together in
     * bindViews.
     */
    public LinearLayout feedBackParent;
    public FontTextView feedBackInfoTextView;
    public Button feedBackYesButton;


    /**
     * Parts 3 and 4 are LinearLayout and the rest are FrameLayout; each declared type must match
     * the view in the layout, since bindViews casts to it.
     */
    public FrameLayout part1FrameLayout;
    public FrameLayout part2FrameLayout;
    public LinearLayout part3LinearLayout;
    public LinearLayout part4LinearLayout;
    public FrameLayout part5FrameLayout;
    public FrameLayout part6FrameLayout;

    /**
     * Row containers, kept apart from the value text views further down, so a caller can reach a
     * whole row or only its text.
     */
    public LinearLayout englishNameParent;
    public LinearLayout persianNameParent;
    public FrameLayout gtinParentFrameLayout;
    public FrameLayout uidParentFrameLayout;
    public FrameLayout ircParentFrameLayout;
    public FrameLayout priceParentFrameLayout;
    public FrameLayout expirationParentFrameLayout;
    public FrameLayout manufacturingParentFrameLayout;

    /**
     * These four rows are LinearLayout, while the group above mixes in FrameLayout rows; each type
     * again follows the layout's element.
     */
    public LinearLayout distributerParent;
    public LinearLayout manufacturerParent;
    public LinearLayout importerParent;
    public LinearLayout batchCodeParent;

    public ImageView rightLine1;


    /**
     * Value text views: englishNameTextView and batchCodeTextView are plain TextView, every other
     * one here is FontTextView, and the casts in bindViews follow that split.
     */
    public FontTextView statusTitleTextView;
    public FontTextView statusTextView;
    public TextView englishNameTextView;
    public FontTextView persianNameTextView;
    public FontTextView gtinTextView;
    public FontTextView uidTextView;
    public FontTextView ircTextView;
    public FontTextView priceTextView;
    public FontTextView expirationTextView;
    public FontTextView manufacturingTextView;
    public FontTextView distributerTextView;
    public FontTextView manufacturerTextView;
    public FontTextView importerTextView;
    public TextView batchCodeTextView;
    //buttons
    public Button picturesButton;
    public Button drugInfoButton;
    //stop light
    public ImageView stopLightLogoImageView;
    public TextView stopLightTitleTextView;
    public TextView stopLightFirstItemTextView;
    /**
     * The first stop-light item is a plain LinearLayout whose text sits in
     * stopLightFirstItemTextView, while items two to five are StopLightItemView instances.
     */
    public LinearLayout stopLightFirstItemParent;
    public StopLightItemView stopLightSecondItemParent;
    public StopLightItemView stopLightThirdItemParent;
    public StopLightItemView stopLightFourthItemParent;
    public StopLightItemView stopLightFifthItemParent;
    public LinearLayout stopLightItemsParent;
    public FrameLayout stopLightOverlayFrameLayout;

    /**
     * Looks up every field by id in the activity's current content view and casts it to the
     * field's type. It must run after setContentView. findViewById returns null for an id that is
     * not in the current hierarchy, and the cast passes that null through silently, whereas a view
     * of another type throws ClassCastException here. Calling it again re-reads all ids and
     * replaces the previous references.
     */
    public void bindViews(Activity activity) {

        rootLayout = (LinearLayout) activity.findViewById(R.id.root);
        scrollView = (ScrollView) activity.findViewById(R.id.activity_show_result_scroll_view);
        contentParent = (LinearLayout) activity.findViewById(R.id.content_parent);

        feedBackParent = (LinearLayout) activity.findViewById(R.id.feed_back_parent);
        feedBackInfoTextView = (FontTextView) activity.findViewById(R.id.feed_back_info_text_view);
        feedBackYesButton = (Button) activity.findViewById(R.id.feed_back_button_yes);


        // Part containers are cast to the same mixed types their fields declare: 1, 2, 5 and 6 to
        // FrameLayout, 3 and 4 to LinearLayout.
        part1FrameLayout = (FrameLayout) activity.findViewById(R.id.part_1_frame_layout);
        part2FrameLayout = (FrameLayout) activity.findViewById(R.id.part_2_frame_layout);
        part3LinearLayout = (LinearLayout) activity.findViewById(R.id.part_3_linear_layout);
        part4LinearLayout = (LinearLayout) activity.findViewById(R.id.part_4_linear_layout);
        part5FrameLayout = (FrameLayout) activity.findViewById(R.id.part_5_frame_layout);
        part6FrameLayout = (FrameLayout) activity.findViewById(R.id.part_6_frame_layout);

        englishNameParent = (LinearLayout) activity.findViewById(R.id.part_item_english_name_parent);
        persianNameParent = (LinearLayout) activity.findViewById(R.id.part_item_persian_name_parent);
        gtinParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_gtin_parent_frame_layout);
        uidParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_uid_parent_frame_layout);
        ircParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_irc_parent_frame_layout);
        priceParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_item_price_parent_frame_layout);
        expirationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_item_expiration_parent_frame_layout);
        manufacturingParentFrameLayout = (FrameLayout) activity.findViewById(R.id.part_item_manufacturing_parent_frame_layout);

        distributerParent = (LinearLayout) activity.findViewById(R.id.part_item_distributer_parent);
        manufacturerParent = (LinearLayout) activity.findViewById(R.id.part_item_manufacturer_parent);
        importerParent = (LinearLayout) activity.findViewById(R.id.part_item_importer_parent);
        batchCodeParent = (LinearLayout) activity.findViewById(R.id.part_item_batch_code_parent);

        rightLine1 = (ImageView) activity.findViewById(R.id.part_right_line_1);


        // Status title and status share the part_item_ prefix with the other item views but have
        // no row container field of their own.
        statusTitleTextView = (FontTextView) activity.findViewById(R.id.part_item_status_title_text_view);
        statusTextView = (FontTextView) activity.findViewById(R.id.part_item_status_text_view);
        englishNameTextView = (TextView) activity.findViewById(R.id.part_item_english_name_text_view);
        persianNameTextView = (FontTextView) activity.findViewById(R.id.part_item_persian_name_text_view);
        gtinTextView = (FontTextView) activity.findViewById(R.id.part_gtin_text_view);
        uidTextView = (FontTextView) activity.findViewById(R.id.part_uid_text_view);
        ircTextView = (FontTextView) activity.findViewById(R.id.part_irc_text_view);
        priceTextView = (FontTextView) activity.findViewById(R.id.part_item_price_text_view);
        expirationTextView = (FontTextView) activity.findViewById(R.id.part_item_expiration_text_view);
        manufacturingTextView = (FontTextView) activity.findViewById(R.id.part_item_manufacturing_text_view);
        distributerTextView = (FontTextView) activity.findViewById(R.id.part_item_distributer_text_view);
        manufacturerTextView = (FontTextView) activity.findViewById(R.id.part_item_manufacturer_text_view);
        importerTextView = (FontTextView) activity.findViewById(R.id.part_item_importer_text_view);
        batchCodeTextView = (TextView) activity.findViewById(R.id.part_item_batch_code_text_view);
        //buttons
        picturesButton = (Button) activity.findViewById(R.id.show_pictures_button);
        drugInfoButton = (Button) activity.findViewById(R.id.show_drug_info_button);
        //stop light
        stopLightLogoImageView = (ImageView) activity.findViewById(R.id.activity_show_result_part_stop_light_logo_image_view);
        stopLightTitleTextView = (TextView) activity.findViewById(R.id.activity_show_result_part_stop_light_title_text_view);
        stopLightFirstItemTextView = (TextView) activity.findViewById(R.id.activity_show_result_part_stop_light_first_item_text_text_view);
        stopLightFirstItemParent = (LinearLayout) activity.findViewById(R.id.activity_show_result_part_stop_light_first_item_parent_linear_layout);
        // The ids for items two to five end in linear_layout yet are cast to StopLightItemView, so
        // the layout must declare that custom view under each of these ids or binding throws
        // ClassCastException.
        stopLightSecondItemParent = (StopLightItemView) activity.findViewById(R.id.activity_show_result_part_stop_light_second_item_parent_linear_layout);
        stopLightThirdItemParent = (StopLightItemView) activity.findViewById(R.id.activity_show_result_part_stop_light_third_item_parent_linear_layout);
        stopLightFourthItemParent = (StopLightItemView) activity.findViewById(R.id.activity_show_result_part_stop_light_fourth_item_parent_linear_layout);
        stopLightFifthItemParent = (StopLightItemView) activity.findViewById(R.id.activity_show_result_part_stop_light_fifth_item_parent_linear_layout);
        stopLightItemsParent = (LinearLayout) activity.findViewById(R.id.activity_show_result_part_stop_light_items_parent_linear_layout);
        // The overlay container of the stop-light panel is bound last; the order of lookups has no
        // effect because each one is independent.
        stopLightOverlayFrameLayout = (FrameLayout) activity.findViewById(R.id.activity_show_result_part_stop_light_overlay_frame_layout);

    }
}

/*
 * Holds the search screen's views for SearchDrugStoreFragment, which creates one per
 * onViewCreated, fills it with bindViews and then reads and writes the public fields directly.
 * footerView is not looked up here; the fragment's setUpList inflates it and assigns it.
 */
package app.pharmacy.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevex.dnswitch.DayNightSwitch;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.LoadingView;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;

public class SearchDrugStoreViews {
    public FrameLayout rootFrameLayout;
    public ImageView blackOverlayImageView;
    public LinearLayout toolbarLinearLayout;
    public ImageButton searchButton;
    public EditText searchEditText;
    public ShapeTransformBackgroundView shapeTransformBackgroundView;
    public ListView listView;
    public LinearLayout pagesParentLinearLayout;
    public LoadingView loadingView;
    public LinearLayout bottomBarLinearLayout;
    public LinearLayout dayNightSwitchParentLinearLayout;
    public TextView dayNightSwitchTitleTextView;
    public DayNightSwitch dayNightSwitch;
    /**
     * Left null by bindViews; setUpList assigns the inflated footer.
     */
    public View footerView;
    public TextView emptyListMessageTextView;

    /**
     * Looks up each view by id under the given root; it must run before the fragment touches any
     * field, and a field stays null when its id is missing from the layout.
     */
    public void bindViews(View view) {
        rootFrameLayout = view.findViewById(R.id.fragment_search_drug_store_root_frame_layout);
        blackOverlayImageView = view.findViewById(R.id.fragment_search_drug_store_black_overlay_image_view);
        toolbarLinearLayout = view.findViewById(R.id.fragment_search_drug_store_toolbar_linear_layout);
        searchButton = view.findViewById(R.id.toolbar_button_search);
        searchEditText =
                view.findViewById(R.id.fragment_search_drug_store_search_edit_text);
        shapeTransformBackgroundView =
                view.findViewById(R.id.fragment_search_drug_store_shape_transform_background_view);
        listView = view.findViewById(R.id.fragment_search_drug_store_list_view);
        emptyListMessageTextView = view.findViewById(R.id.fragment_search_drug_store_empty_list_message_text_view);
        pagesParentLinearLayout = view.findViewById(R.id.fragment_search_drug_store_pages_parent_linear_layout);
        loadingView = view.findViewById(R.id.fragment_search_drug_store_loading_view);
        bottomBarLinearLayout = view.findViewById(R.id.fragment_search_drug_store_bottom_bar_linear_layout);
        dayNightSwitchParentLinearLayout =
                view.findViewById(R.id.fragment_search_drug_store_day_night_switch_parent_linear_layout);
        dayNightSwitchTitleTextView = view.findViewById(R.id.fragment_search_drug_store_day_night_switch_title_text_view);
        dayNightSwitch = view.findViewById(R.id.fragment_search_drug_store_day_night_switch);
    }
}

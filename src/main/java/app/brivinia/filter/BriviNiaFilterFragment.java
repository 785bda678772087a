/*
 * Shows a filter panel where the user picks one of three list orderings and whether to filter only
 * by IRC, then passes that choice to the drug stores list. Fragment arguments set the starting
 * search mode and IRC flag. Then onViewCreated highlights the current choices and wires the
 * listeners. Each option tap writes the shared searchMode or onlyFilterByIrc field and repaints
 * every highlight. The done button and the title apply the choice to the fragment tagged
 * "drug_shortage_drug_stores_fragment", while tapping the backdrop closes the panel without
 * applying it.
 */
package app.brivinia.filter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.shortage.dto.BriviNiaPharmacyInventoryListSearchMode;

public class BriviNiaFilterFragment extends Fragment {

    private FrameLayout rootFrame;
    private LinearLayout firstSearchModeItem;
    private LinearLayout secondSearchModeItem;
    private LinearLayout thirdSearchModeItem;

    private LinearLayout firstFilterItem;
    private LinearLayout secondFilterItem;

    private ImageButton doneButton;
    private TextView titleText;

    /**
     * Stays null unless the "key_search_mode" argument or a tap sets it, and while null no
     * search-mode row is highlighted.
     */
    private BriviNiaPharmacyInventoryListSearchMode searchMode;
    /**
     * Stays false when the "key_only_filter_by_irc" argument is absent, so the first filter row
     * starts highlighted.
     */
    private boolean onlyFilterByIrc;

    private int selectedSearchModeColor;
    private int selectedFilterColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_filter_drug_shortage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootFrame = (FrameLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_root_frame_layout);
        this.firstSearchModeItem = (LinearLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_first_search_mode_item_parent_linear_layout);
        this.secondSearchModeItem = (LinearLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_second_search_mode_item_parent_linear_layout);
        this.thirdSearchModeItem = (LinearLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_third_search_mode_item_parent_linear_layout);
        this.firstFilterItem = (LinearLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_first_filter_item_parent_linear_layout);
        this.secondFilterItem = (LinearLayout) view.findViewById(R.id.fragment_list_filter_drug_shortage_second_filter_item_parent_linear_layout);
        this.doneButton = (ImageButton) view.findViewById(R.id.toolbar_button_done);
        this.titleText = (TextView) view.findViewById(R.id.fragment_list_filter_drug_shortage_toolbar_button_title_text_view);

        // The arguments must be read before initColors, because initColors calls updateHighlights,
        // which reads searchMode and onlyFilterByIrc to choose the rows to tint.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_search_mode")) {
                this.searchMode = (BriviNiaPharmacyInventoryListSearchMode) getArguments().getSerializable("key_search_mode");
            }
            if (getArguments().containsKey("key_only_filter_by_irc")) {
                this.onlyFilterByIrc = getArguments().getBoolean("key_only_filter_by_irc");
            }
        }
        // Runs only after every view field above is bound, since updateHighlights calls
        // getBackground on each row and would fail on an unbound one.
        initColors();
        setListeners();
    }

    private void setListeners() {
        this.firstSearchModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option listener only changes one field and repaints, and nothing is sent to
                // the list until done is pressed.
                searchMode = BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_DISTANCE;
                updateHighlights();
            }
        });
        this.secondSearchModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_LAST_UPDATE_TIME;
                updateHighlights();
            }
        });
        this.thirdSearchModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION;
                updateHighlights();
            }
        });
        this.firstFilterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlyFilterByIrc = false;
                updateHighlights();
            }
        });
        this.secondFilterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlyFilterByIrc = true;
                updateHighlights();
            }
        });
        // The done button and the title text share this listener, so tapping either one applies
        // the filter.
        View.OnClickListener doneListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment first, then looks up the list fragment by its tag. If no
                // fragment has that tag, the selection is dropped without notice; otherwise
                // applyFilter gets the current field values.
                getActivity().getSupportFragmentManager().popBackStack();
                DrugStoresFragment drugStoresFragment = (DrugStoresFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drug_shortage_drug_stores_fragment");
                if (drugStoresFragment != null) {
                    drugStoresFragment.applyFilter(searchMode, onlyFilterByIrc);
                }
            }
        };
        this.doneButton.setOnClickListener(doneListener);
        this.titleText.setOnClickListener(doneListener);

        // Tapping the surrounding frame closes the panel without calling applyFilter, so any
        // selections made here are discarded.
        this.rootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initColors() {
        // These colors are used with PorterDuff MULTIPLY, so they tint each row's existing
        // background drawable instead of replacing it.
        this.selectedSearchModeColor = Color.parseColor("#c5e1a5");
        this.selectedFilterColor = Color.parseColor("#b3e5fc");
        updateHighlights();
    }

    private void updateHighlights() {
        // Clears all five rows before tinting, so a previous selection never stays highlighted.
        // This leaves at most one search-mode row tinted and exactly one filter row tinted.
        this.firstSearchModeItem.getBackground().clearColorFilter();
        this.secondSearchModeItem.getBackground().clearColorFilter();
        this.thirdSearchModeItem.getBackground().clearColorFilter();
        this.firstFilterItem.getBackground().clearColorFilter();
        this.secondFilterItem.getBackground().clearColorFilter();
        // Example: with searchMode ORDER_BY_PARETO_FUNCTION and onlyFilterByIrc true, the third
        // search-mode row gets the green tint and the second filter row gets the blue tint.
        if (this.searchMode != null) {
            switch (this.searchMode) {
                case ORDER_BY_DISTANCE:
                    this.firstSearchModeItem.getBackground().setColorFilter(this.selectedSearchModeColor, PorterDuff.Mode.MULTIPLY);
                    break;
                case ORDER_BY_LAST_UPDATE_TIME:
                    this.secondSearchModeItem.getBackground().setColorFilter(this.selectedSearchModeColor, PorterDuff.Mode.MULTIPLY);
                    break;
                case ORDER_BY_PARETO_FUNCTION:
                    this.thirdSearchModeItem.getBackground().setColorFilter(this.selectedSearchModeColor, PorterDuff.Mode.MULTIPLY);
                    break;
                default:
                    break;
            }
        }
        (!this.onlyFilterByIrc ? this.firstFilterItem : this.secondFilterItem).getBackground().setColorFilter(this.selectedFilterColor, PorterDuff.Mode.MULTIPLY);
    }

}

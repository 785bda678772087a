/*
 * Lets the user build the ADR report's list of side effects one description at a time.
 * onViewCreated takes the report object held by ADRFormActivity, wires the add button and draws
 * the current list. addSideEffect appends to that shared list and then redraws it through
 * showSideEffects, which passes plain description strings to the inherited showItems. The list
 * lives on the activity, not on the fragment, so entries added earlier show again when the page's
 * view is rebuilt.
 */
package ir.dordezo.IRFDA.fragment.adrform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.adr.AdrDetail;
import ir.dordezo.IRFDA.model.adr.DrugSideEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Third ADR page: the side effects seen. Each one added goes straight into the report's
 * drugSideEffectList, which DrugSideEffectValidator requires to be non-empty.
 */
public class DrugSideEffectListFragment extends FormPageFragment {

    /**
     * The activity's own report object, taken by reference, so every addition made here changes
     * the activity's report directly.
     */
    private AdrDetail adrDetail;
    private EditText descriptionEdit;
    private LinearLayout listLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adr_form_drug_side_effect_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires ADRFormActivity as the host; any other host throws ClassCastException
        // here.
        adrDetail = ((ADRFormActivity) getActivity()).adrDetail;
        descriptionEdit = view.findViewById(R.id.fragment_adr_form_drug_side_effect_list_description_edit_text);
        listLayout = view.findViewById(R.id.fragment_adr_form_drug_side_effect_list_items_linear_layout);

        view.findViewById(R.id.fragment_adr_form_drug_side_effect_list_add_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSideEffect();
                    }
                }
        );
        // Drawn once on creation, so entries added before the view was last destroyed appear
        // again.
        showSideEffects();
    }

    /**
     * A blank description adds nothing.
     */
    private void addSideEffect() {
        // Trimmed so that input of only spaces counts as blank; for example "  rash " is stored as
        // "rash".
        String description = descriptionEdit.getText().toString().trim();
        if (description.isEmpty()) return;

        DrugSideEffect sideEffect = new DrugSideEffect();
        sideEffect.setCurrentSideEffectDescription(description);
        adrDetail.getDrugSideEffectList().add(sideEffect);

        // The box is cleared only after an entry was really added, ready for the next one.
        descriptionEdit.setText("");
        showSideEffects();
    }

    /**
     * Rebuilds the whole display from the list each time, passing every description in list order,
     * rather than appending a single row.
     */
    private void showSideEffects() {
        List<String> descriptions = new ArrayList<>();
        for (DrugSideEffect sideEffect : adrDetail.getDrugSideEffectList()) {
            descriptions.add(sideEffect.getCurrentSideEffectDescription());
        }
        showItems(listLayout, descriptions);
    }
}

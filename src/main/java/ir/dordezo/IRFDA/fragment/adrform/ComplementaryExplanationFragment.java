/*
 * Binds one text field directly to the report model's ParaClinicalResult instead of to a state
 * bundle, so every edit reaches the model immediately and a recreated page reloads the text from
 * it.
 */
package ir.dordezo.IRFDA.fragment.adrform;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.model.adr.ParaClinicalResult;

/**
 * Last ADR page: free text the reporter adds. It is written straight into the report's
 * paraClinicalResult; blank text is sent as no value.
 */
public class ComplementaryExplanationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adr_form_complementary_explanation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity must be ADRFormActivity; the watcher below captures this same
        // ParaClinicalResult instance.
        final ParaClinicalResult paraClinicalResult = ((ADRFormActivity) getActivity()).adrDetail.getParaClinicalResult();
        EditText explanationEdit = view.findViewById(R.id.fragment_adr_form_complementary_explanation_edit_text);
        // Filled before the watcher is attached, so the initial text is not written back.
        explanationEdit.setText(paraClinicalResult.getComplementaryExplanation());
        explanationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Trimmed only for storage: the field keeps what was typed, while the model holds
                // " note " as "note" and whitespace-only text as null.
                paraClinicalResult.setComplementaryExplanation(text.isEmpty() ? null : text);
            }
        });
    }
}

/*
 * Handles both halves of the form's state. Bind methods tie an EditText, Spinner or RadioGroup to
 * one key of a caller-supplied Bundle and write every change back to it. Static read methods turn
 * those raw values into trimmed text, numbers or items for validators and submission. Text is
 * stored as typed and choices as indexes, so trimming and index lookup happen only on the read
 * side. The listeners keep the bundle itself, so changes reach the activity's bundle directly.
 */
package ir.dordezo.IRFDA.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import ir.dordezo.IRFDA.utility.ViewUtils;

import java.util.List;

/**
 * Base of the report form pages. Each input is bound to a key of a state bundle that the form
 * activity keeps: the view shows the bundle's value when it is created and writes every change
 * back, so the validators read what is on screen and the input survives recreation of the pages
 * and of the activity.
 */
public abstract class FormPageFragment extends Fragment {

    // region Binding
    protected void bindText(View root, int id, final Bundle state, final String key) {
        EditText editText = root.findViewById(id);
        // The stored text is shown before the watcher is attached, so filling the field does not
        // write back; a missing key shows an empty field.
        editText.setText(state.getString(key, ""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Stored untrimmed on every edit; readText trims later.
                state.putString(key, s.toString());
            }
        });
    }

    /**
     * Fills the spinner with the items (shown through toString). The bundle keeps the selected
     * position, and holds 0, the first item, from the start.
     */
    protected void bindSpinner(View root, int id, Object[] items, final Bundle state, final String key) {
        Spinner spinner = root.findViewById(id);
        ArrayAdapter<Object> adapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Writes the default back so the key exists before any selection event, which makes
        // readChoice return the first item instead of null.
        state.putInt(key, state.getInt(key, 0));
        spinner.setSelection(state.getInt(key));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                state.putInt(key, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * The group's radio buttons stand for items in their order. The bundle keeps the index of
     * the checked one; while none is checked the key is missing.
     */
    protected void bindRadioGroup(View root, int id, final Bundle state, final String key) {
        RadioGroup group = root.findViewById(id);
        if (state.containsKey(key)) {
            // Indexes count every child, so the group must hold only the radio buttons, in item
            // order; e.g. a stored 1 checks the second child.
            group.check(group.getChildAt(state.getInt(key)).getId());
        }
        // The listener is attached after restoring, so the restore itself writes nothing.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                state.putInt(key, group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * Replaces the rows of the list with one numbered line per item.
     */
    protected void showItems(LinearLayout list, List<String> items) {
        // Rows are rebuilt from scratch on every call; two items A and B give "1. A" and "2. B".
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(getContext());
            row.setPadding(0, ViewUtils.dpToPx(getContext(), 4), 0, ViewUtils.dpToPx(getContext(), 4));
            row.setText((i + 1) + ". " + items.get(i));
            list.addView(row);
        }
    }
    // endregion

    // region Reading
    /**
     * The trimmed text under key, or null when it is missing or blank, so Gson leaves it out.
     */
    public static String readText(Bundle state, String key) {
        // A missing key reads as the empty string, so missing, empty and whitespace-only values
        // all give null.
        String text = state.getString(key, "").trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * The whole number under key, or null when it is blank or not a number.
     */
    public static Integer readNumber(Bundle state, String key) {
        try {
            // Trims before parsing: " 42 " gives 42, while "4.5", "" or a value beyond int's range
            // throws NumberFormatException and gives null.
            return Integer.valueOf(state.getString(key, "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The item whose index is kept under key, or null while none is chosen.
     */
    public static <T> T readChoice(Bundle state, String key, T[] items) {
        // The stored index must lie within items; it comes from a spinner or radio group whose
        // order matches items.
        return state.containsKey(key) ? items[state.getInt(key)] : null;
    }

    /**
     * Shows a validation message at the bottom of the form.
     */
    public static void showError(Activity activity, int messageRes) {
        // Anchors on android.R.id.content, so it works from any activity without a dedicated
        // layout.
        Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(messageRes), Snackbar.LENGTH_LONG).show();
    }
    // endregion
}

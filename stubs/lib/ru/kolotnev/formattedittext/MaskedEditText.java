// Stand-in for FormattedEditText's MaskedEditText (not served by the registry): an edit text for a
// number whose typed digits are read with the mask's own characters (spaces, dashes, ...) removed.
package ru.kolotnev.formattedittext;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * No mask is set or applied while the user types in this stub, so the text holds exactly what was
 * entered. The library's MaskedEditText formats the input by its mask.
 */
public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Editable getText(boolean removeMask) {
        Editable text = getText();
        if (!removeMask || text == null) return text;
        SpannableStringBuilder digits = new SpannableStringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) digits.append(text.charAt(i));
        }
        return digits;
    }
}

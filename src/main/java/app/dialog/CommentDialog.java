/*
 * Shows a text box with OK and Cancel for entering a comment. onCreate inflates the layout, loads
 * the app typeface, binds the views and wires the listeners, in that order. The order matters
 * because setupListeners calls applyTypeface, which needs both the views and the typeface. OK
 * stays disabled until the box holds at least one character; it then dismisses the dialog and
 * hands the entered text to the registered listener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class CommentDialog extends BaseDialog {

    public interface OnCommentSubmitListener {
        void onCommentSubmitted(String comment);
    }

    private EditText editText;
    private Button okButton;
    private Button cancelButton;
    private Typeface typeface;
    private CommentDialog.OnCommentSubmitListener listener;

    public CommentDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        editText = (EditText) findViewById(R.id.dialog_comment_drug_store_detail_fragment_edit_text);
        okButton = (Button) findViewById(R.id.dialog_comment_drug_store_detail_fragment_ok_button);
        cancelButton = (Button) findViewById(R.id.dialog_comment_drug_store_detail_fragment_cancel_button);
    }

    private void applyTypeface() {
        editText.setTypeface(typeface);
        okButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

    }

    /**
     * Must run after bindViews and after typeface is set, otherwise applyTypeface here would hit
     * null views.
     */
    private void setupListeners() {

        applyTypeface();

        okButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, enables OK. Clearing the box disables it again,
                // so an empty comment cannot be submitted.
                okButton.setEnabled(s.toString().length() > 0);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after dismiss; dismissing does not clear the EditText, so the
                // typed comment still reaches the listener.
                dismiss();

                if (listener != null)
                    listener.onCommentSubmitted(editText.getText().toString());
            }
        });
    }

    public CommentDialog setOnCommentSubmitListener(CommentDialog.OnCommentSubmitListener l) {
        listener = l;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_comment_drug_store_detail_fragment);
        typeface = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);
        bindViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so editText is already bound when focus is requested.
        editText.requestFocus();
    }
}

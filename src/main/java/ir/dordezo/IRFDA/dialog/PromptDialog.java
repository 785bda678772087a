/*
 * Builds the dialog's content from package-private fields when it is first created;
 * PromptDialogBuilder sets those fields before calling show, which runs onCreate. Changing the
 * fields after the first show has no effect on what is displayed.
 */
package ir.dordezo.IRFDA.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.BaseDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * A question with up to two answer buttons, built and shown by PromptDialogBuilder. A button
 * appears only when it was given a text; its listener receives this dialog, and it is up to the
 * listener to dismiss it.
 */
public class PromptDialog extends BaseDialog {

    // region Fields
    String message;
    String positiveText;
    String negativeText;
    PromptDialogBuilder.OnButtonClickListener positiveListener;
    PromptDialogBuilder.OnButtonClickListener negativeListener;
    // endregion

    // region Ctor
    PromptDialog(Context context) {
        super(context);
    }
    // endregion

    // region Base Dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must hold the message view and both buttons, since each is looked up and used
        // without a null check.
        setContentView(R.layout.dialog_prompt);

        ((TextView) findViewById(R.id.dialog_prompt_message_text_view)).setText(message);
        bindButton((Button) findViewById(R.id.dialog_prompt_positive_button), positiveText, positiveListener);
        bindButton((Button) findViewById(R.id.dialog_prompt_negative_button), negativeText, negativeListener);
    }
    // endregion

    private void bindButton(Button button, String text, final PromptDialogBuilder.OnButtonClickListener listener) {
        // A null text hides the button entirely; an empty string still shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        button.setText(text);
        // The listener is captured when onCreate runs, so it must already be set by then.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(PromptDialog.this);
            }
        });
    }
}

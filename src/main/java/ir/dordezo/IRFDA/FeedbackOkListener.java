package ir.dordezo.IRFDA;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The OK button of the old result screen's follow-up dialog: checks the email and the mobile
 * number with the screen's isValidEmail and isValidPhone, shows the one error text that fits
 * (email, phone, or both), and once both are valid closes the dialog and thanks the user.
 */
public class FeedbackOkListener implements View.OnClickListener {

    private final ShowResultActivity activity;
    private final TextView invalidEmailText;
    private final TextView invalidPhoneText;
    private final TextView invalidAllText;
    private final EditText emailEditText;
    private final EditText phoneEditText;
    private final Dialog dialog;
    private final Context context;

    public FeedbackOkListener(ShowResultActivity activity, TextView invalidEmailText, TextView invalidPhoneText,
                              TextView invalidAllText, EditText emailEditText, EditText phoneEditText,
                              Dialog dialog, Context context) {
        this.activity = activity;
        this.invalidEmailText = invalidEmailText;
        this.invalidPhoneText = invalidPhoneText;
        this.invalidAllText = invalidAllText;
        this.emailEditText = emailEditText;
        this.phoneEditText = phoneEditText;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        boolean emailValid = activity.isValidEmail(emailEditText.getText().toString().trim());
        boolean phoneValid = activity.isValidPhone(phoneEditText.getText().toString().trim());
        invalidAllText.setVisibility(!emailValid && !phoneValid ? View.VISIBLE : View.GONE);
        invalidEmailText.setVisibility(!emailValid && phoneValid ? View.VISIBLE : View.GONE);
        invalidPhoneText.setVisibility(emailValid && !phoneValid ? View.VISIBLE : View.GONE);
        if (emailValid && phoneValid) {
            dialog.dismiss();
            Toast.makeText(context, "با تشکر، بازخورد شما ثبت گردید", Toast.LENGTH_LONG).show();
        }
    }
}

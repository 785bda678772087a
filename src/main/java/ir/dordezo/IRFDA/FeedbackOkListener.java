/*
 * The listener holds the dialog's views and the screen. onClick trims both fields, validates them
 * and sets the three error texts so that at most one is visible. Only when both are valid does it
 * send, dismiss and show the toast. sendFollowUp reads the screen's public code and result and its
 * feedback question text, builds a multipart field map and queues it through ApiClient. While any
 * field is invalid the dialog stays open, so the user can correct it and press OK again.
 */
package ir.dordezo.IRFDA;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The OK button of the old result screen's follow-up dialog: checks the email and the mobile
 * number with the screen's isValidEmail and isValidPhone, shows the one error text that fits
 * (email, phone, or both), and once both are valid sends the follow-up as a people-report ticket,
 * closes the dialog and thanks the user.
 */
public class FeedbackOkListener implements View.OnClickListener {

    private final ShowResultActivity activity;
    private final TextView invalidEmailText;
    private final TextView invalidPhoneText;
    private final TextView invalidAllText;
    private final EditText emailEditText;
    private final EditText phoneEditText;
    private final Dialog dialog;
    /**
     * Used for the toast, for string resources and for ApiClient.init.
     */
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
        String email = emailEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        boolean emailValid = activity.isValidEmail(email);
        boolean phoneValid = activity.isValidPhone(phone);
        // The three conditions never hold together. An invalid email with a valid phone shows only
        // the email text, both invalid shows only the combined text, and both valid hides all
        // three.
        invalidAllText.setVisibility(!emailValid && !phoneValid ? View.VISIBLE : View.GONE);
        invalidEmailText.setVisibility(!emailValid && phoneValid ? View.VISIBLE : View.GONE);
        invalidPhoneText.setVisibility(emailValid && !phoneValid ? View.VISIBLE : View.GONE);
        if (emailValid && phoneValid) {
            // The request is only queued here, so the dialog closes and the toast appears before
            // any reply arrives.
            sendFollowUp(email, phone);
            dialog.dismiss();
            Toast.makeText(context, "با تشکر، بازخورد شما ثبت گردید", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the looked-up code, the status shown and the "No" answer with the email and phone, as
     * EnterDataPeopleReportsFragment sends a people report. The user is thanked whatever the answer.
     */
    private void sendFollowUp(String email, String phone) {
        String question = ((TextView) activity.findViewById(R.id.feedBackQuestion)).getText().toString();
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("email", RequestBody.create(MediaType.parse("text/plain"), email));
        // The fields are posted under the names custom1 and custom9: the looked-up code goes in
        // custom1 and the phone in custom9.
        requestBodyMap.put("custom1", RequestBody.create(MediaType.parse("text/plain"), activity.code));
        requestBodyMap.put("custom9", RequestBody.create(MediaType.parse("text/plain"), phone));
        // The message is the status, a newline, then the question text, a space and the "no"
        // answer string. For example, status S and question Q? give "S", newline, "Q? " followed
        // by that string.
        requestBodyMap.put("message", RequestBody.create(MediaType.parse("text/plain"), activity.result.getStatus()
                + "\n" + question + " " + context.getString(R.string.activity_show_result_old_feedback_no)));
        // init is called on every send, just before getService, so the context is given to
        // ApiClient before its service is used.
        ApiClient.init(context);
        ApiClient.getService().sendPeopleReport(requestBodyMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}

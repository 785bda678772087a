/*
 * Collects a 16-character code typed across four input fields and opens the result screen with it,
 * along with the last stored device location. onViewCreated binds the views and applies the app
 * typeface. It also installs one shared TextWatcher that moves focus between the fields as each
 * fills to four characters or empties, and sets up the send button handler. The location field is
 * written only in onLocationChanged. requestLocationPermission leads to getLocation only once
 * every permission is granted. The send handler reads location at click time, so it is null if no
 * update has arrived yet.
 */
package app.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.Defaults;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ShowResultActivity;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.PermissionHelper;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class Code16Fragment extends LocationBaseFragment {

    //region Views
    private LinearLayout rootLayout;

    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private EditText codeInput4;

    private Button sendButton;
    //endregion

    //region Location Variables
    private Location location;
    //endregion

    //region Android Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_code_16, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //region Findviews
        rootLayout = view.findViewById(R.id.fragment_code_16_root_linear_layout);

        codeInput1 = view.findViewById(R.id.fragment_code_16_code_16_edit_text_1);
        codeInput2 = view.findViewById(R.id.fragment_code_16_code_16_edit_text_2);
        codeInput3 = view.findViewById(R.id.fragment_code_16_code_16_edit_text_3);
        codeInput4 = view.findViewById(R.id.fragment_code_16_code_16_edit_text_4);

        sendButton = view.findViewById(R.id.fragment_code_16_send_button);
        //endregion

        //region Views configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the root's top padding becomes the status bar height. The same
            // call also sets left, right and bottom padding to 0.
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // One typeface object is shared by the button and all four fields.
        Typeface tf = ViewUtils.getAppTypeface(getActivity(), Typeface.NORMAL);

        sendButton.setTypeface(tf);
        codeInput1.setTypeface(tf);
        codeInput2.setTypeface(tf);
        codeInput3.setTypeface(tf);
        codeInput4.setTypeface(tf);
        //endregion

        setupCodeInputWatchers();
        setupSendButton();
    }
    //endregion

    //region Helper Methods
    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the combined length is checked, not each field's own length. For example,
                // 4+4+4+4 characters gives 16 and passes, while 4+4+4+3 gives 15 and shows the
                // error snackbar.
                String code = codeInput1.getText().toString()
                        + codeInput2.getText().toString()
                        + codeInput3.getText().toString()
                        + codeInput4.getText().toString();

                if (code.length() != 16) {

                    showError(getResources().getString(R.string.activity_code_16_error));

                } else {

                    AppUtils.hideKeyboard(getActivity());

                    Intent intent = new Intent(getActivity(), ShowResultActivity.class);
                    // The code travels with the int ordinal of CodeType.Code16 and the stored
                    // location, which may be null.
                    intent.putExtra("code_to_extract", code);
                    intent.putExtra("method_type", CodeType.Code16.ordinal());
                    intent.putExtra("key_location", location);
                    startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so going back
                    // from the result screen does not return here.
                    getActivity().finish();
                }
            }
        });
    }

    private void setupCodeInputWatchers() {
        // One watcher serves all four fields. It finds the changed field by comparing the hashCode
        // of s with each field's current text hashCode, checking fields 1 to 4 in order and taking
        // the first match.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText editText = null;

                // Field 1 has no earlier field. Reaching four characters moves focus to field 2,
                // and any other length, including empty, does nothing.
                if (s.hashCode() == codeInput1.getText().hashCode()) {

                    if (s.length() == 4) {

                        editText = codeInput2;
                    } else {
                        return;
                    }

                } else if (s.hashCode() == codeInput2.getText().hashCode()) {

                    // For the middle fields, four characters moves focus forward and zero moves it
                    // back: clearing field 3 focuses field 2. Lengths 1 to 3 return without moving
                    // focus.
                    if (s.length() == 4) {

                        editText = codeInput3;
                    } else if (s.length() == 0) {

                        editText = codeInput1;

                    } else {

                        return;
                    }
                } else if (s.hashCode() == codeInput3.getText().hashCode()) {

                    if (s.length() == 4) {

                        editText = codeInput4;
                    } else if (s.length() == 0) {

                        editText = codeInput2;

                    } else {

                        return;
                    }

                } else if (s.hashCode() == codeInput4.getText().hashCode()) {

                    // Field 4 has no next field. Empty moves focus back to field 3, and four
                    // characters hides the keyboard. Every case returns here, skipping the shared
                    // focus step below.
                    if (s.length() == 0) {

                        codeInput3.requestFocus();
                    }

                    if (s.length() == 4) {

                        AppUtils.hideKeyboard(getActivity());
                    }

                    return;
                }

                // editText is still null here only when s matched none of the four fields.
                if (editText != null) {

                    editText.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        codeInput1.addTextChangedListener(watcher);
        codeInput2.addTextChangedListener(watcher);
        codeInput3.addTextChangedListener(watcher);
        codeInput4.addTextChangedListener(watcher);
    }

    /***
     * Show error snackbar in current fragment.
     *
     * @param error Error message.
     */
    private void showError(String error) {

        Snackbar snackbar = Snackbar.make(rootLayout, error, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // The snackbar's own text view is looked up by R.id.snackbar_text so the app typeface can
        // replace its default one.
        TextView textView = sbView.findViewById(R.id.snackbar_text);

        Typeface tf = ViewUtils.getAppTypeface(getActivity(), Typeface.NORMAL);

        textView.setTypeface(tf);

        snackbar.show();
    }
    //endregion

    //region Permission Methods
    public void requestLocationPermission() {

        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {

            @Override
            public void onResult(PermissionHelper.PermissionResult result) {
                // A partial or denied result fetches nothing, so location keeps whatever was
                // stored before, possibly null.
                if (result.allGranted)
                    getLocation();
            }
        };

        PermissionHelper.requestPermissions(getActivity(), callback, Defaults.LOCATION_PERMISSIONS);
    }
    //endregion


    //region Location listener Methods
    @Override
    public void onLocationChanged(Location location) {

        // Only the most recent update is kept; each call overwrites the previous one.
        this.location = location;
    }

    @Override
    public void onLocationFailed(int failType) {

    }
    //endregion

    //region Overrides
    @Override
    public LocationConfiguration getLocationConfiguration() {
        return Configurations.silentConfiguration(false);
    }
    //endregion
}

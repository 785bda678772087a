/*
 * Collects a 20-character drug UID from two text fields, moving focus between them as they fill or
 * empty. On send it records the UID on the hosting BriviNiaActivity and stacks a location picker
 * on top of this fragment. onViewCreated binds the views and then runs four helpers in turn:
 * typeface, entrance animation, send button, and one text watcher shared by both fields. Each
 * helper uses the bound fields, so binding has to come first. The send handler casts the host to
 * BriviNiaActivity, so the fragment only works inside that activity.
 */
package app.brivinia.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;

import app.location.picker.LocationPickerFragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.BriviNiaActivity;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * Entry screen for a drug UID typed as two halves of 10 characters each. On send it stores the UID
 * on BriviNiaActivity and opens the location picker.
 */
public class BarcodeUidBriviNiaFragment extends Fragment {
    private LinearLayout rootLinearLayout;
    private LinearLayout labelUidLinearLayout;
    private FrameLayout cardParentFrameLayout;
    /**
     * The two halves are concatenated to form the UID. Neither field's length is checked here; the
     * send handler checks the combined length.
     */
    private EditText uidEditText1;
    private EditText uidEditText2;
    private Button sendButton;

    private void applyTypeface() {
        Typeface typeface = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);
        sendButton.setTypeface(typeface);
        uidEditText1.setTypeface(typeface);
        uidEditText2.setTypeface(typeface);
    }

    private void playEntranceAnimations() {
        // On KitKat and above the root is padded by the status bar height, so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLinearLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        Animation animTop = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        Animation animBottom = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        // Both animations wait 400 ms. Then the card slides in from the bottom and the label from
        // the top, each made visible just before its animation starts.
        animTop.setStartOffset(400);
        animBottom.setStartOffset(400);
        cardParentFrameLayout.setVisibility(View.VISIBLE);
        cardParentFrameLayout.startAnimation(animBottom);
        labelUidLinearLayout.setVisibility(View.VISIBLE);
        labelUidLinearLayout.startAnimation(animTop);
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BriviNiaActivity activity = ((BriviNiaActivity) getActivity());

                String uid = uidEditText1.getText().toString() + uidEditText2.getText().toString();
                // Only the combined length matters. A 12 + 8 split passes as 20, while 10 + 9
                // gives 19 and shows the error snackbar instead.
                if (uid.length() != 20) {
                    activity.showSnackbar(getResources().getString(R.string.activity_barcode_uid_error));
                } else {
                    // Close keyboard
                    if (activity.getCurrentFocus() != null) {
                        // The keyboard is hidden only when some view has focus, because that view
                        // supplies the window token.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }

                    // Clearing the barcode and the drug license info leaves the UID as the only
                    // drug key. DrugStoresFragment.loadPharmacies checks license info first and
                    // barcode second, so it takes its UID branch.
                    activity.setBarcode(null);
                    activity.setUid(uid);
                    activity.setDrugLicenseInfo(null);

                    // Show Location Picker Fragment
                    Fragment locationPickerFragment = new LocationPickerFragment();
                    Bundle args = new Bundle();
                    // The last known location goes to the picker as current_location only when the
                    // activity has one; otherwise the picker gets no starting point.
                    if (activity.getLocation() != null) {
                        args.putParcelable("current_location", new LatLng(activity.getLocation().getLatitude(), activity.getLocation().getLongitude()));
                    }
                    args.putString("toolbar_sub_title", getString(R.string.activity_drug_shortage_location_picker_toolbar_subtitle));
                    locationPickerFragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    // The back-stack entry lets Back remove the picker. Using add rather than
                    // replace keeps this fragment underneath.
                    fragmentTransaction.addToBackStack("location_picker_fragment");
                    fragmentTransaction.setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out
                    );
                    fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, locationPickerFragment, "location_picker_fragment");
                    fragmentTransaction.commit();
                }
            }
        });
    }

    private void setupUidTextWatchers() {
        TextWatcher uidTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same watcher serves both fields. It tells which one changed by matching the
                // hash of s against each field's current text, testing the first field before the
                // second.
                int sHash = s.hashCode();
                if (sHash == uidEditText1.getText().hashCode()) {
                    // Typing the tenth character in the first field moves focus to the second one.
                    if (s.length() == 10) {
                        uidEditText2.requestFocus();
                    }
                } else if (sHash == uidEditText2.getText().hashCode()) {
                    // Emptying the second field sends focus back to the first, and filling it to
                    // ten characters hides the keyboard.
                    if (s.length() == 0) {
                        uidEditText1.requestFocus();
                    }
                    if (s.length() == 10) {
                        AppUtils.hideKeyboard(getActivity());
                    }
                }
            }

            // The interface requires these callbacks; only onTextChanged does any work.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        uidEditText1.addTextChangedListener(uidTextWatcher);
        uidEditText2.addTextChangedListener(uidTextWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_root_linear_layout);
        labelUidLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_label_uid_parent_linear_layout);
        cardParentFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_card_parent_frame_layout);
        uidEditText1 = (EditText) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_code_uid_edit_text_1);
        uidEditText2 = (EditText) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_code_uid_edit_text_2);
        sendButton = (Button) view.findViewById(R.id.fragment_barcode_uid_drug_shortage_send_button);

        // These helpers dereference the fields bound above, so they must run after the
        // findViewById calls.
        applyTypeface();
        playEntranceAnimations();
        setupSendButton();
        setupUidTextWatchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_barcode_uid_drug_shortage, container, false);
    }
}

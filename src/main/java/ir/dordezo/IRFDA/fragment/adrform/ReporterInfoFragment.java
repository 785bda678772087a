/*
 * Shows the ADR reporter page and ties its four text inputs to keys in the activity's
 * reporterInfoState bundle through the inherited bindText. Keeping the values on the activity
 * rather than in the view lets them survive the page being rebuilt and be read elsewhere through
 * the public keys.
 */
package ir.dordezo.IRFDA.fragment.adrform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;

/**
 * First ADR page: who reports. Its inputs live in ADRFormActivity.reporterInfoState under the
 * keys below; ReporterInfoValidator checks them and ReportSubmitHelper copies them into the
 * report.
 */
public class ReporterInfoFragment extends FormPageFragment {

    /**
     * Changing a key string changes where the value is stored, so every reader of
     * reporterInfoState must use these constants.
     */
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adr_form_reporter_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle belongs to ADRFormActivity, so this cast requires that host.
        Bundle state = ((ADRFormActivity) getActivity()).reporterInfoState;
        bindText(view, R.id.fragment_adr_form_reporter_info_first_name_edit_text, state, KEY_FIRST_NAME);
        bindText(view, R.id.fragment_adr_form_reporter_info_last_name_edit_text, state, KEY_LAST_NAME);
        bindText(view, R.id.fragment_adr_form_reporter_info_mobile_edit_text, state, KEY_MOBILE);
        bindText(view, R.id.fragment_adr_form_reporter_info_email_edit_text, state, KEY_EMAIL);
    }
}

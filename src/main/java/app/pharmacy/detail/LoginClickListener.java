/*
 * Handles the login button of the must-log-in alert. It dismisses that alert and opens a login
 * dialog, whose listeners then finish or undo the pending rating or comment.
 */
package app.pharmacy.detail;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.LoginRegisterDialog;

class LoginClickListener implements AppAlertDialog.OnDialogButtonListener {
    final PharmacyDetailFragment fragment;
    final boolean isComment;

    LoginClickListener(PharmacyDetailFragment fragment, boolean isComment) {
        this.fragment = fragment;
        this.isComment = isComment;
    }

    @Override
    public void onButtonClick(BaseDialog dialog) {
        // A non-null tag keeps the alert's own dismiss listener from resetting the rating bar.
        dialog.setTag(true);
        dialog.dismiss();
        fragment.loginDialog = new LoginRegisterDialog(fragment.getActivity());
        fragment.loginDialog.setLoginCompleteListener(new LoginSuccessListener(this));
        fragment.loginDialog.setOnDismissListener(new RatingDismissListener(this));
        fragment.loginDialog.show();
    }
}

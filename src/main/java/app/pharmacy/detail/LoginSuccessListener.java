/*
 * After a successful login, resumes the action the user started: it opens the comment dialog, or
 * sends the rating bar's value rounded to the nearest whole star.
 */
package app.pharmacy.detail;

import app.dialog.LoginRegisterDialog;

class LoginSuccessListener implements LoginRegisterDialog.LoginCompleteListener {
    private final LoginClickListener loginClickListener;

    LoginSuccessListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void onComplete() {
        // Tagging the login dialog stops RatingDismissListener from clearing the rating when that
        // dialog closes.
        loginClickListener.fragment.loginDialog.setTag(true);
        if (loginClickListener.isComment)
            loginClickListener.fragment.showCommentDialog();
        else
            loginClickListener.fragment.sendRate(Math.round(loginClickListener.fragment.ratingBar.getRating()));
    }
}

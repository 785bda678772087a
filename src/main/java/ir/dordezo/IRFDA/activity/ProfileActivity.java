/*
 * Shows the stored user profile from a PreferenceStore and lets the user edit first name, last
 * name and email. The screen starts in view mode with the edit button shown; tapping it enables
 * those three fields and swaps in the save button. Saving first validates the fields. It then
 * sends them through PersonInfoUpdateTask together with the stored phone, a device id and the
 * phone encrypted with the stored key. On success it writes the new values back to preferences and
 * returns to view mode. In edit mode a back press only leaves edit mode; in view mode it closes
 * the screen. The preference store is opened in onCreate and closed in onDestroy.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.dialog.ProgressDialog;
import app.remote.PersonInfoUpdateTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.security.GeneralSecurityException;

public class ProfileActivity extends AppCompatActivity
{
    /**
     * This is the activity itself, set in onCreate; it is passed to the update task and used to
     * read the device id.
     */
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout editButtonLayout;
    private LinearLayout saveButtonLayout;
    private ProgressDialog loadingDialog;
    private EditText emailEdit, phoneEdit, firstNameEdit, lastNameEdit;
    /**
     * Holds the profile values under the keys firstName, lastName, phone and email, plus the key
     * used for encryption.
     */
    private PreferenceStore userPreferences;

    /**
     * The mode is not stored anywhere: save-button visibility is the mode flag that cancelEditing
     * reads.
     */
    private void showViewMode()
    {
        Animation introAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.slide_in_bottom);
        Animation outroAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.slide_out_bottom);

        editButtonLayout.startAnimation(introAnimation);
        editButtonLayout.setVisibility(View.VISIBLE);

        saveButtonLayout.startAnimation(outroAnimation);
        saveButtonLayout.setVisibility(View.GONE);
    }

    private void showEditMode()
    {
        Animation introAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.slide_in_bottom);
        Animation outroAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.slide_out_bottom);

        editButtonLayout.startAnimation(outroAnimation);
        editButtonLayout.setVisibility(View.GONE);

        saveButtonLayout.startAnimation(introAnimation);
        saveButtonLayout.setVisibility(View.VISIBLE);
    }

    private void setupClickListeners()
    {
        editButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the three fields sent as new values are unlocked; the phone field keeps the
                // state it was loaded with.
                setFieldEditable(firstNameEdit, true);
                setFieldEditable(lastNameEdit, true);
                setFieldEditable(emailEdit, true);

                showEditMode();
            }
        });

        saveButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validateInputs shows its own snackbar on failure, so the click just returns with
                // no request sent.
                if(!validateInputs(firstNameEdit.getText().toString(), lastNameEdit.getText().toString(), emailEdit.getText().toString()))
                    return;

                try
                {
                    // The progress dialog is shown before CryptoUtils.encrypt runs in the argument
                    // list below, so the catch block must dismiss it too.
                    loadingDialog.show();
                    PersonInfoUpdateTask updateTask = new PersonInfoUpdateTask(context);
                    updateTask.setCallback(new PersonInfoUpdateTask.PersonInfoCallback()
                    {
                        @Override
                        public void onUpdateResult(WebResult result)
                        {
                            // The dialog is dismissed on both outcomes before the result is
                            // checked.
                            loadingDialog.dismiss();
                            if(result.isSuccess())
                            {
                                // Preferences are written only after the server reports success.
                                // They take the field contents as they are when the callback runs,
                                // so loadProfile shows these values next time.
                                userPreferences.saveSetting("firstName", firstNameEdit.getText().toString());
                                userPreferences.saveSetting("lastName", lastNameEdit.getText().toString());
                                userPreferences.saveSetting("email", emailEdit.getText().toString());

                                setFieldEditable(firstNameEdit, false);
                                setFieldEditable(lastNameEdit, false);
                                setFieldEditable(emailEdit, false);

                                showViewMode();
                            }
                            else
                                showSnackbar(result.getMessage());
                        }
                    });

                    // Six string arguments are passed in this order: phone, device id, encrypted
                    // phone, first name, last name, email.
                    updateTask.execute(
                            userPreferences.getSetting("phone"),
                            AppUtils.getDeviceUuid(context),
                            CryptoUtils.encrypt(userPreferences.getSetting("key"), userPreferences.getSetting("phone")),
                            firstNameEdit.getText().toString(),
                            lastNameEdit.getText().toString(),
                            emailEdit.getText().toString()
                    );
                }
                catch(GeneralSecurityException e)
                {
                    // Reached when encryption with the stored key fails; no request is sent, and
                    // the fields stay editable so the user can try again.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    showSnackbar(" تنظیمات امنیتی شما صحیح نیست.لطفاً با مدیر سامانه تماس بگیرید");
                }
            }
        });
    }

    private void applyWindowStyle()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(android.graphics.Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_profile_navigation_bar_color));
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one snackbar appears. For
     * example, an empty first name plus a bad email shows only the first-name message. Names must
     * be non-null and non-empty; email rules are left to AppUtils.isValidEmail.
     */
    private boolean validateInputs(String firstName, String lastName, String email)
    {
        if(firstName == null || firstName.isEmpty())
        {
            showSnackbar(getResources().getString(R.string.dialog_login_register_error_text_first_name));
            return false;
        }

        if(lastName == null || lastName.isEmpty())
        {
            showSnackbar(getResources().getString(R.string.dialog_login_register_error_text_last_name));
            return false;
        }

        if(!AppUtils.isValidEmail(email))
        {
            showSnackbar(getResources().getString(R.string.dialog_login_register_error_text_email));
            return false;
        }

        return true;
    }

    /**
     * Cancels edit mode by disabling all editable fields.
     * @return True if in view mode, false if edit mode was cancelled.
     */
    private boolean cancelEditing()
    {
        // A visible save button means edit mode, so the fields are locked again and the back
        // action is consumed.
        if(saveButtonLayout.getVisibility() == View.VISIBLE)
        {
            setFieldEditable(firstNameEdit, false);
            setFieldEditable(lastNameEdit, false);
            setFieldEditable(emailEdit, false);

            showViewMode();
            return false;
        }
        else
            return true;
    }

    /**
     * Works in two steps: the field shrinks and fades out over 150 ms, and in onAnimationEnd it is
     * enabled or disabled and grows back over 150 ms. The enabled state therefore changes about
     * 150 ms after the call, and the whole effect takes about 300 ms.
     */
    private void setFieldEditable(final EditText field, final boolean editable)
    {
        // A new animation is loaded on each call because its listener captures this call's field
        // and flag.
        final Animation animation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.shrink_fade_out_from_bottom);
        animation.setDuration(150);
        field.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                Animation growAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.grow_fade_in_from_bottom);
                growAnimation.setDuration(150);
                field.setEnabled(editable);
                field.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation){}

            @Override
            public void onAnimationRepeat(Animation animation){}
        });
    }

    private void applyTypeface()
    {
        Typeface typeface = ViewUtils.getAppTypeface(this, Typeface.NORMAL);
        firstNameEdit.setTypeface(typeface);
        lastNameEdit.setTypeface(typeface);
        phoneEdit.setTypeface(typeface);
    }

    /**
     * Called once from onCreate, after the views and the preference store exist. It fills the four
     * fields from the stored keys and installs the click listeners.
     */
    private void loadProfile()
    {
        applyTypeface();
        setupClickListeners();

        firstNameEdit.setText(userPreferences.getSetting("firstName"));
        lastNameEdit.setText(userPreferences.getSetting("lastName"));
        phoneEdit.setText(userPreferences.getSetting("phone"));
        emailEdit.setText(userPreferences.getSetting("email"));
    }

    private void showSnackbar(String message)
    {
        // The text view is looked up by the Material snackbar_text id so the app typeface can be
        // applied.
        Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTypeface(ViewUtils.getAppTypeface(this, Typeface.NORMAL));
        snackbar.show();
    }

    public void onBackButtonClick(View view)
    {
        // cancelEditing returns true only in view mode. In edit mode the first press just leaves
        // edit mode, and a second press closes the screen.
        if(cancelEditing())
        {
            finish();
            // The next screen fades in while this one slides out to the left.
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left);
        }
    }

    @Override
    public void onBackPressed()
    {
        if(cancelEditing())
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window is styled before the content view is set.
        applyWindowStyle();
        setContentView(R.layout.activity_profile);

        rootLayout = (LinearLayout) findViewById(R.id.activity_profile_root_linear_layout);
        firstNameEdit = (EditText) findViewById(R.id.activity_profile_info_item_first_name_edit_text);
        lastNameEdit = (EditText) findViewById(R.id.activity_profile_info_item_last_name_edit_text);
        phoneEdit = (EditText) findViewById(R.id.activity_profile_info_item_phone_edit_text);
        emailEdit = (EditText) findViewById(R.id.activity_profile_info_item_email_edit_text);
        editButtonLayout = (LinearLayout) findViewById(R.id.activity_profile_info_edit_button_linear_layout);
        saveButtonLayout = (LinearLayout) findViewById(R.id.activity_profile_info_save_button_linear_layout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);

        // The context and preference store are created after the views are found but before
        // loadProfile, which reads from the store.
        context = this;
        userPreferences = new PreferenceStore(context);
        loadingDialog = new ProgressDialog(ProfileActivity.this);

        loadProfile();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The null check covers the case where onCreate did not get as far as creating the store.
        if(userPreferences != null)
            userPreferences.close();
    }
}

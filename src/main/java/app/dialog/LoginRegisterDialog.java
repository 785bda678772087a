/*
 * Runs a phone-number login and registration dialog as a small state machine kept in state,
 * registerFlow and animating. Registration validates name, phone and email and sends them through
 * RegisterPhoneTask; login sends the phone without profile fields through LoginVerificationTask.
 * An SMS-type success saves the phone and swaps in a PIN field. A five-character PIN, encrypted
 * with the saved phone, is then sent as a PIN-type request whose success saves key and pin,
 * refreshes the host and dismisses. A ShapeTransformBackgroundView morphs between a round button
 * shape and the full dialog size, and back reverses that morph before it may close the dialog.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import app.remote.LoginVerificationTask;
import app.remote.RegisterPhoneTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.model.LoginVerificationWebModel;
import ir.dordezo.IRFDA.model.PhoneRequestType;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.general.DeviceType;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;

import ru.kolotnev.formattedittext.MaskedEditText;

public class LoginRegisterDialog extends BaseDialog
{
    // Dialog states
    private static int STATE_HIDDEN = 0;
    /**
     * STATE_LOGIN is set by showLoginView; the round button click still accepts this state, since
     * it refuses only the two expanded states.
     */
    private static int STATE_LOGIN = 1;
    /**
     * Reached when the expand morph ends with registerFlow false; the registration form is what is
     * visible then, and back collapses it.
     */
    private static int STATE_LOGIN_EXPANDED = 2;
    /**
     * Set directly by showRegisterPinView and also by the expand morph when registerFlow is true;
     * like STATE_LOGIN_EXPANDED it blocks the round button and makes back collapse instead of
     * dismiss.
     */
    private static int STATE_REGISTER_PIN = 3;

    /**
     * Notified once, just before dismissal, after either a login or a registration PIN-type
     * request succeeds.
     */
    public interface LoginCompleteListener
    {
        void onComplete();
    }

    /**
     * Draws the morphing background; its end shape is copied as the start of each new transform so
     * every morph begins where the last one stopped.
     */
    private ShapeTransformBackgroundView shapeTransformView;
    /**
     * Used only as the anchor of the expanded shape, so its size decides how large the background
     * grows.
     */
    private View sizeIndicator;
    private MaskedEditText loginPhoneEdit;
    private EditText loginPinEdit;
    private Button loginButton;
    private LinearLayout loginContent;
    private LinearLayout loginPinViewContent;
    private Button loginPinConfirmButton;
    /**
     * Both the tap target that starts the expand morph and the anchor of the round shape; it is
     * moved with X/Y animators and animated back to 0,0 on collapse.
     */
    private LinearLayout roundButtonParent;

    private LinearLayout registerContent;
    private Button registerButton;
    private Button registerPinConfirmButton;
    private EditText registerPinEdit;
    private EditText registerLastNameEdit;
    private LinearLayout registerPinViewContent;
    private MaskedEditText registerPhoneEdit;
    private EditText registerFirstNameEdit;
    private EditText registerEmailEdit;

    /**
     * Shown while a request is in flight and hidden again by whichever callback answers, or by a
     * collapse on back.
     */
    private FrameLayout loadingView;
    /**
     * Kept for the keyboard helper, the typeface lookup and the MainMenuActivity checks, which
     * need the host as an Activity.
     */
    private Activity activity;
    private CoordinatorLayout snackBarParent;
    private Typeface typeface;
    private LoginCompleteListener loginCompleteListener;

    /**
     * Read by the round button click and by back handling; written by click handlers, morph end
     * listeners and task callbacks.
     */
    private int state = STATE_HIDDEN;
    /**
     * Becomes true only in showRegisterPinView and is never reset in this class, so once
     * registration has reached the PIN step a later expand goes to STATE_REGISTER_PIN.
     */
    private boolean registerFlow = false;
    /**
     * True from the start of a morph until its end listener runs; it stops a second tap from
     * starting an overlapping transform.
     */
    private boolean animating = false;

    /**
     * Both PIN handlers set key to the PIN itself; key and pin are written to preferences only
     * after a PIN-type request succeeds.
     */
    private String key;
    private String pin;
    /**
     * Holds the number entered in a form; the PIN handlers instead read the copy saved under
     * "phone", which exists only after an SMS-type success.
     */
    private String phoneNumber;
    private String firstName;
    private String lastName;
    private String email;

    private PreferenceStore preferences;

    /**
     * Built once the first layout pass has sized the views; collapse passes a clone of it as the
     * target to return to the round button shape.
     */
    private AnchorConfig roundButtonShape;

    /**
     * The activity is stored apart from the dialog context for the calls that need it as an
     * Activity.
     */
    public LoginRegisterDialog(Activity context)
    {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_register);

        // All views are looked up before applyTypefaces and bindListeners, which both dereference
        // them.
        shapeTransformView = findViewById(R.id.shape_transform_view);
        sizeIndicator = findViewById(R.id.size_indicator);
        loginContent = findViewById(R.id.login_content);
        loginButton = findViewById(R.id.login_button);
        loginPinViewContent = findViewById(R.id.login_pin_view_content);
        loginPhoneEdit = findViewById(R.id.login_phone_number_edittext);
        loginPinEdit = findViewById(R.id.login_pin_edittext);
        loginPinConfirmButton = findViewById(R.id.login_pin_confirm_button);
        roundButtonParent = findViewById(R.id.round_button_parent);
        registerButton = findViewById(R.id.register_button);
        registerContent = findViewById(R.id.register_content);
        registerPinViewContent = findViewById(R.id.register_pin_view_content);
        registerPhoneEdit = findViewById(R.id.register_phone_number_edittext);
        registerFirstNameEdit = findViewById(R.id.register_first_name_edittext);
        registerLastNameEdit = findViewById(R.id.register_last_name_edittext);
        registerEmailEdit = findViewById(R.id.register_email_edittext);
        registerPinEdit = findViewById(R.id.register_pin_edittext);
        registerPinConfirmButton = findViewById(R.id.register_pin_confirm_button);
        loadingView = findViewById(R.id.loading_view);
        snackBarParent = findViewById(R.id.snack_bar_parent);

        applyTypefaces();

        // The preference store is needed by every request, for the saved token, and by the saves
        // after a success.
        if(getContext() != null)
            preferences = new PreferenceStore(getContext());

        bindListeners();

        // Shape geometry depends on measured view sizes, so the round shape is built in a one-shot
        // layout listener instead of here.
        final ViewTreeObserver viewTreeObserver = shapeTransformView.getViewTreeObserver();

        if (viewTreeObserver.isAlive())
        {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout()
                {
                    // The listener removes itself on its first call so the shape is not rebuilt
                    // and snapped back on every later layout pass; older platforms offer only the
                    // deprecated removal method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        shapeTransformView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        shapeTransformView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // The round shape has radius 30, the round button colour and an anchor at
                    // roundButtonParent, and is laid out against shapeTransformView before use.
                    roundButtonShape = new AnchorConfig(getContext());
                    roundButtonShape.setColor(getContext().getResources().getColor(R.color.dialog_login_register_round_button_color));
                    roundButtonShape.setRadius(30);
                    roundButtonShape.setAnchor(0, roundButtonParent);
                    roundButtonShape.layoutRect(shapeTransformView);

                    // Passed to snapTo rather than transform, so no end listener runs and
                    // animating is left untouched.
                    shapeTransformView.snapTo(roundButtonShape);
                }
            });
        }
    }

    private void bindListeners()
    {
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoginView();
            }
        });

        roundButtonParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Expansion is allowed only from STATE_HIDDEN or STATE_LOGIN and never while a
                // morph runs; in the two expanded states the tap does nothing.
                if(!animating && state != STATE_LOGIN_EXPANDED && state != STATE_REGISTER_PIN)
                {
                    animating = true;

                    // Starting from a copy of the current end shape keeps the morph continuous;
                    // the target is the size indicator with the same colour and a smaller radius
                    // of 5.
                    AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
                    AnchorConfig endConfig = new AnchorConfig(getContext());
                    endConfig.setAnchor(0, sizeIndicator);
                    endConfig.setColor(getContext().getResources().getColor(R.color.dialog_login_register_round_button_color));
                    endConfig.setRadius(5);

                    shapeTransformView.setStartShape(startConfig);
                    shapeTransformView.setEndShape(endConfig);
                    // The state changes only when the morph ends, so during the 400 ms run the old
                    // state still holds and only animating blocks further taps.
                    shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener()
                    {
                        @Override
                        public void onTransformEnd()
                        {
                            animating = false;
                            // registerFlow decides which expanded state is recorded, matching the
                            // content branch chosen below.
                            state = registerFlow ? STATE_REGISTER_PIN : STATE_LOGIN_EXPANDED;
                        }
                    }, 400, 0, false, true);

                    Animation contentStretchAnim = AnimationUtils.loadAnimation(getContext(),
                            R.anim.dialog_login_register_register_content_expand_animation);
                    Animation buttonFadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                    buttonFadeOutAnim.setDuration(400);

                    // In the register-PIN flow the PIN panel grows in and the round button fades
                    // out; otherwise the registration form grows in and the round button slides to
                    // the horizontal centre, 32 dp down in its parent.
                    if(registerFlow)
                    {
                        registerPinViewContent.startAnimation(contentStretchAnim);
                        registerPinViewContent.setVisibility(View.VISIBLE);
                        roundButtonParent.startAnimation(buttonFadeOutAnim);
                        roundButtonParent.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        registerContent.startAnimation(contentStretchAnim);
                        registerContent.setVisibility(View.VISIBLE);

                        // Centres the button: with a 400 px wide background and a 100 px button,
                        // transX = 200 - 50 = 150. Both animators start from 0, so the button must
                        // rest at 0,0 beforehand, which collapse and showRegisterPinView restore.
                        int transX = shapeTransformView.getWidth() / 2 - roundButtonParent.getWidth() / 2;
                        int transY = ViewUtils.dpToPx(getContext(),32);
                        ObjectAnimator moveHorizontal = ObjectAnimator.ofFloat(roundButtonParent, "X", 0, transX);
                        moveHorizontal.setDuration(400);
                        ObjectAnimator moveVertical = ObjectAnimator.ofFloat(roundButtonParent, "Y", 0, transY);
                        moveVertical.setDuration(400);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(moveHorizontal, moveVertical);
                        set.start();
                    }
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String firstName = registerFirstNameEdit.getText().toString();
                String lastName = registerLastNameEdit.getText().toString();
                // The masked edit is read without its mask and prefixed with "+989", so the
                // 13-character check requires exactly nine entered digits; eight digits give 12
                // and are rejected.
                String phoneNumber = "+989" + registerPhoneEdit.getText(true).toString();
                String email = registerEmailEdit.getText().toString().trim();

                // Fields are copied to the dialog only after validation passes; they reach
                // preferences only when the SMS-type reply succeeds.
                if(!validateRegistration(firstName, lastName, phoneNumber, email))
                    return;

                LoginRegisterDialog.this.phoneNumber = phoneNumber;
                LoginRegisterDialog.this.firstName = firstName;
                LoginRegisterDialog.this.lastName = lastName;
                LoginRegisterDialog.this.email = email;

                loadingView.setVisibility(View.VISIBLE);
                // The phone number fills both the first and the sixth argument, and the request
                // type is sent as the SMS constant's ordinal plus one; device data and the
                // registration details fill the rest.
                new RegisterPhoneTask(getContext(), registerCallback).execute(phoneNumber,
                        AppUtils.getDeviceUuid(getContext()), AppUtils.getDeviceName(), AppUtils.getOsRelease(),
                        String.valueOf(AppUtils.getVersionCode()), phoneNumber, String.valueOf(PhoneRequestType.SMS.ordinal() + 1),
                        AppUtils.getVersionName(), preferences.getSetting("token"), firstName, lastName,
                        email, DeviceType.ANDROID.valueToString(), AppUtils.getLocale());

                // The keyboard is hidden once the task has been started, whatever its outcome.
                AppUtils.hideKeyboard(activity);
            }
        });

        // The two PIN confirm listeners are fields initialised with the instance, so they already
        // exist when bound here.
        registerPinConfirmButton.setOnClickListener(registerPinConfirmListener);
        loginPinConfirmButton.setOnClickListener(loginPinConfirmListener);

        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as registration: "+989" plus nine unmasked digits gives 13 characters;
                // anything else shows the phone error and sends nothing.
                String phoneNumber = "+989" + loginPhoneEdit.getText(true).toString();

                if(phoneNumber.length() != 13)
                {
                    showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_phone_no));
                    return;
                }

                LoginRegisterDialog.this.phoneNumber = phoneNumber;

                loadingView.setVisibility(View.VISIBLE);
                // Login sends empty strings where registration sends first name, last name and
                // email; every other argument is built the same way.
                new LoginVerificationTask(getContext(), loginCallback).execute(phoneNumber,
                        AppUtils.getDeviceUuid(getContext()), AppUtils.getDeviceName(), AppUtils.getOsRelease(),
                        String.valueOf(AppUtils.getVersionCode()), phoneNumber, String.valueOf(PhoneRequestType.SMS.ordinal() + 1),
                        AppUtils.getVersionName(), preferences.getSetting("token"), "", "", "",
                        DeviceType.ANDROID.valueToString(), AppUtils.getLocale());

                AppUtils.hideKeyboard(activity);
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown; it returns true only when all four
     * pass. Only the email arrives trimmed, by the caller.
     */
    private boolean validateRegistration(String firstName, String lastName, String phoneNumber, String email)
    {
        if(firstName == null || firstName.isEmpty())
            showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_first_name));
        else if (lastName == null || lastName.isEmpty())
            showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_last_name));
        else if (phoneNumber.length() != 13)
            showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_phone_no));
        else if (!AppUtils.isValidEmail(email))
            showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_email));
        else
            return true;

        return false;
    }

    @Override
    public void onBackPressed()
    {
        // collapseRegisterFlow returns false when it consumed the key by collapsing, so the dialog
        // is dismissed only from the collapsed states.
        if(collapseRegisterFlow())
            super.onBackPressed();
    }

    private boolean collapseRegisterFlow()
    {
        // Only the two expanded states collapse; from STATE_HIDDEN or STATE_LOGIN it returns true
        // and back falls through to the default.
        if(state == STATE_LOGIN_EXPANDED || state == STATE_REGISTER_PIN)
        {
            // A pending request's loading view is hidden so the collapsed dialog is not left
            // covered.
            loadingView.setVisibility(View.GONE);
            animating = true;
            AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
            AnchorConfig endConfig = roundButtonShape.clone();
            shapeTransformView.setStartShape(startConfig);
            shapeTransformView.setEndShape(endConfig);
            shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener()
            {
                @Override
                public void onTransformEnd()
                {
                    animating = false;
                }
            }, 400, 0, false, false);

            Animation contentCollapseAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.dialog_login_register_register_content_collapse_animation);
            Animation buttonFadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            buttonFadeInAnim.setDuration(400);

            // Mirrors the expand branches: the PIN panel shrinks away and the hidden round button
            // fades back in, or the registration form collapses.
            if(state == STATE_REGISTER_PIN)
            {
                registerPinViewContent.startAnimation(contentCollapseAnim);
                registerPinViewContent.setVisibility(View.GONE);
                roundButtonParent.startAnimation(buttonFadeInAnim);
                roundButtonParent.setVisibility(View.VISIBLE);
            }
            else
            {
                registerContent.startAnimation(contentCollapseAnim);
                registerContent.setVisibility(View.GONE);
            }

            // Single-value animators run from the current position to 0, undoing the centring done
            // on expand; in the PIN case the button is already at 0,0.
            ObjectAnimator moveHorizontal = ObjectAnimator.ofFloat(roundButtonParent, "X", 0);
            moveHorizontal.setDuration(400);
            ObjectAnimator moveVertical = ObjectAnimator.ofFloat(roundButtonParent, "Y", 0);
            moveVertical.setDuration(400);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveHorizontal, moveVertical);
            set.start();

            // State is reset at once rather than at morph end, so the round button becomes
            // tappable again as soon as animating clears.
            state = STATE_HIDDEN;
            return false;
        }

        return true;
    }

    private void applyTypefaces()
    {
        typeface = ViewUtils.getAppTypeface(activity, Typeface.NORMAL);
        loginButton.setTypeface(typeface);
        loginPhoneEdit.setTypeface(typeface);
        loginPinEdit.setTypeface(typeface);
        loginPinConfirmButton.setTypeface(typeface);

        registerButton.setTypeface(typeface);
        registerPhoneEdit.setTypeface(typeface);
        registerFirstNameEdit.setTypeface(typeface);
        registerLastNameEdit.setTypeface(typeface);
        registerEmailEdit.setTypeface(typeface);
        registerPinEdit.setTypeface(typeface);
        registerPinConfirmButton.setTypeface(typeface);
    }

    /**
     * Shows inside the dialog's own coordinator, with the app typeface applied to the message
     * text.
     */
    private void showSnackbar(String message)
    {
        Snackbar snackbar = Snackbar.make(snackBarParent, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(typeface);
        snackbar.show();
    }

    /**
     * Messages for the host screen go only to a MainMenuActivity; any other host gets nothing.
     */
    private void showMenuMessage(String message)
    {
        if(activity instanceof MainMenuActivity)
            ((MainMenuActivity)activity).showSnackbar(message);
    }

    /**
     * Moves the login page from phone entry to PIN entry and hides the morphing background and the
     * round button, so no expand can be started from it.
     */
    private void showLoginView()
    {
        state = STATE_LOGIN;
        switchViews(loginContent, loginPinViewContent);

        Animation shrinkFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fade_out_from_bottom);
        shapeTransformView.startAnimation(shrinkFadeOut);
        shapeTransformView.setVisibility(View.GONE);
        roundButtonParent.startAnimation(shrinkFadeOut);
        roundButtonParent.setVisibility(View.GONE);
    }

    private View.OnClickListener registerPinConfirmListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String pin = registerPinEdit.getText().toString();

            // Exactly five characters are required; any other length shows the PIN error and sends
            // nothing.
            if(pin.length() != 5)
            {
                showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_pin));
                return;
            }

            LoginRegisterDialog.this.pin = pin;
            LoginRegisterDialog.this.key = pin;
            // The phone comes from preferences, where registration's SMS-type success stored it,
            // not from the field on screen.
            String phoneNumber = preferences.getSetting("phone");
            String encryptedPin;

            // An encryption failure is only printed; the request is still sent.
            try
            {
                encryptedPin = CryptoUtils.encrypt(key, phoneNumber);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                encryptedPin = "";
            }

            loadingView.setVisibility(View.VISIBLE);
            // The request type is the PIN constant's ordinal plus one, so a success takes the
            // callback's PIN branch and saves key and pin.
            new RegisterPhoneTask(getContext(), registerCallback).execute(phoneNumber,
                    AppUtils.getDeviceUuid(getContext()), AppUtils.getDeviceName(), AppUtils.getOsRelease(),
                    String.valueOf(AppUtils.getVersionCode()), encryptedPin, String.valueOf(PhoneRequestType.PIN.ordinal() + 1),
                    AppUtils.getVersionName(), preferences.getSetting("token"), "", "", "",
                    DeviceType.ANDROID.valueToString(), AppUtils.getLocale());

            AppUtils.hideKeyboard(activity);
        }
    };

    private View.OnClickListener loginPinConfirmListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String pin = loginPinEdit.getText().toString();

            if(pin.length() != 5)
            {
                showSnackbar(getContext().getResources().getString(R.string.dialog_login_register_error_text_pin));
                return;
            }

            LoginRegisterDialog.this.pin = pin;
            LoginRegisterDialog.this.key = pin;
            // As in the registration PIN handler, the phone is read from preferences, stored by
            // saveLoginPhone after the login SMS-type success.
            String phoneNumber = preferences.getSetting("phone");
            String encryptedPin;

            try
            {
                encryptedPin = CryptoUtils.encrypt(key, phoneNumber);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                encryptedPin = "";
            }

            loadingView.setVisibility(View.VISIBLE);
            new LoginVerificationTask(getContext(), loginCallback).execute(phoneNumber,
                    AppUtils.getDeviceUuid(getContext()), AppUtils.getDeviceName(), AppUtils.getOsRelease(),
                    String.valueOf(AppUtils.getVersionCode()), encryptedPin, String.valueOf(PhoneRequestType.PIN.ordinal() + 1),
                    AppUtils.getVersionName(), preferences.getSetting("token"), "", "", "",
                    DeviceType.ANDROID.valueToString(), AppUtils.getLocale());

            AppUtils.hideKeyboard(activity);
        }
    };

    /**
     * Called after registration's SMS-type success; registerFlow stays true afterwards, so a later
     * expand reopens the PIN panel.
     */
    private void showRegisterPinView()
    {
        state = STATE_REGISTER_PIN;
        registerFlow = true;
        switchViews(registerContent, registerPinViewContent);

        Animation shrinkFadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fade_out_from_bottom);
        shrinkFadeOutAnim.setDuration(600);
        roundButtonParent.startAnimation(shrinkFadeOutAnim);
        roundButtonParent.setVisibility(View.INVISIBLE);

        // With zero duration and a 600 ms start delay, the button jumps back to 0,0 only after the
        // 600 ms fade has hidden it, ready for the fade-in on collapse.
        ObjectAnimator moveHorizontal = ObjectAnimator.ofFloat(roundButtonParent, "X", 0);
        ObjectAnimator moveVertical = ObjectAnimator.ofFloat(roundButtonParent, "Y", 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveHorizontal, moveVertical);
        set.setDuration(0);
        set.setStartDelay(600);
        set.start();
    }

    /**
     * Used by both PIN steps to swap one page out for the next with matching shrink and grow
     * animations.
     */
    private void switchViews(View hideView, View showView)
    {
        Animation shrinkFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fade_out_from_bottom);
        hideView.startAnimation(shrinkFadeOut);
        hideView.setVisibility(View.GONE);
        Animation growFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.grow_fade_in_from_bottom);
        showView.startAnimation(growFadeIn);
        showView.setVisibility(View.VISIBLE);
    }

    /**
     * Every reply hides the loading view and shows the server message; only a successful reply
     * advances, choosing its branch by the request type the task reports.
     */
    RegisterPhoneTask.RegisterPhoneCallback registerCallback = new RegisterPhoneTask.RegisterPhoneCallback()
    {
        @Override
        public void onRegisterResult(WebResult result, PhoneRequestType responseType)
        {
            loadingView.setVisibility(View.GONE);
            showSnackbar(result.getMessage());

            if (result.isSuccess())
            {
                // An SMS-type success saves the form data, whose phone the PIN step will read,
                // then swaps to the PIN panel.
                if (responseType == PhoneRequestType.SMS)
                {
                    saveRegistration();
                    showRegisterPinView();
                }

                // A PIN-type success ends registration: credentials are saved, the host is
                // refreshed, the listener is notified and the dialog dismissed, in that order.
                if (responseType == PhoneRequestType.PIN)
                {
                    saveKeyAndPin();
                    refreshMainMenu();
                    showMenuMessage(getContext().getResources().getString(R.string.dialog_login_register_message_registered));

                    if(loginCompleteListener != null)
                        loginCompleteListener.onComplete();

                    dismiss();
                }
            }
        }
    };

    /**
     * Same shape as the registration callback, but the SMS-type branch saves only the phone and
     * the PIN-type branch also copies the profile from the reply.
     */
    LoginVerificationTask.LoginResultListener loginCallback = new LoginVerificationTask.LoginResultListener()
    {
        @Override
        public void onResult(WebResult result, PhoneRequestType responseType)
        {
            loadingView.setVisibility(View.GONE);
            showSnackbar(result.getMessage());

            if (result.isSuccess())
            {
                if (responseType == PhoneRequestType.SMS)
                {
                    saveLoginPhone();
                    showLoginView();
                }

                if (responseType == PhoneRequestType.PIN)
                {
                    saveKeyAndPin();

                    // The cast relies on PIN-type login results being LoginVerificationWebModel
                    // instances; any other WebResult type would throw ClassCastException here.
                    LoginVerificationWebModel.innerClass loginResult = ((LoginVerificationWebModel) result).getResult();

                    preferences.saveSetting("firstName", loginResult.getFirstName());
                    preferences.saveSetting("lastName", loginResult.getLastName());
                    preferences.saveSetting("email", loginResult.getEmail());

                    refreshMainMenu();
                    showMenuMessage(getContext().getResources().getString(R.string.dialog_login_register_message_logged_in));

                    if(loginCompleteListener != null)
                        loginCompleteListener.onComplete();

                    dismiss();
                }
            }
        }
    };

    /**
     * Only a MainMenuActivity host is refreshed.
     */
    private void refreshMainMenu()
    {
        if(activity instanceof MainMenuActivity)
            ((MainMenuActivity)activity).refreshDrawerState();
    }

    /**
     * Must run before the login PIN step, which reads "phone" back.
     */
    public void saveLoginPhone()
    {
        preferences.saveSetting("phone", phoneNumber);
    }

    /**
     * key holds the PIN itself, as set by the PIN handlers.
     */
    public void saveKeyAndPin()
    {
        preferences.saveSetting("key", key);
        preferences.saveSetting("pin", pin);
    }

    public void saveRegistration()
    {
        preferences.saveSetting("phone", phoneNumber);
        preferences.saveSetting("firstName", firstName);
        preferences.saveSetting("lastName", lastName);
        preferences.saveSetting("email", email);
    }

    public void clearLoginCompleteListener()
    {
        loginCompleteListener = null;
    }

    public void setLoginCompleteListener(LoginCompleteListener loginCompleteListener)
    {
        this.loginCompleteListener = loginCompleteListener;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Creates the store only when onCreate could not make one.
        if(getContext() != null && preferences == null)
            preferences = new PreferenceStore(getContext());
    }

    @Override
    protected void onStop()
    {
        // The store is closed whenever the dialog stops.
        super.onStop();
        if(preferences != null)
            preferences.close();
    }
}

/*
 * Shows a menu with three report entries, built on CircleRevealActivity. The overrides supply the
 * layout (createContentView), bind and style it (onContentViewCreated), and fade it in once the
 * background animation ends. The people-reports entry needs a login, judged from the stored key
 * and pin. Without one, a dialog offers a LoginRegisterDialog whose completion opens
 * PeopleReportsActivity. The adr entry opens an external web page, and the equipment entry only
 * shows a notice. Each entry's background is a state drawable built from two ColorCircleDrawables
 * with slightly different colours.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.LoginRegisterDialog;
import app.reveal.CircleRevealActivity;

import androidx.core.view.ViewCompat;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.ColorCircleDrawable;

public class ReportsActivity extends CircleRevealActivity
{
    /**
     * Set to this activity in onCreate; the equipment dialog uses it.
     */
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout peopleReportsLayout, adrLayout, equipmentLayout;
    private TextView peopleReportsTitle, adrTitle, equipmentTitle;
    /**
     * Kept in a field so its dismiss listener can clear the completion listener on the same
     * dialog.
     */
    private LoginRegisterDialog loginDialog;
    private PreferenceStore userPreferences;

    private void openPeopleReports()
    {
        // A logged-in user goes straight to the reports screen with no dialog.
        if(isLoggedIn())
            openPeopleReportsActivity();
        else
        {
            //Require the user login in order to enter this section
            AppAlertDialog notLoggedInDialog = new AppAlertDialog(ReportsActivity.this);
            notLoggedInDialog.setText(getResources().getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text));
            // The first button only closes the notice; the second replaces it with the login
            // dialog.
            notLoggedInDialog.setFirstButton("بستن", new AppAlertDialog.OnDialogButtonListener()
            {
                @Override
                public void onButtonClick(BaseDialog dialog)
                {
                    dialog.dismiss();
                }
            });

            notLoggedInDialog.setSecondButton("ورود", new AppAlertDialog.OnDialogButtonListener()
            {
                @Override
                public void onButtonClick(BaseDialog dialog)
                {
                    dialog.dismiss();
                    loginDialog = new LoginRegisterDialog(ReportsActivity.this);
                    loginDialog.show();
                    // The completion listener is set after show(); when login completes, the
                    // reports screen opens.
                    loginDialog.setLoginCompleteListener(new LoginRegisterDialog.LoginCompleteListener()
                    {
                        @Override
                        public void onComplete(){
                            openPeopleReportsActivity();
                        }
                    });

                    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // The completion listener is removed once the login dialog is
                            // dismissed, so navigation is tied to this dialog's lifetime.
                            loginDialog.clearLoginCompleteListener();
                        }
                    });
                }
            });

            notLoggedInDialog.setDismissible(true);
            notLoggedInDialog.show();
        }
    }

    private void setupClickListeners()
    {
        peopleReportsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openPeopleReports();
            }
        });

        adrLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The page opens in whatever app handles ACTION_VIEW. Any exception, such as
                    // ActivityNotFoundException when no app can handle it, is caught, and the tap
                    // then does nothing.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://side-effects.example"));
                    startActivity(browserIntent);
                }
                catch (Exception e){}
            }
        });

        equipmentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The equipment entry only shows this fixed notice with a single close button; it
                // leads to no other screen.
                AppAlertDialog notReadyDialog = new AppAlertDialog(context);
                notReadyDialog.setText("این بخش در حال حاضر در دسترس نمی باشد.");
                notReadyDialog.setFirstButton("بستن", new AppAlertDialog.OnDialogButtonListener()
                {
                    @Override
                    public void onButtonClick(BaseDialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
                notReadyDialog.show();
            }
        });
    }

    private void applyWindowStyle()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(android.graphics.Color.argb(50, 0, 0, 0));
            // The navigation bar reuses the equipment image background colour resource.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_reports_equipment_image_background_color));
        }
    }

    private boolean isLoggedIn()
    {
        // Counts as logged in only when key and pin are both present, equal and exactly five
        // characters long. For example, key "12345" with pin "12345" passes; "12345" with "12346"
        // fails; "1234" with "1234" fails on length.
        return userPreferences.getSetting("key") != null
                && userPreferences.getSetting("pin") != null
                && userPreferences.getSetting("key").equals(userPreferences.getSetting("pin"))
                && userPreferences.getSetting("key").length() == 5
                && userPreferences.getSetting("pin").length() == 5;
    }

    private void openPeopleReportsActivity()
    {
        // finish() runs before the new activity starts, so this menu leaves the back stack and
        // back from the reports screen does not return here.
        finish();
        startActivity(new Intent(this, PeopleReportsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_long);
    }

    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState)
    {
        // The layout is inflated with the parent for layout params but not attached; the returned
        // view is handed back to the base class.
        return getLayoutInflater().inflate(R.layout.activity_reports, parent, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState)
    {
        rootLayout = (LinearLayout) view.findViewById(R.id.activity_reports_root_linear_layout);
        peopleReportsLayout = (LinearLayout) view.findViewById(R.id.activity_reports_people_reports_parent_linear_layout);
        adrLayout = (LinearLayout) view.findViewById(R.id.activity_reports_adr_parent_linear_layout);
        equipmentLayout = (LinearLayout) view.findViewById(R.id.activity_reports_equipment_parent_linear_layout);
        peopleReportsTitle = (FontTextView) view.findViewById(R.id.activity_reports_action_title_people_reports_text_view);
        adrTitle = (FontTextView) view.findViewById(R.id.activity_reports_action_title_adr_text_view);
        equipmentTitle = (FontTextView) view.findViewById(R.id.activity_reports_action_title_equipment_text_view);

        //apply text shadow to titles
        peopleReportsTitle.setShadowLayer(9, 0, 2, Color.parseColor("#666666"));
        // All three titles get the same grey shadow: radius 9, shifted 2 px down.
        adrTitle.setShadowLayer(9, 0, 2, Color.parseColor("#666666"));
        equipmentTitle.setShadowLayer(9, 0, 2, Color.parseColor("#666666"));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(ReportsActivity.this), 0, 0);

        ColorCircleDrawable.ColorProvider darkenEffectProvider = new ColorCircleDrawable.ColorProvider()
        {
            @Override
            public int colorAt(int original, int position)
            {
                // Only the green channel changes, dropping by 5 per position. For #ff9a00 (green
                // 154) at position 2, the result has green 144, with red 255 and blue 0 unchanged.
                return android.graphics.Color.rgb(android.graphics.Color.red(original), android.graphics.Color.green(original) - (5 * position), android.graphics.Color.blue(original));
            }
        };
        ColorCircleDrawable.ColorProvider brightenEffectProvider = new ColorCircleDrawable.ColorProvider()
        {
            @Override
            public int colorAt(int original, int position)
            {
                // The mirror of the darken provider: green rises by 5 per position. For #f57c00
                // (green 124) at position 3, the result has green 139.
                return Color.rgb(Color.red(original), Color.green(original) + (5 * position), Color.blue(original));
            }
        };

        ColorCircleDrawable peopleReportsFirstDrawable = new ColorCircleDrawable(this);
        peopleReportsFirstDrawable.setColor(Color.parseColor("#ff9a00"));
        peopleReportsFirstDrawable.setOverlay(darkenEffectProvider);
        ColorCircleDrawable peopleReportsSecondDrawable = new ColorCircleDrawable(this);
        peopleReportsSecondDrawable.setColor(Color.parseColor("#f89601"));
        peopleReportsSecondDrawable.setOverlay(darkenEffectProvider);
        // Two close oranges with the darkening overlay are combined by createStateDrawable into
        // the entry's background.
        ViewCompat.setBackground(peopleReportsLayout,
                ColorCircleDrawable.createStateDrawable(peopleReportsFirstDrawable, peopleReportsSecondDrawable)
        );

        ColorCircleDrawable adrFirstDrawable = new ColorCircleDrawable(this);
        adrFirstDrawable.setColor(Color.parseColor("#f57c00"));
        adrFirstDrawable.setOverlay(brightenEffectProvider);
        // The adr entry uses the brightening overlay and sets both its drawables as reversed,
        // unlike the other two entries.
        adrFirstDrawable.setReversed(true);
        ColorCircleDrawable adrSecondDrawable = new ColorCircleDrawable(this);
        adrSecondDrawable.setColor(Color.parseColor("#ed7a04"));
        adrSecondDrawable.setOverlay(brightenEffectProvider);
        adrSecondDrawable.setReversed(true);
        ViewCompat.setBackground(adrLayout,
                ColorCircleDrawable.createStateDrawable(adrFirstDrawable, adrSecondDrawable)
        );

        // The equipment entry repeats the people-reports colours and overlay.
        ColorCircleDrawable equipmentFirstDrawable = new ColorCircleDrawable(this);
        equipmentFirstDrawable.setColor(Color.parseColor("#ff9a00"));
        equipmentFirstDrawable.setOverlay(darkenEffectProvider);
        ColorCircleDrawable equipmentSecondDrawable = new ColorCircleDrawable(this);
        equipmentSecondDrawable.setColor(Color.parseColor("#f89601"));
        equipmentSecondDrawable.setOverlay(darkenEffectProvider);
        ViewCompat.setBackground(equipmentLayout,
                ColorCircleDrawable.createStateDrawable(equipmentFirstDrawable, equipmentSecondDrawable)
        );

        // Listeners are attached only after every view they touch has been bound above.
        setupClickListeners();
    }

    public void onBackButtonClick(View view)
    {
        // Delegates to onBackPressed, so the button and the system back share the same fade-out
        // transition.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackgroundAnimationEnd(View view)
    {
        // The content fades in once the background reveal ends; setting it VISIBLE keeps it shown
        // after the animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window style is applied before super.onCreate.
        applyWindowStyle();
        super.onCreate(savedInstanceState);

        // The store is created after super.onCreate. It is read only inside click handlers
        // (through isLoggedIn), which run after onCreate returns.
        userPreferences = new PreferenceStore(this);
        context = this;
    }
}

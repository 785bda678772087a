/*
 * Runs the app's main menu: a one-time intro animation, a side drawer, and buttons that open the
 * feature screens. On a fresh start, onCreate locks the drawer and waits for layout. The logo
 * animation then starts the center-button animation, whose end unlocks the drawer and fans out the
 * arc buttons. The drawer switches between a logged-out menu (type 0) and a logged-in menu (type
 * 1) based on stored preferences, and it is rebuilt or refreshed when the screen resumes or a
 * new-message broadcast arrives. onCreate also registers the device, creates the notification
 * channel and counts visits to decide when to offer the rating prompt.
 */
package ir.dordezo.IRFDA.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ogaclejapan.arclayout.ArcLayout;

import app.adapter.DrawerAdapter;
import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.LoginRegisterDialog;
import app.dialog.ShareAppDialog;
import app.ui.fragment.RateAppFragment;
import app.remote.ConfigFetchTask;
import app.remote.ProfileLoader;
import app.reveal.ActivityTransitionHelper;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.LoginVerificationWebModel;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.AnimationProperties;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every menu button and the logo, and as the drawer adapter's
 * item listener, so one onClick switch and onItemClick handle all navigation from this screen.
 */
public class MainMenuActivity extends AppCompatActivity
        implements View.OnClickListener,DrawerAdapter.DrawerItemListener {

    private FrameLayout contentParent;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View drawerHeader;
    private ImageButton menuButton;
    private ImageView logoImage;
    private FontTextView mainTitle;
    private FontTextView mainTitle2;
    private ImageButton centerButton;
    private FontTextView centerButtonTitle;
    private ImageButton barcodeUidButton;
    private ImageButton reportsButton;
    private ImageButton briviNiaButton;
    private ImageButton drugListButton;
    private ImageButton drugStoreListButton;
    private ArcLayout arcLayout;
    private FontTextView copyrightText;
    private DrawerAdapter drawerAdapter;
    private PreferenceStore preferences;
    private LoginRegisterDialog loginDialog;
    /**
     * Holds this activity; it is set in onCreate and used wherever an inner class needs a Context.
     */
    private Context context;
    /**
     * Registered in onResume and unregistered in onPause, so drawer refreshes from broadcasts only
     * happen while the screen is in the foreground.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDrawerState();
        }
    };

    /**
     * Refreshes drawer header.
     */
    public void refreshDrawerState() {
        // Does nothing until setupDrawer has created an adapter. When the user is logged in but
        // the drawer still shows the logged-out menu (type 0), the whole drawer is rebuilt and the
        // method returns early. The unread count is then left to the new adapter.
        if (drawerAdapter != null) {
            if (isLoggedIn()) {
                if (drawerAdapter.getMenuType() == 0) {
                    setupDrawer(); // re-setup drawer
                    return;
                } else{
                    updateDrawerHeader();
                }
            }
            drawerAdapter.setNewCount(preferences.getUnreadMessageCount());
            drawerList.invalidateViews();
        }
    }

    /**
     * Update drawer header.
     */
    private void updateDrawerHeader() {
        FontTextView name = (FontTextView) drawerHeader.findViewById(R.id.drawer_header_title);
        FontTextView phone = (FontTextView) drawerHeader.findViewById(R.id.drawer_header_subtitle);
        ImageView arrow = (ImageView) drawerHeader.findViewById(R.id.drawer_header_setting_icon);
        phone.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        // Values come from keys that setupDrawer saves after a successful profile load, so until
        // one succeeds the header shows whatever is already stored.
        name.setText(preferences.getSetting("firstName") + " " + preferences.getSetting("lastName"));
        phone.setText(preferences.getSetting("email"));
    }

    /**
     * Starts the logo and both titles together; the rest of the intro is chained from the logo
     * animation's end listener, not from here.
     */
    private void startIntroAnimation() {

        Animation logoAnimation = createLogoAnimation();
        logoImage.startAnimation(logoAnimation);

        Animation titleAnimation = AnimationUtils.loadAnimation(this,
                R.anim.acitivity_main_title_animation);
        mainTitle.startAnimation(titleAnimation);
        mainTitle2.startAnimation(titleAnimation);

        setupCopyright();
    }

    /**
     * Builds an animation that starts the logo at the screen center, raised by 60 dp, and slides
     * it back to its laid-out position. It relies on measured sizes and screen location, so it
     * must run after layout.
     */
    private Animation createLogoAnimation() {
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.acitivity_main_logo_animation);

        // calculate move amount
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The gap between the screen height and the content height, such as the status bar
        // padding, is taken off so the vertical center is measured in the content's coordinates.
        int extraAmount = metrics.heightPixels - contentParent.getMeasuredHeight();
        int lastLocation[] = new int[2];
        logoImage.getLocationOnScreen(lastLocation);
        // Example: a 1080 px wide screen with a 200 px logo laid out at x = 440 gives 540 - 100 -
        // 440 = 0, so the logo needs no horizontal shift. With height 1920, content 1800 (extra
        // 120), logo height 200 and y = 300, yMove = 960 - 100 - 120 - 300 = 440 before the 60 dp
        // lift.
        int xMove = (metrics.widthPixels / 2) - (logoImage.getMeasuredWidth() / 2) - lastLocation[0];
        int yMove = (metrics.heightPixels / 2) - (logoImage.getMeasuredHeight() / 2) - extraAmount -
                lastLocation[1];
        yMove -= ViewUtils.dpToPx(this, 60);

        // Adjust with computed move amount
        TranslateAnimation moveAnimation = new TranslateAnimation(xMove, 0, yMove, 0);
        moveAnimation.setDuration(700);
        // The move waits 2000 ms while the loaded part of the set plays. Fill-after keeps the logo
        // at its final position instead of snapping back.
        moveAnimation.setStartOffset(2000);
        moveAnimation.setFillAfter(true);
        set.addAnimation(moveAnimation);

        // The logo becomes visible only when the set starts, and it becomes clickable only after
        // the set ends.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logoImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the logo animation triggers the next stage of the intro.
                startCenterButtonAnimation();
                logoImage.setOnClickListener(MainMenuActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return set;
    }

    /**
     * Create Notification Channel for SDK &gt;= 26.
     */
    private void setupNotificationChannel() {
        // Channels exist only from API 26 onward, so on older versions nothing happens and
        // notifications post without a channel. The id "10" is the one used for this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = "پیام ها";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("10", name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Moves the target onto the center button's position with translation, then returns an
     * animator that scales it from 0 to 1 while its translation goes back to 0, so each arc button
     * seems to grow out of the center button.
     */
    private Animator createButtonAnimator(View target) {
        // The positions are read after layout, because the arc animation runs from the intro
        // chain, which starts after layout.
        float x = centerButton.getX() - target.getX();
        float y = centerButton.getY() - target.getY();
        target.setRotation(0f);
        target.setTranslationX(x);
        target.setTranslationY(y);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                AnimationProperties.ofScaleX(0f, 1f),
                AnimationProperties.ofScaleY(0f, 1f),
                AnimationProperties.ofTranslationX(x, 0f),
                AnimationProperties.ofTranslationY(y, 0f));
        return animator;
    }

    /**
     * Increments the stored visit counter on every onCreate, including recreations, and may
     * schedule the rating prompt. parseInt expects both settings to hold integer strings.
     */
    private void handleVisitCount(Bundle savedInstanceState) {
        // Example: a stored count of 5 becomes 6. Since 6 > 5 and 6 % 3 == 0, the prompt shows if
        // rating is enabled (value 1) and this is a fresh start. The next eligible counts are 9,
        // 12 and so on.
        int times = Integer.parseInt(preferences.getSetting(
                "applicationVisitTimes")) + 1;
        int rateFrequency = Integer.parseInt(preferences.getSetting(
                "enableRatingDialog"));
        // The new count is saved before the check, so a prompt shown at count 6 is not shown again
        // until count 9.
        preferences.saveSetting("applicationVisitTimes", Integer.toString(times));

        // show rate of app dialog
        if (times > 5 && times % 3 == 0 && rateFrequency == 1 && savedInstanceState == null) {
            Handler h = new Handler();
            // The delay of 5000 ms counts from onCreate, not from the end of the intro. A user who
            // has left by then finds the prompt on return; a destroyed screen drops it.
            h.postDelayed(new Runnable() { // show dialog 5 seconds after app opens
                @Override
                public void run() {
                    RateAppFragment rateDialog = new RateAppFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack("rate_app_fragment");
                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // Adding to the back stack lets onBackPressed find and dismiss the fragment.
                    // The state-loss commit lets the transaction run even if the activity state
                    // was already saved when the delayed runnable fires.
                    ft.add(android.R.id.content, rateDialog, "rate_app_fragment");
                    ft.commitAllowingStateLoss();
                }
            }, 5000);
        }

        // Keeps the navigation bar color in step with the back stack, because the rating fragment
        // is the entry that makes the count go above zero.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateNavigationBarColor();
            }
        });
    }

    /**
     * Update color of navigation bar , based on fragment count has been shown.
     */
    private void updateNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any back stack entry, such as the rating fragment, switches to the overlay color. An
            // empty stack restores the menu's own color.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getWindow().setNavigationBarColor(getResources().getColor(
                        R.color.material_light_blue_400));
            } else {
                getWindow().setNavigationBarColor(getResources().getColor(
                        R.color.activity_main_menu_navigation_bar_color));
            }
        }
    }

    /**
     * A fresh start plays the full intro. A restored start skips it and sets every view to the
     * state the intro would leave, including the unlocked drawer and the clickable logo.
     */
    private void setupInitialViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            scheduleIntroAnimation();
        } else {
            // The drawer was locked closed in onCreate; here the restored path unlocks it
            // directly, because no intro end will do it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setOnClickListener(this);
            menuButton.setVisibility(View.VISIBLE);
            mainTitle.setVisibility(View.INVISIBLE);
            mainTitle2.setVisibility(View.INVISIBLE);
            centerButton.setVisibility(View.VISIBLE);
            centerButtonTitle.setVisibility(View.VISIBLE);
            arcLayout.setVisibility(View.VISIBLE);
            copyrightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays the content under a translucent status bar from API 21. onCreate compensates by padding
     * the content parent by the status bar height.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
        }
    }

    /**
     * True only when "key" and "pin" are both stored, equal, and exactly 5 characters long. For
     * example, "12345" and "12345" pass, while "1234" for both fails the length check.
     */
    private boolean isLoggedIn() {
        return (preferences.getSetting("key") != null && preferences.getSetting("pin") != null)
                && (preferences.getSetting("key"))
                .equals(preferences.getSetting("pin"))
                && (preferences.getSetting("key").length() == 5)
                && (preferences.getSetting("pin").length() == 5);
    }

    /**
     * Sends the device registration details.
     */
    private void registerDevice() {
        // encryptedPhone stays null when the user is not logged in or encryption fails. The fetch
        // task still runs with a null third argument.
        String phone = preferences.getSetting("phone");
        String uid = AppUtils.getDeviceUuid(context);
        String encryptedPhone = null;
        if (isLoggedIn()) {
            try {
                // encrypt key
                encryptedPhone = CryptoUtils.encrypt(preferences.getSetting("key"),
                        preferences.getSetting("phone"));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        // Subscribes every install to the "all" topic, whether or not the user is logged in.
        FirebaseMessaging.getInstance().subscribeToTopic("all"); // topic for all users

        // The task gets the raw phone, the device id and the encrypted phone (possibly null), in
        // that order.
        ConfigFetchTask t = new ConfigFetchTask(context);
        t.execute(phone, uid, encryptedPhone);
    }

    /**
     * Must run before setupDrawer, which reads the saved "token" to decide whether to verify the
     * profile. A null or empty token leaves any earlier stored value unchanged.
     */
    private void saveFirebaseToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            preferences.saveSetting("token", token);
        }
    }

    /**
     * Waits 400 ms after the center button stage ends, then reveals the arc layout and animates
     * all its children at once.
     */
    private void startArcAnimation() {
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                arcLayout.setVisibility(View.VISIBLE);

                // Execute arc layout animation
                List<Animator> animList = new ArrayList<>();

                // One animator per child, so adding a button to the arc layout includes it in the
                // fan-out with no other change. The set runs 600 ms with an overshoot so the
                // buttons pass their final spots slightly before settling.
                int size = arcLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    Animator animator = createButtonAnimator(arcLayout.getChildAt(i));
                    animList.add(animator);
                }

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(600);
                animSet.setInterpolator(new OvershootInterpolator());
                animSet.playTogether(animList);
                animSet.start();
            }
        }, 400);
    }

    /**
     * Center button animation.
     */
    private void startCenterButtonAnimation() {
        // Execute animation
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.activity_main_button_center_animation);
        // The button is made visible right after the animation starts, so it appears through the
        // animation rather than before it.
        centerButton.startAnimation(animation);
        centerButton.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Start sub-animation from center button
                Animation titleAnimation = AnimationUtils.loadAnimation(MainMenuActivity.this,
                        R.anim.activity_main_button_center_title_animation);
                centerButtonTitle.startAnimation(titleAnimation);
                centerButtonTitle.setVisibility(View.VISIBLE);

                // Execute nav button animation after other animations above executed
                Animation fadeInAnim = AnimationUtils.loadAnimation(MainMenuActivity.this,
                        R.anim.fade_in);
                menuButton.startAnimation(fadeInAnim);
                menuButton.setVisibility(View.VISIBLE);

                // Unlock drawer
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                // Last stage of the intro; from here the drawer is usable and the menu button is
                // shown.
                startArcAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Starts new activity with a transition reveal view.
     *
     * @param activity        Activity class.
     * @param transitionView  Transition View.
     * @param backgroundColor Background color to use while revealing.
     */
    private void startActivityWithTransition(Class<?> activity,
                                             View transitionView,
                                             int backgroundColor) {
        // Passes the target class, the view the reveal grows from and the reveal color to the
        // transition helper, which writes its settings into the intent before the launch. The
        // final flag is true only from API 19.
        Intent i = new Intent(this, activity);
        ActivityTransitionHelper t = new ActivityTransitionHelper(this);
        t.setColor(backgroundColor);
        t.setRevealView(transitionView, 1,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        t.applyTo(i);
        startActivity(i);
    }

    private void setupCopyright() {
        copyrightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.developer.example"));
                    startActivity(i);
                } catch (Exception e) {
                    //ignore error
                }
            }
        });
        ViewUtils.fadeIn(copyrightText, 2000);
    }

    /**
     * Schedules the main screen animation once the content view is laid out.
     */
    private void scheduleIntroAnimation() {
        // createLogoAnimation needs measured sizes and screen positions, so the intro waits until
        // the content parent has been laid out.
        ViewUtils.runAfterLayout(contentParent, new Runnable() {
            @Override
            public void run() {
                startIntroAnimation();
            }
        });
    }

    @Override
    public void onItemClick(int position, int type) {
        // The drawer is closed before navigating. Each menu type maps positions on its own: the
        // logged-out menu has a login entry at position 0, so its remaining screens sit one
        // position later than in the logged-in menu. Positions with no mapping do nothing.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        Intent i = null;
        int enterAnimation = R.anim.fade_in;
        if (type == 0) { // drawer is in logged-out state
            // The login entry shows a dialog and leaves the intent null, so no activity starts for
            // this position.
            if(position == 0) {
                loginDialog = new LoginRegisterDialog(this);
                loginDialog.show();
            } else if (position == 1){
                i = new Intent(this, InboxActivity.class);
                enterAnimation = R.anim.slide_in_right;
            } else if (position == 2) {
                i = new Intent(this, HistoryActivity.class);
                enterAnimation = R.anim.slide_in_right;
            } else if (position == 3) {
                i = new Intent(this, HelpActivity.class);
            } else if (position == 4) {
                i = new Intent(this, AboutActivity.class);
            } else if (position == 5) {
                i = new Intent(this, PrivacyPolicyActivity.class);
            }

            if (i != null) {
                startActivity(i);
                overridePendingTransition(enterAnimation, R.anim.fade_out_long);
            }
        } else { // drawer is in login state
            // Inbox and History slide in from the right; the other screens use the default fade-in
            // set above.
            if (position == 0) {
                i = new Intent(this, InboxActivity.class);
                enterAnimation = R.anim.slide_in_right;
            } else if (position == 1) {
                i = new Intent(this, HistoryActivity.class);
                enterAnimation = R.anim.slide_in_right;
            } else if (position == 2) {
                i = new Intent(this, HelpActivity.class);
            } else if (position == 3) {
                i = new Intent(this, AboutActivity.class);
            } else if (position == 4) {
                i = new Intent(this, PrivacyPolicyActivity.class);
            }

            if (i != null) {
                startActivity(i);
                overridePendingTransition(enterAnimation, R.anim.fade_out_long);
            }
        }
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

    @Override
    public void onBackPressed() {
        // Close open rate dialog
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Only a present rating fragment consumes Back here. Other back stack entries fall
            // through to the drawer check and then to the default handling.
            RateAppFragment rateAppFragment = (RateAppFragment) getSupportFragmentManager()
                    .findFragmentByTag("rate_app_fragment");
            if (rateAppFragment != null) {
                rateAppFragment.dismiss();
                return;
            }
        }

        // Close drawer if visible on screen
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }

        // Reached only when neither the rating fragment nor an open drawer consumed the press.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each feature button opens its screen with a reveal from that button in its own color.
        // The shortage screen also needs a login, the logo opens a web page and the menu button
        // opens the right-side drawer.
        switch (v.getId()) {

            // Barcode activity
            case R.id.barcode_uid_button:
                startActivityWithTransition(BarcodeUIDActivity.class, barcodeUidButton,
                        getResources().getColor(R.color.activity_main_menu_button_background_barcode));
                break;

            // Code16 Activity
            case R.id.center_button:
                startActivityWithTransition(Code16Activity.class, centerButton,
                        getResources().getColor(R.color.activity_main_menu_button_background_color_center));

                break;

            // Reports activity
            case R.id.reports_button:
                startActivityWithTransition(ReportsActivity.class, reportsButton,
                        getResources().getColor(R.color.activity_main_menu_button_background_codeUID));
                break;

            case R.id.drug_shortage_button:
                // Logged-out users get an alert instead. Its second button opens the login dialog,
                // and a successful login then continues straight to the shortage screen.
                if (!isLoggedIn()) {
                    final AppAlertDialog mustLoginDialog = new AppAlertDialog(context);
                    mustLoginDialog.setText(getResources().
                            getString(R.string.activity_main_menu_drug_shortage_must_login_dialog_text));
                    mustLoginDialog.setFirstButton("بستن", new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    mustLoginDialog.setSecondButton("ورود", new AppAlertDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(BaseDialog dialog) {
                            dialog.dismiss();
                            loginDialog = new LoginRegisterDialog(MainMenuActivity.this);
                            loginDialog.show();

                            // The completion listener opens the screen once and clears itself. The
                            // dismiss listener clears it as well, so closing the dialog without
                            // logging in leaves no pending navigation.
                            loginDialog.setLoginCompleteListener(new
                                    LoginRegisterDialog.LoginCompleteListener() {
                                @Override
                                public void onComplete() {
                                    startActivityWithTransition(BriviNiaActivity.class,
                                            briviNiaButton, getResources().getColor(R.color.activity_main_menu_button_background_drug_shortage));
                                    loginDialog.clearLoginCompleteListener();
                                }
                            });

                            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // clear listener
                                    loginDialog.clearLoginCompleteListener();
                                }
                            });
                        }
                    });
                    mustLoginDialog.setDismissible(true);
                    mustLoginDialog.show();
                } else {
                    startActivityWithTransition(BriviNiaActivity.class,
                            briviNiaButton, getResources().getColor(R.color.activity_main_menu_button_background_drug_shortage));
                }
                break;
            case R.id.drug_list_button:
                startActivityWithTransition(NfiDrugListActivity.class,
                        drugListButton, getResources().getColor(R.color.activity_main_menu_button_background_drug_list));
                break;
            case R.id.drug_store_list_button:
                startActivityWithTransition(DrugStoreListActivity.class,
                        drugStoreListButton, getResources().getColor(R.color.activity_main_menu_button_background_drug_store_list));
                break;
            case R.id.logo_image:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example")));
                break;
            case R.id.menu_button:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the navigation bar color are set before the content view is
        // attached.
        setTransparentStatusBar();
        updateNavigationBarColor();
        setContentView(R.layout.activity_main_menu);

        // All view references are looked up here; every later method assumes they are non-null, so
        // nothing that touches views may run before this block.
        context = this;
        contentParent = (FrameLayout) findViewById(R.id.content_parent);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        mainTitle = (FontTextView) findViewById(R.id.main_title);
        mainTitle2 = (FontTextView) findViewById(R.id.main_title2);
        centerButton = (ImageButton) findViewById(R.id.center_button);
        centerButtonTitle = (FontTextView) findViewById(R.id.center_button_title);
        barcodeUidButton = (ImageButton) findViewById(R.id.barcode_uid_button);
        reportsButton = (ImageButton) findViewById(R.id.reports_button);
        briviNiaButton = (ImageButton) findViewById(R.id.drug_shortage_button);
        drugListButton = (ImageButton) findViewById(R.id.drug_list_button);
        drugStoreListButton = (ImageButton) findViewById(R.id.drug_store_list_button);
        arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
        copyrightText = (FontTextView) findViewById(R.id.copyright_textView);
        preferences = new PreferenceStore(this);

        // Because the status bar overlays the content, the top padding keeps the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentParent.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }

        // Nav button
        menuButton.setOnClickListener(this);

        // Center button
        centerButton.setOnClickListener(this);

        // Right Menu Buttons
        barcodeUidButton.setOnClickListener(this);
        reportsButton.setOnClickListener(this);
        briviNiaButton.setOnClickListener(this);
        drugListButton.setOnClickListener(this);
        drugStoreListButton.setOnClickListener(this);

        // Locked until the intro finishes, or unlocked at once by setupInitialViews on a restored
        // start.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Initialize drawer adapter
        saveFirebaseToken();
        // Runs after the token is saved, so a logged-in user's profile check can use it, and
        // before setupInitialViews, so the adapter exists when views appear.
        setupDrawer();


        // The presence of saved state decides whether the intro animation plays at all.
        setupInitialViews(savedInstanceState);

        // Runs on every onCreate, including recreations, so the device registration and topic
        // subscription repeat on rotation.
        registerDevice();

        // Share app dialog
        new ShareAppDialog(this);

        setupNotificationChannel();
        // The saved state is passed along so the rating prompt is skipped on recreation.
        handleVisitCount(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume; each pause undoes the registration from the
        // preceding resume.
        unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Catches login or unread-count changes that happened while another screen was in front,
        // because the receiver was not registered then.
        refreshDrawerState();

        // Register receiver for updating drawer
        IntentFilter filter = new IntentFilter();
        // Only this custom action is listened for; any broadcast carrying it triggers a drawer
        // refresh.
        filter.addAction("ir.dordezo.IRFDA.cloudmessage.NEW_MESSAGE_RECEIVED");
        // Android 14 needs the export flag; only this app's messaging service sends the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(newMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(newMessageReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * inflate view and add to listview
     */
    public void setupDrawer() {
        View.OnClickListener onClickHeader = null;
        // The header is inflated and attached only once, since adding it on every rebuild would
        // stack duplicate headers in the list.
        if (drawerHeader == null) {
            drawerHeader = getLayoutInflater().inflate(R.layout.header_main_menu_activity_drawer, drawerList, false);
            drawerList.addHeaderView(drawerHeader);
        }

        // Logged in: start a background profile check if a token exists, show the stored name at
        // once, and build the logged-in menu with a header that opens the profile.
        if (isLoggedIn()) {
            String token = null;
            try {
                token = preferences.getSetting("token");
                // No token means no check, and the header shows only the stored values.
                if (token != null && !token.isEmpty()) {
                    // Verify token, to check if it is expired or not?
                    ProfileLoader task = new ProfileLoader(context);
                    task.setLoadListener(new ProfileLoader.ProfileLoadListener() {
                        @Override
                        public void onLoaded(WebResult result) {
                            // On success the name and email are saved first, so the header update
                            // below shows fresh values. On failure the header is updated anyway
                            // with the stored values.
                            if (result.isSuccess()) {
                                LoginVerificationWebModel model = (LoginVerificationWebModel) result;
                                preferences.saveSetting("firstName", model.getResult().getFirstName());
                                preferences.saveSetting("lastName", model.getResult().getLastName());
                                preferences.saveSetting("email", model.getResult().getEmail());
                            }
                            updateDrawerHeader();
                        }
                    });

                    task.execute(preferences.getSetting("phone"), AppUtils.getDeviceUuid(context), token,CryptoUtils.encrypt(preferences.getSetting("key"), preferences.getSetting("phone")),
                            AppUtils.getDeviceName(), AppUtils.getOsRelease());
                }
            } catch (Exception e) {
                // Catches failures from the encryption call among the arguments; the drawer is
                // still built below without the profile check.
                e.printStackTrace();
            }

            // Fills the header right away from stored values instead of waiting for the
            // asynchronous load.
            updateDrawerHeader();

            // setup drawer list
            drawerAdapter = new DrawerAdapter(this, 1);
            // Only the logged-in header gets this listener; it closes the drawer first, then opens
            // the profile with the same slide transition the drawer items use.
            onClickHeader = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent i = new Intent(MainMenuActivity.this, ProfileActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_long);
                }
            };
        } else { // not logged in
            // The logged-out menu type is 0, the value refreshDrawerState checks to decide whether
            // a rebuild is needed after login.
            drawerAdapter = new DrawerAdapter(this, 0);
        }

        // When logged out, the listener is null, which removes any header listener left from a
        // previous logged-in setup.
        drawerHeader.setOnClickListener(onClickHeader);
        drawerAdapter.setListener(this);
        drawerList.setAdapter(drawerAdapter);
    }

    /**
     * Shows a long snackbar anchored to the content parent, with its text in the app's typeface.
     */
    public void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(
                contentParent,
                text,
                Snackbar.LENGTH_LONG
        );
        // Looks up the snackbar's own message view by its Material id to change only its typeface.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(ViewUtils.getAppTypeface(this,
                Typeface.NORMAL));
        snackbar.show();
    }
}

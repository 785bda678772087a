/*
 * Runs a seven-step report form. A ViewPager holds the form pages, a row of seven step icons is
 * tied to it through a StepsProgressView, and a next/done button pair sits below. One AdrDetail
 * model lives in a public field for the whole session, and on the done button it is serialized to
 * JSON with Gson and handed to ReportSubmitTask. Moving forward, by the next button or by tapping
 * a step icon, first runs validateCurrentPage; the next button then calls the adapter's nextPage.
 * The model, the adapter's page count and two per-page view state bundles are saved in
 * onSaveInstanceState and read back by restoreState, which onCreate must call before setupPager.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridevex.StepsProgressView.StepsProgressView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.adapter.pager.FormPagerAdapter;
import ir.dordezo.IRFDA.dialog.PromptDialogBuilder;
import ir.dordezo.IRFDA.dialog.PromptDialog;
import app.dialog.ProgressDialog;
import ir.dordezo.IRFDA.form.adr.DrugSideEffectValidator;
import ir.dordezo.IRFDA.form.adr.PatientInfoValidator;
import ir.dordezo.IRFDA.form.adr.ReporterInfoValidator;
import ir.dordezo.IRFDA.form.adr.ReportSubmitHelper;
import ir.dordezo.IRFDA.form.adr.SuspiciousDrugValidator;
import ir.dordezo.IRFDA.task.ReportSubmitTask;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.adr.AdrDetail;
import ir.dordezo.IRFDA.model.adr.ParaClinicalResult;
import ir.dordezo.IRFDA.model.adr.PatientInfo;
import ir.dordezo.IRFDA.model.adr.ReporterInfo;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.DrawableFactory;
import ir.dordezo.IRFDA.widgets.ReversibleViewPager;

import java.util.ArrayList;

public class ADRFormActivity extends AppCompatActivity {

    /**
     * Same object as this activity, set in onCreate; used as the Context handed to
     * ReportSubmitTask from inside the anonymous listeners.
     */
    private Context context;

    public ReversibleViewPager viewPager;
    private FormPagerAdapter pagerAdapter;
    /**
     * Report model built or restored in restoreState. It is changed in place during the session,
     * serialized to JSON on submit and saved as a Serializable when the activity is recreated.
     */
    public AdrDetail adrDetail;
    /**
     * Number of pages the adapter is created with: 1 on a fresh start, otherwise the adapter's
     * count at the last onSaveInstanceState, so pages already opened come back after recreation.
     */
    private int startingPageCount;
    /* ViewPager items' saved states */
    public Bundle reporterInfoState;
    /**
     * Like reporterInfoState, filled in restoreState from the saved bundle or with an empty
     * Bundle, and written back under a fixed key in onSaveInstanceState.
     */
    public Bundle patientInfoState;

    /**
     * Progress dialog created anew on each done tap and shown while ReportSubmitTask runs; the
     * result listener null-checks it before dismissing.
     */
    private ProgressDialog sendingDialog;

    private LinearLayout rootLayout;
    private LinearLayout toolbar;
    private StepsProgressView stepsProgressView;
    private ImageView reporterInfoIcon;
    private ImageView patientInfoIcon;
    private ImageView drugSideEffectsIcon;
    private ImageView suspiciousDrugIcon;
    private ImageView otherDrugIcon;
    private ImageView simultaneouslyDrugIcon;
    private ImageView complementaryExplanationIcon;
    private FrameLayout buttonsParentFrame;
    private LinearLayout nextButtonParent;
    private LinearLayout doneButtonParent;

    /**
     * @param position Index of pager page
     * @param currentPosition Current position of the steps progress view
     * @return 0: Unvisited / 1: Visited / 2: Active
     */
    private int getStepState(int position, int currentPosition) {
        // Trace with the adapter holding 4 pages and the indicator at position 1: pages 0 and 1
        // give 2, pages 2 and 3 give 1 because the adapter already holds them, and pages 4 to 6
        // give 0. Every position at or before the current one returns 2, not only the current one.
        // The result goes straight to animateIconState as its state.
        if (position <= currentPosition)
            return 2;
        else if (position > currentPosition && position <= pagerAdapter.getCount()-1)
            return 1;
        else
            return 0;
    }

    /**
     * Restores activity's state & variables from savedInstanceState
     * @param savedInstanceState previously saved state if any
     */
    private void restoreState(Bundle savedInstanceState) {
        // A saved model wins over a fresh one, and every other value is read key by key, so a
        // bundle missing some keys still falls back to the defaults for those.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("adr_detail_model")) {
            // The cast holds because onSaveInstanceState stores this same model under this key
            // with putSerializable.
            adrDetail = (AdrDetail) savedInstanceState.getSerializable("adr_detail_model");
        } else {
            /* initialize the model if not already set */
            adrDetail = new AdrDetail();
            // Every nested object and list is created empty up front, so getters on a fresh form
            // return empty objects and lists rather than null.
            adrDetail.setReporter(new ReporterInfo());
            adrDetail.setPatient(new PatientInfo());
            adrDetail.getPatient().setPastSideEffectList(new ArrayList<>());
            adrDetail.getPatient().setOtherDiseaseList(new ArrayList<>());
            adrDetail.setDrugSideEffectList(new ArrayList<>());
            adrDetail.setSuspiciousDrugList(new ArrayList<>());
            adrDetail.setOtherDrugList(new ArrayList<>());
            adrDetail.setSimultaneouslyDrugList(new ArrayList<>());
            adrDetail.setParaClinicalResult(new ParaClinicalResult());
        }

        /* Set how many pages are displayed at first in the viewpager */
        startingPageCount =
                savedInstanceState != null
                        && savedInstanceState.containsKey("view_pager_adapter_starting_pages_count")
                ? savedInstanceState.getInt("view_pager_adapter_starting_pages_count")
                : 1;

        // View state for the reporter info page. An empty Bundle is used when nothing was saved,
        // so the field is not null on a fresh start.
        reporterInfoState =
                savedInstanceState != null
                        && savedInstanceState.containsKey("reporter_info_fragment_view_state_bundle")
                ? savedInstanceState.getBundle("reporter_info_fragment_view_state_bundle")
                : new Bundle();

        patientInfoState =
                savedInstanceState != null
                        && savedInstanceState.containsKey("patient_info_fragment_view_state_bundle")
                ? savedInstanceState.getBundle("patient_info_fragment_view_state_bundle")
                : new Bundle();
    }

    /**
     * Precondition: the back stack is not empty. Otherwise the index count - 1 is -1 and
     * getBackStackEntryAt fails; handleBackExit checks the count before calling. The method
     * compares the name of the top entry with fragmentTag.
     */
    private boolean isTopPage(String fragmentTag) {
        return getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(fragmentTag);
    }

    /**
     * Moves a step icon to state 0, 1 or 2 with a shrink-out then grow-in animation, swapping
     * background and image in between. The icon's tag holds its current state as an Integer, so
     * setupPager must set every tag before the first call. The early return skips icons already in
     * the requested state.
     */
    private void animateIconState(final ImageView icon,
                                  final int iconActive,
                                  final int iconInactive,
                                  final int state) {
        if ((int) icon.getTag() == state) return;

        Animation hideAnimation = AnimationUtils.loadAnimation(
                ADRFormActivity.this, R.anim.shrink_fade_out_from_bottom);
        Animation showAnimation = AnimationUtils.loadAnimation(
                ADRFormActivity.this, R.anim.grow_fade_in_from_bottom);
        // Both halves last 300 ms, so a full state change takes about 600 ms, the same as the
        // duration given to the StepsProgressView.
        hideAnimation.setDuration(300);
        showAnimation.setDuration(300);
        icon.startAnimation(hideAnimation);
        // The icon is hidden at once and its tag updated before the animation ends, so a second
        // call with the same state during the animation returns early instead of starting another
        // one.
        icon.setVisibility(View.INVISIBLE);
        icon.setTag(state);

        hideAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // States 0 and 1 show the drawable passed as iconInactive and differ only
                        // in background; state 2 shows iconActive on the yellow background. A
                        // state outside 0 to 2 changes neither image nor background but still
                        // replays the show animation.
                        switch (state) {
                            case 0:
                                icon.setBackgroundResource(R.drawable.activity_adr_form_steps_progress_view_item_icon_background_white);
                                icon.setImageResource(iconInactive);
                                break;
                            case 1:
                                icon.setBackgroundResource(R.drawable.activity_adr_form_steps_progress_view_item_icon_background_visited);
                                icon.setImageResource(iconInactive);
                                break;
                            case 2:
                                icon.setBackgroundResource(R.drawable.activity_adr_form_steps_progress_view_item_icon_background_yellow);
                                icon.setImageResource(iconActive);
                                break;
                        }
                        icon.startAnimation(showAnimation);
                        icon.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated activity_adr_form
     * layout. setupPager and the padding step in onCreate rely on these fields.
     */
    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_adr_form_root_linear_layout);
        toolbar = (LinearLayout) findViewById(R.id.activity_adr_form_toolbar);
        stepsProgressView = (StepsProgressView) findViewById(R.id.activity_adr_form_steps_progress_view);
        viewPager = (ReversibleViewPager) findViewById(R.id.activity_adr_form_view_pager);
        reporterInfoIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_reporter_info_item_icon);
        patientInfoIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_patient_info_item_icon);
        drugSideEffectsIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_drug_side_effects_list_item_icon);
        suspiciousDrugIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_suspicious_drug_list_item_icon);
        otherDrugIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_other_drug_list_item_icon);
        simultaneouslyDrugIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_simultaneously_drug_list_item_icon);
        complementaryExplanationIcon = (ImageView) findViewById(R.id.activity_adr_form_steps_progress_view_complementary_explanation_item_icon);
        buttonsParentFrame = (FrameLayout) findViewById(R.id.activity_adr_form_buttons_parent_frame_layout);
        nextButtonParent = (LinearLayout) findViewById(R.id.next_button_parent_linear_layout);
        doneButtonParent = (LinearLayout) findViewById(R.id.done_button_parent_linear_layout);
    }

    private void applyWindowStyle() {
        // Window styling applies only from Lollipop on; older devices keep the theme's default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and onCreate offsets
            // rootLayout by the status bar height so the toolbar is not covered.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Black at alpha 50 of 255, roughly 20 percent opacity, so the layout behind shows
            // through the status bar.
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.activity_adr_form_navigation_bar_color));
        }
    }

    /**
     * Requires bindViews and restoreState to have run first: it reads viewPager, the step icons,
     * the button parents and startingPageCount.
     */
    private void setupPager() {
        // The adapter gets the fragment manager, the pager and the starting page count;
        // goToNextPage later asks it for the next page through nextPage.
        pagerAdapter = new FormPagerAdapter(getSupportFragmentManager(), viewPager, startingPageCount);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(7); // keeps all pages loaded
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {}

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Page index 6 is the seventh and last step, matching the seven step
                        // icons. Reaching it swaps the next button for the done button, and any
                        // other page swaps back; both swaps return early when the wanted button is
                        // already shown.
                        if (position == 6) {
                            showDoneButton();
                        } else {
                            showNextButton();
                        }
                    }
                }
        );

        /* Set progress indicator tags */
        reporterInfoIcon.setTag(2);
        // These tags seed the state tracking in animateIconState. The reporter icon starts at 2
        // and is never passed to animateIconState, while the other six start at 0 and are updated
        // by the position listener below.
        patientInfoIcon.setTag(0);
        drugSideEffectsIcon.setTag(0);
        suspiciousDrugIcon.setTag(0);
        otherDrugIcon.setTag(0);
        simultaneouslyDrugIcon.setTag(0);
        complementaryExplanationIcon.setTag(0);

        /* Setup progress indicator */
        stepsProgressView
                .setStepViews(
                        reporterInfoIcon,
                        patientInfoIcon,
                        drugSideEffectsIcon,
                        suspiciousDrugIcon,
                        otherDrugIcon,
                        simultaneouslyDrugIcon,
                        complementaryExplanationIcon
                )
                .setAnimationDuration(600)
                .setInactiveColor(getResources().getColor(R.color.material_grey_100))
                .setActiveColor(getResources().getColor(R.color.activity_adr_form_steps_progress_view_progress_color))
                .setLineHeight(2)
                .setViewPager(viewPager)
                .setPositionListener(
                        new StepsProgressView.OnPositionChangeListener() {
                            // Recomputes all six later icons on every position change.
                            // animateIconState skips those whose state did not change, so only
                            // icons crossing a boundary animate. The first argument of each
                            // getStepState call is the page index that icon stands for.
                            @Override
                            public void onPositionChanged(int position) {
                                // The white drawable is passed as iconActive, so in state 2 it
                                // sits on the yellow background, while states 0 and 1 show the
                                // yellow drawable.
                                animateIconState(
                                        patientInfoIcon,
                                        R.drawable.activity_adr_form_patient_info_ic_white_36dp,
                                        R.drawable.activity_adr_form_patient_info_ic_yellow_36dp,
                                        getStepState(1, position)
                                );

                                animateIconState(
                                        drugSideEffectsIcon,
                                        R.drawable.activity_adr_form_drug_side_effects_list_ic_white_36dp,
                                        R.drawable.activity_adr_form_drug_side_effects_list_ic_yellow_36dp,
                                        getStepState(2, position)
                                );

                                animateIconState(
                                        suspiciousDrugIcon,
                                        R.drawable.activity_adr_form_drug_list_ic_white_36dp,
                                        R.drawable.activity_adr_form_drug_list_ic_yellow_36dp,
                                        getStepState(3, position)
                                );

                                animateIconState(
                                        otherDrugIcon,
                                        R.drawable.activity_adr_form_drug_list_ic_white_36dp,
                                        R.drawable.activity_adr_form_drug_list_ic_yellow_36dp,
                                        getStepState(4, position)
                                );

                                animateIconState(
                                        simultaneouslyDrugIcon,
                                        R.drawable.activity_adr_form_drug_list_ic_white_36dp,
                                        R.drawable.activity_adr_form_drug_list_ic_yellow_36dp,
                                        getStepState(5, position)
                                );

                                animateIconState(
                                        complementaryExplanationIcon,
                                        R.drawable.activity_adr_form_complementary_explanation_ic_white_36dp,
                                        R.drawable.activity_adr_form_complementary_explanation_ic_yellow_36dp,
                                        getStepState(6, position)
                                );
                            }
                        }
                ).startProgressAnimation();

        /* Setup styles */
        ViewUtils.setBackgroundCompat(
                nextButtonParent,
                DrawableFactory.fromColor(
                        getResources().getColor(R.color.activity_adr_form_component_background)
                )
        );
        ViewUtils.setBackgroundCompat(
                doneButtonParent,
                DrawableFactory.fromColor(
                        getResources().getColor(R.color.activity_adr_form_component_background)
                )
        );

        // Click listeners are wired last, after the icons and button parents are set up.
        setupClickListeners();
    }

    /**
     * Each step icon validates the current page and then jumps to its page index, but only when
     * the adapter already holds that page. A tap on a page not yet opened does nothing, not even
     * validation.
     */
    private void setupClickListeners() {
        /* Setup next button click listener */
        nextButtonParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToNextPage();
                    }
                }
        );

        /* Setup progress indicator items click listener */
        reporterInfoIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation also runs when going back to an earlier page, so the step
                        // icons cannot be used to leave a current page that fails its check.
                        if (!validateCurrentPage()) return;
                        viewPager.setCurrentItem(0);
                    }
                }
        );

        patientInfoIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with 2 pages held, getCount() is 2, so this icon reaches page
                        // 1, while the drug side effects icon, which needs a count above 2, stays
                        // inert.
                        if (viewPager.getAdapter().getCount() > 1) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(1);
                        }
                    }
                }
        );

        drugSideEffectsIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager.getAdapter().getCount() > 2) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(2);
                        }
                    }
                }
        );

        suspiciousDrugIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager.getAdapter().getCount() > 3) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(3);
                        }
                    }
                }
        );

        otherDrugIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager.getAdapter().getCount() > 4) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(4);
                        }
                    }
                }
        );

        simultaneouslyDrugIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager.getAdapter().getCount() > 5) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(5);
                        }
                    }
                }
        );

        complementaryExplanationIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager.getAdapter().getCount() > 6) {
                            if (!validateCurrentPage()) return;
                            viewPager.setCurrentItem(6);
                        }
                    }
                }
        );

        doneButtonParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The helper gets the activity before the confirmation prompt appears, so
                        // it runs on every done tap even when the user then picks the negative
                        // button.
                        ReportSubmitHelper.prepare(ADRFormActivity.this);

                        // A new non-cancelable dialog is made on each tap and replaces the
                        // previous reference; back cannot dismiss it while the upload runs.
                        sendingDialog = new ProgressDialog(ADRFormActivity.this);
                        sendingDialog.setCancelable(false);

                        new PromptDialogBuilder(ADRFormActivity.this)
                                .setMessage(
                                        getResources().getString(R.string.activity_adr_form_send_prompt_message))
                                .setCancelable(true)
                                .setPositiveButton(
                                        "بله",
                                        new PromptDialogBuilder.OnButtonClickListener() {
                                            @Override
                                            public void onClick(PromptDialog sendHandle) {

                                                // The prompt closes and the progress dialog covers
                                                // the screen before the task is started.
                                                sendingDialog.show();
                                                sendHandle.dismiss();

                                                // The whole model is serialized with Gson when
                                                // execute is called and passed as the task's single
                                                // argument, so later edits to adrDetail are not part
                                                // of this request.
                                                new ReportSubmitTask(context)
                                                        .setOnResultListener(
                                                                new ReportSubmitTask.OnSubmitResultListener() {
                                                                    @Override
                                                                    public void onResult(final WebResult result) {

                                                                        // Dismissed before the result dialog, whether the
                                                                        // submit succeeded or not.
                                                                        if (sendingDialog != null) {
                                                                            sendingDialog.dismiss();
                                                                        }

                                                                        new PromptDialogBuilder(ADRFormActivity.this)
                                                                                .setMessage(result.getMessage())
                                                                                .setCancelable(false)
                                                                                .setNegativeButton(
                                                                                        "تایید",
                                                                                        new PromptDialogBuilder.OnButtonClickListener() {
                                                                                            @Override
                                                                                            public void onClick(PromptDialog resultHandle) {
                                                                                                // Success closes the whole form. On failure only the
                                                                                                // message closes, leaving the model and pages as
                                                                                                // they were so the user can press done again.
                                                                                                if (result.isSuccess()) {
                                                                                                    finish();
                                                                                                } else {
                                                                                                    resultHandle.dismiss();
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                )
                                                                                .show();
                                                                    }
                                                                }
                                                        )
                                                        .execute(
                                                                new Gson().toJson(adrDetail)
                                                        );
                                            }
                                        }
                                )
                                .setNegativeButton(
                                        "خیر",
                                        new PromptDialogBuilder.OnButtonClickListener() {
                                            @Override
                                            public void onClick(PromptDialog cancelHandle) {
                                                cancelHandle.dismiss();
                                            }
                                        }
                                )
                                .show();
                    }
                }
        );
    }

    /**
     * Validation gates forward movement; when it fails, nextPage is not called and the pager stays
     * on the current page.
     */
    private void goToNextPage() {
        // Return if validation failed
        if (!validateCurrentPage()) return;

        pagerAdapter.nextPage();
    }

    /**
     * Checks only the page currently shown, by index. Pages 0 and 1 go to validators that receive
     * the activity; pages 2 and 3 check the model and show a snackbar here; pages 4 to 6 always
     * pass. Any message for pages 0 and 1 is left to those validators.
     */
    private boolean validateCurrentPage() {
        /* Check reporter info page */
        if (viewPager.getCurrentItem() == 0
                && !ReporterInfoValidator.validate(this)) {
            return false;
        }
        /* Check patient info page */
        if (viewPager.getCurrentItem() == 1
                && !PatientInfoValidator.validate(this)) {
            return false;
        }
        /* Check drug side effect page */
        if (viewPager.getCurrentItem() == 2
                && !DrugSideEffectValidator.validate(adrDetail)) {
            showSnackbar(
                    getResources().getString(R.string.activity_adr_form_empty_drug_side_effect_list_error)
            );
            return false;
        }
        /* Check suspicious drug page */
        if (viewPager.getCurrentItem() == 3
                && !SuspiciousDrugValidator.validate(adrDetail)) {
            showSnackbar(
                    getResources().getString(R.string.activity_adr_form_empty_suspicious_drug_list_error)
            );
            return false;
        }
        return true;
    }

    /**
     * Returns early unless the done button is GONE, so repeated selections of page 6 do not
     * restart the animation. Visibility is switched before the slide animations start.
     */
    private void showDoneButton() {
        if (doneButtonParent.getVisibility() != View.GONE) return;

        Animation hideAnimation =
                AnimationUtils.loadAnimation(ADRFormActivity.this, R.anim.slide_out_bottom);
        Animation showAnimation =
                AnimationUtils.loadAnimation(ADRFormActivity.this, R.anim.slide_in_bottom);

        nextButtonParent.setVisibility(View.GONE);
        nextButtonParent.startAnimation(hideAnimation);
        doneButtonParent.setVisibility(View.VISIBLE);
        doneButtonParent.startAnimation(showAnimation);
    }

    /**
     * Mirror of showDoneButton: returns early unless the next button is GONE, so moving between
     * pages 0 to 5 leaves the buttons alone.
     */
    private void showNextButton() {
        if (nextButtonParent.getVisibility() != View.GONE) return;

        Animation hideAnimation =
                AnimationUtils.loadAnimation(ADRFormActivity.this, R.anim.slide_out_bottom);
        Animation showAnimation =
                AnimationUtils.loadAnimation(ADRFormActivity.this, R.anim.slide_in_bottom);

        doneButtonParent.setVisibility(View.GONE);
        doneButtonParent.startAnimation(hideAnimation);
        nextButtonParent.setVisibility(View.VISIBLE);
        nextButtonParent.startAnimation(showAnimation);
    }

    /**
     * Three cases, in this order. A top back stack entry named for the add drug methods or search
     * fragment is popped at once. Any other back stack entry is popped only after confirmation.
     * With an empty back stack, confirming finishes the activity with a fade-out.
     */
    private void handleBackExit() {
        // The count is checked first and && short-circuits, so isTopPage is only reached with a
        // non-empty back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0
                && (isTopPage("adr_form_activity_add_drug_methods_fragment")
                    || isTopPage("adr_form_activity_nfi_search_fragment"))) {
            getSupportFragmentManager().popBackStack();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping happens only on the positive button; the negative button just dismisses the
            // prompt.
            new PromptDialogBuilder(ADRFormActivity.this)
                    .setMessage(getResources().getString(R.string.exit_from_pages_prompt_text))
                    .setNegativeButton(
                            "خیر",
                            new PromptDialogBuilder.OnButtonClickListener() {
                                @Override
                                public void onClick(PromptDialog dismissHandle) {
                                    dismissHandle.dismiss();
                                }
                            }
                    )
                    .setPositiveButton(
                            "بله",
                            new PromptDialogBuilder.OnButtonClickListener() {
                                @Override
                                public void onClick(PromptDialog confirmHandle) {
                                    getSupportFragmentManager().popBackStack();
                                    confirmHandle.dismiss();
                                }
                            }
                    )
                    .show();
        } else {
            new PromptDialogBuilder(ADRFormActivity.this)
                    .setMessage(getResources().getString(R.string.exit_prompt_text))
                    .setNegativeButton(
                            "خیر",
                            new PromptDialogBuilder.OnButtonClickListener() {
                                @Override
                                public void onClick(PromptDialog dismissHandle) {
                                    dismissHandle.dismiss();
                                }
                            }
                    )
                    .setPositiveButton(
                            "بله",
                            new PromptDialogBuilder.OnButtonClickListener() {
                                @Override
                                public void onClick(PromptDialog confirmHandle) {
                                    // No enter animation and a fade-out for the closing activity;
                                    // overridePendingTransition follows finish so it applies to
                                    // this exit.
                                    finish();
                                    overridePendingTransition(0, R.anim.fade_out);
                                }
                            }
                    )
                    .show();
        }
    }

    /**
     * Anchored on rootLayout and shown for LENGTH_LONG. The message TextView is found by the
     * material library's snackbar_text id and given the app typeface in NORMAL style.
     */
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);

        ((TextView)
                snackbar.getView().findViewById(R.id.snackbar_text))
                .setTypeface(
                        ViewUtils.getAppTypeface(this, Typeface.NORMAL));

        snackbar.show();
    }

    /**
     * public void with a single View parameter is the signature an android:onClick layout
     * attribute requires; it shares handleBackExit with the system back key.
     */
    public void onBackButtonClick(View view) {
        handleBackExit();
    }

    /**
     * Routes system back through handleBackExit instead of the default finish, so leaving the form
     * always goes through its prompts or fragment pops.
     */
    @Override
    public void onBackPressed() {
        handleBackExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before setContentView inflates the layout.
        applyWindowStyle();

        setContentView(R.layout.activity_adr_form);
        // Order matters below: restoreState sets the model and startingPageCount, bindViews fills
        // the view fields, and setupPager needs both.
        context = this;
        restoreState(savedInstanceState);
        bindViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes content below the status bar, which the fullscreen layout flag otherwise lets
            // it draw under.
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }

        setupPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("adr_detail_model", adrDetail);
        // The adapter's current count becomes startingPageCount on recreation, so pages already
        // opened are rebuilt rather than reset to one.
        outState.putInt("view_pager_adapter_starting_pages_count", pagerAdapter.getCount());

        // Both bundles are saved as held, including when still empty, so restoreState finds their
        // keys after recreation.
        outState.putBundle("reporter_info_fragment_view_state_bundle", reporterInfoState);
        outState.putBundle("patient_info_fragment_view_state_bundle", patientInfoState);
    }
}

/*
 * Runs a multi-page form that collects a medical equipment incident report in a ViewPager and then
 * sends it. The pager starts with one page (or with the page count saved before recreation), and
 * each Next click adds the following page only if the current page validates. A step-progress
 * header tracks the pager position and animates each step icon between four state codes worked out
 * by resolveStepState. The Done button sends the report model to SendMedicalEquipmentReportTask as
 * Gson JSON. The model and the per-page view-state Bundles live in public fields and are written
 * to and read back from the instance state bundle. onCreate must run restoreState and bindViews
 * before setupViewPager, which reads their results.
 */
package ir.dordezo.IRFDA.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pridevex.StepsProgressView.StepsProgressView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.adapter.pager.AERFormPagerAdapter;
import app.dialog.ProgressDialog;
import ir.dordezo.IRFDA.dialog.PromptDialog;
import ir.dordezo.IRFDA.dialog.PromptDialogBuilder;
import ir.dordezo.IRFDA.fragment.aerform.DeviceInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.IncidentComplementaryInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.IncidentInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.ReporterInfoFragment;
import ir.dordezo.IRFDA.webservice.SendMedicalEquipmentReportTask;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.medicalequipment.CompanyInfo;
import ir.dordezo.IRFDA.model.medicalequipment.DeviceGeneralModel;
import ir.dordezo.IRFDA.model.medicalequipment.IncidentComplementaryInfo;
import ir.dordezo.IRFDA.model.medicalequipment.IncidentInfo;
import ir.dordezo.IRFDA.model.medicalequipment.MedicalEquipmentDetail;
import ir.dordezo.IRFDA.model.adr.PatientInfo;
import ir.dordezo.IRFDA.model.medicalequipment.ReporterInfo;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.DrawableFactory;
import ir.dordezo.IRFDA.widgets.ReversibleViewPager;

public class AERFormActivity extends AppCompatActivity {

    /**
     * Number of pages the adapter is built with. It is 1 on a fresh start; after recreation it is
     * the page count saved in onSaveInstanceState, so pages already added come back.
     */
    private int startingPagesCount;

    private LinearLayout rootLayout;
    private LinearLayout toolbar;
    private StepsProgressView stepsProgressView;
    public ReversibleViewPager viewPager;

    private ProgressDialog loadingDialog;
    private Context activityContext;

    private ImageView reporterInfoIcon;
    private ImageView deviceGeneralModelIcon;
    private ImageView incidentInfoIcon;
    private ImageView complementaryInfoIcon;

    private FrameLayout buttonsParentFrame;
    private LinearLayout nextButtonContainer;
    private LinearLayout doneButtonContainer;

    /**
     * Report model that is serialized to JSON on send. On a fresh start restoreState fills every
     * nested part with an empty object, so getter chains such as
     * getIncidentComplementaryInfo().getPatientInfo() do not hit null.
     */
    public MedicalEquipmentDetail medicalEquipmentDetail;
    /**
     * Per-page view-state Bundles. After restoreState each holds either the saved Bundle or a new
     * empty one, and all of them are saved again in onSaveInstanceState.
     */
    public Bundle reporterInfoViewState;
    public Bundle deviceInfoViewState;
    public Bundle incidentInfoViewState;
    public Bundle incidentComplementaryInfoViewState;
    public Bundle keyDeviceInfoEnterInfoViewState;

    private AERFormPagerAdapter pagerAdapter;

    /**
     * Maps a step index to the state code that animateStepIcon switches on. For example, with 3
     * pages and current position 1: step 1 gives 3, step 2 gives 2 (2 <= 3 - 1), and step 3 gives
     * 1 because it is passed as the last step.
     */
    private int resolveStepState(int position, int currentPosition, boolean isLastStep) {

        // Uses <= so the page now shown counts as reached, not only the pages before it.
        if (position <= currentPosition)
            // Reached: yellow background
            return 3;

        else if (position > currentPosition && position <= pagerAdapter.getCount() - 1)
            // Added but not reached: visited background
            return 2;

        // Not added yet: white background
        return isLastStep ? 1 : 0;
    }

    /**
     * Rebuilds activity state from the saved bundle. For each value, a null bundle or a missing
     * key falls back to its default.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("medical_equipment_detail_model"))
            medicalEquipmentDetail = (MedicalEquipmentDetail) savedInstanceState.getSerializable("medical_equipment_detail_model");
        else {
            // Fresh start: builds an empty model with all nested objects, including three separate
            // CompanyInfo instances, so each company section is filled on its own.
            medicalEquipmentDetail = new MedicalEquipmentDetail();

            medicalEquipmentDetail.setReporterInfo(new ReporterInfo());
            medicalEquipmentDetail.setDeviceGeneralModel(new DeviceGeneralModel());
            medicalEquipmentDetail.setIncidentInfo(new IncidentInfo());
            medicalEquipmentDetail.setIncidentComplementaryInfo(new IncidentComplementaryInfo());

            medicalEquipmentDetail.getIncidentComplementaryInfo().setPatientInfo(new PatientInfo());
            medicalEquipmentDetail.getIncidentComplementaryInfo().setManufacturer(new CompanyInfo());
            medicalEquipmentDetail.getIncidentComplementaryInfo().setDistributorInfo(new CompanyInfo());
            medicalEquipmentDetail.getIncidentComplementaryInfo().setRepresentativeCompany(new CompanyInfo());
        }

        // Defaults to 1, so a new form starts with only the first page.
        startingPagesCount = (savedInstanceState != null && savedInstanceState.containsKey("view_pager_adapter_starting_pages_count")) ? savedInstanceState.getInt("view_pager_adapter_starting_pages_count") : 1;

        reporterInfoViewState = (savedInstanceState != null && savedInstanceState.containsKey("reporter_info_fragment_view_state_bundle")) ? savedInstanceState.getBundle("reporter_info_fragment_view_state_bundle") : new Bundle();

        deviceInfoViewState = (savedInstanceState != null && savedInstanceState.containsKey("device_info_fragment_view_state_bundle")) ? savedInstanceState.getBundle("device_info_fragment_view_state_bundle") : new Bundle();

        incidentInfoViewState = (savedInstanceState != null && savedInstanceState.containsKey("incident_info_fragment_view_state_bundle")) ? savedInstanceState.getBundle("incident_info_fragment_view_state_bundle") : new Bundle();

        incidentComplementaryInfoViewState = (savedInstanceState != null && savedInstanceState.containsKey("incident_complementary_info_fragment_view_state_bundle")) ? savedInstanceState.getBundle("incident_complementary_info_fragment_view_state_bundle") : new Bundle();

        keyDeviceInfoEnterInfoViewState = (savedInstanceState != null && savedInstanceState.containsKey("key_device_info_enter_info_fragment_view_state_bundle")) ? savedInstanceState.getBundle("key_device_info_enter_info_fragment_view_state_bundle") : new Bundle();
    }

    /**
     * The icon's tag holds the Integer state it currently shows. Returning early when the tag
     * already equals the target state stops the same transition from replaying on every position
     * callback. The tag must be set before the first call, because unboxing a null tag throws.
     */
    private void animateStepIcon(final ImageView stepIcon, final int doneIcon, final int undoneIcon, final int state) {
        if ((Integer) stepIcon.getTag() == state)
            return;

        final Animation shrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out_from_bottom);
        final Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_fade_in_from_bottom);

        // Shrink and grow take 300 ms each, so a full swap lasts 600 ms, the same duration set on
        // the steps view.
        shrinkAnimation.setDuration(300);
        growAnimation.setDuration(300);

        stepIcon.startAnimation(shrinkAnimation);
        // The tag is updated right away, not when the animation ends. A second call with the same
        // state during the animation is therefore ignored.
        stepIcon.setVisibility(View.INVISIBLE);
        stepIcon.setTag(state);

        // The listener is attached after startAnimation; the end callback still arrives because
        // the animation plays over later frames.
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps background and image while the icon is hidden, then grows it back. Only
                // state 3 uses the first drawable argument; states 2, 1 and 0 use the second and
                // differ only in background.
                switch (state) {
                    case 3:
                        stepIcon.setBackgroundResource(R.drawable.activity_aer_form_steps_progress_view_item_icon_background_yellow);
                        stepIcon.setImageResource(doneIcon);
                        break;
                    case 2:
                        stepIcon.setBackgroundResource(R.drawable.activity_aer_form_steps_progress_view_item_icon_background_visited);
                        stepIcon.setImageResource(undoneIcon);
                        break;
                    case 1:
                        stepIcon.setBackgroundResource(R.drawable.activity_aer_form_steps_progress_view_item_icon_background_white_optional);
                        stepIcon.setImageResource(undoneIcon);
                        break;
                    case 0:
                        stepIcon.setBackgroundResource(R.drawable.activity_aer_form_steps_progress_view_item_icon_background_white);
                        stepIcon.setImageResource(undoneIcon);
                        break;
                }

                stepIcon.startAnimation(growAnimation);
                stepIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Compares the name of the top back-stack entry with the tag. getBackStackEntryAt(count - 1)
     * needs a non-empty back stack, which handleExit checks before calling this.
     */
    private boolean isCurrentFragment(String tag) {
        return getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(tag);
    }

    private void setupViewPager() {
        // The adapter receives the pager and the starting count; later pages come from
        // addNextPage.
        pagerAdapter = new AERFormPagerAdapter(getSupportFragmentManager(), viewPager, startingPagesCount);
        viewPager.setAdapter(pagerAdapter);
        // With at most four pages, the farthest page is three positions away, so a limit of 4
        // keeps every page within the pager's retained range.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows Done only on the last page of a 3- or 4-page form. With 3 pages, position
                // 2 gives Done; with 4 pages, position 2 gives Next and position 3 gives Done.
                // With 1 or 2 pages it is always Next.
                if (((pagerAdapter.getCount() == 3) && position == 2) || (pagerAdapter.getCount() == 4) && position == 3)
                    showDoneButton();
                else
                    showNextButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Initial tags: step 0 is reached and the rest are state 0. The tags must be set before
        // the position listener can call animateStepIcon, which unboxes them.
        reporterInfoIcon.setTag(3);
        deviceGeneralModelIcon.setTag(0);
        incidentInfoIcon.setTag(0);
        complementaryInfoIcon.setTag(0);

        // The steps view follows the pager. On each position change the listener recomputes steps
        // 1 to 3; step 0 is never passed to animateStepIcon, so its tag stays 3.
        stepsProgressView.setStepViews(reporterInfoIcon, deviceGeneralModelIcon, incidentInfoIcon, complementaryInfoIcon)
                .setAnimationDuration(600)
                .setInactiveColor(getResources().getColor(R.color.material_grey_100))
                .setActiveColor(getResources().getColor(R.color.activity_adr_form_steps_progress_view_progress_color))
                .setLineHeight(2)
                .setViewPager(viewPager)
                .setPositionListener(new StepsProgressView.OnPositionChangeListener() {
                    @Override
                    public void onPositionChanged(int position) {
                        animateStepIcon(deviceGeneralModelIcon, R.drawable.activity_aer_form_device_info_ic_white_36dp,
                                R.drawable.activity_aer_form_device_info_ic_yellow_36dp, resolveStepState(1, position, false));

                        animateStepIcon(incidentInfoIcon, R.drawable.activity_aer_form_incident_info_ic_white_36dp,
                                R.drawable.activity_aer_form_incident_info_ic_yellow_36dp, resolveStepState(2, position, false));

                        // Step 3 is the only one passed true for isLastStep, so before it is added
                        // it gets code 1 and the optional white background instead of the plain
                        // one.
                        animateStepIcon(complementaryInfoIcon, R.drawable.activity_adr_form_complementary_explanation_ic_white_36dp,
                                R.drawable.activity_adr_form_complementary_explanation_ic_yellow_36dp, resolveStepState(3, position, true));
                    }
                }).startProgressAnimation();

        // Both button containers get the same solid background drawn from the form's component
        // color.
        ViewUtils.setBackgroundCompat(nextButtonContainer, DrawableFactory.fromColor(getResources().getColor(R.color.activity_adr_form_component_background)));
        ViewUtils.setBackgroundCompat(doneButtonContainer, DrawableFactory.fromColor(getResources().getColor(R.color.activity_adr_form_component_background)));
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_aer_form_root_linear_layout);
        toolbar = (LinearLayout) findViewById(R.id.activity_aer_form_toolbar);
        stepsProgressView = (StepsProgressView) findViewById(R.id.activity_aer_form_steps_progress_view);
        viewPager = (ReversibleViewPager) findViewById(R.id.activity_aer_form_view_pager);
        reporterInfoIcon = (ImageView) findViewById(R.id.activity_aer_form_steps_progress_view_reporter_info_item_icon);
        deviceGeneralModelIcon = (ImageView) findViewById(R.id.activity_aer_form_steps_progress_view_device_general_model_item_icon);
        incidentInfoIcon = (ImageView) findViewById(R.id.activity_aer_form_steps_progress_view_incident_info_item_icon);
        complementaryInfoIcon = (ImageView) findViewById(R.id.activity_aer_form_steps_progress_view_incident_complementary_info_item_icon);
        buttonsParentFrame = (FrameLayout) findViewById(R.id.activity_aer_form_buttons_parent_frame_layout);
        nextButtonContainer = (LinearLayout) findViewById(R.id.activity_aer_form_next_button_parent_linear_layout);
        doneButtonContainer = (LinearLayout) findViewById(R.id.activity_aer_form_done_button_parent_linear_layout);
    }

    /**
     * Runs before setContentView in onCreate. On API 21+ content is laid out under the status bar,
     * which is tinted black at alpha 50 out of 255. onCreate's top padding keeps the root layout
     * below it.
     */
    private void setupSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_adr_form_navigation_bar_color));
        }
    }

    /**
     * Step icons jump only to pages that already exist (count greater than the index) and only
     * after the current page validates. The first icon has no page-count check.
     */
    private void setupClickListeners() {
        nextButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });

        reporterInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateCurrentPage()) return;
                viewPager.setCurrentItem(0);
            }
        });

        deviceGeneralModelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getAdapter().getCount() > 1) {
                    if (!validateCurrentPage()) return;
                    viewPager.setCurrentItem(1);
                }
            }
        });

        incidentInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getAdapter().getCount() > 2) {
                    if (!validateCurrentPage()) return;
                    viewPager.setCurrentItem(2);
                }
            }
        });

        complementaryInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getAdapter().getCount() > 3) {
                    if (!validateCurrentPage()) return;
                    viewPager.setCurrentItem(3);
                }
            }
        });

        doneButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input from the complementary-info page is saved first on every Done click,
                // before the page count or validation is checked.
                IncidentComplementaryInfoFragment.saveInput(AERFormActivity.this);

                // Fewer than four pages means Done was pressed on the third page. The prompt's
                // positive button validates and adds the fourth page through goToNextPage; its
                // negative button goes straight to the send confirmation.
                if (pagerAdapter.getCount() < 4) {
                    if (validateCurrentPage())
                        new PromptDialogBuilder(AERFormActivity.this)
                                .setMessage(getResources().getString(R.string.activity_aer_form_send_in_third_page_prompt_message))
                                .setCancelable(false)
                                .setPositiveButton("بله", new PromptDialogBuilder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        goToNextPage();
                                    }
                                })
                                .setNegativeButton("خیر", new PromptDialogBuilder.OnButtonClickListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        showSendConfirmation();
                                    }
                                }).show();
                } else {
                    // With all four pages present, only the current page is validated before
                    // confirming the send.
                    if (!validateCurrentPage()) return;

                    showSendConfirmation();
                }
            }
        });
    }

    /**
     * Asks for confirmation before sending. The positive button shows the loading dialog and runs
     * the send task. The result message appears in a non-cancelable dialog: success finishes the
     * activity, while failure only closes the dialog, so the entered data stays.
     */
    private void showSendConfirmation() {
        new PromptDialogBuilder(AERFormActivity.this).setMessage(getResources().getString(R.string.activity_aer_form_send_prompt_message)).setCancelable(true).setPositiveButton("بله", new PromptDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {

                loadingDialog.show();

                dialog.dismiss();

                // activityContext is this activity and is assigned in onCreate before any click
                // can reach here.
                new SendMedicalEquipmentReportTask(activityContext).setOnResultListener(new SendMedicalEquipmentReportTask.OnResultListener() {
                    @Override
                    public void onResult(final WebResult result) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();

                        new PromptDialogBuilder(AERFormActivity.this).setMessage(result.getMessage())
                                .setCancelable(false)
                                .setNegativeButton("تایید", new PromptDialogBuilder.OnButtonClickListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                if (result.isSuccess()) finish();
                                else dialog.dismiss();
                            }
                        }).show();
                    }
                }).execute(new Gson().toJson(medicalEquipmentDetail));

            }
        }).setNegativeButton("خیر", new PromptDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Adds no page when the current page fails validation.
     */
    private void goToNextPage() {
        if (!validateCurrentPage()) return;

        pagerAdapter.addNextPage();
    }

    /**
     * Runs only the validator that matches the current pager index. Any index without a validator
     * passes.
     */
    private boolean validateCurrentPage() {
        if (viewPager.getCurrentItem() == 0 && !ReporterInfoFragment.validate(this))
            return false;

        if (viewPager.getCurrentItem() == 1 && !DeviceInfoFragment.validate(this))
            return false;

        if (viewPager.getCurrentItem() == 2 && !IncidentInfoFragment.validate(this))
            return false;

        // Negated form of the last check: true unless the current index is 3 and its validator
        // fails.
        return !(viewPager.getCurrentItem() == 3 && !IncidentComplementaryInfoFragment.validate(this));
    }

    /**
     * Returns early when Done is already visible (not GONE), so selecting pages again does not
     * replay the slide animations.
     */
    private void showDoneButton() {
        if (doneButtonContainer.getVisibility() != View.GONE) return;

        Animation slideOutAnimation = AnimationUtils.loadAnimation(AERFormActivity.this, R.anim.slide_out_bottom);
        Animation slideInAnimation = AnimationUtils.loadAnimation(AERFormActivity.this, R.anim.slide_in_bottom);

        nextButtonContainer.setVisibility(View.GONE);
        nextButtonContainer.startAnimation(slideOutAnimation);
        doneButtonContainer.setVisibility(View.VISIBLE);
        doneButtonContainer.startAnimation(slideInAnimation);
    }

    /**
     * Mirror of showDoneButton, with the same early return when Next is already visible.
     */
    private void showNextButton() {
        if (nextButtonContainer.getVisibility() != View.GONE) return;

        Animation slideOutAnimation = AnimationUtils.loadAnimation(AERFormActivity.this, R.anim.slide_out_bottom);
        Animation slideInAnimation = AnimationUtils.loadAnimation(AERFormActivity.this, R.anim.slide_in_bottom);

        doneButtonContainer.setVisibility(View.GONE);
        doneButtonContainer.startAnimation(slideOutAnimation);
        nextButtonContainer.setVisibility(View.VISIBLE);
        nextButtonContainer.startAnimation(slideInAnimation);
    }

    /**
     * Three cases. A top entry named aer_web_search_fragment is popped with no prompt. Any other
     * back-stack entry asks before popping. An empty back stack asks before finishing the
     * activity. The count > 0 test comes first so isCurrentFragment never reads an empty stack.
     */
    private void handleExit() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && isCurrentFragment("aer_web_search_fragment")) {
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            new PromptDialogBuilder(AERFormActivity.this)
                    .setMessage(getResources().getString(R.string.exit_from_pages_prompt_text))
                    .setNegativeButton("خیر", new PromptDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("بله", new PromptDialogBuilder.OnButtonClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    getSupportFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            }).show();
        } else {

            new PromptDialogBuilder(AERFormActivity.this)
                    .setMessage(getResources().getString(R.string.exit_prompt_text))
                    .setNegativeButton("خیر", new PromptDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("بله", new PromptDialogBuilder.OnButtonClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    finish();
                    // No enter animation for the screen underneath; this activity fades out.
                    overridePendingTransition(0, R.anim.fade_out);
                }
            }).show();
        }
    }

    /**
     * The system back key goes through the same prompts, so it never finishes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Gives the on-screen back control the same handling as the back key.
     */
    public void onBackButtonClick(View v) {
        handleExit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSystemBars();
        setContentView(R.layout.activity_aer_form);

        // Must run before bindViews and setupViewPager, because the adapter is built from
        // startingPagesCount.
        restoreState(savedInstanceState);

        activityContext = this;

        bindViews();

        // From API 19 the root layout is padded by the status bar height, so the content starts
        // below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);

        // Non-cancelable, so the user cannot dismiss it while the report is being sent; the result
        // callback dismisses it.
        loadingDialog = new ProgressDialog(AERFormActivity.this);
        loadingDialog.setCancelable(false);

        setupViewPager();
        setupClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putSerializable needs MedicalEquipmentDetail to be Serializable; restoreState casts it
        // back from getSerializable.
        outState.putSerializable("medical_equipment_detail_model", medicalEquipmentDetail);
        // Saves the current page count, not the starting count. For example, a form grown to 3
        // pages is rebuilt with 3 pages after recreation.
        outState.putInt("view_pager_adapter_starting_pages_count", pagerAdapter.getCount());
        outState.putBundle("reporter_info_fragment_view_state_bundle", reporterInfoViewState);
        outState.putBundle("device_info_fragment_view_state_bundle", deviceInfoViewState);
        outState.putBundle("incident_info_fragment_view_state_bundle", incidentInfoViewState);
        outState.putBundle("incident_complementary_info_fragment_view_state_bundle", incidentComplementaryInfoViewState);
        outState.putBundle("key_device_info_enter_info_fragment_view_state_bundle", keyDeviceInfoEnterInfoViewState);
    }
}

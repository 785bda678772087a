/*
 * Drives ADRFormActivity, a seven-page ViewPager form, through Robolectric. Each test fills pages
 * through their EditTexts, taps Next, Done and the step icons, answers PromptDialogs, and checks
 * the JSON the WebService recorded in adrReports. Every tap ends with await, which drains the main
 * looper, so page changes, snackbars and dialogs are in place on the next line. Fields are found
 * through the adapter's current fragment, because the two drug-list pages reuse the same view ids.
 * message and answer are package-visible so the equipment-form test can reuse them.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.dialog.LoginRegisterDialogTest;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.dialog.PromptDialog;

/** Job 69: the seven-page adverse-drug-reaction form, sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ADRFormActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ADRFormActivity> controller;
    private ADRFormActivity activity;

    @Before
    public void setUp() {
        // Resets the service before each test, so the single entry read from adrReports belongs to
        // this test.
        TestSupport.server().reset();
        // Nothing in the menus opens the form: it is started directly.
        controller = Robolectric.buildActivity(ADRFormActivity.class, new Intent(app, ADRFormActivity.class)).setup();
        activity = controller.get();
    }

    @Test // job 69
    public void filledFormIsSentAndTheSuccessMessageClosesIt() {
        fillReporterAndPatient();
        type(R.id.fragment_adr_form_drug_side_effect_list_description_edit_text, "کهیر");
        tap(R.id.fragment_adr_form_drug_side_effect_list_add_button);
        // From page 2 the form goes to 3 (suspicious drugs), 4 (other drugs), 5 (passed without
        // input) and 6 (complementary explanation), with one drug added on each drug page.
        next();
        addDrug("آموکسی سیلین");
        next();
        addDrug("استامینوفن");
        next();
        next();
        // On the last page, index 6, the Done bar replaces the Next bar.
        assertEquals(6, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_button_parent_linear_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.next_button_parent_linear_layout).getVisibility());
        type(R.id.fragment_adr_form_complementary_explanation_edit_text, "پس از دوز دوم");

        // Confirming the send prompt starts the upload. The await then polls until the service has
        // a stored report.
        answer(sendPrompt(), R.id.dialog_prompt_positive_button);
        TestSupport.await(() -> !TestSupport.server().adrReports().isEmpty());
        // The entry's key has to appear in the result dialog's message, which is checked below.
        Map.Entry<String, String> sent = TestSupport.server().adrReports().entrySet().iterator().next();
        JsonObject report = JsonParser.parseString(sent.getValue()).getAsJsonObject();
        assertEquals("مریم", report.getAsJsonObject("reporter").get("firstName").getAsString());
        assertEquals("40", report.getAsJsonObject("patient").get("age").getAsString());
        // Each list holds exactly the single item added to it, so the two drug pages filled
        // separate lists even though they share view ids.
        assertEquals(1, report.getAsJsonArray("drugSideEffectList").size());
        assertEquals(1, report.getAsJsonArray("suspiciousDrugList").size());
        assertEquals(1, report.getAsJsonArray("otherDrugList").size());

        PromptDialog result = resultDialog();
        assertTrue(message(result).contains(sent.getKey()));
        // The negative button on the success dialog dismisses it, and the activity finishes with
        // it.
        answer(result, R.id.dialog_prompt_negative_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachValidatorRefusesItsPageAndOnlyReachedStepsCanBeTapped() {
        // Each validator stops Next on its own page with its own snackbar text. Filling that page
        // lets the pager reach the next validator.
        assertRefused(0, R.string.activity_adr_form_reporter_info_error);
        fillReporter();
        assertRefused(1, R.string.activity_adr_form_patient_info_error);
        fillPatient();
        assertRefused(2, R.string.activity_adr_form_empty_drug_side_effect_list_error);
        type(R.id.fragment_adr_form_drug_side_effect_list_description_edit_text, "سرگیجه");
        tap(R.id.fragment_adr_form_drug_side_effect_list_add_button);
        next();
        assertRefused(3, R.string.activity_adr_form_empty_suspicious_drug_list_error);

        // The empty suspicious-drug page also blocks a tap on an earlier step; a step not reached does nothing.
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_patient_info_item_icon));
        // The pager stays on page 3, and the snackbar repeats that page's error instead of moving
        // back.
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.activity_adr_form_empty_suspicious_drug_list_error),
                LoginRegisterDialogTest.snackbar(activity.getWindow().getDecorView()));
        addDrug("ایبوپروفن");
        // Page 6 was never reached, so its step icon leaves the pager on page 3. Once the
        // suspicious drug is added, the reached patient step moves the pager back to page 1.
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_complementary_explanation_item_icon));
        assertEquals(3, activity.viewPager.getCurrentItem());
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_patient_info_item_icon));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A patient age beyond its unit is refused.
        type(R.id.fragment_adr_form_patient_info_age_edit_text, "151");
        // Page 1 is validated again on Next, so 151 is refused although the same page passed
        // earlier with 40.
        assertRefused(1, R.string.activity_adr_form_patient_age_error);
    }

    @Test
    public void backThroughThePagesKeepsTheInputAndBackOnTheFormAsksBeforeClosing() {
        fillReporterAndPatient();
        type(R.id.fragment_adr_form_drug_side_effect_list_description_edit_text, "سردرد");
        tap(R.id.fragment_adr_form_drug_side_effect_list_add_button);
        // The step icon moves back from page 2 without validating the side-effect page. The
        // fragment keeps the text typed earlier.
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_patient_info_item_icon));
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("رضا", text(R.id.fragment_adr_form_patient_info_first_name_edit_text));
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_reporter_info_item_icon));
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("مریم", text(R.id.fragment_adr_form_reporter_info_first_name_edit_text));

        // The pages reached and their input survive recreating the activity.
        activity = controller.recreate().get();
        // Three pages had been reached before recreation, and the adapter still counts three
        // instead of starting over.
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals("مریم", text(R.id.fragment_adr_form_reporter_info_first_name_edit_text));
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_patient_info_item_icon));
        assertEquals("رضا", text(R.id.fragment_adr_form_patient_info_first_name_edit_text));
        tap(activity.findViewById(R.id.activity_adr_form_steps_progress_view_drug_side_effects_list_item_icon));
        // The side effect added before recreation is still the one row in the list layout.
        assertEquals(1, ((ViewGroup) page().findViewById(R.id.fragment_adr_form_drug_side_effect_list_items_linear_layout)).getChildCount());

        // Back on the form does not finish at once; it shows the exit PromptDialog. The negative
        // answer keeps the form open, and a second Back answered positively finishes it.
        activity.onBackPressed();
        PromptDialog exit = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_prompt_text), message(exit));
        answer(exit, R.id.dialog_prompt_negative_button);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer((PromptDialog) ShadowDialog.getLatestDialog(), R.id.dialog_prompt_positive_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedSendKeepsTheFormOpen() {
        fillReporterAndPatient();
        type(R.id.fragment_adr_form_drug_side_effect_list_description_edit_text, "تهوع");
        tap(R.id.fragment_adr_form_drug_side_effect_list_add_button);
        next();
        addDrug("متفورمین");
        // Three Nexts move from page 3 past 4 and 5 to page 6. The other-drug page is left empty
        // here and still passes.
        for (int i = 0; i < 3; i++)
            next();
        // The stand-in never refuses a readable report: with it stopped, the task answers Success false.
        TestSupport.server().stop();
        // The finally block starts the service again, so later tests find it running even when an
        // assertion here fails.
        try {
            answer(sendPrompt(), R.id.dialog_prompt_positive_button);
            PromptDialog result = resultDialog();
            assertTrue(message(result), message(result).startsWith("خطا در برقراری ارتباط"));
            answer(result, R.id.dialog_prompt_negative_button);
            assertFalse(result.isShowing());
            assertFalse(activity.isFinishing());
            // After the error the form stays open on page 6, with Done still reachable.
            assertEquals(6, activity.viewPager.getCurrentItem());
        } finally {
            TestSupport.server();
        }
    }

    //region Helpers

    /** Fills the reporter and patient pages and moves on to the side-effect page. */
    private void fillReporterAndPatient() {
        fillReporter();
        fillPatient();
        // Both Next taps succeeded, so the pager is on the side-effect page, index 2.
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    private void fillReporter() {
        type(R.id.fragment_adr_form_reporter_info_first_name_edit_text, "مریم");
        type(R.id.fragment_adr_form_reporter_info_last_name_edit_text, "احمدی");
        type(R.id.fragment_adr_form_reporter_info_mobile_edit_text, "09121234567");
        next();
    }

    private void fillPatient() {
        type(R.id.fragment_adr_form_patient_info_first_name_edit_text, "رضا");
        type(R.id.fragment_adr_form_patient_info_last_name_edit_text, "کریمی");
        type(R.id.fragment_adr_form_patient_info_age_edit_text, "40");
        RadioGroup gender = page().findViewById(R.id.fragment_adr_form_patient_info_gender_radio_group);
        // RadioGroup.check takes a view id, not an index, so the second child's id is passed.
        gender.check(gender.getChildAt(1).getId());
        next();
    }

    /** Next on this page shows the error and stays. */
    private void assertRefused(int page, int error) {
        // The page is asserted both before and after Next, so a validator that let the pager move
        // fails here. LoginRegisterDialogTest.snackbar reads the snackbar text from the decor
        // view.
        assertEquals(page, activity.viewPager.getCurrentItem());
        next();
        assertEquals(app.getString(error), LoginRegisterDialogTest.snackbar(activity.getWindow().getDecorView()));
        assertEquals(page, activity.viewPager.getCurrentItem());
    }

    private void addDrug(String name) {
        // page() resolves the name field and add button on whichever drug page is current, as both
        // pages use these ids.
        type(R.id.fragment_adr_form_drug_list_name_edit_text, name);
        tap(R.id.fragment_adr_form_drug_list_add_button);
    }

    private void next() {
        tap(activity.findViewById(R.id.next_button_parent_linear_layout));
    }

    /** Taps Done and gives the confirmation it asks. */
    private PromptDialog sendPrompt() {
        // The Done bar belongs to the activity, not to a page, so it is looked up on the activity.
        tap(activity.findViewById(R.id.done_button_parent_linear_layout));
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_adr_form_send_prompt_message), message(prompt));
        return prompt;
    }

    /** Waits for the dialog with the server's message, shown after the sending dialog. */
    private static PromptDialog resultDialog() {
        // The sending dialog shown after the confirmation is not a PromptDialog, so the instanceof
        // check holds again only once the result dialog, success or error, is the latest dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    /** The view of the page on screen (the drug pages share their ids). */
    private View page() {
        // instantiateItem on a fragment pager adapter returns the fragment already added for that
        // position, so this yields the page on screen rather than a new one.
        Fragment fragment = (Fragment) activity.viewPager.getAdapter()
                .instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
        return fragment.getView();
    }

    private void type(int id, String text) {
        ((EditText) page().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) page().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        tap(page().findViewById(id));
    }

    private static void tap(View view) {
        // await(() -> true) drains the main looper once, so page changes, snackbars and dialogs
        // posted by the click exist before the next assertion.
        view.performClick();
        TestSupport.await(() -> true);
    }

    static String message(Dialog dialog) {
        // Reads the PromptDialog's message view by its id. This is shared with the equipment-form
        // test.
        return ((TextView) dialog.findViewById(R.id.dialog_prompt_message_text_view)).getText().toString();
    }

    static void answer(Dialog dialog, int button) {
        // Goes through tap, so the dialog's click handling has run before the caller asserts.
        tap(dialog.findViewById(button));
    }

    //endregion
}

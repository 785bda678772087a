/*
 * Drives AERFormActivity through Robolectric: three required pages for reporter, device and
 * incident. Done on the third page asks whether to fill an optional fourth page. Yes extends the
 * pager to four pages, and No opens the send confirmation at once. Sent reports land in the
 * WebService's equipmentReports, and their JSON is parsed and checked. Fields are found with
 * activity.findViewById instead of per page. Dialog text and buttons go through
 * ADRFormActivityTest's message and answer.
 */
package ir.dordezo.IRFDA.activity;

import static ir.dordezo.IRFDA.activity.ADRFormActivityTest.answer;
import static ir.dordezo.IRFDA.activity.ADRFormActivityTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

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

import app.dialog.LoginRegisterDialogTest;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.dialog.PromptDialog;

/** Job 70: the medical-equipment incident form, three pages and an optional fourth, sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AERFormActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<AERFormActivity> controller;
    private AERFormActivity activity;

    @Before
    public void setUp() {
        // Resets the service before each test, so the one entry read from equipmentReports is this
        // test's report.
        TestSupport.server().reset();
        // Nothing in the menus opens the form: it is started directly.
        controller = Robolectric.buildActivity(AERFormActivity.class, new Intent(app, AERFormActivity.class)).setup();
        activity = controller.get();
    }

    @Test // job 70
    public void filledFormWithTheFourthPageIsSentAndTheSuccessMessageClosesIt() {
        fillThreePages();
        PromptDialog third = doneOnThirdPage();
        answer(third, R.id.dialog_prompt_positive_button); // yes: fill the complementary page too
        // Yes moves the pager to index 3, the fourth page, and the Done bar stays visible there.
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_aer_form_done_button_parent_linear_layout).getVisibility());
        type(R.id.fragment_aer_form_incident_complementary_info_patient_first_name_edit_text, "سارا");
        type(R.id.fragment_aer_form_incident_complementary_info_patient_age_edit_text, "62");
        type(R.id.fragment_aer_form_incident_complementary_info_manufacturer_edit_text, "پارس طب");

        // The report carries the fourth page's patient and manufacturer under
        // incidentComplementaryInfo, next to the first three pages' data.
        JsonObject report = send();
        JsonObject complementary = report.getAsJsonObject("incidentComplementaryInfo");
        assertEquals("سارا", complementary.getAsJsonObject("patientInfo").get("firstName").getAsString());
        assertEquals("پارس طب", complementary.getAsJsonObject("manufacturer").get("companyNameDetail").getAsString());
        assertEquals("لیلا", report.getAsJsonObject("reporterInfo").get("firstName").getAsString());
        assertEquals("شرح حادثه", report.getAsJsonObject("incidentInfo").get("incidentDetail").getAsString());
        PromptDialog result = resultDialog();
        // Only one report was sent, so the first key is the one the result message has to contain.
        String id = TestSupport.server().equipmentReports().keySet().iterator().next();
        assertTrue(message(result), message(result).contains(id));
        answer(result, R.id.dialog_prompt_negative_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOnTheThirdPageSendsWithoutTheFourth() {
        fillThreePages();
        // No keeps the adapter at three pages and goes straight to the send confirmation.
        answer(doneOnThirdPage(), R.id.dialog_prompt_negative_button);
        assertEquals(3, activity.viewPager.getAdapter().getCount());

        JsonObject report = send();
        // incidentComplementaryInfo is still sent, but its patientInfo has no firstName because
        // the fourth page was never shown.
        assertNull(report.getAsJsonObject("incidentComplementaryInfo").getAsJsonObject("patientInfo").get("firstName"));
        assertEquals("دستگاه تنفس", report.getAsJsonObject("deviceGeneral")
                .getAsJsonObject("medicalDeviceManualInformation").get("medicalDeviceNameDetail").getAsString());
        answer(resultDialog(), R.id.dialog_prompt_negative_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageRefusesMissingInputAndTheFormSurvivesRecreation() {
        assertRefused(0, R.string.activity_aer_form_reporter_info_error);
        fillReporter();
        assertRefused(1, R.string.activity_aer_form_device_info_error);
        fillDevice();
        assertRefused(2, R.string.activity_aer_form_incident_info_error);
        fillIncident();
        answer(doneOnThirdPage(), R.id.dialog_prompt_positive_button);

        activity = controller.recreate().get();
        // After recreation the pager still holds four pages and shows the fourth.
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(3, activity.viewPager.getCurrentItem());
        // An age of 200 is refused when Done is tapped on the fourth page: the snackbar shows and
        // the latest dialog is not on screen, so no send prompt was opened.
        type(R.id.fragment_aer_form_incident_complementary_info_patient_age_edit_text, "200");
        tap(activity.findViewById(R.id.activity_aer_form_done_button_parent_linear_layout));
        assertEquals(app.getString(R.string.activity_aer_form_patient_age_error),
                LoginRegisterDialogTest.snackbar(activity.getWindow().getDecorView()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A reached step can be tapped; its input is still there.
        type(R.id.fragment_aer_form_incident_complementary_info_patient_age_edit_text, "");
        tap(activity.findViewById(R.id.activity_aer_form_steps_progress_view_reporter_info_item_icon));
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("لیلا", ((EditText) activity.findViewById(R.id.fragment_aer_form_reporter_info_first_name_edit_text))
                .getText().toString());
    }

    @Test
    public void aRefusedSendKeepsTheFormOpen() {
        fillThreePages();
        answer(doneOnThirdPage(), R.id.dialog_prompt_negative_button);
        // The stand-in never refuses a readable report: with it stopped, the task answers Success false.
        TestSupport.server().stop();
        try {
            answer(sendPrompt(), R.id.dialog_prompt_positive_button);
            PromptDialog result = resultDialog();
            assertTrue(message(result), message(result).startsWith("خطا در برقراری ارتباط"));
            answer(result, R.id.dialog_prompt_negative_button);
            assertFalse(result.isShowing());
            assertFalse(activity.isFinishing());
            // The form stays on page 2, where No on the third-page prompt left it.
            assertEquals(2, activity.viewPager.getCurrentItem());
        } finally {
            TestSupport.server();
        }
    }

    //region Helpers

    private void fillThreePages() {
        fillReporter();
        fillDevice();
        fillIncident();
    }

    private void fillReporter() {
        type(R.id.fragment_aer_form_reporter_info_first_name_edit_text, "لیلا");
        type(R.id.fragment_aer_form_reporter_info_last_name_edit_text, "محمدی");
        type(R.id.fragment_aer_form_reporter_info_mobile_edit_text, "09351234567");
        next();
    }

    private void fillDevice() {
        type(R.id.fragment_aer_form_device_info_name_edit_text, "دستگاه تنفس");
        next();
    }

    private void fillIncident() {
        RadioGroup injured = activity.findViewById(R.id.fragment_aer_form_incident_info_anyone_injured_radio_group);
        // Checks the injured group's second child by view id, since RadioGroup.check takes an id.
        injured.check(injured.getChildAt(1).getId());
        type(R.id.fragment_aer_form_incident_info_detail_edit_text, "شرح حادثه");
        // The third page has no Next tap, because Done is used there instead, so the pager is
        // still on index 2.
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    /** Done on the third page asks whether to fill the optional fourth page. */
    private PromptDialog doneOnThirdPage() {
        // The Done bar is visible from the third page on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_aer_form_done_button_parent_linear_layout).getVisibility());
        tap(activity.findViewById(R.id.activity_aer_form_done_button_parent_linear_layout));
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_aer_form_send_in_third_page_prompt_message), message(prompt));
        return prompt;
    }

    /** The send confirmation on screen: shown by No on the third page, or by Done on the fourth. */
    private PromptDialog sendPrompt() {
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        // isShowing tells the two callers apart. After No on the third page, the confirmation is
        // already the latest dialog and is showing. After Yes, the third-page prompt was
        // dismissed, so Done on the fourth page must be tapped.
        if (!prompt.isShowing()) {
            tap(activity.findViewById(R.id.activity_aer_form_done_button_parent_linear_layout));
            prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals(app.getString(R.string.activity_aer_form_send_prompt_message), message(prompt));
        return prompt;
    }

    /** Confirms the send and gives the report the stand-in received. */
    private JsonObject send() {
        answer(sendPrompt(), R.id.dialog_prompt_positive_button);
        // Polls until the service has stored the report, for up to 20 seconds.
        TestSupport.await(() -> !TestSupport.server().equipmentReports().isEmpty());
        String sent = TestSupport.server().equipmentReports().values().iterator().next();
        return JsonParser.parseString(sent).getAsJsonObject();
    }

    private static PromptDialog resultDialog() {
        // The sending dialog is not a PromptDialog, so this holds again only once the result
        // dialog is the latest one.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    /** Next on this page shows the error and stays. */
    private void assertRefused(int page, int error) {
        assertEquals(page, activity.viewPager.getCurrentItem());
        next();
        // The page is checked before and after Next, so a validator that let the pager move fails
        // here.
        assertEquals(app.getString(error), LoginRegisterDialogTest.snackbar(activity.getWindow().getDecorView()));
        assertEquals(page, activity.viewPager.getCurrentItem());
    }

    private void next() {
        tap(activity.findViewById(R.id.activity_aer_form_next_button_parent_linear_layout));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(View view) {
        // await(() -> true) drains the main looper once, so the click's page change, snackbar or
        // dialog exists before the next assertion.
        view.performClick();
        TestSupport.await(() -> true);
    }

    //endregion
}

/*
 * Drives the people-reports screen through the same path a user takes and checks the
 * complaint-subject tree it shows. open() logs in, stores a profile, clicks the people-reports row
 * on ReportsActivity and builds PeopleReportsActivity from the Intent that click recorded. Other
 * tests can reuse open(), tap() and settle(). tap() finds a visible TextView by its exact text,
 * climbs to the nearest ancestor with a click listener and clicks it. It then calls settle(), so
 * delayed adapter and breadcrumb updates land before the next assertion. The test walks the grid,
 * a child list, the data-entry fragment and the breadcrumb, and checks the fragment back stack at
 * each step.
 */
package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PeopleReportsActivityTest {

    private PeopleReportsActivity activity;

    /** Logs the stand-in's user in (with the profile the login dialog stores) and opens people reports from the hub. */
    public static PeopleReportsActivity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.logIn(context);
        // The profile is written before the hub is built, so every screen opened afterwards reads
        // these settings.
        PreferenceStore store = new PreferenceStore(context);
        store.saveSetting("firstName", "علی");
        store.saveSetting("lastName", "رضایی");
        store.saveSetting("email", "ali.rezaei@example.com");
        store.close();
        ReportsActivity hub = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        hub.findViewById(R.id.activity_reports_people_reports_parent_linear_layout).performClick();
        // Under Robolectric the hub only records the Intent it starts. Building the activity from
        // that Intent carries the hub's extras into PeopleReportsActivity.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        PeopleReportsActivity activity = Robolectric.buildActivity(PeopleReportsActivity.class, intent).setup().get();
        // Without this the grid adapter, which is attached after a delay, would still be empty
        // when the caller reads it.
        settle();
        return activity;
    }

    /** Runs the main looper past the screen's delayed steps (grid adapter, breadcrumb refresh). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the row or cell showing this title in the activity, as the user does. */
    public static void tap(PeopleReportsActivity activity, String title) {
        tap(activity.getWindow().getDecorView(), title);
    }

    private static void tap(View root, String title) {
        View view = find(root, title);
        assertNotNull("no view shows " + title, view);
        // The matched TextView is usually an inner child of the row or cell that owns the
        // listener, so the loop climbs parents until it finds one with a listener.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static View find(View view, String title) {
        // isShown() is false for views inside a hidden parent, so titles left on fragments beneath
        // the current one are not matched.
        if (view instanceof TextView && view.isShown() && title.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so the list holds the rows on
        // screen rather than every adapter item.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        return titles;
    }

    private RecyclerView breadcrumb() {
        return activity.findViewById(R.id.fragment_main_people_reports_progress_recycler_view);
    }

    private List<String> breadcrumbTitles() {
        return titles(breadcrumb(), R.id.adapter_progress_people_reports_item_title_text_view);
    }

    @Before
    public void setUp() throws Exception {
        // Resetting the server keeps state left by an earlier test out of this one.
        TestSupport.server().reset();
        activity = open();
    }

    @Test
    public void complaintSubjectIsChosenInTheTreeWithABreadcrumbBack() {
        RecyclerView grid = activity.findViewById(R.id.fragment_main_people_reports_recycler_view);
        assertEquals(List.of("دارو", "داروخانه", "تجهیزات پزشکی", "مواد غذایی و آرایشی"),
                titles(grid, R.id.adapter_item_people_report_item_title_text_view));

        tap(activity, "دارو");
        RecyclerView children = activity.findViewById(R.id.fragment_item_people_reports_recycler_view);
        assertEquals(List.of("کمبود دارو", "گران‌فروشی دارو", "داروی تقلبی یا قاچاق"),
                titles(children, R.id.adapter_item_list_people_report_item_title_text_view));
        // One tap gives two crumbs, the root and the chosen subject.
        assertEquals(List.of("گزارش‌های مردمی", "دارو"), breadcrumbTitles());

        // the root of the breadcrumb goes back to the main grid
        tap(breadcrumb(), "گزارش‌های مردمی");
        // Tapping the root crumb pops every fragment, so nothing is left on the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, activity.getComplaintItems().size());

        tap(activity, "داروخانه");
        tap(activity, "حضور نداشتن مسئول فنی");
        // Choosing a leaf subject opens the data-entry fragment, which is looked up by its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("people_reports_enter_data_fragment"));
        assertEquals(List.of("گزارش‌های مردمی", "داروخانه", "حضور نداشتن مسئول فنی"),
                breadcrumbTitles());

        tap(breadcrumb(), "داروخانه");
        // Tapping a middle crumb pops only down to that level. The entry fragment is removed and
        // one back-stack entry, the subject's list, remains.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("people_reports_enter_data_fragment"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}

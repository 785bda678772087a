/*
 * Checks that the main menu shows the rate-app fragment, found by its tag, five seconds after
 * launch on every third visit from the sixth. It also checks that the prompt survives the user
 * leaving and coming back, and that its three buttons set the stored enableRatingDialog flag or
 * open the store page. Each test writes the visit counter into PreferenceStore before launching,
 * and the tests expect each launch to count one visit past the stored value. The helpers launch a
 * fully set-up menu and advance the main looper by a given number of milliseconds.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.MainMenuActivity;
import ir.dordezo.IRFDA.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class RateAppFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = new PreferenceStore(app);

    @Test // job 13
    public void promptAppearsFiveSecondsAfterLaunchOnVisitsSixNineTwelve() {
        // A stored count of 3 makes the first launch visit 4, and each launch adds one, so only
        // visits 6, 9 and 12 may show the prompt.
        store.saveSetting("applicationVisitTimes", "3");
        for (int visit = 4; visit <= 12; visit++) {
            long start = SystemClock.uptimeMillis();
            MainMenuActivity menu = launch();
            // Launching already moved the clock, so the time spent since start is subtracted to
            // stop exactly 100 ms short of five seconds; if setup took 1200 ms, this idles 3700.
            idle(start + 4900 - SystemClock.uptimeMillis()); // the intro already took part of it
            assertNull(prompt(menu));
            // Another 200 ms brings the total to 5100, past the five-second mark, so a due prompt
            // must be attached by now.
            idle(200);
            assertEquals("visit " + visit, visit == 6 || visit == 9 || visit == 12, prompt(menu) != null);
        }
        // With the flag at "0", the next launch (stored 14, so visit 15, a multiple of three) must
        // still show nothing after six seconds.
        store.saveSetting("enableRatingDialog", "0");
        store.saveSetting("applicationVisitTimes", "14");
        MainMenuActivity menu = launch();
        idle(6000);
        assertNull(prompt(menu));
    }

    @Test // job 13: the user leaves before the five seconds are up; the prompt is there on return
    public void promptWaitsForTheUserToComeBack() {
        store.saveSetting("applicationVisitTimes", "5");
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Pausing, saving state and stopping acts like the user leaving; the six-second idle lets
        // the delay run out while the menu is stopped.
        menu.pause().saveInstanceState(new Bundle()).stop();
        idle(6000);
        // After the restart the prompt must show within 500 ms rather than being lost.
        menu.start().resume();
        idle(500);
        assertNotNull(prompt(menu.get()));
    }

    @Test // job 13
    public void rateOpensTheMarketLaterClosesNoThanksStopsThePrompt() {
        // The second button leaves the flag at "1" and starts no activity.
        MainMenuActivity menu = promptedMenu(R.id.fragment_rate_app_second_button);
        assertEquals("1", store.getSetting("enableRatingDialog"));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The third button turns the flag to "0".
        promptedMenu(R.id.fragment_rate_app_third_button);
        assertEquals("0", store.getSetting("enableRatingDialog"));

        // The flag is set back on because the previous call turned it off, and otherwise visit 6
        // would show no prompt to tap.
        store.saveSetting("enableRatingDialog", "1");
        menu = promptedMenu(R.id.fragment_rate_app_first_button);
        assertEquals("0", store.getSetting("enableRatingDialog"));
        // The first button both turns the prompt off and starts an activity whose data is the
        // store's details URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
    }

    /** The menu on visit 6 once the prompt has appeared, then tapped and closed with the given button. */
    private MainMenuActivity promptedMenu(int button) {
        // Every call resets the counter to 5, so its launch is always visit 6 whatever earlier
        // calls stored.
        store.saveSetting("applicationVisitTimes", "5");
        MainMenuActivity menu = launch();
        idle(5100);
        prompt(menu).getView().findViewById(button).performClick();
        // Two seconds after the click lets the dismissal finish before the fragment must be gone.
        idle(2000);
        assertNull(prompt(menu));
        return menu;
    }

    private static Fragment prompt(MainMenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentByTag("rate_app_fragment");
    }

    private static MainMenuActivity launch() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // idleFor runs the main looper's tasks that fall due within the given window and moves its
        // clock forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

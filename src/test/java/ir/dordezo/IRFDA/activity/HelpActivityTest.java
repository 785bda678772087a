/*
 * Checks the help carousel opened from the main menu through InboxActivityTest.tapDrawerItem with
 * index 3. The pager must hold one page per entry of the title string array. The counter shown by
 * the TextSwitcher starts at 1 and advances as the pager turns. After going round the cycle from
 * the last item, the counter must read the last page's number. pageNumber and showsTitle read that
 * state back from the views.
 */
package ir.dordezo.IRFDA.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.dordezo.IRFDA.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** The page number last set. Robolectric's ViewAnimator keeps its own displayed index, so the
     *  TextSwitcher always writes into its second view. */
    private static String pageNumber(HelpActivity help) {
        TextSwitcher switcher = help.findViewById(R.id.text_switcher);
        return ((TextView) switcher.getChildAt(1)).getText().toString();
    }

    private static boolean showsTitle(HorizontalInfiniteCycleViewPager pager, String title) {
        // Any laid-out child page holding the title counts, so this proves the title is among the
        // pages present, not that it is the centered one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.item_help_title)).getText().toString()))
                return true;
        }
        return false;
    }

    @Test
    public void helpCarouselTurnsPagesAndCountsThem() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                InboxActivityTest.tapDrawerItem(menu, 3)).setup().get();
        shadowOf(getMainLooper()).idle();
        HorizontalInfiniteCycleViewPager pager = help.findViewById(R.id.view_pager);
        String[] titles = help.getResources().getStringArray(R.array.adapter_activity_help_view_pager_items_title);

        // One page per title: the adapter count must equal the string array's length.
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals("1", pageNumber(help));
        assertTrue(showsTitle(pager, titles[0]));

        // In this carousel FOCUS_LEFT moves forward, so the counter goes from 1 to 2 and the
        // second title appears.
        pager.arrowScroll(View.FOCUS_LEFT);
        shadowOf(getMainLooper()).idle();
        assertEquals("2", pageNumber(help));
        assertTrue(showsTitle(pager, titles[1]));

        // round the cycle: from the first page back past it to the last one
        pager.setCurrentItem(titles.length - 1, false);
        pager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(getMainLooper()).idle();
        // The counter must then read the array's length, the last page's 1-based number.
        assertEquals(String.valueOf(titles.length), pageNumber(help));
    }
}

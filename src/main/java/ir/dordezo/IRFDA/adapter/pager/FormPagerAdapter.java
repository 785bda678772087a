/*
 * Lets a multi-step form grow its pager one page at a time: pageCount holds how many pages the
 * ViewPager may show, and nextPage raises it before moving forward. Subclasses change the pages
 * through getItem and the limit through getStepCount. FragmentStatePagerAdapter may destroy
 * off-screen pages and call getItem again, so getItem must always return a new fragment.
 */
package ir.dordezo.IRFDA.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.dordezo.IRFDA.fragment.adrform.ComplementaryExplanationFragment;
import ir.dordezo.IRFDA.fragment.adrform.DrugListFragment;
import ir.dordezo.IRFDA.fragment.adrform.DrugSideEffectListFragment;
import ir.dordezo.IRFDA.fragment.adrform.PatientInfoFragment;
import ir.dordezo.IRFDA.fragment.adrform.ReporterInfoFragment;

/**
 * Hands the ADR form's pager one page per step — reporter, patient, side effects, suspicious
 * drugs, other drugs, drugs taken at the same time, complementary explanation — but only the
 * steps reached so far: it starts with startingPageCount pages and nextPage adds the following
 * one. The pages keep their inputs in the activity, so a page made anew shows them again.
 */
public class FormPagerAdapter extends FragmentStatePagerAdapter {

    private final ViewPager viewPager;
    private int pageCount;

    public FormPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, int startingPageCount) {
        // Only the page on screen is resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;
        this.pageCount = startingPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ReporterInfoFragment();
            case 1:
                return new PatientInfoFragment();
            case 2:
                return new DrugSideEffectListFragment();
            case 6:
                return new ComplementaryExplanationFragment();
            default:
                // 3: suspicious drugs, 4: other drugs, 5: drugs taken at the same time
                return DrugListFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Moves the pager to the page after the current one, adding it first when it has not been
     * reached yet. On the last step it does nothing.
     */
    public void nextPage() {
        int next = viewPager.getCurrentItem() + 1;
        // Stops past the last step: on the ADR form, from page 6 the next index is 7, which equals
        // the 7 steps.
        if (next >= getStepCount()) return;

        if (next >= pageCount) {
            pageCount = next + 1;
            // The count is raised and announced before moving because ViewPager clamps
            // setCurrentItem to the adapter's count; e.g. with 2 pages and page 1 showing, next is
            // 2, the count becomes 3, then the pager moves to 2.
            notifyDataSetChanged();
        }
        viewPager.setCurrentItem(next);
    }

    /**
     * The number of steps of the form, the most pages there can be.
     */
    protected int getStepCount() {
        return 7;
    }
}

/*
 * Reuses FormPagerAdapter's grow-as-you-go paging for the medical-equipment form, swapping in its
 * own four fragments and a step count of 4, so nextPage stops at index 3.
 */
package ir.dordezo.IRFDA.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ir.dordezo.IRFDA.fragment.aerform.DeviceInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.IncidentComplementaryInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.IncidentInfoFragment;
import ir.dordezo.IRFDA.fragment.aerform.ReporterInfoFragment;

/**
 * Hands the medical-equipment form's pager its four pages — reporter, device, incident and the
 * optional complementary information — adding them one by one as FormPagerAdapter does.
 */
public class AERFormPagerAdapter extends FormPagerAdapter {

    public AERFormPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, int startingPageCount) {
        super(fragmentManager, viewPager, startingPageCount);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ReporterInfoFragment();
            case 1:
                return new DeviceInfoFragment();
            case 2:
                return new IncidentInfoFragment();
            default:
                // Every position from 3 up gets the complementary page; with getStepCount at 4 the
                // pager never asks for a position past 3.
                return new IncidentComplementaryInfoFragment();
        }
    }

    /**
     * Moves to the next page, adding it when it has not been reached yet.
     */
    public void addNextPage() {
        // Only a public name for nextPage; the step limit comes from the overridden getStepCount.
        nextPage();
    }

    @Override
    protected int getStepCount() {
        // Caps nextPage: from index 3 the next index is 4, which returns without adding a page.
        return 4;
    }
}

/*
 * Shows the top-level complaint items in a grid, plus a horizontal progress list built from the
 * activity's list of picked items. Tapping a top-level item appends it to that list and adds a
 * ComplaintItemFragment for it as a back-stack entry. refreshProgressState finds this fragment by
 * tag, refreshes the progress list, and expands or collapses it depending on the back-stack count.
 * Tapping a progress entry pops the back stack down to that step. Whether the progress list is
 * expanded is kept in its view tag, which onActivityCreated initializes and onSaveInstanceState
 * carries across recreation.
 */
package app.reports.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.report.adapter.ComplaintAdapter;
import app.report.adapter.ProgressAdapter;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.PeopleReportsActivity;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.RtlGridLayoutManager;

import java.util.List;

public class MainPeopleReportsFragment extends Fragment {

    private LinearLayout headerLayout;
    private RecyclerView progressRecyclerView;
    private RecyclerView mainRecyclerView;

    private void setupMainList() {
        mainRecyclerView.setHasFixedSize(true);

        // Three columns on screens flagged is_sw600dp, two otherwise; the adapter gets the same
        // count.
        int spanCount = 2;

        if (getResources().getBoolean(R.bool.is_sw600dp)) {
            spanCount = 3;
        }

        LinearLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecyclerView.setLayoutManager(layoutManager);

        // Passes 1 as the parent id, the same lookup ComplaintItemFragment makes with a picked
        // item's id.
        List<ComplaintItem> complaintItems = ((PeopleReportsActivity) getActivity()).getDatabase().getComplaints(1);
        final ComplaintAdapter complaintAdapter = new ComplaintAdapter(mainRecyclerView, complaintItems, spanCount);
        complaintAdapter.setOnComplaintClickListener(new ComplaintAdapter.OnComplaintClickListener() {
            @Override
            public void onComplaintSelected(final ComplaintItem complaintItem) {
                ((PeopleReportsActivity) getActivity()).getComplaintItems().add(complaintItem);

                Fragment itemComplaintFragment = new ComplaintItemFragment();

                Bundle b = new Bundle();
                // The item was appended just before, so size() - 1 points at it; the first pick
                // from an empty list gets index 0.
                b.putSerializable("parent_complaint_item_index", ((PeopleReportsActivity) getActivity()).getComplaintItems().size() - 1);

                itemComplaintFragment.setArguments(b);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Every level opened from here or from ComplaintItemFragment adds one back-stack
                // entry, which refreshProgressState relies on when it checks the count.
                transaction.addToBackStack("people_reports_item_fragment");
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                transaction.add(R.id.fragment_main_people_reports_fragment_parent_frame_layout, itemComplaintFragment,
                        "people_reports_item_fragment");
                transaction.commit();
            }
        });

        // The adapter is attached 400 ms later through a Handler on the calling thread's looper;
        // until then the grid has no adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainRecyclerView.setAdapter(new ScaleInAnimationAdapter(complaintAdapter));
            }
        }, 400L);
    }

    /**
     * Returns null when the activity is null or holds no fragment under this tag. A fragment of
     * another type under this tag would fail the cast.
     */
    public static MainPeopleReportsFragment getMainFragment(PeopleReportsActivity activity) {
        if (activity != null) {
            return (MainPeopleReportsFragment) activity.getSupportFragmentManager().findFragmentByTag("people_reports_main_fragment");
        } else {
            return null;
        }
    }

    /**
     * Expands the progress list when the back-stack entry count is above zero and collapses it at zero.
     */
    public static void refreshProgressState(PeopleReportsActivity activity) {
        MainPeopleReportsFragment mainFragment = getMainFragment(activity);

        if (mainFragment != null) {
            // Refreshes the progress entries, since the picked-item list may have changed before
            // this call.
            if (mainFragment.progressRecyclerView.getAdapter() != null) {
                mainFragment.progressRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // The tag holds whether the progress list is currently expanded
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The tag must already be set by onActivityCreated, because a null tag fails the
                // unboxing cast. The list expands only when it changes from collapsed, so repeated
                // calls do not restart the animation.
                if (!(boolean) mainFragment.progressRecyclerView.getTag()) {
                    ViewUtils.expandAnimated(mainFragment.progressRecyclerView, 300, 0);
                    mainFragment.progressRecyclerView.setTag(true);
                }
            } else {
                if ((boolean) mainFragment.progressRecyclerView.getTag()) {
                    ViewUtils.collapseAnimated(mainFragment.progressRecyclerView, 300, 20);
                    mainFragment.progressRecyclerView.setTag(false);
                }
            }

            // Scrolls to the adapter's last position after every refresh.
            mainFragment.progressRecyclerView.smoothScrollToPosition(mainFragment.progressRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    private void setupProgressList() {
        progressRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        progressRecyclerView.setLayoutManager(layoutManager);

        // Built over the activity's list of picked items, the same list the click handlers append
        // to.
        final ProgressAdapter adapter = new ProgressAdapter(((PeopleReportsActivity) getActivity()).getComplaintItems());
        progressRecyclerView.setAdapter(adapter);

        adapter.setOnProgressClickListener(new ProgressAdapter.OnProgressClickListener() {
            @Override
            public void onProgressSelected(int complaintItemIndex) {
                // Pop the back stack down to the selected step
                while (getActivity().getSupportFragmentManager().getBackStackEntryCount() > complaintItemIndex) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_people_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerLayout = (LinearLayout) view.findViewById(R.id.fragment_main_people_reports_header_linear_layout);
        progressRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_main_people_reports_progress_recycler_view);
        mainRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_main_people_reports_recycler_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headerLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        setupMainList();
        setupProgressList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored bundle keeps the expanded state across recreation; otherwise the list starts
        // collapsed.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_progress_recycler_view_tag")) {
            progressRecyclerView.setTag(savedInstanceState.getBoolean("key_progress_recycler_view_tag"));
        } else {
            progressRecyclerView.setTag(false);
        }

        // A list whose tag says not expanded is collapsed at once so the view matches the tag.
        if (!(boolean) progressRecyclerView.getTag()) {
            ViewUtils.collapseAnimated(progressRecyclerView, 0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Skipped when no tag was set, which avoids unboxing null.
        if (progressRecyclerView.getTag() != null)
            outState.putBoolean("key_progress_recycler_view_tag", (boolean) progressRecyclerView.getTag());
    }

}

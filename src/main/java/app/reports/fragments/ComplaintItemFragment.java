/*
 * Lists the children of one complaint item and lets the user drill further down through complaint
 * items. The parent is looked up by index in the activity's shared list of picked items, and its
 * children are loaded from the activity's database by the parent's id. They are shown as a grid or
 * a plain list, depending on the parent's layout type. Tapping a child appends it to that shared
 * list and adds, as a new back-stack entry, either the data-entry fragment when the child carries
 * permissions, or another instance of this fragment with the new index.
 */
package app.reports.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.report.adapter.ComplaintAdapter;
import app.report.adapter.ComplaintListAdapter;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.PeopleReportsActivity;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintChildrenLayoutType;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.widgets.RtlGridLayoutManager;

import java.util.List;

public class ComplaintItemFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * Position of the parent in the activity's getComplaintItems list.
     */
    private int parentItemIndex;

    /**
     * The item is appended first so that size() - 1 is the index of the child just added. With two
     * items already picked, the child lands at index 2 and the new fragment receives 2.
     */
    private void openChildFragment(ComplaintItem complaintItem) {
        String tag;
        ((PeopleReportsActivity) getActivity()).getComplaintItems().add(complaintItem);

        Fragment fragment;
        FragmentTransaction transaction;

        // Items with permissions lead to data entry, others open their children
        if (complaintItem.getPermissions().size() > 0) {
            fragment = new EnterDataPeopleReportsFragment();
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            tag = "people_reports_enter_data_fragment";
        } else {
            fragment = new ComplaintItemFragment();

            Bundle b = new Bundle();
            b.putSerializable("parent_complaint_item_index", ((PeopleReportsActivity) getActivity()).getComplaintItems().size() - 1);
            fragment.setArguments(b);

            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            tag = "people_reports_item_fragment";
        }

        // Each level becomes its own back-stack entry, so Back returns to the previous list.
        transaction.addToBackStack(tag);
        // The animations are set before add, because a transaction applies them only to operations
        // added after this call.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // add leaves the current fragment in the container underneath rather than replacing it.
        transaction.add(R.id.fragment_main_people_reports_fragment_parent_frame_layout, fragment, tag);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_people_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null here. Without the key, parentItemIndex stays 0, the first
        // picked item.
        if (getArguments().containsKey("parent_complaint_item_index")) {
            parentItemIndex = getArguments().getInt("parent_complaint_item_index");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_item_people_reports_recycler_view);
        recyclerView.setHasFixedSize(true);

        // The activity must hold at least parentItemIndex + 1 picked items, or get throws
        // IndexOutOfBoundsException.
        ComplaintItem parentComplaintItem = ((PeopleReportsActivity) getActivity()).getComplaintItems().get(parentItemIndex);
        List<ComplaintItem> complaintItems = ((PeopleReportsActivity) getActivity()).getDatabase().getComplaints(parentComplaintItem.getId());

        if (parentComplaintItem.getLayoutType() == ComplaintChildrenLayoutType.GRID) {
            int spanCount = 2;

            // Screens flagged by is_sw600dp get three columns instead of two.
            if (getResources().getBoolean(R.bool.is_sw600dp)) {
                spanCount = 3;
            }

            LinearLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), spanCount);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // The grid adapter also receives the span count; the list branch passes none.
            final ComplaintAdapter complaintAdapter = new ComplaintAdapter(recyclerView, complaintItems, spanCount);
            complaintAdapter.setOnComplaintClickListener(new ComplaintAdapter.OnComplaintClickListener() {
                @Override
                public void onComplaintSelected(ComplaintItem complaintItem) {
                    openChildFragment(complaintItem);
                }
            });
            // Both branches wrap their adapter in ScaleInAnimationAdapter so items scale in as
            // they appear, and both send taps to openChildFragment.
            recyclerView.setAdapter(new ScaleInAnimationAdapter(complaintAdapter));
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);

            final ComplaintListAdapter complaintListAdapter = new ComplaintListAdapter(recyclerView, complaintItems);
            complaintListAdapter.setOnItemClickListener(new ComplaintAdapter.OnComplaintClickListener() {
                @Override
                public void onComplaintSelected(ComplaintItem complaintItem) {
                    openChildFragment(complaintItem);
                }
            });
            recyclerView.setAdapter(new ScaleInAnimationAdapter(complaintListAdapter));
        }
    }
}

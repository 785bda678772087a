// Stand-in for StickyHeaders' SectioningAdapter (not served by the registry): a RecyclerView
// adapter over sections, each laid out as its header (if any), then its items.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Stands in the list where a stuck header sits; the stand-in's headers never stick.
    public static class GhostHeaderViewHolder extends RecyclerView.ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // One row per adapter position: {view type, section index, item index}.
    private List<int[]> rows;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /**
     * doesSectionHaveFooter is never called in this stub, so no footer rows are laid out. The
     * library adds a footer row after the items of each section for which it returns true.
     */
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType);

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new HeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
    }

    /**
     * This is never called in this stub, because rows() makes no ghost row. The library lays out a
     * ghost header row for every section that has a header.
     */
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void notifyAllSectionsDataSetChanged() {
        rows = null;
        notifyDataSetChanged();
    }

    private List<int[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            for (int section = 0; section < getNumberOfSections(); section++) {
                if (doesSectionHaveHeader(section)) rows.add(new int[]{TYPE_HEADER, section, 0});
                for (int item = 0; item < getNumberOfItemsInSection(section); item++) {
                    rows.add(new int[]{TYPE_ITEM, section, item});
                }
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and item types always reach the create and bind hooks as 0 in this stub. The
        // library passes the user types returned by getSectionHeaderUserType and
        // getSectionItemUserType.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows().get(position);
        if (row[0] == TYPE_HEADER) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, row[1], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, row[1], row[2], 0);
        }
    }
}

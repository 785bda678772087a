// Stand-in for StickyHeaders' StickyHeaderLayoutManager (not served by the registry): a plain
// vertical LinearLayoutManager; section headers scroll with their items instead of sticking.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context; orientation and direction are what count.
        super(null, RecyclerView.VERTICAL, false);
    }
}

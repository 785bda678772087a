/*
 * RecyclerView adapter that shows complaint items as single list rows with a title and an icon; it
 * is the list counterpart of ComplaintAdapter. It reuses
 * ComplaintAdapter.OnComplaintClickListener, so one listener type serves both layouts, and a tap
 * on a row's content area passes the item at that position. The last row gets extra bottom
 * spacing. The RecyclerView reference is used only for its Context when resolving icon names.
 */
package app.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.util.List;

public class ComplaintListAdapter extends RecyclerView.Adapter<ComplaintListAdapter.ComplaintListViewHolder> {

    public static class ComplaintListViewHolder extends RecyclerView.ViewHolder {


        FrameLayout rootFrame;
        LinearLayout contentParent;
        ImageView iconView;
        TextView titleView;

        public ComplaintListViewHolder(View itemView) {
            super(itemView);

            rootFrame = (FrameLayout) itemView.findViewById(R.id.adapter_item_list_people_reports_root_frame_layout);
            contentParent = (LinearLayout) itemView.findViewById(R.id.adapter_item_list_people_reports_content_parent_linear_layout);
            iconView = (ImageView) itemView.findViewById(R.id.adapter_item_list_people_report_item_icon_image_view);
            titleView = (TextView) itemView.findViewById(R.id.adapter_item_list_people_report_item_title_text_view);
        }
    }

    private ComplaintAdapter.OnComplaintClickListener listener;
    private RecyclerView recyclerView;
    private List<ComplaintItem> items;

    public ComplaintListAdapter(RecyclerView recyclerView,
                                List<ComplaintItem> items) {
        this.recyclerView = recyclerView;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ComplaintListViewHolder holder, final int position) {

        // Only the last row is changed: its bottom padding is set equal to its top padding, and
        // left, top and right stay as they are. For example, top 8 and bottom 0 become top 8 and
        // bottom 8.
        if (position == getItemCount() - 1)
            holder.rootFrame.setPadding(holder.rootFrame.getPaddingLeft(),
                    holder.rootFrame.getPaddingTop(),
                    holder.rootFrame.getPaddingRight(),
                    holder.rootFrame.getPaddingTop()

            );

        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTextColor(items.get(position).getUiColorResource());
        // The icon is resolved from its drawable name through ViewUtils.getDrawableResId, using
        // the RecyclerView's context.
        holder.iconView.setImageResource(
                ViewUtils.getDrawableResId(recyclerView.getContext(),
                        items.get(position).getUiImageResourceName()));

        holder.contentParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be null; then taps do nothing.
                if (listener != null)
                    listener.onComplaintSelected(items.get(position));
            }
        });
    }

    @Override
    public ComplaintListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.
                from(parent.getContext()).inflate(R.layout.adapter_item_list_people_reports, parent, false);
        return new ComplaintListViewHolder(view);
    }

    /**
     * Named setOnItemClickListener here, unlike ComplaintAdapter's setter, though it takes the
     * same listener type.
     */
    public void setOnItemClickListener(ComplaintAdapter.OnComplaintClickListener listener) {
        this.listener = listener;
    }
}

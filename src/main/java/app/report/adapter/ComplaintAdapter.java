/*
 * RecyclerView adapter that shows complaint items as square grid cells, each with a title and an
 * icon looked up by drawable name. Cell size comes from the RecyclerView's own width split across
 * the given column count, so the adapter keeps a reference to that RecyclerView. Taps on a cell's
 * content area are forwarded to an optional OnComplaintClickListener with the item at that
 * position.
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

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {

    public interface OnComplaintClickListener {
        public void onComplaintSelected(ComplaintItem complaintItem);
    }

    public static class ComplaintViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootFrame;
        LinearLayout contentParent;
        ImageView iconView;
        TextView titleView;

        public ComplaintViewHolder(View itemView) {
            super(itemView);

            rootFrame = (FrameLayout) itemView.findViewById(R.id.adapter_item_people_reports_root_frame_layout);
            contentParent = (LinearLayout) itemView.findViewById(R.id.adapter_item_people_reports_content_parent_linear_layout);
            iconView = (ImageView) itemView.findViewById(R.id.adapter_item_people_report_item_icon_image_view);
            titleView = (TextView) itemView.findViewById(R.id.adapter_item_people_report_item_title_text_view);
        }
    }

    private OnComplaintClickListener listener;
    private RecyclerView recyclerView;
    private List<ComplaintItem> items;
    /**
     * Number of cells per row. It must be above zero, because onBindViewHolder divides by it.
     */
    private int columns;

    public ComplaintAdapter(RecyclerView recyclerView,
                            List<ComplaintItem> items,
                            int columns) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.columns = columns;
    }

    public void setOnComplaintClickListener(OnComplaintClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ComplaintViewHolder holder, final int position) {

        // Sizing is deferred to a pre-draw callback through ViewUtils, so recyclerView.getWidth()
        // is read when the runnable runs rather than at bind time.
        ViewUtils.runOnPreDraw(holder.rootFrame, new Runnable() {
            @Override
            public void run() {
                // Width and height get the same value, which makes the cell square. Integer
                // division drops the remainder: a 1000 px list with 3 columns gives 333 px cells.
                holder.rootFrame.getLayoutParams().width = recyclerView.getWidth() / columns;
                holder.rootFrame.getLayoutParams().height = recyclerView.getWidth() / columns;
                // The layout params were changed in place, so requestLayout is needed for the new
                // size to be measured.
                holder.rootFrame.requestLayout();
            }
        });

        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTextColor(items.get(position).getUiColorResource());
        holder.iconView.setImageResource(
                ViewUtils.getDrawableResId(recyclerView.getContext(),
                        items.get(position).getUiImageResourceName()));

        holder.contentParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional; without one, taps are ignored.
                if (listener != null)
                    listener.onComplaintSelected(items.get(position));
            }
        });
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.
                from(parent.getContext()).inflate(R.layout.adapter_item_people_reports, parent, false);
        return new ComplaintViewHolder(view);
    }
}

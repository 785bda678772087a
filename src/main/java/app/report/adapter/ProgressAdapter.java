/*
 * RecyclerView adapter that lists complaint item titles as steps, each followed by a divider
 * except the last. Tapping a title reports its index, not the item, to an optional
 * OnProgressClickListener.
 */
package app.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;

import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder> {

    public interface OnProgressClickListener {

        /**
         * Receives the adapter position of the tapped title, which is an index into the list
         * passed to the constructor.
         */
        public void onProgressSelected(int index);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView dividerView;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.adapter_progress_people_reports_item_title_text_view);
            dividerView = (ImageView) itemView.findViewById(R.id.adapter_progress_people_reports_item_divider_image_view);
        }
    }

    private OnProgressClickListener listener;
    private List<ComplaintItem> items;

    public ProgressAdapter(List<ComplaintItem> items){

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, final int position) {

        holder.titleView.setText( items.get(position).getTitle() );

        // The divider is hidden only on the final item: with three items, rows 0 and 1 show it and
        // row 2 does not. It is set on every bind so that recycled rows get the right state.
        holder.dividerView.setVisibility(
                position == getItemCount() - 1 ?
                        View.GONE
                        :
                        View.VISIBLE);

        // The click target is the title view itself, not the whole row.
        holder.titleView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( listener != null )
                    listener.onProgressSelected( position );
            }
        });
    }

    public void setOnProgressClickListener( OnProgressClickListener listener ){
        this.listener = listener;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.
                from(parent.getContext()).inflate(R.layout.adapter_progress_people_reports, parent, false);
        return new ProgressViewHolder(view);
    }
}

/*
 * Displays a growing list of Comment rows in a ListView. setComments appends each page to one
 * backing list and refreshes the list. getView inflates a row only when none is recycled and
 * stores its four child views in a ViewHolder kept as the row's tag. On every call it rebinds the
 * name, date, text and stars from the comment at that position, so a recycled row never keeps the
 * previous comment's content.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.Comment;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.StarsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows of the pharmacy detail list: the writer's names, the date, the score as stars and
 * the comment text. Each loaded page is appended, so getCount() is the number of comments loaded
 * so far, which the detail screen uses to ask for the next page.
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * The backing list starts empty and only grows through setComments, so a comment keeps its
     * position once it is loaded.
     */
    private List<Comment> comments;
    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Appends one page of comments after the rows already shown.
     */
    public void setComments(List<Comment> comments) {
        // A null page throws NullPointerException from addAll. An empty page adds no rows but
        // still triggers a redraw.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position can serve as the id because rows are only ever appended, so a row's
        // position never changes.
        return position;
    }

    /**
     * Joins the first and last names that are set, e.g. ("Ali", null) gives "Ali".
     */
    private static String joinNames(String firstName, String lastName) {
        String name = "";
        if (firstName != null && !firstName.isEmpty()) name = firstName;
        // Example: ("A", "B") gives "A B"; (null, "B") gives "B"; two missing names give the empty
        // string.
        if (lastName != null && !lastName.isEmpty()) name = name.isEmpty() ? lastName : name + " " + lastName;
        return name;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder as its tag, so only new rows are inflated and
        // bound.
        if (view == null) {
            // Passing the parent with attachToRoot false applies the layout's params without
            // adding the row to the list itself.
            view = this.inflater.inflate(R.layout.adapter_fragment_drug_store_detail_comment, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        }

        // Both paths read the holder from the tag, so every row view passed in must have been
        // created by this adapter.
        ViewHolder holder = (ViewHolder) view.getTag();
        Comment comment = this.comments.get(position);

        holder.nameText.setText(joinNames(comment.getFirstName(), comment.getLastName()));
        holder.dateText.setText(comment.getCreatedDate());
        holder.commentText.setText(comment.getComment());

        // A comment sent without a score shows no stars. The colours are set after the count,
        // which setStarColors reads.
        if (comment.getScore() != null) {
            holder.starsView.setVisibility(View.VISIBLE);
            holder.starsView.setStarsCount(comment.getScore());
            holder.starsView.setStarColors(
                    this.context.getResources().getColor(R.color.adapter_fragment_drug_store_detail_comment_star_filled_color),
                    this.context.getResources().getColor(R.color.adapter_fragment_drug_store_detail_comment_star_empty_color));
        } else {
            // GONE also removes the stars' space. Setting visibility in both branches keeps a
            // recycled row from showing the previous comment's stars.
            holder.starsView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Its fields stay null until bindViews runs on a freshly inflated row.
     */
    class ViewHolder {

        FontTextView nameText = null;
        FontTextView dateText = null;
        FontTextView commentText = null;
        StarsView starsView = null;

        public void bindViews(View layoutView) {
            this.nameText = (FontTextView) layoutView.findViewById(R.id.adapter_fragment_drug_store_detail_comment_name_text_view);
            this.dateText = (FontTextView) layoutView.findViewById(R.id.adapter_fragment_drug_store_detail_comment_date_text_view);
            this.commentText = (FontTextView) layoutView.findViewById(R.id.adapter_fragment_drug_store_detail_comment_text_view);
            this.starsView = (StarsView) layoutView.findViewById(R.id.adapter_fragment_drug_store_detail_comment_stars_view);
        }

    }

}

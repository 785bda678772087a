/*
 * A selectable list of strings in a dialog that highlights one row and reports the tapped row's
 * index. onCreate builds the rounded highlight drawable first, then the adapter that uses it, then
 * the cancel button. Tapping a row dismisses the dialog and then passes the row's position to the
 * listener, if one is set. Cancel only dismisses, so the listener is not called.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

/**
 * A dialog that simply shows a list view and dismisses when an item is chosen or cancel is pressed
 */
public class ListDialog extends BaseDialog {

    public interface ItemChosenListener {

        public void onItemChosen(int selectedIndex);
    }

    private ListView listView;
    private Button cancelButton;
    private ItemChosenListener listener;
    /**
     * Each string becomes one row, and its array index is the position passed to the listener.
     */
    private String items[];
    /**
     * Starts at 0, so the first row is highlighted unless setSelectedIndex chooses another.
     */
    private int selectedIndex = 0;
    /**
     * One drawable shared by every row; only the row whose position equals selectedIndex uses it
     * at any moment.
     */
    private ShapeDrawable selectedBackground;

    public ListDialog(Context context, String items[]) {
        super(context);
        this.items = items;
    }

    private ShapeDrawable createSelectedBackground() {
        int corners = ViewUtils.dpToPx(getContext(), 4);
        // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so every
        // corner gets the same 4dp curve.
        float outerRadius[] = {corners, corners, corners, corners, corners, corners, corners, corners};
        // Null inset and inner radii give a solid rounded rectangle with no hollow middle.
        RoundRectShape shape = new RoundRectShape(outerRadius, null, null);

        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(getContext().getResources().getColor(R.color.dialog_list_selected_item_color));
        drawable.setShape(shape);
        return drawable;
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog.this.dismiss();
            }
        });
    }

    private void setupList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.adapter_dialog_list, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast only holds if the root of adapter_dialog_list is a FontTextView.
                FontTextView view = (FontTextView) super.getView(position, convertView, parent);

                // Both branches set the background and text color, because a recycled convertView
                // still carries the previous row's look.
                int textColor = 0;
                if (position == selectedIndex) {
                    view.setBackgroundDrawable(selectedBackground);
                    textColor = Color.WHITE;
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    textColor = getContext().getResources().getColor(R.color.text_color_grey);
                }
                view.setTextColor(textColor);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because the list has no header rows, position is the same as the index into
                // items.
                ListDialog.this.dismiss();
                if (listener != null)
                    listener.onItemChosen(position);
            }
        });
    }

    public void setListener(ItemChosenListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        // getView reads the index each time a row is bound, so rows bound after this call use the
        // new value.
        selectedIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_list);
        listView = (ListView) findViewById(R.id.dialog_list);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        //create shape for selected background
        selectedBackground = createSelectedBackground();

        setupList();
        setupCancelButton();
    }
}

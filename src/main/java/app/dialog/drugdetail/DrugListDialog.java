package app.dialog.drugdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialog;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.List;

/**
 * Lists string suggestions under a fixed header row. A picked suggestion reaches the host activity
 * only when it implements DrugListListener; otherwise a tap just closes the dialog.
 */
public class DrugListDialog extends BaseDialog {

    private AppCompatActivity host;

    private ListView suggestionList;
    private Button cancelButton;
    private List<String> suggestions;
    private FontTextView headerView;

    /**
     * Selects the listener method that receives the picked suggestion:
     * 0 calls onSuggestionSelected, any other value calls onSuggestionConfirmed.
     */
    private int mode;

    public DrugListDialog(AppCompatActivity activity) {
        super(activity);
        host = activity;
        // Defaults to routing picks to onSuggestionSelected.
        mode = 0;
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs on every onStart, so adapter and click listener are reinstalled each time the dialog is
     * shown. With null suggestions the list shows only the header, and setSuggestions must be
     * called before show.
     */
    private void populateSuggestions() {
        if(suggestions == null)
            return;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.adapter_dialog_activity_nfi_drug_list_suggestion_list, suggestions);
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before dispatching, so a tap on the header also closes the dialog.
                dismiss();
                // The header row has no suggestion behind it
                if(position == 0)
                    return;
                // Row positions include the header, so position 1 maps to suggestions index 0,
                // position 3 to index 2.
                if(host instanceof DrugListListener) {
                    if(mode == 0) {
                        // The first item is a header, therefore we have to consider it in general parsing
                        ((DrugListListener)host).onSuggestionSelected(suggestions.get(position - 1));
                    }else{
                        ((DrugListListener) host).onSuggestionConfirmed(suggestions.get(position - 1));
                    }
                }
            }
        });
    }

    private void addSuggestionHeader() {
        // Inflates the same row layout as the suggestions so the header looks like a row, and is
        // passed the list only for layout params. The row layout's root must be a FontTextView for
        // this cast.
        headerView = (FontTextView) LayoutInflater.from(host).inflate(R.layout.adapter_dialog_activity_nfi_drug_list_suggestion_list, suggestionList, false);
        headerView.setText(getContext().getResources().getString(R.string.dialog_activity_nfi_drug_list_suggestion_list_header_text_view_text));
        headerView.setTextColor(getContext().getResources().getColor(R.color.dialog_app_alert_button_text_color));
        suggestionList.addHeaderView(headerView);
    }

    /**
     * Specifies which listener method receives the picked suggestion
     * @param mode 0 for onSuggestionSelected, any other value for onSuggestionConfirmed
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Specifies the list of suggestions for the dialog to show
     * @param suggestions The suggestion list
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        suggestionList = (ListView) findViewById(R.id.dialog_list);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        // The header is added here, before populateSuggestions sets the adapter in onStart. Older
        // ListView versions reject addHeaderView once an adapter is set.
        addSuggestionHeader();
        setupCancelButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        populateSuggestions();
    }
}

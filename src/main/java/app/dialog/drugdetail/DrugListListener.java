/*
 * Callback a host activity implements to receive the suggestion picked in the list dialog.
 */
package app.dialog.drugdetail;

public interface DrugListListener {
    void onSuggestionSelected(String suggestion);
    void onSuggestionConfirmed(String suggestion);
}

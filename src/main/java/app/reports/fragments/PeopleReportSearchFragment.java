/*
 * Searches pharmacies by the typed text and lists the results page by page, loading the next page
 * of 20 when the user scrolls to the end. A search starts from the button or the keyboard's search
 * action, clears earlier results and requests page 1 through DrugStoreListTask. resultCallback
 * appends each page, hides the loading indicators and decides whether more pages remain. The
 * search, scroll and result code share isLoading, hasMorePages and searchedText, so only one
 * request runs at a time and every page belongs to the same query. Picking a pharmacy passes it to
 * EnterDataPeopleReportsFragment.setDrugStore and pops the back stack.
 */
package app.reports.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import app.report.adapter.PharmacyListAdapter;
import app.remote.DrugStoreListTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.PeopleReportsActivity;
import ir.dordezo.IRFDA.model.DrugStoreWebModel;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.LoadingView;

public class PeopleReportSearchFragment extends Fragment {

    /**
     * True from the start of a request until its callback runs. startSearch and the scroll
     * listener both refuse to start a request while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set only from a successful page. It stays false until the first page arrives, so scrolling
     * never loads anything before a search.
     */
    private boolean hasMorePages = false;
    // The text last searched for; later pages ask for it, whatever the field holds by then.
    private String searchedText;

    private LinearLayout rootLayout;
    private ImageButton searchButton;
    private EditText searchEditText;
    private ListView resultsListView;
    private LoadingView loadingView;
    private TextView emptyMessageView;
    private View footerView;
    private PharmacyListAdapter resultsAdapter;

    private void bindViews(View parentView) {
        rootLayout = (LinearLayout) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_root_linear_layout);
        searchButton = (ImageButton) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_search_image_button);
        searchEditText = (EditText) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_search_edit_text);
        resultsListView = (ListView) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_list_view);
        loadingView = (LoadingView) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_loading_view);
        emptyMessageView = (TextView) parentView.findViewById(R.id.fragment_drug_store_selection_people_reports_empty_list_message_text_view);
    }

    /**
     * Does nothing when the field is empty or a request is running.
     */
    private void startSearch() {
        if (!searchEditText.getText().toString().isEmpty() && !isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            // Clearing resets the adapter count to 0, which makes loadNextPage ask for page 1.
            resultsAdapter.clear();
            resultsListView.invalidateViews();
            emptyMessageView.setVisibility(View.GONE);
            AppUtils.hideKeyboard(getActivity());
            searchedText = searchEditText.getText().toString();
            loadNextPage();
        }
    }

    private void loadNextPage() {
        isLoading = true;
        // Pages hold 20 items; the next page follows the ones already loaded
        int nextPage = (resultsAdapter.getCount() / 20) + 1;
        new DrugStoreListTask(getContext(), nextPage, 20,
                searchedText, false, resultCallback).execute();
    }

    /**
     * Declared as a field, so it exists before any view. It touches footerView and the other
     * views, so results must arrive only after setupListeners has run.
     */
    DrugStoreListTask.Callback resultCallback = new DrugStoreListTask.Callback() {
        @Override
        public void onResult(WebResult webResult) {
            // Cleared first, on success or failure, so a failed request does not block later
            // searches.
            isLoading = false;

            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }

            if (loadingView.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the space the loading view took.
                loadingView.setVisibility(View.INVISIBLE);
            }

            if (webResult.isSuccess()) {
                DrugStoreWebModel drugStoreWebModel = (DrugStoreWebModel) webResult;

                // The empty message shows only when the first page of a search comes back empty,
                // not when a later page does.
                if (drugStoreWebModel.getResult().isEmpty() && resultsAdapter.isEmpty()) {
                    emptyMessageView.setVisibility(View.VISIBLE);
                }

                resultsAdapter.addPharmacies(drugStoreWebModel.getResult());
                resultsListView.invalidateViews();
                // A full page means more results may follow
                hasMorePages = resultsAdapter.getCount() > 0 && drugStoreWebModel.getResult().size() > 0
                        && drugStoreWebModel.getResult().size() >= 20;
            } else {
                // On failure the results loaded so far stay in the list and only the message is
                // shown.
                showErrorSnackbar(webResult.getMessage());
            }
        }
    };

    /**
     * Must run after bindViews, since it configures the bound views. Every later callback uses the
     * adapter and footer it creates.
     */
    private void setupListeners() {
        resultsAdapter = new PharmacyListAdapter(getContext());
        resultsAdapter.setOnPharmacyClickListener(pharmacySelectListener);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_view, resultsListView, false);
        footerView.setVisibility(View.GONE);
        // The footer is added before setAdapter, which ListView required before KitKat.
        resultsListView.addFooterView(footerView);
        loadingView.setVisibility(View.GONE);
        // The field starts empty each time the view is created.
        searchEditText.setText("");
        searchEditText.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        resultsListView.setAdapter(resultsAdapter);

        resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && resultsAdapter.getCount() > 0
                        && !isLoading && hasMorePages) {
                    // The loading footer stays visible until resultCallback hides it.
                    footerView.setVisibility(View.VISIBLE);
                    loadNextPage();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        startSearch();
                        return true;
                }
                return false;
            }
        });
    }

    private void showErrorSnackbar(String errorMessage) {
        // Applies the app typeface to the Snackbar's text view, found by the Material library's
        // snackbar_text id.
        Snackbar snackbar = Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        snackbar.show();
    }

    PharmacyListAdapter.OnPharmacyClickListener pharmacySelectListener = new PharmacyListAdapter.OnPharmacyClickListener() {
        @Override
        public void onPharmacySelected(Pharmacy pharmacy) {
            // The cast requires getActivity() to return a PeopleReportsActivity.
            EnterDataPeopleReportsFragment.setDrugStore((PeopleReportsActivity) getActivity(), pharmacy);
            // Pops the top back-stack entry after handing over the pharmacy.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drug_store_selection_people_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupListeners();
    }
}

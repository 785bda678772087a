/*
 * Lists pharmacies that recently sold a drug and loads further pages from the server as the user
 * scrolls. The first page, the user's location and the requested IRC arrive through the arguments.
 * Later pages and filter changes go through loadPharmacies, which builds a request from whichever
 * drug key BriviNiaActivity holds and sends every reply to onResultReceived. The isLoading and
 * hasMorePages flags are shared by the scroll listener, loadPharmacies and onResultReceived; they
 * keep one request in flight at a time and stop paging once a short page arrives. The adapter's
 * list and hasMorePages are kept across recreation through onSaveInstanceState and
 * restoreListState.
 */
package app.brivinia.filter;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import brivinia.adapter.DrugStoreAdapter;
import app.location.picker.LocationPickerFragment;
import app.remote.RecentlySoldDrugPharmacyByUidTask;
import app.remote.RecentlySoldDrugPharmacyListTask;
import app.remote.RecentlySoldPharmacyTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.BriviNiaActivity;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.general.DeviceType;
import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;
import ir.dordezo.IRFDA.model.shortage.dto.BriviNiaPharmacyInventoryListSearchMode;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyByBarcodeRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyByUIDRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyRequestDto;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyWebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.LoadingView;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.List;

/*
 * Shows the list of pharmacies that recently sold the requested drug.
 */
public class DrugStoresFragment extends Fragment {
    private FrameLayout rootFrameLayout;
    private ImageButton editLocationButton;
    private ImageButton filterButton;
    private ListView listView;
    private LoadingView loadingView;
    private TextView emptyMessageView;
    /**
     * Created only by showPharmacies, and only when the argument list is non-empty. Otherwise it
     * stays null, and so does footerView.
     */
    private DrugStoreAdapter pharmacyAdapter;
    private View footerView;

    /**
     * Read from the latlng argument. Every request built in loadPharmacies takes its coordinates
     * from here.
     */
    private LatLng userLocation;
    private List<RecentlySoldDrugPharmacy> pharmacies;
    private String requestedIrc;

    /**
     * Set when a request starts and cleared in onResultReceived. While it is true the scroll
     * listener starts no further load.
     */
    private boolean isLoading = false;
    /**
     * True only when the last page held at least 30 items, which is the page size used in every
     * request.
     */
    private boolean hasMorePages = false;
    /**
     * Sent with every request and handed to the filter screen, so that screen opens showing the
     * current choices.
     */
    private BriviNiaPharmacyInventoryListSearchMode searchMode = BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION;
    private boolean onlyFilterByIrc = false;

    private void setupButtons() {
        editLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit location
                AppAlertDialog dialog = new AppAlertDialog(getContext());
                dialog.setText(getString(R.string.fragment_drug_stores_drug_shortage_edit_location_prompt_message));
                dialog.setFirstButton("خیر", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setSecondButton("بله", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                        // The second button pops the most recent back-stack entry and then stacks
                        // a new location picker. It passes the activity's last location when one
                        // exists.
                        getActivity().getSupportFragmentManager().popBackStack();
                        Fragment fragment = new LocationPickerFragment();
                        Bundle args = new Bundle();
                        if (((BriviNiaActivity) getActivity()).getLocation() != null) {
                            args.putParcelable("current_location", new LatLng(((BriviNiaActivity) getActivity()).getLocation().getLatitude(), ((BriviNiaActivity) getActivity()).getLocation().getLongitude()));
                        }
                        args.putString("toolbar_sub_title", getActivity().getString(R.string.activity_drug_shortage_location_picker_toolbar_subtitle));
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack("location_picker_fragment");
                        fragmentTransaction.setCustomAnimations(
                                R.anim.fade_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.fade_out
                        );
                        fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, fragment, "location_picker_fragment");
                        fragmentTransaction.commit();
                    }
                });
                dialog.show();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show filters
                Fragment briviNiaFilterFragment = new BriviNiaFilterFragment();
                Bundle args = new Bundle();
                // Both current filter values go to the filter screen in its arguments.
                args.putSerializable("key_search_mode", searchMode);
                args.putSerializable("key_only_filter_by_irc", onlyFilterByIrc);
                briviNiaFilterFragment.setArguments(args);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                // The back-stack entry lets Back close the filter screen. Using add keeps this
                // list underneath it.
                fragmentTransaction.addToBackStack("drug_shortage_list_filter_fragment");
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom,
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom);

                fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, briviNiaFilterFragment, "drug_shortage_list_filter_fragment");
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Every request path ends here, on success and failure alike. It returns before touching views
     * or state when getActivity() is null.
     */
    private void onResultReceived(WebResult result) {
        if (getActivity() == null) return;

        // Clearing isLoading lets scrolling trigger the next page again. The footer spinner is
        // hidden because this load has finished.
        isLoading = false;
        loadingView.setVisibility(View.INVISIBLE);
        if (footerView.getVisibility() == View.VISIBLE) footerView.setVisibility(View.GONE);

        if (!result.isSuccess()) {
            // On failure the server message is shown, and the listed items and hasMorePages stay
            // as they were.
            showSnackbar(result.getMessage());
        } else {
            RecentlySoldDrugPharmacyWebResult recentlySoldDrugWebResult = ((RecentlySoldDrugPharmacyWebResult) result);
            if (recentlySoldDrugWebResult.getPharmacies() != null) {
                pharmacyAdapter.addPharmacies(recentlySoldDrugWebResult.getPharmacies());
                listView.invalidateViews();
                // Simple logic to check whether there are more pages
                hasMorePages = (pharmacyAdapter.getCount() > 0) && (recentlySoldDrugWebResult.getPharmacies().size() > 0) && (recentlySoldDrugWebResult.getPharmacies().size() >= 30);
            } else {
                // A reply without a list ends paging.
                hasMorePages = false;
            }

            // The empty message appears only after a successful reply leaves the adapter empty, and
            // goes once one fills it. A failure keeps whatever is listed and only shows the snackbar.
            if (pharmacyAdapter.getCount() == 0) {
                emptyMessageView.setText(getText(R.string.fragment_drug_stores_drug_shortage_empty_list_message_2));
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keys must match those written in onSaveInstanceState. Restored items replace the ones that onViewCreated
     * listed again from the arguments.
     */
    private void restoreListState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("list_drug_store_item")) {
                pharmacyAdapter.clearPharmacies();
                pharmacyAdapter.addPharmacies((List<RecentlySoldDrugPharmacy>) savedInstanceState.getSerializable("list_drug_store_item"));
            }
            if (savedInstanceState.containsKey("should_load_more")) {
                // The saved flag overrides the value that showPharmacies computed from the
                // argument list.
                hasMorePages = savedInstanceState.getBoolean("should_load_more");
            }
        }
    }

    private void loadPharmacies(boolean force) {
        // A forced reload, used by applyFilter, empties the adapter, so the page number computed
        // below becomes 1. Paging stays off until the reply decides.
        if (force) {
            hasMorePages = false;
            pharmacyAdapter.clearPharmacies();
            listView.invalidateViews();
        }

        isLoading = true;
        // Only one drug key is sent, chosen in this order: license info, then barcode, then UID.
        // When none is set, no request is made.
        if (((BriviNiaActivity) getActivity()).getDrugLicenseInfo() != null) {
            // By IRC
            RecentlySoldDrugPharmacyRequestDto requestDto = new RecentlySoldDrugPharmacyRequestDto();
            // The page number comes from the items already listed. For example, 0 items gives page
            // 1, 30 gives page 2 and 60 gives page 3. This assumes every earlier page held a full
            // 30 items.
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setDrugIrc(((BriviNiaActivity) getActivity()).getDrugLicenseInfo().getIRC());
            requestDto.setDrugIndexId(((BriviNiaActivity) getActivity()).getDrugLicenseInfo().getIndexId());
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.longitude);
            requestDto.setLatitude(userLocation.latitude);

            try {
                RecentlySoldDrugPharmacyListTask taskRequest = new RecentlySoldDrugPharmacyListTask(getContext());
                taskRequest.setOnResultListener(new RecentlySoldDrugPharmacyListTask.ResultListener() {
                    @Override
                    public void onResult(WebResult result) {
                        onResultReceived(result);
                    }
                });

                // The four task arguments are, in order: the stored phone setting, the device
                // UUID, the phone encrypted with the stored key setting, and the request DTO's
                // toString encrypted with the same key. If encryption throws
                // GeneralSecurityException, the stack trace is printed and the task is not
                // executed.
                taskRequest.execute(new String[]{((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone"), AppUtils.getDeviceUuid(getContext()), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), ((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone")), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else if (((BriviNiaActivity) getActivity()).getBarcode() != null) {
            // By Barcode
            RecentlySoldDrugPharmacyByBarcodeRequestDto requestDto = new RecentlySoldDrugPharmacyByBarcodeRequestDto();
            requestDto.setBarcode(((BriviNiaActivity) getActivity()).getBarcode());
            // Unlike the IRC request, the barcode and UID requests also carry device code 2, the
            // platform, the SDK version and the app version.
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getSdkVersion()));
            requestDto.setAppVersion(AppUtils.getVersionName());
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.longitude);
            requestDto.setLatitude(userLocation.latitude);

            try {
                RecentlySoldPharmacyTask taskRequest = new RecentlySoldPharmacyTask(getContext());
                taskRequest.setCallback(new RecentlySoldPharmacyTask.Callback() {
                    @Override
                    public void onResult(WebResult result) {
                        // Each of the three task types reports to onResultReceived, so every
                        // branch shares the same result handling.
                        onResultReceived(result);
                    }
                });
                taskRequest.execute(new String[]{((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone"), AppUtils.getDeviceUuid(getContext()), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), ((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone")), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else if (((BriviNiaActivity) getActivity()).getUid() != null) {
            // By UID
            RecentlySoldDrugPharmacyByUIDRequestDto requestDto = new RecentlySoldDrugPharmacyByUIDRequestDto();
            // BarcodeUidBriviNiaFragment clears the license info and barcode before setting the
            // UID, which is how this branch is reached.
            requestDto.setUID(((BriviNiaActivity) getActivity()).getUid());
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getSdkVersion()));
            requestDto.setAppVersion(AppUtils.getVersionName());
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.longitude);
            requestDto.setLatitude(userLocation.latitude);

            try {
                RecentlySoldDrugPharmacyByUidTask taskRequest = new RecentlySoldDrugPharmacyByUidTask(getContext());
                taskRequest.setOnResultListener(new RecentlySoldDrugPharmacyByUidTask.ResultListener() {
                    @Override
                    public void onResult(WebResult result) {
                        onResultReceived(result);
                    }
                });
                taskRequest.execute(new String[]{((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone"), AppUtils.getDeviceUuid(getContext()), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), ((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("phone")), CryptoUtils.encrypt(((BriviNiaActivity) getActivity()).getPreferenceStore().getSetting("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPharmacies() {
        // With no initial list the fragment only shows the empty message and hides both toolbar
        // buttons. No adapter, footer or scroll listener is set up, so no paging happens.
        if (pharmacies == null || pharmacies.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
            editLocationButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            // With a non-empty list, an information dialog with a single dismiss button is shown
            // each time the views are set up.
            AppAlertDialog dialog = new AppAlertDialog(getContext());
            dialog.setText(getString(R.string.fragment_drug_stores_drug_shortage_check_code_16_message));
            dialog.setIconResource(R.drawable.image_label);
            dialog.setFirstButton("تایید", new AppAlertDialog.OnDialogButtonListener() {
                @Override
                public void onButtonClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            pharmacyAdapter = new DrugStoreAdapter(getActivity(), requestedIrc);
            pharmacyAdapter.addPharmacies(pharmacies);
            // This uses the same rule as onResultReceived: a first page of exactly 30 items allows
            // paging, and 29 does not.
            hasMorePages = (pharmacies.size() > 0) && (pharmacies.size() >= 30);

            // The footer view will be used to show the LoadingView @ the bottom of the ListView
            footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_loading_view, listView, false);
            footerView.setVisibility(View.GONE);
            // The footer is added before setAdapter. On platform versions before KitKat, adding a
            // footer after the adapter is set throws.
            listView.addFooterView(footerView);

            listView.setAdapter(pharmacyAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // totalItemCount includes the footer row. For example, with 30 items plus the
                    // footer the count is 31, so firstVisibleItem 22 with 9 visible rows triggers
                    // a load, unless one is already running or no more pages exist.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && hasMorePages) {
                        footerView.setVisibility(View.VISIBLE);
                        loadPharmacies(false);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
            });
        }
    }

    private void setupViews() {
        showPharmacies();
        setupButtons();

        // On KitKat and above the root is padded by the status bar height, so the toolbar starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) rootFrameLayout.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(rootFrameLayout, message, Snackbar.LENGTH_LONG);
        // The snackbar's own text view is looked up by id so the app typeface can be applied to
        // the message.
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        snackbar.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each argument is read only when its key is present.
        if (getArguments() != null) {
            if (getArguments().containsKey("pharmacies_list")) {
                pharmacies = (List<RecentlySoldDrugPharmacy>) getArguments().getSerializable("pharmacies_list");
            }
            if (getArguments().containsKey("requested_irc")) {
                requestedIrc = getArguments().getString("requested_irc");
            }
            if (getArguments().containsKey("latlng")) {
                userLocation = getArguments().getParcelable("latlng");
            }
        }

        ViewUtils.prepareScreen(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews(view);
        // bindViews must run first, because setupViews and the button listeners use the bound
        // views.
        setupViews();
    }

    // Bind views
    public void bindViews(View view) {
        rootFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_drug_stores_drug_shortage_root_frame_layout);
        editLocationButton = (ImageButton) view.findViewById(R.id.toolbar_button_edit_location);
        filterButton = (ImageButton) view.findViewById(R.id.toolbar_button_filter);
        listView = (ListView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_list_view);
        loadingView = (LoadingView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_loading_view);
        emptyMessageView = (TextView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_empty_list_message_text_view);
    }

    // Apply search filter query
    public void applyFilter(BriviNiaPharmacyInventoryListSearchMode searchMode, boolean onlyFilterByIrc) {
        // Stores the new filter, shows the full-screen loading view (which onResultReceived hides)
        // and reloads from page 1 with the list cleared.
        this.searchMode = searchMode;
        this.onlyFilterByIrc = onlyFilterByIrc;
        loadingView.setVisibility(View.VISIBLE);
        loadPharmacies(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the restored list and flag overwrite what setupViews
        // built from the arguments.
        restoreListState(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_drug_stores_drug_shortage, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is only created when a non-empty pharmacy list was passed in
        if (pharmacyAdapter != null) {
            outState.putSerializable("list_drug_store_item", (Serializable) pharmacyAdapter.getPharmacies());
        }
        // hasMorePages is saved even when there is no adapter. restoreListState reads each key
        // only if it is present.
        outState.putBoolean("should_load_more", hasMorePages);
    }
}

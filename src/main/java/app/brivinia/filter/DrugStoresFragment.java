package app.brivinia.filter;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;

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
    private DrugStoreAdapter pharmacyAdapter;
    private View footerView;

    private LatLng userLocation;
    private List<RecentlySoldDrugPharmacy> pharmacies;
    private String requestedIrc;

    /**
     * isLoading blocks a second page request while one is in flight. hasMorePages is true only
     * after a page came back full.
     */
    private boolean isLoading = false;
    private boolean hasMorePages = false;
    private BriviNiaPharmacyInventoryListSearchMode searchMode = BriviNiaPharmacyInventoryListSearchMode.ORDER_BY_PARETO_FUNCTION;
    private boolean onlyFilterByIrc = false;

    private void setupButtons() {
        editLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit location
                AppAlertDialog dialog = new AppAlertDialog(s());
                dialog.setText(L(R.string.fragment_drug_stores_drug_shortage_edit_location_prompt_message));
                dialog.setFirstButton("خیر", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setSecondButton("بله", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        // This runs only after the user confirms in the dialog. The picker gets
                        // the activity's current location only when one exists.
                        dialog.dismiss();
                        j().x().h();
                        Fragment fragment = new LocationPickerFragment();
                        Bundle args = new Bundle();
                        if (((BriviNiaActivity) j()).getLocation() != null) {
                            args.putParcelable("current_location", new LatLng(((BriviNiaActivity) j()).getLocation().getLatitude(), ((BriviNiaActivity) j()).getLocation().getLongitude()));
                        }
                        args.putString("toolbar_sub_title", j().getString(R.string.activity_drug_shortage_location_picker_toolbar_subtitle));
                        fragment.k1(args);
                        n fragmentTransaction = j().x().b();
                        fragmentTransaction.e("location_picker_fragment");
                        fragmentTransaction.j(
                                R.anim.fade_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.fade_out
                        );
                        fragmentTransaction.b(R.id.activity_drug_shortage_root_frame_layout, fragment, "location_picker_fragment");
                        fragmentTransaction.f();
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
                // The current choices are passed along. The boolean is boxed to Boolean so it fits
                // putSerializable.
                args.putSerializable("key_search_mode", searchMode);
                args.putSerializable("key_only_filter_by_irc", onlyFilterByIrc);
                briviNiaFilterFragment.k1(args);

                n fragmentTransaction = j().x().b();

                fragmentTransaction.e("drug_shortage_list_filter_fragment");
                fragmentTransaction.j(
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom,
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom);

                fragmentTransaction.b(R.id.activity_drug_shortage_root_frame_layout, briviNiaFilterFragment, "drug_shortage_list_filter_fragment");
                fragmentTransaction.f();
            }
        });
    }

    /**
     * Every request path ends here, on success and failure alike. It returns before touching views
     * or state when j() is null.
     */
    private void onResultReceived(WebResult result) {
        if (j() == null) return;

        // Clearing isLoading here is what lets the scroll listener ask for the next page.
        isLoading = false;
        loadingView.setVisibility(View.INVISIBLE);
        if (footerView.getVisibility() == View.VISIBLE) footerView.setVisibility(View.GONE);

        if (!result.isSuccess()) {
            showSnackbar(result.getMessage());
        } else {
            RecentlySoldDrugPharmacyWebResult recentlySoldDrugWebResult = ((RecentlySoldDrugPharmacyWebResult) result);
            if (recentlySoldDrugWebResult.getPharmacies() != null) {
                // Pages are appended, never replacing what is listed. More pages are assumed only
                // when this page held at least 30 items: 30 returned gives true, 12 gives false,
                // and a null or empty list gives false.
                pharmacyAdapter.addPharmacies(recentlySoldDrugWebResult.getPharmacies());
                listView.invalidateViews();
                // Simple logic to check whether there are more pages
                hasMorePages = (pharmacyAdapter.getCount() > 0) && (recentlySoldDrugWebResult.getPharmacies().size() > 0) && (recentlySoldDrugWebResult.getPharmacies().size() >= 30);
            } else {
                hasMorePages = false;
            }

            // The empty message appears only after a successful reply leaves the adapter empty. A
            // failure keeps whatever is listed and only shows the snackbar.
            if (pharmacyAdapter.getCount() == 0) {
                emptyMessageView.setText(N(R.string.fragment_drug_stores_drug_shortage_empty_list_message_2));
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keys must match those written in z0. Restored items are appended to the adapter, not swapped
     * in.
     */
    private void restoreListState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("list_drug_store_item")) {
                pharmacyAdapter.addPharmacies((List<RecentlySoldDrugPharmacy>) savedInstanceState.getSerializable("list_drug_store_item"));
            }
            if (savedInstanceState.containsKey("should_load_more")) {
                hasMorePages = savedInstanceState.getBoolean("should_load_more");
            }
        }
    }

    /**
     * force empties the list first, so the page number restarts at 1. The page number comes from
     * the items already held: 0 items gives page 1, 30 gives page 2, 60 gives page 3.
     */
    private void loadPharmacies(boolean force) {
        if (force) {
            hasMorePages = false;
            pharmacyAdapter.clearPharmacies();
            listView.invalidateViews();
        }

        isLoading = true;
        // Lookup order is drug license info (IRC), then barcode, then UID. The first one set
        // decides the request type and the task used.
        if (((BriviNiaActivity) j()).getDrugLicenseInfo() != null) {
            // By IRC
            RecentlySoldDrugPharmacyRequestDto requestDto = new RecentlySoldDrugPharmacyRequestDto();
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setDrugIrc(((BriviNiaActivity) j()).getDrugLicenseInfo().getIRC());
            requestDto.setDrugIndexId(((BriviNiaActivity) j()).getDrugLicenseInfo().getIndexId());
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.c);
            requestDto.setLatitude(userLocation.b);

            try {
                RecentlySoldDrugPharmacyListTask taskRequest = new RecentlySoldDrugPharmacyListTask(s());
                taskRequest.setOnResultListener(new RecentlySoldDrugPharmacyListTask.ResultListener() {
                    @Override
                    public void onResult(WebResult result) {
                        onResultReceived(result);
                    }
                });

                // All three tasks get the same four strings in this order: stored phone, device
                // id, phone encrypted with the stored key, and requestDto.toString() encrypted
                // with that key. If encryption throws, execute is never reached and no request is
                // sent.
                taskRequest.execute(new String[]{((BriviNiaActivity) j()).getStorage().getValue("phone"), AppUtils.getDeviceId(s()), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), ((BriviNiaActivity) j()).getStorage().getValue("phone")), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else if (((BriviNiaActivity) j()).getBarcode() != null) {
            // By Barcode
            RecentlySoldDrugPharmacyByBarcodeRequestDto requestDto = new RecentlySoldDrugPharmacyByBarcodeRequestDto();
            requestDto.setBarcode(((BriviNiaActivity) j()).getBarcode());
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getPlatformVersion()));
            requestDto.setAppVersion(AppUtils.getAppVersion());
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.c);
            requestDto.setLatitude(userLocation.b);

            try {
                RecentlySoldPharmacyTask taskRequest = new RecentlySoldPharmacyTask(s());
                taskRequest.setCallback(new RecentlySoldPharmacyTask.Callback() {
                    @Override
                    public void onResult(WebResult result) {
                        onResultReceived(result);
                    }
                });
                taskRequest.execute(new String[]{((BriviNiaActivity) j()).getStorage().getValue("phone"), AppUtils.getDeviceId(s()), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), ((BriviNiaActivity) j()).getStorage().getValue("phone")), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else if (((BriviNiaActivity) j()).getUid() != null) {
            // By UID
            RecentlySoldDrugPharmacyByUIDRequestDto requestDto = new RecentlySoldDrugPharmacyByUIDRequestDto();
            requestDto.setUID(((BriviNiaActivity) j()).getUid());
            requestDto.setDevice(2);
            requestDto.setPlatform(DeviceType.ANDROID);
            requestDto.setPlatformVersion(String.valueOf(AppUtils.getPlatformVersion()));
            requestDto.setAppVersion(AppUtils.getAppVersion());
            requestDto.setPageNumber((pharmacyAdapter.getCount() / 30) + 1);
            requestDto.setPageSize(30);
            requestDto.setSearchMode(searchMode);
            requestDto.setOnlyFilterByIrc(onlyFilterByIrc);
            requestDto.setLongitude(userLocation.c);
            requestDto.setLatitude(userLocation.b);

            try {
                RecentlySoldDrugPharmacyByUidTask taskRequest = new RecentlySoldDrugPharmacyByUidTask(s());
                taskRequest.setOnResultListener(new RecentlySoldDrugPharmacyByUidTask.ResultListener() {
                    @Override
                    public void onResult(WebResult result) {
                        onResultReceived(result);
                    }
                });
                taskRequest.execute(new String[]{((BriviNiaActivity) j()).getStorage().getValue("phone"), AppUtils.getDeviceId(s()), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), ((BriviNiaActivity) j()).getStorage().getValue("phone")), CryptoUtils.encrypt(((BriviNiaActivity) j()).getStorage().getValue("key"), requestDto.toString())});
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a null or empty list, no adapter, footer or scroll listener is set up, and the edit
     * location and filter buttons are hidden. Otherwise the info dialog is shown each time this
     * runs.
     */
    private void showPharmacies() {
        if (pharmacies == null || pharmacies.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
            editLocationButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            AppAlertDialog dialog = new AppAlertDialog(s());
            dialog.setText(L(R.string.fragment_drug_stores_drug_shortage_check_code_16_message));
            dialog.setIconResource(R.drawable.image_label);
            dialog.setFirstButton("تایید", new AppAlertDialog.OnDialogButtonListener() {
                @Override
                public void onButtonClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            pharmacyAdapter = new DrugStoreAdapter(j(), requestedIrc);
            pharmacyAdapter.addPharmacies(pharmacies);
            // This is the same rule as in onResultReceived: a first list of 30 or more items
            // allows paging.
            hasMorePages = (pharmacies.size() > 0) && (pharmacies.size() >= 30);

            // The footer view will be used to show the LoadingView @ the bottom of the ListView
            footerView = j().getLayoutInflater().inflate(R.layout.footer_loading_view, listView, false);
            footerView.setVisibility(View.GONE);
            // The footer is added before setAdapter. On older ListView versions, adding a footer
            // after the adapter is set throws.
            listView.addFooterView(footerView);

            listView.setAdapter(pharmacyAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView lw, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // This fires when the last row, counting the footer, is visible. isLoading
                    // keeps repeated scroll callbacks from requesting the same page twice.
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

        // On API 19 and up the root is padded by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) rootFrameLayout.setPadding(0, ViewUtils.getStatusBarHeight(s()), 0, 0);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.X(rootFrameLayout, message, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = (TextView) snackbar.B().findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(ViewUtils.getTypeface(s(), Typeface.NORMAL));
        snackbar.N();
    }

    @Override
    public void C0(View view, Bundle savedInstanceState) {
        super.C0(view, savedInstanceState);
        // Each argument is optional; a missing key leaves its field null.
        if (q() != null) {
            if (q().containsKey("pharmacies_list")) {
                pharmacies = (List<RecentlySoldDrugPharmacy>) q().getSerializable("pharmacies_list");
            }
            if (q().containsKey("requested_irc")) {
                requestedIrc = q().getString("requested_irc");
            }
            if (q().containsKey("latlng")) {
                userLocation = q().getParcelable("latlng");
            }
        }

        ViewUtils.prepareScreen(s(), 1);

        bindViews(view);
        setupViews();
    }

    // Bind views
    public void bindViews(View view) {
        rootFrameLayout = (FrameLayout) view.findViewById(R.id.fragment_drug_stores_drug_shortage_root_frame_layout);
        LinearLayout toolbarLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_drug_stores_drug_shortage_toolbar_linear_layout);
        editLocationButton = (ImageButton) view.findViewById(R.id.toolbar_button_edit_location);
        filterButton = (ImageButton) view.findViewById(R.id.toolbar_button_filter);
        listView = (ListView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_list_view);
        LinearLayout pagesParentLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_drug_stores_drug_shortage_pages_parent_linear_layout);
        loadingView = (LoadingView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_loading_view);
        emptyMessageView = (TextView) view.findViewById(R.id.fragment_drug_stores_drug_shortage_empty_list_message_text_view);
    }

    // Apply search filter query
    public void applyFilter(BriviNiaPharmacyInventoryListSearchMode searchMode, boolean onlyFilterByIrc) {
        // Both fields are stored before reloading, since loadPharmacies reads them. The forced
        // load restarts from page 1 and shows the loading view until onResultReceived hides it.
        this.searchMode = searchMode;
        this.onlyFilterByIrc = onlyFilterByIrc;
        loadingView.setVisibility(View.VISIBLE);
        loadPharmacies(true);
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
        restoreListState(savedInstanceState);

    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drug_stores_drug_shortage, container, false);
    }

    @Override
    public void z0(Bundle outState) {
        super.z0(outState);
        // The adapter is only created when a non-empty pharmacy list was passed in
        if (pharmacyAdapter != null) {
            outState.putSerializable("list_drug_store_item", (Serializable) pharmacyAdapter.getPharmacies());
        }
        // hasMorePages is saved even when no adapter exists; restoreListState reads both keys
        // back.
        outState.putBoolean("should_load_more", hasMorePages);
    }
}

/*
 * Edits one drug list of the activity's AdrDetail, chosen by the pager position in the fragment's
 * arguments. The list object itself is held, so adding a drug writes straight into the report and
 * survives the page being destroyed and rebuilt. Each add builds a DrugGeneralModel from the typed
 * name and optional daily consumption, clears the inputs and redraws the whole list through
 * showItems.
 */
package ir.dordezo.IRFDA.fragment.adrform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.ADRFormActivity;
import ir.dordezo.IRFDA.fragment.FormPageFragment;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;
import ir.dordezo.IRFDA.model.adr.AdrDetail;
import ir.dordezo.IRFDA.model.adr.DrugGeneralConsumption;
import ir.dordezo.IRFDA.model.adr.DrugGeneralModel;
import ir.dordezo.IRFDA.model.adr.DrugSelectionMethodType;

import java.util.ArrayList;
import java.util.List;

/**
 * ADR pages 3 to 5: one list of drugs each — suspicious drugs (page 3, which
 * SuspiciousDrugValidator requires to be non-empty), other drugs (4) and drugs taken at the same
 * time (5). Drugs are typed in by name, so each is added as a MANUAL selection.
 */
public class DrugListFragment extends FormPageFragment {

    /**
     * The position is kept in the arguments so a fragment recreated by the system still knows its
     * list.
     */
    private static final String ARG_POSITION = "position";

    /**
     * The same object as the list in AdrDetail, not a copy, so adding to it changes the report
     * directly.
     */
    private List<DrugGeneralModel> drugList;
    private EditText nameEdit;
    private EditText dailyConsumptionEdit;
    private LinearLayout listLayout;

    /**
     * @param position the pager position, 3, 4 or 5, which picks the list and the title
     */
    public static DrugListFragment newInstance(int position) {
        DrugListFragment fragment = new DrugListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adr_form_drug_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdrDetail adrDetail = ((ADRFormActivity) getActivity()).adrDetail;
        TextView titleText = view.findViewById(R.id.fragment_adr_form_drug_list_title_text_view);
        // Any position other than 3 or 4 falls to the same-time list.
        switch (getArguments().getInt(ARG_POSITION)) {
            case 3:
                drugList = adrDetail.getSuspiciousDrugList();
                titleText.setText(R.string.fragment_adr_form_drug_list_suspicious_title);
                break;
            case 4:
                drugList = adrDetail.getOtherDrugList();
                titleText.setText(R.string.fragment_adr_form_drug_list_other_title);
                break;
            default:
                drugList = adrDetail.getSimultaneouslyDrugList();
                titleText.setText(R.string.fragment_adr_form_drug_list_simultaneously_title);
                break;
        }
        nameEdit = view.findViewById(R.id.fragment_adr_form_drug_list_name_edit_text);
        dailyConsumptionEdit = view.findViewById(R.id.fragment_adr_form_drug_list_daily_consumption_edit_text);
        listLayout = view.findViewById(R.id.fragment_adr_form_drug_list_items_linear_layout);

        view.findViewById(R.id.fragment_adr_form_drug_list_add_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDrug();
                    }
                }
        );
        // Draws the drugs already in the list, e.g. those added before the page was recreated.
        showDrugs();
    }

    /**
     * A blank name adds nothing. The daily consumption is optional.
     */
    private void addDrug() {
        String name = nameEdit.getText().toString().trim();
        // Returns before anything is created or cleared, so a blank name leaves the consumption
        // text in place.
        if (name.isEmpty()) return;
        String dailyConsumption = dailyConsumptionEdit.getText().toString().trim();

        DrugLicenseInfoVM drugLicense = new DrugLicenseInfoVM();
        drugLicense.setFaBrandName(name);
        DrugGeneralConsumption consumption = new DrugGeneralConsumption();
        // A blank consumption is stored as null, which showDrugs then leaves out.
        consumption.setDailyConsumption(dailyConsumption.isEmpty() ? null : dailyConsumption);
        // Only the licence with its name, the consumption and MANUAL are filled in; the other two
        // arguments are null.
        drugList.add(new DrugGeneralModel(drugLicense, null, consumption, null, DrugSelectionMethodType.MANUAL));

        // Clearing comes after the add, so the next drug starts from empty fields.
        nameEdit.setText("");
        dailyConsumptionEdit.setText("");
        showDrugs();
    }

    private void showDrugs() {
        List<String> rows = new ArrayList<>();
        for (DrugGeneralModel drug : drugList) {
            String dailyConsumption = drug.getConsumption().getDailyConsumption();
            rows.add(drug.getDrugLicense().getFaBrandName()
                    + (dailyConsumption == null ? "" : " (" + dailyConsumption + ")"));
        }
        showItems(listLayout, rows);
    }
}

/*
 * ListView adapter that shows pharmacies with a name, a location line and an address, and reports
 * taps on each row's detail button. Callers fill it through addPharmacies and empty it with clear;
 * both change the internal list and call notifyDataSetChanged. getView recycles rows through a
 * view holder stored in the row tag. It hides the location or address line by hiding that line's
 * parent view when the data is blank.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class PharmacyListAdapter extends BaseAdapter {


    public interface OnPharmacyClickListener {
        void onPharmacySelected(Pharmacy pharmacy);
    }
    /**
     * Holds the four child views of one row, looked up once, so recycled rows skip findViewById.
     */
    class PharmacyViewHolder {

        FontTextView nameView;
        FontTextView cityView;
        FontTextView addressView;
        LinearLayout detailButton;

        public void bind(View view) {
            nameView = (FontTextView) view.findViewById(R.id.adapter_drug_store_selection_people_reports_item_name_text_view);
            cityView = (FontTextView) view.findViewById(R.id.adapter_drug_store_selection_people_reports_item_city_title_text_view);
            addressView = (FontTextView) view.findViewById(R.id.adapter_drug_store_selection_people_reports_item_address_title_text_view);
            detailButton = (LinearLayout) view.findViewById(R.id.adapter_drug_store_selection_people_reports_item_detail_button_linear_layout);
        }
    }

    /**
     * Treats null, the empty string and the literal text null in any letter case as blank, so a
     * value of "NULL" is hidden just like a missing one.
     */
    private static boolean isBlank(String str) {
        return str == null || str.equalsIgnoreCase("null") || str.length() <= 0;
    }

    /**
     * Joins the two parts with " - " when both are present, and returns whichever one is present
     * otherwise. It returns an empty string when both are blank; for example, province A with a
     * null county gives A.
     */
    private String formatLocation(String province, String county) {
        if (!isBlank(province) && !isBlank(county))
            return province + " - " + county;

        if (!isBlank(province) && isBlank(county))
            return province;

        if (isBlank(province) && !isBlank(county))
            return county;

        return "";
    }

    private OnPharmacyClickListener listener;
    private List<Pharmacy> pharmacies;
    private LayoutInflater inflater;
    private Context context;

    public PharmacyListAdapter(Context context) {
        this.context = context;
        // The adapter owns its own list, so addPharmacies copies the elements in and the caller's
        // list is not kept.
        this.pharmacies = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public void addPharmacies(List<Pharmacy> pharmacies) {
        this.pharmacies.addAll(pharmacies);
        notifyDataSetChanged();
    }

    public void clear() {
        this.pharmacies.clear();
        notifyDataSetChanged();
    }

    public void setOnPharmacyClickListener(OnPharmacyClickListener listener) {
        this.listener = listener;
    }



    @Override
    public int getCount() {
        return pharmacies.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A null view means a new row: it is inflated and given a fresh holder as its tag. Reused
        // rows already carry a holder, so the cast below relies on every row having been created
        // in this branch.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_drug_store_selection_people_reports, viewGroup, false);
            PharmacyViewHolder pharmacyViewHolder = new PharmacyViewHolder();
            pharmacyViewHolder.bind(view);
            view.setTag(pharmacyViewHolder);
        }

        final PharmacyViewHolder holder = (PharmacyViewHolder) view.getTag();
        final Pharmacy pharmacy = pharmacies.get(i);

        holder.nameView.setText(pharmacy.getName());

        // The location line is shown if either part is non-blank. Its text is the city hint
        // string, a space, then the result of formatLocation.
        if (!isBlank(pharmacy.getProvince()) || !isBlank(pharmacy.getCounty())) {

            ((View) holder.cityView.getParent()).setVisibility(View.VISIBLE);

            holder.cityView.setText(
                    context.
                            getResources().
                            getString(R.string.adapter_activity_drug_store_list_title_text_view_city_hint)

                    +
                    " "
                    +
                    formatLocation(pharmacy.getProvince(), pharmacy.getCounty()));

        } else
            ((View) holder.cityView.getParent()).setVisibility(View.GONE);

        if (!isBlank(pharmacy.getAddress())) {

            ((View) holder.addressView.getParent()).setVisibility(View.VISIBLE);
            holder.addressView.setText(
                    context.
                            getResources().
                            getString(R.string.adapter_activity_drug_store_list_title_text_view_address_hint)

                            +
                            " "
                            +
                            pharmacy.getAddress());

        } else {
            ((View) holder.addressView.getParent()).setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so a recycled button reports the pharmacy at
        // its current position.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPharmacySelected(pharmacy);
            }
        });

        return view;
    }
}

/*
 * Binds each DrugLicenseInfoVM to a list row: the names, a formatted price, the packaging, and the
 * producer country with its flag. Each optional group is hidden by hiding its parent view. Flags
 * load through CachedImageLoadTask, which fills the shared bitmapCache and then notifies this
 * adapter and invalidates the ListView, so getView runs again and finds the bitmap. Rows
 * accumulate through setItems until clear is called. A tap points the one shared DrugDetailDialog
 * at the row's license Id and shows it.
 */
package app.main.core.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.drugdetail.DrugDetailDialog;
import app.remote.CachedImageLoadTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for the drug licenses found by the drug list search. Tapping a row opens the
 * license's monograph in a DrugDetailDialog, fetched by the license Id.
 */
public class DrugAdapter extends BaseAdapter {

    private List<DrugLicenseInfoVM> items;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Flag bitmaps keyed by flag URL. The map is handed to each download task, so later getView
     * passes can draw the flag from memory.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * Flag URLs whose download has been started, so a flag is requested only once.
     */
    private List<String> requestedUrls;
    /**
     * The list the flag download task invalidates once a bitmap arrives, so visible rows redraw
     * with it.
     */
    private ListView listView;
    /**
     * One dialog serves every row; each tap points it at the row's license before showing it.
     */
    private DrugDetailDialog detailDialog;

    public DrugAdapter(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        bitmapCache = new HashMap<>();
        requestedUrls = new ArrayList<>();
        // Created once with the activity and reused for every tap, so at most one detail dialog
        // exists per adapter.
        detailDialog = new DrugDetailDialog(activity);
    }

    /**
     * Blank means null, the text "null" in any letter case, or the empty string.
     */
    private boolean isBlankText(String text) {
        // The null test must come first, or equalsIgnoreCase would throw on null. Example: "NULL"
        // counts as blank, while a single space does not.
        return text == null || text.equalsIgnoreCase("null") || text.length() <= 0;
    }

    /**
     * Shows or hides the view's direct parent, so a field and its label appear or vanish together.
     */
    private void setParentVisibility(View view, int visibility) {
        ((View) view.getParent()).setVisibility(visibility);
    }

    /**
     * Appends one page of results to the current rows. The search derives the next page number
     * from getCount, so rows are kept until clear is called.
     */
    public void setItems(List<DrugLicenseInfoVM> items) {
        // Rows are not checked for duplicates, so a page delivered twice shows twice.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Only the rows are dropped. bitmapCache and requestedUrls survive, so flags already
        // downloaded are reused by the next result set.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the license Id as the row id, the same value a tap passes to the detail dialog.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every optional field sets its visibility in both branches.
        DrugViewHolder holder;
        if (convertView == null) {
            // Inflated with its parent only for layout params (attachToRoot false); the holder is
            // then bound once and stored as the tag.
            convertView = inflater.inflate(R.layout.adapter_activity_nfi_drug_list_item, parent, false);
            holder = new DrugViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // Read from the tag in both cases, so a new row and a recycled row take the same path from
        // here on.
        holder = (DrugViewHolder) convertView.getTag();
        final DrugLicenseInfoVM licenseInfo = items.get(position);

        // Drug name
        holder.title.setText(licenseInfo.getFaBrandName() + " (" + licenseInfo.getDrugGenericFaName() + ")");
        holder.englishName.setText(licenseInfo.getEnBrandName() + " (" + licenseInfo.getDrugGenericName() + ")");

        // Price: shown only for a positive price, with separators every three digits.
        if (licenseInfo.getPackageConsumerPrice() != null && licenseInfo.getPackageConsumerPrice() > 0) {
            setParentVisibility(holder.price, View.VISIBLE);
            // With the pattern "#" no fraction digits are shown. With grouping every three digits,
            // 1234567 becomes 1,234,567, using the default locale's separator.
            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setGroupingUsed(true);
            formatter.setGroupingSize(3);
            String price = formatter.format(licenseInfo.getPackageConsumerPrice());
            // The label resource, a space, the grouped number, then the currency word.
            holder.price.setText(activity.getResources().getString(R.string.adapter_activity_nfi_drug_list_item_package_consumer_price_small_title_text_view_hint) + " " + price + " ریال");
        } else {
            setParentVisibility(holder.price, View.GONE);
        }

        // Packaging unit
        if (!isBlankText(licenseInfo.getUnitOfUsePackaging())) {
            setParentVisibility(holder.packagingLabel, View.VISIBLE);
            holder.packagingLabel.setText(activity.getResources().getString(R.string.adapter_activity_nfi_drug_list_item_unit_of_use_packaging_small_title_text_view_hint));
            holder.packagingValue.setText(licenseInfo.getUnitOfUsePackaging());
        } else {
            setParentVisibility(holder.packagingLabel, View.GONE);
        }

        // Country and flag: shown only when both the country name and the ISO2 code are present.
        if (isBlankText(licenseInfo.getProducerCountryFaName()) || isBlankText(licenseInfo.getProducerCountryISO2())) {
            // One blank part hides the whole country group, so a row never shows a label without a
            // flag or a flag without a country.
            setParentVisibility(holder.countryFlag, View.GONE);
        } else {
            setParentVisibility(holder.countryFlag, View.VISIBLE);
            holder.countryLabel.setText(activity.getString(R.string.adapter_activity_nfi_drug_list_item_country_small_title_text_view_hint) + " " + licenseInfo.getProducerCountryFaName());

            // The flag address is the configured prefix, the ISO2 code, then ".gif"; for example,
            // the code "FR" ends the URL with "FR.gif".
            String url = activity.getString(R.string.countryFlagURL) + licenseInfo.getProducerCountryISO2() + ".gif";
            // A recycled row must not keep the previous row's flag while this one loads.
            holder.countryFlag.setImageBitmap(bitmapCache.get(url));
            // The cache holds only finished downloads, and requestedUrls covers those still
            // running. A download that fails stays in requestedUrls and is not tried again while
            // this adapter lives.
            if (!bitmapCache.containsKey(url) && !requestedUrls.contains(url)) {
                requestedUrls.add(url);
                // The task receives the shared map, this adapter and the list, so it can store the
                // bitmap and trigger the redraw itself.
                CachedImageLoadTask downloader = new CachedImageLoadTask(url, bitmapCache, this, listView);
                downloader.execute();
            }
        }

        // Row: open the monograph of this license
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Id is set before show, so the dialog loads this license rather than the one
                // from the previous tap.
                detailDialog.setDrugId(licenseInfo.getId());
                detailDialog.show();
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    class DrugViewHolder {

        FontTextView title;
        TextView englishName;
        FontTextView price;
        ImageView countryFlag;
        TextView packagingLabel;
        TextView packagingValue;
        FontTextView countryLabel;

        /**
         * findViewById is generic here, so each result is assigned to its field type without a
         * cast.
         */
        public void bindViews(View view) {
            this.title = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_title_text_view);
            this.englishName = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_en_name_small_title_text_view);
            this.price = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_package_consumer_price_small_title_text_view);
            this.countryLabel = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_country_small_title_text_view);
            this.countryFlag = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_country_icon_image_view);
            this.packagingLabel = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_unit_of_use_packaging_small_title_text_view);
            this.packagingValue = view.findViewById(R.id.adapter_activity_nfi_drug_list_item_unit_of_use_packaging_small_value_text_view);
        }

    }

}

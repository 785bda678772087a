/*
 * Backs a ListView of drug license rows. Rows are appended or cleared through addItems and
 * clearItems, and each change triggers a redraw; getView then fills a recycled row through its
 * view holder. Country flags are looked up by URL in a shared bitmap cache; on a miss a
 * CachedImageLoadTask is started with that cache, this adapter and the list view. URLs drawn from
 * the cache are recorded in loadedUrls, and a listed URL never starts a download. Tapping a row's
 * select button stores that license on the activity, clears its barcode and uid, and opens a
 * location picker fragment.
 */
package brivinia.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;

import app.location.picker.LocationPickerFragment;
import app.remote.CachedImageLoadTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.BriviNiaActivity;
import ir.dordezo.IRFDA.model.DrugLicenseInfoVM;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugLicenseAdapter extends BaseAdapter {

    /**
     * Rows in display order; getCount returns its size and getView indexes it by position.
     */
    private List<DrugLicenseInfoVM> items;
    private LayoutInflater inflater;
    private BriviNiaActivity activity;
    /**
     * Flag bitmaps keyed by their full URL. The same map is passed to every download task, and
     * getView draws from it on a hit.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * URLs recorded on each cache hit, so a URL may appear more than once. A URL listed here skips
     * the download branch even if the cache lacks it.
     */
    private List<String> loadedUrls;
    /**
     * Passed to each flag download task together with the cache and this adapter.
     */
    private ListView listView;

    public DrugLicenseAdapter(BriviNiaActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        bitmapCache = new HashMap<>();
        loadedUrls = new ArrayList<>();
    }

    /**
     * Treats null, empty text and the literal word null in any letter case as blank. For example
     * "NULL" is blank, but a single space is not.
     */
    private boolean isBlankText(String text) {
        return text == null || text.equalsIgnoreCase("null") || text.length() <= 0;
    }

    /**
     * Toggles the view's direct parent, not the view itself, so everything in that container is
     * shown or hidden together.
     */
    private void setParentVisibility(View view, int visibility) {
        ((View) view.getParent()).setVisibility(visibility);
    }

    /**
     * Appends to the existing rows rather than replacing them, then asks the list to redraw.
     */
    public void addItems(List<DrugLicenseInfoVM> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only a freshly inflated row gets a holder bound and stored as its tag, so the tag read below
     * is a holder for any row this adapter created. Every field is rebound on each call because
     * recycled rows still show their previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugLicenseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_drug_list_drug_shortage, parent, false);
            holder = new DrugLicenseViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        holder = (DrugLicenseViewHolder) convertView.getTag();
        final DrugLicenseInfoVM licenseInfo = items.get(position);

        // Drug name
        holder.title.setText(licenseInfo.getFaBrandName() + " (" + licenseInfo.getDrugGenericFaName() + ")");
        // String concatenation prints a null name as the word null, e.g. brand X with no generic
        // name shows "X (null)".
        holder.englishName.setText(licenseInfo.getEnBrandName() + " (" + licenseInfo.getDrugGenericName() + ")");

        // Price
        if (licenseInfo.getPackageConsumerPrice() != null && licenseInfo.getPackageConsumerPrice() > 0) {
            // Reached only for a non-null price above zero; a null or zero price hides the price's
            // container in the else branch.
            setParentVisibility(holder.price, View.VISIBLE);
            // The pattern "#" prints no decimals and rounds half-even. Grouping size 3 inserts the
            // default locale's separator, e.g. 1250000 becomes "1,250,000" in an English locale.
            DecimalFormat formatter = new DecimalFormat("#");
            formatter.setGroupingUsed(true);
            formatter.setGroupingSize(3);
            String price = formatter.format(licenseInfo.getPackageConsumerPrice());
            // Builds the label hint, then the grouped number, then a fixed currency word.
            holder.price.setText(activity.getResources().getString(R.string.adapter_activity_nfi_drug_list_item_package_consumer_price_small_title_text_view_hint) + " " + price + " ریال");
        } else {
            setParentVisibility(holder.price, View.GONE);
        }

        // Packaging unit
        if (!isBlankText(licenseInfo.getUnitOfUsePackaging())) {
            // The label text is set on every bind, together with the value, whenever the packaging
            // text is not blank.
            setParentVisibility(holder.packagingLabel, View.VISIBLE);
            holder.packagingLabel.setText(activity.getResources().getString(R.string.adapter_activity_nfi_drug_list_item_unit_of_use_packaging_small_title_text_view_hint));
            holder.packagingValue.setText(licenseInfo.getUnitOfUsePackaging());
        } else {
            // Hides the label's container; the value view is not changed directly here.
            setParentVisibility(holder.packagingLabel, View.GONE);
        }

        // Country and flag
        if (isBlankText(licenseInfo.getProducerCountryFaName()) || isBlankText(licenseInfo.getProducerCountryISO2())) {
            // Reached when either the country name or the ISO2 code is blank, so the else branch
            // runs only when both are present.
            setParentVisibility(holder.countryFlag, View.GONE);
        } else {
            setParentVisibility(holder.countryFlag, View.VISIBLE);

            if (!isBlankText(licenseInfo.getProducerCountryFaName())) {
                holder.countryLabel.setText(activity.getString(R.string.adapter_activity_nfi_drug_list_item_country_small_title_text_view_hint) + " " + licenseInfo.getProducerCountryFaName());
            }

            if (!isBlankText(licenseInfo.getProducerCountryISO2())) {
                // The flag URL is the base URL from resources, then the code, then ".gif"; for
                // code DE it ends in "DE.gif".
                String url = activity.getString(R.string.countryFlagURL) + licenseInfo.getProducerCountryISO2() + ".gif";
                // A cache hit draws the flag at once. A miss clears the row's old flag and starts a
                // download unless the URL is already listed.
                holder.countryFlag.setImageDrawable(null);
                if (bitmapCache.containsKey(url)) {
                    holder.countryFlag.setImageBitmap(bitmapCache.get(url));
                    // On a miss for an unlisted URL, each row that binds it before the cache holds
                    // it starts its own download, because only cache hits are recorded here.
                    loadedUrls.add(url);
                } else if (!loadedUrls.contains(url)) {
                    CachedImageLoadTask downloader = new CachedImageLoadTask(url, bitmapCache, this, listView);
                    downloader.execute();
                }
            }
        }

        // Button
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            // The listener captures this row's licenseInfo and is replaced on each bind, so a
            // recycled row always acts on its current item.
            @Override
            public void onClick(View view) {
                // The license is stored and the barcode and uid are nulled on the activity before
                // the picker opens.
                activity.setDrugLicenseInfo(licenseInfo);
                activity.setBarcode(null);
                activity.setUid(null);

                LocationPickerFragment locationPicker = new LocationPickerFragment();
                Bundle arguments = new Bundle();
                // The current_location key is set only when the activity has a location; otherwise
                // the picker gets no location argument.
                if (activity.getLocation() != null) {
                    arguments.putParcelable("current_location", new LatLng(activity.getLocation().getLatitude(), activity.getLocation().getLongitude()));
                }
                arguments.putString("toolbar_sub_title", activity.getString(R.string.activity_drug_shortage_location_picker_toolbar_subtitle));
                locationPicker.setArguments(arguments);

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack("location_picker_fragment");
                // Must stay before add(): custom animations apply only to operations added after
                // this call. The last two fades are used when the back stack entry pops.
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                // The picker is added over the root frame layout, not swapped in, and the back
                // stack entry lets Back remove it.
                fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, locationPicker, "location_picker_fragment");
                fragmentTransaction.commit();
            }

        });

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only once for each inflated row.
     */
    class DrugLicenseViewHolder {

        FontTextView title;
        TextView englishName;
        FontTextView price;
        ImageView countryFlag;
        TextView packagingLabel;
        TextView packagingValue;
        FontTextView countryLabel;
        LinearLayout selectButton;

        public void bindViews(View view) {
            this.title = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_title_text_view);
            this.englishName = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_en_name_small_title_text_view);
            this.price = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_package_consumer_price_small_title_text_view);
            this.countryLabel = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_country_small_title_text_view);
            this.countryFlag = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_item_country_icon_image_view);
            this.packagingLabel = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_unit_of_use_packaging_small_title_text_view);
            this.packagingValue = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_unit_of_use_packaging_small_value_text_view);
            this.selectButton = view.findViewById(R.id.adapter_drug_list_drug_shortage_item_select_button_linear_layout);
        }

    }

}

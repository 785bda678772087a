/*
 * Feeds a list view with pharmacy rows from a list that grows through addPharmacies and empties
 * through clear, each of which notifies the view. getView inflates a row only when no recycled
 * view is passed in, caches its child views in a ViewHolder tag and starts the two animated icons
 * once for that row view; every call then rebinds text, visibility and click handlers from the
 * pharmacy at that position. Tapping the phone row opens the dialer, tapping the address row opens
 * a map, and the detail button adds a PharmacyDetailFragment on the back stack.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.pharmacy.detail.PharmacyDetailFragment;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.RateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DrugStoreListAdapter extends BaseAdapter {

    private Context context = null;
    private List<Pharmacy> pharmacies = null;
    private LayoutInflater inflater = null;

    public DrugStoreListAdapter(Context context) {
        this.context = context;
        this.pharmacies = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Counts null, the literal text "null" in any letter case, and "" as empty. Whitespace is not
     * trimmed, so "NULL" gives true but " " gives false.
     */
    private static boolean isEmpty(String value) {
        if (value == null || value.equalsIgnoreCase("null") || value.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Joins the non-empty parts with " - ": ("A", "B") gives "A - B", ("A", null) gives "A",
     * ("null", "B") gives "B", and two empty parts give "".
     */
    private String formatLocation(String province, String city) {
        if (!isEmpty(province) && !isEmpty(city)) {
            return province + " - " + city;
        } else if (!isEmpty(province) && isEmpty(city)) {
            return province;
        } else if (isEmpty(province) && !isEmpty(city)) {
            return city;
        } else {
            return "";
        }
    }

    /**
     * The pharmacy travels as a Serializable argument under "key_drug_store_item". The context is
     * cast to AppCompatActivity, so an adapter built with any other kind of context throws
     * ClassCastException here.
     */
    private void openDetail(Pharmacy pharmacy) {
        Fragment fragment = new PharmacyDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("key_drug_store_item", pharmacy);
        fragment.setArguments(args);

        FragmentTransaction transaction = ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction();
        // Both the back stack entry and the fragment use the same tag, so pressing back pops the
        // detail and shows the list again.
        transaction.addToBackStack("drug_store_detail_fragment");
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // add, not replace, puts the detail on top of what the root frame already holds, so the
        // list view is kept underneath.
        transaction.add(R.id.activity_drug_store_list_root_frame_layout, fragment, "drug_store_detail_fragment");
        transaction.commit();
    }

    /**
     * Each call creates its own drawable instance, so rows never share one running animation.
     */
    private void loadAddressIcon(Context context, ImageView imageView) {
        final AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(context, R.drawable.header_fragment_drug_store_detail_address_icon);

        // AddressIconLoader sets the drawable on the view, starts it and keeps restarting it.
        ViewUtils.runOnPreDraw(imageView, new AddressIconLoader(this, imageView, drawable));
    }

    private void loadPhoneIcon(Context context, ImageView imageView) {
        final AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(context, R.drawable.header_fragment_drug_store_detail_phone_number_icon);

        ViewUtils.runOnPreDraw(imageView, new PhoneIconLoader(this, imageView, drawable));
    }

    /**
     * Appends rather than replaces, and keeps duplicates. A null list throws in addAll.
     */
    public void addPharmacies(List<Pharmacy> pharmacies) {
        this.pharmacies.addAll(pharmacies);
        notifyDataSetChanged();
    }

    public void clear() {
        this.pharmacies.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it reach the screen only
     * after notifyDataSetChanged runs.
     */
    public List<Pharmacy> getPharmacies() {
        return pharmacies;
    }

    @Override
    public int getCount() {
        return this.pharmacies.size();
    }

    /**
     * Gives null for every position, and getItemId gives 0 for every position. Callers that need
     * the pharmacy must index getPharmacies instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only freshly inflated rows get a holder and icon loaders. A recycled row keeps its tag
        // and its running icons, so the icons start once per row view, not once per bind.
        if (view == null) {
            view = this.inflater.inflate(R.layout.adapter_activity_drug_store_list, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.bindViews(view);

            loadPhoneIcon(this.context, holder.phoneIcon);
            loadAddressIcon(this.context, holder.addressIcon);

            view.setTag(holder);
        }

        /* bind data */
        ViewHolder holder = (ViewHolder) view.getTag();
        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        final Pharmacy pharmacy = this.pharmacies.get(position);

        /** Drug Store's Name */
        holder.nameText.setText(pharmacy.getName());

        /** Phonenumber */
        if (!isEmpty(pharmacy.getTelNumber())) {
            ((View) holder.phoneTitleText.getParent()).setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled row may still show or hide
            // this line from its previous pharmacy.
            holder.phoneTitleText.setText(
                    this.context.getResources().getString(
                            R.string.adapter_activity_drug_store_list_title_text_view_phone_number_hint
                    ) + " " + pharmacy.getTelNumber()
            );
            ((View) holder.phoneTitleText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's final pharmacy and is replaced on each
                    // bind, so a recycled row dials the current number. ACTION_DIAL only fills in
                    // the dialer and does not place the call. With no app to handle it, a toast is
                    // shown instead.
                    if (pharmacy.getTelNumber() != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + pharmacy.getTelNumber()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, context.getString(R.string.fragment_drug_store_detail_dialer_not_found_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            ((View) holder.phoneTitleText.getParent()).setVisibility(View.GONE);
        }

        /** Drug Store's City */
        if (!isEmpty(pharmacy.getProvince()) || !isEmpty(pharmacy.getCounty())) {
            ((View) holder.cityTitleText.getParent()).setVisibility(View.VISIBLE);
            // County fills the city slot of formatLocation.
            holder.cityTitleText.setText(
                    this.context.getResources().getString(
                            R.string.adapter_activity_drug_store_list_title_text_view_city_hint
                    ) + " " + formatLocation(pharmacy.getProvince(), pharmacy.getCounty())
            );
        } else {
            ((View) holder.cityTitleText.getParent()).setVisibility(View.GONE);
        }

        /** Drug Store's Address */
        if (!isEmpty(pharmacy.getAddress())) {
            ((View) holder.addressTitleText.getParent()).setVisibility(View.VISIBLE);
            // The click handler is set only when an address exists. If the location is not set, a
            // tap does nothing.
            holder.addressTitleText.setText(
                    this.context.getResources().getString(
                            R.string.adapter_activity_drug_store_list_title_text_view_address_hint
                    ) + " " + pharmacy.getAddress()
            );
            ((View) holder.addressTitleText.getParent()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isLocationSet(pharmacy.getLatitude(), pharmacy.getLongitude())) {
                        try {
                            // With latitude 35.7 and longitude 51.4 this builds "geo:35.7,51.4?q="
                            // plus the encoded query "<label>@35.700000,51.400000". %f prints six
                            // decimals, and Locale.US keeps the dot as the decimal separator.
                            String uri = "geo:" + pharmacy.getLatitude() + "," + pharmacy.getLongitude() + "?q=";

                            uri += Uri.encode(String.format(Locale.US, "%s@%f,%f",
                                    "داروخانه", pharmacy.getLatitude(), pharmacy.getLongitude()), "UTF-8");

                            // Any app that handles geo URIs may answer. If none does, the catch
                            // shows a toast.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(
                                    DrugStoreListAdapter.this.context,
                                    DrugStoreListAdapter.this.context.getString(R.string.fragment_drug_store_detail_google_map_not_found_message),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }

            });
        } else {
            ((View) holder.addressTitleText.getParent()).setVisibility(View.GONE);
        }

        /** Pharmacy Service */
        if (!isEmpty(pharmacy.getPharmacyService1())) {
            ((View) holder.serviceTitleText.getParent()).setVisibility(View.VISIBLE);
            // Only the first service field is shown.
            holder.serviceTitleText.setText(
                    this.context.getResources().getString(
                            R.string.adapter_activity_drug_store_list_title_text_view_pharmacy_service_hint
                    ) + " " + pharmacy.getPharmacyService1()
            );
        } else {
            ((View) holder.serviceTitleText.getParent()).setVisibility(View.GONE);
        }

        /** Rate */
        holder.rateView.setRate(pharmacy.getAverageScore());
        // The comment count is followed by a fixed suffix taken from the source, not from a string
        // resource.
        holder.rateView.setRateCountText(pharmacy.getCommentCount() + " نظر");

        /** Detail button */
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment gets the pharmacy bound at this position, because the listener is
                // replaced on each bind.
                openDetail(pharmacy);
            }
        });

        return view;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    class ViewHolder {

        FontTextView nameText = null;
        FontTextView phoneTitleText = null;
        FontTextView cityTitleText = null;
        FontTextView addressTitleText = null;
        FontTextView serviceTitleText = null;
        ImageView phoneIcon = null;
        ImageView addressIcon = null;
        RateView rateView = null;
        LinearLayout detailButton = null;

        /**
         * Each cast assumes the layout's widget type for that id. A mismatch throws
         * ClassCastException, and a missing id leaves the field null.
         */
        public void bindViews(View layoutView) {
            this.nameText = (FontTextView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_name_text_view);
            this.phoneTitleText = (FontTextView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_phone_number_title_text_view);
            this.cityTitleText = (FontTextView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_city_title_text_view);
            this.addressTitleText = (FontTextView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_address_title_text_view);
            this.serviceTitleText = (FontTextView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_pharmacy_service_title_text_view);
            this.phoneIcon = (ImageView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_phone_number_icon_image_view);
            this.addressIcon = (ImageView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_address_icon_image_view);
            this.rateView = (RateView) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_rate_view);
            this.detailButton = (LinearLayout) layoutView.findViewById(R.id.adapter_activity_drug_store_list_item_detail_button_linear_layout);
        }

    }

}

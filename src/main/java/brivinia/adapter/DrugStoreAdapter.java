/*
 * Backs a list of pharmacies that recently sold a drug. Rows come in through addPharmacies and
 * clearPharmacies, and getView fills a recycled row through a view holder. It shows or hides
 * contact fields depending on whether they are blank. It turns the seconds since the last sale
 * into a Persian duration with a colour level, and shows a tag icon when a row's IRC differs from
 * the adapter's. Phone and address icons start their looping animations only when a row is first
 * inflated. Taps open the dialer, a map app, a pharmacy detail fragment or the activity's drug
 * detail dialog, so the context must be an AppCompatActivity, and a BriviNiaActivity for the drug
 * detail button.
 */
package brivinia.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import androidx.fragment.app.FragmentTransaction;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.pharmacy.detail.PharmacyDetailFragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.BriviNiaActivity;
import ir.dordezo.IRFDA.model.Pharmacy;
import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.RatePair;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DrugStoreAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources, starting intents and fragment transactions; the casts below
     * throw ClassCastException if it is not the required activity type.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows in display order. getPharmacies returns this same list object, so a caller that changes
     * it must notify the adapter itself.
     */
    private List<RecentlySoldDrugPharmacy> pharmacies;
    /**
     * Compared with each row's IRC in getView; a matching row hides the tag icon. When it is null,
     * no row is tagged.
     */
    private String irc;

    public DrugStoreAdapter(Context ctx, String irc) {
        context = ctx;
        pharmacies = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.irc = irc;
    }

    /**
     * Splits the seconds into fixed-length units, with a year of 365 days and a month of 30. It
     * reports the largest non-zero unit, plus the next unit down when that unit is non-zero. For
     * example, 90061 s splits into 1 day, 1 hour, 1 minute and 1 second, which gives "1 day and 1
     * hour ago" in Persian with level BLUE.
     */
    private RatePair<String, SellRecencyLevel> formatSinceLastSell(long second) {
        // 365, 30, 7 and 1 day(s), then hours and minutes, in seconds.
        long years = second / 31536000L;
        long remainder = second % 31536000L;
        long months = remainder / 2592000L;
        remainder = remainder % 2592000L;
        long weeks = remainder / 604800L;
        remainder = remainder % 604800L;
        long days = remainder / 86400L;
        remainder = remainder % 86400L;
        long hours = remainder / 3600L;
        remainder = remainder % 3600L;
        long minutes = remainder / 60L;
        long seconds = remainder % 60L;

        // The word for "ago" closes the text when the next unit down is zero, e.g. exactly 7200 s
        // gives "2 hours ago".
        String ago = "پیش";
        String time;
        SellRecencyLevel level;
        RatePair<String, SellRecencyLevel> pair = new RatePair<>();
        // The level depends only on the largest unit: years, months or weeks give RED, days give
        // BLUE, and anything under a day gives GREEN.
        if (years > 0) {
            time = years + " سال " + (months > 0 ? "و " + months + " ماه پیش" : ago);
            level = SellRecencyLevel.RED;
        } else if (months > 0) {
            time = months + " ماه " + (weeks > 0 ? "و " + weeks + " هفته پیش" : ago);
            level = SellRecencyLevel.RED;
        } else if (weeks > 0) {
            time = weeks + " هفته " + (days > 0 ? "و " + days + " روز پیش" : ago);
            level = SellRecencyLevel.RED;
        } else if (days > 0) {
            time = days + " روز " + (hours > 0 ? "و " + hours + " ساعت پیش" : ago);
            level = SellRecencyLevel.BLUE;
        } else if (hours > 0) {
            time = hours + " ساعت " + (minutes > 0 ? "و " + minutes + " دقیقه پیش" : ago);
            level = SellRecencyLevel.GREEN;
        } else if (minutes > 0) {
            time = minutes + " دقیقه " + (seconds > 0 ? "و " + seconds + " ثانیه پیش" : ago);
            level = SellRecencyLevel.GREEN;
        } else {
            // Under a minute, including zero, only the seconds are shown, e.g. 0 gives "0 seconds
            // ago" with GREEN.
            time = seconds + " ثانیه پیش";
            level = SellRecencyLevel.GREEN;
        }

        pair.setFirst(time);
        pair.setSecond(level);
        return pair;
    }

    /**
     * Same blank rule as elsewhere: null, empty, or the word null in any letter case.
     */
    private static boolean isBlankText(String text) {
        if (text == null || text.equalsIgnoreCase("null") || text.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the two parts with " - " only when both are non-blank, otherwise returns whichever one
     * is present, or an empty string when neither is. For example, province P with a blank county
     * gives "P".
     */
    private String joinLocation(String province, String county) {
        String result;
        if (!isBlankText(province) && !isBlankText(county)) {
            result = province + " - " + county;
        } else if (!isBlankText(province) && isBlankText(county)) {
            result = province;
        } else if (isBlankText(province) && !isBlankText(county)) {
            result = county;
        } else {
            result = "";
        }

        return result;
    }

    /**
     * putSerializable only compiles because Pharmacy is Serializable; the detail fragment reads
     * the pharmacy back under this key.
     */
    private void openPharmacyDetail(Pharmacy pharmacy) {
        PharmacyDetailFragment pharmacyDetailFragment = new PharmacyDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_drug_store_item", pharmacy);
        pharmacyDetailFragment.setArguments(arguments);

        // Throws ClassCastException unless the adapter was built with an AppCompatActivity
        // context.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("drug_store_detail_fragment");
        // Must come before add() so that the fades apply to this fragment and to popping it off
        // the back stack.
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // The fragment is added on top of the root frame layout, and the back stack entry makes
        // Back remove it.
        fragmentTransaction.add(R.id.activity_drug_shortage_root_frame_layout, pharmacyDetailFragment, "drug_store_detail_fragment");
        fragmentTransaction.commit();
    }

    /**
     * Creates a new animated drawable for this row and hands it, wrapped in an AddressIconLoader,
     * to ViewUtils.runOnPreDraw. The loader sets the drawable, starts it and registers the
     * callback that restarts it.
     */
    private void loadAddressIcon(Context context, ImageView imageView) {
        final AnimatedVectorDrawableCompat addressDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.header_fragment_drug_store_detail_address_icon);
        ViewUtils.runOnPreDraw(imageView, new AddressIconLoader(this, imageView, addressDrawable));
    }

    private void loadPhoneIcon(Context context, ImageView imageView) {
        final AnimatedVectorDrawableCompat phoneDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.header_fragment_drug_store_detail_phone_number_icon);
        ViewUtils.runOnPreDraw(imageView, new PhoneIconLoader(this, imageView, phoneDrawable));
    }

    /**
     * Appends to the existing rows rather than replacing them, then asks the list to redraw.
     */
    public void addPharmacies(List<RecentlySoldDrugPharmacy> pharmacies) {
        this.pharmacies.addAll(pharmacies);
        notifyDataSetChanged();
    }

    public void clearPharmacies() {
        pharmacies.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<RecentlySoldDrugPharmacy> getPharmacies() {
        return pharmacies;
    }

    @Override
    public int getCount() {
        return pharmacies.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Icons are loaded only when a row is first inflated, so a recycled row keeps its running icon
     * animations. All other fields and listeners are rebound for the new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrugStoreViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_drug_stores_list_drug_shortage, parent, false);
            holder = new DrugStoreViewHolder();
            holder.bindViews(convertView);
            loadPhoneIcon(context, holder.phoneIcon);
            loadAddressIcon(context, holder.addressIcon);
            convertView.setTag(holder);
        }

        holder = (DrugStoreViewHolder) convertView.getTag();
        // Kept final so the click listeners below act on this position's pharmacy.
        final Pharmacy pharmacy = pharmacies.get(position).getPharmacy();

        // Pharmacy name.
        holder.name.setText(pharmacy.getName());

        // Set pharmacy phone number.
        if (!isBlankText(pharmacy.getTelNumber())) {
            ((View) holder.phoneNumber.getParent()).setVisibility(View.VISIBLE);
            // Shown only for a non-blank number. The container is hidden otherwise, so any
            // listener left on it from a previous bind cannot be tapped.
            holder.phoneNumber.setText(context.getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_phone_number_hint) + " " + pharmacy.getTelNumber());

            ((View) holder.phoneNumber.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    if (pharmacy.getTelNumber() != null) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + pharmacy.getTelNumber()));
                        try {
                            context.startActivity(callIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Reached when no app can handle the dial intent; a short toast is
                            // shown instead of crashing.
                            Toast.makeText(context, context.getString(R.string.fragment_drug_store_detail_dialer_not_found_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            ((View) holder.phoneNumber.getParent()).setVisibility(View.GONE);
        }

        // Set pharmacy city.
        if (!isBlankText(pharmacy.getProvince()) || !isBlankText(pharmacy.getCounty())) {
            ((View) holder.city.getParent()).setVisibility(View.VISIBLE);
            // The city line shows when either part is present, e.g. a province P and a county C
            // give the hint followed by "P - C".
            holder.city.setText(context.getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_city_hint) + " " + joinLocation(pharmacy.getProvince(), pharmacy.getCounty()));
        } else {
            ((View) holder.city.getParent()).setVisibility(View.GONE);
        }

        // Set pharmacy address.
        if (!isBlankText(pharmacy.getAddress())) {
            ((View) holder.address.getParent()).setVisibility(View.VISIBLE);
            holder.address.setText(context.getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_address_hint) + " " + pharmacy.getAddress());

            ((View) holder.address.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping does nothing unless AppUtils.isLocationSet accepts the coordinates.
                    boolean isLatLngValid = AppUtils.isLocationSet(pharmacy.getLatitude(), pharmacy.getLongitude());
                    if (isLatLngValid) {
                        try {
                            // Builds "geo:lat,lng?q=" and then the URI-encoded "label@lat,lng".
                            // Locale.US keeps a dot as the decimal mark, and %f gives six
                            // decimals; for example 35.7 and 51.4 produce "35.700000" and
                            // "51.400000" in the query.
                            String uri = String.format(Locale.US, "geo:" + pharmacy.getLatitude() + "," + pharmacy.getLongitude() + "?q=") + Uri.encode(String.format(Locale.US, "%s@%f,%f", "داروخانه", pharmacy.getLatitude(), pharmacy.getLongitude()), "UTF-8");

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Reached when no installed app handles the geo intent.
                            Toast.makeText(context, context.getString(R.string.fragment_drug_store_detail_google_map_not_found_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            ((View) holder.address.getParent()).setVisibility(View.GONE);
        }

        // Set pharmacy service type.
        if (!isBlankText(pharmacy.getPharmacyService1())) {
            ((View) holder.pharmacyService.getParent()).setVisibility(View.VISIBLE);
            // Only the first service field is shown, and only when it is not blank.
            holder.pharmacyService.setText(context.getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_pharmacy_service_hint) + " " + pharmacy.getPharmacyService1());
        } else {
            ((View) holder.pharmacyService.getParent()).setVisibility(View.GONE);
        }

        // Set pharmacy last drug sell date.
        RatePair<String, SellRecencyLevel> lastSell = formatSinceLastSell(pharmacies.get(position).getSecondsFromLastSellDate());
        ((View) holder.lastSellDate.getParent()).setVisibility(View.VISIBLE);
        // Unlike the other fields, the last-sell line is always shown, and its text takes the
        // level's text colour.
        holder.lastSellDate.setText(context.getResources().getString(R.string.adapter_activity_drug_store_list_title_text_view_last_sell_date_hint) + " " + lastSell.getFirst());
        holder.lastSellDate.setTextColor(lastSell.getSecond().getTextColor());

        // MULTIPLY tints the icon with the level's text colour, and the line's container then gets
        // the level's background colour.
        holder.lastSellIcon.setColorFilter(lastSell.getSecond().getTextColor(), PorterDuff.Mode.MULTIPLY);
        ((LinearLayout) holder.lastSellDate.getParent()).setBackgroundColor(lastSell.getSecond().getBackgroundColor());

        // Set tag visibility and name padding by screen density. With no requested IRC no row is
        // tagged.
        int density = ViewUtils.dpToPx(context, 1);
        // Padding is 16 or 108 times the one-dp value from ViewUtils.dpToPx; for example, if that
        // value is 3, a tagged row's name gets 324 px of left padding.
        if (irc == null || irc.equals(pharmacies.get(position).getIRC())) {
            holder.tagIcon.setVisibility(View.GONE);
            holder.name.setPadding(16 * density, 0, 16 * density, 0);
        } else {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.name.setPadding(108 * density, 0, 16 * density, 0);
        }

        // Set drug store detail button.
        holder.storeDetailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the detail of the pharmacy captured when this row was last bound.
                openPharmacyDetail(pharmacy);
            }

        });

        // Set drug detail button.
        holder.drugDetailButton.setOnClickListener(new View.OnClickListener() {
            // The context must be a BriviNiaActivity. The row's IRC is set on its drug detail
            // dialog before it is shown.
            @Override
            public void onClick(View v) {
                ((BriviNiaActivity) context).getDrugDetailDialog().setIrc(pharmacies.get(position).getIRC());
                ((BriviNiaActivity) context).getDrugDetailDialog().show();
            }
        });

        return convertView;
    }

    /**
     * Each level pairs a background colour with a text colour; both are parsed once, when the enum
     * is loaded.
     */
    private enum SellRecencyLevel {
        GREEN(Color.parseColor("#c8e6c9"), Color.parseColor("#43a047")),
        BLUE(Color.parseColor("#b3e5fc"), Color.parseColor("#0288d1")),
        RED(Color.parseColor("#ffcdd2"), Color.parseColor("#ff4081"));

        int backgroundColor;
        int textColor;

        SellRecencyLevel(int backgroundColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

    }

    /**
     * Holds the row's child views so findViewById runs only once for each inflated row; the phone
     * and address icons are set up from it only at inflation.
     */
    class DrugStoreViewHolder {

        FontTextView name;
        FontTextView phoneNumber;
        FontTextView city;
        FontTextView address;
        FontTextView pharmacyService;
        FontTextView lastSellDate;
        LinearLayout storeDetailButton;
        LinearLayout drugDetailButton;
        ImageView lastSellIcon;
        ImageView phoneIcon;
        ImageView addressIcon;
        ImageView tagIcon;

        public void bindViews(View view) {
            this.name = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_name_text_view);
            this.phoneNumber = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_phone_number_title_text_view);
            this.city = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_city_title_text_view);
            this.address = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_address_title_text_view);
            this.pharmacyService = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_pharmacy_service_title_text_view);
            this.lastSellDate = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_last_sell_date_title_text_view);
            this.storeDetailButton = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_drug_store_detail_button_linear_layout);
            this.drugDetailButton = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_drug_detail_button_linear_layout);
            this.lastSellIcon = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_last_sell_date_icon_image_view);
            this.phoneIcon = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_phone_number_icon_image_view);
            this.addressIcon = view.findViewById(R.id.adapter_drug_stores_list_drug_shortage_item_address_icon_image_view);
            this.tagIcon = view.findViewById(R.id.fragment_drug_stores_drug_shortage_tag_image_view);
        }

    }

}

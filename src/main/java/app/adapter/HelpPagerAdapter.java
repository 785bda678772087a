/*
 * Serves help pages to a ViewPager from two parallel resource arrays: images read as a TypedArray
 * and titles read as strings. The page count comes from the image array alone. instantiateItem
 * inflates one page, fills it from the arrays and adds it to the container. The page view itself
 * is the key object, so destroyItem removes it directly and isViewFromObject compares by equality.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.widgets.FontTextView;

public class HelpPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private LayoutInflater inflater = null;
    private TypedArray images = null;
    private String[] titles = null;
    private int pageCount = 0;

    public HelpPagerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.images = context.getResources().obtainTypedArray(R.array.adapter_activity_help_view_pager_items_image);
        this.titles = context.getResources().getStringArray(R.array.adapter_activity_help_view_pager_items_title);
        // The titles array must have at least this many entries, or instantiateItem throws
        // ArrayIndexOutOfBoundsException.
        this.pageCount = this.images.length();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.adapter_activity_help_view_pager, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
        FontTextView titleText = (FontTextView) view.findViewById(R.id.item_help_title);

        // Pages come out in reverse array order. With 3 images, position 0 reads index 2 and
        // position 2 reads index 0.
        imageView.setImageDrawable(this.images.getDrawable(this.pageCount - 1 - position));
        titleText.setText(this.titles[this.pageCount - 1 - position]);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}

/*
 * Shows help pages in a HorizontalInfiniteCycleViewPager fed by HelpPagerAdapter, with a
 * TextSwitcher page counter above it. The pager starts on its last item, and the counter counts
 * down from there. currentPage keeps the last real item so onPageSelected can compare it with the
 * new one to choose the slide direction. onCreate styles the window, sets the layout, pads the
 * root below the status bar and then calls setupViews.
 */
package ir.dordezo.IRFDA.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.HelpPagerAdapter;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

public class HelpActivity extends AppCompatActivity {

    private FrameLayout rootFrame;
    private TextSwitcher textSwitcher;
    private HorizontalInfiniteCycleViewPager viewPager;
    /**
     * Real (unwrapped) index of the page shown before the latest selection; it is compared with
     * getRealItem.
     */
    private int currentPage;

    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Alpha 50 of 255 tints the transparent status bar that the content draws under.
            getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_main_menu_navigation_bar_color));
        }
    }

    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The position argument is ignored; direction and number both come from
            // viewPager.getRealItem().
            @Override
            public void onPageSelected(int position) {
                // animate entering and exiting views based on scrolling direction
                if ((currentPage > viewPager.getRealItem() && (currentPage != viewPager.getAdapter().getCount() - 1 || viewPager.getRealItem() != 0)) ||
                        (currentPage == 0 && viewPager.getRealItem() == viewPager.getAdapter().getCount() - 1)) {
                    // Slides right when the real item decreased, except a last-to-0 wrap, which
                    // counts as an increase. A 0-to-last wrap counts as a decrease. With getCount() of 4,
                    // 3→2 and 0→3 slide right, and 3→0 slides left.
                    textSwitcher.setOutAnimation(HelpActivity.this, R.anim.slide_out_right);
                    textSwitcher.setInAnimation(HelpActivity.this, R.anim.slide_in_right);
                } else {
                    textSwitcher.setOutAnimation(HelpActivity.this, R.anim.slide_out_left);
                    textSwitcher.setInAnimation(HelpActivity.this, R.anim.slide_in_left);
                }
                // The counter counts down from the last item. With getCount() of 4, item 3 shows 1 and
                // item 0 shows 4.
                int pageNumber = viewPager.getAdapter().getCount() - viewPager.getRealItem();
                // setText runs the out/in animations chosen just above; the empty-string
                // concatenation turns the int into text.
                textSwitcher.setText(pageNumber + "");
                // Saved only after the comparison, so the next selection is measured against this
                // page.
                currentPage = viewPager.getRealItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setupViews() {
        // ViewPager
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(this);
        viewPager.setAdapter(helpPagerAdapter);
        // Starts on the last item, which the counter formula shows as 1.
        viewPager.setCurrentItem(helpPagerAdapter.getCount() - 1);
        // Registered after setCurrentItem, so the initial positioning does not fire
        // onPageSelected.
        setupPageChangeListener();

        // currentPage
        currentPage = viewPager.getAdapter().getCount() - 1;

        // TextSwitcher
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // single view to be displayed inside of TextSwitcher
                FontTextView textView = (FontTextView) getLayoutInflater().inflate(R.layout.layout_activity_help_page_number, textSwitcher, false);
                // attachToRoot is false because the ViewSwitcher adds the views produced by its
                // factory itself.
                return textView;
            }
        });
        textSwitcher.setOutAnimation(this, R.anim.slide_out_right);
        textSwitcher.setInAnimation(this, R.anim.slide_in_right);
        // "1" matches getCount() - realItem for the starting last item; the factory must be set
        // before setText, which needs its views.
        textSwitcher.setText("1");
    }

    public void onBackButtonClick(View view) {
        finish();
        // 0 means no enter animation for the screen underneath, while this one fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransparentStatusBar();
        setContentView(R.layout.activity_help);

        // The root is padded below because LAYOUT_FULLSCREEN lets content draw under the status
        // bar.
        rootFrame = (FrameLayout) findViewById(R.id.root);
        textSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
        viewPager = (HorizontalInfiniteCycleViewPager) findViewById(R.id.view_pager);

        // leave space for the status bar by setting padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(this);
            rootFrame.setPadding(0, statusBarHeight, 0, 0);
        }

        setupViews();
    }
}

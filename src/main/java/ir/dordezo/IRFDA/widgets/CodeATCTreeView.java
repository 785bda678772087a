/*
 * setData turns an ATC code into rows, onMeasure places them for the current width through
 * buildRows, and onDraw paints from those cached positions. Touch handling finds a row by height
 * through rowAt, tracks the pressed row for the highlight, and on a completed tap stores it in
 * clickedIndex for performClick, which calls the listener. setData requests a new layout, so the
 * per-row lists are rebuilt before the next draw.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the ATC levels of one code as a tree, one row per level: the level's code as a key,
 * indented by its depth, followed by its title from the ATC tree map. For "N02BE01" the rows are
 * N, N02, N02B, N02BE and N02BE01. Tapping a row hands that level's code to the
 * OnKeyClickListener.
 */
public class CodeATCTreeView extends View {

    /**
     * Code lengths of the five ATC levels: anatomical group, therapeutic, pharmacological and
     * chemical subgroups, and the substance.
     */
    private static final int[] LEVEL_LENGTHS = {1, 3, 4, 5, 7};

    /**
     * Parallel lists: titles.get(i) is the title of codes.get(i), one entry per level shown.
     */
    private final List<String> codes = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    // Built in onMeasure for the current width, one entry per level.
    private final List<RectF> keyRects = new ArrayList<>();
    private final List<StaticLayout> titleLayouts = new ArrayList<>();
    private final List<Float> rowTops = new ArrayList<>();
    private final List<Float> rowBottoms = new ArrayList<>();

    private OnKeyClickListener onKeyClickListener;

    private Paint keyPaint;
    private Paint linePaint;
    private TextPaint keyTextPaint;
    private TextPaint titleTextPaint;

    private int keyColor;
    private int keyPressedColor;

    /**
     * All in pixels, converted from dp once in initView.
     */
    private int keyPaddingHorizontal;
    private int keyPaddingVertical;
    private int indent;
    private int rowSpacing;
    private int titleSpacing;
    private float keyCornerRadius;

    /**
     * The row under the finger while it is down, or -1.
     */
    private int pressedIndex = -1;
    /**
     * The row whose tap led to the current performClick, or -1 for a click that did not come from
     * a row (keyboard or accessibility).
     */
    private int clickedIndex = -1;

    public CodeATCTreeView(Context context) {
        super(context);
        initView();
    }

    public CodeATCTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    //region Setup

    private void initView() {
        // Marks the view clickable, so the framework's own click paths can reach performClick,
        // which then falls back to the last level.
        setClickable(true);

        keyColor = getResources().getColor(R.color.dialog_activity_nfi_drug_list_detail_atc_key_color);
        keyPressedColor = getResources().getColor(R.color.dialog_activity_nfi_drug_list_detail_atc_key_pressed_color);

        keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1));
        linePaint.setColor(getResources().getColor(R.color.dialog_activity_nfi_drug_list_detail_atc_line_color));

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        keyTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        keyTextPaint.setTextSize(textSize);
        keyTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        keyTextPaint.setColor(getResources().getColor(R.color.dialog_activity_nfi_drug_list_detail_atc_key_text_color));

        titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titleTextPaint.setTextSize(textSize);
        titleTextPaint.setColor(getResources().getColor(R.color.dialog_activity_nfi_drug_list_detail_atc_title_text_color));
        if (!isInEditMode()) {
            titleTextPaint.setTypeface(ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL));
        }

        keyPaddingHorizontal = ViewUtils.dpToPx(getContext(), 8);
        keyPaddingVertical = ViewUtils.dpToPx(getContext(), 4);
        indent = ViewUtils.dpToPx(getContext(), 16);
        rowSpacing = ViewUtils.dpToPx(getContext(), 6);
        titleSpacing = ViewUtils.dpToPx(getContext(), 8);
        keyCornerRadius = ViewUtils.dpToPx(getContext(), 4);
    }

    /**
     * Shows the levels of atcCode. Each level's title is looked up in atcTree by the level's
     * code; a missing title leaves the key alone on its row.
     * @param atcCode the full ATC code, e.g. "N02BE01"
     * @param atcTree level code to title, e.g. "N02" to "Analgesics"
     */
    public void setData(String atcCode, Map<String, String> atcTree) {
        codes.clear();
        titles.clear();
        // The old press and click state refer to rows that may no longer exist, so both are
        // cleared with the data.
        pressedIndex = -1;
        clickedIndex = -1;

        if (atcCode != null) {
            atcCode = atcCode.trim();
            if (!atcCode.isEmpty() && !atcCode.equalsIgnoreCase("null")) {
                for (int length : LEVEL_LENGTHS) {
                    // The strict < keeps a prefix from equalling the full code, which is added
                    // after the loop. "N02B" gives N and N02 here, then N02B, with no duplicate;
                    // "N" gives only itself.
                    if (length < atcCode.length()) {
                        codes.add(atcCode.substring(0, length));
                    }
                }
                // The full code is always the last level, also when its length is not a standard
                // one.
                codes.add(atcCode);
            }
        }

        for (String code : codes) {
            String title = atcTree != null ? atcTree.get(code) : null;
            // A missing title, a null map or the text "null" all give an empty title, so the row
            // shows only its key.
            if (title == null || title.equalsIgnoreCase("null")) {
                title = "";
            }
            // Every "¬" character is removed from the title before layout.
            titles.add(title.replaceAll("¬", ""));
        }

        // The rows depend on the codes and their widths, so a new measure is needed, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    //endregion

    //region Layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit the screen width is used, so titles still wrap instead of running
        // on one line.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }

        buildRows(width);

        // The last row's bottom already includes the top padding, so only the bottom padding is
        // added. With no rows the height is that padding alone.
        float contentHeight = rowBottoms.isEmpty() ? 0 : rowBottoms.get(rowBottoms.size() - 1);
        int height = (int) Math.ceil(contentHeight) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Places the key and the title of every row for the given view width.
     */
    private void buildRows(int width) {
        keyRects.clear();
        titleLayouts.clear();
        rowTops.clear();
        rowBottoms.clear();

        Paint.FontMetrics metrics = keyTextPaint.getFontMetrics();
        float keyHeight = (metrics.descent - metrics.ascent) + 2 * keyPaddingVertical;

        float top = getPaddingTop();
        for (int i = 0; i < codes.size(); i++) {
            // Each level sits one indent further right: row i = 4 starts 4 * 16dp in from the left
            // padding.
            float left = getPaddingLeft() + i * indent;
            float keyWidth = keyTextPaint.measureText(codes.get(i)) + 2 * keyPaddingHorizontal;

            // This is the width left after the key and the spacing. It can be zero or negative
            // when a deep key fills the row; Math.max(titleWidth, 1) keeps StaticLayout from
            // getting a width below 1.
            int titleWidth = (int) (width - getPaddingRight() - (left + keyWidth + titleSpacing));
            StaticLayout titleLayout = new StaticLayout(titles.get(i), titleTextPaint, Math.max(titleWidth, 1),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

            // The taller of the key and the wrapped title sets the row height, so a two-line title
            // makes its row taller than the key.
            float rowHeight = Math.max(keyHeight, titleLayout.getHeight());
            // The key sits at the vertical centre of its row.
            float keyTop = top + (rowHeight - keyHeight) / 2;

            keyRects.add(new RectF(left, keyTop, left + keyWidth, keyTop + keyHeight));
            titleLayouts.add(titleLayout);
            rowTops.add(top);
            rowBottoms.add(top + rowHeight);

            top += rowHeight + rowSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < keyRects.size(); i++) {
            RectF key = keyRects.get(i);

            // A line from the parent key down to this key, then across to it.
            if (i > 0) {
                RectF parent = keyRects.get(i - 1);
                // The vertical part of the connector sits half an indent right of the parent key's
                // left edge. This is still left of this key, since each row is a full indent
                // further in. It runs from the parent's bottom to this key's centre.
                float lineX = parent.left + indent / 2f;
                canvas.drawLine(lineX, parent.bottom, lineX, key.centerY(), linePaint);
                canvas.drawLine(lineX, key.centerY(), key.left, key.centerY(), linePaint);
            }

            keyPaint.setColor(i == pressedIndex ? keyPressedColor : keyColor);
            canvas.drawRoundRect(key, keyCornerRadius, keyCornerRadius, keyPaint);

            Paint.FontMetrics metrics = keyTextPaint.getFontMetrics();
            // Shifts the baseline so the text's ascent-to-descent box is centred on the key.
            float baseline = key.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(codes.get(i), key.left + keyPaddingHorizontal, baseline, keyTextPaint);

            StaticLayout titleLayout = titleLayouts.get(i);
            float rowHeight = rowBottoms.get(i) - rowTops.get(i);
            canvas.save();
            // A layout draws at its own origin, so the canvas is moved to the slot right of the
            // key and centred in the row, then restored for the next row.
            canvas.translate(key.right + titleSpacing, rowTops.get(i) + (rowHeight - titleLayout.getHeight()) / 2);
            titleLayout.draw(canvas);
            canvas.restore();
        }
    }

    //endregion

    //region Touch

    /**
     * The index of the row at the given height, or -1 between and outside the rows.
     */
    private int rowAt(float y) {
        for (int i = 0; i < rowTops.size(); i++) {
            // The bounds are inclusive, and the rowSpacing gaps between rows belong to no row.
            if (y >= rowTops.get(i) && y <= rowBottoms.get(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = rowAt(event.getY());
                invalidate();
                // A touch that starts outside the rows is not taken, so it cannot become a click.
                return pressedIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed row drops the press for good; coming back does not
                // restore it, so the release will not click.
                if (pressedIndex >= 0 && rowAt(event.getY()) != pressedIndex) {
                    pressedIndex = -1;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only the height is tested, so a release anywhere across the row, title included,
                // counts as a tap on that row.
                if (pressedIndex >= 0 && rowAt(event.getY()) == pressedIndex) {
                    clickedIndex = pressedIndex;
                    pressedIndex = -1;
                    invalidate();
                    performClick();
                } else {
                    pressedIndex = -1;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hands the tapped level's code to the listener. A click that did not come from a row (keyboard
     * or accessibility) stands for the full code, the last level.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // With no rows codes.size() - 1 is -1, and the listener is then skipped.
        int index = clickedIndex >= 0 ? clickedIndex : codes.size() - 1;
        clickedIndex = -1;
        if (index >= 0 && onKeyClickListener != null) {
            onKeyClickListener.onKeyClick(this, codes.get(index));
            // Returns true whenever the listener ran, even if super.performClick found no
            // OnClickListener.
            return true;
        }
        return handled;
    }

    //endregion

    /**
     * Receives the code of the tapped ATC level.
     */
    public interface OnKeyClickListener {
        void onKeyClick(View v, String atcCode);
    }
}

/*
 * Draws a pointer bubble: a small triangular arrow on the top edge pointing up, or on the bottom
 * edge pointing down when flipped, joined to a rounded rectangle that fills the rest of the
 * bounds. Both parts share one paint, with one color and, on Jelly Bean and later, a soft grey
 * shadow layer. Arrow size and horizontal offset are given in dp and converted through the stored
 * context, which the size setters and draw both need.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

public class TrianglePointerDrawable extends Drawable {

    /**
     * the color of arrow and it's background
     */
    private int color;

    public TrianglePointerDrawable setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidateSelf();
        return this;
    }

    /**
     * to arrow point up (flipped=false) or down(flipped=true)
     */
    private boolean flipped;

    /**
     * to move arrow base to left or right
     */
    private float arrowOffset = 0;

    private Paint paint;
    private RectF rect;

    /**
     * Arrow base width and height in px. Both default to 4 dp.
     */
    private float arrowWidth;
    private float arrowHeight;
    private Context context;

    public TrianglePointerDrawable(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Shadow radius is 5 px, shifted 1 px down. The layer is set only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            paint.setShadowLayer(5, 0, 1, context.getResources().getColor(R.color.material_grey_300));
        }

        rect = new RectF();
        arrowWidth = ViewUtils.dpToPx(context, 4);
        arrowHeight = ViewUtils.dpToPx(context, 4);

    }


    public TrianglePointerDrawable setArrowSize(int width, int height) {
        arrowWidth = ViewUtils.dpToPx(context, width);
        arrowHeight = ViewUtils.dpToPx(context, height);
        invalidateSelf();
        return this;
    }

    /**
     * Offset in dp from the left edge to the arrow's left base corner. It does not call
     * invalidateSelf, so it appears at the next redraw.
     */
    public TrianglePointerDrawable setArrowOffset(int offset) {
        this.arrowOffset = ViewUtils.dpToPx(context, offset);
        return this;
    }

    public TrianglePointerDrawable setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidateSelf();
        return this;
    }

    /**
     * Example at density 2 with the default size and no offset: arrowWidth and arrowHeight are 8
     * px, so when unflipped the apex is at (4, 0) and the base runs from (0, 8) to (8, 8).
     */
    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);

        PointF p1, p2, p3;
        if (!flipped) {
            p1 = new PointF(arrowOffset + (arrowWidth / 2), 0);
            p2 = new PointF(arrowOffset + (arrowWidth), arrowHeight);
            p3 = new PointF(arrowOffset, arrowHeight);
        } else {
            p1 = new PointF(arrowOffset + (arrowWidth / 2), getBounds().bottom);
            p2 = new PointF(arrowOffset + (arrowWidth), getBounds().bottom - arrowHeight);
            p3 = new PointF(arrowOffset, getBounds().bottom - arrowHeight);

        }
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();
        canvas.drawPath(path, paint);

        if (!flipped) {
            rect.left = 0;
            // The body starts 1 dp above the arrow base so the two fills overlap and no gap shows
            // between them. The arrow height is truncated to int first.
            rect.top = (int) arrowHeight - ViewUtils.dpToPx(context, 1);
            rect.right = getBounds().right;
            rect.bottom = getBounds().bottom;

        } else {
            rect.left = 0;
            rect.top = 0;
            rect.right = getBounds().right;
            // Mirror of the unflipped case: the body ends 1 dp below the flipped arrow's base.
            rect.bottom = getBounds().bottom - arrowHeight + ViewUtils.dpToPx(context, 1);
        }
        // Corners use a fixed 3 dp radius on both axes.
        canvas.drawRoundRect(rect, ViewUtils.dpToPx(context, 3), ViewUtils.dpToPx(context, 3), paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * alpha replaces the top byte of color, so alpha 0x80 on 0xFF336699 gives 0x80336699.
     */
    @Override
    public void setAlpha(int alpha) {
        // Kept in color too, as draw resets the paint color from it.
        color = (alpha << 24) | (color & 0x00FFFFFF);
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}

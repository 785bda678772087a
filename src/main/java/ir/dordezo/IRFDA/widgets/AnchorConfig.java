/*
 * Holds where and how a highlight shape is placed over a ShapeTransformBackgroundView: an anchor
 * view and mode, margins, corner radius, color, shadow elevation and per-part visibility. Setters
 * return this so calls chain, and the size setters convert dp to px through the stored context and
 * do nothing without one. layoutRect turns the anchor's position relative to the parent into rect,
 * so it needs the anchor to be laid out and setAnchor to have created rect. Instances can be
 * cloned and parceled, but neither the context nor the anchor view is written to a parcel.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * {@link AnchorConfig} is used for passing anchor mode and other configs to {@link ShapeTransformBackgroundView}.
 */
public class AnchorConfig implements Cloneable, Parcelable {

    /**
     * Rebuilds instances from a parcel through the protected Parcel constructor.
     */
    public static final Creator<AnchorConfig> CREATOR = new Creator<AnchorConfig>() {
        @Override
        public AnchorConfig createFromParcel(Parcel in) {
            return new AnchorConfig(in);
        }

        @Override
        public AnchorConfig[] newArray(int size) {
            return new AnchorConfig[size];
        }
    };
    /**
     * Used only for dp-to-px conversion in the setters. The Parcel constructor leaves it null, so
     * after unparceling those setters are ignored.
     */
    private Context context;

    private View anchor;

    private int marginTop = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginBottom = 0;

    private int radius = 0;
    /**
     * 0 frames the anchor and 1 reduces it to its center point. Any other value leaves rect
     * untouched in layoutRect.
     */
    private int mode;
    /**
     * Shape bounds in parent coordinates, filled by layoutRect or setRect. setAnchor creates a new
     * instance.
     */
    private RectF rect;

    /**
     * Corner radii in px. setRadius sets both to the same value.
     */
    private float radiusX;
    private float radiusY;
    private int color = 0;

    private int elevation = 0;
    private int leftVisibility = View.VISIBLE;
    private int topVisibility = View.VISIBLE;
    private int rightVisibility = View.VISIBLE;
    private int bottomVisibility = View.VISIBLE;
    private int centerVisibility = View.VISIBLE;

    public AnchorConfig(Context context) {
        this.context = context;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other scrambles every later field. context and anchor stay null here.
     */
    protected AnchorConfig(Parcel in) {
        mode = in.readInt();
        marginTop = in.readInt();
        marginLeft = in.readInt();
        marginRight = in.readInt();
        marginBottom = in.readInt();
        radius = in.readInt();
        rect = in.readParcelable(RectF.class.getClassLoader());
        radiusX = in.readFloat();
        radiusY = in.readFloat();
        color = in.readInt();
        elevation = in.readInt();
        leftVisibility = in.readInt();
        topVisibility = in.readInt();
        rightVisibility = in.readInt();
        bottomVisibility = in.readInt();
        centerVisibility = in.readInt();
    }

    /**
     * Sets explicit bounds. layoutRect overwrites them when mode is 0 or 1 and an anchor is set.
     */
    protected AnchorConfig setRect(RectF rect) {
        this.rect = rect;
        return this;
    }

    /**
     * Replaces rect with a fresh empty one, so earlier bounds are dropped and layoutRect must run
     * before the rect is used.
     */
    public AnchorConfig setAnchor(int mode, View v) {
        this.mode = mode;
        anchor = v;
        rect = new RectF();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The copy is shallow, as with Object.clone: anchor, context and rect are the same objects in
     * both, so layoutRect on the copy also changes the original's rect. The null branch cannot run
     * because the class implements Cloneable.
     */
    @Override
    public AnchorConfig clone() {
        try {
            return (AnchorConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Mode 0 example: an anchor at top 100 and left 20 relative to the parent, 200×50 px, with all
     * margins 10 px, gives rect top 110, left 30, bottom 140, right 210. In mode 1 the same anchor
     * gives a zero-size rect at x 120, y 125. A null anchor leaves rect as it was.
     */
    public AnchorConfig layoutRect(ShapeTransformBackgroundView parent) {
        final View view = getAnchor();
        int mode = getMode();
        // mode 0: rect around the anchor view minus margins, mode 1: point at the anchor's center
        if (mode == 0 && view != null) {
            int top = ViewUtils.getTopRelativeTo(view, parent);
            int left = ViewUtils.getLeftRelativeTo(view, parent);

            rect.top = getMarginTop() + top;
            rect.left = getMarginLeft() + left;
            rect.bottom = top + view.getHeight() - getMarginBottom();
            rect.right = left + view.getWidth() - getMarginRight();
        } else if (mode == 1 && view != null) {
            int y = ViewUtils.getTopRelativeTo(view, parent);
            int x = ViewUtils.getLeftRelativeTo(view, parent);

            // Halving is integer division, so odd sizes round down: a 51 px tall view centers at
            // top + 25.
            rect.top = y + view.getHeight() / 2;
            rect.bottom = rect.top;
            rect.left = x + view.getWidth() / 2;
            rect.right = rect.left;
        }
        return this;
    }


    public int getColor() {
        return color;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMode() {
        return mode;
    }

    protected RectF getRect() {
        return rect;
    }

    public View getAnchor() {

        return anchor;
    }

    protected float getRadiusX() {
        return radiusX;
    }

    protected float getRadiusY() {
        return radiusY;
    }

    protected int getElevation() {
        return elevation;
    }

    protected int getLeftVisibility() {
        return leftVisibility;
    }

    protected int getTopVisibility() {
        return topVisibility;
    }

    protected int getRightVisibility() {
        return rightVisibility;
    }

    protected int getBottomVisibility() {
        return bottomVisibility;
    }

    protected int getCenterVisibility() {
        return centerVisibility;
    }

    /**
     * Height of the shadow the shape casts around its edges, given in dp and stored in px. 0 (the
     * default) casts none. Without a context the call is ignored.
     */
    public AnchorConfig setElevation(int elevation) {
        if (context != null)
            this.elevation = ViewUtils.dpToPx(context, elevation);
        return this;
    }

    /**
     * The edge visibilities show or hide the shadow along that edge, the center visibility the
     * fill. Anything but View.VISIBLE hides the part; a part that differs between the start and
     * end shapes fades during the transform.
     */
    public AnchorConfig setLeftVisibility(int visibility) {
        this.leftVisibility = visibility;
        return this;
    }

    public AnchorConfig setTopVisibility(int visibility) {
        this.topVisibility = visibility;
        return this;
    }

    public AnchorConfig setRightVisibility(int visibility) {
        this.rightVisibility = visibility;
        return this;
    }

    public AnchorConfig setBottomVisibility(int visibility) {
        this.bottomVisibility = visibility;
        return this;
    }

    public AnchorConfig setCenterVisibility(int visibility) {
        this.centerVisibility = visibility;
        return this;
    }

    public AnchorConfig setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Takes the radius in dp and copies the px value into both radiusX and radiusY. The call is
     * ignored without a context.
     */
    public AnchorConfig setRadius(int radius) {
        if (context != null) {
            this.radius = ViewUtils.dpToPx(context, radius);
            this.radiusX = this.radius;
            this.radiusY = this.radius;
        }
        return this;
    }

    public AnchorConfig setMarginBottom(int margin) {
        if (context != null)
            this.marginBottom = ViewUtils.dpToPx(context, margin);
        return this;
    }

    /**
     * rect is written as a nested Parcelable. This order is the contract with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(marginTop);
        dest.writeInt(marginLeft);
        dest.writeInt(marginRight);
        dest.writeInt(marginBottom);
        dest.writeInt(radius);
        dest.writeParcelable(rect, flags);
        dest.writeFloat(radiusX);
        dest.writeFloat(radiusY);
        dest.writeInt(color);
        dest.writeInt(elevation);
        dest.writeInt(leftVisibility);
        dest.writeInt(topVisibility);
        dest.writeInt(rightVisibility);
        dest.writeInt(bottomVisibility);
        dest.writeInt(centerVisibility);

    }

    public AnchorConfig setMarginLeft(int margin) {
        if (context != null)
            this.marginLeft = ViewUtils.dpToPx(context, margin);
        return this;
    }

    public AnchorConfig setMarginRight(int margin) {
        if (context != null)
            this.marginRight = ViewUtils.dpToPx(context, margin);
        return this;
    }

    public AnchorConfig setMarginTop(int margin) {
        if (context != null)
            this.marginTop = ViewUtils.dpToPx(context, margin);
        return this;
    }


}

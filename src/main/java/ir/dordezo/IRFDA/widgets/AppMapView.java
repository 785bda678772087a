/*
 * Passes every touch on to the map as MapView does. First it tells the chain of parents whether
 * they may intercept, switching on the start and the end of each gesture.
 */
package ir.dordezo.IRFDA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that keeps its touches when it sits inside a scrolling parent. While a finger is down
 * the parents may not intercept, so dragging pans the map instead of scrolling the page.
 */
public class AppMapView extends MapView {

    public AppMapView(Context context) {
        super(context);
    }

    public AppMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The block is set on ACTION_DOWN and lifted on ACTION_UP or ACTION_CANCEL, so the parent
     * scrolls normally again once the gesture on the map ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The request passes up through every ancestor ViewGroup, so an outer scrolling
                // view is held off too, not only the direct parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Dispatch is never cut short, so the map still receives every event.
        return super.dispatchTouchEvent(ev);
    }
}

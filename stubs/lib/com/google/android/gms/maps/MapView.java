// Stand-in for Google Maps' MapView (needs Google Play services): draws its GoogleMap's markers on a blank
// ground (Web Mercator around the camera); a drag moves the camera, a tap clicks the map there.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private boolean created;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : pendingCallbacks) {
            callback.onMapReady(map);
        }
        pendingCallbacks.clear();
    }

    // The stand-in loads nothing in the background, so there is nothing to pause, resume or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        pendingCallbacks.clear();
    }

    // The map is ready once onCreate has run: the callback runs then, or at once if it already has.
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            // Only one-finger panning is handled here; pinch, double-tap and rotate gestures do
            // nothing, while the library's map zooms and rotates with them by default.
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                // The ground follows the finger, so the camera moves the other way.
                LatLng target = fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
                map.setCamera(new CameraPosition(target, map.getCameraPosition().zoom));
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap on a marker still goes to the map click listener here and opens no
                    // info window; the library sends marker taps to the marker instead.
                    map.click(fromScreen(event.getX(), event.getY()));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4DA);
        float pinSize = 32 * density;
        for (Map.Entry<Marker, BitmapDescriptor> entry : map.markers.entrySet()) {
            Marker marker = entry.getKey();
            if (marker.getPosition() == null) continue;
            float[] point = toScreen(marker.getPosition());
            float top;
            Drawable icon = entry.getValue() == null ? null
                    : ContextCompat.getDrawable(getContext(), entry.getValue().getResourceId());
            if (icon != null) {
                int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) pinSize;
                int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) pinSize;
                // The icon stands on the point: bottom centre at the marker's position.
                icon.setBounds((int) point[0] - width / 2, (int) point[1] - height, (int) point[0] + width / 2, (int) point[1]);
                icon.draw(canvas);
                top = point[1] - height;
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(point[0], point[1] - pinSize / 4, pinSize / 4, paint);
                top = point[1] - pinSize / 2;
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                float textWidth = paint.measureText(marker.getTitle());
                float padding = 6 * density;
                float bottom = top - padding;
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(point[0] - textWidth / 2 - padding, bottom - paint.getTextSize() - 2 * padding,
                        point[0] + textWidth / 2 + padding, bottom, paint);
                paint.setColor(0xFF212121);
                canvas.drawText(marker.getTitle(), point[0], bottom - padding - paint.descent(), paint);
            }
        }
    }

    // Web Mercator: the whole world is 256 dp wide at zoom 0 and doubles with each zoom level.
    private double worldSize() {
        return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private double[] toWorld(LatLng latLng) {
        double size = worldSize();
        double sinLat = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        double x = (latLng.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private float[] toScreen(LatLng latLng) {
        // The world is not repeated sideways here, so a marker across the antimeridian from the
        // camera lands far off screen, where the library's map wraps round.
        double[] center = toWorld(map.getCameraPosition().target);
        double[] world = toWorld(latLng);
        return new float[]{(float) (world[0] - center[0] + getWidth() / 2.0),
                (float) (world[1] - center[1] + getHeight() / 2.0)};
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] center = toWorld(map.getCameraPosition().target);
        double worldX = center[0] + x - getWidth() / 2.0;
        double worldY = center[1] + y - getHeight() / 2.0;
        double longitude = worldX / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, longitude);
    }
}

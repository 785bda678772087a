/*
 * Starts the map screen with latitude and longitude extras and checks that its map is centred
 * there at zoom 15. It also checks for exactly one marker titled Drugstore whose info window is
 * open. The map is read right after getMapAsync, so the test needs the callback to have run by
 * then.
 */
package ir.dordezo.IRFDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** The old map (job 73): one drugstore as a marker. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test // job 73
    public void showsTheDrugstoreAsAMarker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("latitude", 35.7).putExtra("longitude", 51.4);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();

        // A lambda can only capture effectively final locals, so this one-slot array is what lets
        // the callback hand out the map.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        CameraPosition camera = map[0].getCameraPosition();
        // A delta of 0 demands exact equality, so the coordinates must reach the camera unchanged
        // from the extras.
        assertEquals(35.7, camera.target.latitude, 0);
        assertEquals(51.4, camera.target.longitude, 0);
        // The screen must use zoom 15 exactly.
        assertEquals(15f, camera.zoom, 0f);

        // The stand-in keeps its markers to itself; read them to see the one the screen added.
        Field field = GoogleMap.class.getDeclaredField("markers");
        // The field is not public, so access has to be forced; if it were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        field.setAccessible(true);
        Map<?, ?> markers = (Map<?, ?>) field.get(map[0]);
        assertEquals(1, markers.size());
        // Markers are the keys of that map, so with size 1 the first key is the only marker.
        Marker marker = (Marker) markers.keySet().iterator().next();
        assertEquals(35.7, marker.getPosition().latitude, 0);
        assertEquals(51.4, marker.getPosition().longitude, 0);
        assertEquals("Drugstore", marker.getTitle());
        // The marker's info window must already be open without any tap.
        assertTrue(marker.isInfoWindowShown());
    }
}

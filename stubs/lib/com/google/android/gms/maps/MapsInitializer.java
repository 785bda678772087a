// Stand-in for Google Maps' MapsInitializer (needs Google Play services): the stand-in map needs
// no set-up, so there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Does nothing here; the library's initialize readies the Maps classes and returns a status
     * code.
     */
    public static void initialize(Context context) {
    }
}

// Stand-in for yayandroid LocationManager 2.x's FailType (not served by the registry): why
// LocationManager could not give a location (LocationListener.onLocationFailed).
package com.yayandroid.locationmanager.constants;

public final class FailType {

    // BriviNiaActivity asks for the permission again when it gets 3.
    public static final int PERMISSION_DENIED = 3;
    // No location provider is on, and the user did not turn one on (or could not be asked).
    public static final int PROVIDERS_DISABLED = 4;

    private FailType() {
    }
}

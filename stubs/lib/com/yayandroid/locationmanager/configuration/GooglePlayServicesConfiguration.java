// Stand-in for yayandroid LocationManager 2.x's GooglePlayServicesConfiguration (not served by the
// registry). Play services are not used: the platform providers serve; the request's interval is kept.
package com.yayandroid.locationmanager.configuration;

import com.google.android.gms.location.LocationRequest;

public class GooglePlayServicesConfiguration {

    private final LocationRequest locationRequest;

    private GooglePlayServicesConfiguration(Builder builder) {
        locationRequest = builder.locationRequest;
    }

    public LocationRequest locationRequest() {
        return locationRequest;
    }

    public static class Builder {

        private LocationRequest locationRequest;

        public Builder locationRequest(LocationRequest locationRequest) {
            this.locationRequest = locationRequest;
            return this;
        }

        // Always the case with the platform providers; kept for the callers.
        public Builder fallbackToDefault(boolean fallbackToDefault) {
            return this;
        }

        // The settings API belongs to Google Play services; the gpsDialogProvider asks instead.
        public Builder askForSettingsApi(boolean askForSettingsApi) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration(this);
        }
    }
}

// Stand-in for yayandroid LocationManager 2.x's LocationConfiguration (not served by the registry):
// whether to keep tracking, and the provider configurations.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    private final boolean keepTracking;
    private final GooglePlayServicesConfiguration googlePlayServicesConfiguration;
    private final DefaultProviderConfiguration defaultProviderConfiguration;

    private LocationConfiguration(Builder builder) {
        keepTracking = builder.keepTracking;
        googlePlayServicesConfiguration = builder.googlePlayServicesConfiguration;
        defaultProviderConfiguration = builder.defaultProviderConfiguration;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    public GooglePlayServicesConfiguration googlePlayServicesConfiguration() {
        return googlePlayServicesConfiguration;
    }

    public DefaultProviderConfiguration defaultProviderConfiguration() {
        return defaultProviderConfiguration;
    }

    public static class Builder {

        private boolean keepTracking;
        private GooglePlayServicesConfiguration googlePlayServicesConfiguration;
        private DefaultProviderConfiguration defaultProviderConfiguration;

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            this.googlePlayServicesConfiguration = configuration;
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            this.defaultProviderConfiguration = configuration;
            return this;
        }

        /**
         * In this stub build() accepts a configuration with neither a Google Play services nor a
         * default provider configuration, unlike the library, whose build() throws an
         * IllegalStateException when both are null.
         */
        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}

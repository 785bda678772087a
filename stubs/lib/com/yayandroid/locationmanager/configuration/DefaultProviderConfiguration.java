// Stand-in for yayandroid LocationManager 2.x's DefaultProviderConfiguration (not served by the
// registry): how the platform GPS and network providers are used.
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.providers.dialogprovider.DialogProvider;

public class DefaultProviderConfiguration {

    private final long requiredTimeInterval;
    private final DialogProvider gpsDialogProvider;

    private DefaultProviderConfiguration(Builder builder) {
        requiredTimeInterval = builder.requiredTimeInterval;
        gpsDialogProvider = builder.gpsDialogProvider;
    }

    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    public DialogProvider gpsDialogProvider() {
        return gpsDialogProvider;
    }

    public static class Builder {

        private long requiredTimeInterval = Defaults.REQUIRED_TIME_INTERVAL;
        private DialogProvider gpsDialogProvider;

        public Builder requiredTimeInterval(long requiredTimeInterval) {
            this.requiredTimeInterval = requiredTimeInterval;
            return this;
        }

        // The message belongs in the dialog; every caller that sets it also gives the
        // gpsDialogProvider, which shows its own copy of it.
        public Builder gpsMessage(String gpsMessage) {
            // The argument is ignored in this stub. The library keeps the message for its default
            // GPS dialog.
            return this;
        }

        public Builder gpsDialogProvider(DialogProvider gpsDialogProvider) {
            this.gpsDialogProvider = gpsDialogProvider;
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}

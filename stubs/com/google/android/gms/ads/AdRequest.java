// Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest). The stand-in serves no ads, so the
// test devices are accepted and not used.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

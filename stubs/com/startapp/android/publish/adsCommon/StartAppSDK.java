// Stand-in for the StartApp ad service's setup (com.startapp.android.publish.adsCommon.StartAppSDK). The stand-in
// serves no ads, so setup and consent change nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}

// Stand-in for the StartApp ad service's ad (com.startapp.android.publish.adsCommon.Ad).
package com.startapp.android.publish.adsCommon;

public class Ad {
}

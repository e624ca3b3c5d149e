package com.vasilkoff.easyvpnfree.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vasilkoff.easyvpnfree.App;

/**
 * Keeps the traffic the VPN reports until saveTotal adds it to the totals stored in the app's
 * preferences.
 */
public class TotalTraffic {
    private static long inTraffic;
    private static long outTraffic;

    public static synchronized void updateTotal(long in, long out) {
        inTraffic += in;
        outTraffic += out;
    }

    public static synchronized void saveTotal() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("total_traffic", Context.MODE_PRIVATE);
        preferences.edit()
                .putLong("in_total", preferences.getLong("in_total", 0) + inTraffic)
                .putLong("out_total", preferences.getLong("out_total", 0) + outTraffic)
                .apply();
        inTraffic = 0;
        outTraffic = 0;
    }
}

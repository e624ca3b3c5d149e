/*
 * Keeps a static handle to the running application, set in onCreate, which TotalTraffic uses to
 * reach the preferences. The same onCreate fills the analytics instance and starts the Hydra SDK.
 */
package com.vasilkoff.easyvpnfree;

import android.app.Application;

import com.anchorfree.hydrasdk.HydraSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: it holds the analytics instance and initialises the Hydra SDK once.
 */
public class App extends Application {
    private static App instance;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean initHydra = false;

    public static App getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        HydraSdk.init(this);
        // Set only after HydraSdk.init returns. isInitHydra reads it.
        initHydra = true;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public boolean isInitHydra() {
        return initHydra;
    }
}

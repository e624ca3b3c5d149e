// Stand-in for the remote config service's client (com.google.firebase.remoteconfig.FirebaseRemoteConfig). A fetch
// reads the values from its data file /remote-config.json (stubs/data, one JSON object), or from the file named by the
// system property stubs.remoteconfig.file; a key it lacks reads as "", 0 or false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private JSONObject values = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The task fails, leaving the values as they were, when the data file is missing or not a JSON object. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty("stubs.remoteconfig.file");
        try {
            InputStream in = path != null ? new FileInputStream(path)
                    : FirebaseRemoteConfig.class.getResourceAsStream("/remote-config.json");
            values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return new Task<>(true);
        } catch (IOException | JSONException e) {
            return new Task<>(false);
        }
    }

    public long getLong(String key) {
        return values.optLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }

    public String getString(String key) {
        return values.optString(key, "");
    }
}

// Stand-in for the Hydra VPN SDK's entry point (com.anchorfree.hydrasdk.HydraSdk) and its backend. It serves the
// virtual locations listed in its data file /hydra-locations.json (stubs/data), each with server addresses on this
// machine, and opens no connection. Results are delivered later on the main looper, as the real SDK does.
package com.anchorfree.hydrasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.CredentialsServer;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class HydraSdk {

    /** Location code to its server addresses; null until init. */
    private static Map<String, List<String>> locations;
    private static boolean loggedIn;
    private static VPNState state = VPNState.IDLE;

    public static void init(Context context) {
        Map<String, List<String>> read = new LinkedHashMap<>();
        try {
            JSONArray rows = new JSONArray(new Scanner(HydraSdk.class.getResourceAsStream("/hydra-locations.json"), "UTF-8")
                    .useDelimiter("\\A").next());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONArray servers = row.getJSONArray("servers");
                List<String> addresses = new ArrayList<>();
                for (int j = 0; j < servers.length(); j++) {
                    addresses.add(servers.getString(j));
                }
                read.put(row.getString("country"), addresses);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("hydra-locations.json: " + e.getMessage(), e);
        }
        locations = read;
    }

    /**
     * Succeeds for any caller once init has read the locations, with no account and no network
     * check, and it only sets a flag; the real SDK's login authenticates against its backend.
     */
    public static void login(final Callback<Boolean> callback) {
        if (locations == null) {
            fail(callback, "HydraSdk is not initialised");
            return;
        }
        loggedIn = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.success(true);
            }
        });
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void getVpnState(final Callback<VPNState> callback) {
        final VPNState current = state;
        post(new Runnable() {
            @Override
            public void run() {
                callback.success(current);
            }
        });
    }

    public static void countries(final Callback<List<Country>> callback) {
        if (!loggedIn) {
            fail(callback, "not logged in");
            return;
        }
        final List<Country> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> location : locations.entrySet()) {
            list.add(new Country(location.getKey(), location.getValue().size()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.success(list);
            }
        });
    }

    public static void startVPN(SessionConfig config, final Callback<ServerCredentials> callback) {
        state = VPNState.CONNECTING_VPN;
        List<String> addresses = loggedIn ? locations.get(config.getVirtualLocation()) : null;
        if (addresses == null) {
            state = VPNState.IDLE;
            fail(callback, loggedIn ? "no server in location " + config.getVirtualLocation() : "not logged in");
            return;
        }
        final List<CredentialsServer> servers = new ArrayList<>();
        for (String address : addresses) {
            servers.add(new CredentialsServer(address));
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A stopVPN before this point cancels the start.
                if (state != VPNState.CONNECTING_VPN) {
                    callback.failure(new HydraException("stopped"));
                    return;
                }
                state = VPNState.CONNECTED;
                callback.success(new ServerCredentials(servers));
            }
        });
    }

    public static void stopVPN(String reason, final Callback<VPNState> callback) {
        state = VPNState.IDLE;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.success(VPNState.IDLE);
                }
            });
        }
    }

    private static void fail(final Callback<?> callback, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new HydraException(message));
            }
        });
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}

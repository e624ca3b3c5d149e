// Stand-in for the OpenVPN engine (de.blinkt.openvpn.core.OpenVPNService with its profile loading): a plain object,
// not an Android service. It takes a decoded OpenVPN config text, refuses one that names no "remote", and walks the
// connection levels in VpnStatus to LEVEL_CONNECTED without opening any socket.
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

public class OpenVPNService implements OpenVPNManagement {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Returns null when no line of the config is "remote <host> ...". */
    public static OpenVPNService loadProfile(String config) {
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                return new OpenVPNService();
            }
        }
        return null;
    }

    /** LEVEL_START now; the later levels follow one by one on the main looper. */
    public void startVPN() {
        VpnStatus.updateState(ConnectionStatus.LEVEL_START);
        step(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
    }

    private void step(final ConnectionStatus level) {
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                VpnStatus.updateState(level);
                if (level != ConnectionStatus.LEVEL_CONNECTED) {
                    step(ConnectionStatus.values()[level.ordinal() + 1]);
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    public OpenVPNManagement getManagement() {
        return this;
    }

    @Override
    public boolean stopVPN(boolean replaceConnection) {
        mainHandler.removeCallbacksAndMessages(this);
        boolean running = !VpnStatus.isVPNDisconnected();
        VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED);
        return running;
    }
}

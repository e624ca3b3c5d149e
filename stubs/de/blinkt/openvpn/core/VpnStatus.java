// Stand-in for the OpenVPN engine's status holder (de.blinkt.openvpn.core.VpnStatus): the last connection level and
// the listeners told of each change.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    /**
     * Holds only five levels, unlike the real engine's enum, which also has levels such as
     * LEVEL_NONETWORK and LEVEL_AUTH_FAILED.
     */
    public enum ConnectionStatus {
        LEVEL_START,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTED,
        LEVEL_NOTCONNECTED
    }

    public interface StateListener {
        /**
         * Gets only the level, unlike the real listener, which also receives a state name and log
         * message.
         */
        void updateState(ConnectionStatus level);
    }

    public static ConnectionStatus mLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    private static final List<StateListener> stateListeners = new ArrayList<>();

    public static boolean isVPNActive() {
        return mLastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static boolean isVPNConnecting() {
        return mLastLevel == ConnectionStatus.LEVEL_START
                || mLastLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                || mLastLevel == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
    }

    public static boolean isVPNDisconnected() {
        return mLastLevel == ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** Like the real engine, a new listener hears the current level at once. */
    public static synchronized void addStateListener(StateListener listener) {
        stateListeners.add(listener);
        listener.updateState(mLastLevel);
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void updateState(ConnectionStatus level) {
        mLastLevel = level;
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(level);
        }
    }
}

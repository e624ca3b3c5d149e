// Stand-in for the OpenVPN engine's management interface (de.blinkt.openvpn.core.OpenVPNManagement).
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    /** Stops the tunnel; true when it was not already stopped. */
    boolean stopVPN(boolean replaceConnection);
}

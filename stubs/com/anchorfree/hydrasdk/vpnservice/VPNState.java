// Stand-in for the Hydra VPN SDK's session state (com.anchorfree.hydrasdk.vpnservice.VPNState).
package com.anchorfree.hydrasdk.vpnservice;

public enum VPNState {
    IDLE, CONNECTING_VPN, CONNECTED
}

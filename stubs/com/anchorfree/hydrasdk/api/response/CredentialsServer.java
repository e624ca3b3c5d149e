// Stand-in for the Hydra VPN SDK's server entry of a started session (com.anchorfree.hydrasdk.api.response.CredentialsServer).
package com.anchorfree.hydrasdk.api.response;

public class CredentialsServer {
    private final String address;

    public CredentialsServer(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

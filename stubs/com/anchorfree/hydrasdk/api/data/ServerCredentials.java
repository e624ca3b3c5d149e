// Stand-in for the Hydra VPN SDK's result of a started session (com.anchorfree.hydrasdk.api.data.ServerCredentials).
package com.anchorfree.hydrasdk.api.data;

import com.anchorfree.hydrasdk.api.response.CredentialsServer;

import java.util.List;

public class ServerCredentials {
    private final List<CredentialsServer> servers;

    public ServerCredentials(List<CredentialsServer> servers) {
        this.servers = servers;
    }

    public List<CredentialsServer> getServers() {
        return servers;
    }
}

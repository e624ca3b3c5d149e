// Stand-in for the Hydra VPN SDK's session settings (com.anchorfree.hydrasdk.SessionConfig). The stand-in routes no
// traffic, so only the virtual location is kept; reason, excepted apps and DNS rules are accepted and not used.
package com.anchorfree.hydrasdk;

import com.anchorfree.hydrasdk.dns.DnsRule;

import java.util.List;

public class SessionConfig {
    private final String virtualLocation;

    private SessionConfig(String virtualLocation) {
        this.virtualLocation = virtualLocation;
    }

    public String getVirtualLocation() {
        return virtualLocation;
    }

    public static class Builder {
        private String virtualLocation;

        public Builder withReason(String reason) {
            return this;
        }

        public Builder withVirtualLocation(String virtualLocation) {
            this.virtualLocation = virtualLocation;
            return this;
        }

        public Builder exceptApps(List<String> exceptApps) {
            return this;
        }

        public Builder addDnsRule(DnsRule rule) {
            return this;
        }

        public SessionConfig build() {
            return new SessionConfig(virtualLocation);
        }
    }
}

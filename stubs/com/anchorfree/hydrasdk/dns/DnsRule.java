// Stand-in for the Hydra VPN SDK's DNS rule (com.anchorfree.hydrasdk.dns.DnsRule). The stand-in resolves nothing, so a
// rule carries no state.
package com.anchorfree.hydrasdk.dns;

import java.util.List;

public class DnsRule {

    public static class Builder {
        public static Builder bypass() {
            return new Builder();
        }

        public DnsRule fromDomains(List<String> domains) {
            return new DnsRule();
        }
    }
}

// Stand-in for the Hydra VPN SDK's raw backend answer (com.anchorfree.hydrasdk.api.caketube.CallbackData), read by
// the given RemoteConfigHelper.
package com.anchorfree.hydrasdk.api.caketube;

public class CallbackData {
    private final String body;

    public CallbackData(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}

// Stand-in for the Hydra VPN SDK's error type (com.anchorfree.hydrasdk.exceptions.HydraException).
package com.anchorfree.hydrasdk.exceptions;

public class HydraException extends Exception {
    public HydraException(String message) {
        super(message);
    }
}

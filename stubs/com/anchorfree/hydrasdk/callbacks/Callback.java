// Stand-in for the Hydra VPN SDK's result callback (com.anchorfree.hydrasdk.callbacks.Callback).
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface Callback<T> {
    void success(T data);

    void failure(HydraException e);
}

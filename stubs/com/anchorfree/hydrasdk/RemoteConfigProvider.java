// Stand-in for the Hydra VPN SDK's remote config provider (com.anchorfree.hydrasdk.RemoteConfigProvider); only its
// FilesObject is used, by the given RemoteConfigHelper.
package com.anchorfree.hydrasdk;

import java.util.HashMap;

public class RemoteConfigProvider {

    /**
     * The "files" object of a config answer: file name to file address. Gson fills it from a JSON object.
     */
    public static class FilesObject extends HashMap<String, String> {
    }
}

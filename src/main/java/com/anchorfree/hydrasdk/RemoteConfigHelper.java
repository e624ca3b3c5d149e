/*
 * Reads the JSON body of a stored callback, takes its "files" object and maps it with Gson onto a
 * RemoteConfigProvider.FilesObject. When there is no callback or no such key, it returns an empty
 * FilesObject instead.
 */
package com.anchorfree.hydrasdk;

import android.support.annotation.Nullable;

import com.anchorfree.hydrasdk.api.caketube.CallbackData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class RemoteConfigHelper {

    private final Gson gson = new Gson();

    @Nullable
    private final CallbackData callbackData;

    public RemoteConfigHelper(@Nullable CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    /**
     * Because Throwable is caught, malformed body JSON or a Gson mapping error also returns a new
     * empty FilesObject rather than propagating.
     */
    public RemoteConfigProvider.FilesObject getFiles() {
        if (callbackData == null) {
            return new RemoteConfigProvider.FilesObject();
        }
        try {
            JSONObject jsonBody = new JSONObject(callbackData.getBody());
            JSONObject configFiles = jsonBody.optJSONObject("files");
            if (configFiles == null) {
                return new RemoteConfigProvider.FilesObject();
            } else {
                return gson.fromJson(configFiles.toString(), RemoteConfigProvider.FilesObject.class);
            }

        } catch (Throwable ignore) {
            return new RemoteConfigProvider.FilesObject();
        }
    }
}

/*
 * Stands in for the VPN core SDK: the server list service.
 */
package com.sdk.ssmod;

import com.sdk.ssmod.api.http.beans.FetchResponse;

import java.io.IOException;

public interface IServers {
    /**
     * Fetches the server list for this device; blocking, call it off the main thread.
     */
    FetchResponse refresh(String deviceId) throws IOException, GeoRestrictedException;

    /**
     * The server list service refuses this device's region.
     */
    class GeoRestrictedException extends Exception {
        public GeoRestrictedException(String message) {
            super(message);
        }
    }
}

/*
 * Stands in for the VPN core SDK: the server list answer (Gson bean), as served by the server list
 * URL and as bundled by libimc.
 */
package com.sdk.ssmod.api.http.beans;

import java.util.List;

public class FetchResponse {
    private List<ServerZone> serverZones;
    /** Whether the server sees this device for the first time; absent (null) in the bundled list. */
    private Boolean newUser;

    public List<ServerZone> getServerZones() {
        return serverZones;
    }

    public Boolean isNewUser() {
        return newUser;
    }

    public static class ServerZone {
        private String id;
        /** ISO country code, e.g. "JP". */
        private String country;
        /** City region code, e.g. "JP_TOKYO". */
        private String city;
        private List<Server> servers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public List<Server> getServers() {
            return servers;
        }
    }

    public static class Server {
        /** IP address or host name. */
        private String host;

        public String getHost() {
            return host;
        }
    }
}

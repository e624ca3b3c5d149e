// Stand-in for the Hydra VPN SDK's virtual location (com.anchorfree.hydrasdk.api.data.Country): a country code and
// how many servers it has. Plain fields, so Gson writes and reads it as {"country": ..., "servers": ...}.
package com.anchorfree.hydrasdk.api.data;

public class Country {
    private String country;
    private int servers;

    public Country(String country, int servers) {
        this.country = country;
        this.servers = servers;
    }

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}

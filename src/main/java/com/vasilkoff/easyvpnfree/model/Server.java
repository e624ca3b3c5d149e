package com.vasilkoff.easyvpnfree.model;

/**
 * A server of the list: its address, its country and its OpenVPN config as base64 text.
 */
public class Server {
    private String ip;
    private String countryLong;
    private String countryShort;
    private String configData;

    public Server(String ip, String countryLong, String countryShort, String configData) {
        this.ip = ip;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.configData = configData;
    }

    public String getIp() {
        return ip;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getConfigData() {
        return configData;
    }
}

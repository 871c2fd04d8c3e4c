package com.calnotro.tessar.net;

public class NetUrlConstants {

    public static final String EVENT_URL = server("https://stats.example") + "/plumber/statis/";
    public static final String CRASH_URL = server("https://stats.example") + "/plumber/exception/";

    /**
     * The system property tessar.server (scheme, host and port, e.g. http://127.0.0.1:8080)
     * points every URL at another collection server; without it the default stays.
     */
    public static String server(String defaultServer) {
        return System.getProperty("tessar.server", defaultServer);
    }
}

package com.calnotro.tessar.net;

public class NetUrlConstants {

    public static final String EVENT_URL = "https://stats.example/plumber/statis/";
    public static final String CRASH_URL = "https://stats.example/plumber/exception/";

}

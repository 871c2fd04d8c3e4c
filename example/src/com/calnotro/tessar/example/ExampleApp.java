package com.calnotro.tessar.example;

import android.app.Application;

import com.calnotro.tessar.Tessar;

/**
 * The app that embeds the library: it starts Tessar from its onCreate.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Tessar.init(this, "example", "example-device", "TessarExample");
        Tessar.set_uid_uid("example-user");
    }
}

package com.calnotro.tessar.example;

import android.app.Activity;
import android.content.Intent;

import com.calnotro.tessar.Tessar;

public class MainActivity extends Activity {

    /**
     * What a tap on the list's first item does.
     */
    public void openDetail() {
        Tessar.putRoutingEvent("main", "list", "detail", "openDetail");
        startActivity(new Intent(this, DetailActivity.class));
    }
}

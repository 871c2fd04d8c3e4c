package com.calnotro.tessar.example;

import android.app.Activity;

public class DetailActivity extends Activity {
}

/*
 * Base activity that reports every resume and pause to LogCollector under the running subclass's
 * fully qualified class name, with no extra data.
 */
package com.ralsario.lib.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

public class RalsarioBaseActivity extends AppCompatActivity {
    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume(), so the screen has already resumed when it is logged.
        LogCollector.onResume(this, getClass().getName(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCollector.onPause(this, getClass().getName(), null);
    }
}

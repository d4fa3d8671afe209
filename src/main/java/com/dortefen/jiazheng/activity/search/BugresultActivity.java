package com.dortefen.jiazheng.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

/**
 * Shows a caught crash to a debug build's tester: the thread and stack trace that the crash
 * handler passes as "message".
 */
public class BugresultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugresult);
        ((TextView) findViewById(R.id.bug_message)).setText(getIntent().getStringExtra("message"));
    }
}

/*
 * Confirmation screen shown after a report is sent. The title's back button acts as system back,
 * and the home link opens FragmentTabPager.
 */
package com.dortefen.jiazheng.modules.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.views.JZTextView;

public class ReportSuccessActivity extends AppCompatActivity {

    private JZTextView btnGoHome;
    private ImageButton imgBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_success);
        initViewAndController();
    }

    private void initViewAndController() {
        btnGoHome = findViewById(R.id.back_to_home);
        imgBtnBack = findViewById(R.id.title_left_image_btn);
        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent flags are set and this activity is not finished, so it stays in the
                // back stack under the opened tab screen.
                startActivity(new Intent(ReportSuccessActivity.this, FragmentTabPager.class));
            }
        });
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

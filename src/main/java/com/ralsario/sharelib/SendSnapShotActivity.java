/*
 * Shows a full-width panel docked at the bottom and fills it with one of two template fragments,
 * chosen by the mod key of the PanelDataBean passed under DATA. MOD_LIREN_SIMPLE loads
 * Template1Fragment and MOD_REPAIR_SIMPLE loads Template2Fragment; any other key leaves the
 * container empty.
 */
package com.ralsario.sharelib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.fragment.Template1Fragment;
import com.ralsario.sharelib.fragment.Template2Fragment;

/**
 * 根据modKey加载对应模板的面板Activity
 */
public class SendSnapShotActivity extends AppCompatActivity {

    /**
     * DATA is the intent extra key that initTemplate reads the PanelDataBean from.
     */
    public static final String DATA = "data";
    public static final String LOG_KEY = "logkey";
    public static final String MOD_LIREN_SIMPLE = "modlirensimple";
    public static final String MOD_REPAIR_SIMPLE = "modrepairsimple";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // The window is set to full width and the height of its content, and placed at the bottom
        // of the screen.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Fragments are added only on first creation; after recreation the fragment manager
        // restores the fragment it already has, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            initTemplate();
        }
    }

    /**
     * 初始化模板布局
     */
    private void initTemplate() {
        Intent intent = getIntent();
        PanelDataBean panelDataBean = intent.getParcelableExtra(DATA);
        // A missing bean or an empty key adds nothing, and the key must match one constant
        // exactly, case included.
        if (panelDataBean != null) {
            String modKey = panelDataBean.getModKey();
            if (!TextUtils.isEmpty(modKey)) {
                FragmentManager fm = getSupportFragmentManager();
                if (modKey.equals(MOD_LIREN_SIMPLE)) {
                    Template1Fragment template1 = Template1Fragment.newInstance(panelDataBean);
                    fm.beginTransaction()
                            .add(R.id.layout_template, template1)
                            .commit();
                } else if (modKey.equals(MOD_REPAIR_SIMPLE)) {
                    Template2Fragment template2 = Template2Fragment.newInstance(panelDataBean);
                    fm.beginTransaction()
                            .add(R.id.layout_template, template2)
                            .commit();
                }
            }
        }
    }

}

/*
 * Test screen with a text box and a button. Pressing the button passes whatever text was typed,
 * even empty text, to MyHelp.openUrl. initTitle is left empty, so this screen sets no title of its
 * own.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;

public class JumpDemoActivity extends BaseActivity {
    private EditText jumpUrlEdit;
    private Button jump;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_jumpdemo);
        jumpUrlEdit = (EditText) findViewById(R.id.jumpUrlEdit);
        jump = (Button) findViewById(R.id.jump);

        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用appurl跳转源生页面
                MyHelp.openUrl(JumpDemoActivity.this, jumpUrlEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initTitle() {

    }
}

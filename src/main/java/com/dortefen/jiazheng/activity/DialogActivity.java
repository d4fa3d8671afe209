/*
 * Shows a dialog described by intent extras and then closes itself. type 1 gives a two-button
 * dialog that logs which button was pressed, type 2 a one-button dialog. Any other type shows
 * nothing, and the activity stays open. Each button dismisses the shared DialogUtil dialogs and
 * finishes the activity 400 ms later.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;

/**
 * <功能描述>提示对话框
 */
public class DialogActivity extends Activity {
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // Missing extras give type 0, which shows nothing, and null texts.
        int type = intent.getIntExtra("type", 0); //对话框类型，1-confirmDialog，2-AlertDialog
        String title = intent.getStringExtra("title"); //标题
        String msg = intent.getStringExtra("msg"); //正文
        String btn_left = intent.getStringExtra("btn_left"); //按钮1文本
        String btn_right = intent.getStringExtra("btn_right"); //按钮2文本

        if (type == 1) {
            showConfirmDialog(title, msg, btn_left, btn_right);
        } else if (type == 2) {
            showAlertDialog(title, msg, btn_left);
        }
    }

    /**
     * 延时结束界面
     */
    private void scheduleFinish() {
        // The Handler is created on the calling thread's looper. finish runs 400 ms after the
        // dialog is dismissed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }

    /**
     * 显示对话框
     */
    private void showConfirmDialog(String title, String msg, String btn_left, String btn_right) {
        // DialogUtil is a shared singleton, so its context must point to this activity before the
        // dialog is built.
        DialogUtil.getInstance().setContext(this);
        // The left button logs click_updata and the right click_cancle_updata; both then dismiss
        // and finish.
        DialogUtil.getInstance().showLeftAlignedDialog(title, msg, 0, btn_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RalsarioLog.logAction(context, "updata", "click_updata", 0);
                DialogUtil.getInstance().dismissDialogs();
                scheduleFinish();
            }
        }, btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RalsarioLog.logAction(context, "updata", "click_cancle_updata", 0);
                DialogUtil.getInstance().dismissDialogs();
                scheduleFinish();
            }
        }).setCancelable(false);
    }

    /**
     * 显示对话框
     */
    private void showAlertDialog(String title, String msg, String btn_left) {
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLeftAlignedDialog(title, msg, 0, btn_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                scheduleFinish();
            }
        }, null, null).setCancelable(false);
    }

}

/*
 * Shows a grid of service categories and returns the chosen one to the caller as the result code
 * itself, 1 to 7, with no data intent. Each tap also records an analytics event named after the
 * category, then the screen closes.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPYOUMENG;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    String TAG = "AppointmentActivity";
    LinearLayout xiaoshigong; // 家庭小时工
    LinearLayout bianjia;
    LinearLayout kongtiao;
    LinearLayout guandao;
    LinearLayout shuilongtou;
    LinearLayout weiyu;
    LinearLayout kaisuo;  //锁匠

    Intent itent;


    public void initview() {
        xiaoshigong = (LinearLayout) findViewById(R.id.xiaoshigong);
        bianjia = (LinearLayout) findViewById(R.id.bianjia);
        kongtiao = (LinearLayout) findViewById(R.id.kongtiao);
        guandao = (LinearLayout) findViewById(R.id.guangdao);
        shuilongtou = (LinearLayout) findViewById(R.id.shuilongtou);
        weiyu = (LinearLayout) findViewById(R.id.weiyu);
        kaisuo = (LinearLayout) findViewById(R.id.kaisuo);

        xiaoshigong.setOnClickListener(this);
        bianjia.setOnClickListener(this);
        kongtiao.setOnClickListener(this);
        guandao.setOnClickListener(this);
        shuilongtou.setOnClickListener(this);
        weiyu.setOnClickListener(this);
        kaisuo.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Callers must map result codes in this order: 1 for xiaoshigong through 7 for kaisuo,
        // following the cases below.
        switch (arg0.getId()) { // 返回所选服务类别
            case R.id.xiaoshigong:
                setResult(1);
                APPYOUMENG.eventLog(this, "appointment_xiaoshigong");
                break;
            case R.id.bianjia:
                setResult(2);
                APPYOUMENG.eventLog(this, "appointment_bianjia");
                break;
            case R.id.kongtiao:
                setResult(3);
                APPYOUMENG.eventLog(this, "appointment_kongtiao");
                break;
            case R.id.guangdao:
                setResult(4);
                APPYOUMENG.eventLog(this, "appointment_guangdao");
                break;
            case R.id.shuilongtou:
                setResult(5);
                APPYOUMENG.eventLog(this, "appointment_shuilongtou");
                break;
            case R.id.weiyu:
                setResult(6);
                APPYOUMENG.eventLog(this, "appointment_weiyu");
                break;
            case R.id.kaisuo:
                setResult(7);
                APPYOUMENG.eventLog(this, "appointment_kaisuo");
                break;

        }
        // finish runs for any click, so a view with no matching case closes the screen with the
        // default RESULT_CANCELED.
        finish();
    }


    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_fragment_quick);
        // Views are looked up only after setContentView, because findViewById needs the inflated
        // layout.
        initview();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("请选择服务类别");

    }

    @Override
    protected void creatLog() {
        // Logs with a fixed type of 0, since this screen has no type extra.
        RalsarioLog.writeLogFor22(this, TAG, 0);
    }

}

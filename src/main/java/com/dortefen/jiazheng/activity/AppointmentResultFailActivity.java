/*
 * Shows why an appointment could not be booked, with wording picked from intent extras by service
 * type, and offers two ways on. The button returns code 7772 and the clash data to the caller. The
 * link text opens the free-time picker for the same worker with code 7777 and leaves this screen
 * open. For periodic bookings the tip lists the clashing time slots instead. Back returns
 * RESULT_OK only for non-periodic bookings outside types 19 and 38.
 */
package com.dortefen.jiazheng.activity;

import java.io.Serializable;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;

public class AppointmentResultFailActivity extends BaseActivity {

    private String TAG = "AppointmentResultFailActivity";
    private Context mContext;
    private Button commitOrder;
    private int type = 0; // 类型 1 保洁
    private TextView appointment_fail_tip;
    private TextView appointment_fail_tip1;
    private TextView appointment_fail_tip2;
    private boolean isPeriodic = false;
    private boolean isXiejia = false;
    /**
     * Read from the "jinpai" extra with a default of 1; the value 2 switches the cleaning wording
     * to the 金牌 variant.
     */
    private int cleanerType = 1;
    private Long sid;
    private TextView textMessageFail;
    float hour;
    private AddressBean mAddressBean;
    private CycleTimeBean timebean;
    /**
     * Clash data from the intent; it is given to timebean.getClashTimeDuan and also sent back
     * unchanged with code 7772.
     */
    private String[] conflict;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_appointment_fail);
        mContext = this;
        DialogUtil.getInstance().setContext(mContext);
        // Extras must be read before initview, because initview branches on type, isPeriodic and
        // cleanerType.
        initIntentDate();
        initview();
    }

    private void initview() {
        appointment_fail_tip = (TextView) findViewById(R.id.appointment_fail_tip);
        appointment_fail_tip1 = (TextView) findViewById(R.id.appointment_fail_tip1);
        appointment_fail_tip2 = (TextView) findViewById(R.id.appointment_fail_tip2);
        commitOrder = (Button) findViewById(R.id.change_ayi);
        textMessageFail = (TextView) findViewById(R.id.text_message_fail);
        // Types 26, 29 and 34 use the nail wording and 28 the lash wording. Types 19 and 38 show
        // the caller's "message" extra and hide the secondary texts. Any other type keeps the
        // layout's own text.
        if (type == 1) {
            appointment_fail_tip.setText("保洁师已经被其他人抢先预约~");
            appointment_fail_tip1.setText("您可以选择更换保洁师，由我们为您安排");
            appointment_fail_tip2.setText("其他优质保洁师服务");
            textMessageFail.setText("如果您仍想继续预约该保洁师，建议您选择保洁师空闲时间预约，查看保洁师空闲时间>");
            if (isPeriodic) {
                commitOrder.setText("查看空闲时间预约");
            } else {
                commitOrder.setText("自动更换保洁师");
            }
            // This check runs after the isPeriodic choice, so for cleanerType 2 the gold wording
            // replaces the button text in both cases.
            if (cleanerType == 2) {
                commitOrder.setText("自动更换金牌保洁师");
                appointment_fail_tip1.setText("您可以选择更换金牌保洁师，由我们为您安排");
                appointment_fail_tip2.setText("其他优质金牌保洁师服务");
            }
        } else if (type == 26 || type == 29 || type == 34) {
            appointment_fail_tip.setText("美甲师已经被其他人抢先预约~");
            appointment_fail_tip1.setText("您可以选择更换美甲师，由我们为您安排");
            appointment_fail_tip2.setText("其他优质美甲师服务");
            textMessageFail.setText("如果您仍想继续预约该美甲师，建议您选择美甲师空闲时间预约，查看美甲师空闲时间>");
            commitOrder.setText("自动更换美甲师");
        } else if (type == 28) {
            appointment_fail_tip.setText("美睫师已经被其他人抢先预约~");
            appointment_fail_tip1.setText("您可以选择更换美睫师，由我们为您安排");
            appointment_fail_tip2.setText("其他优质美睫师服务");
            textMessageFail.setText("如果您仍想继续预约该美睫师，建议您选择美睫师空闲时间预约，查看美睫师空闲时间>");
            commitOrder.setText("自动更换美睫师");
        } else if (type == 19 || type == 38) {
            textMessageFail.setVisibility(View.GONE);
            appointment_fail_tip1.setText(getIntent().getStringExtra("message"));
            appointment_fail_tip2.setVisibility(View.GONE);
            commitOrder.setText("查看空闲时间预约");
        }
        SpannableStringBuilder ss = new SpannableStringBuilder(textMessageFail.getText());

        // Colours the final 10 characters as a link; for example, the trailing "查看保洁师空闲时间>" is
        // exactly 10 characters.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quick_darkred)), textMessageFail.getText().length() - 10,
                textMessageFail.getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textMessageFail.setText(ss);
        commitOrder.setOnClickListener(this);
        textMessageFail.setOnClickListener(this);
        // The periodic case overrides the tip for any type. For example, slots ["A", "B"] build
        // "、A、B", and substring(1) drops the leading separator to give "A、B".
        if (isPeriodic) {
            String[] messages = timebean.getClashTimeDuan(conflict);
            String message = "";
            for (String string : messages) {
                message += "、" + string;
            }
            textMessageFail.setVisibility(View.GONE);
            appointment_fail_tip1.setText("保洁师" + message.substring(1) + "被人抢先预约了，请您选择其他空闲时间重新预约");
            appointment_fail_tip2.setVisibility(View.GONE);
        }
    }

    private void initIntentDate() {
        sid = getIntent().getLongExtra("sid", 0);
        hour = getIntent().getFloatExtra("hour", 0);
        type = getIntent().getIntExtra("type", 0); // 类型 1 保洁
        isPeriodic = getIntent().getBooleanExtra("isperiodic", false);
        isXiejia = getIntent().getBooleanExtra("isXiejia", false);
        timebean = (CycleTimeBean) getIntent().getSerializableExtra("timebean");
        conflict = getIntent().getStringArrayExtra("conflict");
        cleanerType = getIntent().getIntExtra("jinpai", 1);
        mAddressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("预约结果");
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        // In every other case no result is set here, so the caller sees whatever result was set
        // before, by default RESULT_CANCELED.
        if (!isPeriodic && (type != 19 && type != 38)) {
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent inte = null;
        switch (v.getId()) {
            case R.id.change_ayi:
                Intent mIntent = new Intent();
                // Returns code 7772 with the schedule and its conflicts so the caller can rebook
                // with another worker.
                mIntent.putExtra("code", 7772);
                mIntent.putExtra("timebean", timebean);
                mIntent.putExtra("conflict", conflict);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case R.id.text_message_fail:
                inte = new Intent(mContext, AppointmentTimeActivity.class);
                inte.putExtra("sid", sid);
                inte.putExtra("hour", hour);
                inte.putExtra("code", 7777);
                inte.putExtra("type", type);
                // Only cleaning (type 1) asks the time screen to show its time chooser.
                if (type == 1) {
                    inte.putExtra("isTimeChooserShow", true);
                } else {
                    inte.putExtra("isTimeChooserShow", false);
                }
                inte.putExtra("isXiejia", isXiejia);
                inte.putExtra("addressBean", (Serializable) mAddressBean);
                // This screen is not finished, so going back from the time screen returns here.
                startActivity(inte);
                break;

            default:
                break;
        }
    }

}

/*
 * Shows a payment bar whose text depends on the balance amount (memberPay) and the remaining
 * amount (finalPay): one line when only one of them is positive, two lines otherwise. Each setter
 * recomputes the view and records the chosen layout in payState, which showLoadingThenRestore uses
 * to bring the right line back after its 500 ms loading state.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dortefen.jiazheng.R;

/**
 * 通用底部支付控件。
 */
public class CommonBottomLayout extends RelativeLayout {
    private RelativeLayout twoLineLayout;
    private JZTextView topText;
    private JZTextView bottomText;
    private JZTextView rightText;
    private RelativeLayout oneLineLayout;
    private JZTextView labelText;
    private JZTextView moneyText;
    private JZTextView loadingText;
    private JZButton payButton;

    private float memberPay;
    private float finalPay;

    /**
     * Holds 0 until the first setter call, then 1, 2 or 3 as chosen by updatePayView.
     */
    private int payState; // 1 yu 2 wei 3 yu+wei
    private OnClickListener clickListener;

    public CommonBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonBottomLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_common_pay_button, this);
        bindViews();
    }

    private void bindViews() {
        twoLineLayout = (RelativeLayout) findViewById(R.id.layout_two_line);
        topText = (JZTextView) findViewById(R.id.tv_top);
        bottomText = (JZTextView) findViewById(R.id.tv_bottom);
        rightText = (JZTextView) findViewById(R.id.tv_right);
        oneLineLayout = (RelativeLayout) findViewById(R.id.layout_one_line);
        labelText = (JZTextView) findViewById(R.id.tv_label);
        moneyText = (JZTextView) findViewById(R.id.tv_money);
        loadingText = (JZTextView) findViewById(R.id.tv_loading);
        payButton = (JZButton) findViewById(R.id.btn_pay);

        // Both amount layouts stay hidden until setMemberPay or setFinalPay triggers
        // updatePayView.
        twoLineLayout.setVisibility(GONE);
        oneLineLayout.setVisibility(GONE);
    }

    public float getFinalPay() {
        return finalPay;
    }

    public void setFinalPay(float finalPay) {
        this.finalPay = finalPay;
        updatePayView();
    }

    public float getMemberPay() {
        return memberPay;
    }

    public void setMemberPay(float memberPay) {
        this.memberPay = memberPay;
        updatePayView();
    }

    private void updatePayView() {
        // Worked examples: memberPay 10 with finalPay 0 shows one line, "10.00", and sets state 1.
        // memberPay 0 with finalPay 25.5 shows "25.50" and sets state 2. Both positive, or both
        // zero, fall to the two-line case.
        if (memberPay > 0 && finalPay == 0) {
            twoLineLayout.setVisibility(GONE);
            loadingText.setVisibility(GONE);
            oneLineLayout.setVisibility(VISIBLE);
            labelText.setText("余额支付:");
            moneyText.setText(String.format("%.2f", memberPay));
            payState = 1;
        } else if (memberPay == 0 && finalPay > 0) {
            twoLineLayout.setVisibility(GONE);
            loadingText.setVisibility(GONE);
            oneLineLayout.setVisibility(VISIBLE);
            labelText.setText("还需支付:");
            moneyText.setText(String.format("%.2f", finalPay));
            payState = 2;
        } else {
            oneLineLayout.setVisibility(GONE);
            twoLineLayout.setVisibility(VISIBLE);
            loadingText.setVisibility(GONE);
            topText.setText(String.format("余额支付%.2f元", memberPay));
            bottomText.setText("还需支付:");
            rightText.setText(String.format("%.2f", finalPay));
            payState = 3;
        }
    }

    /**
     * 显示加载状态并禁用按钮，500ms后恢复之前的金额显示
     */
    public void showLoadingThenRestore() {
        // Both amount layouts are hidden, so only the loading text shows while the button is
        // disabled.
        loadingText.setVisibility(VISIBLE);
        twoLineLayout.setVisibility(GONE);
        oneLineLayout.setVisibility(GONE);

        payButton.setEnabled(false);
        // The runnable runs on the UI thread after 500 ms. It re-enables the button even if
        // setBtnEnabled(false) was called meanwhile, and with payState 0 neither layout is shown
        // again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingText.setVisibility(GONE);
                payButton.setEnabled(true);
                switch (payState) {
                    case 1:
                    case 2:
                        oneLineLayout.setVisibility(VISIBLE);
                        break;
                    case 3:
                        twoLineLayout.setVisibility(VISIBLE);
                        break;
                }
            }
        }, 500);
    }

    /**
     * The listener goes straight onto the pay button, and clickListener only keeps a copy of it.
     */
    public void setListener(OnClickListener l) {
        clickListener = l;
        payButton.setOnClickListener(l);
    }

    public void setBtnEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }
}

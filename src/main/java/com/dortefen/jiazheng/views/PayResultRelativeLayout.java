/*
 * Shows the result page after a payment attempt: a layout inflated from layout_pay_result with a
 * loading strip, an image, a title, a detail line and one action button. Each public show method
 * first calls showResultState, which makes the whole view visible, hides the loading strip and
 * shows the result block. It then fills in the image, texts and button label for its case. The
 * caller attaches the button action through setBtnClick and removes the whole page with hide.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class PayResultRelativeLayout extends RelativeLayout {
    private Context context;//上下文
    private TextView resultTitle;//结果标题
    private TextView resultDetail;//结果描述
    private ImageView resultImage;//结果图片
    private Button refreshButton;//刷新按钮
    private LinearLayout loadingLayout;//加载进度条
    private RelativeLayout errorLayout;//错误页

    public PayResultRelativeLayout(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public PayResultRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors call this, so the six child views exist before any show method or
     * setBtnClick runs. The layout must contain all six ids, because those methods use the found
     * views without null checks.
     */
    private void initViews(){
        inflate(context,R.layout.layout_pay_result,this);
        resultImage = (ImageView) findViewById(R.id.requesterror_img);
        resultTitle = (TextView) findViewById(R.id.txt_pay_result);
        resultDetail = (TextView) findViewById(R.id.txt_result_detail);
        refreshButton = (Button) findViewById(R.id.bt_connect_refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.RequestInLoading);
        errorLayout = (RelativeLayout) findViewById(R.id.RequestError);
    }

    /**
     * 隐藏整个界面
     */
    public void hide(){
        setVisibility(GONE);
    }

    /**
     * 支付失败情况
     * @param errorDetail   详情
     */
    public void showPayFailure(String errorDetail){
        // This switches out of the loading state before the content is set, so the failure content
        // appears at once even if the loading strip was showing.
        showResultState();
        resultImage.setImageResource(R.drawable.pay_fail);
        resultTitle.setText("对不起，支付失败");
        refreshButton.setText("重新去支付");
        resultDetail.setText(errorDetail);
    }

    /**
     * 未获取支付结果情况
     */
    public void showNoResponse(){
        showResultState();
        resultImage.setImageResource(R.drawable.pay_noresponse);
        resultTitle.setText("未获取订单支付结果");
        resultDetail.setText("您可以选择刷新结果，或联系客服查询结果。");
        refreshButton.setText("刷新支付结果");
    }

    /**
     * 显示整个界面。隐藏加载进度条，展示出数据
     */
    private void showResultState(){
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * Both result cases share this one button and its listener; only the label differs.
     */
    public void setBtnClick(OnClickListener click){
        refreshButton.setOnClickListener(click);
    }
}

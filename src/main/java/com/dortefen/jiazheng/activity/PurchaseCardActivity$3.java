/*
 * Handles the response of the card-purchase request. onSuccess builds an AspectJ join point and
 * passes a closure to AspWebResponseTime.aroundResponse, so applyResult runs only when that advice
 * invokes the closure. applyResult parses the card info and discount list from the response JSON,
 * fills the activity's text views and discount grid, and prepares the activity's
 * RechargeConfigBean for the later pay step. A null bean, a non-zero code or any parsing failure
 * switches the activity's loading view to its error state instead of showing content.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.google.gson.Gson;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CardDetail;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.RechargeConfigBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.UserUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PurchaseCardActivity$3 implements OnSuccessListener {
    /**
     * Static description of onSuccess's execution, built once in the static initializer and reused
     * for every join point onSuccess creates.
     */
    private static JoinPoint.StaticPart onSuccessPoint;
    final PurchaseCardActivity activity;

    PurchaseCardActivity$3(PurchaseCardActivity activity) {
        this.activity = activity;
    }

    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("PurchaseCardActivity.java", PurchaseCardActivity$3.class);
        // The signature strings describe onSuccess(CommonBean bean, String requrl) returning void
        // and should track that method if its name or parameters change.
        onSuccessPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PurchaseCardActivity$3", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 250);
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // Each call makes a fresh join point carrying this listener as both this and target,
            // plus both arguments.
            JoinPoint joinPoint = Factory.makeJP(onSuccessPoint, this, this, bean, requrl);
            AspWebResponseTime webResponseTime = AspWebResponseTime.getInstance();
            // Order matters: AjcClosure1.run reads index 0 as this listener, 1 as the bean, 2 as
            // the URL and 3 as the join point.
            Object[] args = {this, bean, requrl, joinPoint};
            webResponseTime.aroundResponse(new PurchaseCardActivity$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, is rethrown unchanged even though
            // onSuccess declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Static, so the listener is passed in explicitly; it writes straight into fields of
     * listener.activity, including views, which Android only allows from the UI thread.
     */
    static final void applyResult(PurchaseCardActivity$3 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // A null bean or any code other than 0 counts as failure, and no activity fields are
        // changed in that case.
        if (bean == null || bean.getCode() != 0) {
            listener.activity.loading.showError();
            return;
        }
        try {
            // A fresh config replaces any earlier one, so a reload after retry does not carry over
            // payment settings from a previous attempt.
            listener.activity.rechargeConfig = new RechargeConfigBean();
            listener.activity.rechargeConfig.setIsUsed(listener.activity.isUsed);
            // The response text is parsed here for data.cardinfo and again below for
            // data.discounts; a missing key throws JSONException, which the catch at the end
            // handles.
            listener.activity.info = new Gson().fromJson(new JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONObject("cardinfo").toString(), CardInfo.class);
            listener.activity.tvPhone.setText(listener.activity.formatString("购买账户", UserUtils.getInstance().getUserPhone()));
            // Prices are formatted with two decimals in the device's default locale, e.g. a par
            // price of 100 becomes "100.00" and is shown as "100.00元".
            String remain = String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(listener.activity.info.getParPrice())});
            String pay = String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(listener.activity.info.getSellPrice())});
            listener.activity.tvPay.setText(listener.activity.formatString("购买金额", pay + "元"));
            listener.activity.tvCardName.setText(listener.activity.formatString("会员卡名称", listener.activity.info.getCardName()));
            listener.activity.tvRemain.setText(listener.activity.formatString("可用金额", remain + "元"));
            Type type = new PurchaseCardActivity$3$1(listener).getType();
            // discounts is read as JSON text and then parsed by Gson into List<CardDetail> using
            // the TypeToken from $3$1.
            List<CardDetail> list = (List) new Gson().fromJson(new JSONObject(bean.getsHttpResult()).getJSONObject("data").getString("discounts"), type);
            // With no discounts the grid, its divider line and its label are all hidden; otherwise
            // all three are shown and the grid gets a new adapter over the list.
            if (list == null || list.isEmpty()) {
                listener.activity.giftDetail.setVisibility(View.GONE);
                listener.activity.lineSpecial.setVisibility(View.GONE);
                listener.activity.tvSpecialLabel.setVisibility(View.GONE);
            } else {
                listener.activity.lineSpecial.setVisibility(View.VISIBLE);
                listener.activity.tvSpecialLabel.setVisibility(View.VISIBLE);
                listener.activity.giftDetail.setVisibility(View.VISIBLE);
                listener.activity.giftDetail.setAdapter(new PurchaseCardActivity$3$2(listener, listener.activity, list, R.layout.item_card_detail));
            }
            // Pay-for type 2, batch id, sell price and exchange dates are stored now; onClick
            // later adds phone, amount, type, channel and pay URL before handing the config to
            // CommonPayUtil.
            listener.activity.rechargeConfig.setPayFor(2);
            listener.activity.rechargeConfig.setBatchId(listener.activity.info.getBatchId());
            listener.activity.rechargeConfig.setPayAllMoney(listener.activity.info.getSellPrice());
            listener.activity.rechargeConfig.setExchangeEffectDate(listener.activity.info.getExchangeEffectDate());
            listener.activity.rechargeConfig.setExchangeDisableDate(listener.activity.info.getExchangeDisableDate());
            // Content is shown only after every step above has succeeded.
            listener.activity.loading.showContent();
        } catch (Exception e) {
            e.printStackTrace();
            listener.activity.loading.showError();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Handles the reply to the card query sent by CycleOrderDetailActivity.bindCard(), which runs at
 * page start, on retry and after a batch cancel. Like the other listeners, the reply is routed
 * through AspWebResponseTime.aroundResponse, with a closure whose run calls applyCardList.
 * applyCardList takes the first card in data.result and writes its name and getCardleftdesc text
 * into the activity's card views. It stores that card's account id and balance as the activity's
 * memberCardBean, which the change-card click and the voucher click later read.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class CycleOrderDetailActivity$16 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$16.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$16",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 747);
    }

    CycleOrderDetailActivity$16(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    static final void applyCardList(CycleOrderDetailActivity$16 listener, CommonBean bean, String requrl,
                                    JoinPoint joinPoint) {
        // A null bean, or any nonzero code, leaves the card views and memberCardBean unchanged.
        if (bean == null) {
            return;
        }

        int result = bean.getCode();
        if (result == 0) {
            // Any parse error, such as a missing data object, is swallowed here; views already
            // updated before the failing step keep their new values.
            try {
                JSONObject jSON = new JSONObject(bean.getsHttpResult());
                JSONObject jsonData = jSON.getJSONObject("data");

                // A missing or null result hides the whole change-card row and returns before
                // memberCardBean is touched, so any earlier value stays.
                if (jsonData.isNull("result")) {
                    listener.activity.changeCard.setVisibility(View.GONE);
                    return;
                }

                JSONArray jsonArray = jsonData.getJSONArray("result");
                List<CardInfo> datas = new ArrayList<CardInfo>();
                // Each entry is read as a string and parsed by CardInfo.parseJson. Only entry 0 is
                // used below; for example, with two cards the second is parsed but ignored.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CardInfo info = new CardInfo();
                        info.parseJson(jsonArray.getString(i));
                        datas.add(info);
                    }
                }
                // An empty result array changes nothing: the row stays visible and memberCardBean
                // keeps its old value.
                if (datas.size() > 0) {
                    if (!StringUtils.isEmptyNull(datas.get(0).getCardName())) {
                        listener.activity.card_title.setText("使用" + datas.get(0).getCardName());
                    }
                    if (!StringUtils.isEmptyNull(datas.get(0).getCardleftdesc())) {
                        listener.activity.card_message.setText(datas.get(0).getCardleftdesc());
                        listener.activity.card_message.setVisibility(View.VISIBLE);
                    } else {
                        listener.activity.card_message.setVisibility(View.GONE);
                    }

                    // The new MemberCardBean carries only the account id and balance; the card
                    // name lives only in card_title.
                    listener.activity.memberCardBean = new MemberCardBean();
                    listener.activity.memberCardBean.setAccountId(datas.get(0).getAccountId());
                    listener.activity.memberCardBean.setBalancePrice(datas.get(0).getBalancePrice());

                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$16$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always throws; the return type only lets onSuccess rethrow a checked Throwable without
     * declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Handles the reply to the share-config request posted by MyCouponActivity$7. onSuccess wraps
 * handleSuccess in a closure for AspWebResponseTime.aroundResponse. handleSuccess replaces the
 * activity's mInfoBean with a new ShareInfoBean, keeps the raw reply as its JSON and sets the
 * share caption. It then copies title, desc and thumbnail for each of four share targets, which
 * onAliasClick reads later. The first "ad" entry feeds a promoted-items adapter set on inviteList.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class MyCouponActivity$7$1 implements OnSuccessListener {
    final MyCouponActivity$7 task;

    MyCouponActivity$7$1(MyCouponActivity$7 task) {
        this.task = task;
    }

    static final void handleSuccess(MyCouponActivity$7$1 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // Every exception is swallowed with no log and no error view. A missing key or a bad value
        // stops filling at that point and leaves mInfoBean only partly set.
        try {
            if (bean != null && bean.getCode() == 0) {
                // A fresh bean replaces the one made in initShareView before any parsing, so
                // values never carry over from an earlier reply.
                callback.task.activity.mInfoBean = new ShareInfoBean();
                callback.task.activity.mInfoBean.setJson(bean.getsHttpResult());
                JSONObject json = (JSONObject) bean.getData().nextValue();
                callback.task.activity.couponShareText.setText(json.getString("title"));
                // "codeid" is optional. Without it, onAliasClick skips ShareBase.reportShare.
                if (json.has("codeid")) {
                    callback.task.activity.mInfoBean.setSharecoupnid(json.getString("codeid"));
                }
                callback.task.activity.mInfoBean.setShareuid(json.getString("58_activity_id"));
                callback.task.activity.mInfoBean.setMustlogin(json.getBoolean("check_login"));
                // Each platform block is fetched with getString and parsed again by a new
                // JSONTokener. Its first value must be a JSON object, or the cast throws and
                // filling stops.
                JSONObject jsonQQ = (JSONObject) new JSONTokener(
                        json.getString("qq")).nextValue();
                callback.task.activity.mInfoBean.setTitleqq(jsonQQ.getString("title"));
                callback.task.activity.mInfoBean.setContentqq(jsonQQ.getString("desc"));
                callback.task.activity.mInfoBean.setPicUrlqq(jsonQQ
                        .getString("thumbnail"));

                // Same title/desc/thumbnail pattern as the QQ block, stored in the wx fields.
                JSONObject jsonWeChat = (JSONObject) new JSONTokener(
                        json.getString("weixin")).nextValue();
                callback.task.activity.mInfoBean.setTitlewx(jsonWeChat.getString("title"));
                callback.task.activity.mInfoBean.setContentwx(jsonWeChat
                        .getString("desc"));
                callback.task.activity.mInfoBean.setPicUrlwx(jsonWeChat
                        .getString("thumbnail"));

                // The "wxfriends" block fills the wxfriends fields in the same way.
                JSONObject jsonWeChatCircle = (JSONObject) new JSONTokener(
                        json.getString("wxfriends")).nextValue();
                callback.task.activity.mInfoBean.setTitlewxfriends(jsonWeChatCircle
                        .getString("title"));
                callback.task.activity.mInfoBean.setContentwxfriends(jsonWeChatCircle
                        .getString("desc"));
                callback.task.activity.mInfoBean.setPicUrlwxfriends(jsonWeChatCircle
                        .getString("thumbnail"));

                // The "weibo" block fills the sina fields.
                JSONObject jsonWeibo = (JSONObject) new JSONTokener(
                        json.getString("weibo")).nextValue();
                callback.task.activity.mInfoBean.setTitlesina(jsonWeibo.getString("title"));
                callback.task.activity.mInfoBean.setContentsina(jsonWeibo.getString("desc"));
                callback.task.activity.mInfoBean.setPicUrlsina(jsonWeibo
                        .getString("thumbnail"));

                // "ad" is parsed the same way but must hold a JSON array. Only its first entry is
                // used, and an empty array yields an adapter with no items.
                JSONArray kuanggao = (JSONArray) new JSONTokener(
                        json.getString("ad")).nextValue();
                ArrayList<InviteActivity.PromotedtweetsItem> promotData = new ArrayList<InviteActivity.PromotedtweetsItem>();
                if (kuanggao.length() > 0) {
                    // PromotedtweetsItem and PromotedtweetsViewAdapter are inner classes of
                    // InviteActivity, so an InviteActivity instance is created here just to
                    // construct them.
                    promotData.add((new InviteActivity()).new PromotedtweetsItem(
                            kuanggao.getJSONObject(0).getString("pic"),
                            kuanggao.getJSONObject(0).getString("title"),
                            kuanggao.getJSONObject(0).getString("url")));
                }
                callback.task.activity.promot_adapter = (new InviteActivity()).new PromotedtweetsViewAdapter(
                        callback.task.activity, promotData);
                callback.task.activity.inviteList.setAdapter(callback.task.activity.promot_adapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // The JoinPoint carries this call's target and arguments for the aspect.
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$7$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked, erased cast rethrows any Throwable unchanged, checked or not.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart pointcut;

    static {
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$7$1.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$7$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 575);
    }

}

/*
 * Turns a share-config JSON answer into a ShareInfoBean. parse delegates to parseShareInfo, which
 * reads the "data" object and fills a title, description, thumbnail and URL for each of the qq,
 * weixin, friends and weibo blocks present. Exceptions are caught inside, so callers get null for
 * empty input, or a bean that may be only partly filled.
 */
package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.BaseType;
import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.ShareInfoBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareParser extends AbstractParser {

    @Override
    public BaseType parse(String json) throws JSONException {
        return parseShareInfo(json);
    }

    /**
     * 解析分享信息
     */
    public ShareInfoBean parseShareInfo(String json) throws JSONException {
        ShareInfoBean shareInfoBean = null;
        try {
            // Empty input yields null. From here on the bean exists, so any later failure returns
            // it holding only the fields set before the fault.
            if (!StringUtils.isEmpty(json)) {
                shareInfoBean = new ShareInfoBean();
                shareInfoBean.setJson(json);
                JSONTokener jsonParser = new JSONTokener(json);
                JSONObject rootObj = (JSONObject) jsonParser.nextValue();
                // "data" is read as text and tokenized again, so its content must be a JSON
                // object; otherwise the cast throws and the bean keeps only its raw json.
                JSONTokener jsonData = new JSONTokener(rootObj.getString("data"));
                JSONObject shareData = (JSONObject) jsonData.nextValue();

                if (shareData.has("58_activity_id")) {
                    shareInfoBean.setShareuid(shareData.getString("58_activity_id"));
                }
                if (shareData.has("check_login")) {
                    shareInfoBean.setMustlogin(shareData.getBoolean("check_login"));
                }

                // Each platform block is optional, but inside a present block all four keys are
                // required. For example, a qq block without "thumbnail" throws at getString: the
                // qq title and description stay set, while every later block and the finish flag
                // stay unset.
                if (shareData.has("qq")) {
                    JSONTokener qq = new JSONTokener(shareData.getString("qq"));
                    JSONObject qqData = (JSONObject) qq.nextValue();
                    shareInfoBean.setTitleqq(qqData.getString("title"));
                    shareInfoBean.setContentqq(qqData.getString("desc"));
                    shareInfoBean.setPicUrlqq(qqData.getString("thumbnail"));
                    shareInfoBean.setTargetUrlqq(qqData.getString("url"));
                }

                if (shareData.has("weixin")) {
                    JSONTokener wx = new JSONTokener(shareData.getString("weixin"));
                    JSONObject wxData = (JSONObject) wx.nextValue();
                    shareInfoBean.setTitlewx(wxData.getString("title"));
                    shareInfoBean.setContentwx(wxData.getString("desc"));
                    shareInfoBean.setPicUrlwx(wxData.getString("thumbnail"));
                    shareInfoBean.setTargetUrlwx(wxData.getString("url"));
                }
                if (shareData.has("friends")) {
                    JSONTokener wxtimeline = new JSONTokener(shareData.getString("friends"));
                    JSONObject wxtimelineData = (JSONObject) wxtimeline.nextValue();
                    shareInfoBean.setTitlewxfriends(wxtimelineData.getString("title"));
                    shareInfoBean.setContentwxfriends(wxtimelineData.getString("desc"));
                    shareInfoBean.setPicUrlwxfriends(wxtimelineData.getString("thumbnail"));
                    shareInfoBean.setTargetUrlwxfriends(wxtimelineData.getString("url"));
                }
                // The weibo block reads no title and always gets the fixed callback address.
                if (shareData.has("weibo")) {
                    JSONTokener wb = new JSONTokener(shareData.getString("weibo"));
                    JSONObject wbData = (JSONObject) wb.nextValue();
                    shareInfoBean.setContentsina(wbData.getString("desc"));
                    shareInfoBean.setPicUrlsina(wbData.getString("thumbnail"));
                    shareInfoBean.setTargetUrlsina(wbData.getString("url"));
                    shareInfoBean.setCallback("http://callback.test.example/");
                }
                // Set only when no step above threw.
                shareInfoBean.setIsFinishActivity(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareInfoBean;
    }
}

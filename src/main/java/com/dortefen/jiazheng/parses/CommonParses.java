package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.CommonBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the service's answer {code, codeMsg, data} into a CommonBean; "data" is kept only when
 * code is 0. An empty answer gives null; an answer that is no JSON object gives a bean holding only
 * the raw text.
 */
public class CommonParses extends AbstractParser<CommonBean> {

    @Override
    public CommonBean parse(String content) throws JSONException {
        if (content == null || content.length() == 0) {
            return null;
        }
        CommonBean bean = new CommonBean();
        bean.setsHttpResult(content);
        try {
            JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
            bean.setCode(json.getInt("code"));
            bean.setCodeMsg(json.optString("codeMsg"));
            if (bean.getCode() == 0 && json.has("data")) {
                bean.setData(new JSONTokener(json.getString("data")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}

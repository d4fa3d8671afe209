/*
 * Turns a JSON reply into a CommonBeanInLib holding the raw text, the integer "code" and
 * "codeMsg". Only when code is 0 does it also hold a JSONTokener over the "data" field.
 */
package com.dortefen.ralsario.http;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.parse.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonParsesInLib extends AbstractParser<CommonBeanInLib> {

    @Override
    public CommonBeanInLib parse(String httpResponse) throws JSONException {
        CommonBeanInLib mCommonBean = null;
        try {
            if (!StringUtils.isEmpty(httpResponse)) {
                mCommonBean = new CommonBeanInLib();
                mCommonBean.setsHttpResult(httpResponse);
                JSONTokener tokener = new JSONTokener(httpResponse);
                JSONObject obj = (JSONObject) tokener.nextValue();
                int code = obj.getInt("code");
                mCommonBean.setCode(code);
                if (code == 0) {
                    mCommonBean.setData(new JSONTokener(obj.getString("data")));
                }
                mCommonBean.setCodeMsg(obj.getString("codeMsg"));
            }
        } catch (Exception e) {
            // Any other failure, such as a top-level value that is not an object, is rewrapped so
            // callers only see JSONException. An empty response returns null instead.
            throw e instanceof JSONException ? (JSONException) e : new JSONException(String.valueOf(e));
        }
        return mCommonBean;
    }

}

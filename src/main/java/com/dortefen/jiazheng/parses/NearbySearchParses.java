/*
 * Wraps a response's "data" value as an unread JSONTokener inside a CommonBean next to the raw
 * text; unlike the other parsers it reads no status code.
 */
package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.CommonBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NearbySearchParses extends AbstractParser<CommonBean> {

    @Override
    public CommonBean parse(String content) throws JSONException {
        CommonBean resultBean = null;
        // Empty content yields null, and any parse failure, such as a missing "data" key or a body
        // that is not an object, is rethrown as a JSONException carrying the original exception's
        // text.
        try {
            if (!StringUtils.isEmpty(content)) {
                resultBean = new CommonBean();
                resultBean.setsHttpResult(content);
                JSONTokener jsonParser = new JSONTokener(content);
                JSONObject temp = (JSONObject) jsonParser.nextValue();
                JSONTokener mJTokener = new JSONTokener(temp.getString("data"));
                resultBean.setData(mJTokener);
            }
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }

        return resultBean;
    }
}

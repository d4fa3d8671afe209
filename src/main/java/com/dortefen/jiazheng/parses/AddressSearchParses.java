/*
 * Turns a raw HTTP response string into a CommonBean: it keeps the raw text, reads the JSON status
 * code and message, and on status 0 hands back the "results" value as an unread JSONTokener for
 * the caller to parse further.
 */
package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.CommonBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressSearchParses extends AbstractParser<CommonBean> {

    @Override
    public CommonBean parse(String content) throws JSONException {
        CommonBean resultBean = null;
        // Any failure is swallowed, so a bean may come back partly filled; for example, a missing
        // "message" leaves code and data set but no message, while empty content returns null.
        try {
            if (!StringUtils.isEmpty(content)) {
                resultBean = new CommonBean();
                resultBean.setsHttpResult(content);
                JSONTokener jsonParser = new JSONTokener(content);
                JSONObject temp = (JSONObject) jsonParser.nextValue();
                int code = temp.getInt("status");
                resultBean.setCode(code);
                if (code == 0) {
                	JSONTokener temp2 = new JSONTokener(temp.getString("results"));
                    resultBean.setData(temp2);
                }
                resultBean.setCodeMsg(temp.getString("message"));                
            }
        } catch (Exception e) {
        }

        return resultBean;
    }
}

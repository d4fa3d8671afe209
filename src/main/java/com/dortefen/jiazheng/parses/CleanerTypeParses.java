/*
 * Parses a worker-type list response into CleanerTypeBean objects through the static parserString
 * rather than by overriding the parser's parse method.
 */
package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.CleanerTypeBean;
import com.dortefen.jiazheng.bean.CommonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CleanerTypeParses extends AbstractParser<CommonBean> {
	public static ArrayList<CleanerTypeBean> parserString(String result) {
    	ArrayList<CleanerTypeBean> listworker = new ArrayList<CleanerTypeBean>();
    	// Errors are swallowed, so the caller always gets a list: it is empty when "code" is not 0
    	// or the JSON is malformed, or it holds the items read before a bad element.
    	try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp = (JSONObject) jsonParser.nextValue();
			int code = temp.getInt("code");
			if (code == 0) {
				JSONTokener temp2 = new JSONTokener(temp.getString("data"));
				JSONArray array = (JSONArray) temp2.nextValue();
				for (int i = 0; i < array.length(); i++) {
					CleanerTypeBean bean = new CleanerTypeBean();
					JSONObject json = array.getJSONObject(i);
					bean.setPrice(json.getString("price"));
					bean.setWorkertypename(json.getString("workertypename"));
					// optDouble gives NaN instead of throwing when "doubleprice" is missing or not
					// numeric, unlike the required string fields above.
					bean.setDoubleprice(json.optDouble("doubleprice"));
					listworker.add(bean);
				}
			}
		} catch (Exception e) {
		}
		return listworker;
	}
}

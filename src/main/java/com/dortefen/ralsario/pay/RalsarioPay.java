/*
 * Builds encrypted payment requests from a PayData. A key is formed by concatenating PayData
 * fields chosen by the "pay_for" entry, and mData.toJson() is encrypted with it through
 * PayEncodeandDecode. The result is either sent via AppHttpApiV1InLib on a background task or
 * appended to a URL. Paymembership reports every outcome through PayResultCallBack, while
 * getOtherPayEncryData throws instead.
 */
package com.dortefen.ralsario.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.CommonApplication;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.ralsario.http.AppHttpApiV1InLib;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.utils.PayData;

import java.util.Map;

public class RalsarioPay {

    public static interface PayResultCallBack {
        public void PayTaskResult(CommonBeanInLib result);
    }

    @SuppressWarnings("rawtypes")
    public static void Paymembership(final Context context, final String url,
                                     final Map<Object, Object> map, final PayData mData,
                                     final Map<String, String> authParams,
                                     final PayResultCallBack mcallback) {

        // The client and its connectivity receiver are created before any validation, so they
        // exist even when the call ends with an error code.
        final AppHttpApiV1InLib mhttp = new AppHttpApiV1InLib(url, CommonApplication.sVersion, false,
                context, authParams);

        final CommonBeanInLib bean = new CommonBeanInLib();

        try {

            // Error codes are 101 for a null map, 102 for null PayData, and 103 for any exception
            // thrown below, including an unknown or missing pay_for. These callbacks run on the
            // calling thread; only the network path reports from onPostExecute.
            if (map == null) {
                bean.setCode(101);
                bean.setCodeMsg("支付数据为空");
                mcallback.PayTaskResult(bean);
                return;
            }

            if (mData == null) {
                bean.setCode(102);
                bean.setCodeMsg("支付数据为空");
                mcallback.PayTaskResult(bean);
            } else {
                StringBuilder keyDate = new StringBuilder();
                // pay_for is compared with String values. For "2", a user ID "U7" and phone "555"
                // give the key "U7555".
                if (map.get("pay_for").equals("1")) {
                    keyDate.append(mData.getOrderID() + mData.getOrderTime()
                            + mData.getUserID());
                } else if (map.get("pay_for").equals("2")) {
                    keyDate.append(mData.getUserID() + mData.getUserPhone());
                } else if (map.get("pay_for").equals("3")) {
                    keyDate.append(mData.getUserID() + mData.getUserPhone()
                            + mData.getOrderID());
                } else {
                    throw new Exception("支付方式错误");
                }

                final String entryKey = keyDate.toString();
                if(TextUtils.isEmpty(entryKey)){
                	throw new Exception("生成加密key失败");
                }
                new AsyncTask<Map<Object, Object>, Void, CommonBeanInLib>() {
                    @Override
                    protected CommonBeanInLib doInBackground(Map<Object, Object>... params) {
                        try {
                            Map<Object, Object> params2 = params[0];
                            // The encrypted payload is put under "params" in the caller's own map
                            // before sending. Any failure here returns null, which onPostExecute
                            // passes to the callback unchanged.
                            String result = PayEncodeandDecode.encode(entryKey,
                                    mData.toJson());
                            params2.put("params", result);
                            return mhttp.getCommonBeanList(params2, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(CommonBeanInLib result) {
                        super.onPostExecute(result);
                        mcallback.PayTaskResult(result);
                    }

                }.execute(map);

            }
        } catch (Exception e) {
            bean.setCode(103);
            bean.setCodeMsg("支付出现异常：" + e.getMessage());
            mcallback.PayTaskResult(bean);
        }
    }

    @SuppressWarnings("rawtypes")
	public static String getOtherPayEncryData(String url,
			Map<Object, Object> param, PayData mData) throws Exception {
		if (param == null) {
			throw new Exception("param is null");
		}

		if (mData == null) {
			throw new Exception("mData is null");
		}

		if (TextUtils.isEmpty(url)) {
			throw new Exception("url is null");
		}

        try {
            StringBuilder keyDate = new StringBuilder();
            // Here pay_for is compared with the boxed Integers 1 and 2, so a String value falls
            // through to the error branch; no third mode exists.
            if (param.get("pay_for").equals(1)) {
                keyDate.append(mData.getOrderID() + mData.getOrderTime()
                        + mData.getUserID());
            } else if (param.get("pay_for").equals(2)) {
                keyDate.append(mData.getUserID() + mData.getUserPhone());
            } else {
                throw new Exception("支付方式错误");
            }

            final String entryKey = keyDate.toString();
            if (TextUtils.isEmpty(entryKey)) {
                throw new Exception("生成加密key失败");
            }
            String result = PayEncodeandDecode.encode(entryKey, mData.toJson());
            if (TextUtils.isEmpty(result)) {
                throw new Exception("生成加密数据失败");
            }
            StringBuilder builder = new StringBuilder();
            // Produces url?key=value&...&data=<ciphertext>. With param {pay_for=1} the result is
            // url?pay_for=1&data= followed by the encrypted text.
            builder.append(url + "?");
            for (Map.Entry<Object, Object> entry : param.entrySet()) {
                builder.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            builder.append("data=" + result);

            return builder.toString();
        } catch (Exception e) {
            // Exceptions from inside this block are rewrapped with a prefix, while the null checks
            // above throw their own messages directly.
            throw new Exception("生成支付url异常：" + e.getMessage());
        }
	}

}

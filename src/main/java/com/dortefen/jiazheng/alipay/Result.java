/*
 * Splits the raw payment string on ';' once, in the constructor, into a numeric status, a memo and
 * a result. The getters only read those fields: getMessage turns the status into text, and
 * getOutTradeNo reads the trade number from the result's key=value pairs.
 */
package com.dortefen.jiazheng.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：PayTask.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class Result {

    private final String rawResult;
    private int resultStatus;
    private String memo = "";
    private String result = "";

    /**
     * A null or unreadable string leaves the status at 0, which no caller takes as paid.
     */
    public Result(String rawResult) {
        this.rawResult = rawResult;
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result" and would
            // otherwise be stored as the result.
            if (part.startsWith("resultStatus")) {
                try {
                    resultStatus = Integer.parseInt(getValue(part, "resultStatus"));
                } catch (NumberFormatException e) {
                    resultStatus = 0;
                }
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last '}', so "memo={ok}" gives "ok"; with no
     * prefix, or no closing brace after it, it returns an empty string.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        int end = content.lastIndexOf("}");
        start += prefix.length();
        return end < start ? "" : content.substring(start, end);
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public int getStatus() {
        return resultStatus;
    }

    /**
     * 结果状态对应的提示
     */
    public String getMessage() {
        switch (resultStatus) {
            case 9000:
                return "支付成功";
            case 8000:
                return "正在处理中";
            case 4000:
                return "订单支付失败";
            case 6001:
                return "用户中途取消";
            case 6002:
                return "网络连接出错";
            // Any other code, including the 0 of an unparsed string, shows the memo when there is
            // one and a generic failure text otherwise.
            default:
                return TextUtils.isEmpty(memo) ? "支付失败" : memo;
        }
    }

    /**
     * 商户订单号：result 中的 out_trade_no，没有时为空串
     */
    public String getOutTradeNo() {
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty key; out_trade_no="A1" gives A1 once the
            // quotes are removed.
            if (eq > 0 && "out_trade_no".equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1).replace("\"", "");
            }
        }
        return "";
    }

    public String getOrderID() {
        return getOutTradeNo();
    }

    @Override
    public String toString() {
        return rawResult;
    }
}

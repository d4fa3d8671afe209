/*
 * Stand-in for the Alipay client that PayTask hands a payment to (see PayTask): it keeps the order
 * info it was last handed and answers each payment with one status, unpaid (6001, left by the user)
 * unless a test's own call sets another one.
 */
package com.alipay.sdk.app;

public final class AlipayStandIn {

    /** Alipay's statuses: paid, being processed, failed, left by the user, no network. */
    public static final String PAID = "9000";
    public static final String PROCESSING = "8000";
    public static final String FAILED = "4000";
    public static final String CANCELLED = "6001";
    public static final String NETWORK_ERROR = "6002";

    private static String payAnswer = CANCELLED;
    private static String lastOrderInfo;

    private AlipayStandIn() {
    }

    /** Only a test's own call makes a payment answer anything but unpaid. */
    public static synchronized void setPayAnswer(String resultStatus) {
        payAnswer = resultStatus;
    }

    /** The order info of the last payment handed in, or null. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    /** Back to a client that pays nothing. */
    public static synchronized void reset() {
        payAnswer = CANCELLED;
        lastOrderInfo = null;
    }

    static synchronized String answer(String orderInfo) {
        lastOrderInfo = orderInfo;
        String status = payAnswer;
        String result = PAID.equals(status) && orderInfo != null ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
    }

    private static String memo(String status) {
        if (PAID.equals(status)) {
            return "";
        } else if (CANCELLED.equals(status)) {
            return "用户中途取消";
        } else if (NETWORK_ERROR.equals(status)) {
            return "网络连接出错";
        } else if (PROCESSING.equals(status)) {
            return "正在处理中";
        }
        return "订单支付失败";
    }
}

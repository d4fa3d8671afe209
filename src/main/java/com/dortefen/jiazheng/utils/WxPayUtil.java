/*
 * Keeps payment details in one SharedPreferences file so that a later step can read what an
 * earlier step saved: the final amount, order type, order id, trade number, origin and a process
 * string. Each save and its matching get must use the same key string.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;

/**
 * 微信支付专用工具类
 */
public class WxPayUtil {
    /**
     * Every value lives in the private "com.dortefen.jiazheng.wx_pay" file. apply() writes to disk
     * asynchronously, but a get in the same process sees the new value at once.
     */
    public static void saveFinalPay(Context context,float value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putFloat("pay_fianl",value).apply();
    }
    public static float getFinalPay(Context context){
        // Returns 0 when nothing has been saved. getPayOrderType likewise returns 0, and the
        // String getters return an empty string.
        return context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).getFloat("pay_fianl",0);
    }
    public static void savePayOrderType(Context context,int value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putInt("pay_order_type",value).apply();
    }
    public static int getPayOrderType(Context context){
        return context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).getInt("pay_order_type",0);
    }
    /**
     * Each save replaces only its own key. Values persist until they are overwritten, since
     * nothing here clears the file.
     */
    public static void saveOrderId(Context context,String value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putString("order_id",value).apply();
    }

    public static String getOrderId(Context context){
        return context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).getString("order_id","");
    }
    public static void saveTradeNo(Context context,String value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putString("trade_no",value).apply();
    }
    public static void savePayFrom(Context context,String value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putString("pay_from",value).apply();
    }

    public static void savePayProcess(Context context,String value){
        context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).edit().putString("pay_process",value).apply();
    }

    public static String getPayFrom(Context context){
        return context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).getString("pay_from","");
    }
    public static String getTradeNo(Context context){
        return context.getSharedPreferences("com.dortefen.jiazheng.wx_pay", Context.MODE_PRIVATE).getString("trade_no","");
    }

}

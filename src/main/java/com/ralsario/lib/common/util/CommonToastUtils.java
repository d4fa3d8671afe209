package com.ralsario.lib.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.lib.common.R;

public class CommonToastUtils {


    /**
     * One shared Toast, so a new message replaces the one on screen. It is created with the first
     * caller's application context and reused until cancelToast.
     */
    private static Toast sToast = null;


    private CommonToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /************************************************************* show ****************************************************************************/


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param icon Toast 图标
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     * @param gravity Toast 重心
     */
    public static void showCommonToast(Context ctx, int icon, CharSequence msg, int duration, int gravity) {

        if(sToast == null)
            sToast = new Toast(ctx.getApplicationContext());


        // A fresh view is inflated on every call, so no state carries over between toasts.
        View view  = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.common_lib_layout_toast, null, false);
        CommonTypefaceHelper.typeface(view);

        ((LinearLayout) view.findViewById(R.id.layout_content)).getBackground().setAlpha(250);
        ImageView imgPrompt = (ImageView) view.findViewById(R.id.img); // 获取ImageView
        TextView txtPrompt = (TextView) view.findViewById(R.id.txt_msg); // 获取显示文本


        // 设置提示图标
        if(icon > 0x0){
            imgPrompt.setImageResource(icon);
            imgPrompt.setVisibility(View.VISIBLE);

        } else {
            imgPrompt.setVisibility(View.GONE);
        }

        txtPrompt.setText(msg); // 设置提示文本

        sToast.setView(view); // 设置提示视图

        // Toast.LENGTH_SHORT is 0, so only positive values such as LENGTH_LONG pass through;
        // anything else becomes short.
        if(duration > 0x0){
            sToast.setDuration(duration);

        } else {
            sToast.setDuration(Toast.LENGTH_SHORT);
        }

        // Gravity.NO_GRAVITY is 0, so 0 or less means centred.
        if(gravity > 0x0){
            sToast.setGravity(gravity, 0x0, 0x0); // 设置提示视图重心

        } else {
            sToast.setGravity(Gravity.CENTER, 0x0, 0x0);
        }

        sToast.show();

    }


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param icon Toast Icon
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     * @param gravity Toast 重心
     */
    public static void showCommonToast(Context ctx, int icon, int msg, int duration, int gravity) {
        // toString() drops any styling spans from the resource text.
        showCommonToast(ctx, icon, ctx.getResources().getText(msg).toString(), duration, gravity);
    }


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param icon Toast Icon
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     */
    public static void showCommonToast(Context ctx, int icon, int msg, int duration) {
        showCommonToast(ctx, icon, ctx.getResources().getText(msg).toString(), duration, 0x0); // 居中显示
    }


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param icon Toast Icon
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     */
    public static void showCommonToast(Context ctx, int icon, CharSequence msg, int duration) {
        showCommonToast(ctx, icon, msg, duration, 0x0); // 居中显示
    }


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     */
    public static void showCommonToast(Context ctx, CharSequence msg, int duration) {
        showCommonToast(ctx, 0x0, msg, duration, 0x0); // 居中显示
    }


    /**
     * 显示 Toast
     * @param ctx 上下文
     * @param msg Toast 消息
     * @param duration Toast 显示时间
     */
    public static void showCommonToast(Context ctx, int msg, int duration) {
        showCommonToast(ctx, 0x0, ctx.getResources().getText(msg).toString(), duration, 0x0); // 居中显示
    }


    /**
     * 显示自定义 Toast
     * @param ctx 上下文
     * @param view Toast 视图
     * @param duration Toast 显示时间
     * @param gravity Toast 重心
     */
    public static void showCustomToast(Context ctx, @NonNull View view, int duration, int gravity){

        // The shared Toast is created before the null check, so a null view still allocates it.
        if(sToast == null)
            sToast = new Toast(ctx.getApplicationContext());


        // @NonNull is only a lint hint; this check is what rejects null at runtime.
        if(view == null) {
            throw new IllegalArgumentException();

        } else {

            sToast.setView(view); // 设置提示视图

            if(duration > 0x0){
                sToast.setDuration(duration);

            } else {
                sToast.setDuration(Toast.LENGTH_SHORT);
            }

            if(gravity > 0x0){
                sToast.setGravity(gravity, 0x0, 0x0); // 设置提示视图重心

            } else {
                sToast.setGravity(Gravity.CENTER, 0x0, 0x0);
            }

            sToast.show();

        }

    }


    /**
     * 取消 Toast
     */
    public static void cancelToast(){

        if(sToast != null){
            sToast.cancel();
            // Clearing the field makes the next show call build a new Toast instead of reusing the
            // cancelled one.
            sToast = null;
        }

    }

}

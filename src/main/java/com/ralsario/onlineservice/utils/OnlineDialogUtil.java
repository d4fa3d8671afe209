/*
 * Shows the module's alert dialogs and loading indicators through one lazily created shared
 * instance. createAlertDiaog inflates a single layout and picks one of three arrangements from
 * whether title and content are empty. It wires the optional OK and cancel buttons, moves the
 * window above centre and shows it. It keeps the dialog in mDialog so the next alert or
 * dismissAlertDialog can close it. The loading helpers keep the latest OnlineRequestLoadingDialog
 * so dissmissLoginWaittingDialog can return it to normal.
 */
package com.ralsario.onlineservice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineDialogUtil {

    private Dialog mDialog;

    /**
     * Created on the first getInstance call and kept afterwards; it holds references to the latest
     * alert and the latest loading dialog.
     */
    private static OnlineDialogUtil instance;
    public static OnlineDialogUtil getInstance(){
        if(instance == null){
            instance = new OnlineDialogUtil();
        }
        return instance;
    }

    private OnlineRequestLoadingDialog mProgressDialog;
    /**
     * Runs before a new alert is built, so a previous alert that is still showing is closed first;
     * errors while dismissing are ignored.
     */
    private void dismiss(){
        try {
            if(mDialog!=null && mDialog.isShowing()){
                mDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses whatever alert was created last, whether or not it is showing; exceptions are
     * printed rather than thrown.
     */
    public void dismissAlertDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog createAlertDiaog(Context context, Object title, String content,
                                   int imgRes, String okString, OnClickListener okListener,
                                   String cancelString, OnClickListener cancelListener) {

        // A context that is not an Activity gets null and no dialog, since the window offset below
        // casts the context to Activity to read the screen height.
        if (!(context instanceof Activity)) {
            return null;
        }
        dismiss();
        mDialog = new Dialog(context, R.style.OnlineDialog);
        // Outside taps don't close the alert, so the button listeners passed in must dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.online_dialog,
                null);
        LinearLayout ll_content = (LinearLayout) dialogView.findViewById(R.id.layout_content);
        LinearLayout ll_havemsg = (LinearLayout) dialogView.findViewById(R.id.layout_havemsg);
        ImageView img = (ImageView) dialogView.findViewById(R.id.img);
        ImageView img_top = (ImageView) dialogView.findViewById(R.id.img_top);
        TextView txt_title = (TextView) dialogView.findViewById(R.id.txt_title);
        TextView txt_msg = (TextView) dialogView.findViewById(R.id.txt_msg);
        TextView txt_onlymessage = (TextView) dialogView.findViewById(R.id.txt_onlymessage);
        TextView txt_onlytitle = (TextView) dialogView.findViewById(R.id.txt_onlytitle);
        Button btn_assuere = (Button) dialogView.findViewById(R.id.btn_assuere);
        Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        RelativeLayout.LayoutParams paramContent = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        LinearLayout.LayoutParams paramHavemsg = (LinearLayout.LayoutParams) ll_havemsg.getLayoutParams();

        img_top.setVisibility(View.GONE);
        // A positive imgRes shows that drawable; 0 or less hides the image, as with the 0 the
        // resend prompt passes.
        if (imgRes > 0) {
            img.setImageResource(imgRes);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        ll_havemsg.setLayoutParams(paramHavemsg);
        ll_content.setLayoutParams(paramContent);

        TextPaint paint = txt_onlymessage.getPaint();
        if (content != null) {
            Layout.getDesiredWidth(content, 0, content.length(), paint);
        }

        // Three layouts: empty content shows the title alone in txt_onlytitle, a null or
        // empty-string title with content shows the content alone, and otherwise title and message
        // show together. The resend prompt passes empty content, so it appears as title only.
        if (OnlineStringUtils.isEmpty(content)) {// 隐藏message
            txt_onlytitle.setVisibility(View.VISIBLE);
            ll_havemsg.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.GONE);
            // title is an Object so a styled SpannableString can be passed; any other value is
            // cast to String.
            if (title instanceof SpannableString) {
                txt_onlytitle.setText((SpannableString) title);
            } else {
                txt_onlytitle.setText((String) title);
            }
        } else if (title == null
                || (title instanceof String && title.equals(""))) {
            txt_onlytitle.setVisibility(View.GONE);
            ll_havemsg.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.VISIBLE);
            txt_onlymessage.setText(content);
        } else {
            ll_havemsg.setVisibility(View.VISIBLE);
            txt_onlytitle.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.GONE);
            if (title instanceof SpannableString) {
                txt_title.setText((SpannableString) title);
            } else {
                txt_title.setText((String) title);
            }

            txt_msg.setText(content);
        }

        mDialog.getWindow().setGravity(Gravity.CENTER);

        // OK text and listener are applied only when both are given; otherwise the layout's
        // defaults stay.
        if (okString != null && okListener != null) {
            btn_assuere.setText(okString);
            btn_assuere.setOnClickListener(okListener);
        }
        // The cancel button shows only when both its text and its listener are given, and the
        // separator btn_lin shows only when both buttons are visible.
        if (cancelString != null && cancelListener != null) {
            btn_cancle.setText(cancelString);
            btn_cancle.setOnClickListener(cancelListener);
            btn_cancle.setVisibility(View.VISIBLE);
        } else {
            btn_cancle.setVisibility(View.GONE);
        }

        View btn_lin = dialogView
                .findViewById(R.id.btn_lin);
        if (btn_cancle.getVisibility() == View.VISIBLE && btn_assuere.getVisibility() == View.VISIBLE) {
            btn_lin.setVisibility(View.VISIBLE);
        } else {
            btn_lin.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams lay = mDialog.getWindow()
                .getAttributes();// 获取dialog的参数值
        // 改变两个参数值
        lay.x = 0;// 新位置X坐标
        // Raises the centred window by a sixteenth of the screen height, e.g. a 1920 px screen
        // gives y=-120.
        lay.y = -OnlineDisplayUtil.getScreenHeight((Activity) context) / 16;// 新位置Y坐标
        // 应用
        mDialog.getWindow().setAttributes(lay);

        mDialog.setContentView(dialogView);
        mDialog.show();
        return mDialog;
    }


    public OnlineRequestLoadingDialog createLoginWaitting(Context context) {
        // Each call makes a new loading dialog and replaces the stored one, so
        // dissmissLoginWaittingDialog only affects the most recent one.
        mProgressDialog = new OnlineRequestLoadingDialog(context);
        try {
            mProgressDialog.stateToLoading();
        } catch (Exception e) {
        }
        return mProgressDialog;
    }

    /**
     * Same as the overload above but passes a caption to stateToLoading.
     */
    public OnlineRequestLoadingDialog createLoginWaitting(Context context, String info) {
        mProgressDialog = new OnlineRequestLoadingDialog(context);
        try {
            mProgressDialog.stateToLoading(info);
        } catch (Exception e) {
        }
        return mProgressDialog;
    }

    public void dissmissLoginWaittingDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.stateToNormal();
            }
        } catch (Exception e) {
        }

    }
}

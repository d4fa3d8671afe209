/*
 * Builds and shows one centered alert dialog at a time from a shared singleton that holds the
 * context and the current Dialog as state. setContext has to run first, because the builder
 * inflates the layout with that context and casts it to Activity to read the screen size. Every
 * createAlertDiaog overload funnels into the seven-argument version. That version dismisses any
 * dialog still showing, picks one of three layouts from which of title and message are present,
 * wires the buttons and shows the result. destory and dismissAlertDialog tear the dialog down, and
 * destory also drops the context.
 */
package lib.wuba.im.utils;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DeviceInfoUtils;

import lib.wuba.im.myapplication.R;

public class DialogUtil {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DialogUtil instance;

    /**
     * Set through setContext and read directly by the builder, which casts it to Activity for
     * screen width and height; destory clears it.
     */
    private Context mContext;
    /**
     * 布局设置
     */
    private LayoutInflater mInflater;
    /**
     * The most recently built dialog; isShow, dismiss and the builder's first step all read it.
     */
    private Dialog mDialog;

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    private DialogUtil() {

    }

    /**
     * Must be called before any createAlertDiaog overload, since they use mContext as it stands.
     */
    public void setContext(Context act) {
        mContext = act;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Message-and-confirm dialog with no image and no cancel button.
     */
    public Dialog createAlertDiaog(String title, String msg, String asssureTxt, OnClickListener confirmL) {
        return createAlertDiaog(title, msg, 0, asssureTxt, confirmL, null, null);
    }

    public Dialog createAlertDiaog(SpannableString title, String msg, String asssureTxt, OnClickListener confirmL) {
        return createAlertDiaog(title, msg, 0, asssureTxt, confirmL, null, null);
    }

    /**
     * Passing an empty message makes the full builder choose the title-only layout.
     */
    public Dialog createAlertDiaog(String title, String asssureTxt, OnClickListener confirmL,
                                   String cancelTxt, OnClickListener cancelL) {
        return createAlertDiaog(title, "", 0, asssureTxt, confirmL, cancelTxt, cancelL);
    }

    /**
     * An imgId greater than zero shows that drawable; zero or less hides the image view.
     */
    public Dialog createAlertDiaog(String title, String msg, int imgId,
                                   String asssureTxt, OnClickListener confirmL) {
        return createAlertDiaog(title, msg, imgId, asssureTxt, confirmL, null,
                null);
    }

    /**
     * False when no dialog has been built yet or the last one is no longer showing.
     */
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /*
    title 会有普通的String,也会有SpannableString(支持变色)
     */
    public Dialog createAlertDiaog(Object title, String msg,
                                   int imgId, String asssureTxt, OnClickListener confirmL,
                                   String cancelTxt, OnClickListener cancelL) {
        //如果已经显示了Dialog
        dismiss();

        // The dismiss call above means a second build replaces the visible dialog instead of
        // stacking on it; touching outside this one does not close it.
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setCanceledOnTouchOutside(false);
        View dialogContent = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        LinearLayout layout_content = (LinearLayout) dialogContent.findViewById(R.id.layout_content);
        LinearLayout layout_havemsg = (LinearLayout) dialogContent.findViewById(R.id.layout_havemsg);
        ImageView iamgeView = (ImageView) dialogContent.findViewById(R.id.img);
        TextView txt_title = (TextView) dialogContent.findViewById(R.id.txt_title);
        TextView txt_msg = (TextView) dialogContent.findViewById(R.id.txt_msg);
        TextView txt_onlymessage = (TextView) dialogContent.findViewById(R.id.txt_onlymessage);
        TextView txt_onlytitle = (TextView) dialogContent.findViewById(R.id.txt_onlytitle);
        Button btn_assuere = (Button) dialogContent.findViewById(R.id.btn_assuere);
        Button btn_cancle = (Button) dialogContent.findViewById(R.id.btn_cancle);
        RelativeLayout.LayoutParams layout;
        layout = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) layout_havemsg.getLayoutParams();

        if (imgId > 0) {
            iamgeView.setImageResource(imgId);
            iamgeView.setVisibility(View.VISIBLE);
        } else {
            iamgeView.setVisibility(View.GONE);
        }
        layout_havemsg.setLayoutParams(layoutParams);
        layout_content.setLayoutParams(layout);
        //获取这个txt的画笔，量出边长，看看是不是超过父亲布局的宽度。
        TextPaint paint = txt_onlymessage.getPaint();
        float desired;
        // Measures the message as one unbroken line with the txt_onlymessage paint; a null message
        // measures as 0.
        if (msg != null) {
            desired = Layout.getDesiredWidth(msg, 0, msg.length(), paint);
        } else {
            desired = 0.0F;
        }

        // Three layouts: an empty message shows only the title, an empty or null title shows only
        // the message, and otherwise the title sits above the message.
        if (StringUtils.isEmpty(msg)) {
            txt_onlytitle.setVisibility(View.VISIBLE);
            layout_havemsg.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.GONE);

            if (title instanceof SpannableString) {
                txt_onlytitle.setText((SpannableString) title);
            } else {
                txt_onlytitle.setText((String) title);
            }

        } else if (title == null || (title instanceof String && title.equals(""))) {

            txt_onlytitle.setVisibility(View.GONE);
            layout_havemsg.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.VISIBLE);
            txt_onlymessage.setText(msg);
            // Example: a 1080px-wide screen at density 3 gives 1080 - 180 = 900px, so a message
            // measuring 950px is left-aligned and one measuring 500px stays centered.
            if (desired > (DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60))) {
                txt_onlymessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                txt_onlymessage.setGravity(Gravity.CENTER);
            }

        } else {
            layout_havemsg.setVisibility(View.VISIBLE);
            txt_onlytitle.setVisibility(View.GONE);
            txt_onlymessage.setVisibility(View.GONE);
            if (title instanceof SpannableString) {
                txt_title.setText((SpannableString) title);
            } else {
                txt_title.setText((String) title);

            }
            // Same width rule as the message-only branch, applied to the message under the title.
            if (desired > (DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60))) {
                txt_msg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                txt_msg.setGravity(Gravity.CENTER);
            }

            txt_msg.setText(msg);

        }
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        // Text and listener are set only when both are given; otherwise the confirm button keeps
        // whatever the layout defines.
        if (asssureTxt != null && confirmL != null) {
            btn_assuere.setText(asssureTxt);
            btn_assuere.setOnClickListener(confirmL);
        }
        // The cancel button is visible only when both its text and its listener are given.
        if (cancelTxt != null && cancelL != null) {
            btn_cancle.setText(cancelTxt);
            btn_cancle.setOnClickListener(cancelL);
            btn_cancle.setVisibility(View.VISIBLE);
        } else {
            btn_cancle.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.x = 0;
        // Raises the centered window by one sixteenth of the screen height, e.g. -120px on a
        // 1920px-tall screen.
        lp.y = (-DeviceInfoUtils.getScreenHeight((Activity) mContext) / 16);
        mDialog.getWindow().setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画

        // Content is attached after the window attributes are set and just before show.
        mDialog.setContentView(dialogContent);
        mDialog.show();
        return mDialog;
    }

    /**
     * Leaves mDialog set, so the next build simply overwrites the reference.
     */
    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    /**
     * Drops both the context and the dialog reference, so setContext must run again before another
     * dialog is built. An IllegalArgumentException from dismissing is logged, and the finally
     * block clears mDialog either way.
     */
    public void destory() {
        mContext = null;
        try {
            if (mDialog != null) {
                if (mDialog.isShowing())
                    mDialog.dismiss();
                mDialog = null;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            mDialog = null;
        }
    }

    /**
     * Dismisses without clearing mDialog or the context, so the same instance can build again
     * right away; any exception is logged.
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
}

/*
 * Builds and shows the app's dialogs: centered alerts from one shared layout, bottom sheets for
 * sharing and options, a scaled image dialog and a city-switch prompt, plus a separate loading
 * dialog. A lazily created singleton holds the Context that every builder uses, the last dialog
 * built and the last loading dialog. Callers must set the context through setContext, init or a
 * context-taking method before showing anything, and release clears it again. Most alert variants
 * forward to showCustomDialog, which first closes the held dialog if it is showing.
 * showBitmapDialog and showBottomOptionDialog overwrite the field without closing it.
 * dismissDialogs, dismissAlertDialog and dismissLoading act on whatever the fields hold at that
 * moment.
 */
package com.dortefen.jiazheng.toolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.MyWebView;
import com.dortefen.jiazheng.views.RequestLoadingDialog;
import com.dortefen.jiazheng.views.RoundImageView;

/**
 * Single shared instance, so each show method writes its dialog into the dialog field, and a later
 * call replaces what earlier callers can reach through dismissAlertDialog or isDialogShowing.
 */
public class DialogUtil {
    /**
     * Created on the first getInstance call; release does not reset it.
     */
    private static DialogUtil instance;

    private TextPaint textPaint = new TextPaint();
    /**
     * Context used for inflating and building every dialog; showCustomDialog and its close copies
     * show nothing unless it is an Activity.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Last dialog built by any show method; package-visible so DialogDismissListener can dismiss
     * it.
     */
    Dialog dialog;
    /**
     * Holds only the loading dialog from the latest showLoading or showLoadingWithMessage call.
     */
    private RequestLoadingDialog loadingDialog;

    private DialogUtil() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object with whatever
     * context and dialogs it still holds.
     */
    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * A null context is stored as is but leaves the previous inflater in place; after that, the
     * Activity check in showCustomDialog makes those builders return null.
     */
    public void setContext(Context context) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    /**
     * Single button: passing null cancel text and listener hides the cancel button and btn_lin.
     */
    public Dialog showMessageDialog(String message, String title,
                                    String sureText, View.OnClickListener listener) {
        return showCustomDialog(message, title, 0, sureText, listener, null, null);
    }

    /**
     * The empty title sends showCustomDialog down its no-title branch, so the message appears
     * alone in txt_onlytitle above the buttons.
     */
    public Dialog showTwoButtonDialog(String message, String sureText,
                                      View.OnClickListener sureClickListener, String cancelText,
                                      View.OnClickListener cancelClickListener) {
        return showCustomDialog(message, "", 0, sureText, sureClickListener, cancelText,
                cancelClickListener);
    }

    /**
     * Same as showMessageDialog plus an icon id; red_package goes to the top image, any other
     * positive id to the inline image.
     */
    public Dialog showDialogWithIcon(String message, String title, int iconImgId, String sureText,
                                     View.OnClickListener listener) {
        return showCustomDialog(message, title, iconImgId, sureText, listener, null, null);
    }

    /**
     * Forwards the same arguments as showDialogWithIcon, so there is no cancel button.
     */
    public Dialog createAlertDiaog(String message, String title, int iconImgId, String sureText,
                                   View.OnClickListener listener) {
        return showCustomDialog(message, title, iconImgId, sureText, listener, null, null);
    }

    /**
     * Full form: the cancel button shows only when both cancelText and cancelListener are
     * non-null.
     */
    public Dialog createAlertDiaog(String message, String title, int iconImgId, String sureText,
                                   View.OnClickListener listener, String cancelText,
                                   View.OnClickListener cancelListener) {
        return showCustomDialog(message, title, iconImgId, sureText, listener, cancelText, cancelListener);
    }

    /**
     * Same forwarding as the five-argument createAlertDiaog.
     */
    public Dialog createAlertUpdataDiaog(String message, String title, int iconImgId, String sureText,
                                         View.OnClickListener listener) {
        return showCustomDialog(message, title, iconImgId, sureText, listener, null, null);
    }

    /**
     * Same forwarding as the seven-argument createAlertDiaog.
     */
    public Dialog createAlertUpdataDiaog(String message, String title, int iconImgId, String sureText,
                                         View.OnClickListener listener, String cancelText,
                                         View.OnClickListener cancelListener) {
        return showCustomDialog(message, title, iconImgId, sureText, listener, cancelText, cancelListener);
    }

    /** Closes the dialog in the field; the loading dialog stays. */
    public void dismissAlertDialog() {
        // Any exception from dismiss is printed and dropped; the field keeps its reference either
        // way, so isDialogShowing tells whether it is still up.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias for showLoadingWithMessage; replaces the held loading dialog.
     */
    public RequestLoadingDialog createLoginWaitting(String message) {
        return showLoadingWithMessage(message);
    }

    /**
     * Alias for dismissLoading.
     */
    public void dissmissLoginWaittingDialog() {
        dismissLoading();
    }

    /**
     * Covers only the dialog field, not the loading dialog; showCompletionDialog uses it to avoid
     * showing over an open alert.
     */
    public boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * Message must be null, a String or a SpannableString; any other type fails the String cast
     * with ClassCastException. Which text views appear depends on whether title and message are
     * empty, as traced at the branch below.
     */
    public Dialog showCustomDialog(Object message, String title, int iconImgId, String sureText,
                                   View.OnClickListener rightOnClick, String cancle,
                                   View.OnClickListener leftOnClick) {
        // Without an Activity context nothing is shown and null is returned; the held dialog is
        // left as it was.
        if (!(context instanceof Activity))
            return null;
        // Closes the held dialog if it is showing before the field is overwritten; otherwise it
        // would stay on screen with no reference left here.
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.MyDialog);
        // Touches outside the window do not close it; the back key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_dialog, null);
        LinearLayout desc_Layout = (LinearLayout) alertView.findViewById(R.id.layout_content);
        LinearLayout text_Layout = (LinearLayout) alertView.findViewById(R.id.layout_havemsg);
        ImageView dialogImage = (ImageView) alertView.findViewById(R.id.img);
        ImageView dialogImageTop = (ImageView) alertView.findViewById(R.id.img_top);
        TextView contentTV = (TextView) alertView.findViewById(R.id.txt_title);
        TextView messageTV = (TextView) alertView.findViewById(R.id.txt_msg);
        TextView messageTV2 = (TextView) alertView.findViewById(R.id.txt_onlymessage);
        TextView titleTV2 = (TextView) alertView.findViewById(R.id.txt_onlytitle);
        Button sureBtn = (Button) alertView.findViewById(R.id.btn_assuere);
        Button cancleBtn = (Button) alertView.findViewById(R.id.btn_cancle);

        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) desc_Layout
                .getLayoutParams();
        LinearLayout.LayoutParams textParams = (android.widget.LinearLayout.LayoutParams) text_Layout
                .getLayoutParams();
        // red_package is the one id shown in the top image; other positive ids go in the inline
        // image, and 0 or a negative id hides both image views.
        if (iconImgId == R.drawable.red_package) {
            dialogImageTop.setVisibility(View.VISIBLE);
            dialogImageTop.setImageResource(iconImgId);
        } else {
            dialogImageTop.setVisibility(View.GONE);
            if (iconImgId > 0) {
                dialogImage.setImageResource(iconImgId);
                dialogImage.setVisibility(View.VISIBLE);
            } else {
                dialogImage.setVisibility(View.GONE);
            }
        }

        text_Layout.setLayoutParams(textParams);

        desc_Layout.setLayoutParams(params);
        TextPaint textPaint = messageTV2.getPaint();
        if (title != null) {
            Layout.getDesiredWidth(title, 0, title.length(), textPaint);
        }
        // Layout choice, for example: title "" with message "Saved" shows only txt_onlytitle
        // reading "Saved"; title "Note" with a null message shows "Note" alone in txt_onlymessage;
        // when both are set, the message goes to txt_title and the title to txt_msg.
        if (StringUtils.isEmpty(title)) {
            titleTV2.setVisibility(View.VISIBLE);
            text_Layout.setVisibility(View.GONE);
            messageTV2.setVisibility(View.GONE);
            if (message instanceof SpannableString) {
                titleTV2.setText((SpannableString) message);
            } else {
                titleTV2.setText((String) message);
            }
        } else {
            // Only a null message or the exact String "" counts as no message; a blank String such
            // as " " or an empty SpannableString still takes the two-line layout.
            if (message == null || (message instanceof String && message.equals(""))) {
                titleTV2.setVisibility(View.GONE);
                text_Layout.setVisibility(View.GONE);
                messageTV2.setVisibility(View.VISIBLE);
                messageTV2.setText(title);
            } else {
                text_Layout.setVisibility(View.VISIBLE);
                titleTV2.setVisibility(View.GONE);
                messageTV2.setVisibility(View.GONE);
                if (message instanceof SpannableString) {
                    contentTV.setText((SpannableString) message);
                } else {
                    contentTV.setText((String) message);
                }
                messageTV.setText(title);
            }
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The sure button keeps its layout text and gets no listener unless both sureText and
        // rightOnClick are given; its visibility is never changed here.
        if (sureText != null && rightOnClick != null) {
            sureBtn.setText(sureText);
            sureBtn.setOnClickListener(rightOnClick);
        }
        // Nothing here dismisses the dialog on a button tap; a listener that wants it closed must
        // call dismissAlertDialog or dismissDialogs itself.
        if (cancle != null && leftOnClick != null) {
            cancleBtn.setText(cancle);
            cancleBtn.setOnClickListener(leftOnClick);
            cancleBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
        View btnLin = alertView.findViewById(R.id.btn_lin);
        // btn_lin is visible only when both buttons are visible, which in practice is the
        // two-button case.
        if (cancleBtn.getVisibility() == View.VISIBLE && sureBtn.getVisibility() == View.VISIBLE) {
            btnLin.setVisibility(View.VISIBLE);
        } else {
            btnLin.setVisibility(View.GONE);
        }
        // Moves the window up from center by a sixteenth of the screen height; unary minus applies
        // before the integer division, so 1920 px gives -1920/16 = -120 and 1000 px gives -62
        // after truncation.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -DeviceInfoUtils.getScreenHeight((Activity) context) / 16;
        dialog.getWindow().setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        // Content is set before show; the returned dialog is the same object now held in the
        // dialog field.
        dialog.setContentView(alertView);
        dialog.show();
        return dialog;
    }

    /**
     * Same layout, text and button rules as showCustomDialog, but the top image is loaded from a
     * URL instead of taken from a resource id.
     */
    public Dialog showDialogWithImageUrl(Object message, String title, String iconImgUrl,
                                         String sureText, View.OnClickListener rightOnClick, String cancle,
                                         View.OnClickListener leftOnClick) {
        if (!(context instanceof Activity))
            return null;
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_dialog, null);
        LinearLayout desc_Layout = (LinearLayout) alertView.findViewById(R.id.layout_content);
        LinearLayout text_Layout = (LinearLayout) alertView.findViewById(R.id.layout_havemsg);
        ImageView dialogImage = (ImageView) alertView.findViewById(R.id.img);
        ImageView dialogImageTop = (ImageView) alertView.findViewById(R.id.img_top);
        TextView contentTV = (TextView) alertView.findViewById(R.id.txt_title);
        TextView messageTV = (TextView) alertView.findViewById(R.id.txt_msg);
        TextView messageTV2 = (TextView) alertView.findViewById(R.id.txt_onlymessage);
        TextView titleTV2 = (TextView) alertView.findViewById(R.id.txt_onlytitle);
        Button sureBtn = (Button) alertView.findViewById(R.id.btn_assuere);
        Button cancleBtn = (Button) alertView.findViewById(R.id.btn_cancle);

        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) desc_Layout
                .getLayoutParams();
        LinearLayout.LayoutParams textParams = (android.widget.LinearLayout.LayoutParams) text_Layout
                .getLayoutParams();
        // With a non-empty URL, the image loader fetches into img_top and shows red_package until
        // the image arrives; with a null or empty URL neither image view is touched, so both keep
        // their inflated visibility.
        if (!StringUtils.isEmptyNull(iconImgUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.red_package).build();
            ImageLoader.getInstance().displayImage(iconImgUrl, dialogImageTop, options);
            dialogImageTop.setVisibility(View.VISIBLE);
        }



        text_Layout.setLayoutParams(textParams);

        desc_Layout.setLayoutParams(params);
        TextPaint textPaint = messageTV2.getPaint();
        if (title != null) {
            Layout.getDesiredWidth(title, 0, title.length(), textPaint);
        }
        // The title and message branching is the same as in showCustomDialog.
        if (StringUtils.isEmpty(title)) {
            titleTV2.setVisibility(View.VISIBLE);
            text_Layout.setVisibility(View.GONE);
            messageTV2.setVisibility(View.GONE);
            if (message instanceof SpannableString) {
                titleTV2.setText((SpannableString) message);
            } else {
                titleTV2.setText((String) message);
            }
        } else {
            if (message == null || (message instanceof String && message.equals(""))) {
                titleTV2.setVisibility(View.GONE);
                text_Layout.setVisibility(View.GONE);
                messageTV2.setVisibility(View.VISIBLE);
                messageTV2.setText(title);
            } else {
                text_Layout.setVisibility(View.VISIBLE);
                titleTV2.setVisibility(View.GONE);
                messageTV2.setVisibility(View.GONE);
                if (message instanceof SpannableString) {
                    contentTV.setText((SpannableString) message);
                } else {
                    contentTV.setText((String) message);
                }
                messageTV.setText(title);
            }
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        if (sureText != null && rightOnClick != null) {
            sureBtn.setText(sureText);
            sureBtn.setOnClickListener(rightOnClick);
        }
        if (cancle != null && leftOnClick != null) {
            cancleBtn.setText(cancle);
            cancleBtn.setOnClickListener(leftOnClick);
            cancleBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
        View btnLin = alertView.findViewById(R.id.btn_lin);
        if (cancleBtn.getVisibility() == View.VISIBLE && sureBtn.getVisibility() == View.VISIBLE) {
            btnLin.setVisibility(View.VISIBLE);
        } else {
            btnLin.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -DeviceInfoUtils.getScreenHeight((Activity) context) / 16;
        dialog.getWindow().setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setContentView(alertView);
        dialog.show();
        return dialog;
    }

    /**
     * Variant of showCustomDialog in which the title text is left-aligned and vertically centered
     * in whichever view carries it; sure1Text and leftOnClick drive the second button the same way
     * cancle does there.
     */
    public Dialog showLeftAlignedDialog(Object message, String title, int iconImgId,
                                        String sureText, View.OnClickListener rightOnClick, String sure1Text,
                                        View.OnClickListener leftOnClick) {
        if (!(context instanceof Activity))
            return null;
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_dialog, null);
        LinearLayout desc_Layout = (LinearLayout) alertView.findViewById(R.id.layout_content);
        LinearLayout text_Layout = (LinearLayout) alertView.findViewById(R.id.layout_havemsg);
        ImageView dialogImage = (ImageView) alertView.findViewById(R.id.img);
        ImageView dialogImageTop = (ImageView) alertView.findViewById(R.id.img_top);
        TextView contentTV = (TextView) alertView.findViewById(R.id.txt_title);
        TextView messageTV = (TextView) alertView.findViewById(R.id.txt_msg);
        TextView messageTV2 = (TextView) alertView.findViewById(R.id.txt_onlymessage);
        TextView titleTV2 = (TextView) alertView.findViewById(R.id.txt_onlytitle);
        Button sureBtn = (Button) alertView.findViewById(R.id.btn_assuere);
        Button cancleBtn = (Button) alertView.findViewById(R.id.btn_cancle);

        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) desc_Layout
                .getLayoutParams();
        LinearLayout.LayoutParams textParams = (android.widget.LinearLayout.LayoutParams) text_Layout
                .getLayoutParams();
        if (iconImgId == R.drawable.red_package) {
            dialogImageTop.setVisibility(View.VISIBLE);
            dialogImageTop.setImageResource(iconImgId);
        } else {
            dialogImageTop.setVisibility(View.GONE);
            if (iconImgId > 0) {
                dialogImage.setImageResource(iconImgId);
                dialogImage.setVisibility(View.VISIBLE);
            } else {
                dialogImage.setVisibility(View.GONE);
            }
        }

        text_Layout.setLayoutParams(textParams);

        desc_Layout.setLayoutParams(params);
        TextPaint textPaint = messageTV2.getPaint();
        if (StringUtils.isEmpty(title)) {
            titleTV2.setVisibility(View.VISIBLE);
            text_Layout.setVisibility(View.GONE);
            messageTV2.setVisibility(View.GONE);
            if (message instanceof SpannableString) {
                titleTV2.setText((SpannableString) message);
            } else {
                titleTV2.setText((String) message);
            }
        } else {
            if (message == null || (message instanceof String && message.equals(""))) {
                titleTV2.setVisibility(View.GONE);
                text_Layout.setVisibility(View.GONE);
                messageTV2.setVisibility(View.VISIBLE);
                messageTV2.setText(title);
                // Gravity is set only on the view that carries the title; when the title is empty,
                // the message in txt_onlytitle keeps its layout alignment.
                messageTV2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                text_Layout.setVisibility(View.VISIBLE);
                titleTV2.setVisibility(View.GONE);
                messageTV2.setVisibility(View.GONE);
                if (message instanceof SpannableString) {
                    contentTV.setText((SpannableString) message);
                } else {
                    contentTV.setText((String) message);
                }
                messageTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                messageTV.setText(title);
            }
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        if (sureText != null && rightOnClick != null) {
            sureBtn.setText(sureText);
            sureBtn.setOnClickListener(rightOnClick);
        }
        if (sure1Text != null && leftOnClick != null) {
            cancleBtn.setText(sure1Text);
            cancleBtn.setOnClickListener(leftOnClick);
            cancleBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
        View btnLin = alertView.findViewById(R.id.btn_lin);
        if (cancleBtn.getVisibility() == View.VISIBLE && sureBtn.getVisibility() == View.VISIBLE) {
            btnLin.setVisibility(View.VISIBLE);
        } else {
            btnLin.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -DeviceInfoUtils.getScreenHeight((Activity) context) / 16;
        dialog.getWindow().setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setContentView(alertView);
        dialog.show();
        return dialog;
    }

    /**
     * Like showCustomDialog, but the second text is a Spanned and there is no title-only layout. A
     * null or "" message puts the spanned text alone in txt_onlymessage; otherwise the message
     * goes to txt_title and the spanned text to txt_msg.
     */
    public Dialog showSpannedDialog(Object message, Spanned spanned, int iconImgId,
                                    String sureText, View.OnClickListener rightOnClick, String sure1Text,
                                    View.OnClickListener leftOnClick) {
        if (!(context instanceof Activity))
            return null;
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_dialog, null);
        LinearLayout desc_Layout = (LinearLayout) alertView.findViewById(R.id.layout_content);
        LinearLayout text_Layout = (LinearLayout) alertView.findViewById(R.id.layout_havemsg);
        ImageView dialogImage = (ImageView) alertView.findViewById(R.id.img);
        ImageView dialogImageTop = (ImageView) alertView.findViewById(R.id.img_top);
        TextView contentTV = (TextView) alertView.findViewById(R.id.txt_title);
        TextView messageTV = (TextView) alertView.findViewById(R.id.txt_msg);
        TextView messageTV2 = (TextView) alertView.findViewById(R.id.txt_onlymessage);
        TextView titleTV2 = (TextView) alertView.findViewById(R.id.txt_onlytitle);
        Button sureBtn = (Button) alertView.findViewById(R.id.btn_assuere);
        Button cancleBtn = (Button) alertView.findViewById(R.id.btn_cancle);

        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) desc_Layout
                .getLayoutParams();
        LinearLayout.LayoutParams textParams = (android.widget.LinearLayout.LayoutParams) text_Layout
                .getLayoutParams();
        if (iconImgId == R.drawable.red_package) {
            dialogImageTop.setVisibility(View.VISIBLE);
            dialogImageTop.setImageResource(iconImgId);
        } else {
            dialogImageTop.setVisibility(View.GONE);
            if (iconImgId > 0) {
                dialogImage.setImageResource(iconImgId);
                dialogImage.setVisibility(View.VISIBLE);
            } else {
                dialogImage.setVisibility(View.GONE);
            }
        }

        text_Layout.setLayoutParams(textParams);

        desc_Layout.setLayoutParams(params);
        TextPaint textPaint = messageTV2.getPaint();
        if (spanned != null) {
            Layout.getDesiredWidth(spanned, 0, spanned.length(), textPaint);

        }
        // A null spanned with no message still shows txt_onlymessage, just with empty text.
        if (message == null || (message instanceof String && message.equals(""))) {
            titleTV2.setVisibility(View.GONE);
            text_Layout.setVisibility(View.GONE);
            messageTV2.setVisibility(View.VISIBLE);
            messageTV2.setText(spanned);
        } else {
            text_Layout.setVisibility(View.VISIBLE);
            titleTV2.setVisibility(View.GONE);
            messageTV2.setVisibility(View.GONE);
            if (message instanceof SpannableString) {
                contentTV.setText((SpannableString) message);
            } else {
                contentTV.setText((String) message);
            }
            messageTV.setText(spanned);
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        if (sureText != null && rightOnClick != null) {
            sureBtn.setText(sureText);
            sureBtn.setOnClickListener(rightOnClick);
        }
        if (sure1Text != null && leftOnClick != null) {
            cancleBtn.setText(sure1Text);
            cancleBtn.setOnClickListener(leftOnClick);
            cancleBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
        if (cancleBtn.getVisibility() == View.VISIBLE && sureBtn.getVisibility() == View.VISIBLE) {

        }
        // Same two-button rule for btn_lin as in showCustomDialog.
        View btnLin = alertView.findViewById(R.id.btn_lin);
        if (cancleBtn.getVisibility() == View.VISIBLE && sureBtn.getVisibility() == View.VISIBLE) {
            btnLin.setVisibility(View.VISIBLE);
        } else {
            btnLin.setVisibility(View.GONE);
        }
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -DeviceInfoUtils.getScreenHeight((Activity) context) / 16;
        dialog.getWindow().setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setContentView(alertView);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the image dialog from layout_operation: a click on the image runs left and exitButton
     * runs right. There is no Activity check and no dismissal of the held dialog, so a previous
     * dialog is left as it is.
     */
    public Dialog showBitmapDialog(Bitmap bitmap, View.OnClickListener left,
                                   View.OnClickListener right) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_operation, null);
        RoundImageView imageView = (RoundImageView) alertView.findViewById(R.id.layout_operation_image);
        // The target width is 75.7% of the screen width and the height about 1.17 times that; for
        // example, a 1080 px screen gives 817 x 957 after the int casts.
        int zoomWidth = (int) (DisplayUtil.getScreenWidth(context) * 0.757f);
        int zoomHeight = (int) (zoomWidth * 1.1724138f);
        Bitmap dest = Bitmap.createScaledBitmap(bitmap, zoomWidth, zoomHeight, true);
        // The source bitmap is recycled here, so the caller must not use it after this call.
        bitmap.recycle();
        imageView.setOnClickListener(left);

        ImageButton imageButton = (ImageButton) alertView.findViewById(R.id.exitButton);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        imageButton.setOnClickListener(right);
        imageView.setImageBitmap(dest);
        // The dialog is shown before its window is sized to MATCH_PARENT in both directions and
        // before its content is set.
        dialog.show();

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);

        window.setWindowAnimations(R.style.mystyle);
        dialog.setContentView(alertView);
        return dialog;
    }

    /**
     * Two-target share sheet: the third listener and the cancel callback are passed as null, so
     * the row for other is hidden.
     */
    public Dialog showBottomSheetDialog(View.OnClickListener wxandcircle,
                                        View.OnClickListener sina) {
        return showBottomShareDialog(wxandcircle, sina, null, null);
    }

    /**
     * Resized by the handler when a height message arrives; nothing happens while it is null.
     */
    private MyWebView webView;

    /**
     * Bridge object whose annotated method page JavaScript can call once the object is registered
     * on a WebView; it reports a content height, which the handler treats as dp, as a decimal
     * string.
     */
    class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void getContentHeight(String height) {
            if (height != null) {
                // A non-numeric string makes Integer.parseInt throw NumberFormatException; "480"
                // becomes 480, which is logged, shown in a toast and sent on.
                int contentHeight = Integer.parseInt(height);
                Log.i("test", "result from js" + contentHeight);
                Toast.makeText(context, "Content Height is:" + contentHeight, Toast.LENGTH_SHORT)
                        .show();
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("height", contentHeight);
                    // The height travels in the Bundle under "height"; what stays at its default
                    // 0, so the handler takes its resize branch.
                    Message message = new Message();
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Handler bound to the looper of the thread that constructs this DialogUtil. A message with
     * what 0 resizes webView to the reported height and shows the dialog; any other what only
     * shows the dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (webView != null) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int height = bundle.getInt("height");
                        // The height in dp is converted to pixels with MyHelp.dpToPx, and the
                        // width fills the parent.
                        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                MyHelp.dpToPx(context, height));
                        webView.setLayoutParams(params);
                        // Shows whatever dialog the field holds when the message is handled, which
                        // may have changed since the height was sent.
                        dialog.show();
                    }
                }
            } else {
                dialog.show();
            }
        }
    };

    /**
     * Bottom share sheet from dialog_bottom using the bottom_dialog style; it closes on an outside
     * touch, and onCancelListener, when given, runs on cancel. Each listener fills one row.
     */
    public Dialog showBottomShareDialog(View.OnClickListener wxandcircle,
                                        View.OnClickListener sina, View.OnClickListener other,
                                        DialogInterface.OnCancelListener onCancelListener) {
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.bottom_dialog);
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.dialog_bottom, null);
        // WeChat SDK handle, used here only to check install state and supported API level for the
        // two WeChat icons.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        ImageView weixincircle = (ImageView) alertView.findViewById(R.id.iv_wechat_circle);
        ImageView weixin = (ImageView) alertView.findViewById(R.id.iv_wechat);
        ImageView weibo = (ImageView) alertView.findViewById(R.id.iv_sina);

        LinearLayout wbLayout = (LinearLayout) alertView.findViewById(R.id.sinaRootView);
        LinearLayout qqLayout = (LinearLayout) alertView.findViewById(R.id.weixinRootView);
        LinearLayout wxLayout = (LinearLayout) alertView.findViewById(R.id.weixinCircleRootView);

        // If WeChat is not installed, both WeChat icons are disabled; if it is installed but below
        // the fixed API level, only iv_wechat is disabled and the circle icon stays enabled.
        if (!api.isWXAppInstalled()) {
            weixincircle.setEnabled(false);
            weixin.setEnabled(false);
        } else if (api.getWXAppSupportAPI() < 553779201) {
            weixin.setEnabled(false);
        }

        // A null listener hides the whole row, not just its icon.
        if (wxandcircle != null) {
            weixincircle.setOnClickListener(wxandcircle);
            wxLayout.setVisibility(View.VISIBLE);
        } else {
            wxLayout.setVisibility(View.GONE);
        }
        // sina is attached to iv_wechat inside weixinRootView; wxandcircle goes to
        // iv_wechat_circle and other to iv_sina.
        if (sina != null) {
            weixin.setOnClickListener(sina);
            qqLayout.setVisibility(View.VISIBLE);
        } else {
            qqLayout.setVisibility(View.GONE);
        }
        if (other != null) {
            weibo.setOnClickListener(other);
            wbLayout.setVisibility(View.VISIBLE);
        } else {
            wbLayout.setVisibility(View.GONE);
        }
        // The window attributes are copied after show, then set to full width with wrapped height
        // and pinned to the bottom; the content is set last.
        dialog.show();
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(alertView);
        return dialog;
    }


    /**
     * 底部弹窗，类似于弹出式的ActionSheet
     */
    public Dialog showBottomOptionDialog(String title, String option1, String option2,
                                         View.OnClickListener option1Click, View.OnClickListener option2Click) {
        // Does not close the held dialog first; the new sheet replaces the field, and an earlier
        // dialog that was showing keeps showing.
        dialog = new Dialog(context, R.style.bottom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater _inflater = LayoutInflater.from(context);
        View alertView = _inflater.inflate(R.layout.layout_dialog_bottom, null);
        JZTextView titleTV = (JZTextView) alertView.findViewById(R.id.dialog_bottom_title);
        JZTextView option1TV = (JZTextView) alertView.findViewById(R.id.option1);
        JZTextView option2TV = (JZTextView) alertView.findViewById(R.id.option2);
        JZButton cancelBtn = (JZButton) alertView.findViewById(R.id.btn_cancel);

        titleTV.setText(title);
        option1TV.setText(option1);
        option2TV.setText(option2);
        // Option taps run only the given listeners; nothing here closes the sheet on those taps.
        option1TV.setOnClickListener(option1Click);
        option2TV.setOnClickListener(option2Click);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissDialogs also closes the held loading dialog, not only this sheet.
                dismissDialogs();
            }
        });

        dialog.show();
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(alertView);
        return dialog;
    }

    /**
     * 显示部分和showCustomDialog一样
     */
    public Dialog showPopupDialog(Object message, String title, int iconImgId, String sureText,
                                  View.OnClickListener rightOnClick, String cancle,
                                  View.OnClickListener leftOnClick) {

        return showCustomDialog(message, title, iconImgId, sureText, rightOnClick, cancle,
                leftOnClick);
    }

    /**
     * Goes through showCompletionDialog with floderOrIcon false, so the single button reads "完成"
     * and runs listener.
     */
    public void showSimpleDialog(String title, String message, View.OnClickListener listener) {
        showCompletionDialog(false, title, null, message, listener);
    }

    /**
     * Does nothing while the held dialog is showing. The arguments are passed on so that message
     * becomes the title text in text_tip_title, title becomes the first body line and message1 the
     * second. Because sureText is null, btn_sure is hidden and btn_sure1 carries "完成" or "确定" with
     * listener.
     */
    public void showCompletionDialog(boolean floderOrIcon, String title, String message1,
                                     String message, View.OnClickListener listener) {
        if (!isDialogShowing()) {
            if (!floderOrIcon) {
                showNoLocationDialog(message, title, message1, null,
                        null, "完成", listener);
            } else {
                showNoLocationDialog(message, title, message1, null,
                        null, "确定", listener);
            }
        }
    }

    /**
     * Same call as showMessageDialog.
     */
    public Dialog showSimpleMessageDialog(String message, String title, String sureText,
                                          View.OnClickListener listener) {
        return showCustomDialog(message, title, 0, sureText, listener, null, null);
    }

    /**
     * Builds dialog_nolocation without an Activity check. The title is always set. btn_sure
     * appears only with a non-empty sureText, while btn_sure1 always gets sure1Text and listener1
     * and keeps its layout visibility.
     */
    public Dialog showNoLocationDialog(String title, String message, String message1,
                                       String sureText, View.OnClickListener listener, String sure1Text, View.OnClickListener listener1) {
        dismissCurrentDialog();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View alertView = inflater.inflate(R.layout.dialog_nolocation, null);
        TextView titlecontent = (TextView) alertView.findViewById(R.id.text_tip_title);
        TextView messages = (TextView) alertView.findViewById(R.id.text_message);
        TextView messages1 = (TextView) alertView.findViewById(R.id.text_message1);
        // For example, message "A" with message1 "" shows one body line, while message "" with
        // message1 "B" shows none, because message1 is checked only inside the else branch.
        if (StringUtils.isEmptyNull(message)) {
            messages.setVisibility(View.GONE);
            messages1.setVisibility(View.GONE);
        } else {
            messages.setText(message);
            messages.setVisibility(View.VISIBLE);
            if (StringUtils.isEmptyNull(message1)) {
                messages1.setVisibility(View.GONE);
            } else {
                messages1.setText(message1);
                messages1.setVisibility(View.VISIBLE);
            }
        }

        titlecontent.setText(title);
        Button sureBtn = (Button) alertView.findViewById(R.id.btn_sure);
        Button sure1Btn = (Button) alertView.findViewById(R.id.btn_sure1);
        if (StringUtils.isEmptyNull(sureText)) {
            sureBtn.setVisibility(View.GONE);
        } else {
            sureBtn.setText(sureText);
            sureBtn.setOnClickListener(listener);
            sureBtn.setVisibility(View.VISIBLE);
        }
        sure1Btn.setText(sure1Text);
        sure1Btn.setOnClickListener(listener1);

        if (StringUtils.isEmptyNull(sureText))
            sureBtn.setVisibility(View.GONE);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.setContentView(alertView);
        dialog.show();
        return dialog;
    }

    /**
     * Each call builds a new RequestLoadingDialog and overwrites the field, so dismissLoading and
     * dismissDialogs reach only the latest one; failures while showing are swallowed and the
     * object is still returned.
     */
    public RequestLoadingDialog showLoading() {
        loadingDialog = new RequestLoadingDialog(context);
        try {
            loadingDialog.showDefaultLoading();
        } catch (Exception e) {

        }
        return loadingDialog;
    }

    /**
     * Same replacement and error rule as showLoading, with a message passed to the loading view.
     */
    public RequestLoadingDialog showLoadingWithMessage(String message) {
        loadingDialog = new RequestLoadingDialog(context);
        try {
            loadingDialog.showLoading(message);
        } catch (Exception e) {

        }
        return loadingDialog;
    }

    /**
     * Closes the held dialog and then the loading dialog; an exception from the first dismiss
     * skips the second, and both fields keep their references.
     */
    public void dismissDialogs() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the loading dialog's own dismissLoading rather than dismiss, and silently drops any
     * exception.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the context first, so every builder with an Activity check returns null until
     * setContext or init is called again. Only IllegalArgumentException is caught, and the finally
     * block nulls both dialog fields even when another exception escapes.
     */
    public void release() {
        context = null;
        inflater = null;
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            dialog = null;
            loadingDialog = null;
        }
    }

    /**
     * Same forwarding as showPopupDialog.
     */
    public Dialog showImageDialog(Object message, String title, int iconImgId, String sureText,
                                  View.OnClickListener rightOnClick, String cancle,
                                  View.OnClickListener leftOnClick) {
        return showCustomDialog(message, title, iconImgId, sureText, rightOnClick, cancle,
                leftOnClick);
    }

    /**
     * Dismisses only a dialog that is showing and swallows failures; the field is left for the
     * caller to overwrite.
     */
    private void dismissCurrentDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as setContext.
     */
    public void init(Context context) {
        setContext(context);
    }

    /**
     * Alias for dismissDialogs, so it closes the loading dialog too.
     */
    public void dismissDialog() {
        dismissDialogs();
    }

    /**
     * Alias for dismissLoading.
     */
    public void dissmisLoading() {
        dismissLoading();
    }

    /**
     * Forwards to showTwoButtonDialog, so no title is shown.
     */
    public Dialog showDialog(String message, String sureText, View.OnClickListener sureClickListener,
                             String cancelText, View.OnClickListener cancelClickListener) {
        return showTwoButtonDialog(message, sureText, sureClickListener, cancelText, cancelClickListener);
    }

    /**
     * Same forwarding as showDialog.
     */
    public Dialog showConfirmDialog(String message, String sureText, View.OnClickListener sureClickListener,
                                    String cancelText, View.OnClickListener cancelClickListener) {
        return showTwoButtonDialog(message, sureText, sureClickListener, cancelText, cancelClickListener);
    }

    /**
     * Forwards to showMessageDialog.
     */
    public Dialog showSingleButtonDialog(String message, String title, String sureText,
                                         View.OnClickListener listener) {
        return showMessageDialog(message, title, sureText, listener);
    }

    /**
     * Same forwarding as the seven-argument createAlertDiaog.
     */
    public Dialog showTitledConfirmDialog(String message, String title, int iconImgId, String sureText,
                                          View.OnClickListener sureClickListener, String cancelText,
                                          View.OnClickListener cancelClickListener) {
        return showCustomDialog(message, title, iconImgId, sureText, sureClickListener, cancelText,
                cancelClickListener);
    }

    /**
     * Forwards to showDialogWithIcon.
     */
    public Dialog showTitledSingleButtonDialog(String message, String title, int iconImgId, String sureText,
                                               View.OnClickListener listener) {
        return showDialogWithIcon(message, title, iconImgId, sureText, listener);
    }

    /**
     * Tells that the service can't be had here: the answer's message, else the app's; the button
     * runs the given click.
     */
    public Dialog showNoOpenDialog(Context context, CommonBean bean,
                                   View.OnClickListener click) {
        // Stores the passed context in the singleton, replacing the earlier one for every later
        // call.
        setContext(context);
        // A null bean, a null message or an empty message falls back to the fixed text, while a
        // message of only spaces is used as is; the empty title puts the text alone in
        // txt_onlytitle.
        String message = bean == null || bean.getCodeMsg() == null || bean.getCodeMsg().length() == 0
                ? "您所在的区域暂未开通该服务，敬请期待" : bean.getCodeMsg();
        return showCustomDialog(message, "", 0, "我知道了", click, null, null);
    }

    /**
     * Asks to switch the current city to the given one (a city of the city list); "切换" makes it
     * the current city, "取消" keeps the current one.
     */
    public Dialog showChangeCityCancelable(Context context, final String city) {
        // Replaces the singleton's context, as showNoOpenDialog does.
        setContext(context);
        // For city "Hangzhou", the message reads 您选择的地址在Hangzhou，是否切换到Hangzhou？ above the two
        // buttons.
        return showCustomDialog("您选择的地址在" + city + "，是否切换到" + city + "？", "", 0, "切换",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city name is looked up in the app database; a null or empty id
                        // leaves the current city unchanged, but the dialog still closes.
                        String cityId = RalsaRioApplicationBs.getInstance()
                                .getDatabaseUtil().getCityIdByName(city);
                        if (cityId != null && cityId.length() > 0) {
                            UserUtils.getInstance().setCurrentCity(city);
                            UserUtils.getInstance().setCurrentCityID(cityId);
                        }
                        // dismissDialogs also closes the held loading dialog, on either button.
                        dismissDialogs();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogs();
                    }
                });
    }
}

/*
 * Builds a confirm dialog from caller-supplied title, body and button labels and reports which
 * button was tapped. showDialog inflates the common layout, hides the body when content is empty
 * and the whole cancel area when cancelStr is empty, then centers and sizes the window. Both click
 * handlers call dismissDialog before the callback. dismissDialog acts on the Dialog made by the
 * most recent showDialog.
 */
package com.ralsario.updatelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.updatelib.R;

public class DialogUtils {
  /**
   * Each method runs after the dialog has already been dismissed.
   */
  interface DialogClick{
    void onDialogSureClick();
    void onDialogCancelClick();
  }


  private Context mContext;
  private Dialog dialog;

  public DialogUtils(Context context) {
    this.mContext = context;
  }

  public static DialogUtils create(Context context){
    DialogUtils dialog = new DialogUtils(context);
    return dialog;
  }

  public void showDialog(final String title, String content, String sureStr, String cancelStr, final DialogUtils.DialogClick click){
    try {
      // A new Dialog per call replaces the field, so dismissDialog only acts on the most recent
      // one.
      dialog = new Dialog(mContext,R.style.updatelib_dialog_theme);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      View view = LayoutInflater.from(mContext).inflate(R.layout.updatelib_layout_dialog_common, null);
      TextView btnSure = (TextView) view.findViewById(R.id.btn_sure);
      TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
      LinearLayout lineLayCancel = (LinearLayout) view.findViewById(R.id.lineLay_cancel);
      TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
      TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

      if (TextUtils.isEmpty(content)){
        tvContent.setVisibility(View.GONE);
      }
      // An empty cancelStr hides the whole cancel area, giving a single-button dialog whose cancel
      // callback cannot fire.
      if (TextUtils.isEmpty(cancelStr)){
        lineLayCancel.setVisibility(View.GONE);
      }

      btnSure.setText(sureStr);
      btnCancel.setText(cancelStr);

      tvTitle.setText(title);
      tvContent.setText(content);

      // Dismissing first lets the callback open the next dialog through this same object without
      // closing it; click is called unchecked, so it must be non-null.
      btnSure.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissDialog();
          click.onDialogSureClick();
        }
      });
      // The listener is on the cancel container, not the text, so a tap anywhere in that area
      // counts as cancel.
      lineLayCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissDialog();
          click.onDialogCancelClick();
        }
      });
      Window window = dialog.getWindow();
      window.setGravity(Gravity.CENTER);
      dialog.setContentView(view);
      //计算dialog宽高
      if(mContext != null && (!(mContext instanceof Activity) || !((Activity)mContext).isFinishing())) {
        dialog.show();
        if (mContext != null) {
          int screenWidth;
          int screenHeight;

          WindowManager WM = (WindowManager) mContext
                  .getSystemService(Context.WINDOW_SERVICE);
          Display display = WM.getDefaultDisplay();
          if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
          }else{
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
          }
          // Window becomes 90% of screen width and 35% of height, e.g. 720 by 1280 gives 648 by
          // 448.
          window.setLayout((int) (screenWidth * 0.9),
                  (int) (screenHeight * 0.35));
        }
      }
    }catch (Exception e){
        e.printStackTrace();
    }
  }

  public void dismissDialog(){
    if (dialog != null && dialog.isShowing()){
      dialog.dismiss();
    }
  }
}

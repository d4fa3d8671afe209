/*
 * Shows a download progress dialog that taps cannot dismiss, and refreshes it as the download
 * advances. showProgress must run first: it inflates the layout, keeps the label, bar, speed and
 * time views in fields, and wires the cancel button to the listener. updateProgress writes into
 * those kept views. dismissProgress closes the dialog built by the latest showProgress call.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsario.updatelib.R;

public class DialogProgress {

  private Context      mContext;
  private Dialog       dialog;
  private TextView     tv_download_speed;
  private TextView     tv_download_time;
  private TextView     tv_progress;
  private ProgressBar  progressBar;
  private TextView     btn_cancel;

  /**
   * Fired when cancel is tapped; the dialog stays open, so closing it is left to the receiver.
   */
  interface CancelDownload{
    void userCancelDownload();
  }


  public DialogProgress(Context context) {
    this.mContext = context;
  }

  public static DialogProgress create(Context context){
    DialogProgress dialog = new DialogProgress(context);
    return dialog;
  }

  public void showProgress(String title,final DialogProgress.CancelDownload listener){
    try {
      // Each call builds a fresh Dialog and overwrites the field, so dismissProgress only reaches
      // the latest one.
      dialog = new Dialog(mContext,R.style.updatelib_dialog_theme);
      // With both outside touches and the back key disabled, the dialog closes only through
      // dismissProgress.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      View view = LayoutInflater.from(mContext).inflate(R.layout.updatelib_layout_dialog_progress, null);
      TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
      tv_download_speed = (TextView) view.findViewById(R.id.tv_download_speed);
      tv_download_time = (TextView) view.findViewById(R.id.tv_download_time);
      tv_progress = (TextView) view.findViewById(R.id.tv_progress);
      progressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
      btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

      btn_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null){
            listener.userCancelDownload();
          }
        }
      });
      // A null or empty title falls back to the default title resource.
      if (!TextUtils.isEmpty(title)){
        tvTitle.setText(title);
      }else {
        tvTitle.setText(mContext.getString(R.string.updatelib_dialog_progress_title_default));
      }
      // Progress starts at 0 with a maximum of 100, so values passed to updateProgress are read as
      // percentages.
      tv_progress.setText("已完成0%");
      progressBar.setProgress(0);
      progressBar.setMax(100);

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
          // Sized after show to 90% of screen width and 35% of height, e.g. 1080 by 1920 gives 972
          // by 672, with the cast dropping fractions.
          window.setLayout((int) (screenWidth * 0.9),
                  (int) (screenHeight * 0.35));
        }
      }
    }catch (Exception e){
        e.printStackTrace();
    }
  }

  public void updateProgress(int progress , String speed , String time){
    // Skips the update when showProgress never reached these bindings, such as before it runs.
    if (tv_progress != null && progressBar != null && tv_download_speed != null && tv_download_time != null) {
      // The label is the fixed prefix, the number and a percent sign, e.g. 42 ends in "42%".
      tv_progress.setText(TextUtils.concat("已完成", String.valueOf(progress), "%"));
      progressBar.setProgress(progress);
      tv_download_speed.setText(speed);
      tv_download_time.setText(time);
    }
  }

  public void dismissProgress(){
    // Does nothing when no dialog exists or it is already hidden, so repeated calls are harmless.
    if (dialog != null && dialog.isShowing()){
      dialog.dismiss();
    }
  }

}

/*
 * Shows a short custom toast, centered on screen and built from the shared toast layout. It has an
 * optional animated icon and a message view whose width depends on the message length. Any
 * exception, including one from a null message, is printed and no toast appears.
 */
package com.ralsario.onlineservice.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.onlineservice.R;

public class OnlineToastUtils {

    public static void showcustomAlert(Context context, int resId, String msg) {

        try {
            LayoutInflater localLayoutInflater = LayoutInflater.from(context);
            View localView = localLayoutInflater.inflate(R.layout.online_layout_toast, null);
            ((LinearLayout) localView.findViewById(R.id.layout_content)).getBackground().setAlpha(250);
            final ImageView imgeView = (ImageView) localView.findViewById(R.id.img);
            // Only a positive resource id shows the icon; 0 or a negative id hides it.
            if (resId > 0) {
                imgeView.setImageResource(resId);
                imgeView.setVisibility(View.VISIBLE);
                imgeView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.toast_icon));
            } else {
                imgeView.setVisibility(View.GONE);
            }

            final TextView txtView = (TextView) localView.findViewById(R.id.txt_msg);
            ViewGroup.LayoutParams para;
            para = txtView.getLayoutParams();
            // Messages longer than six characters get a 460-pixel text view and shorter ones get
            // 300 pixels. For example, "Saved" (5 characters) gets 300 and "Network error" (13
            // characters) gets 460.
            if (msg.length() > 6) {
                para.width = 460;
                txtView.setLayoutParams(para);
            } else {
                para.width = 300;
                txtView.setLayoutParams(para);
            }
            txtView.setText(msg);

            Toast localToast = new Toast(context);
            localToast.setView(localView);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.setDuration(Toast.LENGTH_SHORT);
            localToast.show();

        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}

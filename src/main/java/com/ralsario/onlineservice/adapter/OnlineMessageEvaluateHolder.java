/*
 * Holds the views of one evaluate row, all looked up by id once in the constructor. It exposes
 * five image views from the ids start1 to start5, a title, evaluateTv text, an evaluateEt input
 * with submitBtn, and a tagView container inside tagRootView. evaluateRootView and
 * evaluateEditRootView are two separate containers, each reachable on its own. The fields are
 * public so a processor's bindView can read and set them.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageEvaluateHolder extends RecyclerView.ViewHolder {

    public RelativeLayout evaluateRootView,tagRootView;
    public RelativeLayout evaluateEditRootView;
    public TextView titleView;
    public TextView evaluateTv;
    public LinearLayout tagView;
    /**
     * These are five separate fields rather than an array, so code handling them addresses each
     * one by name.
     */
    public ImageView start1,start2,start3,start4,
        start5;
    public Button submitBtn;
    public EditText evaluateEt;
    public View rootView;

    public OnlineMessageEvaluateHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        start1 = (ImageView) itemView.findViewById(R.id.start1);
        start2 = (ImageView) itemView.findViewById(R.id.start2);
        start3 = (ImageView) itemView.findViewById(R.id.start3);
        start4 = (ImageView) itemView.findViewById(R.id.start4);
        start5 = (ImageView) itemView.findViewById(R.id.start5);
        evaluateRootView = (RelativeLayout) itemView.findViewById(R.id.evaluateRootView);
        evaluateEditRootView = (RelativeLayout) itemView.findViewById(R.id.evaluateEditRootView);
        evaluateTv = (TextView) itemView.findViewById(R.id.evaluateTv);
        tagView = (LinearLayout) itemView.findViewById(R.id.tagView);
        tagRootView = (RelativeLayout) itemView.findViewById(R.id.tagRootView);
        evaluateEt = (EditText) itemView.findViewById(R.id.evaluateEt);
        submitBtn = (Button) itemView.findViewById(R.id.submitBtn);
        titleView = (TextView) itemView.findViewById(R.id.titleView);
    }
}

/*
 * RecyclerView holder that looks up, once in its constructor, every view its row needs. These are
 * three ImageViews start1 to start3, an evaluation TextView, a title, and a LinearLayout tagView
 * inside its own tagRootView. It also finds an EditText with a submit Button and two separate
 * RelativeLayouts, evaluateRootView and evaluateEditRootView. The fields are public and assigned
 * only here, so whatever binds this holder reads and changes them directly. Each cast assumes the
 * inflated layout declares that id with the matching widget type; otherwise construction fails
 * with a ClassCastException.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class MessageEvaluateHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView evaluateTv;
    public ImageView start1;
    public ImageView start2;
    public ImageView start3;
    public Button submitBtn;
    public RelativeLayout evaluateRootView;
    public RelativeLayout evaluateEditRootView;
    public LinearLayout tagView;
    public RelativeLayout tagRootView;
    public EditText evaluateEt;
    public TextView titleView;

    public MessageEvaluateHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        start1 = (ImageView) itemView.findViewById(R.id.start1);
        start2 = (ImageView) itemView.findViewById(R.id.start2);
        start3 = (ImageView) itemView.findViewById(R.id.start3);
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

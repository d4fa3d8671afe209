/*
 * A dialog in the Custom_Dialog style that shows the dialog_request layout, with setMessage
 * setting the text of its message view.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class ButtonRequestDialog extends Dialog {

    private Context mcontext;

    public ButtonRequestDialog(Context context, int theme) {
        // Uses Custom_Dialog whatever theme is passed and inflates no content.
        super(context, R.style.Custom_Dialog);
    }

    protected ButtonRequestDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private View mContentView;

    public ButtonRequestDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        // Only this constructor adds the layout, so setMessage works only on dialogs built here.
        mContentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_request, null);
        this.addContentView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String str) {
        TextView message = (TextView) mContentView
                .findViewById(R.id.text_dialog_request);
        message.setText(str);
    }

}

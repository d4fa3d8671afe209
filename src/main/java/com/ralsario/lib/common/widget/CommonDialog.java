/*
 * Builds the dialog through newInstance, which stores all texts in the fragment arguments. The
 * framework keeps those arguments when it recreates a fragment, so the texts come back after
 * recreation. The button listeners live in fields of BaseDialogFragment and not in the arguments.
 * A dialog the system recreates therefore has no listeners until they are set again, and its
 * buttons then only close it. onCreateView reads the arguments back, hides each part whose text is
 * empty and wires each button.
 */
package com.ralsario.lib.common.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsario.lib.common.R;

/**
 * A dialog with a title, a text and up to three buttons; a button whose text is empty is hidden.
 * Each button closes the dialog and then calls its listener.
 */
public class CommonDialog extends BaseDialogFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String BUTTON01 = "button01";
    private static final String BUTTON02 = "button02";
    private static final String BUTTON03 = "button03";

    /**
     * Null or empty texts are allowed; each one hides its view, e.g. passing null for button03Text
     * gives a two-button dialog.
     */
    public static CommonDialog newInstance(String title, String content, String button01Text,
                                           String button02Text, String button03Text) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putString(BUTTON01, button01Text);
        args.putString(BUTTON02, button02Text);
        args.putString(BUTTON03, button03Text);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The feature must be requested before the dialog's content is set, which
            // DialogFragment does after onCreateView returns. getDialog() is null when the
            // fragment is shown embedded rather than as a dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.common_lib_layout_dialog, container, false);
        // With no arguments every text is null, so the title, the content and all three buttons
        // are hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setText((TextView) view.findViewById(R.id.common_dialog_title), args.getString(TITLE));
        setText((TextView) view.findViewById(R.id.common_dialog_content), args.getString(CONTENT));
        Button button01 = (Button) view.findViewById(R.id.common_dialog_button01);
        Button button02 = (Button) view.findViewById(R.id.common_dialog_button02);
        Button button03 = (Button) view.findViewById(R.id.common_dialog_button03);
        setText(button01, args.getString(BUTTON01));
        setText(button02, args.getString(BUTTON02));
        setText(button03, args.getString(BUTTON03));
        button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closing. The
                // state-loss variant also works after the host has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
                if (button01DialogListener != null) {
                    button01DialogListener.onButton01Click();
                }
            }
        });
        button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (button02DialogListener != null) {
                    button02DialogListener.onButton02Click();
                }
            }
        });
        button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (button03DialogListener != null) {
                    button03DialogListener.onButton03Click();
                }
            }
        });
        return view;
    }

    private static void setText(TextView view, String text) {
        // Only null or "" hides the view, and GONE frees its space; a text of spaces still shows.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}

/*
 * Builds a loading dialog with no title and no text of its own; its layout is all it shows. It is
 * not cancelable, so the back key and touches outside do not close it. Code must dismiss it when
 * the request ends.
 */
package com.ralsario.lib.common.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralsario.lib.common.R;

/**
 * The loading indicator shown while a request runs; it can't be cancelled by the user.
 */
public class CommonRequestLoadingDialog extends BaseDialogFragment {

    public static CommonRequestLoadingDialog newInstance() {
        CommonRequestLoadingDialog dialog = new CommonRequestLoadingDialog();
        // Set on the fragment, so it also holds for the Dialog that DialogFragment creates later.
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Hides the window's title bar, which the content has to be set after; getDialog() is
            // null when the fragment is used without a dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.common_lib_layout_request_loading, container, false);
    }
}

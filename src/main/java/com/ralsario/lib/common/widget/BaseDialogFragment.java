package com.ralsario.lib.common.widget;

import android.support.v4.app.DialogFragment;

/**
 * Base of the library's dialogs: up to three buttons, each with its listener. A listener that is
 * not set lets its button just close the dialog.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface IButton01DialogListener {
        void onButton01Click();
    }

    public interface IButton02DialogListener {
        void onButton02Click();
    }

    public interface IButton03DialogListener {
        void onButton03Click();
    }

    protected IButton01DialogListener button01DialogListener;
    protected IButton02DialogListener button02DialogListener;
    protected IButton03DialogListener button03DialogListener;

    public void setButton01DialogListener(IButton01DialogListener listener) {
        this.button01DialogListener = listener;
    }

    public void setButton02DialogListener(IButton02DialogListener listener) {
        this.button02DialogListener = listener;
    }

    public void setButton03DialogListener(IButton03DialogListener listener) {
        this.button03DialogListener = listener;
    }
}

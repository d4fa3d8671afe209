/*
 * Process-wide singleton that shows a three-button dialog or a request-loading dialog through the
 * support FragmentManager of the given activity. It records each shown dialog in a static list,
 * which isDialogShowing reads and dismissDialog empties. Each show first looks for an existing
 * fragment under its tag. An IllegalStateException from show is swallowed, so callers are not told
 * when nothing appears.
 */
package com.ralsario.lib.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralsario.lib.common.widget.BaseDialogFragment;
import com.ralsario.lib.common.widget.CommonDialog;
import com.ralsario.lib.common.widget.CommonRequestLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonDialogUtils {

    /**
     * Last common dialog created or found; it is shared by all callers because there is one
     * instance.
     */
    CommonDialog commonDialog;
    CommonRequestLoadingDialog requestLoadingDialog;

    /**
     * Dialogs recorded by the show methods or by addDialog, newest last; the same entry may appear
     * more than once.
     */
    private static volatile List<Object> mDialogList;

    /**
     * Holder class: the instance is built on the first getInstance call, and class loading runs
     * that only once.
     */
    private static class SingletonUtils {
        private static final CommonDialogUtils INSTANCE = new CommonDialogUtils();
    }

    /**
     * Only the holder calls this private constructor, so the list is created once.
     */
    private CommonDialogUtils() {
        CommonLogUtils.i("utils:" + this.toString());
        if (null == mDialogList) {
            mDialogList = new ArrayList<>();
        }
    }

    public static CommonDialogUtils getInstance() {
        return SingletonUtils.INSTANCE;
    }


    public void createCommonDialog(Context context,
                                   String title,
                                   String content,
                                   String button01Text,
                                   String button02Text,
                                   String button03Text,
                                   BaseDialogFragment.IButton01DialogListener button01DialogListener,
                                   BaseDialogFragment.IButton02DialogListener button02DialogListener,
                                   BaseDialogFragment.IButton03DialogListener button03DialogListener) {
        FragmentManager fm = getFragmentManager(context);
        if (fm == null) {
            return;
        }

        // Reuses a dialog already added under the tag "common"; in that case the title, texts and
        // listeners passed in are not applied.
        commonDialog = (CommonDialog) fm.findFragmentByTag("common");
        if (commonDialog == null) {
            commonDialog = CommonDialog.newInstance(title, content, button01Text, button02Text, button03Text);
            commonDialog.setButton01DialogListener(button01DialogListener);
            commonDialog.setButton02DialogListener(button02DialogListener);
            commonDialog.setButton03DialogListener(button03DialogListener);
        }

        CommonLogUtils.i(commonDialog.toString());
        try {
            commonDialog.show(fm, "common");
            CommonLogUtils.i(commonDialog + " show");
            // Recorded only when show did not throw; showing the same instance again adds it to
            // the list a second time.
            addDialog(commonDialog);
        } catch (IllegalStateException e) {
            // show() after the state was saved is ignored
        }
    }

    public void createCommonDialog(Context context,
                                   String title,
                                   String content,
                                   String button01Text,
                                   BaseDialogFragment.IButton01DialogListener button01DialogListener) {
        // Passes empty texts and null listeners for buttons two and three.
        createCommonDialog(context, title, content, button01Text, "", "", button01DialogListener, null, null);
    }

    public void createCommonDialog(Context context,
                                   String title,
                                   String content,
                                   String button01Text,
                                   String button02Text,
                                   BaseDialogFragment.IButton01DialogListener button01DialogListener,
                                   BaseDialogFragment.IButton02DialogListener button02DialogListener) {
        createCommonDialog(context, title, content, button01Text, button02Text, "", button01DialogListener, button02DialogListener, null);
    }


    public void showRequestLoadingDialog(Context context) {
        FragmentManager fm = getFragmentManager(context);
        if (fm == null) {
            return;
        }

        // Uses the same reuse-by-tag rule as the common dialog, under the tag
        // "requestLoadingDialog".
        requestLoadingDialog = (CommonRequestLoadingDialog) fm.findFragmentByTag("requestLoadingDialog");
        if (requestLoadingDialog == null) {
            requestLoadingDialog = CommonRequestLoadingDialog.newInstance();
        }

        CommonLogUtils.i(requestLoadingDialog);
        try {
            requestLoadingDialog.show(fm, "requestLoadingDialog");
            addDialog(requestLoadingDialog);
        } catch (IllegalStateException e) {
            // show() after the state was saved is ignored
        }
    }

    /**
     * Returns null for a null context, a non-Activity context or a finishing activity, and callers
     * then skip showing.
     */
    private FragmentManager getFragmentManager(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            } else {
                // Precondition: the activity must be a FragmentActivity to supply the support
                // manager.
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
        }
        return null;
    }

    /**
     * Returns true when the list holds any non-null entry; it does not ask the dialogs whether
     * they are still visible.
     */
    public Boolean isDialogShowing() {
        if (mDialogList != null) {
            boolean bl = false;
            final int size = mDialogList.size();
            for (int i = 0; i < size; i++) {
                if (mDialogList.get(i) != null) {
                    bl = true;
                    break;
                }
            }
            return bl;
        }
        return false;
    }

    /**
     * Also called by the show methods; a null entry is stored, but isDialogShowing and
     * dismissDialog ignore it.
     */
    public void addDialog(Object obj) {
        if (mDialogList != null) {
            mDialogList.add(obj);
        }
    }

    public void dismissDialog() {
        if (mDialogList != null && mDialogList.size() > 0) {
            // Walks the list newest first, so removing by index leaves the indices not yet visited
            // valid.
            for (int i = mDialogList.size() - 1; i >= 0; i--) {
                Object obj = mDialogList.get(i);
                if (obj != null) {
                    if (obj instanceof BaseDialogFragment) {
                        CommonLogUtils.i(obj + "remove");
                        FragmentManager fm = ((BaseDialogFragment) obj).getFragmentManager();
                        if (fm != null) {
                            // commitAllowingStateLoss lets removal go through even after state was
                            // saved; the entry then leaves the list whether or not a manager was
                            // found.
                            fm.beginTransaction().remove(((BaseDialogFragment) obj)).commitAllowingStateLoss();
                        }
                        mDialogList.remove(i);
                    } else {
                        // Any other entry must be a Dialog; it is dismissed and taken off the list
                        // only while it is showing, and a hidden one stays listed.
                        if (((Dialog) obj).isShowing()) {
                            ((Dialog) obj).dismiss();
                            mDialogList.remove(i);
                        }
                    }
                }
            }
        }
    }

}

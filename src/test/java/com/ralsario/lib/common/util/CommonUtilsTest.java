/*
 * Exercises several static helpers of the common library under Robolectric. The dialog test shows
 * a CommonDialog fragment tagged "common" in a FragmentActivity, clicks one button and checks that
 * only its listener ran and the fragment went away. The other tests call their helper directly:
 * the toast's custom view, a list stored in preferences and read back, URL query parameters read
 * and added, the blank and "null" string checks, and an MD5 digest. The tests share no state
 * beyond taking out SafeModeLoop before each one.
 */
package com.ralsario.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.ralsario.lib.common.R;
import com.ralsario.lib.common.widget.BaseDialogFragment;
import com.ralsario.lib.common.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The common library's dialogs, toasts and object preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** The host runs no loop inside a main-thread message (SafeModeLoop). */
    @Before
    public void leaveOutCrashGuardLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void theCommonDialogShowsItsTextsAndAButtonCallsItsListener() {
        // A FragmentActivity is needed because the dialog is added through the support fragment
        // manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // Button01 gets "取消" and the cancel listener; button02 gets "删除" and the delete listener.
        CommonDialogUtils.getInstance().createCommonDialog(activity, "提示", "确定删除吗？", "取消", "删除",
                new BaseDialogFragment.IButton01DialogListener() {
                    @Override
                    public void onButton01Click() {
                        clicks.add("cancel");
                    }
                }, new BaseDialogFragment.IButton02DialogListener() {
                    @Override
                    public void onButton02Click() {
                        clicks.add("delete");
                    }
                });
        // Fragment transactions commit on the main looper, so it is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("common");
        View view = dialog.getView();
        assertEquals("确定删除吗？", ((TextView) view.findViewById(R.id.common_dialog_content)).getText().toString());
        // Only two buttons were given, so the third is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.common_dialog_button03).getVisibility());
        assertTrue(CommonDialogUtils.getInstance().isDialogShowing());

        // Clicking button02 runs only the delete listener and removes the fragment once the looper
        // is idled.
        view.findViewById(R.id.common_dialog_button02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[delete]", clicks.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("common"));
        // isDialogShowing is checked only after dismissDialog, which is called even though the
        // click already removed the fragment.
        CommonDialogUtils.getInstance().dismissDialog();
        assertFalse(CommonDialogUtils.getInstance().isDialogShowing());
    }

    @Test
    public void theCommonToastShowsItsTextWithoutAnIconWhenNoneIsGiven() {
        CommonToastUtils.showCommonToast(RuntimeEnvironment.getApplication(), "已保存", Toast.LENGTH_LONG);
        // ShadowToast keeps the last toast shown, so the toast's custom view can be inspected.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.txt_msg)).getText().toString());
        // With no icon given, the image view is GONE.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.img).getVisibility());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void anObjectIsStoredInPreferencesAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> history = new ArrayList<>();
        history.add("保洁");
        history.add("搬家");
        // The list goes in under "search" and "history" and is read back as an ArrayList. List
        // equality compares the elements in order.
        CommonSharePreferenceUtils.setObject(app, "search", "history", history);
        assertEquals(history, CommonSharePreferenceUtils.getObject(app, "search", "history", ArrayList.class));
    }

    @Test
    public void urlParametersAreReadDecodedAndAdded() {
        // The URL has a percent-encoded title, a key without "=", and a "#top" fragment.
        String url = "https://m.example/page?imgcount=3&title=%E4%BF%9D%E6%B4%81&empty#top";
        assertEquals("3", CommonUrlUtils.getUrlParam(url, "imgcount"));
        assertEquals("保洁", CommonUrlUtils.getUrlParam(url, "title"));
        // A key with no value gives "", not null.
        assertEquals("", CommonUrlUtils.getUrlParam(url, "empty"));
        // "img" is only the start of "imgcount", and a missing key gives null.
        assertNull(CommonUrlUtils.getUrlParam(url, "img"));
        // addParam uses "?" when there is no query and "&" when there is one, and puts the new
        // parameter before a "#" fragment.
        assertEquals("https://m.example/a?znsr=1", CommonUrlUtils.addParam("https://m.example/a", "znsr=1"));
        assertEquals("https://m.example/a?b=2&znsr=1#x", CommonUrlUtils.addParam("https://m.example/a?b=2#x", "znsr=1"));
    }

    @Test
    public void emptyNullCountsTheTextNullAsEmpty() {
        // Surrounding spaces are trimmed, and the text "null" counts as empty; "nul" does not.
        assertTrue(CommonStringUtils.isEmptyNull(" null "));
        assertTrue(CommonStringUtils.isEmptyNull("  "));
        assertFalse(CommonStringUtils.isEmptyNull("nul"));
        // isEmpty does not trim, so a single space is not empty.
        assertFalse(CommonStringUtils.isEmpty(" "));
        // The expected value is the standard MD5 digest of "abc" in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonEncryptUtils.encryptMD5ToString("abc", false));
    }
}

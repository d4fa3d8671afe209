package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Feedback as a signed-in user sends it: nothing to send while the box is empty, blank text is
 * turned down by the backend with a retry offered, a real message is kept and thanked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestCommitActivityTest {

    private static final String PHONE = "13900000021";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void signIn() throws Exception {
        SafeModeLoop.takeOut();
        Backend.reset();
        LoginRepository.getInstance().saveLoginInfo(new JSONObject(Backend.session(PHONE)), PHONE);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null ? dialog : null;
    }

    @Test
    public void sendsFeedbackAndNotBlankText() throws Exception {
        final SuggestCommitActivity screen = Robolectric.buildActivity(SuggestCommitActivity.class).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.suggest_commit_message);
        View send = screen.findViewById(R.id.suggest_commit_btn_sure);
        assertFalse("nothing written yet", send.isEnabled());

        message.setText("   ");
        assertTrue(send.isEnabled());
        send.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShowing("提交失败") != null;
            }
        });
        assertEquals("[]", Backend.dump("feedback"));
        ShadowDialog.getLatestDialog().dismiss();

        message.setText("阿姨很准时");
        send.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShowing("感谢您的反馈，我们会尽快处理") != null;
            }
        });
        String kept = Backend.dump("feedback");
        assertTrue(kept, kept.contains("\"content\":\"阿姨很准时\""));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成").performClick();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Drives the feedback screen through a blank send and then a real send as one signed-in user.
 * After each send it checks the dialog the screen raises and what the backend's feedback store
 * holds. dialogShowing is the shared check for a raised dialog, kept package-visible and static.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Before;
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
public class SuggestCommitActivityTest extends AppTestSupport {

    private static final String PHONE = "13900000021";

    @Before
    public void signIn() throws Exception {
        // Resetting before signing in empties the feedback store, which the "[]" check after the
        // blank send relies on.
        Backend.reset();
        signIn(PHONE);
    }

    static Dialog dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at. It counts when it is showing and some view in
        // its window matches the text; otherwise null is returned, which suits a polling
        // condition.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null ? dialog : null;
    }

    @Test
    public void sendsFeedbackAndNotBlankText() throws Exception {
        final SuggestCommitActivity screen = Robolectric.buildActivity(SuggestCommitActivity.class).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.suggest_commit_message);
        View send = screen.findViewById(R.id.suggest_commit_btn_sure);
        assertFalse("nothing written yet", send.isEnabled());

        message.setText("   ");
        // Three spaces already enable the button; the refusal comes only after the send.
        assertTrue(send.isEnabled());
        send.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShowing("提交失败") != null;
            }
        });
        // The refused message left nothing behind in the store.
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
        // Tapping the thanks dialog's 完成 button ends the screen.
        assertTrue(screen.isFinishing());
    }
}

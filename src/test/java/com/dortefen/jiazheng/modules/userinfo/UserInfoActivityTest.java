/*
 * Robolectric tests of the user info screen and the profile edit screen it opens, run against the
 * backend through AppTestSupport's sign-in and await helpers. Before each test the backend is
 * reset, a user is signed in and city "1" has its configuration loaded, so the rows of the screen
 * resolve to that city's pages. edit() is the shared entry point: it builds the info screen, waits
 * until its edit row can be clicked and returns the intent that row started. The tests build
 * UserProfileActivity from that intent, as the app would, and check results both on screen and in
 * the backend's dumped tables.
 */
package com.dortefen.jiazheng.modules.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.UserProfileActivity;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The profile from the "my" page: shown from the backend, edited (a name of letters and digits,
 * the gender, asked before it is fixed), saved through the backend; a set gender can't be changed
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest extends AppTestSupport {

    /**
     * Phone of the user signed in before every test; the sign test signs a second number in on top
     * of it.
     */
    private static final String PHONE = "13900000041";

    @Before
    public void signIn() throws Exception {
        // Clearing the backend first keeps users and saved profiles from earlier tests out, so the
        // saved-gender check starts with no gender set.
        Backend.reset();
        signIn(PHONE);
        // City "1" is set before loadCityConfig so the configuration that gets loaded, and with it
        // the page URLs the rows open, belong to that city.
        UserUtils.getInstance().setAddressCityId("1");
        loadCityConfig();
    }

    /**
     * Package-visible so other tests reach the edit screen the same way; it fails its assertion if
     * the row starts anything other than UserProfileActivity.
     */
    static Intent edit() throws Exception {
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        final View edit = info.findViewById(R.id.tv_edit_user_info);
        // Waits until the edit row is visible and has a click listener; clicking before then would
        // start nothing, and getNextStartedActivity would return null.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.getVisibility() == View.VISIBLE && edit.hasOnClickListeners();
            }
        });
        edit.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void editsNameAndGenderThroughTheBackend() throws Exception {
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, edit()).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.et_nickname);
        // A name with a space is refused as a whole: the field is left empty, not trimmed down to
        // the allowed characters.
        name.setText("小 王");
        assertEquals("a name takes letters and digits alone", "", name.getText().toString());
        name.setText("小王");
        profile.findViewById(R.id.layout_sex).performClick();
        // The gender picker is a dialog, and the option is looked up by its label in the view tree
        // of the latest dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());

        // Saving first asks for confirmation; without the submit label the save would never reach
        // the backend.
        profile.findViewById(R.id.btn_right_tip).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView submit = find(ask.getWindow().getDecorView(), "确认提交");
        assertNotNull("a gender is fixed once saved: asked first", submit);
        submit.performClick();
        // Waiting until the screen finishes gives the save time to reach the backend before its
        // users table is dumped.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        String users = Backend.dump("users");
        assertTrue(users, users.contains("\"nickname\":\"小王\""));

        // opened again, the gender stays as saved
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class, edit()).setup().get();
        // Reopened through edit() so the screen reads the profile again, this time from the stored
        // data.
        assertEquals("女", ((TextView) again.findViewById(R.id.tv_sex)).getText().toString());
        again.findViewById(R.id.layout_sex).performClick();
        assertTrue(find(ShadowToast.getLatestToast().getView(), "性别已经设置不能修改哦") != null);
    }

    /**
     * Reads the "url" parameter of the JumpBean under "jump" in the next started intent; each call
     * consumes one started intent, so it has to follow each click in turn.
     */
    private static String page(android.app.Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return ((JumpBean) started.getSerializableExtra("jump")).getParams().get("url").toString();
    }

    @Test
    public void theRowsOpenTheCitysPages() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Only the start of each URL is checked, which leaves out whatever the screen appends
        // after it.
        info.findViewById(R.id.rl_invite).performClick();
        assertTrue(page(info).startsWith("http://static.example/fe/invite.html"));
        info.findViewById(R.id.rl_my_level).performClick();
        assertTrue(page(info).startsWith("http://static.example/fe/userlevel.html"));
        info.findViewById(R.id.rl_integral_shop).performClick();
        assertTrue(page(info).startsWith("http://static.example/fe/integral.html"));

        // the edit page's level row opens the level page that the profile page hands it
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, edit()).setup().get();
        profile.findViewById(R.id.layout_level).performClick();
        assertTrue(page(profile).startsWith("http://static.example/fe/userlevel.html"));
    }

    @Test
    public void signTappedThenTheScreenLeftBeforeTheReplyOpensNoSignScreen() throws Exception {
        // Signs in a second user, replacing the one from the @Before method for this test.
        signIn("13600003002");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        // The sign request goes out on this click; the screen is then finished and destroyed
        // before the looper runs, so the reply arrives after the screen is gone.
        info.findViewById(R.id.rl_sign).performClick();
        info.finish();
        controller.pause().stop().destroy();
        // the sign reply comes from the backend stand-in within this time
        long end = System.currentTimeMillis() + 3000;
        // Idles for a fixed span rather than polling a condition, because the expected result is
        // that nothing happens; 3000 ms in 20 ms steps gives about 150 idles.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null means the late reply started no sign screen.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}

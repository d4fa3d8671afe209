package com.ralsario.lib.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.jiazheng.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * jump2Native opens the activity that a jump path names (from the jump config, else from the
 * router's routes) with the query parameters as typed extras, or hands the path to JumpBack.
 */
@RunWith(RobolectricTestRunner.class)
public class RalsarioJumpManagerTest {

    /**
     * An empty list after a jump means it was handled natively.
     */
    private final List<String> back = new ArrayList<>();
    private final JumpBack jumpBack = new JumpBack() {
        @Override
        public void jump(String path) {
            back.add(path);
        }
    };

    @Test
    public void aPathThatNothingMatchesGoesToJumpBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a config no rule matches, so the URL goes to JumpBack and no activity starts.
        RalsarioJumpManager.init(app);
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/nothing/here?x=1", jumpBack);
        assertEquals("[daojia://jump.example/nothing/here?x=1]", back.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aConfiguredPathOpensItsPageWithTypedExtrasWhileTheVersionMatches() {
        Application app = RuntimeEnvironment.getApplication();
        // The jumpPath omits the scheme, androidClass is a simple class name, and the versions are
        // a range.
        String config = "[{\"jumpPath\":\"jump.example/wechat/entry\",\"androidClass\":\"WXEntryActivity\","
                + "\"androidVersions\":\"0.9-1.1\",\"androidParamType\":{\"orderId\":\"long\",\"from\":\"string\",\"count\":\"int\"}}]";
        RalsarioJumpManager.init(app, config, new String[0]);
        // orderId becomes a long 42 and "push%21" decodes to "push!". "count=x" is not an int, so
        // it is left out; "other" has no declared type, so it is left out too.
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/wechat/entry?orderId=42&from=push%21&count=x&other=1", jumpBack);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42L, intent.getLongExtra("orderId", 0));
        assertEquals("push!", intent.getStringExtra("from"));
        assertFalse(intent.hasExtra("count"));
        assertFalse(intent.hasExtra("other"));
        // FLAG_ACTIVITY_NEW_TASK is required for starting an activity from an Application context,
        // which is what jump2Native is given.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(back.isEmpty());

        // the app (1.0) is outside the configured versions: the path goes through the router
        RalsarioJumpManager.updataConfig(app, config.replace("0.9-1.1", "1.1;1.2"));
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/wechat/entry?orderId=42", jumpBack);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[daojia://jump.example/wechat/entry?orderId=42]", back.toString());
    }

    @Test
    public void aConfiguredPathWithAnUnreadableVersionGoesThroughTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        // "1.x" cannot be read as a version, so the rule does not apply and the router decides.
        RalsarioJumpManager.init(app, "[{\"jumpPath\":\"jump.example/wechat/entry\",\"androidClass\":\"WXEntryActivity\","
                + "\"androidVersions\":\"1.x\"}]", new String[0]);
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/wechat/entry?orderId=42", jumpBack);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[daojia://jump.example/wechat/entry?orderId=42]", back.toString());
    }

    @Test
    public void aParameterValueKeepsItsEqualsSigns() {
        Application app = RuntimeEnvironment.getApplication();
        RalsarioJumpManager.init(app, "[{\"jumpPath\":\"jump.example/wechat/entry\",\"androidClass\":\"WXEntryActivity\","
                + "\"androidParamType\":{\"from\":\"string\"}}]", new String[0]);
        // Only the first "=" splits the name from the value, so the trailing "=" stays in the
        // value.
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/wechat/entry?from=YWI=", jumpBack);
        assertEquals("YWI=", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void aRouterRoutePutsTheExtrasItsExtraTypeDeclares() {
        Application app = RuntimeEnvironment.getApplication();
        // The route declares serviceLine as an int extra; "q" is not declared, so it is left out.
        RalsarioJump.map("jump.example/nearbySearch/jumpPage", WXEntryActivity.class, new ExtraType().setIntExtra("serviceLine"));
        RalsarioJumpManager.jump2Native(app, "daojia://jump.example/nearbySearch/jumpPage?serviceLine=3&q=a", jumpBack);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("serviceLine", 0));
        assertFalse(intent.hasExtra("q"));
        assertTrue(back.isEmpty());
    }

    @Test
    public void versionRangesAreExclusiveAndListsExact() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty string admits any version, and "1.0" matches exactly. "1.0-2.0" is false
        // because range ends are exclusive. "0.1;0.9-1.1" is true through its range, and "0.1;1.2"
        // is false.
        assertTrue(RalsarioJumpUtils.compareVersion(app, ""));
        assertTrue(RalsarioJumpUtils.compareVersion(app, "1.0"));
        assertFalse(RalsarioJumpUtils.compareVersion(app, "1.0-2.0"));
        assertTrue(RalsarioJumpUtils.compareVersion(app, "0.1;0.9-1.1"));
        assertFalse(RalsarioJumpUtils.compareVersion(app, "0.1;1.2"));
    }
}

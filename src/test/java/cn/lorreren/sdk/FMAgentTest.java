/*
 * Checks under Robolectric that the agent still starts when its native library is missing, and
 * that it then answers an event with the instance error text. It also checks that an event with no
 * context is refused with SdkException.
 */
package cn.lorreren.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.lorreren.sdk.exception.SdkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {

    @Test
    public void startsWithoutItsNativeLibraryAndAnswersWithTheInstanceError() {
        Context context = RuntimeEnvironment.getApplication();

        // as the application starts it: the library is missing, which is logged, and init returns
        FMAgent.init(context, "production");
        FMAgent.openLog();

        // With no library loaded, onEvent returns this error string instead of throwing.
        assertEquals("FMAgent_instance_error", FMAgent.onEvent(context));
    }

    @Test(expected = SdkException.class)
    public void anEventWithoutContextIsRefused() {
        FMAgent.onEvent(null);
    }
}

/*
 * Wires a Dispatcher over a new EventBus to ToastStore and a plain listener, dispatches a toast
 * action and checks both the store's message and the event reaching the listener. The second test
 * dispatches a key without its value and expects IllegalArgumentException.
 */
package com.dortefen.jiazheng.flux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dortefen.jiazheng.flux.action.ToastAction;
import com.dortefen.jiazheng.flux.store.ToastStore;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /** A view that waits for the toast store's change. */
    public static class ToastView {
        /**
         * Stays null until the store posts its change event.
         */
        ToastStore.showToastChangeEvent event;

        /**
         * This EventBus finds handlers by the public method name onEvent and its parameter type.
         */
        public void onEvent(ToastStore.showToastChangeEvent event) {
            this.event = event;
        }
    }

    @Test
    public void anActionReachesTheStoreWhoseChangeReachesTheView() {
        // A new EventBus keeps the registrations local to this test.
        Dispatcher dispatcher = new Dispatcher(new EventBus());
        ToastStore store = ToastStore.getInstance(dispatcher);
        ToastView view = new ToastView();
        dispatcher.register(store);
        dispatcher.register(view);

        // The arguments after the action come in key/value pairs: the message key with its text,
        // the image key with 3.
        dispatcher.dispatch(ToastAction.show_toast, ToastAction.get_toast_message, "已保存",
                ToastAction.get_toast_imgid, 3);

        assertNotNull(view.event);
        assertEquals("已保存", store.getToastMessage().getMessageTip());
        assertEquals(3, store.getToastMessage().getImgId());
    }

    @Test(expected = IllegalArgumentException.class)
    public void dataMustComeInKeyValuePairs() {
        // One key and no value leaves an odd count of arguments.
        new Dispatcher(new EventBus()).dispatch(ToastAction.show_toast, ToastAction.get_toast_message);
    }
}

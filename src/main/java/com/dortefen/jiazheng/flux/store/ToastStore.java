/*
 * Keeps the latest toast request. On a "show_toast" action it builds a ToastBean from the message
 * and image id in the action data and stores it statically. It then emits a showToastChangeEvent
 * through the dispatcher, and listeners read the bean with getToastMessage.
 */
package com.dortefen.jiazheng.flux.store;

import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.flux.action.Action;
import com.dortefen.jiazheng.flux.bean.ToastBean;

public class ToastStore extends Store {
    private static ToastStore instance;
    /**
     * Static and null until the first "show_toast" action; each later action replaces it.
     */
    private static ToastBean toastBean;

    public static ToastStore getInstance(Dispatcher mDispatcher) {
        if (instance == null) {
            instance = new ToastStore(mDispatcher);
        }
        return instance;
    }

    protected ToastStore(Dispatcher mDispatcher) {
        super(mDispatcher);
    }

    @Override
    protected StoreChangeEvent changeEvent() {
        return new showToastChangeEvent();
    }

    @Override
    public void onEvent(Action action) {
        if ("show_toast".equals(action.getType())) {
            String message = (String) action.getData().get("get_toast_message");
            // A missing image id becomes 0; a present value must be an Integer, since it is cast
            // to int.
            int imgId = action.getData().get("get_toast_imgid") == null ? 0 : (int) action.getData().get("get_toast_imgid");
            toastBean = new ToastBean(message, imgId);
            emitStoreChange();
        }
    }

    public ToastBean getToastMessage() {
        return toastBean;
    }

    public class showToastChangeEvent implements StoreChangeEvent {
    }
}

/*
 * Turns "show_dialog" actions into a DialogBean and tells listeners through the dispatcher that
 * the dialog changed. getInstance lazily creates the store. onEvent reads the action's data map,
 * saves the bean in a static field, then emits a showDialogChangeEvent. Listeners should call
 * getDialogBean after that event to see the new values.
 */
package com.dortefen.jiazheng.flux.store;

import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.flux.action.Action;
import com.dortefen.jiazheng.flux.bean.DialogBean;

public class DialogStore extends Store {
    private static DialogStore instance;
    /**
     * Static, so the last dialog is shared by every instance and stays until the next
     * "show_dialog" action replaces it; it is null before the first one.
     */
    private static DialogBean dialogBean;

    protected DialogStore(Dispatcher mDispatcher) {
        super(mDispatcher);
    }

    /**
     * The dispatcher argument is used only on the first call; later calls return the existing
     * store whatever they pass.
     */
    public static DialogStore getInstance(Dispatcher mDispatcher) {
        if (instance == null) {
            instance = new DialogStore(mDispatcher);
        }
        return instance;
    }

    @Override
    protected StoreChangeEvent changeEvent() {
        return new showDialogChangeEvent();
    }

    @Override
    public void onEvent(Action action) {
        if ("show_dialog".equals(action.getType())) {
            String protocol = (String) action.getData().get("get_dialog_title");
            String tel = (String) action.getData().get("get_dialog_message");
            String transfer = (String) action.getData().get("get_dialog_left");
            String showRank = (String) action.getData().get("get_dialog_right");
            String isVip = (String) action.getData().get("get_dialog_tag");
            // Missing type or state entries become 0; a present value must be an Integer, because
            // it is cast and unboxed to int.
            int type = action.getData().get("get_dialog_type") == null ? 0 : (int) action.getData().get("get_dialog_type");
            int clickType = action.getData().get("get_dialog_state") == null ? 0 : (int) action.getData().get("get_dialog_state");
            // The tag text is passed third, ahead of type and state, while the left and right
            // texts go last.
            dialogBean = new DialogBean(protocol, tel, isVip, type, clickType, transfer, showRank);
            emitStoreChange();
        }
    }

    public DialogBean getDialogBean() {
        return dialogBean;
    }

    public class showDialogChangeEvent implements StoreChangeEvent {
    }
}

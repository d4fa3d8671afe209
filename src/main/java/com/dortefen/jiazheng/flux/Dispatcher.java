package com.dortefen.jiazheng.flux;

import com.dortefen.jiazheng.flux.action.Action;
import com.dortefen.jiazheng.flux.store.Store;

import de.greenrobot.event.EventBus;

/**
 * The one flux dispatcher: actions go to every registered store's onEvent(Action), and a store's
 * change event goes to every registered view's onEvent method for that event type. Delivery runs on
 * the posting thread (EventBus's onEvent methods).
 */
public class Dispatcher {

    private static Dispatcher instance;

    private final EventBus bus;

    Dispatcher(EventBus bus) {
        this.bus = bus;
    }

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher(new EventBus());
        }
        return instance;
    }

    /** Registers a store or a view; registering twice is ignored. */
    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    /**
     * Sends an action of the type; data is a list of key, value, key, value... with String keys.
     */
    public void dispatch(String type, Object... data) {
        if (type == null || type.length() == 0) {
            throw new IllegalArgumentException("Type must not be empty");
        }
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("Data must be a valid list of key,value pairs");
        }
        Action.Builder builder = Action.type(type);
        for (int i = 0; i < data.length; i += 2) {
            builder.bundle((String) data[i], data[i + 1]);
        }
        bus.post(builder.build());
    }

    public void emitChange(Store.StoreChangeEvent event) {
        bus.post(event);
    }
}

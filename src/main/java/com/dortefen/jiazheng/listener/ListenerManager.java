package com.dortefen.jiazheng.listener;

/**
 * The nested Listener declares no methods, and the listener field starts null.
 */
public class ListenerManager {
    public static interface Listener {

    }

    private Listener listener = null;

}

/*
 * Relays photo events to registered observers; postEvent calls setChanged first, because
 * Observable.notifyObservers does nothing unless the object was marked changed.
 */
package org.dortefen.photolib.Control;

import java.util.Observable;

public class PhotoNotifyCenter extends Observable {
    public static final String CLOSEIMAGEREVIEW = "lib.wuba.photolib.CLOSEIMAGEREVIEW";
    private static PhotoNotifyCenter instance;

    private PhotoNotifyCenter() {
    }

    public static PhotoNotifyCenter getInstance() {
        if (instance == null) {
            instance = new PhotoNotifyCenter();
        }
        return instance;
    }

    public void postEvent(Object event) {
        setChanged();
        notifyObservers(event);
    }
}

// Stand-in for the Easemob 2.x chat SDK (com.easemob): an event handed to EMEventListener.
package com.easemob.chat;

public class EMNotifierEvent {
    public enum Event {EventNewMessage}

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}

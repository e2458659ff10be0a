/*
 * Wraps one boolean state as an event payload, returned unchanged by getData.
 */
package com.branevia.ipbroadcast.event;

public class BoyinshiEditReStateEvent {
    private boolean state;

    public BoyinshiEditReStateEvent(boolean state) {
        this.state = state;
    }

    public boolean getData() {
        return state;
    }
}

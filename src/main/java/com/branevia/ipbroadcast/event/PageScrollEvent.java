/*
 * Wraps one int state value, set once and read through getData.
 */
package com.branevia.ipbroadcast.event;

public class PageScrollEvent {

    private int state;

    public PageScrollEvent(int state) {
        this.state = state;
    }

    public int getData() {
        return state;
    }
}

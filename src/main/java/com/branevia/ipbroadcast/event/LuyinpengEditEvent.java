/*
 * Wraps one boolean set at construction and exposes it through getData.
 */
package com.branevia.ipbroadcast.event;

public class LuyinpengEditEvent {
    private boolean state;


    public LuyinpengEditEvent(boolean state) {
        this.state = state;
    }

    public boolean getData() {
        return state;
    }


}

/*
 * Pairs an int code with an Intent as one event payload; both are fixed at construction and only
 * read afterwards.
 */
package com.branevia.ipbroadcast.event;

import android.content.Intent;

public class CaptureEvent {

    private int data;
    private Intent intent;

    public CaptureEvent(int data, Intent intent) {
        this.data = data;
        this.intent = intent;
    }

    public int getData() {
        return data;
    }

    public Intent getIntent() {
        return intent;
    }


}

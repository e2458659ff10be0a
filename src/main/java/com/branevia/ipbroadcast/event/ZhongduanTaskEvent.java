/*
 * Carries a list of AllZoomTaskModel objects as one event payload; getEventData returns the
 * reference handed to the constructor.
 */
package com.branevia.ipbroadcast.event;

import com.branevia.ipbroadcast.beans.AllZoomTaskModel;

import java.util.List;

public class ZhongduanTaskEvent {
    private  List<AllZoomTaskModel> allZoomTaskList;

    public ZhongduanTaskEvent(List<AllZoomTaskModel> allZoomTaskList) {
        this.allZoomTaskList = allZoomTaskList;
    }

    public List<AllZoomTaskModel> getEventData() {
        return allZoomTaskList;
    }
}

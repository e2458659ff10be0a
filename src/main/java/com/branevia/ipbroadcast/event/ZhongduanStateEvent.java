/*
 * Carries a nested list of AllZoomPortListModel, one inner list per outer entry, as one event
 * payload; getEventData returns the outer list reference as passed.
 */
package com.branevia.ipbroadcast.event;

import com.branevia.ipbroadcast.beans.AllZoomPortListModel;

import java.util.List;

public class ZhongduanStateEvent {
    private List<List<AllZoomPortListModel>> groupChildFormatList;

    public ZhongduanStateEvent(List<List<AllZoomPortListModel>> groupChildFormatList) {
        this.groupChildFormatList = groupChildFormatList;
    }

    public List<List<AllZoomPortListModel>> getEventData() {
        return groupChildFormatList;
    }
}

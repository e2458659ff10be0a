/*
 * Task list reply with one field, RemoteTaskInfo, a list of RemoteTaskInfoBean; TaskInfoDataBean
 * has the same shape, and the sample shows AudioProp nested in each task.
 */
package com.branevia.ipbroadcast.bean;

import java.util.List;

public class GetPlayTaskBean {
    /**
     * RemoteTaskInfo : [{"AudioProp":{"display_prop":4080,"stay_time":10},"EndPointGroupIDs":"","EndPointIDs":"10592673","MusicGroupIDs":"","MusicIDs":"4096","Priority":0,"RemoteID":623321137,"TaskName":"004.多媒体_V1.1.3","TaskType":"MultiMedia","enablePlay":0}]
     */

    private List<RemoteTaskInfoBean> RemoteTaskInfo;

    public List<RemoteTaskInfoBean> getRemoteTaskInfo() {
        return RemoteTaskInfo;
    }

    public void setRemoteTaskInfo(List<RemoteTaskInfoBean> remoteTaskInfo) {
        RemoteTaskInfo = remoteTaskInfo;
    }
}

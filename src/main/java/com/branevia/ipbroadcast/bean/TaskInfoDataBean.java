/*
 * The data part of TaskInfoResultBean: a list of RemoteTaskInfoBean under RemoteTaskInfo.
 */
package com.branevia.ipbroadcast.bean;

import java.util.List;

public class TaskInfoDataBean {
    private List<RemoteTaskInfoBean> RemoteTaskInfo;

    public List<RemoteTaskInfoBean> getRemoteTaskInfo() {
        return RemoteTaskInfo;
    }

    public void setRemoteTaskInfo(List<RemoteTaskInfoBean> remoteTaskInfo) {
        RemoteTaskInfo = remoteTaskInfo;
    }
}

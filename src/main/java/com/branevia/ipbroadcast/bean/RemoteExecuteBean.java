/*
 * Wraps the RemoteTaskArray list of RemotePlayStatus entries; the field has package access, not
 * private like the other beans.
 */
package com.branevia.ipbroadcast.bean;

import com.branevia.ipbroadcast.bean.dao.RemotePlayStatus;

import java.util.List;

public class RemoteExecuteBean {
    List<RemotePlayStatus> RemoteTaskArray;

    public List<RemotePlayStatus> getRemoteTaskArray() {
        return RemoteTaskArray;
    }

    public void setRemoteTaskArray(List<RemotePlayStatus> remoteTaskArray) {
        RemoteTaskArray = remoteTaskArray;
    }
}

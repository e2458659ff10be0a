/*
 * Carries one flag, set by the constructor and read through isConnectSuccess, telling whether the
 * network connection succeeded.
 */
package com.branevia.ipbroadcast.event;

/**
 * 网络状态变化Event
 */

public class NetWorkStateEvent {

    /**
     * 网络连接状态
     */
    boolean isConnectSuccess;

    public NetWorkStateEvent(boolean isConnectSuccess) {
        this.isConnectSuccess = isConnectSuccess;
    }

    public boolean isConnectSuccess() {
        return isConnectSuccess;
    }
}

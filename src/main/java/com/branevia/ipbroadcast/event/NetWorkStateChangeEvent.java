/*
 * Holds one connectivity flag; its false default is always overwritten by the only constructor.
 */
package com.branevia.ipbroadcast.event;

public class NetWorkStateChangeEvent {
    boolean isConnect = false;

    public NetWorkStateChangeEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean getConnect() {
        return isConnect;
    }
}

/*
 * Callback that receives a request's raw response as one string.
 */
package com.branevia.ipbroadcast.interfaces;

public interface IGetData {
    void result(String str);
}

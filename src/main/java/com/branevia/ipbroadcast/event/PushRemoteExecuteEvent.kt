/*
 * Holds a mutable result and param, named without the usual prefix.
 */
package com.branevia.ipbroadcast.event

class PushRemoteExecuteEvent(result: Int, param: String) {
    var result: Int
    var param: String
    init {
        this.result = result
        this.param = param
    }
}

/*
 * Holds a mutable result and para; para lacks the m prefix.
 */
package com.branevia.ipbroadcast.event

class UpdatePlayTaskListEvent(result: Int, para: String){
    var mResult:Int
    var para: String

    init {
        this.mResult = result
        this.para = para
    }
}

/*
 * Wraps a list of TerminalBean; the reference is stored, not copied.
 */
package com.branevia.ipbroadcast.event

import com.branevia.ipbroadcast.bean.dao.TerminalBean

class SearchTerminalSureEvent(terminalBeanList: List<TerminalBean>) {
    var mTerminalBeanList: List<TerminalBean>

    init {
        mTerminalBeanList = terminalBeanList
    }
}

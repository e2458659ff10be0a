/*
 * Wraps a reassignable list of TerminalBean; the list reference is stored, not copied.
 */
package com.branevia.ipbroadcast.event

import com.branevia.ipbroadcast.bean.dao.TerminalBean

class UpdatePartitionDataEvent(terminalArray: List<TerminalBean>)// 终端重新绑定之后，终端数据丢失，刷新组列表中的该终端数据
{
    var mTerminalArray: List<TerminalBean>

    init {
        mTerminalArray = terminalArray
    }
}

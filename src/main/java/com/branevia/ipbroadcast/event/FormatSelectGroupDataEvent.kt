/*
 * Carries group beans together with nested terminal lists, keeping the same list references the
 * caller supplied.
 */
package com.branevia.ipbroadcast.event

import com.branevia.ipbroadcast.bean.dao.GroupArrayBean
import com.branevia.ipbroadcast.bean.dao.TerminalBean

/**
 * 格式化完成之后的组和子列表数据 Event
 */
class FormatSelectGroupDataEvent(groupArray: List<GroupArrayBean>, childList: List<List<TerminalBean>>) {
    var mGroupArray: List<GroupArrayBean>
    /**
     * No index correspondence with mGroupArray is enforced here; any pairing is left to code that
     * reads both lists.
     */
    var mChildList: List<List<TerminalBean>>

    init {
        mGroupArray = groupArray
        mChildList = childList
    }
}

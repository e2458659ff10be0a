/*
 * Pairs a list of group beans with a nested list of terminal lists, storing both references
 * exactly as given.
 */
package com.branevia.ipbroadcast.event

import com.branevia.ipbroadcast.bean.dao.GroupArrayBean
import com.branevia.ipbroadcast.bean.dao.TerminalBean

/**
 * 格式化完成之后的组和子列表数据 Event
 */
class FormatGroupDataEvent(groupArray: List<GroupArrayBean>, childList: List<List<TerminalBean>>) {
    var mGroupArray: List<GroupArrayBean>
    /**
     * The nested list is kept as passed, and nothing here checks that its size matches
     * mGroupArray.
     */
    var mChildList: List<List<TerminalBean>>

    init {
        mGroupArray = groupArray
        mChildList = childList
    }
}

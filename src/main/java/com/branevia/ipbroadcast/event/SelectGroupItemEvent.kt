package com.branevia.ipbroadcast.event

/**
 * Carries no data; the event type alone is the signal.
 */
class SelectGroupItemEvent {//组item被选中事件  修改当前组item 选中标识colorPrimaryDark
    }

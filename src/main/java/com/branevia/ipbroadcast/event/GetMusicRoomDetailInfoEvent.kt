package com.branevia.ipbroadcast.event

import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean

/**
 * 音乐房间详细信息 Event
 */
class GetMusicRoomDetailInfoEvent(val result: RemoteTaskInfoBean, val isChange: Boolean)

package com.branevia.ipbroadcast.bean

/**
 * 任务播放参数转换类
 */
data class TaskDetailSongBean(
    var name: String,
    var time: String,
    var isSelect: Boolean,
    var isEdit: Boolean,
    var type: Int,
    var id: String,
    var isPlayType: Int,
    var isMusicDir: Boolean
)

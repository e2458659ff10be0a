package com.branevia.ipbroadcast.event

/**
 * 更改主界面音乐图标
 */
class UpdateMainMusicIVEvent

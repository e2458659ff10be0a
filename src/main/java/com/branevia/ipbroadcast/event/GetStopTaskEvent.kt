package com.branevia.ipbroadcast.event

/**
 * 停止任务 Event
 */
class GetStopTaskEvent

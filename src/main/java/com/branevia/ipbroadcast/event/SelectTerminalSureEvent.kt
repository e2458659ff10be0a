/*
 * Declares an empty class holding no fields, state or behaviour.
 */
package com.branevia.ipbroadcast.event

class SelectTerminalSureEvent {//音乐库界面下发/选择终端界面点击确定下发（关闭）
    }

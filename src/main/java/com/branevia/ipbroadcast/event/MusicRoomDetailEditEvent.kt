/*
 * Carries a single mutable Boolean flag copied from the constructor argument.
 */
package com.branevia.ipbroadcast.event

class MusicRoomDetailEditEvent(isEdit: Boolean) {
    var mIsEdit: Boolean

    init {
        mIsEdit = isEdit
    }
}

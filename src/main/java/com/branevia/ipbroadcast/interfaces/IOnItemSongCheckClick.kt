package com.branevia.ipbroadcast.interfaces

/**
 * Song item check state callback
 */
interface IOnItemSongCheckClick {

    /**
     * Passes the chosen item count together with the all-checked flag.
     */
    fun onItemSongCheckClick(chooseNum:Int,allCheck: Boolean)
}

/*
 * Carries a music search result as a lateinit list of MusicArrayGreenDao entries.
 */
package com.branevia.ipbroadcast.bean

import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao

class MusicSearchBean {
    lateinit var musicArray: List<MusicArrayGreenDao>
}

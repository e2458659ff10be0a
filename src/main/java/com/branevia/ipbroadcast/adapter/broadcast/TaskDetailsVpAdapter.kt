/*
 * Pages the given fragments under two fixed titles taken from string resources, for music
 * selection and the execution area. The page count comes from the titles, so only the first two
 * fragments are shown, and the list must hold at least two.
 */
package com.branevia.ipbroadcast.adapter.broadcast

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.branevia.ipbroadcast.R

class TaskDetailsVpAdapter(fm: FragmentManager, context: Context, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    private val titles: List<String>
    private val fragmentList: List<Fragment>

    init {
        val mscText = context.getString(R.string.music_select_play_content)
        val mediText = context.getString(R.string.music_execution_area)
        this.titles = arrayListOf(mscText, mediText)
        this.fragmentList = fragments
    }

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

}

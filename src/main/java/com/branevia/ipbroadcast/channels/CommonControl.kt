/*
 * Keeps one shared controller, bound to the most recent Context given to getInstance, that drives
 * the home screen's four tabs and the fragments behind them. setTabSelection recolors the tab
 * TextViews and shows one fragment in R.id.home_content while hiding the others. The fragment
 * references are saved to and restored from a Bundle through the FragmentManager. It also builds
 * the terminal-selection ViewPager tab strip, supplies the fragments for its first and second
 * pages by fragmentType, and opens a time-only picker. initMainTabTextView must run before
 * setTabSelection or saveMainFragmentInstanceState, because those methods dereference the stored
 * manager and tab views with !!.
 */
package com.branevia.ipbroadcast.channels

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.adapter.CommonViewPagerAdapter
import com.branevia.ipbroadcast.fragment.BroadcastFragment
import com.branevia.ipbroadcast.fragment.BroadcastRoomFragment
import com.branevia.ipbroadcast.fragment.BroadcastStudioFragment
import com.branevia.ipbroadcast.fragment.MediaLibraryFragment
import com.branevia.ipbroadcast.fragment.TerminalFragment
import com.branevia.ipbroadcast.fragment.TerminalGroupFragment
import com.branevia.ipbroadcast.fragment.TerminalSelectFragment
import com.branevia.ipbroadcast.fragment.musicroom.MusicRoomFragment
import com.branevia.ipbroadcast.fragment.musicroom.MusicRoomSongFragment
import com.branevia.ipbroadcast.fragment.musicroom.MusicRoomTerminalFragment
import com.branevia.ipbroadcast.utils.SkinUtil
import com.branevia.ipbroadcast.utils.UiUtil
import com.branevia.ipbroadcast.widget.CustomDatePicker
import com.branevia.ipbroadcast.widget.PagerSlidingTabStrip
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent

import org.greenrobot.eventbus.EventBus

class CommonControl  {
    private var broadcastTab: TextView? = null
    private var musicRoomTab: TextView? = null
    private var terminalTab: TextView? = null
    private var timeTaskTab: TextView? = null
    /**
     * Index of the selected main tab: 0 terminal, 1 music room, 2 broadcast, 3 media library.
     * setTabsValue also reads it to pick a tab-strip style.
     */
    var curMainFragmentIndex: Int = 0

    var terminalFragment: TerminalFragment? = null
    var musicRoomFragment: MusicRoomFragment? = null
    private var broadcastFragment: BroadcastFragment? = null
    private var mediaLibraryFragment: MediaLibraryFragment? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Main fragments this class has added to the container or re-registered after restore.
     * addOrShowFragment hides every entry except the one being shown.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Stores the manager and the four tab views that every later tab call uses. Calling this again
     * replaces them.
     */
    fun initMainTabTextView(fragmentManager: FragmentManager,
                            terminalTab: TextView,
                            musicRoomTab: TextView,
                            broadcastTab: TextView,
                            timeTaskTab: TextView) {
        this.fragmentManager = fragmentManager
        this.terminalTab = terminalTab
        this.musicRoomTab = musicRoomTab
        this.broadcastTab = broadcastTab
        this.timeTaskTab = timeTaskTab
    }

    /**
     * Only non-null fragments are written. The keys must match those read in
     * restoreMainFragmentInstanceState, including the lowercase "page" key used for the media
     * library fragment.
     */
    fun saveMainFragmentInstanceState(outState: Bundle) {
        outState.putInt("curMainFragmentIndex", curMainFragmentIndex)

        if (terminalFragment != null) {
            fragmentManager!!.putFragment(outState, "Terminal_Fragment_Page", terminalFragment!!)
        }
        if (musicRoomFragment != null) {
            fragmentManager!!.putFragment(outState, "MusicRoom_Fragment_Page", musicRoomFragment!!)
        }
        if (broadcastFragment != null) {
            fragmentManager!!.putFragment(outState, "Broadcast_Fragment_Page", broadcastFragment!!)
        }
        if (mediaLibraryFragment != null) {
            fragmentManager!!.putFragment(outState, "TimeTask_Fragment_page", mediaLibraryFragment!!)
        }

    }

    /***
     * activity被重新创建时，fragmentManager缓存fragment，因此需要重建
     * @param savedInstanceState
     */
    fun restoreMainFragmentInstanceState(savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so nothing is restored and no tab is selected here.
        if (savedInstanceState != null) {
            fragmentManager?.getFragment(savedInstanceState, "Terminal_Fragment_Page")?.run {
                terminalFragment = this as TerminalFragment
                // Registering the restored fragment matters because it is already added.
                // addOrShowFragment will not add it again, so without this entry it would never be
                // hidden.
                addFragmentList(terminalFragment)
            }

            fragmentManager?.getFragment(savedInstanceState, "MusicRoom_Fragment_Page")?.run {
                musicRoomFragment = this as MusicRoomFragment
                addFragmentList(musicRoomFragment)
            }

            fragmentManager?.getFragment(savedInstanceState, "Broadcast_Fragment_Page")?.run {
                broadcastFragment = this as BroadcastFragment
                addFragmentList(broadcastFragment)
            }

            fragmentManager?.getFragment(savedInstanceState, "TimeTask_Fragment_page")?.run {
                mediaLibraryFragment = this as MediaLibraryFragment
                addFragmentList(mediaLibraryFragment)
            }

            // Falls back to tab 0 when the key is absent, because Bundle.getInt defaults to 0.
            setTabSelection(savedInstanceState.getInt("curMainFragmentIndex"))

            //延时一会再通知更新皮肤
            Thread(Runnable {
                try {
                    Thread.sleep(1000)
                    EventBus.getDefault().post(UpdateSkinSuccessEvent())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }).start()
        }
    }


    /**
     * 初始化tabs
     * @param index Tab的索引
     */
    fun setTabSelection(index: Int) {
        // The index is stored before the when block. A value outside 0..3 therefore still sets
        // curMainFragmentIndex, leaves every tab in its unselected look, and shows no fragment.
        curMainFragmentIndex = index

        // All four tabs are reset to the unselected look first, so only the branch below ends up
        // highlighted.
        clearSelection()
        when (index) {
            0 -> {
                UiUtil.setTextViewDrawable(mContext, 1, terminalTab, R.mipmap.ico_zd_h)
                terminalTab!!.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue))
                // Each fragment is created lazily on first selection and reused afterwards, until
                // fragmentSetNull drops the references.
                if (terminalFragment == null) {
                    terminalFragment = TerminalFragment()
                }
                addOrShowFragment(terminalFragment!!)
            }

            1 -> {
                UiUtil.setTextViewDrawable(mContext, 1, musicRoomTab, R.mipmap.ico_bys_h)
                musicRoomTab!!.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue))
                if (musicRoomFragment == null) {
                    musicRoomFragment = MusicRoomFragment()
                }
                addOrShowFragment(musicRoomFragment!!)
            }

            2 -> {
                UiUtil.setTextViewDrawable(mContext, 1, broadcastTab, R.mipmap.ico_gb_h)
                broadcastTab!!.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue))
                if (broadcastFragment == null) {
                    broadcastFragment = BroadcastFragment()
                }
                addOrShowFragment(broadcastFragment!!)
            }

            3 -> {
                // The media library tab gets its selected icon from SkinUtil rather than UiUtil,
                // unlike the other three tabs.
                SkinUtil.setMediaLibraryTab(mContext, timeTaskTab)
                timeTaskTab!!.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue))
                if (mediaLibraryFragment == null) {
                    mediaLibraryFragment = MediaLibraryFragment()
                }

                addOrShowFragment(mediaLibraryFragment!!)
            }
        }

    }

    private fun addFragmentList(fragment: Fragment?) {
        if (fragment != null) {
            fragmentList.add(fragment)
        }
    }

    /**
     * Each add, hide and show is its own transaction, committed immediately and tolerating saved
     * state. For example, with [terminal, music room] in the list, selecting index 2 adds the
     * broadcast fragment, hides the other two and then shows broadcast.
     */
    private fun addOrShowFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            fragmentManager!!.beginTransaction().add(R.id.home_content, fragment).commitNowAllowingStateLoss()
            // Added only when newly attached, so a fragment appears once in the list.
            fragmentList.add(fragment)
        }

        for (fragment1 in fragmentList) {
            if (fragment1 !== fragment) {
                fragmentManager!!.beginTransaction().hide(fragment1).commitNowAllowingStateLoss()
            }
        }

        fragmentManager!!.beginTransaction().show(fragment).commitNowAllowingStateLoss()
    }

    private fun clearSelection() {

        UiUtil.setTextViewDrawable(mContext, 1, terminalTab, R.mipmap.ico_zd_n)
        terminalTab!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.gray_light_xx))

        UiUtil.setTextViewDrawable(mContext, 1, musicRoomTab, R.mipmap.ico_bys_n)
        musicRoomTab!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.gray_light_xx))

        UiUtil.setTextViewDrawable(mContext, 1, broadcastTab, R.mipmap.ico_gb_n)
        broadcastTab!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.gray_light_xx))


        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height before it is set as the top icon.
        var drawable = mContext!!.resources.getDrawable(R.mipmap.gray_dsrw_h)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        timeTaskTab!!.setCompoundDrawables(null, drawable, null, null)
        timeTaskTab!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.gray_light_xx))
    }

    /**
     * Queues hides for every non-null main fragment on the caller's transaction. It does not
     * commit.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (terminalFragment != null) {
            transaction.hide(terminalFragment!!)
        }
        if (musicRoomFragment != null) {
            transaction.hide(musicRoomFragment!!)
        }
        if (broadcastFragment != null) {
            transaction.hide(broadcastFragment!!)
        }
        if (mediaLibraryFragment != null) {
            transaction.hide(mediaLibraryFragment!!)
        }
    }

    /**
     * The four fields and the fragment list are cleared, so the next setTabSelection creates new
     * instances for them.
     */
    fun fragmentSetNull() {
        // Only the references are dropped. Fragments already attached to the FragmentManager are
        // not removed here.
        fragmentList.clear()
        terminalFragment = null
        musicRoomFragment = null
        broadcastFragment = null
        mediaLibraryFragment = null
    }

    /**
     * Cached from mContext on first use and not refreshed when getInstance later receives a
     * different context.
     */
    private var resources: Resources? = null
    /**
     * Uses the same index order as the main tabs. Other values leave the TextView unchanged.
     */
    fun setCommonTitleText(index: Int, textView: TextView) {
        if (this.resources == null) {
            this.resources = mContext!!.resources
        }
        when (index) {
            0 -> textView.text = resources!!.getString(R.string.terminal_terminal)
            1 -> textView.text = resources!!.getString(R.string.terminal_studio)
            2 -> textView.text = resources!!.getString(R.string.terminal_broadcast)
            3 -> textView.text = resources!!.getString(R.string.terminal_timed_task)
        }
    }

    //终端选择Fragment-----------------Start----------------------------
    private var terminalSelectFragment: TerminalSelectFragment? = null
    private var terminalGroupFragment: TerminalGroupFragment? = null
    private var musicRoomSongFragment: MusicRoomSongFragment? = null
    private var musicRoomTerminalFragment: MusicRoomTerminalFragment? = null
    private var broadcastRoomFragment: BroadcastRoomFragment? = null
    private var broadcastStudioFragment: BroadcastStudioFragment? = null
    var isCreateMusicSelectTerminal: Boolean = false
    var isIntoBroadcastRoomSelectTerminal: Boolean = false
    var isMusicTaskAddTerminal: Boolean = false

    /**
     * Clears only the type-1 page fragments. The music room and broadcast room page fragments stay
     * cached.
     */
    fun terminalSelectFragmentSetNull() {
        terminalSelectFragment = null
        terminalGroupFragment = null
    }

    /**
     * 初始终端选择tabs标签
     * @param terminal_select_tabs          PagerSlidingTabStrip
     * @param isSingle                      true: 单选  false: 多选
     * @param fragmentType                  终端选择Fragment类型
     * @param terminal_select_viewPager     ViewPager
     */
    fun initTerminalTabs(terminal_select_tabs: PagerSlidingTabStrip,
                         isSingle: Boolean,
                         fragmentType: Int,
                         terminal_select_viewPager: ViewPager,
                         listener: OnPageSelectedListener) {
        // Replaces any earlier listener. The page-change callback below forwards selections to
        // whichever listener is stored last.
        this.onPageSelectedListener = listener
        // True only for single-selection mode with fragmentType 1.
        isIntoBroadcastRoomSelectTerminal = isSingle && fragmentType == 1


        // The cast requires mContext to be a FragmentActivity. The adapter uses that activity's
        // supportFragmentManager, not the one stored by initMainTabTextView.
        val adapter = CommonViewPagerAdapter(mContext!!, isSingle, (mContext as FragmentActivity).supportFragmentManager, fragmentType)
        // In single-selection mode the tab strip is hidden and only the pager shows.
        terminal_select_tabs.visibility = if (isSingle) View.GONE else View.VISIBLE
        terminal_select_tabs.setAllCaps(false)
        terminal_select_viewPager.adapter = adapter
        terminal_select_tabs.setViewPager(terminal_select_viewPager)
        terminal_select_tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                onPageSelectedListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // Types 1 and 2 get black selected text. Every other type gets white selected text.
        if (fragmentType == 2 || fragmentType == 1) {
            setTabsValue(terminal_select_tabs, R.color.gray_light_xx, R.color.button_frame_blue, R.color.common_black)
        }else{
            setTabsValue(terminal_select_tabs, R.color.gray_light_xx, R.color.button_frame_blue, R.color.white)
        }
    }

    /**
     * Records the color resource last applied as the tab indicator color. Only setTabsValue writes
     * it.
     */
    var curIndicatorColorId = 0
        private set

    /***
     * 设置Tabs的属性
     */
    private fun setTabsValue(terminal_select_tabs: PagerSlidingTabStrip,
                             indicatorColorId: Int, normalColorId: Int,
                             selectedTextColorId: Int) {
        // By how the arguments are used, indicatorColorId becomes the unselected text color and
        // normalColorId becomes the indicator color, which is also what curIndicatorColorId
        // stores.
        curIndicatorColorId = normalColorId
        if (this.resources == null) {
            this.resources = mContext!!.resources
        }
        val dm = resources!!.displayMetrics
        //是否允许ViewPager填满父物件
        terminal_select_tabs.shouldExpand = false
        //隐藏Tabs之间的分隔线
        terminal_select_tabs.setDividerColor(0)
        //Indicator的高度
        if (curMainFragmentIndex == 2) {
            // On the broadcast main tab the indicator gets zero height and the text is 19sp with a
            // normal typeface. The dp and sp values are converted to pixels and truncated, e.g.
            // 19sp at a scaled density of 2.0 gives 38.
            terminal_select_tabs.indicatorHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0F, dm).toInt()
            terminal_select_tabs
                    .textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 19F, dm).toInt()
            terminal_select_tabs.setTypeface(null, Typeface.NORMAL)
        } else {
            // Default style: a 2dp indicator (4 px at density 2.0) and 15sp text. The typeface is
            // not reset in this branch.
            terminal_select_tabs.indicatorHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2F, dm).toInt()
            terminal_select_tabs.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 15F, dm).toInt()
        }

        //非选中时的字体颜色
        terminal_select_tabs.setTextColorResource(mContext, indicatorColorId)
        //Indicator的颜色
        terminal_select_tabs.setIndicatorColorResource(mContext, normalColorId)
        //选中时的字体颜色
        terminal_select_tabs.setSelectedTextColorResource(mContext, selectedTextColorId)
        // Zero clears any tab background resource.
        terminal_select_tabs.tabBackground = 0
    }

    /**
     * 获取tab对应Fragment
     * @param fragmentType  终端选择Fragment类型
     */
    fun getViewPagerFirstFragment(fragmentType: Int): Fragment? {
        // The reset runs before the null check, so type 1 always returns a new
        // TerminalSelectFragment. Types 2 and 3 return their cached instances.
        terminalSelectFragmentSetNull()
        if (fragmentType == 1) {
            if (terminalSelectFragment == null) {
                terminalSelectFragment = TerminalSelectFragment()
            }
            return terminalSelectFragment!!
        } else if (fragmentType == 2) { // 音乐室选择歌曲
            if (musicRoomSongFragment == null) {
                musicRoomSongFragment = MusicRoomSongFragment()
            }
            return musicRoomSongFragment!!
        } else if (fragmentType == 3) { // 广播室添加终端
            if (broadcastRoomFragment == null) {
                broadcastRoomFragment = BroadcastRoomFragment()
            }

            return broadcastRoomFragment
        }

        // Returned for any fragmentType other than 1, 2 or 3.
        return null
    }

    /**
     * Unlike the first-page lookup, nothing is reset here, so each type returns its cached
     * fragment once it has been created.
     */
    fun getViewPagerSecondFragment(fragmentType: Int): Fragment? {
        if (fragmentType == 1) {
            if (terminalGroupFragment == null) {
                terminalGroupFragment = TerminalGroupFragment()
            }
            return terminalGroupFragment!!
        } else if (fragmentType == 2) { // 音乐室选择终端
            if (musicRoomTerminalFragment == null) {
                musicRoomTerminalFragment = MusicRoomTerminalFragment()
            }

            return musicRoomTerminalFragment
        } else if(fragmentType == 3) { //广播室选择演播室
            if (broadcastStudioFragment == null) {
                broadcastStudioFragment = BroadcastStudioFragment()
            }

            return broadcastStudioFragment
        }

        return null
    }

    private var onPageSelectedListener: OnPageSelectedListener? = null

    /**
     * Receives the position of the page selected in the terminal-selection strip.
     */
    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    //终端选择Fragment-----------------End----------------------------

    //自定义时间选择器Start---------------------------------
    private var datePickerListener: CustomDatePickerListener? = null

    /**
     * 初始化自定义时间选择器
     */
    fun initCustomDatePicker(time: String, datePickerListener: CustomDatePickerListener) {
        // The callback passed to the picker uses the parameter directly, so the result goes to
        // this call's listener.
        this.datePickerListener = datePickerListener

        // The picker's range covers one full day, from 00:00:00 to 23:59:59. With the settings
        // below it shows hours and minutes without a date and wraps around while scrolling.
        var mCustomDatePicker = CustomDatePicker(mContext, "请选择时间", object : CustomDatePicker.ResultHandler {
            override fun handle(s: String) {
                datePickerListener.onCustomDatePickerResult(s)
            }
        },
                "00:00:00", "23:59:59")

        mCustomDatePicker!!.showSpecificTime(true) // 显示时和分
        mCustomDatePicker!!.showDate(false)
        mCustomDatePicker!!.setIsLoop(true) // 允许循环滚动

        // The time string is passed to the picker as its initial value. Its expected format is set
        // by CustomDatePicker.
        mCustomDatePicker!!.show(time)

    }

    interface CustomDatePickerListener {
        fun onCustomDatePickerResult(timeResult: String)
    }

    //自定义时间选择器结束-----------------------------------
    companion object {
        /**
         * Holds the single shared controller. Its fields keep fragments and views alive for as
         * long as the process runs.
         */
        @SuppressLint("StaticFieldLeak")
        private var controlUtil: CommonControl? = null
        /**
         * Overwritten on every getInstance call, so all methods use the context from the most
         * recent call.
         */
        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null

        /**
         * The first call creates the instance. Later calls return the same instance but still
         * replace the shared context.
         */
        fun getInstance(context: Context): CommonControl {
            mContext = context
            if (controlUtil == null) {
                synchronized(CommonControl::class.java) {
                    controlUtil = CommonControl()
                }
            }
            return controlUtil as CommonControl
        }
    }


}

/*
 * Shows a single-choice picker and returns the choice to the caller with result code 4. The mode
 * comes from the TASK_PLAY extra and the preselected value from CHOOSE_TYPE. Modes 0 to 2 use up
 * to three fixed checkbox rows: a row click goes through setTaskPlay to setCheckType, which checks
 * one row and records its label in taskType. Modes 3 and 4 hide those rows and show a RecyclerView
 * over engine or display-property entries instead. There, the inner adapter and the confirm
 * handler share mPosition as the selected index.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.bean.dao.DisplayPropsDao
import com.branevia.ipbroadcast.bean.dao.EngineDao
import com.branevia.ipbroadcast.channels.SkinControl
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil

/**
 * 公共文本选择界面
 */
class CommonTextSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Label of the currently checked fixed row. It is the GET_RESULT value outside modes 3 and 4,
     * and stays null if nothing has been checked yet.
     */
    private var taskType: String? = null
    /**
     * Preselected value from CHOOSE_TYPE. In list modes the adapter matches it against entry names
     * to find the starting row.
     */
    private var taskTransfer: String? = null
    /**
     * Selects what the screen offers: 0 play source, 1 playback order, 2 voice, 3 engine list, 4
     * display-property list. Any other value leaves the title and rows untouched.
     */
    private var task_play: Int = 0
    /**
     * Filled only in mode 4. The adapter and the confirm handler index into it.
     */
    private var queryCurDisplayPropsInfoList: List<DisplayPropsDao>? = null
    /**
     * Filled only in mode 3; in every other non-4 mode the adapter would read it instead.
     */
    private var engineDaoList: List<EngineDao>? = null
    private var mAttributeAdapter: AttributeAdapter? = null
    /**
     * Index of the selected list row. It starts at 0 and is written by the adapter's constructor
     * and by row clicks, then read on confirm.
     */
    var mPosition: Int = 0
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_text_select)
        context = this
        // Views must get their listeners before initData, because initData and setCheckType look
        // up and change the same views.
        initView()
        initData()
        // Registers this activity with ActivityCollectorUtil under its simple class name.
        ActivityCollectorUtil.getInstance().addActivity(this::class.java.simpleName, this)
    }

    /**
     * 初始化控件
     */
    private fun initView() {

        findViewById<TextView>(R.id.common_top_bar_back_image).setOnClickListener(this)
        findViewById<TextView>(R.id.text_select_common01_text).setOnClickListener(this)
        findViewById<TextView>(R.id.text_select_common02_text).setOnClickListener(this)
        findViewById<TextView>(R.id.text_select_common03_text).setOnClickListener(this)
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).setOnClickListener(this)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        val intent = intent
        val extras = intent.extras
        // Without extras, the fields keep their defaults and task_play stays 0. However, the later
        // CHOOSE_TYPE read still expects extras to be present.
        if (null != extras) {
            taskTransfer = extras.getString("CHOOSE_TYPE")
            task_play = extras.getInt("TASK_PLAY", 0)
        }
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).text = getString(R.string.common_finish)

        when (task_play) {
            0 -> {
                // In mode 0 only the first row stays visible. setContent still sets the other
                // labels on the hidden rows.
                findViewById<RelativeLayout>(R.id.text_select_common02_rl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.text_select_common03_rl).visibility = View.GONE
                setContent(R.string.music_create_task_hint1, R.string.music_remote_play, R.string.music_local_play, R.string.music_text_play)
            }
            1 -> setContent(R.string.music_create_task_hint2, R.string.cycle_play, R.string.shuffle_playback, R.string.list_play)
            // A zero third label tells setContent to hide the third row, so only male and female
            // voice remain.
            2 -> setContent(R.string.music_create_task_hint2, R.string.male_voice, R.string.female_voice, 0)
            3 -> {
                // The list must be assigned before initAttributeView, because the adapter's
                // constructor reads it to find the preselected index.
                engineDaoList = extras!!.getSerializable("engineDaoList") as List<EngineDao>
                initAttributeView()
            }
            4 -> {
                queryCurDisplayPropsInfoList = extras!!.getSerializable("displayPropsInfoList") as List<DisplayPropsDao>
                initAttributeView()
            }
        }

        // Runs in every mode, so CHOOSE_TYPE must be non-null. In list modes it matches none of
        // the row labels unless a name happens to equal one, and then nothing is checked.
        setCheckType(extras!!.getString("CHOOSE_TYPE")!!)
    }


    /**
     * 初始化列表属性展示页面
     */
    private fun initAttributeView() {
        findViewById<RelativeLayout>(R.id.text_select_common02_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.text_select_common01_rl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.text_select_common03_rl).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_attribute).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_attribute).layoutManager = LinearLayoutManager(this)
        // taskTransfer is passed as the name to search for. It must be non-null here.
        mAttributeAdapter = AttributeAdapter(this@CommonTextSelectActivity, taskTransfer!!)
        findViewById<RecyclerView>(R.id.recycler_attribute).apply {
            adapter = mAttributeAdapter
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.common_top_bar_back_image -> finish()
            //远程播放
            R.id.text_select_common01_text -> setTaskPlay(R.string.music_remote_play, R.string.cycle_play, R.string.male_voice)
            //本地播放
            R.id.text_select_common02_text -> setTaskPlay(R.string.music_local_play, R.string.shuffle_playback, R.string.female_voice)
            //文本播放
            R.id.text_select_common03_text -> setTaskPlay(R.string.music_text_play, R.string.list_play, 0)
            //确认
            R.id.common_top_bar_vew01_sure_text -> {
                val intent = Intent()
                if (task_play == 3) {
                    // With an empty list, nothing is put and the caller gets an intent with no
                    // extras. Otherwise the entry at mPosition supplies both the name and its id.
                    if (mAttributeAdapter!!.itemCount > 0) {
                        intent.putExtra("GET_RESULT", engineDaoList!![mPosition].engineName)
                        intent.putExtra("id", engineDaoList!![mPosition].engineIndex)
                    }
                } else if (task_play == 4) {
                    if (mAttributeAdapter!!.itemCount > 0) {
                        intent.putExtra("GET_RESULT", queryCurDisplayPropsInfoList!![mPosition].name)
                        intent.putExtra("id", queryCurDisplayPropsInfoList!![mPosition].getID())
                    }
                } else {
                    // If CHOOSE_TYPE matched no label and no row was clicked, this sends a null
                    // GET_RESULT.
                    intent.putExtra("GET_RESULT", taskType)
                }
                // The caller has to recognise result code 4, not RESULT_OK.
                setResult(4, intent)
                finish()
            }
        }
    }

    /**
     * 设置选择哪个播享方式
     */
    private fun setCheckType(type: String) {
        // Each branch passes the row that owns the label as the first checkbox, and the other two
        // in any order. For example, a local-play or shuffle label puts row 2 first, so row 2 is
        // checked and rows 3 and 1 are cleared. Each mode's labels map onto rows 1, 2, 3 in the
        // same order set by setContent.
        if (type == getString(R.string.music_remote_play)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.music_remote_play)
        } else if (type == getString(R.string.music_local_play)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.music_local_play)
        } else if (type == getString(R.string.music_text_play)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.music_text_play)
        } else if (type == getString(R.string.cycle_play)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.cycle_play)
        } else if (type == getString(R.string.shuffle_playback)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.shuffle_playback)
        } else if (type == getString(R.string.list_play)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.list_play)
        } else if (type == getString(R.string.male_voice)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.male_voice)
        } else if (type == getString(R.string.female_voice)) {
            val cb01 = findViewById<CheckBox>(R.id.text_select_common02_cb)
            val cb02 = findViewById<CheckBox>(R.id.text_select_common03_cb)
            val cb03 = findViewById<CheckBox>(R.id.text_select_common01_cb)
            setCheckBoxState(cb01, cb02, cb03,
                    R.string.female_voice)
        }
    }

    /**
     * 设置复选框的状态
     */
    private fun setCheckBoxState(cb1: CheckBox, cb2: CheckBox, cb3: CheckBox,
                                 index: Int) {
        // Exactly one box ends up checked. The selected box gets the skin-resolved choice icon,
        // while the other two get the plain white background as their button drawable.
        cb1.isChecked = true
        cb2.isChecked = false
        cb3.isChecked = false
        cb1.setButtonDrawable(SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.icon_choice_n))
        cb2.buttonDrawable = resources.getDrawable(R.drawable.bg_edit_search_input_white)
        cb3.buttonDrawable = resources.getDrawable(R.drawable.bg_edit_search_input_white)
        // The stored label is the resource string for index, not text read from the view.
        taskType = getString(index)
    }

    /**
     * Sets the title and the row labels. A zero third label hides the third row instead of setting
     * text.
     */
    private fun setContent(head: Int, cb01: Int, cb02: Int, cb03: Int) {
        findViewById<TextView>(R.id.common_top_bar_view01_title_text).setText(head)
        findViewById<TextView>(R.id.text_select_common01_text).setText(cb01)
        findViewById<TextView>(R.id.text_select_common02_text).setText(cb02)
        if (cb03 == 0) {
            findViewById<RelativeLayout>(R.id.text_select_common03_rl).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.text_select_common03_text).setText(cb03)
        }
    }

    /**
     * Each row click passes that row's label for modes 0, 1 and 2. The mode picks which one
     * applies. For example, in mode 1 a click on row 2 passes (local play, shuffle, list), picks
     * shuffle_playback, and setCheckType then checks row 2.
     */
    private fun setTaskPlay(cb01: Int, cb02: Int, cb03: Int) {
        when (task_play) {
            0 -> {
                val remote01 = getString(cb01)
                setCheckType(remote01)
            }
            1 -> {
                val cycle02 = getString(cb02)
                setCheckType(cycle02)
            }
            // Row 3 passes 0 here, so in voice mode clicking the hidden third row changes nothing.
            2 -> if (cb03 != 0) {
                val male03 = getString(cb03)
                setCheckType(male03)
            }
            3 -> if (cb03 != 0) {
                val male03 = getString(cb03)
                setCheckType(male03)
            }
        }
    }

    /**
     * Lists display-property names in mode 4 and engine names otherwise. Selection is marked only
     * by the checkbox's drawable, not by its checked state.
     */
    inner class AttributeAdapter(private val mContext: Context, text: String) : RecyclerView.Adapter<AttributeAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textSelectCommonText: TextView = itemView.findViewById(R.id.text_select_common_text)
            val textSelectCommonCb: CheckBox = itemView.findViewById(R.id.text_select_common_cb)
        }

        init {
            initPosition(text)
        }

        /**
         * The loop does not stop at the first match, so with duplicate names the last matching
         * index wins. If there is no match, mPosition keeps its previous value, 0 on first use.
         */
        private fun initPosition(text: String) {
            if (task_play == 4) {
                for (i in 0 until queryCurDisplayPropsInfoList!!.size) {
                    if (queryCurDisplayPropsInfoList!![i].name == text) {
                        mPosition = i
                    }
                }
            } else {
                for (i in 0 until engineDaoList!!.size) {
                    if (engineDaoList!![i].engineName == text) {
                        mPosition = i
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflates with a null parent, so the item is not laid out against the RecyclerView's
            // layout params.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_attribute, null)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (task_play == 4) {
                holder.textSelectCommonText.text = queryCurDisplayPropsInfoList!![position].name
            } else {
                holder.textSelectCommonText.text = engineDaoList!![position].engineName
            }
            // Every bind redraws both states, so recycled holders do not keep a stale selection
            // icon.
            if (holder.adapterPosition == mPosition) {
                holder.textSelectCommonCb.setButtonDrawable(SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.icon_choice_n))
            } else {
                holder.textSelectCommonCb.buttonDrawable = resources.getDrawable(R.drawable.bg_edit_search_input_white)
            }
            holder.textSelectCommonText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only the text view is clickable. After updating the shared index, rebinding
                    // every row moves the icon to the new row.
                    mPosition = holder.adapterPosition
                    notifyDataSetChanged()
                }
            })

        }

        override fun getItemCount(): Int {
            // Uses the same mode test as onBindViewHolder, so the count always matches the list
            // being indexed.
            return if (task_play == 4) {
                queryCurDisplayPropsInfoList!!.size
            } else {
                engineDaoList!!.size
            }
        }
    }

}

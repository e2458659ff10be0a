/*
 * Collects the name, play type, priority and volume for a music task, either to create a new task
 * or to edit one whose values arrive as intent extras. Each row starts a picker activity with a
 * request code (4 for type, 5 for name, 6 for priority), and onActivityResult writes the returned
 * GET_RESULT string into the matching TextView. Those TextViews hold the form's working state. On
 * confirm, an edit sends them back to the caller with result code 8, while a new task saves them
 * to PreferencesUtils and opens the configuration screen that matches the play-type label.
 * initView runs before initData, and the priority listener it registers is cleared in onDestroy.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.bean.dao.TaskPriorityBean
import com.branevia.ipbroadcast.greendaoUtil.TaskPriorityGreenDaoUtil
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.SeekBarUtil
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.utils.UiUtil

import ren.solid.skinloader.util.PreferencesUtils

class CreateMusicTaskActivity : BaseActivity(), View.OnClickListener, SeekBarUtil.ISeekBarListener,
        TaskPriorityGreenDaoUtil.TaskPriorityInfoListener {
    private lateinit var context: Context
    /**
     * Holds the "TaskName" extra; null means creation mode, and taskPriorityInfoListener checks it
     * so a database update never overwrites an edited task's priority.
     */
    private var stringExtra: String? = null
    private var isEdit: Boolean = false
    /**
     * 1 is remote play and 4 is text play, as branched in initData; it stays 1 in creation mode
     * because only the edit path reads "TaskType", and it is forwarded to the priority picker.
     */
    private var taskType = 1
    /**
     * True when text-only display is chosen, false for text plus broadcast; sent as enable_play
     * when editing and as isTextShow to the text configuration screen.
     */
    private var mIsTextShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_music_task)
        context = this
        initView()
        initData()
        ActivityCollectorUtil.getInstance().addActivity(javaClass.simpleName, this)
    }

    override fun onDestroy() {
        // Detaches from the shared TaskPriorityGreenDaoUtil so its callback stops reaching this
        // activity once it is destroyed.
        TaskPriorityGreenDaoUtil.getInstance().setTaskPriorityInfoListener(null)
        super.onDestroy()
    }

    private fun initView() {
        //返回
        findViewById<TextView>(R.id.common_top_bar_back_image).setOnClickListener(this)
        findViewById<TextView>(R.id.common_top_bar_view01_title_text).setOnClickListener(this)
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).setOnClickListener(this)
        //类型
        findViewById<ConstraintLayout>(R.id.cl_type).setOnClickListener(this)
        //名称
        findViewById<ConstraintLayout>(R.id.cl_task_name).setOnClickListener(this)
        //优先级
        findViewById<ConstraintLayout>(R.id.cl_level).setOnClickListener(this)
        //seekBar
        SeekBarUtil.getInstance().setIOnSeekBarChangeListener(findViewById(R.id.seekBar), this)

        // Registering here lets TaskPriorityGreenDaoUtil call taskPriorityInfoListener, which may
        // later replace the default priority shown below.
        TaskPriorityGreenDaoUtil.getInstance().setTaskPriorityInfoListener(this)
    }

    private fun initData() {
        //判断是新建还是编辑任务
        stringExtra = intent.getStringExtra("TaskName")
        UiUtil.setSeekBarDrawable(context, findViewById(R.id.seekBar))
        // Creation mode starts with priority 70 and volume 45 on both the seek bar and its label.
        if (stringExtra == null) {
            //新建
            setTitle(R.string.music_create_task_hint1, R.string.next)
            findViewById<TextView>(R.id.tv_level).text = 70.toString()
            findViewById<SeekBar>(R.id.seekBar).progress = 45
            findViewById<TextView>(R.id.tv_volume).text = 45.toString()
            isEdit = false
            findViewById<RadioGroup>(R.id.rg_text_show).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_text_and_broadcast_show -> {
                        mIsTextShow = false
                    }
                    R.id.rb_text_show -> {
                        mIsTextShow = true
                    }
                }
            }
        } else {
            //修改
            //任务类型
            taskType = intent.getIntExtra("TaskType", 1)
            //优先级
            val priority: Int = intent.getIntExtra("Priority", 0)
            //音量值
            val volume: Int = intent.getIntExtra("Volume", 0)

            findViewById<TextView>(R.id.tv_task_name).text = stringExtra

            // Only types 1 and 4 change the UI here; any other value leaves tv_play and the stored
            // playType as they were.
            when (taskType) {
            //远程播放
                1 -> {
                    findViewById<TextView>(R.id.tv_play).text = getString(R.string.music_remote_play)
                    PreferencesUtils.putInt(context, "playType", 0)
                }

            //文本
                4 -> {
                    // An enable_play of 1 (also the default) selects text plus broadcast; any
                    // other value selects text only.
                    val enable_play = intent.getIntExtra("enable_play", 1)
                    if (enable_play == 1) {
                        findViewById<RadioButton>(R.id.rb_text_and_broadcast_show).isChecked = true
                        mIsTextShow = false
                    } else {
                        findViewById<RadioButton>(R.id.rb_text_show).isChecked = true
                        mIsTextShow = true
                    }

                    findViewById<ConstraintLayout>(R.id.cl_level).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_volume).visibility = View.GONE

                    findViewById<TextView>(R.id.tv_play).text = getString(R.string.music_text_play)
                    PreferencesUtils.putInt(context, "playType", 1)
                }
            }
            // Priority and volume are written for every type and fall back to 0 when the extras
            // are absent, even when their rows are hidden for text tasks.
            findViewById<TextView>(R.id.tv_level).text = priority.toString()
            findViewById<SeekBar>(R.id.seekBar).progress = volume
            findViewById<TextView>(R.id.tv_volume).text = volume.toString()
            setTitle(R.string.editing_task, R.string.common_finish)
            isEdit = true
        }
    }

    /**
     * Reads the stored priority for task type 10 and returns 0 when no row exists.
     */
    private fun getTaskPriorityValue(): Int {
        val tpb: TaskPriorityBean? = TaskPriorityGreenDaoUtil.getInstance().queryPriorityByTaskType(10)
        return tpb?.taskPriority ?: 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_top_bar_back_image -> finish()

            R.id.cl_task_name -> {
                // The same id and 1000 are passed to ButtonUtils.isFastDoubleClick so a quick
                // second tap does not open the picker twice.
                if (ButtonUtils.isFastDoubleClick(R.id.cl_task_name,1000)) {return}
                // Request code 5 pairs with the onActivityResult branch that writes tv_task_name.
                startActivityForResult(Intent(context,CommonTextSelectEditActivity::class.java).apply {
                    putExtra("CHOOSE_TYPE",getString(R.string.music_task_name))
                    putExtra("TASK_DATA",findViewById<TextView>(R.id.tv_task_name).text.toString())
                },5)
            }

            R.id.cl_type -> {//点击进入播放
                if (ButtonUtils.isFastDoubleClick(R.id.cl_type,1000)) {return}
                // Once a task exists, its play type is fixed.
                if (isEdit) {
                    ToastUtil.show(this, R.string.cannot_modify_task_type)
                    return
                }

                // Request code 4; the current label is passed so the picker can show the present
                // choice.
                startActivityForResult(Intent(context, CommonTextSelectActivity::class.java).apply{
                    putExtra("CHOOSE_TYPE",findViewById<TextView>(R.id.tv_play).text.toString())
                    putExtra("TASK_PLAY",0)
                },4)
            }

            R.id.cl_level -> {//点击选择优先级
                if (ButtonUtils.isFastDoubleClick(R.id.cl_level,1000)) {return}
                // Request code 6; taskType goes along with the current priority text.
                startActivityForResult(Intent(context, CommonTextSelectEditActivity::class.java).apply {
                    putExtra("CHOOSE_TYPE",getString(R.string.music_task_priority))
                    putExtra("TASK_DATA",findViewById<TextView>(R.id.tv_level).text.toString())
                    putExtra("TASK_TYPE",taskType)
                },6)
            }

            R.id.common_top_bar_vew01_sure_text -> {
                // An empty name blocks both the edit and create paths.
                if (findViewById<TextView>(R.id.tv_task_name).text.toString().isEmpty()) {
                    ToastUtil.show(this, getString(R.string.input_task_name))
                    return
                }

                // Values go back as label strings under result code 8; TaskType and enable_play
                // are added only for text tasks (type 4).
                if (isEdit) {
                    val intent = Intent()
                    intent.putExtra("TaskName", findViewById<TextView>(R.id.tv_task_name).text.toString())
                    intent.putExtra("Priority", findViewById<TextView>(R.id.tv_level).text.toString())
                    intent.putExtra("Volume", findViewById<TextView>(R.id.tv_volume).text.toString())
                    if (taskType == 4) {
                        intent.putExtra("TaskType", taskType)
                        intent.putExtra("enable_play", mIsTextShow)
                    }
                    setResult(8, intent)
                    finish()
                } else {
                    // Preferences are written before navigation so the next screen can read the
                    // form from them.
                    putParameter()

                    val type = findViewById<TextView>(R.id.tv_play).text.toString()
                    // Dispatch matches the localized label text, so an empty or unknown label
                    // starts nothing; local play writes no playType here, so an earlier value
                    // stays.
                    when (type) {
                        getString(R.string.music_remote_play) -> {
                            PreferencesUtils.putInt(this, "playType", 0)
                            startActivity(Intent(context, WebPlayConfigurationActivity::class.java))
                        }
                        getString(R.string.music_local_play) -> {
                            startActivity(Intent(context, LocalPlayConfigurationActivity::class.java))
                        }
                        getString(R.string.music_text_play) -> {
                            PreferencesUtils.putInt(this, "playType", 1)

                            val intent = Intent(context, TextPlayConfigurationActivity::class.java)
                            intent.putExtra("isTextShow",mIsTextShow)

                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors progress into tv_volume, which putParameter and the edit result read.
     */
    override fun onISeekBarResult(seekBar: SeekBar, progressChanged: Int) {
        seekBar.progress = progressChanged
        findViewById<TextView>(R.id.tv_volume).text = progressChanged.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing GET_RESULT extra yields null, which sets the target label to empty text.
        if (data == null) return

        var result: String? = ""
        data.extras?.run {
            result = getString("GET_RESULT")
        }

        when(requestCode){
            5 ->findViewById<TextView>(R.id.tv_task_name).text = result

            6 -> findViewById<TextView>(R.id.tv_level).text = result

            4 -> {
                // The label is set before the empty check, so an empty result clears it and leaves
                // the row visibility as it was. A local-play result shows the priority and volume
                // rows but does not write playType.
                findViewById<TextView>(R.id.tv_play).text = result
                if (StringUtil.isEmpty(result)) return
                if (result == getString(R.string.music_text_play)){
                    PreferencesUtils.putInt(this, "playType", 1)
                    findViewById<RadioGroup>(R.id.rg_text_show).visibility = View.VISIBLE

                    findViewById<ConstraintLayout>(R.id.cl_level).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_volume).visibility = View.GONE
                }else if (result == getString(R.string.music_remote_play) || result == getString(R.string.music_local_play)){
                    if (result == getString(R.string.music_remote_play)) PreferencesUtils.putInt(this, "playType", 0)
                    findViewById<RadioGroup>(R.id.rg_text_show).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_level).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_volume).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The query runs on the calling thread and only the label update is posted to the UI thread;
     * in creation mode it replaces the default 70 with the stored value, or 0 when none exists.
     */
    override fun taskPriorityInfoListener() {
        val taskPriority: Int = getTaskPriorityValue()
        runOnUiThread {
            if (stringExtra == null) { //新建
                findViewById<TextView>(R.id.tv_level).text = taskPriority.toString()
            }
        }
    }

    //保存参数
    private fun putParameter() {
        // All values are stored as their displayed strings; "TaskType" holds the play-type label,
        // not the numeric type.
        PreferencesUtils.putBoolean(context, "enable_play", mIsTextShow)
        PreferencesUtils.putString(context, "TaskName", findViewById<TextView>(R.id.tv_task_name).text.toString())
        PreferencesUtils.putString(context, "TaskType", findViewById<TextView>(R.id.tv_play).text.toString())
        PreferencesUtils.putString(context, "Priority", findViewById<TextView>(R.id.tv_level).text.toString())
        PreferencesUtils.putString(context, "Volume", findViewById<TextView>(R.id.tv_volume).text.toString())
    }

    /**
     * Shared by both modes; it also makes the confirm button visible, since its visibility is set
     * only here.
     */
    private fun setTitle(titleRes: Int, sureRes: Int) {
        findViewById<TextView>(R.id.common_top_bar_view01_title_text).setText(titleRes)
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.common_top_bar_vew01_sure_text).setText(sureRes)
    }
}

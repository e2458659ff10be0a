/*
 * Edits one text value that the caller passes in the intent extras and returns the edited text as
 * the activity result. The CHOOSE_TYPE extra is compared with string resources to pick a mode.
 * Name mode limits length to 100. Priority mode accepts at most two digits and shows the stored
 * priority in a hint line. The activity registers itself as the TaskPriorityGreenDaoUtil listener
 * in initView, so later priority changes refresh that hint, and it clears the registration in
 * onDestroy. Finish strips spaces, checks the value and returns it under GET_RESULT with result
 * code 4.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.TaskPriorityGreenDaoUtil
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.KeyboardUtil
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import kotlinx.android.synthetic.main.activtiy_text_edit_select.*

class CommonTextSelectEditActivity : BaseActivity(),View.OnClickListener ,TaskPriorityGreenDaoUtil.TaskPriorityInfoListener{

    // Title and mode selector, compared against string resources in initData and onClick.
    private var name:String ?= null
    private var taskType = 0 //节目类型
    private var context : Context ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_text_edit_select)
        context = this
        initView()
        initData()
        ActivityCollectorUtil.getInstance().addActivity(javaClass.simpleName,this)
    }

    override fun onDestroy() {
        // Clears the singleton's listener so it no longer holds or calls back into this destroyed
        // activity.
        TaskPriorityGreenDaoUtil.getInstance().setTaskPriorityInfoListener(null)
        super.onDestroy()
    }

    private fun initView(){
        common_top_bar_back_image.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
        common_top_bar_vew01_sure_text.setOnClickListener(this)
        // Must run before initData, so priority changes reported from now on reach
        // taskPriorityInfoListener.
        TaskPriorityGreenDaoUtil.getInstance().setTaskPriorityInfoListener(this)
    }

    private fun initData(){

        KeyboardUtil.showKeyboard(this)
        name = intent.extras!!.getString("CHOOSE_TYPE")
        taskType = intent.getIntExtra("TASK_TYPE",0)
        val data = intent.extras!!.getString("TASK_DATA")
        common_top_bar_view01_title_text.text = name
        text_edit_select_common_edit.setText(data)
        // Assigning filters replaces the whole array, so the two mode branches below drop this
        // emoji filter.
        text_edit_select_common_edit.filters = arrayOf(KeyboardUtil.setEmojiFilter(context))
        if (name == getString(R.string.music_task_name)){
            text_edit_select_common_edit.filters = arrayOf(KeyboardUtil.setSpecialNumericFilter(this),InputFilter.LengthFilter(100))
        }else if (name == getString(R.string.music_task_priority)){
            text_edit_select_common_hint_text.visibility = View.VISIBLE
            text_edit_select_common_edit.inputType = InputType.TYPE_CLASS_NUMBER
            text_edit_select_common_edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
            getCurTaskPriorityValue()
        }
        // Puts the cursor after the prefilled text, or at 0 when there is none.
        text_edit_select_common_edit.setSelection(if (StringUtil.isEmpty(data)) 0 else data!!.length)
        common_top_bar_vew01_sure_text.visibility = View.VISIBLE
        common_top_bar_vew01_sure_text.text = getString(R.string.common_finish)
    }


    override fun onClick(v: View) {
        // Drops clicks that come too soon after the previous one.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id){
            R.id.common_top_bar_back_image->{
                KeyboardUtil.hideKeyboard(this)
                finish()
            }
            R.id.iv_delete->{
                text_edit_select_common_edit.setText("")
            }
            R.id.common_top_bar_vew01_sure_text->{
                // Removes every space, not just the ends; "1 2 " becomes "12".
                val replace = text_edit_select_common_edit.text.toString() .replace(" ".toRegex(), "")
                if (replace.isEmpty()){
                    ToastUtil.show(this,getString(R.string.input)+name!!)
                }else{
                    if (name == getString(R.string.music_task_priority)){
                        // With the two-digit limit, "5" gives 5 and is rejected, while "10"
                        // through "99" pass.
                        if (replace.toInt() !in 10..99) {
                            ToastUtil.show(this.context, R.string.level_error_hint)
                            return
                        }
                    }
                    KeyboardUtil.hideKeyboard(this)
                    val intent = Intent()
                    intent.putExtra("GET_RESULT",replace)
                    // The caller reads the text from GET_RESULT and sees result code 4.
                    setResult(4,intent)
                    finish()
                }
            }
        }
    }

    /**
     * 判断名称
     */
    fun judgeSameSongName(name:String):Boolean{
        // Scans every stored remote task and stops at the first whose taskName equals name
        // exactly. On a match it shows a toast and returns true.
        val queryAllRemoteTask = RemoteTaskInfoGreenDaoUtil.getInstance().queryAllRemoteTask()
        var hasSameSongName = false
        for (i in queryAllRemoteTask){
            if (i.taskName == name){
                hasSameSongName = true
                break
            }
        }
        if (hasSameSongName){
            ToastUtil.show(context,R.string.music_has_same_song_name)
            return true
        }
        return false
    }

    override fun taskPriorityInfoListener() {
        // Posts the refresh to the UI thread because it writes to a view.
        runOnUiThread {
            getCurTaskPriorityValue()
        }
    }

    private fun getCurTaskPriorityValue() {
        // Looks up the priority record for task type 10 and writes "label(N)" into the hint line.
        // When no record exists, the hint keeps its current text.
        val taskPriorityBean =
            TaskPriorityGreenDaoUtil.getInstance().queryPriorityByTaskType(10)
        if (taskPriorityBean != null) {
            val curPriority = taskPriorityBean.taskPriority
            val priorityText = "${getString(R.string.level_hint)}(${curPriority})"

            text_edit_select_common_hint_text.text = priorityText
        }
    }
}

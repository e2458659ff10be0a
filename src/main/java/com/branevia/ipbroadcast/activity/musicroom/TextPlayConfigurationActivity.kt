/*
 * Collects the settings for a text-based task and stores them before moving on to terminal
 * selection. Display properties and voice engines are read from RemoteTaskAttributeGreenDaoUtil,
 * and the first entry of each becomes the default. Voice and display property are picked in
 * CommonTextSelectActivity under request codes 11 and 10 and come back through onActivityResult.
 * Speech speed comes from a wheel popup routed by whoShow, and display duration comes from the
 * CommonControl date picker. On "next", putParameter writes every value to PreferencesUtils, then
 * the CommonControl terminal-selection flag is set and TerminalSelectActivity is opened.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.activity.TerminalSelectActivity
import com.branevia.ipbroadcast.bean.dao.DisplayPropsDao
import com.branevia.ipbroadcast.bean.dao.EngineDao
import com.branevia.ipbroadcast.channels.CommonControl
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskAttributeGreenDaoUtil
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.widget.WheelViewPopupWindow
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_text_play_configuration.*
import org.jetbrains.anko.startActivity
import ren.solid.skinloader.util.PreferencesUtils

/**
 * 描述：创建任务---文字类任务配置界面
 */

class TextPlayConfigurationActivity : BaseActivity() ,View.OnClickListener,WheelViewPopupWindow.IGetItemSelected {


    private lateinit var wheelViewPopupWindow: WheelViewPopupWindow

    /**
     * Holds the id of the view that last opened the wheel popup; getItemSelected uses it to decide
     * which text view receives the chosen item.
     */
    private var whoShow = 0

    /**
     * Stays an empty list in display-screen mode, because the engine query runs only when
     * isTextShow is false.
     */
    private var mCurEngineInfoList: List<EngineDao>? = ArrayList()

    /**
     * Holds the engineIndex of the default engine, or the "id" returned by the voice picker;
     * putParameter saves it as the voice setting.
     */
    private var gender = 0 // 语音

    private var mDisplayPropsDaoList: List<DisplayPropsDao>? = ArrayList()

    /**
     * Zero means no property has been chosen yet; putParameter then falls back to the first loaded
     * entry.
     */
    private var displayProp = 0       // 屏显属性

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_play_configuration)

        initView()
        initData()

        //添加到集合容器中，以类的名称作为key
        ActivityCollectorUtil.getInstance().addActivity( TextPlayConfigurationActivity::class.java.simpleName, this)
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        // The popup is created once and this activity is set as its listener before any click can
        // show it.
        wheelViewPopupWindow = WheelViewPopupWindow(this)
        wheelViewPopupWindow.setIGetItemSelected(this)

        //设置页面抬头
        common_top_bar_view01_title_text.setText(getString(R.string.music_create_task_hint2))

        //返回
        common_top_bar_back_image.setOnClickListener(this)
        //语音
        tv_voice.setOnClickListener(this)
        //语速
        tv_speed_speech.setOnClickListener(this)

        //屏显属性
        tv_show_attr.setOnClickListener(this)
        //下一步
        common_top_bar_vew01_sure_text.setOnClickListener(this)
        //显示时长文字
        tv_time_of_duration_text.setOnClickListener(this)
        //下一步按钮
        common_top_bar_vew01_sure_text.visibility = View.VISIBLE
        common_top_bar_vew01_sure_text.text = getString(R.string.next)
    }
    /**
     * 初始化数据
     */
    private fun initData() {

        mDisplayPropsDaoList = RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurDisplayPropsInfo()
        if (mDisplayPropsDaoList != null && mDisplayPropsDaoList!!.size > 0) {
            tv_default_attr.text = mDisplayPropsDaoList!![0].name
            displayProp = mDisplayPropsDaoList!![0].id
        }

        // A missing extra counts as false, which selects voice mode.
        val isTextShow = intent.getBooleanExtra("isTextShow",false)
        if (isTextShow){
            //显示屏则不需要设置  语音 语速 重复循环次数
            tv_time_of_duration_text.visibility = View.VISIBLE
            tv_time.visibility = View.VISIBLE
            rl_text_show_and_studio.visibility = View.GONE
        }else{

            mCurEngineInfoList = RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo()

            if (mCurEngineInfoList != null && mCurEngineInfoList!!.isNotEmpty()) {
                create_music_task_voice_text.text = mCurEngineInfoList!![0].engineName
                gender = mCurEngineInfoList!![0].engineIndex
            }

            //去掉重复次数开头的0
            create_music_task_cycle_count_text.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {

                }

                // Editable.replace fires this watcher again, so leading zeros are stripped one at
                // a time: "007" becomes "07" and then "7". A lone "0" becomes empty, and the
                // next-step check then refuses to continue.
                override fun afterTextChanged(s: Editable?) {

                    val text = s.toString()
                    if (text.isNotEmpty() && text.startsWith("0") && s != null) {

                        s.replace(0, 1, "");
                    }
                }

            })
        }
    }

    override fun onClick(view: View) {
        //防止双击
        if (ButtonUtils.isFastDoubleClick()){
            return
        }

        when(view.id){

        //返回键
            R.id.common_top_bar_back_image->{
                finish()
            }
        //语音
            R.id.tv_voice->{
                val intent = Intent(this, CommonTextSelectActivity::class.java)
                intent.putExtra("CHOOSE_TYPE", create_music_task_voice_text.text.toString())
                intent.putExtra("TASK_PLAY", 3)//声音
                // The engine list goes to the picker as a Serializable extra; the picker's reply
                // is matched on request code 11 in onActivityResult.
                intent.putExtra("engineDaoList", mCurEngineInfoList!! as Serializable)
                startActivityForResult(intent, 11)
            }

            //语速
            R.id.tv_speed_speech->{
                // whoShow must be set before the popup is shown so that the selection callback
                // updates the speed field.
                whoShow = R.id.tv_speed_speech
                // The popup opens on the currently displayed speed.
                wheelViewPopupWindow.setSelectItem(create_music_task_speed_text.text.toString())
                wheelViewPopupWindow.showAtLocation(this.lin_main,Gravity.BOTTOM, 0,0)
            }
            //下一步   去投放终端
            R.id.common_top_bar_vew01_sure_text ->{

                // Validation runs in order. Empty content shows a toast. An empty repeat count
                // only moves focus to that field. The values are saved and navigation happens only
                // when both fields are filled.
                if (StringUtil.isEmpty(et_input_captions_content.text.toString())) {

                    ToastUtil.show(this, R.string.write_play_content);

                } else if (StringUtil.isEmpty(create_music_task_cycle_count_text.text.toString())) {

                    create_music_task_cycle_count_text.requestFocus()

                } else {
                    putParameter()
                    CommonControl.getInstance(this).isCreateMusicSelectTerminal = true
                    startActivity<TerminalSelectActivity>()

                }

            }
            //显示时长文字
            R.id.tv_time_of_duration_text -> {

                val instance = CommonControl.getInstance(this)
                // The picker starts from the current tv_time text, and the chosen time replaces
                // it.
                instance.initCustomDatePicker(tv_time.text.toString(), object:CommonControl.CustomDatePickerListener{
                    override fun onCustomDatePickerResult(timeResult: String) {

                        tv_time.text = timeResult
                    }

                });
            }

        //屏显属性选择
            R.id.tv_show_attr->{
                val intent = Intent(this, CommonTextSelectActivity::class.java)
                intent.putExtra("CHOOSE_TYPE", tv_default_attr.text.toString())
                intent.putExtra("TASK_PLAY", 4)//屏显属性
                intent.putExtra("displayPropsInfoList", mDisplayPropsDaoList!! as Serializable)
                startActivityForResult(intent, 10)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked, so any returned Intent is applied; a null Intent leaves
        // everything unchanged.
        if(data == null){
            return
        }

        val intent = data.extras
        val getResult = intent!!.getString("GET_RESULT")
        when (requestCode) {
            11 -> {
                create_music_task_voice_text.text = getResult
                // Bundle.getInt returns 0 when "id" is absent. For the display property this makes
                // putParameter fall back to the first entry.
                gender = data.extras!!.getInt("id")
            }
        10 -> {
                tv_default_attr.text = getResult
                displayProp = data.extras!!.getInt("id")
            }
        }
    }

    /**
     * 滚轮选择的回调
     */
    override fun getItemSelected(data: String) {
        // Only the speech-speed field is handled; a selection made while whoShow holds any other
        // value is ignored.
        when (whoShow){
            R.id.tv_speed_speech ->{
                create_music_task_speed_text.text = data
            }
        }
    }

    private fun putParameter() {
        // Falls back to the first display property when none was chosen; if the list is also
        // empty, 0 is saved.
        if (displayProp == 0) {
            if (!mDisplayPropsDaoList!!.isEmpty()) {

                displayProp = mDisplayPropsDaoList!![0].id
            }
        }

        PreferencesUtils.putInt(this, "display_prop", displayProp) // 屏显属性

        PreferencesUtils.putInt(this, "stay_time", StringUtil.getTimeSecond(tv_time.text.toString())) // 显示时长 秒为单位
        PreferencesUtils.putString(this, "tts_context ", et_input_captions_content.text.toString()) // 文本
        PreferencesUtils.putInt(this, "tts_voice ", gender) // 语音
        // toInt() needs plain integer text, such as "5", in both the speed and repeat-count
        // fields, or it throws NumberFormatException.
        PreferencesUtils.putInt(this, "tts_speed ", create_music_task_speed_text.text.toString().toInt()) // 语速
        PreferencesUtils.putInt(this, "tts_times ", create_music_task_cycle_count_text.text.toString().toInt()) // 重复次数
    }


}

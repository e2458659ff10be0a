/*
 * Shows an editable text field prefilled with the "GET_RESULT" extra and hands text back to the
 * caller with result code 4: the edited text when tv_finish is tapped, an empty string when
 * tv_cancel is tapped. The activity registers itself with ActivityCollectorUtil under its simple
 * class name after the view is set up.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import kotlinx.android.synthetic.main.activity_play_content.*

/**
 * 描述：编辑内容
 */

class PlayContentActivity : BaseActivity() , View.OnClickListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_content)
        initView()
        ActivityCollectorUtil.getInstance().addActivity( PlayContentActivity::class.java.simpleName, this)

    }

    private fun initView() {
        tv_finish.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)

        // Both non-null assertions mean the screen must be started with extras that contain a
        // "GET_RESULT" string, or initView throws here or at the setSelection call.
        var getResult = intent.extras!!.getString("GET_RESULT")
        et_content.setText(getResult)
        // Places the cursor after the last character, for example at index 3 when the passed text
        // is "abc".
        et_content.setSelection(getResult!!.length)

    }

    override fun onClick(view: View) {
        // Returns early when ButtonUtils.isFastDoubleClick() reports true, so a burst of taps does
        // not set the result and finish more than once.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }

        when(view.id){

            R.id.tv_finish->{
                var intent =  Intent()
                intent.putExtra("GET_RESULT", et_content.getText().toString());
                // Both buttons return code 4, so the caller can tell a cancel from a finish only
                // by the empty "GET_RESULT" string.
                setResult(4,intent)
                finish()

            }

            R.id.tv_cancel->{

                var intent =  Intent()
                intent.putExtra("GET_RESULT", "");
                setResult(4,intent)
                finish()

            }

        }
    }
}

/*
 * Shows the local-play configuration layout that the task creation screen opens; it only inflates
 * that layout.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.os.Bundle

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity

class LocalPlayConfigurationActivity: BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_play_configuration)
    }
}

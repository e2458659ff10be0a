/*
 * Searches a song list passed in as JSON under "ALL_SONG_JS" and returns the IDs of the selected
 * matches. initData parses the list into mAllSong, then attaches a text watcher. Each edit reruns
 * searchSong, which refills mSearchSong in place for the adapter. The confirm button finishes with
 * result code 9 and the joined IDs under "GET_RESULT". The cancel text finishes without setting a
 * result.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.adapter.broadcast.MusicSearchAdapter
import com.branevia.ipbroadcast.bean.MusicSearchBean
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import kotlinx.android.synthetic.main.activity_music_search.*

class MusicSearchActivity : BaseActivity(),View.OnClickListener {

    // Filled only on confirm. Each selected song appends its audioId and a comma, so songs 5 and 8
    // give "5,8,".
    private var mMusicIDs:String = ""

    // Assigned in initData before the text watcher is attached, so searchSong cannot read it
    // uninitialized.
    private lateinit var mAllSong:List<MusicArrayGreenDao>
    private lateinit var mMusicSearchAdapter:MusicSearchAdapter
    private val mSearchSong:MutableList<MusicArrayGreenDao> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_search)
        initView()
        initData()
        ActivityCollectorUtil.getInstance().addActivity(this::class.java.simpleName,this)
    }

    private fun initView(){
        //搜索结果列表
        mMusicSearchAdapter = MusicSearchAdapter(this)
        mMusicSearchRV.layoutManager = LinearLayoutManager(this)
        mMusicSearchRV.adapter = mMusicSearchAdapter
        mMusicSearchAdapter.setData(mSearchSong)

        common_top_bar_more_text.setOnClickListener(this)
        mSureBtn.setOnClickListener(this)
    }

    private fun initData(){
        common_top_bar_more_text.visibility = View.VISIBLE
        common_top_bar_more_text.setText(R.string.common_cancel)
        common_top_bar_view02_edit.setHint(R.string.common_search_hint2) //设置搜索文件名的输入框的提示
        val extras = intent.getStringExtra("ALL_SONG_JS")
        val musicSearchBean = Gson().fromJson(extras, MusicSearchBean::class.java)
        mAllSong = musicSearchBean.musicArray

        //输入变化时搜索
        common_top_bar_view02_edit.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including deletions, so the results always follow the current
            // text.
            override fun afterTextChanged(s: Editable?) {
                searchSong(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }


    private fun searchSong(searchStr:String) {
        // An empty query clears the results instead of listing every song.
        if (searchStr.isEmpty()) {
            mSearchSong.clear()
        } else {
            mSearchSong.clear()
            // Case-sensitive substring match on audioName that keeps mAllSong's order. For
            // example, "ell" matches "Hello" but "ELL" does not.
            val searchSong = mAllSong.filter {
                var isSearch = false
                val audioName = it.audioName
                if (audioName.indexOf(searchStr) != -1) {
                    //搜索字段在文件名中找得到就返回true
                    isSearch = true
                }
                isSearch
            }
            mSearchSong.addAll(searchSong)
        }
        mMusicSearchAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_top_bar_more_text -> finish()
            R.id.mSureBtn -> {
                // Only songs in the current result list are collected, so a selected song that a
                // later query filtered out is not returned.
                mSearchSong.forEach {
                    if (it.isSelected) {
                        mMusicIDs = mMusicIDs + it.audioId + ","
                    }
                }
                val intent = Intent().putExtra("GET_RESULT", mMusicIDs)
                setResult(9, intent)
                finish()
            }
        }
    }

}

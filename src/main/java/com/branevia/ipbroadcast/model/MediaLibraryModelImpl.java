/*
 * Keeps a local copy of media libraries in the SQLite table media_library, with one row per song
 * holding its library name, path, file name and is_select flag. loadMediaLibrary downloads a JSON
 * object over HTTP, inserts a row for each song and hands the library names to the listener. The
 * other methods read, search or change those rows. Every method opens its own database from the
 * shared DBHelper and closes it before returning, so no connection is held between calls.
 */
package com.branevia.ipbroadcast.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.beans.MediaLibraryBean;
import com.branevia.ipbroadcast.database.DBHelper;
import com.branevia.ipbroadcast.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaLibraryModelImpl implements IMediaLibraryModel {
    /**
     * Obtained once from the application context; each method gets a database from it and closes
     * that database itself.
     */
    private DBHelper mHelper;

    public MediaLibraryModelImpl() {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
    }

    @Override
    public void loadMediaLibrary(String urlStr, final OnLoadMediaLibraryListener loadMediaLibraryListener) {
        final List<String> listMedia = new ArrayList<>();
        OkHttpUtils.get(urlStr, new OkHttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object respon) {
                // An empty body or the literal "[]" is reported as success with a null list, so
                // listeners must handle null.
                if (TextUtils.isEmpty((String) respon) || "[]".equals(respon)) {//返回值为空
                    loadMediaLibraryListener.onSuccess(null);

                } else {
                    List<Map<String, Object>> listSong = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(respon.toString());
                        String mediaName;
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            mediaName = iterator.next();
                            listMedia.add(mediaName);
                            JSONArray jsonArray = new JSONArray(jsonObject.getString(mediaName));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The song name is the last path segment: "/m/pop/a.mp3" splits
                                // into ["", "m", "pop", "a.mp3"], giving "a.mp3". A path without a
                                // slash is used whole.
                                String[] ss = jsonArray.get(i).toString().split("\\/");
                                String songName = ss[ss.length - 1];
                                MediaLibraryBean mediaLibraryBean = new MediaLibraryBean();
                                mediaLibraryBean.setMediaLibraryName(mediaName);
                                mediaLibraryBean.setSongPath(jsonArray.get(i).toString());
                                mediaLibraryBean.setSongName(songName);
                                // Each insert opens and closes the database again, once per song.
                                insertMediaLibrary(mediaLibraryBean);
                            }


                        }

                        listSong.add(map);
                    } catch (JSONException e) {
                        // A malformed reply stops parsing but still falls through to onSuccess
                        // with the names read so far, which may be none.
                        e.printStackTrace();
                    }
//                    馈送成功
                    loadMediaLibraryListener.onSuccess(listMedia);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // HTTP failures reach the listener with a fixed message and the original
                // exception.
                loadMediaLibraryListener.onFailure("load news list failure.", e);
            }
        });


    }

    @Override
    public void insertMediaLibrary(MediaLibraryBean mediaLibraryBean) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "insert into media_library(media_library_name,song_path,song_name,is_select) " + "values(?,?,?,?)";
        db.execSQL(sql, new Object[]{mediaLibraryBean.getMediaLibraryName(), mediaLibraryBean.getSongPath(), mediaLibraryBean.getSongName(), mediaLibraryBean.getIsSelect()});
        db.close();

    }

    @Override
    public void deleteMediaLibrary() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null where-clause deletes every row in the table.
        db.delete("media_library", null, null);
        db.close();

    }

    @Override
    public void updateMediaLibrary(String mediaLibraryName, String song_path, String isSelect) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "update media_library set is_select = ? where media_library_name = ? and song_path = ?";
        db.execSQL(sql, new Object[]{isSelect, mediaLibraryName, song_path});
        db.close();
    }

    @Override
    public List<MediaLibraryBean> getMediaLibrary(String field) {
        List<MediaLibraryBean> dataList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from media_library where media_library_name = ?", new String[]{field});
        while (cursor.moveToNext()) {
            MediaLibraryBean mediaLibraryBean = new MediaLibraryBean();
            mediaLibraryBean.setMediaLibraryName(cursor.getString(cursor.getColumnIndex("media_library_name")));
            mediaLibraryBean.setSongPath(cursor.getString(cursor.getColumnIndex("song_path")));
            mediaLibraryBean.setSongName(cursor.getString(cursor.getColumnIndex("song_name")));
            mediaLibraryBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            dataList.add(mediaLibraryBean);
        }
        cursor.close();
        db.close();
        return dataList;

    }

    @Override
    public List<MediaLibraryBean> querySongs(String field) {
        List<MediaLibraryBean> dataList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Substring match on song_name: "love" matches "My love.mp3". Any % or _ in the keyword
        // acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by default.
        Cursor cursor = db.query("media_library", null, "song_name like ?", new String[]{"%" + field + "%"}, null, null, null);
        while (cursor.moveToNext()) {
            MediaLibraryBean mediaLibraryBean = new MediaLibraryBean();
            mediaLibraryBean.setMediaLibraryName(cursor.getString(cursor.getColumnIndex("media_library_name")));
            mediaLibraryBean.setSongPath(cursor.getString(cursor.getColumnIndex("song_path")));
            mediaLibraryBean.setSongName(cursor.getString(cursor.getColumnIndex("song_name")));
            mediaLibraryBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            dataList.add(mediaLibraryBean);
        }
        cursor.close();
        db.close();
        return dataList;

    }

    @Override
    public void updateSongCheck() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "update media_library set is_select = ? ";
        // There is no where-clause, so is_select is set on every row, with the Java Boolean true
        // bound as the value.
        db.execSQL(sql, new Object[]{true});
        db.close();
    }

    @Override
    public int getSongCheckCount() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Counts the rows whose is_select equals the text "true".
        Cursor cursor = db.rawQuery("select * from media_library where is_select = ?", new String[]{"true"});
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    @Override
    public List<String> getSongCheckList() {
        List<String> songList=new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Collects song_path from each row whose is_select equals "true", in cursor order.
        Cursor cursor = db.rawQuery("select * from media_library where is_select = ?", new String[]{"true"});
        while (cursor.moveToNext()) {
            MediaLibraryBean mediaLibraryBean = new MediaLibraryBean();
            mediaLibraryBean.setMediaLibraryName(cursor.getString(cursor.getColumnIndex("media_library_name")));
            mediaLibraryBean.setSongPath(cursor.getString(cursor.getColumnIndex("song_path")));
            mediaLibraryBean.setSongName(cursor.getString(cursor.getColumnIndex("song_name")));
            mediaLibraryBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            songList.add(cursor.getString(cursor.getColumnIndex("song_path")));

        }
        cursor.close();
        db.close();
        return songList;

    }
}

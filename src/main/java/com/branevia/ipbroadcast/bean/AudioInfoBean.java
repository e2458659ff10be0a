/*
 * Parsed form of the audio library reply: an event ID and description as strings, plus MusicInfo,
 * which lists folders and tracks using the DirArrayGreenDao and MusicArrayGreenDao types.
 */
package com.branevia.ipbroadcast.bean;

import com.branevia.ipbroadcast.bean.dao.DirArrayGreenDao;
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao;

import java.util.List;

public class AudioInfoBean {
    /**
     * EventID : 10003
     * MsgDesc : 获取音频库目录和文件信息。
     * MusicInfo : {"DirArray":[{"CataType":"Dir","DirID":1,"DirName":"默认文件夹","ParentID":0}],"MusicArray":[{"DirID":1,"MusicSize":0,"ResID":23592961,"Title":"tts001"}]}
     */

    private String EventID;
    private String MsgDesc;
    /**
     * Field names keep the capitalised keys of the sample message, as EventID and MsgDesc do.
     */
    private MusicInfoBean MusicInfo;

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getMsgDesc() {
        return MsgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        MsgDesc = msgDesc;
    }

    public MusicInfoBean getMusicInfo() {
        return MusicInfo;
    }

    public void setMusicInfo(MusicInfoBean musicInfo) {
        MusicInfo = musicInfo;
    }

    /**
     * In the sample each track carries the DirID of a folder in DirArray.
     */
    public static class MusicInfoBean {
        private List<DirArrayGreenDao> DirArray;
        private List<MusicArrayGreenDao> MusicArray;

        public List<DirArrayGreenDao> getDirArray() {
            return DirArray;
        }

        public void setDirArray(List<DirArrayGreenDao> dirArray) {
            DirArray = dirArray;
        }

        public List<MusicArrayGreenDao> getMusicArray() {
            return MusicArray;
        }

        public void setMusicArray(List<MusicArrayGreenDao> musicArray) {
            MusicArray = musicArray;
        }

    }
}

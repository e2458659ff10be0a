/*
 * Connects a media-library view to MediaLibraryModelImpl. loadMediaLibrary hands the model the
 * json string with this presenter as listener, and the model reports back through onSuccess or
 * onFailure, which forward to the view. The other methods pass straight to the model and return
 * its results unchanged. dettach drops the view, after which callbacks are ignored.
 */
package com.branevia.ipbroadcast.presenter;

import com.branevia.ipbroadcast.beans.MediaLibraryBean;
import com.branevia.ipbroadcast.interfaces.IMediaLibraryView;
import com.branevia.ipbroadcast.model.MediaLibraryModelImpl;
import com.branevia.ipbroadcast.model.OnLoadMediaLibraryListener;

import java.util.List;

/**
 * 音频库的Presenter层实现类
 */
public class MediaLibraryPresenterImpl implements IMediaLibraryPresenter, OnLoadMediaLibraryListener {

    /**
     * Null after dettach; both callbacks check it before use.
     */
    private IMediaLibraryView iMediaLibraryView;
    private MediaLibraryModelImpl mediaLibraryModel;

    public MediaLibraryPresenterImpl(IMediaLibraryView iMediaLibraryView) {
        this.iMediaLibraryView = iMediaLibraryView;
        mediaLibraryModel = new MediaLibraryModelImpl();
    }

    @Override
    public void loadMediaLibrary(String json) {
        // The result does not come back from this call but through onSuccess or onFailure.
        mediaLibraryModel.loadMediaLibrary(json, this);
    }

    @Override
    public void onSuccess(List<String> mediaLibraryBeenList) {
        if (iMediaLibraryView != null) {
            iMediaLibraryView.setMediaLibraryData(mediaLibraryBeenList);
        }
    }

    @Override
    public void onFailure(String msg, Exception e) {
        if (iMediaLibraryView != null) {
            // Neither msg nor the exception reaches the view; it only shows its own failure
            // message.
            iMediaLibraryView.showLoadFailMsg();
        }
    }

    @Override
    public void insertMediaLibrary(MediaLibraryBean mediaLibraryBean) {
        mediaLibraryModel.insertMediaLibrary(mediaLibraryBean);
    }

    @Override
    public void deleteMediaLibrary() {
        mediaLibraryModel.deleteMediaLibrary();
    }

    @Override
    public void updateMediaLibrary(String mediaName, String songPath, String isSelect) {
        mediaLibraryModel.updateMediaLibrary(mediaName, songPath, isSelect);
    }

    @Override
    public List<MediaLibraryBean> getMediaLibrary(String mediaName) {
        return mediaLibraryModel.getMediaLibrary(mediaName);
    }

    @Override
    public List<MediaLibraryBean> querySongs(String name) {
        return mediaLibraryModel.querySongs(name);
    }

    @Override
    public void updateSongCheck() {
        mediaLibraryModel.updateSongCheck();
    }

    @Override
    public int getSongCheckCount() {
        return mediaLibraryModel.getSongCheckCount();
    }

    @Override
    public List<String> getSongCheckList() {
        return mediaLibraryModel.getSongCheckList();
    }

    @Override
    public void dettach() {
        // Only the view reference is cleared; the model stays, so the data methods still work
        // after detaching.
        iMediaLibraryView = null;
    }
}

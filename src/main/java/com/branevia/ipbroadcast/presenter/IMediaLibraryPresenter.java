/*
 * Declares the media-library presenter: loading from a string argument, storing, updating
 * selection flags, querying songs, counting or listing selected ones, and detaching the view.
 */
package com.branevia.ipbroadcast.presenter;

import com.branevia.ipbroadcast.beans.MediaLibraryBean;

import java.util.List;

public interface IMediaLibraryPresenter {

    void loadMediaLibrary(String url);

    void insertMediaLibrary(MediaLibraryBean mediaLibraryBean);

    void deleteMediaLibrary();

    void updateMediaLibrary(String mediaName, String songPath, String isSelect);

    List<MediaLibraryBean> getMediaLibrary(String mediaName);

    List<MediaLibraryBean> querySongs(String name);

    void updateSongCheck();

    int getSongCheckCount();

    List<String> getSongCheckList();

    /**
     * The implementation drops its view reference here so later load callbacks do nothing.
     */
    void dettach();
}

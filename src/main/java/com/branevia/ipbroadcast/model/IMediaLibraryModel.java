/*
 * Declares loading a media library from a URL, plus storing, searching and tracking the selection
 * of its songs; MediaLibraryModelImpl implements it over a local SQLite table.
 */
package com.branevia.ipbroadcast.model;

import com.branevia.ipbroadcast.beans.MediaLibraryBean;

import java.util.List;

public interface IMediaLibraryModel {
    void loadMediaLibrary(String urlStr, OnLoadMediaLibraryListener loadMediaLibraryListener);

    void insertMediaLibrary(MediaLibraryBean mediaLibraryBean);

    void updateMediaLibrary(String mediaLibraryName, String songPath, String isSelect);

    void deleteMediaLibrary();

    List<MediaLibraryBean> getMediaLibrary(String mediaLibraryName);

    List<MediaLibraryBean> querySongs(String keyword);

    void updateSongCheck();

    int getSongCheckCount();

    List<String> getSongCheckList();

}

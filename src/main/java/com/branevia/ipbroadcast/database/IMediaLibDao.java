/*
 * Declares reading, inserting, updating and bulk deleting of media_library rows, exchanged as
 * MediaLibraryBean objects.
 */
package com.branevia.ipbroadcast.database;

import com.branevia.ipbroadcast.beans.MediaLibraryBean;

import java.util.List;

/**
 * MEDIA_LIBRARY表数据的相关操作接口
 */
public interface IMediaLibDao {

	// /查询所用歌曲
	public List<MediaLibraryBean> getMediaLibrary(String mediaName);

	// /插入数据
	public void insertMediaLibrary(MediaLibraryBean mediaLibraryBean);

	/**
	 * All three values are strings; isSelect matches the text column is_select.
	 */
	public void updateMediaLibrary(String songPath, String songName,
			String isSelect);

	public void deleteMediaLibrary();

	public List<MediaLibraryBean> querySongs(String type);
}

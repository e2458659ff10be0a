/*
 * Callbacks a play-list screen receives: loaded lists, null when there are none, and the delete
 * outcome by row position.
 */
package com.branevia.ipbroadcast.fragment.view;

import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.fragment.base.BaseView;

import java.util.List;

public interface BoyinFragmentView extends BaseView{
    void setDatas(List<SongSheetsModel> models);

    void deleteSuccess(int position);

    void deleteFailed();

}

package com.branevia.ipbroadcast.presenter;

import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;

import java.util.List;

/**
 * Presenter contract for terminals and terminal groups. Unlike the media library presenter, it has
 * no view and no detach step.
 */
public interface ITerminalPresenter {

    void insertTerminalGroup(AllZoomListModel mediaLibraryBean);

    void updateTerminalGroup(AllZoomListModel mediaLibraryBean);

    void deleteTerminalGroup();

    void insertTerminal(AllZoomPortListModel mediaLibraryBean);

    void updateTerminal(AllZoomPortListModel mediaLibraryBean);

    void resetTerminal();

    void deleteTerminal();

    /**
     * The implementation treats mediaName as the terminal name and songPath as its ip.
     */
    void updateTerminal(String mediaName, String songPath, String isSelect);

    List<AllZoomListModel> getTerminalGroup();

    List<AllZoomListModel> getTerminalGroup(String mediaName, String songPath);

    List<AllZoomPortListModel> getTerminal(String mediaName);

    /**
     * The second argument is not used by the model.
     */
    List<AllZoomPortListModel> getTerminal(String mediaName, String songPath);

    List<AllZoomPortListModel> getAllTerminal();

    int getTerminalCheckCount();

    List<String> getTerminalCheckList();
}

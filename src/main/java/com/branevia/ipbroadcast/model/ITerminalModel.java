/*
 * Declares local storage for two record kinds, AllZoomListModel groups and AllZoomPortListModel
 * entries: insert, update, delete, reset and lookups by group or name. It also declares a count
 * and a list of checked entries, matching the selection methods of IMediaLibraryModel.
 */
package com.branevia.ipbroadcast.model;

import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;

import java.util.List;

public interface ITerminalModel {

    void insertTerminalGroup(AllZoomListModel allZoomListModel);

    void updateTerminalGroup(AllZoomListModel allZoomListModel);

    void deleteTerminalGroup();

    void insertTerminal(AllZoomPortListModel allZoomPortListModel);

    void updateTerminal(AllZoomPortListModel allZoomPortListModel);

    /**
     * This overload is keyed by group and port names with an isSelect value, instead of taking a
     * whole record.
     */
    void updateTerminal(String groupName, String portName, String isSelect);

    void deleteTerminal();

    void resetTerminal();

    List<AllZoomListModel> getTerminalGroup();

    List<AllZoomListModel> getTerminalGroup(String terminalId, String terminalGroup);

    List<AllZoomPortListModel> getTerminal(String groupName);

    List<AllZoomPortListModel> getTerminal(String groupName, String terminal);

    List<AllZoomPortListModel> getAllTerminal();

    int getTerminalCheckCount();

    List<String> getTerminalCheckList();

}

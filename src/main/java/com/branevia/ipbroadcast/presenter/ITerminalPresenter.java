/*
 * Declares the terminal presenter operations: inserting, updating, clearing and listing terminal
 * groups; inserting, updating, clearing and searching terminals; setting or resetting each
 * terminal's selection flag; and counting selected terminals or listing their addresses.
 * TerminalPresenterImpl implements it by passing each call straight to TerminalModelImpl and
 * returning its results.
 */
package com.branevia.ipbroadcast.presenter;

import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;

import java.util.List;

public interface ITerminalPresenter {

    void insertTerminalGroup(AllZoomListModel terminalGroupBean);

    void updateTerminalGroup(AllZoomListModel terminalGroupBean);

    void deleteTerminalGroup();

    void insertTerminal(AllZoomPortListModel terminalBean);

    void updateTerminal(AllZoomPortListModel terminalBean);

    void resetTerminal();

    void deleteTerminal();

    void updateTerminal(String name, String ip, String isSelect);

    List<AllZoomListModel> getTerminalGroup();

    List<AllZoomListModel> getTerminalGroup(String groupName, String clientList);

    List<AllZoomPortListModel> getTerminal(String name);

    List<AllZoomPortListModel> getTerminal(String name, String ip);

    List<AllZoomPortListModel> getAllTerminal();

    int getTerminalCheckCount();

    List<String> getTerminalCheckList();
}
